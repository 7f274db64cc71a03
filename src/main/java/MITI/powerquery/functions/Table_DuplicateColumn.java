/*
 * Models duplicating a column as a new lineage step: it reads the input table, the column to copy
 * and the new name from the argument Pairs, then creates the step data set and returns it as the
 * only result. Both the original column and its copy are looked up on the step. When the input
 * resolves to an earlier step's data set, its columns are propagated and the one source column is
 * connected to each of the two step columns.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_DuplicateColumn extends PowerQueryHandlerBase {

	public Table_DuplicateColumn (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom columnName = null;
		ExecutionAtom newColumnName = null;
		ExecutionAtom typeValue = null;

		// Each argument arrives as a Pair whose right side holds the value; a missing or non-Pair
		// argument leaves its variable null.
		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	columnName = ((Pair)processedArguments.get(1)).getRight();
	    }
	    if (processedArguments.size() >= 3 && processedArguments.get(2) instanceof Pair) {
	    	newColumnName = ((Pair)processedArguments.get(2)).getRight();
	    }
	    if (processedArguments.size() >= 4 && processedArguments.get(3) instanceof Pair) {
	      	typeValue = ((Pair)processedArguments.get(3)).getRight();
	    }

		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);
		// Both name values are read before the input is checked, so the second and third arguments
		// must be present.
		MIRFeature stepColumn = Util.getStepColumn(stepClassifier, columnName.getValue(), true);
		MIRFeature newStepColumn = Util.getStepColumn(stepClassifier, newColumnName.getValue(), true);

		if (inputTable != null) {
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
			if (sourceClassifier != null) {
				MIRFeature sourceColumn = Util.getPreviousStepColumn(sourceClassifier, columnName.getValue(), true);
				Util.propagateFeatures(sourceClassifier, stepClassifier);
				// One source column feeds two step columns; duplicating Price as Price2 connects
				// source Price to both Price and Price2.
				Util.connectColumns(sourceColumn, stepColumn);
				Util.connectColumns(sourceColumn, newStepColumn);
			}
		}
					
		return resultList;
	}
}
