/*
 * Builds the Engine API GetLayout JSON-RPC request for one object handle and leaves reading the
 * returned layout to subclasses, which set qHandleId in their constructors and implement
 * parseResponse.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public abstract class BaseGetLayout extends MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper {

	/**
	 * Handle of the object whose layout is requested; each subclass constructor sets it before a
	 * request is prepared.
	 */
	protected long qHandleId;

	@Override
	protected String prepareRequestInternal(int command_id) {
			JSONObject request = new JSONObject();
			request.put("method", "GetLayout");
			request.put("handle", qHandleId);
			request.put("params", new ArrayList());
			request.put("outKey", "-1");
			request.put("jsonrpc", "2.0");
			request.put("id", command_id);
			return request.toJSONString();
	}

	@Override
	protected abstract long parseResponse(JSONObject json);
}
