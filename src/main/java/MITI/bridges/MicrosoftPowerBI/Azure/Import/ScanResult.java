package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Container for object information resulting from scanning a set of workspaces.
 */
public class ScanResult {
  private List<Group> workspaces = new ArrayList<Group>();
  private List<DataSourceInstance> datasourceInstances = new ArrayList<DataSourceInstance>();
  private List<Gateway> gateways = new ArrayList<Gateway>();

  /**
   * Constructor.
   */
  public ScanResult() {
  }

  /**
   * Constructor.
   * @param value A simple JSON object
   */
  public ScanResult(JSONObject value) {
    // Missing keys or non-array values leave the list empty; non-object entries are skipped
    // silently.
    Object objects = value.get("workspaces");
    if (objects instanceof JSONArray) {
      JSONArray array = (JSONArray)objects;
      for (Object object : array) {
        if (object instanceof JSONObject) {
          this.workspaces.add(new Group((JSONObject)object));
        }
      }
    }
    // Gateways are never filled from JSON; they are only set through setGateways.
    objects = value.get("datasourceInstances");
    if (objects instanceof JSONArray) {
      JSONArray array = (JSONArray)objects;
      for (Object object : array) {
        if (object instanceof JSONObject) {
          this.datasourceInstances.add(new DataSourceInstance((JSONObject)object));
        }
      }
    }
  }

  /**
   * @return Returns the workspaces.
   */
  public List<Group> getWorkspaces() {
    return this.workspaces;
  }

  /**
   * Sets the workspaces.
   * @param value Sets the list of workspaces.
   */
  public void setWorkspaces(List<Group> value) {
    this.workspaces = value;
  }

  /**
   * @return Returns datasourceInstances.
   */
  public List<DataSourceInstance> getDatasourceInstances() {
    return this.datasourceInstances;
  }

  /**
   * Sets datasourceInstances.
   * @param value Sets the list of datasourceInstances.
   */
  public void setDatasourceInstances(List<DataSourceInstance> value) {
    this.datasourceInstances = value;
  }

  /**
   * @param id A datasourceId of a data source instance found in the list.
   * @return Returns the data source instance with the matching id.
   */
  public DataSourceInstance getDatasourceInstance(String id) {
    for (DataSourceInstance datasourceInstance : this.datasourceInstances) {
      // Throws a NullPointerException if an instance has a null datasource id; returns the first
      // match and null when none match.
      if (datasourceInstance.getDatasourceId().equals(id)) {
        return datasourceInstance;
      }
    }
    return null;
  }

  /**
   * @return Returns gateways.
   */
  public List<Gateway> getGateways() {
    return this.gateways;
  }

  /**
   * Sets gateways.
   * @param value Sets the list of gateways.
   */
  public void setGateways(List<Gateway> value) {
    this.gateways = value;
  }
}
