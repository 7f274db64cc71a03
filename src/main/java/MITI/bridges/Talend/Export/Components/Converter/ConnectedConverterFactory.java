/*
 * Picks the Talend component exporter for a MIR transformation. getConverter dispatches on the
 * element type code and hands connected readers, writers and generic connected transformations to
 * helpers. Those helpers look at the native type, and at the store type and system type taken from
 * the data set's store model or store connection. Each non-null result of getConverter is recorded
 * in a static map from (native type, element type) to the distinct component names chosen, in
 * first-seen order. stat2Csv and fillExportedNames only read that map, so they report what
 * getConverter has produced since the class was loaded.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.bridges.Talend.Export.Components.Converter.Database.AbstractConnectedComponent;
import MITI.bridges.Talend.Export.Components.Converter.Database.tDB2Input;
import MITI.bridges.Talend.Export.Components.Converter.Database.tDB2Output;
import MITI.bridges.Talend.Export.Components.Converter.Database.tDB2SP;
import MITI.bridges.Talend.Export.Components.Converter.Database.tDBInput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tDBOutput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tFileInputDelimited;
import MITI.bridges.Talend.Export.Components.Converter.Database.tFileInputPositional;
import MITI.bridges.Talend.Export.Components.Converter.Database.tFileOutputDelimited;
import MITI.bridges.Talend.Export.Components.Converter.Database.tFileOutputPositional;
import MITI.bridges.Talend.Export.Components.Converter.Database.tGreenplumInput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tGreenplumOutput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tInformixInput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tInformixOutput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tInformixSP;
import MITI.bridges.Talend.Export.Components.Converter.Database.tJDBCInput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tJDBCOutput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tMSSqlInput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tMSSqlOutput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tMSSqlSP;
import MITI.bridges.Talend.Export.Components.Converter.Database.tMomOutput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tMysqlInput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tMysqlOutput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tMysqlSP;
import MITI.bridges.Talend.Export.Components.Converter.Database.tNetezzaInput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tNetezzaOutput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tOracleInput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tOracleOutput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tOracleSP;
import MITI.bridges.Talend.Export.Components.Converter.Database.tSybaseInput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tSybaseOutput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tSybaseSP;
import MITI.bridges.Talend.Export.Components.Converter.Database.tTeradataInput;
import MITI.bridges.Talend.Export.Components.Converter.Database.tTeradataOutput;
import MITI.bridges.Talend.Export.Components.Converter.jsonbased.salesforce.tSalesforceInput;
import MITI.bridges.Talend.Export.Components.Converter.jsonbased.salesforce.tSalesforceOutput;
import MITI.bridges.Talend.Export.Components.Converter.jsonbased.snowflake.tSnowflakeInput;
import MITI.bridges.Talend.Export.Components.Converter.jsonbased.snowflake.tSnowflakeOutput;
import MITI.bridges.Talend.Export.MIRTalendExport;
import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRWriterTransformation;
import MITI.statistics.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConnectedConverterFactory {

  /**
   * Map key pairing a transformation's element type with its native type, both captured at
   * construction. equals compares both fields and treats two null native types as equal. hashCode
   * hashes native type, a dash and element type as one string, so equal keys hash alike; native
   * type X with type 253 hashes "X-253".
   */
  private static class TransformationDesc {
    public String getNativeType() {
      return nativeType;
    }

    public short getElementType() {
      return mirElementType;
    }

    public TransformationDesc(MIRTransformation transf) {
      mirElementType = transf.getElementType();
      nativeType = transf.getNativeType();
    }

    @Override
    public int hashCode() {
      return (nativeType + "-" + mirElementType).hashCode(); //$NON-NLS-1$
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof TransformationDesc)) {
        return false;
      }
      TransformationDesc other = (TransformationDesc) obj;
      return mirElementType == other.mirElementType && Objects.equals(nativeType, other.nativeType);
    }

    String nativeType;
    short mirElementType;
  }

  /**
   * Class-wide statistics store filled only by collectStat. Each list holds component names
   * without duplicates and gets its first entry as soon as it is inserted, which the get(0) calls
   * in stat2Csv and fillExportedNames rely on.
   */
  private static Map<TransformationDesc, List<String>> hashNativeTypeToComponent = new HashMap<TransformationDesc, List<String>>();

  /**
   * Looks up or creates the list for the transformation's key, then appends the converter's
   * component name only if it is absent. The list keeps the order in which different components
   * were first chosen for that key, and index 0 is the first choice.
   */
  private static void collectStat(MIRTransformation transf, AbstractComponentExporter converter) {
    TransformationDesc key = new TransformationDesc(transf);
    List<String> components = null;
    if (hashNativeTypeToComponent.containsKey(key)) {
      components = hashNativeTypeToComponent.get(key);
    }
    else {
      components = new ArrayList<String>();
      hashNativeTypeToComponent.put(key, components);
    }
    String type = converter.getNodeType().getComponentName();
    if (!components.contains(type)) {
      components.add(type);
    }
  }

  /**
   * Renders the statistics as semicolon-separated text: a header of native types, then the first
   * component of every key, then one row per further index with that component or an empty cell.
   * Both loops walk the same unchanged HashMap, so keySet and values come back in matching order
   * and the columns line up. Keys A with [tMap] and B with [tDBInput, tJDBCInput], in that order,
   * give "A;B;" and CRLF, then "tMap;tDBInput;", then ";tJDBCInput;" and CRLF.
   */
  public static String stat2Csv() {
    String ret = ""; //$NON-NLS-1$
    for (TransformationDesc key : hashNativeTypeToComponent.keySet()) {
      ret += key.getNativeType() + ";"; //$NON-NLS-1$
    }
    ret += "\r\n";//$NON-NLS-1$
    // max ends as the longest list size and bounds the extra rows; with lists of sizes 1 and 2,
    // max is 2 and only index 1 gets a row.
    int max = 0;
    // first component of each native type
    for (List<String> cells : hashNativeTypeToComponent.values()) {
      if (max < cells.size()) {
        max = cells.size();
      }
      ret += cells.get(0) + ";";
    }
    // then the remaining components, one row per index
    for (int idx = 1; idx < max; idx++) {
      for (List<String> cells : hashNativeTypeToComponent.values()) {
        // Shorter lists still emit a separator, so every row keeps one cell per native type.
        if (cells.size() > idx) {
          ret += cells.get(idx);
        }
        ret += ";";//$NON-NLS-1$
      }
      ret += "\r\n";//$NON-NLS-1$
    }
    return ret;
  }

  /**
   * For every key whose native type is non-empty, reports to the statistics object the first
   * component chosen for that native type and element type. Later alternatives in the list are not
   * reported.
   */
  public static void fillExportedNames(Statistics stat) {
    for (Map.Entry<TransformationDesc, List<String>> entry : hashNativeTypeToComponent.entrySet()) {
      if (entry.getKey().getNativeType().isEmpty()) {
        continue;
      }
      stat.setSupportValue(entry.getKey().getNativeType(), entry.getKey().getElementType(), entry.getValue().get(0));
    }
  }

  /**
   * Gets the converter.
   *
   * @param transf the transf
   * @return the converter
   */
  public static AbstractComponentExporter getConverter(MIRTransformation transf) {
    // Each case maps one element-type code to an exporter; codes 221 and 239 also branch on native
    // type. Codes 238, 251 and 260 hand off to the connected helpers, casting the transformation
    // to the subclass each helper takes. A converter left null, by the default branch or by a
    // native type ending in Connection, is returned as null and not counted.
    AbstractComponentExporter converter = null;
    switch (transf.getElementType()) {
      case 219:
        converter = new AggregateExporter();
        break;
      case 221:
        // The native type is matched ignoring case; any other native type still gets a
        // CustomExporter, together with an error note for the user.
        if (transf.getNativeType().equalsIgnoreCase("Java Transformation")) {
          converter = new JavaTransformationExporter();
        }
        else {
          UserNotes.noteErr("Unsupported: Component " + transf.getNativeType() + " is unsupported. MIRType " + MIRElementType.getName(transf.getElementType()), transf);
          converter = new CustomExporter();
        }
        break;
      case 236:
        converter = new ExpressionExporter();
        break;
      case 237:
        converter = new FilterAsMapExporter();
        break;
      case 238:
        converter = getGenericConnectedConverter((MIRGenericConnectedTransformation) transf);
        break;
      case 239:
        if (transf.getNativeType().equalsIgnoreCase("Normalizer")) {
          converter = new tSplitRow();
        }
        else if (transf.getNativeType().equalsIgnoreCase("tSurviveFields")) {
          converter = new SurviveFieldsExporter();
        }
        else if (transf.getNativeType().endsWith("Connection")) {
          converter = null;
        }
        else {
          converter = new Generic2tMapExporter();
        }
        break;
      case 240:
        converter = new JoinAsMapExporter();
        break;
      case 241:
        converter = new LookupExporter();
        break;
      case 251:
        converter = getReaderConverter((MIRReaderTransformation) transf);
        break;
      case 253:
        converter = new SortExporter();
        break;
      case 257: // subjob
        converter = new JobletExporter();
        break;
      case 259:
        converter = new UnionExporter();
        break;
      case 260:
        converter = getWriterConverter((MIRWriterTransformation) transf);
        break;
      case 318:
        converter = new SqlQueryExporter();
        break;
      default:
        // Unknown codes log a debug message and note an error but leave converter null.
        BLIB.DBG_DEBUG.log("Error unsupported transformation type " + MIRElementType.getName(transf.getElementType())); 
        UserNotes.noteErr("Unsupported: Component " + transf.getNativeType() + " is unsupported", transf);
        break;
    }
    // Only non-null converters are recorded, because collectStat reads the component name from the
    // converter.
    if (converter != null) {
      collectStat(transf, converter);
    }
    return converter;
  }

  /**
   * Resolves the connection name through chained parameters. While the transformation has a used
   * parameter named by the current name, the name is replaced by that parameter's value, and the
   * final name is looked up in the DI model. With connection name P1, parameter P1 = P2 and
   * parameter P2 = SALES, the store connection named SALES is looked up.
   */
  public static MIRStoreConnection getStoreConnection(MIRConnectedTransformation transf) {
    String connectionName = transf.getConnectionName();
    while (transf.getUsesUsedParameter(connectionName) != null) {
      connectionName = transf.getUsesUsedParameter(connectionName).getValue();
    }
    return transf.getDiModel().getStoreConnection(connectionName);
  }

  /**
   * Gets the generic connected converter.
   *
   * @param transf the transf
   * @return the generic connected converter
   */
  public static AbstractComponentExporter getGenericConnectedConverter(MIRConnectedTransformation transf) {
    // Only native type STPPX is chosen by database kind. The other recognised native types map
    // straight to fixed components, and anything else gets a Generic2tMapExporter with an error
    // note.
    AbstractComponentExporter converter = null;

    // determine the db type
    if (transf.getNativeType().equalsIgnoreCase("STPPX")) { //$NON-NLS-1$
      // Defaults that stay when no data set, store model or store connection supplies values.
      // Store type 0 with system type ODBC matches no stored-procedure branch below and so ends in
      // the generic exporter.
      byte storeType = 0;
      String systemType = "ODBC"; //$NON-NLS-1$
      // Only the first connection data set is consulted, and its store model takes precedence over
      // the store connection of its package.
      MIRConnectionDataSet dataSet = (MIRConnectionDataSet) transf.getConnectionDataSets().first();
      if (dataSet != null) {
        MIRStoreModel model = getStoreModel(dataSet);
        if (model != null) {
          storeType = model.getStoreType();
          systemType = model.getSystemType();
        }
        else {
          // Used when no store model is found. Without a store connection the defaults stay.
          MIRStoreConnection storeCon = MIRBridgeLib.getStoreConnection(dataSet.getConnectionDataPackage());
          if (storeCon != null) {
            storeType = storeCon.getStoreType();
            systemType = storeCon.getSystemType();
          }
        }
      }
      // A database-specific stored-procedure exporter is chosen only for store type 0. The DB2
      // names and the second Sybase spelling are compared case-sensitively; the other names ignore
      // case.
      if (storeType == 0) {
        if (systemType.equals("DB2/UDB") || systemType.equals("DB2/390") || systemType.equals("DB2/6000") || systemType.equals("DB2/CS") || systemType.equals("DB2/MVS") || systemType.equals("DB2/ZOS")) {//$NON-NLS-1$
          converter = new tDB2SP();
        }
        else if (systemType.equalsIgnoreCase("ORACLE")) {//$NON-NLS-1$
          converter = new tOracleSP();
        }
        else if (systemType.equalsIgnoreCase("MICROSOFT SQL SERVER")) {//$NON-NLS-1$
          converter = new tMSSqlSP();
        }
        else if (systemType.equalsIgnoreCase("MYSQL")) {//$NON-NLS-1$
          converter = new tMysqlSP();
        }
        else if (systemType.equalsIgnoreCase("INFORMIX")) {//$NON-NLS-1$
          converter = new tInformixSP();
        }
        else if (systemType.equalsIgnoreCase("SYBASE AS ENTERPRISE") || systemType.equals("SYBASE SQL SERVER")) {//$NON-NLS-1$
          converter = new tSybaseSP();
        }
        else {
          UserNotes.noteErr("Usupported: Stored Procedure of type " + systemType + " is unsupported. ODBC will be used instead", transf);
        }
      }
      // Any other store type, an unmatched system type or the ODBC default falls back here, so the
      // STPPX branch never yields null.
      if (converter == null) {
        converter = new GenericStoredProcedureExporter();
      }
    }
    else if (transf.getNativeType().equalsIgnoreCase("NetezzaConnector")) { //$NON-NLS-1$
      converter = new tNetezzaInput();
    }
    else if (transf.getNativeType().equalsIgnoreCase("GreenplumConnectorPX")) {//$NON-NLS-1$
      converter = new tGreenplumInput();
    }
    else if (transf.getNativeType().equalsIgnoreCase("PxPeek")) {//$NON-NLS-1$
      // TypedExporter receives the Talend component name directly; the PxRemDup case also passes a
      // second string.
      converter = new TypedExporter("tLogRow");
    }
    else if (transf.getNativeType().equalsIgnoreCase("PxRemDup")) {//$NON-NLS-1$
      converter = new TypedExporter("tUniqRow", "UNIQUE");
    }
    else if (transf.getNativeType().equalsIgnoreCase("PxRowGenerator")) {//$NON-NLS-1$
      converter = new TypedExporter("tRowGenerator");
    }
    else if (transf.getNativeType().equalsIgnoreCase("UnstructuredDataConnectorPX")) {//$NON-NLS-1$
      converter = new TypedExporter("tFileOutputRaw");
    }
    else {
      UserNotes.noteErr("Unsupported: Component " + transf.getNativeType() + " is unsupported. MIRType " + MIRElementType.getName(transf.getElementType()), transf);
      converter = new Generic2tMapExporter();
    }
    return converter;
  }

  /**
   * Gets the reader converter.
   *
   * @param transf the transf
   * @return the reader converter
   */
  public static AbstractComponentExporter getReaderConverter(MIRConnectedTransformation transf) {
    // tDBInput is the result whenever nothing below replaces it. That happens for a store type
    // other than 0 or 2, or for store type 0 with an unrecognised system type, which also adds an
    // error note.
    AbstractConnectedComponent converter = new tDBInput();
    byte storeType = 0;
    String systemType = "ODBC"; //$NON-NLS-1$
    MIRConnectionDataSet dataSet = null;
    MIRConnectedTransformation transform = transf;
    dataSet = (MIRConnectionDataSet) transform.getConnectionDataSets().first();
    // With a data set that has a data package, values come from its store model, or else from the
    // package's store connection. That store connection is used without a null check, so this path
    // requires MIRBridgeLib to find one.
    if (dataSet != null && dataSet.getConnectionDataPackage() != null) {
      MIRStoreModel model = getStoreModel(dataSet);
      if (model != null) {
        storeType = model.getStoreType();
        systemType = model.getSystemType();
      }
      else {
        MIRStoreConnection storeCon = MIRBridgeLib.getStoreConnection(dataSet.getConnectionDataPackage());
        storeType = storeCon.getStoreType();
        systemType = storeCon.getSystemType();
      }
    }
    else {// we have to use connection
      // Without a usable data set, the connection name is resolved through parameters. If no store
      // connection is found, the defaults 0 and ODBC remain, which gives tJDBCInput with a
      // warning.
      MIRStoreConnection storeCon = getStoreConnection(transform);
      if (storeCon != null) {
        storeType = storeCon.getStoreType();
        systemType = storeCon.getSystemType();
      }
    }
    if (storeType == 0) {
      if (systemType.equalsIgnoreCase("ODBC")) {//$NON-NLS-1$
        UserNotes.noteWarn("ODBC reader is not supported by the Talend, used JDBC instead", transf);
        converter = new tJDBCInput();
      }
      else if (systemType.equals("DB2/UDB") || systemType.equals("DB2/390") || systemType.equals("DB2/6000") || systemType.equals("DB2/CS") || systemType.equals("DB2/MVS") || systemType.equals("DB2/ZOS")) {//$NON-NLS-1$
        converter = new tDB2Input();
      }
      else if (systemType.equalsIgnoreCase("ORACLE")) {//$NON-NLS-1$
        converter = new tOracleInput();
      }
      else if (systemType.equalsIgnoreCase("TERADATA")) {//$NON-NLS-1$
        converter = new tTeradataInput();
      }
      else if (systemType.equalsIgnoreCase("TALEND.GREENPLUM")) {//$NON-NLS-1$
        converter = new tGreenplumInput();
      }
      else if (systemType.equalsIgnoreCase("MICROSOFT SQL SERVER")) {//$NON-NLS-1$
        converter = new tMSSqlInput();
      }
      else if (systemType.equalsIgnoreCase("MYSQL")) {//$NON-NLS-1$
        converter = new tMysqlInput();
      }
      else if (systemType.equalsIgnoreCase("NETEZZA")) {//$NON-NLS-1$
        converter = new tNetezzaInput();
      }
      else if (systemType.equalsIgnoreCase("INFORMIX")) {//$NON-NLS-1$
        converter = new tInformixInput();
      }
      else if (systemType.equalsIgnoreCase("SYBASE AS ENTERPRISE") || systemType.equals("SYBASE SQL SERVER")) {//$NON-NLS-1$
        converter = new tSybaseInput();
      }
      else if (systemType.equalsIgnoreCase("JDBC")) {//$NON-NLS-1$
        converter = new tJDBCInput();
      }
      else if (systemType.equalsIgnoreCase("SNOWFLAKE")) {//$NON-NLS-1$
        converter = new tSnowflakeInput();
      }
      else if (systemType.equalsIgnoreCase("SALESFORCE")) {//$NON-NLS-1$
        converter = new tSalesforceInput();
      }
      else {
        UserNotes.noteErr("Usupported: Reader of type " + systemType + " is unsupported. ODBC will be used instead", transf);
      }
    }
    // file store
    if (storeType == 2) {
      MIRFlatFileDescriptor flatFileDesc = transf.getFlatFileDescriptor();
      if (flatFileDesc != null) {
        if (flatFileDesc instanceof MIRFixedWidthFileDescriptor) {
          converter = new tFileInputPositional();
        }
        else if (flatFileDesc instanceof MIRDelimitedFileDescriptor) {
          converter = new tFileInputDelimited();
        }
        else {
          BLIB.DBG_DEBUG.log("Reader '" + transf.getName() + "' has unknown flat file descriptor"); 
          converter = new tFileInputDelimited();
        }
      }
      else {
        BLIB.DBG_DEBUG.log("Reader '" + transf.getName() + "' of MIRStoreType.FILE does not have MIRFlatFileDescriptor"); 
        converter = new tFileInputDelimited();
        UserNotes.noteErr("Usupported: Can not determine type of file reader (delimited/positional). Delimited file will be used", transf);
      }
    }
    return converter;
  }

  /**
   * Gets the writer converter.
   *
   * @param _transf the transf
   * @return the writer converter
   */
  private static AbstractComponentExporter getWriterConverter(MIRWriterTransformation _transf) {
    // tDBOutput stays the result when there is no first data set or the store type is neither 0
    // nor 2. It also stays for store type 0 with an unmatched system type, and for a file store
    // whose descriptor is of unknown kind.
    AbstractConnectedComponent converter = new tDBOutput();
    MIRConnectedTransformation transf = _transf;
    // The message-queue case is checked first, by exact case-sensitive native type, and returns
    // before any data set lookup, so store type plays no part in it.
    if (_transf.getNativeType().equals("WebSphereMQConnectorPX")) {//$NON-NLS-1$
      return new tMomOutput();
    }
    MIRConnectionDataSet dataSet = (MIRConnectionDataSet) transf.getConnectionDataSets().first();
    if (dataSet != null) {
      MIRStoreModel model = getStoreModel(dataSet);
      byte storeType = 0;
      String systemType = "ODBC"; //$NON-NLS-1$
      if (model != null) {
        storeType = model.getStoreType();
        systemType = model.getSystemType();
      }
      else if (dataSet.getConnectionDataPackage() != null) {
        MIRStoreConnection storeCon = MIRBridgeLib.getStoreConnection(dataSet.getConnectionDataPackage());
        storeType = storeCon.getStoreType();
        systemType = storeCon.getSystemType();
      }
      else {
        // With neither model nor package, a warning is logged and the defaults remain. Store type
        // 0 with ODBC then yields tJDBCOutput plus a user warning.
        MBE_TALEND.WARN_CANNOT_FIND_CONNECTION.log(_transf.getName());
      }
      if (storeType == 0) {
        if (systemType.equalsIgnoreCase("ODBC")) {//$NON-NLS-1$
          UserNotes.noteWarn("ODBC writer is not supported by the Talend, used JDBC instead", _transf);
          converter = new tJDBCOutput();
        }
        else if (systemType.equalsIgnoreCase("DB2/UDB") || systemType.equals("DB2/390") || systemType.equals("DB2/6000") || systemType.equals("DB2/CS") || systemType.equals("DB2/MVS") || systemType.equals("DB2/ZOS")) {//$NON-NLS-1$
          converter = new tDB2Output();
        }
        else if (systemType.equalsIgnoreCase("ORACLE")) {//$NON-NLS-1$
          converter = new tOracleOutput();
        }
        else if (systemType.equalsIgnoreCase("TERADATA")) {//$NON-NLS-1$
          converter = new tTeradataOutput();
        }
        else if (systemType.equalsIgnoreCase("TALEND.GREENPLUM")) {//$NON-NLS-1$
          converter = new tGreenplumOutput();
        }
        else if (systemType.equalsIgnoreCase("MICROSOFT SQL SERVER")) {//$NON-NLS-1$
          converter = new tMSSqlOutput();
        }
        else if (systemType.equalsIgnoreCase("MYSQL")) {//$NON-NLS-1$
          converter = new tMysqlOutput();
        }
        else if (systemType.equalsIgnoreCase("NETEZZA")) {//$NON-NLS-1$
          converter = new tNetezzaOutput();
        }
        else if (systemType.equalsIgnoreCase("INFORMIX")) {//$NON-NLS-1$
          converter = new tInformixOutput();
        }
        else if (systemType.equalsIgnoreCase("SYBASE AS ENTERPRISE") || systemType.equals("SYBASE SQL SERVER")) {//$NON-NLS-1$
          converter = new tSybaseOutput();
        }
        else if (systemType.equalsIgnoreCase("JDBC")) {//$NON-NLS-1$
          converter = new tJDBCOutput();
        }
        else if (systemType.equalsIgnoreCase("SNOWFLAKE")) {//$NON-NLS-1$
          converter = new tSnowflakeOutput();
        }
        else if (systemType.equalsIgnoreCase("SALESFORCE")) {//$NON-NLS-1$
          converter = new tSalesforceOutput();
        }
        else {
          UserNotes.noteErr("Usupported: Writer of type " + systemType + " is unsupported. ODBC will be used instead", _transf);
        }
      }
      // file store
      if (storeType == 2) {
        MIRFlatFileDescriptor flatFileDesc = _transf.getFlatFileDescriptor();
        if (flatFileDesc != null) {
          if (flatFileDesc instanceof MIRFixedWidthFileDescriptor) {
            converter = new tFileOutputPositional();
          }
          else if (flatFileDesc instanceof MIRDelimitedFileDescriptor) {
            converter = new tFileOutputDelimited();
          }
          else {
            // Unlike the reader, an unknown descriptor kind leaves the tDBOutput default in place.
            BLIB.DBG_DEBUG.log("Writer '" + _transf.getName() + "' has unknown flat file descriptor"); 
          }
        }
        else {
          BLIB.DBG_DEBUG.log("Writer '" + _transf.getName() + "' of MIRStoreType.FILE does not have MIRFlatFileDescriptor"); 
          converter = new tFileOutputDelimited();
          UserNotes.noteErr("Usupported: Can not determine type of file writer (delimited/positional). Delimited file will be used", _transf);
        }
      }
    }
    return converter;
  }

  /**
   * Gets the store model.
   *
   * @param dataSet the data set
   * @return the store model
   */
  private static MIRStoreModel getStoreModel(MIRConnectionDataSet dataSet) {
    // Follows the data set to its data package, then to that package's store connection and its
    // name. It then takes the store content registered under that name in the static directory
    // structure model of MIRTalendExport and returns the content's model. The result is null when
    // any step yields nothing, and the static model must be set before this runs for any package
    // with a store connection.
    MIRStoreModel model = null;
    if (dataSet != null && dataSet.getConnectionDataPackage() != null) {
      MIRStoreConnection dataSetConnection = MIRBridgeLib.getStoreConnection(dataSet.getConnectionDataPackage());
      if (dataSetConnection != null) {
        String name = dataSetConnection.getName();
        MIRStoreContent storeContent = MIRTalendExport.directoryStructureModel.getConnectionStoreContent(name);
        if (storeContent != null) {
          // The content's model is cast to MIRStoreModel, so it must be of that type or null.
          model = (MIRStoreModel) storeContent.getModel();
          if (model != null) {
            return model;
          }
        }
      }
    }
    return null;
  }

}
