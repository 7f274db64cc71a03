/*
 * Asks the engine for the data connections of the document behind qHandleId and collects them in
 * the public connections map, keyed by lower-cased name. parseResponse copies each qConnections
 * entry into a Connection and returns the handle the wrapper was built with.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetConnections extends MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper {

	private long qHandleId;

	public GetConnections(long	qHandleId){
		this.qHandleId=qHandleId;
	}
	/**
	 * Filled by parseResponse; because keys are lower-cased, names that differ only in case share
	 * one entry and the later connection wins.
	 */
	public  Map<String,Connection> connections = new HashMap<String,Connection> ();
    
	@SuppressWarnings("unchecked")
	@Override
	protected	String prepareRequestInternal(int command_id){
	JSONObject request = new JSONObject();
	request.put("method", "GetConnections");
	request.put("handle", qHandleId);
	request.put("params",new ArrayList());
	return request.toJSONString();
	} 
	@Override
	protected	long parseResponse(JSONObject json){
			JSONArray connArray = (JSONArray)json.get("qConnections");
			for (Object item : connArray) {
				Connection conn = new Connection();
				JSONObject connItem = (JSONObject)item;
				// qId, qName, qConnectionString and qType must all be present, since toString is
				// called on each value directly.
				conn.setqId((connItem.get("qId")).toString());
				conn.setName((connItem.get("qName")).toString());
				conn.setqConnectionString((connItem.get("qConnectionString")).toString());
				conn.setqType((connItem.get("qType")).toString());
				connections.put((connItem.get("qName")).toString().toLowerCase(), conn);
			}
			return qHandleId;
	} 

	@Override
	protected	String getRequestName(){
		return	"get Connections";
	}

}
