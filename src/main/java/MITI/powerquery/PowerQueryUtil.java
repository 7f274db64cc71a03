package MITI.powerquery;

import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Column lineage helpers for the steps of a Power Query script.
 */
public class PowerQueryUtil {

	/**
	 * Columns made by a step from all the columns of its source (such as the attribute and value
	 * columns of an unpivot): they take no same-named column in the source. Kept for the whole run,
	 * like the other registries of the package.
	 */
	private static Set<MIRFeature> notPropagated = new HashSet<>();

	/**
	 * Marks a column that propagateColumn must never rewire from a star to a same-named column,
	 * even when that star is its only source in the step.
	 */
	public static void doNotPropagateColumn(MIRFeature column) {
		notPropagated.add(column);
	}

	/**
	 * Walks the lineage back from the table's columns through the steps of its script. A column
	 * fed by the star column of a step (and by no other column of that step, unlike a column made
	 * of whole rows, such as the nested table of a join) gets a column of its name in that step,
	 * which takes over the star's sources, and so on up the steps; a column fed by the star column of a source table or
	 * file gets a column of its name in that source, unless the source does not have the shape of
	 * the steps (irregularShape: a source whose column names the steps do not show, such as the
	 * dimension of an entity partition). Star columns of the steps, and then of their sources, that
	 * feed nothing any more are deleted.
	 */
	public static void propagateColumnsThroughSteps(MIRModel model, MIRClassifier table, boolean irregularShape) {
		// Shared by all the table's columns, so a step column reached from several of them is
		// walked once, and a cycle of maps ends.
		Set<MIRFeature> visited = new HashSet<>();
		for (MIRFeature column : (Set<MIRFeature>) (Set) table.getFeatures()) {
			propagateColumn(column, irregularShape, visited);
		}
		// Stars are deleted only after every column has been walked, because a star can still feed
		// a column that is walked later.
		for (MIRNamespaceElement step : (Set<MIRNamespaceElement>) (Set) TabularModelUtil.getStepFolder(table.getNamespace()).getNamespaceElements()) {
			if (step instanceof MIRDataSet) {
				for (MIRFeature star : Util.getStarFeatures((MIRDataSet) step)) {
					deleteUnusedStar(star, irregularShape);
				}
			}
		}
	}

	private static void propagateColumn(MIRFeature column, boolean irregularShape, Set<MIRFeature> visited) {
		MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(column, false);
		// A column fed by no map ends the walk; a column already walked ends it too, without a
		// second rewiring.
		if (map == null || !visited.add(column)) {
			return;
		}
		String name = MIRBridgeLib.getPhysicalName(column);
		// Control features are walked as well so their lineage is followed, but only a real source
		// feature is replaced by a named column.
		List<MIRFeature> sources = new ArrayList<>(map.getSourceFeatures());
		sources.addAll(map.getControlFeatures());
		for (MIRFeature source : sources) {
			// The star must be the only column of its step that feeds this map; a column fed by
			// the star and other columns of that step keeps the star.
			if (Util.isStar(source) && !Util.isStar(column) && !notPropagated.contains(column) && map.containsSourceFeature(source)
					&& countSources(map, source.getClassifier()) == 1) {
				MIRFeature sourceColumn = getColumn(source.getClassifier(), name, irregularShape);
				if (sourceColumn != null) {
					map.removeSourceFeature(source);
					MIRBridgeLib.addSourceFeature(map, sourceColumn);
					// The walk goes on from the new column, so its own star sources are rewired in
					// turn.
					source = sourceColumn;
				}
			}
			// Only steps are walked further; a source table or file ends the walk.
			if (source.getClassifier() instanceof MIRDataSet) {
				propagateColumn(source, irregularShape, visited);
			}
		}
	}

	private static int countSources(MIRFeatureMap map, MIRClassifier classifier) {
		int count = 0;
		for (MIRFeature source : map.getSourceFeatures()) {
			if (source.getClassifier() == classifier) {
				count++;
			}
		}
		return count;
	}

	/** The column of a name in a step, or (for a regular source) in a source table or file. */
	private static MIRFeature getColumn(MIRClassifier source, String name, boolean irregularShape) {
		if (source instanceof MIRDataSet) {
			return Util.getPreviousStepColumn((MIRDataSet) source, name, true);
		}
		// Named columns are never made in a source of irregular shape, or for a star with no
		// classifier.
		if (irregularShape || source == null) {
			return null;
		}
		return Util.createDatabaseColumn(source, name, false, CollationMode.CaseInsensitive, true);
	}

	private static void deleteUnusedStar(MIRFeature star, boolean irregularShape) {
		// In an irregular shape, stars of source tables are kept, since no named columns replaced
		// them.
		if (!Util.isStar(star) || !Util.unusedDownstream(star) || (irregularShape && !(star.getClassifier() instanceof MIRDataSet))) {
			return;
		}
		// Sources are read before the star is deleted; an upstream star that fed only this one may
		// then feed nothing and goes as well.
		List<MIRFeature> sources = Util.getSourceFeatures(star);
		Util.deleteColumn(star);
		for (MIRFeature source : sources) {
			deleteUnusedStar(source, irregularShape);
		}
	}
}
