package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/**
 * This class defines DataSet object.
 * 
 */
public class DataSet extends CatalogItem {

  /**
   * Contains true if Dataset has parameters.
   */
  private boolean hasParameters;

  /**
   * Contains query execution timeout.
   */
  private long queryExecutionTimeOut;

  /**
   * Constructor.
   * 
   * @param catalogItem
   */
  public DataSet(JSONObject catalogItem) {
    super(catalogItem);
    // Unboxing casts throw ClassCastException or NullPointerException if a key is missing or has
    // another JSON type. json-simple parses JSON integers as Long, which is why the timeout is
    // cast to long.
    hasParameters = (boolean) catalogItem.get("HasParameters");
    queryExecutionTimeOut = (long) catalogItem.get("QueryExecutionTimeOut");
  }

  /**
   * Getter method : hasParameters
   */
  public boolean isHasParameters() {
    return hasParameters;
  }

  /**
   * Setter method : hasParameters
   */
  public void setHasParameters(boolean hasParameters) {
    this.hasParameters = hasParameters;
  }

  /**
   * Getter method : queryExecutionTimeOut
   */
  public long getQueryExecutionTimeOut() {
    return queryExecutionTimeOut;
  }

  /**
   * Setter method : queryExecutionTimeOut
   */
  public void setQueryExecutionTimeOut(long queryExecutionTimeOut) {
    this.queryExecutionTimeOut = queryExecutionTimeOut;
  }

}
