package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/**
 * This class defines PaginatedReport object.
 * 
 * 
 */
public class PaginatedReport extends CatalogItem {

  /**
   * Boolean value represents if the report has shared datasets.
   */
  private boolean hasSharedDataSets;

  /**
   * Boolean value represents if the report has data sources.
   */
  private boolean hasDataSources;

  /**
   * Boolean value represents if the report has parameters.
   */
  private boolean hasParameters;

  /**
   * Constructor.
   * 
   * @param catalogItem
   */
  public PaginatedReport(JSONObject catalogItem) {
    super(catalogItem);
    // All three flags are required JSON booleans. A missing key throws during construction.
    hasDataSources = (boolean) catalogItem.get("HasDataSources");
    hasSharedDataSets = (boolean) catalogItem.get("HasSharedDataSets");
    hasParameters = (boolean) catalogItem.get("HasParameters");
  }

  /**
   * Getter method : hasSharedDataSets
   */
  public boolean isHasSharedDataSets() {
    return hasSharedDataSets;
  }

  /**
   * Setter method : hasSharedDataSets
   */
  public void setHasSharedDataSets(boolean hasSharedDataSets) {
    this.hasSharedDataSets = hasSharedDataSets;
  }

  /**
   * Getter method : hasDataSources
   */
  public boolean isHasDataSources() {
    return hasDataSources;
  }

  /**
   * Setter method : hasDataSources
   */
  public void setHasDataSources(boolean hasDataSources) {
    this.hasDataSources = hasDataSources;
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

}
