/*
 * Handles a pivot call on a table. The source is resolved like the other table inputs and
 * registered as a source classifier of the step. When the pivot values are not a Sequence, the
 * step data set gets the source columns minus the attribute and value columns, plus a star column.
 * That star column's feature map carries the aggregate name as its operation, the attribute column
 * as a control and the value column as a source. A data set attached to the pivot values atom also
 * becomes a source classifier and adds its features as controls.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class Table_Pivot extends PowerQueryHandlerBase {
	/** 
	 * Constructor.
	 */
	public Table_Pivot(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(
		final List<? extends ExecutionAtom> arguments,
		final ExecutionAtom atom,
		final MIRModel model
		) throws MIRException {
		final List<MIRObject> resources = new LinkedList<MIRObject>();

		ExecutionAtom table = null;
		ExecutionAtom pivotValues = null;
		ExecutionAtom attribute = null;
		ExecutionAtom value = null;
		ExecutionAtom aggregate = null;

		// *** Parse parameters. ***
		if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) { // table
			table = ((Pair<?, ?>)arguments.get(0)).getRight();
		}

		if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) { // pivotValues
			pivotValues = ((Pair<?, ?>)arguments.get(1)).getRight();
		}

		if (arguments.size() >= 3 && arguments.get(2) instanceof Pair) { // attribute
			attribute = ((Pair<?, ?>)arguments.get(2)).getRight();
		}

		if (arguments.size() >= 4 && arguments.get(3) instanceof Pair) { // value
			value = ((Pair<?, ?>)arguments.get(3)).getRight();
		}

		if (arguments.size() >= 5 && arguments.get(4) instanceof Pair) { // aggregate
			aggregate = ((Pair<?, ?>)arguments.get(4)).getRight();
		}


		// *** Build step node. ***

		// Name the step classifier as expected.
		final MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
		resources.add(stepClassifier);
		final MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true);

		// The qualified name of the aggregate argument, or empty text when there is none; it
		// becomes the operation of the star column's feature map.
		final String defaultAggregation;
		if (aggregate != null) {
			defaultAggregation = MUtil.getQualifiedName(aggregate);
		} else {
			defaultAggregation = "";
		}

		// *** Connect source. ***
		if (table != null) {

			// Resolve source relation.
			MIRDataSet source = null;
			// Resolution order matches the other handlers: the data source first, otherwise the
			// step attachment.
			final PowerQueryDataSource listData = MUtil.getPowerQueryDataSource(table);
			if (listData != null) {
				source = listData.resolveDataSet();
			} else {
				source = MUtil.getStepAttachment(table);
			}

			MIRBridgeLib.addSourceClassifier(classifierMap, source);

			// These names are used both to look up the source columns and to remove the same-named
			// columns from the step after propagation.
			final String attributeName = attribute.getValue();
			final String valueName = value.getValue();

			// Looked up only when the source resolved; otherwise both stay null and the star
			// column's map gets no control or source feature from the table.
			final MIRFeature pivotSource = source != null ? Util.getPreviousStepColumn(source, attributeName, true) : null;
			final MIRFeature valueSource = source != null ? Util.getPreviousStepColumn(source, valueName, true) : null;

			if (pivotValues instanceof Sequence) {
				// Nothing yet.
				final List<ExecutionAtom> newValues = ((Sequence)pivotValues).getValues();

				// TODO Create features of name value.

				// TODO Connect & attach source features.

				// TODO Create aggregate features. Register source features as inputs. TODO: Construct the result expression!
			} else {
				// No expression -- extend the star.

				// *** Attach attached data set.
				final MIRDataSet attached = MUtil.getStepAttachment(pivotValues);
				// A data set attached to the pivot values becomes an extra source classifier, and
				// its features become controls of the star below.
				if (attached != null) {
					MIRBridgeLib.addSourceClassifier(classifierMap, attached);
				}

				// Move source columns as is. Not triggered by any feature.
				if (source != null) {
					Util.propagateFeatures(source, stepClassifier);
				}


				// Connect pivot column, value column -> new features [attached].
				// Make sure to delete these features.
				Util.deleteColumn(Util.getStepColumn(stepClassifier, attributeName, false));
				// Removal comes after propagation, so a source with columns A, Attr and Val leaves
				// only A on the step before the star is added.
				Util.deleteColumn(Util.getStepColumn(stepClassifier, valueName, false));

				// The star column stands in for the pivoted columns; it is passed to setStar
				// before its feature map is built.
				final MIRFeature fallback = Util.getStepColumn(stepClassifier, "*", true);

				Util.setStar(fallback);
				final MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(fallback, true);
				featureMap.setOperation(defaultAggregation);
				if (source != null) {
					MIRBridgeLib.addControlFeature(featureMap, pivotSource);
					MIRBridgeLib.addSourceFeature(featureMap, valueSource);
				}
				if (attached != null) {
					// Every feature of the attached data set becomes a control of the star,
					// alongside the attribute column.
					for (MIRFeature attachedFeature : (SortedSet<MIRFeature>) (SortedSet) attached.getFeatures()) {
						MIRBridgeLib.addControlFeature(featureMap, attachedFeature);
					}
				}
			}
		}
		return resources;
	}

}
