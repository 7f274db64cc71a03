/*
 * Builds a GetProperties request for the object behind qHandleId with an empty params object;
 * subclasses set the handle in their constructor and read the returned qProp in parseResponse.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import org.json.simple.JSONObject;

public abstract class BaseGetProperties extends MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper {

	protected long qHandleId;

	@SuppressWarnings("unchecked")
	@Override
	protected String prepareRequestInternal(int command_id) {
			JSONObject request = new JSONObject();
			request.put("method", "GetProperties");
			request.put("handle", qHandleId);
			request.put("params", new JSONObject());
			return request.toJSONString();
	}

	@Override
	protected abstract long parseResponse(JSONObject json);
}
