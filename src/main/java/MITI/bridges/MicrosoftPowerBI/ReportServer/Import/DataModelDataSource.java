package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/**
 * The data model part of a Power BI report's data source: its kind ("SQL", "OleDb", ...) and the
 * name of its connection in the model.
 */
public class DataModelDataSource {

  private String kind;
  private String modelConnectionName;

  /**
   * Default constructor.
   * 
   * @param dataModelDataSource
   */
  public DataModelDataSource(JSONObject dataModelDataSource) {
    // A missing key gives null; a value that is not a JSON string throws ClassCastException.
    kind = (String) dataModelDataSource.get("Kind");
    modelConnectionName = (String) dataModelDataSource.get("ModelConnectionName");
  }

  public String getKind() {
    return kind;
  }

  public String getModelConnectionName() {
    return modelConnectionName;
  }
}
