package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/**
 * This class implements "Folder" concept of PowerBI.
 * 
 * 
 */

public class Folder extends CatalogItem {

  /**
   * Default constructor.
   * 
   * @param catalogItem
   */
  public Folder(JSONObject catalogItem) {
    // A folder carries only the common catalog item fields.
    super(catalogItem);
  }

}
