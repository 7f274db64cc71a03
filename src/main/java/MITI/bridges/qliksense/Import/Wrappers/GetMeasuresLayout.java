/*
 * Turns the layout of a MeasureList session object into Measure objects in the public measures
 * map, keyed by qId, and returns the handle it was built with. Each item gives its id from qInfo,
 * its title and description from qMeta, and one expression from qData.info.qDef.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Measure;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetMeasuresLayout extends BaseGetLayout {

	public GetMeasuresLayout(long qHandleId) {
		this.qHandleId = qHandleId;
	}
	 public Map<String,Measure> measures = new HashMap<String,Measure> ();

	@Override
	protected long parseResponse(JSONObject json) {
		 JSONObject qLayout = (JSONObject) json.get("qLayout");
		 JSONObject qMeasureList = (JSONObject) qLayout.get("qMeasureList");
		  JSONArray qItems = (JSONArray) qMeasureList.get("qItems");
		  
		  for ( Object measure :qItems) {
			  Measure mea = new Measure();
			  JSONObject meaItem = (JSONObject)measure ;
			  JSONObject meaItemqInfo = (JSONObject) meaItem.get("qInfo");
			  mea.setqId((meaItemqInfo).get("qId").toString());
			  JSONObject meaItemqMeta = (JSONObject) meaItem.get("qMeta");
			  mea.setName((meaItemqMeta).get("title").toString());
			  mea.description = (meaItemqMeta).get("description").toString();
			  JSONObject meaItemqData = (JSONObject) meaItem.get("qData");
			  // info is the measure definition selected by the list, so its qDef string becomes
			  // the expression; unlike dimensions, exactly one expression is added per measure.
			  JSONObject	info = (JSONObject)meaItemqData.get("info");
			  mea.addExpression((info.get("qDef")).toString());
			  measures.put(mea.getqId(), mea);
		  }
 
		return qHandleId;
	}

	@Override
	protected String getRequestName() {
		return "get Measures Layout";
	}
}
