/*
 * Maps the system type names carried by MIR models to the Talend database type, component names,
 * driver class and default connection values needed to export connection metadata. One static
 * table holds these mappings and is filled once, when the class loads. Lookup methods return a
 * whole entry, its display name, or its reader or writer component name, and they throw when a
 * name has no entry. The two getInitializedConnection methods then copy an entry's defaults into a
 * caller-supplied DatabaseConnection and return that same object. The model-based variant also
 * copies some model properties. All callers share the table, and each entry keeps its own
 * JdbcConnectionData.
 */
package MITI.bridges.Talend.Export.Metadata;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreModel;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.designer.core.ui.editor.process.EDatabaseComponentName;

/**
 * Each instance is one row of the static table: two Talend enums plus driver class, product id,
 * URL, catalog flag, stored system type, version string and default connection values. Most fields
 * are package-visible and are set only by the constructor.
 */
public class TalendDatabaseTypeInfo {

	/**
	 * Holds the default server, port, user, schema and database name for one table entry. Every
	 * table entry builds it with empty strings, except that one entry supplies a default port.
	 */
	public static class JdbcConnectionData {
		
		public final String serverName;		
		public final String port;		
		public final String userName;		
		public final String schemaName;
		public final String databaseName;
		/**
		 * The only field here that is not final, and it starts true for every instance; nothing in
		 * this class reads or changes it.
		 */
		public boolean isInitialized=true;
		
		
		public JdbcConnectionData(String serverName, String port, String userName, String schemaName, String databaseName){
			this.serverName=serverName;
			this.port=port;
			this.userName=userName;
			this.schemaName=schemaName;
			this.databaseName=databaseName;
		}
		
	}

	// Hard coded map of well known system type and their matching driver type from Talend
	// The MIR Data connections are typed with a "SystemType" that most time does not exactly match the driver type used by Talend 
	//
	// Talend requires this typing as Metadata follows a connection or driver typing and at some point loading of meta data fails
	// if there is no "well known" type for that database system type

	// DANGER :  There is a hard coded test to build the TalendDatabaseInfoObjectss on "MYSQL" and
	//             on "db_name" and "host" Mir Properties
	private static Hashtable<String, TalendDatabaseTypeInfo> mirTalendDbInfo = new Hashtable<String, TalendDatabaseTypeInfo>();
	

	static {

		// Below, Map mir system type to Talend mapping
		mirTalendDbInfo.put("MICROSOFT SQL SERVER", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.MSSQL, EDatabaseComponentName.MSSQLODBC,
				"id_MSSQL", "net.sourceforge.jtds.jdbc.Driver",
				"SQL_SERVER", "", true, "MICROSOFT SQL SERVER", "",
				new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		// This entry and the one with the default port are the only two with a non-empty
		// dbVersionString, which getInitializedConnection copies into the connection.
		mirTalendDbInfo.put("ORACLE", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.ORACLE_OCI, EDatabaseComponentName.DBORACLEOCI, "oracle_id",
				"oracle.jdbc.OracleDriver", "ORACLE", "", false, "ORACLE",
				"ORACLE_11", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		mirTalendDbInfo.put("TERADATA", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.TERADATA, EDatabaseComponentName.TERADATA, "teradata_id",
				"com.teradata.jdbc.TeraDriver", "TERADATA", "", false,
				"TERADATA", "", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		mirTalendDbInfo.put("INFORMIX", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.INFORMIX, EDatabaseComponentName.INFORMIX, "informix_id",
				"com.informix.jdbc.IfxDriver", "INFORMIX", "", false, "INFORMIX",
				"", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		mirTalendDbInfo.put("ACCESS", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.ACCESS, EDatabaseComponentName.ACCESS, "access_id",
				"sun.jdbc.odbc.JdbcOdbcDriver", "ACCESS", "", false, "ACCESS",
				"", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		// The only entry whose JdbcConnectionData has a non-empty port. Both
		// getInitializedConnection overloads copy that port into the connection, so every other
		// type gets an empty port.
		mirTalendDbInfo.put("MYSQL", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.MYSQL, EDatabaseComponentName.DBMYSQL, "mysql_id",
				"org.gjt.mm.mysql.Driver", "MYSQL", "", false, "MYSQL", "MYSQL_5",
				new TalendDatabaseTypeInfo.JdbcConnectionData("", "3306", "", "", "")));
		mirTalendDbInfo.put("DB2/UDB", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.IBMDB2, EDatabaseComponentName.IBMDB2, "ibmdb2_id",
				"com.ibm.db2.jcc.DB2Driver", "IBM_DB2", "", false, "DB2/UDB",
				"", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		// This key and the next one share the driver class, product id and component enum. They
		// differ only in the Talend type enum and in the stored systemType.
		mirTalendDbInfo.put("DB2/390", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.IBMDB2, EDatabaseComponentName.IBMDB2, "ibmdb2_id",
				"COM.ibm.db2os390.sqlj.jdbc.DB2SQLJDriver", "IBM_DB2", "",
				false, "DB2/390", "", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		mirTalendDbInfo.put("DB2/ZOS", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.IBMDB2ZOS, EDatabaseComponentName.IBMDB2, "ibmdb2_id",
				"COM.ibm.db2os390.sqlj.jdbc.DB2SQLJDriver", "IBM_DB2", "",
				false, "DB2/ZOS", "", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));

		// Splitting on the escaped period turns the two-part name into two pieces, and the second
		// piece becomes the map key, so the entry is not stored under the full dotted string. The
		// length check skips the put if the string has no period.
		String systemType = "INFORMATICA POWERCENTER.DB2";
		String[] s = systemType.split("\\.");
		String key="";
		if (s.length > 1) {
			key = s[1];
			// The stored systemType is "DB2/390", not the key, so getSystemType on this entry does
			// not return the name it was looked up by.
			mirTalendDbInfo.put(key, new TalendDatabaseTypeInfo(
					EDatabaseTypeName.IBMDB2, EDatabaseComponentName.IBMDB2, "ibmdb2_id",
					"COM.ibm.db2os390.sqlj.jdbc.DB2SQLJDriver", "IBM_DB2", "",
					false, "DB2/390", "", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		}

		// Same derivation as above, reusing s and key. The resulting entry has the same values as
		// the two entries added below with the same stored systemType.
		systemType = "INFORMATICA POWERCENTER.SYBASE";
		s = systemType.split("\\.");
		key="";
		if (s.length > 1) {
			key = s[1];			
			mirTalendDbInfo.put(key, new TalendDatabaseTypeInfo(
				EDatabaseTypeName.SYBASEASE, EDatabaseComponentName.SYBASEASE, "sybase_id",
				"com.sybase.jdbc3.jdbc.SybDriver", "SYBASE", "", false,
				"SYBASE AS ENTERPRISE", "", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		}
		
		mirTalendDbInfo.put("SYBASE AS ENTERPRISE", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.SYBASEASE, EDatabaseComponentName.SYBASEASE, "sybase_id",
				"com.sybase.jdbc3.jdbc.SybDriver", "SYBASE", "", false,
				"SYBASE AS ENTERPRISE", "", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));

		// Unlike the derived keys above, this key keeps its dotted form, so lookups must pass the
		// full string including the period.
		mirTalendDbInfo.put("TALEND.GREENPLUM", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.GREENPLUM, EDatabaseComponentName.GREENPLUM, "greenplum_id",
				"org.postgresql.Driver", "GREENPLUM", "", false,
				"TALEND.GREENPLUM", "", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
				

		// Sybase SQL Server is mapped to Sybase ASE
		mirTalendDbInfo.put("SYBASE SQL SERVER", new TalendDatabaseTypeInfo(	
				EDatabaseTypeName.SYBASEASE, EDatabaseComponentName.SYBASEASE, "sybase_id",
				"com.sybase.jdbc3.jdbc.SybDriver", "SYBASE", "", false,
				"SYBASE AS ENTERPRISE", "", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		
		// Generic ODBC type
		mirTalendDbInfo.put("ODBC", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.GODBC, EDatabaseComponentName.MSODBC, "MSODBC",
				"sun.jdbc.odbc.JdbcOdbcDriver",	"ODBC", "", false, "ODBC", "", 
				new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));

		// Generic FILE type
		mirTalendDbInfo.put("FILE", new TalendDatabaseTypeInfo(
				null,EDatabaseComponentName.FILEDELIMITED, "",
				"", "", "", false,"FILE", "", 
				new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));

		// TODO : these ones, to be confirmed
		mirTalendDbInfo.put("NETEZZA", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.NETEZZA, EDatabaseComponentName.NETEZZA, "netezza_id",
				"org.netezza.Driver", "NETEZZA", "", false,
				"NETEZZA", "", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));
		
		
		// Shares its driver class with the entry keyed by the dotted name above, but uses a
		// different Talend type, component enum, mapping type and product id.
		mirTalendDbInfo.put("POSTGRESQL", new TalendDatabaseTypeInfo(
				EDatabaseTypeName.PSQL, EDatabaseComponentName.DBPSQL, "postgres_id",
				"org.postgresql.Driver", "POSTGRESQL", "", false,
				"POSTGRESQL", "", new TalendDatabaseTypeInfo.JdbcConnectionData("", "", "", "", "")));


		
	}
	
	/**
	 * Null only for the FILE entry; getDatabaseTypeDisplayName turns that into an empty string.
	 */
	EDatabaseTypeName typeName;
	EDatabaseComponentName componentName;
	/**
	 * Returned by getDbmsId and written to the connection with setDbmsId; empty for the FILE
	 * entry.
	 */
	String mappingType;
	String driverClass;
	String productId;
	String defaultUrl;
	/**
	 * True only for the first entry added to the table.
	 */
	boolean hasCatalog;
	/**
	 * Not always equal to the key the entry is stored under: several keys store the same value
	 * here.
	 */
	String systemType;
	String dbVersionString;
	/**
	 * getDefaultJdbcConnectionData returns this same instance, so callers see, and can change, the
	 * object held in the shared table.
	 */
	JdbcConnectionData defaultConnectionData;

	/**
	 * Stores every argument as given, with no checks. A null connectionData would make each
	 * default-value getter throw NullPointerException.
	 */
	public TalendDatabaseTypeInfo(EDatabaseTypeName typeName,
			EDatabaseComponentName databaseComponentName, 
			String mappingType,String driverClass, String productId,
			String defaultUrl, boolean hasCatalog, String systemType,
			String dbVersionString, TalendDatabaseTypeInfo.JdbcConnectionData connectionData) {

		this.typeName = typeName;
		this.componentName = databaseComponentName;
		this.mappingType = mappingType;
		this.driverClass = driverClass;
		this.productId = productId;
		this.defaultUrl = defaultUrl;
		this.hasCatalog = hasCatalog;
		this.systemType = systemType;
		this.dbVersionString = dbVersionString;
		this.defaultConnectionData = connectionData;
	}

	public static String getDatabaseType(String databaseType)  {
		EDatabaseTypeName tt = EDatabaseTypeName.MYSQL;
		String i = tt.getDisplayName();

		
		// The argument is upper-cased before lookup, so "oracle" and "ORACLE" resolve alike. A
		// null argument throws NullPointerException here, and a name with no entry throws
		// IllegalStateException below.
		String s1=databaseType.toUpperCase();
		TalendDatabaseTypeInfo ci = mirTalendDbInfo.get(s1);
		String ds;
		if (ci != null) {
			ds = ci.getDatabaseTypeDisplayName();
		} else {
			throw new IllegalStateException("The database type '" + databaseType + "' is not supported!");
		}
		return ds;
	}

	
	/***
	 * Returns the input or output component name from the Talend metadata std component list
	 * 
	 * @param systemType
	 * @param output
	 * @return
	 */
	private static String getComponentName(String systemType, boolean output) {
		
        EDatabaseComponentName databaseComponentName = EDatabaseComponentName.DBMYSQL;
        String defaultString = output ? databaseComponentName.getOutPutComponentName(): databaseComponentName.getInputComponentName();
        
		boolean notFound=true;
		// The name is upper-cased before lookup, as in getDatabaseType. A found entry returns its
		// component enum's output name when output is true, and its input name otherwise.
		TalendDatabaseTypeInfo typeInfo = mirTalendDbInfo
				.get(systemType.toUpperCase());
		if (typeInfo != null) {
			String componentType = output ? typeInfo.getOutPutComponentName() : typeInfo.getInPutComponentName();
			notFound=false;
			if (notFound) {
				MBE_TALEND.DBG.log(new Object[] { ". . . Not found " + (output?"output":"input") + " component name for MIRModel system type "+systemType });
			}
			return componentType;
		}
		
		// The message names the direction: an unknown name asked for by getInputComponentName
		// reports the "reader" type, and one asked for by getOutputComponentName reports the
		// "writer" type.
		String direction=output?"writer":"reader";
		throw new IllegalStateException("The "+ direction +" type for '" + systemType + "' is not supported!");			
	}
	
	public static String getOutputComponentName(String systemType) {
		return	getComponentName(systemType, true);
	}
	
	public static String getInputComponentName(String systemType) {
		return	getComponentName(systemType, false);
	}	

	private String getDriverClass() {
		return driverClass;
	}

	public String getDatabaseTypeDisplayName() {		
		return typeName==null? "":typeName.getDisplayName();
	}

	/**
	 * Dereferences componentName without a check; every table entry sets one, FILE included.
	 */
	public String getOutPutComponentName() {
		return componentName.getOutPutComponentName();
	}

	public String getInPutComponentName() {
		return componentName.getInputComponentName();
	}

	public String getDbmsId() {
		return mappingType;
	}

	private String getDbVersionString() {
		return dbVersionString;
	}

	public String getSystemType() {
		return systemType;
	}

	/**
	 * Unlike getDatabaseType and getComponentName, this lookup does not upper-case its argument,
	 * so the key must match exactly. A lower-case name fails here even though those methods accept
	 * it, and a null name makes Hashtable.get throw NullPointerException.
	 */
	public static TalendDatabaseTypeInfo getDatabaseInfo(String systemType)
			throws MIRException {
		TalendDatabaseTypeInfo info = mirTalendDbInfo
				.get(systemType);
		if (info == null) {
			StringBuilder builder = new StringBuilder();
			// The error message lists every key, one per line with a ". . . " prefix, in the
			// Hashtable's enumeration order, which is not sorted.
			for (Enumeration<String> e = mirTalendDbInfo.keys(); e.hasMoreElements();) {
				String elt = e.nextElement();
				builder.append(". . . " + elt + "\n") ;
			}
			throw new MIRException(
					"Can't build Talend Connection Info for MIR system type '"
							+ systemType + "'!\nSupported types are:\n"
							+ builder.toString());
		}

		return info;
	}

	private String getProductId() {
		return this.productId;
	}

	private String getDefaultPort() {
		return this.defaultConnectionData.port;
	}

	public String getDefaultServer() {
		return this.defaultConnectionData.serverName;
	}

	private String getDefaultUrl() {
		return this.defaultUrl;
	}

	public boolean hasCatalog() {
		return this.hasCatalog;
	}

	public TalendDatabaseTypeInfo.JdbcConnectionData getDefaultJdbcConnectionData() {
		return this.defaultConnectionData;
	}

	private String getDefaultUserName() {
		return this.defaultConnectionData.userName;
	}

	private String getDefaultDatabaseName() {
		return this.defaultConnectionData.databaseName;
	}

	private String getDefaultSchemaName() {
		return defaultConnectionData.schemaName;
	}

	/***
	 * Build default connection metadata
	 * Connection is built from existing model
	 * 
	 * @param typeInfo
	 * @param dbConn
	 * @param model
	 * @param schemaName
	 * @return
	 */
	public static DatabaseConnection getInitializedConnection(
			TalendDatabaseTypeInfo typeInfo,
			DatabaseConnection dbConn,
			MIRStoreModel model,
			String schemaName) {

		// Computed once here and used as the first SID value and as both the connection name and
		// label.
		String objectPhysicalName = BridgeUtils.getObjectPhysicalName(model);

		// The URL is the entry's defaultUrl, which every table entry leaves empty.
		dbConn.setURL(typeInfo.getDefaultUrl());
		dbConn.setStandardSQL(true);
		dbConn.setSqlSynthax("SQL Syntax");
		dbConn.setSQLMode(false);

		// Init with default connection data
		// TODO: set instance name
		MIRPropertyValue dbNamePv = model.getPropertyValue("DB_NAME");
		// The SID is set in layers: first the physical name, then the DB_NAME property value if
		// the model has one, and finally, further down, the entry's default database name if that
		// is non-empty. The last source that applies wins.
		dbConn.setSID(objectPhysicalName);
		if (dbNamePv != null) {
			dbConn.setSID(dbNamePv.getValue());
		}
		
		MIRPropertyValue hostPv = model.getPropertyValue("HOST");
		// A HOST property, when present, replaces the entry's default server; otherwise the server
		// stays at that default, which every table entry leaves empty.
		dbConn.setServerName(typeInfo.getDefaultServer());
		if (hostPv != null) {
			dbConn.setServerName(hostPv.getValue());
		}

		dbConn.setProductId(typeInfo.getProductId());
		dbConn.setPort(typeInfo.getDefaultPort());

		// TODO: set also the information below:
		dbConn.setPassword("");

		dbConn.setName(objectPhysicalName);
		dbConn.setLabel(objectPhysicalName);
		// Generates a new UUID on each call, so initializing the same connection twice gives it a
		// different id.
		dbConn.setId(EcoreUtil.generateUUID());

		dbConn.setFileFieldName("");
		dbConn.setDriverClass(typeInfo.getDriverClass());

		// The version is written only when the entry has one. Otherwise the connection keeps
		// whatever version it already held.
		String v = typeInfo.getDbVersionString();
		if (!BridgeUtils.isNullOrEmpty(v)) {
			dbConn.setDbVersionString(v);
			// TODO: Very bad but it works in this flow
			if (typeInfo.getSystemType()== "MYSQL" 
					&& model.getSystemMajorVersion() < 5) {
				dbConn.setDbVersionString("MYSQL_4");				
			}
		}

		dbConn.setDbmsId(typeInfo.getDbmsId());
		dbConn.setDatabaseType(typeInfo.getDatabaseTypeDisplayName());

		// The entry's default schema takes precedence; the schemaName argument is used only when
		// that default is null or empty.
		String s = typeInfo.getDefaultSchemaName();
		if (!BridgeUtils.isNullOrEmpty(s)){
			dbConn.setUiSchema(s);
		}
		else {
			dbConn.setUiSchema(schemaName);
		}
		dbConn.setPort(typeInfo.getDefaultPort());
		// The user name always comes from the entry's defaults, and the password was cleared
		// above, so no credentials are taken from the model.
		dbConn.setUsername(typeInfo.getDefaultUserName());

		s = typeInfo.getDefaultDatabaseName();
		if (!BridgeUtils.isNullOrEmpty(s)){
			dbConn.setSID(s);
		}

		// Returns the same DatabaseConnection it was given, after changing it in place.
		return dbConn;
	}

	/***
	 * Build default connection metadata based only of default values
	 * 
	 * @param typeInfo
	 * @param dbConn
	 * @param objectName
	 * @return
	 */
	public static DatabaseConnection getInitializedConnection(
			TalendDatabaseTypeInfo typeInfo, DatabaseConnection dbConn,
			String objectName) {

		// Follows the same steps as the model-based overload, but SID, name and label all start
		// from objectName. No model property can override the server or the SID.
		dbConn.setURL(typeInfo.getDefaultUrl());
		dbConn.setStandardSQL(true);
		dbConn.setSqlSynthax("SQL Syntax");
		dbConn.setSQLMode(false);

		// Init with default connection data
		dbConn.setSID(objectName);
		dbConn.setServerName(typeInfo.getDefaultServer());

		dbConn.setProductId(typeInfo.getProductId());
		dbConn.setPort(typeInfo.getDefaultPort());

		// TO DO: set also the information below:
		dbConn.setPassword("");
		dbConn.setName(objectName);
		dbConn.setLabel(objectName);
		dbConn.setId(EcoreUtil.generateUUID());

		dbConn.setFileFieldName("");
		dbConn.setDriverClass(typeInfo.getDriverClass());

		String v = typeInfo.getDbVersionString();
		if (!BridgeUtils.isNullOrEmpty(v)) {
			dbConn.setDbVersionString(v);
		}

		dbConn.setDbmsId(typeInfo.getDbmsId());
		dbConn.setDatabaseType(typeInfo.getDatabaseTypeDisplayName());

		// Unlike the other overload, this one has no fallback schema, so the connection's UI
		// schema stays unchanged unless the entry has a default.
		String s = typeInfo.getDefaultSchemaName();
		if (!BridgeUtils.isNullOrEmpty(s))
			dbConn.setUiSchema(s);

		dbConn.setPort(typeInfo.getDefaultPort());
		dbConn.setUsername(typeInfo.getDefaultUserName());

		// A non-empty default database name replaces the objectName SID set above.
		s = typeInfo.getDefaultDatabaseName();
		if (!BridgeUtils.isNullOrEmpty(s))
			dbConn.setSID(s);

		return dbConn;
	}
	

}
