/*
 * Holds the settings of one client application, read from a JSON object. It keeps the client's
 * name, app id, redirect URI and telemetry identifiers as strings, with getters and setters.
 * CloudEnvironment.getClient finds entries by name.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

public class CloudClient {

	private String name;		
	private String appId;		
	private String redirectUri;
	private String appInsightsId;
	private String localyticsId;
	private String appInsightsConnectionString;
	
	/**
	 * Each value is cast to String, not converted; a missing key leaves its field null, and a
	 * value of another type throws ClassCastException.
	 */
	public CloudClient(JSONObject json) {
		this.name = (String) json.get("name");
		this.appId = (String)json.get("appId");
		this.redirectUri = (String)json.get("redirectUri");
		this.appInsightsId = (String)json.get("appInsightsId");
		this.localyticsId = (String)json.get("localyticsId");
		this.appInsightsConnectionString = (String)json.get("appInsightsConnectionString");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppInsightsId() {
		return appInsightsId;
	}

	public void setAppInsightsId(String appInsightsId) {
		this.appInsightsId = appInsightsId;
	}

	public String getLocalyticsId() {
		return localyticsId;
	}

	public void setLocalyticsId(String localyticsId) {
		this.localyticsId = localyticsId;
	}

	public String getAppInsightsConnectionString() {
		return appInsightsConnectionString;
	}

	public void setAppInsightsConnectionString(String appInsightsConnectionString) {
		this.appInsightsConnectionString = appInsightsConnectionString;
	}
	

	
}
