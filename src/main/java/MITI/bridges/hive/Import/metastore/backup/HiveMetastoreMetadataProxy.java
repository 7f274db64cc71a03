/*
 * Saves a DatabaseImporter's metadata to a backup and restores it, through
 * MetadataProxy.saveObjects and DbObjectSerializer. Each list is keyed by its element class's
 * simple name plus a prefix. save writes seven lists: schemas, classifiers, features, key columns,
 * associations, index members and SQL texts. load clears the importer and refills the same lists,
 * so it must be given the prefix that save used. The BackupHiveMetastoreOptions snapshot is stored
 * apart, under an empty prefix, and read back by loadHiveMetastoreBackupOptions.
 */
package MITI.bridges.hive.Import.metastore.backup;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.jdbc4.Import.backup.MetadataProxy;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HiveMetastoreMetadataProxy  extends MetadataProxy{

    public HiveMetastoreMetadataProxy(String strFileBackup) throws MIRException{
        super( strFileBackup );
    }

    public void saveHiveMetastoreBackupOptions(BackupHiveMetastoreOptions options){
        
        // saveObjects takes a list, so the single options object goes in a one-element list;
        // loading takes element 0 back out.
        ArrayList<BackupHiveMetastoreOptions> listOfBackupHiveMetastoreOptions=new ArrayList<BackupHiveMetastoreOptions>();
        listOfBackupHiveMetastoreOptions.add(options);

        //Serialise the backup options
        saveObjects(BackupHiveMetastoreOptions.class.getSimpleName(), listOfBackupHiveMetastoreOptions, "");

    }

    /**
     * Classifiers live in a map, so only its values are saved; load rebuilds the keys with
     * buildTableHash.
     */
    public void save( DatabaseImporter importer,  String prefix )
    {
        //Serialise list of Schema objects
        saveObjects(Schema.class.getSimpleName(), importer.getSchemas(),  prefix);
        //Serialise list of Classifier objects
        saveObjects(Classifier.class.getSimpleName(), new ArrayList<Classifier>(importer.getClassifiers().values()),  prefix);
        //Serialise list of Feature objects
        saveObjects(Feature.class.getSimpleName(), importer.getFeatures(),  prefix);
        //Serialise list of KeyColumn objects
        saveObjects( KeyColumn.class.getSimpleName(), importer.getCandidateKeyColumns(), prefix );
        //Serialise list of Association objects
        saveObjects( Association.class.getSimpleName(), importer.getForeignKeyColumns(), prefix );
        //Serialise list of IndexMember objects
        saveObjects( IndexMember.class.getSimpleName(), importer.getIndexMembers(), prefix );
        //Serialise list of SqlText objects
        saveObjects( SqlText.class.getSimpleName(), importer.getSqlTexts(), prefix );
    }

    public BackupHiveMetastoreOptions loadHiveMetastoreBackupOptions() throws IOException{
    	
    	BackupHiveMetastoreOptions options = null;
    	List<BackupHiveMetastoreOptions> listOfOptions = new ArrayList<BackupHiveMetastoreOptions>();
       //	Load the objects from persistence
       DbObjectSerializer<BackupHiveMetastoreOptions> objectsSerializerOptions = new DbObjectSerializer<BackupHiveMetastoreOptions>(BackupHiveMetastoreOptions.class, listOfOptions);
       // Empty prefix, matching the prefix used by saveHiveMetastoreBackupOptions.
       objectsSerializerOptions.loadObjects( "" );
	   // If more than one record was saved, only the first is used; with none, an error is logged
	   // and null is returned, so callers must handle null.
	   if(!listOfOptions.isEmpty()){
		   options = listOfOptions.get(0);
	   }else{
		   BLIB.ERR_OPERATION_FAILED.log(new Object[]{"The DatabaseImporter instance was not restored from the backup!"});
	   }
	   return options;
    }

    public DatabaseImporter load( DatabaseImporter importer,  String prefix ) throws IOException
    {
        // Cleared first so restored objects do not mix with ones already held; each serializer
        // below appends straight into the importer's own list.
        importer.metadataStoresClear();
        //Load the objects from persistence
        DbObjectSerializer<Schema> schemasSerializer = new DbObjectSerializer<Schema>(Schema.class, importer.getSchemas());
        schemasSerializer.loadObjects(prefix);

        //Load the objects from persistence
        List<Classifier> classifiers = new ArrayList<Classifier>();
        // Loaded into a temporary list because the importer keeps classifiers in a map keyed by
        // schema and table name.
        DbObjectSerializer<Classifier> classifiersSerializer = new DbObjectSerializer<Classifier>(Classifier.class, classifiers);
        classifiersSerializer.loadObjects(prefix);
        for (int i=0; i< classifiers.size(); i++)
        {
            Classifier classifier = classifiers.get(i);
            // Two classifiers with the same schema name and table name share a key, so the later
            // one replaces the earlier.
            importer.getClassifiers().put(DatabaseImporter.buildTableHash(classifier.getSchemaName(), classifier.getName()), classifier);
        }

        //Load the objects from persistence
        DbObjectSerializer<Feature> featureSerializer = new DbObjectSerializer<Feature>(Feature.class, importer.getFeatures());
        featureSerializer.loadObjects(prefix);

        //Load the objects from persistence
        DbObjectSerializer<KeyColumn> keyColumnsSerializer = new DbObjectSerializer<KeyColumn>(KeyColumn.class, importer.getCandidateKeyColumns());
        keyColumnsSerializer.loadObjects(prefix);

        //Load the objects from persistence
        DbObjectSerializer<Association> associationsSerializer = new DbObjectSerializer<Association>(Association.class, importer.getForeignKeyColumns());
        associationsSerializer.loadObjects(prefix);
        //Load the objects from persistence
        DbObjectSerializer<IndexMember> indexMembersSerializer = new DbObjectSerializer<IndexMember>(IndexMember.class, importer.getIndexMembers());
        indexMembersSerializer.loadObjects(prefix);

        //Load the objects from persistence
        DbObjectSerializer<SqlText> sqlTextsSerializer = new DbObjectSerializer<SqlText>(SqlText.class, importer.getSqlTexts());
        sqlTextsSerializer.loadObjects(prefix);
        // The same instance that was passed in, now filled from the backup.
        return importer;
    }

}
