/*
 * Describes one named cloud as a list of CloudService entries and a list of CloudClient entries,
 * each found by exact name. An instance comes from one of three places: the built-in global
 * default, a single JSON environment object, or parseEnvironments. parseEnvironments accepts
 * either a document with an "environments" array or one bare environment object. AzureADClient
 * reads its login and Power BI endpoints through getService.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CloudEnvironment {

	private String name;

	private List<CloudService> services = new ArrayList<>();

	private List<CloudClient> clients = new ArrayList<>();
	
	public static final String GLOBAL_CLOUD = "GlobalCloud";
	
	/**
	 * Builds the three services that AzureADClient looks up by name. No clients are added, so
	 * getClient on this instance returns null for every name.
	 */
	public static CloudEnvironment getDefaultGlobalCloudEnvironment() {		 
		CloudEnvironment cloudEnvironment = new CloudEnvironment();
		cloudEnvironment.setName(CloudEnvironment.GLOBAL_CLOUD);
		CloudService aad = new CloudService("aad", "https://login.microsoftonline.com/common", "");
		CloudService o365aad = new CloudService("aad-organizations", "https://login.microsoftonline.com/organizations", "");
		CloudService powerBIService = new CloudService("powerbi-backend", "https://api.powerbi.com", "https://analysis.windows.net/powerbi/api");	 
		List<CloudService> services = new ArrayList<>();
		services.add(aad);
		services.add(o365aad);
		services.add(powerBIService);
		cloudEnvironment.setServices(services);		
		return cloudEnvironment;
	}

	public CloudEnvironment() {
		
	}
	
	/**
	 * A missing or non-array "services" or "clients" key leaves that list empty, and array
	 * elements that are not JSON objects are skipped.
	 */
	public CloudEnvironment(JSONObject json) {
		this.name = (String) json.get("cloudName");

		Object serviceArray = json.get("services");
		if (serviceArray instanceof JSONArray) {
			for (Object objService : (JSONArray) serviceArray) {
				if (objService instanceof JSONObject) {
					this.services.add(new CloudService((JSONObject) objService));
				}
			}
		}

		Object clientArray = json.get("clients");
		if (clientArray instanceof JSONArray) {
			for (Object objClient : (JSONArray) clientArray) {
				if (objClient instanceof JSONObject) {
					this.clients.add(new CloudClient((JSONObject) objClient));
				}
			}
		}

	}
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CloudService> getServices() {
		return services;
	}

	public void setServices(List<CloudService> services) {
		this.services = services;
	}

	public List<CloudClient> getClients() {
		return clients;
	}

	public void setClients(List<CloudClient> clients) {
		this.clients = clients;
	}

	/**
	 * An "environments" array takes precedence, and a top-level cloudName is then ignored. If
	 * there is no array, a string cloudName makes the whole object one environment. Null or
	 * unrecognised input yields an empty list.
	 */
	public static List<CloudEnvironment> parseEnvironments(JSONObject json) {
		List<CloudEnvironment> environments = new ArrayList<>();

		if (json != null) {
			Object cloudName = json.get("cloudName");
			Object environmentsArray = json.get("environments");
			
			if (environmentsArray instanceof JSONArray) {
				// contains multiple environemnts
				for (Object obj : (JSONArray) environmentsArray) {
					if (obj instanceof JSONObject) {
						environments.add(new CloudEnvironment((JSONObject) obj));
					}
				}
			} else if(cloudName instanceof String) {
				environments.add(new CloudEnvironment(json));
			}

		}

		return environments;
	}
	

	/**
	 * Linear search that returns the first service whose name equals serviceName, or null when
	 * none matches; case matters.
	 */
	public CloudService getService(String serviceName) {
		CloudService result = null;
		for(CloudService service : this.services) {
			if(service.getName().equals(serviceName)) {
				result = service;
				break;
			}
		}
		return result;
	}

	/**
	 * Same first-match linear search as getService, over the clients list; returns null when no
	 * client matches.
	 */
	public CloudClient getClient(String clientName) {
		CloudClient result = null;
		for(CloudClient client : this.clients) {
			if(client.getName().equals(clientName)) {
				result = client;
				break;
			}
		}
		return result;
	}
	
	@Override
	public String toString()
	{
		return this.name;
	}

}
