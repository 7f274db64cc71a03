/*
 * Builds a JSON-RPC 2.0 CreateSessionObject request for a FieldList session object on the given
 * document handle and returns the handle the engine creates. Every show flag is set to true, so
 * system, hidden, derived, semantic and implicit fields are all listed along with their source
 * tables.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

public class GetTables extends BaseQlikEngineWrapper {
	
	/**
	 * Handle of the opened document that the field list is created on.
	 */
	private long qHandleId;
	
	public GetTables(final long qHandleId) {
		this.qHandleId = qHandleId;
	}

	@Override
	protected long parseResponse(JSONObject jsonObject) {
	    JSONObject qReturn = (JSONObject) jsonObject.get("qReturn");
	    return (long) qReturn.get("qHandle");
	}

	@Override
	protected String prepareRequestInternal(int id) {
		JSONObject doc = new JSONObject();
		doc.put("method", "CreateSessionObject");
		doc.put("handle", qHandleId);
		List<JSONObject> param = new ArrayList<>();
		JSONObject singleParam = new JSONObject();
		JSONObject qInfo = new JSONObject();
		qInfo.put("qType", "FieldList");
		singleParam.put("qInfo", qInfo);
		JSONObject qFieldList = new JSONObject();
		qFieldList.put("qShowSystem", true);
		qFieldList.put("qShowHidden", true);
		qFieldList.put("qShowDerivedFields", true);
		qFieldList.put("qShowSemantic", true);
		// This makes each listed field carry qSrcTables, the array GetTablesLayout groups fields
		// by.
		qFieldList.put("qShowSrcTables", true);
		qFieldList.put("qShowImplicit", true);
		singleParam.put("qFieldListDef", qFieldList);
		param.add(singleParam);
		doc.put("params", param);
		doc.put("jsonrpc", "2.0");
		doc.put("id", id);
		doc.put("outKey", "-1");
		// No value in this request contains a slash, so the json-simple output is sent without the
		// unescaping the list requests do.
		return doc.toJSONString();
	}

	@Override
	protected String getRequestName() {
		return "get Tables";
	}

}
