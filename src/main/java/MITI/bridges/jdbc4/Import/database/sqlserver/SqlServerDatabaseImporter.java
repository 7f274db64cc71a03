/*
 * Reads SQL Server catalog metadata over JDBC into the importer's model: databases, schemas,
 * tables, views, external tables, table types, columns, keys, foreign keys, indexes, procedures,
 * arguments, triggers, synonyms, sequences, module text and timestamps. The load methods build
 * SELECTs against the sys catalog views and append filter fragments from the inherited condition
 * builders. They walk each result set into model objects, pass them to the matching add method,
 * and close the result set and statement in finally, wrapping any SQLException through
 * prepareLoadDbObjectsException. Classifier and column loads keep id-keyed maps so a second query
 * over sys.extended_properties can attach descriptions and user properties. The isCaseSensitive
 * flag is derived from the database collation in loadProperties and decides canonical names, so
 * properties should load before features and arguments.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Association.RuleType;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Classifier.ClassifierType;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.database.objects.Trigger.TriggerEventType;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.Pair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class SqlServerDatabaseImporter extends DatabaseImporter {

	/**
	 * Catalog views read when not in browse mode; setMetadataTables hands this list on.
	 */
	protected static String[] metadataTables = new String[] { "sys.databases",
		"sys.schemas",
		"sys.extended_properties",
		"sys.database_principals",
		"sys.objects",
		"sys.types",
		"sys.columns",
		"sys.table_types",
		"sys.computed_columns",	
		"sys.default_constraints",
		"sys.identity_columns",
		"sys.index_columns",
		"sys.key_constraints",
		"sys.foreign_key_columns",
		"sys.triggers",
		"sys.trigger_events",
		"sys.parameters",
		"sys.synonyms",
		"sys.sql_modules",
		"sys.all_objects",
		"sys.sequences",
		"sys.sql_expression_dependencies" };

	/**
	 * Browse-mode list: only schemas and the principals that loadSchemas joins to drop
	 * system-owned schemas.
	 */
	protected static String[] metadataBrowseTables = new String[] { "sys.schemas",
		"sys.database_principals" };
	
	/**
	 * Written by loadDatabaseProperties. Until then it is false, so getNameCanonicalForm
	 * uppercases every name.
	 */
	protected boolean isCaseSensitive = false;
	
	// standalone constructor, also reads the server properties
	public SqlServerDatabaseImporter(ImportOptions options) throws MIRException {
		super(options);
		setDbType("MICROSOFT SQL SERVER");
		
		// Only this constructor queries the server name and collation. The shared-environment
		// constructor skips this, so hostName and serverCollation keep whatever values they
		// already hold.
		loadServerProperties();
	}
	
	protected void loadServerProperties() throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		Connection connection = dbEnv.getDbConnection();
		String sql = "SELECT @@SERVERNAME, " +
					 "SERVERPROPERTY('COLLATION')";
		
		try {
			vendorName = "Microsoft Corporation";
			
			stmt = connection.createStatement();
			
			rs = stmt.executeQuery(sql);
			
			if (rs.next()) {
				hostName = rs.getString(1);
				serverCollation= rs.getString(2);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			// Closing in finally releases the result set and statement on both the normal path and
			// the thrown-exception path, as every query method here does.
			close(rs);
			close(stmt);
		}
	}

	// constructor with shared db environment
	public SqlServerDatabaseImporter(ImportOptions options, DatabaseEnvironmentImporter env) throws MIRException {
		super(options, env);
		setDbType("MICROSOFT SQL SERVER");
	}
	
	/**
	 * The global browse flag picks between the full and the reduced view list.
	 */
	protected void setMetadataTables() {
		if( ImportBridge.IsBrowseMode ) {
			setMetadataTables(metadataBrowseTables);
		} else {
			setMetadataTables(metadataTables);
		}
	}

	protected boolean isInheritsLineageOptions() {
		return true;
	}
	
	/**
	 * Reads the database-level MS_Description, which has class 0 and both ids 0, into
	 * dbDescription. If several rows come back the last one wins; with none the field is
	 * untouched. It then loads name, containment and collation, and calls setCaseSensitive only
	 * after isCaseSensitive has been decided.
	 */
	protected void loadProperties(Connection connection) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		// The cast turns the property value into text so getString can read it.
		String sql = "SELECT CAST(value AS NVARCHAR(MAX)) " + 
					   "FROM sys.extended_properties " + 
					  "WHERE name='MS_Description' AND major_id=0 AND minor_id=0 AND class=0";
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				dbDescription = rs.getString(1);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
		
		loadDatabaseProperties(connection);
		
		setCaseSensitive();	
	}
	
	/**
	 * Sets the database name from DB_NAME() and decides case sensitivity. Containment 1, logged as
	 * partial containment, forces case-insensitive. Otherwise a collation name containing "_CI"
	 * means insensitive and any other name means sensitive. For example,
	 * "SQL_Latin1_General_CP1_CI_AS" gives false and "Latin1_General_CS_AS" gives true. With no
	 * row or a null collation, the flag keeps its current value and only a debug line is logged.
	 */
	protected void loadDatabaseProperties(Connection connection) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;

		int containment = 0;
		String collation = null;
		
		String sql = "SELECT DB_NAME(), containment, collation_name FROM sys.databases WHERE name=DB_NAME()";
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			if( rs.next() ) {
				setDbName(rs.getString(1));
				containment = rs.getInt(2);
				collation = rs.getString(3);
			}
			
			if (collation != null) {
				if (containment == 1) {
					isCaseSensitive = false;
					BLIB.DBG_DEBUG.log("Database is in partial containment. Detected case insensitive mode.");
				}
				else {
					if (collation.contains("_CI")) {
						isCaseSensitive = false;
					}
					else {
						isCaseSensitive = true;
					}
					BLIB.DBG_DEBUG.log("Database collation is " + collation);
				}
			}
			else {
				BLIB.DBG_DEBUG.log("Can't determine collation name for '" + getDbName() + "'");
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Lists databases except master, tempdb, model and msdb, further filtered on state and
	 * user_access. The open result set goes to the two-argument overload, and both are closed here
	 * afterwards.
	 */
	protected void loadCatalogs(Connection connection) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT name FROM sys.databases " + 
				     " WHERE state=0 " +
					 "   AND user_access<>2 " +
					 "   AND name NOT IN('master','tempdb','model','msdb')";
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			
			loadCatalogs(connection, rs);
        }
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Probes each listed database by switching the connection to it. A Catalog is added only when
	 * the switch succeeds; databases the login cannot enter are logged and skipped. The finally
	 * block restores the catalog that was current on entry after every probe, so the connection
	 * ends where it started. A failure of that restore is not caught and propagates as
	 * SQLException.
	 */
	protected void loadCatalogs(Connection connection, ResultSet rs) throws SQLException {
		String defaultCatalog = connection.getCatalog();
		
		while( rs.next() ) {
			String catalogName = rs.getString(1);
			try {
				connection.setCatalog(catalogName);
				Catalog catalog = new Catalog(catalogName);
				addCatalog(catalog);
			} catch (Exception e) {
				BLIB.DBG_DEBUG.log("Can't access to database '" + catalogName + "'. Error: " + e.getMessage());
			}
			finally {
				connection.setCatalog(defaultCatalog);
			}
		}
	}
	
	/**
	 * Schema names that loadSchemas marks as system; besides INFORMATION_SCHEMA and sys, these are
	 * the fixed database role schemas.
	 */
	private final static Set<String> SYSTEM_SCHEMAS = new HashSet<>();
	static {
		Collections.addAll( SYSTEM_SCHEMAS, 
	            "INFORMATION_SCHEMA",
	            "sys",
	            "db_owner",
	            "db_accessadmin",
	            "db_securityadmin",
	            "db_ddladmin",
	            "db_backupoperator",
	            "db_datareader",
	            "db_datawriter",
	            "db_denydatareader",
	            "db_denydatawriter"
	        );		
	}
	
	// data source prefixes of external tables stored in files
	private final static Set<String> fileDataSourcePrefixes = new HashSet<>();
	static {
		// Compared with the text before "://" in an external data source location. A match makes
		// loadClassifiers split the table location into a folder path and a file name.
		Collections.addAll( fileDataSourcePrefixes, 
				"adl",
				"abfs",
				"abfss",
				"hdfs",
				"wasb",
				"wasbs",
				"https"
		);
	}
	
	// data source prefixes of external tables stored in databases
	private final static Set<String> dbDataSourcePrefixes = new HashSet<>();
	static {
		// A match here makes loadClassifiers split the location into database, owner and table
		// parts. The prefix also picks the external datastore name, with odbc and kafka both
		// mapping to ODBC.
		Collections.addAll( dbDataSourcePrefixes, 
				"sqlserver",
				"oracle",
				"teradata",
				"mongodb",
				"odbc",
				"kafka"
		);
	}
	
    /**
     * Object type codes handled as procedures or functions. They are pasted verbatim into IN lists
     * of the procedure, argument, module-text and checksum queries, and decoded by
     * parseProcedureType.
     */
    private final static String SUPPORTED_PROCEDURES_TYPES = "'TF', 'P', 'FN', 'IF'";
	
	/**
	 * Loads schemas with a comment taken from the left-joined schema-class extended property.
	 * Schemas in SYSTEM_SCHEMAS are imported but flagged as system.
	 */
	protected void loadSchemas(Connection connection) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String filterSchemas = buildSchemaCondition("s.name").trim();
		// An explicit schema filter turns off system-object filtering, so schemas the user asked
		// for are not dropped by the principal check below.
		boolean filterSystemObjects = !options.isSystemObjectsImport();
		if( filterSystemObjects && !filterSchemas.isEmpty() ) {
			filterSystemObjects = false;
		}
		
		// With system filtering on, the principals join keeps only schemas whose owner is not a
		// fixed role and has a SID.
		String sql = "SELECT s.name, CAST(d.value AS NVARCHAR(MAX)) FROM sys.schemas s " +
					 "LEFT OUTER JOIN sys.extended_properties d ON (d.major_id=s.schema_id AND d.class_desc='SCHEMA') " +
					 (filterSystemObjects ? "INNER JOIN sys.database_principals p ON s.principal_id=p.principal_id " : " ") +
					 "WHERE 1=1 " + 
					 filterSchemas +
					 (filterSystemObjects ? " AND p.is_fixed_role !=1 AND p.sid IS NOT NULL" : "");
		
		// Removes the "WHERE 1=1" placeholder. "WHERE 1=1  AND p.is_fixed_role ..." becomes "WHERE
		// p.is_fixed_role ...". When nothing was appended, the trailing "WHERE 1=1 " is cut,
		// leaving a query with no WHERE at all.
		sql = sql.replaceFirst("WHERE 1=1\\s+AND ", "WHERE ").replaceFirst("WHERE 1=1 $", "");
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String comment = rs.getString(2);
				
				Schema schema = new Schema( null, schemaName );
				if( SYSTEM_SCHEMAS.contains(schemaName) )
					schema.setSystem(true);
				schema.setComment(comment);
				addSchema(schema);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * This version check decides both the extra columns and the extra joins in loadClassifiers.
	 */
	protected boolean areExternalTableSupported() {
		return getMajorVersion() >= 13 && getMinorVersion() >= 0;
	}
	
	/**
	 * Loads tables and views (types U and V) as classifiers keyed by object_id, then adds
	 * user-defined table types to the same map. It then reads object-level extended properties:
	 * MS_Description becomes the comment and every other name becomes a user property. Property
	 * rows whose major_id is not in the map are ignored.
	 */
	protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
		HashMap<Integer, Classifier> mapClassifiers = new HashMap<>();
		Statement stmt = null;
		ResultSet rs = null;
		
		// Columns 6 and 7 exist only when external tables are supported. The reads below check the
		// same condition, so column positions and this select list must change together.
		String sql = "SELECT s.name, o.name, o.type_desc, o.object_id, m.uses_quoted_identifier" + (areExternalTableSupported() ? ", eds.location, et.location " : " ") +
					 "FROM sys.objects o INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) LEFT OUTER JOIN sys.sql_modules m ON (o.object_id=m.object_id) ";
		if (areExternalTableSupported()) {
			sql += "LEFT OUTER JOIN sys.external_tables et ON (o.object_id=et.object_id) LEFT OUTER JOIN sys.external_data_sources eds ON (et.data_source_id=eds.data_source_id) ";
		}
		sql += "WHERE o.type IN ('U', 'V') " +
					 buildSchemaCondition("s.name") +
				     buildTableCondition("o.name") +
				     buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
		
		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);

			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2); 
				String objectType = rs.getString(3);
				int objectId = rs.getInt(4);
				
				boolean isQuotedIdentifier = false;
				if (objectType.equals("VIEW")) {
					// uses_quoted_identifier comes from the left-joined sys.sql_modules; a view
					// without a module row reads 0, which gives false.
					isQuotedIdentifier = (rs.getInt(5) == 1);
				}

				String externalDataSource = null;
				String externalLocation = null;
				if (areExternalTableSupported()) {
					externalDataSource = rs.getString(6);
					externalLocation = rs.getString(7);
				}
				
				// The type set below may later be replaced by an external-table type once the data
				// source location is parsed.
				Classifier classifier = new Classifier(null, schemaName, objectName);
				if (objectType.equals("USER_TABLE")) {
					classifier.setMIRType(ClassifierType.TABLE);
				} else if (objectType.equals("VIEW")) {
					classifier.setMIRType(ClassifierType.VIEW);
				}
				classifier.setNativeId(String.valueOf(objectId));
				if( objectType.equals("VIEW") ) {
					classifier.setQuotedIdentifier(isQuotedIdentifier);
				}
				
				//Check if external table
				if( externalDataSource != null && externalLocation != null && !externalLocation.endsWith("/") && !externalLocation.endsWith("\\")) {
					//External table
					//Parse data source mask
					String dataSourcePrefix = "";
					
					//Get data source prefix
					int prefixEndIndex = externalDataSource.indexOf("://");
					// A location ending in / or \ names a folder and never reaches this block, so
					// the classifier stays a plain table. The prefix is the text before "://";
					// without "://" it stays empty, matches neither set, and the classifier is
					// also left as a plain table.
					if(prefixEndIndex != -1)
						dataSourcePrefix = externalDataSource.substring(0, prefixEndIndex);
					
					// Worked example: location "/data/sales/part.csv" gives the path "/data/sales"
					// and the name "part.csv". The owner path is the data source text followed by
					// "/data/sales". For the location "part.csv" there is no separator, so the
					// path "" becomes "/" and the name is the whole string.
					if(fileDataSourcePrefixes.contains(dataSourcePrefix)) {
						//It's file
						//Separate the path of the file
						int lastSeparatorIndex = externalLocation.lastIndexOf("/");

						// The backslash is searched only when no forward slash exists, so a mixed
						// path is split at its last forward slash.
						if(lastSeparatorIndex == -1)
							lastSeparatorIndex = externalLocation.lastIndexOf("\\");
						
						String filePath = "";
						if(lastSeparatorIndex != -1)
							filePath = externalLocation.substring(0, lastSeparatorIndex);
						
						//Ensure that location starts from slash
						if(!filePath.startsWith("/") && !externalLocation.startsWith("\\"))
							filePath = "/" + filePath;
						
						// The data source text and the folder path are joined with no separator
						// added between them.
						String externalOwnerPath = externalDataSource + filePath;
						String externalName = externalLocation.substring(lastSeparatorIndex + 1, externalLocation.length());
						
						classifier.setMIRType(ClassifierType.EXTERNAL_TABLE);
						classifier.setExternalOwnerPath(externalOwnerPath);
						classifier.setExternalName(externalName);
					}
					else if (dbDataSourcePrefixes.contains(dataSourcePrefix)){
						//It's table in query
						String externalOwnerName = "";
						String externalDBName = "";
						String externalTableName = "";
						
						// The location is peeled from the right at dots. "sales.dbo.orders" gives
						// table "orders", owner "dbo" and database "sales". "dbo.orders" leaves
						// the database empty, and "orders" sets only the table. With extra dots,
						// everything left of the second-to-last dot becomes the database:
						// "a.b.c.d" gives database "a.b".
						String restPart = externalLocation;
						
						//TableName part
						int dotLastPos = restPart.lastIndexOf(".");
						if (dotLastPos != -1) {
							externalTableName = restPart.substring( dotLastPos + 1, restPart.length());
							restPart = restPart.substring( 0, dotLastPos );
						}
						else if (dotLastPos == -1 && !restPart.isEmpty()) {
							externalTableName = restPart;
							restPart = "";
						}
						
						//OwnerName part
						dotLastPos = restPart.lastIndexOf(".");
						if (dotLastPos != -1) {
							externalOwnerName = restPart.substring( dotLastPos + 1, restPart.length());
							restPart = restPart.substring( 0, dotLastPos );
						}
						else if (dotLastPos == -1 && !restPart.isEmpty()) {
							externalOwnerName = restPart;
							restPart = "";
						}

						//externalDBName part - the whole rest
						if (!restPart.isEmpty()) {
							externalDBName = restPart;
							restPart = "";
						}
						
						classifier.setMIRType(ClassifierType.EXTERNAL_TABLE_DB);
						classifier.setExternalDBName(externalDBName);
						classifier.setExternalOwnerName(externalOwnerName);
						classifier.setExternalName(externalTableName);
						
						// Any other prefix in dbDataSourcePrefixes, namely odbc or kafka, is
						// recorded as ODBC.
						if (dataSourcePrefix.equals("sqlserver"))
							classifier.setExternalDatastoreName("MICROSOFT SQL SERVER");
						else if (dataSourcePrefix.equals("oracle"))
							classifier.setExternalDatastoreName("ORACLE");
						else if (dataSourcePrefix.equals("teradata"))
							classifier.setExternalDatastoreName("TERADATA");
						else if (dataSourcePrefix.equals("mongodb"))
							classifier.setExternalDatastoreName("MONGODB");
						else
							classifier.setExternalDatastoreName("ODBC");
					}
				}
		
				addClassifier(classifier);
				// The object_id key lets the property query below find the classifier by major_id.
				mapClassifiers.put(objectId, classifier);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
		
		// Table types enter the same map before the property query runs, although that query
		// selects only U and V objects.
		loadUserDefinedTypes(connection, mapClassifiers);
		
		// minor_id 0 selects object-level properties; column-level ones, with a non-zero minor_id,
		// are read in loadFeatures.
		sql = "SELECT p.name, CAST(p.value AS NVARCHAR(MAX)), p.major_id FROM sys.extended_properties p " + 
				"INNER JOIN sys.objects o ON (o.object_id=p.major_id) " + 
				"INNER JOIN sys.schemas s ON (s.schema_id=o.schema_id) " +
				"WHERE p.minor_id=0 AND p.class=1 AND o.type IN ('U', 'V') " + 
				    buildSchemaCondition("s.name") +
					buildTableCondition("o.name") +
					buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				String propName = rs.getString(1);
				String propValue = rs.getString(2);
				
				Classifier classifier = mapClassifiers.get(rs.getInt(3));
				if( classifier != null ) {
					if( propName.equals("MS_Description") ) {
						classifier.setComment(propValue);
					} 
					else {
						classifier.addUDP(propName, propValue);
					}
				}
			}
		} 
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}


	/**
	 * Adds each user-defined table type as a TYPE classifier whose native id is its
	 * type_table_object_id. Only the schema condition is applied here; table-name and
	 * system-object filters are not.
	 */
	protected void loadUserDefinedTypes(Connection connection, HashMap<Integer, Classifier> mapClassifiers) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql = 
				"SELECT schema_name(tt.schema_id), tt.name, tt.type_table_object_id " + 
				"FROM sys.table_types tt " +
				"WHERE tt.is_user_defined = 1 AND tt.is_table_type = 1" + 
				    buildSchemaCondition("schema_name(tt.schema_id)");
		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);

			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2);
				int objectID = rs.getInt(3);
				
				Classifier classifier = new Classifier(null, schemaName, objectName);
				classifier.setMIRType(ClassifierType.TYPE);
				classifier.setNativeId(String.valueOf(objectID));
				addClassifier(classifier);
				mapClassifiers.put(objectID, classifier);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Loads columns of tables and views, keyed by (object_id, column_id) for a later pass. It then
	 * adds table-type columns and finally attaches column-level extended properties:
	 * MS_Description becomes the comment and other names become user properties.
	 */
	protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
		HashMap<Pair<Integer, Integer>, Feature> mapFeatures = new HashMap<>();
		Statement stmt = null;
		ResultSet rs = null;
		
		// ColumnLength rule: for nchar or nvarchar, or a user type whose system type is one of
		// these, max_length in bytes is halved to characters, so 40 becomes 20 and -1 (MAX) stays
		// -1. Otherwise the precision is used when non-zero, else max_length; for example,
		// varchar(30) has precision 0 and yields 30.
		String sql = 
				"SELECT s.name, o.name, c.name, t.name, " +
				"	CASE " +
				"	WHEN t.name IN('nchar', 'nvarchar') " +
				"		OR (t.is_user_defined=1 AND EXISTS " +
				"			(SELECT * FROM sys.types WHERE system_type_id=c.system_type_id AND name IN('nchar', 'nvarchar'))" +
				"		) THEN (CASE WHEN c.max_length=-1 THEN -1 ELSE c.max_length/2 END) " + 
				"	ELSE " + 
				"		CASE  WHEN c.precision = 0 THEN c.max_length " + 
				"		ELSE c.precision END " + 
				"	END AS ColumnLength, " +
				"	c.scale, c.is_nullable, c.column_id, c.object_id, d.definition AS DefaultValue, c.column_id, " + 
				"   CONVERT(varchar(128), seed_value) AS seed, CONVERT(varchar(128), increment_value) AS increment, CONVERT(varchar(128), last_value) AS lastvalue, " + 
				"	c.is_computed, cmpt.definition " + 
				"FROM sys.columns c " + 
				"	INNER JOIN sys.objects o ON (c.object_id=o.object_id) " +
				"	INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " + 
				"	INNER JOIN sys.types t ON (c.user_type_id=t.user_type_id) " +
				"	LEFT OUTER JOIN sys.default_constraints d ON (c.default_object_id=d.object_id) " +
				"   LEFT OUTER JOIN sys.identity_columns i ON (i.object_id=c.object_id AND i.column_id=c.column_id) " +
				"	LEFT OUTER JOIN sys.computed_columns cmpt ON (cmpt.object_id = c.object_id AND cmpt.column_id = c.column_id) " +
				"WHERE o.type IN ('U', 'V') " +
					buildSchemaCondition("s.name") +
				 	buildTableCondition("o.name") +
				    buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
		
		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);

			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2); 
				String columnName = rs.getString(3);
				String typeName = rs.getString(4);
				int size = rs.getInt(5);
				int scale = rs.getInt(6);
				boolean nullable = (rs.getInt(7) == 1);
				int position = rs.getInt(8);
				int objectID = rs.getInt(9);
				String defaultValue = rs.getString(10);
				
				// Default definitions arrive wrapped in parentheses, and one or two outer pairs
				// are stripped. "((0))" becomes "0", and "(getdate())" becomes "getdate()" because
				// it starts with "(g" rather than "((". A value starting "((" but not ending "))"
				// is kept unchanged.
				if (defaultValue != null) {
					if (defaultValue.startsWith("((")) {
						if (defaultValue.endsWith("))") )
							defaultValue = defaultValue.substring(2, defaultValue.length() - 2);
					}
					else if (defaultValue.startsWith("(") && defaultValue.endsWith(")"))
						defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
				}
				
				// Column 11 repeats column_id. The native id becomes "objectId.columnId", for
				// example "1001.3".
				String nativeID = rs.getString(11);
				// Seed, increment and last value come from the left-joined sys.identity_columns,
				// so seed is non-null only for identity columns. The last value is stored as the
				// feature's max value.
				String seed = rs.getString(12);
				String increment = rs.getString(13);
				String maxValue = rs.getString(14);
				
				int computed = rs.getInt(15);
				String definition = null;
				// The definition column is read only for computed columns; other columns keep a
				// null definition.
				if (computed== 1)
					definition = rs.getString(16);
				
				// The canonical name depends on isCaseSensitive, so it varies with the collation
				// read earlier.
				Feature feature = new Feature(null, schemaName, objectName, columnName, getNameCanonicalForm(columnName));
				feature.setObjectId( objectID );
				feature.setTypeName(typeName);
				feature.setTypeDisplayName( typeName );
				feature.setSize(size);
				feature.setScale(scale);
				feature.setNullable(nullable);
				feature.setPosition(position);
				feature.setDefaultValue(defaultValue);
				feature.setNativeId(objectID + "." + nativeID);
				
				if (seed!=null) {
					feature.setIsIdentity(true);
					feature.setStartValue(seed);
					feature.setIncrement(increment);
					feature.setMaxValue(maxValue);
				}
				
				if (computed == 1) {
					feature.setDefinition(definition);
				}
				
				addFeature(feature);
				// The key matches (major_id, minor_id) in column-level extended properties, where
				// minor_id holds the column_id used as position.
				mapFeatures.put( new Pair<>(objectID, position), feature );
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
		
		// Table-type columns are added directly and never enter mapFeatures, so the property pass
		// below cannot reach them.
		loadUserDefinedTypesFeatures(connection, mapFeatures);
		
		sql = "SELECT p.name, CAST(p.value AS NVARCHAR(MAX)), p.major_id, p.minor_id " + 
				"FROM sys.extended_properties p " + 
				"INNER JOIN sys.objects o ON (o.object_id=p.major_id) " + 
				"INNER JOIN sys.schemas s ON (s.schema_id=o.schema_id) " +
				"WHERE p.minor_id!=0 AND p.class=1 AND o.type IN ('U', 'V') " + 
						buildSchemaCondition("s.name") +
						buildTableCondition("o.name") +
						buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ){
				String propName = rs.getString(1);
				String propValue = rs.getString(2);

				Pair<Integer, Integer> key = new Pair<>(rs.getInt(3), rs.getInt(4));
				Feature feature = mapFeatures.get(key);
				if( feature != null ) {
					if(propName.equals("MS_Description")) {
						feature.setComment(propValue);
					} 
					else {
						feature.addUDP(propName, propValue);
					}
				}
			}
		} 
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Loads columns of user-defined table types with the same length rule as loadFeatures. Each
	 * feature is owned by the type's schema and name, is marked as belonging to a TYPE classifier,
	 * and records the type's schema as its data type schema. These features get no object id or
	 * native id.
	 */
	protected void loadUserDefinedTypesFeatures(Connection connection, 
			HashMap<Pair<Integer, Integer>, Feature> mapFeatures) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql = 
				"SELECT schema_name(tt.schema_id) AS typeSchemaName, tt.name, c.name AS columnName, t.name AS typeName, " +
				"CASE WHEN t.name IN('nchar', 'nvarchar') " +
				"OR (t.is_user_defined=1 AND EXISTS (SELECT * FROM sys.types WHERE system_type_id=c.system_type_id AND name IN('nchar', 'nvarchar'))) " +
				"THEN (CASE WHEN c.max_length=-1 THEN -1 ELSE c.max_length/2 END) " + 
				"ELSE CASE  WHEN c.precision = 0 THEN c.max_length " + 
				"ELSE c.precision END " + 
				"END AS ColumnLength," +
				"c.scale, c.is_nullable, c.column_id " + 
				"FROM sys.table_types tt " +
					"INNER JOIN sys.columns c ON c.object_id = tt.type_table_object_id " + 
					"INNER JOIN sys.types t on t.user_type_id = c.user_type_id " + 
				"WHERE tt.is_user_defined = 1 AND tt.is_table_type = 1" + 
					buildSchemaCondition("schema_name(tt.schema_id)");

		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);

			while( rs.next() ) {
				String typeSchemaName = rs.getString(1);
				String typeName = rs.getString(2);
				String columnName = rs.getString(3);
				String typeName2 = rs.getString(4);
				int size = rs.getInt(5);
				int scale = rs.getInt(6);
				boolean nullable = (rs.getInt(7) == 1);
				int position = rs.getInt(8);
				
				Feature feature = new Feature(null, typeSchemaName, typeName, columnName, getNameCanonicalForm(columnName));
				feature.setTypeName(typeName2);
				feature.setTypeDisplayName(typeName2);
				feature.setSize(size);
				feature.setScale(scale);
				feature.setNullable(nullable);
				feature.setPosition(position);
				
				feature.setDataTypeSchema(typeSchemaName);
				feature.setFeatureClassifierType(ClassifierType.TYPE);
				
				addFeature(feature);
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rs);
			close(stmt);
		}
	}


	/**
	 * Loads the columns of primary-key and unique constraints by joining index columns to the
	 * constraint's unique index. PK rows are marked both primary and unique; UQ rows are marked
	 * only unique. Position is the column's index_column_id, so a two-column key yields positions
	 * 1 and 2.
	 */
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql = "SELECT s.name, o.name, k.name, c.name, m.index_column_id, k.type " + 
					 "FROM sys.index_columns m " + 
				     "INNER JOIN sys.indexes i ON (m.object_id=i.object_id AND m.index_id=i.index_id)  " +
				     "INNER JOIN sys.objects o ON (i.object_id=o.object_id)  " + 
				     "INNER JOIN sys.columns c ON (m.object_id=c.object_id AND m.column_id=c.column_id)  " + 
				     "INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id)  " + 
				     "INNER JOIN sys.key_constraints k ON (m.object_id=k.parent_object_id AND m.index_id=k.unique_index_id) " +
					 "WHERE k.type IN ('PK','UQ') " +
					     buildSchemaCondition("s.name") +
					     buildTableCondition("o.name") + 
						 buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2);
				String keyName = rs.getString(3);
				String columnName = rs.getString(4);
				short position = rs.getShort(5);
				String type = rs.getString(6);
				
				KeyColumn keyColumn = new KeyColumn( null, schemaName, objectName, keyName, columnName );
				keyColumn.setPosition(position);
				keyColumn.setPrimary( type.equals("PK"));
				keyColumn.setUnique(type.equals("PK") || type.equals("UQ"));
				
				addCandidateKeyColumn(keyColumn);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Builds one Association per foreign-key column pair. The referenced side is matched through
	 * the key constraint whose unique index equals the foreign key's key_index_id. The inner join
	 * therefore leaves out references to an index that belongs to no key constraint. Schema, table
	 * and system filters apply to the referencing table.
	 */
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT ps.name, po.name, pk.name, pc.name,  " +
				      "fs.name, fo.name, fk.name, fc.name,  " +
				      "m.constraint_column_id, fk.delete_referential_action_desc, fk.update_referential_action_desc,  " +
				      "fk.is_disabled " + 
				      "FROM sys.foreign_key_columns m " +
				      "INNER JOIN sys.foreign_keys fk ON (fk.object_id=m.constraint_object_id)  " +
				      "INNER JOIN sys.objects fo ON (fo.object_id=fk.parent_object_id)  " +
				      "INNER JOIN sys.schemas fs ON (fs.schema_id=fo.schema_id)  " +
				      "INNER JOIN sys.columns fc ON (fc.object_id=m.parent_object_id AND fc.column_id=m.parent_column_id)  " +
				      "INNER JOIN sys.key_constraints pk ON (pk.parent_object_id=m.referenced_object_id AND pk.unique_index_id=fk.key_index_id) " +
				      "INNER JOIN sys.objects po ON (po.object_id=pk.parent_object_id)  " +
				      "INNER JOIN sys.schemas ps ON (ps.schema_id=po.schema_id)  " +
				      "INNER JOIN sys.columns pc ON (pc.object_id=m.referenced_object_id AND pc.column_id=m.referenced_column_id) " + 
					 "WHERE fk.type = 'F' " + 
						buildSchemaCondition("fs.name") +
						buildTableCondition("fo.name") +
						buildSystemObjectsCondition("fo.is_ms_shipped", "<>", "1");
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {				
				String primarySchemaName = rs.getString(1);
				String primaryObjectName = rs.getString(2);
				String primaryKeyName = rs.getString(3);
				String primaryColumnName = rs.getString(4);  
				
				String foreignSchemaName = rs.getString(5);
				String foreignObjectName = rs.getString(6);
				String foreignKeyName = rs.getString(7);
				String foreignColumnName = rs.getString(8);	 
				
				short position = rs.getShort(9);
				
				String deleteAction = rs.getString(10);
				String updateAction = rs.getString(11);
				
				boolean disabled = (rs.getInt(12) == 1);

				KeyColumn primaryColumn = new KeyColumn( null, primarySchemaName, primaryObjectName, primaryKeyName, primaryColumnName );
				KeyColumn foreignColumn = new KeyColumn( null, foreignSchemaName, foreignObjectName, foreignKeyName, foreignColumnName );
				// Only the referencing column carries the position (constraint_column_id); the
				// referenced KeyColumn has none set.
				foreignColumn.setPosition(position);
				Association association = new Association( primaryColumn, foreignColumn );
				
				// CASCADE maps to CASCADE and NO_ACTION to NONE; any other action, such as
				// SET_NULL or SET_DEFAULT, becomes UNSPECIFIED. The update rule below follows the
				// same mapping.
				if( deleteAction.equals("CASCADE") ) 
					association.setDeleteRule(RuleType.CASCADE);
				else
					if( deleteAction.equals("NO_ACTION") )
						association.setDeleteRule(RuleType.NONE );
					else
						association.setDeleteRule(RuleType.UNSPECIFIED);

				if( updateAction.equals("CASCADE") ) 
					association.setUpdateRule(RuleType.CASCADE);
				else
					if( updateAction.equals("NO_ACTION") )
						association.setUpdateRule(RuleType.NONE );
					else
						association.setUpdateRule(RuleType.UNSPECIFIED);
					
				association.setDisabled(disabled);
						
				addForeignKeyColumn(association);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}


	/**
	 * Loads every column of every index on filtered objects, including the indexes behind PK and
	 * UQ constraints, with no filter on index type.
	 */
	protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT i.name, i.type_desc, i.is_unique, s.name, o.name, c.name, m.index_column_id, m.is_descending_key, i.is_disabled " + 
					 "FROM sys.index_columns m " + 
				     "INNER JOIN sys.indexes i ON (m.object_id=i.object_id AND m.index_id=i.index_id)  " + 
				     "INNER JOIN sys.objects o ON (i.object_id=o.object_id)  " + 
				     "INNER JOIN sys.columns c ON (m.object_id=c.object_id AND m.column_id=c.column_id)  " + 
				     "INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " +
					 "WHERE 1=1 " + 
				      buildSchemaCondition("s.name") +
				      buildTableCondition("o.name") +
					  buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				String indexName = rs.getString(1);
				// Only a type_desc of exactly "CLUSTERED" counts as clustered; any other
				// description gives false.
				boolean clustered = rs.getString(2).equals("CLUSTERED");
				boolean unique = (rs.getInt(3) == 1);
				String schemaName = rs.getString(4);
				String objectName = rs.getString(5);
				String columnName = rs.getString(6);
				short position = rs.getShort(7);
				// is_descending_key 0 means ascending and 1 means descending.
				boolean ascending = (rs.getInt(8) == 0);
				boolean disabled = (rs.getInt(9) == 1);

				IndexMember indexMember = new IndexMember( null, schemaName, objectName, indexName, columnName );
				indexMember.setPosition(position);
				indexMember.setUnique(unique);
				indexMember.setClustered(clustered);
				indexMember.setAscending(ascending);
				indexMember.setDisabled(disabled);
				
				addIndexMember(indexMember);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Loads procedures and functions of the supported types that have a module row. Objects tagged
	 * with the microsoft_database_tools_support extended property are skipped. The comment comes
	 * from the correlated MS_Description subquery, which yields null when no description exists.
	 */
	protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql = 
		"SELECT s.name, o.name, o.type_desc, " +
		"	(SELECT CAST(p.value AS NVARCHAR(MAX)) " +
		"	FROM sys.extended_properties p " +
		"	WHERE p.name='MS_Description' AND " +
		"		  p.major_id=o.object_id AND " +
		"		  p.minor_id=0 AND class=1)," +
		"   o.type, m.uses_quoted_identifier " + 
		"FROM sys.objects o " +
		"INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " +
		"INNER JOIN sys.sql_modules m ON (o.object_id=m.object_id) " + 
		"WHERE " + 
		"	o.name IS NOT NULL " +
		"	AND o.type IN (" + SUPPORTED_PROCEDURES_TYPES + ") " +
			buildSchemaCondition("s.name") +
			buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1") +
		"	AND NOT EXISTS (" +
		"		SELECT * FROM sys.extended_properties p " +
		"		WHERE p.major_id=o.object_id " +
		"		  AND p.minor_id=0 AND class=1 " +
		"		  AND p.name='microsoft_database_tools_support')";

		// The procedures filter is appended after the closing NOT EXISTS clause, at the very end
		// of the query.
		sql += options.getProceduresFilter("o.name");
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2); 
				String comment = rs.getString(4);
				String type = rs.getString(5);				
				boolean isQuotedIdentifier = (rs.getInt(6) == 1);
				
				// The type code is decoded to PROCEDURE or FUNCTION by parseProcedureType.
				Procedure procedure = new Procedure(null, schemaName, null, objectName, parseProcedureType(type) );
				procedure.setComment(comment);
				procedure.setQuotedIdentifier(isQuotedIdentifier);
				addProcedure(procedure);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}
	
	// maps a sys.objects type code to the procedure kind
	private String parseProcedureType(String type) {
		// The code is trimmed first, so a padded "P " still matches. Unknown codes are logged and
		// return an empty string.
		String result = "";
		
		switch(type.trim()) {
			case "P":
				result = "PROCEDURE";
				break;
			case "TF":
			case "FN":
			case "IF":
				result = "FUNCTION";
				break;
			default:
				BLIB.DBG_DEBUG.log("The procedure type '" + type + "' doens't supported (parseProcedureType)");
				break;
		}
		
		return result;
	}


	/**
	 * Loads triggers joined with their events, so a trigger that fires on several events yields
	 * one Trigger per event row. The owner is the parent object: it gets the VIEW owner type when
	 * its type_desc is VIEW and TABLE otherwise. The event's type_desc is stored as the trigger
	 * comment.
	 */
	protected void loadTriggers(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql = 
		"SELECT s.name, o.name, t.is_instead_of_trigger, " +
		"	e.is_first, e.is_last, e.type, e.type_desc, " + 
		"	ps.name, p.name, p.type_desc AS OwnerType, " +
		"	t.is_disabled " +
		"FROM sys.objects o " +
		"	INNER JOIN sys.schemas s ON (o.schema_id = s.schema_id) " +
		"	INNER JOIN sys.triggers t ON (o.object_id = t.object_id) " +
		"	INNER JOIN sys.trigger_events e ON (o.object_id = e.object_id) " +
		"	INNER JOIN sys.objects p  ON(t.parent_id = p.object_id) " + 
		"	INNER JOIN sys.schemas ps ON (p.schema_id = ps.schema_id) " + 
		"WHERE 1=1 " +
			buildSchemaCondition("s.name") +
			buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2);
				int insteadOf = rs.getInt(3);
				int first = rs.getInt(4);
				int last = rs.getInt(5);
				byte type = (byte)rs.getInt(6);
				String typeDesc = rs.getString(7);
				String schemaName2 = rs.getString(8);
				String objectName2 = rs.getString(9);
				String objectType2 = rs.getString(10);
				boolean disabled = (rs.getInt(11) == 1);
				
				// Position is 2 for INSTEAD OF, 0 for a trigger marked first, and 1 otherwise,
				// whether marked last or not. INSTEAD OF is checked first, so a trigger that is
				// both instead-of and first gets 2.
				byte position = 1;
				
				if( insteadOf == 1 ) 
					position = 2;
				else
					if( first == 1 ) 
						position = 0;
					else
						if( last == 1 ) 
							position = 1;

				Trigger.TriggerEventType eventType = Trigger.TriggerEventType.UNDEFINED;
				// Event codes 1, 2 and 3 map to INSERT, UPDATE and DELETE; any other code leaves
				// UNDEFINED.
				switch( type ) {
					case 1: 
						eventType = Trigger.TriggerEventType.INSERT; 
						break;
					case 2: 
						eventType = Trigger.TriggerEventType.UPDATE; 
						break;
					case 3: 
						eventType = TriggerEventType.DELETE; 
						break;
				}
				
				Trigger.TriggerOwnerType ownerType = Trigger.TriggerOwnerType.TABLE;
				if( objectType2.equalsIgnoreCase("VIEW") ) 
					ownerType = Trigger.TriggerOwnerType.VIEW;
				
				Trigger trigger = new Trigger( null, schemaName, objectName, ownerType, null, schemaName2, objectName2, position, eventType );
				trigger.setComment(typeDesc);
				trigger.setDisabled(disabled);
				addTrigger(trigger);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Loads parameters of the supported procedure types, with the same tools-support exclusion and
	 * procedures filter as loadProcedures. Length is the precision when non-zero, else max_length,
	 * without the nchar halving applied to columns.
	 */
	protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql = 
		"SELECT s.name, o.name, p.name, t.name, " + 
		"	CASE when p.precision = 0 THEN p.max_length ELSE p.precision END, " + 
		"	p.scale, p.parameter_id, " + 
		"	CAST(p.default_value AS NVARCHAR(MAX)), " + 
		"	p.is_output " + 
		"FROM sys.parameters p " + 
		"	INNER JOIN sys.objects o ON (p.object_id=o.object_id) " + 
		"	INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " + 
		"	INNER JOIN sys.types t ON (p.user_type_id=t.user_type_id) " +
		"WHERE " +
		" " + 
		" o.type IN (" + SUPPORTED_PROCEDURES_TYPES + ") " + 
			buildSchemaCondition("s.name") +
			buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1") +
		"  AND NOT EXISTS (" +
		"		SELECT * FROM sys.extended_properties p " +
		"		WHERE p.major_id=o.object_id " +
		"		AND p.minor_id=0 AND class=1 " +
		"		AND p.name='microsoft_database_tools_support')";
		
		sql += options.getProceduresFilter("o.name");
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2);
				String argumentName = rs.getString(3);
				String typeName = rs.getString(4);
				int size = rs.getInt(5);
				int scale = rs.getInt(6);
				int position = rs.getInt(7);
				String defaultValue = rs.getString(8);
				// is_output is read as a string and compared with "1" below.
				String isReturnType = rs.getString(9);

				Argument argument = new Argument( null, schemaName, null, objectName, argumentName, getNameCanonicalForm(argumentName) );

				argument.setTypeName(typeName);
				argument.setTypeDisplayName(typeName);
				argument.setSize(size);
				argument.setScale(scale);
				argument.setPosition(position);
				argument.setDefaultValue(defaultValue);
				
				// Output rows with an empty name are taken as the result value and become RESULT;
				// named output parameters become OUT; all others become IN.
				if( isReturnType.equalsIgnoreCase("1") ) {
					if( argumentName.isEmpty() ) 
						argument.setKind(Argument.ArgumentType.RESULT);
					else
						argument.setKind(Argument.ArgumentType.OUT);
				} else 
					argument.setKind(Argument.ArgumentType.IN);
				
				addArgument(argument);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Loads synonyms in filtered schemas. CatalogQualifier, given the base object name and the
	 * synonym's schema, splits the target into catalog, schema and object. When it reports an
	 * invalid state, the three parts stay null but the synonym is still added.
	 */
	protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql = "SELECT s.name, a.name, a.base_object_name " + 
				     "FROM sys.synonyms a " +
					 "INNER JOIN sys.schemas s ON (a.schema_id=s.schema_id) " +
					 "WHERE 1=1 " + 
					 	 buildSchemaCondition("s.name");
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String synName = rs.getString(2);
				String baseObject = rs.getString(3); 

				String catalogQualifier = null;
				String schemaQualifier = null;
				String baseObjectName = null;
				
				CatalogQualifier catalog = new CatalogQualifier( this, baseObject, schemaName );
				if( catalog.hasValidState() ) {
					catalogQualifier = catalog.getCatalog();
					schemaQualifier = catalog.getSchema();
					baseObjectName = catalog.getTable();
				} 
				
				addSynonym(new Synonym(null, schemaName, synName, catalogQualifier, schemaQualifier, baseObjectName));
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}

	protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		// Module text is read for views and triggers, plus procedures and functions when stored
		// procedure code import is on. The IN list is then ('V', 'TF', 'P', 'FN', 'IF', 'TR');
		// otherwise it is ('V', 'TR'). The parent columns come from left joins and are null for
		// objects without a parent.
		String sql = 
		"SELECT s.name, o.name, o.type_desc, t.definition, " + 
		"	ps.name, p.name " +
		"FROM sys.sql_modules t " +
		"	INNER JOIN sys.objects o ON (t.object_id=o.object_id) " +
		"	INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " + 
		"	LEFT OUTER JOIN sys.objects p ON (o.parent_object_id=p.object_id) " +
		"	LEFT OUTER JOIN sys.schemas ps ON (p.schema_id=ps.schema_id) " + 
		"WHERE o.type IN ('V', " + (options.isImportStoredProceduresCode() ? SUPPORTED_PROCEDURES_TYPES + ", " : "") +  "'TR')" +
			buildSchemaCondition("s.name") +
			buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2);
				String objectType = rs.getString(3);
				String text = rs.getString(4);
				String schemaName2 = rs.getString(5);
				String objectName2 = rs.getString(6);

				SqlText sqlText = new SqlText( null, schemaName, objectName, schemaName2, objectName2 );

				// Any type_desc not listed here, including VIEW, is classed as VIEW.
				if( objectType.equals("SQL_STORED_PROCEDURE") || 
					objectType.equals("SQL_TABLE_VALUED_FUNCTION") ||
					objectType.equals("SQL_INLINE_TABLE_VALUED_FUNCTION") ||
					objectType.equals("SQL_SCALAR_FUNCTION") )
					sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
				else 
					if( objectType.equals("SQL_TRIGGER") ) 
						sqlText.setObjectType(SqlText.ObjectType.TRIGGER);
					else 
						sqlText.setObjectType(SqlText.ObjectType.VIEW);
				
				sqlText.setSqlText(text);
				
				addSqlText(sqlText);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Records the creation date of the connection's current catalog and the latest modify_date
	 * over sys.all_objects in the filtered schemas. No system-object filter is applied to either
	 * query. Each date starts at the default and is replaced only when a row is returned.
	 */
	protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {
		MIRDate objectDate = getDefaultDate();
		MIRDate modifyDate = getDefaultDate();
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql = "";
		try {
			sql = "SELECT create_date FROM sys.databases WHERE name=?";
			PreparedStatement pstmt = connection.prepareStatement(sql);
			// stmt aliases the prepared statement so the finally block closes it.
			stmt = pstmt;
			pstmt.setString(1, connection.getCatalog());
			rs = pstmt.executeQuery();
			while( rs.next() ) {
				objectDate = new MIRDate(rs.getDate(1));
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	
		sql = "SELECT MAX(o.modify_date) FROM sys.all_objects o " +
				"INNER JOIN sys.schemas s ON o.schema_id = s.schema_id " +
				"WHERE 1=1"+
				buildSchemaCondition("s.name");
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				modifyDate = new MIRDate(rs.getDate(1));
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
		
		setDate(objectDate, modifyDate);
	}
	
	/**
	 * Loads sequences with their values converted to varchar text. Precision is stored as the
	 * size, and the type comes from the matching built-in type row.
	 */
	protected void loadSequences(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql = "SELECT s.name, q.name, " + 
				"	CONVERT(varchar(50), q.start_value), " + 
				"	CONVERT(varchar(50), q.increment), " + 
				"	CONVERT(varchar(50), q.minimum_value), " + 
				"	CONVERT(varchar(50), q.maximum_value), " +
				"	q.is_cycling, q.is_cached, q.cache_size, " + 
				"	q.precision, q.scale, t.name " + 
				"FROM sys.sequences q " + 
				"	INNER JOIN sys.schemas s ON (q.schema_id = s.schema_id) " +
				"	INNER JOIN sys.types t ON (q.system_type_id = t.system_type_id AND t.is_user_defined=0) " +
				"WHERE 1=1 " +
					 buildSchemaCondition("s.name") +
                     buildSystemObjectsCondition("q.is_ms_shipped", "<>", "1");
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while( rs.next() ) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2);
				String startValue = rs.getString(3);
				String incValue = rs.getString(4);
				String minValue = rs.getString(5);
				String maxValue = rs.getString(6);
				boolean isCycling = rs.getBoolean(7);
				// cacheOption stays null for uncached sequences. For cached ones it is the cache
				// size as text, for example "50"; a NULL cache_size reads as 0 through getInt and
				// gives "0".
				String cacheOption = null;
				if( rs.getBoolean(8) ) 
					cacheOption = String.valueOf(rs.getInt(9));
				int precision = rs.getInt(10);
				int scale = rs.getInt(11);
				String typeName = rs.getString(12);
				
				Sequence sequence = new Sequence( null, schemaName, objectName, startValue, incValue );
				sequence.setComment("");
				sequence.setTypeName(typeName);
				sequence.setTypeDisplayName(typeName);
				sequence.setSize(precision);
				sequence.setScale(scale);
				sequence.setMinValue(minValue);
				sequence.setMaxValue(maxValue);
				sequence.setCycleOption(isCycling);
				sequence.setCacheOption(cacheOption);
				
				addSequence(sequence);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
	}
	
	@Override
	protected String getNameCanonicalForm(String name) {
		// Case-sensitive databases keep names as given; otherwise "OrderId" becomes "ORDERID".
		if( isCaseSensitive )
			return name;
		return name.toUpperCase();
	}

	protected String getDatatypeMappingCode() {
		return "MICROSOFT SQL SERVER";
	}
	
	/**
	 * The driver info is built once and cached in driverInfo for later calls.
	 */
	protected JdbcDriverInfo getJdbcDriverInfo() {
		if( driverInfo == null ) 
			driverInfo = new JdbcDriverInfo( this, "Microsoft JDBC Driver 7.4 for SQL Server", 4, 2, 4, 1);
		return driverInfo;
	}
	
	public String buildQueryTableName( String schemaName, String objectName ) {
		// Example: ("dbo", "Orders") gives "[dbo].[Orders]".
		return String.format("[%s].[%s]", schemaName, objectName); 
	}
	
	public String buildQueryColumnName( String schemaName, String objectName, String columnName ) {
		// Schema and object names are ignored; "Amount" gives "[Amount]".
		return String.format("[%s]", columnName); 
	}
	
	protected int getCaseSensitive() {
		return (isCaseSensitive ? 1 : 0);
	}
	
	/**
	 * Counts objects and takes the latest modify_date over tables and views, PK, FK and trigger
	 * objects on tables, and UQ constraints when indexes are imported. It also covers procedures
	 * when they are imported, synonyms whose target passes the table filter, and all SO objects.
	 * getChecksumData then evaluates the query.
	 */
	public SchemaChecksumData loadChecksumData() throws MIRException {
		String sql = "SELECT count(*) AS count, MAX(o.modify_date) AS modify_date " +
	  			     "FROM sys.objects o " +
				     "INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " +
				 	 "WHERE ( (o.type IN ('U', 'V')" + buildTableCondition("o.name") + ") " +
				     "OR (o.type IN ('PK', 'F', 'TR') AND o.parent_object_id IN " +
		    				"(SELECT object_id FROM sys.objects WHERE type='U'" + buildTableCondition("o.name") + ")) ";
		if( options.isImportIndexes() ) {
			sql += "OR (o.type='UQ' AND o.parent_object_id IN " + 
					"(SELECT object_id FROM sys.objects WHERE type='U'" + buildTableCondition("o.name") + ")) ";
		}
		if( options.isImportStoredProcedures() ) {
			sql += "OR (o.type IN (" + SUPPORTED_PROCEDURES_TYPES + ")" + 
					 options.getProceduresFilter("o.name") + ") ";
		}
		// The REVERSE expression takes the last bracketed part of base_object_name. For
		// "[db].[dbo].[Orders]", the reversed text has its first "[" at position 8. SUBSTRING from
		// 2 for 6 characters gives "sredrO", and reversing it yields "Orders", which is then
		// filtered as a table name.
		sql += "OR (o.type='SN' AND o.name IN " +
  		    		"(SELECT s.name FROM sys.synonyms s WHERE s.type='SN'" + buildTableCondition("REVERSE(SUBSTRING(REVERSE(s.base_object_name),2,CHARINDEX('[', REVERSE(s.base_object_name))-2))") + ")) " +
  		    	   "OR (o.type='SO')) " + buildSchemaCondition("s.name") + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
					   
		return getChecksumData(sql);
	}
	
	@Override
	public void setCatalog(String catalog, String optionName) throws MIRException {
		// Stores are cleared on every call, even when the catalog does not change.
		metadataStoresClear();
		
		try {
			Properties props = options.getDriverProperties();
			// The importer is re-initialised and the connection switched only when the stored
			// driver property is missing or differs. Asking for the current catalog again only
			// clears the stores.
			if( props.getProperty(optionName) == null || !props.getProperty(optionName).equals(catalog) ) {
				init(options);

				// Recreate connection to needed database
				options.addDriverOption(optionName, catalog);
				Connection connection = dbEnv.getDbConnection();
				connection.setCatalog(catalog);
			}
		} catch (SQLException e) {
        	// The SQLException is rethrown as a MIRException that carries only its message.
        	BLIB.DBG_DEBUG.log("Can not switch to the database '" + catalog + "'.");
    		throw new MIRException( e.getMessage() );
		} 
	}
	
	// Small tables are shuffled entirely, larger ones are sampled first
	public String buildQueryRandom(Connection connection, String tableName, String columns, long recordsLimit) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		long totalRows = 0l;

		String sql = "SELECT count(*) FROM " + tableName;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			if( rs.next() ) {
				totalRows = rs.getLong(1);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
        }
		finally {
			close(rs);
			close(stmt);
		}
		
		// Up to 50,000 rows, the whole table is shuffled with NEWID() and the first recordsLimit
		// rows are kept.
		if( totalRows <= 50_000 ) 
			sql = "SELECT TOP " + Long.toString(recordsLimit) + " " + columns + " FROM " + tableName + " ORDER BY NEWID()"; 
		else {
			// Larger tables are sampled with recordsLimit plus 5% of the row count, capped at the
			// total. For 1,000,000 rows and a limit of 100, that is 100 + 50,000 = 50,100 sample
			// rows, from which TOP 100 are returned.
			long sampleRows = recordsLimit + ((totalRows * 5) / 100);
			if( sampleRows > totalRows )
				sampleRows = totalRows;
			sql = "SELECT TOP " + Long.toString(recordsLimit) + " " + columns + " FROM " + tableName + 
				  " TABLESAMPLE (" + sampleRows + " ROWS)"; 
		}
		
		return sql;
	}
	
	public boolean isCatalogSupported() {
		return true;
	}
	
	public String getDataQueryTemplate() {
		// The @recordsLimit, @columns and @from placeholders are filled in by the caller of this
		// template.
		return "SELECT TOP @recordsLimit @columns FROM @from";
	}

	/**
	 * Remains "" unless loadServerProperties finds a row, which only the standalone constructor
	 * triggers.
	 */
	protected String serverCollation = "";
	
	public String getServerCollation() {
		return serverCollation;
	}
}
