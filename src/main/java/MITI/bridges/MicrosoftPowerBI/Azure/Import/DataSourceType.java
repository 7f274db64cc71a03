/*
 * Maps a data source type name to a data store description: a store name passed up as version
 * 1.0.0, a store type byte and the names of the connection-detail properties that apply. Lookup
 * searches a main table; the type "Extension" is resolved again through a second table using the
 * "kind" or "extensionDataSourceKind" detail. An unresolved name is reported once per name and
 * replaced by the first main entry.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DataSourceType extends MIRDataStoreVersion {
	private String type;
	private byte storeType;
	private String[] properties;
	
	public DataSourceType(String type, byte storeType, String storeName, String[] properties) {
		super(storeName, 1,0,0);
		this.type = type;
		this.storeType = storeType;
		this.properties = properties;
	}
	
	/**
	 * Shared, publicly reachable property-name arrays; several entries refer to the same array.
	 */
	public static String PROPS_PATH[] = new String[] { "path" };
	public static String PROPS_RDB[] = new String[] { "server", "database" };
	public static String PROPS_SERVER_PATH[] = new String[] { "server", "path" };
	public static String PROPS_URL[] = new String[] { "url" };
	public static String PROPS_SRV[] = new String[] { "server" };
	public static String PROPS_EXT[] = new String[] { "kind", "path" };
	public static String PROPS_DSN[] = new String[] { "connectionString" };
	public static String PROPS_EMAIL[] = new String[] { "emailAddress" };
	public static String PROPS_GA[] = new String[] { "" };
	/**
	 * Order matters: the first entry is the default, and lookup returns the first exact match.
	 */
	private static DataSourceType objects[] = new DataSourceType[] {
			new DataSourceType("Sql", (byte) 0, "MICROSOFT SQL SERVER", PROPS_RDB),
			new DataSourceType("AnalysisServices", (byte) 1, "MICROSOFT SSAS API", PROPS_RDB),
			new DataSourceType("AzureBlobs", (byte) 2, "FILE", PROPS_URL),
			new DataSourceType("AzureDataLakeStorage", (byte) 2, "FILE", PROPS_SERVER_PATH),
			new DataSourceType("Exchange", (byte) 0, "ODBC", PROPS_EMAIL),
			new DataSourceType("File", (byte) 2, "FILE", PROPS_PATH),
			new DataSourceType("Folder", (byte) 2, "FILE", PROPS_PATH),
			new DataSourceType("GoogleAnalytics", (byte) 0, "ODBC", PROPS_GA),
			new DataSourceType("MySql", (byte) 0, "MYSQL", PROPS_RDB),
			new DataSourceType("ODBC", (byte) 0, "ODBC", PROPS_DSN),
			new DataSourceType("Oracle", (byte) 0, "ORACLE", PROPS_RDB),
			new DataSourceType("PostgreSql", (byte) 0, "POSTGRESQL", PROPS_RDB),
			new DataSourceType("SAPHana", (byte) 0, "SAP HANA", PROPS_SRV),
			new DataSourceType("SharePointList", (byte) 0, "ODBC", PROPS_URL),
			new DataSourceType("Teradata", (byte) 0, "TERADATA", PROPS_SRV),
			new DataSourceType("Web", (byte) 0, "ODBC", PROPS_URL),
			new DataSourceType("Extension", (byte) 0, "ODBC", PROPS_EXT) // this is a placeholder for the extensions, below
		};
	/**
	 * Consulted only when the main lookup returned the "Extension" entry.
	 */
	private static  DataSourceType extensions[] = new DataSourceType[] {
			new DataSourceType("DataLake", (byte) 2, "FILE", PROPS_PATH),
			new DataSourceType("Dremio", (byte) 0, "ODBC", PROPS_PATH),
			new DataSourceType("GoogleBigQuery", (byte) 0, "GOOGLE BIGQUERY", PROPS_PATH),
			new DataSourceType("MailChimp", (byte) 0, "ODBC", PROPS_PATH),
			new DataSourceType("PowerBI", (byte) 0, "ODBC", PROPS_PATH),
			new DataSourceType("Snowflake", (byte) 0, "SNOWFLAKE", PROPS_PATH),
			new DataSourceType("Spark", (byte) 0, "HIVE", PROPS_PATH),
			new DataSourceType("UsageMetricsDataConnector", (byte) 0, "ODBC", PROPS_PATH),
			new DataSourceType("VSTS", (byte) 0, "ODBC", PROPS_PATH)
	};
	/**
	 * Static, so it lives as long as the class and each unknown name is reported only once across
	 * all imports.
	 */
	private static Set<String> unknownDataSourceTypes = new HashSet<String>();
	/**
	 * "Extension" with kind "Snowflake" gives the Snowflake entry; with an unlisted kind, or
	 * neither key, the result is null, "Extension" is reported and the default returned; with null
	 * details the placeholder entry itself is returned. A null type name matches nothing and also
	 * yields the default.
	 */
	public static DataSourceType get(String datasourceType, Map<String, String> connectionDetails) {
		DataSourceType ast = get(datasourceType, objects);
		if (ast != null && datasourceType.equals("Extension") && connectionDetails != null) {
			String extension = connectionDetails.get("kind");
			// "kind" takes precedence; the other key is read only when "kind" is absent.
			if (extension == null)
				extension = connectionDetails.get("extensionDataSourceKind");
			ast = get(extension, extensions);
		}
		if (ast == null) {
			complainUnknownDataSourceType(datasourceType, connectionDetails);
			ast = getDefault();
		}
		return ast;
	}
	
	/**
	 * Exact, case-sensitive match on the type name; a null name never matches.
	 */
	private static DataSourceType get(String datasourceType, DataSourceType objects[]) {
		for (DataSourceType ds : objects)
			if (ds.type.equals(datasourceType))
				return ds;
		return null;
	}
	
	/**
	 * The details, when present, are logged right after the type name, and only on that name's
	 * first report.
	 */
	private static void complainUnknownDataSourceType(String datasourceType, Map<String, String> connectionDetails) {
		if (!unknownDataSourceTypes.contains(datasourceType)) {
			unknownDataSourceTypes.add(datasourceType);
			MBI_PWBI.UNKNOWN_DATASOURCE_TYPE.log(new Object[] { datasourceType });
			if (connectionDetails != null)
				MBI_PWBI.UNKNOWN_DATASOURCE_DETAILS.log(new Object[] { connectionDetails.toString() });
		}
	}
	
	/**
	 * The "Sql" entry.
	 */
	public static DataSourceType getDefault() {
		return objects[0];
	}

	public byte getStoreType() {
		return storeType;
	}

	public String getType() {
		return type;
	}

	public String[] getProperties() {
		return properties;
	}
}
