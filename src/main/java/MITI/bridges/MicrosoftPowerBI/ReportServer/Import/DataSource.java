/*
 * Builds a data source from one JSON catalog item returned by the report server: the inherited
 * catalog fields, a connection string, an optional nested data model description, type and subtype
 * strings, and four flags. PowerBIReportImport then reads the connection string and the nested
 * description to choose a data source kind and a store type, and to name the store connection.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/**
 * This class defines the both model DataSource and legacy DataSource
 * 
 * 
 */

public class DataSource extends CatalogItem {
  private String connectionString;
  /**
   * Stays null unless the JSON has a "DataModelDataSource" object. When it is null,
   * PowerBIReportImport uses the default kind instead of looking one up.
   */
  private DataModelDataSource dataModelDataSource;

  private String dataSourceType;
  private String dataSourceSubType;
  private boolean isConnectionStringOverridden;
  private boolean isEnabled;
  private boolean isOriginalConnectionStringExpressionBased;
  private boolean isReference;

  /**
   * Default constructor.
   * 
   * @param catalogItem
   */
  public DataSource(JSONObject catalogItem) {
    super(catalogItem);

    // A missing key gives null here. PowerBIReportImport skips parsing when the string is null or
    // empty, and then takes the name from the model connection name or the id.
    connectionString = (String) catalogItem.get("ConnectionString");

    Object dataModelObject = catalogItem.get("DataModelDataSource");

    // The instanceof test keeps a missing key, a JSON null or a non-object value from reaching the
    // cast, so the field stays null instead of the constructor failing.
    if (dataModelObject instanceof JSONObject) {
      dataModelDataSource = new DataModelDataSource((JSONObject) dataModelObject);
    }

    dataSourceType = (String) catalogItem.get("DataSourceType");
    dataSourceSubType = (String) catalogItem.get("DataSourceSubType");

    // Each of these four keys must be present as a JSON boolean: casting a null Object to boolean
    // throws NullPointerException, and a value of another type throws ClassCastException.
    isConnectionStringOverridden = (boolean) catalogItem.get("IsConnectionStringOverridden");
    isEnabled = (boolean) catalogItem.get("IsEnabled");

    isOriginalConnectionStringExpressionBased = (boolean) catalogItem.get("IsOriginalConnectionStringExpressionBased");
    isReference = (boolean) catalogItem.get("IsReference");
  }

  /**
   * Getter method : connectionString
   */
  public String getConnectionString() {
    return connectionString;
  }

  /**
   * Setter method : connectionString
   */
  public void setConnectionString(String connectionString) {
    this.connectionString = connectionString;
  }

  /**
   * Getter method : dataSourceType
   */
  public String getDataSourceType() {
    return dataSourceType;
  }

  /**
   * Setter method : dataSourceType
   */
  public void setDataSourceType(String dataSourceType) {
    this.dataSourceType = dataSourceType;
  }

  /**
   * Getter method : dataSourceSubType
   */
  public String getDataSourceSubType() {
    return dataSourceSubType;
  }

  /**
   * Setter method : dataSourceSubType
   */
  public void setDataSourceSubType(String dataSourceSubType) {
    this.dataSourceSubType = dataSourceSubType;
  }

  /**
   * Getter method : isConnectionStringOverridden
   */
  public boolean isConnectionStringOverridden() {
    return isConnectionStringOverridden;
  }

  /**
   * Setter method : isConnectionStringOverridden
   */
  public void setConnectionStringOverridden(boolean isConnectionStringOverridden) {
    this.isConnectionStringOverridden = isConnectionStringOverridden;
  }

  /**
   * Getter method : isEnabled
   */
  public boolean isEnabled() {
    return isEnabled;
  }

  /**
   * Setter method : isEnabled
   */
  public void setEnabled(boolean isEnabled) {
    this.isEnabled = isEnabled;
  }

  /**
   * Getter method : isOriginalConnectionStringExpressionBased
   */
  public boolean isOriginalConnectionStringExpressionBased() {
    return isOriginalConnectionStringExpressionBased;
  }

  /**
   * Setter method : isOriginalConnectionStringExpressionBased
   */
  public void setOriginalConnectionStringExpressionBased(boolean isOriginalConnectionStringExpressionBased) {
    this.isOriginalConnectionStringExpressionBased = isOriginalConnectionStringExpressionBased;
  }

  /**
   * Getter method : isReference
   */
  public boolean isReference() {
    return isReference;
  }

  /**
   * Setter method : isReference
   */
  public void setReference(boolean isReference) {
    this.isReference = isReference;
  }

  /**
   * Getter method : dataModelDataSource
   */
  public DataModelDataSource getDataModelDataSource() {
    // May return null. Callers must check it before reading the kind or the model connection name.
    return dataModelDataSource;
  }

  /**
   * Setter method : dataModelDataSource
   */
  public void setDataModelDataSource(DataModelDataSource dataModelDataSource) {
    this.dataModelDataSource = dataModelDataSource;
  }

}
