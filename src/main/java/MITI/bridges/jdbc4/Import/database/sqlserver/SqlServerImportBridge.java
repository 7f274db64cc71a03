/*
 * Turns bridge parameters into SQL Server JDBC import options, then connects and picks a catalog
 * importer by the server's major version. createOptions builds the URL and driver options and must
 * run first, because the other methods read the inherited options field it produces.
 * getDatabaseImporter creates and caches one DatabaseImporter in dbImporter and only switches its
 * catalog on later calls. buildSchemaBrowse and preProcessDirectory fill a directory model from
 * that importer. The nested single-model and multi-model classes are the entry points, and each
 * hands its run call to the matching inherited import routine.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SqlServerImportBridge extends ImportBridge {

  /**
   * Driver option key that carries the catalog name, both when the first connection is made and
   * when the cached importer later switches catalog.
   */
  protected final static String DRIVER_OPTION_NAME = "database";

  // Cached database importer, created on first use
  protected DatabaseImporter dbImporter = null;

  /**
   * Reads every parameter, builds the connection URL, and fills a SqlServerImportOptions with
   * credentials or integrated security, catalog, schema, table and procedure filters, and
   * miscellaneous settings.
   */
  protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
    // Get the bridge parameters.
    String host = options.getValue(MBI_JDBCMSQL.BP_MSSQL_HOST, false);
    String port = options.getValue(MBI_JDBCMSQL.BP_MSSQL_PORT, false);
    // An empty port falls back to 1433.
    if (port.isEmpty())
      port = "1433";

    // When an instance name is given, the port is left out of the URL and the instance goes in the
    // instanceName driver option instead; with host h, port 1500 and instance X, the URL carries
    // no port.
    String service = options.getValue(MBI_JDBCMSQL.BP_MSSQL_SERVICE, false);
    String user = options.getValue(MBI_JDBCMSQL.BP_MSSQL_USER, false);
    String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
    String database = options.getValue(MBI_JDBCMSQL.BP_MSSQL_DATABASE, false);
    String schema = options.getValue(MBI_JDBCMSQL.BP_MSSQL_SCHEMA, false);
    String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
    String procedures = options.getValue(MBI_JDBCMSQL.BP_MSSQL_PROCEDURES);
    String miscellaneous = options.getValue(MBI_JDBCMSQL.BP_MISCELLANEOUS, false);

    // Build the JDBC connection string
    String url = buildJdbcUrl("jdbc:sqlserver://", host, ":",
        (service.isEmpty() ? port : null), null, null);
    printJdbcUrlConstructedLogMessage(url);

    // Create the import options.
    SqlServerImportOptions importOptions = new SqlServerImportOptions("com.microsoft.sqlserver.jdbc.SQLServerDriver", url);

    // Initialize common options.
    initCommonOptions(importOptions, options);

    // Calculate driver options.
    if (! service.isEmpty())
      importOptions.addDriverOption("instanceName", service);

    // Get the database specifications.
    if (! user.isEmpty()) {
      // A non-empty user means a login with user and password, and no integratedSecurity option is
      // added.
      importOptions.setUser(user);
      importOptions.setPassword(password);
    } else   // default authentication mode, Windows Integrated Authentication AKA Trusted_Connection
    if (!url.contains("integratedSecurity")) {
      // Log the detected mode.
      BLIB.DBG_DEBUG.log("Detected Integrated security mode. Set integratedSecurity=true.");
      // With no user, integratedSecurity=true is set only when the URL text does not already
      // contain that key.
      importOptions.addDriverOption("integratedSecurity", "true");
    }
    // The database parameter may select several catalogs; after the filters are built, a warning
    // is logged if more than one is selected in a single-model run.
    importOptions.setCatalogs(database);
    importOptions.setSchemas(schema);
    importOptions.setProcedures(procedures);

    // Create the table filter.
    createFilters(importOptions, schema, tables);

    // Create the stored procedure filter.
    importOptions.setProceduresFilter(new SqlFilterPrinter(
        new SqlFilterParser(procedures), SqlFilterPrinter.TargetType.Procedure));

    // Create the miscellaneous filter.
    importOptions.setMiscellaneous(miscellaneous);

    // Check if catalog selectors are correctly specified.
    if (importOptions.getCatalogs().size() > 1 && !importOptions.isMultiModel())
      MBI_JDBCMSQL.MSG_SEVERAL_DB_SPECIFIED.log(database, importOptions.getCatalog()); //$NON-NLS-1$

    // Return the options.
    return importOptions;
  }

  @Override
  protected boolean isSchemaParameter(String parameterId) {
    return parameterId.equals(MBI_JDBCMSQL.BP_MSSQL_SCHEMA.getParameterId());
  }

  @Override
  protected boolean isProceduresParameter(String parameterId) {
    options.setProceduresFilter(null);
    return parameterId.equals(MBI_JDBCMSQL.BP_MSSQL_PROCEDURES.getParameterId());
  }

  /* Get the db importer. */
  public DatabaseImporter getDatabaseImporter(String catalog) throws MIRException {

    // There is not any catalog instance
    if (dbImporter == null) {

      // Set catalog to jdbc connection
      options.addDriverOption(DRIVER_OPTION_NAME, catalog);

      // Connect to the database
      // May throw an exception
      DatabaseEnvironmentImporter importer = null;
      // A failed connection is logged and rethrown as a MIRException carrying the connection
      // string and the driver message.
      try {
        importer = new DatabaseEnvironmentImporter(options, //$NON-NLS-1$
            DatabaseImporter.isRequireDatabaseConnection);
      } catch (SQLException e) {
        BLIB.DBG_DEBUG.log("Can not load database verion.");
        throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(new Object[] { options.getConnectionString(), e.getMessage() }));
      }

      // Select the correct database catalog instance
      if (importer.getDatabaseMajorVersion() <= 8) {
        // Major version 8 or lower gets the oldest importer, 9 the 2005 one, 10 the 2008 one, and
        // 11 or higher the default importer; for example, version 10 fails the first two tests and
        // passes the 10 < 11 test.
        dbImporter = new SqlServerOldDatabaseImporter(options, importer);
        BLIB.DBG_DEBUG.log("Created 2000 compatible instance.");
      }
      else if (importer.getDatabaseMajorVersion() == 9) {
        dbImporter = new SqlServer2005DatabaseImporter(options, importer);
        BLIB.DBG_DEBUG.log("Created 2005 compatible instance.");
      }
      else if (importer.getDatabaseMajorVersion() < 11) {
        dbImporter = new SqlServer2008DatabaseImporter(options, importer);
        BLIB.DBG_DEBUG.log("Created 2008 compatible instance.");
      }
      else {
        // Only this branch builds the importer without the environment importer, and
        // preProcessDirectory reads collation only from this type.
        dbImporter = new SqlServerDatabaseImporter(options);
        BLIB.DBG_DEBUG.log("Created 201x compatible instance.");
      }
    }
    else
      dbImporter.setCatalog(catalog, DRIVER_OPTION_NAME);

    // Later calls return the same instance with its catalog switched, so every caller shares one
    // connection state.
    return dbImporter;
  }

  /**
   * Fills the browse model with the schemas of the first selected catalog found on the server, and
   * renames the model to host\catalog.
   */
  protected void buildSchemaBrowse(BridgeOptions options, DatabaseImporter importer, MIRDirectoryStructureModel model) throws MIRException {

    Set<String> selectedCatalogs = this.options.getCatalogs();

    // Parse the catalogs tree
    Set<String> catalogNames = importer.getCatalogs()
        .stream()
        .map(catalog -> catalog.getName())
        .collect(Collectors.toCollection(LinkedHashSet<String>::new));
    // If the server reports no catalogs, the model keeps its name and gets no content.
    if (catalogNames == null || catalogNames.isEmpty())
      return;

    // Update the model name
    model.setName(importer.getHostName().isEmpty() ? "Database" : importer.getHostName()); //$NON-NLS-1$

    // Iterate through catalogs
    Map<String, String> schemas = new LinkedHashMap<>();
    // Selected catalogs are tried in order, and the loop stops after the first one that exists;
    // with A and B selected and only B on the server, A is skipped and B is browsed.
    for (String catalogName : selectedCatalogs) {

      // Filtered
      if (!catalogNames.contains(catalogName)) {
        BLIB.DBG_DEBUG.log("Filtered Catalog '" + catalogName + "'");
        continue;
      }

      // Set the current catalog
      importer.setCatalog(catalogName, DRIVER_OPTION_NAME);

      // Iterate through schemas
      Set<String> schemaNames = importer.getAllSchemaNames();

      for (String schemaName : schemaNames) {
        // Maps each schema name to the catalogs it was seen in, joined with ", ".
        String catalogList = schemas.get(schemaName);
        if (catalogList != null)
          schemas.put(schemaName, catalogList + ", " + catalogName);
        else
          schemas.put(schemaName, catalogName);
      }

      // Update the model name
      model.setName(model.getName() + "\\" + catalogName);

      // Only the first selected catalog that exists is browsed
      break;
    }

    // Adds one "Schema" content entry per schema, in the order the importer returned them.
    schemas.entrySet()
            .forEach(entry -> createContent(
                buildSchemaDisplayName(entry), entry.getKey(), "Schema", model));
  }

  /**
   * The display name is the schema name alone, and the catalog list is not shown.
   */
  private String buildSchemaDisplayName(Map.Entry<String, String> entry) {
    return entry.getKey();
  }

  @Override
  protected void validateIsDatabaseOptionEmpty(String value) {
    // Rejects only null, so an empty value passes this check.
    if (value == null) {
      throw new IllegalStateException("The Database* option is mandatory."); //$NON-NLS-1$
    }
  }

  @Override
  protected ModelProcessor getMultiModelProcessor(ImportOptions options, boolean multiModel) {
     // Returns the catalog processor whatever value the multiModel flag has.
     return new SqlServerMultiModelCatalogProcessor(options);
  }

  @Override
  protected ModelProcessor getSingleModelProcessor(ImportOptions options) {
    return new SqlServerModelProcessor(options);
  }

  @Override
  protected void preProcessDirectory(MIRDirectoryStructureModel model, DatabaseImporter importer) {
    // For the default importer, a server collation containing "_CI" sets case mode 2 and any other
    // collation sets 1, while a null collation leaves the model unchanged;
    // SQL_Latin1_General_CP1_CI_AS gives 2, and every older importer gets 2.
    if (importer instanceof SqlServerDatabaseImporter) {
      String collation = ((SqlServerDatabaseImporter)importer).getServerCollation();
      if (collation != null) {
        // case-insensitive collations map to 2, otherwise 1
        model.setSystemCase(collation.contains("_CI") ? (byte) 2 : (byte) 1);
      }
    } else
      model.setSystemCase((byte) 2);
  }

  @Override
  protected boolean getSSLOption(String url) {
    // The whole URL must match, with spaces allowed around "=", so "…;encrypt = true;…" enables
    // SSL; the match is case-sensitive.
    return patternSSL.matcher(url).matches();
  }
  private static final Pattern patternSSL = Pattern.compile(".*encrypt\\s*=\\s*true.*", Pattern.MULTILINE); //$NON-NLS-1$

  /**
   * Single-model entry point that returns one store model.
   */
  public static class SqlServerImportBridgeSingleModel extends SqlServerImportBridge implements ModelImport {

    @Override
    public MIRStoreModel run(BridgeOptions options) throws MIRException {
      return runSingleModelImport(options);
    }
  }

  /**
   * Multi-model entry point that returns a directory model built through the mix manager.
   */
  public static class SqlServerImportBridgeMultiModel extends SqlServerImportBridge implements MultiModelImport {

    @Override
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager)
        throws MIRException {
      return runMultiModelImport(options, mixManager);
    }
  }
}
