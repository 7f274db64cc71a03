/*
 * Turns the raw bridge options into ImportOptions with a Cloud Spanner JDBC URL, creates a
 * SpannerDatabaseImporter over them, and can browse the database to list its schemas. The nested
 * single-model and multi-model classes only route run to the matching base import method.
 * createOptions must run before getDatabaseImporter, because the importer is built from the
 * inherited options field.
 */
package MITI.bridges.jdbc4.Import.database.spanner;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSpanner.MBI_JDBCSPANNER;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.Set;

public class SpannerImportBridge extends ImportBridge {

	private SpannerDatabaseImporter dbImporter = null;
	/**
	 * Driver class name
	 */
	public static final String DRIVER = "com.google.cloud.spanner.jdbc.JdbcDriver";

	/**
	 * Single model
	 */
	public static class SpannerImportBridgeSingleModel extends SpannerImportBridge implements ModelImport {   
		@Override
		public MIRStoreModel run(final BridgeOptions options) throws MIRException {
			return runSingleModelImport(options);
		}
	}
	
	/**
	 * Multi model
	 */
	public static class SpannerImportBridgeMultiModel extends SpannerImportBridge implements MultiModelImport {
		@Override
		public MIRDirectoryStructureModel run(final BridgeOptions rawOptions, final MIRMixManager mixManager) throws MIRException {
			return runMultiModelImport(rawOptions, mixManager);
		}
	}

	@Override
	protected ImportOptions createOptions(final BridgeOptions rawOptions) throws MIRException {
		// Project, instance and database are requested with the flag set to true, while every
		// other option is requested with it set to false.
		final String projectString = rawOptions.getValue(MBI_JDBCSPANNER.BP_PROJECT, true);
		final String instanceString = rawOptions.getValue(MBI_JDBCSPANNER.BP_INSTANCE, true);
		final String databaseString = rawOptions.getValue(MBI_JDBCSPANNER.BP_DATABASE, true);
		final String schemaFilterString = rawOptions.getValue(MBI_JDBC4.BP_SCHEMA_GENERIC, false);
		final String tableFilterString = rawOptions.getValue(MBI_JDBC4.BP_TABLES, false);
		final String keyFilepathString = rawOptions.getValue(MBI_JDBCSPANNER.BP_KEY, false);
		final String hostnameString = rawOptions.getValue(MBI_JDBCSPANNER.BP_HOST, false);
		final String addonString = rawOptions.getValue(MBI_JDBCSPANNER.BP_EXTRA, false);
		final String jdbcUrl = buildJdbcUrl((hostnameString.isEmpty()) ? "" : ("/" + hostnameString + "/"), projectString, addonString, instanceString, keyFilepathString, databaseString);
		
		final ImportOptions options = new ImportOptions(DRIVER, jdbcUrl);
		initCommonOptions(options, rawOptions);
		final String miscellaneousString = rawOptions.getValue(MBI_JDBCSPANNER.BP_MISCELLANEOUS, false);
		// The key file path is also passed as the password.
		options.setPassword(keyFilepathString);
		// config filters
		options.setSchemas(schemaFilterString);
		options.setMiscellaneous(miscellaneousString);
		//parse input filter string into filters to apply
		options.setSchemasFilter(new SqlFilterPrinter(new SqlFilterParser(schemaFilterString), SqlFilterPrinter.TargetType.Schema));
		options.setTableFilter(new SqlFilterPrinter(new SqlFilterParser(tableFilterString), SqlFilterPrinter.TargetType.Table));
		
		return options;
	}
	
	@Override
	protected boolean isSchemaParameter(final String parameterId){
		return parameterId.equals(MBI_JDBC4.BP_SCHEMA_GENERIC.getParameterId());
	}
	
	@Override
	public DatabaseImporter getDatabaseImporter(String catalog) throws MIRException {
		// Each call builds a new importer from the current options and replaces the one kept in
		// the field.
		dbImporter = new SpannerDatabaseImporter(options);
		return dbImporter;
	}
	
	/**
	 * @param hostnameString
	 * @param projectString
	 * @param addonString
	 * @param instanceString
	 * @param keyFilepathString
	 * @param databaseString 
	 * @return
	 */
	protected String buildJdbcUrl(final String hostnameString, final String projectString, final String addonString, final String instanceString, final String keyFilepathString, final String databaseString) {
		// With an empty host and project p, instance i and database d, the URL is
		// jdbc:cloudspanner:/projects/p/instances/i/databases/d; a key file adds ";credentials="
		// and its path.
		final StringBuilder connectionStringBuilder = new StringBuilder("jdbc:cloudspanner:/" + hostnameString + "projects/");
		connectionStringBuilder.append(projectString);
		connectionStringBuilder.append("/instances/");
		connectionStringBuilder.append(instanceString);
		connectionStringBuilder.append("/databases/");
		connectionStringBuilder.append(databaseString);
		connectionStringBuilder.append((keyFilepathString.isEmpty()) ? "" : (";credentials=" + keyFilepathString) );
		// The extra text is appended as given, so it has to bring its own leading separator.
		connectionStringBuilder.append(addonString);
		return connectionStringBuilder.toString();
	}
	
	@Override
	public MIRDirectoryStructureModel browse(final String id, final BridgeOptions rawOptions) throws MIRException {
		// Only a schema parameter id queries the database; for any other id the model holds just
		// its name, import date and metadata origin.
		IsBrowseMode = true;
		init(rawOptions);
		MIRDirectoryStructureModel DirectoryModel = new MIRDirectoryStructureModel();
		DirectoryModel.setName("Browser");
		DirectoryModel.setImportDate(MIRDate.getCurrentDate());
		MIRMetadataOrigin baseOrigin = generateMetadataOrigin();
		int baseId = getDirectoryProfileId();
		baseOrigin.setProfileId(baseId);
		DirectoryModel.addMetadataOrigin(baseOrigin);
		if (isSchemaParameter(id)) {
			final DatabaseImporter dbImporter = getDatabaseImporter(options.getCatalog());
			dbImporter.loadProperties();
			// The schema filter is cleared so that the browse list shows every schema, not only
			// those the filter would keep.
			options.setSchemasFilter(null);
			{
				final Set<String> schemaNameSet = dbImporter.getAllSchemaNames();
				final int schemaCount = (schemaNameSet != null) ? schemaNameSet.size() : 0;
				if (schemaCount > 0) {
					// The model is renamed to the host name and a backslash followed by the
					// database name, or to the database name alone when there is no host name.
					String baseName = ((dbImporter.getHostName().isEmpty()) ? "" : (dbImporter.getHostName() + "\\")) + dbImporter.getDbName();
					DirectoryModel.setName(baseName);
					for (final Schema schema : dbImporter.getSchemas()) {
						String name = schema.getName();
						String desc = schema.getName();
						// System schemas are listed under the "System schema" type, and all others
						// under "Schema".
						if (!schema.isSystem()) {
							createContent(name, desc, "Schema", DirectoryModel);
						} else {
							createContent(name, desc, "System schema", DirectoryModel);							
						}
					}
				} else {
					MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log(new Object[0]);
				}
			}
		} 
		return DirectoryModel;
	}
	
}
