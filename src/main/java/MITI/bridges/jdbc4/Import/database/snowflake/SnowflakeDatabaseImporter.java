/*
 * Reads a Snowflake database's metadata through INFORMATION_SCHEMA views and SHOW commands and
 * turns each row into catalog, schema, table, column, sequence, view-text and routine objects,
 * which are passed to the base importer's add methods. loadProperties activates the configured
 * warehouse, selects or reads the current database, then loads catalogs. The metadata queries that
 * exclude system schemas do so through the comma-separated list built once in the constructor, and
 * most of them start from a 'WHERE 1=1' stub that removeTrueCondition tidies when an AND follows.
 * Routine arguments are not queried separately but parsed from each routine's signature while
 * procedures load, and a hash-based id links them to their routine.
 */
package MITI.bridges.jdbc4.Import.database.snowflake;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SnowflakeDatabaseImporter extends JdbcDatabaseImporter {
  /**
   * INFORMATION_SCHEMA views registered with the base class through setMetadataTables.
   */
  static String[] metadataTables = new String[]{
      "INFORMATION_SCHEMA.DATABASES", "INFORMATION_SCHEMA.SCHEMATA",
      "INFORMATION_SCHEMA.TABLES", "INFORMATION_SCHEMA.COLUMNS",
      "INFORMATION_SCHEMA.SEQUENCES",  "INFORMATION_SCHEMA.VIEWS"
  };


  @Override
  protected void setMetadataTables(){
    setMetadataTables(metadataTables);
  }


  /**
   * Built once in the constructor from _systemSchemas and spliced into the metadata queries'
   * system-schema filters.
   */
  private String systemSchemasList = null;
  protected SnowflakeDatabaseImporter(SnowflakeImportBridge bridge, ImportOptions options) throws MIRException {
    super(bridge,options);

    this.supportsOperationsOverloading = true;
    // The static set is assigned before the list is built from it, so the list reflects
    // SYSTEM_SCHEMAS as it stands at construction.
    _systemSchemas = SYSTEM_SCHEMAS;
    this.setDbType("SNOWFLAKE");
    this.systemSchemasList = getCommaSeparatedList(_systemSchemas);
  }

  @Override
  protected DatabaseEnvironmentImporter getDatabaseEnvironmentImporterInstance() throws MIRException, java.sql.SQLException {
    return new SnowflakeEnvironmentImporter(options, isRequireDatabaseConnection);
  }

  @Override
  protected void loadProperties(Connection connection) throws MIRException {
    vendorName = "Snowflake Corporation";
    hostName = options.getHost();
    domainName = options.getConnectionString();
    dbName = "";
    dbDescription = "";

    MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportOptions options =
        (MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportOptions) this.options;

    String warehouse = options.getWarehouse();

    // A warehouse is mandatory; without one the method stops with an IllegalArgumentException
    // before any statement runs.
    if (warehouse == null)
      throw new IllegalArgumentException();

    // The warehouse is activated before loadCatalogs, so the metadata queries that follow run with
    // it in effect.
    dbEnv.runCommandDirect(connection, String.format("use warehouse %s", warehouse));

    String catalog = options.getCatalog();

    // An explicit database option is applied to the connection and becomes dbName, and a failure
    // to switch is wrapped in MIRException. Without the option, dbName comes from the connection's
    // current catalog. Any error reading it is ignored, which leaves dbName as the empty string
    // set above.
    if (catalog != null) {
      try {
        connection.setCatalog(catalog);
      } catch (SQLException e) {
        throw new MIRException(e);
      }

      this.dbName = catalog;
    } else {
      try {
        this.dbName = connection.getCatalog();
      } catch (Exception ignored) {
      }
    }
    // Runs after the catalog is settled, because loadCatalogs compares each database name with the
    // connection's current catalog to choose dbDescription.
    loadCatalogs(connection);

    setCaseSensitive();
  }


  @Override
  protected void loadCatalogs(Connection connection) throws MIRException {
    Statement st = null;
    ResultSet rs = null;
    try {
      String currentCatalog = connection.getCatalog();
      // Database names that appear in the system list are filtered out here as well.
      String query =  "SELECT DATABASE_OWNER, DATABASE_NAME, COMMENT, CREATED, LAST_ALTERED FROM INFORMATION_SCHEMA.DATABASES " +
          " WHERE 1=1 " +  buildSystemObjectsCondition("DATABASE_NAME", " NOT IN ", "("+ systemSchemasList + ")");
      query = removeTrueCondition(query);

      st = connection.createStatement();
      rs = st.executeQuery(query);

      while (rs.next()) {
        String dbName = rs.getString(2);
        Catalog catalog = new Catalog(dbName);
        addCatalog(catalog);
        // Only the row that matches the current catalog sets dbDescription. If no row matches,
        // dbDescription keeps its earlier value.
        if (dbName.equals(currentCatalog))
          dbDescription = rs.getString(3);
      }
    } catch (SQLException e) {
      throw new MIRException(e);
    } finally {
      close(rs);
      close(st);
    }
  }


  /**
   * Replaces the first ' 1=1 AND ' (with any surrounding whitespace) by one space. For example,
   * 'WHERE 1=1 AND SCHEMA_NAME NOT IN (...)' becomes 'WHERE SCHEMA_NAME NOT IN (...)'. When no AND
   * follows the stub, the query is returned unchanged and 'WHERE 1=1' still matches every row.
   */
  private String removeTrueCondition(String query){
    return query.replaceFirst("\\s+1=1\\s+AND\\s+", " ");
  }

  @Override
  protected void loadSchemas(Connection connection) throws MIRException {
    loadSchemas(connection, _systemSchemas);
  }



  /**
   * Replaces the static _systemSchemas with the given set, and that set decides each schema's
   * system flag. The SQL filter still uses systemSchemasList built in the constructor.
   */
  protected void loadSchemas(Connection connection, TreeSet<String> systemSchemas) throws MIRException {
    _systemSchemas = systemSchemas;
    Statement st = null;
    ResultSet rs = null;
    String query = "SELECT CATALOG_NAME, SCHEMA_NAME,COMMENT,SCHEMA_OWNER FROM INFORMATION_SCHEMA.SCHEMATA " + " WHERE 1=1 " +
        buildSchemaCondition("SCHEMA_NAME", systemSchemasList);
    query = removeTrueCondition(query);
    try {
      st = connection.createStatement();
      rs = st.executeQuery(query);

      while (rs.next()) {
        String dbName = rs.getString(1);
        String schemName = rs.getString(2);
        String comment = rs.getString(3);
        // A null schema name becomes an empty string, and names and comments are trimmed of
        // surrounding spaces.
        Schema schema = new Schema(dbName, schemName == null ? "" : schemName.trim());

        if (comment != null)
          schema.setComment(comment.trim());

        // With SYSTEM_SCHEMAS the set ignores case, so 'information_schema' and
        // 'INFORMATION_SCHEMA' both count as system.
        if (systemSchemas.contains(schemName))
          schema.setSystem(true);

        addSchema(schema);
      }
    } catch (SQLException e) {
      throw prepareLoadDbObjectsException(query, e);
    } finally {
      close(rs);
      close(st);
    }
  }

  @Override
  protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
    Statement st = null;
    ResultSet rs = null;
    // Only base tables, views and materialized views are selected, narrowed further by the table
    // filter and the system-schema filter.
    String query = "SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, TABLE_TYPE, COMMENT FROM INFORMATION_SCHEMA.TABLES " +
        " WHERE TABLE_TYPE IN('BASE TABLE', 'VIEW', 'MATERIALIZED VIEW') " + buildTableCondition("TABLE_NAME") +
        buildSchemaCondition("TABLE_SCHEMA", systemSchemasList);
    query = removeTrueCondition(query);

    try {
      st = connection.createStatement();
      rs = st.executeQuery(query);
      while (rs.next()) {
        String catalogName = rs.getString(1);
        String schemaName = rs.getString(2);
        String classifierName = rs.getString(3);
        String classifierType = rs.getString(4);
        String classifierComment = rs.getString(5);
        Classifier classifier = new Classifier(catalogName, schemaName, classifierName);
        switch (classifierType) {
          case "VIEW" :
            classifier.setMIRType(Classifier.ClassifierType.VIEW);
            break;

          case "MATERIALIZED VIEW" :
            classifier.setMIRType(Classifier.ClassifierType.MATERIALIZED_VIEW);
            break;

          case "BASE TABLE":
            classifier.setMIRType(Classifier.ClassifierType.TABLE);
            break;

          // Any other table type is logged and imported as a plain table rather than skipped.
          default:
            BLIB.DBG_DEBUG.log("Detected undefined Table type - [" + classifierType +"]. Trying to import as a table.");
            classifier.setMIRType(Classifier.ClassifierType.TABLE);
            break;
        }

        classifier.setComment(classifierComment);
        addClassifier(classifier);
      }
    } catch (SQLException e) {
      throw prepareLoadDbObjectsException(query, e);
    } finally {
      close(rs);
      close(st);
    }
  }

  @Override
  protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
    Statement st = null;
    ResultSet rs = null;
    // This WHERE already excludes INFORMATION_SCHEMA, so there is no 1=1 stub, and the built
    // conditions are appended directly after it.
    String query = "SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION, " +
        "COLUMN_DEFAULT, IS_NULLABLE, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, " +
        "NUMERIC_SCALE, DATETIME_PRECISION,COMMENT FROM INFORMATION_SCHEMA.COLUMNS WHERE  TABLE_SCHEMA <> 'INFORMATION_SCHEMA' " +
        buildTableCondition("TABLE_NAME") + buildSchemaCondition("TABLE_SCHEMA", systemSchemasList);
    try {
      st = connection.createStatement();
      rs = st.executeQuery(query);

      while (rs.next()) {
        // Get feature attributes
        String dbTableCatalog = rs.getString(1);
        String dbTableSchema = rs.getString(2);
        String dbTableName = rs.getString(3);
        String dbColName = rs.getString(4);
        // getInt returns 0 for SQL NULL, and the size selection below treats 0 as absent.
        int position = rs.getInt(5);
        String defaultValue = rs.getString(6);
        String isNullable = rs.getString(7);
        String colDataType = rs.getString(8);
        int dbColSize = rs.getInt(9);
        int numericPrecision = rs.getInt(10);
        int dbColScale = rs.getInt(11);
        int datetimePrecision = rs.getInt(12);
        String comment = rs.getString(13);

        // Compute attributes values
        Feature feature = new Feature(dbTableCatalog,
            dbTableSchema,
            dbTableName,
            dbColName,
            getNameCanonicalForm(dbColName));

        feature.setTypeName(colDataType);
        feature.setTypeDisplayName(colDataType);
        // Size is the first positive value among character length, datetime precision and numeric
        // precision, in that order. VARCHAR(100) gives 100, a timestamp with precision 9 gives 9,
        // NUMBER(38,0) gives 38, and a type with none of them gets 0.
        int size = 0;
        if (dbColSize > 0) {
          size = dbColSize;
        } else if (datetimePrecision > 0) {
          size = datetimePrecision;
        } else if (numericPrecision > 0) {
          size = numericPrecision;
        }
        feature.setSize(size);
        feature.setScale(dbColScale);
        // Only 'YES', in any letter case, makes the column nullable.
        feature.setNullable(isNullable.equalsIgnoreCase("YES"));
        feature.setPosition(position);
        feature.setDefaultValue(defaultValue);
        feature.setComment(comment);

        addFeature(feature);
      }
    } catch (SQLException e) {
      throw prepareLoadDbObjectsException(query, e);
    } finally {
      close(rs);
      close(st);
    }
  }

  @Override
  protected void loadSequences(Connection connection, Collection<Schema> schemas) throws MIRException {
    Statement st = null;
    ResultSet rs = null;
    // INCREMENT and COMMENT are double-quoted so that they are read as column names rather than
    // SQL keywords.
    String query = "SELECT SEQUENCE_CATALOG, SEQUENCE_SCHEMA, SEQUENCE_NAME,    DATA_TYPE, NUMERIC_PRECISION, NUMERIC_SCALE,    START_VALUE, MINIMUM_VALUE, " +
        "MAXIMUM_VALUE, \"INCREMENT\", CYCLE_OPTION,    \"COMMENT\" FROM INFORMATION_SCHEMA.SEQUENCES  WHERE 1=1 " +
        buildSchemaCondition("SEQUENCE_SCHEMA", systemSchemasList);
    query = removeTrueCondition(query);

    try {
      st = connection.createStatement();
      rs = st.executeQuery(query);

      while (rs.next()) {
        String catalogName = rs.getString(1);
        String schemaName = rs.getString(2);
        String sequenceName = rs.getString(3);
        String dataTypeName = rs.getString(4);
        int numericPrecision = rs.getInt(5);
        int numericScale = rs.getInt(6);
        String startValue = rs.getString(7);
        String minValue = rs.getString(8);
        String maxValue = rs.getString(9);
        String increment = rs.getString(10);
        String cycleOption = rs.getString(11);
        String comment = rs.getString(12);

        Sequence sequence = new Sequence(catalogName, schemaName, sequenceName, startValue, increment);
        sequence.setComment(comment);
        sequence.setTypeName(dataTypeName);
        sequence.setTypeDisplayName(dataTypeName);
        sequence.setSize(numericPrecision);
        sequence.setScale(numericScale);
        sequence.setMinValue(minValue);
        sequence.setMaxValue(maxValue);
        // Only the exact value 'Y' marks the sequence as cycling.
        sequence.setCycleOption(cycleOption.equals("Y"));

        addSequence(sequence);
      }
    } catch (SQLException e) {
      throw prepareLoadDbObjectsException(query, e);
    } finally {
      close(rs);
      close(st);
    }
  }

  @Override
  protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {
    Statement st = null;
    ResultSet rs = null;
    String query = "SELECT TABLE_CATALOG,TABLE_SCHEMA,TABLE_NAME,VIEW_DEFINITION, COMMENT FROM INFORMATION_SCHEMA.VIEWS " +
        "WHERE  1=1 " + buildSchemaCondition("TABLE_SCHEMA", systemSchemasList);
    query = removeTrueCondition(query);
    try {
      st = connection.createStatement();
      rs = st.executeQuery(query);
      while (rs.next()) {
        String dbName = rs.getString(1);
        String schemName = rs.getString(2);
        String viewName = rs.getString(3);
        String viewText = rs.getString(4);
        String comment = rs.getString(5);
        // Rows whose definition is the literal text 'null' are skipped, so no view text is added
        // for them.
        if ("null".equals(viewText))
          continue;
        SqlText text = new SqlText(dbName, schemName, viewName);
        text.setObjectType(SqlText.ObjectType.VIEW);
        text.setSqlText(viewText);
        text.setComment(comment);
        addSqlText(text);
      }
    } catch (SQLException e) {
      throw prepareLoadDbObjectsException(query, e);
    } finally {
      close(rs);
      close(st);
    }

    // Materialized-view text is read per schema with SHOW MATERIALIZED VIEWS, taking result
    // columns by position: 2 is the name, 4 the database, 5 the schema, 18 the comment and 19 the
    // definition.
    for (Schema schema : schemas) {
      String mvQuery = "SHOW MATERIALIZED VIEWS IN SCHEMA " + schema.getName();
      try {
        st = connection.createStatement();
        rs = st.executeQuery(mvQuery);
        while (rs.next()) {
          String dbName = rs.getString(4);
          String schemName = rs.getString(5);
          String viewName = rs.getString(2);
          String viewText = rs.getString(19);
          String comment = rs.getString(18);
          SqlText text = new SqlText(dbName, schemName, viewName);
          text.setObjectType(SqlText.ObjectType.VIEW);
          text.setSqlText(viewText);
          text.setComment(comment);
          addSqlText(text);
        }
      }
      catch (SQLException e) {
        // The first failing SHOW is logged rather than thrown and ends the loop, so later schemas
        // are not queried. View texts added before the failure are kept.
        BLIB.DBG_DEBUG.log("The edition of Snowflake doesn't support materialized views.");
        break;
      }
      finally {
        close(rs);
        close(st);
      }
    }
  }

  @Override
  protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {
    // No query runs here; both dates are set to the default date.
    setDate(getDefaultDate(), getDefaultDate());
  }

  protected JdbcSqlFilterPrinter getTablesPrinter() {
    // Returns null when the configured tables printer is not a JdbcSqlFilterPrinter.
    SqlFilterPrinter printer = options.getTablesPrinter();
    JdbcSqlFilterPrinter jdbcPrinter = null;
    if (printer instanceof JdbcSqlFilterPrinter)
      jdbcPrinter = (JdbcSqlFilterPrinter) printer;
    return jdbcPrinter;
  }

  private static final TreeSet<String> SYSTEM_SCHEMAS;
  static {
    // Case-insensitive ordering makes contains() ignore case when schema names are checked.
    SYSTEM_SCHEMAS =  new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    Collections.addAll(SYSTEM_SCHEMAS, new String[]{"INFORMATION_SCHEMA"});
  }

  /**
   * Static, so every instance shares it; both the constructor and loadSchemas reassign it.
   */
  protected static TreeSet<String> _systemSchemas;

  /**
   * Matches either parenthesis; parseSnowflakeArguments uses it to strip the brackets from a
   * signature.
   */
  static final Pattern pattern = Pattern.compile("[\\(\\)]", Pattern.MULTILINE);

  @Override
  protected String getNameCanonicalForm(String name) {
    // Upper-casing gives 'OrderId' and 'ORDERID' the same canonical form for columns and
    // arguments.
    return name.toUpperCase();
  }

  @Override
  protected String getDatatypeMappingCode() {
    return "SNOWFLAKE";
  }

  @Override
  protected DatabaseImporter.JdbcDriverInfo getJdbcDriverInfo() {
    // Created on the first call and reused after that.
    if (driverInfo == null)
      driverInfo = new DatabaseImporter.JdbcDriverInfo(this, "Snowflake", 3, 6, 1, 0);

    return driverInfo;
  }


  /**
   * Only the table name is wrapped in double quotes and the schema is left as given, so ('PUBLIC',
   * 'Orders') gives PUBLIC."Orders".
   */
  public String buildQueryTableName(String dbSchemaName, String TableName) {
    return String.format("%s.\"%s\"", dbSchemaName, TableName);
  }

  public String buildQueryColumnName(String TableQueryName, String ColumnName, String ColumnQueryAlias) {
    // Joins the three parts with dots and double-quotes the last two, so ('PUBLIC."Orders"', 'ID',
    // 'X') gives PUBLIC."Orders"."ID"."X".
    return String.format("%s.\"%s\".\"%s\"", TableQueryName, ColumnName, ColumnQueryAlias);
  }

  @Override
  protected int getCaseSensitive() {
    return 0;
  }

  @Override
  public String getDataQueryTemplate() {
    // The placeholders @columns, @from and @recordsLimit stand for the select list, the source and
    // the LIMIT row cap.
    return "SELECT @columns FROM @from LIMIT @recordsLimit";
  }

  @Override
  protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
    // Arguments are parsed from the signatures in loadProcedures
  }

  @Override
  protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
    Statement st = null;
    ResultSet rs = null;
    // Procedures and functions come from a single UNION query. The fourth column is a literal
    // 'PROCEDURE' or 'FUNCTION' that becomes the routine type, and UNION drops rows that are exact
    // duplicates.
    String query =  "SELECT PROCEDURE_CATALOG,PROCEDURE_SCHEMA,PROCEDURE_NAME,'PROCEDURE', PROCEDURE_DEFINITION, COMMENT, ARGUMENT_SIGNATURE, DATA_TYPE, PROCEDURE_LANGUAGE FROM INFORMATION_SCHEMA.PROCEDURES  WHERE 1=1 " +
        buildSchemaCondition("PROCEDURE_SCHEMA", systemSchemasList) +
        " UNION " +
        "SELECT FUNCTION_CATALOG, FUNCTION_SCHEMA, FUNCTION_NAME, 'FUNCTION', FUNCTION_DEFINITION, COMMENT, ARGUMENT_SIGNATURE, DATA_TYPE, FUNCTION_LANGUAGE  FROM INFORMATION_SCHEMA.FUNCTIONS  WHERE 1=1 " +
        buildSchemaCondition("FUNCTION_SCHEMA", systemSchemasList);


    try {
      st = connection.createStatement();
      rs = st.executeQuery(query);
      while (rs.next()) {
        String catalog = rs.getString(1);
        String schema = rs.getString(2);
        String routineName = rs.getString(3);
        String routineType = rs.getString(4);
        String definition = rs.getString(5);
        String comment = rs.getString(6);
        String routineSignature = rs.getString(7);
        String returnType = rs.getString(8);
        String language = rs.getString(9);
        // Hashing catalog, schema, name, signature and type together gives overloads with
        // different signatures different hash inputs. The resulting id ties the procedure, its
        // arguments and its SQL text together.
        String procedureId = String.valueOf((catalog + schema +routineName + routineSignature + routineType).hashCode());

        // Arguments are added before their procedure, and each one carries the same procedureId.
        parseSnowflakeArguments(catalog, schema, routineName, routineType, routineSignature, procedureId);

        String routineDefinitionId = null;
        Procedure sParam = new Procedure(catalog, schema, null, routineName, routineType);
        sParam.setComment(comment);
        sParam.setCaseSensitive(false);
        sParam.setNativeId(procedureId);

        addProcedure(sParam);

        String procHeader = "\n\treturns "+returnType+ " not null\n\tlanguage "+ language +"\n\tas";

        SqlText text = new SqlText(catalog, schema, routineName);
        text.setObjectType(SqlText.ObjectType.PROCEDURE);
        // Rebuilds a CREATE OR REPLACE statement. For a FUNCTION ADD1 with signature (X NUMBER),
        // return type NUMBER and language SQL, it starts 'CREATE OR REPLACE FUNCTION ADD1(X
        // NUMBER)', followed by the returns, language and as lines and then the body between $$
        // markers.
        text.setSqlText("CREATE OR REPLACE " +routineType + " " + routineName + routineSignature + procHeader +"\n\t$$\t" + definition +"\n\t$$\n\t;");
        text.setProcedureId(procedureId);
        addSqlText(text);
      }
    } catch (SQLException e) {
      throw prepareLoadDbObjectsException(query, e);
    } finally {
      close(rs);
      close(st);
    }
  }

  // Builds IN arguments from a signature such as "(NAME TYPE, NAME TYPE)"
  private void parseSnowflakeArguments(String catName, String schName, String sProcName, String sProcType, String sArgsStr, String procedureId) {
    // Every parenthesis is removed, and the rest is then split on commas.
    Matcher matcher = pattern.matcher(sArgsStr);
    sArgsStr = matcher.replaceAll("");

    String[] oParams = sArgsStr.split(",");
    int position = 1;
    for (String sParam : oParams) {
      // Each piece is trimmed and split on single whitespace characters, and only exactly two
      // tokens (name, then type) make an argument. For '(A NUMBER, B VARCHAR)', A gets position 1
      // and B gets position 2. An empty '()' leaves one empty piece, which is only logged.
      String[] oParElems = sParam.trim().split("\\s");
      if (oParElems.length == 2) {
        String typeName = oParElems[1];
        String argName = oParElems[0];

        Argument argument =  new Argument(catName, schName, null, sProcName, argName, getNameCanonicalForm(argName));
        argument.setTypeName(typeName);
        argument.setTypeDisplayName(typeName);
        // The position advances only for accepted arguments, so a skipped piece leaves no gap in
        // the numbering.
        argument.setPosition(position++);
        argument.setKind(Argument.ArgumentType.IN);
        argument.setProcedureId(procedureId);
        addArgument(argument);
      }
      else {
        BLIB.DBG_DEBUG.log("Undefined parameter definition " + sParam + " in " + sProcType + " '" + sProcName + "'");
      }
    }
  }

  @Override
  public boolean isCatalogSupported() {
    return true;
  }
}
