package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Handler for appending tables. Every table of the list is a source of the new step, whose columns
 * are the union of theirs: a column that several tables hold is fed by each of them. The columns
 * argument is read but takes no part in the lineage.
 */
public class Table_Combine extends PowerQueryHandlerBase {

	public Table_Combine (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTables = null;
		ExecutionAtom columns = null;

		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTables = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	columns = ((Pair)processedArguments.get(1)).getRight();
	    }

		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);
		// The step's classifier map is requested before any table is read. It is then in place
		// even when the list is empty or no table resolves.
		MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true);

		// A list of tables, or a single value that stands for them (such as a column of tables).
		List<ExecutionAtom> tables = new ArrayList<ExecutionAtom>();
		// With no tables argument, the list stays empty and the step has no columns.
		if (inputTables instanceof Sequence) {
			tables.addAll(((Sequence) inputTables).getValues());
		} else if (inputTables != null) {
			tables.add(inputTables);
		}
		for (ExecutionAtom table : tables) {
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(table, this.stepsNamespace);
			// A table that does not resolve is skipped, and the others still feed the step.
			if (sourceClassifier != null) {
				Util.propagateFeatures(sourceClassifier, stepClassifier);
			}
		}

		return resultList;
	}
}
