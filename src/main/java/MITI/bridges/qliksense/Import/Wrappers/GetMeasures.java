/*
 * Creates a MeasureList session object on the document at qHandleId, asking for each library
 * measure's title, tags and whole qMeasure definition, and returns the handle of the new session
 * object, whose layout GetMeasuresLayout reads.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

public class GetMeasures extends MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper {

	private long qHandleId;

	public	GetMeasures(long qHandleId)	{
		this.qHandleId=qHandleId;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected	String prepareRequestInternal(int command_id){
		JSONObject request = new JSONObject();
		request.put("name", "MEASURELIST");
		request.put("method", "CreateSessionObject");
		request.put("handle", qHandleId);
		List params = new ArrayList<>();
		JSONObject measureListSessionParam = new JSONObject();
		JSONObject measureListSessionParamqInfo = new JSONObject();
		measureListSessionParamqInfo.put("qType", "MeasureList");

		measureListSessionParam.put("qInfo", measureListSessionParamqInfo);
		// These variables reuse dimension-list names but build the qMeasureListDef; info carries
		// the whole /qMeasure object, so each listed item's qData.info is an object rather than an
		// array.
		JSONObject dimensionListSessionParamqDimensionListDefData = new JSONObject();
		dimensionListSessionParamqDimensionListDefData.put("title", "/title");
		dimensionListSessionParamqDimensionListDefData.put("tags", "/tags");
		dimensionListSessionParamqDimensionListDefData.put("info", "/qMeasure");
		JSONObject dimensionListSessionParamqDimensionListDef = new JSONObject();
		dimensionListSessionParamqDimensionListDef.put("qData", dimensionListSessionParamqDimensionListDefData);
		// Limits the list to objects of type measure.
		dimensionListSessionParamqDimensionListDef.put("qType", "measure");
		measureListSessionParam.put("qMeasureListDef", dimensionListSessionParamqDimensionListDef);
		params.add(measureListSessionParam);
		request.put("params", params);


		String re = request.toJSONString();
		// Undoes json-simple's escaping of slashes so paths such as /qMeasure reach the engine
		// unchanged.
		return re.replace("\\/", "/");
	}

	@Override
	protected	long parseResponse(JSONObject json){ 
		JSONObject session = (JSONObject) json.get("qReturn"); 
		// The returned qHandle identifies the MeasureList session object.
		return (long)session.get("qHandle");
	} 

	@Override
	protected	String getRequestName(){
		return	"get Measures";
	}
}
