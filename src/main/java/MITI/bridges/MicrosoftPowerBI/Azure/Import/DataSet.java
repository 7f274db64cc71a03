/*
 * Reads a Power BI dataset from a JSON object: its scalar properties, its tables, and the ids of
 * the data source instances it uses. Tables come from subartifacts.tables whenever a subartifacts
 * object exists, and from the top-level tables array otherwise. The constructor never fills the
 * datasources or datasourceInstances lists; they start empty and change only through their setters
 * or through the lists the getters return.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Implementation of a Microsoft Power BI dataset object.
 */
public class DataSet {

	private String id;
	private String name;
	private String configuredBy;
	/**
	 * The boxed Boolean fields stay null when a key is absent, which is distinct from false.
	 */
	private Boolean isRefreshable;
	private Boolean isEffectiveIdentityRequired;
	private Boolean isEffectiveIdentityRolesRequired;
	private Boolean addRowsAPIEnabled;
	
	private String webUrl;
	private String targetStorageMode;
	/**
	 * Kept as the raw JSON string; the date is never parsed.
	 */
	private String createdDate;
	private List<Table> tables = new ArrayList<>();
	private List<DataSource> datasources = new ArrayList<>(); // internal usage
	/**
	 * Holds only datasourceInstanceId strings, not full data source details; a usage object
	 * without that key adds a null entry.
	 */
	private List<String> datasourceUsages = new ArrayList<>();
	private List<DataSourceInstance> datasourceInstances = new ArrayList<>(); // internal usage
	
	
	public DataSet(JSONObject json) {
		this.id = (String) json.get("id");
		this.name = (String) json.get("name");
		this.configuredBy = (String) json.get("configuredBy");
		this.isRefreshable = (Boolean) json.get("isRefreshable");
		this.isEffectiveIdentityRequired = (Boolean) json.get("isEffectiveIdentityRequired");
		this.isEffectiveIdentityRolesRequired = (Boolean) json.get("isEffectiveIdentityRolesRequired");
		this.addRowsAPIEnabled = (Boolean) json.get("addRowsAPIEnabled");
		this.webUrl = (String) json.get("webUrl");
		
		this.targetStorageMode = (String) json.get("targetStorageMode");
		this.createdDate = (String) json.get("createdDate");  
		
		// tables listed directly on the dataset
		Object tablesArray = json.get("tables");
		
		// getting subartifacts information if defined
		Object subartifacts = json.get("subartifacts");
		// A subartifacts object replaces the top-level tables even when it has no tables key;
		// tablesArray then becomes null and no tables are added.
		if(subartifacts instanceof JSONObject) {
			tablesArray = ((JSONObject) subartifacts).get("tables");
		}
		
		// Each JSON object in the array becomes one Table, in array order; elements of other types
		// are skipped.
		if (tablesArray instanceof JSONArray) {
			for (Object objTable : (JSONArray) tablesArray) {
				if (objTable instanceof JSONObject) {
					this.tables.add(new Table((JSONObject) objTable));
				}
			}
		}
		
		// reference to the data sources instances without details of connection
		Object datasourceUsages = json.get("datasourceUsages");
		if (datasourceUsages instanceof JSONArray) {
			for (Object objDSU : (JSONArray) datasourceUsages) {
				if (objDSU instanceof JSONObject) {
					String datasourceInstanceId = (String)((JSONObject)objDSU).get("datasourceInstanceId");
					this.datasourceUsages.add(datasourceInstanceId);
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getConfiguredBy() {
		return configuredBy;
	}
	public void setConfiguredBy(String configuredBy) {
		this.configuredBy = configuredBy;
	}
	/**
	 * Returns Boolean, not boolean; using a null value directly in a condition throws
	 * NullPointerException when it is unboxed.
	 */
	public Boolean isRefreshable() {
		return isRefreshable;
	}
	public void setRefreshable(Boolean isRefreshable) {
		this.isRefreshable = isRefreshable;
	}
	public Boolean isEffectiveIdentityRequired() {
		return isEffectiveIdentityRequired;
	}
	public void setEffectiveIdentityRequired(Boolean isEffectiveIdentityRequired) {
		this.isEffectiveIdentityRequired = isEffectiveIdentityRequired;
	}
	public Boolean isEffectiveIdentityRolesRequired() {
		return isEffectiveIdentityRolesRequired;
	}
	public void setEffectiveIdentityRolesRequired(Boolean isEffectiveIdentityRolesRequired) {
		this.isEffectiveIdentityRolesRequired = isEffectiveIdentityRolesRequired;
	}
	public Boolean isAddRowsAPIEnabled() {
		return addRowsAPIEnabled;
	}
	public void setAddRowsAPIEnabled(Boolean addRowsAPIEnabled) {
		this.addRowsAPIEnabled = addRowsAPIEnabled;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	public String getTargetStorageMode() {
		return targetStorageMode;
	}
	public void setTargetStorageMode(String targetStorageMode) {
		this.targetStorageMode = targetStorageMode;
	}
	/**
	 * Returns the stored list itself, so callers that add or remove tables change this dataset.
	 */
	public List<Table> getTables() {
		return tables;
	}
	public void setTables(List<Table> tables) {
		this.tables = tables;
	}
	public List<DataSource> getDatasources() {
		return datasources;
	}
	public void setDatasources(List<DataSource> datasources) {
		this.datasources = datasources;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public List<String> getDatasourceUsages() {
		return datasourceUsages;
	}
	public void setDatasourceUsages(List<String> datasourceUsages) {
		this.datasourceUsages = datasourceUsages;
	}
	/**
	 * Like datasources, this list is only filled from outside; a freshly parsed dataset returns an
	 * empty list here.
	 */
	public List<DataSourceInstance> getDatasourceInstances() {
		return datasourceInstances;
	}
	public void setDatasourceInstances(List<DataSourceInstance> datasourceInstances) {
		this.datasourceInstances = datasourceInstances;
	}
	
	
}
