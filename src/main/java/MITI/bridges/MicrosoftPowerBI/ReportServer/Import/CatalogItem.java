package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/**
 * The fields that every catalog item of the report server shares (folder, report, data set, data
 * source). Dates are ISO 8601 text as the server sends them; "Size" must be a JSON integer.
 */
public class CatalogItem {

  private String id;
  private String name;
  private String description;
  private String path;
  private String type;
  private long size;
  private String modifiedBy;
  private String modifiedDate;
  private String createdBy;
  private String createdDate;
  private String parentFolderId;

  /**
   * Default constructor.
   * 
   * @param catalogItem
   */
  public CatalogItem(JSONObject catalogItem) {
    // A missing key gives null, and a value of another JSON type throws ClassCastException.
    id = (String) catalogItem.get("Id");
    name = (String) catalogItem.get("Name");
    description = (String) catalogItem.get("Description");
    path = (String) catalogItem.get("Path");
    type = (String) catalogItem.get("Type");
    // Unboxes a Long: a missing Size throws NullPointerException, and a number with a fraction,
    // which json-simple parses as a Double, throws ClassCastException.
    size = (long) catalogItem.get("Size");
    modifiedBy = (String) catalogItem.get("ModifiedBy");
    modifiedDate = (String) catalogItem.get("ModifiedDate");
    createdBy = (String) catalogItem.get("CreatedBy");
    createdDate = (String) catalogItem.get("CreatedDate");
    parentFolderId = (String) catalogItem.get("ParentFolderId");
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getPath() {
    return path;
  }

  public String getType() {
    return type;
  }

  public long getSize() {
    return size;
  }

  public String getModifiedBy() {
    return modifiedBy;
  }

  public String getModifiedDate() {
    return modifiedDate;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public String getCreatedDate() {
    return createdDate;
  }

  public String getParentFolderId() {
    return parentFolderId;
  }
}
