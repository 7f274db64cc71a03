package MITI.bridges.jdbc4.Import.backup;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.Set;

/**
 * The backup manager handles backup functionality
 * 
 */
public class BackupManager {
	private ImportOptions options;

	protected MetadataProxy metadataProxy = null;
	private boolean isBackupOfMetadata;

    public BackupManager(ImportOptions options) {
    	this.options = options;
		String backupPath = options.getBackupPath();
		// Backup is on only for a non-null, non-empty path; otherwise both save methods return at
		// once without writing anything.
		if (backupPath != null  && !backupPath.isEmpty()) {
			isBackupOfMetadata = true;
		}
		else {
			isBackupOfMetadata = false;
		}
	}

	/**
	 * Saves scanning options to be able to restore all entities from backup
	 * @param importer parsing scanning data
	 * @param datatypeMappingCode defines datatypes storage
	 * @param isInheritsLineageOptions defines inheritance Source Attributes from the Generalization relation
	 * @throws MIRException in case of saving error
	 */
	public void saveBackupOptions(final DatabaseImporter importer, final String datatypeMappingCode
			,final boolean isInheritsLineageOptions, final byte systemCase, final Set<String> names) throws MIRException {
		if (!isBackupOfMetadata) {
			return;
		}

		BackupOptions backupOptions = new BackupOptions(importer, options, datatypeMappingCode, isInheritsLineageOptions, systemCase, names);
		MetadataProxy storeMan = getMetadataProxy(options.getBackupPath());
		storeMan.saveBackupOptions(backupOptions);
	}

	/**
	 * Saves scanning data to input directory
	 * @param importer parsing scanning data
	 * @param subDirectory is name of sub directory of the restore path
	 * @throws MIRException in case of saving error
	 */
	public void saveDatabaseMetadata(final DatabaseImporter importer, final String subDirectory) throws MIRException {
		if (!isBackupOfMetadata) {
			return;
		}

		final String backupPath = options.getBackupPath();
		MetadataProxy storeMan = getMetadataProxy(backupPath);
		BLIB.DBG_DEBUG.log("Saving metadata to [" + backupPath + "]");
		// The subdirectory chosen here must match the one RestoreManager.restoreFromDirectory
		// loads from. Catalog systems use the caller's subdirectory, multi-model imports use the
		// schemas text, and all others use the database name.
		if (importer.isCatalogSupported()) {
			storeMan.save(importer, subDirectory);
		}
		else {
			if (options.isMultiModel()) {
				storeMan.save(importer, options.getSchemasText());
			}
			else {
				storeMan.save(importer, importer.getDbName());
			}
		}
	}

	/**
	 * Created once, from the first path passed in; later paths are ignored. Construction fails if
	 * the folder does not exist.
	 */
	protected MetadataProxy getMetadataProxy(final String metadataPath) throws MIRException {
		if (metadataProxy == null) {
			metadataProxy = new MetadataProxy(metadataPath);
		}
		return metadataProxy;
	}
}
