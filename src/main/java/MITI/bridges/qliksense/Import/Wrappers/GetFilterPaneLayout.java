/*
 * Reads a layout's qChildList and records the qId of each child object, in order, in the public
 * childIds list; it returns -1 because no new handle is produced.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetFilterPaneLayout extends BaseGetLayout {

	public GetFilterPaneLayout(long qHandleId) {
		this.qHandleId = qHandleId;
	}

	/**
	 * Appended to on every parse, so reusing one instance for several responses collects the ids
	 * of all of them.
	 */
	public List<String> childIds = new ArrayList<String>();
	@Override
	protected long parseResponse(JSONObject json) {
		JSONObject qLayout = (JSONObject) json.get("qLayout");

		JSONObject qChildList = (JSONObject) qLayout.get("qChildList");
		  JSONArray qItems = (JSONArray) qChildList.get("qItems");
		  for (Object chIt : qItems) {
			  JSONObject ch = (JSONObject) chIt;
			  JSONObject qInfo = (JSONObject)ch.get("qInfo");
			childIds.add(qInfo.get("qId").toString());
		}
		return -1;
	}

	@Override
	protected String getRequestName() {
		return "get FilterPane Layout";
	}
}
