package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Implementation of a Microsoft Power BI dashboard object. A scan result lists the tiles with the
 * dashboard; the user API sets them afterwards.
 */
public class Dashboard {

	private String id;
	private String displayName;
	private List<DashboardTile> tiles = new ArrayList<>();

	public Dashboard(JSONObject json) {
		this.id = (String) json.get("id");
		this.displayName = (String) json.get("displayName");
		// A missing or non-array "tiles" leaves the list empty, not null. Entries that are not
		// objects are skipped.
		Object tilesArray = json.get("tiles");
		if (tilesArray instanceof JSONArray) {
			for (Object objTile : (JSONArray) tilesArray) {
				if (objTile instanceof JSONObject) {
					this.tiles.add(new DashboardTile((JSONObject) objTile));
				}
			}
		}
	}

	public String getId() {
		return id;
	}
	public String getDisplayName() {
		return displayName;
	}
	public List<DashboardTile> getTiles() {
		return tiles;
	}
	/**
	 * Replaces the list, so a list taken earlier from getTiles no longer belongs to this
	 * dashboard.
	 */
	public void setTiles(List<DashboardTile> tiles) {
		this.tiles = tiles;
	}
}
