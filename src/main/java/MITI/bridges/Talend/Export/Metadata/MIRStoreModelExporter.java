/*
 * Exports the store models found under a directory model. Each store content's model is loaded if
 * it is not yet in memory, filtered by design level and given a data type converter, then routed
 * by store type. Type 0 models send their tables and views through MIRClassExporter with a
 * per-model RelationalSchemaExporter, which is exported afterwards; type 2 models send their flat
 * text files to MIRFlatFileExporter. A static map keeps Talend connection property ids per model
 * path and alias; registerStoreModel fills it and getTalendConnectionId reads it.
 */
package MITI.bridges.Talend.Export.Metadata;

import MITI.MIRException;
import MITI.bridges.Talend.Export.MIRTalendExport;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.bridges.Talend.Export.Wrappers.CwmResourceFactoryWrapper;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.HashMap;
import java.util.Set;

import org.talend.core.model.properties.User;

public class MIRStoreModelExporter extends AbstractExporter
{
    private MIRMixCache xmiManager;

    private MIRClassExporter classifierExporter;
    private MIRFlatFileExporter flatFileExporter;
    private String connectionPath;

    public MIRStoreModelExporter (MIRMixCache miMixCache, MIRLogger log, TalendStringValidator sv, User user,
                                  CwmResourceFactoryWrapper fileFactory, String connectionPath, String filePath,
                                  MIRClassExporter classifierExporter, MIRFlatFileExporter flatFileExporter)
    {
        super(log,sv,user,fileFactory);
        this.connectionPath = connectionPath;
        this.classifierExporter = classifierExporter;
        this.flatFileExporter = flatFileExporter;
        this.xmiManager = miMixCache;

    }

    @Override
    protected boolean isExported(MIRObject object)
    {
        if (object instanceof MIRStoreModel)
        {
            // Only models whose design level is not 1 are exported; any other object, null
            // included, is rejected.
            return ((MIRStoreModel)object).getDesignLevel() != 1;
        }
        else return false;
    }

    /**
     * Store type 0 picks a converter from the system type and its major, minor and release
     * versions. Every other store type uses the fixed TALEND 4.2.0 converter. Callers treat a
     * MIRException from here as an unsupported system type.
     */
    static MIRDataTypeConverter getTypeConverter(MIRStoreConnection storeConnection) throws MIRException
    {
        if(storeConnection.getStoreType() == 0)
            return BridgeUtils.getTypeConverter(storeConnection.getSystemType(),storeConnection.getSystemMajorVersion(),storeConnection.getSystemMinorVersion(), storeConnection.getSystemReleaseVersion(),"TALEND");
        else // Flat File
            return BridgeUtils.getTypeConverter("TALEND",4,2,0,"TALEND");
    }
    /**
     * Same choice keyed on the model; anything that is not a type 0 MIRStoreModel gets the fixed
     * converter.
     */
    static MIRDataTypeConverter getTypeConverter(MIRModel model) throws MIRException
    {
        if (model instanceof MIRStoreModel && ((MIRStoreModel)model).getStoreType() == 0)
            return BridgeUtils.getTypeConverter(model.getSystemType(),model.getSystemMajorVersion(),model.getSystemMinorVersion(), model.getSystemReleaseVersion(),"TALEND");
        else // Flat File
            return BridgeUtils.getTypeConverter("TALEND",4,2,0,"TALEND");
    }

    public void export(MIRDirectoryStructureModel directory) throws MIRException
    {
        //Get all Store Content.
        ObjectCollector collector = new ObjectCollector(new short[]{295});
        Set<MIRObject> storeContents = collector.collect(directory);

        // No store content means there is nothing to export.
        if(storeContents.size() == 0)
            return;

        for(MIRStoreContent storeContent : (Set<MIRStoreContent>)(Set) storeContents)
        {
            MIRStoreModel storeModel = (MIRStoreModel)storeContent.getModel();

            // Contents whose model is not yet in memory are loaded through the mix cache, so the
            // model can be inspected below.
            if (storeModel == null)
            {
                storeModel = (MIRStoreModel)xmiManager.loadModel(storeContent);
            }

            if (!this.isExported(storeModel))
                continue;

            // Counted before the converter and database type checks, so models skipped later for
            // an unsupported system still add to the total.
            MIRTalendExport.exportedModelsCount++;

            MIRDataTypeConverter miDataTypeConverter = null;
            try
            {
                miDataTypeConverter = getTypeConverter(storeModel);
            }
            catch (MIRException err)
            {
                MBE_TALEND.WARN_UNSUPPORTED_SYSTEM_TYPE.log(log,storeModel.getName(),storeModel.getSystemType());
                // An unsupported system type skips only this model; the loop continues with the
                // next content.
                continue;
            }
            if(storeModel.getStoreType() == 0)
            {
                // A new schema exporter is created for each model and handed to the class exporter
                // for every table and view of that model.
                RelationalSchemaExporter schemaExporter = new RelationalSchemaExporter(log, sv, user, fileFactory, connectionPath, storeModel);

                String talendFileName = storeModel.getName();
                TalendDatabaseTypeInfo talendDatabaseType = TalendDatabaseTypeInfo.getDatabaseInfo(storeModel.getSystemType().toUpperCase());
                // The lookup uses the upper-cased system type; an unknown type skips the model
                // with a warning.
                if (talendDatabaseType == null)
                {
                    MBE_TALEND.WARN_UNSUPPORTED_SYSTEM_TYPE.log(log,talendFileName,storeModel.getSystemType());
                    continue;
                }

                //Retrieve all tables in model.
                ObjectCollector tablesCollector = new ObjectCollector(new short[]{13});
                Set<MIRObject> tables = tablesCollector.collect(storeModel);

                MBE_TALEND.DBG.log(log,"Found " + tables.size() + " tables");
                for(MIRClass miTable : (Set<MIRClass>)(Set) tables)
                {
                    classifierExporter.export(talendDatabaseType, miTable, miDataTypeConverter, schemaExporter);
                }

                //Retrieve all views in model.
                ObjectCollector viewsCollector = new ObjectCollector(new short[]{25});
                Set<MIRObject> views = viewsCollector.collect(storeModel);

                MBE_TALEND.DBG.log(log,"Found " + views.size() + " views");
                for(MIRSQLViewEntity miView : (Set<MIRSQLViewEntity>)(Set) views)
                {
                    classifierExporter.export(talendDatabaseType, miView, miDataTypeConverter, schemaExporter);
                }
                // Called only after every table and view of the model has been handed to the class
                // exporter.
                schemaExporter.export();

            }
            else if (storeModel.getStoreType() == 2)
            {
                //Retrieve all FlatTextFiles in model.
                ObjectCollector filesCollector = new ObjectCollector(new short[]{209});
                Set<MIRObject> files = filesCollector.collect(storeModel);

                MBE_TALEND.DBG.log(log,"Found " + files.size() + " files");
                for (MIRFlatTextFile file : (Set<MIRFlatTextFile>)(Set)files)
                {
                    flatFileExporter.export(storeModel, miDataTypeConverter, file);
                }

            }
            else
            {
                MBE_TALEND.WARN_UNKNOWN_DATASTORE_TYPE.log(log,storeModel.getStoreType(),storeModel.getName());
            }
        }
    }//public void export(MIRDirectoryStructureModel directory)

    /**
     * Static and shared by all instances. Keys have the form "<path hash>_<alias>", and values are
     * Talend property ids.
     */
    public static HashMap<String, String> metadataConnections = new HashMap<String, String>();

    public static void registerStoreModel(MIRStoreModel storeModel, String alias, String propertiesId)
    {
        // The model is identified by the hash of its path, so models with the same path share
        // entries. For a path hash of 12345 and alias SALES, the key is "12345_SALES".
        int modelId = storeModel.getPath().hashCode();
        String key = buildConnectionKey(modelId, alias);
        metadataConnections.put(key, propertiesId);
    }

    private static String buildConnectionKey(int modelGUID, String storeModelAlias)
    {
        return modelGUID + "_" + storeModelAlias;
    }

    public static void createConnection()
    {
    }

    public static String getTalendConnectionId(MIRStoreModel storeModel, String miObjectName)
    {
        int hash = storeModel.getPath().hashCode();
        String key = buildConnectionKey(hash, miObjectName);
        // Returns null when no matching registerStoreModel call was made, because HashMap.get
        // yields null for a missing key.
        return metadataConnections.get(key);
    }
}
