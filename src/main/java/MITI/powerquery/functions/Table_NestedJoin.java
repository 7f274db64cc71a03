/*
 * Handles a nested join. The step data set receives every column of the first table, plus one new
 * column, named by the fifth argument, that represents the second table. That column's feature map
 * takes the first table's key columns as control features, and all second-table features plus its
 * key columns as source features. The second table is also registered as a source classifier of
 * the step. Keys count only when given as Sequences, and a table that does not resolve simply has
 * its part skipped.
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
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class Table_NestedJoin extends PowerQueryHandlerBase {
	/** 
	 * Constructor.
	 */
	public Table_NestedJoin(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(
		final List<? extends ExecutionAtom> arguments,
		final ExecutionAtom atom,
		final MIRModel model
		) throws MIRException {
		final List<MIRObject> resources = new LinkedList<MIRObject>();

		ExecutionAtom table1 = null;
		ExecutionAtom key1 = null;
		ExecutionAtom table2 = null;
		ExecutionAtom key2 = null;
		ExecutionAtom newColumnName = null;
		ExecutionAtom joinKind = null;
		@SuppressWarnings("unused")
		ExecutionAtom joinAlgorithm = null;

		// *** Parse parameters. ***
		if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) { // table1
			table1 = ((Pair<?, ?>)arguments.get(0)).getRight();
		}

		if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) { // key1
			key1 = ((Pair<?, ?>)arguments.get(1)).getRight();
		}

		if (arguments.size() >= 3 && arguments.get(2) instanceof Pair) { // table2
			table2 = ((Pair<?, ?>)arguments.get(2)).getRight();
		}

		if (arguments.size() >= 4 && arguments.get(3) instanceof Pair) { // key2
			key2 = ((Pair<?, ?>)arguments.get(3)).getRight();
		}

		if (arguments.size() >= 5 && arguments.get(4) instanceof Pair) { // newColumn
			newColumnName = ((Pair<?, ?>)arguments.get(4)).getRight();
		}

		if (arguments.size() >= 6 && arguments.get(5) instanceof Pair) { // joinKind
			joinKind = ((Pair<?, ?>)arguments.get(5)).getRight();
		}

		if (arguments.size() >= 7 && arguments.get(6) instanceof Pair) { // joinAlgorithm
			joinAlgorithm = ((Pair<?, ?>)arguments.get(6)).getRight();
		}

		// *** Prepare input ***
		// *** *** Source table 1 *** ***
		final MIRDataSet table1Source = MUtil.getResolvedStepAttachment(table1, stepsNamespace);
		// Key names are read only from a Sequence; any other form leaves null and skips the
		// matching connection loop below.
		final List<String> key1Names;
		if (key1 instanceof Sequence) {
			key1Names = MUtil.getStringValues((Sequence)key1);
		} else {
			key1Names = null;
		}

		// *** *** Source table 2 *** ***
		final MIRDataSet table2Source = MUtil.getResolvedStepAttachment(table2, stepsNamespace);
		final List<String> key2Names;
		if (key2 instanceof Sequence) {
			key2Names = MUtil.getStringValues((Sequence)key2);
		} else {
			key2Names = null;
		}

		// *** *** Generated table *** ***
		String defaultNewName = "";
		// Without a fifth argument the new column is requested with an empty name.
		if (newColumnName != null) {
			defaultNewName = newColumnName.getValue();
		}
		// Left outer is the default join kind; a sixth argument replaces it with its qualified
		// name.
		String defaultJoinKind = "JoinKind.LeftOuter";
		if (joinKind != null) {
			defaultJoinKind = MUtil.getQualifiedName(joinKind);
		}

		// *** Build step node. ***

		// Name the step classifier as expected.
		final MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
		resources.add(stepClassifier);

		// Only the second table is added as a source classifier here; the first table contributes
		// through propagated columns instead.
		final MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true);


		// Must include left outer columns.
		if (table1Source != null) {
			Util.propagateFeatures(table1Source, stepClassifier);
		}

		// One feature map serves the whole nested column, and the first-table key loop and both
		// second-table loops all add to it.
		final MIRFeatureMap featureMap = MIRBridgeLib
				.getDestinationOfFeatureMap(Util.getStepColumn(stepClassifier, defaultNewName, true), true);

		// *** Connect source. ***
		if (table1Source != null && key1Names != null) {
			// Each first-table key is connected to the step column of the same name and also
			// becomes a control feature of the nested column, so keys A and B give two connections
			// and two control features.
			for (String name : key1Names) {
				final MIRFeature column = Util.getStepColumn(stepClassifier, name, true);
				final MIRFeature source = Util.getPreviousStepColumn(table1Source, name, true);
				Util.connectColumns(source, column);
				MIRBridgeLib.addControlFeature(featureMap, source);
			}
		}

		if (table2Source != null) {
			// ?? table2 only contributes to the new column?
			MIRBridgeLib.addSourceClassifier(classifierMap, table2Source);
			// Every second-table feature feeds the nested column, and the key columns are then
			// added to the same map again by name.
			for (MIRFeature inner : (SortedSet<MIRFeature>) (SortedSet) table2Source.getFeatures()) {
				MIRBridgeLib.addSourceFeature(featureMap, inner);
			}

			if (key2Names != null) {
				for (String name : key2Names) {
					final MIRFeature source = Util.getPreviousStepColumn(table2Source, name, true);
					MIRBridgeLib.addSourceFeature(featureMap, source);
				}
			}
		}
		return resources;
	}

}
