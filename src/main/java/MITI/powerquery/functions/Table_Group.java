/*
 * Handles a grouping call. The step data set keeps the grouping key columns of the source table
 * and adds one column per aggregate definition. Key columns are copied by name, one
 * propagateColumn call per key. Each aggregate is a Sequence whose first value names the new
 * column and whose second value is an operation: its text becomes the feature map operation and
 * its attachments supply the source features. Only the first three arguments affect the result,
 * and when the table does not resolve, only the bare step data set is returned.
 */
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
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTypeValue;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class Table_Group extends PowerQueryHandlerBase {
	/** 
	 * Constructor.
	 */
	public Table_Group(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(
		final List<? extends ExecutionAtom> arguments,
		final ExecutionAtom atom,
		final MIRModel model
		) throws MIRException {
		// Holds only the step data set; key and aggregate columns are added to it rather than
		// returned separately.
		final List<MIRObject> resources = new LinkedList<MIRObject>();

		ExecutionAtom table = null;;
		ExecutionAtom keys = null;
		ExecutionAtom aggregates = null;
		@SuppressWarnings("unused")
		ExecutionAtom key = null;
		@SuppressWarnings("unused")
		ExecutionAtom optionKey = null;

		// *** Parse parameters. ***
		if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) { // table
			table = ((Pair<?, ?>)arguments.get(0)).getRight();
		}

		if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) { // keys
			keys = ((Pair<?, ?>)arguments.get(1)).getRight();
		}

		if (arguments.size() >= 3 && arguments.get(2) instanceof Pair) { // aggregates
			aggregates = ((Pair<?, ?>)arguments.get(2)).getRight();
		}

		if (arguments.size() >= 4 && arguments.get(3) instanceof Pair) {
			key = ((Pair<?, ?>)arguments.get(3)).getRight();
		}

		if (arguments.size() >= 5 && arguments.get(4) instanceof Pair) {
			optionKey = ((Pair<?, ?>)arguments.get(4)).getRight();
		}

		// *** Build step node. ***

		// Name the step classifier as expected.
		final MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
		resources.add(stepClassifier);


		// *** Connect source. ***
		if (table != null) {

			// Resolve source relation.
			final MIRDataSet source = MUtil.getResolvedStepAttachment(table, stepsNamespace);
			if (source != null) {
				// A single key that is not a Sequence gives its value directly, so keys must
				// be present whenever the source resolves.
				if (keys instanceof Sequence) {
					// Keys given as a Sequence are copied one by one using each atom's value, so
					// keys A and B bring columns A and B over from the source.
					for (ExecutionAtom keyColumn : (List<ExecutionAtom>) (List) ((Sequence)keys).getValues()) {
						final String columnName = keyColumn.getValue();

						Util.propagateColumn(source, stepClassifier, columnName);
					}
				} else {
					Util.propagateColumn(source, stepClassifier, keys.getValue());
				}
				// Aggregates that are not a Sequence are ignored, and within the list any entry
				// that is not a Sequence is skipped.
				if (aggregates instanceof Sequence) {
					for (ExecutionAtom aggregate : (List<ExecutionAtom>) (List) ((Sequence)aggregates).getValues()) {
						if (aggregate instanceof Sequence) {
							final List<ExecutionAtom> formula = ((Sequence)aggregate).getValues();

							final ExecutionAtom newColumn;
							// An empty formula yields no new column; a formula with only a name
							// yields a column with neither operation nor sources.
							if (formula.size() >= 1) {
								newColumn = formula.get(0);
							} else {
								newColumn = null;
							}

							final ExecutionAtom operation;
							if (formula.size() >= 2) {
								operation = formula.get(1);
							} else {
								operation = null;
							}

							if (newColumn != null) {
								final String newColumnName = newColumn.getValue();

								// The new column is fetched or made on the step and becomes the
								// destination of a feature map that collects its inputs.
								final MIRFeatureMap featureMap = MIRBridgeLib
										.getDestinationOfFeatureMap(Util.getStepColumn(stepClassifier, newColumnName, true), true);
								if (operation != null) {
									// TODO Walk operation tree to find column references.
									final String expressionText = operation.getOperation();

									// The raw operation text is stored as is; the inputs are
									// derived separately from the attachments.
									featureMap.setOperation(expressionText);

									// Attachments decide the inputs: a type value contributes the
									// source column named after it, a data set contributes all of
									// its features, and other attachment kinds add nothing.
									for (MIRObject element : (List<MIRObject>) (List) operation.getAttachments()) {
										if (element instanceof MIRTypeValue) {
											final String columnName = element.getName();

											final MIRFeature sourceColumn = Util.getPreviousStepColumn(source, columnName, true);
											MIRBridgeLib.addSourceFeature(featureMap, sourceColumn);
										} else if (element instanceof MIRDataSet) {
											for (MIRFeature sourceColumn : (SortedSet<MIRFeature>) (SortedSet) ((MIRDataSet)element).getFeatures()) {
												MIRBridgeLib.addSourceFeature(featureMap, sourceColumn);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// TBD: How to represent aggregation formulas?
		// TOOD: Declared aggregates.
		return resources;
	}

}
