/*
 * Handles a table-from-rows call, where the first argument gives the rows source and the second an
 * optional column list. The source comes from a resolved data source attachment when there is one,
 * and otherwise from the step attachment of the rows atom. The step data set is only created and
 * returned when a rows argument exists. With a column list, each named column gets a feature map
 * from the source column of the same name; without one, all source features are propagated.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_FromRows extends PowerQueryHandlerBase {
	/** 
	 * Constructor.
	 */
	public Table_FromRows(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(
		final List<? extends ExecutionAtom> arguments,
		final ExecutionAtom atom,
		final MIRModel model
		) throws MIRException {
		// Stays empty when the rows argument is missing, since the step data set is created inside
		// the rows branch.
		final List<MIRObject> resources = new LinkedList<MIRObject>();

		ExecutionAtom list = null;
		ExecutionAtom columns = null;

		// *** Parse parameters. ***
		if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) { // rows
			list = ((Pair<?, ?>)arguments.get(0)).getRight();
		}

		if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) { // columns
			columns = ((Pair<?, ?>)arguments.get(1)).getRight();
		}


		// *** Connect source. ***
		if (list != null) {

			// Resolve source relation.
			MIRDataSet source = null;
			// A resolved data source takes precedence and the plain step attachment is the
			// fallback; source may still be null after both.
			final PowerQueryDataSource listData = MUtil.getPowerQueryDataSource(list);
			if (listData != null) {
				source = listData.resolveDataSet();
			} else {
				source = MUtil.getStepAttachment(list);
			}

			// *** Build step node. ***

			// Name the step classifier as expected.
			final MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
			resources.add(stepClassifier);

			if (columns != null) {
				// Create a feature set element for each column
				MIRClassType columnsList = MUtil.getClassTypeAttachment(columns);

				if (columnsList != null) {
					// Each declared column is matched by name to a previous step column, so a list
					// naming A and B produces two feature maps, A to A and B to B.
					for (MIRFeature columnDefinition : (List<MIRFeature>) (List) columnsList.getAssociatedClass().getFeatureByPosition()) {
						final String name = columnDefinition.getName();
						final MIRFeature currentFeature = Util.getStepColumn(stepClassifier, name, true);
						final MIRFeature sourceFeature = Util.getPreviousStepColumn(source, name, true);

						// The step column is the destination of the map and the same-named source
						// column is its source feature.
						final MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(currentFeature, true);
						MIRBridgeLib.addSourceFeature(featureMap, sourceFeature);
					}
				}
			} else {
				// No feature list available -- propagate all the features.
				Util.propagateFeatures(source, stepClassifier);
			}
		}
		return resources;
	}

}
