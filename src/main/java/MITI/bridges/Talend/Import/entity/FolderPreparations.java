package MITI.bridges.Talend.Import.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * A folder of the Data Preparation repository with the preparations it holds.
 */
public class FolderPreparations {
	private Folder _folder;
	/**
	 * Kept in insertion order; FolderPreparation does not override equals, so repeated entries are
	 * all kept.
	 */
	private Set<FolderPreparation> _preparations = new LinkedHashSet<FolderPreparation>();

	public FolderPreparations(JSONObject json) {
		_folder = new Folder(json);
		JSONArray preparations = (JSONArray) json.get("preparations");
		// A folder without a "preparations" array simply holds none.
		if (preparations != null)
			for (Object p : preparations)
				_preparations.add(new FolderPreparation((JSONObject) p));
	}

	public Folder getFolder() {
		return _folder;
	}

	public Set<FolderPreparation> getPreparations() {
		return _preparations;
	}

	/**
	 * A preparation: its id and name, and with the details of the backup its columns.
	 */
	public static class FolderPreparation implements IPreparation {
		/**
		 * Wraps either a folders.json entry (id and name only) or a details file, so getJson may
		 * lack the columns.
		 */
		private JSONObject _json;

		public FolderPreparation(JSONObject json) {
			_json = json;
		}

		public JSONObject getJson() {
			return _json;
		}

		@Override
		public String getId() {
			return (String) _json.get("id");
		}

		@Override
		public String getName() {
			return (String) _json.get("name");
		}
	}
}
