/*
 * Builds the MIR object tree for a Talend project import: one lazily created directory structure
 * model as root, folders beneath it, store contents with their store models, data packages,
 * classifiers and features, and data integration design contents and models. All state is static
 * and shared across calls: the root structure, the runnable jobs folder and a map of store
 * versions keyed by folder path plus store name. getDirectoryStructure must run before
 * createFolder with a null parent and before createActivityModel, because both read the root field
 * directly. createStoreModel consults the version map so that a newer version of a same-named
 * store in a folder replaces the older one. The nested enums classify Talend repository folder
 * names and record whether each kind is loaded and browsed.
 */
package MITI.bridges.Talend.Import;

import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.DatabaseMap;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only static methods and static fields are declared here, so every caller in the process shares
 * the same root, runnable jobs folder and version map, and nothing here resets them.
 */
public class DirectoryProcessor 
{
	// ======================================================================
	// MEMBERS
	// ======================================================================
	
	private static final String TALEND_DIRECTORY_STRUCTURE = "Talend";
	
	// ======================================================================
	// static TYPE METHODS
	// ======================================================================
    public static List<TalendFolderType> getSupportedMetadata()
    {
    	// A fresh list is built on each call, so callers may modify it without affecting later
    	// calls; it holds exactly three metadata kinds.
    	List<TalendFolderType> list = new ArrayList<>();
    	list.add(TalendFolderType.DbConnection);
    	list.add(TalendFolderType.FileDelimited);
    	list.add(TalendFolderType.FilePositional);
        return list;
    }
    
	/**
	 * Ordered from no support to full support; LoadnBrowse counts as loaded as well as browsable.
	 */
	public enum SupportLevel 
	{
		Unsupported,
		Load,
		LoadnBrowse;
	
		/**
		 * isLoad is true for both Load and LoadnBrowse, while isBrowse is true only for
		 * LoadnBrowse.
		 */
		boolean isLoad()   { return equals(Load) || equals(LoadnBrowse); };
		boolean isBrowse() { return equals(LoadnBrowse); };
	};
	
    /**
     * Each constant pairs a repository folder name with a display name, an optional parent group
     * and a support level; constants with Metadata as parent are subfolders of the metadata group.
     */
    public enum TalendFolderType
    {
    	JobDesign		    ("process"		    , "Job Design"			, SupportLevel.LoadnBrowse),	
    	MapReduceJob	    ("process_mr"	    , "Big Data Batch"      , SupportLevel.LoadnBrowse),
        StormJob	        ("process_storm"    , "Big Data Streaming"  , SupportLevel.LoadnBrowse),
    	JobletDesign		("joblets"		    , "Joblet Design"		, SupportLevel.LoadnBrowse),
    	Contexts			("context"		    , "Contexts"			, SupportLevel.Load),
    	Code    			("code"			    , "Code"    			, SupportLevel.Load),
    	Routines			("routines"		    , "Routines"			, SupportLevel.Load),
    	Metadata			("metadata"		    , "Metadata"			, SupportLevel.LoadnBrowse),
    	DbConnection	    ("connections"      , "Db Connections"	    , Metadata, SupportLevel.LoadnBrowse),	
    	FileDelimited	    ("fileDelimited"    , "File delimited"      , Metadata, SupportLevel.LoadnBrowse),
    	MDMConnection	    ("MDMconnections"   , "Talend MDM"			, Metadata, SupportLevel.Load),
    	FilePositional	    ("filePositional"   , "File positional"		, Metadata, SupportLevel.LoadnBrowse),
    	FileXML		        ("fileXml"		    , "File XML"    		, Metadata, SupportLevel.Load),
    	FileExcel	        ("fileExcel"	    , "File Excel"  		, Metadata, SupportLevel.Load), 
    	Salesforce	        ("salesforce"	    , "Salesforce"  		, Metadata, SupportLevel.Load),
    	AzureStorage        ("azurestorage"     , "Azure Storage"  		, Metadata, SupportLevel.Load),
    	Snowflake	        ("snowflake"	    , "Snowflake"  		    , Metadata, SupportLevel.Load),
    	Sap	        		("sapconnections"	, "Sap"					, Metadata, SupportLevel.Load),
    	noSqlConnections	("noSQLConnections"	, "NoSQL"				, Metadata, SupportLevel.Load),
    	Hadoop              ("hadoop"	        , "Hadoop"  		    , Metadata, SupportLevel.Load),
    	MDM_Trigger	        ("routingrule"		, "Trigger"				,			SupportLevel.Load),
    	FileLDIF	        ("fileLdif"		    , "File LDIF"  		    , Metadata, SupportLevel.Load),
    	
    	// Meta folders
    	SqlPatterns	        ("sqlPatterns"	        , "SQL Templates"),
    	/**
    	 * Constants built with the two-argument constructor get no parent and Unsupported, so
    	 * neither isLoad nor isBrowse holds for them.
    	 */
    	GenericSchema	    ("genericSchema"	    , "Generic schemas"),
    	
    	/**
    	 * Folder has an empty display name and is the fallback returned by getFolderType for any
    	 * name not listed above.
    	 */
    	Folder              ("folder"	            , ""            		    , SupportLevel.LoadnBrowse),
    	;
    	
    	private final TalendFolderType _parentGroupType;
    	private final String _folderName;
    	private final String _dispalyName;
    	/**
    	 * Not final and package-visible; the initializer is always overwritten by the
    	 * four-argument constructor, which every other constructor delegates to.
    	 */
    	SupportLevel supportLevel = SupportLevel.Unsupported;
    	
    	TalendFolderType(String folderName, String displayName) {
    		this(folderName, displayName, null, SupportLevel.Unsupported);
    	}
    	
    	TalendFolderType(String folderName, String displayName, SupportLevel supportLevel) {
    		this(folderName, displayName,null, supportLevel);
    	}
    	
    	TalendFolderType(String folderName, String displayName, TalendFolderType parentGroupType) {
    		this(folderName, displayName,parentGroupType, SupportLevel.Unsupported);
    	}
    	
    	TalendFolderType(String folderName, String displayName, TalendFolderType parentGroupType, SupportLevel supportLevel) {
            _folderName = folderName;
            _dispalyName = displayName;
            _parentGroupType = parentGroupType;
            this.supportLevel = supportLevel;
        }
        
        public String getDisplayName() { return _dispalyName; }
        public String getFolderName() { return _folderName; }
        /**
         * For a top-level constant the parent is null, so the constant itself is returned; for
         * example JobDesign yields JobDesign and FileDelimited yields Metadata.
         */
        public TalendFolderType getParentGroupType() 
        { 
        	return _parentGroupType == null ? this : _parentGroupType; 
        }

        /**
         * Linear, case-sensitive scan in declaration order; "connections" gives DbConnection,
         * while "Connections" matches nothing and gives Folder. A null name throws on the equals
         * call.
         */
        public static TalendFolderType getFolderType(String folderName)
        {
        	for (TalendFolderType folderType : values() )
        	{
        		if (folderName.equals(folderType.getFolderName()))
        			return folderType;
        	}
        	return Folder;
        }
    };

	/**
	 * Single shared root, created on first call to getDirectoryStructure and reused afterwards.
	 */
	private static MIRDirectoryStructureModel directoryStructure = null;
	
	/**
	 * The display name wins when non-empty, otherwise the native type becomes the name. A null
	 * parent attaches the folder to the root, which requires getDirectoryStructure to have been
	 * called first.
	 */
	public static MIRFolder createFolder(MIRFolder parentFolder, String displayName, String nativeType) 
	{
    	MIRFolder folder = new MIRFolder();
    	if (displayName != null && ! displayName.isEmpty())
    		folder.setName(displayName);
    	else
    		folder.setName(nativeType);
    	folder.setNativeType(nativeType);
    	if (parentFolder != null)
    		parentFolder.addFolderContentUniqueName(folder);
    	else
    		directoryStructure.addFolderContentUniqueName(folder);
		
		return folder;
	}
	
	/**
	 * Lazy creation: the first call names the root "Talend", sets its native type from Folder's
	 * empty display name and stamps the current date; later calls return the same instance.
	 */
	public static MIRDirectoryStructureModel getDirectoryStructure()
	{
		if (directoryStructure == null)
		{
			directoryStructure = new MIRDirectoryStructureModel();
			directoryStructure.setName(TALEND_DIRECTORY_STRUCTURE);
			directoryStructure.setNativeType(TalendFolderType.Folder.getDisplayName());
			directoryStructure.setImportDate(MIRDate.getCurrentDate());
		}
		return directoryStructure;
	}
	
	// ======================================================================
	// Run job activity
	// ======================================================================
	
	private static MIRFolder _runJobActivityFolder = null;

    /**
     * Created once and attached directly under the root on first use, which also forces creation
     * of the root; later calls return the same folder.
     */
    public static MIRFolder getRunJobActivityFolder() 
    {
		if (_runJobActivityFolder == null)
		{
			_runJobActivityFolder = new MIRFolder();
			DirectoryProcessor.getDirectoryStructure().addFolderContent(_runJobActivityFolder);
			_runJobActivityFolder.setName("Runnable Jobs");
			_runJobActivityFolder.setNativeType("runnablejobs");
		}
		return _runJobActivityFolder;
	}

	// ======================================================================
	// Data Package
	// ======================================================================
	
	/**
	 * Compare version number strings by parsing them as floats
	 * @param oldVersion
	 * @param newVersion
	 * @return {boolean} flag indicating if the new version is newer than the old one; false if either is null
	 */
	static boolean isNextVersionNewest(String oldVersion, String newVersion)
	{
		// Either version missing counts as not newer. Float.parseFloat throws
		// NumberFormatException on non-numeric text, and "1.10" parses to 1.1, so compared with
		// "1.9" it is reported as not newer.
		if (oldVersion == null || newVersion == null)
			return false;
		float oldVersionF = Float.parseFloat(oldVersion);
		float newVersionF = Float.parseFloat(newVersion);		
		return (newVersionF > oldVersionF);
	}

	/**
	 * The backslash-joined path forms the key into storeModelVersionMap, so the same store name
	 * under different folders gets separate entries.
	 */
	private static String buildStoreContentId(MIRFolder parentFolder, String name)
	{
		return parentFolder.getPath() + "\\" + name;
	}
	
	/**
	 * Maps store key to the version string passed on the most recent createStoreModel call for
	 * that key.
	 */
	private static HashMap<String,String> storeModelVersionMap = new HashMap<>();
	
	// true if a store with this name already exists in the folder and the given version is not newer than the registered one
	public static boolean isRegisteredVersionNewest(MIRFolder parentFolder, String storeName, String version)
	{
		// Returns true when content of that name already exists and the offered version is not
		// strictly newer; with "2.1" recorded, offering "2.0" or "2.1" gives true and "3.0" gives
		// false. Existing content with no recorded version also gives true, and absent content
		// always gives false.
		String storeModelID = buildStoreContentId(parentFolder, storeName);
		MIRFolderContent folderContent = parentFolder.getFolderContent(storeName);
		if (folderContent != null)
		{
			String versionString = storeModelVersionMap.get(storeModelID);
			boolean isNewest = isNextVersionNewest(versionString, version);
			return ! isNewest;
		}
				
		return false;
	}
	
	/**
	 * Replaces an older same-named store when the offered version is newer, records the version,
	 * then builds the store model and its store content and attaches the content to the folder.
	 * The system type and versions come from the database mapping of obiDatabase.
	 */
	public static MIRStoreModel createStoreModel(MIRFolder parentFolder, String storeName, String objectDescription, 
			String comment, String version,
			String author, MIRDate creationDate, MIRDate lastModificationDate, 
			String nativeType, byte storeType, String obiDatabase)
	{
		String storeModelID = buildStoreContentId(parentFolder, storeName);
		MIRFolderContent folderContent = parentFolder.getFolderContent(storeName);
		// Only existing store content is considered for replacement; other content of the same
		// name is left in place.
		if (folderContent != null && folderContent instanceof MIRStoreContent)
		{
			String versionString = storeModelVersionMap.get(storeModelID);
			boolean isNewest = isNextVersionNewest(versionString, version);
			
			// store is defined and version is newer
			if (isNewest)
			{
				// The old entry, its contents and its link in the folder are all removed before
				// the new content is added, so the unique-name add below sees no clash with the
				// replaced store.
				storeModelVersionMap.remove(storeModelID);
				MIRStoreContent storeContent = (MIRStoreContent)folderContent;
				storeContent.recursiveDelete();
				parentFolder.removeFolderContent(storeContent);
				MBI_TALEND.DBG.log("Removed older version datastore '" + storeName + "' from " + parentFolder.getName());
			}
		}

		// Recorded unconditionally, so the map ends up holding the version from this call even
		// when no replacement took place.
		storeModelVersionMap.put(storeModelID, version);
		
		MIRStoreModel storeModel = new MIRStoreModel();
    	storeModel.setName(storeName);
    	storeModel.setDescription(objectDescription);
    	// The version is appended in square brackets, so a comment "Sales" with version "0.1"
    	// becomes "Sales [0.1]".
    	storeModel.setComment(comment + " ["+version+"]");
    	storeModel.setAuthor(author);
    	DatabaseMap databaseMap = MIRTalendImport.convertOBIDatabaseToMIR(obiDatabase);
		storeModel.setSystemType(databaseMap.getDataStoreType());
		storeModel.setSystemReleaseVersion(databaseMap.getMajorVersion());
		storeModel.setSystemMajorVersion(databaseMap.getMajorVersion());
		storeModel.setSystemMinorVersion(databaseMap.getMinorVersion());
		storeModel.setStoreType(storeType);
		storeModel.setNativeType(nativeType);
		MIRTalendImport.createMetadataOrigin(storeModel);
    	
    	// The content mirrors the model's name, description, author and native type and also
    	// carries the creation and modification times, which the model itself does not get.
    	MIRStoreContent storeContent = new MIRStoreContent();
    	storeContent.setName(storeModel.getName());
    	storeContent.setDescription(objectDescription);
    	storeContent.setAuthor(author);
    	storeContent.setNativeType(nativeType);
    	storeContent.setCreationTime(creationDate);
    	storeContent.setLastModificationTime(lastModificationDate);
    	storeContent.addModel(storeModel);

    	parentFolder.addFolderContentUniqueName(storeContent);
    	
    	MBI_TALEND.DBG.log("DirectoryProcessor:Cretated model '" + storeModel.getName() + "' in '" + parentFolder.getName() + "'");
		
		return storeModel;
	}

	/**
	 * Reuses an existing package of the same name; otherwise the parent's store type picks the
	 * package class, and a null or empty name leaves the new package unnamed.
	 */
	public static MIRDataPackage createSchemaDataPackage(MIRStoreModel parentStoreModel, String schemaName)
	{
		MIRDataPackage dataPackage = parentStoreModel.getDataPackage(schemaName);
		if (dataPackage != null)
			return dataPackage;

		// Store type 0 yields a database schema and 2 a file directory; any other value is logged
		// and falls back to a database schema.
		byte storeType = parentStoreModel.getStoreType();
		switch (storeType)
		{
		case 0:
			dataPackage = new MIRDatabaseSchema();
			if (schemaName != null && ! schemaName.isEmpty())
				dataPackage.setName(schemaName);
			break;	
		case 2:
			dataPackage = new MIRFileDirectory();
			if (schemaName != null && ! schemaName.isEmpty())
				dataPackage.setName(schemaName);
			break;
		default: 
			MBI_TALEND.DBG.log("DirectoryProcessor:Unsupported model type " + parentStoreModel.getName());
			dataPackage = new MIRDatabaseSchema(); break;
		}
		
		parentStoreModel.addDataPackageUniqueName(dataPackage);
		
    	MBI_TALEND.DBG.log("DirectoryProcessor:Cretated datapackage '" + dataPackage.getName() + "' in '" + parentStoreModel.getName() + "'");
		
		return dataPackage;
	}

	// ======================================================================
	// Classifier
	// ======================================================================
	
	public static MIRClassifier createClassifier(MIRStoreModel parentStoreModel, MIRDataPackage dataPackage, String className, String physicalName, String comment, boolean isTable)
	{
		// Stays null for any package that is neither a file directory nor a database schema, in
		// which case nothing is added and null is returned, so callers must check the result.
		MIRClassifier modelClassifier = null;
		
		if (dataPackage instanceof MIRFileDirectory)
		{
			modelClassifier = new MIRFlatTextFile(); 
		}
		else if (dataPackage instanceof MIRDatabaseSchema)
		{
			// Tables become persistent classes with C++ class type 0; non-tables become SQL view
			// entities.
			if (isTable)
			{
				modelClassifier = new MIRClass(); 
				((MIRClass)modelClassifier).setCppClassType((byte)0);
				((MIRClass)modelClassifier).setCppPersistent(true);
			}
			else 
			{
				modelClassifier = new MIRSQLViewEntity(); 
			}
		}
		
		if (modelClassifier != null)
		{
			// The class name is preferred; when it is null the physical name is used as the name
			// as well, so className null and physicalName "T_CUST" gives name "T_CUST".
			if (className != null)
				modelClassifier.setName(className);
			if (physicalName != null)
			{
				modelClassifier.setPhysicalName(physicalName);
				if (className == null)
					modelClassifier.setName(physicalName);
			}
			modelClassifier.setComment(comment);

			dataPackage.addNamespaceElement(modelClassifier);
		}
		else
		{
			MBI_TALEND.DBG.log("DirectoryProcessor:Undefined data package type '" + dataPackage.getName() + "' in '" + parentStoreModel.getName() + "' for classifier '" + className + "'");
		}
		
		if (modelClassifier != null)
			MBI_TALEND.DBG.log("DirectoryProcessor:Cretated classifier '" + modelClassifier.getName() + " (" + modelClassifier.getPhysicalName() + ")' in '" + dataPackage.getName() + "'");
		
		return modelClassifier;
	}

	/**
	 * Creates the feature kind matching the parent, adds it to the parent, attaches an imported
	 * type and, for a primary column of a class, adds it to the class's primary key.
	 */
	public static MIRFeature createFeature(MIRClassifier parentClass, Integer order, String name,
			String physicalName, String comment, String initialValue, String nativeType, boolean nullable, boolean primary, long length, long precision, long scale, String dbType)
	{
		// SQL view attributes receive no initial value or optional flag; only connection data
		// attributes and plain attributes do.
		MIRFeature feature = new MIRAttribute();
		if (parentClass instanceof MIRSQLViewEntity)
			feature = new MIRSQLViewAttribute();
		else if (parentClass instanceof MIRConnectionDataSet)
		{
			feature = new MIRConnectionDataAttribute();
	    	((MIRConnectionDataAttribute)feature).setInitialValue(initialValue);
	    	((MIRConnectionDataAttribute)feature).setOptional(nullable);
		}
		else
		{
			feature = new MIRAttribute();
	    	((MIRAttribute)feature).setInitialValue(initialValue);
	    	((MIRAttribute)feature).setOptional(nullable);
		}
		feature.setName(name);
		feature.setPhysicalName(physicalName);
		feature.setComment(comment);
    	// shortValue keeps only the low 16 bits, so an order of 40000 is stored as -25536.
    	if (order != null)
    		feature.setPosition(order.shortValue());

    	if (physicalName == null || physicalName.isEmpty())
    		feature.setName(name);
		
    	// The feature is attached before the type import, which is given the parent's root model.
    	parentClass.addFeatureUniqueName(feature);

		// Length, scale and the database type name feed the type import; a null result only logs a
		// warning and leaves the feature without a type.
		MIRType nativeMType = TypeImporter.importType(
				MIRTalendImport.mirTypeConverter, parentClass.getRootModel(), nativeType, length, scale, dbType);
		if (nativeMType != null)
		{
	    	feature.addType(nativeMType);
		}
		else MBI_TALEND.WARN_CANT_ADD_FEATURE_TYPE.log(nativeType != null ? nativeType : "'undefined'",parentClass.getName(),physicalName);
		
		// Applies only when the parent is a class and the feature a plain attribute, so view
		// attributes and connection data attributes never join a primary key.
		if (primary && parentClass instanceof MIRClass && feature instanceof MIRAttribute)
		{
			MIRCandidateKey candidateKey = ((MIRClass)parentClass).getPrimaryCandidateKey();
			// The first primary column of a class creates a unique key bound to that class as its
			// primary key; later primary columns are appended to the same key.
			if (candidateKey == null)
			{
				candidateKey = new MIRCandidateKey();
				candidateKey.setUniqueKey(true);
				candidateKey.addAssociatedClass((MIRClass)parentClass);
				candidateKey.addPrimaryOfClass((MIRClass)parentClass);
			}
			// Primary key columns are always forced to non-optional, overriding the nullable flag
			// set earlier.
			candidateKey.addAttribute((MIRAttribute)feature);
			
			((MIRAttribute)feature).setOptional(false);
		}

		return feature;
	}
	
	/**
	 * The item name serves as both name and native id, and the modification date string becomes
	 * the model key.
	 */
	public static MIRDiDesignContent createDiContent(ProjectStructure.ProjectItem projectItem)
	{
		String name = projectItem.getName();
		String objectDescription = projectItem.getDescription();
		String activityType = projectItem.getFolderGroupType();
		String objectId = projectItem.getName();
		String modDateString = projectItem.getModificationDateString();
		MIRDiDesignContent diContent = new MIRDiDesignContent();
    	diContent.setName(name);
    	diContent.setDescription(objectDescription);
    	diContent.setNativeType(activityType);
    	diContent.setNativeId(objectId);
    	diContent.setModelKey(modDateString);
    	diContent.setLastModificationTime(projectItem.getModificationDate());
    	
    	return diContent;
	}
	
	/**
	 * The native type's prefix selects the metadata origin profile, with anything unmatched
	 * treated as a plain Talend job.
	 */
	public static MIRDiModel createDiModel(String name, String activityType)
	{
    	MIRDiModel mirDiModel = new MIRDiModel();
    	mirDiModel.setName(name);
    	mirDiModel.setNativeType(activityType);;
    	
    	// Longer prefixes are tested first because "process_mr_spark" also starts with
    	// "process_mr" and "process_storm_spark streaming" also starts with "process_storm"; for
    	// example "process_mr" gets the MapReduce profile, while "process_mr_spark" gets the Spark
    	// profile.
    	if( mirDiModel.getNativeType().startsWith("process_mr_spark")) {
    		MIRTalendImport.createMetadataOrigin(mirDiModel, ProfileIds.TALEND__SPARK_JOB);
    	}else if( mirDiModel.getNativeType().startsWith("process_mr")) {
			MIRTalendImport.createMetadataOrigin(mirDiModel, ProfileIds.TALEND__MAPREDUCE_JOB);
		}else if( mirDiModel.getNativeType().startsWith("process_storm_spark streaming")){
			MIRTalendImport.createMetadataOrigin(mirDiModel, ProfileIds.TALEND__SPARK_STREAMING_JOB);
		}else if( mirDiModel.getNativeType().startsWith("process_storm")){
			MIRTalendImport.createMetadataOrigin(mirDiModel, ProfileIds.TALEND__STORM_JOB);
		}else if( mirDiModel.getNativeType().startsWith("joblets")){
			MIRTalendImport.createMetadataOrigin(mirDiModel, ProfileIds.TALEND__TALEND_JOBLET);	
		}else if( mirDiModel.getNativeType().startsWith("preparation")){
			MIRTalendImport.createMetadataOrigin(mirDiModel, ProfileIds.TALEND__PREPARATION);
		}else {
			MIRTalendImport.createMetadataOrigin(mirDiModel, ProfileIds.TALEND__TALEND_JOB);
		}
		return mirDiModel;
	}
	
	/**
	 * Delegates with the item's folder group type as the activity type that selects the profile.
	 */
	public static MIRDiModel createDiModel(ProjectStructure.ProjectItem projectItem)
	{
		return createDiModel(projectItem.getName(), projectItem.getFolderGroupType());
	}
	

	/**
	 * Builds the top-level design content under the root with one DI model and one runtime
	 * content, all sharing the root's name.
	 */
	public static MIRDiDesignContent createActivityModel()
	{
    	// Main model
    	
    	MIRDiDesignContent diContent = new MIRDiDesignContent();
    	// Reads the root field directly, so getDirectoryStructure must have been called before
    	// this method.
    	diContent.setName(directoryStructure.getName());
    	directoryStructure.addFolderContentUniqueName(diContent);
    	MIRDiModel mirDiModel = new MIRDiModel();
    	mirDiModel.setName(diContent.getName());
    	MIRTalendImport.createMetadataOrigin(mirDiModel);
    	diContent.addModel(mirDiModel);
    	MIRDiRuntimeContent runtimeContent = new MIRDiRuntimeContent();
    	runtimeContent.setName(diContent.getName());
    	diContent.addDiRuntimeContent(runtimeContent);
    	
    	return diContent;
	}

}
