/*
 * Imports Athena metadata over JDBC: schemas, tables and views, view definitions, and columns.
 * Each object is handed to the base importer through addSchema, addClassifier, addSqlText and
 * addFeature. Schema and table lists come from information_schema, narrowed by the filter
 * fragments that buildSchemaCondition and buildTableCondition return. View names and definitions
 * come from SHOW VIEWS and SHOW CREATE VIEW for each schema, and table locations and column
 * descriptions come from DESCRIBE EXTENDED for each table, parsed by AwsMetadataParserForAthena.
 * Keys, procedures, triggers and the other remaining loaders are empty overrides, and the checksum
 * data is a fixed value.
 */
package MITI.bridges.jdbc4.Import.database.athena;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A class that imports database objects (schemas, classifiers, etc.) for the
 * Athena database type via a JDBC connection.
 */
public class AthenaDatabaseImporter extends DatabaseImporter
{
    /**
     * An empty array, handed to the base class by setMetadataTables.
     */
    static String[] metadataTables = new String[0];

    @Override
    protected void setMetadataTables()
    {
        setMetadataTables(metadataTables);
    }

    public AthenaDatabaseImporter(ImportOptions _options) throws MIRException {
        super(_options);
        // The type code set here is the same string that getDatatypeMappingCode returns.
        setDbType("AMAZONATHENA");
    }

    /**
     * Properties and catalogs are not read; both of these overrides are empty.
     */
    @Override
    protected void loadProperties(Connection con) throws MIRException {
    }

    @Override
    protected void loadCatalogs(Connection con) throws MIRException {
    }
    
    /**
     * Schema names to drop after the query. The comparator ignores case, so 'INFORMATION_SCHEMA'
     * is dropped as well as 'information_schema'.
     */
    private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    static {
        Collections.addAll(SYSTEM_SCHEMAS, new String[] { 
            "information_schema" 
        });
    }
    
    @Override
    protected void loadSchemas(Connection con) throws MIRException {
        
        // WHERE 1=1 gives the appended filter fragments a clause to attach to, even when a
        // fragment adds nothing.
        String sql = "SELECT DISTINCT table_schema FROM information_schema.tables WHERE 1=1" +
                buildSchemaCondition("table_schema") +
                buildSystemObjectsCondition("table_schema", "NOT LIKE", "'information_schema'");
        try (Statement statement = con.createStatement();
                ResultSet rs = statement.executeQuery(sql);) {
                String schema;
                Schema db;
                while (rs.next()) {
                	// The name is trimmed before both the system-schema check and Schema creation,
                	// so a padded 'information_schema ' still matches the set.
                	schema = rs.getString(1).trim();
                    db = new Schema(null, schema);
                    if (!SYSTEM_SCHEMAS.contains(schema)) {
                        addSchema(db);
                    }                     
                }
        } catch (SQLException e) {
                throw prepareLoadDbObjectsException(sql, e);
        } 
    }

    @Override
    protected void loadClassifiers(Connection con, Collection<Schema> schemas) throws MIRException 
    {

        TreeMap<String, TreeSet<String>> sets = new TreeMap<String, TreeSet<String>>();

        // Maps each schema name to the set of table and view names that information_schema.tables
        // lists for it.
        Map<String, Set<String>> fkTables = new HashMap<>();

        ResultSet rs = null;

        String sql = "SELECT table_name, table_schema FROM information_schema.tables "
                   + "WHERE table_schema != 'information_schema' " 
                   + buildSchemaCondition("table_schema") 
                   + buildTableCondition("table_name")
            ;

        // One statement serves the table list, SHOW VIEWS and every SHOW CREATE VIEW. It stays
        // open after the first block and is closed only in the last finally.
        Statement statement = null;
        Set<String> viewNames;
        try {

            statement = con.createStatement();

            rs = statement.executeQuery(sql);
            String schema;
            String table;
            while (rs.next()) {
                table = rs.getString(1);
                schema = rs.getString(2);
                // putIfAbsent creates the set on the first row of each schema; a repeated table
                // name collapses in the set.
                fkTables.putIfAbsent(schema, new HashSet<>());
                fkTables.get(schema).add(table);
            }
        }
        catch(SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
        }

        // Scratch model that holds connection namespaces for every table in this call, so two
        // tables whose locations map to the same logical name meet the same namespace element.
        final MIRStoreModel model = new MIRStoreModel();
        try {

            Map.Entry<String, Set<String>> entry;
            for (Iterator<Map.Entry<String, Set<String>>> it = fkTables.entrySet().iterator(); it.hasNext();) {
                entry = it.next();
                String schema = entry.getKey();

                rs = null;
                viewNames = new HashSet<>();

                try {
                    // The schema name is double-quoted here, but SHOW CREATE VIEW and DESCRIBE
                    // EXTENDED use it bare.
                    rs = statement.executeQuery("SHOW VIEWS IN \"" + schema + "\"");
                    while (rs.next()) {
                        viewNames.add(rs.getString(1));
                    }
                }
                finally {
                    close(rs);
                }
                
                for (String viewName : viewNames) {

                    // The first column of each result row is appended, followed by a space. For
                    // example, rows 'CREATE VIEW v AS' and 'SELECT 1' give 'CREATE VIEW v AS
                    // SELECT 1 '.
                    try (ResultSet rs2 = statement.executeQuery("SHOW CREATE VIEW " + schema + "." + viewName)) {
                        StringBuilder view = new StringBuilder();
                        while (rs2.next()) {
                            view.append(rs2.getString(1)).append(" ");
                        }
                        SqlText v = new SqlText(null, schema, viewName);
                        v.setObjectType(SqlText.ObjectType.VIEW);
                        v.setSqlText(view.toString());
                        addSqlText(v);
                    }
                }                

                String path;
                for (String tableName:entry.getValue()) {
                    final StringBuilder logicalName = new StringBuilder();
                    final StringBuilder fileName = new StringBuilder();
                    Classifier classifier = new Classifier(null, schema, tableName);
                    // A name that SHOW VIEWS also returned becomes a VIEW and skips the location
                    // lookup.
                    if (viewNames.contains(tableName)) {
                        classifier.setMIRType(Classifier.ClassifierType.VIEW);
                    } else {
                        // Runs one DESCRIBE EXTENDED for this table. It returns the parsed
                        // location, or the literal 'Error' when no detail row matches.
                        path = parseLocationExtendedInformation(con, schema, tableName);
                        MIRConnectionNamespace connNs = null;
                        MIRClass tableClass = null;
                        classifier.setMIRType(Classifier.ClassifierType.TABLE);
                        
                        try 
                        {
                            // If no namespace can be made from the path, the table stays a plain
                            // TABLE with no external location. The continue skips the add at the
                            // end of the loop, so the table is still added only once.
                            connNs = MIRBridgeLib.getConnectionNamespace(model, path, logicalName );
                        } catch ( IllegalArgumentException iae ) {
                            addClassifier(classifier);
                            continue;
                        } 

                        // fileName is checked after this call, which is where it can be filled.
                        // The returned connection name is joined with fileName below to form the
                        // external owner path.
                        String connectionName = MIRBridgeLib.getFileConnectionName(path, fileName,
                                logicalName, false);
                        final MIRNamespaceElement mde = connNs.getNamespaceElement(logicalName.toString());
                        // The first table to reach a logical name registers a MIRClass under it. A
                        // later table with the same logical name finds that element and never
                        // becomes EXTERNAL_TABLE.
                        if (mde == null) {
                            tableClass = new MIRClass();
                            tableClass.setName(logicalName.toString());
                            connNs.addNamespaceElement(tableClass);
                            
                            // An empty logical name gets no external details: the table is added
                            // as a TABLE, and the continue avoids adding it a second time.
                            if (logicalName.length() == 0) {
                                addClassifier(classifier);
                                BLIB.DBG_DEBUG.log("Path collision detected, no lineage will be available for table: " + schema + "." + tableName );
                                continue;
                            }

                            // The classifier becomes EXTERNAL_TABLE only when there is a file
                            // name. Its owner path is connectionName + fileName, and its external
                            // name is the logical name.
                            if (fileName.length() != 0) {
                                classifier.setMIRType(Classifier.ClassifierType.EXTERNAL_TABLE);
                                classifier.setExternalOwnerPath(connectionName + fileName);
                                classifier.setExternalName(logicalName.toString());
                            } else {
                                BLIB.DBG_DEBUG.log("Path collision detected, no lineage will be available for table: " + schema + "." + tableName );
                            }
                        } else if ( !mde.isInstanceOf( (short) 75 ) ) {
                            BLIB.DBG_DEBUG.log("Path collision detected, no lineage will be available for table: " + schema + "." + tableName );
                        }
                    }
                    // Every path through the loop adds the classifier exactly once, either here or
                    // just before a continue.
                    addClassifier(classifier);
                }
            }
        }
        catch(SQLException e) {
            BLIB.DBG_DEBUG.log("Path collision detected, lineage may be unavailable for some tables." );
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(statement);
        }
    }

    @Override
    protected void loadFeatures(Connection conn, Collection<Schema> schemas) throws MIRException {

        // Maps schema to table to column to description. It is built before the column scan so
        // that descriptions can replace the comments from information_schema.
        Map<String, Map<String, Map<String, String>>> schemaDescMap = new HashMap<>();

        String query = "SELECT table_name, table_schema FROM information_schema.tables "
                + "WHERE table_schema != 'information_schema' "
                + buildSchemaCondition("table_schema")
                + buildTableCondition("table_name");
        try (Statement stmtTable = conn.createStatement();
             ResultSet rs = stmtTable.executeQuery(query) ) {

                while (rs.next()) {
                    String table = rs.getString(1);
                    String schema = rs.getString(2);
                        // getOrDefault followed by put stores the table map on the first row of
                        // each schema and reuses it afterwards.
                        Map<String, Map<String, String>> tableDesc = schemaDescMap.getOrDefault(schema, new HashMap<>());
                        schemaDescMap.put(schema, tableDesc);
                        // Costs one DESCRIBE EXTENDED round trip for each table in the filtered
                        // list.
                        Map<String, String> columnsDesc = parseExtendedInformation(conn, schema, table);
                        tableDesc.put(table, columnsDesc);
                }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(query, e);
        }


        String sql = "SELECT table_catalog, table_schema, table_name, column_name, "
                   + "data_type, is_nullable, ordinal_position, column_default, comment FROM information_schema.columns "
                        + "WHERE table_schema != 'information_schema' " + buildSchemaCondition("table_schema") + buildTableCondition("table_name");

        // Uses the forward-only, read-only statement from createStatement, which applies the
        // configured fetch size.
        try (Statement statement = createStatement(conn);
                ResultSet rs = statement.executeQuery(sql) ) {
               
                conn.setReadOnly(true);
                while (rs.next()) {
                    String schema = rs.getString(2);
                    String table = rs.getString(3);
                    String name = rs.getString(4);
                    String typeName = rs.getString(5);
                    // Size and scale are set to 1 for every column, because no precision or scale
                    // column is read.
                    int nPrecision = 1;
                    int nRadix = 1;
                    // Only the exact string 'YES' marks a column nullable; 'yes' or 'NO' give
                    // false.
                    boolean nullable = rs.getString(6).equals("YES");
                    int position = rs.getInt(7);
                    String colDefault = rs.getString(8);
                    String comment = rs.getString(9);

                        Feature feature = new Feature(null, schema, table, name, getNameCanonicalForm(name));
                        feature.setComment(comment);
                        // 'real', in any case, is reported as 'float'; all other type names pass
                        // through unchanged.
                        if (typeName.equalsIgnoreCase("real"))
                            typeName = "float";
                        feature.setTypeName(typeName);
                        feature.setTypeDisplayName(typeName);
                        feature.setSize(nPrecision);
                        feature.setScale(nRadix);
                        feature.setNullable(nullable);
                        feature.setPosition(position);
                        feature.setDefaultValue(colDefault);
                        // Every column is tagged EXTERNAL_TABLE, whatever type loadClassifiers
                        // gave its table.
                        feature.setFeatureClassifierType(Classifier.ClassifierType.EXTERNAL_TABLE);
                        Map<String, Map<String, String>> tableDescription = schemaDescMap.get(schema);
                        // When the table has a description map, its entry replaces the comment set
                        // above. A column missing from that map ends up with a null comment.
                        if(tableDescription != null){
                            Map<String, String> columnsDesc = tableDescription.get(table);
                            if(columnsDesc != null)
                                feature.setComment(columnsDesc.get(name));
                        }
                        addFeature(feature);
                }

        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        }
    }

    /**
     * Checks every DESCRIBE EXTENDED row. When the trimmed first column is 'Detailed Table
     * Information', the second column is parsed and merged into the result, and later keys
     * overwrite earlier ones.
     */
    private Map<String, String> parseExtendedInformation(Connection conn, String schema, String table)
            throws MIRException {

        Map<String, String> tableDescription = new HashMap<>();
        String query = "DESCRIBE EXTENDED " + schema + "." + table;
        try (Statement statement = conn.createStatement();
             ResultSet rs = statement.executeQuery(query);) {
                while (rs.next()) {
                    if (!rs.getString(1).trim().equals("Detailed Table Information")) continue;
                    tableDescription.putAll(AwsMetadataParserForAthena.parse(rs.getString(2)));
                }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(query, e);
        }
        return tableDescription;
    }

    /**
     * Matches rows the same way as parseExtendedInformation, but returns the location from the
     * first matching row. With no matching row, the result is the string 'Error'.
     */
    private String parseLocationExtendedInformation(Connection conn, String schema, String table)
            throws MIRException {
        String query = "DESCRIBE EXTENDED " + schema + "." + table;
        try (Statement statement = conn.createStatement();
             ResultSet rs = statement.executeQuery(query);) {
                while (rs.next()) {
                    if (!rs.getString(1).trim().equals("Detailed Table Information")) continue;
                    return AwsMetadataParserForAthena.parseLocation(rs.getString(2));
                }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(query, e);
        }
        return "Error";
    }

    /**
     * Keys, indexes, procedures, arguments, synonyms, SQL texts, time properties, triggers and
     * sequences are not loaded here. View SQL text is added in loadClassifiers instead.
     */
    @Override
    protected void loadCandidateKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException {}

    @Override
    protected void loadForeignKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException { }

    @Override
    protected void loadIndexMembers(Connection conn, Collection<Schema> schemas) throws MIRException { }

    @Override
    protected void loadProcedures(Connection conn, Collection<Schema> schemas) throws MIRException {}

    @Override
    protected void loadArguments(Connection conn, Collection<Schema> schemas) throws MIRException {}

    @Override
    protected void loadSynonyms(Connection conn, Collection<Schema> schemas) throws MIRException {}

    @Override
    protected void loadSqlTexts(Connection conn, Collection<Schema> schemas) throws MIRException { }

    @Override
    protected void loadTimeProperties(Connection conn, Collection<Schema> schemas) throws MIRException { }

    @Override
    protected void loadTriggers(Connection conn, Collection<Schema> schemas) throws MIRException { }

    @Override
    protected void loadSequences(Connection conn, Collection<Schema> schemas) throws MIRException { }

    @Override
    protected String getDatatypeMappingCode() {
        return "AMAZONATHENA";
    }

    /**
     * Built on the first call and cached in driverInfo for later calls.
     */
    @Override protected JdbcDriverInfo getJdbcDriverInfo() {
        if (driverInfo == null)
            driverInfo = new JdbcDriverInfo(this, "Simba Athena JDBC Driver", 2, 0, 4, 1);

        return driverInfo;
    }

    @Override
    protected int getCaseSensitive() {
        return 1;
    }

    /**
     * Double-quotes both parts, so owner sales and table orders give "sales"."orders".
     */
    @Override
    public String buildQueryTableName(String owner, String table) {
        return String.format("\"%s\".\"%s\"", owner,table);
    }

    @Override public String getDataQueryTemplate() {
        return "SELECT @columns FROM @from LIMIT @recordsLimit ";
    }

    @Override
    protected Statement createStatement(Connection con) throws SQLException {
        Statement stmt = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        stmt.setFetchSize(options.getFetchSize());
        return stmt;
    }

    @Override
    public SchemaChecksumData loadChecksumData() throws MIRException {
    // getChecksumData ignores its argument and always returns MIRDate(1L) with 0L, so the result
    // never depends on the database.
    return getChecksumData("");
    }


    @SuppressWarnings("unchecked")
    protected SchemaChecksumData getChecksumData(String sql) throws MIRException {
        return new SchemaChecksumData(new MIRDate( 1L ), 0L);
    }

    /**
     * No random-sampling query is built; the method returns null.
     */
    @Override
    public String buildQueryRandom(Connection conn, String owner, String table, long count) throws MIRException {
        return null;
    }
}
