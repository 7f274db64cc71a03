/*
 * Handles a table-from-list call. It creates a step data set in the steps namespace and makes it
 * the destination of a classifier map whose source is the data set resolved from the first
 * argument. It then adds one step column for each feature of the class type attached to the third
 * argument. Arguments are read by position, and only when they are Pair atoms, whose right-hand
 * side is used. The created step data set is the only object returned.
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
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_FromList extends PowerQueryHandlerBase {
	/** 
	 * Constructor.
	 */
	public Table_FromList(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(
		final List<? extends ExecutionAtom> arguments,
		final ExecutionAtom atom,
		final MIRModel model
		) throws MIRException {
		// Collects the objects this call produces; the step data set is added as soon as it is
		// created, so it is returned even when no source resolves.
		final List<MIRObject> resources = new LinkedList<MIRObject>();

		ExecutionAtom list = null;
		@SuppressWarnings("unused")
		ExecutionAtom splitter = null;
		@SuppressWarnings("unused")
		ExecutionAtom defaultValue = null;
		ExecutionAtom columns = null;
		@SuppressWarnings("unused")
		ExecutionAtom extraValues = null;

		// *** Parse parameters. ***
		if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) { // list
			// Only the right side of a Pair is kept; a missing or non-Pair first argument leaves
			// list null, and then neither the source nor the columns are connected.
			list = ((Pair<?, ?>)arguments.get(0)).getRight();
		}

		if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) { // splitter
			splitter = ((Pair<?, ?>)arguments.get(1)).getRight();
		}

		if (arguments.size() >= 3 && arguments.get(2) instanceof Pair) { // columns
			columns = ((Pair<?, ?>)arguments.get(2)).getRight();
		}

		if (arguments.size() >= 4 && arguments.get(3) instanceof Pair) { // default
			defaultValue = ((Pair<?, ?>)arguments.get(3)).getRight();
		}

		if (arguments.size() >= 5 && arguments.get(4) instanceof Pair) { // extraValues
			extraValues = ((Pair<?, ?>)arguments.get(4)).getRight();
		}

		// *** Build step node. ***

		// Name the step classifier as expected.
		final MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
		resources.add(stepClassifier);

		// The resolved list source is registered below as a source classifier of this map, whose
		// destination is the step data set.
		final MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true);

		// *** Connect source. ***
		if (list != null) {

			// Resolve source relation.
			final MIRDataSet source = MUtil.getResolvedStepAttachment(list, stepsNamespace);
			if (source != null) {
				MIRBridgeLib.addSourceClassifier(classifierMap, source);
			}

			// Columns are only built when a list argument exists, because this block sits inside
			// the list check.
			if (columns != null) {
				// Create a feature set element for each column
				MIRClassType columnsList = MUtil.getClassTypeAttachment(columns);

				if (columnsList != null) {
					// Names come from the associated class's features in position order, so a
					// class with three features yields three step columns; no feature maps to the
					// source are created here.
					for (MIRFeature columnDefinition : (List<MIRFeature>) (List) columnsList.getAssociatedClass().getFeatureByPosition()) {
						Util.getStepColumn(stepClassifier, columnDefinition.getName(), true);
					}
				}
			}
		}
		return resources;
	}

}
