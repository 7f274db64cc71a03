package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Implementation of a Microsoft Power BI data source of a dataset. Only connection detail entries
 * whose key and value are both strings are kept.
 */
public class DataSource implements Comparable<DataSource> {

	private String id;
	private String name;
	private String datasourceType;
	private String connectionString;
	private String gatewayId;
	private Map<String, String> connectionDetails = new HashMap<String, String>();

	public DataSource(JSONObject json) {
		// The id is read from "datasourceId", not "id" as in the other objects.
		this.id = (String) json.get("datasourceId");
		this.name = (String) json.get("name");
		this.datasourceType = (String) json.get("datasourceType");
		this.connectionString = (String) json.get("connectionString");
		this.gatewayId = (String) json.get("gatewayId");
		Object connectionDetailsObject = json.get("connectionDetails");
		// Only a JSON object is read here. A missing or differently typed "connectionDetails"
		// leaves the map empty.
		if (connectionDetailsObject instanceof JSONObject) {
			JSONObject jo = (JSONObject) connectionDetailsObject;
			for (Object key : jo.keySet()) {
				Object value = jo.get(key);
				// Entries whose value is a number, boolean, array or nested object are dropped.
				if (key instanceof String && value instanceof String)
					connectionDetails.put((String) key, (String) value);
			}
		}
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDatasourceType() {
		return datasourceType;
	}
	public String getConnectionString() {
		return connectionString;
	}
	public String getGatewayId() {
		return gatewayId;
	}
	public Map<String, String> getConnectionDetails() {
		return connectionDetails;
	}

	/**
	 * Data sources with ids compare by id; otherwise a data source equals only itself and ranks
	 * after everything else, as data source instances do.
	 */
	@Override
	public int compareTo(DataSource dataSource) {
		if (this.getId() != null && dataSource.getId() != null)
			return this.getId().compareTo(dataSource.getId());
		else if (this == dataSource)
			return 0;
		// Reached when the two are distinct and at least one id is null; the result is 1 whichever
		// side lacks the id.
		return 1;
	}
}
