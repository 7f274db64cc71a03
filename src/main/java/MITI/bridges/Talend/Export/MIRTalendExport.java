/*
 * Exports a model repository into a Talend project on disk. run reads the bridge options into
 * static fields and loads the directory structure through a mix cache. It then lays out the
 * project folders and takes one of two paths. When the repository holds elements collected by type
 * code 278, it exports parameter models, writes each data-integration model as a Talend job or
 * joblet item with its properties file, and prints statistics. Otherwise it exports datastores as
 * connection metadata. The logger, factories, folders, job map and export counter are static and
 * assigned by run, so the helper methods depend on run having started first.
 */
package MITI.bridges.Talend.Export;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Components.ActivityModelExporter;
import MITI.bridges.Talend.Export.Components.ParameterModelExporter;
import MITI.bridges.Talend.Export.Layout.JGraphLayout;
import MITI.bridges.Talend.Export.Metadata.MIRClassExporter;
import MITI.bridges.Talend.Export.Metadata.MIRFlatFileExporter;
import MITI.bridges.Talend.Export.Metadata.MIRStoreModelExporter;
import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Utils.TalendProjectStructure;
import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.bridges.Talend.Export.Utils.TalendVersion;
import MITI.bridges.Talend.Export.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.ContextParameterTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.CwmResourceFactoryWrapper;
import MITI.bridges.Talend.Export.Wrappers.JobletProcessWrapper;
import MITI.bridges.Talend.Export.Wrappers.NodeTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.ProcessTypeWrapper;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.converter.etl.MIREtlModelProcessor;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.Exec;
import MITI.util.log.MIRLogger;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.talend.core.model.metadata.builder.connection.impl.ConnectionPackageImpl;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.properties.User;
import org.talend.core.model.properties.impl.PropertiesPackageImpl;
import org.talend.cwm.relational.RelationalFactory;
import org.talend.cwm.relational.impl.RelationalFactoryImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.joblet.model.JobletProcess;

public class MIRTalendExport extends JavaBridge implements MultiModelExport
{
    /**
     * Stays itUnknown unless run finds a metadata origin whose bridge name contains one of the
     * recognised tool names.
     */
    public enum ImportTools{itUnknown, itIbmDataStage, itInformatica};
    public static ImportTools smvImportTool = ImportTools.itUnknown;

    /**
     * One validator instance is shared by computeFolderPath, save and the datastore exporters, so
     * folder, item and connection names all follow the same naming rules.
     */
    static TalendStringValidator sv = new TalendStringValidator();
    public static MIRTalendExport bridgeInstance = null;
    public static MIRLogger log;
    /**
     * Built in run around the mix manager it is given; it is used to reload the directory
     * structure and to load each data-integration model by its content.
     */
    public static MIRMixCache xmiManager;
    public static MIRDirectoryStructureModel directoryStructureModel;
    private static CwmResourceFactoryWrapper fileFactory = null;
    private static RelationalFactory relationalFactory = null;
    

    private static final String PathDelimiter = File.separator;
    
    /**
     * Both folders hold the raw option values; in mapping mode an empty report folder is replaced
     * by the project path before statistics are printed.
     */
    public static String dataFilesFolder = "";
    public static String reportFilesFolder = "";
    /**
     * Holds the date format option wrapped in double-quote characters, so an option value of
     * dd-MM-yyyy is stored as "dd-MM-yyyy" with the quotes included.
     */
    private static String dateFormat = "";
    public static boolean useFirstLineHeader = true;

    public static HashMap<String, org.talend.core.model.properties.Property> mapStoreConnections_Property = new HashMap<>();
    /**
     * Emptied at the start of every run so entries from an earlier run in the same JVM do not
     * carry over.
     */
    static ArrayList<String> excelFunctionsCall = new ArrayList<String>();
    /**
     * Filled in run by parsing the miscellaneous option with Exec.getArguments; getTargetModelName
     * reads its "-model" entry.
     */
    static Map<String, String> miscelleniousMap;

    /**
     * Returns null when no "-model" argument was given, and in that case every model is exported;
     * the map is only assigned in run, so this must not be called before run.
     */
    public static String getTargetModelName()
    {
        return miscelleniousMap.get("-model");
    }

    @Override
    public void run(MIRDirectoryStructureModel directoryStructureModel, BridgeOptions bridgeOptions, MIRMixManager mixManager) throws MIRException
    {
        // Resets per-run state first, because the field is static and outlives a single bridge
        // call.
        excelFunctionsCall.clear();

        String projectFolder = bridgeOptions.getValue(MBE_TALEND.BP_PROJECT_FOLDER, true);
        // The format is quoted here once, so every exporter that receives dateFormat gets a
        // ready-made quoted literal.
        dateFormat = '\"' + bridgeOptions.getValue(MBE_TALEND.BP_DATE_FORMAT, true) + '\"';
        
        String dataFilesFolderValue = bridgeOptions.getValue(MBE_TALEND.BP_DATA_FILES_FOLDER, false);
        String reportsFolder = bridgeOptions.getValue(MBE_TALEND.BP_REPORT_FILES_FOLDER, false);

        String miscelleniousAux = bridgeOptions.getValue(MBE_TALEND.BP_MISCELLANEOUS, false);
        String talendInstallFolder = bridgeOptions.getValue(MBE_TALEND.BP_INSTALL_DIR, true);

        dataFilesFolder = dataFilesFolderValue;
        reportFilesFolder = reportsFolder;
        
        // The Talend version is derived from the install folder before any item is built, so the
        // version-dependent helpers see it from the start.
        TalendVersion.setTalendVersion(talendInstallFolder);
        miscelleniousMap = Exec.getArguments(miscelleniousAux);

        // Always true here, so TalendProjectStructure.init is always asked to create the project
        // directory structure.
        boolean isTalendProjectCreated = true; // Add true, when project directory structure must be created..

        // Published statically so other classes can reach the running bridge; xmiManager is
        // created next and every later model load depends on it.
        bridgeInstance = this;
        xmiManager = new MIRMixCache(mixManager);

        log = MIRLogger.getLogger();
        // Initialises the EMF packages for connections and properties before any factory creates
        // objects from them.
        ConnectionPackageImpl.init();
        PropertiesPackageImpl.init();

        fileFactory = new CwmResourceFactoryWrapper();
        relationalFactory = RelationalFactoryImpl.init();

        // The structure passed in is stored first but is immediately replaced by the one the cache
        // loads; if that load returns null, the run exports nothing and raises no error.
        MIRTalendExport.directoryStructureModel = directoryStructureModel;
        MIRTalendExport.directoryStructureModel = xmiManager.loadDirectoryStructure();

        if (MIRTalendExport.directoryStructureModel != null)
        {
            // Path separators and colons are turned into dots, so on Windows a structure named
            // C:\repo\proj becomes the project name C..repo.proj.
            String projectName = MIRTalendExport.directoryStructureModel.getName().replace(File.separator, ".").replace(":",".");
            MIRMetadataOrigin metadataOrigin = MIRTalendExport.directoryStructureModel.getMetadataOrigin();
            if (metadataOrigin != null)
            {
                String bridgeName = metadataOrigin.getBridgeName();

                // Matching is by substring and DataStage is tested first, so a bridge name
                // containing both words selects itIbmDataStage.
                if (bridgeName.contains("DataStage"))
                    smvImportTool = ImportTools.itIbmDataStage;
                else if (bridgeName.contains("Informatica"))
                    smvImportTool = ImportTools.itInformatica;
            }

            TalendProjectStructure.init(projectName, projectFolder, isTalendProjectCreated, MIRTalendExport.directoryStructureModel.getDescription());

            // Mapping mode is chosen whenever at least one design content exists; otherwise only
            // datastore metadata is exported.
            if (isMappingMode(MIRTalendExport.directoryStructureModel))
            {
                // Parameter models are exported before the ETL models.
                processParameterModels(MIRTalendExport.directoryStructureModel);
                processETL();

                // An empty or missing report folder option falls back to the project path created
                // by TalendProjectStructure.init.
                if (BridgeUtils.isNullOrEmpty(reportFilesFolder))
                    reportFilesFolder = TalendProjectStructure.getProjectPath();

                File reportsFolderFile = new File(reportFilesFolder);

                // Creates the whole report folder chain if absent, so printStats can write into
                // it.
                if (!reportsFolderFile.exists())
                    reportsFolderFile.mkdirs();

                // Performing numbers of export statistics.                        
                UserNotes.printStats(reportFilesFolder);
            }
            else
            {
                processDatastores(MIRTalendExport.directoryStructureModel);
            }
            
            // Any occurrence of "debug" inside the miscellaneous option text triggers the extra
            // XMI dump.
            if(miscelleniousAux.contains("debug") == true)   
              saveDirectoryStructure(TalendProjectStructure.getProjectPath());  
            
            // exportDiModel raises this counter once per saved job or joblet; if it is still zero
            // at the end, the run fails with a fatal error.
            if(exportedModelsCount == 0)
                throw new MIRException(MBE_TALEND.FATAL_NO_MODELS_TO_EXPORT.getMessage()); 
        }
    }

    /**
     * Writes a copy of the repository under an "xmi" subfolder of the given path. Each collected
     * model is saved as a partial model first. Then every content entry gets a timestamp and is
     * detached from its model, and finally the directory structure itself is saved without the
     * model bodies written before.
     */
    private void saveDirectoryStructure(String path) throws MIRException
    {                 
        File out = Paths.get(path, "xmi").toFile();
        // mkdirs is a no-op when the folder exists, and its result is ignored.
        out.mkdirs();                        
       
        MIRMixManager mgr = new MIRMixManager(out, (byte) 1);  
      
        Set<MIRModel> models = new ObjectCollector(new short[]{2, 258}).
                collect(directoryStructureModel);
                    
        for( MIRModel m : models)
          mgr.savePartialModel(m.getContent());
              
        // The structure gets the current time when it has none, and contents without their own
        // time inherit it below, so every saved entry carries a timestamp.
        if(directoryStructureModel.getModificationTime() .isNull())
          directoryStructureModel.setModificationTime(MIRDate.getCurrentDate());
          
        ObjectCollector collector = new ObjectCollector(new short[]{159});
        directoryStructureModel.depthTraversal(collector);

        for(MIRContent c: collector.<MIRContent>getObjects())
        {
          if (c.getLastModificationTime().isNull())
              c.setLastModificationTime(directoryStructureModel.getModificationTime());

           // Detaching happens only after savePartialModel wrote the models, so the model data is
           // already on disk when the structure is saved.
           c.removeModel();
        }
        mgr.saveDirectoryStructure(directoryStructureModel);                        
    }

    /**
     * Uses the same collector type code as processETL, so true here means processETL will find at
     * least one design content to export.
     */
    private static boolean isMappingMode(MIRDirectoryStructureModel directoryStructureModel)
    {
        return new ObjectCollector(new short[]{278}).collect(directoryStructureModel).size() > 0;
    }

    private static void processParameterModels(MIRDirectoryStructureModel directoryStructureModel) throws MIRException
    {
         ParameterModelExporter paramModelExporter = new ParameterModelExporter();                                   
         paramModelExporter.export(directoryStructureModel);                        
    }

    /**
     * Turns a file-system path into a file URI and asks the shared factory for an XMI resource;
     * fileFactory is only set in run, so callers must run after it.
     */
    public static org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl createCWMResource(String path)
    {
        URI uri = URI.createFileURI(path);
        return fileFactory.createResource(uri);
    }

    private static void processETL() throws MIRException
    {
        // Only contents with an empty getParameterOfDiDesignContents list start an export here;
        // the others are exported only if another content reaches them as an embedding supplier.
        ObjectCollector collector = new ObjectCollector(new short[]{278});
        collector.collect(directoryStructureModel);

        Set<MIRDiDesignContent> designContents = collector.getObjects();

        for(final MIRDiDesignContent diDesignContent : designContents)
        {
            if(diDesignContent.getParameterOfDiDesignContents().size() == 0)
                processDependecyModels(diDesignContent);
        }
    }

    /**
     * Processed items
     */
    static Set<MIRDiDesignContent> processedItems = new HashSet<MIRDiDesignContent>();

    /**
     * Depth-first export: every supplier reached through this content's embeddings is exported
     * before the content itself. processedItems stops a content shared by several clients from
     * being exported more than once.
     */
    private static void processDependecyModels(MIRDiDesignContent content) throws MIRException
    {
        if(processedItems.contains(content) )
            return;

        for (MIRDiEmbedding embedding : content.getClientOfDiEmbeddings())
        {
            MIRDiDesignContent suplierActivity = embedding.getSupplierDiDesignContent();
            if (suplierActivity != null)
            {
                BLIB.DBG_DEBUG.log("'" + content.getName() + "' has supplier '" + suplierActivity.getName() + "' activity content");
                processDependecyModels(suplierActivity);
            }
        }

        String targetModelToProcess = getTargetModelName();
        // The model is loaded through the cache even when the "-model" filter will skip it.
        MIRDiModel model = (MIRDiModel) xmiManager.loadModel(content);

        // With a "-model" argument only the model whose name equals it exactly is exported. The
        // content is still marked as processed, so it is not loaded again.
        if (targetModelToProcess != null)
        {
            if(targetModelToProcess.equals(model.getName()) )
                exportDiModel(model);
        }
        else
            exportDiModel(model);

        processedItems.add(content);
    }
    
    /**
     * Resolves a Talend type id for a feature, defaulting to id_String. The search checks the
     * feature's own type, then the first typed source of the map that feeds it, then the first
     * typed destination of any map it feeds. For example, an untyped target column fed by a map
     * from a typed source column gets the source column's type converted.
     */
    static String mapDataTypeToTalend(MIRFeature f, MIRDataTypeConverter converter)
    {
        String talendType = "id_String";
        if(f != null)
        {
            MIRType type = f.getType(); 
            if(type == null)
            {
               MIRFeatureMap fm = f.getDestinationOfFeatureMap();
               if(fm != null)
               {
                   final SortedSet<MIRFeature> srcFeatures = fm.getSourceFeatures();
                   Iterator<MIRFeature> i = srcFeatures.iterator();
                   while(i.hasNext())
                   {
                       // Stops at the first source feature that has a type; the iteration order is
                       // that of the sorted set.
                       if((type = i.next().getType() ) != null)
                       {
                           break;
                       }
                   }
               }
            }

            // Runs only when the incoming map gave no type, looking downstream through maps that
            // use this feature as a source.
            if(type == null)
            {
                final SortedSet<MIRFeatureMap> feats = f.getSourceOfFeatureMaps();
                for (MIRFeatureMap result_ftm : feats)
                {
                    MIRFeature dstFeature = result_ftm.getDestinationFeature();
                    
                    if(dstFeature != null)
                    {
                        if((type = dstFeature.getType()) != null)
                             break;
                    }
                }
            }

            if(type != null)
            {
                try
                {
                    // A null result from the converter keeps id_String. A conversion exception is
                    // logged with the classifier and feature names and also keeps the default.
                    ExportDataTypeInfo result = converter.getExportType(type);
                    if (result != null)
                        talendType = result.getStoreDatatype();
                }
                catch (MIRException e)
                {
                    MBE_TALEND.DBG_WRONG_DATATYPE_CODE.log(f.getClassifier().getName(), f.getName(), type.getDataType());
                }
            }
        }
        return talendType;
    }

    /////////////////////// JOBS
    static HashMap<String, Property> _jobs = new HashMap<>();

    /**
     * Returns the generated UUID of the job stored under that name, or null when no job with that
     * exact label has been registered.
     */
    public static String getJobID(String name)
    {
         if (_jobs.containsKey(name))
             return _jobs.get(name).getId();

         return null;
    }

    public static void addJobId(String name, Property property)
    {
        BLIB.DBG_DEBUG.log("Name = '" + name +  "' id=" + property.getId());
        _jobs.put(name, property );
    }

    static HashMap<String, MIRTransformation> readersNames = new HashMap<String, MIRTransformation>();
    /**
     * Public and static so it can be read after run; only exportDiModel increments it in this
     * class.
     */
    public static int exportedModelsCount = 0;

    /**
     * Builds a relative folder path by walking up the parent chain. Each parent whose element type
     * is 157 contributes its name, with spaces turned into underscores and the name passed through
     * the validator, followed by a separator. For example, a model in folder "Sales" inside folder
     * "con", with res empty, yields con_/Sales/ when the validator leaves these names unchanged.
     * With no such parents the result stays res.
     */
    public static String computeFolderPath(MIRObject object, String res)
    {
        String result = res;

        if (object.getParent() != null)
        {
            if (object.getParent().getElementType() == 157)
            {
                String dirPath = object.getParent().getName();
                // Reserved device names get a suffix so they can be used as folder names
                switch (dirPath.toUpperCase())
                {
                    case "CON":
                    case "AUX":
                    case "LST":
                    case "PRN":
                    case "NUL":
                    case "EOF":
                    case "INP":
                    case "OUT":
                        dirPath += "_";
                        break;
                }
                result = sv.getValidString(sv.talendProcessName, dirPath.replace(" ", "_")) + PathDelimiter + result;
            }
            // Recursion continues through every parent, not only those of type 157, so folders
            // above non-folder parents are still included.
            result = computeFolderPath(object.getParent(), result);
        }
        return result;
    }

    /**
     * A model counts as a joblet only when its content sits directly in a folder named exactly
     * "Transformations" or "Mapplets"; a content without a folder is exported as an ordinary job.
     */
    private static boolean isJoblet(MIRDiModel model)
    {
        MIRFolder folder = model.getContent().getFolder();

        if (folder != null && (folder.getName().equals("Transformations") || folder.getName().equals("Mapplets")))
            return true;

        return false;
    }

    /**
     * Expression analyzer that resolves names in feature-map expressions against a fixed set of
     * input classifiers looked up by name. When two classifiers share a name, the one visited last
     * wins in the map.
     */
    public static class Analyzer extends MIRExpressionAnalyzer
    {
        Map<String,MIRClassifier> classifiers = new HashMap<>();
        
        public Analyzer(MIRLogger log, Set<? extends MIRClassifier> classifiers)
        {
            super (log, 0, 0);
            classifiers.forEach( c -> {this.classifiers.put(c.getName(), c);});
        }

        /**
         * Always returns null, so this analyzer never resolves destination features.
         */
        @Override
        public MIRFeature getDstFeature ( MIRClassifier s, LookupOptions op)
        {
            return null;
        }

        /**
         * Resolves a parsed name node using its last name part. For destination type 75 the part
         * is looked up as a classifier name. For type 77 it is treated as a feature name,
         * qualified by the second-to-last part when there are two or more parts. The node must
         * have at least one name part, since the last index is read without a check.
         */
        @Override
        public void getSrcElements (MIRElementNode par, Collection<MIRClassifier> element, Collection<MIRElement> attribute)
        {
            List<MIRElementNamePart> parts = par.getElementNamePartByPosition();
            
            MIRElementNamePart part = parts.get(parts.size() - 1);

            if (par.getDestinationElementType() == 75)
            {
                MIRClassifier c = classifiers.get(part.getName());

                if (c != null)
                    attribute.add(c);
            }
            else if (par.getDestinationElementType() == 77)
            {
                // Qualified form: for ORDERS.AMOUNT, part0 is ORDERS and part is AMOUNT.
                if (parts.size() > 1)
                {
                    MIRElementNamePart part0 = parts.get(parts.size() - 2);
                    
                    // When fm reports source features, the qualified name is matched against those
                    // alone, comparing the feature name and its parent's name; the classifiers map
                    // is used only when it reports none.
                    if (fm.getSourceFeatureCount() > 0)
                    {
                        for (MIRFeature f : fm.getSourceFeatures())
                        {
                            if (f.getName().equals(part.getName()) && f.getParent().getName().equals(part0.getName()))
                            {
                                attribute.add(f);
                                
                                if (!element.contains(f.getClassifier()))
                                    element.add(f.getClassifier());
                                    
                                // Returns after the first match, so at most one attribute is added
                                // per qualified name on this branch.
                                return;
                                
                            }
                        }
                    }
                    else
                    {
                        MIRClassifier c = classifiers.get(part0.getName());

                        if (c != null)
                        {
                            // The feature is added only when the named classifier actually has it;
                            // an unknown classifier or feature adds nothing.
                            if (c.getFeature(part.getName()) != null)
                            {
                                if (!element.contains(c))
                                    element.add(c);

                                attribute.add(c.getFeature(part.getName()));
                            }
                        }
                    }
                }
                else if (parts.size() > 0)
                {
                    // Unqualified form: fm is tried first by name, and only if that finds nothing
                    // are all input classifiers scanned.
                    MIRFeature f = fm.getSourceFeature(part.getName());

                    if (f != null)
                    {
                        attribute.add(f);
                        
                        if (!element.contains(f.getClassifier()))
                            element.add(f.getClassifier());
                    }
                    else
                    {
                        // Unlike the qualified case, the scan does not stop at the first hit. A
                        // name such as ID present in two inputs adds two attributes and both
                        // classifiers.
                        for (MIRClassifier c : classifiers.values())
                        {
                            f = c.getFeature(part.getName());
                            if (f != null)
                            {
                                attribute.add(f);
                                if (!element.contains(c))
                                    element.add(c);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses expressions only for feature maps that have operation text, no expression yet, and a
     * destination feature with a classifier that is not an instance of type code 355 or 89. A new
     * Analyzer is built for each such map from the transformation's input data sets. Parse
     * failures are logged at debug level and the loop goes on with the next map.
     */
    private static void buildExpressionsForTransformation(MIRTransformation transformation)
    {
        ObjectCollector collector = new ObjectCollector(new short[]{78});
        collector.collect(transformation);
        for (MIRFeatureMap map0 : collector.<MIRFeatureMap>getObjects())
        {
            if (map0.getOperation().isEmpty())
                continue;
            if (map0.getExpression() != null)
                continue;
            if (map0.getDestinationFeature() == null || map0.getDestinationFeature().getClassifier() == null)
                continue;
            if (map0.getDestinationFeature().getClassifier().isInstanceOf((short) 355))
                continue;
            if (map0.getDestinationFeature().getClassifier().isInstanceOf((short) 89))
                continue;
            
            Set set = transformation.getInputTransformationDataSets();
            Analyzer analyzer = new Analyzer(MIRLogger.getLogger(), set);
            
            try
            {
                analyzer.parse(map0);
            }
            catch(MIRException ex)
            {
                BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            }
        }
    }
    
    /**
     * Same filtering and parsing as for transformations, applied to the feature maps of a SQL
     * query and excluding destination classifiers of type codes 335 and 333.
     */
    private static void buildExpressionsForSqlQuery(MIRSqlQuery sqlQuery)
    {
        ObjectCollector collector = new ObjectCollector(new short[]{78});
        collector.collect(sqlQuery);
        for (MIRFeatureMap map0 : collector.<MIRFeatureMap>getObjects())
        {
            if (map0.getOperation().isEmpty())
                continue;
            if (map0.getExpression() != null)
                continue;
            if (map0.getDestinationFeature() == null || map0.getDestinationFeature().getClassifier() == null)
                continue;
            if (map0.getDestinationFeature().getClassifier().isInstanceOf((short) 335))
                continue;
            if (map0.getDestinationFeature().getClassifier().isInstanceOf((short) 333))
                continue;
            
            Set set = sqlQuery.getInputTransformationDataSets();
            Analyzer analyzer = new Analyzer(MIRLogger.getLogger(), set);
            
            try
            {
                analyzer.parse(map0);
            }
            catch(MIRException ex)
            {
                BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            }
        }        
    }
    
    /**
     * Exports one data-integration model. It parses the missing expressions, simplifies
     * aggregation, preprocesses the model, and builds a job or joblet. If the result has nodes, it
     * adds the variable data set, a layout and a default context, saves the item, and counts it.
     * If the converter cannot be obtained or preprocessing fails, it returns without saving or
     * counting anything.
     */
    private static void exportDiModel(MIRDiModel diModel)
    {
        // Node and connection id counters restart for each model, so ids are unique within one
        // item only.
        NodeTypeWrapper.resetUniqCounter();
        ConnectionTypeWrapper.resetUniqCounter();
        
        // A model with a SQL query has its expressions built from the query alone; its
        // transformations are handled only when there is no query.
        MIRSqlQuery sqQuery = diModel.getSqlQuery();
        if (sqQuery != null)
            buildExpressionsForSqlQuery(sqQuery);
        else
        {
            SortedSet<MIRTransformation> transformations = diModel.getTransformations();
            for (MIRTransformation transformation : transformations)
                buildExpressionsForTransformation(transformation);
        }
                
        // Registers the model for statistics before export, so notes logged during the rest of
        // this method are attributed to it.
        UserNotes.setCurrentModel(diModel);
        BLIB.DBG_DEBUG.log("Processing TransformationTaskModel " + diModel.getName());
        
        MIREtlModelProcessor.simplifyAggregation(diModel);
        MIRDataTypeConverter converter = null;
        
        try
        {
           converter = BridgeUtils.getTypeConverter("ORACLE", 4, 2, 0, "TALEND");
        }
        catch (MIRException e)
        {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }
        
        // The converter is used here only as a gate, so a failure to build it skips the model
        // without any visible error.
        if (converter == null)
            return;
        
        ProcessTypeWrapper wrapper = null;
        JobletProcessWrapper jobletWrapper = null;

        ModelPreprocessor mp = new ModelPreprocessor();
        if(mp.preProcess(diModel) == true)
        {
           // Everything after this point works on the model returned by the preprocessor,
           // including the joblet check.
           diModel = mp.getModel();            
                                    
           ActivityModelExporter exporter = new ActivityModelExporter();
           
           boolean isComplex = false;
           if (isJoblet(diModel) == false)
              wrapper = exporter.export(diModel, ProcessTypeWrapper.create());
           else
           {
              jobletWrapper = (JobletProcessWrapper) exporter.export(diModel, JobletProcessWrapper.create());
              // A joblet that produced joblet nodes is saved even when its process has no ordinary
              // nodes.
              isComplex = (jobletWrapper.getJobletNodes().size() > 0);
              BLIB.DBG_DEBUG.log(("Joblet INPUTs " + diModel.getInputConnectionDataSets().size() + " " + jobletWrapper.getJobletNodes().size()));
              wrapper = jobletWrapper;
           }

           ProcessType processType = wrapper.getProcessType();
           // Only models that produced at least one node, or a joblet with joblet nodes, are
           // counted and saved.
           if (processType.getNode().size() > 0 || isComplex)
           {
              exportedModelsCount++;
              
              // The variable nodes are added before layout so that JGraphLayout positions them
              // along with the rest.
              exportVariableDataSet( diModel, wrapper );
              
              // Layout needs a graphics environment; on a headless JVM nodes keep their default
              // positions, and layout failures are only logged.
              if (!GraphicsEnvironment.isHeadless())
              {
                  try
                  {
                      JGraphLayout graphLayout = new JGraphLayout(wrapper);
                      graphLayout.execute();
                  }
                  catch (Exception e)
                  {
                      BLIB.DBG_DEBUG.log("Failed to make layout " + e.getMessage());
                  }
              }
              
              // Every saved item gets one context named "Default", filled with the context
              // parameters the activity exporter collected.
              ContextType ct = TalendFileFactory.eINSTANCE.createContextType();
              ct.setName("Default");
              processType.getContext().add(ct);
              processType.setDefaultContext("Default");
              
              for (ContextParameterTypeWrapper wp: exporter.getContextParameters())
                  ct.getContextParameter().add(wp.getContextParameterType());
              
              save(processType, diModel);
           }
        }
    }

    /**
     * When the model has a variable data set, adds a tSetGlobalVar node with one KEY/VALUE row per
     * variable and a tPrejob node linked to it by an OnComponentOk connection, so the variables
     * are set before the job body runs. For example, variable LOAD_ID with a parameter value of 42
     * produces KEY "LOAD_ID" and VALUE "42", both with quotes.
     */
    private static void exportVariableDataSet( MIRDiModel diModel, ProcessTypeWrapper wrapper )
    {
        MIRConnectionDataSet variableDS = diModel.getVariableConnectionDataSet();

        if(variableDS == null)
            return;

        NodeTypeWrapper tg = new NodeTypeWrapper("tSetGlobalVar");

        String fieldName;
        String defaultValue;
        String key;
        String value;

        wrapper.addNode(tg);

        TalendStringValidator strValidator = new TalendStringValidator();

        for(MIRFeature feature : variableDS.getFeatures())
        {
           // The key uses the validated name, while the parameter lookup below uses the raw
           // feature name.
           fieldName = strValidator.getValidString(strValidator.mirClassifierName, feature.getName());
           key = "\"" + fieldName + "\"";

           tg.setParameterTable("VARIABLES", "KEY", key);

           MIRParameterDefinition parameterDef = diModel.getParameterDefinition(feature.getName());
           defaultValue = "";

           // A variable without a matching parameter definition gets an empty quoted string as its
           // value.
           if (parameterDef != null)
              defaultValue = parameterDef.getValue();

           value = "\"" + defaultValue + "\"";
           tg.setParameterTable("VARIABLES", "VALUE", value);
        }

        NodeTypeWrapper pj = new NodeTypeWrapper("tPrejob");
        wrapper.addNode(pj);
        // The connection runs from the prejob node to the set-global-var node, so the variables
        // are assigned when the prejob completes.
        ConnectionTypeWrapper cw = ConnectionTypeWrapper.createTalendConnection("OnComponentOk", "COMPONENT_OK", "OnComponentOk", 3,
                pj.getId(), pj.getId(), tg.getId());

        wrapper.addConnection(cw);
    }

    /**
     * Writes a process or joblet as an .item file plus a .properties file under the matching
     * project folder. A free file name is found first, then the resources are built and saved. The
     * property is registered in _jobs under its label, and save failures are rethrown unchecked.
     */
    private static void save(ProcessType processType, MIRDiModel model)
    {
        String pPath = TalendProjectStructure.processPath;
        boolean isJoblet = false;

        if (processType instanceof JobletProcess)
        {
            pPath = TalendProjectStructure.jobletsPath;
            isJoblet = true;
        }

        // The validated name is both the base of the file name and the label.
        String itemName = sv.getValidString(sv.talendProcessName, model.getName());
        String projPath = computeFolderPath(model, "");
        String storedVesrionItemName = TalendProjectStructure.buildVersionNumber(itemName);

        String processName = sv.getValidString(sv.talendProcessName, itemName);
        String processPath = pPath + PathDelimiter + projPath;
        String processItemPath = processPath + storedVesrionItemName + ".item";

        File file = new File(processItemPath);

        int istSameName = 0;
        // On a name clash a counter is appended before versioning. If Load's item exists, Load1 is
        // tried, then Load2, until no file with that name is found.
        while (file.exists())
        {
            storedVesrionItemName = TalendProjectStructure.buildVersionNumber(itemName + (++istSameName));
            processItemPath = processPath + storedVesrionItemName + ".item";
            file = new File(processItemPath);
        }

        org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl processItemResource = createCWMResource(processItemPath);
        processItemResource.getContents().add(processType);

        String processItemPropertiePath = pPath + PathDelimiter + projPath + storedVesrionItemName + ".properties";
        org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl propertyResource = createCWMResource(processItemPropertiePath);

        // The label gets the same counter as the file name, so an item saved as Load1 is also
        // labelled Load1.
        if (istSameName > 0)
            processName += istSameName;

        Property property = null;

        if (isJoblet == false)
           property = createProcessProperties(propertyResource, processType, TalendProjectStructure.getUser(), processName, model.getDescription(),  projPath);
        else
           property = createJobletProperties(propertyResource, (JobletProcess) processType, TalendProjectStructure.getUser(), processName, model.getDescription(),  projPath);
            
        // Registers the item by label, so getJobID can later return its generated UUID.
        _jobs.put( property.getLabel(), property);

        try
        {
            // Save failures are logged and rethrown unchecked, as in AbstractExporter.saveCwmResource.
            processItemResource.save(null);
            propertyResource.save(null);
        }
        catch (IOException e)
        {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Builds the class and flat-file exporters with the shared logger, validator, author,
     * factories, target folders and date format. It then hands both to the store model exporter,
     * which walks the directory structure and exports each datastore.
     */
    private static void processDatastores(MIRDirectoryStructureModel directoryStructureModel) throws MIRException
    {
        User author = TalendProjectStructure.getUser();
        MIRClassExporter classExporter = new MIRClassExporter(
                log,
                sv,
                author,
                relationalFactory,
                fileFactory,
                TalendProjectStructure.connectionPath,
                dateFormat
        );
        
        MIRFlatFileExporter flatFileExporter = new MIRFlatFileExporter(
                log,
                sv,
                author,
                relationalFactory,
                fileFactory,
                TalendProjectStructure.fileDelimitedPath,
                TalendProjectStructure.filePositionalPath,
                useFirstLineHeader,
                TalendProjectStructure.autoGenerateDataFiles,
                TalendProjectStructure.templateDataFilesPath, 
                dataFilesFolder,
                dateFormat
        );

        MIRStoreModelExporter storeModelExporter = new MIRStoreModelExporter(
                xmiManager,
                log,
                sv,
                author,
                fileFactory,
                TalendProjectStructure.connectionPath,
                TalendProjectStructure.validationRulesPath,
                classExporter, 
                flatFileExporter
        );

        storeModelExporter.export(directoryStructureModel);
    }

    /**
     * Builds the properties content for a job: an ItemState holding the relative folder path, a
     * Property with a new UUID, DEV status and version 0.1, and a ProcessItem that points to the
     * process. All three are added to the resource, and the item and property are linked both
     * ways. The caller must save the resource.
     */
    public static Property createProcessProperties(org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl recource, ProcessType type, User author, String label,
                                                   String description, String processPath)
    {
        EList<EObject> resourcesList = recource.getContents();
        ProcessItem processItem = PropertiesFactory.eINSTANCE.createProcessItem();
        processItem.setProcess(type);
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setAuthor(author);

        ItemState itemState = PropertiesFactory.eINSTANCE.createItemState();
        itemState.setPath(processPath);
        resourcesList.add(itemState);

        processItem.setState(itemState);

        property.setId(EcoreUtil.generateUUID());
        property.setLabel(label);
        property.setDescription(description);
        property.setStatusCode("DEV");
        property.setItem(processItem);
        property.setVersion("0.1");
        
        resourcesList.add(property);
        processItem.setProperty(property);
        resourcesList.add(processItem);

        return property;
    }

    /**
     * Same construction as createProcessProperties, but it wraps the joblet in a
     * JobletProcessItem, so the properties file describes a joblet rather than a job.
     */
    public static Property createJobletProperties(org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl recource, JobletProcess type, User author, String label,
                                                  String description, String processPath)
    {
        EList<EObject> resourcesList = recource.getContents();
        JobletProcessItem processItem = PropertiesFactory.eINSTANCE.createJobletProcessItem();
        processItem.setJobletProcess(type);
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setAuthor(author);

        ItemState itemState = PropertiesFactory.eINSTANCE.createItemState();
        itemState.setPath(processPath);
        resourcesList.add(itemState);

        processItem.setState(itemState);

        property.setId(EcoreUtil.generateUUID());
        property.setLabel(label);
        property.setDescription(description);
        property.setStatusCode("DEV");
        property.setItem(processItem);
        property.setVersion("0.1");

        resourcesList.add(property);
        processItem.setProperty(property);
        resourcesList.add(processItem);

        return property;
    }
}
