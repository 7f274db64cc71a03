/*
 * Turns the child list of a story's layout into Slide models, one per child, with its id, its
 * title and a rank taken from its position; the constructor's handle is returned unchanged.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Slide;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetStoryLayout extends BaseGetLayout {

	public List<Slide> slides;
	
	public GetStoryLayout(final long qHandleId) {
		this.qHandleId = qHandleId;
		this.slides = new ArrayList<>();
	}
	
	@Override
	protected long parseResponse(JSONObject jsonObject) {
		JSONObject qLayout = (JSONObject) jsonObject.get("qLayout");
		qLayout = (JSONObject)qLayout.get("qChildList");
		JSONArray items = (JSONArray)qLayout.get("qItems");
		// Ranks are 1-based positions in qItems: with three children the third gets rank 3. The
		// counter restarts on each call, but slides keeps what was added earlier.
		int slideRank = 1;
		for(Object item : items)
		{
			JSONObject jItem = (JSONObject)item;
			Slide slide = new Slide();
			qLayout = (JSONObject)jItem.get("qInfo");
			slide.setqId(qLayout.get("qId").toString());
			qLayout = (JSONObject)jItem.get("qData");
			slide.setName(qLayout.get("title").toString());
			slide.setRank(slideRank ++);
			this.slides.add(slide);
		}
		
	    return this.qHandleId;
	}
	
	@Override
	protected String getRequestName() {
		return "get Stories Layout";
	}
	
}
