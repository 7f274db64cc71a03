/*
 * Opens an object in the document at qHandleId by its id and returns the handle the engine assigns
 * under qReturn.qHandle, for later requests on that object.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import org.json.simple.JSONObject;

public class GetObject extends MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper {

	private long qHandleId;
	private String objectId;

	public	GetObject(long	qHandleId,String objectId)	{
		this.qHandleId=qHandleId;
		this.objectId=objectId;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected	String prepareRequestInternal(int command_id){
		JSONObject request = new JSONObject();
		request.put("method", "GetObject"); 
		request.put("handle", qHandleId);
		// Unlike GetDimension, the id is passed as a named params object rather than a one-element
		// array.
		JSONObject params = new JSONObject();
		params.put("qId", objectId);
		request.put("params",  params);
		request.put("outKey","-1");
		request.put("jsonrpc","2.0");
		request.put("id",command_id);
		return request.toJSONString();
	} 

	@Override
	protected	long parseResponse(JSONObject json){
		JSONObject session = (JSONObject) json.get("qReturn"); 
		// The handle comes back from json-simple as a Long; a reply without qReturn throws rather
		// than returning -1.
		return (long)session.get("qHandle"); 
	} 


	@Override
	protected	String getRequestName(){
		return "get Object";
	}

}
