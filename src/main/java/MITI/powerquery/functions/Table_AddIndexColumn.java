/*
 * Builds the lineage step for an add-index-column call. Up to four positional arguments are read,
 * each only when it arrives as a Pair, whose right side is taken as the argument. The step
 * classifier is then created, linked to the resolved input table through Util.propagateFeatures,
 * and given the named column. The step is returned even when no argument is usable.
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
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler for adding an index column. The new step keeps all source columns and adds the index
 * column, which no source column feeds. The initial value, increment and type are read but take
 * no part in the lineage.
 */
public class Table_AddIndexColumn extends PowerQueryHandlerBase {

	public Table_AddIndexColumn (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom newColumnName = null;
		ExecutionAtom initialValue = null;
		ExecutionAtom increment = null;

		// A short argument list or an item that is not a Pair leaves the matching local null, so
		// later steps simply skip what is missing.
		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	newColumnName = ((Pair)processedArguments.get(1)).getRight();
	    }
	    if (processedArguments.size() >= 3 && processedArguments.get(2) instanceof Pair) {
	    	initialValue = ((Pair)processedArguments.get(2)).getRight();
	    }
	    if (processedArguments.size() >= 4 && processedArguments.get(3) instanceof Pair) {
	    	increment = ((Pair)processedArguments.get(3)).getRight();
	    }

		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);

		// An input that is absent or does not resolve to a data set leaves the step without source
		// columns, but the step is still returned.
		if (inputTable != null) {
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
			if (sourceClassifier != null) {
				Util.propagateFeatures(sourceClassifier, stepClassifier);
			}
		}
		// A name argument whose value is null adds no column, so the step then carries only what
		// the source gave it.
		if (newColumnName != null && newColumnName.getValue() != null) {
			Util.getStepColumn(stepClassifier, newColumnName.getValue(), true);
		}

		return resultList;
	}
}
