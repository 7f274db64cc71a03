/*
 * Walks the child list of a layout response and collects the sheetId of each child, in order, into
 * the public sheetIds list; the constructor's handle is returned unchanged.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetSlideLayout extends BaseGetLayout {

	public List<String> sheetIds = new ArrayList<>();
	
	public GetSlideLayout(final long qHandleId){
		this.qHandleId = qHandleId;
	}
	
	@Override
	protected long parseResponse(JSONObject jsonObject) {
		JSONObject qLayout = (JSONObject) jsonObject.get("qLayout");
		qLayout = (JSONObject)qLayout.get("qChildList");
		JSONArray items = (JSONArray)qLayout.get("qItems");
		for(Object item : items)
		{
			JSONObject jItem = (JSONObject)item;
			qLayout = (JSONObject)jItem.get("qData");
			String sheetId = qLayout.get("sheetId").toString();
			// Empty ids are dropped, so sheetIds can be shorter than qItems; a missing sheetId key
			// throws instead.
			if (!sheetId.isEmpty())
				this.sheetIds.add(sheetId);	
		}
		
	    return qHandleId;
	}

	@Override
	protected String getRequestName() {
		return "get Stories Layout";
	}
}
