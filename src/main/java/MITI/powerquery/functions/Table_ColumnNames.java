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
 * Handler for the list of the column names of a table. The names are the columns of the new step,
 * each fed by its source column, so that a step taking its column names from this list (such as
 * Table.ExpandTableColumn) finds them.
 */
public class Table_ColumnNames extends PowerQueryHandlerBase {

	public Table_ColumnNames (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;

		// Only the first argument, the table, is read.
		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }

		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);

		// A source that cannot be resolved leaves the step without columns. A step that takes its
		// names from this list then finds none.
		if (inputTable != null) {
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
			if (sourceClassifier != null) {
				Util.propagateFeatures(sourceClassifier, stepClassifier);
			}
		}

		return resultList;
	}
}
