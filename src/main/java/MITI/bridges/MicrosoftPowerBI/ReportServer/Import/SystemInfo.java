package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/**
 * The product type and version that the report server reports about itself.
 */
public class SystemInfo {

  private String productType;
  private String productVersion;

  /**
   * Default constructor.
   * 
   * @param systemInfo
   */
  public SystemInfo(JSONObject systemInfo) {
    // Missing keys give null; values that are not JSON strings throw ClassCastException.
    productType = (String) systemInfo.get("ProductType");
    productVersion = (String) systemInfo.get("ProductVersion");
  }

  public String getProductType() {
    return productType;
  }

  public String getProductVersion() {
    return productVersion;
  }
}
