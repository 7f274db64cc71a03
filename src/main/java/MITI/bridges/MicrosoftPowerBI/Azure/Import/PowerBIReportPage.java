package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/**
 * Implementation of a Microsoft Power BI report page: its internal name, the name shown to users,
 * and its order in the report ("order" is a JSON integer, read as Long).
 */
public class PowerBIReportPage {

	private String name;
	private String displayName;
	private Long order;

	public PowerBIReportPage(JSONObject json) {
		this.name = (String) json.get("name");
		this.displayName = (String) json.get("displayName");
		// json-simple parses whole numbers as Long. A fractional "order" would be a Double and
		// make this cast throw.
		this.order = (Long) json.get("order");
	}

	public String getName() {
		return name;
	}
	public String getDisplayName() {
		return displayName;
	}
	public Long getOrder() {
		return order;
	}
}
