/*
 * Reads Spanner metadata from the information_schema views over JDBC and hands schemas, tables,
 * columns, candidate keys, foreign keys and index members to the DatabaseImporter base through its
 * add methods. loadSchemas builds schemas, tables and columns in a single pass over
 * information_schema.columns, so loadClassifiers and loadFeatures are left empty. The key, foreign
 * key and index loaders each run one query through createStatement and turn each row into a
 * KeyColumn, Association or IndexMember. Properties, catalogs, procedures, arguments, synonyms,
 * SQL texts, time properties, triggers and sequences are not loaded, and the schema and table
 * filters from the options are appended to most queries.
 */
package MITI.bridges.jdbc4.Import.database.spanner;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Spanner method overrides
 * 
 */
public class SpannerDatabaseImporter extends DatabaseImporter {

	/**
	 * Copied into each foreign key whose update and delete rules are both SET NULL; no other code
	 * shown here changes it from false.
	 */
	private boolean isForeignKeysDisabled = false;

	/**
	 * Empty list, so setMetadataTables registers no Spanner metadata tables with the base class.
	 */
	static String[] metadataTables = new String[]{}; 
	/**
	 * Spanner metadata tables list
	 */
	@Override
	protected void setMetadataTables() {
		super.setMetadataTables(SpannerDatabaseImporter.metadataTables);
	}

	public SpannerDatabaseImporter(ImportOptions options) throws MIRException {
		super(options);
		setDbType("SPANNER");
	}
	
	/*
	 * Database properties are not loaded for Spanner
	 */
	@Override
	protected void loadProperties(Connection connection) throws MIRException { 
	}
	
	/*
	 * Spanner has no catalogs
	 */
	@Override
	protected void loadCatalogs(Connection connection) throws MIRException { }

	/*
	 * Doesn't support catalogs
	 */
	@Override
	public boolean isCatalogSupported()
	{
		return false;
	}
	

	/**
	 * Case-insensitive ordering lets "INFORMATION_SCHEMA" or "spanner_sys" match these entries in
	 * whatever case the server returns them.
	 */
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
	static {
		Collections.addAll(SYSTEM_SCHEMAS, 
				"information_schema", 
				"SPANNER_SYS"
				);
	}
	/*
	 * Spanner db schemas, tables and columns
	 */
	@Override
	protected void loadSchemas(Connection connection) throws MIRException {
		//load table schema
		Map<String, Set<String>> tables = new HashMap<String, Set<String>>();
		// Returns one row per column, so a table with five columns gives five rows, and the schema
		// and table filters from the options are appended to the query text.
		String query = "SELECT table_schema, table_name, column_name, ordinal_position, is_nullable, spanner_type, GENERATION_EXPRESSION FROM information_schema.columns " + buildSchemaCondition("table_schema") + buildTableCondition("table_name");
		try (Statement stmt = connection.createStatement()) {
			// The connection is switched to read-only before the query runs, since this importer
			// only reads metadata.
			connection.setReadOnly(true);
			try (ResultSet rs = stmt.executeQuery(query)) {
				while (rs.next()) {
					String schemaName = rs.getString(1);
					String tableName = rs.getString(2);
					String columnName = rs.getString(3).trim();
					// System schemas are skipped before anything is recorded, so none of their
					// schemas, tables or columns reach the model.
					if (SYSTEM_SCHEMAS.contains(schemaName))
						continue;
					// The map records which schemas and tables already exist, so each Schema and
					// Classifier is added once even though every column brings its own row.
					if (!tables.containsKey(schemaName)) {
						//add schema
						tables.put(schemaName, new HashSet<String>());
						String trimmedSchemaName = rs.getString(1).trim();
						Schema schema = new Schema(null, trimmedSchemaName);
						addSchema(schema);
					}
					// Example: rows (s, t, a) then (s, t, b) add table t on the first row only,
					// then a column on each row.
					if (!tables.get(schemaName).contains(tableName)) {
						//add table
						Classifier tbl = new Classifier(null, schemaName, tableName);
						tbl.setMIRType(Classifier.ClassifierType.TABLE);
						addClassifier(tbl);
					}
					tables.get(schemaName).add(tableName);
					//1. determine column position
					int position = rs.getInt(4);
					//2.  determine nullable
					boolean nullable = rs.getString(5).equals("YES");				
					String typeName = rs.getString(6);
					// The raw Spanner type text serves as both type name and display name, and the
					// generation expression, which is null for ordinary columns, becomes the
					// definition.
					Feature f = new Feature(null, schemaName, tableName, columnName, getNameCanonicalForm(columnName));
					f.setTypeName(typeName);
					f.setTypeDisplayName(typeName);
					f.setNullable(nullable);
					f.setPosition(position);
					f.setDefaultValue(null);
					f.setDefinition(rs.getString(7));
					f.setFeatureClassifierType(Classifier.ClassifierType.TABLE);
					addFeature(f);
				}
			}
		} catch (SQLException e) {
			// Any SQL failure is turned into an MIRException that carries the query text.
			throw prepareLoadDbObjectsException(query, e);
		}
	}

	/**
	 * Tables are already added in loadSchemas, so this override loads nothing.
	 */
	@Override
	protected void loadClassifiers(Connection connection, Collection<Schema> schemaList) throws MIRException {
		//it is done in loadSchemas method
	}

	/**
	 * Columns are already added in loadSchemas, so this override loads nothing.
	 */
	@Override
	protected void loadFeatures(Connection connection, Collection<Schema> schemaList) throws MIRException {
	}
	
	/**
	 * load candidate keys
	 */
	@Override
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemaList) throws MIRException {
        Statement stmt = null;
        ResultSet rs = null;
        
		// Joins each PRIMARY KEY or UNIQUE constraint with its key columns, one row per column;
		// only the schema filter is applied here, not the table filter.
		String query = "SELECT f.constraint_schema, f.table_name, f.constraint_name, f.column_name, f.ordinal_position,c.constraint_type FROM information_schema.table_constraints c INNER JOIN information_schema.key_column_usage f ON (c.table_schema=f.table_schema AND c.table_name = f.table_name AND c.constraint_schema=f.constraint_schema AND c.constraint_name = f.constraint_name) WHERE c.constraint_type in ('PRIMARY KEY', 'UNIQUE') " + buildSchemaCondition("f.table_schema");
        
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                String schemaName = rs.getString(1);
                String tableName = rs.getString(2);
                // Despite the variable name, this holds the primary key or unique constraint name.
                String fkName = rs.getString(3);
                String colName = rs.getString(4);
                short keySeq = rs.getShort(5);
                String type = rs.getString(6);
                KeyColumn pkCol = new KeyColumn(null, schemaName, tableName, fkName, colName);
                pkCol.setPosition(keySeq);
                // Every row is marked unique, and only PRIMARY KEY rows are also marked primary,
                // so a UNIQUE constraint yields unique but not primary key columns.
                pkCol.setPrimary(type.equals("PRIMARY KEY"));
                pkCol.setUnique(true);
                addCandidateKeyColumn(pkCol);
               }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(query, e); 
        } finally {
            close(rs);
            close(stmt);
        }
	}
	/**
	 * Read foreign keys
	 */
	@Override
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemaList) throws MIRException {
        Statement stmt = null;
        ResultSet colrs = null;
        
		// The fk-side values come from one key_column_usage row, and the pk-side values from the
		// row of the referenced unique constraint at the matching position.
		String query = "SELECT f.constraint_schema, f.table_name, f.constraint_name, f.column_name, p.table_schema, p.table_name, p.constraint_name, p.column_name, f.ordinal_position, r.update_rule, r.delete_rule FROM information_schema.key_column_usage f \n" + 
				"INNER JOIN information_schema.referential_constraints r \n" + 
				"ON (f.constraint_schema=r.constraint_schema AND f.constraint_name=r.constraint_name) \n" +
				"INNER JOIN information_schema.key_column_usage p \n" + 
				"ON (r.unique_constraint_schema=p.constraint_schema AND r.unique_constraint_name=p.constraint_name AND f.position_in_unique_constraint=p.ordinal_position) \n" +
				"WHERE f.position_in_unique_constraint IS NOT NULL  "+
				buildSchemaCondition("f.table_schema")
				+ buildTableCondition("f.table_name")
				;
        // Each row pairs one foreign key column with the referenced column at the same position,
        // so a two-column key yields two Associations sharing the constraint name.
        try {
            stmt = createStatement(connection);
            colrs = stmt.executeQuery(query);
            while (colrs.next()) {
                String fkTableSchemaName = colrs.getString(1);
                String fkTableName = colrs.getString(2);
                String fkName = colrs.getString(3);
                String fkColName = colrs.getString(4);
                String pkTableSchemaName = colrs.getString(5);
                String pkTableName = colrs.getString(6);
                String pkName = colrs.getString(7);
                String pkColName = colrs.getString(8);
                short keySeq = colrs.getShort(9);
                String updater = colrs.getString(10);
                String deleter = colrs.getString(11);
                KeyColumn fkCol = new KeyColumn(null, fkTableSchemaName, fkTableName, fkName, fkColName);
                KeyColumn pkCol = new KeyColumn(null, pkTableSchemaName, pkTableName, pkName, pkColName);
                // Only the foreign key side gets the ordinal position; the referenced side is
                // matched by constraint and column name.
                fkCol.setPosition(keySeq);
                Association assoc = new Association(pkCol, fkCol);
                assoc.setUpdateRule(parseRule(updater));
                assoc.setDeleteRule(parseRule(deleter));
                
                // The disabled flag is touched only when both rules are SET NULL; any other
                // combination leaves the Association at its default.
                if((assoc.getUpdateRule() == Association.RuleType.SET_NULL) && (assoc.getDeleteRule() == Association.RuleType.SET_NULL)) {
                	assoc.setDisabled(this.isForeignKeysDisabled);
                }
                
                addForeignKeyColumn(assoc);
               }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(query, e); 
        } finally {
            close(colrs);
            close(stmt);
        }
	}
	/**
	 * Maps the referential rule text to a RuleType: "CASCADE", "SET NULL" and "NO ACTION" are
	 * recognised, and any other text, such as "RESTRICT", gives UNSPECIFIED.
	 */
	private Association.RuleType parseRule(String text) {
		Association.RuleType rule = Association.RuleType.UNSPECIFIED;
		if(text.equals("CASCADE")) {
			rule = Association.RuleType.CASCADE;
		} else if(text.equals("SET NULL")) {
			rule = Association.RuleType.SET_NULL;
		} else if(text.equals("NO ACTION")) {
			rule = Association.RuleType.NONE;			
		}
		return rule;
	}

	@Override
	protected void loadIndexMembers(Connection connection, Collection<Schema> schemaList) throws MIRException {        
        Statement stmt = null;
        ResultSet colrs = null;
        
		// DISTINCT collapses duplicate index-column rows, and the INFORMATION_SCHEMA indexes are
		// excluded before the schema and table filters are added.
		String query = "SELECT DISTINCT i.table_schema, i.index_name, i.index_type, i.IS_UNIQUE, m.table_name, m.column_name, m.ordinal_position, m.COLUMN_ORDERING , i.INDEX_STATE \n" + 
				"FROM INFORMATION_SCHEMA.INDEXES i INNER JOIN INFORMATION_SCHEMA.INDEX_COLUMNS m ON (m.table_schema = i.table_schema AND m.table_name = i.table_name AND m.index_name = i.index_name) WHERE i.table_schema != 'INFORMATION_SCHEMA'"
						+ buildSchemaCondition("i.table_schema")
						+ buildTableCondition("m.table_name");
        try {
        	stmt = createStatement(connection);
            colrs = stmt.executeQuery(query);
            while (colrs.next()) {
                String schemaName = colrs.getString(1);
                String indexName = colrs.getString(2);
                String indexType = colrs.getString(3);                
                boolean unique = colrs.getBoolean(4);
                String tableName = colrs.getString(5);
                String colName = colrs.getString(6);
                short keySeq = colrs.getShort(7);
                String ascOrDescComment = colrs.getString(8);
                // An index whose state is "UNUSABLE" in any case is marked disabled, while a null
                // state counts as usable.
                boolean unused = (colrs.getString(9) == null) ? false : colrs.getString(9).equalsIgnoreCase("UNUSABLE"); 
                IndexMember imem = new IndexMember(null, schemaName, tableName, indexName, colName);
                imem.setPosition(keySeq);
                imem.setIndexQualifier(indexType);                
                imem.setUnique(unique);
                // Only an ordering of exactly "DESC" gives a descending member, so null or "ASC"
                // both give ascending.
                if ((ascOrDescComment != null) && ascOrDescComment.equals("DESC"))
                	imem.setAscending(false);
                else
                	imem.setAscending(true);
                imem.setDisabled(unused);
                addIndexMember(imem);
               }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(query, e); 
        } finally {
            close(colrs);
            close(stmt);
        }
	}

	/**
	 * Procedures, arguments, synonyms, SQL texts, time properties, triggers and sequences are not
	 * loaded for Spanner, so these overrides do nothing.
	 */
	@Override
	protected void loadProcedures(Connection connection, Collection<Schema> schemaList) throws MIRException {
	}

	@Override
	protected void loadArguments(Connection connection, Collection<Schema> schemaList) throws MIRException {
	}

	@Override
	protected void loadSynonyms(Connection connection, Collection<Schema> schemaList) throws MIRException {
	}

	@Override
	protected void loadSqlTexts(Connection connection, Collection<Schema> schemaList) throws MIRException {
	}

	@Override
	protected void loadTimeProperties(Connection connection, Collection<Schema> schemaList) throws MIRException {
	}

	@Override
	protected void loadTriggers(Connection connection, Collection<Schema> schemaList) throws MIRException {
	}

	@Override
	protected void loadSequences(Connection connection, Collection<Schema> schemaList) throws MIRException {
	}

	protected String getDatatypeMappingCode() {
		return "SPANNER";
	}

	/**
	 * Method return driver information for Spanner
	 */
	protected JdbcDriverInfo getJdbcDriverInfo() {
		// Built on first use and then cached in driverInfo, so later calls return the same object.
		if (driverInfo == null) {
			driverInfo = new JdbcDriverInfo(this, SpannerImportBridge.DRIVER, 2, 0, 4, 1); 
		}
		return driverInfo;
	}

	@Override
	protected int getCaseSensitive()
	{
		return 1;
	}
	/**
	 * @param schemaName
	 * @param tableName
	 * @return quoted table name, qualified by the schema if there is one
	 */
	public String buildQueryTableName(String schemaName, String tableName) {
		// Example: ("", "orders") gives "orders" in double quotes, and ("s", "orders") gives
		// "s"."orders" with each part quoted separately.
		if (schemaName.isEmpty()) {
			return String.format("\"%s\"", tableName);
		} 
		else {
			return String.format("\"%s\".\"%s\"", schemaName, tableName);
		}
	}

	/**
	 * Retrieve query
	 * 
	 * @return
	 */
	public String getDataQueryTemplate() {
		// The @columns, @from and @recordsLimit placeholders are replaced by the caller before the
		// query runs.
		return "SELECT @columns FROM @from LIMIT @recordsLimit ";
	}

	/**
	 * Forward-only, read-only statements with the fetch size from the options, used by the key and
	 * index loaders.
	 */
	protected Statement createStatement(Connection connection) throws SQLException {
		Statement stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		stmt.setFetchSize(options.getFetchSize());
		return stmt;
	}

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		return getChecksumData("");
	}

	@Override
	protected SchemaChecksumData getChecksumData(String schemaName) throws MIRException {
		// Returns the same fixed checksum data whatever schema name is passed, built from a date
		// of 1 millisecond and a zero value.
		return new SchemaChecksumData(new MIRDate(1L), 0L);
	}
	
	@Override
	public String buildQueryRandom(Connection connection, String selectString, String tableName, long tableCount) throws MIRException {
		// Example: tableCount 500 gives "SELECT a FROM t TABLESAMPLE RESERVOIR ( 500 ROWS)", and a
		// count of zero or less gives "0 ROWS".
		return "SELECT " + selectString + " FROM " + tableName + " TABLESAMPLE RESERVOIR ( " + (tableCount>0 ? tableCount + " ROWS)" : "0 ROWS)");
	}		
}
