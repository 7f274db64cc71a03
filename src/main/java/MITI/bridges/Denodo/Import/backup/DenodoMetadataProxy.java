/*
 * Saves and restores Denodo import state through MetadataProxy. Each kind of object is stored
 * under its class's simple name plus a database name key. Options are saved once under an empty
 * key. Views, dependencies and the current Database are saved per database. Loading mirrors this
 * in three calls: loadBackupDenodoOptions, loadDatabase for the Database, and load, which refills
 * the import's view and dependency lists.
 */
package MITI.bridges.Denodo.Import.backup;

import MITI.MIRException;
import MITI.bridges.Denodo.Import.MIRDenodoImport;
import MITI.bridges.Denodo.Import.Objects.Database;
import MITI.bridges.Denodo.Import.Objects.Dependency;
import MITI.bridges.Denodo.Import.Objects.View;
import MITI.bridges.jdbc4.Import.backup.MetadataProxy;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DenodoMetadataProxy extends MetadataProxy {
	public DenodoMetadataProxy(String fileName) throws MIRException {
		super(fileName);
	}

	public void saveBackupDenodoOptions(BackupDenodoOptions options) {
		List<BackupDenodoOptions> container = new ArrayList<>();
		container.add(options);
		// saveObjects takes a list, so the single options object is wrapped in one. The empty key
		// must match the one used in loadBackupDenodoOptions.
		saveObjects(BackupDenodoOptions.class.getSimpleName(), container, "");
	}
	
	public void save(MIRDenodoImport mirImport, String databaseName) {
		saveObjects(View.class.getSimpleName(), mirImport.getViews(), databaseName);
		saveObjects(Dependency.class.getSimpleName(), mirImport.getDependencies(), databaseName);
		//only store current processing database
		ArrayList<Database> container = new ArrayList<>();
		// Only the database currently being processed is stored under this key, so loadDatabase
		// reads back exactly one entry.
		container.add(mirImport.getDatabase());
		saveObjects(Database.class.getSimpleName(), container, databaseName);
	}
	
	public BackupDenodoOptions loadBackupDenodoOptions() throws IOException {
		BackupDenodoOptions backupDenodoOptions = null;
		List<BackupDenodoOptions> container = new ArrayList<>();
		// load backup options
		DbObjectSerializer importer = new DbObjectSerializer(BackupDenodoOptions.class, container);
		// DbObjectSerializer fills the given container with the objects stored under this key.
		// Here the key is empty, matching saveBackupDenodoOptions.
		importer.loadObjects("");
		// If nothing was stored, the error is logged and null is returned, so callers must check
		// for null. If several entries exist, only the first is used.
		if (!container.isEmpty()) {
			backupDenodoOptions = container.get(0);
		} else {
			// missing options are an error, log it
			BLIB.ERR_OPERATION_FAILED.log("The BackupDenodoOptions instance was not restored from the backup!");
		}
		return backupDenodoOptions;
	}

	public Database loadDatabase(String dataBaseName) {
		//load database, again it's current processing database
		List<Database> container = new ArrayList<>();
		DbObjectSerializer databaseImporter = new DbObjectSerializer(Database.class, container);
		// Uses the same database name key as save, so a name that was never saved leaves the
		// container empty.
		databaseImporter.loadObjects(dataBaseName);
		Database database = null;
		if (!container.isEmpty()) {
			// Only the first entry is used. An empty result is logged and gives null.
			database = container.get(0);
		} else {
			//database != null --> it's a must
			BLIB.ERR_OPERATION_FAILED.log("The Database instance was not restored from the backup!");
		}
		return database;
	}

	public void load(MIRDenodoImport mirImport, String databaseName) {
		//auxiliar objects used on these import element task
		DbObjectSerializer importer;
		// The import's own view and dependency lists are passed as containers, so restored objects
		// go straight into them. The Database is not restored here and must be loaded separately
		// with loadDatabase.
		importer = new DbObjectSerializer(View.class, mirImport.getViews());
		importer.loadObjects(databaseName);
		importer = new DbObjectSerializer(Dependency.class, mirImport.getDependencies());
		importer.loadObjects(databaseName);
	}
}
