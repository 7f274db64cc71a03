/*
 * Imports a QlikSense server's apps. Each entry point first calls decodeOptions and then
 * processCustomizationOption; the second relies on bo_customization being set by the first.
 * processCustomizationOption also rewrites an old comma-separated customization string into dash
 * arguments. browse lists the hub's apps into an Apps folder, and test only opens and closes an
 * engine connection. run gets the app list either live or from a restore folder, filters it by
 * requested ids and monitoring apps, and passes it to an inner MIRQlikCommon subclass that imports
 * each app and can back up QVDs.
 */
package MITI.bridges.qliksenseserver.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.Document;
import MITI.bridges.qliksense.Import.MIRQlikCommon;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.bridges.qliksense.Import.WebSocketClient.IController;
import MITI.bridges.qliksense.Import.WebSocketClient.RestoreController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebSocketController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebsocketClientEndpoint;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.messages.MIRQlikSenseServer.MBI_QSS;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Exec;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Main class of the QlikSense Server Model Import Bridge.
 */
@SuppressWarnings("nls")
public class MIRQlikSenseServerImport extends JavaBridge implements MultiModelImport, ModelTest, Browse
{
	boolean 								foundQlikSenseFile = false;
	
	/** The log. */
	private MIRLogger						log								= MIRLogger.getLogger();

	/** The XMI manager. */
	MIRMixManager 							xmiManager						= null;
	
	//Bridge options
	private boolean 						bo_incrementalImport;
	private String 							bo_customization;
	private String 							bo_apps;
	/**
	 * Holds the app ids taken from BP_APP. When it is empty, run imports every app.
	 */
	Set<String> 							bpSubset = new HashSet<String>();
	private String 							bo_qlikSenseLogFolder;
	private String 							bo_qvdFolder;
	private String 							bo_qlikSenseEngineAPIUrl;
	/**
	 * Reset to true by processCustomizationOption and cleared when -log.notavailable is present.
	 * When true, run fails if the log folder does not exist.
	 */
	private boolean 						requireLog;
	/**
	 * Folder given by -backup with quotes stripped, or null. run records engine traffic there and
	 * copies QVDs into its qvds subfolder.
	 */
	private String 							backup = null;
	/**
	 * Folder given by -restore with quotes stripped, or null. When set, run reads responses and
	 * QVDs from it instead of contacting the server.
	 */
	private String 							restore = null;
	
	private String 							bo_certificate;
	private String 							bo_certificatePassword;
	private String 							bo_user_directory;
	private String 							bo_user;
	/**
	 * Receives at most one hostname per processCustomizationOption call, from -hostname.whitelist,
	 * and is passed to every WebsocketClientEndpoint.
	 */
	private List<String> 					whiteList = new ArrayList<String>();

	/**
	 * These old* fields are filled by processCustomizationToken while an old-format string is
	 * parsed. The convert* methods then read them to build the new-format string.
	 */
	private boolean 						oldRequireLog						= true;
	private String							oldDefaultConnectionType 			= "";
	private Map<String, String>				oldConnectionDBTypes				= new LinkedHashMap<String, String>();
	private String 							oldDefaultSourceDirectory			= "";
	private Map<String, String>				oldDirectoryPathMap					= new LinkedHashMap<String, String>();
	private Map<String, String> 			oldFilePathMap						= new LinkedHashMap<String, String>();


	/**
    Browses a QlikSense server and returns values that can be displayed as a tree in MIMB UI
	@param specName the bridges specification name
	@param bridgeOptions the bridgeOptions
	@throws MIRException
	*/
	public MIRDirectoryStructureModel browse(String specName,BridgeOptions bridgeOptions) throws MIRException 
	{
		MIRDirectoryStructureModel dsm = new MIRDirectoryStructureModel();
		// Uses the same root name and metadata origin as run, so browsed paths match imported
		// ones.
		dsm.setName("Hub");

		MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
		dsm.addMetadataOrigin(metadataOrigin);
		metadataOrigin.setToolVersion("");
		metadataOrigin.setFormatName("QVF");
		metadataOrigin.setFormatVersion("");
		metadataOrigin.setSource("Hub");
		metadataOrigin.setProfileId(ProfileIds.QLIKSENSE__HUB);
		try
		{
			// Must run before processCustomizationOption, which reads bo_customization and fills
			// whiteList for the endpoint below.
			decodeOptions(bridgeOptions);
			processCustomizationOption();

			WebsocketClientEndpoint client = new WebsocketClientEndpoint(new URI(bo_qlikSenseEngineAPIUrl), new File(bo_certificate), bo_certificatePassword, bo_user_directory, bo_user, whiteList);
			// A null second argument means no backup file is written while browsing.
			WebSocketController controller = new WebSocketController(client.tyrus, null);
			// Only app names and ids are needed here; no app content is fetched.
			GetDocListWrapper webSocketWrapper = new GetDocListWrapper();
			controller.sendRequest(webSocketWrapper);

			List<Document> documents = webSocketWrapper.documents;

			MIRFolder appsFolder = new MIRFolder();
			appsFolder.setName("Apps");
			dsm.addFolderContentUniqueName(appsFolder);

			for(Document document : documents)
			{
				//USE metadata to filter Operations Monitor and Licence Monitor from Monitoring apps stream
				if(skipApplication(document)) {
					continue;
				}
				MIRStoreContent app = new MIRStoreContent();
				app.setName(document.name);
				app.setNativeId(document.id);
				app.setNativeType("QVF");
				appsFolder.addFolderContentUniqueName(app);
			}

			client.closeSession();

		}
		catch(Exception e)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(sw.toString());
			throw new MIRException(e);
		}
		return dsm;
	}

	/** Test if application should be skipped accordingly to metadata information in the application
	 * @param document Document object containing meta data of an application
	 * @return true - skip application, false - do not skip it
	**/
	private boolean skipApplication(Document document) {
		// Example: "License Monitor" in stream "Monitoring apps" is skipped, while the same name
		// in any other stream, or with no stream, is kept.
		return (document.name.equals("Operations Monitor") || document.name.equals("License Monitor")) && "Monitoring apps".equals(document.streamName);
	}

	/**
   Run the import of the QlikSense server into MIMDB.
	@param bridgeOptions Bridge options
	@param xmiManager The XMI manager
	@return the MIR model directory structure
	@throws MIRException if there is a error while import
  */
	@SuppressWarnings("resource")
	@Override
	public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions,MIRMixManager xmiManager) throws MIRException
	{
		MIRDirectoryStructureModel dsm = null;
		try
		{
			decodeOptions(bridgeOptions);
			processCustomizationOption();

			// Without incremental import, both caches are reset, so every app is imported again.
			if(!bo_incrementalImport)
			{
				MIMBCache.setResetXmiCache(true);
				MIMBCache.setResetNativeCache(true);
			}
			String cacheIdenfier = bo_qlikSenseEngineAPIUrl.replaceAll(":", "_").replaceAll("/", "_") + ";" + bo_customization;
			MIMBCache cache = new MIMBCache("QlikSenseServer", cacheIdenfier,1,0);

			dsm = new MIRDirectoryStructureModel();
			
			MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
			dsm.addMetadataOrigin(metadataOrigin);
			metadataOrigin.setToolVersion("");
			metadataOrigin.setFormatName("QVF");
			metadataOrigin.setFormatVersion("");
			metadataOrigin.setSource("Hub");
			metadataOrigin.setProfileId(ProfileIds.QLIKSENSE__HUB);

			// The folder is only required when requireLog is true, so -log.notavailable lets the
			// import proceed without it.
			if (!new File(bo_qlikSenseLogFolder).exists() && requireLog)
			{
				throw new MIRException(MBI_QS.LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES.getMessage());
			}
	

			//Create Websocket connection
			IController controller = null;
			// Restore takes precedence over a live connection, but backup is still checked
			// separately for the QVD copy below.
			if(restore != null)
			{
				controller = new RestoreController(new File(restore));
				
			}
			else
			{
				File cacheFile = null;
				// A backup folder makes the controller record responses into that file path.
				if(backup != null)
				{
					cacheFile = new File(backup);
				}
				
				WebsocketClientEndpoint client = new WebsocketClientEndpoint(new URI(bo_qlikSenseEngineAPIUrl), new File(bo_certificate), bo_certificatePassword, bo_user_directory, bo_user, whiteList);
				controller = new WebSocketController(client.tyrus, cacheFile);
			}
						
			// Get list of Apps/documents
			GetDocListWrapper webSocketWrapper = new GetDocListWrapper();
			controller.sendRequest(webSocketWrapper);
			
			List<Document> applications = new ArrayList<Document>();
			for(Document document : webSocketWrapper.documents)
			{
				// Apps are matched by id, not by name. For example, BP_APP "a1;b2" keeps only the
				// documents with ids a1 and b2.
				if((bpSubset.contains(document.id) || bpSubset.size() == 0))
				{
					//USE metadata to filter Operations Monitor and Licence Monitor from Monitoring apps stream
					if(skipApplication(document)) {
						continue;
					}
					applications.add(document);
				}				
			}
			
			// Get list of QVFs
			MIRQlikFSenseFiles files = new MIRQlikFSenseFiles(log, applications, bo_customization);

			File qvdFolder = new File(bo_qvdFolder);
			File qvdCacheFolder = null;
			
			// When restoring, QVDs come from the restore folder's qvds subfolder instead of
			// bo_qvdFolder.
			if(restore != null)
			{
				qvdFolder = new File(restore, "qvds");
			}
			
			if(backup != null)
			{
				// The qvds subfolder is created up front so importApps can copy QVDs into it.
				qvdCacheFolder = new File(backup, "qvds");
				qvdCacheFolder.mkdirs();
			}		
			// bo_qvdFolder is passed separately from qvdFolder, so the configured path is still
			// known when qvdFolder points at the restore copy.
			files.importApps(qvdFolder, xmiManager, cache, dsm, qvdCacheFolder, bo_qvdFolder);

			controller.closeSession();

		}
		catch(Exception e)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(sw.toString());
			throw new MIRException(e);
		}
		catch(Error e)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(sw.toString());
			throw new MIRException(e);
		}
		return dsm;
	}

	@Override
	public boolean test(BridgeOptions options) throws MIRException
	{
		// These calls sit outside the try, so option problems propagate as MIRException rather
		// than returning false.
		decodeOptions(options);
		processCustomizationOption();

		try
		{
			// Success means only that the endpoint could be constructed without an exception; no
			// request is sent.
			WebsocketClientEndpoint client = new WebsocketClientEndpoint(new URI(bo_qlikSenseEngineAPIUrl), new File(bo_certificate), bo_certificatePassword, bo_user_directory, bo_user, whiteList);
			client.closeSession();
		}
		catch(Exception e)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(sw.toString());
			MBI_QSS.CANNOT_CONNECT.log(this.log);

			return false;
		}
		
		return true;
	}




	/**
	 * Sets the decoded boptions.
	 *
	 * @param options the new decoded boptions
	 * @throws MIRException 
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException
	{
		bo_qlikSenseLogFolder			= options.getValue(MBI_QSS.BP_QLIKSENSE_LOG_LOCATION);
		bo_qlikSenseEngineAPIUrl 		= options.getValue(MBI_QSS.BP_QLIKSENSE_ENGINE_API_URL, true);
		bo_customization 				= options.getValue(MBI_QSS.BP_CUSTOMIZATION);
		bo_qvdFolder					= options.getValue(MBI_QSS.BP_QLIKSENSE_QVD_LOCATION);

		bo_certificate					= options.getValue(MBI_QSS.BP_QLIKSENSE_CERTIFICATE_LOCATION);
		bo_certificatePassword			= options.getValue(MBI_QSS.BP_CERTIFICATE_PASSWORD, false);
		bo_user_directory				= options.getValue(MBI_QSS.BP_USER_DIRECTORY, false);
		bo_user							= options.getValue(MBI_QSS.BP_USER, false);
		bo_customization 				= options.getValue(MBI_QSS.BP_CUSTOMIZATION);
	
		bo_incrementalImport 			= options.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);
		bo_apps							= options.getValue(MBI_QSS.BP_APP);
		// A missing or empty value leaves bpSubset empty. Otherwise "id1;id2" adds id1 and id2.
		if(bo_apps != null && bo_apps.length() > 0)
		{
			for(String app : bo_apps.split(";"))
			{
				bpSubset.add(app);
			}
		}
	}

	/** Process the old formatted customization option
	* @return - converted option string
	*/
	private String processCustomizationOptionOld()
	{
		String optionString = "";
		if(!bo_customization.isEmpty())
		{
			// The old format is a comma-separated list of key=value tokens; blank tokens are
			// skipped.
			String[] tokens = bo_customization.split(",");
			for (String token : tokens)
			{
				if (!token.trim().isEmpty())
				{
					processCustomizationToken(token);
				}
			}
			// Starts from an empty string, so the result contains only what the collected old*
			// fields produce.
			optionString = convertToNewFormat(optionString);
		}
		return optionString;
	}



	/**
	 * Converts to  the new format
	 * @param optionString String to append new options (can be empty)
	 */

	private String convertToNewFormat(String optionString) {
		// This assignment replaces optionString instead of appending to it; it is safe here only
		// because the caller passes an empty string.
		if(!oldRequireLog) {
			optionString = "-log.notavailable"; 
		}
		String databaseTypes = convertConnectionType();
		if(databaseTypes.length() > 0) {
			// When the log is required, the result begins with a space, e.g. " -database.type
			// ODBC".
			optionString += " -database.type " + databaseTypes;
		}
		String directories = convertDirectory();
		if(directories.length() > 0) {
			optionString += " -directory " + directories;
		}

		String filePathes = convertFilepathes();
		if(filePathes.length() > 0) {
			optionString += " -file.path " + filePathes;
		}
		return optionString;
	}



	/**
	 * Convert Filepathes map to string
	 * @return optionString
	 */
	private String convertFilepathes() {
		String optionString = "";
		for(Map.Entry<String, String> entry : oldFilePathMap.entrySet()) {
			if(optionString.length() > 0) {
				optionString += ", ";
			}
			// Each entry becomes "[name]=[path]" and entries are joined by ", ". For example,
			// {Sales→x.qvd} gives "[Sales]=[x.qvd]".
			optionString += "["+entry.getKey()+"]=" + "["+entry.getValue()+"]"; 
		}
		return optionString;
	}



	/**
	 * Convert directory map to string
	 * @return optionString
	 */
	private String convertDirectory() {
		String optionString = "";
		// The default directory comes first as "[]=value" without brackets around the value,
		// followed by "[name]=[value]" entries.
		if(!oldDefaultSourceDirectory.isEmpty()) optionString = "[]=" + oldDefaultSourceDirectory;
		for(Map.Entry<String, String> entry : oldDirectoryPathMap.entrySet()) {
			if(optionString.length() > 0) {
				optionString += ", ";
			}

			optionString += "["+entry.getKey()+"]=" + "["+entry.getValue()+"]"; 
		}
		return optionString;
	}



	/**
	 * Conver database types
	 * @return optionString
	 */
	private String convertConnectionType() {
		String optionString = "";
		// The default type comes first, followed by "connection=type" pairs. For example, default
		// ODBC plus Sales→Oracle gives "ODBC, Sales=Oracle".
		if(!oldDefaultConnectionType.isEmpty()) optionString = oldDefaultConnectionType;
		for(Map.Entry<String, String> entry : oldConnectionDBTypes.entrySet()) {
			if(optionString.length() > 0) {
				optionString += ", ";
			}
			optionString += entry.getKey() + "="  + entry.getValue(); 
		}
		return optionString;
	}



	/**
* Process the miscellaneous argument 'customization'
	 */
	private void processCustomizationOption()
	{
		// Reset on each call, so an earlier -log.notavailable does not carry over.
		requireLog = true;

		if(!bo_customization.isEmpty())
		{
			Map<String, String> miscellaneousArguments = Exec.getMiscellaneousArguments(bo_customization); 
			// A string that yields no dash arguments is treated as old-format and reparsed after
			// conversion.
			if(miscellaneousArguments.size() == 0) {
				// Overwrites bo_customization, so getImportOptions and the cache key both use the
				// converted form.
				bo_customization = processCustomizationOptionOld();
				miscellaneousArguments = Exec.getMiscellaneousArguments(bo_customization);
			}

			// Only the presence of the key matters; its value is not inspected.
			if(miscellaneousArguments.get("-log.notavailable") != null)
			{
				requireLog = false;
			}

			backup = miscellaneousArguments.get("-backup");
			restore = miscellaneousArguments.get("-restore");
			
			if(backup != null)
			{
				// Quotes are stripped so quoted paths containing spaces can be used as folder
				// names.
				backup = backup.replace("\"", "").trim();
			}
			
			if(restore != null)
			{
				restore = restore.replace("\"", "").trim();
			}

			String url = miscellaneousArguments.get("-hostname.whitelist");
			if(url != null && !url.isEmpty()) {
				whiteList.add(url);
			}
		}
	}

	/** Proccess customizationToken
	 * @param token 
	 */
	private void processCustomizationToken(String token) {
		// A token without '=' is ignored.
		int indexOfEqual = token.indexOf("=");
		if(indexOfEqual != -1) {
			String key = token.substring(0, indexOfEqual).trim();
			String value = token.substring(indexOfEqual + 1).trim();
			// A bare DatabaseType key sets the default type. DatabaseType:Name=Type sets the type
			// for one connection, e.g. "DatabaseType:Sales=Oracle" maps Sales to Oracle.
			if(key.equals("DatabaseType")) //DEFAULTCONVERSION
			{
				oldDefaultConnectionType = value;
			}
			else if (key.startsWith("DatabaseType:")) {
				String dbName = key.substring(key.indexOf(":") + 1);
				oldConnectionDBTypes.put(dbName, value);
			}
			else if (key.equals("RequireLog")) {
				// Only "no", in any case, disables the log requirement; any other value leaves
				// oldRequireLog unchanged.
				if(value.toLowerCase().equals("no")) oldRequireLog = false;
			}
			else if (key.toLowerCase().startsWith("directory")) {
				// Strips the nine characters of "directory" (matched case-insensitively) to leave
				// the connection name.
				String connectionName = key.substring(9).trim();
				value = ScriptParser.removeSquareBrackets(value.trim());
				connectionName = ScriptParser.removeSquareBrackets(connectionName);
				// Both the directory and the connection name are given a trailing backslash so
				// later path joins are consistent.
				if(!value.endsWith("\\")) {
					value += "\\";
				}
				// A name of two characters or fewer, such as an empty one, sets the default
				// directory instead of a per-connection entry.
				if(connectionName.length() <= 2) {
					oldDefaultSourceDirectory = value;
				}
				else {
					if(!connectionName.endsWith("\\")) {
						connectionName += "\\";
					}
					oldDirectoryPathMap.put(connectionName, value);
				}
			}
			else if (key.toLowerCase().startsWith("filepath")) { 
				// Strips the eight characters of "filepath" to leave the connection name.
				String connectionName = key.substring(8).trim(); 
				String filePath = value.trim();
				connectionName = ScriptParser.removeSquareBrackets(connectionName);
				filePath = ScriptParser.removeSquareBrackets(filePath);
				// A token with an empty name or path is logged and dropped, not stored.
				if(connectionName.length() <= 0 || filePath.length() <= 0) {
					MBI_QS.FILEPATH_NOT_EMPTY.log(log);
				}
				else {
					oldFilePathMap.put(connectionName, filePath);
				}
			}
		}
	}

		/**
		 * Ties MIRQlikCommon to the qvf extension and the QlikSense label. It reads the outer
		 * class's bo_ fields to build the per-app options.
		 */
		private class MIRQlikFSenseFiles extends MIRQlikCommon {
		public MIRQlikFSenseFiles(MIRLogger log, String backup, String compatibility) {
			super(log, backup, compatibility, "qvf", "QlikSense");
		}
		
		public MIRQlikFSenseFiles(MIRLogger log, List<Document> documents, String compatibility) {
			super(log, documents, compatibility, "qvf", "QlikSense");
		}
		

		@Override
		protected HashMap<String, String> getImportOptions(File qlikfile, String id, String name,  String modifiedDate) {
			HashMap<String, String> optionsMap = new HashMap<String, String>();

			// Options are filled only when there is no local file. The server connection settings
			// and the app's id, name and date are passed so each app is fetched from the engine.
			if (qlikfile == null)
			{
				optionsMap.put(MBI_QS.BP_QLIKSENSE_LOG_LOCATION.getParameterId(), bo_qlikSenseLogFolder);
				optionsMap.put(MBI_QS.BP_QLIKSENSE_ENGINE_API_URL.getParameterId(), (bo_qlikSenseEngineAPIUrl));

				optionsMap.put(MBI_QS.BP_QLIKSENSE_CERTIFICATE_LOCATION.getParameterId(), bo_certificate);
				optionsMap.put(MBI_QS.BP_CERTIFICATE_PASSWORD.getParameterId(), bo_certificatePassword);
				optionsMap.put(MBI_QS.BP_USER_DIRECTORY.getParameterId(), bo_user_directory);
				optionsMap.put(MBI_QS.BP_USER.getParameterId(), bo_user);
				optionsMap.put(MBI_QS.BP_APP_ID.getParameterId(), id);
				optionsMap.put(MBI_QS.BP_APP_NAME.getParameterId(), name);
				optionsMap.put(MBI_QS.BP_MODIFIED_DATE.getParameterId(), modifiedDate);
				
					
				// This may be the converted new-format string produced by
				// processCustomizationOption.
				optionsMap.put(MBI_QS.BP_CUSTOMIZATION.getParameterId(), bo_customization);
			}				
			
			return optionsMap;
		}
	}

}
