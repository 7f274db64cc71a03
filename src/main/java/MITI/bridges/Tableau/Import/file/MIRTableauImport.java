/*
 * Reads a workbook or datasource file, either plain XML or a zip package, and turns it into an
 * MIRStoreModel of connections, physical tables and columns, datasource packages with logical
 * tables, joins and hierarchies, and, for workbooks only, a report with worksheet, dashboard and
 * story pages. The steps run in a fixed order: a SAX handler parses the file into a
 * TableauWorkbook, then importPhysicalObjects, importDimensionalObjects and importLogicalObjects
 * build the model, and postProcessModel parses expressions and prunes unused objects. Shared
 * instance maps carry physical tables and columns from each step to the next. Each step reads what
 * the earlier ones stored, so the order cannot change. Expression parse failures raise the
 * containsWarnings flag instead of aborting.
 */
package MITI.bridges.Tableau.Import.file;

import MITI.BiBridgeLib.JoinProcessor;
import MITI.MIRException;
import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauDataSourceClassifier;
import MITI.bridges.Tableau.Objects.TableauDataSourceColumn;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection;
import MITI.bridges.Tableau.Objects.TableauDataSourcePivot;
import MITI.bridges.Tableau.Objects.TableauDataSourceRelationship;
import MITI.bridges.Tableau.Objects.TableauDataSourceTable;
import MITI.bridges.Tableau.Objects.TableauDataSourceUnion;
import MITI.bridges.Tableau.Objects.TableauDataSourceView;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauFilter;
import MITI.bridges.Tableau.Objects.TableauMarkColumn;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;
import MITI.bridges.Tableau.Objects.TableauSharedView;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.Tableau.Objects.TableauView;
import MITI.bridges.Tableau.Objects.TableauWorkbook;
import MITI.bridges.Tableau.Objects.TableauWorkbookDashboard;
import MITI.bridges.Tableau.Objects.TableauWorkbookDatasourceReader;
import MITI.bridges.Tableau.Objects.TableauWorkbookWorksheet;
import MITI.bridges.Tableau.Objects.TableauWorkbooksSaxHandler;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.bridges.bridgelib.parsers.OperationParser;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDimensionType;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRType;
import MITI.sdk.MIR_Object;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Import bridge entry point; run builds a model from the configured file and test only checks that
 * the file extension is supported. The index fields below are filled as an import proceeds and are
 * read by its later steps. They are initialized once with the instance and are not cleared by any
 * method here.
 */
public class MIRTableauImport extends JavaBridge implements ModelImport, ModelTest {
	/**
	 * Names of the user-defined properties attached to datasource packages;
	 * getDatasourceReportPackage and getDatasourceOlapPackage fetch or create these property types
	 * on first use.
	 */
	private static final String UDP_USE_EXTRACT = "Use Extract"; //$NON-NLS-1$ 
	private static final String UDP_EXTRACT_LAST_UPDATE_TIME = "Extract LUT"; //$NON-NLS-1$ 
	/**
	 * Stereotype put on the table copies that processDimensions makes from initial-SQL temp
	 * tables; isFeatureInReport keeps every feature of a classifier with this stereotype.
	 */
	private static final String TEMP = "Temp"; //$NON-NLS-1$ 
	/**
	 * Native type text that MIRDimensionType gives to code 3. isView and isFeatureInReport compare
	 * against it case-insensitively.
	 */
	private static final String VIEW = MIRDimensionType.toString((byte) 3);
	/**
	 * Native types marking union and pivot classifiers and their fields; processPivots finds pivot
	 * classifiers by comparing against PIVOT exactly.
	 */
	private static final String UNION = "Union"; //$NON-NLS-1$ 
	private static final String UNION_FIELD = UNION + " Field"; //$NON-NLS-1$ 
	private static final String PIVOT = "Pivot"; //$NON-NLS-1$ 
	private static final String PIVOT_FIELD = PIVOT + " Field"; //$NON-NLS-1$ 
	/**
	 * Package-visible names: CALCULATIONS is the classifier name processCalculations looks up in
	 * each package, PARAMETERS is the datasource package whose contents every expression parser
	 * may also resolve against, and INITIAL_SQL is the fallback name for an initial-SQL package.
	 */
	static final String INITIAL_SQL = "Initial SQL"; //$NON-NLS-1$ 
	static final String CALCULATIONS = "Calculations"; //$NON-NLS-1$ 
	static final String PARAMETERS = "Parameters"; //$NON-NLS-1$ 
	/**
	 * Native types set on design packages. isDatasourcePackage accepts the first two; the report
	 * design package is found by REPORT_CONTAINER_NAME as its name.
	 */
	private static final String DATA_SOURCE_CONTAINER_NAME = "Data Source"; //$NON-NLS-1$
	private static final String PUBLISHED_DATA_SOURCE_CONTAINER_NAME = "Published Data Source"; //$NON-NLS-1$
	private static final String REPORT_CONTAINER_NAME = "Report"; //$NON-NLS-1$
	
	/**
	 * Input kinds keyed by file extension, dot included, each with the native type name that
	 * createModel puts on the model. Two extensions can share a name, so a .twb and a .twbx both
	 * give "Workbook".
	 */
	public enum TableauInputType{
		/**
		 * UNDEFINED registers the empty extension. Dataextract (.hyper) is recognized, but test
		 * returns false for it and parse throws for it.
		 */
		UNDEFINED("", ""), Workbook(".twb", "Workbook"), WorkbookPackage(".twbx", "Workbook"), Datasource (".tds", "Datasource"), DatasourcePackage(".tdsx", "Datasource Package"), Dataextract(".hyper", "Dataextract"); 
		private final String _extension;
		private final String _name;

		/**
		 * Filled once in the static block in declaration order. Lookups are exact and
		 * case-sensitive, so ".TWB" finds no entry and resolves to UNDEFINED.
		 */
		private static  Map<String,TableauInputType> extensionsIndex = new LinkedHashMap<>(); 

		static{
			for(TableauInputType v: TableauInputType.class.getEnumConstants()){
				extensionsIndex.put(v.getExtension(), v);
			}
		}		
		
		private TableauInputType(String extension, String name) {
			this._extension = extension;
			this._name = name;
		}
		
		public String getExtension() {
			return _extension;
		}
		
		public String getName() {
			return _name;
		}
		
		/**
		 * Any extension not in the index, including null, yields UNDEFINED rather than null, so
		 * callers can compare the result without a null check.
		 */
		public static TableauInputType getTypeByFileExtension(String extension){
			TableauInputType result = extensionsIndex.get(extension);
			if (result == null){
				result = UNDEFINED;
			}
			return result;
		}
	}
	
	/**
	 * One comparison between two features inside a join condition, with its operator.
	 * getJoinExpressionPhrase creates it from the parsed relation, and importJoin hands its
	 * operands to createJoin.
	 */
	static class TableauJoinExpressionPhrase{
		public final MIRFeature rightOperand;		
		public final MIRFeature leftOperand;
		public final String expressionOperator;
		
		public TableauJoinExpressionPhrase(MIRFeature rightOperand,
				MIRFeature leftOperand,
				String expressionOperator) {
			super();
			this.rightOperand = rightOperand;
			this.leftOperand = leftOperand;
			this.expressionOperator = expressionOperator;
		}

		/**
		 * Builds the join text with quoted physical names, each prefixed by its quoted classifier
		 * name when the feature has a classifier. The right operand comes first. For example,
		 * right ID in ORDERS, left OID in CUST and "=" give "ORDERS"."ID" = "CUST"."OID" with each
		 * name in double quotes. If either operand is null the result is an empty string.
		 */
		public static String getStrJoinOperation(MIRFeature _rightOperand, MIRFeature _leftOperand, String expressionOperator){
			if (_rightOperand == null || _leftOperand == null){
				return "";
			}			
			String rightOwner = "";
			MIRClassifier joinClassifier = _rightOperand.getClassifier();
			if (joinClassifier != null){				
				rightOwner = "\"" + MIRBridgeLib.getPhysicalName(joinClassifier) + "\"" + "."; 
			}					
			String leftOwner = "";
			joinClassifier = _leftOperand.getClassifier();
			if (joinClassifier != null){				
				leftOwner = "\"" + MIRBridgeLib.getPhysicalName(_leftOperand.getClassifier()) + "\"" + "."; 
			} 
			String separator = " "+expressionOperator+" ";
			return rightOwner + "\"" + MIRBridgeLib.getPhysicalName(_rightOperand) + "\"" + separator +  leftOwner + "\"" + MIRBridgeLib.getPhysicalName(_leftOperand) + "\"";
		}
		
		@Override
		public String toString() {
			return getStrJoinOperation(rightOperand,leftOperand,expressionOperator);
		}
	}
	
	/**
	 * Traversal callback that gathers every visited object whose element type matches the code
	 * given to the constructor. Results keep the order in which they were visited.
	 */
	static class ClassifierSearcher implements MIR_Object.MIRTraversalOperation {
		private final short _elementType;
		private List<MIRClassifier> _result = new ArrayList<>();
		public ClassifierSearcher(short eType){
			_elementType = eType;
		}
		
		@Override
		public boolean traverse(MIRObject mirObj) throws MIRException {
			// A matched object is cast to MIRClassifier, so the element type passed in must name a
			// classifier kind or the cast fails. A match answers false and everything else answers
			// true.
			if (mirObj.isInstanceOf(_elementType)){
				MIRClassifier classifier = (MIRClassifier)mirObj;
				_result.add(classifier);
				return false;
			}
			return true;
		}

		@Override
		public void pre_process(MIRObject mirObj, boolean initialObject) throws MIRException {
		}

		@Override
		public void post_process(MIRObject mirObj) throws MIRException {
		}
		
		public List<MIRClassifier> getResult(){
			return _result;
		}
	}
	
	/**
	 * Cache of derived types keyed by "datatype_precision_scale". It lets importDatatype add each
	 * distinct type to the model only once per import.
	 */
	private Map<String, MIRDerivedType> dTypes = new LinkedHashMap<>();
	/**
	 * One converter per store type, created lazily by getTypeConverter and reused for every later
	 * column.
	 */
	private Map<TableauDataStoreTypes,MIRDataTypeConverter> mirTypeConverters= new LinkedHashMap<>();
	
	/**
	 * Set from the file extension before parsing. It selects the parser path, the store type given
	 * in createModel, whether report pages are imported, and which cleanup branch postProcessModel
	 * takes.
	 */
	private TableauInputType _currentInputType;
	
	private String bo_dataSourceFileName;

    /**
     * Set by importWorkbook. When true and the model's store type code is 1, createTable and
     * createColumn build dimensions, measures and dimension attributes instead of plain data sets
     * and data attributes.
     */
    private boolean importOLAP;
    /**
     * Raised when any expression or SQL parse fails during post-processing, and never reset.
     * Callers read it through containsWarnings().
     */
    private boolean containsWarnings;
    
	/**
	 * Datasource name mapped to (table name mapped to physical classifier). importPhysicalObjects
	 * fills it, and importDimensionalObjects reads it to link each logical table, union or pivot
	 * to its physical sources.
	 */
	Map<String, Map<String, MIRClassifier>> physicalTablesIndex = new LinkedHashMap<>();
	/**
	 * Datasource name mapped to (physical name mapped to feature). View columns and all logical
	 * columns are registered here. Relationships, datasource filters, hierarchies and report
	 * fields resolve their column references through it.
	 */
	Map<String, Map<String, MIRFeature>> dimensionalColumnsIndex = new LinkedHashMap<>();
	/**
	 * Links each custom-SQL view feature to the column definition it came from, so
	 * processDimensions can recreate matching physical columns after parsing the view's SQL.
	 */
	Map<MIRFeature, TableauDataSourceColumn> viewColumnsIndex = new LinkedHashMap<>();
	/**
	 * Per-datasource index of columns that belong to no relation; getSourceFeature falls back to
	 * it when the main index has no match.
	 */
	Map<String, Map<String, MIRFeature>> ambiguousColumnsIndex = new LinkedHashMap<>();	

    @Override
    public MIRStoreModel run(BridgeOptions options) throws MIRException {
        this.decodeOptions(options);
        _currentInputType = getTableauInputType(bo_dataSourceFileName);
		MIRStoreModel tmpModel = importWorkbook(parse(), null, true, false, false, true);
		

        return tmpModel;
    }

    @Override
    public boolean test(BridgeOptions options) throws MIRException {
    	this.decodeOptions(options);
    	_currentInputType = getTableauInputType(bo_dataSourceFileName);
      	File inputZipFile = new File (bo_dataSourceFileName);
    	    	
        if (_currentInputType == TableauInputType.DatasourcePackage || _currentInputType == TableauInputType.WorkbookPackage || _currentInputType == TableauInputType.Datasource || _currentInputType == TableauInputType.Workbook){            
            return true;
        }
        else {
        	MBI_TABLEAU.ERR_UNSUPPORTED_FILE_TYPE.log(inputZipFile.getName());
            return false;
        }
    }
    
    /**
     * Public entry for callers that parse first and then call importWorkbook themselves. It stores
     * the path and input type that createModel and importWorkbook later read, so it must be called
     * before importWorkbook.
     */
    public TableauWorkbook parse(String dataFileName) throws MIRException{    	
       	this.bo_dataSourceFileName = dataFileName;
    	_currentInputType = getTableauInputType(this.bo_dataSourceFileName);
    	    
		return parse();    
    }
    
    
    /**
     * Builds the model from parsed data in a fixed order. Physical import fills
     * physicalTablesIndex, which the dimensional step needs. The dimensional step fills
     * dimensionalColumnsIndex, which report import needs. Post-processing then parses expressions
     * and prunes the result. A null or empty modelName falls back to the file name.
     */
    public MIRStoreModel importWorkbook(TableauWorkbook parsedData,  String modelName, boolean skipView, boolean skipFeatureCleanup, boolean options_OLAP, boolean keepReportStructure) throws MIRException{
		this.importOLAP = options_OLAP;
		MIRStoreModel tmpModel = createModel(modelName);
		importPhysicalObjects(tmpModel, parsedData);
		importDimensionalObjects(tmpModel, parsedData);
		// Only workbook inputs carry worksheets and dashboards, so datasource inputs get no report
		// package.
		if (_currentInputType == TableauInputType.Workbook || _currentInputType == TableauInputType.WorkbookPackage){
			importLogicalObjects(tmpModel, parsedData);
		}
		postProcessModel(skipView,tmpModel, skipFeatureCleanup);
		// Join processing runs after post-processing, so it only sees the joins and tables that
		// survived cleanup.
		new JoinProcessor(tmpModel).run(); 
		// When the structure is not kept, report pages are removed only after cleanup has used
		// report fields to decide which features to keep.
		if (! keepReportStructure){
			MIRReportingLib.deleteReportPageStructure(tmpModel);
		}		
		return tmpModel;
    }

    
    /**
     * Static helper that needs no instance state. It uses TableauWorkbookDatasourceReader, which
     * returns a list of strings instead of a full workbook. For a package, only the first .tds or
     * .twb entry is read.
     */
    public static List<String> parsePublishedDatasources(String fileName) throws MIRException{
       	TableauInputType inputType = getTableauInputType(fileName); 
		File inputZipFile = new File (fileName);
		MBI_TABLEAU.DBG_PROCESSING_FILE.log(inputZipFile.getName());
    	List<String> result;
    	
        if (inputType == TableauInputType.DatasourcePackage || inputType == TableauInputType.WorkbookPackage){            
    		TableauWorkbookDatasourceReader workbookReader = new TableauWorkbookDatasourceReader();
    		unpackAndParseTableuaWorkbookFromPackage(inputZipFile, workbookReader);
    		result = workbookReader.getResults();
        }
        else if (inputType == TableauInputType.Datasource || inputType == TableauInputType.Workbook){
    		TableauWorkbookDatasourceReader workbookReader = new TableauWorkbookDatasourceReader();    		
    		parseXmlWorkbook(inputZipFile, workbookReader);
    		result = workbookReader.getResults();
    	}else {
    		throw new MIRException(MBI_TABLEAU.ERR_UNSUPPORTED_FILE_TYPE.getMessage(inputZipFile.getName()));	            
    	}
    	return result;
    }
    
    public boolean containsWarnings(){
    	return containsWarnings;
    }
    
    /**
     * Chooses between unzipping a package and reading the XML file directly, both with the full
     * workbook SAX handler. Every other input type, .hyper included, ends in an
     * unsupported-file-type exception.
     */
    private TableauWorkbook parse() throws MIRException {
       	File inputZipFile = new File (bo_dataSourceFileName);
		MBI_TABLEAU.STS_PARSING_FILE.log(inputZipFile.getName());    	

    	TableauWorkbook tmpResult;        
        if (_currentInputType == TableauInputType.DatasourcePackage || _currentInputType == TableauInputType.WorkbookPackage){        
    		TableauWorkbooksSaxHandler workbookReader = new TableauWorkbooksSaxHandler();			
    		unpackAndParseTableuaWorkbookFromPackage(inputZipFile, workbookReader);
    		tmpResult = workbookReader.getResults();
        }else {
        	if (_currentInputType == TableauInputType.Datasource || _currentInputType == TableauInputType.Workbook){        		
        		TableauWorkbooksSaxHandler workbookReader = new TableauWorkbooksSaxHandler();    		    
        		parseXmlWorkbook(inputZipFile, workbookReader);
        		tmpResult = workbookReader.getResults();
        	}else {
        		throw new MIRException(MBI_TABLEAU.ERR_UNSUPPORTED_FILE_TYPE.getMessage(inputZipFile.getName()));	    
        	}
        }
        return tmpResult;
    }

	/**
	 * Store type code 1 is used for datasource inputs and code 4 for workbooks;
	 * getDatasourcePackage and importDimensionalObjects branch on these codes later. For
	 * datasource inputs the native type from the input kind is replaced by "Data Source", and the
	 * metadata origin profile follows the same split.
	 */
	private MIRStoreModel createModel(String modelName) {
		if (modelName == null || modelName.isEmpty()){
			modelName = TableauUtil.getFileName(bo_dataSourceFileName);
		}
		MIRStoreModel tmpModel = new MIRStoreModel();
		MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
		metadataOrigin.setEncoding("UTF-8"); //$NON-NLS-1$
		tmpModel.addMetadataOrigin(metadataOrigin);
		tmpModel.setName(modelName);
		tmpModel.setSystemType("TABLEAU"); //$NON-NLS-1$
		tmpModel.setNativeType(_currentInputType.getName());		
		if (_currentInputType == TableauInputType.Datasource || _currentInputType == TableauInputType.DatasourcePackage){
			tmpModel.setStoreType((byte) 1);
			tmpModel.setNativeType(DATA_SOURCE_CONTAINER_NAME);			
			metadataOrigin.setProfileId(ProfileIds.TABLEAU__DATASOURCE);
		}else{
			tmpModel.setStoreType((byte) 4);
			metadataOrigin.setProfileId(ProfileIds.TABLEAU__WORKBOOK);
		}
		return tmpModel;		
	}
	
	/**
	 * Ordered model clean-up. Types are factorized first, then view SQL and initial SQL are
	 * processed, then connections, then calculated expressions are parsed. Unreferenced features
	 * and empty containers are pruned last, because pruning relies on the feature maps that
	 * parsing creates.
	 */
	private void postProcessModel(boolean skipView, MIRStoreModel tmpModel, boolean skipFeatureCleanup) throws MIRException {		
		MIRTypeLib.factorizeTypes(tmpModel);	
		processDimensions(tmpModel);
		processViews(skipView, tmpModel);
		
		//process connections
		MIRConnectionManager cm = MIRConnectionManager.getInstance();
		
		cm.processConnections(tmpModel);

        // May be null when the input has no parameters. The parsers then resolve names only within
        // the datasource package they are given.
        MIRDesignPackage parameterPackage = tmpModel.getDesignPackage(PARAMETERS);
		
		// For workbooks, tables are gathered from each datasource package, either directly or one
		// namespace level down (elements with element type code 9 are cast to MIRNamespace). After
		// report filters are parsed, features that cannot reach a report field are dropped.
		if (_currentInputType == TableauInputType.Workbook || _currentInputType == TableauInputType.WorkbookPackage){
			Collection<MIRClassifier> tables = new ArrayList<>();		
			for(MIRDesignPackage dp: (SortedSet<MIRDesignPackage>)(SortedSet)tmpModel.getDesignPackages()){
				if (! isDatasourcePackage(dp)){
					continue;
				}
				processCalculations(dp, parameterPackage, tmpModel);
				processDatasourceFilters(dp, parameterPackage, tmpModel);
				processPivots(dp, parameterPackage, tmpModel);
				for(MIRNamespaceElement el: (SortedSet<MIRNamespaceElement>)(SortedSet)dp.getNamespaceElements()){
					if (isTable(el)){
						tables.add((MIRClassifier)el);
						continue;
					}
					if (el.getElementType() == 9){
						for (MIRNamespaceElement table:(SortedSet<MIRNamespaceElement>)(SortedSet)((MIRNamespace)el).getNamespaceElements()){
							if (isTable(table)){
								tables.add((MIRClassifier)table);
							}
						}
					}								
				}
			}
			processFilters(tmpModel);
			cleanupClassifiers(tables, skipFeatureCleanup);
			recomputeDimensionalTypes(tables);
			// The collection is reused for the physical side. Connection classifiers and the leaf
			// classifiers of the connection packages and namespaces are pruned only after the
			// logical tables have been pruned, so physical columns that only fed deleted logical
			// columns no longer reach a report.
			tables.clear();
			//to remove connection objects that do not have corresponding physical tables or files later
			for(MIRStoreConnection storeConnection: (SortedSet<MIRStoreConnection>)(SortedSet)tmpModel.getStoreConnections()){
				for(MIRConnectionClassifier cc: (Collection<MIRConnectionClassifier>)(Collection)storeConnection.getConnectionClassifiers()){
					tables.add(cc);
				}
				tables.addAll(cleanupConnectionPackages(storeConnection.getConnectionPackages()));
				tables.addAll(cleanupConnectionPackages(storeConnection.getConnectionNamespaces()));			
			}		
			cleanupClassifiers(tables, skipFeatureCleanup);
		}else{
			Collection<MIRPackage> packages = new LinkedList<>();
			for(MIRDataPackage dp: (SortedSet<MIRDataPackage>)(SortedSet)tmpModel.getDataPackages()){
				packages.add(dp);
			}
			for(MIRDesignPackage dp: (SortedSet<MIRDesignPackage>)(SortedSet)tmpModel.getDesignPackages()){
				packages.add(dp);
			}
			for(MIRPackage dp: packages){
				processCalculations(dp, parameterPackage, tmpModel);
				processDatasourceFilters(dp, parameterPackage, tmpModel);
				processPivots(dp, parameterPackage, tmpModel);
			}			
			for(MIRPackage dp: packages){
				// Empty tables are collected first and deleted afterwards, so the sorted set being
				// iterated is not modified.
				Set<MIRNamespaceElement> emptyClassifiers = new TreeSet<>();
				for (MIRNamespaceElement candidate:(SortedSet<MIRNamespaceElement>)(SortedSet)dp.getNamespaceElements()){
					if (isTable(candidate) && ((MIRClassifier)candidate).getFeatureCount()==0){
						emptyClassifiers.add(candidate);
					}
				}
				for (MIRNamespaceElement emptyClassifier:emptyClassifiers){					
					emptyClassifier.delete();
				}
			}			
		}

		// Datasource packages emptied by the cleanup above are removed only after it has run.
		cleanupDesignPackages(tmpModel);
		
		Collection<MIRStoreConnection> connections = (Collection<MIRStoreConnection>)(Collection)tmpModel.getStoreConnections();
		Collection<MIRConnectionDataPackage> cPackages = new ArrayList<MIRConnectionDataPackage>();
		// Runs again, so that namespaces emptied when classifiers were deleted in the workbook
		// branch are deleted too. In the datasource branch this is the only connection-package
		// cleanup.
		for (MIRStoreConnection conn:connections){			
			cleanupConnectionPackages(conn.getConnectionPackages());
			cleanupConnectionPackages(conn.getConnectionNamespaces());			
		}		
		for (MIRConnectionDataPackage cp: cPackages){
			cp.delete();
		}
		
		// Runs last, so a connection whose packages were all just deleted is itself removed.
		cleanupConnectionStores(tmpModel);		
	}
	
	/**
	 * Deletes worksheet pages that have no id comment, unless some page that refers to them,
	 * directly or through further referrers, has a non-empty comment. importLogicalObjects sets
	 * the id as the comment only when the page belongs to the current workbook path, and sets " "
	 * when the workbook has no path, which keeps every page. For example, worksheet W with no id,
	 * referenced only by dashboard D with id "abc", is kept. If no page with a comment refers to
	 * W, it is removed.
	 */
	private void processViews(boolean skipView, MIRStoreModel tmpModel) {
		if (skipView){
			return;
		}
		MIRDesignPackage reportPackage = tmpModel.getDesignPackage(REPORT_CONTAINER_NAME);
		if (reportPackage == null){
			return;
		}

		Collection<MIRNamespaceElement> reports = (Collection<MIRNamespaceElement>)(Collection)reportPackage.getNamespaceElements();
		Set<MIRObject> viewIngredientsForDeletion = new HashSet<MIRObject>();
		for (MIRNamespaceElement report:reports){
			if (report.getElementType() == 119){
 				for (MIRReportItem page: (SortedSet<MIRReportItem>)(SortedSet)((MIRReport)report).getReportItems()){ //page == report item
 					if (page.getElementType() == 127 && (page.getComment() == null || page.getComment().isEmpty())){
 						List<MIRReportItem> referrers = new ArrayList<MIRReportItem>(page.getReferencedByReportItems());
 						
 						boolean removePage = true; //remove the page if referrer pages (from a dashboard) do not have an Id, otherwise keep it
 						// The referrers list grows while it is scanned, so referrers of referrers
 						// are checked in breadth-first order until one with a comment is found.
 						for (int i=0; removePage && i<referrers.size(); ++i){
 	 						MIRReportItem r = referrers.get(i);
 	 						if (! r.getComment().isEmpty()){
 	 							removePage = false;
 	 							break;
 	 						} else {
 	 							referrers.addAll(r.getReferencedByReportItems());
 	 						}
 						}
 						
 						if (removePage){
 							viewIngredientsForDeletion.add(page);
 						}
 					}
 	 			}
			}
		}
		for (MIRObject del: viewIngredientsForDeletion){
			del.delete();
			
		}
	}
		
	/**
	 * Re-types tables left with dimension type 0, or data sets whose native type is the name of
	 * code 0. If none of their features has element type 97, or a native type starting with that
	 * element type's name, they become type 2. importDimensionColumns gave type 0 to any table
	 * with a measure column, so this revisits that choice after cleanup.
	 */
	private void recomputeDimensionalTypes(Collection<MIRClassifier> tables) {
		String dSetStr = MIRDimensionType.toString((byte) 0);
		for (MIRClassifier table: tables){
			if (table.getFeatureCount() > 0 && (table instanceof MIRDimension && ((MIRDimension)table).getType() == 0) || (table instanceof MIRDataSet && dSetStr.equalsIgnoreCase(table.getNativeType()))){
				boolean classifierAllowsCaloulationWriteBack = true;
				for(MIRFeature feature: (SortedSet<MIRFeature>)(SortedSet)table.getFeatures()){
					if (feature.getElementType() == 97 || feature.getNativeType().startsWith(MIRElementType.toString((short) 97))){
						classifierAllowsCaloulationWriteBack = false;
						break;
					}
				}
 				if (classifierAllowsCaloulationWriteBack){
 					if (table instanceof MIRDimension){
 						((MIRDimension)table).setType((byte) 2);
					}
 					table.setNativeType(MIRDimensionType.toString((byte) 2));
 				}
 			}
		}
	}
		
	/**
	 * Parses the feature-map expression of each calculated column in the package's CALCULATIONS
	 * classifier. The parser can resolve names against the package and the parameters package.
	 * Conditions are skipped because processDatasourceFilters parses them. complete() is called
	 * after each parse, and a failed parse only raises the warning flag, so the remaining columns
	 * are still processed.
	 */
	private void processCalculations(MIRPackage dp, MIRPackage prameterPackage, MIRStoreModel tmpModel) throws MIRException {
		MIRNamespaceElement calculations = dp.getNamespaceElement(CALCULATIONS);
		
		if (calculations == null){
			return;
		}
		MIRClassifier calculationClassifier = (MIRClassifier)calculations;
		Parser parser = new Parser(MIRLogger.getLogger(), tmpModel);
		parser.setDataSource(dp);
		if (prameterPackage != null){
			parser.addDataSource(prameterPackage);
		}
		for(MIRFeature feature: (SortedSet<MIRFeature>)(SortedSet)calculationClassifier.getFeatures()){
			if (feature instanceof MIRCondition ){				
				continue;
			}
			MIRFeatureMap fm = feature.getDestinationOfFeatureMap();
			if (fm != null){
				boolean notSuccess = !parser.parse(fm);
				// Written with OR, so a failure recorded earlier stays recorded.
				containsWarnings = notSuccess || containsWarnings;
				parser.complete();				
			}
		}
	}

	/**
	 * Same parse loop as processCalculations, applied to classifiers whose native type is exactly
	 * PIVOT. A parser is created even when the package has no pivots.
	 */
	private void processPivots(MIRPackage dp, MIRPackage prameterPackage, MIRStoreModel tmpModel) throws MIRException {		
		Parser parser = new Parser(MIRLogger.getLogger(), tmpModel);
		parser.setDataSource(dp);
		if (prameterPackage != null){
			parser.addDataSource(prameterPackage);
		}
		for (MIRNamespaceElement el: (SortedSet<MIRNamespaceElement>)(SortedSet)dp.getNamespaceElements()){
			if (!PIVOT.equals(el.getNativeType())){
				continue;
			}
			if (el instanceof MIRClassifier){
				for(MIRFeature feature: (SortedSet<MIRFeature>)(SortedSet)((MIRClassifier)el).getFeatures()){
					MIRFeatureMap fm = feature.getDestinationOfFeatureMap();
					if (fm != null){
						boolean notSuccess = !parser.parse(fm);
						containsWarnings = notSuccess || containsWarnings;
						parser.complete();				
					}
				}
			}
		}		
	}

	/**
	 * Collects the condition features that importDimensionFilters attached to tables directly
	 * inside the package, then parses their formulas with one parser. Tables nested in
	 * sub-namespaces are not scanned.
	 */
	private void processDatasourceFilters(MIRPackage dp, MIRPackage prameterPackage, MIRStoreModel tmpModel) throws MIRException {
		List<MIRFeatureMap> filters = new ArrayList<MIRFeatureMap>();
		for (MIRNamespaceElement el: (SortedSet<MIRNamespaceElement>)(SortedSet)dp.getNamespaceElements()){
			if (isTable(el)){
				for(MIRFeature feature: (SortedSet<MIRFeature>)(SortedSet)((MIRClassifier)el).getFeatures()){
					if (feature instanceof MIRCondition  && feature.getDestinationOfFeatureMap() != null){
						filters.add(feature.getDestinationOfFeatureMap());
					}
				}
			}
		}
		Parser parser = new Parser(MIRLogger.getLogger(), tmpModel);
		parser.setDataSource(dp);
		if (prameterPackage != null){
			parser.addDataSource(prameterPackage);
		}		
		for(MIRFeatureMap fm: filters){
			boolean notSuccess = !parser.parse(fm);
			containsWarnings = notSuccess || containsWarnings;
			parser.complete();						
		}
	}

	/**
	 * Parses report filter conditions whose feature map still has no source feature. These are the
	 * filters importLogicalObjects could not match to a column, so they only carry formula text.
	 * The parser can see every datasource package, because the formula text names no package.
	 */
	private void processFilters(MIRStoreModel tmpModel) throws MIRException {
		MIRDesignPackage reportPackage = tmpModel.getDesignPackage(REPORT_CONTAINER_NAME);
		if (reportPackage == null){
			return;
		}
		Parser parser = new Parser(MIRLogger.getLogger(), tmpModel);
		for(MIRDesignPackage dp:(SortedSet<MIRDesignPackage>) (SortedSet)tmpModel.getDesignPackages()){
			if (isDatasourcePackage(dp)){
				parser.addDataSource(dp);
			}
		}
		for (MIRNamespaceElement el:(SortedSet<MIRNamespaceElement>) (SortedSet)reportPackage.getNamespaceElements()){
			if (el.getElementType() != 119){
				continue;
			}
			for (MIRClassifier pg:(SortedSet<MIRClassifier>)(SortedSet)((MIRReport)el).getClassifiers()) {
			// Classifiers of element type code 89 are the ones the inline comment marks as
			// filters; importLogicalObjects adds MIRFilter objects to the report this way.
			if (pg.getElementType() == 89){ // filter
					for (MIRFeature f:(SortedSet<MIRFeature>)(SortedSet)pg.getFeatures()){
						MIRFeatureMap fm = f.getDestinationOfFeatureMap();						
						if (fm != null && fm.getSourceFeatureCount() == 0){
							boolean notSuccess = !parser.parse(fm);
							containsWarnings = notSuccess || containsWarnings;
							parser.complete();						
						}
					}
				}
			}			
		}
	}
	
	/**
	 * Parameters and report packages have other native types, so they are excluded. Calculation
	 * parsing and empty-package cleanup only apply to actual datasources.
	 */
	private boolean isDatasourcePackage(MIRDesignPackage dp){
		return dp.getNativeType().equals(DATA_SOURCE_CONTAINER_NAME) || dp.getNativeType().equals(PUBLISHED_DATA_SOURCE_CONTAINER_NAME); 
	}
	
	/**
	 * Unless skipFeatureCleanup is set, deletes each feature that isFeatureInReport rejects,
	 * together with the feature map it is the destination of. The map is detached first so that
	 * both can be deleted independently. Any classifier that ends up with no features is then
	 * deleted, which also applies when feature cleanup is skipped. Deletions are collected first
	 * so the sets being iterated stay unchanged.
	 */
	private void cleanupClassifiers(Collection<MIRClassifier> tables, boolean skipFeatureCleanup) {
		Collection<MIRObject> emptyClassifiers = new ArrayList<>();
		for(MIRClassifier table: tables){
			if (!skipFeatureCleanup){
				Collection<MIRObject> featuresForDeletion = new ArrayList<>();
				for (MIRFeature f:(SortedSet<MIRFeature>) (SortedSet)table.getFeatures()){
					if (!isFeatureInReport(f)){
						featuresForDeletion.add(f);
						MIRFeatureMap fm = f.getDestinationOfFeatureMap();
						if (fm != null){
							f.removeDestinationOfFeatureMap(fm);
							featuresForDeletion.add(fm);
						}
					}
				}
				for (MIRObject del: featuresForDeletion){
					del.delete();
				}
			}
			if (table.getFeatureCount()==0){
				emptyClassifiers.add(table);
			}
		}
		for (MIRObject del: emptyClassifiers){
			del.delete();
		}
	}
	
	/**
	 * Removes datasource packages that have no elements left. Parameters, report, joins and
	 * relationships packages are not touched here.
	 */
	private void cleanupDesignPackages(MIRStoreModel tmpModel) {
		Collection<MIRDesignPackage> allPackages = (Collection<MIRDesignPackage>)(Collection)tmpModel.getDesignPackages();
		Collection<MIRObject> emptyDatasources = new ArrayList<>(); 
		for (MIRDesignPackage p: allPackages){			 
			if (!isDatasourcePackage(p)){
				continue;
			}
			if (p.getNamespaceElementCount() == 0){
				emptyDatasources.add(p);
			}
		}
		for (MIRObject empty: emptyDatasources){
			empty.delete();
		}		
	}


	/**
	 * Walks packages and namespaces depth first and returns every table-like classifier it finds
	 * at any depth (data sets, dimensions, element type codes 13 and 209). A namespace is deleted
	 * once it is empty after its children have been handled. For example, package A holding only
	 * empty schema B loses B first, and then A itself. The set is copied before iterating because
	 * deletions change it.
	 */
	private List<MIRClassifier> cleanupConnectionPackages(SortedSet<? extends MIRNamespaceElement> packages){
		List<MIRClassifier> classifiers = new LinkedList<MIRClassifier>();
		if (packages == null || packages.isEmpty()){
			return classifiers;
		}
		for (MIRNamespaceElement pkg:new LinkedList<MIRNamespaceElement>(packages)){
			if (pkg instanceof MIRNamespace){
				SortedSet<? extends MIRNamespaceElement> subpackages = ((MIRNamespace)pkg).getNamespaceElements();
				if (subpackages != null){
					classifiers.addAll(cleanupConnectionPackages(subpackages));
				}
				if (((MIRNamespace)pkg).getNamespaceElementCount() == 0){
					pkg.delete();
				}
			}else if (isTable(pkg) || pkg.getElementType() == 13 || pkg.getElementType() == 209){
				classifiers.add((MIRClassifier) pkg);
			}
		}
		return classifiers;
	}

	/**
	 * A connection is removed only when its classifier, package and namespace counts add up to
	 * zero.
	 */
	private void cleanupConnectionStores(MIRStoreModel tmpModel) {
		Collection<MIRObject> emptyStores = new ArrayList<>();
		for (MIRStoreConnection conn:(SortedSet<MIRStoreConnection>)(SortedSet)tmpModel.getStoreConnections()){
			if (conn.getConnectionClassifierCount() + conn.getConnectionPackageCount() + conn.getConnectionNamespaceCount() == 0){
				emptyStores.add(conn);
			}
		}
		for (MIRObject empty:emptyStores){
			empty.delete();
		}
	}

	/**
	 * Decides whether a feature must survive cleanup. Features with report fields, of element type
	 * 84, in a view classifier or in a TEMP-stereotyped classifier are kept outright. Otherwise
	 * the method recurses through the features this one feeds. For example, physical column C
	 * feeding logical column L, which a report field uses, returns true through L. A null feature,
	 * such as the missing destination of a map, counts as unused.
	 */
	private boolean isFeatureInReport(MIRFeature feature) {
		if (feature == null){
			return false;
		}
		if ((feature.getReportFieldCount() == 0) && feature.getElementType() != 84 &&
				(! VIEW.equalsIgnoreCase(feature.getClassifier().getNativeType())) && (! TEMP.equals(feature.getClassifier().getStereotype()))){
			SortedSet<MIRFeatureMap> sourceFeatureMaps=feature.getSourceOfFeatureMaps();
			int potentialKeyCount=0;
			// Destinations of element type 84 are counted instead of followed. A self-referencing
			// map is skipped so the recursion does not revisit the feature at once.
			for (MIRFeatureMap f:sourceFeatureMaps){
				MIRFeature target = f.getDestinationFeature();
				if ((target != null) && (target.getElementType() == 84)){
					++potentialKeyCount;
					continue;
				}
				if (feature == target){
					continue;
				}
				if (isFeatureInReport(target)){
					return true;
				}
			}
			// A feature that only feeds type-84 features is kept and marked with the "key"
			// stereotype. If another destination already reached a report earlier in the loop, the
			// method has returned before this mark is set.
			if (potentialKeyCount > 0){
				feature.setStereotype("key"); //$NON-NLS-1$
				return true;
			} else{
				// Control maps are checked only when no key target was found, so a feature used
				// only as a control input can still be kept.
				SortedSet<MIRFeatureMap> controlFeatureMaps = feature.getControlOfFeatureMaps();
				for (MIRFeatureMap f:controlFeatureMaps){
					MIRFeature target = f.getDestinationFeature();
					if (feature == target){
						continue;
					}
					if (isFeatureInReport(target)){
						return true;
					}
				}
			}
			return false;
		}
		else{
			return true;
		}
	}
		
	/**
	 * Parses view SQL and initial SQL stored as operations. It rebuilds parameter references in
	 * custom-SQL views, assigns native ids to datasource features, and moves initial-SQL temp
	 * tables into their own package.
	 */
	private void processDimensions(MIRStoreModel tmpModel) throws MIRException {
		// The default schema and catalog come from the first package that imports the operation.
		// Views get this link from addImportedNamespaceElementUniqueName in importPhysicalObjects,
		// so every processed operation must be imported by at least one package.
		OperationParser.OperationParserParams params = new OperationParser.OperationParserParams(){
			@Override
			public String getDefaultSchema(MIROperation f) {
				return ((MIRPackage)(f.getImportedByPackages().first())).getName();
			}

			@Override
			public MIRSystemPackage getDefaultCatalog(MIROperation f) {
				return (MIRSystemPackage)((MIRPackage)f.getImportedByPackages().first()).getParent();
			}
		};
		OperationParser.processOperations(MIRLogger.getLogger(), tmpModel, 0, 0, params);

		MIRDesignPackage parameterPackage = tmpModel.getDesignPackage(PARAMETERS);
		// Captures the parameter name in references such as <[Parameters].[Top N]>. Below they are
		// rewritten to [Parameters].[Top N], or to "Parameters"."Top N" with double quotes,
		// depending on the quoting the dimensional parser accepts.
		Pattern pattern = Pattern.compile("<\\[Parameters\\]\\.\\[([^\\]]*)\\]>");		

		
		for (MIRDesignPackage pk:(SortedSet<MIRDesignPackage>)(SortedSet)tmpModel.getDesignPackages()){
			MIRStoredProcedure initSql = null;
			List<MIRClassifier> views = new ArrayList<MIRClassifier>();
			List<MIRClassifier> dataSets = new ArrayList<MIRClassifier>();
            // If a package holds more than one stored procedure, the last one found becomes
            // initSql.
            for (MIRNamespaceElement el:(SortedSet<MIRNamespaceElement>)(SortedSet)pk.getNamespaceElements()){
            	if (el instanceof MIRStoredProcedure){
            		initSql = (MIRStoredProcedure)el;
            		continue;
            	}
            	if (isView(el)){
            		views.add((MIRClassifier) el);
        		}
            	if (el instanceof MIRDataSet){
            		dataSets.add((MIRClassifier) el);
            	}
            }
            if (initSql != null || views.size() > 0){
            	MBI_TABLEAU.DBG_PARSING_DIMENSIONS.log(tmpModel.getName());
            }
            // Only a view whose classifier map has no source classifiers, no parsed expression and
            // non-empty SQL text is parsed. importPhysicalObjects created that map, so
            // getDestinationOfClassifierMap is expected to be non-null here.
            for (MIRClassifier view:views){ //view          	
            	int parserFlags = 16;
            	int implicitExtractionFlags = 0;
				
            	//extract dimensional attributes (projection on the left side)

               	MIRClassifierMap projection = view.getDestinationOfClassifierMap();
               	Matcher m = pattern.matcher(projection.getOperation());
 
                //Here extract dimensional expressions constructed as text directly usable by a parser.
               	if (projection.getSourceClassifierCount() == 0 && projection.getExpression() == null && !projection.getOperation().isEmpty()){
               		Map<String,MIRClassifier> parameters = new LinkedHashMap<>();
               		if (parameterPackage != null){
	               		for (MIRNamespaceElement pe: (SortedSet<MIRNamespaceElement>)(SortedSet)parameterPackage.getNamespaceElements()){
	               			if (pe instanceof MIRClassifier){
	               				parameters.put(pe.getName(), (MIRClassifier)pe);
	               			}
	               		}
               		}
               		DimensionalParser ps = new DimensionalParser(MIRLogger.getLogger(), tmpModel, view,  parserFlags, implicitExtractionFlags,parameters);

               		if (ps.supportDoubleQuoteStrings()){
               			projection.setOperation(m.replaceAll("[Parameters].[$1]"));
               		}else{
                   		projection.setOperation(m.replaceAll("\"Parameters\".\"$1\""));
               		}
               		// A failed parse deletes the view's classifier map and raises the warning
               		// flag. No implicit columns are built for that view.
               		boolean success = ps.parse(projection);
               		if (!success){
               			projection.delete();
               			containsWarnings = true;
               		}else{
	               		//Extract original simple features (which provide attributes)
	               		List<MIRFeature> implicitFeatures = new LinkedList<MIRFeature>();
	               		MIRFeature origin = null;
		               	// Features that carry lineage option 256 are taken as the origin. The
		               	// sources of the origin's feature map become the implicit features. If
		               	// several features carry the option, the last one by position is used as
		               	// the origin.
		               	for (MIRFeature f:(List<MIRFeature>)(List)view.getFeatureByPosition()){
		                	if (f.hasLineageOption(256)){
		                		origin = f;
		                		MIRFeatureMap fMap = f.getDestinationOfFeatureMap();
		                		if (fMap != null){
		                			for (MIRFeature rel:(SortedSet<MIRFeature>)(SortedSet)fMap.getSourceFeatures()){
				                		if (!f.hasLineageOption(256)){
				                			continue;
				                		}
				                		implicitFeatures.add(rel);
		                			}
		                		}
		                	}
		                }
	               		
		               	List<TableauDataSourceColumn> origFeatures = new LinkedList<TableauDataSourceColumn>();
		              	List<MIRFeature> physicalFeaturesForConnection = new LinkedList<MIRFeature>();
		               	if (!implicitFeatures.isEmpty()){
		               		// Only simple features, with no feature map of their own, that the
		               		// parser reports as star candidates and that have a recorded column
		               		// definition are replaced. The definition list and the view feature
		               		// list are filled in the same order.
		               		for(MIRFeature f:(List<MIRFeature>)(List)view.getFeatureByPosition()){
		               			if (f.getDestinationOfFeatureMap() != null){
		               				continue; //only simple features
		               			}
		               			boolean isDisaggregated = ps.isStarCandidate(f,false);
		               			if (isDisaggregated){
		               				TableauDataSourceColumn orig = viewColumnsIndex.get(f);
		               				if (orig != null){
		               					origFeatures.add(orig);
		               					physicalFeaturesForConnection.add(f);
		               				}
		               			}
		               		}
		               	}
		               	
		               	// The origin and its map are removed only when replacement columns exist,
		               	// so a view is never left without the link it had.
		               	if (origin != null && !implicitFeatures.isEmpty() && !origFeatures.isEmpty()){
		                	MIRFeatureMap toBeDeleted = origin.getDestinationOfFeatureMap();
		            		if (toBeDeleted != null){
		            			toBeDeleted.delete();
		            		}
		            		origin.delete();
		               	}
		              	
		               	// importPhysicalColumns reuses any column the physical table already has
		               	// under the same physical name and creates the rest. When the SQL drew
		               	// from more than one table, the new columns get lineage option 1.
		               	for (MIRFeature implicitFeature:implicitFeatures){
		                	MIRClassifier physicalTable = implicitFeature.getClassifier();	                		
	                		//create a physical feature for each feature that is used for calculated columns configuration
	               			List<MIRFeature> physicalFetures = importPhysicalColumns(tmpModel, getTypeConverter(TableauDataStoreTypes.Tableau), false, null, physicalTable, origFeatures.iterator(),false); 
		            		if (implicitFeatures.size() > 1){
			               		for (MIRFeature f:physicalFetures){	
			               			f.setLineageOption(1);
			               		}	                			
		            		}
		            		
		            		//link the view features to the new physical features
		            		Iterator<MIRFeature> fIt = physicalFetures.iterator();
		            		Iterator<MIRFeature> fewIt = physicalFeaturesForConnection.iterator();
		            		// Pairs the new physical columns with the view features in the same
		            		// order and makes each physical column a source of its view feature.
		            		// It stops at the shorter list.
		            		while (fIt.hasNext() && fewIt.hasNext()){
		            			origin = fIt.next();	
		            			MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(fewIt.next(), true);
		            			MIRBridgeLib.addSourceFeature(map, origin);
		            		}	    	
		                }
               		}
	            }
               	// The import link is removed only after processOperations has used it to find the
               	// default schema.
               	view.removeImportedByPackages();
             }
        	
            //assign unique native ids to the data set features, hierarchies first
            if (_currentInputType != TableauInputType.Workbook && _currentInputType != TableauInputType.WorkbookPackage){
            	Set<String> uqDimFeatures = new HashSet<String>();
            	for (MIRClassifier srcDs: dataSets){
            		if (!"Hierarchy".equals(srcDs.getNativeType())){
            			continue;
            		}
            		for (MIRFeature df: (SortedSet<MIRFeature>)(SortedSet)srcDs.getFeatures()){
            			String dFullName = "["+MIRBridgeLib.getPhysicalName(srcDs.getParent())+"].["+MIRBridgeLib.getPhysicalName(df)+"]";
            			uqDimFeatures.add(dFullName);
            			df.setNativeId(dFullName);
            		}
            	}
            	for (MIRClassifier srcDs: dataSets){
            		if ("Hierarchy".equals(srcDs.getNativeType())){
            			continue;
            		}
            		for (MIRFeature df: (SortedSet<MIRFeature>)(SortedSet)srcDs.getFeatures()){
            			String dFullName = "["+MIRBridgeLib.getPhysicalName(srcDs.getParent())+"].["+MIRBridgeLib.getPhysicalName(df)+"]";
            			if (uqDimFeatures.add(dFullName)){
            				df.setNativeId(dFullName);
            			}
            		}
            	}
            }
			
            // The temp tables are listed in the "__temp__" connection package of the connection
            // that owns the stored procedure's first importing package. Without that package the
            // design package is skipped, and no initial-SQL package is created.
            if (initSql != null){
            	MIRConnectionPackage tempTablesSummary = ((MIRStoreConnection)((MIRPackage)initSql.getImportedByPackages().first()).getParent()).getConnectionPackage("__temp__");
            	if (tempTablesSummary == null){
            		continue;
            	}
            	// The stored procedure moves into a new design package named after it, nested in
            	// the datasource package. Copies of the temp tables are placed beside it.
            	MIRDesignPackage initialSqlPackage = new MIRDesignPackage();
            	initialSqlPackage.setName(initSql != null? initSql.getName(): INITIAL_SQL);
            	if (initSql!= null) {
            		if (initSql.removeNamespace()){
            			initialSqlPackage.addNamespaceElement(initSql);
            		}
            	}
            	pk.addNamespaceElementUniqueName(initialSqlPackage);
            	for (MIRNamespaceElement ne:(SortedSet<MIRNamespaceElement>)(SortedSet)tempTablesSummary.getNamespaceElements()){
            		// Only classifiers with lineage option 1024 are copied; the rest of the
            		// summary package is dropped with it.
            		if (!(ne instanceof MIRClassifier) || ! ((MIRClassifier)ne).hasLineageOption(1024)){
            			continue;
            		}
            		MIRClassifier tempTable = (MIRClassifier)ne; //(View OR DataSet) class
            		MIRClassifier tempTableCopy = createTable(tempTable.getName(), tmpModel.getStoreType()); //generate a Table copy
            		tempTableCopy.setStereotype(TEMP);
            		initialSqlPackage.addNamespaceElement(tempTableCopy);

            		// The map sets are copied before rewiring, because removing and adding
            		// classifiers changes the live collections. Every incoming, outgoing and
            		// control map moves from the original temp table to its TEMP copy.
            		for (MIRClassifierMap cm:new HashSet<MIRClassifierMap>(tempTable.getDestinationOfClassifierMaps())){
            			cm.removeDestinationClassifier();
            			cm.addDestinationClassifier(tempTableCopy);
            		}
            		for (MIRClassifierMap cm:new HashSet<MIRClassifierMap>(tempTable.getSourceOfClassifierMaps())){
            			cm.removeSourceClassifier(tempTable);
            			cm.addSourceClassifier(tempTableCopy);
            		}
            		for (MIRClassifierMap cm:new HashSet<MIRClassifierMap>(tempTable.getControlOfClassifierMaps())){
            			cm.removeControlClassifier(tempTable);
            			cm.addControlClassifier(tempTableCopy);
            		}
            		for (MIRFeature f:(SortedSet<MIRFeature>)(SortedSet)tempTable.getFeatures()){
            			// Column copies keep the name and physical name but get the undefined base
            			// type; the original types are not carried over.
            			MIRFeature fCopy= createColumn(tmpModel.getStoreType(), null, null); //generate a MIRFeature View copy
            			fCopy.setName(f.getName());
            			fCopy.setPhysicalName(f.getPhysicalName());
            			fCopy.addType(MIRTypeLib.getUndefinedBaseType(tmpModel));
            			tempTableCopy.addFeature(fCopy);
                		for (MIRFeatureMap fm:new HashSet<MIRFeatureMap>(f.getDestinationOfFeatureMaps())){
                			fm.removeDestinationFeature();
                			fm.addDestinationFeature(fCopy);
                		}
                		for (MIRFeatureMap fm:new HashSet<MIRFeatureMap>(f.getSourceOfFeatureMaps())){
                			fm.removeSourceFeature(f);
                			fm.addSourceFeature(fCopy);
                		}
                		for (MIRFeatureMap fm:new HashSet<MIRFeatureMap>(f.getControlOfFeatureMaps())){
                			fm.removeControlFeature(f);
                			fm.addControlFeature(fCopy);
                		}
            		}
            	} 
            	tempTablesSummary.delete();
            }
        }
	}

	/**
	 * Takes everything from the last dot onward, so "report.twbx" gives ".twbx". A path like
	 * "dir.v2/file" gives ".v2/file", which resolves to UNDEFINED, as does a name with no dot at
	 * all.
	 */
	public static TableauInputType getTableauInputType(String fileName){
		int extIndex = fileName.lastIndexOf('.');
		if (extIndex == -1){
			return TableauInputType.UNDEFINED;
		}
		return TableauInputType.getTypeByFileExtension(fileName.substring(extIndex));
	}
	
	private void decodeOptions(BridgeOptions options) throws MIRException {
		bo_dataSourceFileName = options.getValue(MBI_TABLEAU.BP_DATA_PATH, false);
	}

	/**
	 * Opens the file, delegates to the stream overload and closes the stream in finally. A missing
	 * file or a failed close is rethrown as MIRException.
	 */
	private static <T> void parseXmlWorkbook(File file, TableauServerHandlerBase<T> workbookHandler)  throws MIRException {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			parseXmlWorkbook(inputStream, workbookHandler);
		} catch (FileNotFoundException e) {
			throw new MIRException(e);			
		}finally {
			try {
				if (inputStream != null){
					inputStream.close();
				}
			} catch (IOException e) {
				throw new MIRException(e);
			}
		}
		
	}
	
	/**
	 * Parses one XML document into the given handler, with errors reported through
	 * SAXErrorHandler. A SAXException that wraps a MIRException thrown by the handler is
	 * unwrapped, so callers see the handler's own error instead of a generic wrapper.
	 */
	private static <T> void parseXmlWorkbook(InputStream inputStream, TableauServerHandlerBase<T> workbookHandler)  throws MIRException {
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();       
			// external entities and DTDs are never needed for workbooks
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			SAXParser parser = parserFactory.newSAXParser();
			
			ErrorHandler errHandler = new SAXErrorHandler(MIRLogger.getLogger());
		    XMLReader reader = parser.getXMLReader();
		    reader.setErrorHandler(errHandler);
			parser.parse(inputStream, workbookHandler);
		} catch (IOException e) {
			throw new MIRException(e);
		} catch (ParserConfigurationException e) {
			throw new MIRException(e);
		} catch (SAXException e) {
			if (e.getException() instanceof MIRException){
			 	throw (MIRException)e.getException();
			} else {
				throw new MIRException(e);
			}
		}
	}	

	/**
	 * Builds the physical side for each datasource that has a connection: connection objects,
	 * tables with their columns, initial SQL and custom-SQL views. Datasources without a
	 * connection get no physicalTablesIndex entry.
	 */
	private void importPhysicalObjects(MIRStoreModel tmpModel, TableauWorkbook workbook) throws MIRException {
		Collection<TableauDataSource> datasources = workbook.getDatasources();
		MIRDataTypeConverter dTypeConverter = getTypeConverter(TableauDataStoreTypes.Tableau);
		
		for (TableauDataSource datasource:datasources){ //standard connection and Relational Join cases
			if (datasource.getConnection() == null){				
				continue;
			}
			Map<String,MIRClassifier> fullPathClassifiers = new LinkedHashMap<String,MIRClassifier>();
			physicalTablesIndex.put(datasource.getName(), fullPathClassifiers);			
			ConnectionProcessor connProcessor = ConnectionProcessor.getConnectionProcessor(tmpModel, datasource, dTypeConverter, workbook.getId());

			String psName = TableauUtil.putIntoSquareBrackets(datasource.getPhysicalName());
			// A proxy connection processor marks a federated datasource; its columns are then
			// created as connection features with external ids rather than plain attributes.
			boolean isFederated = connProcessor instanceof ConnectionProcessor.ProxyConnectionProcessor; 
			Collection<TableauDataSourceTable> tables = datasource.getTables();
			
			// Caption first, then id, then name. For example, an empty caption with id "ds7" gives
			// "ds7".
			String dsCaption=datasource.getCaption();
			if (dsCaption==null || dsCaption.isEmpty()){
				dsCaption=datasource.getId();
			}
			if (dsCaption==null || dsCaption.isEmpty()){
				dsCaption=datasource.getName();
			}			
			Iterator<TableauDataSourceTable> it = tables.iterator();
			TableauDataSourceTable table = null;
			if (it.hasNext()){
				table = it.next();				
			}else{
				// A datasource with no tables but with ambiguous columns gets a synthetic table
				// named after the caption fallback and bound to the connection's table name, so
				// those columns have a physical home.
				if (!datasource.getAmbiguousColumns().isEmpty()){
					//ambiguous columns outside of any relation still need a table to land in
					table = new TableauDataSourceTable(dsCaption);
					if (datasource.getConnection() != null){
						table.setPhysicalName(datasource.getConnection().getTableName());
					}
				}
			}
			while (table != null){				
				MIRClassifier classifier = connProcessor.getOrCreateClassifier(table);
				
				if (classifier != null){
					importPhysicalColumns(tmpModel, dTypeConverter, isFederated, psName, classifier, table.getColumnsIterator(),true);
					// Ambiguous columns are added to every physical table of the datasource and
					// marked with lineage option 1. Tables that already have a column of that
					// physical name reuse it.
					List<MIRFeature> ambiguousConnectionFeatures = importPhysicalColumns(tmpModel, dTypeConverter, isFederated, psName, classifier, datasource.getAmbiguousColumns().iterator(),true);
					for (MIRFeature f: ambiguousConnectionFeatures){
						f.setLineageOption(1);
					}
					// Classifiers that received no columns are deleted. Only kept ones are
					// registered under the datasource table name, which importDimensionalObjects
					// uses to find them.
					if (classifier.getFeatureCount() == 0){
						classifier.delete(); //remove the empty table
					}else{
						fullPathClassifiers.put(table.getName(), classifier);
					}
				}
				table = it.hasNext()? it.next():null;
			}	
			
			MIRPackage dsPackage = getDatasourcePackage(tmpModel, datasource);
			connProcessor.processInitialSql(dsPackage);
			Map<String, MIRFeature> index = dimensionalColumnsIndex.get(datasource.getName());
			if (index == null){
				index = new LinkedHashMap<String, MIRFeature>();
				dimensionalColumnsIndex.put(datasource.getName(), index);
			}
			// Each custom-SQL view becomes a type-3 classifier in the datasource package. Its
			// classifier map holds the SQL that processDimensions parses later, and each column is
			// registered in viewColumnsIndex and the dimensional index.
			for(TableauDataSourceView view: datasource.getViews()){
				MIRClassifier mirView = createTable(view.getName(), tmpModel.getStoreType());
				mirView.setPhysicalName(view.getName());
				setType(mirView, (byte) 3);
				dsPackage.addNamespaceElementUniqueName(mirView);
				MIRClassifierMap cm = getClassifierMap(mirView);
				cm.setOperation(view.getSql());
				ConnectionProcessor srcConnectionProcessor = connProcessor;
				if (connProcessor instanceof ConnectionProcessor.FederatedConnectionProcessor){
					// For a federated connection, the collation option comes from the processor of
					// the view's own connection, not from the federated wrapper.
					srcConnectionProcessor = ((ConnectionProcessor.FederatedConnectionProcessor)connProcessor).processors.get(view.getConnection());
				}
				for(TableauDataSourceColumn column: view.getColumns()){
					MIRFeature fv = importDimensionColumn(tmpModel, mirView, column, null, dTypeConverter);
					viewColumnsIndex.put(fv, column);					
					srcConnectionProcessor.setCollationLineageOption(fv,true);
					index.put(MIRBridgeLib.getPhysicalName(fv), fv);
					if (column.getPhysicalName() != null && !column.getPhysicalName().equals(fv.getName())){
						fv.setPhysicalName(column.getPhysicalName());
					}
				}
				// The import link from the connection's default package lets processDimensions
				// derive the default schema and catalog for the SQL.
				connProcessor.getDefaultPackage(view.getConnection()).addImportedNamespaceElementUniqueName(mirView);
			}
		}
	}
	
	/**
	 * Returns one feature per input column, in input order. A column whose physical name already
	 * exists on the classifier returns the existing feature, so repeated imports do not duplicate
	 * columns. A null classifier yields an empty list.
	 */
	private List<MIRFeature> importPhysicalColumns(MIRStoreModel tmpStore, MIRDataTypeConverter dTypeConverter, boolean isFederated, String psName, MIRClassifier classifier, Iterator<TableauDataSourceColumn> columns, boolean transferOrderProperty) {
		List<MIRFeature> physicalFeatures = new ArrayList<MIRFeature>();
		if (classifier == null){
			return physicalFeatures;
		}
		
		while (columns.hasNext()){
			TableauDataSourceColumn column = columns.next();
			
			MIRFeature classifierFeature = classifier.getFeature(column.getPhysicalName());
			if (classifierFeature != null){
				physicalFeatures.add(classifierFeature);
				continue;
			}

			MIRFeature feature = null;
			if (isFederated){
				MIRConnectionFeature mirFeature = new MIRConnectionFeature();
				String columnName = column.getName();
				if (columnName==null || columnName.isEmpty()){
					columnName = column.getCaption();
				}
				// For example, psName "[sales]" and column name "Amount" give the external id
				// "[sales].[Amount]". An empty name falls back to the caption.
				mirFeature.setExternalId(psName + "." + TableauUtil.putIntoSquareBrackets(columnName));
				feature = mirFeature;
			}else{
				feature = new MIRAttribute();
				if (classifier.hasLineageOption(4096)){
					feature.setLineageOption(4096);
				}				
			}
			feature.setName(column.getPhysicalName());
			String dType = column.getDatatype();
			MIRType uType = importDatatype(tmpStore, dType, 0, 0, dTypeConverter);
			// When the converter cannot map the type, the original type text is kept as the
			// comment so it is not lost.
			if ((uType.getDataType().equals("undefined")) && (dType!=null && dType.length()>0)){
				feature.setComment(dType);
			}
			feature.addType(uType);
			// A positive parsed position is used as is. Otherwise the column goes after the
			// current last one. For example, features at positions 1 to 3 make the new one 4, and
			// an empty classifier starts at 1.
			if (transferOrderProperty && column.getPosition()>0){
				feature.setPosition(column.getPosition());
			} else {
				feature.setPosition((short)(classifier.getFeatureCount() == 0? 1 : classifier.getFeatureByPosition().get(classifier.getFeatureCount()-1).getPosition()+1));
			}
			if (! classifier.containsFeature(feature)){
				classifier.addFeature(feature);
			}
			physicalFeatures.add(feature);
		}		
		return physicalFeatures;
	}

	/**
	 * Builds the logical layer for each datasource in its package: tables, unions, pivots, a table
	 * for ambiguous columns, a calculations classifier, joins, filters and hierarchies, all mapped
	 * onto the physical classifiers. Join objects for datasource inputs (store type 1) collect in
	 * a separate Joins package. After all datasources are done, cross-datasource relationships
	 * become joins.
	 */
	private void importDimensionalObjects(MIRStoreModel tmpModel, TableauWorkbook workbook) throws MIRException {
		Collection<TableauDataSource> datasources = workbook.getDatasources();		
		MIRDesignPackage joinsPackage = null;
		if (tmpModel.getStoreType() == 1){
			String joinsPackageName = "Joins";
			joinsPackage = new MIRDesignPackage();
			joinsPackage.setName(joinsPackageName);
			joinsPackage.setNativeType("Joins");
		}
		
		Map<String,String> dsNames = new LinkedHashMap<>(datasources.size()); 		
		MIRDataTypeConverter dTypeConverter = getTypeConverter(TableauDataStoreTypes.Tableau);
		for (TableauDataSource datasource:datasources){
			Map<String, MIRClassifier> physicalTables = physicalTablesIndex.get(datasource.getName());
			Map<String, MIRFeature> index = dimensionalColumnsIndex.get(datasource.getName());
			if (index == null){
				index = new LinkedHashMap<String, MIRFeature>();
				dimensionalColumnsIndex.put(datasource.getName(), index);
			}
			Map<String, MIRFeature> ambIndex = ambiguousColumnsIndex.get(datasource.getName());
			if (ambIndex == null){
				ambIndex = new LinkedHashMap<String, MIRFeature>();
				ambiguousColumnsIndex.put(datasource.getName(), ambIndex);
			}
		
			Map<String,MIRClassifier> mirTables = new LinkedHashMap<String,MIRClassifier>(); //map the classifier to the Tableau table name (which might not be the physical name)

			TableauDataSourceConnection conn = datasource.getConnection();
			Collection<TableauDataSourceClassifier> classifiers = new ArrayList<>(datasource.getTables());
			
			MIRPackage dp = getDatasourcePackage(tmpModel, datasource);
			// Keeps each datasource's package name so relationship join names can refer to
			// packages rather than internal datasource names.
			dsNames.put(datasource.getName(), dp.getName());
			for (TableauDataSourceClassifier tdsTable:classifiers){
				MIRClassifier mirTable = createTable(tdsTable.getName(), tmpModel.getStoreType());
				dp.addNamespaceElementUniqueName(mirTable);
				MIRClassifierMap cm = getClassifierMap(mirTable);
				Set<MIRClassifier> sources = new TreeSet<>();
				// A logical table is sourced from the physical table of the same datasource table
				// name, if one was kept. A table whose physical counterpart was dropped gets no
				// source classifier.
				MIRClassifier physicalTable = physicalTables.get(tdsTable.getName());
				if (physicalTable != null){
					cm.addSourceClassifier(physicalTable);
					sources.add(physicalTable);
				}
				List<MIRFeature> newFeatures=new ArrayList<>();
				byte type = importDimensionColumns(tmpModel, mirTable, tdsTable.getColumnsIterator(), sources, dTypeConverter, newFeatures);
				for (MIRFeature f:newFeatures){
					index.put(MIRBridgeLib.getPhysicalName(f),f);
				}
				setType(mirTable, type);
				// Keyed by the name after unique renaming; importJoin resolves "[table].[column]"
				// references against these keys.
				mirTables.put(mirTable.getName(),mirTable);
			}
			for (TableauDataSourceUnion union: datasource.getUnions()){
				MIRClassifier mirTable = createTable(union.getName(), tmpModel.getStoreType());
				mirTable.setNativeType(UNION);
				dp.addNamespaceElementUniqueName(mirTable);
				MIRClassifierMap cm = getClassifierMap(mirTable);
				Set<MIRClassifier> sources = new TreeSet<>();
				for (TableauDataSourceTable tdsTable:union.getRelations()){
					MIRClassifier physicalTable = physicalTables.get(tdsTable.getName());
					if (physicalTable != null){
						MIRBridgeLib.addSourceClassifier(cm, physicalTable);
						sources.add(physicalTable);
					}
				}				
				Iterator<TableauDataSourceColumn> iter = union.getColumnsIterator();
				List<MIRFeature> newFeatures=new ArrayList<>();
				while (iter.hasNext()){
					TableauDataSourceColumn column = iter.next();
					// Built-in union columns have no physical source. Any other column is sourced
					// only from union members that have a feature with exactly the column's name,
					// and is dropped when no member does. For example, a column Region on a union
					// of T1 and T2 where only T1 has Region is sourced from T1 alone.
					if (TableauDataSourceUnion.builtinColumns.contains(column.getName())){
						MIRFeature f = importDimensionColumn(tmpModel, mirTable, column,null, dTypeConverter);
						f.setNativeType(UNION_FIELD);
						newFeatures.add(f);
					}else{
						Set<MIRClassifier> sources2 = new TreeSet<>();
						for (MIRClassifier srcTable:sources){
							MIRFeature source = srcTable.getFeature(column.getName());
							if (source != null){
								sources2.add(srcTable);
							}
						}
						if (!sources2.isEmpty()){
							MIRFeature f = importDimensionColumn(tmpModel, mirTable, column, sources2, dTypeConverter);
							f.setNativeType(UNION_FIELD);
							newFeatures.add(f);
						}
					}
 				}
				for (MIRFeature f:newFeatures){
					index.put(MIRBridgeLib.getPhysicalName(f),f);
				}
				mirTables.put(mirTable.getName(),mirTable);
			}
			for (TableauDataSourcePivot pivot: datasource.getPivots()){
				MIRClassifier mirTable = createTable(pivot.getName(), tmpModel.getStoreType());
				mirTable.setNativeType(PIVOT);
				dp.addNamespaceElementUniqueName(mirTable);
				MIRClassifierMap cm = getClassifierMap(mirTable);
				Set<MIRClassifier> sources = new TreeSet<>();
				for (TableauDataSourceTable tdsTable:pivot.getRelations()){
					MIRClassifier physicalTable = physicalTables.get(tdsTable.getName());
					if (physicalTable != null){
						MIRBridgeLib.addSourceClassifier(cm, physicalTable);
						sources.add(physicalTable);
					}
				}				
				Iterator<TableauDataSourceColumn> iter = pivot.getColumnsIterator();
				List<MIRFeature> newFeatures=new ArrayList<>();
				while (iter.hasNext()){
					MIRFeature f = importDimensionColumn(tmpModel, mirTable, iter.next(), null, dTypeConverter);
					f.setNativeType(PIVOT_FIELD);
					newFeatures.add(f); 
				}
				for (MIRFeature f:newFeatures){
					index.put(MIRBridgeLib.getPhysicalName(f),f);
				}
				mirTables.put(mirTable.getName(),mirTable);
			}
				
			// add Empty Table for Ambiguous Columns residing outside of any relations
			if (datasource.getAmbiguousColumns().size()>0){ 
				MIRClassifier ambiguousTable = createTable(datasource.getCaption(), tmpModel.getStoreType());
				if (ambiguousTable.getName()==null || ambiguousTable.getName().isEmpty()){
					ambiguousTable.setName(datasource.getId());
				}				
				if (ambiguousTable.getName()==null || ambiguousTable.getName().isEmpty()){
					ambiguousTable.setName(datasource.getName());
				}
				dp.addNamespaceElementUniqueName(ambiguousTable);
				//set source tables - we don't know its order at this moment
				Set<MIRClassifier> sources = new TreeSet<>();
				MIRClassifierMap cm = getClassifierMap(ambiguousTable);
				for (MIRClassifier physicalTable:physicalTables.values()){
					if (physicalTable != null){
						if (!cm.containsSourceClassifier(physicalTable)){
							cm.addSourceClassifier(physicalTable);
							sources.add(physicalTable);	
						}
					}
				}
				Iterator<TableauDataSourceColumn> iter = datasource.getAmbiguousColumns().iterator();
				List<MIRFeature> sourceFeatures = new ArrayList<MIRFeature>();
				byte type = importDimensionColumns(tmpModel, ambiguousTable, iter, sources, dTypeConverter, sourceFeatures);
				for (MIRFeature f: sourceFeatures){
					// Ambiguous columns go into both indexes: the main one for ordinary lookups,
					// and the ambiguous one as a fallback for report fields.
					ambIndex.put(MIRBridgeLib.getPhysicalName(f), f);					
					index.put(MIRBridgeLib.getPhysicalName(f),f);
				}
				setType(ambiguousTable, type);
			}
			
			Set<TableauDataSourceColumn> calculationColumnsSet = datasource.getCalculationColumns();
			if (calculationColumnsSet.size() > 0){
				MIRClassifier calculationTable;
				// In the parameters datasource the classifier is named and typed PARAMETERS.
				// Everywhere else it is named CALCULATIONS, which is the name processCalculations
				// looks up. It is added to the package only if it received features.
				if (dp.getName().equals(PARAMETERS)){
					calculationTable = createTable(dp.getName(), tmpModel.getStoreType());
					calculationTable.setNativeType(PARAMETERS);
				}else{					
					calculationTable = createTable(CALCULATIONS, tmpModel.getStoreType());
				}
				List<MIRFeature> newFeatures = new ArrayList<MIRFeature>();
				byte type = importDimensionColumns(tmpModel, calculationTable, calculationColumnsSet.iterator(), null, dTypeConverter, newFeatures);
				for (MIRFeature f:newFeatures){
					index.put(MIRBridgeLib.getPhysicalName(f),f);
				}
				setType(calculationTable, type);
				if (calculationTable.getFeatureCount() > 0 ){
					dp.addNamespaceElement(calculationTable);
				}
			}
			
			if (conn != null){
				TableauDataSourceConnection.TableauJoinRelation relation = conn.getRelation();
				if (relation != null){
					// For workbook inputs joinsPackage is null, and importJoin then places joins
					// in the namespace of the first right operand's table.
					importJoin(mirTables, relation, datasource, joinsPackage);
				}
			}
			// Filters and hierarchies run after all columns of the datasource are indexed, so they
			// can refer to any table. Hierarchies run last because they replace index entries with
			// hierarchy fields.
			importDimensionFilters(index, datasource.getFilters());
			importHierarchies(datasource.getHierarchies(),index,dp);
		}
		if (joinsPackage != null && joinsPackage.getNamespaceElementCount()>0){
			tmpModel.addDesignPackage(joinsPackage);
		}
		
		//process dataset relations
		List<TableauDataSourceRelationship> relationships = workbook.getDatasourceConnections();
		MIRDesignPackage relationsPackage = new MIRDesignPackage();
		
		// Relationships whose source or target datasource has no index are skipped, as are column
		// pairs not found in it.
		for (TableauDataSourceRelationship relationship: relationships){
			Map<String, MIRFeature> sourceIndex = dimensionalColumnsIndex.get(relationship.getSourceDS());
			Map<String, MIRFeature> targetIndex = dimensionalColumnsIndex.get(relationship.getTargetDS());
			if (sourceIndex == null || targetIndex == null){
				continue;
			}
			List<TableauDataSourceRelationship.TableauColumnsPair> columns2Join = relationship.getColumns();

			relationsPackage.setName("Relationships");
			relationsPackage.setNativeType("Relationships");
			for (TableauDataSourceRelationship.TableauColumnsPair columnPair:columns2Join){
				MIRFeature sourceDSFeature = null;
 				String sourceColumnName = TableauDataSourceRelationship.getColumnName(columnPair.sourceColumn);
 				MIRFeature f = sourceIndex.get(sourceColumnName);
 				if (f != null){
 					sourceDSFeature = f;
 				}
 				MIRFeature targetDSFeature = null;
 				String targetColumnName = TableauDataSourceRelationship.getColumnName(columnPair.destinationColumn);
 				f = targetIndex.get(targetColumnName);
 				if (f != null){
 					targetDSFeature = f;
 				}
 				if (sourceDSFeature == null || targetDSFeature == null){
 					continue;
 				}
 				// For example, packages Orders and Customers joined on CustID and ID give the name
 				// "FK_Orders-Customers (CustID;ID)".
 				MIRJoin join = createJoin(sourceDSFeature, targetDSFeature, "=", relationsPackage, null, String.format("FK_%s-%s (%s;%s)",dsNames.get(relationship.getSourceDS()), dsNames.get(relationship.getTargetDS()), sourceColumnName, targetColumnName), (byte) 0);
 				if (join != null){
 					join.setNativeType("Relationship");
 				}
			}
		}
		if (relationsPackage.getNamespaceElementCount() > 0){
			tmpModel.addDesignPackage(relationsPackage);
		}
	}

	/**
	 * Each hierarchy becomes a data set named by caption, or by name if the caption is empty. Each
	 * level becomes a data attribute fed by the indexed feature, looked up by column name and then
	 * by physical name. The index entry for the level name is then pointed at the new attribute,
	 * so later report fields resolve to the hierarchy field. A hierarchy with no levels is not
	 * added.
	 */
	private void importHierarchies(Collection<TableauDataSourceTable> hierarchies, Map<String, MIRFeature> index, MIRPackage dp) {
		for (TableauDataSourceTable h:hierarchies){
			MIRDataSet mirH = new MIRDataSet();
			mirH.setNativeType("Hierarchy");
			String hCaption = h.getCaption();
			if (hCaption == null || hCaption.isEmpty()){
				hCaption = h.getName();
			}
			mirH.setName(hCaption);
			MIRClassifierMap cm = new MIRClassifierMap();
			mirH.addClassifierMap(cm);
			cm.addDestinationClassifier(mirH);
			for (TableauDataSourceColumn c:h.getColumns()){
				MIRFeature f = index.get(c.getName());
				if (f == null){
					f = index.get(c.getPhysicalName());
				}
				MIRDataAttribute da = new MIRDataAttribute();
				da.setNativeType("Hierarchy Field");
				String caption = c.getCaption();
				if (caption == null || caption.isEmpty()){
					caption = c.getName();
				}
				da.setName(caption);
				mirH.addFeature(da);
				MIRFeatureMap fm = new MIRFeatureMap();
				cm.addFeatureMap(fm);
				fm.addDestinationFeature(da);
				MIRBridgeLib.addSourceFeature(fm, f);
				index.put(c.getName(), da);
				// The type is shared with the source feature. A level with no resolved source gets
				// the model's undefined base type.
				if (f != null && f.getType() != null){
					da.addType(f.getType());
				}else{
					da.addType(MIRTypeLib.getUndefinedBaseType(dp.getRootModel()));
				}
			}
			if (mirH.getFeatureCount()>0){
				dp.addNamespaceElementUniqueName(mirH);
			}
		}		
	}
	
	private boolean isView(MIRNamespaceElement el){
		return (el instanceof MIRDataSet && VIEW.equalsIgnoreCase(el.getNativeType())) || (el instanceof MIRDimension && ((MIRDimension)el).getType() == 3);
	}
	
	/**
	 * Only data sets and dimensions count as tables; joins, stored procedures and namespaces do
	 * not.
	 */
	private boolean isTable(MIRObject el){		
		if (el instanceof MIRDataSet || el instanceof MIRDimension){
			return true;
		}		
		return false;
	}
		
	/**
	 * Dimensions are created only for OLAP imports on store type 1; everything else becomes a data
	 * set.
	 */
	private MIRClassifier createTable(String name, byte storeType){
		MIRClassifier table;
		if (importOLAP && storeType == 1){
			table = new MIRDimension();
		}else{
			table = new MIRDataSet();
		}
		table.setName(name);
		return table;
	}
	
	/**
	 * The native type is the role's id followed by the column type's name. An UNDEFINED role uses
	 * the Measure id, and in OLAP mode an UNDEFINED role also becomes a measure. cType must be
	 * non-null whenever role is. A null role, as used for initial-SQL copies, leaves the native
	 * type unset.
	 */
	private MIRStructuralFeature createColumn(byte storeType, TableauDataSourceColumn.ColumnRole role, TableauDataSourceColumn.ColumnType cType){
		MIRStructuralFeature feature = null;
		if (importOLAP && storeType == 1){
			if (role == TableauDataSourceColumn.ColumnRole.Measure || role == TableauDataSourceColumn.ColumnRole.UNDEFINED){
				MIRMeasure measure = new MIRMeasure();
				measure.setDefaultAggregation((byte) 7);
				feature = measure;
			}else{			
				feature = new MIRDimensionAttribute();
			}
		}else{
			feature = new MIRDataAttribute();
		}
		if (role != null){
			feature.setNativeType((role != TableauDataSourceColumn.ColumnRole.UNDEFINED? role.getMirId(): TableauDataSourceColumn.ColumnRole.Measure.getMirId())+cType.getName());
		}
		return feature;
	}

	/**
	 * The native type is filled only when it is empty, so classifiers already marked UNION, PIVOT
	 * or PARAMETERS keep that label.
	 */
	private void setType(MIRClassifier classifier, byte type){
		if (classifier instanceof MIRDimension ){
			((MIRDimension)classifier).setType(type);
		}
		if (classifier.getNativeType().isEmpty()){
			classifier.setNativeType(MIRDimensionType.toString(type));
		}
	}
	
	/**
	 * For a TableauDataSourceTable the schema is returned, or "" when there is none. For anything
	 * else, including null, the datasource caption is used, then its name, then its id.
	 */
	static String getPackageName(TableauDataSource ds, TableauDataSourceClassifier mirClassifier){
		String dsName = null;
		if (mirClassifier instanceof TableauDataSourceTable){
			dsName = ((TableauDataSourceTable)mirClassifier).getSchema() != null? ((TableauDataSourceTable)mirClassifier).getSchema():"";
		}else{
			dsName = ds.getCaption();
			if (dsName == null || dsName.length() == 0){
				dsName = ds.getName();
			}
			if (dsName == null || dsName.length() == 0){
				dsName = ds.getId();
			}		    				
		}
		return dsName;
	}

	/**
	 * Builds one report named after the model. Each worksheet becomes a page, followed in order by
	 * its Columns, Rows and Marks axes, its page-shelf fields and its filters. One position
	 * counter runs through all of them. In the first worksheet the page is at 0, the Columns axis
	 * at 1 and its first field at 2. An axis with no fields is not attached but still uses up a
	 * position.
	 */
	private void importLogicalObjects(MIRStoreModel tmpModel, TableauWorkbook workbook)
			throws MIRException {
		
		List<TableauWorkbookWorksheet> worksheets = workbook.getWorksheets();

		if (worksheets.size() == 0){
			return;
		}
		MIRDesignPackage reportPackage = new MIRDesignPackage();		
		reportPackage.setName(REPORT_CONTAINER_NAME);		
		tmpModel.addDesignPackageUniqueName(reportPackage);
		
		MIRReport report = new MIRReport();		
		report.setName(tmpModel.getName());		
		reportPackage.addNamespaceElement(report);		
		Map<String, MIRReportPage> ui2Pages = new LinkedHashMap<String, MIRReportPage>();
		
		short globalCount = 0;
		for (TableauWorkbookWorksheet worksheet: worksheets){
			MIRReportPage page = new MIRReportPage();		
			page.setName(worksheet.getName());	
			
			// The comment carries the worksheet id only when the worksheet's path matches this
			// workbook's path. With no workbook path it is " ", which processViews treats as
			// non-empty and so keeps the page.
			if (workbook.getFullPath()==null){
				page.setComment(" ");
			}else if (worksheet.getId() != null && worksheet.getId().length() > 0){
				if (workbook.getFullPath().equals(worksheet.getPath())){
					page.setComment(worksheet.getId());					
				}else{
					BLIB.DBG_DEBUG.log(String.format("Worksheet '%s' (id '%s') contains a path '%s' that doesn't correspond to the current workbook '%s'",worksheet.getName(),worksheet.getId(), worksheet.getPath(), workbook.getFullPath())); //$NON-NLS-1$ 					
				}
			}			
			MIRBridgeLib.setUiId(tmpModel, page, worksheet.getId());			
			page.setNativeType("Worksheet");	
			page.setPosition(globalCount);
			++globalCount;
			report.addReportItem(page);
			ui2Pages.put(worksheet.getName(), page);

			short position = globalCount;
			MIRReportAxis columnsAxis = new MIRReportAxis();			
			columnsAxis.setName("Columns"); //$NON-NLS-1$ 	
			columnsAxis.setRole((byte) 2);			
			columnsAxis.setPosition(position);
			++position;
			
			for(TableauView.TableauWorksheetColumn column: worksheet.getCols()){
				MIRReportField col = importReportField(column, report, columnsAxis, position, "Column", worksheet, workbook, null);
				if (col != null){					
					position = (short)(col.getPosition()+1);
				}
			}
			if (columnsAxis.getChildReportItemCount()>0){
				page.addChildReportItem(columnsAxis);
			}
			
			MIRReportAxis rowsAxis = new MIRReportAxis();		
			rowsAxis.setName("Rows"); //$NON-NLS-1$ 	
			rowsAxis.setRole((byte) 1);
			rowsAxis.setPosition(position);			
			++position;			
			for (TableauView.TableauWorksheetColumn column: worksheet.getRows()){
				MIRReportField col = importReportField(column, report, rowsAxis, position, "Row", worksheet, workbook, null);
				if (col != null){
					position = (short)(col.getPosition()+1);					
				}
			}
			if (rowsAxis.getChildReportItemCount()>0){
				page.addChildReportItem(rowsAxis);
			}
			
			MIRReportAxis marksAxis = new MIRReportAxis();
			marksAxis.setName("Marks"); //$NON-NLS-1$ 	
			marksAxis.setRole((byte) 3);
			marksAxis.setPosition(position);
			++position;	
			for (TableauMarkColumn column: worksheet.getMarks()){
				MIRReportField col = importReportField(column, report, marksAxis, position, "Mark", worksheet, workbook, null);
				if (col != null){
					position = (short)(col.getPosition()+1);					
					// The mark's encoding type is stored in a string user-defined property named
					// "Type" on the report field.
					MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(tmpModel, col.getElementType(), "Type", (byte) 0, "", "", "SQL_VARCHAR", true), column.getType().getName(), col); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			if (marksAxis.getChildReportItemCount()>0){
				page.addChildReportItem(marksAxis);
			}

			for (TableauView.TableauWorksheetColumn column: worksheet.getPages()){
				MIRReportField col = importReportField(column, report, page, position, "Page", worksheet, workbook, null);
				if (col != null){
					position = (short)(col.getPosition()+1);
				} 
			}

			List<TableauView.TableauWorksheetFilter> filters = getFilters(worksheet, workbook.getSharedViews());			   
			for (TableauView.TableauWorksheetFilter flt: filters){
				MIRFilter filter = new MIRFilter();
				if (flt.getParent() instanceof TableauSharedView ){
					filter.setNativeType("Shared Filter");	
				}else{
					filter.setNativeType("Filter");	
					
				}
				// The condition is attached both to the page and to a filter classifier on the
				// report.
				MIRCondition  cond = new MIRCondition();
				page.addCondition(cond);
				
				// When the filtered column resolves, the condition is linked to it and carries its
				// formula. Otherwise only the formula text is stored, and processFilters parses it
				// later.
				MIRFeature sourceFeature = getSourceFeature(flt,report);
				if (sourceFeature != null){
					cond.setName(sourceFeature.getName());
					filter.addFeatureUniqueName(cond);

					MIRFeatureMap fm = getFeatureMap(cond);
					fm.setOperation(flt.getFormula());
					addSourceFeature(fm, sourceFeature);
					cond.setDescription(sourceFeature.getDescription());
				}else{
					cond.setName(flt.getName());
					filter.addFeatureUniqueName(cond);					
					getFeatureMap(cond).setOperation(flt.getFormula());
				}
				cond.setPosition(position++);				
				setAggregation(flt, cond);
				// For example, "filter Sheet1__Region" becomes "filter Sheet1__Region_1", then
				// "_2", until the report has no classifier with that name.
				String fltName = "filter "+worksheet.getName()+"__"+cond.getName();
				filter.setName(fltName);
				int suffix = 0;
				while(report.getClassifier(filter.getName()) != null){
					filter.setName(fltName+"_"+(++suffix));
				}
				report.addClassifier(filter);
			}			
			globalCount = position;
		}
		// Dashboards are imported before stories, so ui2Pages already holds the dashboard pages a
		// story refers to. globalCount is passed by value, so stories start at globalCount plus
		// the dashboard count.
		List<TableauWorkbookDashboard> dashBoards = workbook.getDashboards().stream().filter(x->!x.isStory()).collect(Collectors.toList());
		importDashboards(dashBoards, workbook, report, ui2Pages, globalCount);
		
		List<TableauWorkbookDashboard> storyBoards = workbook.getDashboards().stream().filter(x->x.isStory()).collect(Collectors.toList());
		importDashboards(storyBoards, workbook, report, ui2Pages, (short)(globalCount+dashBoards.size()));		  	
	}
	
	/**
	 * Adds one page per dashboard or story and links it to the pages named in its worksheet list,
	 * skipping names that are not known yet. Each new page is registered under its own name so
	 * later stories can refer to it.
	 */
	public void importDashboards(List<TableauWorkbookDashboard> dashBoards, TableauWorkbook workbook, MIRReport report, Map<String, MIRReportPage> ui2Pages, short globalCount) {
		if (report == null || dashBoards.isEmpty()){
			return;
		}
		MIRModel model = report.getRootModel();
		for (TableauWorkbookDashboard dashboard: dashBoards){
			MIRReportPage dshPage = new MIRReportPage();
			dshPage.setName(dashboard.getName());
			if (workbook.getFullPath()==null){
				dshPage.setComment(" ");
			}else if (dashboard.getId() != null && dashboard.getId().length() > 0){
				if (workbook.getFullPath().equals(dashboard.getPath())){
					dshPage.setComment(dashboard.getId());					
				}else{
					BLIB.DBG_DEBUG.log(String.format("Dashboard '%s' (id '%s') contains a path '%s' that doesn't correspond to the current workbook '%s'",dashboard.getName(),dashboard.getId(), dashboard.getPath(), workbook.getFullPath())); //$NON-NLS-1$ 					
				}
			}
			MIRBridgeLib.setUiId(model, dshPage, dashboard.getId());
			dshPage.setPosition(globalCount);
			++globalCount;	
			if (dashboard.isStory()){
				dshPage.setNativeType("Story");
			}else{
				dshPage.setNativeType("Dashboard");
			}
			report.addReportItem(dshPage);
			for (String u: dashboard.getWorksheets()){
				MIRReportPage srcPage = ui2Pages.get(u);
				if (srcPage != null){
					dshPage.addReferencedReportItem(srcPage);
				}
			}
			ui2Pages.put(dashboard.getName(), dshPage);
		}
	}
	
	/**
	 * Adds a report field for a shelf column and returns it, or null when nothing was added.
	 * ":Measure Names" is skipped. "Multiple Values" expands into one field per column of the
	 * worksheet's measure-names filter, each named by the datasource's alias when there is one,
	 * and returns the last field so the caller resumes positions after it.
	 */
	private MIRReportField importReportField(TableauView.TableauWorksheetColumn column, MIRReport report, MIRReportItem dblCol, short position, String type, TableauWorkbookWorksheet worksheet, TableauWorkbook workbook, String pivotedColumnName) {	   
		MIRReportField repField = null;
		
		if (! column.getName().equals("Multiple Values")){			
			if (column.getName().equals(":Measure Names")){
				return null;
			}
			MIRFeature sourceFeature = getSourceFeature(column, report);			
			if (sourceFeature != null){
				repField = new MIRReportField();
				repField.setPosition(position);				
				// Without an alias, the name is the derivation prefix followed by the feature
				// name, or the feature name alone when there is no prefix.
				if (pivotedColumnName == null){
					String derivationPrefix = column.getDerivationPrefix();
					if (derivationPrefix != null && (!derivationPrefix.isEmpty())){
						pivotedColumnName = derivationPrefix+sourceFeature.getName();
					}else{
						pivotedColumnName = sourceFeature.getName();
					}
				}	
				
				MIRReportItem sibling = dblCol.getChildReportItem(pivotedColumnName);
				// A sibling with the same name bound to the same feature counts as a duplicate: it
				// is logged and nothing is added. The same name bound to another feature is still
				// added.
				if (!(sibling instanceof MIRReportField) || !sourceFeature.equals(((MIRReportField)sibling).getFeature())){
					repField.setName(pivotedColumnName);						
					repField.addFeature(sourceFeature);
					position = (short)(position+1);
					dblCol.addChildReportItem(repField);				
					repField.setNativeType(type);		
					setAggregation(column, repField);					
					return repField;
				}else{
					MBI_TABLEAU.DBG_DUPLICATE_REPORTITEM.log(new Object[]{report.getName(), worksheet.getName(), pivotedColumnName});
				}				
			}				
		}else{
			String dsName = column.getDatasourceName();			
			Map<String, String> colNames = null;
			
			for (TableauDataSource ds: workbook.getDatasources()){
				if (!dsName.equals(ds.getName())){continue;}
				TableauDataSourceColumn mnCol = ds.getColumn(":Measure Names");
				if (mnCol != null){
					colNames=mnCol.getAliases();
				}
				break;
			}				
			TableauView.TableauWorksheetUnionFilter mnFilter = worksheet.getMeasureNamesfilter();
			if (mnFilter == null){
				return null;
			}
			Collection<TableauView.TableauWorksheetColumn> columns = mnFilter.getColumns();				
			
			MIRReportField lastCol = null;
			for (TableauView.TableauWorksheetColumn col:columns){
				String colName2Pivot=null;
				// Aliases are keyed as "[datasource]." followed by the column's instance name.
				String fqcn = "["+col.getDatasourceName()+"]."+col.getInstanceName();
				if (colNames != null){
					colName2Pivot=colNames.get(fqcn);
				}
				MIRReportField field = importReportField(col, report, dblCol, position, type, worksheet, workbook, colName2Pivot);
				if (field == null){
					continue;
				}
				lastCol = field;
				position = (short)(field.getPosition()+1);
			}
			return lastCol;
		}
		return null;
	}

	/**
	 * Returns the filters that apply to a worksheet, in the order of its slices. Filters from
	 * shared views that share at least one datasource with the worksheet are grouped with the
	 * worksheet's own filters by filter id. Filters of kind "hide" are left out. A filter whose id
	 * is not among the slices is dropped, and a slice id can pull in several filters.
	 */
	private List<TableauView.TableauWorksheetFilter> getFilters(
			TableauWorkbookWorksheet worksheet,
			List<TableauSharedView> sharedViews) {
		Map<String, List<TableauView.TableauWorksheetFilter>> sviews = new LinkedHashMap<String, List<TableauView.TableauWorksheetFilter>>();		
		for (TableauSharedView sv: sharedViews){			
			Set<String> commonDS = new TreeSet<String>(worksheet.getDatasourceDependencies());
			commonDS.retainAll(sv.getDatasourceDependencies());
			if (commonDS.isEmpty()){
				continue; //do not apply filters of unrelated views to our worksheet
			}
			for (TableauView.TableauWorksheetFilter sf: sv.getFilters()){
				if ("hide".equals(sf.getKind())) {
					continue;
				}
				List<TableauView.TableauWorksheetFilter> filters = sviews.get(sf.getId());
				if (filters == null){
					filters = new ArrayList<TableauView.TableauWorksheetFilter>();
					sviews.put(sf.getId(), filters);
				}
				filters.add(sf);				
			}
		}
		List<TableauView.TableauWorksheetFilter> result = new ArrayList<TableauView.TableauWorksheetFilter>();		
		for (TableauView.TableauWorksheetFilter wf: worksheet.getFilters()){
			if ("hide".equals(wf.getKind())) {
				continue;
			}
			List<TableauView.TableauWorksheetFilter> filters = sviews.get(wf.getId());
			if (filters == null){
				filters = new ArrayList<TableauView.TableauWorksheetFilter>();
				sviews.put(wf.getId(), filters);
			}
			filters.add(wf);				
		}
		
		for (String slice: worksheet.getSlices()){
			List<TableauView.TableauWorksheetFilter> fts = sviews.get(slice);
			if (fts != null){
				result.addAll(fts);
			}
		}
		return result;
	}
	
	private MIRFeature getAmbiguousReportAttribute(MIRReport report, String dsName, String colName){
		Map<String, MIRFeature> index =  ambiguousColumnsIndex.get(dsName);		
		if (index == null){
			return null;
		}
		return index.get(colName);
	}
				
	/**
	 * The derivation is kept as the object's comment unless it is absent or "None".
	 */
	private void setAggregation(TableauView.TableauWorksheetColumn column, MIRModelObject sObj){
		String clmFunction = column.getDerivation();
		if (clmFunction != null && !clmFunction.equals("None")){
			sObj.setComment(clmFunction);
		}	
	}
		
	/**
	 * The column name loses its square brackets ("[Sales]" becomes "Sales") and is looked up in
	 * the datasource's dimensional index. If it is not there, the ambiguous-column index is tried;
	 * otherwise the result is null.
	 */
	private MIRFeature getSourceFeature(TableauView.TableauWorksheetColumn column, MIRReport report) {
		MIRFeature  feature = null;
		Map<String, MIRFeature> index = dimensionalColumnsIndex.get(column.getDatasourceName());
		String columnName = TableauUtil.removeSquareBrackets(column.getName());
		if (index != null){
			feature = index.get(columnName);
		}
		if (feature == null){
			feature = getAmbiguousReportAttribute(report, column.getDatasourceName(), columnName);
		}
		return feature;
	}
	
	/**
	 * For OLAP store type 1, all datasources share one package named after the model. Otherwise
	 * each datasource gets its own package.
	 */
	private MIRPackage getDatasourcePackage(MIRStoreModel model, TableauDataSource ds) {
		if (model.getStoreType() == 1){
			return getDatasourceOlapPackage(model, ds);
		}
		return getDatasourceReportPackage(model, ds);
	}
	
	/**
	 * Packages are found by name first, so two datasources that resolve to the same name share one
	 * package. The extract flag and last update time become user-defined properties, and the
	 * native type tells parameters, published and ordinary datasources apart.
	 */
	private MIRPackage getDatasourceReportPackage(MIRStoreModel model, TableauDataSource ds) {
		String datasourceName = getPackageName(ds, null);
		MIRDesignPackage reportDatasource = model.getDesignPackage(datasourceName);
		if (reportDatasource == null){
			reportDatasource = new MIRDesignPackage();
			reportDatasource.setName(datasourceName);
			reportDatasource.setUserDefined(true);
			reportDatasource.setPhysicalName(ds.getPhysicalName());
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, reportDatasource.getElementType(), UDP_USE_EXTRACT, (byte) 0, "", "", "SQL_BOOLEAN", true), ds.isUseExtract()? "true": "false", reportDatasource); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

			if (ds.getExtractLastUpdateTime() != null && (!ds.getExtractLastUpdateTime().isEmpty())){
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, reportDatasource.getElementType(), UDP_EXTRACT_LAST_UPDATE_TIME, (byte) 0, "", "", "SQL_VARCHAR", true), ds.getExtractLastUpdateTime(), reportDatasource); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (datasourceName.equals(PARAMETERS)){
				reportDatasource.setNativeType(PARAMETERS);
			}else{
				if (ds.isPublished()){
					reportDatasource.setNativeType(PUBLISHED_DATA_SOURCE_CONTAINER_NAME);
				}else{
					reportDatasource.setNativeType(DATA_SOURCE_CONTAINER_NAME);
				}
			}
			model.addDesignPackage(reportDatasource);
		}
		return reportDatasource;
	}	
	
	/**
	 * The package is shared, so its physical name and extract properties come from whichever
	 * datasource creates it first.
	 */
	private MIRPackage getDatasourceOlapPackage(MIRStoreModel model, TableauDataSource ds) {
		String workBookName = model.getName();
		MIRDesignPackage olapDatasource = model.getDesignPackage(workBookName);
		if (olapDatasource == null){
			olapDatasource = new MIRDesignPackage();
			olapDatasource.setName(workBookName);
			olapDatasource.setPhysicalName(ds.getPhysicalName());
			
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model,olapDatasource.getElementType(), UDP_USE_EXTRACT, (byte) 0, "", "", "SQL_BOOLEAN", true), ds.isUseExtract()? "true": "false", olapDatasource); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			
			if (ds.getExtractLastUpdateTime() != null && (!ds.getExtractLastUpdateTime().isEmpty())){
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, olapDatasource.getElementType(), UDP_EXTRACT_LAST_UPDATE_TIME, (byte) 0, "", "", "SQL_VARCHAR", true), ds.getExtractLastUpdateTime(), olapDatasource); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			olapDatasource.setNativeType(DATA_SOURCE_CONTAINER_NAME);

			model.addDesignPackage(olapDatasource);
		}
		return olapDatasource;
	}	

	
	/**
	 * Each filter becomes a condition named "<filter name>_filter" on the classifier of its target
	 * column. composeFormula must run before the formula is read. A filter whose column is not
	 * indexed is logged and skipped.
	 */
	private void importDimensionFilters(Map<String, MIRFeature> index, List<TableauFilter> filterMap) {
		for(TableauFilter tableauFilter:filterMap){
			MIRFeature targetFeature = index.get(tableauFilter.getColumn());
			if (targetFeature == null){
				MBI_TABLEAU.WRN_CANNOT_FIND_COLUMN_FOR_FILTER.log(new Object[]{tableauFilter.getColumn()});
				continue;
			}
			MIRClassifier classifier = targetFeature.getClassifier();
			MIRCondition condition = new MIRCondition();
			condition.setName(tableauFilter.getName()+"_filter"); //$NON-NLS-1$
			classifier.addFeatureUniqueName(condition);
			MIRFeatureMap da = getFeatureMap(condition);
            tableauFilter.composeFormula();
            da.setOperation(tableauFilter.getCalculationFormula());
		}
	}

	/**
	 * Returns type code 0 when any column has the Measure role, otherwise 2. Created features are
	 * appended to newFeatures in column order so the caller can index them.
	 */
	private byte importDimensionColumns(MIRStoreModel tmpStore, MIRClassifier classifier, Iterator<TableauDataSourceColumn> columns, Set<MIRClassifier> sources2, MIRDataTypeConverter converter, List<MIRFeature> newFeatures) {
		byte type = 2;
		while (columns.hasNext()){
			TableauDataSourceColumn column = columns.next();
			if (TableauDataSourceColumn.ColumnRole.getValue(column.getRole()) == TableauDataSourceColumn.ColumnRole.Measure){
				type = 0;
			}
			newFeatures.add(importDimensionColumn(tmpStore, classifier, column, sources2, converter));
		}
		return type;
	}

	/**
	 * The name comes from the caption, then the column name, then the physical name. The column
	 * name is kept as the physical name when it differs. For example, caption "Revenue" on column
	 * "amt" gives feature Revenue with physical name amt. A calculation formula becomes the
	 * operation of the feature's map.
	 */
	private MIRFeature importDimensionColumn(MIRStoreModel tmpStore, MIRClassifier classifier, TableauDataSourceColumn column, Set<MIRClassifier> sources2, MIRDataTypeConverter converter){
		MIRStructuralFeature feature = createColumn(tmpStore.getStoreType(), TableauDataSourceColumn.ColumnRole.getValue(column.getRole()), column.getColumnType());
		String caption = column.getCaption();
		if (caption == null || caption.isEmpty()){
			caption = column.getName();
		}
		if (caption == null || caption.isEmpty()){
			caption = column.getPhysicalName();
		}
		feature.setName(caption);
		if (!feature.getName().equals(column.getName())){
			feature.setPhysicalName(column.getName());
		}
		feature.setDescription(column.getDescription());
		String dType = column.getDatatype();
		MIRType uType = importDatatype(tmpStore, dType, 0, 0, converter);
		feature.addType(uType);
		if ((uType.getDataType().equals("undefined")) && (dType!=null && dType.length()>0)){
			feature.setComment(dType);
		}
		classifier.addFeatureUniqueName(feature);

		//create the expression and the column-to-source-columns mapping
		String expression = column.getCalculationFormula();

		if (expression != null && expression.length() > 0){
			getFeatureMap(feature).setOperation(expression);
		}		
		if (sources2 != null && sources2.size()>0){
			for (MIRClassifier classifierDS:sources2){
				// The source is looked up by the column's physical name, or by the feature name
				// when that is empty. A missing source column is created on the source classifier
				// with the same name, type and comment, and flat-file sources mark it with lineage
				// option 8192.
				MIRFeature sourceFeature = classifierDS.getFeature(column.getPhysicalName() != null && ! column.getPhysicalName().isEmpty() ? column.getPhysicalName():feature.getName());
				if (sourceFeature == null){
					sourceFeature = createFeature(classifierDS);
					sourceFeature.setName(feature.getName());
					sourceFeature.setPhysicalName(feature.getPhysicalName());
					sourceFeature.setComment(feature.getComment());
					
					sourceFeature.addType(feature.getType());
		
					if (classifierDS instanceof MIRFlatTextFile){
						sourceFeature.setLineageOption(8192);
					}
					classifierDS.addFeature(sourceFeature);					
				}
				if (sourceFeature != null){
					addSourceFeature(getFeatureMap(feature), sourceFeature);
				}				
			}
		}
		
		return feature;
	}


	private MIRFeature createFeature(MIRClassifier classifier){
		if (classifier instanceof MIRDataSet){
			return new MIRDataAttribute();
		}
		return new MIRAttribute();					
	}

	/**
	 * Resolves "[table].[column]" against the logical tables. It first looks for a source-table
	 * feature with that name that feeds a feature of the logical table, and returns that fed
	 * feature. Otherwise it falls back to the logical table's own feature with that physical name.
	 */
	private MIRFeature getFeatureByFullName(String fName,
			Map<String, MIRClassifier> fullPathClassifiers) {
		String mirClassifierName = getDimensionNameByFeatureFullName(fName);
		String fullName = getFeatureNameByFullName(fName);
		MIRClassifier classifier = fullPathClassifiers.get(mirClassifierName);
		
		if (classifier != null){			
			MIRClassifierMap joinClassifierMap = classifier.getDestinationOfClassifierMap();
			if (joinClassifierMap != null){
				for (MIRClassifier sourceClassifier:(SortedSet<MIRClassifier>)(SortedSet)joinClassifierMap.getSourceClassifiers()){
					MIRFeature sourceFeature = sourceClassifier.getFeature(fullName);
					if (sourceFeature != null){
						for (MIRFeatureMap featureMap:(SortedSet<MIRFeatureMap>)(SortedSet)sourceFeature.getSourceOfFeatureMaps()){
							if (featureMap.getDestinationFeature() != null && featureMap.getDestinationFeature().getClassifier() == classifier){
								return featureMap.getDestinationFeature();
							}
						}
					}
				}
			}
		}

		return TableauUtil.getFeatureByPhysicalName(classifier, fullName);
	}


	/**
	 * Splits on "].[": "[Orders].[Order ID]" gives "Orders". Text without the separator gives
	 * null.
	 */
	private String getDimensionNameByFeatureFullName(String fName) {
		String[] splits = fName.split("\\]\\.\\["); //$NON-NLS-1$
		if (splits.length > 1){
			return TableauUtil.removeSquareBrackets(splits[0]);
		}
		return null;
	}

	/**
	 * For the same input this gives "Order ID". Without the separator it gives "", not null.
	 */
	private String getFeatureNameByFullName(String fName) {
		String[] splits = fName.split("\\]\\.\\["); //$NON-NLS-1$
		if (splits.length > 1){
			return TableauUtil.removeSquareBrackets(splits[1]);
		}
		return "";
	}
	
	/**
	 * Returns null for a null feature; otherwise delegates to MIRBridgeLib with the flag set to
	 * true.
	 */
	private MIRFeatureMap getFeatureMap(MIRFeature feature) {
		MIRFeatureMap fm = null;
		if (feature != null){
			fm = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
		}
		return fm;		
	}
	
	private MIRClassifierMap getClassifierMap(MIRClassifier classifier){
		MIRClassifierMap cm = null;
		if (classifier != null){
			cm = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
		}
		return cm;	
	}
	
	private void addSourceFeature(MIRFeatureMap fm, MIRFeature sourceFeature){
		MIRBridgeLib.addSourceFeature(fm,  sourceFeature);
	}

	/**
	 * Turns one join relation and its sub-relations into MIRJoin objects. Expression depth 2 is a
	 * single comparison. Depth 3 combines several comparisons with the root's operator. Any other
	 * depth is logged and skipped. All comparisons of one relation share a single name, so
	 * createJoin merges them into one join.
	 */
	private void importJoin(Map<String,MIRClassifier> fullPathClassifiers, TableauDataSourceConnection.TableauJoinRelation relation, TableauDataSource ds, MIRNamespace sourcePackage) {
		//generate join naming based on expression
		if (relation == null){ 
			return;
		}
		if (relation.getExpressionsDepth() < 2 || relation.getExpressionsDepth() > 3){
			MBI_TABLEAU.WRN_UNKNOWN_JOIN_TYPE.log(new Object[]{relation.getRootExpression().toString()});
			return;
		}
		
		LinkedList<TableauJoinExpressionPhrase> joinExpressions = new LinkedList<TableauJoinExpressionPhrase>();
		TableauDataSourceConnection.TableauExpression rootExpression = relation.getRootExpression();
		String strOperation = null;
		if (relation.getExpressionsDepth() == 2){
			TableauJoinExpressionPhrase expressionPhrase = getJoinExpressionPhrase(rootExpression, fullPathClassifiers);
			if (expressionPhrase != null){
				joinExpressions.add(expressionPhrase);
			}
		}else if (relation.getExpressionsDepth() == 3){
			strOperation = rootExpression.getOperation();
			for (TableauDataSourceConnection.TableauExpression expr: rootExpression.getSubExpressions()){
				TableauJoinExpressionPhrase expressionPhrase = getJoinExpressionPhrase(expr, fullPathClassifiers);
				if (expressionPhrase != null){
					joinExpressions.add(expressionPhrase);
				}
			}
		}
		StringBuilder joinNameStr=new StringBuilder("FK_"); //$NON-NLS-1$
		for (TableauJoinExpressionPhrase joinExpressionPhrase:joinExpressions){
			// For example, left [Orders].[CustID] and right [Customers].[ID] append
			// "[Orders].[CustID]-[Customers].[ID];" after "FK_".
			joinNameStr.append(String.format("%s-%s;", getFeatureFullName(joinExpressionPhrase.leftOperand),  getFeatureFullName(joinExpressionPhrase.rightOperand))); //$NON-NLS-1$
		}
		
		Set<MIRJoin> joins = new HashSet<>();
		byte defaultJoinType = relation.getJoinType();
		for (TableauJoinExpressionPhrase joinExpressionPhrase:joinExpressions){
			// The first resolved right operand fixes the target namespace, and sub-relations
			// inherit it through the recursive call.
			if (sourcePackage == null && joinExpressionPhrase.rightOperand != null){
				sourcePackage = joinExpressionPhrase.rightOperand.getClassifier().getNamespace();
			}
			MIRJoin mirJoin = createJoin(joinExpressionPhrase.rightOperand, joinExpressionPhrase.leftOperand, joinExpressionPhrase.expressionOperator, sourcePackage, strOperation,joinNameStr.toString(), defaultJoinType);
			if (mirJoin == null){
				continue;
			}
			joins.add(mirJoin);
			mirJoin.setNativeType("Join");
		}
		for (MIRJoin join:joins){
			// Only feature maps without a parsed expression are parsed. A parse failure is printed
			// and the remaining maps are still processed.
			for (MIRFeatureMap fm:(List<MIRFeatureMap>)(List)join.getClassifierMap().getFeatureMapByPosition()){
				JoinParser jp = new JoinParser(MIRLogger.getLogger());
				if (fm.getExpression() == null){
					try {
						jp.parse(fm);
					} catch (MIRException e) {
						e.printStackTrace();
					}
				}			 
			}
		}
		for (TableauDataSourceConnection.TableauJoinRelation subRelation:relation.getSubRelations()){			
			importJoin(fullPathClassifiers, subRelation, ds, sourcePackage);
		}
	}

	/**
	 * The first two sub-expressions are read as the right and left operand texts. If either table
	 * is not among the logical tables, or either column cannot be resolved, no phrase is returned.
	 */
	private TableauJoinExpressionPhrase getJoinExpressionPhrase(TableauDataSourceConnection.TableauExpression relation, Map<String,MIRClassifier> fullPathClassifiers) {
		Iterator<TableauDataSourceConnection.TableauExpression> iter = relation.getSubExpressions().iterator();
		String rightOperandStr = iter.next().getOperation();
		String leftOperandStr = iter.next().getOperation();
		if (! fullPathClassifiers.containsKey(getDimensionNameByFeatureFullName(rightOperandStr)) || 
				! fullPathClassifiers.containsKey(getDimensionNameByFeatureFullName(leftOperandStr))){
			return null;
		}
		MIRFeature rightOperand = getFeatureByFullName(rightOperandStr, fullPathClassifiers);
		MIRFeature leftOperand = getFeatureByFullName(leftOperandStr, fullPathClassifiers);	
		if (rightOperand == null || leftOperand == null){
			return null;
		}
		return new TableauJoinExpressionPhrase(rightOperand, leftOperand, relation.getOperation());
	}



	
	/**
	 * Finds or creates the named join, adds a source and a destination role for the two tables
	 * once, and adds both tables and features as sources. The condition text is then appended. The
	 * separator is the given operator, or "AND" when none is given. Two phrases with the same name
	 * give text like A.x = B.y AND A.z = B.w. Comparing a feature with itself is logged and
	 * rejected.
	 */
	private MIRJoin createJoin(MIRFeature rightOperand, MIRFeature leftOperand, String expressionOperator, MIRNamespace sourcePackage, String predefinedExpressionOperator, String name, byte defaultJoinType) {
		if (rightOperand == null || leftOperand == null) {
			return null;
		}
		if (name == null || name.length() == 0){
			name = String.format("FK_%s-%s;", getFeatureFullName(rightOperand), getFeatureFullName(leftOperand)); //$NON-NLS-1$
		}				
		MIRClassifier rightTable = rightOperand.getClassifier();
		MIRClassifier leftTable = leftOperand.getClassifier();
		
		if (rightOperand == leftOperand) {
			MBI_TABLEAU.DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF.log(new Object[]{name, rightTable.getPhysicalName(), rightOperand.getPhysicalName()});
			return null;
		}
		
		String leftMultiplicity = "1..*";
		String rightMultiplicity = "1..*";
		
		MIRJoin join = initNewTableJoin(sourcePackage, name, String.format("%s-%s", getFeatureFullName(rightOperand), getFeatureFullName(leftOperand)), defaultJoinType);
		String role = "src_"+rightTable.getPhysicalName();
		if (join.getJoinRole(role) == null){		
			MIRJoinRole joinRole1 = new MIRJoinRole();
			joinRole1.setName(role);
			joinRole1.setLeft(true);
			joinRole1.setMultiplicity(leftMultiplicity);
			joinRole1.addJoin(join);
			joinRole1.addClassifier(rightTable);
		}		
		
		role = "dst_"+leftTable.getPhysicalName();
		if (leftTable != null && join.getJoinRole(role) == null){
			MIRJoinRole joinRole2 = new MIRJoinRole();
			joinRole2.setLeft(false);
			joinRole2.setName(role);
			joinRole2.setMultiplicity(rightMultiplicity);
			joinRole2.addJoin(join);
			joinRole2.addClassifier(leftTable);
		}

		MIRClassifierMap joinCM = join.getClassifierMap();

		// The map named after the join is the one initNewTableJoin creates, so it exists for both
		// new and reused joins.
		MIRFeatureMap fm = joinCM.getFeatureMap(name);
		MIRBridgeLib.addSourceClassifier(joinCM, rightTable); 
		MIRBridgeLib.addSourceClassifier(joinCM, leftTable); 
		
		if (rightOperand != null){
			if (!fm.containsSourceFeature(rightOperand)){
				fm.addSourceFeature(rightOperand);
			} else {
				MBI_TABLEAU.DBG_CANNOT_ADD_TWICE.log(new Object[]{rightOperand.getName(), name});
			}
		}
		if (leftOperand != null){
			if (!fm.containsSourceFeature(leftOperand)){
				fm.addSourceFeature(leftOperand);
			}else{
				MBI_TABLEAU.DBG_CANNOT_ADD_TWICE.log(new Object[]{leftOperand.getName(), name});
			}
		}

		String separator = "";
		if (fm.getOperation().length() > 0){
			if (predefinedExpressionOperator == null){
				predefinedExpressionOperator = "AND";
			}
			separator = " "+predefinedExpressionOperator+" ";
		}

        fm.setOperation(fm.getOperation()+separator+TableauJoinExpressionPhrase.getStrJoinOperation(rightOperand, leftOperand, expressionOperator));
        joinCM.setOperation(fm.getOperation());

		return join;
	}

	/**
	 * Returns an existing element with that name, cast to MIRJoin. Otherwise it creates a join
	 * with a condition feature that holds the expression, a classifier map and a feature map named
	 * after the join. The feature map's position is the map count once it has been attached.
	 */
	private MIRJoin initNewTableJoin(MIRNamespace srcPackage, String name, String expression, byte defaultJoinType) {
		MIRJoin join = (MIRJoin)srcPackage.getNamespaceElement(name);
	
		if (join != null){
			return join;
		}
		join = new MIRJoin();
		join.setName(name);
		join.setPhysicalName(expression);
		join.setType(defaultJoinType);	
		join.setUserDefined(true);
		srcPackage.addNamespaceElement(join);
		MIRCondition condition = new MIRCondition();//feature as join holder
		condition.setName(join.getName());
		join.addFeature(condition);
		MIRClassifierMap dm = join.getDestinationOfClassifierMap();		
		if (dm == null){			
			dm = new MIRClassifierMap();
			dm.addDestinationClassifier(join);
			dm.addClassifier(join);
		}
	    MIRFeatureMap fm = new MIRFeatureMap();
	    fm.setName(name);
	    fm.addClassifierMap(dm);
	    fm.addDestinationFeature(condition);
	    fm.setPosition((short)dm.getFeatureMapCount());
		return join;
	}
	
	/**
	 * Formats a feature as "[classifier].[feature]" using TableauUtil names; a null feature gives
	 * "".
	 */
	private String getFeatureFullName(MIRFeature feature) {
		if (feature == null){
			return "";
		}
		return String.format("[%s].[%s]", TableauUtil.getName(feature.getClassifier()), TableauUtil.getName(feature));
	}
	
	/**
	 * Parses only the first zip entry whose name ends in ".tds" or ".twb", then stops. Any other
	 * entries are ignored, and the match is case-sensitive. Zip and IO errors become MIRException,
	 * and the zip file is closed in finally.
	 */
	private static <T> void unpackAndParseTableuaWorkbookFromPackage(File zipInputFile, TableauServerHandlerBase<T> workbookReader) throws MIRException{		
		ZipFile zipFile = null;
		
		try {
			zipFile = new ZipFile(zipInputFile);
			for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();){
				ZipEntry zipEntry = e.nextElement();

				if (zipEntry.getName().endsWith(TableauInputType.Datasource.getExtension()) || zipEntry.getName().endsWith(TableauInputType.Workbook.getExtension())){					
					InputStream inputStream = null;
					try {
						inputStream = zipFile.getInputStream(zipEntry);
						parseXmlWorkbook(inputStream, workbookReader);			
					}finally {
						if (inputStream != null){
							inputStream.close();
						}
					}					
					break;
				}
			}
		} catch (ZipException e) {
			throw new MIRException(e);
		} catch (IOException e) {
			throw new MIRException(e);
		}finally {
			try {
				if (zipFile != null){
					zipFile.close();
				}
			} catch (IOException e) {
				throw new MIRException(e);
			}
		}
	}
	
	@SuppressWarnings("nls")
	public static void main(String[] args) {
		MIRTableauImport self = new MIRTableauImport();
		BridgeOptions options = new BridgeOptions();
		
		try {
			self.run(options);
		} catch (MIRException e) {
			MBI_TABLEAU.ERR_GENERIC_ERROR.log(e, e.toString());
		}
	}
	
	
	/**
	 * Null, empty or "undefined" types give the model's undefined base type. Any other type is
	 * cached by name, precision and scale; for example "string" gives the key "string_0_0". A new
	 * derived type is added to the model and linked to the base type for its logical name.
	 */
	private MIRType importDatatype(MIRModel tmpStore, String dType, int precision, int scale, MIRDataTypeConverter converter) {
		if (dType == null || dType.isEmpty() || "undefined".equals(dType)){
			return TableauUtil.getUndefinedBaseType(tmpStore);
		}

		String typeKey = String.format("%s_%d_%d", dType, precision, scale);
		MIRDerivedType uType = dTypes.get(typeKey);
		if (uType != null){
			return uType;
		}
		uType = converter.getImportType(dType, precision, scale, dType);
		uType.setUserDefined(false);
		tmpStore.addType(uType);		
		uType.addDerivedFromConcreteType(getBaseType(tmpStore, MIRBaseTypeList.getLogicalName(uType.getDataType())));
		dTypes.put(typeKey, uType);
		return uType;
	}

	/**
	 * Scans all model types and keeps the last base type with a matching name. If none exists, it
	 * creates one, using MIRBaseTypeList's data type name as both its data type and physical name.
	 */
	private MIRBaseType getBaseType(MIRModel tmpStore, String dataType) {
		Iterator<MIRType> iter = tmpStore.getTypeIterator();
		MIRBaseType baseType = null;
		while (iter.hasNext()) {
			MIRType type = iter.next();
			if (type instanceof MIRBaseType) {
				if (type.getName().equals(dataType)) {
					baseType = (MIRBaseType) type;
				}
			}
		}
		if (baseType == null) {
			baseType = new MIRBaseType();
			baseType.setName(dataType);
			baseType.setDataType(MIRBaseTypeList.getDataTypeName(dataType));
			baseType.setPhysicalName(MIRBaseTypeList.getDataTypeName(dataType));
			tmpStore.addType(baseType);
		}
		return baseType;
	}
	
	/**
	 * The converter is built from the store type's version and id on first use and reused after
	 * that.
	 */
	private MIRDataTypeConverter getTypeConverter(TableauDataStoreTypes vendorType) throws MIRException {
		MIRDataTypeConverter converter = mirTypeConverters.get(vendorType);
		if (converter == null ){
			converter = new MIRDataTypeConverter(vendorType.getMirDataStoreVersion(), vendorType.getMirDataStoreId());
			mirTypeConverters.put(vendorType, converter);
		}
		return converter;
	}

}
