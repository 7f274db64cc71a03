package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/**
 * Implementation of a Microsoft Power BI workbook (an Excel workbook of a workspace).
 */
public class Workbook {

	private String name;

	public Workbook(JSONObject json) {
		// Only the name is read; the other keys are ignored.
		this.name = (String) json.get("name");
	}
}
