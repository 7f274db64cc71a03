/*
 * Fetches the load script of the document at qHandleId with a GetScript call, keeps it in the
 * public script field and returns the same handle.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class GetScriptWrapper extends MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper {
	private long qHandleId;

	public GetScriptWrapper(long qHandleId) {
		this.qHandleId = qHandleId;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String prepareRequestInternal(int command_id) {
		JSONObject request = new JSONObject();
		request.put("method", "GetScript");
		request.put("handle", qHandleId);
		request.put("params", new ArrayList());
		request.put("jsonrpc", "2.0");
		request.put("id", command_id);
		return request.toJSONString();
	}

	/**
	 * Null until a response is parsed, and still null if the result has no qScript; a qScript that
	 * is not a string fails the cast.
	 */
	public String script;

	@Override
	protected long parseResponse(JSONObject json) {
		script = (String) json.get("qScript");
		return qHandleId;
	}
	
	@Override
	protected String getRequestName() {
		return "get Script";
	}
}
