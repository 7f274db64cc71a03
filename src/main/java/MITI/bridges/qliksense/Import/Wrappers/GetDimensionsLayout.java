/*
 * Turns the layout of a DimensionList session object into Dimension objects in the public dims
 * map, keyed by qId. Each item gives its id from qInfo, title and description from qMeta, a
 * grouping flag, and one expression per entry of its info array; the method returns the handle it
 * was built with.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Dimension;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetDimensionsLayout extends BaseGetLayout {

	public GetDimensionsLayout(long qHandleId) {
		this.qHandleId = qHandleId;
	}
	 public Map<String,Dimension> dims = new HashMap<String,Dimension> ();

	@Override
	protected long parseResponse(JSONObject json) {
		 JSONObject qLayout = (JSONObject) json.get("qLayout");
		 JSONObject qDimensionList = (JSONObject) qLayout.get("qDimensionList");
		  JSONArray qItems = (JSONArray) qDimensionList.get("qItems");
		 
		  for ( Object dim : qItems) {
			  Dimension dimension = new Dimension();
			  JSONObject dimItem = (JSONObject)dim;
			  JSONObject dimItemqInfo = (JSONObject) dimItem.get("qInfo");
			  dimension.setqId((dimItemqInfo).get("qId").toString());
			  JSONObject dimItemqMeta = (JSONObject) dimItem.get("qMeta");
			  dimension.setName((dimItemqMeta).get("title").toString());
			  dimension.setDescription((dimItemqMeta).get("description").toString());
			  JSONObject dimItemqData = (JSONObject) dimItem.get("qData");
			  // Only a grouping value of exactly H sets the flag; any other value leaves the
			  // Dimension at its default.
			  if (dimItemqData.get("grouping").toString().equals("H")) {
				  dimension.setGrouping(true);
			  }
			  JSONArray	info = (JSONArray)dimItemqData.get("info");
			  // Each info entry adds its qName, so a dimension over two fields gets two
			  // expressions, in array order.
			  for ( Object field: info) {
				  JSONObject fi = (JSONObject)field;
				  dimension.addExpression((fi.get("qName")).toString());
			  }
			  dims.put(dimension.getqId(), dimension);
		  }

		return qHandleId;
	}

	@Override
	protected String getRequestName() {
		return "get Dimension Layout";
	}
	
}
