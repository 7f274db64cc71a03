/*
 * Builds the Teradata JDBC import: it turns bridge parameters into ImportOptions, picks a
 * version-specific database importer and post-processes multi-model results. createOptions
 * completes the JDBC URL with session settings, then fills the options and filters.
 * getDatabaseImporter creates the importer once per bridge instance and reuses it on later calls.
 * The two nested classes only route run calls to the single-model or multi-model flow.
 */
package MITI.bridges.jdbc4.Import.database.teradata;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.teradata.viewcolumn.CrossModelLinksProcessor;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcTeradata.MBI_JDBCTERA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

// =============================================================================
public class TeradataImportBridge extends ImportBridge
{
	// =====================================================================
	// =====================================================================
	public static class TeradataImportBridgeMultiModel extends TeradataImportBridge implements MultiModelImport
	{
		// -------------------------------------
		@Override
		public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException
		{
			// Multi-model runs go through the inherited flow, which uses getMultiModelProcessor
			// and postProcessDirectory below.
			return runMultiModelImport(options, manager);
		}
	}

	// =====================================================================
	// =====================================================================
	public static class TeradataImportBridgeSingleModel extends TeradataImportBridge implements ModelImport
	{
		@Override
		public MIRStoreModel run(BridgeOptions options) throws MIRException
		{
			// Single-model runs return one store model from the inherited flow.
			return runSingleModelImport(options);
		}
	}

	// =====================================================================
	// =====================================================================
	private TeradataDatabaseImporter dbImporter = null;

	// -------------------------------------
	public TeradataImportBridge()
	{
	    // The flag is static, so building any instance of this bridge sets truncate mode for all
	    // DbObject instances in the JVM.
	    DbObject.isTruncateMode = true;
	}

	// -------------------------------------
	@Override
	protected ImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException
	{
		String dbUrl = bridgeOptions.getValue(MBI_JDBCTERA.BP_DBMS_HOST, false);
		String username = bridgeOptions.getValue(MBI_JDBCTERA.BP_USER, false);
		String password = bridgeOptions.getValue(MBI_JDBC4.BP_PASSWORD, false);
		String schemas = bridgeOptions.getValue(MBI_JDBCTERA.BP_TERADATA_SCHEMA, false);
		String filter = bridgeOptions.getValue(MBI_JDBC4.BP_TABLES, false);
		String miscellaneous = bridgeOptions.getValue(MBI_JDBCTERA.BP_MISCELLANEOUS_TERADATA, false);

		// The host value becomes a full URL with the Teradata scheme before the session parameters
		// are checked below.
		dbUrl = buildJdbcUrl("jdbc:teradata://", dbUrl);
		printJdbcUrlConstructedLogMessage(dbUrl);
		
		int index = dbUrl.indexOf("/", dbUrl.indexOf("//") + 2);
		if (index == -1)
			dbUrl += "/TMODE=ANSI,CHARSET=UTF16";
		else {
			// Whitespace is stripped and case is ignored only for the checks; the URL itself keeps
			// what the user typed. For example, "…/tmode = TERA" keeps its mode and only gains
			// ",CHARSET=UTF16".
			String subString = dbUrl.substring(index + 1).replaceAll("\\s+", "");
			if (!subString.toUpperCase().contains("TMODE="))
				dbUrl += ",TMODE=ANSI";
			if (!subString.toUpperCase().contains("CHARSET="))
				dbUrl += ",CHARSET=UTF16";
		}

		// The driver class is fixed; only the URL carries what the user entered.
		ImportOptions options = new ImportOptions("com.teradata.jdbc.TeraDriver", dbUrl);
		initCommonOptions(options, bridgeOptions);
		options.setUser(username);
		options.setPassword(password);
		options.setSchemas(schemas);
		// Filters are built from the raw schema and table strings after the schemas are stored on
		// the options.
		createFilters(options, schemas, filter);
		options.setMiscellaneous(miscellaneous);

		return options;
	}

	// -------------------------------------
	@Override
	public void createFilters(ImportOptions options, String schemas, String filter)
	{
		// Schema and table filters are parsed separately, each printed for its own target type.
		options.setSchemasFilter(new SqlFilterPrinter(new SqlFilterParser(schemas), SqlFilterPrinter.TargetType.Schema, false));
		options.setTableFilter(new SqlFilterPrinter(new SqlFilterParser(filter), SqlFilterPrinter.TargetType.Table, false));
	}

	// -------------------------------------
	@Override
	protected boolean isSchemaParameter(String id)
	{
		// Only the Teradata schema parameter counts as the schema parameter; the shared JDBC ids
		// do not.
		return id.equals(MBI_JDBCTERA.BP_TERADATA_SCHEMA.getParameterId());
	}

	// -------------------------------------
	@Override
	public DatabaseImporter getDatabaseImporter(String modelId) throws MIRException
	{
		// The importer is built on the first call only; every later call, whatever its modelId,
		// returns the same instance.
		if (dbImporter == null)
		{
			dbImporter = new TeradataDatabaseImporter(options);
			
			DatabaseEnvironmentImporter environment = dbImporter.getDatabaseEnvironment();
			// A base importer is built first just to read the server version; for major versions
			// below 15 it is replaced by the Teradata 14 importer, and only the replacement is
			// kept.
			if (environment.getDatabaseMajorVersion() < 15)
			{
				dbImporter = new Teradata14DatabaseImporter(options);
				BLIB.DBG_DEBUG.log("Created Teradata " + environment.getDatabaseMajorVersion() + "." + environment.getDatabaseMinorVersion() + " compatible instance.");
			}
		}		
		return dbImporter;
	}

	// -------------------------------------
	@Override
	protected ModelProcessor getMultiModelProcessor(ImportOptions options, boolean modelsAsDdr)
	{
		// The returned processor registers views' external sources once the multi-model schemas
		// are processed.
		return new TeradataMultiModelSchemaProcessor(options);
	}

	// -------------------------------------
	@Override
	protected void postProcessDirectory(MIRDirectoryStructureModel directoryModel)
	{
		BLIB.DBG_DEBUG.log("Post-processing Teradata sub-models ...");
		// Runs after all sub-models are imported, so view-column datatypes can be resolved across
		// models in the directory.
		CrossModelLinksProcessor.resolveViewColumnDatatypes(manager, directoryModel);
	}
}
