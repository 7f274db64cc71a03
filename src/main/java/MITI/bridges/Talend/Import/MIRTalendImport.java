/*
 * Runs the import, browse and test entry points for a project folder, and reshapes the imported
 * result afterwards. run takes one of two paths. It either copies a prepared local folder next to
 * the multi-model file and loads the directory structure from there, or it checks the folder,
 * reads the context parameter files, fills the structure through TalendModelLoaderEx and records
 * statistics on its metadata origin. Both paths can then run TalendDesignTreeProcessor with a list
 * of parameter finders and point the runJobActivity folder at runtime contents. Options, the mix
 * manager, the cache, the context parameters and the type converter live in static fields, so
 * saveModel, getFile and loadModel depend on run having set the mix manager first.
 */
package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.MIRException;
import MITI.bridges.Talend.Common.MIRTalendStatistic;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.DatabaseMap;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.SecureDataCleaner.SecurDataCleaner;
import MITI.bridges.Talend.Import.lineagelog.LineageLogHelper;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

/**
 * Imports a Talend project folder as a multi-model directory structure.
 */
public class MIRTalendImport extends JavaBridge implements MultiModelImport, ModelTest, Browse
{
    /**
     * Options of the current call; browse, run and test each replace it, and being public and
     * static it is readable from outside this class.
     */
    public static ImportOptions _options;
    /**
     * Assigned only at the start of run; saveModel, getFile and loadModel dereference it, so
     * calling them before run throws a NullPointerException.
     */
    private static MIRMixManager _mixManager; 
    /**
     * Created only on the non-local path of run, keyed by the project folder path; it stays null
     * after browse, test or a run that uses -l.
     */
    public static MIMBCache _cache;
    /**
     * Context parameters read from the context file folder in run; it stays null on the -l path
     * and in browse and test.
     */
    public static TalendParameterFileLoader fileParameters = null;

    /**
     * Browses the Talend project folder.
     */
    @Override
    public  MIRDirectoryStructureModel browse(String a_globalIdentifier, BridgeOptions a_options) throws MIRException
    {
        // The folder is validated before anything else, so a wrong folder fails before the shared
        // directory structure gets an origin.
        _options = new ImportOptions(a_options);
        if (!isTalendProjectFolder(_options.getProjectFolder()))
        {
            throw new MIRException(MBI_TALEND.WRONG_TALEND_PROJECT_FOLDER.getText());
        }
        initTypeConverter();
        // The origin goes on the directory structure shared through DirectoryProcessor and is
        // tagged with the repository profile before the loader browses.
        DirectoryProcessor.getDirectoryStructure().addMetadataOrigin(generateMetadataOrigin());
        DirectoryProcessor.getDirectoryStructure().getMetadataOrigin().setProfileId(ProfileIds.TALEND__REPOSITORY);
        
        TalendModelLoaderEx talendModelLoader=new TalendModelLoaderEx(_options);
        return talendModelLoader.browse();
    }



    @Override
    public MIRDirectoryStructureModel run(BridgeOptions a_options, MIRMixManager a_mix) throws MIRException
    {
        // Each path that completes assigns it; it stays null only when an exception escapes.
        MIRDirectoryStructureModel directoryStructure = null;
        try
        {
            
            // Stored statically first so that helpers called during the import can reach the mix
            // manager.
            _mixManager=a_mix;
            _options = new ImportOptions(a_options);
            
            LineageLogHelper.initialize(_options);
            
            // Set before the cache further down is constructed.
            MIMBCache.setResetXmiCache(_options.isCacheClear());
            
            // A non-empty -l miscellaneous parameter selects loading a prepared directory
            // structure instead of parsing the project.
            String stringLocalFolder=_options.getMiscParameter("-l");
            
            if (stringLocalFolder != null && !stringLocalFolder.isEmpty())  {
            	// copy the files of the local folder next to the multi model file and load it from there
            	try {
	            	// Files go into the folder that holds the multi-model file.
	            	File dest = _mixManager.getMultiModelFile().getParentFile();
	                
	                File projectFolder=new File(stringLocalFolder);
	                // One buffer of 1024*1024 bytes is reused for every file; FileOutputStream
	                // truncates, so a same-named file in the destination is overwritten.
	                byte[] buffer = new byte[1024*1024];
	                // Only names directly inside the local folder are copied; nothing recurses
	                // into subfolders.
	                for (String fn : projectFolder.list()) {
	                	try (InputStream is  = new FileInputStream(new File(stringLocalFolder, fn))) {
	                		try (OutputStream os = new FileOutputStream(new File(dest, fn))) {
	                			// read returns -1 at the end of the stream, which ends the loop;
	                			// each write copies exactly the c bytes just read.
	                			for (int c; (c=is.read(buffer)) > 0;) {
	                				os.write(buffer, 0, c);
	                			}
	                			
	                		}
	                	};
	                	
	                }
	                
	                _mixManager.getMultiModelFile();
	                // The structure comes from the copied files, so model parsing, the cache and
	                // the context files are all skipped on this path.
	                directoryStructure = _mixManager.loadDirectoryStructure();
                
            	}catch (IOException e) {
            		// Wraps any copy failure so that the method still throws MIRException.
            		throw new MIRException(e);
            	}
            } else {


	            // create a cache for talend imports
	            
	            File projectFolder = _options.getProjectFolder();
	            // The cache is named for this bridge and keyed by the project folder path; the two
	            // numbers are passed as given.
	            _cache=new MIMBCache("TalendImport", projectFolder.toString(), 1, 0);           
	            
	            String directoryPath = _options.getZipDestination();
	            // When a zip destination is set, the project folder is cleaned and compressed into
	            // it; a missing destination only logs a warning, and the import goes on.
	            if (directoryPath != null) {
	                File destFolder = new File(directoryPath);
	                if (destFolder.exists()) {
	                    SecurDataCleaner.cleanAndCompress(projectFolder, destFolder);
	                } else {
	                    MBI_TALEND.WARN_FOLDER_NOT_FOUND.log(directoryPath);
	                }
	            }
	            
	            
	            
	     
	                // Validation comes after cache creation and the optional compression, so those
	                // steps run even for a folder that is then rejected.
	                if (!isTalendProjectFolder(_options.getProjectFolder())) {
	                    throw new MIRException(MBI_TALEND.WRONG_TALEND_PROJECT_FOLDER.toString());
	                }
	                initTypeConverter();
	                
	                //set delimiter for context files
	                String delimiter = _options.getContextFileDelimiter();
	                
	                // The delimiter changes only when supplied, otherwise ParameterFileReader
	                // keeps its current one; it has to be set before the files are read on the
	                // next step.
	                if (delimiter != null) ParameterFileReader.setDelimiter(delimiter);
	                
	                fileParameters=TalendParameterFileLoader.processFileTree(_options.getContextFileFolder(),_options);
	                
	                // The shared structure from DirectoryProcessor is filled in place by the
	                // loader; its origin and profile are set before importModel runs.
	                directoryStructure = DirectoryProcessor.getDirectoryStructure();
	                directoryStructure.addMetadataOrigin(generateMetadataOrigin());
	                directoryStructure.getMetadataOrigin().setProfileId(ProfileIds.TALEND__REPOSITORY);
	                
	                TalendModelLoaderEx talendModelLoaderEx = new TalendModelLoaderEx(_options);
	                
	                try
	                {
	                    talendModelLoaderEx.importModel();
	                    
	                    // Rendered after importModel, so the CSV description holds everything the
	                    // statistics singleton counted during this import.
	                    directoryStructure.getMetadataOrigin().setDescription(MIRTalendStatistic.getInstance().printCsv());
	                    
	                } catch (Exception e) {
	                	// Any failure inside the import, checked or unchecked, is wrapped as
	                	// MIRException.
	                	throw new MIRException(e);	
	                }
            }

                // now we have to post process the direction structure.
                String miscellaneous = a_options.getValue(MBI_TALEND.BP_MISCELLANEOUS, false);
                
	            // Parameter finders used by the post processor
                TalendContextParameterFinder contextFinder =  new TalendContextParameterFinder();
                // Built from the text around a context.getProperty call plus a character set,
                // unlike the default-constructed contextFinder above.
                TalendContextParameterFinder talendFinder =  new TalendContextParameterFinder("context.getProperty(\"", "\")", " .,[]+-*/|\\'!`~%^&$#@?<>\t\n\r");
                // These three finders differ only in the global variable name they are built for.
                TalendGlobalVariableFinder jobNameFinder = new TalendGlobalVariableFinder("jobName");
                TalendGlobalVariableFinder jobVersionFinder = new TalendGlobalVariableFinder("jobVersion");
                TalendGlobalVariableFinder projectNameFinder = new TalendGlobalVariableFinder("projectName");
                
                // Built with a $ marker and an empty closing string; its character set, unlike the
                // one above, includes ; ( ) = and a double quote but not @.
                MIRSimpleParameterFinder globalVariableFinder = new MIRSimpleParameterFinder("$", "", " .,;()[]+-=*/|\\\"\'!`~%^&$#?<>\t\n\r");
                MIRParameterFinder finder = ComponentPropertyOverride.getParameterFinder();
                
                // The list order is the order handed to the post processor; the component override
                // finder comes second.
                ArrayList<MIRParameterFinder> finderArray = new ArrayList<MIRParameterFinder>();
                finderArray.add(talendFinder);
                finderArray.add(finder);
                finderArray.add(contextFinder);
                finderArray.add(jobNameFinder);
                finderArray.add(jobVersionFinder);
                finderArray.add(projectNameFinder);
                finderArray.add(globalVariableFinder);
                
                
                // With the post processor off, the structure is returned as loaded, except for the
                // comment cleared below.
                if (_options.usePostProcessor()) 
                {
                	// Talend Post Processor 
                	TalendDesignTreeProcessor processor = new TalendDesignTreeProcessor(MIRLogger.getLogger(), 
							a_mix, 
							finderArray,
							12,
							directoryStructure,directoryStructure.getComment(),miscellaneous,
							TalendHelper.getRoutines(_options.getProjectFolder()));
                    
                    // The processor receives the structure's current comment; that comment is
                    // cleared only after processing, in the last step of the try block.
                    processor.execute();
                    processor.logParseErrorEntries();
                    
                    // Replace the design contents referenced by the runJobActivity folder with their runtime contents
                    
                    Set<MIRDiRuntimeContent> DiRuntimeContentSet=new HashSet<MIRDiRuntimeContent>();
                	
                	// Loop on the runJobActivity folder content

                    SortedSet<MIRFolderContent> runJobActivitySet=(SortedSet<MIRFolderContent>) (SortedSet) DirectoryProcessor.getRunJobActivityFolder().getReferencedFolderContents();
                	// Iterates in the sorted set's order; the raw SortedSet cast only retypes the
                	// elements and copies nothing.
                	for (MIRFolderContent modelContent : runJobActivitySet) 
                	{
                		if (modelContent instanceof MIRDiDesignContent) {
                    		
                			MIRDiDesignContent lcModelContent=(MIRDiDesignContent)modelContent;
                			
                			// Runtime contents are gathered in a HashSet, so one that is reached
                			// from several design contents is added back only once.
                			DiRuntimeContentSet.addAll(lcModelContent.getDiRuntimeContents());
                			
                		}
                		
                	}
                	// remove the link from runJobActivity to master model
               	    DirectoryProcessor.getRunJobActivityFolder().removeReferencedFolderContents();
	                
	                // Collection finishes before the references are cleared and re-added, so the
	                // loop above never reads a folder while it is being changed.
	                for (MIRDiRuntimeContent rtc : DiRuntimeContentSet) 
	                {
	                	DirectoryProcessor.getRunJobActivityFolder().addReferencedFolderContent(rtc);
	                }

                }
                
                // Runs on both paths, with or without the post processor, so a successful run
                // returns a structure with an empty comment.
                directoryStructure.setComment("");
            
        }
        catch (Exception a_e)
        {
            // The stack trace is written into a string so that the whole trace lands in one fatal
            // log entry.
            StringWriter l_writer = new StringWriter();
            a_e.printStackTrace(new PrintWriter(l_writer));
            MBI_TALEND.FATAL_BRIDGE_ERROR.log(l_writer.toString());
            // Rethrowing the caught Exception compiles because the try block can throw only
            // MIRException or unchecked exceptions; callers get the original exception object.
            throw a_e;
        }
        
        return directoryStructure;
       
    }


    /**
     * Returns true as soon as one direct subdirectory is named process, process_mr, process_storm,
     * metadata or joblets. Plain files with those names and deeper folders do not count, and a
     * missing or non-directory path gives false. Example: a folder containing only metadata/
     * returns true.
     */
    private boolean isTalendProjectFolder(File a_path)
    {
        File l_talendProjectFolder = a_path;
        if (l_talendProjectFolder.exists() && l_talendProjectFolder.isDirectory())
        {
            for (File l_file : l_talendProjectFolder.listFiles())
            {
                if (l_file.isDirectory())
                {
                    if (l_file.getName().equals("process") || l_file.getName().equals("process_mr") || l_file.getName().equals("metadata") || l_file.getName().equals("joblets") || l_file.getName().equals("process_mr") || l_file.getName().equals("process_storm"))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

     
    /**
     * Shared by the overloads below: an origin generated for this class is attached to the model
     * and named after it, and profile and description are left to the caller.
     */
    private static MIRMetadataOrigin createMetadataOriginGeneric(MIRModel model)
    {
        MIRMetadataOrigin metadataOrigin = generateMetadataOrigin(MIRTalendImport.class);
        model.addMetadataOrigin(metadataOrigin);
        metadataOrigin.setName(model.getName());
        return metadataOrigin;
    }
     
    
    /**
     * Creates the metadata origin of the model with the given profile id.
     */
    public static void createMetadataOrigin(MIRDiModel model,int profileIds)
    {
        MIRMetadataOrigin metadataOrigin = createMetadataOriginGeneric(model);
        metadataOrigin.setProfileId(profileIds);
    }
    
    /**
     * Besides the repository profile, the current statistics CSV becomes the description, so it
     * reflects only what was counted before this call.
     */
    public static void createMetadataOrigin(MIRDirectoryStructureModel model)
    {
        MIRMetadataOrigin metadataOrigin = createMetadataOriginGeneric(model);
        metadataOrigin.setProfileId(ProfileIds.TALEND__REPOSITORY);
        metadataOrigin.setDescription(MIRTalendStatistic.getInstance().printCsv());
        
    }
    
    /**
     * For an argument whose static type is MIRStoreModel, overload resolution picks this over
     * createMetadataOrigin(MIRModel), so the caller gets no origin back.
     */
    public static void createMetadataOrigin(MIRStoreModel model)
    {
        createMetadataOriginGeneric(model);
            
    }
    
    /**
     * Chosen over the MIRModel overload for a MIRDiModel argument; no profile is set.
     */
    public static void createMetadataOrigin(MIRDiModel model)
    {
        createMetadataOriginGeneric(model);

    }
    

	@Override
	public boolean test(BridgeOptions a_options) throws MIRException {
		// Never returns false: a folder that fails the check raises MIRException instead.
		_options = new ImportOptions(a_options);
        if (!isTalendProjectFolder(_options.getProjectFolder()))
        {
            throw new MIRException(MBI_TALEND.WRONG_TALEND_PROJECT_FOLDER.toString());
        }
		
		return true;
	}
    
	/**
	 * Built once on first need and shared by later calls in the same JVM; it is null until browse
	 * or run reaches initTypeConverter.
	 */
	public static MIRDataTypeConverter mirTypeConverter = null;
	/**
	 * browse and run ignore the returned value; the public field holds the same object.
	 */
	private static MIRDataTypeConverter initTypeConverter() throws MIRException {
		if (mirTypeConverter == null) {
			MIRDataStoreVersion dataStoreVersion = new MIRDataStoreVersion("TALEND", 4, 2, 0);
			mirTypeConverter = new MIRDataTypeConverter(dataStoreVersion, "TALEND");
		}
		return mirTypeConverter;
	}

  /**
   * Cette classe permet de get un objet d'un modele sous criteres.
   */
        public static class ObjectSearcher implements
            MIR_Object.MIRTraversalOperation
          {
            // Attribute ids
            public static final int smcAttrIdUndef            = 0;
            /**
             * smcAttrIdUndef matches any object of the class, the name test is case-sensitive and
             * the other tests ignore case; an id outside 0 to 4 matches nothing.
             */
            public static final int smcAttrIdName            = 1;
            public static final int smcAttrIdPhysicalName    = 2;
            public static final int smcAttrIdNativeId        = 3;
            public static final int smcAttrIdComment 		 = 4;           
            
            
            /**
             * Class filter applied to every visited object before any attribute test.
             */
            protected short         imvMirClassId;// MIRObjectClassId
            protected int imvAttrId;
            protected String imvAttrVal;
            
            /**
             * First match, or null if nothing matched; imvMirObjects holds every match in
             * traversal order, so its first element is this one.
             */
            public  MIRObject imvMirObject;
            
            public ArrayList<MIRObject> imvMirObjects = new ArrayList<MIRObject>();
            
            /**
             * A searcher accumulates results across traversals, so reusing one keeps both earlier
             * matches and the first-match field.
             */
            public ObjectSearcher(short a_mirClassId,int a_IdAttributeId, String a_IdAttributeVal)
            {
                imvMirClassId     = a_mirClassId;
                imvAttrId = a_IdAttributeId;
                imvAttrVal = a_IdAttributeVal ; 
             }
            
            @Override
            public boolean traverse(MIRObject a_mirObj) throws MIRException{
                // Objects outside the class are skipped without any attribute comparison.
                if (a_mirObj.isInstanceOf(imvMirClassId))
                {
                    switch(imvAttrId) {
                    case smcAttrIdUndef:
                        imvMirObjects.add(a_mirObj);
                        if (imvMirObject == null) {
                            imvMirObject = a_mirObj;
                        }
                    	break;
                	case smcAttrIdName:
                		// compareTo is zero only for identical strings, so "Orders" does not match
                		// "orders".
                		if (a_mirObj.getName().compareTo(imvAttrVal)==0)
                		{
                        imvMirObjects.add(a_mirObj);
                        if (imvMirObject == null) {
                            imvMirObject = a_mirObj;
                        }
                		}
                		break;
                	case smcAttrIdPhysicalName:
                		// The object must also be an instance of the extra class id given here
                		// before it is cast and its physical name compared ignoring case.
                		if (a_mirObj.isInstanceOf((short) 59)&& 
                			((MIRModelObject)a_mirObj).getPhysicalName().compareToIgnoreCase(imvAttrVal)==0)
                		{
                        imvMirObjects.add(a_mirObj);
                        if (imvMirObject == null) {
                            imvMirObject = a_mirObj;
                        }
                		}
                		break;
                	case smcAttrIdNativeId:
                		// The extra class check comes before the cast to MIRElement; the native id
                		// is then compared ignoring case.
                		if (	a_mirObj.isInstanceOf((short) 0)			&& 
                				((MIRElement)a_mirObj).getNativeId().compareToIgnoreCase(imvAttrVal)==0 )
                		{
                        imvMirObjects.add(a_mirObj);
                        if (imvMirObject == null) {
                            imvMirObject = a_mirObj;
                        }
                		}
                		break;
                		
                	case smcAttrIdComment:
                			if (	a_mirObj.isInstanceOf((short) 59)&& 
		                       		((MIRModelObject)a_mirObj).getComment().compareToIgnoreCase(imvAttrVal)==0)
                			{
		                        imvMirObjects.add(a_mirObj);
		                        if (imvMirObject == null) {
		                            imvMirObject = a_mirObj;
		                        }
                			}
                			break;
                	default:
                		break;
                    }
                }
                // Returns true for every object, whether or not it matched.
                return true;
            }
            
			/**
			 * Both hooks are empty; all the work happens in traverse.
			 */
			@Override
			public void pre_process(MIRObject object, boolean flag) throws MIRException {
			}
			
			@Override
			public void post_process(MIRObject object) throws MIRException {
			}
    }
    
        
        /**
         * Same steps as createMetadataOriginGeneric but public and returning the origin; the more
         * specific overloads above win for directory structure, DI and store model arguments.
         */
        public static MIRMetadataOrigin createMetadataOrigin(MIRModel model)
        {
            MIRMetadataOrigin metadataOrigin = generateMetadataOrigin(MIRTalendImport.class);
            model.addMetadataOrigin(metadataOrigin);
            
            metadataOrigin.setName(model.getName());
            return metadataOrigin;
        }    
    
        /**
         * Returns the database mapping of the given Talend DBMS id, or the first (ODBC) mapping when it is unknown.
         */
        public static DatabaseMap convertOBIDatabaseToMIR(String dbmsId)
        {
            // Linear scan that stops at the array end or at the first entry with a null DBMS id,
            // using an exact, case-sensitive comparison. Example: "ORACLE" returns the ORACLE
            // entry, while "Oracle" or null falls through to index 0.
            for (int i = 0; i < TalendDatabaseToMIRArray.length && TalendDatabaseToMIRArray[i].talendDbmsId != null; i++)
            {
                if (TalendDatabaseToMIRArray[i].talendDbmsId.equals(dbmsId))
                {
                    return TalendDatabaseToMIRArray[i];
                }
            }
            return TalendDatabaseToMIRArray[0];
        }

        /**
         * Order matters for index 0, which convertOBIDatabaseToMIR returns for any unknown id.
         */
        public static DatabaseMap[] TalendDatabaseToMIRArray = {
            new DatabaseMap("ODBC", 2, 0, 0, "MSODBC", (byte) 0, "ODBC 2.0"),
            new DatabaseMap("ACCESS", 8, 0, 0, "access_id", (byte) 0, "Access 97"),
            new DatabaseMap("AS/400", 4, 0, 0, "as400_id", (byte) 0, "AS/400 4"),
            new DatabaseMap("DB2/UDB", 9, 5, 0, "ibmdb2_id", (byte) 0, "DB2/UDB 9"),
            new DatabaseMap("INFORMIX", 9, 0, 0, "informix_id", (byte) 0, "INFORMIX 9.x"),
            new DatabaseMap("MYSQL", 5, 0, 0, "mysql_id", (byte) 0, "MySQL 5"),
            new DatabaseMap("NETEZZA", 6, 0, 0, "netezza_id", (byte) 0, "PostgreSQL 7"),
            new DatabaseMap("POSTGRESQL", 9, 0, 0, "postgres_id", (byte) 0, "PostgreSQL 7"),
            new DatabaseMap("TALEND.GREENPLUM", 4, 0, 0, "greenplum_id", (byte) 0, "PostgreSQL 7"),
            new DatabaseMap("ORACLE", 11, 0, 0, "oracle_id", (byte) 0, "ORACLE 11.x"),
            new DatabaseMap("SYBASE SQL SERVER", 15, 0, 0, "sybase_id", (byte) 0, "SYBASE AS Enterprise 15.0"),
            new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 0, "id_MSSQL", (byte) 0, "SQL Server 2008"),
            new DatabaseMap("TERADATA", 13, 0, 0, "teradata_id", (byte) 0, "Teradata 13")};

        /**
         * This and the next two helpers delegate to the mix manager stored by run.
         */
        public static void saveModel(MIRContent content) throws MIRException
        {
            _mixManager.saveModel(content);
        }

        public static File getFile(MIRDiDesignContent content) throws MIRException
        {
            return _mixManager.getFile(content);
        }

        public static MIRDiModel loadModel(MIRDiDesignContent content) throws MIRException
        {
            // The cast throws ClassCastException if the loaded model is not a MIRDiModel.
            return (MIRDiModel) _mixManager.loadModel(content);
        }

        File debugDir = null;

  }
