/*
 * Builds a JSON-RPC 2.0 CreateSessionObject request that asks the engine, on the document handle
 * given to the constructor, for a session list object of type StoryList listing objects of type
 * story, and returns the handle of the object it creates. The qData paths name what each listed
 * story reports, such as its title and description.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

public class GetStories extends BaseQlikEngineWrapper {
	
	/**
	 * Handle of the opened document that the new session object is created on.
	 */
	private long qHandleId;
	
	public GetStories(final long qHandleId) {
		this.qHandleId = qHandleId;
	}

	@Override
	protected long parseResponse(JSONObject jsonObject) {
	    JSONObject qReturn = (JSONObject) jsonObject.get("qReturn");
	    // A reply without qReturn, or without a qHandle in it, fails here with a
	    // NullPointerException rather than returning a sentinel.
	    return (long) qReturn.get("qHandle");
	}

	@Override
	protected String prepareRequestInternal(int id) {
		JSONObject doc = new JSONObject();
		doc.put("method", "CreateSessionObject");
		doc.put("handle", qHandleId);
		doc.put("name", "STORYLIST");
		List<JSONObject> param = new ArrayList<>();
		JSONObject singleParam = new JSONObject();
		JSONObject qInfo = new JSONObject();
		qInfo.put("qType", "StoryList");
		singleParam.put("qInfo", qInfo);
		JSONObject qApp = new JSONObject();
		JSONObject qData = new JSONObject();
		qData.put("title", "/qMetaDef/title");
		qData.put("description", "/qMetaDef/description");
		qData.put("thumbnail", "/thumbnail");
		qData.put("cells", "/cells");
		qData.put("rank", "/rank");
		qData.put("columns", "/columns");
		qData.put("rows", "/rows");	
		qApp.put("qData", qData);
		qApp.put("qType", "story");
		singleParam.put("qAppObjectListDef", qApp);
		param.add(singleParam);
		doc.put("params", param);
		doc.put("jsonrpc", "2.0");
		doc.put("id", id);
		doc.put("outKey", "-1");
		String str = doc.toJSONString();
		// json-simple writes every slash as \/, so this puts back the plain property paths such as
		// /qMetaDef/title; any other slash in the request is changed the same way.
		return str.replace("\\/", "/");
	}

	@Override
	protected String getRequestName() {
		return "get Stories";
	}
}
