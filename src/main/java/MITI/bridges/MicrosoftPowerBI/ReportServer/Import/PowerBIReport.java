package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/**
 * Class that represents a PowerBI Report
 */

public class PowerBIReport extends CatalogItem {

  /**
   * Indicates if the report has data sources
   */
  private boolean hasDataSources;

  /**
   * Default constructor.
   * 
   * @param catalogItem
   */
  public PowerBIReport(JSONObject catalogItem) {
    super(catalogItem);
    // This throws if "HasDataSources" is missing, because the cast unboxes a null.
    this.setHasDataSources((boolean) catalogItem.get("HasDataSources"));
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
}
