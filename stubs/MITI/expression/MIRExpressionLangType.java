// Stand-in for the host's expression analyzer: the database languages it knows, by code.
package MITI.expression;

public class MIRExpressionLangType {
	private static final String[] NAMES = new String[21];

	static {
		NAMES[1] = "ORACLE";
		NAMES[2] = "MICROSOFT SQL SERVER";
		NAMES[3] = "DB2";
		NAMES[4] = "TERADATA";
		NAMES[5] = "POSTGRESQL";
		NAMES[11] = "HIVE";
		NAMES[20] = "SNOWFLAKE";
	}

	/** The system type name of a language code, or "" for an unknown code. */
	public static String getName(int code) {
		return code > 0 && code < NAMES.length && NAMES[code] != null ? NAMES[code] : "";
	}

	/** The code of the language a system type name starts with (ignoring case), 0 if none. */
	public static int getCode(String systemType) {
		for (int i = 1; systemType != null && i < NAMES.length; i++)
			if (NAMES[i] != null && systemType.toUpperCase().startsWith(NAMES[i]))
				return i;
		return 0;
	}
}
