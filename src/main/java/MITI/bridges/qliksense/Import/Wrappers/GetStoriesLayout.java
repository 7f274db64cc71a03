/*
 * Parses the layout of a story list object into Story models with their id, title and description,
 * appending them to the public stories list, which is never cleared. The handle given to the
 * constructor is returned unchanged.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Story;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetStoriesLayout extends BaseGetLayout {

	public List<Story> stories = new ArrayList<>();
	
	public GetStoriesLayout(final long qHandleId) {
		this.qHandleId = qHandleId;
	}
	
	@Override
	protected long parseResponse(JSONObject jsonObject) {
		JSONObject qLayout = (JSONObject) jsonObject.get("qLayout");
		qLayout = (JSONObject) qLayout.get("qAppObjectList");
		JSONArray items = (JSONArray) qLayout.get("qItems");
		// An empty qItems array leaves stories as it was; every present item must carry qInfo and
		// qMeta with qId, title and description, or toString throws.
		for (Object aItem : items) {
			Story story = new Story();
			
			qLayout = (JSONObject)aItem;
			JSONObject qProps = (JSONObject)qLayout.get("qInfo");
			story.setqId(qProps.get("qId").toString());
			
			qProps = (JSONObject)qLayout.get("qMeta");
			
			story.setName(qProps.get("title").toString());
			story.setDescription(qProps.get("description").toString());
			
			stories.add(story);
		}
		
		return this.qHandleId;
	}
	
	@Override
	protected String getRequestName() {
		return "get Stories Layout";
	}
}
