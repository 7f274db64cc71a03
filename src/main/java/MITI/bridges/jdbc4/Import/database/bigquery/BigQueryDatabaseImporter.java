/*
 * Reads BigQuery metadata for one project through INFORMATION_SCHEMA queries over a JDBC
 * connection and registers catalogs, schemas, classifiers, features and SQL texts with the
 * inherited JDBC importer. Catalogs come straight from the import options, while schemas come from
 * the SCHEMATA view of the project held in currentCatalog. Each classifier and column query is
 * built per schema with the prefix from buildProjectName and a table filter from
 * buildTableCondition, and is passed through sqlClean before it runs. In loadClassifiers, view and
 * routine texts for all schemas are loaded first; table rows then feed a per-schema map that the
 * TABLE_OPTIONS pass uses to attach comments and UDPs.
 */
package MITI.bridges.jdbc4.Import.database.bigquery;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.options.ImportOptions;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BigQueryDatabaseImporter extends JdbcDatabaseImporter
{
    /**
     * Project id read from the options at construction; every INFORMATION_SCHEMA query qualifies
     * its views with it, whatever the catalog column of a row says.
     */
    private String currentCatalog = null;

    /**
     * Nothing in this class changes the value, so getNameCanonicalForm returns names unchanged.
     */
    private boolean isCaseSensitive = true;

    /**
     * Passed as the third addUDP argument for properties that only BigQuery tables and columns
     * carry, such as labels, expiration, partition filter and clustering position.
     */
    public static final String GOOGLEBIGQUERY_USAGE = "GOOGLEBIGQUERY.OPTIONAL";


    protected BigQueryDatabaseImporter(BigQueryImportBridge bridge, ImportOptions options)
            throws MIRException
    {
        super(bridge, options, true);

        setDbType("GOOGLE BIGQUERY");
        // The cast requires the options to be GoogleBQImportOptions, which
        // BigQueryImportBridge.createOptions builds; getDatabaseImporter resets the project id
        // just before constructing, so each importer picks up the current project.
        currentCatalog = ((GoogleBQImportOptions)options).getProgectId();
    }

    @Override
    protected String getNameCanonicalForm(String name)
    {
        return isCaseSensitive ? name : name.toUpperCase();
    }

    @Override
    protected boolean checkSchemaless(Connection connection)
    {
        // Returning false makes the base importer treat BigQuery as having schemas, which here are
        // the datasets loaded by loadSchemas.
        return false;
    }

    @Override
    protected void loadProperties(Connection connection)
            throws MIRException
    {
        super.loadProperties(connection);

        // Set after super.loadProperties so the project id replaces any database name the base
        // class derived from the connection.
        setDbName(((GoogleBQImportOptions)options).getProgectId());
        super.vendorName = "Google Corporation";
    }

    @Override
    protected void loadCatalogs(Connection connection)
            throws MIRException
    {
        // Catalogs are not queried: each entry of the options' catalog set, the project id list
        // given to createOptions, becomes one Catalog; the LinkedHashSet keeps input order and
        // holds no duplicates.
        LinkedHashSet<String> catalogs = options.getCatalogs();

        for (String catalogName : catalogs)
        {
            addCatalog(new Catalog(catalogName));
        }
    }

    /**
     * Strips exactly one pair of enclosing double quotes, so a value "\"Sales\"" becomes Sales;
     * null and values not wrapped in quotes are returned unchanged.
     */
    private String cleanupDescription(String description)
    {
        if (description != null && description.startsWith("\"") && description.endsWith("\""))
        {
            return description.substring(1, description.length() - 1);
        }

        return description;
    }

    @Override
    protected void loadSchemas(Connection connection)
            throws MIRException
    {
        Statement statement = null;
        ResultSet rsDatasets = null;

        // The LEFT OUTER JOIN keeps datasets that have no description option, giving them a null
        // third column.
        String sqlQuery = "SELECT s.catalog_name, s.schema_name, o.option_value "
                + "FROM `" + currentCatalog + "`.INFORMATION_SCHEMA.SCHEMATA s "
                + "LEFT OUTER JOIN INFORMATION_SCHEMA.SCHEMATA_OPTIONS o ON (s.catalog_name=o.catalog_name AND s.schema_name=o.schema_name AND OPTION_NAME='description')";

        try
        {
            statement = connection.createStatement();
            rsDatasets = statement.executeQuery(sqlQuery);

            while (rsDatasets.next())
            {
                String catalogName = rsDatasets.getString(1);
                String schemaNam = rsDatasets.getString(2);
                String description = rsDatasets.getString(3);

                Schema schema = new Schema(catalogName, schemaNam);

                // Only quoted descriptions become the schema comment; null or unquoted values
                // leave the schema without one.
                if (description != null && description.startsWith("\"") && description.endsWith("\""))
                {
                    schema.setComment(cleanupDescription(description));
                }

                addSchema(schema);
            }
        }
        catch (SQLException ex)
        {
            // The SQL text travels with the wrapped exception, so the failing query can be
            // identified from the error.
            throw prepareLoadDbObjectsException(sqlQuery, ex);
        }
        finally
        {
            // Closing in finally releases the result set and statement on both success and
            // failure.
            close(rsDatasets);
            close(statement);
        }
    }

    private String buildTableUniqueId(String catalog, String schema, String table)
    {
        // Key for tablesInfo, for example proj, ds, orders gives proj.ds.orders; both the TABLES
        // and TABLE_OPTIONS passes build it from their own row columns, so rows match only when
        // all three values agree.
        return catalog + "." + schema + "." + table;
    }

    private String buildProjectName(String catalog, String schema)
    {
        // Wraps project and dataset in one backtick-quoted identifier, for example proj and ds
        // give `proj.ds`, which is then followed by .INFORMATION_SCHEMA.
        return "`" + catalog + "." + schema + "`";
    }

    private String formatExpirationDate(String date)
    {
        // Removes the TIMESTAMP " prefix and any remaining quotes, then drops the first
        // three-digit fraction directly before Z, so text shaped like ss.SSSZ ends as ssZ.
        return date.replace("TIMESTAMP \"", "").replace("\"", "").replaceFirst("\\.\\d\\d\\dZ", "Z");
    }

    //to parse date like 2020-04-22 14:56:06.700 UTC => 2020-04-22T14:56:06Z
    static final Pattern createDatePattern = Pattern.compile("(?<datePart>\\d{4,}-\\d{2,}-\\d{2,})\\s(?<timePart>\\d{2,}:\\d{2,}:\\d{2,})", Pattern.MULTILINE);
    /**
     * Takes the first date and time pair separated by whitespace, joins them with T and appends Z;
     * any fraction or zone text after the time is dropped, and text without a match is returned
     * unchanged.
     */
    private String formatCreatedDate(String date)
    {
        Matcher matcher = createDatePattern.matcher(date);
        if (matcher.find())
        {
            String datePart = matcher.group("datePart");
            String timePart = matcher.group("timePart");
            
            if (datePart != null && timePart != null)
            {
                return datePart + "T" + timePart + "Z";
            }
        }

        return date;
    }

    @Override
    protected void loadClassifiers(Connection connection, Collection<Schema> schemas)
            throws MIRException
    {
        // View and routine definitions for every schema are registered before any table query
        // runs.
        for (Schema schema : schemas)
        {
            loadViewsDefinitions(connection, schema.getName());
        }

        for (Schema schema : schemas)
        {
            // Fresh map per schema, so option rows can only be matched against tables of the same
            // dataset.
            Map<String, Classifier> tablesInfo = new HashMap<>();

            String schemaName = schema.getName();
            Statement statement = null;
            ResultSet rsTables = null;
            Statement statement2 = null;
            ResultSet rsTables2 = null;

            String sqlQuery = "SELECT t.table_catalog, t.table_schema, t.table_name, t.table_type, creation_time "
                    + "FROM " + buildProjectName(this.currentCatalog, schemaName) + ".INFORMATION_SCHEMA.TABLES t "
                    + "WHERE 1=1 " + buildTableCondition("t.TABLE_NAME");
            try
            {
                statement = connection.createStatement();
                rsTables = statement.executeQuery(sqlClean(sqlQuery));

                while (rsTables.next())
                {
                    String tableCatalog = rsTables.getString(1);
                    String tableSchema = rsTables.getString(2);
                    String tableName = rsTables.getString(3);
                    String tableType = rsTables.getString(4);
                    String createdDateTime = rsTables.getString(5);

                    // Each TABLES row becomes one classifier whose kind follows table_type; its
                    // creation time is stored as the Created UDP in the normalized form.
                    Classifier classifier = createClassifier(tableCatalog, tableSchema, tableName, tableType, null);
                    classifier.addUDP("Created", formatCreatedDate(createdDateTime));
                    // Kept in the map so the TABLE_OPTIONS pass below can find this classifier by
                    // its full name.
                    tablesInfo.put(buildTableUniqueId(tableCatalog, tableSchema, tableName), classifier);
                }

                String sqlQuery2 = "SELECT o.TABLE_CATALOG, o.TABLE_SCHEMA, o.TABLE_NAME, o.OPTION_NAME, o.OPTION_VALUE "
                        + "FROM " + buildProjectName(this.currentCatalog, schemaName) + ".INFORMATION_SCHEMA.TABLE_OPTIONS o "
                        + "WHERE 1=1 " + buildTableCondition("o.TABLE_NAME");

                statement2 = connection.createStatement();
                rsTables2 = statement2.executeQuery(sqlClean(sqlQuery2));

                while (rsTables2.next())
                {
                    String tableCatalog = rsTables2.getString(1);
                    String tableSchema = rsTables2.getString(2);
                    String tableName = rsTables2.getString(3);
                    String optionName = rsTables2.getString(4);
                    String optionValue = rsTables2.getString(5);

                    // Option rows whose table was not returned by the TABLES query get no
                    // classifier and are skipped.
                    Classifier classifier = tablesInfo.get(buildTableUniqueId(tableCatalog, tableSchema, tableName));
                    if (classifier != null)
                    {
                        // Known option names get readable UDP names; any other option is stored
                        // with a leading asterisk, so an option named x becomes UDP *x.
                        switch (optionName)
                        {
                            case "description":
                                classifier.setComment(cleanupDescription(optionValue));
                                break;

                            case "labels":
                                classifier.addUDP("labels", optionValue, GOOGLEBIGQUERY_USAGE);
                                break;

                            case "friendly_name":
                                classifier.addUDP("friendly_name", optionValue);
                                break;

                            case "expiration_timestamp":
                                // A null or empty expiration is shown as Never; otherwise the
                                // TIMESTAMP wrapper and milliseconds are removed.
                                optionValue = (optionValue == null || optionValue.isEmpty()) ? "Never" : formatExpirationDate(optionValue);
                                classifier.addUDP("Table expiration", optionValue, GOOGLEBIGQUERY_USAGE);
                                break;
                                
                            case "require_partition_filter":
                                // Any case of true becomes Required and every other value an empty
                                // string, so the UDP is added in both cases.
                                optionValue = "true".equalsIgnoreCase(optionValue) ? "Required" : "";
                                classifier.addUDP("Partition filter", optionValue, GOOGLEBIGQUERY_USAGE);
                                break;

                            default:
                                classifier.addUDP("*" + optionName, optionValue);
                        }
                    }
                }
            }
            // Error 100032 (access denied on a table) is ignored
            catch (SQLException ex)
            {
                // Any other error code aborts the whole load; with the ignored code, the remaining
                // rows of this schema are skipped and the loop goes on with the next schema.
                if (ex.getErrorCode() != 100032)
                {
                    throw prepareLoadDbObjectsException(sqlQuery, ex);
                }
            }
            finally
            {
                close(rsTables);
                close(statement);
                close(rsTables2);
                close(statement2);
            }

            tablesInfo.clear();
        }
    }

    /**
     * Registers one SqlText per view and per routine of the schema; the view query uses the table
     * filter while the routine query is unfiltered. The two queries reuse the same statement and
     * result set variables, which is why the first pair is closed in its own finally before the
     * second query starts.
     */
    private void loadViewsDefinitions(Connection connection, String schemaName)
            throws MIRException
    {
        Statement statement = null;
        ResultSet rsTables = null;

        String sqlQuery = "SELECT table_catalog, table_schema, table_name, view_definition"
                + " FROM " + buildProjectName(this.currentCatalog, schemaName) + ".INFORMATION_SCHEMA.VIEWS"
                + " WHERE 1=1 " + buildTableCondition("table_name");
        try
        {
            statement = connection.createStatement();
            rsTables = statement.executeQuery(sqlClean(sqlQuery));

            while (rsTables.next())
            {
                String tableCatalog = rsTables.getString(1);
                String tableSchema = rsTables.getString(2);
                String tableName = rsTables.getString(3);
                String viewDefinition = rsTables.getString(4);

                SqlText sqlText = new SqlText(tableCatalog, tableSchema, tableName);
                sqlText.setObjectType(SqlText.ObjectType.VIEW);
                // View SQL is stored as returned by INFORMATION_SCHEMA, without the CREATE wrapper
                // that routines get below.
                sqlText.setSqlText(viewDefinition);
                addSqlText(sqlText);
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sqlQuery, ex);
        }
        finally
        {
            close(rsTables);
            close(statement);
        }

        // routines
        String sqlRoutine = "SELECT routine_catalog, routine_schema, routine_name, routine_definition, routine_type"
                + " FROM " + buildProjectName(this.currentCatalog, schemaName) + ".INFORMATION_SCHEMA.ROUTINES ";
        try
        {
            statement = connection.createStatement();
            rsTables = statement.executeQuery(sqlClean(sqlRoutine));

            while (rsTables.next())
            {
                String catalog = rsTables.getString(1);
                String schema = rsTables.getString(2);
                String funcName = rsTables.getString(3);
                String funcDef = rsTables.getString(4);
                String type = rsTables.getString(5);

                SqlText sqlText = new SqlText(catalog, schema, funcName);
                // Every routine is typed PROCEDURE here, whatever routine_type says; the real type
                // appears only inside the generated text.
                sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
                String bodyPrefix = "";
                String bodySuffix = "";
                // Functions get their body in parentheses: type FUNCTION, project p, dataset d,
                // name f and body x+1 give CREATE FUNCTION `p.d.f` AS (x+1); while a procedure
                // body is appended without them.
                if ("FUNCTION".equalsIgnoreCase(type))
                {
                    bodyPrefix = "(";
                    bodySuffix = ")";
                }
                sqlText.setSqlText("CREATE " + type + " `" + catalog + "." + schema + "." + funcName + "` AS " + bodyPrefix + funcDef + bodySuffix + ";");
                addSqlText(sqlText);
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sqlRoutine, ex);
        }
        finally
        {
            close(rsTables);
            close(statement);
        }
    }

    /**
     * Matching is case-sensitive: it requires lowercase where followed by uppercase AND, and every
     * such occurrence is removed; other spellings stay in the SQL.
     */
    private static Pattern cleanWherePattern = Pattern.compile("where\\s+1=1\\s+AND\\s+");
    /**
     * Removes a lowercase "where 1=1 AND " clause from the SQL
     *
     * @param sql
     * @return
     */
    private String sqlClean(String sql)
    {
        return cleanWherePattern.matcher(sql).replaceAll("");
    }

    /**
     * Runs one column query per schema, joining COLUMNS to COLUMN_FIELD_PATHS where the field path
     * equals the column name, so only such a path supplies the column description.
     */
    @Override
    protected void loadFeatures(Connection connection, Collection<Schema> schemas)
            throws MIRException
    {
        Statement statement = null;
        ResultSet rsColumns = null;

        for (Schema schema : schemas)
        {
            String schemaName = schema.getName();

            String sqlQuery = "SELECT c.table_catalog, c.table_schema, c.table_name, c.column_name, c.ordinal_position, c.is_nullable, c.data_type, c.is_partitioning_column, d.description, c.clustering_ordinal_position"
                    + " FROM " + buildProjectName(this.currentCatalog, schemaName) + ".INFORMATION_SCHEMA.COLUMNS c "
                    + "\tLEFT OUTER JOIN " + buildProjectName(this.currentCatalog, schemaName) + ".INFORMATION_SCHEMA.COLUMN_FIELD_PATHS d ON ("
                    + "\t\tc.table_catalog=d.table_catalog "
                    + "\t\tAND c.table_schema=d.table_schema "
                    + "\t\tAND c.table_name=d.table_name "
                    + "\t\tAND c.column_name=d.field_path)"
                    + " WHERE 1=1 " + buildTableCondition("c.table_name");

            try
            {
                statement = connection.createStatement();

                rsColumns = statement.executeQuery(sqlClean(sqlQuery));

                while (rsColumns.next())
                {
                    String tableCatalog = rsColumns.getString(1);
                    String tableSchema = rsColumns.getString(2);
                    String tableName = rsColumns.getString(3);
                    String columnName = rsColumns.getString(4);
                    // Per JDBC, getInt returns 0 for SQL NULL, so columns without a clustering
                    // position read as 0 below.
                    int ordinal_position = rsColumns.getInt(5);
                    // Only the exact text YES makes a column nullable.
                    boolean is_nullable = rsColumns.getString(6).equals("YES");
                    String dataType = rsColumns.getString(7);
                    String is_partitioning_column = rsColumns.getString(8);
                    String comment = rsColumns.getString(9);
                    int clustering_ordinal_position = rsColumns.getInt(10);

                    Feature feature = new Feature(tableCatalog, tableSchema, tableName, columnName, null);
                    
                    // A quoted description loses its quotes; a null description stays null.
                    feature.setComment(cleanupDescription(comment));
                    
                    feature.setTypeName(dataType);
                    feature.setTypeDisplayName(dataType);
                    feature.setNullable(is_nullable);
                    feature.setPosition(ordinal_position);
                    
                    // UDPs
                    if (clustering_ordinal_position > 0)
                    {
                        feature.addUDP("clustering_ordinal_position", String.valueOf(clustering_ordinal_position), GOOGLEBIGQUERY_USAGE);
                    }
                    // Written for every column with the raw value from INFORMATION_SCHEMA.
                    feature.addUDP("is_partitioning_column", is_partitioning_column, GOOGLEBIGQUERY_USAGE);

                    addFeature(feature);
                }
            }
            catch (SQLException ex)
            {
                throw prepareLoadDbObjectsException(sqlQuery, ex);
            }
            finally
            {
                close(rsColumns);
            }
        }
    }

    @Override
    protected DatabaseImporter.JdbcDriverInfo getJdbcDriverInfo()
    {
        // Created on first call and cached in the inherited field, so later calls return the same
        // instance.
        if (driverInfo == null)
        {
            // Simba JDBC Driver for Google Big Query (jdbc)
            driverInfo = new DatabaseImporter.JdbcDriverInfo(this, "SimbaJDBCDriverforGoogleBigQuery", 1, 2, 0, 0);
        }

        return driverInfo;
    }

    protected int getCaseSensitive()
    {
        return 1;
    }

    /**
     * Return the Loader type for document properties.
     *
     * @return Loader type for document properties
     */
    @Override
    public String getSystemType()
    {
        return "GOOGLE BIGQUERY";
    }

    @Override
    public String buildQueryTableName(String catalog, String tableName)
    {
        // Catalog and table are quoted together as one identifier, for example proj and ds.t give
        // `proj.ds.t`.
        return String.format("`%s.%s`", catalog, tableName);
    }

    @Override
    public String buildQueryColumnName(String catalog, String table, String columnName)
    {
        // Column names are returned as given, without quoting.
        return String.format("%s", columnName);
    }

    @Override
    public String getDataQueryTemplate()
    {
        // LIMIT caps the number of rows read when sampling table data.
        return "SELECT @columns FROM @from LIMIT @recordsLimit";
    }

    @Override
    public boolean isCatalogSupported()
    {
        return true;
    }

    @Override
    protected String getDatatypeMappingCode()
    {
        return "GOOGLE BIGQUERY";
    }

    @Override
    public String getFeatureDefaultName()
    {
        return "COLUMN";
    }
}
