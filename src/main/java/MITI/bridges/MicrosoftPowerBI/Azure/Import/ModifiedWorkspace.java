package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/**
 * A workspace that the admin API lists as modified since a date.
 */
public class ModifiedWorkspace {

	private String id;

	public ModifiedWorkspace(JSONObject json) {
		// A missing "id" leaves it null; a non-string value makes the cast throw.
		this.id = (String) json.get("id");
	}
}
