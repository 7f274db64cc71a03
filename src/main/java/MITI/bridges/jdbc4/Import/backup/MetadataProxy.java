/*
 * Saves scanned database metadata as Java-serialized object files under one root folder and reads
 * it back. Each entity kind has its own file named "<entity>.mdt", placed in the root or in a
 * named sub-directory. The save method writes fifteen of the importer's lists, one file each. The
 * load method empties the importer's stores and refills the same fifteen from those files through
 * DbObjectSerializer, which reads objects until end of file. Entity names must match between
 * saving and loading; most come from class simple names.
 */
package MITI.bridges.jdbc4.Import.backup;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.JdbcCommonSerializable;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Allows to read data from backup directory
 * 
 */
public class MetadataProxy {
	/**
	 * buildFileName appends this extension to every entity name.
	 */
	static final String metadataFileExtension = "mdt";
	/**
	 * Both synonym lists hold Synonym objects, so these two fixed names keep them in separate
	 * files; save and load must use the same names.
	 */
	static final String PublicSynonymName   = "PublicSynonymN";
	static final String PrivateSynonymName  = "PrivateSynonym";

	protected String metadataPath = null;

	/**
	 * MetadataProxy constructor
	 * @param metadataPath is path to the folder where are restores
	 * @throws MIRException in case of any file access error
	 */
	public MetadataProxy(final String metadataPath) throws MIRException {
		// A null, empty or nonexistent folder is rejected with an unchecked IllegalStateException,
		// so neither saving nor loading can start without an existing root.
		if (null == metadataPath || metadataPath.isEmpty() || !new File(metadataPath).exists()) {
			throw new IllegalStateException("error: -backup or -restore option" + "" +
					" has wrong destination folder");
		}
		this.metadataPath = metadataPath;
	}

	/**
	 * For example, entity name "Schema" gives "Schema.mdt".
	 */
	protected <T> String buildFileName(final String entityName) {
		return String.format("%s.%s", entityName, metadataFileExtension);
	}

	/**
	 * Method for data saving into file system
	 * @param options is StartImport arguments
	 */
	public void saveBackupOptions(final BackupOptions options) {
		// The single options object is wrapped in a list to reuse saveObjects. It is written to
		// the root with an empty sub-directory, where loadBackupOptions looks for it.
		List<BackupOptions> optionsArray = new ArrayList<>();
		optionsArray.add(options);
		saveObjects(BackupOptions.class.getSimpleName(), optionsArray, "");
	}

	/**
	 * Method for data saving into file system
	 * @param dbImporter is an instance of scanned database metadata
	 * @param subDirectory is name of sub directory of the restore path
	 * @throws MIRException in case of error while obtaining data from input
	 */
	public void save(final DatabaseImporter dbImporter, final String subDirectory) throws MIRException {
		// Each call replaces one file, so the order here does not matter. Candidate key columns go
		// to the KeyColumn file and foreign key columns to the Association file, matching the
		// pairs used in load.
		saveObjects(Schema.class.getSimpleName(), dbImporter.getSchemas(), subDirectory);
		saveObjects(Catalog.class.getSimpleName(), dbImporter.getCatalogs(), subDirectory);
		saveObjects(Classifier.class.getSimpleName(), dbImporter.getClassifiers(), subDirectory);
		saveObjects(Feature.class.getSimpleName(), dbImporter.getFeatures(), subDirectory);
		saveObjects(KeyColumn.class.getSimpleName(), dbImporter.getCandidateKeyColumns(), subDirectory);
		saveObjects(Association.class.getSimpleName(), dbImporter.getForeignKeyColumns(), subDirectory);
		saveObjects(IndexMember.class.getSimpleName(), dbImporter.getIndexMembers(), subDirectory);
		saveObjects(Constraint.class.getSimpleName(), dbImporter.getConstraints(), subDirectory);
		saveObjects(Procedure.class.getSimpleName(), dbImporter.getProcedures(), subDirectory);
		saveObjects(Trigger.class.getSimpleName(), dbImporter.getTriggers(), subDirectory);
		saveObjects(Argument.class.getSimpleName(), dbImporter.getArguments(), subDirectory);
		saveObjects(SqlText.class.getSimpleName(), dbImporter.getSqlTexts(), subDirectory);
		saveObjects(Sequence.class.getSimpleName(), dbImporter.getSequences(), subDirectory);
		saveObjects(PublicSynonymName, dbImporter.getPublicSynonyms(), subDirectory);
		saveObjects(PrivateSynonymName, dbImporter.getPrivateSynonyms(), subDirectory);
	}

	public <T extends JdbcCommonSerializable> void saveObjects(final String entityName, final List<T> serializableObjects, final String subDirectory) {
		File path = null;
		// A null or empty sub-directory means the root folder itself.
		if (null != subDirectory && !subDirectory.isEmpty()) {
			path = new File(metadataPath + File.separator + subDirectory);
		} else {
			path = new File(metadataPath);
		}
		if (!path.exists()) {
			// Missing folders are created. An existing file of the same name is overwritten, not
			// appended to.
			path.mkdirs();
		}
		File metadataFile = new File(path, buildFileName(entityName));

		// Holds the object being written when a failure occurs, so the error names that object's
		// type. If the failure happens before any write, such as when opening the file, the entity
		// name is used instead.
		JdbcCommonSerializable objectCopy = null;
		try (FileOutputStream fileOut = new FileOutputStream(metadataFile.getAbsolutePath());
				ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
			// An empty list still produces a file holding only the stream header, which loads back
			// as zero objects.
			for (JdbcCommonSerializable obj : serializableObjects) {
				objectCopy = obj;
				out.writeObject(obj);
			}
		} catch (IOException exception) {
			String typeName = objectCopy != null ? objectCopy.getClass().getSimpleName() : entityName;
			BLIB.DBG_DEBUG.log(exception, "IO Exception during " + typeName + " serialization.");
			// The IOException is rethrown unchecked, so callers declare no checked I/O exception
			// for saving.
			throw new IllegalStateException("IO Exception during " + typeName + " serialization.", exception);
		}
	}
	
	/*
	 * Load of start options and parameters in them
	 */
	public BackupOptions loadBackupOptions() throws IOException {
		BackupOptions backupOptions = null;
		List<BackupOptions> buffCollection = new ArrayList<>();
		// Every object in the root BackupOptions file is read, but only the first is kept. A
		// missing file surfaces from loadObjects as an IllegalStateException, not an IOException.
		new DbObjectSerializer<>(BackupOptions.class, buffCollection).loadObjects("");
		if (!buffCollection.isEmpty()) {
			backupOptions = buffCollection.get(0);
		}
		else {
			// An empty file only logs an error, and the method then returns null.
			BLIB.ERR_OPERATION_FAILED.log("The BackupOptions instance was not restored from the backup!");
		}

		return backupOptions;
	}

	/*
	 * Load of database metadata stores
	 */
	public DatabaseImporter load(final DatabaseImporter dbImporter, final String subDirectory) throws IOException, MIRException {
		// Restored objects are added to the lists the importer getters return, so clearing first
		// keeps earlier entries from being mixed in.
		dbImporter.metadataStoresClear();

		final DbObjectSerializer<Schema> schemaSerializer = new DbObjectSerializer<>(Schema.class, dbImporter.getSchemas());
		schemaSerializer.loadObjects(subDirectory);

		DbObjectSerializer<Catalog> catalogSerializer = new DbObjectSerializer<>(Catalog.class, dbImporter.getCatalogs());
		catalogSerializer.loadObjects(subDirectory);

		DbObjectSerializer<Classifier> classifierSerializer = new DbObjectSerializer<>(Classifier.class, dbImporter.getClassifiers());
		classifierSerializer.loadObjects(subDirectory);

		DbObjectSerializer<Feature> featureSerializer = new DbObjectSerializer<>(Feature.class, dbImporter.getFeatures());
		featureSerializer.loadObjects(subDirectory);

		DbObjectSerializer<KeyColumn> keyColumnSerializer = new DbObjectSerializer<>(KeyColumn.class, dbImporter.getCandidateKeyColumns());
		keyColumnSerializer.loadObjects(subDirectory);

		DbObjectSerializer<Association> associationSerializer = new DbObjectSerializer<>(Association.class, dbImporter.getForeignKeyColumns());
		associationSerializer.loadObjects(subDirectory);

		DbObjectSerializer<IndexMember> indexMemberSerializer = new DbObjectSerializer<>(IndexMember.class, dbImporter.getIndexMembers());
		indexMemberSerializer.loadObjects(subDirectory);

		DbObjectSerializer<Constraint> constraintSerializer = new DbObjectSerializer<>(Constraint.class, dbImporter.getConstraints());
		constraintSerializer.loadObjects(subDirectory);

		DbObjectSerializer<Procedure> procedureSerializer = new DbObjectSerializer<>(Procedure.class, dbImporter.getProcedures());
		procedureSerializer.loadObjects(subDirectory);

		DbObjectSerializer<Trigger> triggerSerializer = new DbObjectSerializer<>(Trigger.class, dbImporter.getTriggers());
		triggerSerializer.loadObjects(subDirectory);

		DbObjectSerializer<Argument> argumentSerializer = new DbObjectSerializer<>(Argument.class, dbImporter.getArguments());
		argumentSerializer.loadObjects(subDirectory);

		DbObjectSerializer<SqlText> sqlTextSerializer = new DbObjectSerializer<>(SqlText.class, dbImporter.getSqlTexts());
		sqlTextSerializer.loadObjects(subDirectory);

		DbObjectSerializer<Sequence> sequenceSerializer = new DbObjectSerializer<>(Sequence.class, dbImporter.getSequences());
		sequenceSerializer.loadObjects(subDirectory);

		DbObjectSerializer<Synonym> publicSynonymSerializer = new DbObjectSerializer<>(Synonym.class, dbImporter.getPublicSynonyms());
		// Overrides the default name "Synonym" so each list reads the file save wrote under the
		// matching fixed name.
		publicSynonymSerializer.setName(PublicSynonymName).loadObjects(subDirectory);

		DbObjectSerializer<Synonym> privateSynonymSerializer = new DbObjectSerializer<>(Synonym.class, dbImporter.getPrivateSynonyms());
		privateSynonymSerializer.setName(PrivateSynonymName).loadObjects(subDirectory);

		return dbImporter;
	}

	/**
	 * A non-static inner class, so it resolves paths with the enclosing proxy's metadataPath and
	 * buildFileName.
	 */
	protected class DbObjectSerializer<T extends JdbcCommonSerializable> {

		private final Class<T> readObjectType;
		private List<T> store;
		private String entityName;

		public DbObjectSerializer(final Class<T> readObjectType, List<T> serializableObjects) {
			this.readObjectType = readObjectType;
			this.store = serializableObjects;
			this.entityName = readObjectType.getSimpleName();
		}
		
		/**
		 * Returns this for chaining, typed with a wildcard.
		 */
		public DbObjectSerializer<?>  setName(String name) {
			this.entityName = name;
			return this;
		}

		/**
		 * Builds the path the same way saveObjects does, so a file saved with a given
		 * sub-directory is found again with it.
		 */
		public void loadObjects(String subDirectory) {
			String metadataFile = null;
			if (null != subDirectory && !subDirectory.isEmpty()) {
				metadataFile = metadataPath + File.separator + subDirectory + File.separator + buildFileName(entityName);
			} else {
				metadataFile = metadataPath + File.separator + buildFileName(entityName);
			}

			// A missing entity file raises FileNotFoundException. It is handled as an IOException
			// and rethrown as IllegalStateException, which aborts the remaining loads.
			try (FileInputStream fileIn = new FileInputStream(metadataFile)) {
				BLIB.DBG_DEBUG.log("Processing metadata file '" + metadataFile + "'.");
				long objectsCount = 0;
				try (ObjectInputStream in = new ObjectInputStream(fileIn)) {
					// Loops until readObject throws EOFException, the normal exit. A file written
					// with three objects restores three and logs "Restored 3 objects."
					while (true) {
						// The cast fails with an uncaught ClassCastException if the file holds
						// another type.
						T object = readObjectType.cast(in.readObject());
						store.add(object);
						objectsCount++;
					}
				} catch (EOFException eofEx) {
					// end of file reached, all objects are read
				} finally {
					// Runs even when reading fails, so the count logged is the number added before
					// the error.
					BLIB.DBG_DEBUG.log("Restored " + objectsCount + " objects.");
				}
			} catch (IOException exception) {
				BLIB.DBG_DEBUG.log(exception, "IO Exception");
				throw new IllegalStateException("IO Exception during " + entityName + " deserialization.", exception);
			} catch (ClassNotFoundException exception) {
				BLIB.DBG_DEBUG.log(readObjectType.getSimpleName() + " class not found");
				BLIB.DBG_DEBUG.log(exception, "Class not found Exception");
			}
		}
	}
}
