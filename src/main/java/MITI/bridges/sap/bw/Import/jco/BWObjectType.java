/*
 * Holds the four-letter codes that name BW object types as string constants, plus a static lookup
 * from some of those codes to readable labels. The map is filled once, when the class is loaded,
 * and is public and mutable, so any caller can read or change it. The class is marked deprecated,
 * so each use draws a compiler warning.
 */
package MITI.bridges.sap.bw.Import.jco;

import java.util.HashMap;

@Deprecated
public class BWObjectType
{
  public static final String AGGREGATE = "AGGR";
  public static final String AGGREGATIONLEVEL = "ALVL";
  public static final String APPLICATION = "APCO";
  public static final String INFOAREA = "AREA";
  public static final String CURRENCY_TRANSLATION = "CTRT";
  public static final String INFOCUBE = "CUBE";
  public static final String DATAARCHIVINGPROCESS = "DAPA";
  public static final String OPENHUBDEST = "DEST";
  public static final String INFOOBJECTCATALOG = "IOBC";
  public static final String INFOOBJECT = "IOBJ";
  public static final String COMMUNICATIONSTRUCTURE = "IRCS";
  public static final String INFOSET = "ISET";
  public static final String DATASOURCE3X = "ISFS";
  public static final String INFOPACKAGEGROUP = "ISIG";
  public static final String INFOPACKAGE = "ISIP";
  public static final String TRANSFERRULES = "ISMP";
  public static final String INFOSOURCE3X = "ISTD";
  public static final String TRANSFERSTRUCTURE = "ISTS";
  public static final String SOURCESYSTEM = "LSYS";
  public static final String MULTIPROVIDER = "MPRO";
  public static final String DATASTOREOBJECT = "ODSO";
  public static final String ROUTINE = "ROUT";
  public static final String DATASOURCE = "RSDS";
  public static final String FORMULA = "RSFO";
  public static final String INFOSOURCE = "TRCS";
  public static final String TRANSFORMATION = "TRFN";
  public static final String QUANTITY_TRANSLATION = "UOMT";
  public static final String UPDATERULE = "UPDR";
  /**
   * The ELEM code is labelled "Query" in nativeTypes, not "Query Element".
   */
  public static final String QUERYELEMENT = "ELEM";
  public static final String EXCELWORKBOOK = "XLWB";
  public static final String QUERYVIEW = "QVIW";
  public static final String ENTERPRISEREPORT = "ERPT";
  public static final String ENTERPRISEREPORTELEMENT = "EREL";
  public static final String WEBITEM3X = "ITEM";
  public static final String BEXWEBITEM = "BITM";
  public static final String WEBTEMPLATE3X = "TMPL";
  public static final String BEXWEBTEMPLATE = "BTMP";
  public static final String CRYSTALREPORT = "CRWB";
  public static final String DATATRANSFERPROCESS = "DTPA";
  public static final String ROLE = "ACGR";
  /**
   * Only some codes have a label here. Codes such as AGGR, DTPA or ROUT have no entry, so a lookup
   * of them returns null. Keys are written as literals, so they must be kept equal to the
   * constants above by hand.
   */
  public static HashMap<String, String> nativeTypes = new HashMap();

  static {
    nativeTypes.put("CUBE", "InfoCube");
    nativeTypes.put("TRFN", "Transformation");
    nativeTypes.put("ISMP", "Transfer Rules");
    nativeTypes.put("UPDR", "Update Rules");
    nativeTypes.put("IOBJ", "InfoObject");
    nativeTypes.put("MPRO", "MultiProvider");
    nativeTypes.put("ISET", "InfoSet");
    nativeTypes.put("IOBC", "InfoObjectCatalog");
    nativeTypes.put("ODSO", "DSO");
    nativeTypes.put("AREA", "InfoArea");
    nativeTypes.put("APCO", "Application");
    // ISTD and TRCS share the label "InfoSource", so a label alone cannot tell the two codes
    // apart.
    nativeTypes.put("ISTD", "InfoSource");
    nativeTypes.put("IRCS", "CommunicationStructure");
    nativeTypes.put("ISTS", "TransferStructure");
    nativeTypes.put("TRCS", "InfoSource");
    nativeTypes.put("LSYS", "SourceSystem");
    // Likewise ISFS and RSDS both map to "DataSource".
    nativeTypes.put("ISFS", "DataSource");
    nativeTypes.put("RSDS", "DataSource");
    nativeTypes.put("ELEM", "Query");
    nativeTypes.put("XLWB", "Excel Workbook");
    nativeTypes.put("QVIW", "QueryView");
    nativeTypes.put("ACGR", "Role");
  }
}
