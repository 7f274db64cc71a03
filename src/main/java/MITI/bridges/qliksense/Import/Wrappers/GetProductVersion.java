/*
 * Asks the engine for its product version on the global handle -1 and stores the returned string
 * in the public version field; parseResponse always returns -1.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import org.json.simple.JSONObject;

public class GetProductVersion extends MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper {
	/**
	 * Stays empty when the reply has no qReturn.
	 */
	public String version	= "";

	@Override
	protected String prepareRequestInternal(int command_id){
		JSONObject request = new JSONObject();
		request.put("handle", -1);
		request.put("method", "ProductVersion");
		request.put("params", new JSONObject());
		request.put("jsonrpc","2.0");
		request.put("id",command_id);
		return request.toJSONString();
	}

	@Override
	protected	long parseResponse(JSONObject json){
			if (json.get("qReturn") != null) {
				version = (String) json.get("qReturn");
			} 
			return -1;
	} 

	@Override
	protected	String getRequestName(){
		return "get Version";
	}

}
