/*
 * Holds a workspace read from a JSON object: its id, name, type, state and two flags, plus
 * reports, dashboards, datasets and workbooks, each built from the object elements of a JSON
 * array. The imports list is never filled by parsing and changes only through its setter. The id
 * "me" marks the personal workspace, which getMyWorkspace supplies as one shared, lazily built
 * group.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Group {
	public static final String MY_WORKSPACE_ID = "me";
	public static final String MY_WORKSPACE_NAME = "My Workspace";
	
	/**
	 * Built on the first getMyWorkspace call and returned by every later call.
	 */
	private static Group myWorkspace;

	private String id;
	private String name;
	private String type;
	private String state;
	private Boolean isOnDedicatedCapacity;
	private Boolean isReadOnly;
	private List<PowerBIReport> reports = new ArrayList<>();
	private List<Dashboard> dashboards = new ArrayList<>();
	private List<DataSet> datasets = new ArrayList<>();
	private List<Workbook> workbooks = new ArrayList<>();
	private List<Import> imports = new ArrayList<>();

	/**
	 * True for the shared personal workspace and for any parsed group whose id is "me".
	 */
	public boolean isMe() {
		return MY_WORKSPACE_ID.equals(id);
	}

	/**
	 * Leaves every scalar field null and every list empty; getMyWorkspace uses it.
	 */
	public Group(){
	}
	
	/**
	 * Each missing key leaves its field null; a missing or non-array collection key leaves that
	 * list empty, and array elements that are not JSON objects are skipped.
	 */
	public Group(JSONObject obj) {
		this.setId((String) obj.get("id"));
		this.setName((String) obj.get("name"));
		this.setType((String) obj.get("type"));
		this.setState((String) obj.get("state"));
		this.setIsOnDedicatedCapacity((Boolean) obj.get("isOnDedicatedCapacity"));
		this.setReadOnly((Boolean) obj.get("isReadOnly"));
		
		Object reportsObject = obj.get("reports");
		if(reportsObject instanceof JSONArray) {
			for (Object report : (JSONArray) reportsObject)
				if (report instanceof JSONObject)
					this.getReports().add(new PowerBIReport((JSONObject) report));
		}
		
		Object dashboardObject = obj.get("dashboards");
		if(dashboardObject instanceof JSONArray) {
			for (Object dashboard : (JSONArray) dashboardObject)
				if (dashboard instanceof JSONObject)
					this.getDashboards().add(new Dashboard((JSONObject) dashboard));
		}
		
		Object datasetsObject = obj.get("datasets");
		if(datasetsObject instanceof JSONArray) {
			for (Object dataset : (JSONArray) datasetsObject)
				if (dataset instanceof JSONObject)
					this.getDatasets().add(new DataSet((JSONObject) dataset));
		}
		
		Object workbooksObject = obj.get("workbooks");
		if(workbooksObject instanceof JSONArray) {
			for (Object workbook : (JSONArray) workbooksObject)
				if (workbook instanceof JSONObject)
					this.workbooks.add(new Workbook((JSONObject) workbook));
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * May return null, for the personal workspace or when the JSON lacked isReadOnly, so unboxing
	 * the result needs a null check.
	 */
	public Boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(Boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public List<PowerBIReport> getReports() {
		return reports;
	}

	public void setReports(List<PowerBIReport> reports) {
		this.reports = reports;
	}

	public List<Dashboard> getDashboards() {
		return dashboards;
	}

	public void setDashboards(List<Dashboard> dashboards) {
		this.dashboards = dashboards;
	}

	public List<DataSet> getDatasets() {
		return datasets;
	}

	public void setDatasets(List<DataSet> datasets) {
		this.datasets = datasets;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Boolean getIsOnDedicatedCapacity() {
		return isOnDedicatedCapacity;
	}

	public void setIsOnDedicatedCapacity(Boolean isOnDedicatedCapacity) {
		this.isOnDedicatedCapacity = isOnDedicatedCapacity;
	}

	public List<Import> getImports() {
		return imports;
	}

	public void setImports(List<Import> imports) {
		this.imports = imports;
	}

	/**
	 * Later calls return the same instance, so list changes made through one caller are seen by
	 * all.
	 */
	public static Group getMyWorkspace() {
		if (myWorkspace == null) {
			myWorkspace = new Group();
			myWorkspace.setId(MY_WORKSPACE_ID);
			myWorkspace.setName(MY_WORKSPACE_NAME);
		}
		return myWorkspace;
	}

}
