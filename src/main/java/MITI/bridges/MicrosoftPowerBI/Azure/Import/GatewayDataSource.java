package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/**
 * Implementation of a Microsoft Power BI gateway data source. The connection details are a JSON
 * document held in a string.
 */
public class GatewayDataSource {

	private String id;
	private String gatewayId;
	private String datasourceName;
	private String datasourceType;
	private String connectionDetails;

	public GatewayDataSource(JSONObject json) {
		// Unlike DataSource, the id here is under "id".
		this.id = (String) json.get("id");
		this.gatewayId = (String) json.get("gatewayId");
		this.datasourceName = (String) json.get("datasourceName");
		this.datasourceType = (String) json.get("datasourceType");
		// Kept unparsed. JsonUtil.parseJson(String, MIRLogger) reads such text and gives null for
		// null or blank input.
		this.connectionDetails = (String) json.get("connectionDetails");
	}

	public String getId() {
		return id;
	}
	public String getGatewayId() {
		return gatewayId;
	}
	public String getDatasourceName() {
		return datasourceName;
	}
	public String getDatasourceType() {
		return datasourceType;
	}
	public String getConnectionDetails() {
		return connectionDetails;
	}
}
