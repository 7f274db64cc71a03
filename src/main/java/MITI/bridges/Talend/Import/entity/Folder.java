package MITI.bridges.Talend.Import.entity;

import org.json.simple.JSONObject;

/**
 * A folder of the Data Preparation repository: an entry of the backup's folders.json, e.g.
 * {"id":"f1","path":"/sales","preparations":[{"id":"p1","name":"clean"}]}.
 */
public class Folder {
	private JSONObject _json;

	public Folder(JSONObject json) {
		_json = json;
	}

	/**
	 * Values are read from the JSON on every call; a missing key gives null.
	 */
	public String getId() {
		return (String) _json.get("id");
	}

	/**
	 * The path from the repository root, e.g. "/sales/2020"; "/" for the root.
	 */
	public String getPath() {
		return (String) _json.get("path");
	}
}
