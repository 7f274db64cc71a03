/*
 * Holds one data source instance read from a JSON object (id, type, gateway id and a map of string
 * connection details) and orders instances by id.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

public class DataSourceInstance implements Comparable<DataSourceInstance> {
	private String datasourceId;
	private String datasourceType;
	private String gatewayId;
	private Map<String, String> connectionDetails = new HashMap<String, String>();
	
	/**
	 * Absent keys leave the fields null; in connectionDetails only entries with a string key and a
	 * string value are copied, so numbers or nested objects are dropped, and a missing or
	 * non-object value leaves the map empty.
	 */
	public DataSourceInstance(JSONObject obj) {
		datasourceId = (String) obj.get("datasourceId");
		datasourceType = (String) obj.get("datasourceType");
		gatewayId = (String) obj.get("gatewayId");
		Object connectionDetailsObject = obj.get("connectionDetails");
		if (connectionDetailsObject instanceof JSONObject) {
			JSONObject jo = (JSONObject) connectionDetailsObject;
			for (Object key : jo.keySet()) {
				Object value = jo.get(key);
				if (key instanceof String && value instanceof String)
					connectionDetails.put((String)key, (String)value);
			}
		}
	}

	public String getDatasourceId() {
		return datasourceId;
	}
	public void setDatasourceId(String datasourceId) {
		this.datasourceId = datasourceId;
	}
	public String getDatasourceType() {
		return datasourceType;
	}
	public void setDatasourceType(String datasourceType) {
		this.datasourceType = datasourceType;
	}
	public String getGatewayId() {
		return gatewayId;
	}
	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}
	public Map<String, String> getConnectionDetails() {
		return connectionDetails;
	}

	public void setConnectionDetails(Map<String, String> connectionDetails) {
		this.connectionDetails = connectionDetails;
	}

	@Override
	public int compareTo(DataSourceInstance dataSourceInstance) {
		if (this.getDatasourceId() != null && dataSourceInstance.getDatasourceId() != null)
			return this.getDatasourceId().compareTo(dataSourceInstance.getDatasourceId());
		else if(this == dataSourceInstance)
			return 0;
		return 1;
	}

}
