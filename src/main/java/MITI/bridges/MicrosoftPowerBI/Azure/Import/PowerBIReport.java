/*
 * Holds one report read from JSON. Each field is cast straight to its Java type, so a JSON value
 * of another type throws ClassCastException in the constructor. Pages start as an empty list and
 * are filled later through setPages.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * Implementation of a Microsoft Power BI report object. Its pages are set from a separate request.
 */
public class PowerBIReport {

	private String id;
	private String name;
	private String datasetId;
	private String createdDateTime;
	private String modifiedDateTime;
	private String modifiedBy;
	/**
	 * Nullable because the JSON may omit the flag.
	 */
	private Boolean isOwnedByMe;
	private List<PowerBIReportPage> pages = new ArrayList<>();

	public PowerBIReport(JSONObject json) {
		// A missing key gives null, and that null is kept; no defaults are filled in.
		this.id = (String) json.get("id");
		this.name = (String) json.get("name");
		this.datasetId = (String) json.get("datasetId");
		this.createdDateTime = (String) json.get("createdDateTime");
		this.modifiedDateTime = (String) json.get("modifiedDateTime");
		this.modifiedBy = (String) json.get("modifiedBy");
		this.isOwnedByMe = (Boolean) json.get("isOwnedByMe");
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDatasetId() {
		return datasetId;
	}
	public String getCreatedDateTime() {
		return createdDateTime;
	}
	public String getModifiedDateTime() {
		return modifiedDateTime;
	}
	public String getModifiedBy() {
		return modifiedBy;
	}
	public Boolean isOwnedByMe() {
		return isOwnedByMe;
	}
	public List<PowerBIReportPage> getPages() {
		return pages;
	}
	/**
	 * Replaces the whole list rather than adding to it; after setPages(null), getPages returns
	 * null instead of an empty list.
	 */
	public void setPages(List<PowerBIReportPage> pages) {
		this.pages = pages;
	}
}
