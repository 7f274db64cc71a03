/*
 * Holds one gateway read from a JSON object; its string gatewayAnnotation, when present, is parsed
 * as JSON of its own to supply the version and the machine.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.util.log.MIRLogger;

import org.json.simple.JSONObject;

public class Gateway {
	private String id;
	private String name;
	private String type;
	private long gatewayId;
	private String gatewayVersion;
	private String gatewayMachine;
	
	/**
	 * A missing or non-string id, name or type becomes null or fails the cast.
	 */
	public Gateway(JSONObject obj) {
		this.setId((String) obj.get("id"));
		this.setName((String) obj.get("name"));
		this.setType((String) obj.get("type"));
		// The JSON must carry a numeric gatewayId, since the Long is unboxed into a long and null
		// cannot be.
		this.setGatewayId((Long) obj.get("gatewayId"));
		Object gatewayAnnotationObject = obj.get("gatewayAnnotation");
		// Without a string annotation, version and machine stay null.
		if(gatewayAnnotationObject != null && gatewayAnnotationObject instanceof String) {
			JSONObject gatewayAnnotationJson = JsonUtil.parseJson((String)gatewayAnnotationObject, MIRLogger.getLogger());
			this.setGatewayVersion((String)gatewayAnnotationJson.get("gatewayVersion"));
			this.setGatewayMachine((String)gatewayAnnotationJson.get("gatewayMachine"));
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(long gatewayId) {
		this.gatewayId = gatewayId;
	}

	public String getGatewayVersion() {
		return gatewayVersion;
	}

	public void setGatewayVersion(String gatewayVersion) {
		this.gatewayVersion = gatewayVersion;
	}

	public String getGatewayMachine() {
		return gatewayMachine;
	}

	public void setGatewayMachine(String gatewayMachine) {
		this.gatewayMachine = gatewayMachine;
	}	
}
