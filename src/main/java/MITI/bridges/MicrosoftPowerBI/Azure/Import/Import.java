/*
 * Wraps one import entry of a REST response. It keeps the two timestamps as plain strings, builds
 * a PowerBIReport for each object in "reports" and a DataSet for each object in "datasets", and
 * returns the lists themselves from its getters.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Implementation of a Microsoft Power BI import: a file uploaded to a workspace, with the reports
 * and datasets it created.
 */
public class Import {

	private String createdDateTime;
	private String updatedDateTime;
	private List<PowerBIReport> reports = new ArrayList<>();
	private List<DataSet> datasets = new ArrayList<>();

	public Import(JSONObject json) {
		this.createdDateTime = (String) json.get("createdDateTime");
		this.updatedDateTime = (String) json.get("updatedDateTime");
		Object reportsArray = json.get("reports");
		// A missing key or a value that is not an array leaves the list empty instead of failing,
		// and non-object entries are skipped; the datasets below follow the same rule.
		if (reportsArray instanceof JSONArray) {
			for (Object objReport : (JSONArray) reportsArray)
				if (objReport instanceof JSONObject)
					this.reports.add(new PowerBIReport((JSONObject) objReport));
		}
		Object datasetsArray = json.get("datasets");
		if (datasetsArray instanceof JSONArray) {
			for (Object objDataset : (JSONArray) datasetsArray)
				if (objDataset instanceof JSONObject)
					this.datasets.add(new DataSet((JSONObject) objDataset));
		}
	}

	public String getCreatedDateTime() {
		return createdDateTime;
	}
	public String getUpdatedDateTime() {
		return updatedDateTime;
	}
	public List<PowerBIReport> getReports() {
		return reports;
	}
	public List<DataSet> getDatasets() {
		return datasets;
	}
}
