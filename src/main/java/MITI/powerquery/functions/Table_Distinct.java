/*
 * Builds the step for a duplicate-removal call. Arguments are read positionally from Pairs. The
 * step is created and its destination classifier map is requested straight away. The resolved
 * input's columns are then propagated to it.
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

/**
 * Handler for removing duplicate rows of a table. Only the columns pass through. The comparison
 * criteria are read but take no part in the lineage.
 */
public class Table_Distinct extends PowerQueryHandlerBase {

	public Table_Distinct (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom equationCriteria = null;

		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	equationCriteria = ((Pair)processedArguments.get(1)).getRight();
	    }

		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);
		// This runs before the input is resolved, so the map is requested even when the input
		// table is missing or does not resolve.
		MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true);

		if (inputTable != null) {
			// An unresolved input leaves the step with no source columns.
			MIRDataSet sourceClassifierSet = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
			if (sourceClassifierSet != null) {
				Util.propagateFeatures(sourceClassifierSet, stepClassifier);
			}
		}

		return resultList;
	}
}
