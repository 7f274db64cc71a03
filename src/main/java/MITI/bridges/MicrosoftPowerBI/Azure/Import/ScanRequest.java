package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/**
 * A workspace scan started with the admin API: its id and status ("NotStarted", "Running",
 * "Succeeded").
 */
public class ScanRequest {

	private String id;
	private String status;

	public ScanRequest(JSONObject json) {
		this.id = (String) json.get("id");
		// Status is kept as text, so comparisons must match the exact case of the JSON values.
		this.status = (String) json.get("status");
	}

	public String getId() {
		return id;
	}
	public String getStatus() {
		return status;
	}
}
