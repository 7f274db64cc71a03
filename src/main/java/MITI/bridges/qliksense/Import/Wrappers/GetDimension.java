/*
 * Requests one library dimension by id from the document at qHandleId and returns the qHandle the
 * engine assigns to it under qReturn, which identifies that dimension in later requests.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

public class GetDimension extends MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper {

	private long qHandleId;
	private String dimId;

	public	GetDimension(long qHandleId, String dimId)	{
		this.qHandleId=qHandleId;
		this.dimId=dimId;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected	String prepareRequestInternal(int command_id){
		JSONObject request = new JSONObject();
		request.put("method", "GetDimension");
		request.put("handle", qHandleId);
		List params = new ArrayList<>();
		JSONObject json = new JSONObject();
		// The dimension id is sent as the only element of a positional params array.
		json.put("qId",dimId);
		params.add(json);
		 request.put("params", params);
		 request.put("jsonrpc","2.0");
		 request.put("id",command_id);
		 request.put("outKey","-1");
		// undo the escaping of forward slashes done by json-simple
		return request.toJSONString().replace("\\/", "/");
	} 

	@Override
	protected	long parseResponse(JSONObject json)	{
		JSONObject session = (JSONObject) json.get("qReturn"); 
		// json-simple parses JSON integers as Long, so the cast unboxes the handle; a reply
		// without qReturn or qHandle throws instead of returning -1.
		return (long)session.get("qHandle");
	} 

	@Override
	protected	String getRequestName(){
		return	"get Dimension";
	}

}
