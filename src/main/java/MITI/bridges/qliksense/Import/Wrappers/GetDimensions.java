/*
 * Creates a DimensionList session object on the document at qHandleId so that the engine lists its
 * library dimensions, and returns the handle of that session object. The layout of that handle has
 * the qDimensionList shape that GetDimensionsLayout parses.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

public class GetDimensions extends MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper {

	private long qHandleId;

	public	GetDimensions(long qHandleId)	{
		this.qHandleId=qHandleId;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected	String prepareRequestInternal(int command_id){
		JSONObject request = new JSONObject();
		request.put("method", "CreateSessionObject");
		request.put("handle", qHandleId);
		List params = new ArrayList<>();
		JSONObject dimensionListSessionParam = new JSONObject();
		JSONObject dimensionListSessionParamqInfo = new JSONObject();
		dimensionListSessionParamqInfo.put("qType", "DimensionList");
		dimensionListSessionParam.put("qInfo", dimensionListSessionParamqInfo);
		// qData maps each output key to a JSON path inside every dimension's properties, so title,
		// tags, grouping and info appear under qData of each listed item.
		JSONObject dimensionListSessionParamqDimensionListDefData = new JSONObject();
		dimensionListSessionParamqDimensionListDefData.put("title", "/title");
		dimensionListSessionParamqDimensionListDefData.put("tags", "/tags");
		dimensionListSessionParamqDimensionListDefData.put("grouping", "/qDim/qGrouping");
		dimensionListSessionParamqDimensionListDefData.put("info", "/qDimInfos");
		JSONObject dimensionListSessionParamqDimensionListDef = new JSONObject();
		dimensionListSessionParamqDimensionListDef.put("qData", dimensionListSessionParamqDimensionListDefData);
		// Limits the list to objects of type dimension.
		dimensionListSessionParamqDimensionListDef.put("qType", "dimension");
		dimensionListSessionParam.put("qDimensionListDef", dimensionListSessionParamqDimensionListDef);
		params.add(dimensionListSessionParam);
		request.put("params", params);

		request.put("jsonrpc","2.0");
		request.put("id", command_id);
		request.put("outKey","-1");
		String re = request.toJSONString();
		// json-simple writes each slash as \/, so the paths above are turned back into plain forms
		// such as /title before the request is sent.
		return re.replace("\\/", "/");
	}

	@Override
	protected	long parseResponse(JSONObject json){ 
		JSONObject session = (JSONObject) json.get("qReturn"); 
		// The returned qHandle identifies the DimensionList session object, not any single
		// dimension.
		return (long)session.get("qHandle");
	} 

	@Override
	protected	String getRequestName(){
		return	"get Dimensions";
	}
}
