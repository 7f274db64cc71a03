package MITI.bridges.Talend.Export.Components.Converter;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Components.ActivityModelExporter;
import MITI.bridges.Talend.Export.Components.ContextParameterExport;
import MITI.bridges.Talend.Export.Components.ExportContext;
import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Utils.TalendExpressionPrinter;
import MITI.bridges.Talend.Export.Wrappers.AbstractDataMapTableWrapper;
import MITI.bridges.Talend.Export.Wrappers.ColumnTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.InputTableWrapper;
import MITI.bridges.Talend.Export.Wrappers.MapperDataWrapper;
import MITI.bridges.Talend.Export.Wrappers.MetadataTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.NodeTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.OutputTableWrapper;
import MITI.bridges.Talend.Export.Wrappers.VarTableWrapper;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

/**
 * Base class for Aggegator, Normalizer, etc. Note:
 * 	- These components implement 'internalConvert' to import data to work with.
 *  - The builders are trying to reflect real Talend xml structure
 * 
 *
 */
public abstract class AbstractComponentExporter
{
	
	/**
	 * Tree for the generated Talend node; created once per exporter with the component type, so
	 * one instance builds one node.
	 */
	protected NodeTypeWrapper nodeType;
	protected ExportContext context;
	protected MIRTransformation transformationToExport;
	protected String componentType;
	/**
	 * Yields an empty string when the exporter was driven by the data-set overload of convert,
	 * which never sets the transformation.
	 */
	public String getNativeType() { return (transformationToExport != null) ? transformationToExport.getNativeType() : ""; }
	public AbstractComponentExporter(String aComponentType)
	{
		 componentType=aComponentType;
        nodeType = new NodeTypeWrapper ( componentType );
	}
	
	public NodeTypeWrapper getNodeType() { return nodeType; }
	
	/**
	 * Notes are attached to the current transformation, which is null when only the data-set
	 * overload of convert has run.
	 */
	protected void logWarn ( String aWarn ) {UserNotes.noteWarn(aWarn,transformationToExport);}
	protected void logErr ( String aErr ) {UserNotes.noteErr(aErr,transformationToExport);}
	
	
	/**
	 * Sets only the context and the label; the transformation, comment and coordinates stay
	 * untouched, and it always reports true.
	 */
	public boolean convert(MIRConnectionDataSet aSrcDataSet, ExportContext aContext)
	{
		context = aContext;		
		nodeType.setLabel(aSrcDataSet.getName());
        internalConvert ( aSrcDataSet );
		return true;

	}
	/**
	 * The context and the transformation must be stored before internalConvert runs, because
	 * subclasses and the logging helpers read them.
	 */
	public boolean convert(MIRTransformation aSrcTransformation, ExportContext aContext)
	{
		context = aContext;
		transformationToExport = aSrcTransformation;
		nodeType.setLabel(aSrcTransformation.getName());

        // The information flag is raised only for a non-empty description, while the comment is
        // set either way.
        if ( ! BridgeUtils.isNullOrEmpty ( aSrcTransformation.getDescription () ) ) {
            nodeType.setParameter( "CHECK", "INFORMATION", "true");
        }
        nodeType.setComment ( aSrcTransformation.getDescription ());
        ActivityModelExporter.setCoordinates(aSrcTransformation, nodeType);
		internalConvert(aSrcTransformation);		
		return true;

	}
	
	protected abstract void internalConvert(MIRTransformation srcTransformation);
	
	protected void internalConvert(MIRConnectionDataSet srcTransformation)
	{
	}
	
	/**
	 * Filled by the metadata builders below, keyed by classifier; a second metadata for the same
	 * classifier replaces the first entry.
	 */
	private Map<MIRClassifier, MetadataTypeWrapper> transformationMetadataMap = new HashMap<MIRClassifier, MetadataTypeWrapper>();

	/**
	 * Shared by all exporters. It is built lazily and then reused, so the feature map passed on
	 * the first call is the one given to its constructor.
	 */
	private static TalendExpressionPrinter lclTalendExpressionPrinter = null;
	
	protected String convertExpression(MIRFeatureMap aFeatureMap)
	{
		if (lclTalendExpressionPrinter==null) lclTalendExpressionPrinter =
				new TalendExpressionPrinter( (short)12, (short)12, null, aFeatureMap );
		return lclTalendExpressionPrinter.convertExpression ( aFeatureMap );
	}

	protected static String convertExpressionNode(MIRExpressionNode node)
	{
		if (lclTalendExpressionPrinter==null) lclTalendExpressionPrinter =
				new TalendExpressionPrinter( (short)12, (short)12, null, null );
		return lclTalendExpressionPrinter.convertExpressionNode(node);
	}
	
	private static MIRDataTypeConverter _typeConverter = null;
	/**
	 * Synchronized on the instance while the cached converter is static, so two exporter instances
	 * can still race on the first creation. On a failed creation it returns null and the next call
	 * tries again.
	 */
	protected synchronized MIRDataTypeConverter getTypeConverter()
	{
		if (_typeConverter == null)
		{
			try 
			{
	            _typeConverter = BridgeUtils.getTypeConverter("TALEND" , 4, 2, 0,"TALEND" ); 
			} catch (MIRException e) {
				BLIB.DBG_DEBUG.log(e,new Object[] {e.getMessage()});
			}
		}
		return _typeConverter;
	}
	
	/**
	 * Wraps the expression into a MITI conversion call when the entry type differs from the feature's Talend type
	 * @param aEntry destination table entry, its type is id_String when null
	 * @param aFeature feature whose Talend type is compared with the entry type
	 * @param aExpression expression to convert
	 * @param aTypeConverter converter used to map the feature's data type
	 * @return the expression, converted if needed
	 */
	static String getConversion(MapperTableEntry aEntry, MIRFeature aFeature, String aExpression, MIRDataTypeConverter aTypeConverter)
	{
		// A null entry counts as id_String, and a null feature counts as an empty type, so either
		// case forces the wrapping below. For example, an id_Int entry fed by an id_String feature
		// gives "MITI.toInt(expr)".
		String retVal = aExpression;
		String entryType = "id_String";
		if (aEntry != null)
			entryType = aEntry.getType();
		String featureType;
		if (aFeature != null)
			featureType = mapDataTypeToTalend(aFeature, aTypeConverter);
		else
			featureType = "";
		// The type names are compared without regard to case. Entry types other than the four
		// listed here keep the expression as it is even when they differ.
		if (entryType.compareToIgnoreCase(featureType) != 0)
		{
			if (entryType.compareToIgnoreCase("id_Date")==0) retVal = "MITI.toDate(" + aExpression + ")";
			if (entryType.compareToIgnoreCase("id_String")==0) retVal = "MITI.toString(" + aExpression + ")";
			if (entryType.compareToIgnoreCase("id_Double")==0) retVal = "MITI.toDouble(" + aExpression + ")";
			if (entryType.compareToIgnoreCase("id_Int")==0) retVal = "MITI.toInt(" + aExpression + ")";
		}
		return retVal;
	}
	
	/**
	 * Generates zero value for specific data type(double)
	 * @param aTalendType
	 * @return the zero value for specific data type
	 */
	static String getNullValue(MapperTableEntry aTalendType)
	{
		// Only id_Double has a zero literal here. Every other type gives an empty string, and a
		// null entry throws.
		if (aTalendType.getType().compareToIgnoreCase("id_Double")==0  ) return "0.0";
		return "";
	}
	
	/**
	 * Maps data type to talend data type
	 * @param aFeature
	 * @param aTypeConverter converter used to map the data type
	 * @return the Talend data type
	 */
	static String mapDataTypeToTalend(MIRFeature aFeature, MIRDataTypeConverter aTypeConverter)
	{
		// The fallback when neither the feature nor any mapped neighbour carries a type, or when
		// conversion fails.
		String 	retVal = "id_String";
		
		if (aFeature!=null) 
		{ 


			MIRType	representedType = aFeature.getType();
			if (representedType==null) {
				
				// For an untyped feature, the type is taken from the first typed source of the map
				// that feeds it, in sorted-set order.
				MIRFeatureMap fmap = aFeature.getDestinationOfFeatureMap();

				if (fmap!=null) {
					for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) fmap.getSourceFeatures()) {
						representedType = feature.getType();
						if (representedType!=null) { 
							break;
						}
					}
				}
			}
			// Then the destinations of the maps this feature feeds are tried, first typed one
			// wins.
			if (representedType==null) { // try another map from this feature

				for (MIRFeatureMap map : (SortedSet <MIRFeatureMap>) (SortedSet) aFeature.getSourceOfFeatureMaps()) {

					MIRFeature feature = map.getDestinationFeature();

					if (feature != null) {
						representedType = feature.getType();
						if (representedType!=null) 
							break;

					}
				}

			}


			if (representedType != null) 
			{
				try {
					ExportDataTypeInfo 
					exportType = aTypeConverter.getExportType(representedType);
					// A null export type keeps id_String. A conversion exception is logged and
					// also keeps id_String.
					if (exportType!=null) 
						retVal = exportType.getStoreDatatype();
				} catch (MIRException ex) { MBE_TALEND.DBG_WRONG_DATATYPE_CODE.log(new Object[] { aFeature.getClassifier().getName(), aFeature.getName(), representedType.getDataType () });}
			}
		}
	    return retVal;
	}
	
	protected ExportDataTypeInfo getExportDataType(MIRType aType) throws MIRException {
		if (aType!=null)
			return getTypeConverter().getExportType(aType);
		else return null;

	}
	/**
	 * Defaults are id_String and CHAR. On an exception they stay in place only when it is thrown
	 * before the assignments below.
	 */
	private ColumnTypeWrapper feature2Column(MetadataTypeWrapper aMetadataTable, MIRFeature aFeature)	{
		String storeDatatype = "id_String";
		String sourceType = "CHAR";
		MIRType representedType = aFeature.getType();
		
		ExportDataTypeInfo exportType = null;
		if (representedType!=null){	
			try {
				 exportType = getExportDataType (representedType);
				 if (exportType != null) {
					 storeDatatype = exportType.getStoreDatatype();
					 sourceType = exportType.getToolData();
				 }
			} catch (MIRException ex) { MBE_TALEND.DBG_WRONG_DATATYPE_CODE.log(new Object[] { aFeature.getClassifier().getName(), aFeature.getName(), storeDatatype });}
		} else { MBE_TALEND.DBG_WRONG_DATATYPE_CODE.log(new Object[] { aFeature.getClassifier().getName(), aFeature.getName(), "null" });}

		ColumnTypeWrapper col = aMetadataTable.createColumn ();
		if ( BridgeUtils.isNullOrEmpty( aFeature.getPhysicalName () ) )
            col.setName(aFeature.getName());
        else
            col.setName(aFeature.getPhysicalName());
		// The Java-safe renaming is applied after the choice between physical and logical name, so
		// both paths are normalized.
		col.setName(ContextParameterExport.toJavaNaming(col.getName()));
		col.setType(storeDatatype);
		col.setKey(false);
		col.setSourceType(sourceType);
		// Only date columns get a pattern. A derived type with an empty pattern falls back to
		// dd-MM-yyyy with a warning, while a type that is not derived takes that default silently.
		if ( storeDatatype.equals( "id_Date" ))
		{
			String pattern = "\"dd-MM-yyyy\"";
			if (representedType instanceof MIRDerivedType)
			{
				MIRDerivedType dt = (MIRDerivedType)representedType; 
				if (! dt.getPattern().isEmpty())
					pattern = "\"" + dt.getPattern() + "\""; 
				else
					logWarn("Column "+ aFeature.getName() +" uses default date pattern "+ pattern);
			}
			col.setPattern(pattern);
		}
		// Length, precision and comment are copied only when the feature is typed. Scale becomes
		// the Talend precision.
		if (representedType != null) {
			col.setLength(representedType.getLength ());
			col.setPrecision(representedType.getScale ());
			col.setComment(aFeature.getDescription());
		}
		return col;
	}

	/**
	 * Show if this feature is not internal, pseudo of function
	 * @param feature to test
	 * @return true if this feature is not internal, pseudo of function
	 */
	protected Boolean isDataField(MIRFeature feature) {

		// element type codes of the data-carrying feature kinds
		return (feature.getElementType() == 255 ||
                feature.getElementType() == 242 ||
                feature.getElementType() == 261);
	}


	/**
	 * Create {@link MetadataTypeWrapper} with specified {@link MIRClassifier}
	 * @param aClassifier, wo has columns for metadata
	 * @return new new created {@link MetadataTypeWrapper}
	 */
	protected MetadataTypeWrapper createMetadataFromDataSet (MIRClassifier aClassifier)
	{
		// The node id is used as the metadata name; this goes through the three-argument overload,
		// so the connector is FLOW.
		return createMetadataFromDataSet(aClassifier, nodeType.getId());
	}
	
	/**
	 * Create {@link MetadataTypeWrapper} with specified {@link MIRClassifier} and put in into the map with {@link MIRClassifier} key
	 * @param aClassifier, wo has columns for metadata
	 * @param isForce  currently not used for the column order
	 * @return new new created {@link MetadataTypeWrapper}
	 */
	protected MetadataTypeWrapper createMetadataFromDataSet (MIRClassifier aClassifier, boolean isForce) {
		return createMetadataFromDataSet(aClassifier, nodeType.getId(),isForce);
	}

	/**
	 * Create {@link MetadataTypeWrapper} with specified {@link MIRClassifier} and connector
	 * and put in into the map with {@link MIRClassifier} key 
	 * @param aClassifier, wo has columns for metadata
	 * @param aName metadata's name
	 * @param aConnector connector name 
	 * @return new new created {@link MetadataTypeWrapper}
	 */
	protected MetadataTypeWrapper createMetadataFromDataSet(MIRClassifier aClassifier, String aName, String aConnector,boolean isForce)
	{
		// The metadata is registered under the classifier only after it has been filled.
		MetadataTypeWrapper ret = nodeType.createMetadata(aName);
		createMetadataFromDataSet(aClassifier, aConnector, ret,isForce);
		getTransformationMetadataMap().put(aClassifier, ret);
		return ret;
	}
	
	protected MetadataTypeWrapper createMetadataFromDataSet(MIRClassifier aClassifier, String aName, String aConnector )
	{
		return createMetadataFromDataSet	( aClassifier, aName, aConnector , false);
	}

	/**
	 * Fill the given {@link MetadataTypeWrapper} with the columns of the specified {@link MIRClassifier}
	 * and set its connector
	 *  
	 * @param aClassifier classifier which has columns
	 * @param aConnector connector name
	 * @param aMetaData {@link MetaDataTypeWrapper} for filling
	 * @param isForce  currently not used for the column order
	 * @return filled from classifier {@link MetaDataTypeWrapper}
	 * 
	 */
	protected MetadataTypeWrapper createMetadataFromDataSet(MIRClassifier aClassifier,  String aConnector,MetadataTypeWrapper aMetaData, boolean isForce)
	{

		aMetaData.setConnector(aConnector);
		fillMetadata(aMetaData, aClassifier,isForce);
		return aMetaData;
	}

	/**
	 * Create {@link MetadataTypeWrapper} with specified {@link MIRClassifier} 
	 * and {@link MetadataTypeWrapper name} and put in into the map with {@link MIRClassifier} key
	 * @param aClassifier, wo has columns for metadata
	 * @param aName metadata's name
	 * @return new new created {@link MetadataTypeWrapper}
	 */	protected MetadataTypeWrapper createMetadataFromDataSet(MIRClassifier aClassifier, String aName)
	{
		return createMetadataFromDataSet (aClassifier, aName,"FLOW");
	}

	/**
	 * Create {@link MetadataTypeWrapper} with specified {@link MIRClassifier} 
	 * and {@link MetadataTypeWrapper name} and put in into the map with {@link MIRClassifier} key
	 * @param aClassifier, wo has columns for metadata
	 * @param aName metadata's name
	 * @param isForce  currently not used for the column order
	 * @return new new created {@link MetadataTypeWrapper}
	 */	protected MetadataTypeWrapper createMetadataFromDataSet(MIRClassifier aClassifier, String aName, boolean isForce)
	{
		return createMetadataFromDataSet (aClassifier, aName, "FLOW", isForce);
	}


	/**
	 * Fills {@link MetaDataTypeWrapper}  with data from {@link MIRClassifier}
	 * Only data fields were collected
	 * @param aMetadata destination {@link MetaDataTypeWrapper} to fill
	 * @param aClassifier classier from which get columns data
	 */
	private void fillMetadata(MetadataTypeWrapper aMetadata, MIRClassifier aClassifier, boolean isForce) {

		// Constant false, so only the position-ordered branch below runs.
		boolean isActive = false; // the ordered list is always used

		if(isActive) { // try to restore initial column order
			SortedSet<MIRFeature> set = aClassifier.getFeatures();
			for (MIRFeature feature :  set)
			{

				MIRPropertyValue propertyValue = feature.getPropertyValue("IsKey");
				boolean key=false;
				if (propertyValue!=null)
				{
					key = propertyValue.getValue().equals("true");
				}
				if (isDataField(feature))
				{
					ColumnTypeWrapper col = feature2Column(aMetadata, feature);
					col.setKey(key);
					aMetadata.setColumn(col);
				}
			}
		}
		else { // use ordered list instead
			// Column order follows feature position. A feature is a key only when its IsKey value
			// equals "true" exactly, so the check is case-sensitive.
			List<MIRFeature> list = aClassifier.getFeatureByPosition();
			for (MIRFeature feature : list)
			{

				MIRPropertyValue propertyValue = feature.getPropertyValue("IsKey");
				boolean key=false;
				if (propertyValue!=null)
				{
					key = propertyValue.getValue().equals("true");
				}
				if (isDataField(feature))
				{
					ColumnTypeWrapper col = feature2Column(aMetadata, feature);
					col.setKey(key);
					aMetadata.setColumn(col);
				}
			}
		}
	}


	/**
	 * Add input table to built {@link MapperDataWrapper}
	 * @return new built input table {@link InputTableWrapper }
	 */
	protected InputTableWrapper addInputTable(MIRTransformationDataSet aDataSet)
	{

		// The table name gets the same Java naming as the columns, so expressions can refer to it
		// by that name.
		InputTableWrapper table = nodeType.getMapperData().createInputTable(ContextParameterExport.toJavaNaming(aDataSet.getName()));
		SortedSet<MIRFeature> features = aDataSet.getFeatures();
		for(MIRFeature feature : features)
		{
			// The map operation is read for every feature, but it is used only for data fields.
			MIRFeatureMap fmap = feature.getDestinationOfFeatureMap();
			String operatorAndOperands=null;
			if (fmap!=null)
				operatorAndOperands = fmap.getOperation();
			if (isDataField(feature))
			{
				MapperTableEntry col = feature2TableEntry(table, feature);
				if (operatorAndOperands!=null)
					col.setExpression(operatorAndOperands);
				table.setColumn(col);
			}
		}

		return table;
	}
	
	protected void addToTable(AbstractDataMapTableWrapper aTable, MIRTransformationDataSet aDataSet)
	{
		// Non-data features are skipped. A data field with no feeding map gets a column with no
		// expression.
		List<MIRFeature> list = aDataSet.getFeatureByPosition();
		for (  MIRFeature feature : list) 
		{ 
			if (isDataField(feature))
			{
				MIRFeatureMap fmap = feature.getDestinationOfFeatureMap();
				String expression = null;
				if (fmap != null) {
					expression = fmap.getOperation();
					// Without an operation, the expression is built as a direct reference to the
					// first source feature, wrapped in a TypeConvert call when the store types
					// differ.
					if (expression == null  || expression.isEmpty()) {
						MIRFeature srcFeature = null;
						// Use 1st source feature as a default one

						srcFeature = (MIRFeature) fmap.getSourceFeatures().first ();
						if (srcFeature != null) {
							String talendFuncName = "";
							String tTypeName = "";
							MIRType srcType = srcFeature.getType();
							MIRType destType = feature.getType();
							try	{
								MIRDataTypeConverter converter = getTypeConverter();

								if (srcType!=null && destType!=null) {
									ExportDataTypeInfo etype = converter.getExportType(srcType);
									String sTypeName = (etype != null) ? etype.getStoreDatatype() : "id_String";


									etype = converter.getExportType(destType);
									tTypeName = (etype != null) ? etype.getStoreDatatype() : "id_String";

									if (!sTypeName.equals(tTypeName)) {
										// The id_ prefix is dropped and byte[] is spelled
										// byteArray to form the function name. For example,
										// id_String to id_Integer gives
										// TypeConvert.String2Integer.
										if (sTypeName.startsWith("id_")) 
											sTypeName = sTypeName.substring(3);

										if (tTypeName.startsWith("id_")) 
											tTypeName = tTypeName.substring(3);

										if (tTypeName.equals("byte[]")) tTypeName = "byteArray";
										if (sTypeName.equals("byte[]")) sTypeName = "byteArray";
										talendFuncName = "TypeConvert." + sTypeName + "2" + tTypeName;
									}
								}
							} catch (MIRException e) { BLIB.DBG_DEBUG.log(new Object[] {"Cannot convert MIR type to Talend type!"}); }
							String sourceFeatureName = ContextParameterExport.toJavaNaming(srcFeature.getPhysicalName().isEmpty() ? srcFeature.getName() :srcFeature.getPhysicalName());
							String sourceModuleName = ContextParameterExport.toJavaNaming(srcFeature.getParent().getName());
							// Stage-variable sources are written against the Var table.
							if (sourceModuleName.equals("StageVars")) sourceModuleName = "Var";
							if (!talendFuncName.isEmpty()) {
								String pattern = "";
								// A date pattern is passed as a second quoted argument only when
								// the target is a derived type with a non-empty pattern.
								if (tTypeName.equals("Date")) {
									if (destType instanceof MIRDerivedType) pattern = ((MIRDerivedType)destType).getPattern();
								}
								if (!BridgeUtils.isNullOrEmpty(pattern)) {
									pattern = "\""+pattern+"\"";
									expression = talendFuncName+"("+sourceModuleName+"."+sourceFeatureName+","+pattern+")";
								}
								else
									expression = talendFuncName+"("+sourceModuleName+"."+sourceFeatureName+")";
							}
							else {
								expression = sourceModuleName+"."+sourceFeatureName;
								// Sources from the model's variable data set are read from
								// globalMap as strings. The name NULL is turned into a null
								// literal.
								if (srcFeature.getParent() == context.getModel().getVariableConnectionDataSet()) {
									if (sourceFeatureName.equals("NULL")) expression = "null";
									else expression = "((String)globalMap.get(\""+sourceFeatureName+"\"))";
								}
							}
						}
					}
					else {
							expression = convertExpression(fmap);
							int sourcefeaturecount = fmap.getSourceFeatureCount();
							// A mapping with no sources whose printed expression equals a
							// parameter name is rewritten as a reference to the context variable
							// that the parameter is registered under.
							if ( sourcefeaturecount==0) {
								//this happen with parameters
								BLIB.DBG_DEBUG.log(new Object[] {"Feature map misses source features, target feature "+feature.getName()});
								SortedSet<MIRParameterDefinition> paramDefs = context.getModel().getParameterDefinitions();
								for ( MIRParameterDefinition param : paramDefs ) {
									if (param.getName().equals(expression)) {
										expression  = "context."+context.addParameterDefinition(param);
									}
								}
							}
					}
				}
				MapperTableEntry col = feature2TableEntry(aTable, feature);
				if (expression!=null)
				{
					col.setExpression(expression);
				}
				aTable.setColumn(col);
			}
		}		
	}

	/**
	 *
	 * @return	 newly built {@link OutputTableWrapper }
	 */
	protected OutputTableWrapper addOutputTable(MIRTransformationDataSet aDataSet)
	{
		MapperDataWrapper mapper = nodeType.getMapperData();

		return addOutputTable(aDataSet, mapper);
	}
	
	protected OutputTableWrapper addOutputTable(MIRTransformationDataSet aDataSet, MapperDataWrapper aWrapper)
	{
		// The output table keeps the raw data-set name, while input tables get Java naming.
		OutputTableWrapper ret = aWrapper.createOutputTable(aDataSet.getName());

		addToTable(ret, aDataSet);
		return ret;
	}


	
	protected VarTableWrapper addVarTable(MIRTransformationDataSet aDataSet)
	{
		MapperDataWrapper mapper = nodeType.getMapperData();
		VarTableWrapper ret = mapper.createVarTable();

		addToTable(ret, aDataSet);
		return ret;
	}	
	
	
	/**
	 * Create {@link MapperTableEntry} and fill it from feature
	 * @param table destination table
	 * @param aFeature where data fill from
	 * @return created element to put into specified table {@link AbstractDataMapTableWrapper}
	 */
	protected MapperTableEntry feature2TableEntry(AbstractDataMapTableWrapper table, MIRFeature aFeature)
	{
	
		// An untyped feature, or a failed conversion, falls back to id_String.
		MIRType representedType = aFeature.getType();
		String storeDatatype = "id_String";
		if (representedType!=null){
		try {
				MIRDataTypeConverter converter = getTypeConverter();
				ExportDataTypeInfo exportType = (converter != null) ? converter.getExportType(representedType) : null;
				if (exportType != null)
					storeDatatype = exportType.getStoreDatatype();
			} catch (MIRException ex) { MBE_TALEND.DBG_WRONG_DATATYPE_CODE.log(new Object[] { aFeature.getClassifier().getName(), aFeature.getName(), storeDatatype });}
		} else { MBE_TALEND.DBG_WRONG_DATATYPE_CODE.log(new Object[] { aFeature.getClassifier().getName(), aFeature.getName(), "null" });}
	
		// The physical name is preferred, then Java naming is applied so the entry works as an
		// identifier in expressions.
		String columnName = ( BridgeUtils.isNullOrEmpty(aFeature.getPhysicalName()) ) ? aFeature.getName() : aFeature.getPhysicalName();
		return table.createTableEntry(ContextParameterExport.toJavaNaming(columnName), storeDatatype);
	}

	public Map<MIRClassifier, MetadataTypeWrapper> getTransformationMetadataMap() {
		return transformationMetadataMap;
	}
	/**
	 * This replaces the map reference itself, not its contents, so later registrations go into the
	 * supplied map.
	 */
	public void setTransformationMetadataMap(Map<MIRClassifier, MetadataTypeWrapper> aTransformationMetadataMap) {
		transformationMetadataMap = aTransformationMetadataMap;
	}
}
