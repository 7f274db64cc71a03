/*
 * Models filling values down a set of columns as a lineage step: the step data set is created and
 * returned, every input column is propagated to it, and each listed column of the step is
 * connected to the same-named column of the resolved input. No row values are touched; only
 * column-level lineage is recorded.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_FillDown extends PowerQueryHandlerBase {

	public Table_FillDown (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom columnNames = null;

		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	columnNames = ((Pair)processedArguments.get(1)).getRight();
	    }
		
		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);
		
		MIRDataSet sourceClassifier = null;
		if (inputTable != null) {
			// When the input is missing or does not resolve to a data set, nothing is propagated
			// or connected and the result holds just the empty step.
			sourceClassifier = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
			if (sourceClassifier != null) {
				Util.propagateFeatures(sourceClassifier, stepClassifier);
				// Only a Sequence of names is handled; any other form leaves just the propagated
				// columns. Filling {A, B} connects source A to step A and source B to step B.
				if (columnNames instanceof Sequence) {
					Sequence cnms = (Sequence)columnNames;
					for (ExecutionAtom cnmi : cnms.getValues()) {
						String cnmiStr = cnmi.getValue();
						MIRFeature sourceColumn = Util.getPreviousStepColumn(sourceClassifier, cnmiStr, true);
						MIRFeature stepColumn = Util.getStepColumn(stepClassifier, cnmiStr, true);
						Util.connectColumns(sourceColumn, stepColumn);
					}
				}
			}
		}

		return resultList;
	}
}
