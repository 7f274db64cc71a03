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
			// the row's end; clipping keeps substring from throwing. An offset beyond the row
			// length still throws StringIndexOutOfBoundsException.
			if (endindex > row.length()) {
				endindex = row.length();
			}
			return row.substring(info.offset, endindex);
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
				dicColumns = dictionaryColumns.get(tablename);
				// The column set is fetched at most once per table name and kept for the life of
				// this bridge, so columns added to a table during a run are not seen.
				if (dicColumns == null) {
					dicColumns = queryRawDictionaryColumns(tablename);
					dictionaryColumns.put(tablename, dicColumns);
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
					if (unknownColumns.contains(tablecolumn) == false) {
						unknownColumns.add(tablecolumn);
						MBI_SAPBW.ERR_TABLE_MISSING_COLUMN.log(new Object[]{tablename, column});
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
    
}
