package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.StringDigest;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * REST client for getting metadata from Power BI API.
 *
 */
public class RestClient extends MITI.bridges.MicrosoftPowerBI.Common.RestClient {
	
	private MIRLogger logger;
	private boolean admin;
	private BackupStorage fileStorage;
	
	public static final String CLIENT_POWERBI_MSOLAP = "powerbi-msolap";
	
	/**
	 * 
	 * @param baseApi Base Power BI API URL.
	 * @param auth Azure AD client used for authentication.
	 * @param admin If admin endpoints are to be used.
	 * @param logger Optional logger.
	 * @throws MIRException 
	 */
	public RestClient(String baseApi, AzureADClient auth, boolean admin, MIRLogger logger) throws MIRException {
		super(baseApi, auth);
		this.logger = logger;
		this.admin = admin;
		// The default storage is built from a null argument and false, and setBackupStorage
		// replaces it; every request method reads and writes its response through this object.
		this.fileStorage = new BackupStorage(null, false, logger);
	}
	
	/**
	 * Sets backup response storage, if needed. 
	 * 
	 * @param fileStorage Backup storage; ignored if null.
	 */
	public void setBackupStorage(BackupStorage fileStorage) {
		// A null argument keeps the current storage, so callers can pass an optional value without
		// checking it first.
		if(fileStorage != null)
			this.fileStorage = fileStorage;
	}
	
	/**
	 * Checks if backup file is available. 
	 * 
	 * @param file
	 * @return true if the file exists and is not empty.
	 */
	private boolean isAvailable(File file) {
		// Both checks are needed because a zero-length file marks an earlier request that failed
		// or wrote nothing, and that file must be fetched again instead of replayed.
		boolean available = file.exists();
		long size = file.length();
		return available && size > 0;
	}
	
	/**
	 * Returns list of groups (workspaces).
	 * 
	 * @return List of groups.
	 * @throws MIRException 
	 */
	public List<Group> getGroups() throws MIRException {
		List<Group> results = new ArrayList<Group>();
		
		String path;
		if(admin) {
			// Only the admin listing gives an explicit page size of 5000; the non-admin path has
			// no query parameters.
			path =  "/v1.0/myorg/admin/groups?$top=5000";
		} else {
			path =  "/v1.0/myorg/groups";
		}
		
		String url = prepareUrl(path);
		
		// The storage key is the API path, so calls whose path differs get different backup files
		// even when they share the "Groups" label.
		File response = fileStorage.getFile(path, "Groups", ".json");
		// The backup file is reused whenever it exists and is non-empty, so a stored response
		// replaces the network call; an empty or missing file triggers a fresh GET that writes
		// into it.
		if(!isAvailable(response)) try // if file not in the backup
			{
				executeGetRequest(url, response);
			}
			catch(MIRException e) {
				// A failed request is logged and thrown again, so the caller does not receive an
				// empty group list in its place.
				BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
				throw e;
			}
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object dashboards = obj.get("value");
			if(dashboards != null) {
				if(dashboards instanceof JSONArray) {
					
					for(Object dashboardObj : (JSONArray)dashboards) {
						if(dashboardObj instanceof JSONObject) {
							results.add(new Group((JSONObject)dashboardObj));
						}
					}
				}
			}
			
			// The error object is checked after the value array is read, so a body that has both
			// still throws, and any items already collected are discarded with the exception.
			Object error = obj.get("error");
			if(error != null) {
				// These casts assume the error value is an object holding string fields; any other
				// shape throws ClassCastException instead of MIRException.
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
		
		return results;
	}
	
	/**
	 * Returns list of dashboards from group.
	 * 
	 * @param group Group to get dashboards for. If me is provided, dashboards for "My Workspace" are fetched.
	 * @return List of dashboards.
	 * @throws MIRException 
	 */
	public List<Dashboard> getDashboards(Group group) throws MIRException {
		List<Dashboard> results = new ArrayList<Dashboard>();
		
		String url;
		String path;
		// A null group and the "me" group both use the personal workspace endpoints.
		if(group != null && !group.isMe()) {
			if(admin){
				path = String.format("/v1.0/myorg/admin/groups/%s/dashboards", group.getId());
			} else {
				path = String.format("/v1.0/myorg/groups/%s/dashboards", group.getId());
			}
		} else {
			if(admin){
				path = "/v1.0/myorg/admin/dashboards";
			} else {
				path = "/v1.0/myorg/dashboards";
			}
		}
		
		url = prepareUrl(path);
		
		File response = fileStorage.getFile(path, "Dashboards", ".json");

		if(!isAvailable(response)) try {
				executeGetRequest(url, response);
			}
			catch(MIRException e) {
				BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
			}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object dashboards = obj.get("value");
			if(dashboards != null) {
				if(dashboards instanceof JSONArray) {
					
					for(Object dashboardObj : (JSONArray)dashboards) {
						if(dashboardObj instanceof JSONObject) {
							results.add(new Dashboard((JSONObject)dashboardObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
		
		return results;
	}
	
	/**
	 * Returns list of gateways.
	 * 
	 * @return List of gateways.
	 * @throws MIRException 
	 */
	public List<Gateway> getGateways() throws MIRException {
		List<Gateway> results = new ArrayList<Gateway>();
		
		String path =  "/v1.0/myorg/gateways";
		String url = prepareUrl(path);
		
		File response = fileStorage.getFile(path, "Gateways", ".json");
		if(!isAvailable(response)) try
			{
				executeGetRequest(url, response);
			}
			catch(MIRException e) {
				BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
			}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object gateways = obj.get("value");
			if(gateways != null) {
				if(gateways instanceof JSONArray) {
					
					for(Object gatewayObj : (JSONArray)gateways) {
						if(gatewayObj instanceof JSONObject) {
							results.add(new Gateway((JSONObject)gatewayObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
		
		return results;
	}
	
	/**
	 * Returns Gateway details.
	 * 
	 * @param gatewayId ID of gateway to download
	 * @return null or Gateway
	 * @throws MIRException 
	 */
	public Gateway getGateway(String gatewayId) throws MIRException {
		Gateway result = null;
		
		String path =  "/v1.0/myorg/gateways/" + gatewayId;
		String url = prepareUrl(path);
		
		// The gateway id goes into both the path and the file label, keeping each gateway's
		// response in its own backup file.
		File response = fileStorage.getFile(path, "Gateway_" + gatewayId, ".json");
			
		if(!isAvailable(response)) try
			{
				executeGetRequest(url, response);
			}
			catch(MIRException e) {
				BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
				// something went wrong, leave response empty
			}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			// The object is built before the error check, but a response that carries an error
			// still throws, so the caller never receives it.
			result = new Gateway(obj);
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
		
		return result;
	}
	
	/**
	 * Returns list of gateway data sources for specified gateway.
	 * 
	 * @param gateway Gateway.
	 * @return List of gateway data sources. 
	 * @throws MIRException 
	 */
	public List<GatewayDataSource> getGatewayDataSources(Gateway gateway) throws MIRException {
		List<GatewayDataSource> results = new ArrayList<GatewayDataSource>();
		
		String path =  "/v1.0/myorg/gateways/" + gateway.getId() + "/datasources";
		String url = prepareUrl(path);
		
		File response = fileStorage.getFile(path, "Gateway_" + gateway.getId() + "_DataSources", ".json");
		if(!isAvailable(response)) try
				{
					executeGetRequest(url, response);
				}
				catch(MIRException e) {
					BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
					// something went wrong, leave response empty
				}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object gatewayDataSources = obj.get("value");
			if(gatewayDataSources != null) {
				if(gatewayDataSources instanceof JSONArray) {
					
					for(Object gatewayDataSourceObj : (JSONArray)gatewayDataSources) {
						if(gatewayDataSourceObj instanceof JSONObject) {
							results.add(new GatewayDataSource((JSONObject)gatewayDataSourceObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
		
		return results;
	}
	
	/**
	 * Returns data source details of specified gateway.
	 * 
	 * @param gatewayId Gateway identifier.
	 * @param dataSourceId Data source identifier.
	 * @return Gateway data source details. 
	 * @throws MIRException 
	 */
	public GatewayDataSource getGatewayDataSource(String gatewayId, String dataSourceId) throws MIRException {
		GatewayDataSource result = null;
		
		String path =  "/v1.0/myorg/gateways/" + gatewayId + "/datasources/" + dataSourceId;
		String url = prepareUrl(path);
		
		File response = fileStorage.getFile(path, "Gateway_" + gatewayId + "_DataSource", ".json");
		if(!isAvailable(response)) try 
				{
					executeGetRequest(url, response);
				}
				catch(MIRException e) {
					BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
				}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			result = new GatewayDataSource(obj);
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
		
		return result;
	}
	
	/**
	 * Returns list of dashboard tiles from dashboard.
	 * 
	 * @param group Group (workspace) to get dashboard from.
	 * @param dashboard Dashboard to get tiles for.
	 * @return List of tiles from dashboard.
	 * @throws MIRException 
	 */
	public List<DashboardTile> getDashboardTiles(Group group, Dashboard dashboard) throws MIRException {
		List<DashboardTile> results = new ArrayList<DashboardTile>();
		
		String url;
		String path;
		// In admin mode the group is not part of the path, so tiles are addressed by dashboard id
		// alone whatever group is passed.
		if(group != null && !group.isMe()) {
			if(admin) {
				path = String.format("/v1.0/myorg/admin/dashboards/%s/tiles", dashboard.getId());
			} else {
				path = String.format("/v1.0/myorg/groups/%s/dashboards/%s/tiles", group.getId(), dashboard.getId());
			}
		} else {
			if(admin) {
				path = String.format("/v1.0/myorg/admin/dashboards/%s/tiles", dashboard.getId());
			} else {
				path = String.format("/v1.0/myorg/dashboards/%s/tiles", dashboard.getId());
			}
		}
		
		url = prepareUrl(path);
		
		File response;
		response = fileStorage.getFile(path, "DashboardTiles", ".json");
		if(!isAvailable(response)) try
				{
					executeGetRequest(url, response);
				}
				catch(MIRException e) {
					BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
				}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object tiles = obj.get("value");
			if(tiles != null) {
				if(tiles instanceof JSONArray) {
					
					for(Object tileObj : (JSONArray)tiles) {
						if(tileObj instanceof JSONObject) {
							results.add(new DashboardTile((JSONObject)tileObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
			
		return results;
	}
	
	/**
	 * Returns list of reports from group (workspace).
	 * 
	 * @param group Group (workspace) to get reports from.
	 * @return List of reports.
	 * @throws MIRException 
	 */
	public List<PowerBIReport> getReports(Group group) throws MIRException {
		List<PowerBIReport> results = new ArrayList<PowerBIReport>();
		
		String url;
		String path;
		if(group != null && !group.isMe()) {
			if(admin) {
				path = String.format("/v1.0/myorg/admin/groups/%s/reports", group.getId());
			} else {
				path = String.format("/v1.0/myorg/groups/%s/reports", group.getId());
			}
		} else {
			if(admin) {
				path = "/v1.0/myorg/admin/reports";
			} else {
				path = "/v1.0/myorg/reports";
			}
		}
		
		url = prepareUrl(path);
		
		File response;
		response = fileStorage.getFile(path, "Reports", ".json");

		if(!isAvailable(response)) try
				{
					executeGetRequest(url, response);
				}
				catch(MIRException e) {
					BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
				}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object reports = obj.get("value");
			if(reports != null) {
				if(reports instanceof JSONArray) {
					
					for(Object reportObj : (JSONArray)reports) {
						if(reportObj instanceof JSONObject) {
							results.add(new PowerBIReport((JSONObject)reportObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
			
		return results;
	}
	
	/**
	 * Returns list of report pages from specified report.
	 * 
	 * @param group Group to get report from.
	 * @param report Report to get pages from.
	 * @return List of report pages.
	 * @throws MIRException 
	 */
	public List<PowerBIReportPage> getReportPages(Group group, PowerBIReport report) throws MIRException {
		List<PowerBIReportPage> results = new ArrayList<PowerBIReportPage>();
		
		String url;
		String path;
		// The admin and non-admin branches build identical paths, so this call never uses an admin
		// endpoint.
		if(group != null && !group.isMe()) {
			if(admin) {
				path = String.format("/v1.0/myorg/groups/%s/reports/%s/pages", group.getId(), report.getId());
			} else {
				path = String.format("/v1.0/myorg/groups/%s/reports/%s/pages", group.getId(), report.getId());
			}
		} else {
			if(admin) {
				path = String.format("/v1.0/myorg/reports/%s/pages", report.getId());
			} else {
				path = String.format("/v1.0/myorg/reports/%s/pages", report.getId());
			}
		}
		
		url = prepareUrl(path);
		
		File response;
		response = fileStorage.getFile(path, "ReportPages", ".json");
			if(!isAvailable(response)) try
			{
				executeGetRequest(url, response);
			}
			catch(MIRException e) {
				BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
			}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object reportPages = obj.get("value");
			if(reportPages != null) {
				if(reportPages instanceof JSONArray) {
					
					for(Object reportPageObj : (JSONArray)reportPages) {
						if(reportPageObj instanceof JSONObject) {
							results.add(new PowerBIReportPage((JSONObject)reportPageObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
			
		return results;
	}
	
	/**
	 * Returns list of data sets from specified group (workspace).
	 * 
	 * @param group Workspace to get data sets from. If me is provided, data set from "My Work Space" will be listed.
	 * @return List of data sets from Workspace.
	 * @throws MIRException 
	 */
	public List<DataSet> getDataSets(Group group) throws MIRException {
		List<DataSet> results = new ArrayList<DataSet>();
		
		String url;
		String path;
		if(group != null && !group.isMe()) {
			if(admin) {
				path = String.format("/v1.0/myorg/admin/groups/%s/datasets", group.getId());
			} else {
				path = String.format("/v1.0/myorg/groups/%s/datasets", group.getId());
			}
		} else {
			if(admin) {
				path = "/v1.0/myorg/admin/datasets";
			} else {
				path = "/v1.0/myorg/datasets";
			}
		}
		
		url = prepareUrl(path);
		
		File response = fileStorage.getFile(path, "Datasets", ".json");

		if(!isAvailable(response)) try
				{
					executeGetRequest(url, response);
				}
				catch(MIRException e) {
					BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
				}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object dataSets = obj.get("value");
			if(dataSets != null) {
				if(dataSets instanceof JSONArray) {
					
					for(Object dataSetObj : (JSONArray)dataSets) {
						if(dataSetObj instanceof JSONObject) {
							results.add(new DataSet((JSONObject)dataSetObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
			
		return results;
	}
	
	/**
	 * Returns list of data sources from data set.
	 * 
	 * @param group Group (workspace) to get data source from.
	 * @param dataSet Data set to get data sources from.
	 * @return List of data sources from data set.
	 * @throws MIRException 
	 */
	public List<DataSource> getDataSetDataSources(Group group, DataSet dataSet) throws MIRException {
		List<DataSource> results = new ArrayList<DataSource>();
		
		String url;
		String path;
		// In admin mode the data set id alone picks the endpoint and the group id is ignored.
		if(group != null && !group.isMe()) {
			if(admin) {
				path = String.format("/v1.0/myorg/admin/datasets/%s/datasources", dataSet.getId());
			} else {
				path = String.format("/v1.0/myorg/groups/%s/datasets/%s/datasources", group.getId(), dataSet.getId());
			}
		} else {
			if(admin) {
				path = String.format("/v1.0/myorg/admin/datasets/%s/datasources", dataSet.getId());
			} else {
				path = String.format("/v1.0/myorg/datasets/%s/datasources", dataSet.getId());
			}
		}
		
		url = prepareUrl(path);
		
		File response;
		response = fileStorage.getFile(path, "DatasetDataSources", ".json");
			if(!isAvailable(response)) try
				{
					executeGetRequest(url, response);
				}
				catch(MIRException e) {
					BLIB.DBG_DEBUG.log(logger, e, e.getMessage()); 
				}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object dataSources = obj.get("value");
			if(dataSources != null) {
				if(dataSources instanceof JSONArray) {
					
					for(Object dataSourceObj : (JSONArray)dataSources) {
						if(dataSourceObj instanceof JSONObject) {
							results.add(new DataSource((JSONObject)dataSourceObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
			
		return results;
	}
	
	/**
	 * Returns list of gateway data sources of a data set.
	 * 
	 * @param group Group (workspace) to get report from.
	 * @param dataSet Data set from which gateway data sources will be listed.
	 * @return List of gateway data sources from data set.
	 * @throws MIRException 
	 */
	@Deprecated
	public List<GatewayDataSource> getBoundGatewayDataSources(Group group, DataSet dataSet) throws MIRException {
		// This method and getDataSetTables have no admin variant; they always call the user
		// endpoints.
		List<GatewayDataSource> results = new ArrayList<GatewayDataSource>();
		
		String path;
		if(group != null && !group.isMe()) {
			path =  "/v1.0/myorg/groups/" + group.getId() + "/datasets/" + dataSet.getId() + "/Default.GetBoundGatewayDataSources";
		} else {
			path =  "/v1.0/myorg/datasets/" + dataSet.getId() + "/Default.GetBoundGatewayDataSources";
		}
		String url = prepareUrl(path);
		
		File response = fileStorage.getFile(path, "BoundGatewayDataSources", ".json");
		if(!isAvailable(response)) try
				{
					executeGetRequest(url, response);
				}
				catch(MIRException e) {
					BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
				}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object gatewayDataSources = obj.get("value");
			if(gatewayDataSources != null) {
				if(gatewayDataSources instanceof JSONArray) {
					
					for(Object gatewayDataSourceObj : (JSONArray)gatewayDataSources) {
						if(gatewayDataSourceObj instanceof JSONObject) {
							results.add(new GatewayDataSource((JSONObject)gatewayDataSourceObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
			
		return results;
	}
	
	/**
	 * Returns list of tables from specified data set.
	 * 
	 * @param group Workspace to get tables from. 
	 * @param dataSet Data set to get tables from. 
	 * @return List of tables from data set.
	 * @throws MIRException 
	 */
	public List<Table> getDataSetTables(Group group, DataSet dataSet) throws MIRException {
		List<Table> results = new ArrayList<Table>();
		
		String path;
		if(group != null && !group.isMe()) {
			path =  "/v1.0/myorg/groups/" + group.getId() + "/datasets/" + dataSet.getId() + "/tables";
		} else {
			path =  "/v1.0/myorg/datasets/" + dataSet.getId() + "/tables";
		}
		String url = prepareUrl(path);
		
		File response = fileStorage.getFile(path, "DatasetTables", ".json");
		if(!isAvailable(response)) try
				{
					executeGetRequest(url, response);
				}
				catch(MIRException e) {
					BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
				}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object tables = obj.get("value");
			if(tables != null) {
				if(tables instanceof JSONArray) {
					
					for(Object tableObj : (JSONArray)tables) {
						if(tableObj instanceof JSONObject) {
							results.add(new Table((JSONObject)tableObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
			
		return results;
	}
	
	/**
	 * Returns list of previously created imports.
	 * 
	 * @param group Group (workspace) to get imports from.
	 * @return List of previously created imports.
	 * @throws MIRException 
	 */
	public List<Import> getImports(Group group) throws MIRException {
		List<Import> results = new ArrayList<Import>();
		
		String path;
		// Every admin call asks for the same tenant-wide imports path, so the group only matters
		// in non-admin mode.
		if(group != null && !group.isMe()) {
			if(admin) {
				path = "/v1.0/myorg/admin/imports";
			} else {
				path = String.format("/v1.0/myorg/groups/%s/imports", group.getId());
			}
		} else {
			if(admin) {
				path = "/v1.0/myorg/admin/imports";
			} else {
				path = "/v1.0/myorg/imports";
			}
		}
		String url = prepareUrl(path);
		
		File response = fileStorage.getFile(path, "Imports", ".json");
		if(!isAvailable(response)) try
				{
					executeGetRequest(url, response);
				}
				catch(MIRException e) {
					BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
				}
		
		JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
		
		if(obj != null) {
			
			Object imports = obj.get("value");
			if(imports != null) {
				if(imports instanceof JSONArray) {
					
					for(Object importObj : (JSONArray)imports) {
						if(importObj instanceof JSONObject) {
							results.add(new Import((JSONObject)importObj));
						}
					}
				}
			}
			
			Object error = obj.get("error");
			if(error != null) {
				String code = (String)((JSONObject)error).get("code");
				String message = (String)((JSONObject)error).get("message");
				
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(url, code + ": " + message));
			}
		}
		
		return results;
	}
	
	/**
	 * Exports a report to passed in file.
	 * 
	 * @param group Group (workspace) to get report from.
	 * @param report Report to get export.
	 * @param file File to export report to.
	 */
	public void exportReport(Group group, PowerBIReport report, File file) {
		String url;
		if(group != null && !group.isMe()) {
			url = prepareUrl("/v1.0/myorg/groups/" + group.getId() + "/reports/" + report.getId() + "/Export");
		} else {
			url = prepareUrl("/v1.0/myorg/reports/" + report.getId() + "/Export");
		}
		
		// Errors are only logged and nothing is returned, so the caller has to inspect the file to
		// find out whether the export worked.
		try{
			executeGetRequest(url, file);
		}
		catch(MIRException e) {
			BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
		}
	}
	
	/**
	 * Creates a new data set in specified group (workspace).
	 * 
	 * @param group Group (workspace) to create data set in.
	 * @param content JSON body for new data set.
	 * @return DataSet if creation was successful
	 * @throws MIRException 
	 */
	public DataSet createDataSet(Group group, String content) throws MIRException {
		String url;
		if(group != null && !group.isMe()) {
			url = prepareUrl("/v1.0/myorg/groups/" + group.getId() + "/datasets");
		} else {
			url = prepareUrl("/v1.0/myorg/datasets");
		}
		
		// Write calls use a temporary file instead of backup storage, so POST responses are never
		// replayed; the file is deleted when the JVM exits.
		File result = MIRBridgeLib.makeTempFile("Datasets", ".json");
		result.deleteOnExit();
		try {
			// Only 201 Created is accepted as success here; executePostRequest gets the expected
			// status for each call.
			executePostRequest(url, content, result, HttpURLConnection.HTTP_CREATED);
		}
		catch(MIRException e) {
			BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
		}
		
		JSONObject obj = JsonUtil.parseJsonTemporaryFile(result, UTF8, url);
		if(obj != null) {
			return new DataSet(obj);
		}
		
		return null;
	}
	
	/**
	 * Adds rows to data set.
	 * 
	 * @param group Group (workspace) to add rows to.
	 * @param dataSet Data set to add rows to.
	 * @param tableName Table to add rows to.
	 * @param content Rows to add into table.
	 * @return Always null.
	 * @throws MIRException 
	 */
	public DataSet addDataSetRows(Group group, DataSet dataSet, String tableName, String content) throws MIRException {
		String url;
		if(group != null && !group.isMe()) {
			url = prepareUrl("/v1.0/myorg/groups/" + group.getId() + "/datasets/" + dataSet.getId() + "/tables/" + tableName + "/rows");
		} else {
			url = prepareUrl("/v1.0/myorg/datasets/" + dataSet.getId() + "/tables/" + tableName + "/rows");
		}
		
		File result = MIRBridgeLib.makeTempFile("DatasetTableRows", ".json");
		result.deleteOnExit();
		try {
			// The parsed result is dropped and the method always returns null; parsing only
			// reports problems in the response file.
			executePostRequest(url, content, result, HttpURLConnection.HTTP_OK);
		}
		catch(MIRException e) {
			BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
		}
		
		JsonUtil.parseJsonTemporaryFile(result, UTF8, url);
		
		return null;
	}
	
	/**
	 * Gets a list of workspaces modified since specified date.
	 * 
	 * @param modifiedSince ISO format date time.
	 * @return List of modified workspaces.
	 * @throws MIRException 
	 */
	public List<ModifiedWorkspace> getModifiedWorkspaces(String modifiedSince) throws MIRException {
		List<ModifiedWorkspace> results = new ArrayList<ModifiedWorkspace>();
		
		// Without admin rights the method makes no request and returns an empty list.
		if(admin) {
			String path =  "/v1.0/myorg/admin/workspaces/modified";
			if(modifiedSince != null && !modifiedSince.isEmpty()) {
				// The date goes into the path as given, with no encoding, and it also becomes part
				// of the backup key.
				path = path + "?modifiedSince=" + modifiedSince;
			}
			String url = prepareUrl(path);
			
			File response = fileStorage.getFile(path, "WorkspacesModified", ".json");
			if(!isAvailable(response)) try
					{
						executeGetRequest(url, response);
					}
					catch(MIRException e) {
						BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
					}
			
			// This endpoint answers with a top-level JSON array instead of an object holding
			// "value", so the array parser is used.
			JSONArray arr = JsonUtil.parseJsonArray(response, UTF8, logger);
			
			if(arr != null) {			
				for(Object modifiedObj : arr) {
					if(modifiedObj instanceof JSONObject) {
						results.add(new ModifiedWorkspace((JSONObject)modifiedObj));
					}
				}
			}
		}
		
		return results;
	}
	
	/**
	 * Starts scan job.
	 * 
	 * @param workspaces List of workspaces to scan.
	 * @return ScanRequest with details of created scan request.
	 * @throws MIRException 
	 */
	public ScanRequest startWorkspaceScan(List<Group> workspaces) throws MIRException {
		ScanRequest results = null;
		
		// Outside admin mode no scan is started and null is returned; the scan status and result
		// methods follow the same rule.
		if(admin) {
			String path =  "/v1.0/myorg/admin/workspaces/getInfo";
			path += "?lineage=True";
			path += "&datasourceDetails=True";
			path += "&datasetSchema=True";
			path += "&datasetExpressions=True";

			String url = prepareUrl(path);
			
			// The request body is put together by hand; group ids are added without escaping, so
			// they must not contain quotes.
			StringBuilder sb = new StringBuilder("{\"workspaces\": [");
			
			boolean first = true;
			// An empty list gives the body {"workspaces": []}, which is still sent.
			for(Group group : workspaces) {
				if(first) {
					first = false;
				} else {
					sb.append(",");
				}
				
				sb.append("\"").append(group.getId()).append("\"");
			}
			
			sb.append("]}");
			
			String body = sb.toString();
			StringDigest md5 = StringDigest.getMd5();
			md5.update(body);
			String hash = md5.toString();
			
			// the hash of the request body distinguishes backup files of different workspace lists
			path = path + "&workspacesHash=" + hash;

			File response = fileStorage.getFile(path, "WorkspacesScanStart", ".json");
			if(!isAvailable(response)) try
				{
					// Starting a scan is accepted asynchronously, so 202 Accepted counts as
					// success.
					executePostRequest(url, body, response, HttpURLConnection.HTTP_ACCEPTED);
				}
				catch(MIRException e) {
					BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
				}
			
			JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
			
			if(obj != null) {			
				results = new ScanRequest(obj);
			}
		}
		
		return results;
	}
	
	/**
	 * Gets status of scan job.
	 * 
	 * @param scanId Scan job identifier.
	 * @return ScanRequest with details of scan status.
	 * @throws MIRException 
	 */
	public ScanRequest getWorkspaceScanStatus(String scanId) throws MIRException {
		ScanRequest results = null;
		
		if(admin) {
			String path =  "/v1.0/myorg/admin/workspaces/scanStatus/" + scanId;
			String url = prepareUrl(path);
			
			File response = fileStorage.getFile(path, "WorkspacesScanStatus", ".json");
			if(!isAvailable(response)) try
					{
						executeGetRequest(url, response);
					}
					catch(MIRException e) {
						BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
					}
			
			JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
			
			if(obj != null) {			
				results = new ScanRequest(obj);
			}
		}
		
		return results;
	}
	
	/**
	 * Gets result of successfully finished scan job.
	 * 
	 * @param scanId Scan job identifier.
	 * @return ScanResult with details of scanned workspaces.
	 * @throws MIRException 
	 */
	public ScanResult getWorkspaceScanResult(String scanId) throws MIRException {
		ScanResult results = null;
		
		if(admin) {
			String path =  "/v1.0/myorg/admin/workspaces/scanResult/" + scanId;
			String url = prepareUrl(path);
			
			File response = fileStorage.getFile(path, "WorkspacesScanResult", ".json");
			if(!isAvailable(response)) try
					{
						executeGetRequest(url, response);
					}
					catch(MIRException e) {
						BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
					}
			
			JSONObject obj = JsonUtil.parseJson(response, UTF8, logger);
			
			if(obj != null) {			
				results = new ScanResult(obj);
			}
		}
		
		return results;
	}
	
	/**
	 * Gets cloud environment information.
	 * 
	 * @param client Client identifier. Optional if user is provided.
	 * @param user Used for getting environment information. Example: "user@company.example".
	 * @return List of cloud environments.
	 * @throws MIRException 
	 */
	public static List<CloudEnvironment> getCloudEnvironments(String client, String user) throws MIRException {
		String endpoint = "/powerbi/globalservice/v201606/environments/discover?";
		// When both are given, client takes precedence and user is ignored; when neither is given
		// the endpoint ends with a bare "?".
		if(client != null) {
			endpoint += "client=" + RestUtil.encodeUrlParameter(client);
		} else if(user != null) {
			endpoint += "user=" + RestUtil.encodeUrlParameter(user);
		}
		
		String url = RestUtil.appendURLPath("https://api.powerbi.com", endpoint);
		
		File response = MIRBridgeLib.makeTempFile("Environments", ".json");
		response.deleteOnExit();

		try {
			String encoding = "UTF-8";
			
			String body = "";
			
			HttpURLConnection connection = null;
			try {
				URL urlClass = new URL(url);
				
				connection = RestUtil.openConnection(urlClass);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Accept", "*/*");

				// The POST body is empty, so Content-Length is always "0", but the output stream
				// is still opened to send the request.
				connection.setRequestProperty("Content-Length", Integer.toString(body.getBytes().length));

				DataOutputStream os = new DataOutputStream(connection.getOutputStream());
				os.writeBytes(body);
				os.flush();
				os.close();

				int responseCode = connection.getResponseCode();
				// Only 200 counts as success; the error stream is read when the server provides
				// one so its body can go into the message.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					String responseMessage = connection.getResponseMessage();
					String errorBody = "";
					InputStream is = connection.getErrorStream();
					if (is != null)
						errorBody = RestUtil.readStream(is, encoding);

					throw new MIRException(MBI_PWBI.ERROR_CONNECTING_TO_URL.getMessage(url, String.valueOf(responseCode), responseMessage + ": " 
						+ errorBody));
				}

				RestUtil.downloadFile(connection.getInputStream(), response);
				
			} catch (IOException | GeneralSecurityException e) {
				// I/O and security failures are wrapped in MIRException so the outer catch handles
				// them together with HTTP errors.
				throw new MIRException(MBI_PWBI.ERROR_CONNECTING_TO_URL.getMessage(url, "", e.getMessage()), e);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}   
			} 
			
		}
		catch(MIRException e) {
			// Failures are logged without a logger instance and are not thrown again; an empty
			// response file is then passed to the parser, and the result for that case is up to
			// parseEnvironments.
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		
		// UTF8 comes from the parent class, whereas the error body above is decoded with the local
		// "UTF-8" name.
		JSONObject obj = JsonUtil.parseJson(response, UTF8, MIRLogger.getLogger());
		return CloudEnvironment.parseEnvironments(obj);
	}
}
