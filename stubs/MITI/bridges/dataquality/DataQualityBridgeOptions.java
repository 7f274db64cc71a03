// Plain stand-in for the host's data profiling options of a bridge: profiling is asked for by the "-dp..." options of
// the Miscellaneous parameter; every object may be profiled (no schema, table or folder filters).
package MITI.bridges.dataquality;

import java.util.Arrays;

public class DataQualityBridgeOptions extends DataQualityOptions {
	/** The objects to profile: none is filtered out. */
	public static class ObjectFilter {
		public boolean isFiltered(String container, String name, String part) { return false; }
		public boolean isRelated(String container) { return true; }
		public boolean isProfileAllObjects() { return true; }
	}

	public final ObjectFilter schemaFilter = new ObjectFilter(), dirFilter = schemaFilter;
	private String miscellaneous = "";

	public static boolean hasProfilingOptions(String miscellaneous) {
		return miscellaneous != null && Arrays.stream(miscellaneous.trim().split("\\s+")).anyMatch(t -> t.startsWith("-dp"));
	}

	public void setMiscellaneous(String miscellaneous) { this.miscellaneous = miscellaneous == null ? "" : miscellaneous; }

	public boolean isImportProfilngData() { return hasProfilingOptions(miscellaneous); }

	public String getProfiledSchemasFilter() { return ""; }

	public String getProfiledTablesFilter() { return ""; }

	/** Tells profiling settings apart (for cache keys). */
	public String getProfileOptionsHash() { return Integer.toHexString(miscellaneous.hashCode()); }
}
