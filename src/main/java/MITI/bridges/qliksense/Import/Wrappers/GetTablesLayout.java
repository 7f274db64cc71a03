/*
 * Sends GetLayout, with empty params, on the handle of a field list object, then rebuilds tables
 * from the listed fields. Each field that is neither hidden nor system becomes a Field with its
 * name and tags, and is added to a Table for every name in its qSrcTables. Results collect in the
 * public tables map, keyed by table name, and the constructor's handle is returned unchanged.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Field;
import MITI.bridges.qliksense.Import.QlikSenseObject.Table;
import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetTablesLayout extends BaseQlikEngineWrapper {
	
	private long qHandleId;
	
	/**
	 * Tables are created on the first kept field that names them, so a table whose fields are all
	 * hidden or system never appears; entries persist across calls.
	 */
	public Map<String, Table> tables = new HashMap<>();
	
	public GetTablesLayout(final long qHandleId) {
		this.qHandleId = qHandleId;
	}

	@Override
	protected long parseResponse(JSONObject jsonObject) {
		JSONObject qLayout = (JSONObject) jsonObject.get("qLayout");
		qLayout = (JSONObject) qLayout.get("qFieldList");
		JSONArray items = (JSONArray) qLayout.get("qItems");
		for (Object aItem : items) {
			JSONObject item = (JSONObject)aItem;
			
			Object hidden = item.get("qIsHidden");
			Object system = item.get("qIsSystem");
			JSONArray tagsArray = (JSONArray)item.get("qTags");
			
			boolean oHiddenValue = false;
			boolean oSystemValue = false;
			
			// An absent flag counts as false; a present one must be a JSON boolean or the cast
			// throws ClassCastException.
			if(hidden != null)
				oHiddenValue = (Boolean) hidden;
			if(system != null)
				oSystemValue = (Boolean) system;
			
			if (oHiddenValue || oSystemValue) {
				continue;
			}
				
			Field aField = new Field();
			aField.setName(item.get("qName").toString());
			
			// Skipped fields never get here, so both flags are stored as false.
			aField.setHidden(oHiddenValue);
			aField.setSystem(oSystemValue);
			
			// qTags must be present for a kept field, since looping over a missing array throws.
			for(Object aTag : tagsArray)
			{
				String oTag = (String)aTag;
				aField.tags.add(oTag);
			}
			
			JSONArray tablearray = (JSONArray) item.get("qSrcTables");
			
			for (Object aTable : tablearray) {
				String oTable = (String) aTable;
				
				Table oaTable = null;
				
				// Example: field A in [T1] and field B in [T1, T2] give T1 fields A and B and T2
				// field B, with T1 and T2 sharing the same Field instance for B.
				if (!this.tables.containsKey(oTable)) {
					oaTable = new Table();
					oaTable.setName(oTable);
					this.tables.put(oTable, oaTable);
				}
				else
				{
					oaTable = this.tables.get(oTable);
				}
				if (oaTable!=null)
					oaTable.addFileds(aField);
			}
		}
		
		
		// The input handle is returned, not one read from the reply.
		return qHandleId;
	}

	@Override
	protected String prepareRequestInternal(int id) {
		JSONObject doc = new JSONObject();
		doc.put("method", "GetLayout");
		doc.put("handle", qHandleId);
		List<String> param = new ArrayList<>();
		doc.put("params", param);
		doc.put("outKey", "-1");
		doc.put("jsonrpc", "2.0");
		doc.put("id", id);
		return doc.toJSONString();
	}

	@Override
	protected String getRequestName() {
		return "get Tables Layout";
	}

}
