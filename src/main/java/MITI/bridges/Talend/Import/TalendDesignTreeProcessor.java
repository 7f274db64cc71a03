/*
 * Adapts the shared ETL design-tree processing to Talend jobs by overriding hooks and factory
 * methods with Talend-specific parsers, store-model handling and parameter resolution.
 * onRuntimeModelCreated builds a fresh ContextProcessor for each runtime model, and
 * TalendRuntimeProcessor.resolveParameters reads it through its processor reference, so that hook
 * must run before parameters of that model are resolved. A static set of system routine class
 * names, extended by loadCodeRoutinesNames, decides which element nodes are ignored. When a
 * runtime processor updates connected stores, file connections get their classifiers' native type
 * set and each connection is registered as a source or destination of the model.
 */
package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.DesignTreeEmbedding;
import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.HierarchicalMetadataProcessor;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parsing.EtlFeatureExpressionParser;
import MITI.EtlBridgeLib.parsing.EtlSqlParser;
import MITI.EtlBridgeLib.parsing.MappingExpressionParser;
import MITI.MIRException;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.ComponentConverters.buffer.InternalBufferedConnection;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.RoutinesImport;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.lineagelog.LineageLogHelper;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIREtlBridgeLib.ETLLIB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRUsedParameter;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class TalendDesignTreeProcessor extends DesignTreeProcessor {
	
	/**
	 * Category text passed to the constructor; printMissingAttribute skips any attribute name
	 * found as a substring of it.
	 */
	protected String imvSrcCategories;
	
	public TalendDesignTreeProcessor(MIRLogger log, MIRMixManager manager, ArrayList<MIRParameterFinder> parameterFinders, int parserType, MIRDirectoryStructureModel directoryModel, String sourceCategories, String extensions, Set<String> routines) {
		super(
			log,manager, parameterFinders,parserType, directoryModel,
			extensions,SqlOverrideType.BOTH
		);
		
		this.imvSrcCategories = sourceCategories;
		
		// Routine names used by isNamespaceName; it is stored as given, with no copy and no null
		// check.
		this.routines = routines;
	}

	/**
	 * Reports each collected parse-error entry, using the Talend ODBC message for ODBC and XML
	 * ODBC store types (compared case-insensitively) and the generic library message for all other
	 * types.
	 */
	void logParseErrorEntries()
	{
		for(ParseErrorEntry entry : imvParseErrorEntries)
		{
			if(entry.imvStoreSystemType.equalsIgnoreCase("ODBC") || entry.imvStoreSystemType.equalsIgnoreCase("XML ODBC"))
				MBI_TALEND.MSG_PARSE_ERROR_ODBC.log(imvLog,entry.imvConnectionName,Integer.toString(entry.imvErrorCount));
			else
				ETLLIB.MSG_PARSE_ERROR.log(imvLog,entry.imvConnectionName,Integer.toString(entry.imvErrorCount));
		}
	}
	
	/**
	 * Adds the name of every routine item in the project to the shared static set, so
	 * ignoreElementNode also skips project routines. The set is static, so names accumulate across
	 * every instance and every project loaded in the same JVM.
	 */
	public static void loadCodeRoutinesNames(ProjectStructure projectStructure) {
		for(ProjectStructure.ProjectItem item : projectStructure.getProjectItemsByType(DirectoryProcessor.TalendFolderType.Routines).values())
		{
			systemCodeClassName.add(item.getName());
		}				
	}
	

	/**
	 * Class names whose element nodes are skipped; seeded by the static block below and extended
	 * by loadCodeRoutinesNames.
	 */
	static Set<String> systemCodeClassName = new HashSet<String>();
	/**
	 * A node is ignored when its destination element type is 51 or when its name is a known system
	 * or project routine class.
	 */
	public boolean ignoreElementNode(MIRElementNode node)
	{
		int operationType = 0;
		
		return ((node.getDestinationElementType() == 51) | systemCodeClassName.contains(node.getName())); 
		
	}

	private Set<String> routines = null;
	
	/**
	 * True when the node's name is one of the routine names given to the constructor.
	 */
	public boolean isNamespaceName(MIRElementNode node) {
			if(routines.contains(node.getName()))
				return true;
			else
				return false;
	}
	
	/**
	 * Keeps the text before the first dot, so "myJob.item" becomes "myJob"; a name with no dot, or
	 * whose only dot is at index 0, is returned unchanged.
	 */
	public static String getTalendJobName(String jobName) {
		int idxDot = jobName.indexOf(".");
		if(idxDot > 0)
			return jobName.substring(0, idxDot);
		return jobName;
	}
	
	/**
	 * Cache of expression parsers keyed by the database type from
	 * getTransformationExpressionDbType, so each type gets exactly one parser per processor
	 * instance.
	 */
	Map<Integer, MappingExpressionParser> mapParsers = new HashMap<Integer, MappingExpressionParser>();

	/**
	 * Lazily creates a TalendMappingExpressionParser for the map's database type on first request
	 * and reuses it for every later map of the same type.
	 */
	protected MappingExpressionParser getMappingExpressionParser(MIRFeatureMap map)
	{
		Integer dbType = getTransformationExpressionDbType(map);
		MappingExpressionParser mappingParser = mapParsers.get(dbType);
		if(mappingParser == null)
		{
			mappingParser = new TalendMappingExpressionParser(this, imvParserType, dbType);
			mapParsers.put(dbType, mappingParser);
		}
		return mappingParser;
	}
	
	/**
	 * Starts from the default relational store type, prefers the system type of the store
	 * connection named by the transformation on its parent model, and otherwise falls back to the
	 * system type stored on the transformation itself when one is set.
	 */
	public String getRelationalStoreType(MIRConnectedTransformation connectedTransformation)
	{
		String connectionName = connectedTransformation.getConnectionName();
		MIRStoreConnection storeConnection = ((MIRDiModel) connectedTransformation.getParent()).getStoreConnection(connectionName);
		
		String systemType = getDefaultRelationalStoreType();
		
		if(storeConnection != null)
		{
			systemType = storeConnection.getSystemType();
		}
		else
		{
			String tranSystemType = ConnectedTransformationHelper.getTransformationSystemType(connectedTransformation);
			if(tranSystemType != null)
				systemType = tranSystemType;
		}
		
		return systemType;
		
	}
	
	/**
	 * Picks the database type used to parse a feature map's expression. Maps without a classifier
	 * map, and any case not matched below, get 7; mapping-type destinations (element type 84)
	 * under parents of type 253 or 219, and "Preparation" queries, get 0.
	 */
	public int getTransformationExpressionDbType(MIRFeatureMap featureMap)
	{
		if(featureMap.getClassifierMap() == null)
			return 7;
		
		MIRObject classifierMapParent = featureMap.getClassifierMap().getParent();
		MIRFeature dstFeature = featureMap.getDestinationFeature();
		
		boolean isMappingType = false; 

		if(dstFeature != null && dstFeature.getElementType() == 84)
			isMappingType = true;
		
		if(classifierMapParent.getElementType() == 253 && isMappingType)
		{
			return 0;
		}
		
		if(classifierMapParent.getElementType() == 219 && isMappingType)
		{
			return 0;
		}
			
		// Element type 318 is handled as a MIRSqlQuery. For a native type such as "tELTOracleMap"
		// whose destination feature is of type 242, the type is taken from the serialized query
		// kept in the query's description.
		if(classifierMapParent.getElementType() == 318 )
		{
			MIRSqlQuery sqlQuery = (MIRSqlQuery) classifierMapParent;
			
			String nativetype = sqlQuery.getNativeType();
			if(nativetype.startsWith("tELT") && nativetype.endsWith("Map") )
			{
				String mixSerializedQuery = sqlQuery.getDescription();
				if( dstFeature != null && dstFeature.getElementType() == 242)
				{
					return MIRExpressionAnalyzer.getExpressionDatabaseType(mixSerializedQuery);
				}			
			}
		}
		
		if(classifierMapParent.getElementType() == 318 && 
				((MIRSqlQuery) classifierMapParent).getNativeType().equals("Preparation") )
				{
				return 0;
				}
		
		return 7;
	}
	
	/**
	 * Extracts a named parameter: "$name" gives "name" and "?name?" gives "name". A bare "$", "??"
	 * or any other form gives the empty string.
	 */
	public String getQueryParameterName(String parameterValue)
	{
		String paramName = "";
		if(parameterValue.length() > 1 && parameterValue.startsWith("$"))
			paramName = parameterValue.substring(1, parameterValue.length());
		else if(parameterValue.length() > 2 && parameterValue.startsWith("?") && parameterValue.endsWith("?")) 
			paramName = parameterValue.substring(1, parameterValue.length() - 1);
		
		return paramName;
		
	}
	
	/**
	 * Talend tasks expose no task variable names here, so callers always receive an empty string.
	 */
	public String getTransformationTaskVariableName(MIRElement transformation, String vendorVariableName) {
		return "";
	}

	/**
	 * Merges duplicate used parameters of a runtime model. Parameters are grouped by name and
	 * definition source; the first of each group keeps the union of every group member's used-by
	 * elements and the rest are deleted.
	 */
	public void onRuntimeSummarized(MIRModel runtimeModel, CallStackEntry stackEntry)
	{
		BLIB.DBG_DEBUG.log("Summarizing parameters for" +  runtimeModel.getName());
		
		Map<String, List<MIRUsedParameter>> paramMap = new HashMap<String,List<MIRUsedParameter>>();
		for(MIRUsedParameter param : ((MIRDiModel)runtimeModel).getUsedParameters())
		{
			// The key is a plain concatenation, so name "ab" with source "c" and name "a" with
			// source "bc" share a key; the source comparison inside the merge loop keeps such
			// pairs apart.
			String uniqueKey = param.getName() +  param.getDefinitionSource(); 
					
			List<MIRUsedParameter> params = paramMap.get(uniqueKey );
			if(params == null)
			{
				params = new ArrayList<MIRUsedParameter>();
				paramMap.put(uniqueKey, params );
			}
			
			params.add(param);
		}
		for(List<MIRUsedParameter> params : paramMap.values())
		{
			if(params.size() > 1)
			{

				
				MIRUsedParameter srcParam = params.get(0);
				BLIB.DBG_DEBUG.log("Summarizing " + srcParam.getName());
				for(int i=1; i<params.size();i++)
				{
					MIRUsedParameter dupParam = params.get(i);
					if(srcParam.getDefinitionSource().equals(dupParam.getDefinitionSource()) )
					{
						BLIB.DBG_DEBUG.log("processing duplicate" );
						
						for(MIRElement usedByElement : dupParam.getUsedByElements())
						{
							if(!srcParam.containsUsedByElement(usedByElement))
								srcParam.addUsedByElement(usedByElement);
						}
						
						// Used-by links are moved to the surviving parameter before the duplicate
						// is deleted, so no element loses its reference to the parameter.
						dupParam.removeUsedByElements();
						dupParam.delete();
					}
				}
			}
			
		
		}
	}
	
	/**
	 * Tags a finished runtime model with the Talend runtime job profile and copies its content's
	 * native type onto the model when content exists.
	 */
	public void onRuntimeCompleted(MIRModel runtimeModel, CallStackEntry stackEntry)
	{
		super.onRuntimeModelCreated(runtimeModel, stackEntry);
		
		if(runtimeModel != null)
		{
			runtimeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__RUNTIME_JOB);
			if(runtimeModel.getContent() != null )
			{
				runtimeModel.setNativeType(runtimeModel.getContent().getNativeType());
			}
		}
	}
	
	/**
	 * Replaced for every runtime model in onRuntimeModelCreated;
	 * TalendRuntimeProcessor.resolveParameters reads it, so it is null until that hook has run.
	 */
	ContextProcessor contextProcessor = null;
	
	@Override
	public void onRuntimeModelCreated(MIRModel runtimeModel, CallStackEntry stackEntry) {
		
		super.onRuntimeModelCreated(runtimeModel, stackEntry);
		
		String jobName = runtimeModel.getName();
		
		// A new context processor per job keeps context entries of one job from carrying into the
		// next.
		contextProcessor = new ContextProcessor(jobName);
		contextProcessor.initJavaScriptClass();
		
		LineageLogHelper.updateWithLineageLog((MIRDiModel) runtimeModel);
		
	}
	
	/**
	 * Suppresses missing-attribute reports for known routines, for names found in the source
	 * categories text after a "routines." prefix is stripped, and for "Long"; all other names are
	 * reported by the base class with the original prefix.
	 */
	public void printMissingAttribute(String sPrefix, MIRObject obj) {
		String attr = sPrefix;
		if(RoutinesImport.getInstance().hasRoutine(attr))
			return;
		if(attr.startsWith("routines."))
			attr = attr.replaceAll("routines.", "");
		if(imvSrcCategories.indexOf(attr) == -1 && !attr.equals("Long"))
		{
			super.printMissingAttribute(sPrefix, obj);
		}
	}

	/**
	 * A lone "?" takes the running position cnt; a value starting with ":" is parsed as a number
	 * from the text after the colon, minus one. Any other form returns -1.
	 */
	public int getQueryParameterByPosition(String parameterValue, int cnt)
	{
		int parameterNo = -1;
		
		if( parameterValue.equals("?"))
		{
			parameterNo = cnt;
		}
		else if(parameterValue.startsWith(":"))
			parameterNo = Integer.parseInt(parameterValue.substring(1, parameterValue.length() - 1)) - 1;
		
		return parameterNo;
	}

	/**
	 * After base processing, copies a non-empty native type from the store content to the model,
	 * moves the internal buffer store into the internal system folder, and assigns a Talend
	 * profile by native type.
	 */
	@Override
	protected boolean processStoreModel(MIRStoreModel storeModel) throws MIRException {

		boolean process = super.processStoreModel(storeModel);
		
		MIRContent connection = storeModel.getContent();
		
		{
			String nativeType = connection.getNativeType();
			if(!nativeType.isEmpty())
				storeModel.setNativeType(nativeType);
			
			// The internal buffered store is detached from the directory model's connection stores
			// and re-added under the internal store folder, which must already exist, since the
			// result of getFolderContent is used without a check.
			if(connection.getName().equals(InternalBufferedConnection.INTERNAL_STORE_NAME)) {
								
				MIRDirectoryStructureModel directoryModel = (MIRDirectoryStructureModel) connection.getParent();
				directoryModel.removeConnectionStoreContent((MIRStoreContent)connection);
				
				MIRFolder systemFolder = (MIRFolder) directoryModel.getFolderContent(InternalBufferedConnection.INTERNAL_STORE_FOLDER_NAME);
				systemFolder.addFolderContent(connection);
			}
			
		
			// Native types not listed below, including "Internal", keep whatever profile the base
			// processing set.
			switch(nativeType)
			{
				case "Sap":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__SAP_CONNECTION);
					break;
				case "HDFS":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__HDFS);
					break;
				case "LocalFileSystem":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__LOCAL_FILE_SYSTEM);
					break;
				case "DbConnection":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__DB_CONNECTION);
					break;
				case "MDMConnection":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__TALEND_MDM);
					break;
				case "FileDelimited":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__FILE_DELIMITED);
					break;
				case "FileExcel":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__FILE_EXCEL);
					break;
				case "FilePositional":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__FILE_POSITIONAL);
					break;
				case "Salesforce":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__SALESFORCE);
					break;
				case "AmazonS3":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__AMAZON_S3);
					break;
				case "noSqlConnections":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__NOSQL_CONNECTION);
					break;
				case "Snowflake":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__SNOWFLAKE_CONNECTION);
					break;
				case "KafkaConnection":
						storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__KAFKA_CONNECTION);
						break;
				case "AzureStorage":
						storeModel.getMetadataOrigin().setProfileId(ProfileIds.TALEND__MICROSOFT_AZURE_STORAGE);
						break;
				case "Internal":
				default:
					break;
			}
				
		}
		return process;
	}
	
	/**
	 * For an empty schema name the schema recorded on the transformation wins when it is present;
	 * otherwise the base class decides.
	 */
	@Override
	public String overrideSchemaName(String schemaName,
			MIRConnectedTransformation connectedTransformation) {
		if(schemaName.isEmpty())
		{
			String cTTableSchemaName = ConnectedTransformationHelper.getSchemaName(connectedTransformation);
			if(cTTableSchemaName != null)
				return cTTableSchemaName;
		}
		return super.overrideSchemaName(schemaName, connectedTransformation);
	}
	
	@Override
	protected DesignProcessor createDesignProcessor(
			DesignTreeProcessor designTreeProcessor,
			DesignTreeEmbedding designTreeExtension,
			TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> params,
			int processorCntr, MIRDirectoryStructureModel directoryModel,
			TreeMap<String, MIRStoreModel> storeModels, MIRDiModel designModel,
			CallStackEntry stackEntry) {
		return super.createDesignProcessor(designTreeProcessor,designTreeExtension, params,processorCntr, directoryModel, storeModels, designModel, stackEntry) ;
		
	}
	/**
	 * System routine class names whose element nodes ignoreElementNode skips.
	 */
	static
	{
		systemCodeClassName.add("DataMasking");
		systemCodeClassName.add("DataOperation");
		systemCodeClassName.add("DataQuality");
		systemCodeClassName.add("DataQualityDependencies");
		systemCodeClassName.add("DqStringHandling");
		systemCodeClassName.add("DQTechnical");
		systemCodeClassName.add("Mathematical");
		systemCodeClassName.add("MDM");
		systemCodeClassName.add("Numeric");
		systemCodeClassName.add("Relational");
		systemCodeClassName.add("SQLike");
		systemCodeClassName.add("StringHandling");
		systemCodeClassName.add("TalendDataGenerator");
		systemCodeClassName.add("TalendDate");
		systemCodeClassName.add("TalendString");
		systemCodeClassName.add("TalendStringUtil");
		systemCodeClassName.add("MITI");
		systemCodeClassName.add("TypeConvert");
		systemCodeClassName.add("DataStage");
	}
	
	/**
	 * Supplies the Talend runtime processor so Talend parsers, store lookup and parameter
	 * resolution are used for each runtime content.
	 */
	protected RuntimeProcessor createRuntimeProcessor(DesignTreeProcessor designTreeProcessor,
			DesignTreeEmbedding designTreeExtension, TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> params,
			int processorCntr, MIRDirectoryStructureModel directoryModel, TreeMap<String, MIRStoreModel> storeModels,
			MIRDiDesignContent designContent, CallStackEntry stackEntry) {
		return new TalendRuntimeProcessor(designTreeProcessor, designTreeExtension, params, processorCntr, directoryModel, storeModels, designContent, stackEntry);
	}
	/**
	 * Runtime processor that adds Talend handling for store native types, SQL element lookup and
	 * parameter value post-processing.
	 */
	public static class TalendRuntimeProcessor extends RuntimeProcessor
	{
		/**
		 * Holds results of earlier post-processing in resolveParameters; an input value equal to
		 * one of them is not post-processed again.
		 */
		Set<String> resolvedStrings = new HashSet<String>();
	
 
		public TalendRuntimeProcessor(DesignTreeProcessor designTreeProcessor, DesignTreeEmbedding designTreeExtension,
				TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> params, int processorCntr,
				MIRDirectoryStructureModel directoryModel, TreeMap<String, MIRStoreModel> storeModels, MIRDiDesignContent designContent,
				CallStackEntry stackEntry)
		{
			super(designTreeProcessor, designTreeExtension, params, processorCntr, directoryModel, storeModels, designContent, stackEntry);
			
		}

		protected EtlFeatureExpressionParser createEltExpressionParser(int projectParserType)
		{
			return new TalendEtlFeatureExpressionParser(imvProcessor, imvParserType, projectParserType);
		}

		/**
		 * After the base lookup, for transformations of type 220 the store content's native type
		 * is overwritten with the transformation's folder type. A missing folder type raises
		 * MIRException; when no store model may be created and the system type is "HIVE", the HDFS
		 * folder type is used instead.
		 */
		public MIRStoreModel getStoreModel(MIRContent connection, String targetName, String defaultSchemaName, boolean createStoreModelIfNotFound, MIRTransformation tTableTransformation, CallStackEntry stackEntry) throws MIRException
		{
			MIRStoreModel storeModel = super.getStoreModel(connection, targetName, defaultSchemaName, createStoreModelIfNotFound, tTableTransformation, stackEntry);
			
			if(storeModel != null )
			{
				MIRContent dbColumn = storeModel.getContent();
				if(dbColumn != null)
				{
					if(tTableTransformation != null && tTableTransformation.isInstanceOf((short) 220) )
					{
						//update nativetype from the transformation's folder type
						String storeType = ConnectedTransformationHelper.getTransformationFolderType(tTableTransformation);
						if(storeType != null && !storeType.isEmpty())
						{
							String storeSystemType = ConnectedTransformationHelper.getTransformationSystemType(tTableTransformation);
							
							if(!createStoreModelIfNotFound && "HIVE".equals(storeSystemType))
								// FIXME : remove this ugly HACK
								storeType = HDFSConnectionEx.getFolderType();
							
							storeModel.getContent().setNativeType(storeType);
						}
						else
							throw new MIRException("FolderType not set for transformation: name " + tTableTransformation.getName() + ", nativeid " + tTableTransformation.getNativeId() + ", nativeType " + tTableTransformation.getNativeType());
					
					}
				}
				
			}
			
			
			return storeModel;
		}
		/**
		 * Returns an SQL parser that also treats the input data sets of components named like
		 * "tOracleRow" as sources, and falls back to the propagate-recordset feature when a
		 * destination feature is not found by name.
		 */
		protected EtlSqlParser createEtlSqlParser(int projectParserType, String sql)
		{
			return new EtlSqlParser(imvProcessor,this, imvParserType, projectParserType, sql)
			{

				@Override
				public void getSrcElements(LookupOptions lookupOptions, Collection<MIRClassifier> srcDataClassifiers,	Collection<MIRElement> srcUdfArgClassifiers)
				{
					// The pattern must match the whole native type: "t", one or more word
					// characters, then "Row".
					if(imvParsingInTransformation.getNativeType().matches("\\At\\w+Row\\z"))
					{
						srcDataClassifiers.addAll(imvParsingInTransformation.getInputTransformationDataSets());
					}
					super.getSrcElements(lookupOptions, srcDataClassifiers, srcUdfArgClassifiers);
				}
				
				@Override
				public MIRFeature getDstFeature(MIRClassifier dstDSet, LookupOptions lookupOptions)
				{
					MIRFeature dstFeature = super.getDstFeature(dstDSet, lookupOptions);
		    		if(dstFeature == null)
		    		{
		    			MIRObject parent = null;
		    			// Walks up the parents until the enclosing MIRDiModel is reached or the
		    			// chain ends; without a model no fallback feature is looked up and null is
		    			// returned.
		    			for(parent = dstDSet.getParent();  !(parent instanceof MIRDiModel) && parent != null; parent = parent.getParent())
						{
						}
		    			if(parent != null)
		    			{
		    				// try out basic feature
		    				String basicFeatureName = TalendHierarchicalProcessor.getPropagateRecordsetFeatureName(dstDSet, (MIRDiModel)parent); 
		    				return dstDSet.getFeature(basicFeatureName);
		    			}
		    		}
					
					return dstFeature;
				}
			};
		}
		
    	/**
    	 * Script engine looked up by name; getEngineByName returns null when no engine with that
    	 * name is available.
    	 */
    	ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
    	/**
    	 * Tracks nesting of resolveParameters calls, so post-processing runs only for the
    	 * outermost call once the stack is empty again.
    	 */
    	Stack<String> callStack = new Stack<String>();

		/**
		 * Resolves parameters through the base class, then, for the outermost call on models,
		 * classifier maps, transformations or store connections, rewrites the result into its
		 * Talend form. Exceptions in either stage are logged at debug level and do not propagate.
		 */
		@Override
		protected String resolveParameters(MIRElement element, String Value, CallStackEntry stackEntry) throws MIRException
		{
			String processedValue = null;
			try
			{
				callStack.push(Value);
				processedValue = super.resolveParameters(element, Value, stackEntry);
			}
			catch(Exception e)
			{
				BLIB.DBG_DEBUG.log( e.toString());
			}
			finally
			{
				// Popping in finally keeps the stack balanced even when base resolution throws,
				// otherwise every later call would look nested.
				callStack.pop();
			}
			
			try
			{
				if(!resolvedStrings.contains(Value) && callStack.size() == 0 && 
						((element instanceof MIRModel) || (element instanceof MIRClassifierMap)  || (element instanceof MIRTransformation)  || ((Object) element instanceof MIRStoreConnection)))
				{
					// A "$$$" prefix is removed and the text between the first two "<>" markers
					// has slashes and backslashes turned into hyphens, e.g. "$$$a<>x/y<>b" becomes
					// "ax-yb". A marker at index 0 is not treated as a marker.
					if(processedValue.startsWith("$$$"))
					{
						processedValue = processedValue.substring(3);
						int bracketIndex = processedValue.indexOf("<>");
						if(bracketIndex > 0)
						{
							int bracketEndIndex = processedValue.indexOf("<>", bracketIndex + 2 ); 
							if(bracketEndIndex > 0)
							{
								processedValue =  processedValue.substring(0, bracketIndex) + processedValue.substring(bracketIndex + 2, bracketEndIndex).replaceAll("\\\\", "-").replaceAll("/" , "-") + processedValue.substring(bracketEndIndex + 2);
							}
						}
					}
					String contextJavaScript = null;
					
					// Text after "//~>" up to and including the next ";" is kept as a JavaScript
					// chunk that is fed to the context processor after the value is rewritten.
					if(processedValue.contains("//~>"))
					{
						int idxTag = processedValue.indexOf("//~>");
						 contextJavaScript = processedValue.substring(idxTag + 4, processedValue.indexOf(";", idxTag) + 1);
					}
					
					// Values starting with "[{\"" are left as they are; all other values have line
					// breaks replaced, context entries parsed and tokens unwrapped.
					if( ! processedValue.startsWith("[{\""))
					{
						processedValue = TalendHelper.replaceRN(processedValue);
						processedValue = ((TalendDesignTreeProcessor)imvProcessor).contextProcessor.parseContextEntries(processedValue, false);
						if(processedValue.contains("//~>"))
						{
							int idxTag = processedValue.indexOf("//~>");
							int idxTagEnd = processedValue.indexOf(";", idxTag);
							
							// Everything through the ";" ending the tag is dropped only when some
							// text follows it, so a value that is only the tag is kept.
							if(idxTagEnd > 0 && processedValue.length() > idxTagEnd + 1)
							processedValue = processedValue.substring(idxTagEnd + 1);
						}
						
						String tokenStr = ">>((?:\\d|\\w)+\\.(?:\\d|\\w)+)<<";
						
						// The quoted form is replaced first so surrounding single quotes go too:
						// "'>>context.db<<'" becomes "context.db", while an unquoted
						// ">>context.db<<" becomes "context.db" in the next step.
						processedValue =  processedValue.replaceAll("'" + tokenStr + "'", "$1");
						processedValue =  processedValue.replaceAll(tokenStr, "$1");
						//javascript chunk
						
						if(contextJavaScript != null)
						{
							((TalendDesignTreeProcessor)imvProcessor).contextProcessor.parseContextEntriesEx(contextJavaScript);
						
						}
						
						processedValue = processedValue.trim();
					}
					resolvedStrings.add(processedValue);
				}
			}
			catch(Exception e)
			{
				BLIB.DBG_DEBUG.log( e.toString());
			}
			finally
			{
				// Line-break placeholders are always restored, including after a logged failure.
				processedValue = TalendHelper.replaceRNPlaceHolder(processedValue);
			}
			
			return processedValue;
		}
		/**
		 * After the base update, the Talend store connection tagging and source or destination
		 * registration below is applied to the model.
		 */
		@Override
		protected void updateConnectedStores(MIRModel model) throws MIRException
		{
			super.updateConnectedStores(model);
			
			TalendDesignTreeProcessor.updateStoreConnections(model);
		}
	
	}
	
	
	/**
	 * Design processor that only forwards to the base constructor; the parameterFinders argument
	 * is not passed on.
	 */
	public static class TalendDesignProcessor extends DesignProcessor
	{

		public TalendDesignProcessor(DesignTreeProcessor designTreeProcessor, DesignTreeEmbedding designTreeExtension,
				TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> params, ArrayList<MIRParameterFinder> parameterFinders,
				int processorCntr, MIRDirectoryStructureModel directoryModel, TreeMap<String, MIRStoreModel> storeModels,
				MIRDiModel designModel, CallStackEntry stackEntry)
		{
			super(designTreeProcessor, designTreeExtension, params, processorCntr, directoryModel, storeModels, designModel, stackEntry);
		}

		
	}
	
	/**
	 * Every classifier map is reported as holding multiple statements.
	 */
	public boolean isMultiStatement(MIRClassifierMap classifierMap) {
		
		return true;
	}
	
	/**
	 * Every classifier map query is reported as holding multiple statements.
	 */
	public boolean isMultiStatementQuery(MIRClassifierMap classifierMap) {
		return true;
	}
	
	/**
	 * For each "FILE" connection, sets the native type of the classifiers in every nested element
	 * of type 356 (handled as connection data packages) to "FILE", then makes sure every
	 * connection is registered as a source or destination of the model.
	 */
	public static void updateStoreConnections(MIRModel model)
	{
		for(MIRStoreConnection storeConnection:model.getStoreConnections())
		{
			String storeType = storeConnection.getSystemType();
			if(storeType.equals("FILE"))
			{
				for(MIRObject object : new ObjectCollector(new short[]{356}).collect(storeConnection))
				{
		
					MIRConnectionDataPackage package1 = (MIRConnectionDataPackage)object;
					
		
					for(MIRClassifier dataFile : package1.getClassifiers())
					{
						dataFile.setNativeType(storeType);
					}
				}
			}
			
			ensureSourceOrTargetConnection(storeConnection, (MIRDiModel)model);
		}
	}
	/**
	 * Connections already registered as source or destination are left alone. Otherwise a
	 * connection becomes a source if any classifier is the source or control of a classifier map,
	 * a destination if any classifier is a map destination, both when both hold, and neither when
	 * none does.
	 */
	private static void ensureSourceOrTargetConnection(MIRStoreConnection storeConnection, MIRDiModel model)
	{
		if(model.getSourceStoreConnections().contains(storeConnection) || model.getDestinationStoreConnections().contains(storeConnection))
			return;
		
		boolean isSourceConnection = false; 
		boolean isDestinationConnection = false;
		
		for(MIRConnectionPackage cSchema : storeConnection.getConnectionPackages())
		{
			for( MIRClassifier classifier : cSchema.getClassifiers())
			{
				isDestinationConnection |= classifier.getDestinationOfClassifierMap() != null;  
				
				isSourceConnection |= (classifier.getSourceOfClassifierMapCount() > 0 || classifier.getControlOfClassifierMapCount() > 0);
			
				// Scanning stops once both roles are found, since further classifiers cannot
				// change the result.
				if(isSourceConnection && isDestinationConnection)
					break;
				
			}
			if(isSourceConnection && isDestinationConnection)
				break;
		}
		
		if(isSourceConnection)
			model.addSourceStoreConnection(storeConnection);
		
		if(isDestinationConnection)
			model.addDestinationStoreConnection(storeConnection);
	}
	/**
	 * Hierarchical metadata is handled by the Talend-specific processor bound to this instance.
	 */
	public HierarchicalMetadataProcessor createHierarchicalMetadataProcessor()
	{
		return new TalendHierarchicalProcessor(this);		
	}

}
