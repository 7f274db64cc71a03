package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.SapJCo.JCoClient;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAdvDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregationLevels;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWBexWebItems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWBexWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCompositeProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCrystalReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSourceApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWEnterpriseReportElements;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWEnterpriseReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWHybridProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoAreas;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoCubes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjectCatalogs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSetQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSets;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSetsClassic;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSpokes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWMultiProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenHubs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenODSs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueryViews;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWRoles;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWSourceSystems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransferRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransformations;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWUpdateRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWebTemplateItems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWorkbooks;
import MITI.bridges.sap.bw.Import.jco.BWContainers.InfoProviders;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Exec;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecordField;
import com.sap.conn.jco.JCoRecordFieldIterator;
import com.sap.conn.jco.JCoTable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube.Dimension;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject.InfoObjectType;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject.NavigationAttribute;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import java.util.Iterator;
import java.util.Map.Entry;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMIXImport;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregationLevel;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModelObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRType;
import MITI.sdk.validation.MIRValidation;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSpoke;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMetadataOrigin;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWContainers.IBAPIQueryResult;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IBWObjectWithDetails;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.mix.checksum.DirectoryChecksum;
import MITI.sdk.mix.checksum.MixChecksum;
import java.io.File;
import java.io.IOException;
import MITI.bridges.SapJCo.ObjectIteratorFactory;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCompositeProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWHybridProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenODS;
import MITI.sdk.MIRFolder;
import java.util.Set;
import java.util.SortedSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.bridges.SapJCo.ConnectionParameters;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransferRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleCharacteristicMapping;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleKeyFigureMapping;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformationField;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIREmbeddedTransformation;
import MITI.sdk.MIRTransformationDataSet;
import java.util.TreeSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryFormula;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemRef;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemType;
import java.util.UUID;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemConditionTerm;

/**
 * Bridge that imports SAP BW metadata, online over JCo or offline from dump files, into one
 * directory structure model. Each kind of BW object has its own container, and the containers are
 * filled in two passes: first the folders and object shells, then the details, in dependency
 * order.
 */
public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {

	/**
	 * This field is static, so every import instance in the JVM shares one client and one
	 * destination.
	 */
	public static JCoClient jCoClient;
	
	private enum OpenHubUDP
	{
		DestType("DestinationType"),
		FileName("File Name"),
		Directory("Directory"),
		Separator("Separator"),
		Table("Database Table"),
		DeletingData("Deleting Data From Table"),
		TechnicalKey("Technical Key"),
		DestinationTool("RFC Destination");
		
		private String	_name;
		
		private OpenHubUDP(String name)
		{
			_name = name;
		}
		
		public String toString()
		{
			return _name;
		}
	}
	
	/**
	 * The list of UDP for source system object
	 */
	private enum SourceSystemUDP
	{
		ConnInfo("ConnInfo"),
		Dbms("Dbms"),
		UserName("UserName"),
		Password("Password"),
		IsPermanent("IsPermanent"),
		MaxConnections("MaxConnections"),
		OptConnections("OptConnections"),
		Type("Type"),
		ConnectionType("ConnectionType"),
		RFCDestination("RFCDestination");
		
		private String	_id;
		
		private SourceSystemUDP(String id)
		{
			_id = id;
		}
		
		public String toString()
		{
			return _id;
		}
	}

    /**
     * Utility class to search models for a classifier
     */
    public class ClassifierSearcher implements MIR_Object.MIRTraversalOperation
    {
        public ClassifierSearcher(String className)
        {
            _className = className;
        }
        
        public boolean traverse(MIRObject object) throws MIRException
        {
            // no more searching
            if(_result != null)
                return false;
            
            boolean recurse = true;
			// Classifier children are not searched, and traverse returns false once a match is
			// found, so only the first classifier whose native id equals the name is returned.
			if (object.isInstanceOf((short) 75)) {
				MIRClassifier classifier = (MIRClassifier) object;
				recurse = false;

				if (classifier.getNativeId().equals(_className))
					_result = classifier;
			}
            
            return recurse;
        }

        public void pre_process(MIRObject object, boolean sub_root) throws MIRException
        {            
        }

        public void post_process(MIRObject object) throws MIRException
        {
        }

        public MIRClassifier getResult()
        {
            return _result;
        }

        private String _className;
        private MIRClassifier _result;
    }
    
    public static class BWStoreContent {
    	
    	private final MIRStoreContent _storeContent;
    	private final boolean _isContainer;
    	
		public BWStoreContent(MIRStoreContent storeContent, boolean isContainer) {
			this._storeContent = storeContent;
			this._isContainer = isContainer;
		}

		public MIRStoreContent getStoreContent() {
			return _storeContent;
		}

		public boolean isContainer() {
			return _isContainer;
		}
		
        /**
         * Equality and hash depend only on the wrapped store content, so two wrappers that differ
         * only in the container flag are treated as duplicates in sets and maps.
         */
        public boolean equals(Object obj)
        {
        	if (obj instanceof BWStoreContent) {
        		BWStoreContent bwObj = (BWStoreContent) obj;
        		return (this._storeContent.equals(bwObj.getStoreContent()));
        	}
        	return false;
        }

        public int hashCode()
        {
            return (this._storeContent.hashCode());
        }
    }

    private String functionModuleVersion = "7";
    
    private String bo_server = "";
    private String bo_router = "";
    private String bo_systemNumber = "";
    private String bo_client = "";
    private String bo_username = "";
    private String bo_password = "";
    private String bo_language = "";
    private String bo_customMapping = "";
    private String bo_techName = "";
    private boolean bo_incrementalImport = true;
    private String metadata_path = "";
    private String dump_path = "";
    private String connectionFilePath = "";
    private boolean isOfflineMode = false;
    private MIRDirectoryStructureModel directoryStructure = null;
    private MIRMixManager xmiManager = null;
    private Map<String, String> miscelleniousMap = new LinkedHashMap<String, String>();
    private MIMBCache cache = null;

    private final BWSourceSystems sourceSystems = new BWSourceSystems(this);
    private final BWApplications applications = new BWApplications(this);
    /**
     * The data source applications share the same application and source system containers as this
     * import, so the same objects are resolved through both.
     */
    private final BWDataSourceApplications 	dsApplications = new BWDataSourceApplications(this, null, applications, sourceSystems);
    private final BWInfoAreas infoAreas = new BWInfoAreas(this);
    private final BWRoles roles = new BWRoles(this);
    private final BWInfoCubes infoCubes = new BWInfoCubes(this);
    private final BWAggregationLevels aggregationLevels = new BWAggregationLevels(this);
    private final BWAggregates aggregates = new BWAggregates(this);
    private final BWDataStoreObjects odsos = new BWDataStoreObjects(this);
    private final BWOpenODSs oODSs = new BWOpenODSs(this);
    
    private final BWInfoObjects infoObjects = new BWInfoObjects(this);
    private final BWInfoSets infoSets = new BWInfoSets(this, odsos, infoObjects, infoCubes);
    private final BWMultiProviders mProviders = new BWMultiProviders(this);
    private final BWHybridProviders hProviders = new BWHybridProviders(this);
    private final BWCompositeProviders compositeProviders = new BWCompositeProviders(this);
    private final BWAdvDataStoreObjects advDataStores = new BWAdvDataStoreObjects(this);
    //// SAP Bridge - proxy to all BW Info Provider objects
    private final InfoProviders iProviders = new InfoProviders(infoObjects, infoCubes, odsos, infoSets, mProviders, aggregationLevels, compositeProviders, oODSs, advDataStores);
 	
    private final BWOpenHubs oHubs = new BWOpenHubs(this);
    private final BWInfoSources iSources = new BWInfoSources(this);
    private final BWInfoSources3x iSources3x = new BWInfoSources3x(this);
    private final BWInfoObjectCatalogs iObjectCatalogs = new BWInfoObjectCatalogs(this);
    private final BWWorkbooks workbooks = new BWWorkbooks(this);
    private final BWQueries queries = new BWQueries(this, infoObjects, iProviders);
    private final BWQueryViews queryViews = new BWQueryViews(this);
    private final BWEnterpriseReports enterpriseReports = new BWEnterpriseReports(this);
    private final BWCrystalReports crystalReports = new BWCrystalReports(this);
    private final BWBexWebTemplates bexWebTemplates = new BWBexWebTemplates(this, queries);    
    private final BWDataSources dataSources = new BWDataSources(this, sourceSystems);
	private final BWDataSources3x dataSources3x = new BWDataSources3x(this, sourceSystems);
	private final BWTransferRules transferRules = new BWTransferRules(this, dataSources3x, sourceSystems);
	private final BWTransformations transformations = new BWTransformations(this, dataSources3x, dataSources);
	private final BWUpdateRules updateRules = new BWUpdateRules(this, infoCubes, odsos, infoObjects, iSources3x);
	
    private final BWInfoSpokes infoSpokes = new BWInfoSpokes(this);
    private final BWInfoSetsClassic infoSetsClassic = new BWInfoSetsClassic(this);
    private final BWInfoSetQueries infoSetQueries = new BWInfoSetQueries(this);

    private final BWBexWebItems bexWebItems = new BWBexWebItems(this);
    private final BWEnterpriseReportElements enterpriseReportElements = new BWEnterpriseReportElements(this);
    private final BWWebTemplateItems webTemplateItems = new BWWebTemplateItems(this);
    private final BWWebTemplates webTemplates = new BWWebTemplates(this, queries);

    private final IndexManager indexes = new IndexManager();

    private MIRDataTypeConverter dataTypeConverter;

    private long startTime = 0;
	private long functionTimeAvg = 0;	// Average time (ms) for functions to complete

    public final int THREAD_COUNT = 5;
    public MIRThreadPoolManager bapiThreadPoolManager = null;
    public MIRThreadPoolManager sqlThreadPoolManager = null;

    private LinkedHashMap<String, LinkedHashSet<String>> dictionaryColumns = new LinkedHashMap<String, LinkedHashSet<String>>();		// Cached dictionary columns for tables
    private LinkedHashSet<String> unknownColumns = new LinkedHashSet<String>();										// list of invalid columns in this format: <table>.<column>
    
    private BWInfoObject	shortTexts = null;
    private BWInfoObject	mediumTexts = null;
    private BWInfoObject	longTexts = null;
	private BWInfoObject	oneRowCount = null;
	private BWInfoObject	oneCuDim = null;
	private BWInfoObject	langu = null;
	private BWInfoObject	date = null;
	private BWInfoObject	dateFrom = null;
	private BWInfoObject	dateTo = null;

	/**
	 * Fixed identifiers of built-in InfoObjects; the matching BWInfoObject fields start out null.
	 */
	private BWObjectId oneRowCountId = new BWObjectId("1ROWCOUNT", BWObjectType2.INFOOBJECT);
	private BWObjectId oneCuDimId    = new BWObjectId("1CUDIM", BWObjectType2.INFOOBJECT);
	private BWObjectId shortTextsId  = new BWObjectId("0TXTSH", BWObjectType2.INFOOBJECT);
	private BWObjectId mediumTextsId = new BWObjectId("0TXTMD", BWObjectType2.INFOOBJECT);
	private BWObjectId longTextsId   = new BWObjectId("0TXTLG", BWObjectType2.INFOOBJECT);
	private BWObjectId languId       = new BWObjectId("0LANGU", BWObjectType2.INFOOBJECT);
	private BWObjectId dateId        = new BWObjectId("0DATE", BWObjectType2.INFOOBJECT);
	private BWObjectId dateFromId    = new BWObjectId("0DATEFROM", BWObjectType2.INFOOBJECT);
	private BWObjectId dateToId      = new BWObjectId("0DATETO", BWObjectType2.INFOOBJECT);
      
   public void decodeOptions(BridgeOptions bo) 
        throws MIRException
    {
        bo_server = bo.getValue(MBI_SAPBW.BP_ASHOST, true);
        bo_router = bo.getValue(MBI_SAPBW.BP_ROUTER, false);
        bo_systemNumber = bo.getValue(MBI_SAPBW.BP_SYSTEM_NUMBER, true);
        bo_client = bo.getValue(MBI_SAPBW.BP_CLIENT, true);
        bo_username = bo.getValue(MBI_SAPBW.BP_USERNAME, true);
        bo_password = bo.getValue(MBI_SAPBW.BP_PASSWORD, true);
        bo_language = bo.getValue(MBI_SAPBW.BP_LANGUAGE, true);
        bo_customMapping = bo.getValue(MBI_SAPBW.BP_MAPPING_CONFIGURATION, false);
        
        bo_techName = bo.getValue(MBI_SAPBW.BP_TECH_NAME, true);
        
        bo_incrementalImport = bo.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);

        metadata_path = bo.getValue(MBI_SAPBW.BP_DUMP_PATH, false);                        
        // Any non-empty dump path switches the bridge to offline mode.
        isOfflineMode = ((metadata_path != null) && (metadata_path.length() > 0));
        
        String user_def = bo.getValue(MBI_SAPBW.BP_CUSTOMIZATION, false); 
        processMiscellaneous(user_def);
    
        // Surrounding double quotes are removed so that quoted paths given in the customization
        // string can be used as plain paths.
        dump_path = getMiscellaneous("-backup", "").replaceAll("^\"|\"$", "");
        connectionFilePath = getMiscellaneous("-jco.file", "").replaceAll("^\"|\"$", "");
    }
    
    public String getMiscellaneous(String key, String defaultValue) {
		String retValue = miscelleniousMap.get(key);
		if(retValue != null)  {
			return retValue;
		}
		return defaultValue;
	}

	/**
	 * This method parses the string of arguments.
	 * User specifies the value of arguments in the "Customization" option of bridge.
	 * @param arguments : Arguments to be parsed.
	 */
	private void processMiscellaneous(String arguments) {
		miscelleniousMap = Exec.getArguments(arguments);
	}
	
	/**
	 * Debugging hook for a parameter list; does nothing.
	 * 
	 * @param list The parameter list.
	 */
	protected void displayParameterList(JCoParameterList list)
	{
	}
	
	/**
	 * Debugging hook for the metadata of a table; does nothing.
	 * 
	 * @param table The table.
	 */
	protected void displayTableMetadata(JCoTable table) {
	}
	
	private class FieldInfo
	{
		public int endindex;
		public int offset;
		
		public FieldInfo(int offset, int length)
		{
			// endindex is exclusive: offset 10 with length 4 gives endindex 14, so substring(10,
			// 14) reads the four characters at positions 10 to 13.
			this.endindex = (offset + length);
			this.offset = offset;
		}
	}

	/**
	 * Build the layout (offset and length) of each field from a field description table,
	 * keyed by the upper-case field name.
	 */
	private LinkedHashMap<String, FieldInfo> getFieldInfo(JCoTable table) {
		// The do/while reads the first row before checking nextRow, so an empty description table
		// still produces one entry, keyed by the empty name with offset 0 and length 0.
		table.firstRow();
		LinkedHashMap<String, FieldInfo> fieldInfos = new LinkedHashMap<String, FieldInfo>();
		do {
			String fieldName = "";
			int offset = 0;
			int length = 0;
			JCoRecordFieldIterator iterator = table.getRecordFieldIterator();
			while (iterator.hasNextField()) {
				JCoRecordField field = iterator.nextRecordField();
				if (field.getName().equals("FIELDNAME")) {
					fieldName = field.getString();
				} else if (field.getName().equals("OFFSET")) {
					offset = field.getInt();
				} else if (field.getName().equals("LENGTH")) {
					length = field.getInt();
				}
			}
			FieldInfo info = new FieldInfo(offset, length);
			// Names are upper-cased so that lookups do not depend on case; a repeated name
			// replaces the earlier layout.
			fieldInfos.put(fieldName.toUpperCase(), info);
		} while (table.nextRow());
		return fieldInfos;
	}

	/**
	 * Cut the value of one field out of a fixed-layout row; the end is clipped to the row length.
	 */
	private String extractValue(String row, FieldInfo info) {
		// A field name that is not in the layout map yields an empty string rather than an error.
		if (info != null) {
			int endindex = info.endindex;
			// Trailing blanks can be trimmed from the returned row, so a last field may run past
			// the row's end; clipping keeps substring from throwing, and a row that ends before
			// the field's offset gives an empty value.
			if (endindex > row.length()) {
				endindex = row.length();
			}
			return endindex > info.offset ? row.substring(info.offset, endindex) : "";
		}
		return "";
	}

    private class SQLQueryTask implements Callable<JCoParameterList> {
            
            private SQLQuery sqlQuery = null;
            private JCoParameterList queryResults = null;
            
            public SQLQueryTask(SQLQuery sqlQuery) {
                    this.sqlQuery = sqlQuery;
            }
    
            @Override
            public JCoParameterList call() {
                    // Errors are logged rather than thrown, so one failing sub-query does not
                    // abort the other tasks in the pool.
                    try {
                            queryResults = querySapSystemTable(sqlQuery);
                    } catch (MIRException e) {
                            String[] args = { sqlQuery.toString(), e.getMessage() };
                            MBI_SAPBW.ERR_QUERY_FAILED.log(e, args);
                    }

                    return queryResults;
            }
            
            public JCoParameterList getResults() {
                    return queryResults;
            }
    }

    private List<JCoParameterList> querySapSystemTableInParallel(SQLQuery sqlQuery) throws MIRException {
            // The list is synchronized even though it is filled only on this thread after
            // invokeAll returns.
            List<JCoParameterList> listOfResults = Collections.synchronizedList(new ArrayList<JCoParameterList>());

            List<SQLQuery> normQueries = sqlQuery.getNormalizedQueries();
            
            // Collect performance stats
            long stime = System.currentTimeMillis();
            MBI_SAPBW.DBG_QUERYING_N_OBJECTS.log(new Object[]{Integer.valueOf(normQueries.size())});

            // A single normalized query runs on the calling thread and skips the pool. Its failure
            // propagates as MIRException, whereas failures in the parallel branch are only logged.
            if (normQueries.size() == 1) {
                    listOfResults.add(querySapSystemTable(sqlQuery));
            }
            else {
                    Collection<Callable<JCoParameterList>> tasks = new ArrayList<Callable<JCoParameterList>>();
                    
                    // Create a task for each normalized query
                    for (SQLQuery normQuery : normQueries) {
                            Callable<JCoParameterList> worker = new SQLQueryTask(normQuery);
                            tasks.add(worker);
                    }
                    
                            // This runs in parallel, waiting for all threads to complete before returning here.
                            try {
                                    // invokeAll blocks until every task has finished. If it is
                                    // interrupted, the tasks that did finish still contribute
                                    // their results below.
                                    sqlThreadPoolManager.invokeAll(tasks);
                            } catch (InterruptedException e) {
                                    e.printStackTrace();
                            }
	
	                    // add to results list all thats good
	                    for (Callable<JCoParameterList> task : tasks) {
	                            JCoParameterList results = ((SQLQueryTask) task).getResults();
	                            // A task whose query failed returns null and is left out, so the
	                            // result list can hold fewer entries than there were normalized
	                            // queries, and its order follows the task order.
	                            if (results != null) {
	                                    listOfResults.add(results);
	                            }
	                    }
            }
                    
            // Record elapsed time it took for these combined queries to run
            long etime = System.currentTimeMillis();
            MBI_SAPBW.DBG_QUERY_TIME.log(new Object[]{formatTime(etime - stime)});
            return listOfResults;
    }
    
    
    /**
     * Perform a sap table query and return the results.
     * 
     * @param tableName The name of the table.
     * @param columns   The list of columns to extract from the table.
     * @param whereClause The search criteria.
     * 
     * @return The table extract.
     * 
     * @throws MIRException
     */
    protected JCoParameterList querySapSystemTable(String tableName, String[] columns, String[] whereClause)
            throws MIRException {
    	SQLQuery sqlQuery = new SQLQuery(tableName, columns);
	    if (whereClause != null) {
	    	for (int i = 0; i < whereClause.length; i++) {
	    		sqlQuery.addWhereClauseItem(new WhereClauseItem(whereClause[i]));
	    	}
	    }
		    
	    return querySapSystemTable(sqlQuery);
    }

    /**
     * Perform a sap table query and return the results.
     * 
     * @param sqlQuery The query (table, columns and search criteria).
     * 
     * @return The table extract.
     * 
     * @throws MIRException
     */
    protected JCoParameterList querySapSystemTable(SQLQuery sqlQuery) throws MIRException {
        /* get SAP table reading function from destination */
    	MBI_SAPBW.DBG_READING_TABLE.log(new Object[] {sqlQuery.get_tableName()});
    	JCoDestination destination = jCoClient.retrieveDestination();
    	JCoFunction function = JCoClient.retrieveFunction(destination, "RFC_READ_TABLE");

        /* get parameters for function call */
        JCoParameterList importParamList = function.getImportParameterList();
        displayParameterList(importParamList);
        
        importParamList.setValue("QUERY_TABLE", sqlQuery.get_tableName());
        // Rows come back as single strings with fields separated by "|", so field values
        // containing that character cannot be split apart reliably.
        importParamList.setValue("DELIMITER", "|");
        
        // A zero or negative limit leaves ROWCOUNT and ROWSKIPS unset, which means all rows are
        // returned from the start of the table.
        if (sqlQuery.getMaxRows() > 0) {
        	importParamList.setValue("ROWCOUNT", sqlQuery.getMaxRows()); 
        }
        if (sqlQuery.getSkipRows() > 0) {
        	importParamList.setValue("ROWSKIPS", sqlQuery.getSkipRows());
        }
        
        JCoParameterList tableParams = function.getTableParameterList();
        displayParameterList(tableParams);
        
        // Setup the where Options to include the where clauses
        JCoTable options = tableParams.getTable("OPTIONS");
        
        String tablename = sqlQuery.get_tableName();
        String[] whereClause = sqlQuery.get_whereClause();
        if (whereClause != null) {
	        // Each where fragment becomes one OPTIONS row, and the rows are joined in order, so a
	        // fragment must be complete syntax on its own line, such as an AND prefix.
	        for (String where : whereClause) {
	        	options.appendRow();
	        	options.setValue("TEXT", where);
	        }
        }
        
        // Fill fields (columns to read), keeping only those columns that really exist in the table
        String[] columns = sqlQuery.get_columns();
        if (columns != null) {
	        LinkedHashSet<String> dicColumns = null;
	        
	        // No need to get dictionary columns from the DD tables
			if(!tablename.startsWith("DD")) {	
				// Check cache for table columns, get them if cache empty
				synchronized (dictionaryColumns) {
					dicColumns = dictionaryColumns.get(tablename);
					// The column set is fetched at most once per table name and kept for the life of
					// this bridge, so columns added to a table during a run are not seen.
					if (dicColumns == null) {
						dicColumns = queryRawDictionaryColumns(tablename);
						dictionaryColumns.put(tablename, dicColumns);
					}
				}
			}

			// Add a column on to the table for each column requested in that table
	        JCoTable fields = tableParams.getTable("FIELDS");
	    	for (String column : columns) {	        		
				// With no dictionary set, every requested column is sent; otherwise unknown
				// columns are dropped so the whole read does not fail on one bad field name.
				if(dicColumns == null || dicColumns.contains(column) == true) {
					fields.appendRow();
	    			fields.setValue("FIELDNAME", column);
				} else {	// Track invalid columns to log once for each table.column
					String tablecolumn = tablename + "." + column;
					// Each table.column pair is logged only once per bridge instance, however many
					// queries ask for it.
					synchronized (unknownColumns) {
						if (unknownColumns.contains(tablecolumn) == false) {
							unknownColumns.add(tablecolumn);
							MBI_SAPBW.ERR_TABLE_MISSING_COLUMN.log(new Object[]{tablename, column});
						}
					}
				}
	    	}
        }

        /* execute function */
        try {
        	jCoClient.executeFunction(function, destination);
        } catch (MIRException e) {
        	MBI_SAPBW.ERR_EXECUTE_FUNCTION_ERROR.log(new Object[] {e.getMessage(), sqlQuery.toString()});
        	// The failure is logged together with the query text before being rethrown, so the
        	// caller still sees the original exception.
        	throw e;
        }

        /* display outputs */
        JCoParameterList exportParams = function.getExportParameterList();
        displayParameterList(exportParams);
        JCoParameterList tableParameterList = function.getTableParameterList();
        displayParameterList(tableParameterList);
        
        // The table parameter list holds the DATA rows and the FIELDS layout that getFieldInfo and
        // extractValue use to split each row.
        return tableParameterList;
    }

	/**
	 * Helper method used to query the raw dictionary columns from the given object definition.
	 * 
	 * @param fromTable the table from which the columns should be pulled
	 * @return LinkedHashSet<String> the set of columns identified in the given table
	 * @throws MIRException if the query fails
	 */
	protected LinkedHashSet<String> queryRawDictionaryColumns(String fromTable) throws MIRException {

		// setup the columns to pull from DD03L and the filter information
		String nameOfDd03Table = "DD03L";
		// TABNAME is used for the filter and FIELDNAME is the value extracted from each row; the
		// order matters because the filter is built from allColumns[0] and extraction uses
		// allColumns[1].
		String[] allColumns = new String[] { "TABNAME", "FIELDNAME" };
		// single quotes in the table name are doubled so they stay inside the literal
		String tableFilter = allColumns[0] + " EQ '" + (fromTable == null ? null : fromTable.replace("'", "''")) + "'";

		// run the query against dd03l
		JCoParameterList resultParameterList = this.querySapSystemTable(nameOfDd03Table, allColumns, new String[] { tableFilter });

		// return null if the result set is null
		if (resultParameterList == null) {
			// A null result means the query returned nothing usable; callers must tell this apart
			// from an empty set, which means the table has no columns.
			return null;
		}

		displayParameterList(resultParameterList);

		// get the FIELDS table
		JCoTable fieldsTable = resultParameterList.getTable("FIELDS");
		displayTableMetadata(fieldsTable);

		LinkedHashMap<String, FieldInfo> fieldInfo = this.getFieldInfo(fieldsTable);

		// get the data returned by the query
		JCoTable resultsTable = resultParameterList.getTable("DATA");
		displayTableMetadata(resultsTable);

		LinkedHashSet<String> allFields = new LinkedHashSet<String>();

		// if there's no rows to work with, return now
		if (resultsTable == null || resultsTable.getNumRows() <= 0) {
			// An empty set is returned here rather than null, so callers can iterate it without a
			// check when the table exists but has no rows.
			return allFields;
		}

		// The do/while reads the current row before advancing, so the first row is processed even
		// though nextRow() is only called after it; the row count check above guarantees at least
		// one row.
		do { // iterate through the rows of the table looking for the WA field
			for (JCoRecordFieldIterator fieldIter = resultsTable.getRecordFieldIterator(); fieldIter.hasNextField();) { // iterate
																														// through
																														// the
																														// fields
																														// of
																														// the
																														// row
				JCoRecordField currentField = fieldIter.nextRecordField();

				// Only the WA column of each DATA row carries the record; FIELDNAME is cut out of
				// it using the offset and length reported in FIELDS.
				if (currentField.getName().equals("WA")) { // we're looking for the
															// data within the WA
															// field
					String fieldName = extractValue(currentField.getString(), fieldInfo.get(allColumns[1]));
					// ignore INCLUDE statements
					if (!fieldName.equals(".INCLUDE")) {
						// The set keeps first-seen order and drops duplicate field names, so a
						// column repeated across rows appears once.
						allFields.add(fieldName);
					}
				}
			}
		} while (resultsTable.nextRow());

		return allFields;
	}

	private final String NATIVE_TYPE_DIMENSION = "Dimension";

	/**
	 * Reuses an existing dimension with the same physical name in the namespace, so dimensions
	 * shared by several InfoObjects are created only once.
	 */
	private MIRDimension fetchDimension(String name, String desc, MIRNamespace namespace)
	{
		MIRDimension dim = (MIRDimension) getClassifierByTechnicalName(namespace, name);
		if (dim == null)
		{
			dim = new MIRDimension();
			dim.setPhysicalName(name);
			dim.setName(getName(name, desc));
			dim.setDescription(desc);
			dim.setNativeType(NATIVE_TYPE_DIMENSION);
			namespace.addNamespaceElement(dim);
		}

		return dim;
	}

	// maps the BW dimension type onto the model's dimension type code
	private byte convertDimensionType(String type)
	{
		// Unknown, null or empty BW types fall back to 2, the same code used for ordinary
		// characteristics; time characteristics map to 1 and key figures to 0.
		byte model_dim_type = 2;
		if (type != null && type.length() != 0)
		{
			if (type.equals(InfoObjectType.DataPacketCharacteristic.getId())) model_dim_type = 2;
			else if (type.equals(InfoObjectType.Characteristic.getId())) model_dim_type = 2;
			else if (type.equals(InfoObjectType.UnitOfMeasurement.getId())) model_dim_type = 2;
			else if (type.equals(InfoObjectType.TimeCharacteristic.getId())) model_dim_type = 1;
			else if (type.equals(InfoObjectType.KeyFigure.getId())) model_dim_type = 0;
		}

		return model_dim_type;
	}

	/*
	 * Creates the dimensions and measures of an InfoCube as elements of the OLAP
	 * schema and maps them to their source features.
	 * 
	 * @param infoCube - the InfoCube to import
	 * 
	 * @param parentDimension - the dimension receiving the key figures
	 * 
	 * @param olapModel - the model being built
	 */
	private void importInfoCubeDetails(BWInfoCube infoCube, MIRDimension parentDimension, MIRStoreModel olapModel) throws MIRException {
		// Nav attributes that appear directly as dimension entries are imported first and mapped
		// to their sources only after all dimensions exist, in the last loop.
		Map<String, MIRDimensionAttribute> navAttributesMap = new LinkedHashMap<String, MIRDimensionAttribute>();
		Map<String, NavigationAttribute> infoCubeNavAttributesMap = new LinkedHashMap<String, NavigationAttribute>();
		// Keyed by dimension name, then by nav-attribute name, giving the attribute names that
		// must be stitched together with that dimension's InfoObjects.
		Map<String, Map<String, Collection<String>>> navAttrFromDimensionMap = new LinkedHashMap<String, Map<String, Collection<String>>>();

		MIRContent cubeStoreContent = (MIRContent) getMIRFolderContent(infoCube);

		// get the key information for keyfigures

		for (BWObjectDependencyWithPosition detail : infoCube.getInfoObjects()) {
			String detailName = detail.getName();
			BWInfoObject keyFigureRef = this.infoObjects.getItem(detailName);
			if (keyFigureRef == null || !keyFigureRef.getInfoObjectType().equals(InfoObjectType.KeyFigure.getId())) {
				continue;
			}

			MIRStoreContent keyFigureStoreContent = (MIRStoreContent) this.getMIRFolderContent(detail);
			Collection<String> keyFigureCol = new ArrayList<String>();
			keyFigureCol.add(detailName);

			// The stitching package is scoped to this one key figure, so the classifier lookup
			// below finds at most the key figure's own store class.
			MIRConnectionPackage keyFigureStitchingModel = this.loadStitching(cubeStoreContent, olapModel, keyFigureStoreContent, true, keyFigureCol, null);

			MIRClassifier keyFigureStitchingStoreClass = getClassifierByTechnicalName(keyFigureStitchingModel, detailName);
			if (keyFigureStitchingStoreClass == null) {
				continue;
			}

			// get the reference to the keyfigure for this cube, add it to the feature
			// mapping
			MIRFeature storeFeature = getFeatureByTechnicalName(keyFigureStitchingStoreClass, keyFigureRef.getName());
			MIRFeature currentMss = importInfoObjectInClassifier(keyFigureRef, detail.getPosition(), olapModel, parentDimension, null);
			MIRFeatureMap cubeForTheMeasure = getFeatureMap(currentMss);
			this.addSourceFeature(cubeForTheMeasure, storeFeature);
		}

		// Collect attached nav-attributes
		for (Dimension fromDimension : infoCube.getDetails().getDimensions().values()) {
			Collection<BWObjectDependencyWithPosition> dimensionDetails = fromDimension.getInfoObjects();
			for (BWObjectDependencyWithPosition currentDetail : dimensionDetails) {
				BWInfoObject currentInfoObject = infoObjects.getInfoObjectByNavigationAttributeName(currentDetail.getName());
				if (currentInfoObject != null && currentInfoObject.getNavAttributes() != null) {
					for (NavigationAttribute attr : currentInfoObject.getNavAttributes().values()) {
						if (attr.getTechName().equals(currentDetail.getName())) {
							Map<String, Collection<String>> attrFromDim = navAttrFromDimensionMap.get(fromDimension.getName());
							if (attrFromDim == null) {
								attrFromDim = new LinkedHashMap<String, Collection<String>>();
								navAttrFromDimensionMap.put(fromDimension.getName(), attrFromDim);
							}

							Collection<String> navAttrs = attrFromDim.get(attr.getName());
							if (navAttrs == null) {
								navAttrs = new LinkedHashSet<String>();
								attrFromDim.put(attr.getName(), navAttrs);
							}
							navAttrs.add(attr.getAttribute().getName());

							// A tech name matches at most one nav attribute of the InfoObject, so
							// the search stops at the first match.
							break;
						}
					}
				}
			}
		}

		// Loop all dimensions
		for (Dimension fromDimension : infoCube.getDetails().getDimensions().values()) {
			MIRDimension toDimension = fetchDimension(fromDimension.getName(), fromDimension.getDescription(), parentDimension.getNamespace());
			toDimension.setType(convertDimensionType(fromDimension.getType()));
			Map<String, Collection<String>> navAttrFromDim = navAttrFromDimensionMap.get(fromDimension.getName());
			// Loop all infoObjects
			for (BWObjectDependencyWithPosition cjidDetail : fromDimension.getInfoObjects()) {
				final short position = cjidDetail.getPosition();
				final String cjidDetailName = cjidDetail.getName();
				BWInfoObject infoObject = (BWInfoObject) getBWObject(cjidDetail);

				// An entry that is not a known InfoObject is treated as a navigation attribute and
				// resolved through the InfoObject that owns it.
				if (infoObject == null) {
					BWInfoObject navInfoObject = this.infoObjects.getInfoObjectByNavigationAttributeName(cjidDetailName);
					MIRDimensionAttribute navAttribute = (MIRDimensionAttribute) importInfoObjectInClassifier(navInfoObject, position, olapModel, toDimension, cjidDetailName);
					if (navAttribute != null) {
						navAttribute.setNativeType(InfoObjectType.NavigationAttribute.getDescription());
						navAttributesMap.put(cjidDetailName, navAttribute);
					}

					continue;
				}

				for (NavigationAttribute attr : infoObject.getNavAttributes().values()) {
					infoCubeNavAttributesMap.put(attr.getTechName(), attr);
				}

				MIRDimensionAttribute feature = (MIRDimensionAttribute) importInfoObjectInClassifier(infoObject, position, olapModel, toDimension, cjidDetailName);


				// import features from dim map if exist
				Collection<String> col = new ArrayList<>();
				col.add(cjidDetailName);
				Collection<String> nameAttr = null;
				if (navAttrFromDim != null) {
					nameAttr = navAttrFromDim.get(cjidDetail.getName());

				}
				if (nameAttr != null) {
					col.addAll(nameAttr);
				}
				MIRConnectionPackage cjidDiffImageModel = this.loadStitching(cubeStoreContent, olapModel, (MIRStoreContent) this.getMIRFolderContent(cjidDetail), true, col, null);

				MIRClassifier cjidStoreClass = this.getClassifierByTechnicalName(cjidDiffImageModel, cjidDetailName);

				// get the reference to the feature for this cube, add it to the feature
				// mapping
				if (cjidStoreClass == null) {
					continue;
				}
				MIRFeature storeFeature = getFeatureByTechnicalName(cjidStoreClass, cjidDetailName);
				if (storeFeature == null) {
					continue;
				}
				MIRFeatureMap featureMap = getFeatureMap(feature);
				this.addSourceFeature(featureMap, storeFeature);
			}
			// Unit dimensions receive an extra attribute taken from oneCuDim, placed after all
			// existing features.
			if (fromDimension.getType().equals(InfoObjectType.UnitOfMeasurement.getId())) {
				importInfoObjectInClassifier(oneCuDim, (short) (toDimension.getFeatureCount() + 1), olapModel, toDimension, null);
			}
		}

		for (Entry<String, MIRDimensionAttribute> nav : navAttributesMap.entrySet()) {
			String navName = nav.getKey();
			MIRDimensionAttribute navAttribute = nav.getValue();
			NavigationAttribute infoObjectAttr = infoCubeNavAttributesMap.get(navName);
			if (navAttribute == null || infoObjectAttr == null) {
				continue;
			}
			MIRClassifier storeAttribute = navAttribute.getClassifier();
			MIRStoreContent infoObjectAttrStoreContent = (MIRStoreContent) this.getMIRFolderContent(new BWObjectId(infoObjectAttr.getName(), BWObjectType2.INFOOBJECT.getStrValue()));
			// The lookup uses the classifier's physical name as a dimension name, matching the
			// keys written in the collection pass.
			Map<String, Collection<String>> navAttrFromDim = navAttrFromDimensionMap.get(storeAttribute.getPhysicalName());
			Collection<String> attr = null;
			if (navAttrFromDim != null) {
				attr = navAttrFromDim.get(infoObjectAttr.getName());
			}
			MIRConnectionPackage infoObjectAttrStitchingModel = this.loadStitching(cubeStoreContent, olapModel, infoObjectAttrStoreContent, true, attr, null);

			MIRClassifier infoObjectAttrStoreClass = getClassifierByTechnicalName(infoObjectAttrStitchingModel, infoObjectAttr.getName());
			if (infoObjectAttrStoreClass == null) {
				continue;
			}
			MIRFeature storeFeature = getFeatureByTechnicalName(infoObjectAttrStoreClass, infoObjectAttr.getAttribute().getName());
			if (storeFeature == null) {
				continue;
			}

			MIRFeatureMap featureMap = getFeatureMap(navAttribute);

			this.addSourceFeature(featureMap, storeFeature);

		}
	}

	/**
	 * Returns null when the class is null or no feature has exactly this physical name; the first
	 * match wins.
	 */
	private MIRFeature getFeatureByTechnicalName(MIRClassifier stitchingStoreClass, String physicalName) {
		MIRFeature feature = null;
		if (stitchingStoreClass == null)
			return feature;

		for (Iterator<MIRFeature> storeFeatureIter = stitchingStoreClass.getFeatureIterator(); storeFeatureIter.hasNext();) {
			MIRFeature currentFeature = storeFeatureIter.next();

			String currentName = MIRBridgeLib.getPhysicalName(currentFeature);

			if (currentName.equals(physicalName)) {
				feature = currentFeature;
				break;
			}
		}
		return feature;
	}

	private MIRClassifier getClassifierByTechnicalName(MIRNamespace stitchingModel, String physicalName) {
		MIRClassifier stitchingStoreClass = null;
		for (Iterator<MIRNamespaceElement> namespaceItemIter = stitchingModel.getNamespaceElementIterator(); namespaceItemIter.hasNext();) {
			MIRNamespaceElement currentNamespaceItem = namespaceItemIter.next();
			if (currentNamespaceItem instanceof MIRClassifier) {
				String currentName = MIRBridgeLib.getPhysicalName(currentNamespaceItem);
				if (!currentName.equals(physicalName)) {
					continue;
				}
				stitchingStoreClass = (MIRClassifier) currentNamespaceItem;
				break;
			}
		}
		return stitchingStoreClass;
	}

	/**
	 * Returns only the first classifier found in the first matching store connection; a null or
	 * empty package name matches every connection.
	 */
	private MIRClassifier getSourceClassifierByPackageTechnicalName(MIRModel model, String packageName) {
		MIRClassifier cl = null;
		modelscan: for (Iterator<MIRStoreConnection> storeConnectionIter = model.getStoreConnectionIterator(); storeConnectionIter.hasNext();) {
			MIRStoreConnection storeConnection = storeConnectionIter.next();
			if (packageName != null && packageName.length() > 0) {
				if (!storeConnection.getName().equals(packageName)) {
					continue;
				}
			}
			modelpackages: for (Iterator<MIRConnectionPackage> connectionPackageIter = storeConnection.getConnectionPackageIterator(); connectionPackageIter.hasNext();) {
				MIRConnectionPackage currentConnectionPackage = connectionPackageIter.next();
				modelclasses: for (Iterator<MIRNamespaceElement> nsElementIter = currentConnectionPackage.getNamespaceElementIterator(); nsElementIter.hasNext();) {
					MIRNamespaceElement currentNamespaceElement = nsElementIter.next();
					if (currentNamespaceElement instanceof MIRClassifier) {
						cl = (MIRClassifier) currentNamespaceElement;
						break modelclasses;

					}
				}
				if (cl != null)
					break modelpackages;
			}
			if (cl != null)
				break modelscan;
		}
		return cl;
	}

	private List<MIRClassifier> getSourceClassifiersByPackageTechnicalName(MIRModel model, String packageName) {
		List<MIRClassifier> classifiers = new ArrayList<>();
		for (Iterator<MIRStoreConnection> storeConnectionIter = model.getStoreConnectionIterator(); storeConnectionIter.hasNext();) {
			MIRStoreConnection storeConnection = storeConnectionIter.next();
			if (packageName != null && packageName.length() > 0) {
				if (!storeConnection.getName().equals(packageName)) {
					continue;
				}
			}
			for (Iterator<MIRConnectionPackage> connectionPackageIter = storeConnection.getConnectionPackageIterator(); connectionPackageIter.hasNext();) {
				MIRConnectionPackage currentConnectionPackage = connectionPackageIter.next();
				for (Iterator<MIRNamespaceElement> nsElementIter = currentConnectionPackage.getNamespaceElementIterator(); nsElementIter.hasNext();) {
					MIRNamespaceElement currentNamespaceElement = nsElementIter.next();
					if (currentNamespaceElement instanceof MIRClassifier) {
						classifiers.add((MIRClassifier) currentNamespaceElement);
					}

				}


			}

		}
		return classifiers;
	}

	private List<MIRFeature> getAllSourceFeaturesByTechnicalName(MIRModel model, String physicalName) {
		return getAllSourceFeaturesByTechnicalName(model, physicalName, null);
	}


	/**
	 * A null or empty name yields an empty list without scanning the model.
	 */
	private List<MIRFeature> getAllSourceFeaturesByTechnicalName(MIRModel model, String physicalName, String packageName) {
		List<MIRFeature> findFeatures = new ArrayList<>();
		if (physicalName == null || physicalName.length() == 0) {
			return findFeatures;
		}
		for (Iterator<MIRStoreConnection> storeConnectionIter = model.getStoreConnectionIterator(); storeConnectionIter.hasNext();) {
			MIRStoreConnection storeConnection = storeConnectionIter.next();
			if (packageName != null && packageName.length() > 0) {
				if (!storeConnection.getName().equals(packageName)) {
					continue;
				}
			}
			for (Iterator<MIRConnectionPackage> connectionPackageIter = storeConnection.getConnectionPackageIterator(); connectionPackageIter.hasNext();) {
				MIRConnectionPackage currentConnectionPackage = connectionPackageIter.next();
				for (Iterator<MIRNamespaceElement> nsElementIter = currentConnectionPackage.getNamespaceElementIterator(); nsElementIter.hasNext();) {
					MIRNamespaceElement currentNamespaceElement = nsElementIter.next();
					if (currentNamespaceElement instanceof MIRClassifier) {

						MIRClassifier classifier = (MIRClassifier) currentNamespaceElement;
						// InfoSet features are named after the part following the last "___", so
						// the search name is cut down to that part; for example "A___B___C"
						// becomes "C". The cut name is kept for every classifier scanned after it.
						if (classifier.getNativeType().equals(BWObjectType2.INFOSET.getTechName())) {
							final String delimitterInfoSet = "___";
							int position = physicalName.lastIndexOf(delimitterInfoSet);
							// A delimiter at index 0 is not stripped, so the name must have a
							// prefix before the delimiter.
							if (position > 0) {
								physicalName = physicalName.substring(position + delimitterInfoSet.length());
							}
						}

						MIRFeature findFeature = getFeatureByTechnicalName(classifier, physicalName);
						if (findFeature != null)
							findFeatures.add(findFeature);

					}
				}
			}
		}
		return findFeatures;
	}

	/**
	 * Builds the store model of a MultiProvider: its OLAP schema with key figures
	 * and dimensions, mapped to the features of the providers it receives data
	 * from.
	 * 
	 * @param multiProvider             - the MultiProvider to import
	 * @param multiProviderStoreContent - the folder content representing the
	 *                                  MultiProvider
	 * @return the created model
	 * @throws MIRException
	 */
	private MIRStoreModel importMultiProviderDetails(BWMultiProvider multiProvider, MIRStoreContent multiProviderStoreContent) throws MIRException {
		MIRStoreModel olapModel = this.<MIRStoreModel> initModel(new MIRStoreModel());
		olapModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__MULTIPROVIDER);
		setCommon(olapModel, multiProvider);
		// Store type 1 and dimension type 0 mark the MultiProvider's model and its root dimension,
		// which receives the key figures.
		olapModel.setStoreType((byte) 1);

		MIRDataTypeLib.setDataStore(olapModel, this.dataTypeConverter.getTargetDataStore());

		olapModel.addContent(multiProviderStoreContent);

		setInfoCubeUDPs(multiProvider, olapModel);

		MIROlapSchema olapSchema = getOlapSchema(olapModel);
		olapSchema.setNativeType(getNativeType(multiProvider));
		MIRDimension childDimension = new MIRDimension();

		setCommon(childDimension, multiProvider);
		childDimension.setNativeId(multiProvider.getNativeId());
		childDimension.setType((byte) 0);

		olapSchema.addNamespaceElement(childDimension);


		// The names are gathered before any stitching so that each source provider loads every
		// required InfoObject in a single loadStitching call.
		Collection<String> cubeInfoObjNames = new LinkedHashSet<String>();

		// collect the key figure infoobject names
		for (BWObjectDependencyWithPosition cjidDetail : multiProvider.getInfoObjects()) {

			BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(cjidDetail.getName(), BWObjectType2.INFOOBJECT));
			if (infoObject != null && infoObject.getInfoObjectType().equals(InfoObjectType.KeyFigure.getId())) {
				cubeInfoObjNames.add(infoObject.getName());
			}

			// fall back to the alias of the InfoObject
			if (infoObject == null) {
				String infoObjAlias = this.getInfoObjAlias(multiProvider, cjidDetail.getName());
				// The alias lookup returns an empty string when no alias exists; in that case
				// nothing is added for key figures.
				if (!infoObjAlias.isEmpty()) {
					cubeInfoObjNames.add(infoObjAlias);
				}
			}
		}

		for (BWInfoCube.Dimension fromDimension : multiProvider.getDetails().getDimensions().values()) {
			for (BWObjectDependencyWithPosition cjidDetail : fromDimension.getInfoObjects()) {
				BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(cjidDetail.getName(), BWObjectType2.INFOOBJECT));
				if (infoObject != null) {
					cubeInfoObjNames.add(infoObject.getName());
				}else {
					
					// fall back to the alias of the InfoObject, then to the detail name
					String infoObjAlias = this.getInfoObjAlias(multiProvider, cjidDetail.getName());
					if (!infoObjAlias.isEmpty()) {
						cubeInfoObjNames.add(infoObjAlias);
					}else {
						// The raw detail name is the last fallback, so characteristics without an
						// InfoObject or alias are still requested from the sources.
						cubeInfoObjNames.add(cjidDetail.getName());
					}

				}
			}
		}


		// stitch all providers the MultiProvider receives data from
		for (BWObjectDependency sourceObjDep : multiProvider.getReceiveDataFrom()) {
			MIRStoreContent sourceObjContent = (MIRStoreContent) this.getMIRFolderContent(sourceObjDep);
			if (sourceObjContent == null) {
				continue;
			}
			this.loadStitching(multiProviderStoreContent, olapModel, sourceObjContent, true, cubeInfoObjNames, null);

		}


		// iterate through the key figures first
		for (BWObjectDependencyWithPosition cjidDetail : multiProvider.getInfoObjects()) {

			BWInfoObject keyFigure = (BWInfoObject) getBWObject(new BWObjectId(cjidDetail.getName(), BWObjectType2.INFOOBJECT));

			if (keyFigure == null) {
				keyFigure = this.getInfoObjUsingAlias(multiProvider, cjidDetail.getName());
			}
			if (keyFigure == null || !keyFigure.getInfoObjectType().equals(InfoObjectType.KeyFigure.getId())) {
				continue;
			}

			MIRMeasure currentMss = (MIRMeasure) importInfoObjectInClassifier(keyFigure, cjidDetail.getPosition(), olapModel, childDimension, cjidDetail.getName());
			// One measure can map to matching features in several source providers, so every match
			// becomes a source of the same measure.
			for (MIRFeature storeFeature : getAllSourceFeaturesByTechnicalName(olapModel, cjidDetail.getName())) {
				MIRFeatureMap cubeForTheMeasure = getFeatureMap(currentMss);
				this.addSourceFeature(cubeForTheMeasure, storeFeature);

			}
		}

		// now iterate through the dimensions
		for (BWInfoCube.Dimension fromDimension : multiProvider.getDetails().getDimensions().values()) {
			MIRDimension toDimension = fetchDimension(fromDimension.getName(), fromDimension.getDescription(), childDimension.getNamespace());
			toDimension.setType(convertDimensionType(fromDimension.getType()));

			// Loop all infoObjects
			for (BWObjectDependencyWithPosition cjidDetail : fromDimension.getInfoObjects()) {
				BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(cjidDetail.getName(), BWObjectType2.INFOOBJECT));
				// Set whenever the InfoObject was found only through the nav-attribute or alias
				// lookup; the naming and native type below then treat it as a navigation
				// attribute.
				Boolean isNavigationAttribute = false;
				if (infoObject == null) {
					infoObject = this.infoObjects.getInfoObjectByNavigationAttributeName(cjidDetail.getName());
					if (infoObject == null) {
						infoObject = this.getInfoObjUsingAlias(multiProvider, cjidDetail.getName());
					}
					if (infoObject == null) {
						continue;
					} else {
						isNavigationAttribute = true;
					}

				}
				MIRFeature dimensionFeature = importInfoObjectInClassifier(infoObject, cjidDetail.getPosition(), olapModel, toDimension, cjidDetail.getName());
				if (isNavigationAttribute) {
					NavigationAttribute navigationAtribute = null;
					for (NavigationAttribute atribute : infoObject.getNavAttributes().values()) {
						if (atribute.getTechName().equals(cjidDetail.getName())) {
							navigationAtribute = atribute;
							break;
						}
					}
					// The nav attribute's own description replaces the InfoObject's name only when
					// it is not empty.
					if (navigationAtribute != null && !navigationAtribute.getDescription().isEmpty()) {
						dimensionFeature.setName(getName(navigationAtribute.getTechName(), navigationAtribute.getDescription()));
						dimensionFeature.setDescription(navigationAtribute.getDescription());
					}
					dimensionFeature.setNativeType(InfoObjectType.NavigationAttribute.getDescription());

				}
				for (MIRFeature storeFeature : getAllSourceFeaturesByTechnicalName(olapModel, cjidDetail.getName())) {
					this.addSourceFeature(getFeatureMap(dimensionFeature), storeFeature);
				}
			}
		}


		// Add the InfoProvider characteristic as unique name
		MIRDimensionAttribute providerUniqueId = new MIRDimensionAttribute();
		// A fixed CHAR(30) 0INFOPROV attribute is added as the root dimension's unique name,
		// identifying which provider a row comes from.
		providerUniqueId.setPhysicalName("0INFOPROV");
		providerUniqueId.setName(getName("0INFOPROV", "InfoProvider"));
		providerUniqueId.setDescription("InfoProvider");
		providerUniqueId.setNativeType(InfoObjectType.Characteristic.getDescription());
		providerUniqueId.addType(this.importDatatype(olapModel, "CHAR", 30, 0));

		childDimension.addFeatureUniqueName(providerUniqueId);

		return olapModel;
	}

    private interface IFeaturePredicate {
        boolean checkCondition(MIRFeature feature);
    }

    /**
     * Returns the alias of the InfoSet table field named inside tableFieldName. It returns an
     * empty string, never null, when the cube has no source, the name lacks the InfoSet prefix and
     * "__" marker, or no InfoObject matches the field.
     */
    public String getInfoObjAlias(final BWInfoCube infoCube, final String tableFieldName) {
        String result = "";
        BWInfoObject infoObj = null;
        if (infoCube.getReceiveDataFrom() == null || infoCube.getReceiveDataFrom().size() == 0) {
            return result;
        }
        // Only the first dependency the cube receives data from is treated as its InfoSet. Any
        // further sources are not consulted for alias resolution.
        final BWObjectDependency dependency = infoCube.getReceiveDataFrom().get(0);
        final BWInfoSet infoSet = (BWInfoSet) this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOSET));
        if (infoSet != null && tableFieldName.startsWith(infoSet.getName())) {
            String aliasName = tableFieldName.substring(infoSet.getName().length());
            if (aliasName.startsWith("__")) {
                // The alias is read from the fourth character after the InfoSet name onward. For
                // example, with InfoSet name "ZIS" and field "ZIS__XALIAS", the remainder is
                // "__XALIAS" and the lookup uses "ALIAS".
                aliasName = aliasName.substring(3);
                final BWInfoSet.TableField tableField = infoSet.getTableFieldByAlias(aliasName);
                if (tableField != null) {
                    infoObj = (BWInfoObject) this.getBWObject(new BWObjectId(tableField.getName(), BWObjectType2.INFOOBJECT));
                    if (infoObj != null) {
                        result = tableField.getAlias();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resolves the same alias path as getInfoObjAlias but returns the InfoObject itself. The
     * result is null in every case where getInfoObjAlias would return an empty string.
     */
    public BWInfoObject getInfoObjUsingAlias(final BWInfoCube infoCube, final String tableFieldName) {
        BWInfoObject result = null;
        if (infoCube.getReceiveDataFrom() == null || infoCube.getReceiveDataFrom().size() == 0) {
            return result;
        }
        final BWObjectDependency dependency = infoCube.getReceiveDataFrom().get(0);
        final BWInfoSet infoSet = (BWInfoSet) this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOSET));
        if (infoSet != null && tableFieldName.startsWith(infoSet.getName())) {
            String aliasName = tableFieldName.substring(infoSet.getName().length());
            if (aliasName.startsWith("__")) {
                // Uses the same alias extraction as getInfoObjAlias, so the two methods agree on
                // which table field a name refers to.
                aliasName = aliasName.substring(3);
                final BWInfoSet.TableField tableField = infoSet.getTableFieldByAlias(aliasName);
                if (tableField != null) {
                    result = (BWInfoObject) this.getBWObject(new BWObjectId(tableField.getName(), BWObjectType2.INFOOBJECT));
                }
            }
        }
        return result;
    }

    /**
     * Finds the OLAP schema named after the model. A data package with that name that is not an
     * OLAP schema is skipped rather than reused. If none is found, a new schema is created and
     * attached, so the result is never null.
     */
    private MIROlapSchema getOlapSchema(final MIRStoreModel model) {
        MIROlapSchema olapSchema = null;
        final Iterator dataPackageIterator = model.getDataPackageIterator();
        while (dataPackageIterator.hasNext()) {
            final MIRDataPackage object = (MIRDataPackage) dataPackageIterator.next();
            if (object.getName().equals(model.getName())) {
                if (!(object instanceof MIROlapSchema)) {
                    continue;
                }
                olapSchema = (MIROlapSchema) object;
                break;
            }
        }
        if (olapSchema == null) {
            olapSchema = new MIROlapSchema();
            olapSchema.setName(model.getName());
            model.addDataPackage(olapSchema);
        }
        return olapSchema;
    }

    /**
     * Returns null for null content. It throws when the cache entry was never written, so a
     * missing cache file surfaces as an error naming the content id and type instead of a failed
     * load.
     */
    private MIRModel loadModelFromCache(final MIRContent content) throws MIRException {
        if (content == null) {
            return null;
        }
        final MIMBCacheResourceFile cachedFile = this.getCacheResource(content);
        if (!cachedFile.isWritten()) {
            throw new MIRException(MBI_SAPBW.ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE.getMessage(new Object[]{content.getNativeId(), content.getNativeType()}));
        }
        return (MIRModel) MIRMIXImport.load(cachedFile.getFile());
    }

    /**
     * Unlike getOlapSchema, this accepts a package of any kind whose name equals the model name.
     * It returns null when none matches and creates nothing.
     */
    private MIRDataPackage getDataPackage(final MIRStoreModel storeModel) {
        MIRDataPackage dataPackage = null;
        final Iterator dataPackageIterator = storeModel.getDataPackageIterator();
        while (dataPackageIterator.hasNext()) {
            final MIRDataPackage currentDataPackage = (MIRDataPackage) dataPackageIterator.next();
            if (!currentDataPackage.getName().equals(storeModel.getName())) {
                continue;
            }
            dataPackage = currentDataPackage;
            break;
        }
        return dataPackage;
    }

    /**
     * Reuses a store connection only if it exists and, in a DI model, is registered on the
     * requested side (source or destination). Otherwise a new connection is added under a unique
     * name with '_' as the suffix separator, so an existing connection on the wrong side is left
     * alone.
     */
    private MIRConnectionPackage getConnectionPackage(final MIRModel model, final String storeName, final String cpackName, final boolean isSourceStorage) {
        MIRStoreConnection storeConnection = model.getStoreConnection(storeName);
        boolean isValidStorage = true;
        if (storeConnection != null && model instanceof MIRDiModel) {
            final MIRDiModel dm = (MIRDiModel) model;
            if (isSourceStorage) {
                isValidStorage = dm.containsSourceStoreConnection(storeConnection);
            } else {
                isValidStorage = dm.containsDestinationStoreConnection(storeConnection);
            }
        }
        if (storeConnection == null || !isValidStorage) {
            storeConnection = new MIRStoreConnection();
            storeConnection.setName(storeName);
            model.addStoreConnectionUniqueName(storeConnection, '_');
            if (model instanceof MIRDiModel) {
                final MIRDiModel dm = (MIRDiModel) model;
                if (isSourceStorage) {
                    dm.addSourceStoreConnection(storeConnection);
                } else {
                    dm.addDestinationStoreConnection(storeConnection);
                }
            }
        }
        // The connection package is looked up by name on the chosen connection and created if
        // absent, so repeated calls with the same names return the same package.
        MIRConnectionPackage cpack = storeConnection.getConnectionPackage(cpackName);
        if (cpack == null) {
            cpack = new MIRConnectionPackage();
            cpack.setName(cpackName);
            storeConnection.addConnectionPackage(cpack);
        }
        return cpack;
    }

    private MIRClassifierMap getClassifierMap(final MIRClassifier classifier) {
        MIRClassifierMap classifierMap = null;
        if (classifier != null) {
            classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
        }
        return classifierMap;
    }

    private MIRFeatureMap getFeatureMap(final MIRFeature feature) {
        MIRFeatureMap featureMap = null;
        if (feature != null) {
            featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
        }
        return featureMap;
    }

    private void copyDataPackageInModel(final MIRConnectionPackage cpack, final MIRDataPackage dataPackage, final IFeaturePredicate featurePredicate, final boolean isSourceStorage, final String transformationName) throws MIRException {
        this.copyDataPackageInModel(cpack, dataPackage, null, featurePredicate, isSourceStorage, transformationName);
    }

    private void copyDataPackageInModel(final MIRConnectionPackage cpack, final MIRDataPackage dataPackage, final String dataSetName, final IFeaturePredicate featurePredicate, final boolean isSourceStorage, final String transformationName) throws MIRException {
        if (dataPackage == null) {
            return;
        }
        final MIRStoreConnection sconn = cpack.getStoreConnection();
        if (dataPackage instanceof MIROlapSchema) {
            // Store type 1 marks an OLAP store and 0 a database store. copyClassifierInModel
            // branches on this value, so it must be set before the elements are copied.
            sconn.setStoreType((byte) 1);
        } else if (dataPackage instanceof MIRDatabaseSchema) {
            sconn.setStoreType((byte) 0);
        }
        final Iterator namespaceElementIterator = dataPackage.getNamespaceElementIterator();
        while (namespaceElementIterator.hasNext()) {
            final MIRNamespaceElement element = (MIRNamespaceElement) namespaceElementIterator.next();
            // Every namespace element of the package is cast to MIRClassifier. When dataSetName is
            // given, every classifier is copied under that one name.
            this.copyClassifierInModel(cpack, (MIRClassifier) element, dataSetName, featurePredicate, isSourceStorage, transformationName);
        }
    }

    /**
     * Copies a classifier into the target model and returns the copy. In a DI model the copy
     * becomes an input or output data set of the named transformation; in a store model it goes
     * into the connection package. An existing copy found by name is reused and receives only the
     * features it lacks.
     */
    private MIRClassifier copyClassifierInModel(final MIRConnectionPackage cpack, final MIRClassifier classifier, final String inputClassifierName, final IFeaturePredicate featurePredicate, final boolean isSourceStorage, final String transformationName) throws MIRException {
        if (classifier == null) {
            return null;
        }
        final String classifierName = (inputClassifierName != null && inputClassifierName.length() > 0) ? inputClassifierName : classifier.getPhysicalName();
        final MIRStoreConnection sconn = cpack.getStoreConnection();
        final MIRModel model = sconn.getModel();
        MIRClassifier newClassifier = null;
        MIRConnectionClassifier connClassifier = null;
        MIRTransformation transformation = null;
        final boolean isDi = model instanceof MIRDiModel;
        if (isDi) {
            transformation = ((MIRDiModel) model).getTransformation(transformationName);
            if (transformation != null) {
                if (isSourceStorage) {
                    newClassifier = transformation.getInputTransformationDataSet(classifierName);
                } else {
                    newClassifier = transformation.getOutputTransformationDataSet(classifierName);
                }
            }
        } else {
            newClassifier = this.getClassifierByTechnicalName(cpack, classifierName);
        }
        boolean isNew = false;
        if (newClassifier == null) {
            if (isDi) {
                newClassifier = new MIRQueryTable();
                final MIRDiModel dm = (MIRDiModel) model;
                newClassifier.setFrom(classifier);
                newClassifier.setName(newClassifier.getPhysicalName());
                // The transformation is created as an SQL query on first use, so later classifiers
                // with the same transformation name attach to it.
                if (transformation == null) {
                    transformation = new MIRSqlQuery();
                    transformation.setName(transformationName);
                    dm.addTransformation(transformation);
                }
                if (transformation instanceof MIRSqlQuery) {
                    if (isSourceStorage) {
                        ((MIRSqlQuery) transformation).addInputTransformationDataSetUniqueName((MIRQueryTable) newClassifier);
                    } else {
                        ((MIRSqlQuery) transformation).addOutputTransformationDataSetUniqueName((MIRQueryTable) newClassifier);
                    }
                }
                // For database stores the query table is not placed in the package. Instead a
                // connection classifier keyed by the source name carries the physical link and is
                // used below to create connection features.
                if (sconn.getStoreType() == 0) {
                    connClassifier = sconn.getConnectionClassifier(classifier.getName());
                    if (connClassifier == null) {
                        connClassifier = new MIRConnectionClassifier();
                        connClassifier.setFrom(classifier);
                        sconn.addConnectionClassifier(connClassifier);
                    }
                } else {
                    cpack.addClassifier(newClassifier);
                }
                isNew = true;
            } else if (model instanceof MIRStoreModel) {
                // In a store model with a database store, the connection classifier becomes the
                // result only when newly created. If one already exists, newClassifier stays null
                // here.
                if (sconn.getStoreType() == 0) {
                    connClassifier = sconn.getConnectionClassifier(classifier.getName());
                    if (connClassifier == null) {
                        connClassifier = new MIRConnectionClassifier();
                        connClassifier.setFrom(classifier);
                        sconn.addConnectionClassifier(connClassifier);
                        newClassifier = (MIRClassifier) connClassifier;
                    }
                } else {
                    newClassifier = (MIRClassifier) classifier.clone();
                    newClassifier.setPhysicalName(classifierName);
                    newClassifier.setFrom(classifier);
                    newClassifier.setNativeId("");
                    cpack.addNamespaceElement(newClassifier);
                }
            } else {
                // Models that are neither DI nor store models receive no copy and get null back.
                return newClassifier;
            }
            // Clearing the native id keeps the copy from sharing the source object's identity.
            if (isDi) {
                newClassifier.setNativeId("");
            }
        }
        String summaryOperation = "";
        final String transferRoutine = "TransferRoutine";
        boolean exist = false;
        final Iterator featureIterator = classifier.getFeatureIterator();
        while (featureIterator.hasNext()) {
            final MIRFeature feature = (MIRFeature) featureIterator.next();
            // Only newly created classifiers carry the transfer routine over. Once any feature has
            // one, exist stays true and every later feature passes the predicate filter.
            if (isNew) {
                summaryOperation = this.getStrUdp(classifier.getRootModel(), feature, transferRoutine);
                if (summaryOperation.length() > 0) {
                    exist = true;
                }
            }
                // Conditions are not copied as features.
                if (feature instanceof MIRCondition) {
                    continue;
                }
                if (featurePredicate == null) {
                    final MIRFeature newFeature = this.copyFeature(newClassifier, feature, model);
                    // A null result means a feature with the same physical name already exists, so
                    // duplicates are skipped.
                    if (newFeature == null) {
                        continue;
                    }
                    if (isNew) {
                        newFeature.setName(newFeature.getPhysicalName());
                        if (summaryOperation.length() > 0) {
                            this.setUdp(model, newFeature, transferRoutine, summaryOperation);
                            final MIRSummaryMap map = new MIRSummaryMap();
                            map.addDestinationFeature(newFeature);
                            map.setOperation(summaryOperation);
                        }
                    }
                    newClassifier.addFeatureUniqueName(newFeature);
                    if (model instanceof MIRDiModel && sconn.getStoreType() == 0 && connClassifier != null) {
                        this.createConnectionFeature(isSourceStorage, model, (MIRClassifier) connClassifier, feature, newFeature);
                    }
                } else if (featurePredicate.checkCondition(feature) || exist) {
                    final MIRFeature newFeature = this.copyFeature(newClassifier, feature, model);
                    if (newFeature == null) {
                        continue;
                    }
                    if (isNew) {
                        newFeature.setName(newFeature.getPhysicalName());
                        if (summaryOperation.length() > 0) {
                            this.setUdp(model, newFeature, transferRoutine, summaryOperation);
                            final MIRSummaryMap map = new MIRSummaryMap();
                            map.addDestinationFeature(newFeature);
                            map.setOperation(summaryOperation);
                        }
                    }
                    newClassifier.addFeatureUniqueName(newFeature);
                    if (model instanceof MIRDiModel && sconn.getStoreType() == 0 && connClassifier != null) {
                        this.createConnectionFeature(isSourceStorage, model, (MIRClassifier) connClassifier, feature, newFeature);
                    }
                }
        }
        return newClassifier;
    }

    /**
     * Reuses a connection feature with the same physical name or creates one whose external id is
     * the classifier native id joined to the feature name by a dot. The feature map then runs from
     * connection to copy for sources and from copy to connection for destinations.
     */
    public void createConnectionFeature(final boolean isSourceStorage, final MIRModel model, final MIRClassifier connClassifier, final MIRFeature feature, final MIRFeature newFeature) {
        MIRFeature newConnFeature = this.getFeatureByTechnicalName(connClassifier, MIRBridgeLib.getPhysicalName(feature));
        if (newConnFeature == null) {
            newConnFeature = this.copyFeature(connClassifier, feature, model);
            ((MIRConnectionFeature) newConnFeature).setExternalId(connClassifier.getNativeId() + "." + newConnFeature.getName());
            connClassifier.addFeatureUniqueName(newConnFeature);
        }
        if (isSourceStorage) {
            this.addSourceFeature(this.getFeatureMap(newFeature), newConnFeature);
        } else {
            this.addSourceFeature(this.getFeatureMap(newConnFeature), newFeature);
        }
    }

    /**
     * Returns null when the classifier already has a feature with this physical name, and callers
     * treat that as "skip". The feature kind follows the target: query column, connection feature,
     * or a clone otherwise.
     */
    private MIRFeature copyFeature(final MIRClassifier newClassifier, final MIRFeature feature, final MIRModel model) {
        if (this.getFeatureByTechnicalName(newClassifier, MIRBridgeLib.getPhysicalName(feature)) != null) {
            return null;
        }
        MIRFeature newFeature = null;
        if (newClassifier instanceof MIRQueryTable) {
            newFeature = new MIRQueryColumn();
        } else if (newClassifier instanceof MIRConnectionClassifier) {
            newFeature = new MIRConnectionFeature();
            ((MIRConnectionFeature) newFeature).setExternalId(newClassifier.getNativeId() + "." + feature.getName());
        } else {
            newFeature = (MIRFeature) feature.clone();
        }
        newFeature.setFrom(feature);
        newFeature.setNativeId("");
        newFeature.addType(this.copyDatatypeInModel(feature.getType(), model));
        return newFeature;
    }

    /**
     * Returns the existing feature when one with the physical name already exists, so nothing is
     * overwritten. Key figures become optional measures with an imported default aggregation; all
     * other types become optional dimension attributes. A null localPhysicalName falls back to the
     * InfoObject name.
     */
    private MIRFeature importInfoObjectInClassifier(final BWInfoObject infoObject, final short position, final MIRStoreModel model, final MIRClassifier classifier, String localPhysicalName) throws MIRException {
        if (infoObject == null) {
            return null;
        }
        if (localPhysicalName == null) {
            localPhysicalName = infoObject.getName();
        }
        final String infoObjectType = infoObject.getInfoObjectType();
        MIRFeature feature = this.getFeatureByTechnicalName(classifier, localPhysicalName);
        if (feature == null) {
            MIRDimensionAttribute dimension = null;
            MIRMeasure measure = null;
            if (infoObjectType.equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) {
                measure = new MIRMeasure();
                measure.setOptional(true);
                feature = measure;
                final byte aggregator = this.importAggregation(infoObject.genericAggregation);
                measure.setDefaultAggregation(aggregator);
            } else {
                dimension = new MIRDimensionAttribute();
                dimension.setOptional(true);
                feature = dimension;
            }
            setCommon(feature, infoObject);
            feature.setPhysicalName(localPhysicalName);
            feature.setName(this.getName(localPhysicalName, infoObject.getDescription()));
            feature.setPosition(position);
            feature.setNativeType(this.getInfoObjectType(infoObject).getDescription());
            if (infoObject.getTransferRoutine() != null) {
                this.setUdp(model, feature, "TransferRoutine", infoObject.getTransferRoutine().getCode());
            }
            // The feature is added before its type is imported.
            classifier.addFeature(feature);
            feature.addType(this.importDatatype(model, infoObject));
        }
        return feature;
    }

    /**
     * Builds the 1ROWCOUNT key figure and 1CUDIM unit InfoObjects locally, stamped with the
     * current time in yyyyMMddHHmmss format, so cubes can refer to them without reading them from
     * the system.
     */
    private void initFakeInfoObjects() {
        this.oneRowCount = new BWInfoObject(this.oneRowCountId.getName());
        final Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        this.oneRowCount.setCreationDate(dateFormat.format(date));
        this.oneRowCount.setShortDescription("Number of Records");
        this.oneRowCount.setInfoObjectType(BWInfoObject.InfoObjectType.KeyFigure.getId());
        this.oneRowCount.datatypeInDictionary = "INT2";
        this.oneCuDim = new BWInfoObject(this.oneCuDimId.getName());
        this.oneCuDim.setCreationDate(dateFormat.format(date));
        this.oneCuDim.setShortDescription("Currency/unit");
        this.oneCuDim.setInfoObjectType(BWInfoObject.InfoObjectType.UnitOfMeasurement.getId());
        this.oneCuDim.datatypeInDictionary = "UNIT";
    }

    /**
     * An unknown type id is logged and treated as a regular characteristic, so the result is never
     * null.
     */
    private BWInfoObject.InfoObjectType getInfoObjectType(final BWInfoObject infoObject) {
        BWInfoObject.InfoObjectType type = BWInfoObject.InfoObjectType.getById(infoObject.getInfoObjectType());
        if (type == null) {
            BLIB.DBG_DEBUG.log(new Object[]{String.format("Type '%s' of InfoObject '%s' is incorrect and will be replaced with regular Characteristic type!", infoObject.getInfoObjectType(), infoObject.getNativeId())});
            type = BWInfoObject.InfoObjectType.Characteristic;
        }
        return type;
    }

    /**
     * The default format is yyyyMMddHHmmss, for example "20200101123000".
     */
    protected static Calendar decodeDate(final String dateString) {
        return decodeDate(dateString, "yyyyMMddHHmmss");
    }

    /**
     * Null, an empty string and "0" all mean "no date" and yield null. Parsing is done in UTC.
     */
    protected static Calendar decodeDate(final String dateString, final String dateFormat) {
        if (dateString == null || dateString.length() == 0 || dateString.equals("0")) {
            return null;
        }
        final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = dateFormatter.parse(dateString);
        } catch (ParseException ex) {
        }
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Each result row becomes one dependency built from OBJNM, TLOGO, ASC_TYPE and SUBTYPE. A null
     * table gives an empty list.
     */
    protected List<BWObjectDependency> queryRelatedObjects(final JCoTable tblResult) {
        final List<BWObjectDependency> relatedObjects = new ArrayList<BWObjectDependency>();
        if (tblResult != null) {
            for (int rows = 0; rows < tblResult.getNumRows(); ++rows) {
                tblResult.setRow(rows);
                final String name = tblResult.getString("OBJNM");
                final String type = tblResult.getString("TLOGO");
                final String assocType = tblResult.getString("ASC_TYPE");
                final String subType = tblResult.getString("SUBTYPE");
                final BWObjectDependency d = new BWObjectDependency(name, type);
                d.setSubType(subType);
                d.setAssocType(assocType);
                relatedObjects.add(d);
            }
        }
        return relatedObjects;
    }

    /**
     * Formats milliseconds as h:m:s.ms without zero padding; for example 3723004 gives "1:2:3.4".
     */
    private String formatTime(final long time) {
        final int MS_PER_SEC = 1000;
        final int MIN_PER_HOUR = 60;
        final int SEC_PER_MIN = 60;
        final int SEC_PER_HOUR = SEC_PER_MIN * MIN_PER_HOUR;
        final int millis = (int) time % MS_PER_SEC;
        final int sec = (int) (time / MS_PER_SEC) % SEC_PER_MIN;
        final int min = (int) (time / (MS_PER_SEC * SEC_PER_MIN)) % MIN_PER_HOUR;
        final int hour = (int) (time / (SEC_PER_HOUR * MS_PER_SEC));
        return hour + ":" + min + ":" + sec + "." + millis;
    }

    private String getNativeType(final BWObject object) {
        return this.getNativeType(object.getObjectId());
    }

    /**
     * The native type is the technical name registered for the object's type.
     */
    private String getNativeType(final BWObjectId objectId) {
        return BWObjectType2.getValue(objectId.getType()).getTechName();
    }

    private void setCommon(MIRModelObject obj, BWObject bwObj) {
        // model creation and last modification dates
        String dateStr;
        // With no calculated last modification the epoch is formatted in the same yyyyMMddHHmmss
        // form as real values, so decodeDate always gets one format.
        if(bwObj.isCalculatedLastModificationEmpty()){
            // default to the epoch when there is no calculated last modification
            Date incorrectDate = new Date(0);
            dateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(incorrectDate);
        } else {
            dateStr=bwObj.getCalculatedLastModification();
        }
        Calendar creationDateCal=decodeDate(bwObj.getCreationDate());
        MIRDate modificationDate=new MIRDate(decodeDate(dateStr));

        _setCommonInternal(obj,bwObj);
        java.lang.String name=bwObj.getTechnicalName();
        obj.setPhysicalName(name);
        obj.setComment(bwObj.getShortDescription());
        if (obj instanceof MIRModel) {
            MIRModel mirModel = (MIRModel)obj;
            mirModel.setAuthor(bwObj.getOwner());

            mirModel.setModificationTime(modificationDate);
            // The creation time is set only when the creation date decodes; the modification time
            // is always set.
            if(creationDateCal!=null)
                mirModel.setCreationTime(new MIRDate(creationDateCal));
        }
    }

    private void setCommon(MIRFolderContent content, BWObject bwObj){
        String dateStr;
        // Same epoch fallback as the model overload, so decodeDate sees one format.
        if(bwObj.isCalculatedLastModificationEmpty()){
            // default to the epoch when there is no calculated last modification
            Date incorrectDate = new Date(0);
            SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            dateStr=dtFormat.format(incorrectDate);
        } else {
            dateStr=bwObj.getCalculatedLastModification();
        }


        MIRDate modificationDate=new MIRDate(decodeDate(dateStr));
        _setCommonInternal(content, bwObj);
        Calendar creationDate=decodeDate(bwObj.getCreationDate());
        if (creationDate != null)
            content.setCreationTime(new MIRDate(creationDate));
        content.setLastModificationTime(modificationDate);
        content.setNativeId(bwObj.getNativeId());
    }

	private void _setCommonInternal(MIRElement obj,BWObject bwObj){
        String description=bwObj.getDescription();
        String technicalName=bwObj.getTechnicalName();
        obj.setDescription(description);
        obj.setNativeType(getNativeType(bwObj));

        String transcribedName=null;
        transcribedName=getName(technicalName,description);
        // Falls back to the object's name when the name from technical name and description is
        // null or empty.
        if(transcribedName==null || transcribedName.length()==0)
            transcribedName=bwObj.getName();
        obj.setName(transcribedName);
	}

    private void importAggregationLevels(BWAggregationLevels aggregationLevels) throws MIRException{
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRStoreModel importIntoMir(BWObject obj, MIRFolderContent parentContent) throws MIRException {
                return importAggregationLevel((BWAggregationLevel) obj, (MIRStoreContent) parentContent);
            }
        }, aggregationLevels);
    }

    /**
     * Import single aggregation level
     * @param aggregationLevel - aggregation level to be imported
     * @param parent - content the model is added to
     * @return MIRModel - model to be saved in repository
     * @throws MIRException
     */
    private MIRStoreModel importAggregationLevel(BWAggregationLevel aggregationLevel, MIRStoreContent parent) throws MIRException {
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, aggregationLevel);

        // The profile id marks the model kind; aggregates, InfoCubes, MultiProviders and DSOs each
        // use their own.
        model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__AGGREGATION_LEVEL);
        model.setStoreType((byte) 1);

        MIRDataTypeLib.setDataStore(model, this.dataTypeConverter.getTargetDataStore());

        model.addContent(parent);

        MIROlapSchema schema = getOlapSchema(model);
        schema.setNativeType(getNativeType(aggregationLevel));

        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, aggregationLevel);
        dimension.setNativeId(aggregationLevel.getNativeId());
        schema.addNamespaceElement(dimension);

        // A LinkedHashSet keeps the field order of the aggregation level and drops an InfoObject
        // listed twice, so each source feature is copied at most once.
        Collection<String> sourceFieldNames = new LinkedHashSet<String>();
        for (BWField field : aggregationLevel.getFields())
            sourceFieldNames.add(field.getInfoObject());

        // one source per import
        MIRConnectionPackage sourcePackage = null;
        BWObjectDependency sourceInfo = null;
        MIRContent mirDest = (MIRContent)this.getMIRFolderContent(aggregationLevel);
        // Only the first receiveDataFrom entry is stitched; the loop breaks after one pass, so any
        // further sources are ignored. With no sources the dimension gets no features.
        for (Iterator it = aggregationLevel.getReceiveDataFrom().iterator(); it.hasNext(); ) {
            BWObjectDependency firstSource = (BWObjectDependency)it.next();

            MIRStoreContent mirSource = (MIRStoreContent)this.getMIRFolderContent(firstSource);
            sourcePackage = this.loadStitching(mirDest, model, mirSource, true, sourceFieldNames, null);
            sourceInfo = firstSource;
            break;
        }

        if (sourcePackage != null && sourceInfo != null){
            for (Iterator it = sourcePackage.getNamespaceElementIterator(); it.hasNext(); ) {
                MIRNamespaceElement element = (MIRNamespaceElement)it.next();
                if (element instanceof MIRClassifier) {
                    MIRClassifier sourceClassifier = (MIRClassifier)element;

                    // Features are created in the order of sourceFieldNames, not the order inside
                    // the source classifier, and are repeated for every classifier in the package
                    // that has a match.
                    for (Iterator<String> nameIterator = sourceFieldNames.iterator(); nameIterator.hasNext(); ) {
                        String name = nameIterator.next();

                        MIRFeature sourceFeature = getFeatureByTechnicalName(sourceClassifier, name);

                        // Field names with no matching feature in this classifier are skipped
                        // without notice.
                        if (sourceFeature == null)
                            continue;

                        MIRFeature feature;
                        // Measures keep their measure kind and optional flag; every other source
                        // feature becomes a dimension attribute.
                        if (sourceFeature instanceof MIRMeasure) {
                            MIRMeasure measure = new MIRMeasure();
                            measure.setOptional(((MIRMeasure)sourceFeature).getOptional());
                            feature = measure;

                        } else {
                            feature = new MIRDimensionAttribute();
                        }

                        feature.setName(sourceFeature.getName());
                        feature.setPhysicalName(sourceFeature.getPhysicalName());
                        feature.setDescription(sourceFeature.getDescription());

                        feature.addType(sourceFeature.getType());

                        feature.setNativeType(sourceFeature.getNativeType());

                        dimension.addFeature(feature);
                        // The feature map links the new feature back to the stitched source
                        // feature, which is how lineage to the source is kept.
                        this.addSourceFeature(getFeatureMap(feature), sourceFeature);

                    }
                }

            }
        }

        return model;
    }

    private void importAggregates(BWAggregates aggregates) throws MIRException{
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRStoreModel importIntoMir(BWObject obj, MIRFolderContent parentContent) throws MIRException {
                return importAggregate((BWAggregate) obj, (MIRStoreContent) parentContent);
            }
        }, aggregates);
    }

    /**
     * Import an aggregate cube.
     * @param aggregate - import to repo this aggregate
     * @param parent - content the model is added to
     * @return model to be imported to repository
     * @throws MIRException
     */
    private MIRStoreModel importAggregate(BWAggregate aggregate, MIRStoreContent parent) throws MIRException{
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, aggregate);
        model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__AGGREGATE_CUBE);
        model.setStoreType((byte) 1);

        MIRDataTypeLib.setDataStore(model, this.dataTypeConverter.getTargetDataStore());

        model.addContent(parent);

        MIROlapSchema schema = getOlapSchema(model);
        schema.setNativeType(getNativeType(aggregate));

        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, aggregate);
        dimension.setNativeId(aggregate.getNativeId());
        schema.addNamespaceElement(dimension);

        // one source per import
        MIRConnectionPackage sourcePackage = null;
        MIRContent mirDest = (MIRContent)this.getMIRFolderContent(aggregate);
        BWObjectDependency sourceInfo = null;

        final Collection<String> sourceFieldNames = new LinkedHashSet<String>();
        for (BWInfoCube.Dimension bwDimension : aggregate.getDetails().getDimensions().values())
            for (BWObjectDependencyWithPosition assoc : bwDimension.getInfoObjects()) {
                sourceFieldNames.add(assoc.getName());
            }
        // Measures always pass the filter; other features pass only when their physical name
        // matches an InfoObject listed in one of the aggregate's dimensions.
        IFeaturePredicate featurePredicate = new IFeaturePredicate() {
            @Override
            public boolean checkCondition(MIRFeature feature) {
                return feature instanceof MIRMeasure || sourceFieldNames.contains(feature.getPhysicalName());
            }
        };
        // Only the first receiveDataFrom entry is stitched; the loop always breaks after one pass.
        // With an empty list the model keeps only the empty top dimension.
        for(Iterator it = aggregate.getReceiveDataFrom().iterator(); it.hasNext();) {
            BWObjectDependency firstSource = (BWObjectDependency)it.next();
            MIRStoreContent mirSource = (MIRStoreContent)this.getMIRFolderContent(firstSource);
            sourcePackage = this.loadStitching(mirDest, model, mirSource, true, null, featurePredicate, null);
            sourceInfo = firstSource;
            break;
        }

        if(sourcePackage != null && sourceInfo != null) {
            // Copy measures from the source package to aggregate cube
            MIRClassifier sourceClassifier = (MIRClassifier) sourcePackage.getNamespaceElement(sourceInfo.getName());

            // The classifier named after the first source holds the measures; a missing or empty
            // classifier leaves the aggregate without measures.
            if (sourceClassifier != null && sourceClassifier.getFeatureCount() > 0) {
                for ( Iterator featureIterator = sourceClassifier.getFeatureIterator(); featureIterator.hasNext(); ) {
                    MIRFeature f = (MIRFeature) featureIterator.next();
                    if (f instanceof MIRMeasure) {
                        MIRMeasure ma = (MIRMeasure) f;
                        MIRMeasure measure = new MIRMeasure();
                        measure.setName(ma.getName());
                        measure.setPhysicalName(ma.getPhysicalName());
                        measure.setDescription(ma.getDescription());
                        measure.addType(ma.getType());
                        measure.setOptional(ma.getOptional());
                        dimension.addFeature(measure);
                        this.addSourceFeature(this.getFeatureMap(measure), ma);
                    }
                }
            }

            // Copy dimension attributes from the source package to aggregate cube

            Map<String, MIRFeature> presentFeatures = new LinkedHashMap<String, MIRFeature>();
            for (BWInfoCube.Dimension bwDimension : aggregate.getDetails().getDimensions().values()) {
                // Each InfoCube dimension is translated into a dimension table
                MIRDimension table = fetchDimension(bwDimension.getName(), bwDimension.getDescription(), dimension.getNamespace());
                table.setType(convertDimensionType(bwDimension.getType()));

                for (BWObjectDependencyWithPosition assoc : bwDimension.getInfoObjects()) {
                    // Only InfoObjects included in the aggregate are copied
                    BWAggregate.AggregateInfoObjectItem aggrInfoObjectItem = aggregate.getAggregateInfoObject(assoc.getName());
                    // InfoObjects of the cube dimension that are not part of the aggregate are
                    // left out.
                    if (aggrInfoObjectItem == null)
                        continue;

                    short position = assoc.getPosition();
                    // The source classifier is looked up by the cube dimension name, so the source
                    // package must hold a classifier per dimension for attributes to be copied.
                    MIRFeature sourceFeature = getFeatureByTechnicalName((MIRClassifier) sourcePackage.getNamespaceElement(bwDimension.getName()), assoc.getName());
                    if(sourceFeature != null){
                        MIRDimensionAttribute dim = new MIRDimensionAttribute();
                        dim.setOptional(true);
                        dim.setName(getName(assoc.getName(), sourceFeature.getDescription()));
                        dim.setPhysicalName(assoc.getName());
                        // This position is overwritten after addFeature below, so the final
                        // position is the one from the dimension association.
                        dim.setPosition(sourceFeature.getPosition());
                        dim.addType(sourceFeature.getType());
                        dim.setNativeType(sourceFeature.getNativeType());
                        table.addFeature(dim);
                        // Set after addFeature so the association position is the one kept.
                        dim.setPosition(position);
                        // A later attribute with the same physical name replaces the earlier entry
                        // in this map.
                        presentFeatures.put(dim.getPhysicalName(), dim);

                        MIRFeatureMap map = getFeatureMap(dim);
                        this.addSourceFeature(map, sourceFeature);

                        // The aggregation operation of the InfoObject in the aggregate is stored
                        // on the feature map.
                        map.setOperation(aggrInfoObjectItem.getOperation());
                    }
                }
            }
        }
        return model;
    }

    private void importInfoCubes(BWInfoCubes infoCubes) throws MIRException{
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRStoreModel importIntoMir(BWObject obj, MIRFolderContent parentContent) throws MIRException {
                // MultiProviders are skipped here and return null; they are imported by the
                // MultiProviders container instead.
                if(obj instanceof BWMultiProvider){
                    return null; //will be processed in MultiProviders container
                } else {
                    return importInfoCube((BWInfoCube) obj, (MIRStoreContent) parentContent);
                }
            }
        }, infoCubes);
    }

    /**
     * Imports info cube metadata from the repository.
     * @param infoCube - import to repo this infoCube
     * @param parent - content the model is added to
     * @return model to be imported to repo
     * @throws MIRException
     */
    private MIRStoreModel importInfoCube(BWInfoCube infoCube, MIRStoreContent parent) throws MIRException {
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, infoCube);
        // A MultiProvider passed in here gets the MultiProvider profile; any other cube gets the
        // InfoCube profile.
        if(infoCube instanceof BWMultiProvider){
            model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__MULTIPROVIDER);
        } else {
            model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOCUBE);
        }
        model.setStoreType((byte) 1);

        MIRDataTypeLib.setDataStore(model, this.dataTypeConverter.getTargetDataStore());

        model.addContent(parent);

        setInfoCubeUDPs(infoCube, model);

        MIROlapSchema schema = getOlapSchema(model);
        schema.setNativeType(getNativeType(infoCube));

        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, infoCube);
        dimension.setNativeId(infoCube.getNativeId());
        dimension.setType((byte) 0);
        schema.addNamespaceElement(dimension);

        importInfoCubeDetails(infoCube, dimension, model);

        return model;
    }

    private void setInfoCubeUDPs(BWInfoCube infoCube, MIRStoreModel model){

        setInfoCubeType(infoCube, model);
        setInfoCubeSubtype(infoCube, model);

        // Extra properties apply only to virtual cubes, with type "v" in any case. getCubeType
        // must not be null.
        if(infoCube.getCubeType().toLowerCase().equals("v")){
            // virtual cubes:  Function Module, Class for Write Interface
            if (!infoCube.getFuncName().isEmpty())
                setUdp(model, model, "Function Module_Class_SAP HANA Model", infoCube.getFuncName());
            if(!infoCube.getClassWriteInterface().isEmpty()){
                setUdp(model, model, "Class for Write Interface", infoCube.getClassWriteInterface());
            }
        }
    }

    private void setInfoCubeSubtype(BWInfoCube infoCube, MIRStoreModel model){
        String infoCubeSubtype="";
        // Matching is case-insensitive. Any unknown or empty code is written as "Flat InfoCube",
        // so the property is always set.
        switch(infoCube.getCubeSubType().toLowerCase()){
            case "r":
                infoCubeSubtype="Based on BAPI";
                break;
            case "s":
                infoCubeSubtype="Based on DTP/3.x InfoSource";
                break;
            case "c":
                infoCubeSubtype="Based on Function Module";
                break;
            case "h":
                infoCubeSubtype="Based on an SAP HANA Model";
                break;
            case "t":
                infoCubeSubtype="Based on an SAP HANA Proxytable";
                break;
            default:
                infoCubeSubtype="Flat InfoCube";
        }
        setUdp(model, model, "InfoCube Subtype", infoCubeSubtype);
    }

    private void setInfoCubeType(BWInfoCube infoCube, MIRStoreModel model){
        String infoCubeType="";
        // Matching is case-insensitive. Any unknown or empty code is written as "InfoCube", so the
        // property is always set.
        switch(infoCube.getCubeType().toLowerCase()){
            case "a":
                infoCubeType="Aggregate cube";
                break;
            case "b":
                infoCubeType="Standard InfoCube";
                break;
            case "h":
                infoCubeType="HybridProvider";
                break;
            case "r":
                infoCubeType="Renote InfoCube";
                break;
            case "m":
                infoCubeType="MultiProvider";
                break;
            case "p":
                infoCubeType="Append";
                break;
            case "v":
                infoCubeType="Virtual InfoProvider";
                break;
            default:
                infoCubeType="InfoCube";
        }
        setUdp(model, model, "InfoCube Type", infoCubeType);
    }

    private void importMultiProviders(BWMultiProviders mpParent) throws MIRException{
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRStoreModel importIntoMir(BWObject obj, MIRFolderContent parentContent) throws MIRException {
                return importMultiProviderDetails((BWMultiProvider) obj, (MIRStoreContent) parentContent);
            }
        }, mpParent);
    }

    private MIRStoreModel importODSO(BWObject obj, MIRContent parent) throws MIRException{
        // imports the InfoObjects contained in the DSO as features of a single dimension
        // a feature representing 1 row is added at the end
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, obj);
        model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__DATASTORE_OBJECT);
        model.setStoreType((byte) 1);

        MIRDataTypeLib.setDataStore(model, this.dataTypeConverter.getTargetDataStore());
        model.addContent(parent);

        MIROlapSchema schema = getOlapSchema(model);
        schema.setNativeType(getNativeType(obj));

        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, obj);
        dimension.setNativeId(obj.getNativeId());
        schema.addNamespaceElement(dimension);

        for(BWObjectDependency dependent : obj.getDependents()){
            // Dependents without a position get 0.
            short position=0;
            if(dependent instanceof BWObjectDependencyWithPosition){
                position=((BWObjectDependencyWithPosition) dependent).getPosition();
            }
            BWInfoObject.InfoObjectType type=BWInfoObject.InfoObjectType.Characteristic;
            BWInfoObject infoObject=null;
            // Only InfoObject dependents become features; dependents of other types are ignored.
            if(dependent.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())){
                // Any other association type leaves infoObject null and ends in the debug log
                // below.
                if(dependent.getAssocType().equals("002")){
                    // regular info object, reference 002
                    infoObject = (BWInfoObject)this.getBWObject(dependent);
                    type=getInfoObjectType(infoObject);
                } else if(dependent.getAssocType().equals("102")){
                    // navigation attribute
                    infoObject=infoObjects.getInfoObjectByNavigationAttributeName(dependent.getName());
                    // there is no position for nav attrs, so we assign position depending on the number of columns
                    position=(short)(dimension.getFeatureCount()+1);
                    type= BWInfoObject.InfoObjectType.NavigationAttribute;

                }
                // A dependent that matches no InfoObject is only logged, so the import goes on.
                if(infoObject!=null){
                    MIRFeature feature=importInfoObjectInClassifier
                            (infoObject, position, model, dimension, dependent.getName());
                    feature.setNativeType(type.getDescription());

                } else {
                    BLIB.DBG_DEBUG.log(new Object[]{String.format("Feature '%s' in DSO '%s' doesn't correspond to any InfoObject in the repository!", dependent.getName(), obj.getNativeId())});
                }
            }
        }
        // a predefined InfoObject is added to every model representing 1 row in a dataset
        importInfoObjectInClassifier(oneRowCount, (short)(dimension.getFeatureCount()+1), model, dimension, null);

        return model;
    }

    /**
     * Builds a store model holding one dimension for the advanced DSO. It adds the request field,
     * one field per InfoObject dependent that resolves in the repository, and then the object's
     * own extra fields.
     */
    private MIRStoreModel importAODSO(BWObject object, MIRContent source) throws MIRException {
        final MIRStoreModel mir = initModel(new MIRStoreModel());

        setCommon(mir, object);
        mir.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__ADVANCED_DATASTORE_OBJECT);
        mir.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(mir, dataTypeConverter.getTargetDataStore());
        mir.addContent(source);

        final MIROlapSchema os = getOlapSchema(mir);
        os.setNativeType(getNativeType(object));
        MIRDimension dim = new MIRDimension();
        setCommon(dim, object);
        dim.setNativeId(object.getNativeId());
        os.addNamespaceElement(dim);

        // Every advanced DSO gets this request field, with an empty datatype.
        MIRDimensionAttribute field = new MIRDimensionAttribute();
        field.setName(getName("0REQTSN", "Request Transaction Sequence Number"));
        field.setPhysicalName("0REQTSN");
        field.setDescription("Request Transaction Sequence Number");
        field.addType(importDatatype(mir, "", 0, 0));
        dim.addFeature(field);

        for (BWObjectDependency dependent : object.getDependents()) {
            // Position stays 0 unless the dependency carries one.
            short position = 0;
            if (dependent instanceof BWObjectDependencyWithPosition) {
                BWObjectDependencyWithPosition objectDepWithPosition = (BWObjectDependencyWithPosition) dependent;
                position = objectDepWithPosition.getPosition();
            }
            BWInfoObject.InfoObjectType type = BWInfoObject.InfoObjectType.Characteristic;
            BWInfoObject fieldIo = null;
            if (dependent.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
                // Only InfoObject dependencies with association type "002" become fields. Other
                // InfoObject dependencies reach the folder-content lookup with fieldIo null and
                // end in the debug message. Non-InfoObject dependents are skipped entirely.
                if (dependent.getAssocType().equals("002")) {
                    fieldIo = (BWInfoObject) getBWObject(dependent);
                    type = getInfoObjectType(fieldIo);
                }
            } else {
                continue;
            }
            MIRStoreContent s = (MIRStoreContent) getMIRFolderContent(dependent);
            if (s == null) {
                MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{
                    dependent.getName(),
                            dependent.getType(),
                            object.getName(),
                            object.getType()
                });
                continue;
            }
            if (fieldIo != null) {
                Collection<String> techNames = new ArrayList<String>();
                techNames.add(fieldIo.getName());
                // Stitching loads the source InfoObject model restricted to this one technical
                // name, so its feature can serve as the lineage source of the new field.
                MIRClassifier sMi = getClassifierByTechnicalName(loadStitching(source, mir, s, true, techNames,
                        null), fieldIo.getName()); //get parent infoobjects
                if (sMi == null) {
                    // The ODSO Field Info Object may not exist in the repository.
                    continue;
                }
                MIRFeature sourceMf = getFeatureByTechnicalName(sMi, fieldIo.getName());

                MIRFeature mf = importInfoObjectInClassifier(fieldIo, position, mir, dim, dependent.getName());
                mf.setNativeType(type.getDescription());
                addSourceFeature(getFeatureMap(mf), sourceMf);
            } else {
                BLIB.DBG_DEBUG.log(new Object[]{ String.format(
                        "Feature '%s' in DSO '%s' doesn't correspond to any InfoObject in the repository!",
                        dependent.getName(), object.getNativeId()) });
            }
        }
        // The extra fields are keyed by physical name, and the value is used as both description
        // and name. Their type is built with an empty datatype, length 0 and 0 decimals.
        final BWAdvDataStoreObject aodso = (BWAdvDataStoreObject) object;
        for (Map.Entry<String, String> f : aodso.fields.entrySet()) {
            field = new MIRDimensionAttribute();
            field.setPhysicalName(f.getKey());
            field.setName(getName(f.getKey(), f.getValue()));
            field.setDescription(f.getValue());
            dim.addFeature(field);
            field.addType(importDatatype(mir, "", 0, 0));
        }
        return mir;
    }

    /**
     * Throws on any validation failure at the default level, so an invalid model is never
     * returned.
     */
    private void validate(MIRModel currentModel) throws MIRException {
        final boolean isValid = MIRValidation.validate(currentModel, MIRValidationLevel.getDefaultLevel());
        if (!isValid) {
            throw new MIRException(MBCM.ERR_VALIDATION_ERROR.getMessage());
        }
    }

    /**
     * Only the first InfoObject in the receive-data-from list counts as the parent. Returns false
     * when there is no parent or the parent is already imported.
     */
    private boolean hasIncompleteInfoObjectDependencies(BWInfoObject object) throws MIRException {
        BWInfoObject parentObject = null;

        for (BWObjectDependency dependent : object.getReceiveDataFrom()) {
            if (dependent.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
                parentObject = (BWInfoObject) getBWObject(dependent);
                break;
            }
        }

        if (parentObject != null && !isImported(parentObject)) {
            return true;
        }

        return false;
    }

    /**
     * Imported means the object's cache resource has been written.
     */
    private boolean isImported(BWObject bwobject) throws MIRException {
        return  getCacheResource((MIRStoreContent) getMIRFolderContent(bwobject)).isWritten();
    }

    /**
     * The index is checked first so that each content is fetched from the cache only once per run.
     * The entry is keyed by content, and the file is looked up by native id and last modification
     * time.
     */
    private MIMBCacheResourceFile getCacheResource(final MIRContent content) throws MIRException {
        MIMBCacheResourceFile result = indexes.getResource(content);

        if (result == null) {
            // The resource is missing in cache first look up.
            result = cache.getXmiFile(content.getNativeId(), content.getLastModificationTime());
            indexes.addResource(content, result);
        }

        return result;
    }

    private void importInfoObjects(BWInfoObjects infoObjects) throws MIRException {
        shortTexts = (BWInfoObject) getBWObject(shortTextsId);
        mediumTexts = (BWInfoObject) getBWObject(mediumTextsId);
        longTexts = (BWInfoObject) getBWObject(longTextsId);

        langu = (BWInfoObject) getBWObject(languId);
        date = (BWInfoObject) getBWObject(dateId);
        dateFrom = (BWInfoObject) getBWObject(dateFromId);
        dateTo = (BWInfoObject) getBWObject(dateToId);

        final List<BWInfoObject> updatedList = new ArrayList<BWInfoObject>();

        //Electing InfoObjects to have their details loaded
        for (BWInfoObject infoObject : infoObjects.getItems()) {
            final MIRContent infoObjectFolderContent = (MIRContent) getMIRFolderContent(infoObject.getObjectId());

            // InfoObjects with no folder content, or whose cache resource is already written, get
            // no details loaded. The cached model is reused instead.
            if (infoObjectFolderContent == null || getCacheResource(infoObjectFolderContent).isWritten()) {
                continue;
            }
            updatedList.add(infoObject);
        }

        //Loading the details for the elected InfoObjects
        infoObjects.setDetails(updatedList);

        // Make sure that all special attributes are added to the lists of attributes
        for (BWInfoObject infoObject : infoObjects.getItems()) {
            BWInfoObject.InfoObjectDetails details = infoObject.getDetails();

            LinkedHashSet<BWInfoObject.Attribute> attributes = details.getAttributes();
            if (details.hasShortTexts && shortTexts != null) {
                attributes.add(new BWInfoObject.Attribute(shortTexts, (short) (attributes.size() + 1)));
            }
            if (details.hasMediumTexts && mediumTexts != null) {
                attributes.add(new BWInfoObject.Attribute(mediumTexts, (short) (attributes.size() + 1)));
            }
            if (details.hasLongTexts && longTexts != null) {
                attributes.add(new BWInfoObject.Attribute(longTexts, (short) (attributes.size() + 1)));
            }
            if (details.isLanguageDependent && langu != null) {
                attributes.add(new BWInfoObject.Attribute(langu, (short) (attributes.size() + 1)));
            }
            if (details.isTimeDependent && dateFrom != null) {
                attributes.add(new BWInfoObject.Attribute(dateFrom, (short) (attributes.size() + 1)));
            }
            if (details.isTimeDependent && dateTo != null) {
                attributes.add(new BWInfoObject.Attribute(dateTo, (short) (attributes.size() + 1)));
            }
        }

        // Wraps importInfoObject so the shared cache import helper can call it.
        IBWImport importer = new IBWImport() {
            public MIRModel importIntoMir(BWObject object, MIRFolderContent source) throws MIRException {
                return importInfoObject((BWInfoObject) object, (MIRStoreContent) source);
            }
        };

        // Importing the special infoobjects first
        importBWObjectWithCache(importer, shortTexts, true);
        importBWObjectWithCache(importer, mediumTexts, true);
        importBWObjectWithCache(importer, longTexts, true);
        importBWObjectWithCache(importer, langu, true);
        importBWObjectWithCache(importer, date, true);
        importBWObjectWithCache(importer, dateFrom, true);
        importBWObjectWithCache(importer, dateTo, true);

        //Importing classifiers while not finished
        LinkedHashSet<BWInfoObject> pending = new LinkedHashSet<BWInfoObject>(infoObjects.getItems()), newPending = new LinkedHashSet<BWInfoObject>();
        boolean finished;
        //Importing all the infoobjects, following the appropriate order
        do {
            finished = true;
            for (BWInfoObject object : pending) {
                // An object is deferred while the first InfoObject it receives data from has no
                // written cache resource yet.
                if (hasIncompleteInfoObjectDependencies(object)) {
                    newPending.add(object);
                    finished = false;
                    continue;
                }
                finished = false;
                importBWObjectWithCache(importer, object, true);
            }
            pending = newPending;
            newPending = new LinkedHashSet<BWInfoObject>();
        } while (!finished);

        // Clearing the object details since they won't be used anymore
        for (BWInfoObject object : pending) {
            object.clearDetails();
        }

        // Cleaning up the resource indexes.
        // All the objects are now cached.
        indexes.clearIndexes();
    }

    /**
     * Builds the InfoObject model. When the object receives data from a parent InfoObject, the
     * parent's attributes are copied with lineage to the parent's features. Otherwise the object's
     * own attributes are used. Compound attributes and the row-count key are always appended.
     */
    private MIRStoreModel importInfoObject(BWInfoObject object, MIRStoreContent source) throws MIRException {
        final MIRStoreModel mir = initModel(new MIRStoreModel());

        mir.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOOBJECT);
        setCommon(mir, object);
        mir.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(mir, dataTypeConverter.getTargetDataStore());
        mir.addContent(source);
        MIRDataPackage os = getOlapSchema(mir);
        // The dimension is reused if the olap schema already holds a classifier with this
        // technical name.
        MIRDimension dim = (MIRDimension) getClassifierByTechnicalName(os, object.getName());
        if (dim == null) {
            dim = new MIRDimension();
            setCommon(dim, object);
            dim.setType(convertDimensionType(object.getInfoObjectType()));
            os.addNamespaceElement(dim);
        }

        //import attribute
        importInfoObjectInClassifier(object, (short) 0, mir, dim, null);
        //feed the attribute

        BWInfoObject sourceIo = null;
        for (BWObjectDependency dependent : object.getReceiveDataFrom()) {
            if (dependent.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
                sourceIo = (BWInfoObject) getBWObject(dependent);
                break;
            }
        }
        if (sourceIo != null) {
            //copy the source infoobject if possible
            MIRStoreContent s = (MIRStoreContent) getMIRFolderContent(sourceIo);
            if (s != null) {
                MIRClassifier sMi = getClassifierByTechnicalName(loadStitching(source, mir, s, true, null,
                        null), sourceIo.getName());  //get parent infoobjects
                // The parent's own feature becomes the source of this object's feature once all
                // attributes exist.
                MIRFeature sourceMf = getFeatureByTechnicalName(sMi, sourceIo.getName()); //get parent feature
                //import all attributes of parent
                for (BWInfoObject.Attribute atr : sourceIo.getDetails().getAttributes()) {
                    MIRFeature sourceAtr = getFeatureByTechnicalName(sMi, atr.getInfoObject().getName());  //get parent infoobjects
                    MIRFeature atrMir = importInfoObjectInClassifier(atr.getInfoObject(),
                            atr.getPosition(),
                            mir,
                            dim,
                            null);
                    addSourceFeature(getFeatureMap(atrMir), sourceAtr);
                }

                importInfoObjectInClassifier(oneRowCount, (short) 0, mir, dim, null);

                addSourceFeature(getFeatureMap(getFeatureByTechnicalName(dim, object.getName())), sourceMf);
            }
        } else { //dont have parent information object
            //import all attributes of my self
            for (BWInfoObject.Attribute atr : object.getDetails().getAttributes()) {
                importInfoObjectAttribute(object, source, mir, atr.getInfoObject(), atr.getPosition());
            }
        }
        //import all compaundattributes of myself
        for (BWInfoObject.Attribute atr : object.getCompaundAttributes()) {
            importInfoObjectAttribute(object, source, mir, atr.getInfoObject(), atr.getPosition());
        }

        //import composite key
        importInfoObjectInClassifier(oneRowCount, (short) (dim.getFeatureCount() + 1), mir, dim, null);

        return mir;
    }

    /**
     * Attributes whose InfoObject has no folder content are skipped silently.
     */
    private void importInfoObjectAttribute(BWObject bwobject, MIRStoreContent source, MIRStoreModel mir, BWInfoObject atr, short position) throws MIRException {
        MIRStoreContent s = (MIRStoreContent) getMIRFolderContent(atr);
        if (s == null) {
            return;
        }
        importInfoObjectInClassifier(atr, position, mir, getClassifierByTechnicalName(getOlapSchema(mir),
                bwobject.getName()), null);
    }

    /**
     * Returns the last base type in the model with this name, creating and adding one if none
     * exists. This keeps one base type per name in a model.
     */
    private MIRBaseType getBaseType(final MIRModel model, final String name) {
        MIRBaseType result = null;
        final Iterator<MIRType> typeAndDerivedTypeIterator = model.getTypeIterator();

        while (typeAndDerivedTypeIterator.hasNext()) {
            final MIRType type = typeAndDerivedTypeIterator.next();
            if (type instanceof MIRBaseType && type.getName().equals(name)) {
                result = (MIRBaseType) type;
            }
        }

        if (result == null) {
            result = new MIRBaseType();
            result.setName(name);
            result.setDataType(MIRBaseTypeList.getDataTypeName(name));
            result.setPhysicalName(MIRBaseTypeList.getDataTypeName(name));
            model.addType(result);
        }

        return result;
    }

    /**
     * Derived types are cloned into the target model and re-linked to a base type of that model.
     * Base types resolve to the model's own instance. Any other type yields null.
     */
    private MIRType copyDatatypeInModel(final MIRType datatype, final MIRModel model) {
        MIRType result = null;
        if (datatype instanceof MIRDerivedType) {
            //copy maxlength and decimal places
            final MIRDerivedType inputDatatype = (MIRDerivedType) datatype;
            final MIRDerivedType newDerivedType = (MIRDerivedType) inputDatatype.clone();
            newDerivedType.addDerivedFromConcreteType(
                    (MIRBaseType) copyDatatypeInModel(inputDatatype.getDerivedFromConcreteType(), model));
            model.addType(newDerivedType);
            result = newDerivedType;
        } else if (datatype instanceof MIRBaseType) {
            //get existing base type
            result = getBaseType(model, ((MIRBaseType) datatype).getName());
        }
        return result;
    }

    /**
     * The derived type is marked non-user-defined and linked to the model's base type for its
     * logical data type name.
     */
    private MIRDerivedType importDatatype(MIRModel mir, String type, int length, int decimals) {
        MIRDerivedType result = dataTypeConverter.getImportType(type, length, decimals, type);
        result.setUserDefined(false);
        mir.addType(result);
        result.addDerivedFromConcreteType(getBaseType(mir, MIRBaseTypeList.getLogicalName(result.getDataType())));
        return result;
    }

    private MIRDerivedType importDatatype(MIRStoreModel mir, BWField field) {
        return importDatatype(mir, field.getDatatype(), Integer.valueOf(field.getLength()), Integer.valueOf(field.getDecimalPlaces()));
    }

    private MIRDerivedType importDatatype(MIRModel mir, BWInfoObject field) {
        return importDatatype(mir, field.datatypeInDictionary, field.outputLength, field.decimalPlaces);
    }

    /**
     * SUM, MIN, MAX and AVG map to their own codes. Null, the no-aggregation and first/last codes,
     * and any unknown value all map to the same default 7.
     */
    private byte importAggregation(String aggrfunc) {
        if (aggrfunc == null) {
            return 7;
        }
        if (aggrfunc.equals("SUM")) {
            return 0;
        }
        if (aggrfunc.equals("MIN")) {
            return 3;
        }
        if (aggrfunc.equals("MAX")) {
            return 4;
        }
        if (aggrfunc.equals("AVG")) {
            return 1;
        }
        if (aggrfunc.equals("NOP") || aggrfunc.equals("NO1") || aggrfunc.equals("NO2") || aggrfunc.equals("LAS") || aggrfunc.equals("FIR")) {
            return 7;
        }
        return 7;
    }

    private void importODSOs(BWDataStoreObjects odsos) throws MIRException {
        // Each importer adapts one object kind to the shared cached import loop.
        IBWImport importer = new IBWImport() {
            public MIRModel importIntoMir(BWObject object, MIRFolderContent source) throws MIRException {
                return importODSO(object, (MIRStoreContent) source);
            }
        };
        importBWObjectsWithCache(importer, odsos);
    }

    private void importAODSOs(BWAdvDataStoreObjects aodsos) throws MIRException {
        IBWImport importer = new IBWImport() {
            public MIRModel importIntoMir(BWObject object, MIRFolderContent source) throws MIRException {
                return importAODSO(object, (MIRStoreContent) source);
            }
        };
        importBWObjectsWithCache(importer, aodsos);
    }

    private void importInfoSources3x(BWInfoSources3x sources) throws MIRException {
        IBWImport importer = new IBWImport() {
            public MIRModel importIntoMir(BWObject object, MIRFolderContent source) throws MIRException {
                return importInfoSource3x((BWInfoSource3x) object, (MIRStoreContent) source);
            }
        };
        importBWObjectsWithCache(importer, sources);
    }

	/**
	 * Builds one store model for a 3.x InfoSource: a single OLAP schema holding one dimension,
	 * with one feature per communication field. The model is attached to parent before the schema
	 * is fetched, so it belongs to the folder tree from the start.
	 */
	private MIRStoreModel importInfoSource3x(final BWInfoSource3x src, final MIRContent parent) throws MIRException {
		final MIRStoreModel model = this.initModel(new MIRStoreModel());

		this.setCommon(model, src);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSOURCE3X);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		model.addContent(parent);

		final MIROlapSchema schema = this.getOlapSchema(model);
		
		final MIRDimension dim = new MIRDimension();
		this.setCommon(dim, src);
		dim.setNativeId(src.getNativeId());
		schema.addNamespaceElement(dim);

		// for each field of the communication structure, add a feature to the dimension
		for (final BWField rels : src.getCommunicationFields()) {
			// Fields with a null or empty InfoObject get no feature and are only logged, so
			// feature positions can have gaps.
			if ((rels.getInfoObject() != null) && (rels.getInfoObject().length() != 0)) {
				BWInfoObject.InfoObjectType infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
				String desc = "";
				// The field name is looked up first as an InfoObject and then as a navigation
				// attribute. If neither is found, the feature stays a Characteristic with an empty
				// description.
				BWInfoObject io = (BWInfoObject) this.getBWObject(new BWObjectId(rels.getInfoObject(), BWObjectType2.INFOOBJECT));

				if (io == null) {
					io = this.infoObjects.getInfoObjectByNavigationAttributeName(rels.getInfoObject());
				}

				if (io != null) {
					desc = io.getLongDescription();
					infoObjectType = this.getInfoObjectType(io);
				}

				MIRFeature fet;
				// Only key figures become measures. Every other type, including an unknown
				// InfoObject, becomes a dimension attribute.
				if (infoObjectType == BWInfoObject.InfoObjectType.KeyFigure) {
					fet = new MIRMeasure();
				} else {
					fet = new MIRDimensionAttribute();
				}
				fet.setNativeType(infoObjectType.getDescription());
				fet.setName(this.getName(rels.getInfoObject(), desc));
				fet.setPhysicalName(rels.getInfoObject());
				fet.setDescription(desc);
				// The BW position is narrowed to short, so a value above 32767 would wrap.
				fet.setPosition((short) rels.getPosition());
				fet.addType(this.importDatatype(model, rels));

				dim.addFeature(fet);
			} else {
				BLIB.DBG_DEBUG.log(String.format("Attention, one of the attribute with position %d in infoSource3x %s doesn't have a name.", rels.getPosition(), src.getNativeId()));
			}
		}

		return model;
	}

	private void importInfoSources(final BWInfoSources infoSources) throws MIRException {
		// Each InfoSource goes through the cached import, and the callback receives the folder
		// that the model is created in.
		this.importBWObjectsWithCache(new IBWImport() {
			@Override
			public MIRStoreModel importIntoMir(final BWObject bwObject, final MIRFolderContent content) throws MIRException {
				return MIRSapBwJcoImport.this.importInfoSource((BWInfoSource) bwObject, (MIRStoreContent) content);
			}
		}, infoSources);
	}

	/**
	 * Same as the 3.x InfoSource import except for the profile id and the log text. Keep the two
	 * in step when either one changes.
	 */
	private MIRStoreModel importInfoSource(final BWInfoSource src, final MIRContent parent) throws MIRException {
		final MIRStoreModel model = this.initModel(new MIRStoreModel());

		this.setCommon(model, src);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSOURCE);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		model.addContent(parent);

		final MIROlapSchema schema = this.getOlapSchema(model);

		final MIRDimension dim = new MIRDimension();
		this.setCommon(dim, src);
		dim.setNativeId(src.getNativeId());
		schema.addNamespaceElement(dim);

		// for each field of the communication structure, add a feature to the dimension
		for (final BWField rels : src.getCommunicationFields()) {
			if ((rels.getInfoObject() != null) && (rels.getInfoObject().length() != 0)) {
				BWInfoObject.InfoObjectType infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
				String desc = "";
				BWInfoObject io = (BWInfoObject) this.getBWObject(new BWObjectId(rels.getInfoObject(), BWObjectType2.INFOOBJECT));

				if (io == null) {
					io = this.infoObjects.getInfoObjectByNavigationAttributeName(rels.getInfoObject());
				}

				if (io != null) {
					desc = io.getLongDescription();
					infoObjectType = this.getInfoObjectType(io);
				}

				MIRFeature fet;
				if (infoObjectType == BWInfoObject.InfoObjectType.KeyFigure) {
					fet = new MIRMeasure();
				} else {
					fet = new MIRDimensionAttribute();
				}
				fet.setNativeType(infoObjectType.getDescription());
				fet.setName(this.getName(rels.getInfoObject(), desc));
				fet.setPhysicalName(rels.getInfoObject());
				fet.setDescription(desc);
				fet.setPosition((short) rels.getPosition());
				fet.addType(this.importDatatype(model, rels));

				dim.addFeature(fet);
			} else {
				BLIB.DBG_DEBUG.log(String.format("Attention, one of the attribute with position %d in infoSource %s doesn't have a name.", rels.getPosition(), src.getNativeId()));
			}
		}

		return model;
	}

	/**
	 * Adds a default SAP BW metadata origin only when the model has none. Callers then replace the
	 * profile id with a more specific one.
	 */
	private <T extends MIRModel> T initModel(final T model) {
		if (model.getMetadataOrigin() == null) {
			final MIRMetadataOrigin mo = this.generateMetadataOrigin();

			mo.setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__SAP_BW);

			model.addMetadataOrigin(mo);
		}
		return model;
	}

	/**
	 * Adds the DataSource as a data set in the design package of its first mapped dependent, plus
	 * an extract object for its source table or file. Each DataSource field is linked to the
	 * matching extract feature as its source.
	 */
	private void importDataSource(final BWDataSourceBase bwDataSource, final MIRStoreModel model, final Map<BWDataSourceApplication, MIRDesignPackage> dataSourceDependencyMap) throws MIRException {
		// find the package in which the classifiers are created
		MIRDesignPackage mirDataSourceNamespace = null;
		// The first dependent whose target has a package wins. If no dependent is mapped, the
		// DataSource is skipped without any warning.
		for (final BWObjectDependency dependent : bwDataSource.getDependents()) {
			if ((mirDataSourceNamespace = dataSourceDependencyMap.get(dependent.getTargetObject())) != null) {
				break;
			}
		}

		if (mirDataSourceNamespace == null) {
			return;
		}

		// add DataSource as Classifier with Features
		final MIRClassifier dataSourceClassSource = new MIRDataSet();
		this._setCommonInternal(dataSourceClassSource, bwDataSource);

		dataSourceClassSource.setPhysicalName(bwDataSource.getDataSource());
		dataSourceClassSource.setNativeType(BWObjectType2.DATASOURCE.getTechName());
		dataSourceClassSource.setNativeId(bwDataSource.getNativeId());
		dataSourceClassSource.setComment(bwDataSource.getShortDescription());

		mirDataSourceNamespace.addNamespaceElement(dataSourceClassSource);

		// try to find the source system of the data source
		final BWSourceSystem system = (BWSourceSystem) this.getBWObject(new BWObjectId(bwDataSource.getSourceSystem(), BWObjectType2.SOURCESYSTEM));
		MIRNamespaceElement extractObject = null;
		boolean newExtractObject = true;

		if (system != null) {
			// When the DataSource is a DB table, a new class is always created and placed in the
			// model's first data package.
			if ((system.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.DBCONNECT) && bwDataSource.isDbTable()) {
				final String tableName = bwDataSource.getPhysicalTableName();

				if ((tableName != null) && (tableName.length() > 0)) {
					extractObject = new MIRClass();
					((MIRClassifier) extractObject).setNativeType(this.getNativeType(bwDataSource));
					((MIRClassifier) extractObject).setName(tableName);

					this.addNamespaceElement((MIRClassifier) extractObject, model);
				} else {
					MBI_SAPBW.WRN_DATASOURCE3X_EMPTY_TABLENAME.log(bwDataSource.getTechnicalName());
				}
			} else if ((system.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.DBCONNECT) && !bwDataSource.getDbTable().isEmpty()) {
				MIRStoreConnection connection = model.getStoreConnection("Connection");

				if (connection == null) {
					connection = new MIRStoreConnection();
					connection.setName("Connection");
					connection.setStoreType((byte) 0);
					model.addStoreConnection(connection);
				}

				MIRConnectionPackage namespace = connection.getConnectionPackage(bwDataSource.getDbSchema());

				if (namespace == null) {
					namespace = new MIRConnectionPackage();
					namespace.setName(bwDataSource.getDbSchema());
					connection.addConnectionPackage(namespace);
				}

				final MIRClassifier tableObject = (MIRClassifier) namespace.getNamespaceElement(bwDataSource.getDbTable());

				if (tableObject != null) {
					extractObject = tableObject;
					newExtractObject = false;
				} else {
					extractObject = new MIRClass();
					extractObject.setName(bwDataSource.getDbTable());
					namespace.addNamespaceElement((MIRClassifier) extractObject);
				}
			} else if (system.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.FILE) {
				// For a file source system, the file is placed in the connection namespace derived
				// from its file path.
				final String fileName = bwDataSource.getDataSource();
				if ((fileName != null) && (fileName.length() > 0)) {
					// Generate name
					final StringBuilder outputPath = new StringBuilder();
					MIRFlatTextFile fileObject = new MIRFlatTextFile();
					fileObject.setNativeType(this.getNativeType(bwDataSource));
					fileObject.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());

					MIRConnectionNamespace cn = MIRBridgeLib.getConnectionNamespace(model, bwDataSource.getFilePath(), outputPath);
					String outputPathStr = outputPath.toString();
					// When the path yields no name, the name falls back to the technical name and
					// description, and then to the plain object name.
					if (outputPathStr.isEmpty()) {
						outputPathStr = this.getName(bwDataSource.getTechnicalName(), bwDataSource.getDescription());
						if ((outputPathStr == null) || (outputPathStr.length() == 0)) {
							outputPathStr = bwDataSource.getName();
						}
					}

					fileObject.setName(outputPathStr);

					// reuse a flat file already present under this path
					final MIRNamespaceElement cacheFl = cn.getNamespaceElement(outputPath.toString());
					if (cacheFl == null) {
						// No such file yet so add it
						cn.addNamespaceElement(fileObject);
					} else if (cacheFl instanceof MIRFlatTextFile) {
						newExtractObject = false;
						extractObject = fileObject = (MIRFlatTextFile) cacheFl;
					} else {
						cn.addNamespaceElement(fileObject);
					}

					// This points extractObject at whichever file ended up in the namespace, the
					// reused one or the new one.
					extractObject = fileObject;
				}
			}
		}

		// Features for Classifier - DataSource and if datasource system as table or file to extractObject(if exist)
		final List<BWField> dataSourceFields = bwDataSource.getDataSourceFields();

		if (dataSourceFields.isEmpty()) {
			MBI_SAPBW.WRN_DATASOURCE_NO_FIELDS.log(bwDataSource.getDataSource(), bwDataSource.getSourceSystem());
		} else {
			// sort the fields based on their position
			Collections.sort(dataSourceFields);

			// The position advances by each field's declared length, with a length of 0 counted as
			// 1. Example: lengths 10, 0 and 4 give positions 1, 11, 12 and 16. A non-numeric
			// length makes Integer.valueOf throw NumberFormatException.
			int iTmpPosition = 1;
			for (final BWField bwField : dataSourceFields) {
				final MIRDataAttribute dataSourceFeature = new MIRDataAttribute();
				if (bwField.getName().length() > 0) {
					String desc = "";
					final BWInfoObject io = this.infoObjects.getItem(bwField.getInfoObject());
					if (io != null) {
						desc = io.getLongDescription();
					}
					dataSourceFeature.setDescription(desc);
					dataSourceFeature.setName(bwField.getName());
				} else {
					// create a name for the one without any
					dataSourceFeature.setName(String.format("%s(%d)", bwDataSource.getDataSource(), dataSourceFeature.getPosition()));
				}

				dataSourceFeature.setPhysicalName(dataSourceFeature.getName());
				dataSourceFeature.setPosition((short) iTmpPosition);
				dataSourceFeature.addType(this.importDatatype(model, bwField));
				// The native id is the data set id, a dot, and the feature name, so it depends on
				// the final name.
				dataSourceFeature.setNativeId(dataSourceClassSource.getNativeId() + "." + dataSourceFeature.getName());

				// add the feature only if the data source has none of that name yet, otherwise drop it
				if (dataSourceClassSource.getFeature(dataSourceFeature.getName()) == null) {
					dataSourceClassSource.addFeatureUniqueName(dataSourceFeature);

					if (extractObject != null) {
						MIRFeature nsFt = ((MIRClassifier) extractObject).getFeature(dataSourceFeature.getName());
						// A newly created extract object always receives a fresh attribute. A
						// reused one keeps any attribute of the same name, so repeated DataSources
						// do not duplicate columns.
						if (newExtractObject || (nsFt == null)) {
							nsFt = new MIRAttribute();
							((MIRClassifier) extractObject).addFeatureUniqueName(nsFt);
							nsFt.setName(dataSourceFeature.getName());
							nsFt.setPhysicalName(dataSourceFeature.getPhysicalName());
							nsFt.setDescription(dataSourceFeature.getDescription());
							// The position is the feature count after the add, so extract
							// attributes are numbered 1, 2, 3 and so on, not by field length.
							nsFt.setPosition((short) ((MIRClassifier) extractObject).getFeatureCount());
							nsFt.addType(dataSourceFeature.getType());
						}

						// The DataSource feature records the extract attribute as its source,
						// which is the lineage between the data set and the table or file.
						this.addSourceFeature(this.getFeatureMap(dataSourceFeature), nsFt);
					}

					if ((bwField.getLength() != null) && (bwField.getLength().length() > 0)) {
						Integer i = Integer.valueOf(bwField.getLength());
						if (i == 0) {
							i = 1;
						}
						iTmpPosition += i;
					} else {
						++iTmpPosition;
					}
				} else {
					dataSourceFeature.delete();
				}
			}
		}
	}

	/**
	 * Variant of the DataSource import for 3.x. The data set is added with a unique name, only
	 * table and file sources get an extract object, and nothing existing is reused.
	 */
	private void importDataSource3x(final BWDataSource3x bwDataSource, final MIRStoreModel model, final Map<BWDataSourceApplication, MIRDesignPackage> dataSourceDependencyMap) throws MIRException {
		// find the package in which the classifiers are created
		MIRDesignPackage mirDataSourceNamespace = null;
		for (final BWObjectDependency dependent : bwDataSource.getDependents()) {
			if ((mirDataSourceNamespace = dataSourceDependencyMap.get(dependent.getTargetObject())) != null) {
				break;
			}
		}

		if (mirDataSourceNamespace == null) {
			return;
		}

		// add DataSource as Classifier with Features
		final MIRClassifier dataSourceClassSource = new MIRDataSet();
		this._setCommonInternal(dataSourceClassSource, bwDataSource);
		dataSourceClassSource.setPhysicalName(bwDataSource.getDataSource());
		dataSourceClassSource.setNativeType(BWObjectType2.DATASOURCE3X.getTechName());
		dataSourceClassSource.setNativeId(bwDataSource.getNativeId());
		dataSourceClassSource.setComment(bwDataSource.getShortDescription());

		mirDataSourceNamespace.addNamespaceElementUniqueName(dataSourceClassSource);

		// try to find the source system of the data source
		final BWSourceSystem system = (BWSourceSystem) this.getBWObject(new BWObjectId(bwDataSource.getSourceSystem(), BWObjectType2.SOURCESYSTEM));
		MIRNamespaceElement extractObject = null;

		if (system != null) {
			if ((system.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.DBCONNECT) && bwDataSource.isDbTable()) {
				final String tableName = bwDataSource.getPhysicalTableName();

				if ((tableName != null) && (tableName.length() > 0)) {
					extractObject = new MIRClass();
					((MIRClassifier) extractObject).setNativeType(this.getNativeType(bwDataSource));
					((MIRClassifier) extractObject).setName(tableName);

					this.addNamespaceElement((MIRClassifier) extractObject, model);
				} else {
					MBI_SAPBW.WRN_DATASOURCE3X_EMPTY_TABLENAME.log(bwDataSource.getTechnicalName());
				}
			} else if (system.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.FILE) {
				final String fileName = bwDataSource.getDataSource();

				if ((fileName != null) && (fileName.length() > 0)) {
					final MIRFlatTextFile fileObject = new MIRFlatTextFile();
					fileObject.setNativeType(this.getNativeType(bwDataSource));
					fileObject.setName(fileName);
					fileObject.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());

					// Every 3.x file uses an empty path, so all of them share one connection
					// namespace and are named by the DataSource name.
					MIRBridgeLib.getConnectionNamespace(model, "", new StringBuilder()).addNamespaceElement(fileObject);

					extractObject = fileObject;
				}
			}
		}

		// Features for Classifier - DataSource and if datasource system as table or file to extractObject(if exist)
		final List<BWField> dataSourceFields = bwDataSource.getDataSourceFields();

		if (dataSourceFields.isEmpty()) {
			MBI_SAPBW.WRN_DATASOURCE_NO_FIELDS.log(bwDataSource.getDataSource(), bwDataSource.getSourceSystem());
		} else {
			// sort the fields based on their position
			Collections.sort(dataSourceFields);

			int iTmpPosition = 1;
			for (final BWField bwField : dataSourceFields) {
				final MIRDataAttribute dataSourceFeature = new MIRDataAttribute();
				if (bwField.getName().length() > 0) {
					String desc = "";
					final BWInfoObject io = this.infoObjects.getItem(bwField.getInfoObject());
					if (io != null) {
						desc = io.getLongDescription();
					}
					dataSourceFeature.setDescription(desc);
					dataSourceFeature.setName(bwField.getName());
				} else {
					// create a name for the one without any
					dataSourceFeature.setName(String.format("%s(%d)", bwDataSource.getDataSource(), dataSourceFeature.getPosition()));
				}

				dataSourceFeature.setPhysicalName(dataSourceFeature.getName());
				dataSourceFeature.setPosition((short) iTmpPosition);
				dataSourceFeature.addType(this.importDatatype(model, bwField));
				dataSourceFeature.setNativeId(dataSourceClassSource.getNativeId() + "." + dataSourceFeature.getName());

				// Here a name clash is handled by the unique-name add rather than by dropping the
				// field.
				dataSourceClassSource.addFeatureUniqueName(dataSourceFeature);

				// A new attribute is created for every field, even when the extract object already
				// has one of that name.
				if (extractObject != null) {
					final MIRFeature nsFt = new MIRAttribute();
					((MIRClassifier) extractObject).addFeatureUniqueName(nsFt);
					nsFt.setName(dataSourceFeature.getName());
					nsFt.setPhysicalName(dataSourceFeature.getPhysicalName());
					nsFt.setDescription(dataSourceFeature.getDescription());
					nsFt.setPosition((short) ((MIRClassifier) extractObject).getFeatureCount());
					nsFt.addType(dataSourceFeature.getType());

					this.addSourceFeature(this.getFeatureMap(dataSourceFeature), nsFt);
				}

				if ((bwField.getLength() != null) && (bwField.getLength().length() > 0)) {
					Integer i = Integer.valueOf(bwField.getLength());
					if (i == 0) {
						i = 1;
					}
					iTmpPosition += i;
				} else {
					++iTmpPosition;
				}
			}
		}
	}

	/**
	 * Creates the first data package only when the model has none. A flat file gets a file
	 * directory and anything else gets a database schema. The element always goes into the first
	 * package, whatever kind that package is.
	 */
	private void addNamespaceElement(final MIRClassifier objectToAdd, final MIRStoreModel model) {
		if (model.getDataPackageCount() == 0) {
			MIRDataPackage schema;
			if (objectToAdd instanceof MIRFlatTextFile) {
				schema = new MIRFileDirectory();
			} else {
				schema = new MIRDatabaseSchema();
			}
			model.addDataPackageUniqueName(schema);
		}
		final Iterator iterator = model.getDataPackages().iterator();
		if (iterator.hasNext()) {
			((MIRDataPackage) iterator.next()).addNamespaceElement(objectToAdd);
		}
	}

	/**
	 * Delegates the lineage link to MIRBridgeLib. The target is the feature map of the DataSource
	 * feature, and the source is the extract attribute.
	 */
	private void addSourceFeature(final MIRFeatureMap targetFeature, final MIRFeature sourceFeature) {
		MIRBridgeLib.addSourceFeature(targetFeature, sourceFeature);
	}

	private void importInfoSpokes(final BWInfoSpokes infoSpokes) throws MIRException {
		// Each InfoSpoke goes through the same cached import as InfoSources, cast to a store
		// content folder.
		this.importBWObjectsWithCache(new IBWImport() {
			@Override
			public MIRModel importIntoMir(final BWObject bwObject, final MIRFolderContent content) throws MIRException {
				return MIRSapBwJcoImport.this.importInfoSpoke((BWInfoSpoke) bwObject, (MIRStoreContent) content);
			}
		}, infoSpokes);
	}

    private MIRModel importInfoSpoke(BWInfoSpoke spoke, MIRStoreContent parent) throws MIRException {
        MIRStoreModel mir = this.<MIRStoreModel>initModel(new MIRStoreModel());
        setCommon(mir, spoke);    
        mir.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSPOKE);
        mir.addContent(parent);

                
        MIROlapSchema schema = getOlapSchema(mir);
        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, spoke);
        dimension.setNativeId(spoke.getNativeId());
        
        // Import related InfoObjects
        Collection<String> wantedClassifierNames = new LinkedHashSet<String>();
        // A LinkedHashSet drops duplicate InfoObject names and keeps the attribute order.
        for (Iterator it = spoke.getAttributes(); it.hasNext();)
            wantedClassifierNames.add(((BWInfoSpoke.InfoSpokeAttribute)it.next()).getInfoObjectName());
            
        // get an created package for Info Objects from model
        importBWItem(spoke, parent, mir, false, spoke.getReceiveDataFrom(), wantedClassifierNames);
        
        // Attribute connections
        MIRClassifierMap map = getClassifierMap(dimension);
        for (Iterator it = spoke.getAttributes(); it.hasNext();) {
            BWInfoSpoke.InfoSpokeAttribute attr = (BWInfoSpoke.InfoSpokeAttribute)it.next();

            // The InfoObject may not resolve to an imported feature; the null branch below then
            // builds a stand-alone dimension attribute so the spoke still exposes every attribute.
            MIRFeature imported = importInfoObjectInClassifier((BWInfoObject)getBWObject(new BWObjectId(attr.getInfoObject(), BWObjectType2.INFOOBJECT)), attr.getPosition(), mir, dimension, attr.getInfoObjectName());
            if (imported == null)
            {
                MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{attr.getInfoObject(), attr.getInfoObject(), spoke.getName(), spoke.getType()});
                // Create a replacement attribute from the information carried by the spoke.
                // This virtual feature is not linked to any source classifier.
                imported = new MIRDimensionAttribute();
                imported.setName(attr.getInfoObjectName());
                // addFeatureUniqueName is used because several spoke attributes may share an
                // InfoObject name.
                dimension.addFeatureUniqueName(imported);
                imported.addType(getBaseType(mir, "undefined"));
            }
            imported.setPosition(attr.getPosition());

            // Add the source features
            MIRFeatureMap featureMap = getFeatureMap(imported);
            // Each source classifier is added to the classifier map only once, however many of its
            // features feed this dimension.
            for (MIRFeature srcFet : getAllSourceFeaturesByTechnicalName(mir, attr.getInfoObjectName()))
            {
                MIRClassifier srcClassifier = srcFet.getClassifier();
                if (!map.containsSourceClassifier(srcClassifier))
                    map.addSourceClassifier(srcClassifier);
                featureMap.addSourceFeature(srcFet);
            }

            List selections = spoke.getSelections(attr.getInfoObject());
            if (selections != null) {
                // The selections for the attribute are joined by string concatenation with no
                // separator; the resulting text is stored as the feature map operation.
                String swhere = "";
                for (Iterator it2 = selections.iterator(); it2.hasNext();) {
                    swhere += (BWInfoSpoke.Selection)it2.next();
                }
                featureMap.setOperation(swhere);
            }
        }

        schema.addNamespaceElement(dimension);

        return mir;
    }
    
	private MIRConnectionPackage loadStitching(MIRContent mirContent, MIRModel mirModeltoInsert, MIRStoreContent parentContent,
			boolean isLinked, Collection<String> strClientClassifier,final String pk) throws MIRException
	{
		return loadStitching(mirContent, mirModeltoInsert, parentContent, isLinked, null /*connectionName*/, strClientClassifier,pk);
	}
    
    /**
     * Builds a predicate on the wanted feature names and loads the stitching with it.
     */
	private MIRConnectionPackage loadStitching(MIRContent objectFolderContent, MIRModel model, MIRStoreContent parentContent, boolean isInfoCube,
                                               String connectionName, Collection<String> strClientClassifier,final String pk) throws MIRException
    {
        // A null collection leaves the predicate null, which is passed on unchanged instead of
        // filtering by feature name.
        IFeaturePredicate predicate = null;
        if (strClientClassifier != null) {
            predicate = new IFeaturePredicate() {
                                public boolean checkCondition(MIRFeature fet) {
                                    String physName = fet.getPhysicalName();
                                    // The physical name is preferred; the logical name is used
                                    // only when it is null or empty.
                                    if (physName == null || physName.length() == 0)
                                        physName = fet.getName();
                                    return strClientClassifier.contains(physName);
                                }
                            };
        }
        return loadStitching(objectFolderContent, model, parentContent, isInfoCube, connectionName, predicate, pk);
    }

    /**
     * a partir du Master source model, ajout de dependency et classifier dans le model client.
     * @param bwObject : un objet (fact ou dimension) 
     */
    private MIRConnectionPackage loadStitchingFromMasterSourceModel(MIRContent objectFolderContent, MIRModel model, MIRStoreContent parentContent, boolean isInfoCube,
                                               String connectionName, Collection<String> strClientClassifier, BWObject bwObject,final String pk) throws MIRException
    {
        if (parentContent == null)
            return null;

        MIRModel parent = loadModelFromCache(parentContent);
        MIRStoreModel parentModel = (MIRStoreModel)parent;
        
        MIRClassifier mirSrcClassifier;
        mirSrcClassifier = getClassifierByTechnicalName(parentModel, bwObject.getNativeId());

        MIRConnectionPackage connectionPackage = null;
        // Only the first supplier connection whose client is this object's folder is used; with
        // none, no package is created and null is returned.
        for (Iterator conn = parentContent.getSupplierOfConnectionIterator(); conn.hasNext();) {
            MIRConnection mirConnection = (MIRConnection)conn.next();
            if (mirConnection.getClientContent().getNativeId().equals(objectFolderContent.getNativeId())) {
                // The package is named after the BW object here, while the data-package variant
                // below names it after the parent's data package.
                connectionPackage = getConnectionPackage(model, connectionName == null ? mirConnection.getName() : connectionName, bwObject.getName(), isInfoCube);
                break;
            }
        }
        
        // Copying happens only when both a matching connection and a classifier with the object's
        // native id exist; otherwise the package, possibly null, is returned without content.
        if (connectionPackage != null  && mirSrcClassifier != null)
        {
            connectionPackage.getStoreConnection().setStoreType(parentModel.getStoreType());
            
            IFeaturePredicate predicate = null;
            if (strClientClassifier != null) {
                predicate = new IFeaturePredicate() {
                                    public boolean checkCondition(MIRFeature fet) {
                                        String physName = fet.getPhysicalName();
                                        if (physName == null || physName.length() == 0)
                                            physName = fet.getName();
                                        return strClientClassifier.contains(physName);
                                    }
                                };
            }
            copyClassifierInModel(connectionPackage, mirSrcClassifier, null, predicate, isInfoCube, pk);
        }
        return connectionPackage;
}

    /**
     * recherche d'un classifier par son nom technique, via un parcours du modele
     */
    private MIRClassifier getClassifierByTechnicalName(MIRModel mirModel, String techName) throws MIRException
    {
        ClassifierSearcher search = new ClassifierSearcher(techName);
        mirModel.depthTraversal(search);

        if (search.getResult() == null)
            return null;
        
        return search.getResult();
    }
    
	private MIRConnectionPackage loadStitching(MIRContent objectFolderContent, MIRModel model, MIRStoreContent parentContent, boolean isInfoCube,
                                               String connectionName, IFeaturePredicate predicate,final String pk)throws MIRException
	{
        if (parentContent == null)
            return null;

        MIRModel parent = loadModelFromCache(parentContent);
        MIRStoreModel parentModel = (MIRStoreModel)parent;
        MIRDataPackage dtaPackage = getDataPackage(parentModel);

        MIRConnectionPackage connectionPackage = null;
        for (Iterator conn = parentContent.getSupplierOfConnectionIterator(); conn.hasNext();) {
            MIRConnection mirConnection = (MIRConnection)conn.next();
            if (mirConnection.getClientContent().getNativeId().equals(objectFolderContent.getNativeId())) {
                connectionPackage = getConnectionPackage(model, connectionName == null ? mirConnection.getName() : connectionName, dtaPackage.getName(), isInfoCube);
                break;
            }
        }

        if (connectionPackage != null)
        {
            copyDataPackageInModel(connectionPackage, dtaPackage, predicate, isInfoCube,pk);
        }
        
        return connectionPackage;
	}
	
	private void setUdp(MIRModel model, MIRElement element, String name, Boolean val) {
		// Boolean values are stored as the text Yes or No with an SQL_BOOLEAN property type.
		_setUdp(model, element, name, val.booleanValue()? "Yes": "No","SQL_BOOLEAN");
	}
	
	private void setUdp(MIRModel model, MIRElement element, String name, String val) {
		_setUdp(model, element, name, val, "SQL_VARCHAR");
	}

	private void _setUdp(MIRModel model, MIRElement element, String name, String val,String type) {
			// The last argument is true here and false in getStrUdp, so setting and reading call
			// fetchPropertyType differently for the same name.
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), name, (byte) 0, "SAP BW", "", type, true), val, element);
	}
	
	public String getStrUdp(MIRModel model, MIRElement element, String name) {
		MIRPropertyValue val = MIRUdpLib.getPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), name, (byte) 0, "SAP BW", "", "SQL_VARCHAR" ,false), element);
		// A missing value is returned as an empty string, so callers cannot tell an unset property
		// from one set to empty.
		if(val!=null)
			return val.getValue();
		else
			return "";
	}

	private MIRConnection createStitching(MIRStoreContent depend, MIRContent target,String pk)
	{
		MIRConnection connectionPackage = new MIRConnection();
		// The connection is named with pk; a null supplier or target is skipped, leaving that end
		// of the connection unset.
		connectionPackage.setName(pk);
		if (depend != null)
			connectionPackage.addSupplierStoreContent(depend);
		if (target != null)
			connectionPackage.addClientContent(target);
			
		return connectionPackage;
	}

	/**
	 * Import BW Objects into MIR model with cache.
	 * for use when importing BW objects classified by type, one by one
	 * @param importer
	 * @param bwItem
	 * @param clearIndexes
	 * @throws MIRException
	 */
	private void importBWObjectWithCache(IBWImport importer, BWObject bwItem, boolean clearIndexes) throws MIRException {
		if (bwItem == null)
			return;

		MIRContent mirObjectContainer = (MIRContent)getMIRFolderContent(bwItem.getObjectId());
		if (mirObjectContainer == null)
			return;


		try {
			MIMBCacheResourceFile cachedModel = getCacheResource(mirObjectContainer);
			// The BW object is imported and saved to the cache file only once; later calls for the
			// same container skip straight to copying the cached model back in.
			if (!cachedModel.isWritten()) {
				// import the BW object in MIR and put in on the right MIR content
				MIRModel model = importer.importIntoMir(bwItem, mirObjectContainer);
				// A null model leaves the cache entry unwritten, so a later call will try the
				// import again.
				if (model == null)
					return;

				MIRTypeLib.factorizeTypes(model);
				validate(model);
				File file = cachedModel.getFile();
				// The model is saved and then removed from the container, so the in-memory copy is
				// dropped and the step below reloads it from the file in both branches.
				xmiManager.saveModel(mirObjectContainer, file);
				mirObjectContainer.removeModel();
				cachedModel.setWritten();
			}

			File file = cachedModel.getFile();
			xmiManager.copyModel(mirObjectContainer, file);

		} catch (IOException e) {
			throw new MIRException(e);
		}


		// Don't keep details of "simple" objects
		if (!BWObjectType2.getValue(bwItem.getType()).containesRecurciveDependencies() && bwItem instanceof IBWObjectWithDetails)
		{
			IBWObjectWithDetails objectWithDetails = (IBWObjectWithDetails)bwItem;
			objectWithDetails.clearDetails();
		}
		if (clearIndexes)
			indexes.tryToClearIndexes(bwItem);
	}
	
	
	/**
	 * When importing a set of BW objects classified by type, in a loop
	 * @param <T>
	 * @param importer
	 * @param container
	 * @throws MIRException
	 */
	private <T  extends BWObject> void importBWObjectsWithCache(IBWImport importer, BWContainerBase<T> container)
            throws MIRException
    {
        importBWObjectsWithCache(importer, container, true);
    }

    private <T  extends BWObject> void importBWObjectsWithCache(IBWImport importer, BWContainerBase<T> container, boolean clearIndexes)
            throws MIRException
    {
        List itemDetailsToLoad = new ArrayList();
        // The first pass collects only items that have a folder content and no written cache, so
        // details are loaded from the database in one batch, and only for objects that still need
        // importing.
        for (BWObject item : container.getItems())
        {
            MIRContent mirObjectContainer = (MIRContent)getMIRFolderContent(item.getObjectId());
            if (mirObjectContainer == null)
                continue;

            if (getCacheResource(mirObjectContainer).isWritten())
                continue;

            // Load details from database
            itemDetailsToLoad.add(item);
        }
        container.setDetails(itemDetailsToLoad);

        // Import objects
        for (BWObject item : container.getItems())
        {
        	if (item != null)
        		importBWObjectWithCache(importer, item, clearIndexes);
        }

        // Indexes are cleared per item as well as here; when clearIndexes is false both are
        // skipped, so classifier-level information stays available to a later import.
        if (clearIndexes)
        {
            // dump information collected at classifier level
            indexes.clearIndexes();
        }
    }
	
	// Interface IDBCaller	
	@Override
	public IBAPIQueryResult getDataFromSapViaBapi(String functionName, Map<String, String> exportParams) throws MIRException
	{
		JCoDestination destination = jCoClient.retrieveDestination();
		JCoFunction function  = JCoClient.retrieveFunction(destination, functionName);
		
		JCoParameterList exportList = function.getImportParameterList();
		// Every entry is set on the function's import parameter list, which holds the values sent
		// into the function, before it is executed.
		for (Map.Entry<String, String> entry : exportParams.entrySet())
			exportList.setValue(entry.getKey(), entry.getValue());
		// execute function
		jCoClient.executeFunction(function, destination);
		
		return new BAPIQueryResult(function);
	}
	
	@Override
	public List<String[]> getDataFromSapSystemTable(String _tableName, String[] _wantedColumns, String[] _whereClause)
					throws MIRException {
		SQLQuery query = new SQLQuery(_tableName, _wantedColumns);
		for (String whereClauseItem: _whereClause){
			query.addWhereClauseItem(whereClauseItem);
		}
		return getDataFromSapSystemTable(query);
	}

	@Override
	public List<String[]> getDataFromSapSystemTable(SQLQuery query)
					throws MIRException
	{
        // The list is synchronized and shared across all parameter lists returned by the parallel
        // query, so rows from every chunk end up in one result in the order the chunks are
        // iterated.
        List<String[]> listData = Collections.synchronizedList(new ArrayList<String[]>());

        List<JCoParameterList> parameterLists = this.querySapSystemTableInParallel(query);

        for (JCoParameterList jCoParameterList : parameterLists) {

            displayParameterList(jCoParameterList);
            JCoTable fields = jCoParameterList.getTable("FIELDS");
            // FIELDS describes each returned column's offset and length; the map built from it
            // lets every fixed-width WA row string be cut into the wanted columns by name.
            displayTableMetadata(fields);
            LinkedHashMap<String, FieldInfo> tabInfo = getFieldInfo(fields);

            JCoTable result;

            result = jCoParameterList.getTable("DATA");
            displayTableMetadata(result);

            if (result != null){
                if (result.getNumRows() != 0) {
                    // The getNumRows check is required because a do/while reads the current row
                    // before calling nextRow; on an empty table that first read would have no row
                    // to read.
                    do {
                        JCoRecordFieldIterator fieldIter = result.getRecordFieldIterator();
                        while (fieldIter.hasNextField()) {
                            JCoRecordField jCoRecordFieldItem = fieldIter.nextRecordField();
                            String[] arrayColumns = query.get_columns();
                            // Only the WA field carries row content; any other field in the DATA
                            // record is skipped, so each row yields at most one parsed array.
                            if (jCoRecordFieldItem.getName().equals("WA")) {
                                // split the row value into the wanted columns
                                String stringValue = jCoRecordFieldItem.getString();
                                String[] parsedArray = new String[arrayColumns.length];
                                for (int j = 0; j < arrayColumns.length; j++) {
                                    // A wanted column absent from FIELDS gives a null FieldInfo,
                                    // which is passed on to extractValue unchanged.
                                    parsedArray[j] = this.extractValue(stringValue, tabInfo.get(arrayColumns[j]));
                                }
                                listData.add(parsedArray);

                            }
                                

                        }
                    } while (result.nextRow());
                }

            

            }
        }

        return listData;
	}

	@Override
	public MixChecksum compute(MIRModel model)
					throws MIRException
	{
		// A checksum is produced only for directory-structure models; any other model gives null.
		if(model instanceof MIRDirectoryStructureModel)
			return DirectoryChecksum.compute((MIRDirectoryStructureModel)model);
		else
			return null;
	}

    /**
     * Builds and returns the whole repository model. The first pass registers objects and folders,
     * and the second pass reads their details. Later details refer to objects from the first pass,
     * so each detail step expects every shell step to have finished first.
     */
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
        this.xmiManager = xmiManager;
        // The containers must be initialised before decodeOptions and before any container
        // receives its language or dump path.
        initContainers();

        MIRDataStoreVersion version = new MIRDataStoreVersion("SAP_BW", 1, 0, 0);
        dataTypeConverter = new MIRDataTypeConverter(version, "SAP_BW");

        decodeOptions(options);
        directoryStructure = initModel(new MIRDirectoryStructureModel());
        directoryStructure.setNativeType("Repository");
        directoryStructure.setType((byte) 1);

        // init offline mode variables in factory class
        ObjectIteratorFactory.offlineMode = isOfflineMode;
        ObjectIteratorFactory.dumpPath = dump_path;
        ObjectIteratorFactory.metadataPath = metadata_path;
        ObjectIteratorFactory.functionName = "Z_MITI_BW_DOWNLOAD";

        if (!isOfflineMode) {
            connectToSAP();
            directoryStructure.setName(jCoClient.systemID);
        } else {
            directoryStructure.setName("SapBw");
            // With no live connection, the function module version is checked against null instead
            // of a client.
            JCoClient.checkMITIFunctionModuleVersion(null, functionModuleVersion);
        }

        processManualFeatureMapping(bo_customMapping);

        // jCoClient is null when offline. The version therefore has to come from somewhere other
        // than the connection, and it is used later to decide whether OpenODSs are imported.
        int sapVersion = JCoClient.getSAPVersion(jCoClient);

        bapiThreadPoolManager = new MIRThreadPoolManager(THREAD_COUNT);
        sqlThreadPoolManager = new MIRThreadPoolManager(THREAD_COUNT);

        // When incremental import is switched off, the XMI cache is reset, so nothing is reused
        // from an earlier run.
        if (!bo_incrementalImport)
            MIMBCache.setResetXmiCache(true);

        /*
         * Cache init
         */
        String bridgeParams = bo_server;
        bridgeParams += ";" + bo_router;
        bridgeParams += ";" + bo_systemNumber;
        bridgeParams += ";" + bo_client;
        bridgeParams += ";" + bo_language;
        bridgeParams += ";" + bo_techName;
        bridgeParams += ";" + metadata_path;
        cache = new MIMBCache("SapBwImport", bridgeParams, 11, 0);

        // This creates the placeholder InfoObjects for texts, row count, language and date range.
        // It must run before any import that can refer to them, and all of them are removed again
        // at the end of run().
        initFakeInfoObjects();

        // The top-level folders are attached before anything is imported into them. The folder
        // order here fixes the order in which they appear in the model.
        directoryStructure.addFolderContent(sourceSystems.getContainer());
        directoryStructure.addFolderContent(iSources.getContainer());
        directoryStructure.addFolderContent(infoAreas.getContainer());
        directoryStructure.addFolderContent(roles.getContainer());
        directoryStructure.addFolderContent(infoObjects.getContainer());
        directoryStructure.addFolderContent(workbooks.getContainer());
        directoryStructure.addFolderContent(queries.getContainer());
        directoryStructure.addFolderContent(enterpriseReports.getContainer());
        directoryStructure.addFolderContent(crystalReports.getContainer());
        directoryStructure.addFolderContent(bexWebTemplates.getContainer());
        directoryStructure.addFolderContent(webTemplates.getContainer());
        directoryStructure.addFolderContent(queryViews.getContainer());
        directoryStructure.addFolderContent(transferRules.getContainer());
        directoryStructure.addFolderContent(transformations.getContainer());
        directoryStructure.addFolderContent(updateRules.getContainer());
        directoryStructure.addFolderContent(infoSetsClassic.getContainer());
        directoryStructure.addFolderContent(infoSetQueries.getContainer());
        directoryStructure.addFolderContent(infoSpokes.getContainer());

        MBI_SAPBW.STS_IMPORTING_SOURCESYSTEMS.log();
        sourceSystems.setLanguage(bo_language);
        sourceSystems.setPathToDump(metadata_path);
        sourceSystems.setBaseData();
        // Source systems must be imported before everything else, because data source
        // applications, data sources and transfer rules look them up.
        importSourceSystems(sourceSystems); // import sourceSystemsContainer first
        
        MBI_SAPBW.STS_IMPORTING_APPLICATIONS.log();
        applications.setLanguage(bo_language);
        applications.setPathToDump(metadata_path);
        applications.setBaseData();
        // Applications are placed under the InfoSources container.
        importFolders(applications, iSources.getContainer());

        MBI_SAPBW.STS_INIT_DSAPPLICATIONS.log();
        dsApplications.setLanguage(bo_language);
        dsApplications.setPathToDump(metadata_path);
        // Only the base data is prepared here. Data sources are connected to it later, once they
        // have their own base data.
        dsApplications.setBaseData();

        MBI_SAPBW.STS_IMPORTING_INFOAREAS.log();
        infoAreas.setLanguage(bo_language);
        infoAreas.setPathToDump(metadata_path);
        infoAreas.setBaseData();
        importFolders(infoAreas);

        /*
         * Importing InfoObject Catalogs
         */
        MBI_SAPBW.STS_IMPORTING_INFOOBJECTCATALOGS.log();
        iObjectCatalogs.setLanguage(bo_language);
        iObjectCatalogs.setPathToDump(metadata_path);
        iObjectCatalogs.setBaseData();
        // Catalogs go under the InfoArea folders, so InfoAreas have to be imported first.
        importFolders(iObjectCatalogs, infoAreas.getContainer());

        /*
         * Importing InfoObjects
         */
        MBI_SAPBW.STS_IMPORTING_INFOOBJECTS.log();
        infoObjects.setLanguage(bo_language);
        infoObjects.setPathToDump(metadata_path);
        infoObjects.setBaseData();
        // Catalogs link to the InfoObjects they list. This needs the InfoObject base data set just
        // above.
        iObjectCatalogs.setConnections(infoObjects);
        connectFolderContentsRecursively(infoObjects);

        /*
         * Importing InfoCubes
         */
        MBI_SAPBW.STS_IMPORTING_INFOCUBES.log();
        infoCubes.setLanguage(bo_language);
        infoCubes.setPathToDump(metadata_path);
        infoCubes.setBaseData();
        importInfoCubesContent(infoCubes, infoAreas.getContainer());

        /*
         * Importing ODSOs
         */
        MBI_SAPBW.STS_IMPORTING_ODSOS.log();
        odsos.setLanguage(bo_language);
        odsos.setPathToDump(metadata_path);
        odsos.setBaseData();
        importFolderContent(odsos, infoAreas.getContainer()); // odsos

        /*
         * Importing AODSOs
         */
        MBI_SAPBW.STS_IMPORTING_AODSOS.log();
        advDataStores.setLanguage(bo_language);
        advDataStores.setPathToDump(metadata_path);
        advDataStores.setBaseData();
        importAdvDSOContent(advDataStores, infoAreas.getContainer()); // advanced DSOs

        /*
         * Importing Composite Providers
         */
        MBI_SAPBW.STS_IMPORTING_COMPOSITE_PROVIDERS.log();
        compositeProviders.setLanguage(bo_language);
        compositeProviders.setPathToDump(metadata_path);
        compositeProviders.setBaseData();
        importCompositeProvidersContent(compositeProviders, infoAreas.getContainer()); // composite providers

        /*
         * Importing InfoSets
         */
        MBI_SAPBW.STS_IMPORTING_INFOSETS.log();
        infoSets.setLanguage(bo_language);
        infoSets.setPathToDump(metadata_path);
        infoSets.setBaseData();
        // InfoSets are built from ODSOs, InfoObjects and InfoCubes, so all three must already
        // exist as shells.
        importInfoSetContent(infoSets); // depends on ODS, InfoObjects and InfoCubes

        /*
         * Importing MultiProviders
         */
        MBI_SAPBW.STS_IMPORTING_MULTIPROVIDERS.log();
        mProviders.setLanguage(bo_language);
        mProviders.setPathToDump(metadata_path);
        // Both kinds of provider resolve their parts through InfoProviders. setInfoProvider must
        // be called before setBaseData.
        mProviders.setInfoProvider(iProviders);
        mProviders.setBaseData();
        importFolderContent(mProviders, infoAreas.getContainer()); // depends on InfoObjects, InfoCubes and InfoSets

        /*
         * Importing HybridProviders
         */
        MBI_SAPBW.STS_IMPORTING_HYBRIDPROVIDERS.log();
        hProviders.setLanguage(bo_language);
        hProviders.setPathToDump(metadata_path);
        hProviders.setInfoProvider(iProviders);
        hProviders.setBaseData();
        importFolderContent(hProviders, infoAreas.getContainer()); // depends on InfoObjects, InfoCubes and InfoSets

        /*
         * Importing AggregationLevels
         */
        MBI_SAPBW.STS_IMPORTING_AGGREGATIONLEVELS.log();
        aggregationLevels.setLanguage(bo_language);
        aggregationLevels.setPathToDump(metadata_path);
        aggregationLevels.setBaseData();
        importFolderContent(aggregationLevels, infoAreas.getContainer()); // AggregationLevels

        /*
         * Importing Aggregates
         */
        MBI_SAPBW.STS_IMPORTING_AGGREGATES.log();
        aggregates.setLanguage(bo_language);
        aggregates.setPathToDump(metadata_path);
        aggregates.setBaseData();
        importFolderContent(aggregates, infoAreas.getContainer()); // Aggregates

        /*
         * Importing 7.0 Datasources
         */
        MBI_SAPBW.STS_IMPORTING_DATASOURCES.log();
        dataSources.setLanguage(bo_language);
        dataSources.setPathToDump(metadata_path);
        dataSources.setBaseData();
        // Both generations of data source are connected under the same data source applications.
        dsApplications.setConnections(dataSources);

        MBI_SAPBW.STS_IMPORTING_DATASOURCES3x.log();
        dataSources3x.setLanguage(bo_language);
        dataSources3x.setPathToDump(metadata_path);
        dataSources3x.setBaseData();
        dsApplications.setConnections(dataSources3x);

        /*
         * Importing InfoSpokes
         */
        MBI_SAPBW.STS_IMPORTING_INFOSPOKES.log();
        infoSpokes.setLanguage(bo_language);
        infoSpokes.setPathToDump(metadata_path);
        infoSpokes.setBaseData();
        connectFolderContent(infoSpokes);

        /*
         * Importing OpenHub Destinations
         */
        MBI_SAPBW.STS_IMPORTING_OPENHUBS.log();
        oHubs.setLanguage(bo_language);
        oHubs.setPathToDump(metadata_path);
        oHubs.setBaseData();
        importFolderContent(oHubs, infoAreas.getContainer()); // Open Hubs

        /*
         * Importing 7.0 InfoSources
         */
        MBI_SAPBW.STS_IMPORTING_INFOSOURCES.log();
        iSources.setLanguage(bo_language);
        iSources.setPathToDump(metadata_path);
        iSources.setBaseData();
        importFolderContent(iSources, applications.getContainer()); // InfoSources

        /*
         * Importing 3.x InfoSources
         */
        MBI_SAPBW.STS_IMPORTING_INFOSOURCES3X.log();
        iSources3x.setLanguage(bo_language);
        iSources3x.setPathToDump(metadata_path);
        iSources3x.setBaseData();
        importFolderContent(iSources3x, applications.getContainer()); // InfoSources

        // OpenODSs are read only from systems at version 740 or above. The same check guards the
        // details step further down, so neither step runs on older systems.
        if (sapVersion >= 740) {
            /*
             * Importing OpenODSs
             */
            MBI_SAPBW.STS_IMPORTING_OPENODS.log();
            oODSs.setLanguage(bo_language);
            oODSs.setPathToDump(metadata_path);
            oODSs.setBaseData();
            importFolderContent(oODSs, infoAreas.getContainer()); // OpenODSs
        }

        /*
         * Importing Queries
         */
        MBI_SAPBW.STS_IMPORTING_QUERIES.log();
        queries.setLanguage(bo_language);
        queries.setPathToDump(metadata_path);
        queries.setBaseData();
        // Queries refer to InfoObjects and to every InfoProvider, so they are connected after all
        // provider shells exist.
        connectFolderContent(queries);

        /*
         * Importing Transformations
         */
        MBI_SAPBW.STS_IMPORTING_TRANSFORMATIONS.log();
        transformations.setLanguage(bo_language);
        // No dump path is set for the rule and transformation containers.
        transformations.setBaseData();
        // Transformations and rules connect sources to targets. They come after every object shell
        // those connections may point to.
        importMIRConnections(transformations);

        /*
         * Importing Transfer Rules
         */
        MBI_SAPBW.STS_IMPORTING_TRANSFERRULES.log();
        transferRules.setLanguage(bo_language);
        transferRules.setBaseData();
        importMIRConnections(transferRules);

        /*
         * Importing Update Rules
         */
        MBI_SAPBW.STS_IMPORTING_UPDATERULES.log();
        updateRules.setLanguage(bo_language);
        updateRules.setBaseData();
        importMIRConnections(updateRules);

        /*
         * Importing InfoObjects details
         */
        MBI_SAPBW.STS_IMPORTING_INFOOBJECTS_DETAILS.log();
        // From here on, the details steps fill in the shells built above. The order follows their
        // dependencies, with queries coming after all providers and the rules coming last.
        importInfoObjects(infoObjects);

        /*
         * Importing InfoCubes details
         */
        MBI_SAPBW.STS_IMPORTING_INFOCUBES_DETAILS.log();
        importInfoCubes(infoCubes);

        /*
         * Importing ODSOs details
         */
        MBI_SAPBW.STS_IMPORTING_ODSOS_DETAILS.log();
        importODSOs(odsos);

        /*
         * Importing AODSOs details
         */
        MBI_SAPBW.STS_IMPORTING_AODSOS_DETAILS.log();
        importAODSOs(advDataStores);

        /*
         * Importing InfoSet details
         */
        MBI_SAPBW.STS_IMPORTING_INFOSETS_DETAILS.log();
        importInfoSets(infoSets);

        /*
         * Importing MultiProviders details
         */
        MBI_SAPBW.STS_IMPORTING_MULTIPROVIDERS_DETAILS.log();
        importMultiProviders(mProviders);

        /*
         * Importing HybridProviders details
         */
        MBI_SAPBW.STS_IMPORTING_HYBRIDPROVIDERS_DETAILS.log();
        importHybridProviders(hProviders);

        /*
         * Importing AggregationLevels details
         */
        MBI_SAPBW.STS_IMPORTING_AGGREGATIONLEVELS_DETAILS.log();
        importAggregationLevels(aggregationLevels);

        /*
         * Importing aggregates details
         */
        MBI_SAPBW.STS_IMPORTING_AGGREGATES_DETAILS.log();
        importAggregates(aggregates);

        /*
         * Importing 3.x InfoSources details
         */
        MBI_SAPBW.STS_IMPORTING_INFOSOURCES3X_DETAILS.log();
        importInfoSources3x(iSources3x);

        /*
         * Importing 7.x InfoSources details
         */
        MBI_SAPBW.STS_IMPORTING_INFOSOURCES_DETAILS.log();
        importInfoSources(iSources);

        /*
         * Importing Datasources and source systems
         */
        MBI_SAPBW.STS_IMPORTING_DATASOURCES.log();
        // Data sources and source systems get their details in one combined step.
        importSourceSystemDetails(sourceSystems, dataSources, dataSources3x, dsApplications);

        /*
         * Importing CompositeProviders
         */
        MBI_SAPBW.STS_IMPORTING_COMPOSITE_PROVIDERS_DETAILS.log();
        importCompositeProviders(compositeProviders);

        if (sapVersion >= 740) {
            /*
             * Importing OpenODSs
             */
            MBI_SAPBW.STS_IMPORTING_OPENODS_DETAILS.log();
            importOODSs(oODSs);
        }

        /*
         * Importing InfoSpokes
         */
        MBI_SAPBW.STS_IMPORTING_INFOSPOKES_DETAILS.log();
        importInfoSpokes(infoSpokes);

        /*
         * Importing Open Hub Destinations details
         */
        MBI_SAPBW.STS_IMPORTING_OPENHUBS_DETAILS.log();
        importOpenHubs(oHubs);

        /*
         * Importing Queries details
         */
        MBI_SAPBW.STS_IMPORTING_QUERIES_DETAILS.log();
        importQueries(queries);

        /*
         * Importing Transformations details
         */
        MBI_SAPBW.STS_IMPORTING_TRANSFORMATIONS_DETAILS.log();
        importTransformations(transformations);

        /*
         * Importing UpdateRules details
         */
        MBI_SAPBW.STS_IMPORTING_UPDATERULES_DETAILS.log();
        importUpdateRules(updateRules);

        /*
         * Importing TransferRules details
         */
        MBI_SAPBW.STS_IMPORTING_TRANSFERRULES_DETAILS.log();
        importTransferRules(transferRules);

        // The connection is closed only after the last read. jCoClient is null when offline, so
        // the check skips the call in that case.
        if (jCoClient != null)
            jCoClient.disconnect();
        // the area files downloaded to the temporary folder are not kept
        ObjectIteratorFactory.cleanup();

        // drop connection store contents that no connection uses
        ArrayList<MIRStoreContent> zeroDep = new ArrayList<>();
        Iterator connectionStoreContentIterator = directoryStructure.getConnectionStoreContentIterator();
        while (connectionStoreContentIterator.hasNext()) {
            MIRStoreContent storeContent = (MIRStoreContent) connectionStoreContentIterator.next();
            if (storeContent.getSupplierOfConnectionCount() == 0)
                zeroDep.add(storeContent);
        }
        for (MIRStoreContent orphan : zeroDep) {
            directoryStructure.removeConnectionStoreContent(orphan);
            orphan.delete();
        }
        // cleanup
        cleanupInfoObject(shortTexts);
        cleanupInfoObject(mediumTexts);
        cleanupInfoObject(longTexts);
        cleanupInfoObject(oneRowCount);
        cleanupInfoObject(langu);
        cleanupInfoObject(dateFrom);
        cleanupInfoObject(dateTo);

        // Old cache files are removed only after a full import. An I/O failure during this cleanup
        // is rethrown as an MIRException.
        if (cache != null)
            try {
                BLIB.DBG_DEBUG.log("cache cleanup");
                cache.garbageCollectOldFiles();
                BLIB.DBG_DEBUG.log("cache cleanup finished");
            } catch (IOException ioe) {
                throw new MIRException(ioe);
            }

        // Stripping empty folders comes last, because the orphan removal above can leave more
        // folders empty.
        MIRBridgeLib.stripUnusedFolders(directoryStructure);

        return directoryStructure;
    }

    /**
     * Builds the composite providers and places each one in a folder. Each dependency in
     * depObjects is stitched to the provider as a usage-0 connection. When a dependency has no MIR
     * content yet, a warning is logged and only that connection is skipped. The elapsed
     * milliseconds are logged as a debug performance counter.
     */
    private void importCompositeProvidersContent(BWCompositeProviders cps, MIRFolder mirfSCP)
            throws MIRException {
        long startTimestamp = System.currentTimeMillis();
        for (BWCompositeProvider cp : cps.getItems()) {
            MIRContent mirCP = this.importBWItemWithModelBase(cp);
            for (Map.Entry<String, String> sd : cp.depObjects.entrySet()) {
                MIRStoreContent mirDS = (MIRStoreContent)this.getMIRFolderContent(new BWObjectDependency(sd.getKey(), sd.getValue()));
                if (mirDS == null) {
                    MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(sd.getKey(), sd.getValue(), cp.getName(), cp.getType());
                    continue;
                }
                this.createStitching(mirDS, mirCP, this.getInfoSetConnectioName(mirCP, sd.getKey())).setUsage((byte)0);
            }
            // A provider with no dependents goes straight into the root folder passed in, so it
            // always ends up somewhere.
            if (cp.getDependents().size() == 0) {
                mirfSCP.addFolderContentUniqueName(mirCP);
                continue;
            }
            // only the first dependent decides the folder
            for (BWObjectDependency bwDep : cp.getDependents()) {
                MIRFolder mirFolder = (MIRFolder)this.getMIRFolderContent(bwDep);
                if (mirFolder == null) {
                    mirFolder = (MIRFolder)this.getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", bwDep.getType()));
                }
                if (mirFolder == null) {
                    mirFolder = mirfSCP;
                }
                mirFolder.addFolderContentUniqueName(mirCP);
                break;
            }
        }
        long finishTimestamp = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("importCompositeProviderContent", String.valueOf(finishTimestamp - startTimestamp));
    }

    /**
     * Unlike composite providers, an advanced DSO is added to the folder of every non-InfoObject
     * dependent, so the same content can appear in several folders. It goes to the root folder
     * only when it has no dependents at all.
     */
    private void importAdvDSOContent(BWAdvDataStoreObjects ados, MIRFolder mirAadsFSrc) throws MIRException {
        for (BWAdvDataStoreObject ado : ados.getItems()) {
            MIRContent adoMir = this.importBWItemWithModelBase(ado);
            this.importReferences(adoMir, ado, ado.getReceiveDataFrom(), true);
            if (ado.getDependents().size() == 0) {
                mirAadsFSrc.addFolderContentUniqueName(adoMir);
                continue;
            }
            for (BWObjectDependency bwDep : ado.getDependents()) {
                MIRFolder mirFolder;
                // InfoObject dependents do not decide a folder. They become a usage-0 stitching
                // named "<adso nativeId>:<infoobject nativeId>", and they are skipped silently
                // when the InfoObject has no MIR content.
                if (bwDep.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
                    MIRStoreContent mirDS = (MIRStoreContent)this.getMIRFolderContent(bwDep);
                    if (mirDS == null) continue;
                    this.createStitching(mirDS, adoMir, String.format("%s:%s", adoMir.getNativeId(), mirDS.getNativeId())).setUsage((byte)0);
                    continue;
                }
                mirFolder = (MIRFolder)this.getMIRFolderContent(bwDep);
                if (mirFolder == null) {
                    mirFolder = (MIRFolder)this.getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", bwDep.getType()));
                }
                if (mirFolder == null) {
                    mirFolder = mirAadsFSrc;
                }
                mirFolder.addFolderContentUniqueName(adoMir);
            }
        }
    }

    /**
     * Each hybrid provider goes through the shared cached import, which calls
     * importHybridProviderDetails with the provider and its store content.
     */
    private void importHybridProviders(BWHybridProviders providers) throws MIRException {
        IBWImport imp = new IBWImport(){

            @Override
            public MIRStoreModel importIntoMir(BWObject source, MIRFolderContent target) throws MIRException {
                return MIRSapBwJcoImport.this.importHybridProviderDetails((BWHybridProvider)source, (MIRStoreContent)target);
            }
        };
        this.importBWObjectsWithCache(imp, providers);
    }

    /**
     * Builds the OLAP model for one hybrid provider: one measure group that holds the key figures,
     * one dimension per BW dimension, and a fixed 0INFOPROV attribute. The names gathered in
     * nodeKeys limit which source objects loadStitching brings in, so nodeKeys must be complete
     * before the stitching loop runs.
     */
    protected MIRStoreModel importHybridProviderDetails(BWHybridProvider hybridProvider, MIRStoreContent mirDS) throws MIRException {
        MIRStoreModel objectModel = this.<MIRStoreModel>initModel(new MIRStoreModel());
        objectModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__HYBRID_PROVIDER);
        this.setCommon(objectModel, hybridProvider);
        objectModel.setStoreType((byte)1);
        MIRDataTypeLib.setDataStore(objectModel, this.dataTypeConverter.getTargetDataStore());
        objectModel.addContent(mirDS);
        this.setInfoCubeUDPs(hybridProvider, objectModel);
        MIROlapSchema targetSchema = this.getOlapSchema(objectModel);
        targetSchema.setNativeType(this.getNativeType(hybridProvider));
        MIRDimension measureGroup = new MIRDimension();
        this.setCommon(measureGroup, hybridProvider);
        measureGroup.setNativeId(hybridProvider.getNativeId());
        measureGroup.setType((byte)0);
        targetSchema.addNamespaceElement(measureGroup);
        LinkedHashSet<String> nodeKeys = new LinkedHashSet<String>();
        BWInfoObject infoObject;
        // unknown InfoObjects are looked up by their alias in the provider
        for (BWObjectDependencyWithPosition dependency : hybridProvider.getInfoObjects()) {
            infoObject = (BWInfoObject)this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOOBJECT));
            if (infoObject != null && infoObject.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) {
                nodeKeys.add(infoObject.getName());
            }
            if (infoObject == null) {
                String alias = this.getInfoObjAlias(hybridProvider, dependency.getName());
                if (!alias.isEmpty()) {
                    nodeKeys.add(alias);
                }
            }
        }
        // Dimension InfoObjects always add one key: the InfoObject name, else the alias, else the
        // raw dependency name. Every dimension member is then covered by the stitching.
        for (BWInfoCube.Dimension d : hybridProvider.getDetails().getDimensions().values()) {
            for (BWObjectDependencyWithPosition dependency : d.getInfoObjects()) {
                infoObject = (BWInfoObject)this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOOBJECT));
                if (infoObject != null) {
                    nodeKeys.add(infoObject.getName());
                    continue;
                }
                String alias = this.getInfoObjAlias(hybridProvider, dependency.getName());
                if (!alias.isEmpty()) {
                    nodeKeys.add(alias);
                    continue;
                }
                nodeKeys.add(dependency.getName());
            }
        }
        // Dependencies with no MIR content are skipped. Each remaining one adds its own stitching
        // into the same model.
        for (BWObjectDependency dependency : hybridProvider.getReceiveDataFrom()) {
            MIRStoreContent mirDSTarget = (MIRStoreContent)this.getMIRFolderContent(dependency);
            if (mirDSTarget == null) continue;
            this.loadStitching(mirDS, objectModel, mirDSTarget, true, nodeKeys, null);
        }
        // Only key figures become measures, found by name first and then by alias. Each measure is
        // linked to every source feature that shares the dependency's technical name.
        for (BWObjectDependencyWithPosition dependency : hybridProvider.getInfoObjects()) {
            infoObject = (BWInfoObject)this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOOBJECT));
            if (infoObject == null) {
                infoObject = this.getInfoObjUsingAlias(hybridProvider, dependency.getName());
            }
            if (infoObject == null || !infoObject.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) continue;
            MIRMeasure m = (MIRMeasure) this.importInfoObjectInClassifier(infoObject, dependency.getPosition(), objectModel, measureGroup, dependency.getName());
            for (MIRFeature f : this.getAllSourceFeaturesByTechnicalName(objectModel, dependency.getName())) {
                this.addSourceFeature(this.getFeatureMap(m), f);
            }
        }
        for (BWInfoCube.Dimension btDimension5 : hybridProvider.getDetails().getDimensions().values()) {
            MIRDimension targetDimension = this.fetchDimension(btDimension5.getName(), btDimension5.getDescription(), measureGroup.getNamespace());
            targetDimension.setType(this.convertDimensionType(btDimension5.getType()));
            for (BWObjectDependencyWithPosition dependency : btDimension5.getInfoObjects()) {
                infoObject = (BWInfoObject)this.getBWObject(new BWObjectId(dependency.getName(), BWObjectType2.INFOOBJECT));
                Boolean isNavAttr = false;
                // When a name does not resolve directly, it is tried as a navigation attribute and
                // then as an alias. Such a feature is marked as a navigation attribute, even if
                // the alias lookup is the one that found it. Names that resolve nowhere are
                // dropped.
                if (infoObject == null) {
                    infoObject = this.infoObjects.getInfoObjectByNavigationAttributeName(dependency.getName());
                    if (infoObject == null) {
                        infoObject = this.getInfoObjUsingAlias(hybridProvider, dependency.getName());
                    }
                    if (infoObject == null) continue;
                    isNavAttr = true;
                }
                MIRFeature f = this.importInfoObjectInClassifier(infoObject, dependency.getPosition(), objectModel, targetDimension, dependency.getName());
                if (isNavAttr.booleanValue()) {
                    BWInfoObject.NavigationAttribute navAttribute = null;
                    for (BWInfoObject.NavigationAttribute navAttr : infoObject.getNavAttributes().values()) {
                        if (!navAttr.getTechName().equals(dependency.getName())) continue;
                        navAttribute = navAttr;
                        break;
                    }
                    // The navigation attribute's own name and description replace the imported
                    // ones only when its description is not empty.
                    if (navAttribute != null && !navAttribute.getDescription().isEmpty()) {
                        f.setName(this.getName(navAttribute.getTechName(), navAttribute.getDescription()));
                        f.setDescription(navAttribute.getDescription());
                    }
                    f.setNativeType(BWInfoObject.InfoObjectType.NavigationAttribute.getDescription());
                }
                for (MIRFeature mf : this.getAllSourceFeaturesByTechnicalName(objectModel, dependency.getName())) {
                    this.addSourceFeature(this.getFeatureMap(f), mf);
                }
            }
        }
        // Every hybrid provider gets a 0INFOPROV characteristic typed CHAR with length 30 and
        // scale 0. It is added with a unique name, so it cannot collide with an imported feature.
        MIRDimensionAttribute infoAttr = new MIRDimensionAttribute();
        infoAttr.setPhysicalName("0INFOPROV");
        infoAttr.setName(this.getName("0INFOPROV", "InfoProvider"));
        infoAttr.setDescription("InfoProvider");
        infoAttr.setNativeType(BWInfoObject.InfoObjectType.Characteristic.getDescription());
        infoAttr.addType(this.importDatatype(objectModel, "CHAR", 30, 0));
        measureGroup.addFeatureUniqueName(infoAttr);

        return objectModel;
    }

    private void importOODSs(BWOpenODSs oodss) throws MIRException {
        IBWImport imp = new IBWImport(){

            @Override
            public MIRStoreModel importIntoMir(BWObject source, MIRFolderContent target) throws MIRException {
                return MIRSapBwJcoImport.this.importOODS((BWOpenODS)source, (MIRStoreContent)target);
            }
        };
        this.importBWObjectsWithCache(imp, oodss);
    }

    /**
     * Builds the model for one Open ODS. Its fields become measures or dimension attributes of a
     * single namespace, which is then mapped from the source classifier of its DataSource
     * connection.
     */
    private MIRStoreModel importOODS(BWOpenODS ods, MIRStoreContent mirDS) throws MIRException {
        MIRStoreModel objectModel = this.<MIRStoreModel>initModel(new MIRStoreModel());
        this.setCommon(objectModel, ods);
        objectModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__OPEN_ODS);
        objectModel.setStoreType((byte)1);
        MIRDataTypeLib.setDataStore(objectModel, this.dataTypeConverter.getTargetDataStore());
        objectModel.addContent(mirDS);
        MIROlapSchema targetSchema = this.getOlapSchema(objectModel);
        targetSchema.setNativeType(this.getNativeType(ods));
        MIRDimension targetNamespace = new MIRDimension();
        this.setCommon(targetNamespace, ods);
        targetNamespace.setNativeId(ods.getNativeId());
        targetSchema.addNamespaceElement(targetNamespace);
        MIRStoreContent mirDSSrc = null;
        BWObject srcModelObject = null;
        List<BWObjectDependency> d = ods.getReceiveDataFrom();
        if (d != null) {
            // Only DATASOURCE dependencies count. Both mirDSSrc and srcModelObject keep their
            // values from the last dependency visited, so the order of getReceiveDataFrom matters
            // when there are several. srcModelObject is set only when the connected content's
            // native type differs from the dependency's, and that choice sends the stitching
            // through the master source model.
            for (BWObjectDependency ds : d) {
                if (!ds.getType().equals(BWObjectType2.DATASOURCE.getStrValue())) continue;
                mirDSSrc = (MIRStoreContent)this.getMIRFolderContent(ds);
                if (mirDSSrc == null) {
                    MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(ds.getName(), ds.getType(), ods.getName(), ods.getSourceType());
                    continue;
                }
                if (mirDSSrc.getNativeType().equals(this.getNativeType(ds))) continue;
                srcModelObject = this.getBWObject(ds);
            }
        }
        Map<String, MIRFeature> nodeKeys = new LinkedHashMap<String, MIRFeature>();
        // A field whose physical name is already in the namespace is skipped, so the first
        // occurrence wins.
        for (BWOpenODS.Field field : ods.getOodsFields()) {
            boolean exists = false;
            for (MIRFeature mrf : (SortedSet<MIRFeature>) (SortedSet) targetNamespace.getFeatures()) {
                if (!mrf.getPhysicalName().equals(field.getName())) continue;
                exists = true;
                break;
            }
            if (exists) continue;
            MIRFeature mf;
            // Key fields and sum, min and max key figures become measures. Every other field type
            // becomes a dimension attribute. Both kinds are optional.
            if (field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.KeyField.getId()) || field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.SumKeyFigure.getId()) || field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.MinKeyFigure.getId()) || field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.MaxKeyFigure.getId())) {
                MIRMeasure measure = new MIRMeasure();
                measure.setOptional(true);
                mf = measure;
            } else {
                MIRDimensionAttribute attribute = new MIRDimensionAttribute();
                attribute.setOptional(true);
                mf = attribute;
            }
            this.setCommon(mf, ods);
            mf.setPhysicalName(field.getName());
            mf.setName(this.getName(field.getName(), field.getDescription()));
            mf.setPosition(field.getPosition());
            mf.setDescription(field.getDescription());
            BWOpenODS.Field.OODSFieldType oodsFieldType = BWOpenODS.Field.OODSFieldType.getById(field.getFieldType());
            if (oodsFieldType != null) {
                mf.setNativeType(oodsFieldType.getDescription());
            }
            targetNamespace.addFeatureUniqueName(mf);
            // The data type is the base type "undefined" because no field type information is
            // mapped here.
            mf.addType(this.getBaseType(objectModel, "undefined"));
            // The keys are source field names. If two fields share a source field, the later one
            // replaces the earlier in the feature mapping below.
            nodeKeys.put(field.getSourceField(), mf);
        }
        MIRConnectionPackage connPackage = null;
        if (srcModelObject == null) {
            connPackage = this.loadStitching(mirDS, objectModel, mirDSSrc, true, nodeKeys.keySet(), null);
        } else {
            connPackage = this.loadStitchingFromMasterSourceModel(mirDS, objectModel, mirDSSrc, true, null, nodeKeys.keySet(), srcModelObject, null);
        }
        if (connPackage != null) {
            // A classifier whose physical name matches the source object takes precedence over the
            // one returned by getConnectionClassifier.
            MIRClassifier sourceClassifier = connPackage.getStoreConnection().getConnectionClassifier(ods.getSourceObject());
            for (MIRClassifier cls : (SortedSet<MIRClassifier>) (SortedSet) connPackage.getStoreConnection().getConnectionClassifiers()) {
                if (!cls.getPhysicalName().equals(ods.getSourceObject())) continue;
                sourceClassifier = cls;
                break;
            }
            if (sourceClassifier != null) {
                MIRClassifierMap map = new MIRClassifierMap();
                this.addSourceClassifier(map, sourceClassifier);
                map.addDestinationClassifier(targetNamespace);
                targetNamespace.addClassifierMap(map);
                for (MIRFeature mrf : (SortedSet<MIRFeature>) (SortedSet) sourceClassifier.getFeatures()) {
                    // Destination features are matched on the source feature's name first and then
                    // on its physical name, both looked up as source field names.
                    MIRFeature destinationFeature = nodeKeys.get(mrf.getName());
                    if (destinationFeature == null) {
                        destinationFeature = nodeKeys.get(mrf.getPhysicalName());
                    }
                    MIRFeatureMap featureMap = new MIRFeatureMap();
                    featureMap.addSourceFeature(mrf);
                    featureMap.addDestinationFeature(destinationFeature);
                    map.addFeatureMap(featureMap);
                }
            }
        }
        this.cleanupModelConnection(objectModel);
        return objectModel;
    }

    /**
     * All four detail sets are loaded before the loop because each source system reads its
     * applications and DataSources by name.
     */
    private void importSourceSystemDetails(BWSourceSystems sourceSystems, BWDataSources dataSources, BWDataSources3x dataSources3x, BWDataSourceApplications dataSourceApplications) throws MIRException {
        dataSourceApplications.setDetails(dataSourceApplications.getItems());
        dataSources.setDetails(dataSources.getItems());
        dataSources3x.setDetails(dataSources3x.getItems());
        sourceSystems.setDetails(sourceSystems.getItems());
        for (BWSourceSystem ss : sourceSystems.getItems()) {
            // Null entries in the source system list are skipped.
            if (ss == null) continue;
            Set<BWDataSourceApplication> dsaList = dataSourceApplications.getItemsBySourceSystem(ss.getName());
            Collection<BWDataSource> dsList = dataSources.getDataSources(ss.getName());
            Collection<BWDataSource3x> ds3xList = dataSources3x.getDataSources(ss.getName());
            MIRStoreContent mMIRStoreContent = (MIRStoreContent)this.getMIRFolderContent(ss.getObjectId());
            MIMBCacheResourceFile cacheResource = null;
            try {
                // The model is factorized and validated before being saved to the cache file.
                // setWritten comes only after a successful save. removeModel detaches the model
                // after it has been copied out, so only one source system model stays attached at
                // a time. Any IOException is rethrown as a MIRException.
                cacheResource = this.getCacheResource(mMIRStoreContent);
                MIRStoreModel mMSSModel = this.importSourceSystem(ss, mMIRStoreContent, dsaList, dsList, ds3xList);
                mMIRStoreContent.addModel(mMSSModel);
                MIRTypeLib.factorizeTypes(mMSSModel);
                this.validate(mMSSModel);
                File cf = cacheResource.getFile();
                this.xmiManager.saveModel(mMIRStoreContent, cf);
                cacheResource.setWritten();
                this.xmiManager.copyModel(mMIRStoreContent, cacheResource.getFile());
                mMIRStoreContent.removeModel();
            }
            catch (IOException e) {
                throw new MIRException(e);
            }
        }
        // Indexes are cleared only after every source system has been processed, so they stay
        // available throughout the loop.
        this.indexes.clearIndexes();
    }

    /**
     * Builds the store model of one source system. A DBMS that maps to Unknown leaves the system
     * type unset.
     */
    protected MIRStoreModel importSourceSystem(BWSourceSystem sourceSystem, MIRStoreContent mirSS, Collection<BWDataSourceApplication> dsas, Collection<BWDataSource> ds, Collection<BWDataSource3x> ds3x) throws MIRException {
        MIRStoreModel objectModel = this.<MIRStoreModel>initModel(new MIRStoreModel());
        objectModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__SOURCE_SYSTEM);
        this.setCommon(objectModel, sourceSystem);
        MIRDataTypeLib.setDataStore(objectModel, this.dataTypeConverter.getTargetDataStore());
        this.setSourceSystemUDPs(objectModel, sourceSystem, objectModel);
        objectModel.setStoreType((byte)0);
        BWSourceSystem.DatabaseSystem dbsystem = BWSourceSystem.DatabaseSystem.getFromSapName(sourceSystem.getDbms());
        if (dbsystem != BWSourceSystem.DatabaseSystem.Unknown) {
            objectModel.setSystemType(dbsystem.getMirName());
        }
        // DataSource applications are imported first because the DataSources are placed into the
        // design packages they return. Application cleanup runs last, after both DataSource kinds
        // have been added.
        Map<BWDataSourceApplication, MIRDesignPackage> dsaPackages = this.importDataSourceApplications(sourceSystem, objectModel, dsas);
        this.importDataSources(ds, objectModel, dsaPackages);
        this.importDataSources3x(ds3x, objectModel, dsaPackages);
        this.cleanupDataSourceApplications(objectModel);
        return objectModel;
    }

    private void importDataSources3x(Collection<BWDataSource3x> ds, MIRStoreModel model, Map<BWDataSourceApplication, MIRDesignPackage> dsaMap) throws MIRException {
        // A null collection means there are no 3.x DataSources, and nothing is imported.
        if (ds == null) {
            return;
        }
        for (BWDataSource3x dataSource : ds) {
            this.importDataSource3x(dataSource, model, dsaMap);
        }
    }
	
	private void importDataSources(Collection<BWDataSource> dsources, MIRStoreModel model, Map<BWDataSourceApplication, MIRDesignPackage> dsappsPkgs) throws MIRException
	{
		if (dsources == null)
		{
			return;
		}
		
		Iterator<BWDataSource> iter = dsources.iterator();
		while(iter.hasNext())
		{
			importDataSource(iter.next(), model, dsappsPkgs);
		}
	}

	private Map<BWDataSourceApplication, MIRDesignPackage> importDataSourceApplications(BWSourceSystem ss, MIRStoreModel model, Collection<BWDataSourceApplication> dsapplications)
	{
		// LinkedHashMap keeps the input order, so the second pass and callers see applications in
		// the order they were supplied.
		Map<BWDataSourceApplication, MIRDesignPackage> result = new LinkedHashMap<BWDataSourceApplication, MIRDesignPackage>();
		if (dsapplications == null) {
			return result;
		}

		// first create design packages for all the data source applications
		Iterator<BWDataSourceApplication> iter = dsapplications.iterator();
		// Every package is created before any is attached, because a parent application may come
		// later in the collection than its child.
		while(iter.hasNext())
		{
			BWDataSourceApplication dsapp = iter.next();
			MIRDesignPackage pkg = new MIRDesignPackage();
			setCommon(pkg, dsapp);
			result.put(dsapp, pkg);
		}
		// then add packages to the model or the parent package
		iter = dsapplications.iterator();
		while(iter.hasNext())
		{
			BWDataSourceApplication dsapp = iter.next();
			MIRDesignPackage pkg = result.get(dsapp);
			boolean added = false;
			// Each DSAPPLICATION dependent is treated as a parent, so an application with several
			// such dependents is added under each of them.
			for (BWObjectDependency d : dsapp.getDependents())
			{
				if (d.getType().equals(BWObjectType2.DSAPPLICATION.getStrValue()))
				{
					BWDataSourceApplication depapp = (BWDataSourceApplication)getBWObject(d);
					// The fallback id is built from the fixed name "NODESNOTCONNECTED" and this
					// source system's name, so unresolved parents collect under one node per
					// source system.
					if (depapp == null) {
						// parent application not found, fall back to the application of nodes not connected in this source system
						depapp = (BWDataSourceApplication) getBWObject(new BWObjectId(BWDataSourceApplications.getApplicationId("NODESNOTCONNECTED", ss.getName()), d.getType()));
					}
					
					if (depapp == null) {
						continue;
					}

					// A parent that resolves but is not in this call's collection has no package
					// here; it is skipped, and if no other parent matches the package goes to the
					// model root.
					MIRDesignPackage depPkg = result.get(depapp);
					if (depPkg == null) {
						continue;
					}
					depPkg.addNamespaceElementUniqueName(pkg);
					added = true;
				}
			}
			// A package gets the model as its owner only when it was placed under no parent
			// package.
			if (!added)
			{
				model.addDesignPackageUniqueName(pkg);
			}
		}
		return result;
	}

	/**
	 * Removes design packages left empty after import. Candidates are collected first and deleted
	 * after the loop so the model's iterator is not changed while in use.
	 */
	private void cleanupDataSourceApplications(MIRStoreModel model) {
		Iterator<MIRDesignPackage> iter = model.getDesignPackageIterator();
		List<MIRDesignPackage> pkgToRemove = new ArrayList<MIRDesignPackage>(); 
		while(iter.hasNext()) {
			MIRDesignPackage pkg = iter.next();
			if (cleanupDesignPackage(pkg)) {
				pkgToRemove.add(pkg);
			}
		}
		for(MIRNamespaceElement e : pkgToRemove) {
			e.delete();
		}
	}
	
	/**
	 * Returns true when the package should be deleted. Children are cleaned first, so a package
	 * that holds only empty packages becomes empty and is removed as well; a chain of nested empty
	 * packages is removed from the deepest one up.
	 */
	private boolean cleanupDesignPackage(MIRDesignPackage pkg) {
		Iterator<MIRNamespaceElement> iter = pkg.getNamespaceElementIterator();
		List<MIRNamespaceElement> pkgToRemove = new ArrayList<MIRNamespaceElement>(); 
		while(iter.hasNext()) {
			MIRNamespaceElement e = iter.next();
			if (e instanceof MIRDesignPackage && cleanupDesignPackage((MIRDesignPackage) e)) {
				pkgToRemove.add(e);
			}
		}
		// Deletion waits until iteration ends, as in cleanupDataSourceApplications.
		for(MIRNamespaceElement e : pkgToRemove) {
			e.delete();
		}
		//after removing of the child packages if the package doesn't contain anything we return that we want to delete it
		if (pkg.getNamespaceElementCount() == 0) {
			return true;
		}
		return false;
	}
   
	/**
	 * Rules grouped by object type, then by entity name. Both levels keep the file order, and
	 * repeated calls to processManualFeatureMapping add to the same map.
	 */
	private Map<BWObjectType2, Map<String, Collection<FeatureMappingItem>>> featureMappingRules = new LinkedHashMap<BWObjectType2, Map<String, Collection<FeatureMappingItem>>>();
	private long lastModifiedMapping = 0;

	/**
	 * A null or empty file name means no manual mapping. Entries with an unknown type are logged
	 * and skipped; several entries for the same type and name are all kept, in file order.
	 */
	private void processManualFeatureMapping(String filename) throws MIRException {
		if (filename == null || filename.length() == 0) {
			return;
		}

		ConfigurationReader_XML config = new ConfigurationReader_XML(filename);
		for (FeatureMappingItem item : config.getFeatureMappingItems()) {
			BWObjectType2 type = BWObjectType2.getValue(item.getEntityId().getType());
			if (type == BWObjectType2.UNDEFINED) {
				BLIB.DBG_DEBUG.log(String.format("cannot read entity type \"%s\" from the configuration file with the custom mapping rule", item.getEntityId().getType()));
				continue;
			}
			Map<String, Collection<FeatureMappingItem>> objRules = featureMappingRules.get(type);
			if (objRules == null) {
				objRules = new LinkedHashMap<String, Collection<FeatureMappingItem>>();
				featureMappingRules.put(type, objRules);
			}
			Collection<FeatureMappingItem> objItems = objRules.get(item.getEntityId().getName());
			if (objItems == null) {
				objItems = new ArrayList<FeatureMappingItem>();
				objRules.put(item.getEntityId().getName(), objItems);
			}
			objItems.add(item);
		}
	}
	
	/**
	 * Registers each container under its object type; getBWObject and the index lookups below can
	 * only resolve types registered here.
	 */
	private void initContainers()
	{
		indexes.addBWContainer(sourceSystems, BWObjectType2.SOURCESYSTEM);
		indexes.addBWContainer(applications, BWObjectType2.APPLICATION);
		indexes.addBWContainer(dsApplications, BWObjectType2.DSAPPLICATION);
		indexes.addBWContainer(infoAreas, BWObjectType2.INFOAREA);
		indexes.addBWContainer(roles, BWObjectType2.ROLE);
		indexes.addBWContainer(infoCubes, BWObjectType2.INFOCUBE);
		indexes.addBWContainer(aggregates, BWObjectType2.AGGREGATE);
		indexes.addBWContainer(aggregationLevels, BWObjectType2.AGGREGATIONLEVEL);
		indexes.addBWContainer(odsos, BWObjectType2.DATASTOREOBJECT);
		indexes.addBWContainer(infoObjects, BWObjectType2.INFOOBJECT);
		indexes.addBWContainer(infoSets, BWObjectType2.INFOSET);
		indexes.addBWContainer(mProviders, BWObjectType2.MULTIPROVIDER);
		indexes.addBWContainer(hProviders, BWObjectType2.HYBRIDPROVIDER);
		indexes.addBWContainer(oHubs, BWObjectType2.OPENHUBDEST);
		indexes.addBWContainer(iSources, BWObjectType2.INFOSOURCE);
		indexes.addBWContainer(iSources3x, BWObjectType2.INFOSOURCE3X);
		indexes.addBWContainer(iObjectCatalogs, BWObjectType2.INFOOBJECTCATALOG);
		indexes.addBWContainer(workbooks, BWObjectType2.EXCELWORKBOOK);
		indexes.addBWContainer(queries, BWObjectType2.QUERYELEMENT);
		indexes.addBWContainer(queryViews, BWObjectType2.QUERYVIEW);
		indexes.addBWContainer(enterpriseReports, BWObjectType2.ENTERPRISEREPORT);
		indexes.addBWContainer(crystalReports, BWObjectType2.CRYSTALREPORT);
		indexes.addBWContainer(bexWebTemplates, BWObjectType2.BEXWEBTEMPLATE);
		indexes.addBWContainer(dataSources, BWObjectType2.DATASOURCE);
		indexes.addBWContainer(dataSources3x, BWObjectType2.DATASOURCE3X);
		indexes.addBWContainer(transferRules, BWObjectType2.TRANSFERRULES);
		indexes.addBWContainer(transformations, BWObjectType2.TRANSFORMATION);
		indexes.addBWContainer(updateRules, BWObjectType2.UPDATERULE);
		indexes.addBWContainer(infoSpokes, BWObjectType2.INFOSPOKE);
		indexes.addBWContainer(infoSetsClassic, BWObjectType2.CLASSICINFOSET);
		indexes.addBWContainer(infoSetQueries, BWObjectType2.INFOSETQUERY);
		indexes.addBWContainer(bexWebItems, BWObjectType2.BEXWEBITEM);
		
		indexes.addBWContainer(enterpriseReportElements, BWObjectType2.ENTERPRISEREPORTELEMENT);
		indexes.addBWContainer(webTemplateItems, BWObjectType2.WEBITEM3X);
		indexes.addBWContainer(webTemplates, BWObjectType2.WEBTEMPLATE3X);
		indexes.addBWContainer(oODSs, BWObjectType2.OPENODS);
		indexes.addBWContainer(advDataStores, BWObjectType2.ADVDATASTOREOBJECT);
		indexes.addBWContainer(compositeProviders, BWObjectType2.COMPOSITEPROVIDER);
	}
	
	/**
	 * Top-level variant: folders without a resolvable parent are attached to the container's own
	 * root folder.
	 */
	private void importFolders(BWContainerBase<?> objContainer) throws MIRException
	{
		importFolders(objContainer, null);
	}


	/**
	 * Two passes: every folder is created and indexed first, so a dependent folder can be found
	 * however the items are ordered. In the second pass each dependent acts as a parent, so a
	 * folder with several dependents is added under each, and a folder with no dependents is never
	 * attached.
	 */
	private void importFolders(BWContainerBase<?> objContainer, MIRFolder parent) throws MIRException
	{
		for (Iterator iter = objContainer.getItems().iterator(); iter.hasNext();)
		{
			BWObject sourceBWObject = (BWObject) iter.next();
			importFolder(sourceBWObject);
		}
		
		for (Iterator iter = objContainer.getItems().iterator(); iter.hasNext();)
		{
			BWObject sourceBWObject = (BWObject) iter.next();

			MIRFolder folderContent = (MIRFolder)getMIRFolderContent(sourceBWObject);
			
			for (BWObjectDependency d : sourceBWObject.getDependents())
			{
				MIRFolder target = (MIRFolder)getMIRFolderContent(d);
				// The "NODESNOTCONNECTED" fallback applies only when the dependent has a different
				// type; a missing parent of the same type falls straight through to the root.
				if (target == null && !d.getType().equals(sourceBWObject.getType())) {
					target = (MIRFolder)getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", d.getType())); //this is the node in destination system which is not connected to any object in source system
				}
				if (target == null) {
					// Last resort: the given parent, or the container root when none was given.
					target = parent == null? objContainer.getContainer() : parent;
				}
				target.addFolderContentUniqueName(folderContent);
			}
		}
	}
	
	/**
	 * Creates the folder without attaching it; setIndex makes it reachable by id for the linking
	 * pass in importFolders.
	 */
	private void importFolder(BWObject sourceBWObject)
	{
		MIRFolder objFolder= new MIRFolder();
		setCommon(objFolder, sourceBWObject);
		setIndex(sourceBWObject, objFolder);
	}

	private void importSourceSystems(BWSourceSystems objSourceSystems) throws MIRException
	{
		MIRFolder objContainer = objSourceSystems.getContainer();
		for (BWSourceSystem objsourceSrcSys : objSourceSystems.getItems())
		{
			importSourceSystem(objsourceSrcSys, objContainer);
		}
	}

	/**
	 * A null value leaves the property unset instead of writing an empty one. The property type is
	 * fetched by this name under the "SAP BW" group with SQL_VARCHAR type.
	 */
	private void setUdpForSourceSystem(MIRModel model, MIRElement obj, SourceSystemUDP udpName, String value) {
		if (value == null) {
			return;
		}
		
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, obj.getElementType(), udpName.toString(), (byte) 0, "SAP BW", "", "SQL_VARCHAR", true), value, obj);
	}

	/**
	 * The element is added to the directory structure and indexed before its properties are set,
	 * so later lookups by id find it even if setting a property fails.
	 */
	private void importSourceSystem(BWSourceSystem objSourceSystem, MIRFolder objFolder) throws MIRException
	{
		MIRStoreContent obj = new MIRStoreContent();
		setCommon(obj, objSourceSystem);
		directoryStructure.addConnectionStoreContent(obj);
		setIndex(objSourceSystem, obj);
		setSourceSystemUDPs(directoryStructure, objSourceSystem, obj);
	}

	public void setSourceSystemUDPs(MIRModel model, BWSourceSystem objSourceSystem, MIRElement obj)
	{
		setUdpForSourceSystem(model, obj, SourceSystemUDP.ConnInfo, objSourceSystem.getConnInfo());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.Dbms, objSourceSystem.getDbms());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.UserName, objSourceSystem.getUserName());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.Password, objSourceSystem.getPassword());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.IsPermanent, objSourceSystem.getIsPermanent());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.MaxConnections, objSourceSystem.getMaxConnections());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.OptConnections, objSourceSystem.getOptConnections());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.RFCDestination, objSourceSystem.getDestination());
		// Type and ConnectionType are written only when the type object exists, combined as "code
		// (description)"; for example code "X" and description "Demo" give "X (Demo)".
		if (objSourceSystem.getSourceSystemType() != null) {
			String value = String.format("%s (%s)", objSourceSystem.getSourceSystemType().getCode(), objSourceSystem.getSourceSystemType().getDescription());
			setUdpForSourceSystem(model, obj, SourceSystemUDP.Type, value);
		}
		if (objSourceSystem.getRfcType() != null) {
			String value = String.format("%s (%s)", objSourceSystem.getRfcType().getId(), objSourceSystem.getRfcType().getDescription());
			setUdpForSourceSystem(model, obj, SourceSystemUDP.ConnectionType, value);
		}
	}

    // ------------------------------------------------------------------------------------
    // BUSINESS INFOSET
    // ------------------------------------------------------------------------------------
    private void importInfoSetContent(BWInfoSets allBWInfoSets) throws MIRException {
        long techStartTime = System.currentTimeMillis();
        MIRFolder rootConnections = infoAreas.getContainer();

        for (BWInfoSet aBWInfoSet : allBWInfoSets.getItems()) {
            MIRContent aMirInfoSet = importBWItemWithModelBase(aBWInfoSet);

            for (BWInfoSet.TableItem aTableItem : aBWInfoSet.getTableItems()) {
                BWObjectDependency aSource = null;
                // A table item is matched to a source by exact name, and the first match wins. A
                // table item with no matching source gets no connection and is not logged.
                for (BWObjectDependency aDependency : aBWInfoSet.getReceiveDataFrom()) {
                    if (aTableItem.getName().equals(aDependency.getName())) {
                        aSource = aDependency;
                        break;
                    }
                }

                if (aSource != null) {
                    MIRStoreContent aMirConnectionNode = (MIRStoreContent) getMIRFolderContent(aSource);
                    if (aMirConnectionNode == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(aSource.getName(), aSource.getType(), aBWInfoSet.getName(), aBWInfoSet.getType());
                        continue;
                    }
                    // The connection name is the info set's native id and the table alias joined
                    // by a colon, e.g. "ZIS1:T1". The alias keeps the name distinct when the same
                    // source is joined twice.
                    MIRConnection aConnection = createStitching(aMirConnectionNode, aMirInfoSet, getInfoSetConnectioName(aMirInfoSet, aTableItem.getAlias()));
                    aConnection.setUsage((byte) 0);
                }
            }

            // An info set with no dependents goes straight under the root connections folder.
            if (aBWInfoSet.getDependents().size() == 0) {
                rootConnections.addFolderContentUniqueName(aMirInfoSet);
                continue;
            }

            // Only the first dependent decides where the info set lives, because of the break
            // below. The fallbacks are that dependent's folder, then the type's NODESNOTCONNECTED
            // folder, then the root connections folder, so the info set always gets a parent.
            for (BWObjectDependency aDependent : aBWInfoSet.getDependents()) {
                MIRFolder aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(aDependent);
                if (aConnectionNodeFolder == null)
                    aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", aDependent.getType()));
                if (aConnectionNodeFolder == null)
                    aConnectionNodeFolder = rootConnections;
                aConnectionNodeFolder.addFolderContentUniqueName(aMirInfoSet);
                break;
            }
        }

        long techEndTime = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("importInfoSetContent", String.valueOf(techEndTime - techStartTime));
    }

    /**
     * Yields, for example, "IS1:A" for native id IS1 and alias A.
     */
    private String getInfoSetConnectioName(MIRContent aMirInfoSet, String aTableItemAlias) {
        return String.format("%s:%s", aMirInfoSet.getNativeId(), aTableItemAlias);
    }

    private void importFolderContent(BWContainerBase<?> items, MIRFolder aFolder) throws MIRException {
        long techStartTime = System.currentTimeMillis();

        for (BWObject aBWObject : items.getItems()) {
            importFolderContent(aFolder, aBWObject);
        }

        long techEndTime = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("importFolderContent", String.valueOf(techEndTime - techStartTime));
    }

    private MIRContent importFolderContent(MIRFolder root, BWObject aBWObject) throws MIRException {
        MIRContent aMirObject = importBWItemWithModelBase(aBWObject);

        importReferences(aMirObject, aBWObject, aBWObject.getReceiveDataFrom(), true);
        // An object with no dependents goes under the given root. Otherwise, as with info sets,
        // only the first dependent picks the single owning folder.
        if (aBWObject.getDependents().size() == 0) {
            root.addFolderContentUniqueName(aMirObject);
            return aMirObject;
        }

        for (BWObjectDependency aDependent : aBWObject.getDependents()) {
            MIRFolder aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(aDependent);
            if (aConnectionNodeFolder == null)
                aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", aDependent.getType()));
            if (aConnectionNodeFolder == null)
                aConnectionNodeFolder = root;
            aConnectionNodeFolder.addFolderContentUniqueName(aMirObject);
            break;
        }

        return aMirObject;
    }


    // ------------------------------------------------------------------------------------
    // BUSINESS INFOCUBE
    // ------------------------------------------------------------------------------------
    private void importInfoCubesContent(BWInfoCubes allBWInfoCubes, MIRFolder folder) throws MIRException {
        long techStartTime = System.currentTimeMillis();

        for (BWInfoCube aBWInfoCube : allBWInfoCubes.getItems()) {
            // Multi- and hybrid providers are stitched through their receive-data list, the same
            // way as plain folder content. Plain info cubes are stitched to their info objects
            // instead, in the branch below.
            if ((aBWInfoCube instanceof BWMultiProvider) || (aBWInfoCube instanceof BWHybridProvider)) {
                MIRContent aMirMultiProvider = importBWItemWithModelBase(aBWInfoCube);
                importReferences(aMirMultiProvider, aBWInfoCube, aBWInfoCube.getReceiveDataFrom(), true);
                if (aBWInfoCube.getDependents().size() == 0) {
                    folder.addFolderContentUniqueName(aMirMultiProvider);
                    continue;
                }
                for (BWObjectDependency dep : aBWInfoCube.getDependents()) {
                    MIRFolder rd = (MIRFolder) getMIRFolderContent(dep);
                    if (rd == null)
                        rd = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dep.getType()));
                    if (rd == null)
                        rd = folder;
                    rd.addFolderContentUniqueName(aMirMultiProvider);
                    break;
                }
                continue;
            }

            MIRContent aMirBWInfoCube = importBWItemWithModelBase(aBWInfoCube);

            // An info object that has not been imported yet is skipped without a warning. Info
            // objects therefore have to be imported before cubes for these links to exist.
            for (BWObjectDependency aInfoObject : aBWInfoCube.getInfoObjects()) {
                MIRStoreContent aMirObjectIamConnectedTo = (MIRStoreContent) getMIRFolderContent(aInfoObject);
                if (aMirObjectIamConnectedTo == null)
                    continue;

                // The connection name is the cube's native id and the info object's native id
                // joined by a colon.
                MIRConnection aConnection = createStitching(aMirObjectIamConnectedTo, aMirBWInfoCube, String.format("%s:%s", aMirBWInfoCube.getNativeId(), aMirObjectIamConnectedTo.getNativeId()));
                aConnection.setUsage((byte) 0);
            }

            if (aBWInfoCube.getDependents().size() == 0) {
                folder.addFolderContentUniqueName(aMirBWInfoCube);
                continue;
            }

            for (BWObjectDependency aDependent : aBWInfoCube.getDependents()) {
                MIRFolder aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(aDependent);
                if (aConnectionNodeFolder == null)
                    aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", aDependent.getType()));
                if (aConnectionNodeFolder == null)
                    aConnectionNodeFolder = folder;
                aConnectionNodeFolder.addFolderContentUniqueName(aMirBWInfoCube);
                break;
            }
        }

        long techEndTime = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("importInfoCubesContent", String.valueOf(techEndTime - techStartTime));
    }

    /**
     * Each object is owned by the container's root folder. Each dependent folder that exists only
     * gets a reference to it. A dependent whose folder cannot be found, even under
     * NODESNOTCONNECTED, is skipped, and the root is not used as a fallback.
     */
    private void connectFolderContent(BWContainerBase<? extends BWObject> container) throws MIRException {
        long techStartTime = System.currentTimeMillis();
        Collection<? extends BWObject> items = container.getItems();
        MIRFolder rootFolder = container.getContainer();
        for (BWObject aBwObject : items) {
            MIRContent aMirPotentialAuxiliaryObject = null;
            // The import has to run before the stitching in importReferences, which needs the
            // returned content node as the target.
            aMirPotentialAuxiliaryObject = importBWItemWithModelBase(aBwObject);

            // add as direct descedant to connections
            rootFolder.addFolderContentUniqueName(aMirPotentialAuxiliaryObject);
            importReferences(aMirPotentialAuxiliaryObject, aBwObject, aBwObject.getReceiveDataFrom(), true);

            for (BWObjectDependency aDependent : aBwObject.getDependents()) {
                MIRFolder aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(aDependent);
                if (aConnectionNodeFolder == null)
                    aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", aDependent.getType()));
                if (aConnectionNodeFolder == null)
                    continue;
                aConnectionNodeFolder.addReferencedFolderContent(aMirPotentialAuxiliaryObject);
            }
        }

        long techEndTime = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("connectFolderContent", String.valueOf(techEndTime - techStartTime));
    }

    private void connectFolderContentsRecursively(BWInfoObjects BWInfoObjects) throws MIRException {
        long techStartTime = System.currentTimeMillis();

        Collection<BWInfoObject> items = BWInfoObjects.getItems();
        MIRFolder rootFolder = BWInfoObjects.getContainer();
        for (BWInfoObject aBWInfoObject : items) {
            // A fresh history for each top-level info object, so a cycle check never carries over
            // from one root to the next.
            LinkedHashSet<String> referenceHistory = new LinkedHashSet<String>();
            connectFolderContentRecursively(aBWInfoObject, rootFolder, referenceHistory);
        }

        long techEndTime = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("connectFolderContentsRecursively", String.valueOf(techEndTime - techStartTime));
    }

    /**
     * Walks the same-type upstream chain of an info object depth first, so that a source is
     * imported and placed before anything that stitches to it. Returns false only when the
     * object's name is already on the current path, which is a cycle. Returns true when the object
     * was imported earlier, or was imported now.
     */
    private boolean connectFolderContentRecursively(BWInfoObject aBwObjWithDeeperReferences, MIRFolder aParentFolder, Set<String> aReferenceHistory) throws MIRException {
        // The path history is copied at each level, so sibling branches do not see each other's
        // names. Only a true cycle along a single path is reported, and an object reached twice
        // through different branches is not.
        Set<String> aLocalReferenceHistory = new LinkedHashSet<String>(aReferenceHistory);
        if (aLocalReferenceHistory.add(aBwObjWithDeeperReferences.getName()) == false) {
            // oooops soft self-referencing
            return false;
        }

        // Checked after the cycle test. This keeps a revisit on the same path reported as a cycle
        // rather than treated as already imported, and stops the walk from descending again into
        // subtrees that were finished before.
        if (getMIRFolderContent(aBwObjWithDeeperReferences) != null) // Allready imported, this way we optimize tree deeps
            return true;

        MIRContent aMirPotentialAuxiliaryObject = null;
        aMirPotentialAuxiliaryObject = importBWItemWithModelBase(aBwObjWithDeeperReferences);

        for (Iterator<BWObjectDependency> iterator = aBwObjWithDeeperReferences.getReceiveDataFrom().iterator(); iterator.hasNext(); ) {
            BWObjectDependency aBWObject = iterator.next();
            if (aBWObject.getType().equals(aBwObjWithDeeperReferences.getType())) {
                // Only same-type sources are followed. A source of another type is expected to be
                // in the folder content already, and otherwise the lookup below logs a missing
                // source. The cast assumes that a same-type lookup yields an info object.
                if (!connectFolderContentRecursively((BWInfoObject) getBWObject(aBWObject), aParentFolder, aLocalReferenceHistory)) {
                    MBI_SAPBW.WRN_SELFREFERENCED_ENTITY.log(aBWObject.getName(), aBWObject.getType(), aBwObjWithDeeperReferences.getName(), aBwObjWithDeeperReferences.getType());
                    // A cyclic reference is taken out of the object's own receive-data list, so
                    // later passes over it will not try to follow it again.
                    iterator.remove();
                    continue;
                }
            }

            MIRStoreContent aMirObjectIamConnectedTo = (MIRStoreContent) getMIRFolderContent(aBWObject);
            if (aMirObjectIamConnectedTo == null) {
                MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(aBWObject.getName(), aBWObject.getType(), aBwObjWithDeeperReferences.getName(), aBwObjWithDeeperReferences.getType());
                continue;
            }

            MIRConnection aConnection = createStitching(aMirObjectIamConnectedTo, aMirPotentialAuxiliaryObject, String.format("%s:%s", aMirPotentialAuxiliaryObject.getNativeId(), aMirObjectIamConnectedTo.getNativeId()));
            aConnection.setUsage((byte) 0);
        }

        // The object is added under the parent folder only after all its sources have been
        // stitched. Each dependent folder gets a reference, not ownership, and a dependent with no
        // folder is skipped.
        aParentFolder.addFolderContentUniqueName(aMirPotentialAuxiliaryObject);
        for (BWObjectDependency aDependent : aBwObjWithDeeperReferences.getDependents()) {
            MIRFolder aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(aDependent);
            if (aConnectionNodeFolder == null)
                aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", aDependent.getType()));
            if (aConnectionNodeFolder == null)
                continue;
            aConnectionNodeFolder.addReferencedFolderContent(aMirPotentialAuxiliaryObject);
        }

        return true;
    }

    /**
     * A null dependency list does nothing. A source not yet in the folder content is logged and
     * skipped, so sources have to be imported first.
     */
    private void importReferences(MIRContent aMirObject, BWObject aBWObject, Collection<BWObjectDependency> dependencies, boolean isUsedForLineage) {
        if (dependencies == null)
            return;
        for (BWObjectDependency aDependencyItem : dependencies) {
            MIRStoreContent aMirObjectIamConnectedTo = (MIRStoreContent) getMIRFolderContent(aDependencyItem);
            if (aMirObjectIamConnectedTo == null) {
                MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(aDependencyItem.getName(), aDependencyItem.getType(), aBWObject.getName(), aBWObject.getType());
                continue;
            }

            MIRConnection aConnection = createStitching(aMirObjectIamConnectedTo, aMirObject, String.format("%s:%s", aMirObject.getNativeId(), aMirObjectIamConnectedTo.getNativeId()));
            // Usage is 0 when the connection is used for lineage and 1 otherwise.
            aConnection.setUsage(isUsedForLineage ? (byte) 0 : (byte) 1);
            // When the stored node's native type differs from the type the dependency resolves to,
            // the connection gets matching rule 6 instead of the default.
            if (aMirObjectIamConnectedTo.getNativeType().equals(getNativeType(aDependencyItem)) == false)
                aConnection.setMatchingRule((short) 6);
        }
    }

    // ------------------------------------------------------------------------------------
    // BUSINESS OPEN HUB
    // ------------------------------------------------------------------------------------
    private void importOpenHubs(BWOpenHubs openHubs) throws MIRException {
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRStoreModel importIntoMir(BWObject aBwItem, MIRFolderContent aMirItem) throws MIRException {
                return importOpenHub((BWOpenHub) aBwItem, (MIRStoreContent) aMirItem);
            }
        }, openHubs);
    }

    /**
     * Builds a store model for an open hub destination. The given content node is attached to it,
     * and one dimension holds the hub fields.
     */
    private MIRStoreModel importOpenHub(BWOpenHub aBWOpenHub, MIRStoreContent aMirOpenHub) throws MIRException {
        MIRStoreModel aMir = initModel(new MIRStoreModel());

        setCommon(aMir, aBWOpenHub);
        aMir.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__OPEN_HUB_DESTINATION);
        aMir.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(aMir, dataTypeConverter.getTargetDataStore());

        // content/connection node
        aMir.addContent(aMirOpenHub);

        // Field technical names, in field order, with duplicates collapsed. They limit which
        // upstream columns the store connections below link to.
        Collection<String> linkedOutputTableColumns = new LinkedHashSet<String>();

        for (BWOpenHub.OpenHubField aOpenHubField : aBWOpenHub.getFields()) {
            linkedOutputTableColumns.add(aOpenHubField.getTechName());
        }

        for (BWObjectDependency aReceiveDataFrom : aBWOpenHub.getReceiveDataFrom()) {

            if (aReceiveDataFrom == null)
                continue;

            // Only sources of these six types get a store connection. Any other type, and any null
            // entry, is ignored.
            if (aReceiveDataFrom.getType().equals(BWObjectType2.INFOCUBE.getStrValue()) ||
                    aReceiveDataFrom.getType().equals(BWObjectType2.DATASTOREOBJECT.getStrValue()) ||
                    aReceiveDataFrom.getType().equals(BWObjectType2.DATASOURCE.getStrValue()) ||
                    aReceiveDataFrom.getType().equals(BWObjectType2.INFOSOURCE.getStrValue()) ||
                    aReceiveDataFrom.getType().equals(BWObjectType2.INFOSPOKE.getStrValue()) ||
                    aReceiveDataFrom.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {

                createStoreConnection(aBWOpenHub, aMirOpenHub, aMir, false, aReceiveDataFrom, true, null, linkedOutputTableColumns);
            }
        }


        MIROlapSchema aMirSchema = getOlapSchema(aMir);
        aMirSchema.setNativeType(getNativeType(aBWOpenHub));

        MIRDimension aMirDimension = new MIRDimension();
        setCommon(aMirDimension, aBWOpenHub);

        aMirDimension.setNativeId(aBWOpenHub.getNativeId());
        aMirSchema.addNamespaceElementUniqueName(aMirDimension);

        for (BWOpenHub.OpenHubField aOpenHubField : aBWOpenHub.getFields()) {

            MIRFeature aMirAttribute = new MIRDimensionAttribute();
            aMirAttribute.setPhysicalName(aOpenHubField.getName());
            aMirAttribute.setName(getName(aOpenHubField.getName(), aOpenHubField.getDescription()));
            aMirAttribute.setDescription(aOpenHubField.getDescription());
            aMirAttribute.setPosition(aOpenHubField.getPosition());
            aMirAttribute.addType(importDatatype(aMir, aOpenHubField.getType(), aOpenHubField.getLeng(), aOpenHubField.getDecimals()));

            // nativetype
            BWInfoObject anInfoObject = (BWInfoObject) getBWObject(new BWObjectId(aOpenHubField.getTechName(), BWObjectType2.INFOOBJECT));
            if (anInfoObject == null) {
                anInfoObject = infoObjects.getInfoObjectByNavigationAttributeName(aOpenHubField.getTechName());
            }
            if (anInfoObject != null) {
                aMirAttribute.setNativeType(getInfoObjectType(anInfoObject).getDescription());
            }

            // add it
            aMirDimension.addFeatureUniqueName(aMirAttribute);
            MIRFeatureMap aMirFeatureMap = getFeatureMap(aMirAttribute);
            // Every source feature found under the field's technical name feeds this attribute's
            // feature map. Those features come from the store connections created above, so those
            // connections have to exist before this loop runs.
            for (MIRFeature aSourceFeature : getAllSourceFeaturesByTechnicalName(aMir, aOpenHubField.getTechName())) {
                addSourceFeature(aMirFeatureMap, aSourceFeature);
            }
        }

        // The destination type is always recorded as a property. The remaining properties depend
        // on that type, and a file or table property is only written when its value is non-null.
        BWOpenHub.OpenHubDestinationTypes destType = BWOpenHub.OpenHubDestinationTypes.fromId(aBWOpenHub.getDestType());
        setUdp(aMir, aMirDimension, OpenHubUDP.DestType.toString(), destType.getName());
        if (destType == BWOpenHub.OpenHubDestinationTypes.File1 || destType == BWOpenHub.OpenHubDestinationTypes.File2) {
            if (aBWOpenHub.getFile() != null)
                setUdp(aMir, aMirDimension, OpenHubUDP.FileName.toString(), aBWOpenHub.getFile());
            if (aBWOpenHub.getPath() != null)
                setUdp(aMir, aMirDimension, OpenHubUDP.Directory.toString(), aBWOpenHub.getPath());
            if (aBWOpenHub.getSeparator() != null)
                setUdp(aMir, aMirDimension, OpenHubUDP.Separator.toString(), aBWOpenHub.getSeparator());

        } else if (destType == BWOpenHub.OpenHubDestinationTypes.Table) {
            if (aBWOpenHub.getDbTable() != null)
                setUdp(aMir, aMirDimension, OpenHubUDP.Table.toString(), aBWOpenHub.getDbTable());
            // The flags are always written for table destinations, including when they are false.
            setUdp(aMir, aMirDimension, OpenHubUDP.DeletingData.toString(), Boolean.valueOf(aBWOpenHub.getIsWritemode()));
            setUdp(aMir, aMirDimension, OpenHubUDP.TechnicalKey.toString(), Boolean.valueOf(aBWOpenHub.getIsTechnicalKey()));
        } else if (destType == BWOpenHub.OpenHubDestinationTypes.ThirdPartyApplication) {
            for (BWOpenHub.OpenHubVariable aOpenHubVariable : aBWOpenHub.getVariables()) {
                // Only the first variable named 3RDPARTYSYSTEM is recorded as the RFC destination.
                if (aOpenHubVariable.getName().equals("3RDPARTYSYSTEM")) {
                    setUdp(aMir, aMirDimension, OpenHubUDP.DestinationTool.toString(), aOpenHubVariable.getValue());
                    break;
                }
            }
        }
        return aMir;
    }

    // ------------------------------------------------------------------------------------
    // BUSINESS INFO SET
    // ------------------------------------------------------------------------------------
    private void importInfoSets(BWInfoSets aBwInfoSets) throws MIRException {
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRModel importIntoMir(BWObject aBwItem, MIRFolderContent aMirItem) throws MIRException {
                return importInfoSet((BWInfoSet) aBwItem, (MIRStoreContent) aMirItem);
            }
        }, aBwInfoSets);
    }

    /**
     * Import an InfoSet
     * @param infoSet to import
     * @param mirContent master content
     * @return the store model
     * @throws MITI.MIRException
     */
    private MIRStoreModel importInfoSet(BWInfoSet infoSet, MIRContent mirContent) throws MIRException {
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, infoSet);
        model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSET);
        model.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
        model.addContent(mirContent);
        MIROlapSchema olapSchema = getOlapSchema(model);
        olapSchema.setNativeType(getNativeType(infoSet));
        
        MIRDesignPackage mirDesignPackage = null;
        // The design package exists only when the InfoSet has joins; the join loop below skips
        // every join while it is null.
        if (infoSet.getTableJoins() != null && infoSet.getTableJoins().size() > 0) {
            // Design package holding the joins
            mirDesignPackage = new MIRDesignPackage();
            mirDesignPackage.setName(infoSet.getName());
            mirDesignPackage.setUserDefined(false);
            model.addDesignPackage(mirDesignPackage);
        }
        
        // Import Store connections between the table and the infoset...
        for (BWInfoSet.TableItem tableItem : infoSet.getTableItems()) {
            // The column set is rebuilt for every dependency but only used by the one whose name
            // matches the table item; the break stops after the first match, so each table item
            // gets at most one store connection.
            for (BWObjectDependency dep : infoSet.getReceiveDataFrom()) {
                Collection<String> columnList = new LinkedHashSet<>();
                for (BWInfoSet.TableField field : tableItem.getFields())
                    columnList.add(field.getName());
                if (dep.getName().equals(tableItem.getName())) {
                    createStoreConnection(infoSet, mirContent, model, false,
                        dep, true, getInfoSetConnectioName(mirContent, tableItem.getAlias()), columnList);
                    break;
                }
            }
        }

        // All the tableItem are in the Infoset
        MIRDimension mirDim = new MIRDimension();
        setCommon(mirDim, infoSet);
        mirDim.setNativeId(infoSet.getNativeId());
        olapSchema.addNamespaceElementUniqueName(mirDim);
        
        // key = field alias, value = InfoObject (field.getName())
        Map<String, String> listAliases = new LinkedHashMap<>();
        for (BWInfoSet.TableItem tableItem : infoSet.getTableItems()) {
            for (BWInfoSet.TableField field : tableItem.getFields()) {
                BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(field.getName(), BWObjectType2.INFOOBJECT));
                if (infoObject == null)
                    infoObject = infoObjects.getInfoObjectByNavigationAttributeName(field.getName());
                MIRFeature feature = null;

                // Creation of dimension feature/measure
                if (getInfoObjectType(infoObject) == BWInfoObject.InfoObjectType.KeyFigure) {
                    feature = new MIRMeasure();
                }
                else {
                    feature = new MIRDimensionAttribute();
                }
                feature.setPhysicalName(field.getAlias());
                // The name is built from table alias and field alias, e.g. alias T1 and field F
                // gives "T1_F", passed with the InfoObject name to getName.
                feature.setName(getName(String.format("%s_%s", tableItem.getAlias(), field.getAlias()), field.getName()));
                feature.setDescription(field.getName());
                feature.addType(getBaseType(model, "undefined")); //BW has no type
                mirDim.addFeatureUniqueName(feature);
                if (infoObject != null) {
                    feature.setNativeType(getInfoObjectType(infoObject).getDescription());
                }
                // On cree le featureMap entre le feature InfoSet et le feature du store (modele generique)
                // On veut que le feature Infoset soit lie a tous les feature du modele store (ici le feature qui a le meme nom..)
                // Donc on va chercher le feature du store ayant le meme nom
                MIRFeatureMap featureMap = getFeatureMap(feature);
                // The store feature must come from the classifier whose physical name equals the
                // table item name, so a same-named field in another table of the same connection
                // is not linked.
                for (MIRFeature storeFeature : getAllSourceFeaturesByTechnicalName(model, field.getName(),
                    getInfoSetConnectioName(mirContent, tableItem.getAlias()))) {
                    if (storeFeature.getClassifier().getPhysicalName().equals(tableItem.getName())) {
                        addSourceFeature(featureMap, storeFeature);
                    }
                }
                
                // Join conditions need the field alias unique to be fully qualified
                listAliases.put(field.getAlias(), field.getName());
            }
            
            // Adds the one-row-count InfoObject to the dimension
            importInfoObjectInClassifier(oneRowCount, (short) (mirDim.getFeatureCount() + 1), model, mirDim, null);
        }

        // On cree les join de l'InfoSet
        for (BWInfoSet.TableJoins tableJoin: infoSet.getTableJoins()) {
            // No design package means no join table was declared, so there is nowhere to attach
            // the join.
            if (mirDesignPackage == null) {
                continue;
            }

            // Assuming all joins are inner joins
            int type = 0; // inner join
            String multLeft = "1..*";
            String multRight = "1..*";
            
            // Retrieve the classifiers on the left and on the right
            boolean error = false;
            MIRClassifier classifLeft = getSourceClassifierByPackageTechnicalName(model, getInfoSetConnectioName(mirContent, tableJoin.getTableAliasLeft()));
            MIRClassifier classifRight = getSourceClassifierByPackageTechnicalName(model, getInfoSetConnectioName(mirContent, tableJoin.getTableAliasRight()));
            if (classifLeft == null) {
                BLIB.DBG_DEBUG.log(String.format("Cannot retreive source classifier '%s' for infoSet '%s'", tableJoin.getTableAliasLeft(), infoSet.getNativeId()));
                error = true;
            }
            if (classifRight == null) {
                BLIB.DBG_DEBUG.log(String.format("Cannot retreive destination classifier '%s' for infoSet '%s'", tableJoin.getTableAliasRight(), infoSet.getNativeId()));
                error = true;
            }
            // A join is dropped, with only a debug message, when either side's classifier cannot
            // be found.
            if (error) continue;
            
            // Le join entre les 2 store
            MIRJoin join = new MIRJoin();
            join.setName(tableJoin.getTableAliasLeft()+"-"+tableJoin.getTableAliasRight());
            join.setType((byte)type);
            join.setUserDefined(true);
            mirDesignPackage.addNamespaceElementUniqueName(join);
            
            //Les roles du join, classifiers & multiplicity
            MIRJoinRole roleT1 = new MIRJoinRole();
            roleT1.setLeft(true);
            roleT1.setMultiplicity(multLeft);
            roleT1.addJoin(join);
            roleT1.addClassifier(classifLeft);
            MIRJoinRole roleT2 = new MIRJoinRole();
            roleT2.setLeft(false);
            roleT2.setMultiplicity(multRight);
            roleT2.addJoin(join);
            roleT2.addClassifier(classifRight);
            
            // On stocke la condition
            MIRCondition condition = new MIRCondition();
            condition.setName(join.getName());
            condition.addClassifier(join);

            // On stocke le classifier map
            MIRClassifierMap classifMap = new MIRClassifierMap();
            classifMap.addDestinationClassifier(join);
            addSourceClassifier(classifMap, classifLeft);
            addSourceClassifier(classifMap, classifRight);
            classifMap.addClassifier(join);
            
            // On stocke les features
            MIRFeature feature1 = getFeatureByTechnicalName(classifLeft, listAliases.get(tableJoin.getFieldAliasLeft()));
            MIRFeature feature2 = getFeatureByTechnicalName(classifRight, listAliases.get(tableJoin.getFieldAliasRight()));
            
            // Both features are required; otherwise the join and its condition exist without an
            // operation.
            if (feature1 != null && feature2 != null) {
                MIRFeatureMap featureMap = new MIRFeatureMap();
                featureMap.addClassifierMap(classifMap);
                featureMap.addSourceFeature(feature1);
                featureMap.addSourceFeature(feature2);
                featureMap.addDestinationFeature(condition);
                // The position is the count of feature maps already on the classifier map at this
                // point.
                featureMap.setPosition((short) classifMap.getFeatureMapCount());
                String left = classifLeft != null ? classifLeft.getPhysicalName() : "";
                String right = classifRight != null ? classifRight.getPhysicalName() : "";
                // Operation text has the form "LEFT.COL = RIGHT.COL" using physical names.
                featureMap.setOperation(String.format("%s.%s = %s.%s", left, feature1.getPhysicalName(), right, feature2.getPhysicalName()));
            }
        }
        return model;
    }

    /**
     * Imports the Composite Providers into MIR.
     * @param compositeProviders
     *
     * @throws MITI.MIRException
     */
    private void importCompositeProviders(BWCompositeProviders compositeProviders) throws MIRException {
        // Each Composite Provider is imported through the cache helper, which passes its folder
        // content as a MIRStoreContent.
        importBWObjectsWithCache(new IBWImport() {// Import Composite Providers
            @Override
            public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent mirDataFolder) throws MIRException {
                return importCompositeProvider((BWCompositeProvider) bwObject, (MIRStoreContent) mirDataFolder);
            }
        }, compositeProviders);
    }

    /**
     * Convert a Composite Provider into MIR and import it.
     * @param compositeProvider to import
     * @param mirContent master content
     * @return the store model
     * @throws MITI.MIRException
     */
    private MIRStoreModel importCompositeProvider(BWCompositeProvider compositeProvider, MIRContent mirContent)
            throws MIRException {
        MIRStoreModel model = initModel(new MIRStoreModel());
        setCommon(model, compositeProvider);
        model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__COMPOSITE_PROVIDER);
        model.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
        model.addContent(mirContent);

        MIRDesignPackage mirDp = new MIRDesignPackage();
        mirDp.setName(model.getName());
        model.addDesignPackage(mirDp);

        MIROlapSchema mos = getOlapSchema(model);
        mos.setNativeType(getNativeType(compositeProvider));

        // Views already imported, by name, so later views can refer to them
        Map<String, MIRDimension> viewMap = new LinkedHashMap<>();
        // One-based counter; the view where i equals the view count is the last one and also feeds
        // the model-level dimension.
        int i = 1;
        for (BWCompositeProvider.View v : compositeProvider.views) {
            List<MIRClassifier> sourceClassifiers = new ArrayList<>();
            MIRDimension mirDimension = new MIRDimension();
            mirDimension.setName(v.name);
            mirDp.addNamespaceElementUniqueName(mirDimension);
            viewMap.put(mirDimension.getName(), mirDimension);
            
            if (v.type.equals("View:JoinNode")) {
                mirDimension.setNativeType("Join");
                List<MIRClassifier> leftClassifiers = new ArrayList<>();
                List<MIRClassifier> rightClassifiers = new ArrayList<>();
                for (BWCompositeProvider.Input inp : v.inputs) {
                    if (inp.type.equals("external")) {
                        createStoreConnection(compositeProvider, mirContent, model, inp);
                        // Inputs are matched to join sides by suffix of the alias, so one input
                        // can land on both sides if both names end with its alias.
                        if (v.join.leftInput.endsWith(inp.alias)) {
                            leftClassifiers = getSourceClassifiersByPackageTechnicalName(model, getInfoSetConnectioName(mirContent, inp.name));
                            if (leftClassifiers != null) sourceClassifiers.addAll(leftClassifiers);
                        }
                        if (v.join.rightInput.endsWith(inp.alias)) {
                            rightClassifiers = getSourceClassifiersByPackageTechnicalName(model, getInfoSetConnectioName(mirContent, inp.name));
                            if (rightClassifiers != null) sourceClassifiers.addAll(rightClassifiers);
                        }
                    } else if (inp.type.equals("internal")) {
                        if (v.join.leftInput.endsWith(inp.alias)) {
                            // An internal input adds the earlier view's dimension, or null when
                            // the name is unknown; the whole side list is then appended to
                            // sourceClassifiers again, so entries can be repeated.
                            leftClassifiers.add(viewMap.get(inp.name));
                            if (leftClassifiers != null) sourceClassifiers.addAll(leftClassifiers);
                        }
                        if (v.join.rightInput.endsWith(inp.alias)) {
                            rightClassifiers.add(viewMap.get(inp.name));
                            if (rightClassifiers != null) sourceClassifiers.addAll(rightClassifiers);
                        }
                    }
                }

                // Columns and join condition are only built when both sides resolved to at least
                // one classifier.
                if (leftClassifiers.size() > 0 && rightClassifiers.size() > 0) {
                    // 0 = inner, 3 = right, 2 otherwise
                    int type = 2;
                    if (v.join.joinType.equals("inner"))
                        type = 0;
                    else if (v.join.joinType.equals("right"))
                        type = 3;
                    mirDimension.setType((byte)type);
                    createViewColumns(model, v, sourceClassifiers, mirDimension, i == compositeProvider.views.size(), mos);
                    createJoinCondition(v, leftClassifiers, rightClassifiers, mirDimension);
                }
            } else if (v.type.equals("View:Union")) {
                mirDimension.setNativeType("Union");
                for (BWCompositeProvider.Input inp : v.inputs) {
                    if (inp.type.equals("external")) {
                        // Create store connection
                        createStoreConnection(compositeProvider, mirContent, model, inp);
                        // For unions every input contributes its classifiers without any side
                        // split.
                        sourceClassifiers.addAll(getSourceClassifiersByPackageTechnicalName(model, getInfoSetConnectioName(mirContent, inp.name)));
                    } else if (inp.type.equals("internal")) {
                        sourceClassifiers.add(viewMap.get(inp.name));
                    }
                }
                createViewColumns(model, v, sourceClassifiers, mirDimension, i == compositeProvider.views.size(), mos);
            }
            i++;
        }
        return model;
    }

    /**
     * Builds one condition per join view; each left/right column pair adds an equality, joined
     * with " AND " in the condition comment.
     */
    private void createJoinCondition(BWCompositeProvider.View v, List<MIRClassifier> leftClassifiers, List<MIRClassifier> rightClassifiers, MIRDimension dimension) {
        MIRCondition cond = new MIRCondition();
        cond.setName(dimension.getName());
        cond.setNativeType("JoinCondition");
        cond.addClassifier(dimension);
        // A new classifier map is created only when the dimension has none yet.
        MIRClassifierMap map = dimension.getClassifierMap();
        if (map == null) {
            map = new MIRClassifierMap();
            map.addDestinationClassifier(dimension);
            map.addClassifier(dimension);
        }
        
        int idxCol = 0;
        for (String name : v.join.leftColumnNames) {
            // Left and right column lists are paired by index; a shorter right list makes get
            // throw.
            String rightName = v.join.rightColumnNames.get(idxCol);
            idxCol++;
            MIRFeature inputFeature1 = null;
            MIRFeature inputFeature2 = null;
            // The first classifier that owns the column wins and is registered as a source of the
            // map.
            for (MIRClassifier classifier : leftClassifiers) {
                inputFeature1 = getFeatureByTechnicalName(classifier, name);
                if (inputFeature1 != null) {
                    addSourceClassifier(map, classifier);
                    break;
                }
            }
            for (MIRClassifier classifier : rightClassifiers) {
                inputFeature2 = getFeatureByTechnicalName(classifier, rightName);
                if (inputFeature2 != null) {
                    addSourceClassifier(map, classifier);
                    break;
                }
            }
            if (inputFeature1 != null && inputFeature2 != null) {
                MIRFeatureMap featureMap = new MIRFeatureMap();
                featureMap.addClassifierMap(map);
                featureMap.addSourceFeature(inputFeature1);
                featureMap.addSourceFeature(inputFeature2);
                featureMap.addDestinationFeature(cond);
                featureMap.setPosition((short) map.getFeatureMapCount());
                String classifierName1 = inputFeature1.getClassifier().getPhysicalName();
                // Empty physical names fall back to logical names, both for the classifier and the
                // feature.
                if ("".equals(classifierName1))
                    classifierName1 =inputFeature1.getClassifier().getName();
                String classifierName2 = inputFeature2.getClassifier().getPhysicalName();
                if ("".equals(classifierName2))
                    classifierName2 =inputFeature2.getClassifier().getName();
                String feature1Name = inputFeature1.getPhysicalName().isEmpty() ? inputFeature1.getName() : inputFeature1.getPhysicalName();
                String feature2Name = inputFeature2.getPhysicalName().isEmpty() ? inputFeature2.getName() : inputFeature2.getPhysicalName();
                String operation = String.format("%s.%s = %s.%s",
                        classifierName1, feature1Name, classifierName2, feature2Name);
                if (cond.getComment().equals("")) {
                    cond.setComment(operation);
                } else {
                    cond.setComment(cond.getComment() + " AND " + operation);
                }
                featureMap.setOperation(operation);
            }
        }
    }

    /**
     * Adds the view's columns to its dimension and links each to the matching source features; for
     * the last view it also builds a model-level dimension named after the model.
     */
    private void createViewColumns(MIRStoreModel model, BWCompositeProvider.View view, List<MIRClassifier> sourceClassifiers, MIRDimension mirDimension, boolean isLastView, MIROlapSchema mos) {
        MIRDimension storeModelDimension = null;
        if (isLastView) {
            storeModelDimension = new MIRDimension();
            storeModelDimension.setName(model.getName());
            storeModelDimension.setDescription(model.getDescription());
            storeModelDimension.setPhysicalName(model.getPhysicalName());
            storeModelDimension.setNativeType("Composite Provider");
            mos.addNamespaceElementUniqueName(storeModelDimension);
        }

        for (BWCompositeProvider.Column column : view.columns) {
            MIRType type = null;
            // A column without a type name gets the "undefined" base type.
            if (!"".equals(column.typeName))
                type = importDatatype(model, column.typeName, column.typeLenght, 0);
            else
                type = getBaseType(model, "undefined");

            MIRFeature feature = getFeatureByTechnicalName(mirDimension, column.name);
            // Existing features are reused so a column listed twice is added once.
            if (feature == null) {
                feature = new MIRDimensionAttribute();
                feature.setName(column.name);
                feature.addType(type);
                mirDimension.addFeature(feature);
            }
            if (isLastView) {
                if (getFeatureByTechnicalName(storeModelDimension, column.name) == null) {
                    MIRFeature feature2 = new MIRDimensionAttribute();
                    feature2.setName(column.name);
                    feature2.setPhysicalName(column.name);
                    feature2.addType(type);
                    storeModelDimension.addFeature(feature2);
                    MIRFeatureMap featureMap = getFeatureMap(feature2);
                    addSourceFeature(featureMap, feature);
                }
            }

            for (BWCompositeProvider.Input inp : view.inputs) {
                // Only inputs that map this column contribute sources; every source classifier is
                // searched for the mapped name.
                String outName = inp.mapping.get(column.name);
                if (outName == null) continue;
                MIRFeatureMap unionFeatureMap = getFeatureMap(feature);
                for (MIRClassifier storeClassifier : sourceClassifiers) {
                    MIRFeature storeFeature = getFeatureByTechnicalName(storeClassifier, outName);
                    if (storeFeature != null)
                        addSourceFeature(unionFeatureMap, storeFeature);
                }
            }
        }
    }

    private void createStoreConnection(BWCompositeProvider compositeProvider, MIRContent mirContent,
                    MIRStoreModel mirStoreModel, BWCompositeProvider.Input inp) throws MIRException {
        // The column set holds the input's mapped source names without duplicates, keeping order.
        Collection<String> columnList = new LinkedHashSet<>();
        for (String columnName : inp.mapping.values())
            columnList.add(columnName);
        // The object type of the input comes from the provider's dependency table keyed by input
        // name.
        String objType = compositeProvider.depObjects.get(inp.name);
        createStoreConnection(compositeProvider, mirContent, mirStoreModel, false, new BWObjectId(inp.name, objType),
            true, getInfoSetConnectioName(mirContent, inp.name), columnList);
    }

    private void addSourceClassifier(MIRClassifierMap map, MIRClassifier classifier) {
        // Null map or classifier is ignored, and a classifier already present is not added twice.
        if (map != null && classifier != null) {
            if (!map.containsSourceClassifier(classifier))
                map.addSourceClassifier(classifier);
        }
    }
    
    private void cleanupInfoObject(BWInfoObject infoObject) {
        if (infoObject == null) return;
        // Connections are collected before the content is deleted and removed afterwards, since
        // the iterator reads them from the content.
        List<MIRConnection> list = new ArrayList<>();
        MIRStoreContent mirStoreContent = (MIRStoreContent) getMIRFolderContent(infoObject.getObjectId());
        if (mirStoreContent != null) {
            for (Iterator<MIRConnection> it = mirStoreContent.getSupplierOfConnectionIterator(); it.hasNext(); ) {
                MIRConnection mirConnection = it.next();
                list.add(mirConnection);
            }
            
            mirStoreContent.delete();
        }
        for (MIRConnection mirConnection : list) {
            mirConnection.delete();
        }
    }

    private MIRContent importBWItemWithModelBase(BWObject bwitem) throws MIRException {
        // Create mir store content for database model
        return createMirContent(bwitem);
    }

    private MIRStoreContent createMirContent(BWObject bwitem) {
        MIRStoreContent mirStoreContent = new MIRStoreContent();
        setCommon(mirStoreContent, bwitem);
        setIndex(bwitem, mirStoreContent);
        return mirStoreContent;
    }

    private void importBWItem(BWObject bwitem, MIRStoreContent mirStoreContent, MIRStoreModel mirStoreModel, boolean oneTable, List<BWObjectDependency> references, Collection<String> columnNames) throws MIRException {
        mirStoreModel.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(mirStoreModel, dataTypeConverter.getTargetDataStore());
        boolean linked = false;
        for (BWObjectDependency reference : references) {
            boolean result = createStoreConnection(bwitem, mirStoreContent, mirStoreModel, oneTable, reference, true, null, columnNames);
            // Becomes true as soon as any reference produced a connection and stays true
            // afterwards.
            linked  = (!linked && !result) ? false : true;
        }
        
        // When a single table found no connection, an empty dimension still represents the item in
        // the OLAP schema.
        if (!linked && oneTable) {
            MIRDimension mirDim = new MIRDimension();
            setCommon(mirDim, bwitem);
            mirDim.setNativeId(bwitem.getNativeId());
            MIROlapSchema ms = getOlapSchema(mirStoreModel);
            ms.addNamespaceElementUniqueName(mirDim);
        }
    }

    /**
     * Creates a store connection from the given model to the content of the stitching node.
     *
     * @param parent - the BW object owning the connection
     * @param parentModel - the content the stitching is loaded into
     * @param anchorOBO - the store model receiving the connection
     * @param isSource - when true, the dimensions found are copied into the OLAP schema
     * @param stitchingNode - the id of the object to connect to
     * @param needNav - passed on to the stitching
     * @param stitchingName - the connection name
     * @param stopNodes - the features to load
     * @return true on success, false when the connected content or its model is missing
     * @throws MIRException
     */
    private boolean createStoreConnection(BWObject parent, MIRContent parentModel, MIRStoreModel anchorOBO, boolean isSource, BWObjectId stitchingNode, boolean needNav, String stitchingName, Collection<String> stopNodes) throws MIRException {
        // The stitching target must already have been imported and indexed; otherwise a warning is
        // logged and no connection is made.
        MIRStoreContent oboc = (MIRStoreContent) getMIRFolderContent(stitchingNode);
        if (oboc == null) {
            MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{stitchingNode.getName(), stitchingNode.getType(), parent.getName(), parent.getType()});
            return false;
        }
        MIRStoreModel stitchingGraph = (MIRStoreModel) loadModelFromCache(oboc);
        if (stitchingGraph == null) {
            return false;
        }
        BWObject masterSourceObject = null;
        // A differing native type means the indexed content belongs to another object, so the
        // stitching is loaded through that master source object's model.
        if (!oboc.getNativeType().equals(getNativeType(stitchingNode))) {
            masterSourceObject = getBWObject(stitchingNode);
        }
        MIRConnectionPackage stitchingCtx;
        if (masterSourceObject == null) {
            stitchingCtx = loadStitching(parentModel, anchorOBO, oboc, needNav, stitchingName, stopNodes, null);
        } else {
            stitchingCtx = loadStitchingFromMasterSourceModel(parentModel, anchorOBO, oboc, needNav, stitchingName, stopNodes, masterSourceObject, null);
        }
        // For a source connection, every dimension of the stitching is merged into a single
        // OLAP-schema dimension keyed by the parent's technical name, created on first need.
        if (isSource) {
            MIROlapSchema multiDimSchema = getOlapSchema(anchorOBO);
            Iterator it = stitchingCtx.getNamespaceElementIterator();
            while (it.hasNext()) {
                MIRClassifier element = (MIRClassifier) it.next();
                if (!(element instanceof MIRDimension)) {
                    continue;
                }
                MIRClassifier dimOfOlapSchema = getClassifierByTechnicalName(multiDimSchema, parent.getTechnicalName());
                if (dimOfOlapSchema == null) {
                    // Here creating of Dimension
                    dimOfOlapSchema = new MIRDimension();
                    setCommon(dimOfOlapSchema, parent);
                    dimOfOlapSchema.setNativeId(parent.getNativeId());
                    multiDimSchema.addNamespaceElementUniqueName(dimOfOlapSchema);
                }
                Iterator it2 = element.getFeatureIterator();
                while (it2.hasNext()) {
                    MIRFeature relOfStitchingCtx = (MIRFeature) it2.next();
                    // Conditions are not copied; each copied feature records the stitched feature
                    // as its source.
                    if ((relOfStitchingCtx instanceof MIRCondition)) {
                        continue;
                    }
                    MIRFeature copyFeat = copyFeature(dimOfOlapSchema, relOfStitchingCtx, multiDimSchema.getStoreModel());
                    if (copyFeat == null) {
                        continue;
                    }
                    dimOfOlapSchema.addFeatureUniqueName(copyFeat);
                    MIRFeatureMap fm = getFeatureMap(copyFeat);
                    addSourceFeature(fm, relOfStitchingCtx);
                }
            }
        }
        return true;
    }

    private MIRFolderContent getMIRFolderContent(final BWObject obj) {
        return indexes.getMIRFolderContent(obj);
    }

    /**
     * Returns a MIRFolderContent for a given BWObjectId
     *
     * @return a MIRFolderContent
     */
    private MIRFolderContent getMIRFolderContent(final BWObjectId objId) {
        return indexes.getMIRFolderContent(objId);
    }

    private BWObject getBWObject(final BWObjectId objId) {
        return indexes.getBWObject(objId);
    }

    private void setIndex(final BWObject obj, final MIRFolderContent oModel) {
        indexes.addMirObject(obj.getObjectId(), oModel);
    }

    /**
     * Builds the object's name from its technical key and its text, as set by the technical name option.
     * Returns the text when the key is empty.
     *
     * @return the built name
     */
    private String getName(String nativeId, String name) {
        // An empty or null key leaves the text unchanged. Example with key 0MAT and text Material:
        // key-text gives "[0MAT] Material", text-key gives "Material [0MAT]", text_key gives
        // "Material_0MAT"; an unknown option gives "[0MAT]".
        if (nativeId == null || nativeId.length() == 0) {
            return name;
        }
        if (name == null) {
            name = "";
        }
        // With an empty text, the text_key option gives the bare key while the other options give
        // the key in brackets.
        if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_KEY_TEXT.getId())) {
            if (name.length() > 0) {
                return String.format("[%s] %s", nativeId, name);
            }
            return String.format("[%s]", nativeId);
        } else if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_TEXT_KEY.getId())) {
            if (name.length() > 0) {
                return String.format("%s [%s]", name, nativeId);
            }
            return String.format("[%s]", nativeId);
        } else if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_TEXT_UND_KEY.getId())) {
            if (name.length() > 0) {
                return String.format("%s_%s", name, nativeId);
            }
            return nativeId;
        }
        return String.format("[%s]", nativeId);
    }

    /**
     * Tests the connection to the server given by the options. In offline mode, checks the function module
     * version instead.
     *
     * @param options the bridge options
     * @throws MIRException .
     */
    @Override
    public boolean test(final BridgeOptions options) throws MIRException {
        decodeOptions(options);
        // The iterator factory's settings are static, so they are set here before any connection
        // or offline check uses them.
        ObjectIteratorFactory.offlineMode = isOfflineMode;
        ObjectIteratorFactory.metadataPath = metadata_path;
        ObjectIteratorFactory.functionName = "Z_MITI_BW_DOWNLOAD";
        boolean result = true;
        if (!ObjectIteratorFactory.offlineMode) {
            connectToSAP();
            // The test only opens and closes a connection; the result is always true, and failures
            // surface only as exceptions.
            jCoClient.disconnect();
        } else {
            JCoClient.checkMITIFunctionModuleVersion(null, functionModuleVersion);
        }
        ObjectIteratorFactory.cleanup();
        return result;
    }

    public void connectToSAP() throws MIRException {
        ObjectIteratorFactory.functionName = "Z_MITI_BW_DOWNLOAD";
        jCoClient = new JCoClient();
        ConnectionParameters connectionParams = new ConnectionParameters(bo_server, bo_router, bo_systemNumber, bo_client, bo_username, bo_password, bo_language, functionModuleVersion, connectionFilePath);
        jCoClient.connect(connectionParams);
    }

    private void importTransformations(final BWTransformations transformations) throws MIRException {
        IBWImport bwImporter = new IBWImport() {
            @Override
            public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                return importTransformation((BWTransformation) bwObject, (MIRDiRuntimeContent) targetFolderContent, null);
            }
        };
        transformations.setImportLauncher(new BWUpdateRules.ImportLauncher<BWTransformation>() {
            @Override
            public void Launch(BWTransformation transformation) throws MIRException {
                IBWImport bwImport = new IBWImport() {
                    @Override
                    public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                        return importTransformation((BWTransformation) bwObject, (MIRDiRuntimeContent) targetFolderContent, null);
                    }
                };
                // The launcher imports one transformation on demand, apart from the batch import
                // below.
                importBWObjectWithCache(bwImport, transformation, true);
            }
        });
        importBWObjectsWithCache(bwImporter, transformations, false);
        Iterator<BWTransformation> it = transformations.getTransformationsWithExpertRoutine();
        Map<String, Collection<FeatureMappingItem>> t_map = featureMappingRules.get(BWObjectType2.TRANSFORMATION);
        MIRDate lastModifiedMappingDate = null;
        // A zero time stamp means no mapping rules file date is known, and content dates and keys
        // are then left unchanged.
        if (lastModifiedMapping != 0) {
            lastModifiedMappingDate = new MIRDate(lastModifiedMapping);
        }
        while (it.hasNext()) {
            BWTransformation transf = it.next();
            MIRDiRuntimeContent mc = (MIRDiRuntimeContent) getMIRFolderContent(transf);
            MIRDiModel model = (MIRDiModel) loadModelFromCache(mc);
            if (model == null) {
                continue;
            }
            mc.addModel(model);
            Collection<FeatureMappingItem> mappingRules = null;
            if (t_map != null) {
                // Mapping rules are looked up by transformation name; a transformation with no
                // rules gets a cartesian product of its features.
                mappingRules = t_map.get(transf.getName());
            }
            if (mappingRules == null) // cartesian product
            {
                transformation_applyCartesianProduct(model, transf);
            } else {
                transformation_applyMappingRules(transf, mappingRules);
                // The transformation is imported again into the already loaded model so that the
                // mapping rules just applied are taken into the model.
                importTransformation(transf, mc, model);
                // mark the content with the mapping rules' modification date
                if (lastModifiedMappingDate != null) {
                    // Adding the rules' date to the model key makes the key change whenever the
                    // mapping rules file changes. Example: key K with date D becomes "K_D".
                    mc.setModelKey(String.format("%s_%s", mc.getModelKey(), lastModifiedMappingDate.toString()));
                    // The modification time only moves forward, to the rules' date when that date
                    // is later.
                    if (lastModifiedMappingDate.compareTo(mc.getLastModificationTime()) > 0) {
                        mc.setLastModificationTime(lastModifiedMappingDate);
                    }
                }
            }
            {
                MIRTypeLib.factorizeTypes(model);
                validate(model);
                // Each model is saved and then unloaded right away, so only one expert-routine
                // model is held in memory at a time.
                xmiManager.saveModel(mc);
                mc.removeModel();
            }
        }
        // The indexes are cleared only once all transformations are done, because each loop pass
        // still looks up its content through them.
        indexes.clearIndexes();
    }

    private void importTransferRules(final BWTransferRules transferRules) throws MIRException {
        IBWImport bwImporter = new IBWImport() {
            @Override
            public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                return importTransferRule((BWTransferRule) bwObject, (MIRDiRuntimeContent) targetFolderContent);
            }
        };
        transferRules.setImportLauncher(new BWUpdateRules.ImportLauncher<BWTransferRule>() {
            @Override
            public void Launch(BWTransferRule transferRule) throws MIRException {
                IBWImport bwImport = new IBWImport() {
                    @Override
                    public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                        return importTransferRule((BWTransferRule) bwObject, (MIRDiRuntimeContent) targetFolderContent);
                    }
                };
                importBWObjectWithCache(bwImport, transferRule, true);
            }
        });
        importBWObjectsWithCache(bwImporter, transferRules);
    }

    private void importUpdateRules(final BWUpdateRules updateRules) throws MIRException {
        IBWImport bwImporter = new IBWImport() {
            @Override
            public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                return importUpdateRule((BWUpdateRule) bwObject, (MIRDiRuntimeContent) targetFolderContent);
            }
        };
        updateRules.setImportLauncher(new BWUpdateRules.ImportLauncher<BWUpdateRule>() {
            @Override
            public void Launch(BWUpdateRule updateRule) throws MIRException {
                IBWImport bwImport = new IBWImport() {
                    @Override
                    public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent targetFolderContent) throws MIRException {
                        return importUpdateRule((BWUpdateRule) bwObject, (MIRDiRuntimeContent) targetFolderContent);
                    }
                };
                importBWObjectWithCache(bwImport, updateRule, true);
            }
        });
        importBWObjectsWithCache(bwImporter, updateRules);
    }

    private MIRModel importUpdateRule(BWUpdateRule updateRule, MIRDiRuntimeContent content) throws MIRException {
        MIRModel updRule;
        updRule = initModel(new MIRDiModel());
        updRule.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__UPDATE_RULE);
        setCommon(updRule, updateRule);

        updRule.setNativeId(updateRule.getNativeId());
        updRule.addContent(content);
        updRule.setDesignLevel((byte) 1);

        MIRStoreContent receiveDataFrom_mirObject = null;
        MIRStoreContent sendDataTo_mirObject = null;
        List<BWObjectDependency> receiveDataFromList = updateRule.getReceiveDataFrom();
        List<BWObjectDependency> sendDataToList = updateRule.getSendDataTo();
        if (receiveDataFromList != null) {
            for (BWObjectDependency receiveDataFrom : receiveDataFromList) {
                String objName = receiveDataFrom.getType();
                if (objName.equals(BWObjectType2.INFOSOURCE3X.getStrValue()) || objName.equals(BWObjectType2.INFOCUBE.getStrValue())
                        || objName.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) {
                    // When several dependencies match, the last one in the list wins; the same
                    // holds for the target below.
                    receiveDataFrom_mirObject = (MIRStoreContent) getMIRFolderContent(receiveDataFrom);
                }
            }
        }
        if (sendDataToList != null) {
            for (BWObjectDependency sendDataTo : sendDataToList) {
                String objName = sendDataTo.getType();
                if (objName.equals(BWObjectType2.INFOCUBE.getStrValue())
                        || objName.equals(BWObjectType2.INFOOBJECT.getStrValue())
                        || objName.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) {
                    sendDataTo_mirObject = (MIRStoreContent) getMIRFolderContent(sendDataTo);
                }
            }
        }
        // Without both a source and a target store content, no stitching can be loaded, so the
        // model is returned with its connections only cleaned up and no mappings.
        if (receiveDataFrom_mirObject == null || sendDataTo_mirObject == null) {
            cleanupModelConnection(updRule);
            return updRule;
        }
        BWUpdateRule.BWUpdateRuleRoutine globalRoutine = updateRule.getGlobalRoutine();
        Collection<BWUpdateRuleKeyFigureMapping> kf_list = updateRule.getDetails().getKeyFigureMappings();
        if (kf_list != null) {
            // Every source InfoObject of every key figure and characteristic mapping is a stop
            // node, so one source stitching serves all rules; the set keeps the first-seen order
            // and drops duplicates.
            Collection<String> stopNodes = new LinkedHashSet<String>();
            for (BWUpdateRuleKeyFigureMapping keyFigureMapping : kf_list) {
                stopNodes.add(keyFigureMapping.getSourceInfoObject());
            }
            List<BWUpdateRuleCharacteristicMapping> char_list = updateRule.getDetails().getCharacteristicMappings();
            if (char_list == null) {
                char_list = new ArrayList<BWUpdateRuleCharacteristicMapping>();
            }
            for (BWUpdateRuleCharacteristicMapping charMapping : char_list) {
                stopNodes.add(charMapping.getSourceInfoObject());
            }
            for (BWUpdateRuleKeyFigureMapping keyFigureMapping : kf_list) {
                // The source stitching is loaded once per key figure mapping, before the NOP
                // check, so even a skipped mapping leaves its source connection in the model.
                MIRConnectionPackage navCtx_src = loadStitching(content, updRule, receiveDataFrom_mirObject, true,
                        getUpdateRuleSrcConnectionName(content.getNativeId(), sendDataTo_mirObject, receiveDataFrom_mirObject),
                        stopNodes, "Mapping_" + keyFigureMapping.getRuleNo());
                String ruleNo = keyFigureMapping.getRuleNo();
                String dst_id = keyFigureMapping.getInfoObject();
                String updType = keyFigureMapping.getUpdType();
                // An update type of NOP gets no target stitching and no feature or summary maps.
                if (updType.equals("NOP")) {
                    continue;
                }
                // The target stitching is limited to this key figure plus the characteristics that
                // share its rule number, so each rule gets its own target connection.
                Collection<String> stopNodes_dst = new ArrayList<String>();
                stopNodes_dst.add(keyFigureMapping.getInfoObject());
                {
                    for (BWUpdateRuleCharacteristicMapping charMapping : char_list) {
                        if (!charMapping.getRuleNo().equals(ruleNo)) {
                            continue;
                        }
                        stopNodes_dst.add(charMapping.getTargetInfoObject());
                    }
                }
                MIRConnectionPackage navCtx_dst = loadStitching(content, updRule, sendDataTo_mirObject, false,
                        getUpdateRuleDstConnectionName(content.getNativeId(), sendDataTo_mirObject, receiveDataFrom_mirObject, keyFigureMapping),
                        stopNodes_dst, "Mapping_" + keyFigureMapping.getRuleNo());
                String src_id = keyFigureMapping.getSourceInfoObject();
                String src_unit_id = keyFigureMapping.getSourceUnitInfoObject();
                MIRQueryColumn src = getMappingDataAttribute(navCtx_src, src_id, "Mapping_" + keyFigureMapping.getRuleNo(), true);
                MIRQueryColumn dst = getMappingDataAttribute(navCtx_dst, dst_id, "Mapping_" + keyFigureMapping.getRuleNo(), false);
                MIRQueryColumn rsrc = getMappingDataAttribute(navCtx_src, src_unit_id, "Mapping_" + keyFigureMapping.getRuleNo(), true);
                // With no target column there is nothing to map the key figure onto; the
                // characteristics of the same rule are still processed below.
                if (dst != null) {
                    MIRFeatureMap kf_fm = getFeatureMap(dst);
                    MIRSummaryMap sum_map = null;
                    sum_map = new MIRSummaryMap();
                    sum_map.addDestinationFeature(dst);
                    // The source and unit columns may be null; only non-null ones are added to the
                    // summary map, while the feature map receives both as they are.
                    addSourceFeature(kf_fm, src);
                    addSourceFeature(kf_fm, rsrc);
                    if (src != null) {
                        addSourceFeature(sum_map, navCtx_src.getStoreConnection().getStoreType(), src);
                    }
                    if (rsrc != null) {
                        addSourceFeature(sum_map, navCtx_src.getStoreConnection().getStoreType(), rsrc);
                    }
                    String calculationType = keyFigureMapping.getCalculationType();
                    if (calculationType.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_INFO_OBJECT)) {
                        kf_fm.setOperation(src_id);
                    } else if (calculationType.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_FORMULA)) {
                        // formulas set no operation
                    } else if (calculationType.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_ROUTINE)) {
                        BWUpdateRule.BWUpdateRuleRoutine routine = updateRule.getRuleRoutineByNumber(keyFigureMapping.getRoutine());
                        if (routine != null) {
                            final StringBuilder operation = new StringBuilder();
                            // A routine mapping's operation is the global routine's code, when
                            // there is one, followed by the local routine's code; a routine number
                            // with no matching routine leaves the operation unset.
                            if (globalRoutine != null) {
                                operation.append(globalRoutine.getRoutineCodeT());
                            }
                            operation.append(routine.getRoutineCodeT()); // append local routine
                            kf_fm.setOperation(operation.toString());
                        }
                    }
                }
                for (BWUpdateRuleCharacteristicMapping charMapping : char_list) {
                    if (!charMapping.getRuleNo().equals(ruleNo)) {
                        continue;
                    }
                    String char_src_id = charMapping.getSourceInfoObject();
                    String char_det_id = charMapping.getTargetInfoObject();
                    MIRQueryColumn char_src = getMappingDataAttribute(navCtx_src, char_src_id, "Mapping_" + keyFigureMapping.getRuleNo(), true);
                    MIRQueryColumn char_dst = getMappingDataAttribute(navCtx_dst, char_det_id, "Mapping_" + keyFigureMapping.getRuleNo(), false);
                    if (char_dst == null) {
                        continue;
                    }
                    MIRFeatureMap fm = getFeatureMap(char_dst);
                    addSourceFeature(fm, char_src);
                    {
                        // The summary map built here is not kept in any variable after this block;
                        // it is linked only through the destination and source features added to
                        // it.
                        MIRSummaryMap sum_map = new MIRSummaryMap();
                        sum_map.addDestinationFeature(char_dst);
                        if (char_src != null) {
                            addSourceFeature(sum_map, navCtx_src.getStoreConnection().getStoreType(), char_src);
                        }
                    }
                }
            }
        }
        // Store-type 0 connections keep their columns only through the feature maps copied into
        // the summary maps, so their connection packages are deleted once the mappings are built;
        // connections of other types keep their packages.
        cleanupModelConnection(updRule);
        return updRule;
    }

    public void addSourceFeature(MIRSummaryMap aggrMap, byte connType, MIRQueryColumn fnSrc) {
        // for store type 0 the column's own sources are mapped instead of the column
        if (connType == 0) {
            for (MIRFeature feat : ((SortedSet<MIRFeature>) (SortedSet) fnSrc.getDestinationOfFeatureMap().getSourceFeatures())) {
                aggrMap.addSourceFeature(feat);
            }
        } else {
            aggrMap.addSourceFeature(fnSrc);
        }
    }

    public void cleanupModelConnection(MIRModel updRule) {
        // Only store-type 0 connections lose their packages; other connections are left as they
        // are.
        for (MIRStoreConnection conn : ((SortedSet<MIRStoreConnection>) (SortedSet) updRule.getStoreConnections())) {
            if (conn.getStoreType() == 0) {
                for (MIRConnectionPackage navCtx : ((SortedSet<MIRConnectionPackage>) (SortedSet) conn.getConnectionPackages())) {
                    navCtx.delete();
                }
            }
        }
    }

    /**
     * Find columns in stitching packages.<br>
     * This method retrieves source or destination columns by technical name.<br>
     * For store type 0 the classifier maps of the connection classifiers are followed, keeping only columns that belong to the given
     * embedded transformation.
     *
     * @param connectionPackage
     *            The connection Package where we expect to find columns
     * @param fieldName
     *            technical name of the column (MIRQueryColumn)
     * @param stitchingName
     *            name of the embedded transformation to use
     * @param isSource
     *            looking for a source or a destination column
     * @return the column or null if nothing was found
     */
    private MIRQueryColumn getMappingDataAttribute(MIRConnectionPackage connectionPackage, String fieldName,
            String stitchingName, boolean isSource) {
        // Store type 0 means the package holds the connection itself, so columns are reached
        // through the classifier maps of the connection classifiers rather than through the
        // package classifiers.
        if (connectionPackage.getStoreConnection().getStoreType() == 0) {
            // The target is the connection, look for a transformation to get the columns

            // columns are contained in classifiers
            for (MIRClassifier classifier : (SortedSet<MIRClassifier>) (SortedSet) connectionPackage.getStoreConnection()
                    .getConnectionClassifiers()) {
                // columns are in map
                MIRSummaryMap map = null;
                SortedSet<MIRClassifierMap> classifierMaps = (isSource ? classifier.getSourceOfClassifierMaps() : classifier
                        .getDestinationOfClassifierMaps());
                for (MIRClassifierMap classifierMap : classifierMaps) {
                    SortedSet<MIRClassifier> mClass = new TreeSet<>();

                    // For a source lookup the column sits on the map's single destination
                    // classifier; for a destination lookup it sits on the map's source
                    // classifiers.
                    if (isSource) {
                        mClass.add(classifierMap.getDestinationClassifier());
                    } else {
                        mClass = classifierMap.getSourceClassifiers();
                    }
                    for (MIRClassifier mClazz : mClass) {

                        MIRQueryColumn col = getQueryColumn(fieldName, stitchingName, mClazz);
                        if (col != null) {
                            return col;
                        }
                    }
                }
            }
            // not in package, maybe we are looking in the wrong direction
        } else {
            // the target is the store, look for a table to get the column

            // columns are contained in classifiers
            for (MIRClassifier classifier : (SortedSet<MIRClassifier>) (SortedSet) connectionPackage.getClassifiers()) {
                MIRQueryColumn col = getQueryColumn(fieldName, stitchingName, classifier);
                if (col != null) {
                    return col;
                }
            }
            // not in package, maybe we are looking in the wrong direction
        }
        return null;
    }

    /**
     * This method is used to get queryColumn that correspond to the field name provided and the rules name (transformation)
     */
    public MIRQueryColumn getQueryColumn(String fieldName, String transformationName, MIRClassifier classifier) {
        if (classifier instanceof MIRQueryTable) {
            MIRQueryTable qTable = (MIRQueryTable) classifier;
            MIREmbeddedTransformation et = qTable.getInputOfEmbeddedTransformation();
            if (et == null) {
                // Source may be a target !
                et = qTable.getOutputOfEmbeddedTransformation();
            }
            // A table with neither an input nor an output embedded transformation leaves et null
            // here; otherwise a name mismatch means the table belongs to another stitching and is
            // skipped.
            if (!et.getName().equals(transformationName)) {
                // it is not the good transformation
                return null;
            }

            MIRQueryColumn column = (MIRQueryColumn) getFeatureByTechnicalName(qTable, fieldName);
            if (column != null) {
                return column;
            }
        }
        return null;
    }

    /**
     * @param objects
     * @throws MIRException
     */
    private void importMIRConnections(BWContainerBase<? extends BWObject> objects) throws MIRException {
        for (BWObject obj : objects.getItems()) {
            importMIRConnection(obj, objects.getContainer());
        }
    }

    /**
     * Import Transformations from SAP BW to MIR.
     *
     * @param transformations
     * @throws MIRException
     */
    private void importMIRConnections(BWTransformations transformations) throws MIRException {

        // get the different maps that can link feature from source to feature in target
        Map<String, Collection<FeatureMappingItem>> mappingRulesByBWEntity = featureMappingRules
                .get(BWObjectType2.TRANSFORMATION);

        // Deal with Transformation Rules (stitching)
        // For each BW Transformation
        for (BWTransformation transformation : transformations.getItems()) {
            // Get Source and Destination

            // Check that there is at least 1 routine
            if (transformation.getTransformationRules().size() == 0) {
                String tranfoName = getName(transformation.getTechnicalName(), transformation.getDescription());
                // When neither technical name nor description gives a name, the plain object name
                // is used in the warning.
                if (tranfoName == null || tranfoName.length() == 0) {
                    tranfoName = transformation.getName();
                }
                MBI_SAPBW.WRN_TRANSFORMATION_WITHOUT_RULE_GROUP.log(tranfoName);
                continue;
            }

            // the "real" source of this stitching
            MIRFolder currentFolder = transformations.getContainer();
            Collection<BWStoreContent> sourceContents = new LinkedHashSet<BWStoreContent>();
            MIRStoreContent destContent = null;

            // check the Feature mapping rules in case the bridge has to refer to a source after all
            if (mappingRulesByBWEntity != null) {
                Collection<FeatureMappingItem> featureMappingItems = mappingRulesByBWEntity.get(transformation.getName());
                if (featureMappingItems != null) {
                    for (FeatureMappingItem fmItem : featureMappingItems) {
                        Iterator i = fmItem.getSrcFeatureNames();
                        while (i.hasNext()) {
                            FeatureMappingItem.Feature feature = (FeatureMappingItem.Feature) i.next();
                            // Only the first external object of a mapping item that resolves to an
                            // info object is used; the item's remaining source features are then
                            // skipped.
                            if (feature.getFeatureType() == FeatureMappingItem.FeatureType.ExternalObject) {
                                BWInfoObject infoObject = infoObjects.getItem(feature.getEntityDataElement());
                                if (infoObject == null) {
                                    BLIB.DBG_DEBUG.log(String.format(
                                            "There are no infoObjects defined for the, data element(%s) which is used for the entity %s(%s)!",
                                            feature.getEntityDataElement(), fmItem.getEntityId().getName(),
                                            fmItem.getEntityId().getType()));
                                    continue;
                                }
                                // the info object becomes a dependency of the transformation
                                transformation.getDependents()
                                        .add(new BWObjectDependency(infoObject.getName(), infoObject.getType()));
                                // The feature is renamed to the info object id so that later
                                // lookups by entity name find the imported content.
                                feature.setEntityName(infoObject.getObjectId());
                                break;
                            }
                        }
                    }
                }
            }

            // get source content from list "Receive Data From"
            List<BWObjectDependency> ourSources = new ArrayList<BWObjectDependency>();
            // Receive-from sources come first, then dependents, including the info objects added
            // above; the set drops duplicates of the same content.
            ourSources.addAll(transformation.getReceiveDataFrom());
            // add the dependents as well
            ourSources.addAll(transformation.getDependents());

            for (BWObjectDependency bwDep : ourSources) {
                // get the already imported content
                MIRStoreContent c = (MIRStoreContent) getMIRFolderContent(bwDep);

                // connect it if existing else warn the log
                if (c == null) {
                    MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(bwDep.getName(), bwDep.getType(), transformation.getName(),
                            transformation.getType());
                    // the missing source is not a blocker
                    continue;
                }

                // Is this source a real store or just a container?
                boolean isContainer = !(c.getNativeType().equals(getNativeType(bwDep)));
                sourceContents.add(new BWStoreContent(c, isContainer));
            }

            List<BWObjectDependency> ourDestinations = transformation.getSendDataTo();
            if (ourDestinations != null) {
                for (BWObjectDependency bwDep : ourDestinations) {
                    // get BW Object from Id
                    BWObject obj = getBWObject(bwDep);
                    if (obj == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(bwDep.getName(), bwDep.getType(), transformation.getName(),
                                transformation.getType());
                        continue;
                    }

                    // get the already imported content
                    destContent = (MIRStoreContent) getMIRFolderContent(bwDep);
                    if (destContent == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(bwDep.getName(), bwDep.getType(), transformation.getName(),
                                transformation.getType());
                        continue;
                    }
                }
            }

            // Design and runtime content are created only when at least one source and the final
            // destination resolved.
            if (sourceContents.size() != 0 && destContent != null) {
                // create the Design Model container
                MIRDiDesignContent design = new MIRDiDesignContent();
                setCommon(design, transformation);

                // create the Design Model inside the design content
                MIRDiModel designModel = initModel(new MIRDiModel());
                designModel.setName(design.getName());
                design.addModel(designModel);
                // The suffix keeps the design content native id distinct from the runtime content,
                // which shares the same common settings.
                design.setNativeId(design.getNativeId() + "_design");

                // The design content is saved before the runtime content is attached to it.
                currentFolder.addFolderContentUniqueName(design);
                xmiManager.saveModel(design);

                // create the Runtime Model
                MIRDiRuntimeContent runtime = new MIRDiRuntimeContent();
                setCommon(runtime, transformation);
                setIndex(transformation, runtime);
                design.addDiRuntimeContent(runtime);

                // create one stitching from each source
                for (BWStoreContent bwSource : sourceContents) {
                    MIRStoreContent sourceContent = bwSource.getStoreContent();
                    // create source stitching
                    MIRConnection connection = createStitching(sourceContent, runtime,
                            getTransformationSrcConnectionName(runtime.getNativeId(), destContent, sourceContent));
                    // Usage 0 marks a source stitching and usage 1 the destination stitching.
                    connection.setUsage((byte) 0);

                    if (bwSource.isContainer()) {
                        // containers get their own matching rule
                        connection.setMatchingRule((short) 6);
                    }
                }

                // create destination stitching
                MIRConnection connection = createStitching(destContent, runtime,
                        getTransformationDstConnectionName(runtime.getNativeId(), destContent, null, null));
                connection.setUsage((byte) 1);
            }
        }
    }

    /**
     * Import UpdateRules from SAP BW to MIR.
     *
     * @param updateRules
     * @throws MIRException
     */
    private void importMIRConnections(BWUpdateRules updateRules) throws MIRException {
        // Deal with Update Rules (stitching)
        // For each BW UpdateRule
        for (BWUpdateRule updateRule : updateRules.getItems()) {
            MIRStoreContent srcContent = null;
            MIRStoreContent destContent = null;

            // get source content
            List<BWObjectDependency> deps = updateRule.getReceiveDataFrom();
            if (deps != null) {
                for (BWObjectDependency bwDep : deps) {
                    BWObject obj = getBWObject(bwDep);
                    if (obj == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(bwDep.getName(), bwDep.getType(), updateRule.getName(),
                                updateRule.getType());
                        continue;
                    }

                    // get the already imported content
                    srcContent = (MIRStoreContent) getMIRFolderContent(bwDep);
                    if (srcContent == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(bwDep.getName(), bwDep.getType(), updateRule.getName(),
                                updateRule.getType());
                        continue;
                    }
                }
            }

            // get destination content
            deps = updateRule.getSendDataTo();
            if (deps != null) {
                for (BWObjectDependency bwDep : deps) {
                    BWObject obj = getBWObject(bwDep);
                    if (obj == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(bwDep.getName(), bwDep.getType(), updateRule.getName(),
                                updateRule.getType());
                        continue;
                    }

                    // get the already imported content
                    destContent = (MIRStoreContent) getMIRFolderContent(bwDep);
                    if (destContent == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(bwDep.getName(), bwDep.getType(), updateRule.getName(),
                                updateRule.getType());
                        continue;
                    }
                }
            }

            // Only the last resolved source and destination are used, so an update rule gives at
            // most one pair of stitchings.
            if (srcContent != null && destContent != null) {
                // create the Design Model container
                MIRDiDesignContent design = new MIRDiDesignContent();
                setCommon(design, updateRule);

                // create the Design Model inside the design content
                MIRDiModel designModel = initModel(new MIRDiModel());
                designModel.setName(design.getName());
                design.addModel(designModel);
                design.setNativeId(design.getNativeId() + "_design");

                updateRules.getContainer().addFolderContentUniqueName(design);
                xmiManager.saveModel(design);

                // create the Runtime Model
                MIRDiRuntimeContent runtime = new MIRDiRuntimeContent();
                setCommon(runtime, updateRule);
                setIndex(updateRule, runtime);
                design.addDiRuntimeContent(runtime);

                // create source and destination stitchings between this content and the input source models
                MIRConnection connection = createStitching(srcContent, runtime,
                        getUpdateRuleSrcConnectionName(runtime.getNativeId(), destContent, srcContent));
                connection.setUsage((byte) 0);

                connection = createStitching(destContent, runtime,
                        getUpdateRuleDstConnectionName(runtime.getNativeId(), destContent, srcContent, null));
                connection.setUsage((byte) 1);
            }
        }
    }

    /**
     * Import Transformations for design model of design content.
     *
     * @param transformation
     *            The BW Transformation
     * @param content
     *            The runtime content
     * @param m
     *            The general MIRModel for this transformation; when null, a new model is created.
     * @return the model of the transformation
     * @throws MIRException
     */
    @SuppressWarnings("null")
    private MIRModel importTransformation(final BWTransformation transformation, final MIRDiRuntimeContent content,
            MIRModel m) throws MIRException {
        // Both global code parts are read once and combined with each routine when building its
        // operation text.
        final String abapRepresentation1 = transformation.getGlbcode();
        final String abapRepresentation2 = transformation.getGlbcode2();

        // A null model means this transformation is imported for the first time, so the model, its
        // routines and the link to the runtime content are created here; with a model passed in
        // only the data mapping below is added.
        if (m == null) {
            m = initModel(new MIRDiModel());
            m.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__TRANSFORMATION);
            final MIRModel model = m;
            setCommon(model, transformation);
            model.setNativeId(transformation.getNativeId());
            model.setDesignLevel((byte) 1);
            model.addContent(content);

            // Transformation group of the source Expert Routine
            importTransformation_setExpertRoutine(transformation, model);

            // Transformation group Start Routine, Endroutine
            importTransformation_setStartRoutine(transformation, model);
            importTransformation_setEndRoutine(transformation, model);
        }

        // import the mapping data from the transformation fields
        // get source and destination
        MIRStoreContent realDestContent = null;
        // When several destinations are listed, the last one that resolves wins; a later
        // unresolved one sets the value back to null, and the method then returns without mapping.
        for (BWObjectDependency dep : transformation.getSendDataTo()) {
            realDestContent = (MIRStoreContent) getMIRFolderContent(dep);
        }

        if (realDestContent == null) {
            // no dest => nothing to create!
            return m;
        }

        // get the "real" source of this model
        MIRStoreContent realSourceContent = null;
        BWObject realSource = null;

        /**
         * The last source dependency is used as the main source for the data mapping; its BW object is kept only when the imported
         * content is of another native type.
         */
        for (BWObjectDependency dep : transformation.getReceiveDataFrom()) {
            // Reset on every pass so a BW object found for an earlier dependency never pairs with
            // the content of a later one; only the last dependency in the list counts.
            realSource = null;
            realSourceContent = (MIRStoreContent) getMIRFolderContent(dep);
            // Only a content whose native type differs from the dependency's own type keeps its BW
            // object, so the data mapping is then loaded through the master source model instead
            // of directly from the folder.
            if ((realSourceContent != null) && !(realSourceContent.getNativeType().equals(getNativeType(dep)))) {
                realSource = getBWObject(dep);
            }
        }

        if (realSourceContent == null) {
            // no source, strange, but we have no stitching to create!
            return m;
        }

        // split all fields in 2 groups : those coming from the source dataset and those coming from the destination dataset
        Map<String, Collection<String>> fieldFromSourceDataset = new LinkedHashMap<String, Collection<String>>();
        Map<String, Collection<String>> fieldFromDestinationDataset = new LinkedHashMap<String, Collection<String>>();

        for (BWTransformationField field : transformation.getTransformationFields()) {
            // Parameter type "1" marks an output field; every other value is treated as an input
            // field.
            if (field.getParamType().equals("1")) {
                // output (dest) field

                String contentName = realDestContent.getName();
                Collection<String> fields = fieldFromDestinationDataset.get(contentName);
                if (fields == null) {
                    fields = new LinkedHashSet<String>();
                    fieldFromDestinationDataset.put(contentName, fields);
                }
                fields.add(field.getFieldName());
            } else {
                // input (source) field
                if (realSourceContent == null) {
                    // no source, can't import
                    continue;
                }
                String contentName = (realSourceContent).getName();

                Collection<String> fields = fieldFromSourceDataset.get(contentName);
                if (fields == null) {
                    fields = new LinkedHashSet<String>();
                    fieldFromSourceDataset.put(contentName, fields);
                }
                fields.add(field.getFieldName());
            }
        }

        // create stitching
        MIRConnectionPackage realSourcePackage = null, realDestinationPackage = null;

        // look for the source-dataset of these fields and create relation between field source/dest
        for (BWTransformation.TransformationRulesGroup group : transformation.getTransformationRulesGroups().values()) {
            // reset variables
            realSourcePackage = null;
            realDestinationPackage = null;

            // Get Source and their features
            if (realSourceContent != null) {
                if (realSource == null) {
                    // Get source from folder
                    realSourcePackage = loadStitching(content, m, realSourceContent, true, getTransformationSrcConnectionName(
                            content.getNativeId(), realDestContent, realSourceContent),
                            fieldFromSourceDataset.get(realSourceContent.getName()), "Mapping_" + group.getId());
                } else {
                    // Get source from BW dependency
                    realSourcePackage = loadStitchingFromMasterSourceModel(content, m, realSourceContent, true,
                            getTransformationSrcConnectionName(content.getNativeId(), realDestContent, realSourceContent),
                            fieldFromSourceDataset.get(realSourceContent.getName()), realSource, "Mapping_" + group.getId());
                }
            }

            // Without a source package no rule of this group can be stitched, so the destination
            // package is not loaded either.
            if (realSourcePackage == null) {
                // no source package, nothing to do in this case
                continue;
            }

            // Get Destination and their features
            realDestinationPackage = loadStitching(content, m, realDestContent, false, getTransformationDstConnectionName(
                    content.getNativeId(), realDestContent, null, group),
                    fieldFromDestinationDataset.get(realDestContent.getName()), "Mapping_" + group.getId());

            // The destination package takes the group name as description, one package per group.
            realDestinationPackage.setDescription(group.getName());

            // Get the rules for the group
            Collection<BWTransformation.BWTransformationRule> transfoRules = new ArrayList<BWTransformation.BWTransformationRule>();
            for (BWTransformation.BWTransformationRule rule : transformation.getTransformationRules().values()) {
                // add only rules that belong to current group
                if (rule.getGroupId().equals(group.getId())) {
                    transfoRules.add(rule);
                }
            }

            Map<MIRStoreContent, MIRConnectionPackage> fchain_extPkgByContent = new LinkedHashMap<MIRStoreContent, MIRConnectionPackage>();

            // second step thanks to the RefRule, make the stitching
            for (BWTransformation.BWTransformationRule rule : transfoRules) {
                // Get the RefRuleId in case there is some, if it is the case we will get the same data mapping
                String refRuleId = rule.getRefRule();
                // A reference rule id of null, empty or "0" means no reference; any other value
                // makes this rule reuse the data mapping of the referenced rule, matching fields
                // by the referenced rule's id.
                if (refRuleId != null && refRuleId.length() > 0 && !refRuleId.equals("0")) {
                    BWTransformation.BWTransformationRule refRule = transformation.getTransformationRules().get(refRuleId);
                    if (refRule == null) {
                        // NOT EXPECTED!
                        BLIB.DBG_DEBUG.log(String.format(
                                "Reference rule no %s is not defined for the rule no %s, (%s).", refRuleId,
                                rule.getRuleId(), transformation.getNativeId()));
                        continue;
                    }
                    // get the RefRule
                    rule = refRule;
                }

                // Get the dest and their sources fields
                List<BWTransformationField> transFields = new ArrayList<BWTransformationField>();
                for (BWTransformationField field : transformation.getTransformationFields()) {
                    // add only fields that belong to current transformation rule
                    if (field.getRuleId().equals(rule.getRuleId())) {
                        transFields.add(field);
                    }
                }

                // search for destination field
                // create feature map for this destination field
                // build one summary map per dest field
                for (BWTransformationField field : transFields) {
                    if (field.getParamType().equals("1")) {
                        // OUT field
                        // Get destination column from packages
                        MIRQueryColumn dstClazz = getMappingDataAttribute(realDestinationPackage, field.getFieldName(),
                                "Mapping_" + group.getId(), false);
                        if (dstClazz == null) {
                            // Not Expected!
                            BLIB.DBG_DEBUG.log(String.format("could not find field %s.%s to stitch it in transformation %s",
                                    realDestContent.getNativeId(), field.getFieldName(), transformation.getNativeId()));
                        }

                        // A missing destination column is only logged above; what getFeatureMap
                        // returns for a null column decides whether the field is skipped here.
                        MIRFeatureMap featureMap = getFeatureMap(dstClazz);
                        if (featureMap == null) {
                            continue;
                        }

                        MIRSummaryMap summaryMap = new MIRSummaryMap();
                        summaryMap.addDestinationFeature(dstClazz);

                        // Now create link from source field to this destination field
                        for (BWTransformationField fieldSrc : transFields) {
                            if (fieldSrc.getParamType().equals("1")) {
                                continue;
                            }
                            MIRConnectionPackage extPackage = null;
                            if (fieldSrc.getExternalEntityName() != null) {
                                MIRStoreContent content2 = (MIRStoreContent) getMIRFolderContent(fieldSrc.getExternalEntityName());

                                // External entity packages are cached per content for the current
                                // rules group, so each external source is loaded once per group
                                // even when many fields reference it.
                                extPackage = fchain_extPkgByContent.get(content2);
                                if (null == extPackage) {
                                    // Load external entity and fields
                                    extPackage = loadStitching(content, m, content2, true,
                                            getTransformationSrcConnectionName(content.getNativeId(), realDestContent, content2),
                                            (Collection<String>) null, "Mapping_" + group.getId());
                                    fchain_extPkgByContent.put(content2, extPackage);
                                }
                            }

                            // if external entity is null, this is the main source. Otherwise some other source
                            if (extPackage == null) {
                                extPackage = realSourcePackage;
                            }

                            // Get source column from packages
                            MIRQueryColumn srcClazz = getMappingDataAttribute(extPackage, fieldSrc.getFieldName(),
                                    "Mapping_" + group.getId(), true);
                            if (srcClazz == null) {
                                // Not Expected!
                                String nid = realSourceContent != null ? realSourceContent.getNativeId() : "";
                                BLIB.DBG_DEBUG.log(String.format(
                                        "could not find field %s.%s to stitch it in transformation %s",
                                        nid, fieldSrc.getFieldName(), transformation.getNativeId()));
                            }

                            // Called even when no source column was found, so the feature map
                            // keeps one entry per source field of the rule.
                            addSourceFeature(featureMap, srcClazz);

                            // if this source can be on a summarymap, do it
                            if (srcClazz != null) {
                                // The store type of the package the column came from (external or
                                // main source) is passed on for the summary map.
                                byte connectionType = extPackage.getStoreConnection().getStoreType();
                                addSourceFeature(summaryMap, connectionType, srcClazz);
                            }
                        }

                        // Rule types are compared case sensitively; FORMULA and any other type
                        // leave the feature map without an operation.
                        if (rule.getRuleType().equals("ROUTINE")) {
                            String abapRepresentation = printAbap(abapRepresentation1, abapRepresentation2,
                                    rule.getRoutine(), rule.getInverseRoutine());
                            featureMap.setOperation(String.format("(%s) %s", rule.getRuleType(), abapRepresentation));
                        } else if (rule.getRuleType().equals("CONSTANT")) {
                            featureMap.setOperation(String.format("(%s) %s", rule.getRuleType(), rule.getConstant()));
                        } else if (rule.getRuleType().equals("FORMULA")) {
                            // formulas are not turned into an operation
                        }
                    }
                }

                MIRDiModel m1 = (MIRDiModel) m;
                // The transformation is looked up by the same "Mapping_" plus group id name used
                // for the stitchings loaded above.
                MIRTransformation tf = m1.getTransformation("Mapping_" + (group).getId());
                // loop on the dataset of the transfo
                for (MIRTransformationDataSet ds : (Collection<MIRTransformationDataSet>) (Collection) tf
                        .getOutputTransformationDataSets()) {
                    // look for feature out of mapping
                    for (MIRFeature f : (List<MIRFeature>) (List) ds.getFeatureByPosition()) {
                        // mapping?
                        if (MIRBridgeLib.getDestinationOfFeatureMap(f, false) == null) {
                            // set udp aside
                            String operation = getStrUdp(m, f, "TransferRoutine");
                            if (operation.length() > 0) {
                                getFeatureMap(f).setOperation(operation);
                            }
                        }
                    }
                }
            }
        }

        // Delete unused connection
        cleanupModelConnection(m);
        return m;
    }

	/**
	 * User-defined-property names reused in many parts of the code
	 */
	private static enum TransferRuleUDP {
		/**
		 * Keys of the user-defined properties set on transfer-rule models and on destination
		 * attributes; toString returns the property name passed to setUdp.
		 */
		StartRoutine("StartRoutine"), OperationType("OperationType"), RoutineFieldsMappingMode("RoutineFieldsMappingMode");
		private String _id;

		private TransferRuleUDP(String id) {
			_id = id;
		}

		public String toString() {
			return _id;
		}
	}

	private void importQueries(BWQueries queries) throws MIRException {

		importBWObjectsWithCache(new IBWImport() {

			@Override
			public MIRStoreModel importIntoMir(BWObject t, MIRFolderContent content) throws MIRException {
				return importQuery((BWQuery) t, (MIRStoreContent) content);
			}
		}, queries);
	}

	/**
	 * the querys receiveFrom node is used to decide whether infoObject is InfoSetName and not the native name.
	 */
	private String getQueryItemSrcObjectName(String infoObjectNativeId, boolean srcFromInfoSet) {
		// Returns the id unchanged when it is null, empty, not from an InfoSet, or has no "___" or
		// has it only at index 0. Example: "ISET___0CUSTOMER" with srcFromInfoSet gives
		// "0CUSTOMER", and the last "___" is used when several occur.
		String ret = infoObjectNativeId;
		if (infoObjectNativeId != null && infoObjectNativeId.length() > 0 && srcFromInfoSet) {
			final String escapeString = "___";
			int idx = infoObjectNativeId.lastIndexOf(escapeString);
			if (idx > 0) {
				ret = infoObjectNativeId.substring(idx + escapeString.length());
			}
		}
		return ret;
	}

	/**
	 * Imports a single query
	 */
	private MIRStoreModel importQuery(BWQuery bwQuery, MIRStoreContent content) throws MIRException {

		final MIRStoreModel mirModel = initModel(new MIRStoreModel());
		setCommon(mirModel, bwQuery);

		mirModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__QUERY);

		mirModel.addContent(content);

		// Insertion-ordered set, so duplicate names from several items are kept once, in
		// first-seen order. It may also hold "" from an item without a selection specification,
		// and null values.
		final Collection<String> attributes = new LinkedHashSet<String>();
		final Collection<BWQueryItemRef> items = bwQuery.get_items().values();
		// The query is treated as InfoSet-based as soon as any non-null source has the INFOSET
		// type; the remaining sources are not checked.
		boolean srcFromInfoSet = false;
		for (BWObjectId objId : bwQuery.getReceiveDataFrom()) {
			if (objId != null) {
				if (objId.getType().equals(BWObjectType2.INFOSET.getStrValue())) {
					srcFromInfoSet = true;
					break;
				}
			}
		}


		for (BWQueryItemRef itemref : items) {
			// This filter must stay the same as the one in the feature loop below, so the
			// attribute list and the imported features cover the same items.
			if (itemref == null || itemref.getItemType() == BWQueryItemType.SELECTION_OBJECT //
					|| itemref.getItemType() == BWQueryItemType.QUERY_SHEET //
					|| itemref.getItemType() == BWQueryItemType.VARIABLE_SEQUENCE //
					|| itemref.getItemType() == BWQueryItemType.NO_LAYOUT) {
				continue; // ignore restricted filter
			}
			BWQueryItemRef.SelectionSpecification sel = itemref.getLastSelectionSpecification(false);
			String srcFeatureName = "";
			if (sel != null) {
				srcFeatureName = getQueryItemSrcObjectName(sel.getInfoObject(), srcFromInfoSet);
				attributes.add(sel.getLowCharacteristicValue());
				attributes.add(srcFeatureName);
			}
			String infoObjectNativeId = getQueryItemSrcObjectName(itemref.getInfoObject(), srcFromInfoSet);
			attributes.add(infoObjectNativeId);
		}

		// Runs before the dimension is built, so the source stitching already exists when features
		// and their lineage are created.
		importBWItem(bwQuery, content, mirModel, false, bwQuery.getReceiveDataFrom(), attributes);

		final MIROlapSchema store = getOlapSchema(mirModel);
		final MIRDimension dimension = new MIRDimension();
		setCommon(dimension, bwQuery);
		dimension.setNativeId(bwQuery.getNativeId());

		Map<String, BWQueryFormula> formulas = new LinkedHashMap<String, BWQueryFormula>();
		Map<String, BWQueryItemRef> conditions = new LinkedHashMap<String, BWQueryItemRef>();

		// Import features and add them to the dimension
		for (BWQueryItemRef itemref : items) {
			if (itemref == null || itemref.getItemType() == BWQueryItemType.SELECTION_OBJECT //
					|| itemref.getItemType() == BWQueryItemType.QUERY_SHEET //
					|| itemref.getItemType() == BWQueryItemType.VARIABLE_SEQUENCE //
					|| itemref.getItemType() == BWQueryItemType.NO_LAYOUT) {
				continue; // ignore restricted filter
			}

			final BWQueryItem item = itemref.getItem();

			// Items for which no feature is imported are skipped and are never recorded as
			// formulas or conditions.
			final MIRFeature bwFeature = importQueryItem(store, bwQuery, dimension, itemref);
			if (bwFeature == null) {
				continue;
			}

			if (item != null && item instanceof BWQueryFormula) {
				// Keyed by feature name, so when two items give the same name only the last
				// formula or condition is kept.
				formulas.put(bwFeature.getName(), (BWQueryFormula) item);
			}

			if (item != null && //
					(item.get_requiredType() == BWQueryItem.RequiredType.condition || item.get_requiredType() == BWQueryItem.RequiredType.exception)) {
				conditions.put(bwFeature.getName(), itemref);
			}

		}

		// The lineage is imported only once all features are imported
		for (String featureName : formulas.keySet()) {
			final MIRFeature feature = dimension.getFeature(featureName);
			final BWQueryFormula formula = formulas.get(featureName);

			for (BWQueryFormula.FormulaNode node : formula.get_nodes().values()) {
				importBwQueryItemFormulaLineage(store, bwQuery, dimension, feature, node.get_operFlg1(), node.get_oper1());
				importBwQueryItemFormulaLineage(store, bwQuery, dimension, feature, node.get_operFlg2(), node.get_oper2());
			}
		}

		for (String featureName : conditions.keySet()) {
			final MIRFeature feature = dimension.getFeature(featureName);
			importQueryItemConditionLineage(feature, conditions.get(featureName), bwQuery, dimension);
		}

		// The dimension is added to the store only after all of its features and lineage are in
		// place.
		store.addNamespaceElement(dimension);

		return mirModel;
	}

	/**
	 * Imports a transfer rule. Only conversion routines - which are a kind of a light transformation - are imported.
	 * <p>
	 * If the connection is not resolved, this method leaves mirModel without attaching the MIR connections to any classifiers.
	 * 
	 * @throws MIRException
	 */
	private MIRModel importTransferRule(BWTransferRule tr, MIRDiRuntimeContent content) throws MIRException {

		final MIRModel model = initModel(new MIRDiModel());
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__TRANSFER_RULE);
		setCommon(model, tr);
		model.setNativeId(tr.getNativeId());
		// The design level is set as byte 1 for every transfer rule.
		model.setDesignLevel((byte) 1);

		if (tr.getStartRoutine() != null) {
			setUdp(model, model, TransferRuleUDP.StartRoutine.toString(), tr.getStartRoutine().getCode());
		}
		model.addContent(content);

		BWObjectId to_obj = null;
		MIRStoreContent src_content = null;
		MIRStoreContent dst_content = null;

		List<BWObjectDependency> src_list = tr.getReceiveDataFrom();
		List<BWObjectDependency> dst_list = tr.getSendDataTo();
		BWObject masterSrcObjectFromOneSource = null;

		if (src_list != null) {
			for (BWObjectDependency obj : src_list) {
				// Only 3.x DataSources are used as sources. When there are several, the last one
				// whose content resolves wins, and so does its master-source object.
				if (obj.getType().equals(BWObjectType2.DATASOURCE3X.getStrValue())) {

					src_content = (MIRStoreContent) getMIRFolderContent(obj);
					if (src_content == null) {
						MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[] { obj.getName(), obj.getType(), tr.getName(), tr.getType() });
						continue;
					}
					// A content native type that differs from the source's own type means the
					// content came from another object, so stitching goes through that master
					// source model.
					if (!src_content.getNativeType().equals(getNativeType(obj))) {
						masterSrcObjectFromOneSource = this.getBWObject(obj);
					}
				}
			}
		}
		if (dst_list != null) {
			for (BWObjectDependency obj : dst_list) {
				String type = obj.getType();
				// only import destinations of type aggregate, info object, info source 3.x, info cube or datastore object
				if (!type.equals(BWObjectType2.AGGREGATE.getStrValue()) && !type.equals(BWObjectType2.INFOOBJECT.getStrValue()) && !type.equals(BWObjectType2.INFOSOURCE3X.getStrValue())
						&& !type.equals(BWObjectType2.INFOCUBE.getStrValue()) && !type.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) {
					continue;
				}

				// When several destinations are accepted, the last one that resolves becomes
				// to_obj and dst_content.
				dst_content = (MIRStoreContent) getMIRFolderContent(obj);
				if (dst_content == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(new Object[] { obj.getName(), obj.getType(), tr.getName(), tr.getType() });
					continue;
				}
				to_obj = obj;
			}
		}

		// With no resolved source or destination, the model is returned with only its common data
		// and without cleanupModelConnection.
		if (src_content == null || to_obj == null || dst_content == null) {
			return model;
		}

		// If it is an InfoObject or InfoSource3X's transfer rule, display the odd connection if possible
		if (to_obj.getType().equals(BWObjectType2.INFOOBJECT.getStrValue()) || to_obj.getType().equals(BWObjectType2.INFOSOURCE3X.getStrValue())) {

			Collection<String> srcFromFields = new LinkedHashSet<String>();
			Collection<String> dstToFields = new LinkedHashSet<String>();

			// collect all field names and all info object names
			for (BWTransferRule.TransferRuleField field : tr.getTransferFields().values()) {
				srcFromFields.add(field.getSrcFieldName());
				dstToFields.add(field.getInfoObjectName());

				BWTransferRule.TransferRuleRoutine rule = field.getConversionRuleGlobal();
				if (rule != null) {
					if (rule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
						Iterator<String> it = rule.getroutineFields();
						while (it.hasNext()) {
							srcFromFields.add(it.next());
						}
					} else if (rule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
						// Null means "no filter": stitching then takes every source field. The
						// break also stops collecting info object names, so dstToFields may be
						// incomplete.
						srcFromFields = null; // import all fields
						break;
					}
				}

				rule = field.getConversionRuleLocal();
				if (rule == null) {
					continue;
				}
				if (rule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
					Iterator<String> routine = rule.getroutineFields();
					while (routine.hasNext()) {
						srcFromFields.add(routine.next());
					}
				} else if (rule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
					// Same rule for the local routine: any ALLFIELDS routine switches off
					// source-field filtering for the whole rule.
					srcFromFields = null; // import all fields
					break;
				}
			}

			final MIRConnectionPackage from;
			// connection package for source
			if (masterSrcObjectFromOneSource == null) {
				from = loadStitching(content, model, src_content, true, srcFromFields, "Mapping");
			} else {
				from = loadStitchingFromMasterSourceModel(content, model, src_content, true, null, srcFromFields, masterSrcObjectFromOneSource, "Mapping");
			}

			// connection package for destination
			MIRConnectionPackage to = loadStitching(content, model, dst_content, false, dstToFields, "Mapping");

			Collection<BWTransferRule.TransferRuleField> trasferFields = tr.getTransferFields().values();
			// Without a source package no field mapping is made, but cleanupModelConnection still
			// runs.
			if (trasferFields != null && from != null) {
				for (BWTransferRule.TransferRuleField field : trasferFields) {

					String toFieldName = field.getInfoObjectName();
					MIRQueryColumn dstAttribute = getMappingDataAttribute(to, toFieldName, "Mapping", false);
					final MIRFeatureMap featureMap = getFeatureMap(dstAttribute);
					// Destination fields that did not stitch to any feature map are skipped.
					if (featureMap == null) {
						continue;
					}
					MIRSummaryMap summaryMap = new MIRSummaryMap();
					summaryMap.addDestinationFeature(dstAttribute);

					BWTransferRule.TransferRuleOperationType operationType = field.getOperationType();
					if (operationType != BWTransferRule.TransferRuleOperationType.NONE) {
						setUdp(model, dstAttribute, TransferRuleUDP.OperationType.toString(), operationType.toString());
					}

					if (field.getSrcFieldName() != null && field.getSrcFieldName().length() > 0) {

						MIRQueryColumn srcAttribute = getMappingDataAttribute(from, field.getSrcFieldName(), "Mapping", true);
						if (srcAttribute != null) {
							addSourceFeature(featureMap, srcAttribute);
							addSourceFeature(summaryMap, from.getStoreConnection().getStoreType(), srcAttribute);
						}
					}

					String fixed_value = field.getFixed_value();
					if (fixed_value != null && fixed_value.length() > 0) {
						// Fixed values for date columns are read as yyyyMMdd, e.g. "20240131", and
						// are stored as a MIRDate string.
						if (dstAttribute.getType().getDataType().equals("SQL_DATE")) {
							fixed_value = new MIRDate(decodeDate(fixed_value, "yyyyMMdd")).toString();
						}
						// The fixed value is written as the operation first, so a routine imported
						// below replaces it.
						featureMap.setOperation(fixed_value);
					}

					importConversionRoutine(model, from, dstAttribute, featureMap, field.getConversionRuleGlobal(), "Mapping");
					// Local routine after global: when both exist, the local code is the operation
					// left on the map.
					importConversionRoutine(model, from, dstAttribute, featureMap, field.getConversionRuleLocal(), "Mapping");

					if (field.getFormula_id() != null && field.getFormula_id().length() > 0) {
						// formula operations are not imported
					}
				}
			}
		}

		cleanupModelConnection(model);

		return model;
	}

	/**
	 * Adds one routine rule per mapping item to the transformation, with its target and source fields.
	 */
	private void transformation_applyMappingRules(BWTransformation tf, Collection<FeatureMappingItem> targetProperties) {

		String sbGroupId = null;
		// Takes the id of the first "S" group that has a non-empty id. If there is none, the id of
		// the last group is used, or null when there are no groups.
		for (BWTransformation.TransformationRulesGroup group : tf.getTransformationRulesGroups().values()) {
			sbGroupId = group.getId();
			if (group.getGroupType().equals("S"))
				if (sbGroupId != null && sbGroupId.length() > 0) {
					break;
				}
		}

		// apply rules
		for (FeatureMappingItem item : targetProperties) {
			// A random id per rule keeps keys in getTransformationRules unique, so adding rules
			// never overwrites existing ones.
			String ruleID = UUID.randomUUID().toString();
			BWTransformation.BWTransformationRule tfr = new BWTransformation.BWTransformationRule();
			tfr.setRuleId(ruleID);
			tfr.setRuleType("ROUTINE");

			ABAP abap = new ABAP(ruleID);
			// The whole operation is stored as one ABAP line with key "0".
			abap.addCodeLine("0", item.getOperation());
			tfr.setRoutine(abap);
			tfr.setGroupId(sbGroupId);

			tf.getTransformationRules().put(ruleID, tfr);

			BWTransformationField tfField = new BWTransformationField();
			tfField.setRuleId(ruleID);

			// for the target column
			tfField.setParamType("1");
			tfField.setFieldName(item.getDstFeatureName().getFeatureName());

			tf.getTransformationFields().add(tfField);

			for (Iterator<FeatureMappingItem.Feature> it = item.getSrcFeatureNames(); it.hasNext();) {
				FeatureMappingItem.Feature feature = it.next();
				tfField = new BWTransformationField();
				tfField.setRuleId(ruleID);
				// for source columns
				tfField.setParamType("0");
				tfField.setFieldName(feature.getFeatureName());

				// The entity name is set only for features of external objects; the others refer
				// to the transformation's own source.
				if (feature.getFeatureType() == FeatureMappingItem.FeatureType.ExternalObject) {
					tfField.setExternalEntityName(feature.getEntityName());
				}

				tf.getTransformationFields().add(tfField);
			}
		}
	}

	/**
	 * Maps every feature of every classifier in the first source package to every feature of every
	 * destination classifier. Only the first source connection and the first package per
	 * destination connection are used. Cost is source features × destination features per
	 * classifier pair.
	 */
	private void transformation_applyCartesianProduct(MIRDiModel model, BWTransformation tf) {

		// pick a source model
		MIRStoreConnection mirStoreConnection = getFirstOrNull(model.getSourceStoreConnectionIterator());
		if (mirStoreConnection == null) {
			BLIB.DBG_DEBUG.log(new Object[] { String.format("Cannot load srcConnection for expert transformation %s.", tf.getNativeId()) });
			return;
		}
		MIRConnectionPackage srcPackage = getFirstOrNull(mirStoreConnection.getConnectionPackageIterator());
		if (srcPackage == null) {
			BLIB.DBG_DEBUG.log(new Object[] { String.format("Cannot load srcConnectionPackage for expert transformation %s.", tf.getNativeId()) });
			return;
		}

		for (Iterator<MIRNamespaceElement> it = srcPackage.getNamespaceElementIterator(); it.hasNext();) {
			MIRNamespaceElement next = it.next();
			if (!(next instanceof MIRClassifier)) {
				continue;
			}
			MIRClassifier srcClassifier = (MIRClassifier) next;

			for (Iterator<MIRStoreConnection> i_stCon = model.getDestinationStoreConnectionIterator(); i_stCon.hasNext();) {
				MIRStoreConnection stCon = i_stCon.next();
				MIRConnectionPackage dstPackage = getFirstOrNull(stCon.getConnectionPackageIterator());
				if (dstPackage == null) {
					BLIB.DBG_DEBUG.log(new Object[] { String.format("Cannot load dstConnectionPackage for expert transformation %s.", tf.getNativeId()) });
					continue;
				}

				for (Iterator<MIRNamespaceElement> i_dstNs = dstPackage.getNamespaceElementIterator(); i_dstNs.hasNext();) {
					MIRNamespaceElement next2 = i_dstNs.next();
					if (!(next2 instanceof MIRClassifier)) {
						continue;
					}
					MIRClassifier dstClassifier = (MIRClassifier) next2;

					for (Iterator<MIRFeature> iter = srcClassifier.getFeatureIterator(); iter.hasNext();) {
						final MIRFeature feature = iter.next();
						for (Iterator<MIRFeature> iterDst = dstClassifier.getFeatureIterator(); iterDst.hasNext();) {
							MIRFeatureMap fMap = getFeatureMap(iterDst.next());
							addSourceFeature(fMap, feature);
						}
					}
				}
			}
		}
	}

	/**
	 * The routine code becomes the feature map's operation and replaces any earlier operation.
	 * Null routines are ignored. With ALLFIELDS, every feature of every classifier in the package
	 * becomes a source.
	 */
	private void importConversionRoutine(MIRModel mirModel, MIRConnectionPackage rs, MIRQueryColumn dstAttribute, MIRFeatureMap featureMap, BWTransferRule.TransferRuleRoutine routine,
			String modelTag) {
		if (routine == null) {
			return;
		}

		featureMap.setOperation(routine.getCode());
		setUdp(mirModel, dstAttribute, TransferRuleUDP.RoutineFieldsMappingMode.toString(), routine.getSourceFieldsMode().getName());

		if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
			Iterator<String> it = routine.getroutineFields();
			while (it.hasNext()) {
				String fName = it.next();
				MIRQueryColumn da = getMappingDataAttribute(rs, fName, modelTag, true);
				if (da != null) {
					addSourceFeature(featureMap, da);
				}
			}
		} else if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
			for (Iterator<MIRNamespaceElement> it = rs.getNamespaceElementIterator(); it.hasNext();) {
				MIRNamespaceElement ne = it.next();
				if (ne instanceof MIRClassifier) {
					MIRClassifier c = (MIRClassifier) ne;
					for (Iterator<MIRFeature> it2 = c.getFeatureIterator(); it2.hasNext();) {
						final MIRFeature feature = it2.next();
						addSourceFeature(featureMap, feature);
					}
				}
			}
		}
	}

	private String getTransformationSrcConnectionName(String connectionTag, final MIRStoreContent src_content, final MIRStoreContent dst_content) {
		// Example: tag "Mapping", destination "D1", source "S1" gives "Mapping:D1__S1", with the
		// destination first. A null content throws here.
		return String.format("%s:%s__%s", connectionTag, dst_content.getNativeId(), src_content.getNativeId());
	}

	private String getTransformationDstConnectionName(String connectionTag, final MIRStoreContent src_content, final MIRStoreContent dst_content, BWTransformation.TransformationRulesGroup grp) {
		// Source comes first here, and a null destination gives an empty suffix, e.g.
		// "Mapping:S1__". The group argument is not used.
		return String.format("%s:%s__%s", connectionTag, src_content.getNativeId(), null == dst_content ? "" : dst_content.getNativeId());
	}

	private String getUpdateRuleSrcConnectionName(String connectionTag, final MIRStoreContent src_content, final MIRStoreContent dst_content) {
		// The "S__" and "D__" prefixes keep update-rule connection names apart from transformation
		// names for the same pair of contents.
		return String.format("%s:S__%s__%s", connectionTag, dst_content.getNativeId(), src_content.getNativeId());
	}

	private String getUpdateRuleDstConnectionName(String connectionTag, final MIRStoreContent src_content, final MIRStoreContent dst_content, BWUpdateRuleKeyFigureMapping grp) {
		return String.format("%s:D__%s__%s", connectionTag, src_content.getNativeId(), dst_content.getNativeId());
	}

	private void importTransformation_setExpertRoutine(BWTransformation transformation, MIRModel model) {
		if (transformation.getExpertRoutine() != null) {
			String expertRoutine = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(),
					transformation.getExpertRoutine(), transformation.getInverseExpertRoutine());
			// set the expert routine as user defined property
			setUdp(model, model, TransformationUDP.Routine.toString(), expertRoutine);
			// The expert flag is stored only when an expert routine exists; it is never written as
			// false.
			setUdp(model, model, TransformationUDP.IsExpert.toString(), true);
		}
	}

	private void importTransformation_setStartRoutine(BWTransformation transformation, MIRModel model) {

		if (transformation.getStartRoutine() != null) {
			String startRoutine = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(),
					transformation.getStartRoutine(), transformation.getInverseStartRoutine());
			// set the start routine as user defined property
			setUdp(model, model, TransformationUDP.StartRoutine.toString(), startRoutine);
		}
	}

	private void importTransformation_setEndRoutine(BWTransformation transformation, MIRModel model) {
		if (transformation.getEndRoutine() != null) {
			String endRoutine = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(), transformation.getEndRoutine(), transformation.getInverseEndRoutine());
			// set the end routine as user defined property
			setUdp(model, model, TransformationUDP.EndRoutine.toString(), endRoutine);
		}
	}

	private void importQueryItemConditionLineage(MIRFeature dwFeature, BWQueryItemRef item, BWQuery query,
			MIRDimension dimension) {
		/* collect the conditions terms */
		Map<Integer, BWQueryItemConditionTerm> conditionTerms = new LinkedHashMap<Integer, BWQueryItemConditionTerm>();
		List<BWQueryItemRef.SelectionSpecification> dependents = item.getSelectionSpecifications();
		// Sorting before grouping fixes the order of items within each term; the linked map keeps
		// the terms in order of first appearance, which is the order they are joined into the
		// operation.
		Collections.sort(dependents);
		for (BWQueryItemRef.SelectionSpecification selSpec : dependents) {
			Integer termNumber = new Integer(selSpec.getTermNumber());
			BWQueryItemConditionTerm term = conditionTerms.get(termNumber);
			if (term == null) {
				term = new BWQueryItemConditionTerm(query);
				conditionTerms.put(termNumber, term);
			}
			term.addTetmItem(selSpec);
		}
		/* set the source features with the operation */
		String operation = "";
		MIRFeatureMap fmap = getFeatureMap(dwFeature);
		for (BWQueryItemConditionTerm cterm : conditionTerms.values()) {
			String condition = cterm.getCondition();
			// Each term becomes "(condition); ", so two terms give "(a); (b); " with a trailing
			// separator.
			operation += String.format("(%s); ", condition);
			for (BWQueryItemRef dependent : cterm.getDependents()) {
				MIRFeature source = getFeatureByTechnicalName(dimension, dependent.getName());
				if (source != null) {
					fmap.addSourceFeature(source);
				}
			}
		}
		fmap.setOperation(operation);
	}

	private void importBwQueryItemFormulaLineage(MIROlapSchema schema, BWQuery query, MIRDimension dimension, MIRFeature dwFeature, String operandType, String operandValue) {
		if (dwFeature != null && (operandType.equals(BWQueryFormula.OperandType.basis.getStrValue()) || operandType.equals(BWQueryFormula.OperandType.infoObject.getStrValue()))) {
			/* set the source feature */
			MIRFeatureMap fmap = getFeatureMap(dwFeature);
			BWQueryItemRef dependentItem = query.get_items().get(operandValue);
			if (dependentItem != null) {
				MIRFeature sourceFeature = getFeatureByTechnicalName(dimension, dependentItem.getName());
				if (sourceFeature == null) {
					// When the item itself has no feature, the first parent id that matches a
					// feature in the dimension is used instead.
					for (String parentId : dependentItem.getParentIds()) {
						/* check the parent elements of the dependent query item */
						sourceFeature = getFeatureByTechnicalName(dimension, parentId);
						if (sourceFeature != null) {
							break;
						}
					}
				}
				// Skip a source whose name is already mapped, so the same operand used twice in a
				// formula is added once.
				if (sourceFeature != null && fmap.getSourceFeature(sourceFeature.getName()) == null) {
					fmap.addSourceFeature(sourceFeature);
				}
			}
		}
	}

	private MIRFeature importQueryItem(MIROlapSchema schema, BWQuery query, MIRClassifier classifier, BWQueryItemRef item) {
		// True only when the item wraps a formula; such items take their lineage from the formula
		// operands instead of from info objects.
		boolean containFormula = item.getItem() != null && (item.getItem() instanceof BWQueryFormula) ? true : false;

		String technicalName = item.getTechnicalName();
		// An item whose technical name is empty or the same as its name has no name of its own;
		// column and row items of that kind produce no feature.
		if (technicalName == null || technicalName.length() == 0 || technicalName.equals(item.getName())) {

			if (item.getItemType() == BWQueryItemType.COLUMN || item.getItemType() == BWQueryItemType.ROW) {
				/*
				 * ignore column and row items that have no technical name of
				 * their own
				 */
				return null;
			}
		}
		/* create the feature and set the physical name */
		MIRFeature feature = null;
		String description = item.getDescription();
		// Only items still using the default text and lacking a description get one filled in,
		// first from the info object, then from the last selection specification's info object,
		// then from its low characteristic value.
		if (item.isDefaultText() && (description == null || description.length() == 0)) {
			// The "1ROWCOUNT" item gets a fixed description, which a matching info object found
			// below still overrides.
			if (technicalName != null && technicalName.equals(oneRowCountId.getName())) {
				item.setDescription("Number of Records");
			}
			// try use the information object short name instead
			BWInfoObject iobj = getInfoOrNavigationObject(item.getInfoObject());
			if (iobj == null) {
				BWQueryItemRef.SelectionSpecification selSpec = item.getLastSelectionSpecification(false);
				if (selSpec != null) {
					iobj = getInfoOrNavigationObject(selSpec.getInfoObject());
					if (iobj == null) {
						iobj = getInfoOrNavigationObject(selSpec.getLowCharacteristicValue());
					}
				}
			}
			if (iobj != null) {
				item.setDescription(iobj.getShortDescription());
			}
		}

		// A filter item becomes a condition and is added to the classifier inside
		// importQueryItemFilter, so it is not added again here.
		if (item.getItemType() == BWQueryItemType.FILTER) {
			feature = importQueryItemFilter(schema, query, classifier, item);
			if (feature == null) {
				return null;
			}
		}
		else if (item.getItemType() != null && (item.getItemType() == BWQueryItemType.SUBCOLUMN || item.getItemType() == BWQueryItemType.FORMATTED_REPORTING_ORDER)) {
			feature = new MIRMeasure();
			setCommon(feature, item);
			classifier.addFeatureUniqueName(feature);
		}
		else {
			feature = new MIRDimensionAttribute();
			setCommon(feature, item);
			classifier.addFeatureUniqueName(feature);
		}
		feature.setComment(item.getDescription());
		feature.setPhysicalName(item.getName());
		feature.addType(getBaseType(schema.getStoreModel(), "undefined"));

		/* analyse the dependencies of the query item */
		MIRFeatureMap fmap = this.getFeatureMap(feature);
		if (containFormula == true) {
			importQueryItemFormula(schema, query, item, fmap);
		}
		else {
			List<MIRFeature> parents = getAllSourceFeaturesByTechnicalName(schema.getStoreModel(), item.getInfoObject());
			// Lookup falls back from the item's info object to the selection specification's info
			// object, then to its low characteristic value; only the first non-empty result is
			// used.
			if (parents.size() == 0) {
				/* get the source feature through the selection specifications */
				BWQueryItemRef.SelectionSpecification selSpec = item.getLastSelectionSpecification(false);
				if (selSpec != null) {
					String objectId = selSpec.getInfoObject();
					/* look for the source features with the specified Info Object */
					parents = getAllSourceFeaturesByTechnicalName(schema.getStoreModel(), objectId);
					if (parents.size() == 0 && selSpec.getLowCharacteristicValue() != null) {
						/* look for the source features with the specified Characteristic Value */
						parents = getAllSourceFeaturesByTechnicalName(schema.getStoreModel(), selSpec.getLowCharacteristicValue());
					}
				}
			}
			for (MIRFeature parent : parents) {
				addSourceFeature(fmap, parent);
			}
		}
		return feature;
	}

	private enum TransformationUDP {
		StartRoutine("StartRoutine"),
		EndRoutine("EndRoutine"),
		Routine("Routine"),
		IsExpert("IsExpertMode");

		private String _id;

		private TransformationUDP(String id) {
			_id = id;
		}

		public String toString() {
			return _id;
		}
	}

	/**
	 * 
	 * @param technicalName
	 * @return null if not found
	 */
	private BWInfoObject getInfoOrNavigationObject(String technicalName) {
		BWInfoObject iobj = (BWInfoObject) getBWObject(new BWObjectId(technicalName, BWObjectType2.INFOOBJECT));
		if (iobj == null) {
			iobj = infoObjects.getInfoObjectByNavigationAttributeName(technicalName);
		}
		return iobj;
	}

	private MIRFeature importQueryItemFilter(MIROlapSchema schema, BWQuery query, MIRClassifier classifier, BWQueryItemRef bwqim) {
		MIRCondition dwFeature = new MIRCondition();
		setCommon(dwFeature, bwqim);
		classifier.addFeatureUniqueName(dwFeature);

		String operation = "";
		/* construct the filter expression */
		Map<?, BWQueryItemRef> children = bwqim.getChildren();
		for (BWQueryItemRef item : children.values()) {
			if (operation.length() != 0) {
				operation += " AND ";
			}
			/* use the last created section specification for constructing the operation */
			BWQueryItemRef.SelectionSpecification selSpec = item.getLastSelectionSpecification(true);
			// Children are joined with " AND ", e.g. "EQ([0CALMONTH]Month) AND
			// EQ([0COUNTRY]Country)".
			operation += String.format("%s([%s]%s)", selSpec.getExpression(), item.getTechnicalName(), (item.getDescription() == null) ? "" : item.getDescription());
		}
		// With no children, the filter's own selection specification is used only when its low
		// flag is Blank and both expression and value are present; otherwise the operation stays
		// empty.
		if (operation.length() == 0) {
			BWQueryItemRef.SelectionSpecification selSpec = bwqim.getLastSelectionSpecification(false);
			if (selSpec != null && selSpec.getLowCharacteristicFlag() == BWQueryItemRef.ReferenceFlag.Blank
					&& selSpec.getExpression() != null && selSpec.getLowCharacteristicValue() != null) {
				operation = String.format("%s(%s)", selSpec.getExpression(), selSpec.getLowCharacteristicValue());
			}
		}

		getFeatureMap(dwFeature).setOperation(operation);
		return dwFeature;
	}

	private void importQueryItemFormula(MIROlapSchema schema, BWQuery query, BWQueryItemRef bwqim, MIRFeatureMap fmap) {
		/* build the operation string from the query item formula */
		BWQueryItem item = bwqim.getItem();
		if (item == null) {
			return;
		}

		String strkey, oper1, oper2, oper1Name, oper2Name;
		List<String> keyList = new ArrayList<String>(((BWQueryFormula) item).get_nodes().keySet());
		Collections.sort(keyList);
		String operation = "";
		// Keys are visited in sorted order: the first node found becomes the whole expression, and
		// each later node replaces its "[key]" placeholder inside it, or "([key])" when the node's
		// operator is "=" so the surrounding parentheses go too. A key whose placeholder is not
		// yet in the text is silently dropped.
		for (String key : keyList) {
			BWQueryFormula.FormulaNode node = ((BWQueryFormula) item).get_nodes().get(key);
			if (node == null) {
				continue;
			}
			oper1 = node.get_oper1();
			oper1Name = importQueryItemFormulaOperand(schema, query, fmap, oper1, node.get_operFlg1());
			if (oper1Name != null) {
				node.set_oper1Name(oper1Name);
			}
			oper2 = node.get_oper2();
			oper2Name = importQueryItemFormulaOperand(schema, query, fmap, oper2, node.get_operFlg2());
			if (oper2Name != null) {
				node.set_oper2Name(oper2Name);
			}
			if (operation.length() == 0) {
				operation = node.toString();
			}
			else {
				if (node.get_operator().equals("=")) {
					strkey = String.format("([%s])", key);
					operation = operation.replace(strkey, node.toString());
				}
				else {
					strkey = String.format("[%s]", key);
					operation = operation.replace(strkey, node.toString());
				}
			}
		}
		fmap.setOperation(operation);
	}

	/**
	 * 
	 * @param parts
	 * @return concatenated parts
	 */
	private String printAbap(final String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			if (part != null) {
				builder.append(part);
				builder.append("\n");
			}
		}
		return builder.toString();
	}

	/**
	 * Returns the first non-null element, or null when the iterator is null, empty, or holds only
	 * nulls.
	 */
	private <T> T getFirstOrNull(final Iterator<T> iterator) {
		T result = null;
		if (iterator != null) {
			do {
				if (!iterator.hasNext()) {
					break;
				}
				result = iterator.next();
			} while (result == null);
		}
		return result;
	}

	private String importQueryItemFormulaOperand(MIROlapSchema schema, BWQuery query, MIRFeatureMap fmap, String operandValue, String operandType) {
		String ret = null;
		// Only basis and info-object operands refer to other query items; other operand types
		// yield null and the node keeps its existing operand name.
		if (operandType.equals(BWQueryFormula.OperandType.basis.getStrValue()) || operandType.equals(BWQueryFormula.OperandType.infoObject.getStrValue())) {
			/* get the source feature for the query item */
			BWQueryItemRef dependentItem = query.get_items().get(operandValue);
			if (dependentItem != null) {
				/*
				 * get the technical name as 'oper1Name', if oper1name is
				 * missing, then use the description as 'oper1Name'
				 */
				ret = dependentItem.getTechnicalName();
				// The description is the fallback name when the item has no technical name; the
				// result may still be null.
				if (ret == null) {
					ret = dependentItem.getDescription();
				}
			}
		}
		return ret;
	}

	private void importMIRConnection(BWObject bwobject, MIRFolder model) throws MIRException {
		BWStoreContent sourceFC = null;
		MIRStoreContent destinationFC = null;
		MIRConnection connection;

		/* create MIRConnection for every Receive Data Froms of the bw object */
		List<BWObjectDependency> deplist = bwobject.getReceiveDataFrom();
		if (deplist != null) {
			for (BWObjectDependency dep : deplist) {
				BWObject srcObject = getBWObject(dep);
				if (srcObject == null) {
					// missing source object store
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[] { dep.getName(), dep.getType(), bwobject.getName(), bwobject.getType() });
					continue;
				}
				else {
					MIRStoreContent srcStoreContent = (MIRStoreContent) getMIRFolderContent(dep);
					if (srcStoreContent == null) {
						// missing MIRStoreContent for source object
						MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[] { dep.getName(), dep.getType(), bwobject.getName(), bwobject.getType() });
						continue;
					}
					// The source is treated as a container when its store content has a different
					// native type than the dependency itself, meaning the data came from an
					// enclosing object; a container source gets matching rule 6 on its connection
					// below.
					boolean isContainer = !srcStoreContent.getNativeType().equals(getNativeType(dep));
					sourceFC = new BWStoreContent(srcStoreContent, isContainer);
				}
			}
		}
		/* create MIRConnection for every Send Data Tos of the bw object */
		deplist = bwobject.getSendDataTo();
		if (deplist != null) {
			for (BWObjectDependency dep : deplist) {
				BWObject destObject = getBWObject(dep);
				if (destObject == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(new Object[] { dep.getName(), dep.getType(), bwobject.getName(), bwobject.getType() });
					continue;
				}
				else {
					destinationFC = (MIRStoreContent) getMIRFolderContent(dep);
					if (destinationFC == null) {
						// missing MIRStoreContent for destination object
						MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(new Object[] { dep.getName(), dep.getType(), bwobject.getName(), bwobject.getType() });
					}
				}
			}
		}
		// Only the last resolvable source and the last destination found above are kept, so at
		// most one design/runtime pair with two connections is created per bridge object, and none
		// unless both ends were resolved.
		if (sourceFC != null && destinationFC != null) {
			// create design content
			MIRDiDesignContent designContent = new MIRDiDesignContent();
			setCommon(designContent, bwobject);
			MIRDiModel diModel = initModel(new MIRDiModel());
			diModel.setName(designContent.getName());
			designContent.addModel(diModel);
			// The design content shares the bridge object's native id with the runtime content set
			// up below, so the suffix keeps the two ids distinct.
			designContent.setNativeId(designContent.getNativeId() + "_design");
			model.addFolderContentUniqueName(designContent);
			xmiManager.saveModel(designContent);

			MIRDiRuntimeContent runtimeContent = new MIRDiRuntimeContent();
			setCommon(runtimeContent, bwobject);
			setIndex(bwobject, runtimeContent);
			designContent.addDiRuntimeContent(runtimeContent);
			// destination connection
			connection = createStitching(destinationFC, runtimeContent, String.format("%s:%s__%s", runtimeContent.getNativeId(), destinationFC.getNativeId(), sourceFC.getStoreContent().getNativeId()));
			// Usage 1 marks the destination side of the runtime content and usage 0 the source
			// side.
			connection.setUsage((byte) 1);
			// source connection
			connection = createStitching(sourceFC.getStoreContent(), runtimeContent, String.format("%s:%s__%s", runtimeContent.getNativeId(), sourceFC.getStoreContent().getNativeId(), destinationFC.getNativeId()));
			connection.setUsage((byte) 0);
			if (sourceFC.isContainer()) {
				connection.setMatchingRule((short) 6);
			}
		}
	}
}
