/*
 * Reads the properties of one dimension handle into a new Dimension held in the public dim field,
 * taking the id from qInfo and the title and description from qMetaDef.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Dimension;

import org.json.simple.JSONObject;

public class GetDimensionProperties extends BaseGetProperties {

	public GetDimensionProperties(long qHandleId) {
		this.qHandleId = qHandleId;
		dim = null;
	}

	public Dimension dim = null;

	@Override
	protected long parseResponse(JSONObject json) {

		dim = new Dimension();
		JSONObject prop = (JSONObject) json.get("qProp");
		JSONObject qinfo = (JSONObject) prop.get("qInfo"); 
		dim.setqId(qinfo.get("qId").toString());
		JSONObject qMetaDef = (JSONObject) prop.get("qMetaDef");
		dim.setName(qMetaDef.get("title").toString());
		dim.setDescription(qMetaDef.get("description").toString());
		// No new handle is produced, so -1 is returned and the result is read from dim.
		return -1;
	}


	@Override
	protected String getRequestName() {
		return "get Dimension properties";
	}
}
