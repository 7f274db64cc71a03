// Stand-in for the host's data type library: a model's data store (kept in its system type and versions) and the
// parsing of SQL type names such as "number(12,3)".
package MITI.bridges.datatypelib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import MITI.sdk.MIRSystemPackage;

public class MIRDataTypeLib {
	public static void setDataStore(MIRSystemPackage p, MIRDataStoreVersion v) {
		p.setSystemType(v.getDataStoreType());
		p.setSystemMajorVersion(v.getMajorVersion());
		p.setSystemMinorVersion(v.getMinorVersion());
		p.setSystemReleaseVersion(v.getReleaseVersion());
	}

	public static MIRDataStoreVersion getDataStore(MIRSystemPackage p) { return new MIRDataStoreVersion(p); }

	/** The type name without its arguments: "text(10,)" gives "text". */
	public static String extractDataType(String type) { return MIRParsedType.parseSqlType(type).getTypeName(); }

	/** An SQL type name split into its name, length and scale: "decimal(10, 2) unsigned" gives "decimal unsigned", 10, 2. */
	public static class MIRParsedType {
		private static final Pattern ARGS = Pattern.compile("\\(\\s*(\\d*)\\s*(?:,\\s*(\\d*)\\s*)?[^)]*\\)");
		private final String typeName;
		private final int length, scale;

		private MIRParsedType(String typeName, int length, int scale) {
			this.typeName = typeName;
			this.length = length;
			this.scale = scale;
		}

		public static MIRParsedType parseSqlType(String type) {
			String t = type == null ? "" : type;
			Matcher m = ARGS.matcher(t);
			if (!m.find())
				return new MIRParsedType(t.trim(), 0, 0);
			return new MIRParsedType((t.substring(0, m.start()) + " " + t.substring(m.end())).trim().replaceAll("\\s+", " "),
					number(m.group(1)), number(m.group(2)));
		}

		private static int number(String s) { return s == null || s.isEmpty() ? 0 : (int) Math.min(Integer.MAX_VALUE, Long.parseLong(s)); }

		public String getTypeName() { return typeName; }
		public int getIntLength() { return length; }
		public int getIntScale() { return scale; }
	}
}
