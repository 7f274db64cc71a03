package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.PowerQueryStepSummarizer;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class Util
{
  public static final String PERSPECTIVE_DEFAULT_NAME = "Model";
  public static final String MEASURE_DIMENSION_DEFAULT_NAME = "Model";
  public static final String CUBE_MEASURES_NAME = "Measures";
  
  static private Map<String, MIRDataTypeConverter> dataTypeMap = new HashMap<>();

  
  /**
   * Utility method to return a data type converter for a specific database type. The conversion
   * library uses its mapping information to determine if it can convert a specific type name and
   * if so to what type. 
   * 
   * @param databaseType
   * @return the cached or newly created converter, or null if none could be created
   */
  static public MIRDataTypeConverter getDataTypeConverter(String databaseType)
  {
    MIRDataTypeConverter ret = null;
    // Converters are cached per database type string, including a null result, so a failed
    // creation is not retried for the same key.
    if (!dataTypeMap.containsKey(databaseType)) {
      // An empty database type falls back to the tabular store name; the key is upper-cased for
      // the store version but the cache key keeps the caller's spelling, so "abc" and "ABC" get
      // separate entries.
      MIRDataStoreVersion msa = new MIRDataStoreVersion(databaseType.isEmpty() ? "MICROSOFT SSAS API.TABULAR".toUpperCase() : databaseType.toUpperCase(), 1, 0, 0);
      // try with data store API and fall back to old behavior if failing
      try {
        ret = new MIRDataTypeConverter(msa, "MICROSOFT SSAS API");  
      } catch (MIRException e) {
        BLIB.DBG_DEBUG.log(new Object[] { e.getMessage() });
        // If the requested store cannot be converted, retry with the tabular store so that unknown
        // database types still get a converter.
        msa = new MIRDataStoreVersion("MICROSOFT SSAS API.TABULAR".toUpperCase(), 1, 0, 0);
        try {
          ret = new MIRDataTypeConverter(msa, "MICROSOFT SSAS API");   
        } catch (MIRException e1) {
          BLIB.DBG_DEBUG.log(new Object[] { e.getMessage() });
        }
      }
      // The map is static and unsynchronized, so it lives for the whole process and concurrent
      // imports share it.
      dataTypeMap.put(databaseType, ret);
    } else {
      ret = dataTypeMap.get(databaseType); 
    }
    return ret;
  }
  
  static public MIRType getType(MIRModel model, String dataStore, String dataType, int precision, int scale)
  {
    MIRType ret = null;
    MIRDataTypeConverter dtc = getDataTypeConverter(dataStore);
    if(dtc != null) 
    {
      ret = dtc.getImportType(dataType, precision, scale, dataType);
      // A converter result named "undefined" is replaced by the model's shared undefined base type
      // instead of being added as a new derived type.
      if ("undefined".equals(ret.getName())) {
        ret = MIRTypeLib.getUndefinedBaseType(model);
      } else {
        // Every other result is added to the model and derived from the base type that matches its
        // logical data type.
        model.addType(ret);
        ((MIRDerivedType)ret).addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(ret.getDataType()))); 
      }
    } else {
      // With no converter the column still gets a type, the undefined base type.
      ret = MIRTypeLib.getUndefinedBaseType(model);
    }
    return ret;
  }

  static public MIRPropertyValue CreateUdpString(MIRElement elem, String sPropName, String sPropValue)
  {
    MIRPropertyValue ret = null;
    // An empty string value creates no property and returns null; a null value is not accepted
    // here.
    if (!sPropValue.isEmpty()) {
      ret = CreateUdp(elem, sPropName, sPropValue, "SQL_VARCHAR");
    }
    return ret;
  }
  
  static public MIRPropertyValue CreateUdpBoolean(MIRElement elem, String sPropName, boolean bPropValue)
  {
    // Booleans are stored as the strings "true" or "false".
    return CreateUdp(elem, sPropName, bPropValue ? "true" : "false", "SQL_BOOLEAN");
  }
  
  static public MIRPropertyValue CreateUdp(MIRElement elem, String sPropName, String sPropValue, String sDataType)
  {
    MIRModel mirModel = elem.getRootModel(); 
    MIRPropertyType prop = MIRUdpLib.fetchPropertyType(mirModel, elem.getElementType(), sPropName, (byte) 2, "SSAS", "", sDataType, true);
    return MIRUdpLib.setPropertyValue(prop, sPropValue, elem);
  }

  

  
  static public String getConnectionName(String dataSource, String extension)
  {
    String ret = dataSource;
    if(extension != null) {
      // Example: "srv" with extension "db=x" gives "srv;db=x"; a null extension leaves the data
      // source alone.
      ret += ";" + extension;
    }
    return ret;
  }

  
  static public MIRStoreConnection getConnection(MIRModel mirModel, String fileName)
  {
    MIRStoreConnection conn = null;
    // Connections are matched by exact, case-sensitive name; a missing one is created and added,
    // so repeated calls with one name give one connection.
    SortedSet<MIRStoreConnection> connections = mirModel.getStoreConnections();
    for (MIRStoreConnection connectionTmp : connections) {
      if (connectionTmp.getName().equals(fileName)) {
        conn = connectionTmp;
        break;
      }
    }
    if(conn == null) {
      conn = new MIRStoreConnection();
      conn.setName(fileName);
      mirModel.addStoreConnection(conn);
    }
    return conn;
  }

  
  /*
   * utils to load data from files 
   */
  
  static public String getFileName(String filePath)
  {
    String ret = "";
    String path = filePath;
    
    // if the path contains the query parameter sugh as ?query=namecell, we need to remove
    // it before extracting the filename
    int cut = path.indexOf("?");
    if (cut != -1) {
      path = path.substring(0, cut); 
    }
    
    // Trailing separators of either kind are removed first, so a path ending in a separator still
    // yields its last segment; a path made only of separators gives "".
    while (true) {
      if (path.endsWith("/") || path.endsWith("\\")) {
        path = path.substring(0, path.length() - 1);
      } else {
        break; 
      }
    }
    
    int indexBackslash = path.lastIndexOf("\\");
    int indexForwardslash = path.lastIndexOf("/");
    
    if (indexBackslash == -1 && indexForwardslash == -1) {
      ret = path;
    } else {
      ret = path.substring(Math.max(indexBackslash, indexForwardslash) + 1);
    }
    return ret;
  }

  
  /*
   * utils to reference data-store stuff
   */
  
  /**
   * For a pre-existing transformation type, create a generic step classifier named after the
   * transformation type that it models.
   * @param sourceHandler
   * @param mirNamespaceTransform
   * @return The newly constructed step classifier.
   */
  static public MIRDataSet createStepClassifier(TransformationHandlerBase sourceHandler, MIRNamespace mirNamespaceTransform)
  {
    // Example: a handler class named Table_Join gives the step name "Table.Join".
    String name = sourceHandler.getClass().getSimpleName().replace("_", ".");
    return TabularModelUtil.createStepClassifier(name, mirNamespaceTransform);
  }
  
  /**
   * For a pre-existing dimension, create a generic classifier and add a Step Lineage to a PowerQuery step
   * of the PowerQuery Summarizer. Name it after the dimension and add a trace map from
   * the step classifier back to the dimension and its regular columns.
   * @param dimension
   * @param mirNamespaceTransform
   * @return The newly constructed step classifier.
   */
  static public MIRDataSet createStepClassifier(MIRDimension dimension, MIRNamespace mirNamespaceTransform)
  {
    // add lineage for the new step
    MIRDataSet classifier = TabularModelUtil.createStepClassifier(dimension.getName(), mirNamespaceTransform);
    // The step is registered with the summarizer before its maps are built.
    PowerQueryStepSummarizer.addStep(classifier);
    // add trace map to the previous step
    MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
    MIRBridgeLib.addSourceClassifier(classifierMap, dimension);
    // add link to each feature of the dimension to the feature that will be in the PowerQuery step 
    List<MIRFeature> allStarColumns = Util.getRegularColumns(dimension);
    for (MIRFeature sourceFeature : allStarColumns) {
      MIRFeature destinationFeature = Util.getStepColumn(classifier, MIRBridgeLib.getPhysicalName(sourceFeature), true);
      MIRFeatureMap featureMapStep = MIRBridgeLib.getDestinationOfFeatureMap(destinationFeature, true);
      MIRBridgeLib.addSourceFeature(featureMapStep, sourceFeature);
    }
    return classifier;
  }
  
  /**
   * For a pre-existing attribute, create a generic classifier and add a Step Lineage to a PowerQuery step
   * of the PowerQuery Summarizer. Name it after the attribute and add a trace map from
   * the step classifier back to the attribute's classifier, and from its star column back to the attribute.
   * @param source
   * @param mirNamespaceTransform
   * @return The newly constructed step classifier.
   */
  static public MIRDataSet createStepClassifier(MIRDataAttribute source, MIRNamespace mirNamespaceTransform)
  {
    MIRDataSet classifier = TabularModelUtil.createStepClassifier(source.getName(), mirNamespaceTransform);
    // add lineage for the new step
    PowerQueryStepSummarizer.addStep(classifier);
    // add classifier-To-classifier trace Map to the previous step
    MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
    MIRClassifier sourceClassifier = source.getClassifier();
    MIRBridgeLib.addSourceClassifier(classifierMap, sourceClassifier);
    // add column-To-column trace Map to the previous column
    MIRFeature star = getStepColumn(classifier, "*", true);
    Util.setStar(star);
    connectColumns(source, star);
    return classifier;
  }

  
  /**
   * For a pre-existing step classifier, get a Feature by name, adding it if requested. 
   * @param classifier
   * @param name
   * @param allocateP
   * @return the feature, or null if not found and not created
   */
  static public MIRFeature getStepColumn(MIRDataSet classifier, String name, boolean allocateP) 
  {
    MIRFeature ret = getStepColumnByName(classifier, name);
    // Lookup is case-insensitive; an empty name is never created, so null can come back even when
    // allocateP is true.
    if(ret == null && allocateP && !name.isEmpty()) 
    {
      ret = new MIRDataAttribute();
      ret.setName(name);
      classifier.addFeatureUniqueName(ret);
      // Position is the feature count after adding, so positions start at 1.
      ret.setPosition((short)classifier.getFeatureCount());
      if(name.equals("*")) {
        Util.setStar(ret);
      }
    }
    return ret;
  }

  /**
   * Get the star features (named "*" or having the star lineage option)
   * of given classifier
   * @param classifier
   * @return
   */
  static public List<MIRFeature> getStarFeatures(MIRClassifier classifier) 
  {
    List<MIRFeature> ret = new ArrayList<>();
    
    SortedSet<MIRFeature> features = classifier.getFeatures();
    Iterator<MIRFeature> featuresIterator = features.iterator();
    while(featuresIterator.hasNext()) {
      MIRFeature feature = featuresIterator.next();
      if(isStar(feature)) {
        ret.add(feature);
      }
    }
    return ret;
  }
  
  /**
   * Get the binding source features for given feature
   * @param feature
   * @return
   */
  static public List<MIRFeature> getSourceFeatures(MIRFeature feature)
  {
    List<MIRFeature> ret = new ArrayList<>();
    MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, false);
    if (featureMap != null) {
      ret.addAll(featureMap.getSourceFeatures());
    }
    return ret;
  }
  
  /**
   * Get the binding control features for given feature
   * @param feature
   * @return
   */
  static public List<MIRFeature> getSourceControlFeatures(MIRFeature feature)
  {
    List<MIRFeature> ret = new ArrayList<>();
    MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, false);
    if (featureMap != null) {
      ret.addAll(featureMap.getControlFeatures());
    }
    return ret;
  }
  
   
  /**
   * Retrieve the feature of 'classifier' with the given name (case insensitive)
   * @param classifier
   * @param sName
   * @return the feature, or null if none matches
   */
  private static MIRFeature getStepColumnByName(MIRDataSet classifier, String sName)
  {
    MIRFeature ret = null;
    SortedSet<MIRFeature> features = classifier.getFeatures();
    Iterator<MIRFeature> featuresIterator = features.iterator();
    while(featuresIterator.hasNext()) {
    	MIRFeature feat = featuresIterator.next();
      if(feat.getName().equalsIgnoreCase(sName)) {
        ret = feat;
        break;
      }
    }
    return ret;
  }
  
  static public MIRFeature getPreviousStepColumn(MIRDataSet sourceClassifier, String sName, boolean allocateP)
  {
    // if source classifier has a star feature, connect colun to it
    List<MIRFeature> starColumns = Util.getStarFeatures(sourceClassifier);
    
    MIRFeature sourceFeature = getStepColumnByName(sourceClassifier, sName);
    // An existing column is returned as is, with no new maps; only a column created here is linked
    // to the star sources.
    if(sourceFeature == null && allocateP && !sName.isEmpty()) 
    {
      // create the feature
      MIRFeature feature = new MIRDataAttribute();
      feature.setName(sName);
      sourceClassifier.addFeatureUniqueName(feature);
      feature.setPosition((short)sourceClassifier.getFeatureCount());
      // A new regular column has no lineage of its own, so it takes over the source and control
      // features of every star column of the source classifier, all in one feature map.
      if(!sName.equals("*")) {
        // if the feature is regular, not a * connect it to the star colums of the source
        if (!starColumns.isEmpty()) {
          // add a unique map to link the new feature to the * of the previous step classifier
          MIRFeatureMap sourceMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
          for (MIRFeature starFeature : starColumns) {
            // get control and sources of the * column 
            List<MIRFeature> sourceList = Util.getSourceFeatures(starFeature);
            // and reports them onto the new source map
            for (MIRFeature source : sourceList) {
              MIRBridgeLib.addSourceFeature(sourceMap, source);
            }
            List<MIRFeature> controlList = Util.getSourceControlFeatures(starFeature);
            for(MIRFeature control : controlList) {
              MIRBridgeLib.addControlFeature(sourceMap, control);
            }
          }
        }
      }
      sourceFeature = feature;
    }
    return sourceFeature;
  }
  
  static public void setStar(MIRFeature feature)
  {
    // 256: star lineage option
    feature.setLineageOption(256);
  }
  
  static public boolean isStar(MIRFeature feature)
  {
    // A feature counts as a star either by its physical name "*" or by the lineage option set in
    // setStar.
    return MIRBridgeLib.getPhysicalName(feature).equals("*") || feature.hasLineageOption(256);
  }
  
  static public MIRConnectionPackage createConnectionPackage(MIRStoreConnection connection, String name, boolean caseSensitive, CollationMode mode)
  {
    // Matching follows the given case sensitivity and collation mode; the package is created only
    // when no match exists.
    MIRConnectionPackage connectionPackage = (MIRConnectionPackage) MIRExpressionAnalyzerHelper.getItem(name, caseSensitive, connection.getConnectionPackages(), mode);
    if (connectionPackage == null) {
      connectionPackage = new MIRConnectionPackage();
      connectionPackage.setName(name);
      connection.addConnectionPackage(connectionPackage);
    }
    return connectionPackage;
  }

  static public MIRClassifier createDatabaseTable(MIRConnectionPackage connectionPackage, String tableName, boolean caseSensitive, CollationMode mode)
  {
    MIRClassifier classifier = (MIRClassifier) MIRExpressionAnalyzerHelper.getItem(tableName, caseSensitive, connectionPackage.getNamespaceElements(), mode);
    if (classifier == null) {
      classifier = new MIRClass();
      classifier.setName(tableName);
      ((MIRClass)classifier).setCppClassType((byte) 0);
      ((MIRClass)classifier).setCppPersistent(true);
      connectionPackage.addNamespaceElement(classifier);
    }
    return classifier;
  }

  static public MIRConnectionNamespace getConnectionNamespace(MIRConnectionNamespace container, String namespaceName)
  {
    MIRConnectionNamespace fileConn = null;
    SortedSet<MIRNamespaceElement> ns = container.getNamespaceElements();
    Iterator<MIRNamespaceElement> iter = ns.iterator();
    while(iter.hasNext()) {
      MIRNamespaceElement nstmp = iter.next();
      String n = MIRBridgeLib.getPhysicalName(nstmp);
      // 321: connection namespace
      if(nstmp.isInstanceOf((short) 321) && n.equals(namespaceName)) {
        fileConn = (MIRConnectionNamespace)nstmp;
        break;
      }
    }
    if(fileConn == null) {
      fileConn = new MIRConnectionNamespace();
      fileConn.setName(namespaceName);
      container.addNamespaceElement(fileConn);
    }
    return fileConn;
  }
  
  
  static public MIRFlatTextFile createFile(MIRConnectionNamespace fileConn, String fileName)
  {
    MIRFlatTextFile mirTXTFile = null;
    SortedSet<MIRNamespaceElement> ns = fileConn.getNamespaceElements();
    Iterator<MIRNamespaceElement> iter = ns.iterator();
    while(iter.hasNext()) {
      MIRNamespaceElement fileTmp = iter.next();
      String n = MIRBridgeLib.getPhysicalName(fileTmp);
      // 209: flat text file
      if(fileTmp.isInstanceOf((short) 209) && n.equals(fileName)) {
        mirTXTFile = (MIRFlatTextFile)fileTmp;
        break;
      }
    }
    if(mirTXTFile == null) {
      mirTXTFile = new MIRFlatTextFile();
      mirTXTFile.setName(fileName);
      MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
      mirTXTFile.addFlatFileDescriptor(descriptor);
      fileConn.addNamespaceElementUniqueName(mirTXTFile);
    }
    return mirTXTFile;
  }
  
  static public MIRFeature createDatabaseColumn(MIRClassifier classifier, String columnName, boolean caseSensitive, CollationMode mode, boolean allocate)
  {
    MIRFeature feature = (MIRFeature) MIRExpressionAnalyzerHelper.getItem(columnName, caseSensitive, classifier.getFeatures(), mode);
    if (feature == null && allocate) {
      // columns are only created in data sets (13) and flat text files (209)
      if (classifier.isInstanceOf((short) 13) || classifier.isInstanceOf((short) 209)) {
        MIRAttribute att = new MIRAttribute();
        feature = att;
        feature.setName(columnName);
        feature.setPosition((short)classifier.getFeatureCount());
        // The collation option is set on the new column so later lookups on it follow the same
        // case rules.
        MIRExpressionAnalyzerHelper.setCollationLineageOption(feature, caseSensitive, mode);    
        classifier.addFeature(feature);
      }
    }
    return feature;
  }
  
  
  static public void propagateFeatures(MIRDataSet ec, MIRDataSet classifier)
  {
    MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
    MIRBridgeLib.addSourceClassifier(map, ec);
    
    // Every source feature is copied by name into the target, and each copy is mapped back to its
    // source.
    SortedSet<MIRFeature> features = ec.getFeatures();
    Iterator<MIRFeature> featuresIterator = features.iterator();
    while(featuresIterator.hasNext()) {
      MIRFeature feat = featuresIterator.next();
      propagateFeature(classifier, feat);
    }
  }

  
  static public void propagateFeature(MIRDataSet classifier, MIRFeature sourceFeature)
  {
    MIRFeature feature = getStepColumn(classifier, sourceFeature.getName(), true);
    MIRType type = sourceFeature.getType();
    // The source type replaces the target's type only when the source has one; otherwise the
    // target keeps its type.
    if(type != null) {
      feature.removeType();
      feature.addType(type);
    }
    MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
    MIRBridgeLib.addSourceFeature(map, sourceFeature);
  }
  
  
  static public void propagateColumn(MIRDataSet sourceClassifier, MIRDataSet classifier, String name)
  {
    // The source column is created in the previous step if needed, so it picks up that step's star
    // lineage before being propagated.
    MIRFeature sourceFeature = getPreviousStepColumn(sourceClassifier, name, true);
    propagateFeature(classifier, sourceFeature);
  }
  
  
  
  static public void deleteColumn(MIRFeature f)
  {
    if (f != null) {
      // The map is read before the feature is deleted, since it can no longer be reached from the
      // feature after deletion.
      MIRFeatureMap map = f.getDestinationOfFeatureMap();
      f.delete();
      if (map != null) {
        map.delete();
      }
    }
  }
  
  
  static public List<MIRFeature> getRegularColumns(MIRDimension dimension)
  {
    List<MIRFeature> ret = new ArrayList<MIRFeature>();
    SortedSet<MIRFeature> features = dimension.getFeatures();
    for (MIRFeature feature : features) {
      MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(feature, false);
      // A column is regular only if it is a dimension attribute, not a measure, not of native type
      // "rowNumber", and has no feature map or a map with an empty operation.
      if (   !(feature instanceof MIRMeasure)
          && !feature.getNativeType().equals("rowNumber") 
          && (map == null || map.getOperation().isEmpty())
          && (feature instanceof MIRDimensionAttribute)) 
      {
        if (!Util.isStar(feature)) {
          ret.add(feature);
        }
      }
    }
    return ret;
  }
  
  
  static public void connectColumns(MIRFeature sourceFeature, MIRFeature feature) 
  {
    MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
    MIRBridgeLib.addSourceFeature(map, sourceFeature);
  }
  
  /**
   * Certain character appear escaped in the script. Replace occurrences such as "#(cr)" with '\r' (carriage return).
   * @param code
   * @return the unescaped code
   */
  static public String removeEscapedCharacters(String code)
  {
    // The #(...) markers are replaced before doubled quotes are collapsed; a doubled quote becomes
    // one quote.
    code = code.replace("#(cr)", "\r");
    code = code.replace("#(lf)", "\n");
    code = code.replace("#(tab)", "\t");
    // double quotes are double escaped "" => "
    code = code.replace("\"\"", "\"");
    return code;
  }
  
  /*
   * SheetName property contains the name of the Excel worksheet containing the data for the table 
   */
  
  static private MIRPropertyType getExcelSheetNameProperty(MIRModel model, boolean create)
  {
    return MIRUdpLib.fetchPropertyType(model, (short) 106, "SheetName", (byte) 0, "Excel", "", "SQL_VARCHAR", create, ""); 
  }
  
  static public void setExcelSheetName(MIRModel model, MIRClassifier classifier, String sheetName)
  {
    MIRPropertyType propType = getExcelSheetNameProperty(model, true);
    MIRUdpLib.setPropertyValue(propType, sheetName, classifier);
  }
  
  static public String getExcelSheetName(MIRModel model, MIRClassifier classifier)
  {
    String ret = null;
    // With create false a missing property type is not added, and null is returned.
    MIRPropertyType propType = getExcelSheetNameProperty(model, false);
    if (propType != null) {
      ret = MIRUdpLib.getPropertyValueValue(propType, classifier);
    }
    return ret;
  }
  
  /*
   * Method to assert if Feature is unused downstream
   */
  static public boolean unusedDownstream(MIRFeature feature)
  {
    // True only when the feature is the source or control of no feature, summary or element map.
    boolean ret = true;
    ret &= feature.getSourceOfFeatureMaps().isEmpty();
    ret &= feature.getControlOfFeatureMaps().isEmpty();
    ret &= feature.getSourceOfSummaryMaps().isEmpty();
    ret &= feature.getControlOfSummaryMaps().isEmpty();
    ret &= feature.getDataControlOfSummaryMaps().isEmpty();
    ret &= feature.getSupplierOfElementMaps().isEmpty();
    return ret;
  }


}
