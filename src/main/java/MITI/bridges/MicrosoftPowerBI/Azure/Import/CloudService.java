package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/**
 * One service of a cloud environment, by name ("aad", "powerbi-backend", ...), with its endpoint
 * and the resource id that access tokens are requested for.
 */
public class CloudService {

	private String name;
	private String endPoint;
	private String resourceId;

	public CloudService(String name, String endPoint, String resourceId) {
		this.name = name;
		this.endPoint = endPoint;
		this.resourceId = resourceId;
	}

	/**
	 * Missing keys leave the field null. A key holding a value of another type makes the String
	 * cast throw ClassCastException.
	 */
	public CloudService(JSONObject json) {
		this((String) json.get("name"), (String) json.get("endpoint"), (String) json.get("resourceId"));
	}

	public String getName() {
		return name;
	}
	public String getEndPoint() {
		return endPoint;
	}
	public String getResourceId() {
		return resourceId;
	}
}
