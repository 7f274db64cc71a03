/*
 * Imports Hive table metadata by querying the relational database behind a Hive Metastore with
 * JDBC, rather than going through Hive itself. The JDBC URL selects a dialect formatter, kept in
 * the static field tf, which resolves the @TOKEN@ placeholders in every query. Each environment
 * creation checks the metastore, and loadMetadata then runs three worker tasks, for tables,
 * columns and partitions, each on its own connection. Table properties are read after those tasks
 * finish, on the main connection, so their classifiers already exist. A separate path counts
 * tables by type and finds the latest change time, which feeds a change checksum.
 */
package MITI.bridges.hive.Import.metastore;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveEnvironmentImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.metastore.formatter.GenericTableFormatter;
import MITI.bridges.hive.Import.metastore.formatter.MSSQLTableFormatter;
import MITI.bridges.hive.Import.metastore.formatter.MySQLTableFormatter;
import MITI.bridges.hive.Import.metastore.formatter.OracleTableFormatter;
import MITI.bridges.hive.Import.metastore.formatter.PostgreSQLTableFormatter;
import MITI.bridges.hive.Import.metastore.formatter.TableNameFormatter;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.hive.Import.service.parser.HiveTableDescriptionLoader;
import MITI.bridges.jdbc4.Import.database.PermissionValidator;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.options.IJDBConnectionOptions;
import MITI.ddl.util.HiveTableCustomPropertyFormatter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRApacheHive.MBI_HIVEMSTOR;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the metastore variant of DatabaseImporter, adding schemas, classifiers, features,
 * index members and SQL texts through the base class add methods.
 */
public class HiveMetastoreImporter extends DatabaseImporter 
{
	/**
	 * Static, so all instances share it; it is reassigned on each metadataInit call and is null
	 * until the first call, which any query building here needs first.
	 */
	static TableNameFormatter tf = null;
	
	HiveMetastoreImporter(HiveImportOptions options) throws MIRException {
		super(options);
	}
	
	/**
	 * Picks the formatter from the database type in the JDBC URL; any type other than the four
	 * listed, including an unparsed URL, gets the generic formatter.
	 */
	void metadataInit() {
		String hiveDbType = getDbTypeForHiveMetastore();
		
		switch (hiveDbType) {
		case "mysql":
				tf = new MySQLTableFormatter();
				break;
		case "postgresql":
				tf = new PostgreSQLTableFormatter();
				break;
		case "oracle":
				tf = new OracleTableFormatter();
				break;
		case "sqlserver":
				tf = new MSSQLTableFormatter();
				break;
		default:
				tf = new GenericTableFormatter();
				break;
		}
		BLIB.DBG_DEBUG.log(String.format("Selected '%s (%s)' formatter", hiveDbType, tf.getClass().getSimpleName()));
	}
	
	private final String getDbTypeForHiveMetastore() {
		String connectionString = options.getConnectionString();
		Pattern pattern = Pattern.compile("jdbc:([^:]+).+");
		Matcher matcher = pattern.matcher(connectionString);
		return matcher.replaceFirst("$1");
	}
	
	@Override
	protected boolean isCaseSensitive() {
		return false;
	}
	
	private String buildSchemaFilter(String fieldName) {
		return options.getSchemaPrinter().getSQLFilter(fieldName);
	}

	/**
	 * Only checks that a connection object exists; no round trip to the server is made.
	 */
	@Override
	protected boolean testConnection(Connection connection) {
		return (connection != null);
	}
	
	/**
	 * Makes one schema per row of DBS, then runs two more queries per schema through
	 * loadSchemaParameters.
	 */
	@Override
	protected void loadSchemas(Connection connection) throws MIRException {
		Statement stmt  = null;
		ResultSet rs    = null;
		
		String sql = tf.formatQuery("SELECT * FROM @DBS@");

		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String name = rs.getString("NAME");
				Schema schema = new Schema(name);
				addSchema(schema);
				loadSchemaParameters(connection, schema);
			}
			// An empty DBS table is only logged, and no exception is raised.
			if (this.schemas.size() == 0) {
				BLIB.DBG_DEBUG.log("The 'DBS' metadata table doesn't contains any records!");
			}
		} catch (Exception e) {
				MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
				this.processCriticalException(e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * The first query reads the description, location and owner of one database; the second
	 * gathers all its DATABASE_PARAMS rows into a single "parameters" property.
	 */
	private void loadSchemaParameters(Connection connection, Schema schema) throws MIRException {
		Statement stmt  = null;
		ResultSet rs    = null;
		
		// single quotes are doubled to keep the name a literal
		String schemaName = schema.getName() == null ? null : schema.getName().replace("'", "''");
		
		String sql = tf.formatQuery("SELECT * FROM @DBS@ WHERE @NAME@='"+schemaName+"'");
		
		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String comment = rs.getString("DESC");
				String location = rs.getString("DB_LOCATION_URI");
				String ownerName = rs.getString("OWNER_NAME");
				String ownerType = rs.getString("OWNER_TYPE");
				
				schema.setComment(comment);
				schema.addUDP("location", location);
				schema.addUDP("owner_name", ownerName);
				schema.addUDP("owner_type", ownerType);
			}
		} catch (Exception e) {
				MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
				this.processCriticalException(e);
		} finally {
			close(rs);
			close(stmt);
		}
		
		// The name literal is appended after formatQuery, so it is not part of the token
		// replacement.
		sql = tf.formatQuery("SELECT P.@PARAM_KEY@, P.@PARAM_VALUE@ FROM @DATABASE_PARAMS@ P INNER JOIN @DBS@ D ON P.@DB_ID@=D.@DB_ID@ AND D.@NAME@ ")
		+ " ='"+ schemaName +"'";
		
		try {
			String parameters = "";
			
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);
			
			// Pairs are joined with ";", so rows (a,1) and (b,2) give "a = 1;b = 2".
			while (rs.next()) {
				String name = rs.getString(1);
				String value = rs.getString(2);
				
				if (!parameters.isEmpty()) {
					parameters += ";";
				}
				parameters += name + " = " + value;
			}
			// The property is added only when at least one parameter row exists.
			if (!parameters.isEmpty()) {
				schema.addUDP("parameters", parameters);
			}
		} catch (SQLException e) {
				MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
				this.processCriticalException(e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	@Override
	protected void initSchema( Connection connection, Schema schema ) throws MIRException {
		loadSchemaParameters(connection, schema);
	}

	/**
	 * Reads one row per table in the filtered schemas and tables, joined to its storage descriptor
	 * and, when one exists, its SerDe.
	 */
	@Override
	protected void loadClassifiers(Connection connection,
			Collection<Schema> schemas) throws MIRException {
		// MAX keeps the comment subquery to one value even when several keys match 'COMMENT'
		// ignoring case; "WHERE 1=1" lets the filter fragments be appended directly.
		String sql = tf.formatQuery("SELECT T.@CREATE_TIME@, T.@LAST_ACCESS_TIME@, T.@OWNER@, D.@NAME@, T.@TBL_NAME@, T.@TBL_TYPE@, @VIEW_ORIGINAL_TEXT@, S.@INPUT_FORMAT@, S.@OUTPUT_FORMAT@" +
				", S.@LOCATION@, L.@SLIB@, (SELECT MAX(@PARAM_VALUE@) FROM @TABLE_PARAMS@ WHERE UPPER(@PARAM_KEY@)='COMMENT' AND @TBL_ID@=T.@TBL_ID@) AS DESCRIPTION FROM @TBLS@ T" +
				" INNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@" +
				" INNER JOIN @SDS@ S ON T.@SD_ID@=S.@SD_ID@" +
				" LEFT OUTER JOIN @SERDES@ L ON S.@SD_ID@=L.@SERDE_ID@ WHERE 1=1 " + buildSchemaFilter("D.@NAME@")+buildTableFilter("T.@TBL_NAME@"));
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				// getLong turns a NULL time into 0, which parseTime formats as "Wed, Dec 31
				// 16:00:00 PST 1969".
				String createTime = parseTime(rs.getLong(1));
				String lastTime = parseTime(rs.getLong(2));
				String owner = rs.getString(3);
				String schemaName = rs.getString(4);
				String tableName = rs.getString(5);
				String type = rs.getString(6);
				String viewText = rs.getString(7);
				String inputFormat = rs.getString(8);
				String outputFormat = rs.getString(9);
				String location = rs.getString(10);
				String serDeLib = rs.getString(11);
				String description = rs.getString(12);
				
				// Tables of type UNKNOWN get no classifier, and loadTablesProperties and
				// loadChecksumData leave them out too.
				if (type.equalsIgnoreCase("UNKNOWN")) {
					BLIB.DBG_DEBUG.log("Ignore unknown table " + schemaName + "."  + tableName);
					continue;
				}
				 
				Classifier classifier = new Classifier(schemaName, tableName);
				
				if (type.equalsIgnoreCase("MANAGED_TABLE")) {
					classifier.setType(Classifier.ClassifierType.TABLE);
				} else if (type.equalsIgnoreCase("EXTERNAL_TABLE")) {
					classifier.setType(Classifier.ClassifierType.EXTERNAL_TABLE);
					classifier.addUDP("Location:", location);
					classifier.addUDP("EXTERNAL", "TRUE");
				} else if (type.equalsIgnoreCase("VIRTUAL_VIEW")) {
					classifier.setType(Classifier.ClassifierType.VIEW);
					SqlText sqlText = new SqlText(null, schemaName, tableName);
					sqlText.setObjectType(SqlText.ObjectType.VIEW);
					if (viewText != null) {
						sqlText.setSqlText(viewText);
					}
					addSqlText(sqlText);
				} else {
					classifier.setType(Classifier.ClassifierType.UNKNOWN);
				}
				
				if (description != null) {
					classifier.setComment(description);
				}
				
				// In TBLPROPERTIES skip mode these storage properties are left out, and only the
				// type, comment and external-table flags remain.
				if (!options.isTblPropertiesSkipMode()) {
					classifier.addUDP("CreateTime", createTime);
					classifier.addUDP("last_modified_time", lastTime);
					classifier.addUDP("Owner", owner);
					classifier.addUDP("Location", location);
					classifier.addUDP("SerDe Library", serDeLib);
					classifier.addUDP("InputFormat", inputFormat);
					classifier.addUDP("OutputFormat", outputFormat);
				}
				addClassifier(classifier);
			}
		} catch (Exception e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
			throw new MIRException(e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Adds each remaining table parameter to the classifier's TBLPROPERTIES property; the
	 * classifiers must already be loaded, or rows are skipped.
	 */
	protected void loadTablesProperties(Connection connection,
			Collection<Schema> schemas) throws MIRException {
		// Ordered by schema, table and key, so the rows of one table come together and in key
		// order.
		String sql = tf.formatQuery(
				"SELECT D.@NAME@, T.@TBL_NAME@, P.@PARAM_KEY@, P.@PARAM_VALUE@"
				+ " FROM @TBLS@ T"
				+ " INNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@"
				+ " INNER JOIN @TABLE_PARAMS@ P ON T.@TBL_ID@=P.@TBL_ID@"
				+ " WHERE T.@TBL_TYPE@<>'UNKNOWN' AND P.@PARAM_KEY@ NOT IN(" + buildPredefinedParametersNames() + ") "
				+ buildSchemaFilter("D.@NAME@") + buildTableFilter("T.@TBL_NAME@"))
				+ " ORDER BY 1,2,3";
		
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);
			
			// The classifier is looked up again only when the table hash changes, so all rows of
			// one table reuse one lookup.
			Integer lastTableHash = 0;
			Classifier classifier = null;

			while (rs.next()) {
				String schemaName = rs.getString(1);
				String tableName = rs.getString(2);
				String paramName = rs.getString(3);
				String paramValue = rs.getString(4);
				
				Integer currentTableHash = buildTableHash(schemaName, tableName);
 
				if (lastTableHash.intValue() != currentTableHash.intValue()) {
					lastTableHash = currentTableHash;
					classifier = searchClassifier(currentTableHash);
				}
				if (classifier != null) {
					String keyName = "TBLPROPERTIES";
					
					// Each row appends to what earlier rows built, so the property grows one
					// formatted key/value at a time.
					String property = classifier.getPropertyValue(keyName);

					if (property == null) {
						property = "";
					}
					HiveTableCustomPropertyFormatter formatter = new HiveTableCustomPropertyFormatter();
					formatter.addPropertyValue(paramName, paramValue);
					property += formatter.getAllPropertyValuesFormatted();
					classifier.addUDP(keyName, property);
				}
			}
		} catch (Exception e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
			throw new MIRException(e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Without skip mode this gives "'CreateTime','last_modified_time'": quote adds a trailing
	 * comma to each name and the regex removes the last one. These keys are already stored as
	 * separate UDPs by loadClassifiers.
	 */
	private String buildPredefinedParametersNames() {
		StringBuilder names = new StringBuilder();
		
		if (!options.isTblPropertiesSkipMode()) {
			names.append(quote("CreateTime"));
			names.append(quote("last_modified_time"));
		}
		return names.toString().replaceFirst(",$", "");
	}
	
	private String quote(String value) {
		return String.format("'%s',", value);
	}
	
	/**
	 * Metastore times are seconds since the epoch, hence the factor 1000; the output is in US
	 * English and the PST zone.
	 */
	private String parseTime(long time) {
		java.util.Date date = new java.util.Date(time * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM d HH:mm:ss zzz yyyy", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("PST"));
		return formatter.format(date);
	}

	private String buildTableFilter(String fieldName) {
		return options.getTablePrinter().getSQLFilter(fieldName);
	}
	
	/**
	 * Each partition key becomes both a PARTITION index member and a column of its table.
	 */
	@Override
	protected void loadIndexes(Connection connection) throws MIRException {
        String sql = tf.formatQuery("SELECT D.@NAME@" +
        		", \tT.@TBL_NAME@" +
        		", \tP.@PKEY_NAME@" +
        		", \tP.@PKEY_COMMENT@" +
        		", \tP.@PKEY_TYPE@" +
        		", \tP.@INTEGER_IDX@" +
        		" FROM @PARTITION_KEYS@ P" +
        		" \tINNER JOIN @TBLS@ T ON P.@TBL_ID@=T.@TBL_ID@" +
        		" \tINNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@" +
                " WHERE 1=1 "	+ 
                buildSchemaFilter("D.@NAME@")+buildTableFilter("T.@TBL_NAME@"));
        
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				
				String schemaName = rs.getString(1);
				String tableName = rs.getString(2);
				String partitionName = rs.getString(3);
				String description = rs.getString(4);
				String dataType = rs.getString(5);
				short position = rs.getShort(6);

				IndexMember idxMember = new IndexMember(schemaName, tableName, "PARTITION", partitionName);

				// The index member keeps the 0-based INTEGER_IDX, while the column gets -(idx+1):
				// idx 0 gives -1 and idx 2 gives -3, so partition columns never share a position
				// with regular columns, which start at 1.
				short partitionPosition = (short) (position + 1);
				idxMember.setPosition(position);
				idxMember.setUnique(true);
				idxMember.setClustered(false);
				idxMember.setAscending(false);
				addIndexMember(idxMember);
				// partition columns get negative positions
				addFeature(createFeature(schemaName, tableName, partitionName, description, partitionPosition * -1, dataType));
			}
			// rs is set to null after this explicit close, so the finally block skips it.
			close(rs);
			rs = null;
		} catch (Exception e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
			throw new MIRException(e);
		} finally {
			close(rs);
			close(stmt);
		}		
	}
	
	/**
	 * Reduces a complex Hive type to its leading keyword for the default-size lookup, so
	 * "struct<a:int>" gives "struct"; other types pass through unchanged.
	 */
	private String getTypeName(String columnType) {
		if (columnType.startsWith("array")) {
			return "array";
		}
		if (columnType.startsWith("map")) {
			return "array";
		}
		if (columnType.startsWith("struct")) {
			return "struct";
		}
		return columnType;
	}
	
	/**
	 * Makes no query; both dates take the base class default.
	 */
	@Override
	protected void loadTimeProperties(Connection connection) throws MIRException {
			creationDate = getDefaultDate();
			modificationDate = getDefaultDate();
	}
	
	/**
	 * A missing default size, or one equal to Integer.MAX_VALUE, becomes -1. The full type string
	 * is passed next to the reduced type name.
	 */
	private Feature createFeature(String schemaName, String tableName,
			String name, String description, int position, String columnType) {
		String type = columnType;
		String typeName = getTypeName(type);
        Integer defaultSize = HiveTableDescriptionLoader.getDefaultSize(typeName);
        if (defaultSize == null || defaultSize == Integer.MAX_VALUE) {
        	defaultSize = -1;
        }
        
		return createFeature(null, schemaName, tableName, name, description, typeName, type, defaultSize, 0, 1, position, "");
	}

	/**
	 * Counts generated names per "schema.table" key; it is used only from loadFeatures.
	 */
	private Map<String, Integer> columnNameIDs = new HashMap<>();
	
	/**
	 * The first empty name in "s.t" becomes "emptyName/1", the next "emptyName/2", and so on.
	 */
	private String buildColumnName(String tableKey) {
		Integer id = columnNameIDs.get(tableKey);
		
		if (id == null) {
			id = 1;
		} else {
			id++;
		}
		columnNameIDs.put(tableKey, id);
		return "emptyName/" + id;
	}

	/**
	 * Reads every column of the filtered tables with the column count of its column descriptor and
	 * two Spark table parameters, ordered by column index.
	 */
	@Override
	protected void loadFeatures(Connection connection) throws MIRException {
		
		String sql = tf.formatQuery("SELECT D.@NAME@" +
        		", \tT.@TBL_ID@" +
        		", \tT.@TBL_NAME@" +
        		", \tC.@COLUMN_NAME@" +
        		", \tC.@COMMENT@" +
        		", \tC.@TYPE_NAME@" +
				", \tC.@INTEGER_IDX@" +
				", \t(SELECT count(*) FROM @COLUMNS_V2@ C2 WHERE C2.@CD_ID@=C.@CD_ID@) AS COUNT_COLUMNS"+ 
				", \t(SELECT @PARAM_VALUE@ FROM @TABLE_PARAMS@ WHERE @PARAM_KEY@='spark.sql.sources.provider' AND @TBL_ID@=T.@TBL_ID@) AS PROVIDER" +
        		", \t(SELECT @PARAM_VALUE@ FROM @TABLE_PARAMS@ WHERE @PARAM_KEY@='spark.sql.sources.schema.numParts' AND @TBL_ID@=T.@TBL_ID@) AS NUM_PARTS" +
				" FROM @COLUMNS_V2@ C" +
				" \tINNER JOIN @SDS@ S ON C.@CD_ID@=S.@CD_ID@" +
        		" \tINNER JOIN @TBLS@ T ON S.@SD_ID@=T.@SD_ID@" +
				" \tINNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@" +
                " WHERE 1=1 "	+ 
                buildSchemaFilter("D.@NAME@")+buildTableFilter("T.@TBL_NAME@")) + " ORDER BY 7";
        
        Statement stmt = null;
        ResultSet rs = null;
		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				String schemaName = rs.getString(1);
				String tblId = rs.getString(2);
				String tableName = rs.getString(3);
				String columnName = rs.getString(4);
				String description = rs.getString(5);
				String columnType = rs.getString(6);
				// INTEGER_IDX is 0-based, so the first column gets position 1.
				int position = rs.getInt(7) + 1;
				int countColumns = rs.getInt(8);
				String dataSource = rs.getString(9);
				// getInt gives 0 for a missing numParts parameter, which fails the numParts > 0
				// test below and keeps the column as it is.
				int numParts = rs.getInt(10);
				
				// Empty column names get a generated name and a warning, so each column still has
				// a name.
				if (columnName.isEmpty()) {
					String tableKey = schemaName + "." + tableName;
					columnName = buildColumnName(tableKey);
					MBI_HIVEMSTOR.WRN_COLUMN_NONAME.log(tableKey);
				}
				
				// delta/csv tables expose a single placeholder column; the real columns are kept as JSON in the table parameters
				if (countColumns == 1 && dataSource != null 
						&& (dataSource.equalsIgnoreCase("delta") || dataSource.equalsIgnoreCase("csv"))
						&& columnName.equalsIgnoreCase("col") 
						&& columnType.equals("array<string>")
						&& numParts > 0) {
					loadFeatures(connection, schemaName, tblId, tableName, description, dataSource, numParts);
				} else {
					addFeature(createFeature(schemaName, tableName, columnName, description, position, columnType));
				}
			}
		} catch (Exception e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
			throw new MIRException(e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Joins the schema parts 0..numParts-1 in part number order, whatever the order of the returned
	 * rows, and reads the JSON "fields" array. Parse errors are only logged, so the table ends
	 * up with no columns.
	 */
	private void loadFeatures(Connection connection, String schemaName, String tblId, String tableName, String description, String dataSource, int numParts) throws MIRException {
		Statement stmt = null;
        ResultSet rs = null;
		StringBuilder sql = new StringBuilder();
		// For numParts 2 the list is IN('spark.sql.sources.schema.part.0',
		// 'spark.sql.sources.schema.part.1').
		sql.append("SELECT @PARAM_KEY@, @PARAM_VALUE@ FROM @TABLE_PARAMS@ WHERE @TBL_ID@=" + tblId + " AND @PARAM_KEY@ IN(");
		for (int i = 0; i < numParts ; i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append("'spark.sql.sources.schema.part." + Integer.toString(i) +"'");
		}
		sql.append(")");
		String columnsLine = "";
		try {
			stmt = createStatement(connection);
			String sqlString = tf.formatQuery(sql.toString());
			rs = stmt.executeQuery(sqlString);
			
			String[] parts = new String[numParts];
			while (rs.next()) {
				String key = rs.getString(1);
				// The number after the last dot gives the array slot, so "...part.1" fills
				// parts[1].
				parts[Integer.parseInt(key.substring(key.lastIndexOf('.') + 1))] = rs.getString(2);
			}
			// Missing parts are skipped, and the rest are joined with no separator.
			for (String part : parts) {
				if (part != null) {
					columnsLine += part;
				}
			}
		} catch (Exception e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
			throw new MIRException(e);
		} finally {
			close(rs);
			close(stmt);
		}
		
		BLIB.DBG_DEBUG.log(dataSource + " table '" + tableName + "' columns line: " + columnsLine);
		
		ObjectMapper mapper = new ObjectMapper();
		try {
			JsonNode root = mapper.readTree(columnsLine);
			JsonNode fields = root.get("fields");
			
			if (fields != null) {
				if (fields.size() == 0) {
					BLIB.DBG_DEBUG.log(dataSource + " table '" + tableName + "' columns line is empty.");
				} else {
					Iterator<JsonNode> fieldsEls = fields.elements();
					
					// Columns are numbered from 1 in array order; the description of the
					// placeholder column is given to each of them.
					int i = 0;
					while (fieldsEls.hasNext()) {
						JsonNode field = fieldsEls.next();
						String columnName = getValue(field, "name");
						String columnType = getValue(field, "type");
						// A type that is not a scalar or an array, such as a nested object, gives
						// an empty string, and the type node's JSON text is used instead when it
						// has children.
						if (columnType.isEmpty()) {
							JsonNode node = field.get("type");
							if (node != null && node.elements().hasNext()) {
								columnType = node.toString();
							}
						}
						i++;
						addFeature(createFeature(schemaName, tableName, columnName, description, i, columnType));
					}
				}
			}
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, "IO Exception");
		}
	}

	/**
	 * A null node or a missing key gives an empty string, not null.
	 */
	private String getValue(JsonNode root, String name) {
		return root == null ? "" : getValue(root.get(name));
	}
	
	/**
	 * Scalars give their text, and an array gives the text of its first element; objects and JSON
	 * null give "".
	 */
	private String getValue(JsonNode node) {
		String res = "";
		if (node != null) {
			if (node.getNodeType() == JsonNodeType.BINARY ||
					node.getNodeType() == JsonNodeType.BOOLEAN ||
					node.getNodeType() == JsonNodeType.NUMBER ||
					node.getNodeType() == JsonNodeType.STRING 	) {
				res = node.asText();
			} else if (node.getNodeType() == JsonNodeType.ARRAY) {
				res = ((ArrayNode)node).get(0).asText();
			}
		}
		return res;	 
	}

	/**
	 * Holds the MIRException last reported by a worker task; loadMetadata checks it after the
	 * thread pool finishes.
	 */
	private MIRException exeption = null;

	/**
	 * Synchronized because the three worker tasks can report at the same time; the last report
	 * overwrites earlier ones.
	 */
	synchronized void registerThreadException(MIRException exeption) {
		this.exeption = exeption;
	}
	
	/**
	 * Every new environment, including the one opened by each worker task, goes through the
	 * metastore check.
	 */
	@Override
	public HiveEnvironmentImporter createDatabaseEnvironment(IJDBConnectionOptions options) throws MIRException {
		HiveEnvironmentImporter de = super.createDatabaseEnvironment(options);
		validateMetastore(de.getDbConnection());
		return de;
	}
	
	/**
	 * Static, so the table count and permission checks below run once per class load, while the
	 * catalog switch and formatter choice run on every call.
	 */
	private static boolean isMetastoreVerified = false;
	
	private void validateMetastore(Connection connection) throws MIRException {
		String schema = options.getMetastoreDatabaseName();
				
		BLIB.DBG_DEBUG.log(String.format("Connecting to '%s' database", schema));
		
		try {
			// Some drivers do not support catalogs; any failure here is only logged, and the check
			// goes on.
			connection.setCatalog(schema);
			BLIB.DBG_DEBUG.log(String.format("Switched to '%s' database ", connection.getCatalog()));
				StringBuilder out = new StringBuilder();
				ResultSet rsCatalogs = connection.getMetaData().getCatalogs();
				
				while (rsCatalogs.next()) {
					String catalogName = rsCatalogs.getString(1);
					out.append(catalogName +", ");
				}
				BLIB.DBG_DEBUG.log(String.format("catalogs: %s", out.toString()));
		} catch (Exception e ) {
			BLIB.DBG_DEBUG.log("Detected catalog less database");
		}
		
		// Called on every check, so a later environment with a different URL replaces the shared
		// formatter.
		metadataInit();
		
		if (!isMetastoreVerified) {
			isMetastoreVerified = true;
			BLIB.DBG_DEBUG.log("Analyzing Metastore tables...");
			StringBuilder out = new StringBuilder();
			StringBuilder metaOut = new StringBuilder();
			int countMetadataTables = 0;
			int countTables = 0;
			
			try {
				ResultSet rsTables = connection.getMetaData().getTables(null, null, null, null);
				
				while (rsTables.next()) {
					String tableName = rsTables.getString(3);
					if (tf.isMetadataTable(tableName)) {
						metaOut.append(tableName +", ");
						countMetadataTables ++;
					}
					out.append(tableName +", ");
					countTables ++;
				}
				BLIB.DBG_DEBUG.log(String.format("\tfound metadata tables: %s", metaOut.toString()));
			} catch (SQLException e) {
				BLIB.DBG_DEBUG.log(e, "SQL Exception");
				processCriticalException(e);
			}

			// Fewer than eight recognized metastore tables counts as not a metastore; the log
			// tells an empty database from one with other tables before the import stops with an
			// exception.
			if (countMetadataTables < 8) {
				if (countTables == 0) {
					BLIB.DBG_DEBUG.log(String.format("The Database '%s' is empty", schema));
				} else {
					BLIB.DBG_DEBUG.log(String.format("Analyzed %s tables, but did not found some Hive Metastore Metadata tables", countTables));
					BLIB.DBG_DEBUG.log(String.format("\tavailable tables: %s", out.toString()));
				}
				throw new IllegalThreadStateException(String.format("The database/schema '%s' doesn't contains Hive Metastore metadata tables.", schema));
			}
			BLIB.DBG_DEBUG.log("Detected Hive Metastore Metadata");
			
			// Checks that the formatter's metastore tables can be read over this connection.
			PermissionValidator pv = new PermissionValidator(connection, tf.getTableNames(), this);
			if (!pv.validate()) {
				throw new MIRException(MBI_JDBC4.ERR_METADATA_ISNT_ACCESSIBLE.getText());
			}
		}
	}

	/**
	 * Runs one metadata load on a connection of its own, made from the importer's options in the
	 * constructor, so each task has to be built on the calling thread before it is submitted.
	 */
	abstract class MetastoreDatabaseTask extends SimpleTask {
		private List<?> items;
		private String itemsName;
		private HiveEnvironmentImporter de;

		public MetastoreDatabaseTask(List<?> items, String name) throws MIRException {
			this.de = HiveMetastoreImporter.this.createDatabaseEnvironment(HiveMetastoreImporter.this.options);
			this.items = items;
			this.itemsName = name;
		}

		/**
		 * Any MIRException is recorded for loadMetadata and passed to processCriticalException
		 * instead of being rethrown; the task's connection is closed on every path.
		 */
		protected Boolean internalCall() throws Exception {
			try {
				this.loadMetadata(de.getDbConnection());
				// The count comes from the list given to the constructor when the task was made.
				BLIB.DBG_DEBUG.log("Loaded " + items.size() + " " + itemsName);
			} catch (MIRException e) {
				HiveMetastoreImporter.this.registerThreadException(e);
				HiveMetastoreImporter.this.processCriticalException(e);
			} finally {
				de.closeConnection();
			}
			return true;
		}

		protected abstract void loadMetadata(Connection connection) throws MIRException ;
	}

	/**
	 * Time properties come first, then tables, columns and partitions are loaded in parallel, and
	 * table properties are loaded last.
	 */
	@Override
	public void loadMetadata() throws MIRException {
		MBI_APCHHIVE.MSG_LOADING_METADATA_FROM_DBMS.log(getProductName());

		loadTimeProperties(this.dbEnv.getDbConnection());

		{
			List<Classifier> list = new ArrayList<>(getClassifiers().values());
			MetastoreDatabaseTask c = new MetastoreDatabaseTask(list, "tables") {
				@Override
				protected void loadMetadata(Connection connection) throws MIRException {
					MBI_APCHHIVE.MSG_LOADING_CLASSIFIERS.log();
					HiveMetastoreImporter.this.loadClassifiers(connection, HiveMetastoreImporter.this.schemas);
				}
			};

			MetastoreDatabaseTask t = new MetastoreDatabaseTask(HiveMetastoreImporter.this.features, "columns") {
				@Override
				protected void loadMetadata(Connection connection) throws MIRException {
					MBI_HIVEMSTOR.MSG_LOADING_FEATURES.log();
					HiveMetastoreImporter.this.loadFeatures(connection);
				}
			};
			
			MetastoreDatabaseTask p = new MetastoreDatabaseTask(HiveMetastoreImporter.this.idxMembers, "partitions") {
				@Override
				protected void loadMetadata(Connection connection) throws MIRException {
					MBI_HIVEMSTOR.MSG_LOADING_INDEXES.log();
					HiveMetastoreImporter.this.loadIndexes(connection);
				}
			};

			// Three threads, so all three tasks can run at the same time.
			SimpleThreadPool pool = new SimpleThreadPool("hive tables", 3);
			pool.submit(c);
			pool.submit(t);
			pool.submit(p);

			try {
				pool.shutdown();
				// Waits up to 24 hours for the tasks; if they are still running, or the wait is
				// interrupted, shutdownNow is called and loading goes on.
				if (!pool.awaitTermination(24, TimeUnit.HOURS)) {
					pool.shutdownNow();
				}
			} catch (InterruptedException e) {
				pool.shutdownNow();
				BLIB.DBG_DEBUG.log(e.getMessage());
				BLIB.DBG_DEBUG.log(e, "Interrupted Exception");
			}
		}

		// Runs only after the pool ends, because it adds to classifiers made by the tables task.
		if (!options.isTblPropertiesSkipMode()) {
			loadTablesProperties(this.dbEnv.getDbConnection(), this.schemas );
		}

		this.dbEnv.closeConnection();

		// A task failure is handed on only after the main connection is closed.
		if (this.exeption != null) {
			handleLoadingDbObjectException(this.exeption, this.exeption.getMessage());
		}

		// Unless errors are allowed to pass, a critical error flagged on the environment fails the
		// import.
		if (!options.isSuccessOnNetworkErrors() && this.dbEnv.isCriticalErrorOccured()) {
			throw new MIRException("Some critical error occurred. Import failed.");
		}
	}

	/**
	 * Uses Hive's row-count sampling: columns "a, b", table "t" and 100 give "SELECT a, b FROM t
	 * TABLESAMPLE (100 ROWS)".
	 */
	public String buildQueryRandom(Connection connection, String tname, String columns, long maxRowCount) throws MIRException {
		return "SELECT " + columns + " FROM " + tname + " TABLESAMPLE (" + maxRowCount+ " ROWS)";
	}

	
	/**
	 * Groups tables by type to get a count and the latest change time per group, then adds up the
	 * counts and keeps the greatest time.
	 */
	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		String hiveDbType = getDbTypeForHiveMetastore();
		
		final String lastModifiedKey;
		
		
		// Managed and external tables read the key chosen here, views always read
		// transient_lastDdlTime, and a table with no matching parameter falls back to CREATE_TIME.
		if (options.isTblPropertiesSkipMode()) {
			lastModifiedKey = "last_modified_time";
		} else {
			lastModifiedKey = "transient_lastDdlTime";
		}
		String sql;
		
		// The branches differ only in how epoch seconds become a timestamp: to_timestamp,
		// numtodsinterval, DATEADD, or from_unixtime for MySQL and all other types.
		if (hiveDbType.equals("postgresql")) {
			sql = new StringBuilder("SELECT T.@TBL_TYPE@ AS table_type, count(T.@TBL_NAME@) AS count"
					+ ", to_timestamp(MAX(CASE WHEN TP.@PARAM_VALUE@ IS NOT NULL THEN TP.@PARAM_VALUE@::integer ELSE T.@CREATE_TIME@ END)) as modify_date"
					+ " FROM @TBLS@ T"
					+ " LEFT JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@"
					+ " LEFT JOIN @TABLE_PARAMS@ TP ON T.@TBL_ID@=TP.@TBL_ID@ AND (" 
					+ "    ((T.@TBL_TYPE@='MANAGED_TABLE' OR T.@TBL_TYPE@='EXTERNAL_TABLE') AND TP.@PARAM_KEY@='")
									.append(lastModifiedKey)
									.append("') OR (")
									.append(" T.@TBL_TYPE@='VIRTUAL_VIEW' AND TP.@PARAM_KEY@='")
									.append("transient_lastDdlTime")
									.append("')) WHERE T.@TBL_TYPE@<>'UNKNOWN'")
									.append(buildSchemaFilter("D.@NAME@"))
									.append(buildTableFilter("T.@TBL_NAME@"))
									.append(" GROUP BY table_type").toString();
		}
		else if (hiveDbType.equals("oracle")) {
			// Oracle and SQL Server do not accept a select alias in GROUP BY, so these two
			// branches group by the column itself.
			sql = new StringBuilder("SELECT T.@TBL_TYPE@ AS table_type, count(T.@TBL_NAME@) AS count"
					+ ", MAX(to_timestamp('1970-01-01 00:00:00','YYYY-MM-DD hh24:mi:ss') + numtodsinterval(CASE WHEN TP.@PARAM_VALUE@ IS NOT NULL THEN TO_NUMBER(TP.@PARAM_VALUE@) ELSE T.@CREATE_TIME@ END,'SECOND')) as modify_date"
					+ " FROM @TBLS@ T"
					+ " LEFT JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@"
					+ " LEFT JOIN @TABLE_PARAMS@ TP ON T.@TBL_ID@=TP.@TBL_ID@ AND (" 
					+ "    ((T.@TBL_TYPE@='MANAGED_TABLE' OR T.@TBL_TYPE@='EXTERNAL_TABLE') AND TP.@PARAM_KEY@='")
									.append(lastModifiedKey)
									.append("') OR (")
									.append(" T.@TBL_TYPE@='VIRTUAL_VIEW' AND TP.@PARAM_KEY@='")
									.append("transient_lastDdlTime")
									.append("')) WHERE T.@TBL_TYPE@<>'UNKNOWN'")
									.append(buildSchemaFilter("D.@NAME@"))
									.append(buildTableFilter("T.@TBL_NAME@"))
									.append(" GROUP BY T.@TBL_TYPE@").toString();
		}
		else if (hiveDbType.equals("sqlserver")) {
			sql = new StringBuilder("SELECT T.@TBL_TYPE@ AS table_type, count(T.@TBL_NAME@) AS count"
					+ ", MAX(DATEADD(SECOND, CASE WHEN TP.@PARAM_VALUE@ IS NOT NULL THEN TP.@PARAM_VALUE@ ELSE T.@CREATE_TIME@ END, '1970-01-01 00:00:00')) as modify_date"
					+ " FROM @TBLS@ T"
					+ " LEFT JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@"
					+ " LEFT JOIN @TABLE_PARAMS@ TP ON T.@TBL_ID@=TP.@TBL_ID@ AND (" 
					+ "    ((T.@TBL_TYPE@='MANAGED_TABLE' OR T.@TBL_TYPE@='EXTERNAL_TABLE') AND TP.@PARAM_KEY@='")
									.append(lastModifiedKey)
									.append("') OR (")
									.append(" T.@TBL_TYPE@='VIRTUAL_VIEW' AND TP.@PARAM_KEY@='")
									.append("transient_lastDdlTime")
									.append("')) WHERE T.@TBL_TYPE@<>'UNKNOWN'")
									.append(buildSchemaFilter("D.@NAME@"))
									.append(buildTableFilter("T.@TBL_NAME@"))
									.append(" GROUP BY T.@TBL_TYPE@").toString();
		}
		else {
			sql = new StringBuilder("SELECT T.@TBL_TYPE@ AS table_type, count(T.@TBL_NAME@) AS count"
					+ ", from_unixtime(MAX(CASE WHEN TP.@PARAM_VALUE@ IS NOT NULL THEN TP.@PARAM_VALUE@ ELSE T.@CREATE_TIME@ END)) as modify_date"
					+ " FROM @TBLS@ T"
					+ " LEFT JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@"
					+ " LEFT JOIN @TABLE_PARAMS@ TP ON T.@TBL_ID@=TP.@TBL_ID@ AND (" 
					+ "    ((T.@TBL_TYPE@='MANAGED_TABLE' OR T.@TBL_TYPE@='EXTERNAL_TABLE') AND TP.@PARAM_KEY@='")
									.append(lastModifiedKey)
									.append("') OR (")
									.append(" T.@TBL_TYPE@='VIRTUAL_VIEW' AND TP.@PARAM_KEY@='")
									.append("transient_lastDdlTime")
									.append("')) WHERE T.@TBL_TYPE@<>'UNKNOWN'")
									.append(buildSchemaFilter("D.@NAME@"))
									.append(buildTableFilter("T.@TBL_NAME@"))
									.append(" GROUP BY table_type").toString();
		}
	sql = tf.formatQuery(sql);
	MIRDate latestObjectDate = new MIRDate(0);
	int totalObjectCount = 0;
	String type = "";
	Statement stmt = null;
	ResultSet rs = null;
	try {
		stmt = createStatement(dbEnv.getDbConnection());
		rs = stmt.executeQuery(sql);
		while (rs.next()) {
			String tableType = rs.getString(1);
			int objectCount = 0;
			try {
				// A count that does not parse leaves 0.
				objectCount = Integer.parseInt(rs.getString(2));
			} catch (NumberFormatException nfe) {}
			Timestamp objectModifyDate = rs.getTimestamp(3);
			// Rows with a NULL date add nothing to the count or the summary; for example,
			// MANAGED_TABLE 5 and VIRTUAL_VIEW 2 give "MANAGED_TABLE: 5, VIRTUAL_VIEW: 2" and a
			// total of 7.
			if (objectModifyDate != null) {
				MIRDate objectDate = new MIRDate(objectModifyDate);
				if (latestObjectDate.compareTo(objectDate) < 0) {
					latestObjectDate = objectDate;
				}
				totalObjectCount += objectCount;
				if (!type.isEmpty()) {
					type += ", ";
				}
				type += tableType + ": " + objectCount;
			}
		}
	} catch (SQLException e) {
		throw prepareLoadDbObjectsException(sql, e);
	} catch (Exception e) {
		throw new MIRException(e.getMessage());
	} finally {
		close(rs);
		close(stmt);
	}
	if (!type.isEmpty()) {
		MBI_HIVEMSTOR.MSG_HIVE_DATABASE_VERSION_STATISTICS.log(type, latestObjectDate.toString());
	}
	// With no rows, the result has date 0 and count 0.
	return new SchemaChecksumData(latestObjectDate, totalObjectCount);
	}

	/**
	 * Comes from the shared formatter, so metadataInit must have run first.
	 */
	public String getDataQueryTemplate() {
		return tf.getDataQueryTemplate();
	
	}
}
