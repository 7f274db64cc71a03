/*
 * Models taking the leading rows of a table: it creates the step data set, requests its
 * destination classifier map and, when the input resolves, propagates the input's columns to the
 * step. Only the step is returned, and no column is connected individually.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_FirstN extends PowerQueryHandlerBase {

	public Table_FirstN (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom countOrCondition = null;

		// Arguments are the right sides of Pairs; absent or non-Pair positions stay null.
		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	countOrCondition = ((Pair)processedArguments.get(1)).getRight();
	    }
		
		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);
		MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true);

		// With no resolvable input, the step is returned without any propagated columns.
		if (inputTable != null) {
			MIRDataSet sourceClassifierSet = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
			if (sourceClassifierSet != null) {
				Util.propagateFeatures(sourceClassifierSet, stepClassifier);
			}
		}

		return resultList;
	}
}
