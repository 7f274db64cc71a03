// Stand-in for the host's data type converter between the types of a data store and the model's base types (the
// MIRBaseTypeList logical names, kept as data types "SQL_<logical name>"). Import: a native type name maps first
// through the table of the data store's type system, if it has one (Java, Talend, Tableau, Informatica, IBM common model), else by the
// family of SQL and tool type names it belongs to (VARCHAR2, int8, System.Int64, NUMC, date/time, ...). Export: a
// base type gives the name of the target's type system, a type missing there goes to the next wider one (NUMERIC to
// DECIMAL to DOUBLE, DATE to TIMESTAMP, ... to VARCHAR); SQL data stores use the SQL name of the base type.
package MITI.bridges.datatypelib;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import MITI.MIRException;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRType;

public class MIRDataTypeConverter {
	private static final String U = MIRBaseTypeList.UNDEFINED;
	/** Type systems other than SQL: base type = name, in the order of preference for import. */
	private static final Map<String, Map<String, String>> SYSTEMS = new HashMap<>();
	/** Native name patterns of SQL and tools (upper case, arguments removed) to base types, first match wins. */
	private static final Map<String, String> FAMILIES = new LinkedHashMap<>();
	/** The next wider base type for export. */
	private static final Map<String, String> WIDER = new HashMap<>();

	static {
		String java = "VARCHAR=String;CHAR=Character;INTEGER=Integer;BIGINT=Long;SMALLINT=Short;TINYINT=Byte;DECIMAL=BigDecimal;"
				+ "FLOAT=Float;DOUBLE=Double;BOOLEAN=Boolean;TIMESTAMP=Date;BINARY=byte[]";
		table("JAVA", java);
		table("TALEND", java.replace("=", "=id_"));
		table("TABLEAU", "VARCHAR=string;BIGINT=integer;DOUBLE=real;DATE=date;TIMESTAMP=datetime;BOOLEAN=boolean");
		table("INFORMATICA", "VARCHAR=string;NVARCHAR=nstring;CLOB=text;NCLOB=ntext;INTEGER=integer;SMALLINT=small integer;"
				+ "BIGINT=bigint;DECIMAL=decimal;DOUBLE=double;REAL=real;TIMESTAMP=date/time;BINARY=binary");
		table("IBM COMMON MODEL", "BIGINT BINARY BIT BLOB BOOLEAN CHAR CLOB DATE DECIMAL DOUBLE FLOAT INTEGER LONGVARCHAR NUMERIC REAL "
				.concat("SMALLINT TIME TIMESTAMP TINYINT VARBINARY VARCHAR").replaceAll("(\\w+) ?", "$1=$1;"));
		String[] families = {
				"NVARCHAR=N(ATIONAL )?(CHAR(ACTER)? VARYING|VARCHAR2?)|NSTRING", "NCHAR=N(ATIONAL )?CHAR(ACTER)?",
				"NCLOB=NCLOB|NTEXT", "CLOB=CLOB|LONGTEXT|MEDIUMTEXT|CHARACTER LARGE OBJECT|LONG( VARCHAR)?",
				"VARCHAR=VARCHAR2?|CHAR(ACTER)? VARYING|STRING|STRG|SSTRING|TEXT|TINYTEXT|WCHAR|(MULTI)?PICKLIST|TEXTAREA|EMAIL|PHONE|URL|ID|REFERENCE|COMBOBOX|ENCRYPTEDSTRING",
				"CHAR=CHAR(ACTER)?|BPCHAR|NUMC|CUKY|UNIT|LANG|CLNT", "BOOLEAN=BOOL(EAN)?|LOGICAL", "BIT=BIT",
				"VARBINARY=VARBINARY|BYTEA|RAW|BINARY VARYING|RSTR", "BLOB=BLOB|IMAGE|LONG RAW|(MEDIUM|LONG)BLOB|BASE64",
				"BINARY=BINARY|BYTE\\[\\]", "TINYINT=TINYINT|INT1|BYTE|SBYTE", "SMALLINT=SMALLINT|INT2|INT16|SHORT|SMALLSERIAL",
				"BIGINT=BIGINT|INT8|INT64|BIGSERIAL|LONGLONG", "INTEGER=INT|INTEGER|INT4|INT32|SERIAL|MEDIUMINT",
				"NUMERIC=NUMERIC|NUMBER", "DECIMAL=DEC|DECIMAL|MONEY|SMALLMONEY|CURRENCY|CURR|QUAN|PERCENT|BIGDECIMAL",
				"REAL=REAL|FLOAT4|SINGLE", "DOUBLE=DOUBLE|DOUBLE PRECISION|FLOAT8|FLTP|BINARY_DOUBLE", "FLOAT=FLOAT|BINARY_FLOAT",
				"TIMESTAMP_WITH_TIME_ZONE=TIMESTAMPTZ|TIMESTAMP WITH TIME ZONE|TIMESTAMP WITH LOCAL TIME ZONE|DATETIMEOFFSET",
				"TIMESTAMP=TIMESTAMP( WITHOUT TIME ZONE)?|DATETIME2?|SMALLDATETIME|DATE/TIME",
				"TIME_WITH_TIME_ZONE=TIMETZ|TIME WITH TIME ZONE", "TIME=TIME( WITHOUT TIME ZONE)?|TIMS|TIMESPAN", "DATE=DATE|DATS",
				"GUID=GUID|UUID|UNIQUEIDENTIFIER", "XML=XML|XMLTYPE", "JSON=JSONB?", "ARRAY=ARRAY", "STRUCT=STRUCT|MAP|ROW|RECORD",
				"INTERVAL_DAY_TO_SECOND=INTERVAL.*" };
		for (String f : families) FAMILIES.put(f.substring(f.indexOf('=') + 1), f.substring(0, f.indexOf('=')));
		String[] wider = { "VARCHAR:CHAR LONGVARCHAR NCHAR NVARCHAR NLONGVARCHAR CLOB NCLOB GUID XML JSON ARRAY STRUCT REF DATALINK "
				+ "BINARY DOUBLE TIMESTAMP BOOLEAN " + U, "BINARY:VARBINARY LONGVARBINARY BLOB", "BOOLEAN:BIT", "SMALLINT:TINYINT",
				"INTEGER:SMALLINT", "BIGINT:INTEGER", "DECIMAL:BIGINT NUMERIC", "DOUBLE:DECIMAL FLOAT", "FLOAT:REAL",
				"TIMESTAMP:DATE TIME TIMESTAMP_WITH_TIME_ZONE", "TIME:TIME_WITH_TIME_ZONE" };
		for (String w : wider) for (String narrow : w.substring(w.indexOf(':') + 1).split(" ")) WIDER.put(narrow, w.substring(0, w.indexOf(':')));
		for (String l : "INTERVAL_YEAR INTERVAL_MONTH INTERVAL_YEAR_TO_MONTH INTERVAL_DAY INTERVAL_HOUR INTERVAL_MINUTE INTERVAL_SECOND "
				.concat("INTERVAL_DAY_TO_HOUR INTERVAL_DAY_TO_MINUTE INTERVAL_DAY_TO_SECOND INTERVAL_HOUR_TO_MINUTE INTERVAL_HOUR_TO_SECOND INTERVAL_MINUTE_TO_SECOND").split(" "))
			WIDER.put(l, "VARCHAR");
	}

	private static void table(String name, String table) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String e : table.split(";")) m.put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
		SYSTEMS.put(name, m);
	}

	private final MIRDataStoreVersion source, target;
	private final String tool;

	public MIRDataTypeConverter(MIRDataStoreVersion dataStore) throws MIRException { this(dataStore, dataStore, "MIRGENERIC"); }

	public MIRDataTypeConverter(MIRDataStoreVersion dataStore, String tool) throws MIRException { this(dataStore, dataStore, tool); }

	/** A converter from the source data store's types to the target's; the target must be named (an unnamed source reads types by their names). */
	public MIRDataTypeConverter(MIRDataStoreVersion source, MIRDataStoreVersion target, String tool) throws MIRException {
		if (!target.isValid()) throw new MIRException("No data store named for the data type converter");
		this.source = source;
		this.target = target;
		this.tool = tool == null ? "" : tool;
	}

	public MIRDataStoreVersion getTargetDataStore() { return target; }

	/** The data store itself, when it is one (names a data store); else null. */
	public static MIRDataStoreVersion findClosestImportVersion(MIRDataStoreVersion v, String tool) throws MIRException { return v != null && v.isValid() ? v : null; }

	public static MIRDataStoreVersion findClosestExportVersion(MIRDataStoreVersion v, String tool) throws MIRException { return findClosestImportVersion(v, tool); }

	public static boolean isUndefined(MIRType type) { return type == null || U.equals(MIRBaseTypeList.getLogicalName(type.getDataType())); }

	/** A new derived type for a native type: named as the native type with its length (and scale), e.g. "VARCHAR2(20)". */
	public MIRDerivedType getImportType(String name, int length, int scale, String originalName) {
		String nativeName = originalName == null || originalName.isEmpty() ? name : originalName;
		String logical = importLogical(name);
		MIRDerivedType t = new MIRDerivedType();
		t.setName(nativeName + (!hasLength(logical) || length <= 0 ? "" : "(" + length + (hasScale(logical) && scale > 0 ? "," + scale : "") + ")"));
		t.setDataType(MIRBaseTypeList.getDataTypeName(logical));
		t.setNativeDataType(nativeName);
		t.setLength(length);
		t.setScale(scale);
		return t;
	}

	/** The data type ("SQL_<logical name>" or undefined) of a native type name. */
	public String getImportTypeName(String name) { return MIRBaseTypeList.getDataTypeName(importLogical(name)); }

	public ExportDataTypeInfo getExportType(MIRType type) throws MIRException {
		String base = MIRBaseTypeList.getLogicalName(type == null ? null : type.getDataType()), logical = exportLogical(base);
		String toolData = tool.equalsIgnoreCase("TALEND") ? sqlName(U.equals(base) ? "VARCHAR" : base) : "";
		return new ExportDataTypeInfo(exportName(logical), toolData, hasLength(logical), hasScale(logical));
	}

	/** The target's name for a data type name ("SQL_<logical name>", anything else is undefined). */
	public String getExportTypeName(String dataType) throws MIRException { return exportName(exportLogical(MIRBaseTypeList.getLogicalName(dataType))); }

	private String importLogical(String name) {
		String n = name == null ? "" : name.trim().replaceFirst("(?i)^System\\.", "").split("[(<]")[0].trim();
		for (String store : new String[] { source.getDataStoreType(), tool }) {
			Map<String, String> system = system(store);
			if (system != null)
				for (Map.Entry<String, String> e : system.entrySet())
					if (e.getValue().equalsIgnoreCase(n)) return e.getKey();
		}
		String upper = n.toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
		if (!U.equals(MIRBaseTypeList.getLogicalName(upper))) return MIRBaseTypeList.getLogicalName(upper);
		for (Map.Entry<String, String> e : FAMILIES.entrySet())
			if (upper.matches(e.getKey())) return e.getValue();
		return U;
	}

	/** The base type itself or the nearest wider one that the target's type system has. */
	private String exportLogical(String logical) {
		Map<String, String> system = system(exportSystem());
		for (String l = logical; l != null; l = WIDER.get(l))
			if (system == null ? !U.equals(l) : system.containsKey(l)) return l;
		return U;
	}

	private String exportName(String logical) {
		Map<String, String> system = system(exportSystem());
		return system == null ? sqlName(logical) : system.getOrDefault(logical, U);
	}

	private String exportSystem() { return tool.equalsIgnoreCase("TALEND") ? tool : target.getDataStoreType(); }

	private static Map<String, String> system(String store) {
		String s = store.toUpperCase(Locale.ROOT);
		return SYSTEMS.get(s.startsWith("INFORMATICA") ? "INFORMATICA" : s);
	}

	private static String sqlName(String logical) { return logical.replace('_', ' '); }

	private static boolean hasLength(String logical) { return logical.matches(".*(CHAR|CLOB|BINARY|BLOB)|DECIMAL|NUMERIC|FLOAT"); }

	private static boolean hasScale(String logical) { return logical.matches("DECIMAL|NUMERIC"); }
}
