/*
 * Reads map object properties like GetSheetObjectProperties but takes hypercube definitions from
 * each layer instead of the top level. getHyperCubeDefs looks for gaLayers first, then layers, and
 * returns one qHyperCubeDef per layer, or an empty list when neither exists.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetMapProperties extends GetSheetObjectProperties {

	public GetMapProperties(long qHandleId, SheetObject sheetObject) {
		super(qHandleId, sheetObject);
	}

	@Override
	protected List<JSONObject> getHyperCubeDefs(JSONObject qProp) {
		List<JSONObject> hyperCubeDefs = new ArrayList<>();
		Object qLayers = qProp.get("gaLayers");
		if (qLayers == null) qLayers = qProp.get("layers");
		if(qLayers!=null){
			JSONArray qLayerList = (JSONArray)qLayers; 
			for ( Object layer : qLayerList) {
				// A layer without qHyperCubeDef adds null, which the base class then handles
				// through its qListObjectDef branch.
				JSONObject qLayerHCube = (JSONObject) ( (JSONObject)layer).get("qHyperCubeDef");
				hyperCubeDefs.add(qLayerHCube);
			}
		}
		return hyperCubeDefs;
	}
	
	@Override
	protected String getRequestName() {
		return "get Map properties";
	}
}
