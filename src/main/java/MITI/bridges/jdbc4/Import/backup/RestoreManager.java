package MITI.bridges.jdbc4.Import.backup;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.IMultiModelDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The restore manager restores metadata from a backup
 * 
 */
public class RestoreManager extends ImportBridge {
	protected MetadataProxy metadataProxy = null;
	protected boolean isRestoreOfMetadata = false;
	protected IMultiModelDatabaseImporter backupDbImporter = null;
	protected BackupOptions backupOptions = null;

	/**
	 * @see MITI.bridges.jdbc4.Import.database.ImportBridge#createOptions(MITI.bridges.javabridge.BridgeOptions)
	 */
	@Override
	protected ImportOptions createOptions(BridgeOptions briOptions) throws MIRException {
		return null;
	}

	/**
	 * @see MITI.bridges.jdbc4.Import.database.ImportBridge#isSchemaParameter(java.lang.String)
	 */
	@Override
	protected boolean isSchemaParameter(String parameterName) {
		return false;
	}

	/**
	 * Used to simulate remote database by restore data from the BackupManager
	 * @see MITI.bridges.jdbc4.Import.database.ImportBridge#getDatabaseImporter(java.lang.String)
	 */
	@Override
	public DatabaseImporter getDatabaseImporter(final String schemasWithDelimiters) throws MIRException {
		// Builds a new importer on every call, separate from the one cached in
		// loadDatabaseImporter.
		return new BackupDatabaseImporter(this.options, backupOptions);
	}

	@Override
	protected void init(final BridgeOptions options) throws MIRException {
		logger = MIRLogger.getLogger();

		// These options only supply the restore path. When one is set, they are replaced by the
		// ImportOptions saved in the backup.
		this.options = createOptions(options);

		initMetadataBackupOptions();
	}

	/**
	 * Obtains backup options and replaces them in this.options field
	 * @throws MIRException
	 */
	private void initMetadataBackupOptions() throws MIRException {
		final String restorePath = this.options.getRestorePath();
		if (restorePath != null && !restorePath.isEmpty()) {
			isRestoreOfMetadata = true;
			// Static, so it applies to every DatabaseImporter in the process. It must be set
			// before a BackupDatabaseImporter is built so the environment is created without a
			// connection.
			DatabaseImporter.isRequireDatabaseConnection = false;
			try {
				MetadataProxy storeMan = getMetadataProxy(restorePath);
				backupOptions = storeMan.loadBackupOptions();
				options = backupOptions.getImportOptions();
				// The saved options carry the backup run's values, so the current restore path is
				// put back.
				options.setRestorePath(restorePath);
				options.dataQualityInit();
			} catch (IOException exception) {
				throw new MIRException(exception.getMessage(), exception);
			}
		}
	}

	protected DatabaseImporter loadDatabaseImporter() throws MIRException {
		DatabaseImporter dbImporter = null;
		if (isRestoreOfMetadata) {
			// One importer is reused for the whole restore, so stores loaded into it stay visible
			// to later steps.
			if (backupDbImporter == null) {
				backupDbImporter = new BackupDatabaseImporter(options, backupOptions);
			}
			dbImporter = (DatabaseImporter)backupDbImporter;
		}
		return dbImporter;
	}

	/*
	 * Load of Database metadata stores
	 */
	private DatabaseImporter restoreFromDirectory(final String restorePath) throws MIRException {
		final DatabaseImporter dbImporter = loadDatabaseImporter();
		final MetadataProxy storeMan = getMetadataProxy(restorePath);
		DatabaseImporter dbImporterLoaded = dbImporter;
		try {
			// Mirrors BackupManager.saveDatabaseMetadata so the same subdirectory is read back.
			if (dbImporter.isCatalogSupported()) {
				String currentCatalog = getCurrentCatalog();
				// The backup stored an empty name for catalog systems, so the current catalog name
				// is set before loading.
				dbImporter.setDbName(currentCatalog);
				dbImporterLoaded = storeMan.load(dbImporter, currentCatalog);
			}
			else {
				if (options.isMultiModel()) {
					dbImporterLoaded = storeMan.load(dbImporter, options.getSchemasText());
				}
				else {
					dbImporterLoaded = storeMan.load(dbImporter, dbImporter.getDbName());
				}
			}
		} catch (IOException exception) {
			throw new MIRException(exception.getMessage(), exception);
		}
		return dbImporterLoaded;
	}

	/**
	 * Created once, from the first path passed in; later paths are ignored.
	 */
	protected MetadataProxy getMetadataProxy(final String restorePath) throws MIRException {
		if (metadataProxy == null) {
			metadataProxy = new MetadataProxy(restorePath);
		}
		return metadataProxy;
	}

	/**
	 * Gets a list of catalogs
	 * @return a list of catalogs
	 * @throws MIRException in case of any metadata access error
	 */
	@Override
	protected Set<String> validateCatalogs(ImportOptions options) throws MIRException {
		LinkedHashSet<String> restoreCatalogs = null;
		if (isRestoreOfMetadata) {
			// Names saved with the backup take precedence. The options' catalogs are used only if
			// none were saved. The result is null when not restoring.
			restoreCatalogs = backupOptions.getListOfNames();
			if (restoreCatalogs == null) {
				restoreCatalogs = options.getCatalogs();
			}
		}
		return restoreCatalogs;
	}

	/**
	 * Scan schemas and merge their trees into a schema based directory structure model 
	 * @param manager for low-level model manipulation
	 * @param rootCache for writing search API data
	 * @param model to create items
	 * @throws MIRException in case of any metadata access error
	 * @return a list of schemas
	 */
	@Override
	protected Set<String> importSchemas(final MIRMixManager manager, final MIMBCache rootCache
			, final MIRDirectoryStructureModel model) throws MIRException {
		BLIB.DBG_DEBUG.log("Building schema based directory structure model");
		Set<String> schemaNames = null;
		final DatabaseImporter dbImporter = loadDatabaseImporter(); 
		if (isRestoreOfMetadata) {
			schemaNames = backupOptions.getListOfNames();
			setLocalConnections(model, schemaNames);
			for(String schemaName: schemaNames) {
				// Sets the shared options to the current schema before the node is built. After
				// the loop they hold the last name.
				options.setSchemas(schemaName);
				BLIB.DBG_DEBUG.log("Processing " + getDbEntityType() + " " + schemaName);
				getModelItemImporter().createDirectoryStructureNode(manager, rootCache, model, schemaName, getDbEntityType(), dbImporter);
			}
		}
		return schemaNames;
	}

	/**
	 * If isRestoreOfMetadata, Loads the metadata from backup
	 * @return backup importer
	 * @throws MIRException in case of any metadata access error
	 */
	@Override
	public DatabaseImporter loadMetadata() throws MIRException {
		DatabaseImporter dbImporter = null;
		if (isRestoreOfMetadata) {
			final String restorePath = options.getRestorePath();
			BLIB.DBG_DEBUG.log("Restoring metadata from '" + restorePath + "' ...");
			dbImporter = restoreFromDirectory(restorePath);
		}

		return dbImporter;
	}

	/**
	 * Overrides the base method to set the system case from the backup
	 */
	@Override
	protected void preProcessDirectory(final MIRDirectoryStructureModel model
				, final DatabaseImporter dbImporter) {
		// The system case comes from the backup rather than the database. backupOptions is set
		// only when restoring.
		model.setSystemCase(backupOptions.getSystemCase());
		return;
	}
}
