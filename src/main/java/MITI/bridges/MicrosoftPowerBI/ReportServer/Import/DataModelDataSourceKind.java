package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.messages.MIRModelBridge.BLIB;

/**
 * Define the list of data sources kinds referenced in Microsoft Power Bi connection strings
 */

public class DataModelDataSourceKind extends MIRDataStoreVersion {

  private String kind;
  private byte storeType;

  /**
   * Constructor.
   * 
   * @param kind
   *          data source kind
   * @param stype
   *          store type used by MIR
   * @param sname
   *          store name used by MIR
   */
  public DataModelDataSourceKind(String kind, byte stype, String sname) {
    // Every kind is registered as major version 1.0.0 of its store name, so kinds that share a
    // store name (many map to "ODBC") share the same store version.
    super(sname, 1, 0, 0);
    this.kind = kind;
    this.storeType = stype;
  }

  /**
   * Known data source kinds. The first entry is the default.
   * 
   */
  private static DataModelDataSourceKind objects[] =
    { new DataModelDataSourceKind("UnknownFunction", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("AnalysisServices", (byte) 1, "MICROSOFT SSAS API"),
      new DataModelDataSourceKind("SQL", (byte) 0, "MICROSOFT SQL SERVER"),
      new DataModelDataSourceKind("File", (byte) 2, "ODBC"),
      new DataModelDataSourceKind("AzureBlobs", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("Oracle", (byte) 0, "ORACLE"),
      new DataModelDataSourceKind("Folder", (byte) 2, "ODBC"),
      new DataModelDataSourceKind("MySql", (byte) 0, "MYSQL"),
      new DataModelDataSourceKind("Teradata", (byte) 0, "TERADATA"),
      new DataModelDataSourceKind("Web", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("OData", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("HDInsight", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("AzureTables", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("SharePoint", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("DataMarket", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("PostgreSQL", (byte) 0, "POSTGRESQL"),
      new DataModelDataSourceKind("Sybase", (byte) 0, "SYBASE SQL SERVER"),
      new DataModelDataSourceKind("DB2", (byte) 0, "DB2/UDB"),
      new DataModelDataSourceKind("Informix", (byte) 0, "INFORMIX"),
      new DataModelDataSourceKind("MQ", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("ActiveDirectory", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("CurrentWorkbook", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("Exchange", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("Facebook", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("Hdfs", (byte) 2, "HIVE"),
      new DataModelDataSourceKind("SapBusinessObjects", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("Salesforce", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("Odbc", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("OleDb", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("GoogleAnalytics", (byte) 0, "ODBC"),
      new DataModelDataSourceKind("SapBusinessWarehouse", (byte) 1, "SAP_BW") };

  /**
   * Get object that corresponds DataSource kind. If the kind is unknown the default DataSource kind is returned.
   * 
   * @param kind
   *          DataSource kind. Can be null.
   * @return DataSource kind information
   */
  public static DataModelDataSourceKind get(String kind) {
    for (DataModelDataSourceKind datasourcekind : objects) {
      // The comparison is case-sensitive: "oledb" does not match "OleDb". A null kind matches no
      // entry and falls through to the default instead of throwing, since equals(null) is false.
      if (datasourcekind.kind.equals(kind)) {
        return datasourcekind;
      }
    }

    // An unknown kind is only logged at debug level and is not an error, so new Power BI kinds
    // silently import as the default entry.
    BLIB.DBG_DEBUG.log("Unknown DataSource kind: " + kind);
    return getDefault();
  }

  /**
   * Get default DataSource kind information.
   * 
   * @return default DataSource kind
   */
  public static DataModelDataSourceKind getDefault() {
    return objects[0];
  }

  /**
   * Getter method : storeType
   */
  public byte getStoreType() {
    return storeType;
  }

  /**
   * Setter method : storeType
   */
  public void setStoreType(byte storeType) {
    // Changing the store type mutates a shared entry of the static table, so every later lookup of
    // that kind sees the new value.
    this.storeType = storeType;
  }

}
