/*
 * Handles a table-from-value call by building a step data set. If the value resolves to a table,
 * all of that table's features are copied through. Otherwise one column is added, named Value by
 * default or by the DefaultColumnName option when the second argument is a Sequence.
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
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_FromValue extends PowerQueryHandlerBase {
	/** 
	 * Constructor.
	 */
	public Table_FromValue(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(
		final List<? extends ExecutionAtom> arguments,
		final ExecutionAtom atom,
		final MIRModel model
		) throws MIRException {
		final List<MIRObject> resources = new LinkedList<MIRObject>();

		ExecutionAtom value = null;
		ExecutionAtom options = null;

		// *** Parse parameters. ***
		if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) { // value
			value = ((Pair<?, ?>)arguments.get(0)).getRight();
		}

		if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) { // options
			options = ((Pair<?, ?>)arguments.get(1)).getRight();
		}


		// Used only when the value does not resolve to a data set; a Sequence of options replaces
		// this default with the option lookup result, and a null result means no column is
		// created.
		String defaultColumnName = "Value";

		if (options instanceof Sequence) {
			defaultColumnName = MUtil.getOptionValue((Sequence)options, "DefaultColumnName");
		}

		// *** Build step node. ***

		// Name the step classifier as expected.
		final MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
		resources.add(stepClassifier);


		// *** Connect source. ***
		if (value != null) {

			// Resolve source relation.
			final MIRDataSet source = MUtil.getResolvedStepAttachment(value, stepsNamespace);

			// A resolved data set means the input was already a table, so its features pass
			// through unchanged and no default column is added.
			if (source != null) {
				// We got a table as input. Just pass on the features.
				Util.propagateFeatures(source, stepClassifier);
			} else {
				if (defaultColumnName != null) {
					// We need to produce a column.
					Util.getStepColumn(stepClassifier, defaultColumnName, true);
				}
			}

		}

		return resources;
	}

}
