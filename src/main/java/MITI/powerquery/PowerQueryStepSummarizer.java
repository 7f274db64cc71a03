/*
 * Collects intermediate step datasets in insertion order. summarize then folds each step away:
 * operations from the maps feeding a step are carried onto the maps leaving it, feature sources
 * are rewired past it, and the step is deleted. Every step must be added before summarize runs.
 * The set is emptied afterwards, so a later run starts fresh.
 */
package MITI.powerquery;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;

public class PowerQueryStepSummarizer {

	private static Set<MIRDataSet> steps = new LinkedHashSet<>();
	
	public static void addStep(MIRDataSet step) {
		steps.add(step);
	}
	
	public static void summarize() {
		for (MIRDataSet step : steps) {
			summarize(step);
		}
		
		steps.clear();
	}
	
	private static void summarize(MIRDataSet step) {
		
		for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) step.getFeatures()) {
			summarize(feature);
		}
		
		// Only a step with an incoming classifier map passes an operation on. Features are
		// processed first, so they are rewired before step.delete removes them.
		MIRClassifierMap dsMap = MIRBridgeLib.getDestinationOfClassifierMap(step, false);
		if (dsMap != null) {
			String operation = dsMap.getOperation();
			
			for (MIRClassifierMap sourceMap : (SortedSet<MIRClassifierMap>) (SortedSet) step.getSourceOfClassifierMaps()) {
				
				concatenateOperation(sourceMap, operation);
			}
		}
		
		step.delete();
	}
	
	private static void summarize(MIRFeature step) {
		
		MIRFeatureMap dfMap = MIRBridgeLib.getDestinationOfFeatureMap(step, false);
		if (dfMap != null) {
			String operation = dfMap.getOperation();
			
			for (MIRFeatureMap sourceMap : (SortedSet<MIRFeatureMap>) (SortedSet) step.getSourceOfFeatureMaps()) {
				
				concatenateOperation(sourceMap, operation);
				// Each outgoing feature map also takes all source features of the incoming map,
				// which links it to the step's inputs directly.
				for (MIRFeature source : (SortedSet<MIRFeature>) (SortedSet) dfMap.getSourceFeatures()) {
					MIRBridgeLib.addSourceFeature(sourceMap, source);
				}
			}
		}
	}

	private static void concatenateOperation(MIRClassifierMap map, String operation) {
		// Classifier maps receive the operation only when their own is empty, so it ends up equal
		// to the incoming operation. Feature maps always append.
		if (map.getOperation().isEmpty()) {
			map.setOperation(concatenateOperation(map.getOperation(), operation));
		}
	}
	
	private static void concatenateOperation(MIRFeatureMap map, String operation) {
		map.setOperation(concatenateOperation(map.getOperation(), operation));
	}
	
	/**
	 * Operations must be non-null, because isEmpty is called on both. A newline is inserted only
	 * when both are non-empty and the original lacks one. "A" plus "B" gives "A\nB", "A\n" plus
	 * "B" gives "A\nB", "" plus "B" gives "B", and "A" plus "" gives "A".
	 */
	private static String concatenateOperation(String original, String operation) {
	
		String concatenate = original;
		if (!operation.isEmpty() && !original.isEmpty() && !original.endsWith("\n")) {
			concatenate += "\n";
		}
		concatenate += operation;
		
		return concatenate;
	}
	
}
