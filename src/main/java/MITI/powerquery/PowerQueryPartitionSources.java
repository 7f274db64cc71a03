/*
 * Two independent static lookups keyed by classifier: one from a table to its partition source,
 * the other from a table to a source classifier. A put replaces any earlier entry for the same
 * table, and a get returns null when nothing was registered.
 */
package MITI.powerquery;

import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema;
import MITI.sdk.MIRClassifier;

import java.util.HashMap;
import java.util.Map;

public class PowerQueryPartitionSources {
	private static Map<MIRClassifier, DataModelSchema.PartitionSource> partitionSources = new HashMap<>();
	public static void register(MIRClassifier table, DataModelSchema.PartitionSource partitionSource) {
		partitionSources.put(table, partitionSource);
	}
	public static DataModelSchema.PartitionSource get(MIRClassifier table) {
		return partitionSources.get(table);
	}
	
	private static Map<MIRClassifier, MIRClassifier> partitionSourceTables = new HashMap<>();
	public static void registerSource(MIRClassifier table, MIRClassifier source) {
		partitionSourceTables.put(table, source);
	}
	public static MIRClassifier getSource(MIRClassifier table) {
		return partitionSourceTables.get(table);
	}	
}
