/*
 * Reads one dashboard tile's properties from a JSON object. Besides the top-level fields it pulls
 * two nested values: the image URL under definition.imageTile and the target URL under
 * action.openUrl. Any absent key or absent nested object leaves the matching field null.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/**
 * Implementation of a Microsoft Power BI dashboard tile object 
 * The tile can refer to a dataset, a report, an image or a target URL
 */
public class DashboardTile {

	private String id;
	private String title;
	private String subTitle; 
	private String datasetId;
	private String reportId; 
	private Long colspan;
	private Long rowspan;
	private String embedUrl;
	private String imageUrl;
	private String actionOpenTargetUrl;
	
	public DashboardTile(JSONObject json) {
		this.id = (String) json.get("id");
		this.title = (String) json.get("title");
		this.subTitle = (String) json.get("subTitle");
		this.datasetId = (String) json.get("datasetId");
		this.reportId = (String) json.get("reportId");
		// The JSON keys are colSpan and rowSpan; json-simple parses whole numbers as Long, which
		// is why the values are cast to Long.
		this.colspan = (Long) json.get("colSpan");
		this.rowspan = (Long) json.get("rowSpan");
		this.embedUrl = (String) json.get("embedUrl");
		
		// imageUrl is read only when both definition and imageTile are JSON objects; a non-string
		// imageUrl still throws ClassCastException on the cast.
		Object objDefinition = json.get("definition");
		if(objDefinition != null && objDefinition instanceof JSONObject) {
			Object objImageTile = ((JSONObject)objDefinition).get("imageTile");
			if(objImageTile != null && objImageTile instanceof JSONObject) {
				JSONObject imageTile = (JSONObject)objImageTile;
				this.imageUrl = (String) imageTile.get("imageUrl");
			}			
		}
		
		// Unlike imageUrl, targetUrl is type-checked, so a non-string value leaves
		// actionOpenTargetUrl null instead of throwing.
		Object objAction = json.get("action");
		if(objAction instanceof JSONObject) {
			JSONObject action = (JSONObject)objAction;
			Object objOpenUrl = action.get("openUrl");

			if(objOpenUrl instanceof JSONObject) {
				JSONObject openUrl = (JSONObject)objOpenUrl;
				Object targetUrl = openUrl.get("targetUrl");
				if(targetUrl instanceof String) {
					this.actionOpenTargetUrl = (String)targetUrl;
				}
			}			
		}
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDatasetId() {
		return datasetId;
	}
	public void setDatasetId(String datasetId) {
		this.datasetId = datasetId;
	}
	public Long getColspan() {
		return colspan;
	}
	public void setColspan(Long colspan) {
		this.colspan = colspan;
	}
	public Long getRowspan() {
		return rowspan;
	}
	public void setRowspan(Long rowspan) {
		this.rowspan = rowspan;
	}
	public String getEmbedUrl() {
		return embedUrl;
	}
	public void setEmbedUrl(String embedUrl) {
		this.embedUrl = embedUrl;
	}


	public String getSubTitle() {
		return subTitle;
	}


	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}


	public String getReportId() {
		return reportId;
	}


	public void setReportId(String reportId) {
		this.reportId = reportId;
	}


	public String getImageUrl() {
		return imageUrl;
	}


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public String getActionOpenTargetUrl() {
		return actionOpenTargetUrl;
	}


	public void setActionOpenTargetUrl(String actionOpenTargetUrl) {
		this.actionOpenTargetUrl = actionOpenTargetUrl;
	}


	
}
