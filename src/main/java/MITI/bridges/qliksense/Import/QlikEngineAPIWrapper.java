/*
 * Drives a Qlik Sense app over the Engine API and returns its parsed dimensions, measures, tables,
 * connections, stories and sheets. The app is reached either live through a websocket or by
 * replaying saved JSON responses. Every request is a wrapper object passed to the controller's
 * sendRequest, which returns a handle and fills the wrapper's result fields. A constructor opens
 * the document and stores its handle in docqHandle, and most later calls start from that handle.
 * They usually take two steps: one request creates a session object and returns its handle, then a
 * layout request on that handle reads the result. closeWebsocketSession ends the session.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.bridges.qliksense.Import.QlikSenseObject.Dimension;
import MITI.bridges.qliksense.Import.QlikSenseObject.Measure;
import MITI.bridges.qliksense.Import.QlikSenseObject.Sheet;
import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;
import MITI.bridges.qliksense.Import.QlikSenseObject.Slide;
import MITI.bridges.qliksense.Import.QlikSenseObject.Story;
import MITI.bridges.qliksense.Import.QlikSenseObject.Table;
import MITI.bridges.qliksense.Import.WebSocketClient.IController;
import MITI.bridges.qliksense.Import.WebSocketClient.RestoreController;
import MITI.bridges.qliksense.Import.Wrappers.GetConnections;
import MITI.bridges.qliksense.Import.Wrappers.GetDimensions;
import MITI.bridges.qliksense.Import.Wrappers.GetDimensionsLayout;
import MITI.bridges.qliksense.Import.Wrappers.GetFilterPaneLayout;
import MITI.bridges.qliksense.Import.Wrappers.GetMapProperties;
import MITI.bridges.qliksense.Import.Wrappers.GetMeasures;
import MITI.bridges.qliksense.Import.Wrappers.GetMeasuresLayout;
import MITI.bridges.qliksense.Import.Wrappers.GetObject;
import MITI.bridges.qliksense.Import.Wrappers.GetProductVersion;
import MITI.bridges.qliksense.Import.Wrappers.GetScriptWrapper;
import MITI.bridges.qliksense.Import.Wrappers.GetSheetObjectProperties;
import MITI.bridges.qliksense.Import.Wrappers.GetSheets;
import MITI.bridges.qliksense.Import.Wrappers.GetSheetsLayout;
import MITI.bridges.qliksense.Import.Wrappers.GetSlideLayout;
import MITI.bridges.qliksense.Import.Wrappers.GetStories;
import MITI.bridges.qliksense.Import.Wrappers.GetStoriesLayout;
import MITI.bridges.qliksense.Import.Wrappers.GetStoryLayout;
import MITI.bridges.qliksense.Import.Wrappers.GetTables;
import MITI.bridges.qliksense.Import.Wrappers.GetTablesLayout;
import MITI.bridges.qliksense.Import.Wrappers.OpenDocWrapper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class that supports a limited subset of calls from Qlik Engine API.
 */
public class QlikEngineAPIWrapper {
	// The class that sends messages to Qlik Sense Engine API Web Socket
	IController webSocketController = null;
	//Handle used to interact with Doc Object on Qlik Sense Engine API. Identifies the app "session".
	private long docqHandle = 0;
	/**
	 * Opens the app by file path without a certificate; the null second argument gives the
	 * controller no events folder.
	 */
	public QlikEngineAPIWrapper(File appFile, String url) throws URISyntaxException, IOException, MIRException {
		MITI.bridges.qliksense.Import.WebSocketClient.WebsocketClientEndpoint endpoint = new MITI.bridges.qliksense.Import.WebSocketClient.WebsocketClientEndpoint(new URI(url));
		webSocketController = new MITI.bridges.qliksense.Import.WebSocketClient.WebSocketController(endpoint.tyrus, null);		
		openDoc(appFile);
	}

	/**
	 * When jsonFileDir is given, no connection is made: a RestoreController answers from
	 * jsonFileDir/appId, and the url, certificate, user and logDir arguments are not used.
	 */
	public QlikEngineAPIWrapper(String appId, String url, File certfile, String qlik_user_directory, String qlik_user,
			String certpass, String logDir, String jsonFileDir,List<String> debugDir) throws URISyntaxException, IOException, MIRException {
		if (jsonFileDir != null) {
			File jsonDir = new File(jsonFileDir,appId);
			webSocketController = new RestoreController(jsonDir);
		} else {
			// URI.resolve with an absolute path replaces the URL's path while keeping scheme, host
			// and port. For example, a URL whose path is /app/ ends with the path /abc for app id
			// abc.
			MITI.bridges.qliksense.Import.WebSocketClient.WebsocketClientEndpoint endpoint = new MITI.bridges.qliksense.Import.WebSocketClient.WebsocketClientEndpoint(new URI(url).resolve("/" + appId), certfile,
					qlik_user_directory, qlik_user, certpass,debugDir);
			File eventsDir = null;
			// Events are recorded per app under logDir/appId only when logDir is set; otherwise
			// the controller receives null.
			if (logDir != null) {
				eventsDir = new File(logDir,appId);
				eventsDir.mkdirs();
			}
			webSocketController = new MITI.bridges.qliksense.Import.WebSocketClient.WebSocketController(endpoint.tyrus, eventsDir);
		}
		openDoc(appId);
	}
	
	/**
	 * Gets Qlik Sense version
	 * @return version as String
	 * @throws IOException
	 */
	public String GetVersion() throws IOException {
		// The only request here that does not use docqHandle.
		GetProductVersion getProductVersion = new GetProductVersion();
		webSocketController.sendRequest(getProductVersion);
		return getProductVersion.version;
	}
	
	/**
	 * opens Qlik Sense app given by file path
	 * @param appFile app file 
	 * @throws IOException
	 * @throws MIRException
	 */
	public void openDoc(File appFile) throws IOException, MIRException {
		OpenDocWrapper odw = new OpenDocWrapper(appFile);
		docqHandle = webSocketController.sendRequest(odw);
		// Handles below 1 count as failure, and the exception stops construction.
		if (docqHandle < 1) {
			throw new MIRException("Cannot get Qlik Sense document");
		}
	}
	/**
	 * opens Qlik Sense app given by app id
	 * @param appId app id 
	 * @throws IOException
	 * @throws MIRException
	 */
	public void openDoc(String appId) throws IOException, MIRException {
		OpenDocWrapper odw = new OpenDocWrapper(appId);
		docqHandle = webSocketController.sendRequest(odw);
		if (docqHandle < 1) {
			throw new MIRException("Cannot get Qlik Sense document");
		}
	}

	/**
	 * Retrieves the Qlik app script
	 * @return
	 * @throws IOException
	 */
	public String getScript() throws IOException {
		GetScriptWrapper getScript = new GetScriptWrapper(docqHandle);
		webSocketController.sendRequest(getScript);
		return getScript.script;
	}

	/**
	 * 
	 * @return Map of parsed Dimensions of the Qlik App
	 * @throws IOException
	 */
	public Map<String,Dimension> GetDimensions() throws IOException {
		GetDimensions dims = new GetDimensions(docqHandle);
		// The first request returns the session object's handle; the layout request on that handle
		// fills dims.
		final long sessionObjHandle = webSocketController.sendRequest(dims);
		GetDimensionsLayout dimsLayout = new GetDimensionsLayout(sessionObjHandle);
		webSocketController.sendRequest(dimsLayout);
		return dimsLayout.dims;
	}
	/**
	 * 
	 * @return Map of parsed Measures of the Qlik App
	 * @throws IOException
	 */
	public Map<String,Measure> GetMeasures() throws IOException {
		GetMeasures measures = new GetMeasures(docqHandle);
		final long sessionObjHandle = webSocketController.sendRequest(measures);
		GetMeasuresLayout measuresLayout = new GetMeasuresLayout(sessionObjHandle);
		webSocketController.sendRequest(measuresLayout);
		return measuresLayout.measures;
	}
	
	public Collection<Table> GetTables() throws IOException {
		
		GetTables tables = new GetTables(docqHandle);
		final long sessionObjHandle = webSocketController.sendRequest(tables);
		GetTablesLayout tablesLayout = new GetTablesLayout(sessionObjHandle);
		webSocketController.sendRequest(tablesLayout);
		// Returns the values of the layout's table map, so order and uniqueness follow that map.
		return tablesLayout.tables.values();
	}
	
	public Map<String,Connection> GetConnections() throws IOException {
		GetConnections connections = new GetConnections(docqHandle);
	    // Connections come back from a single request, with no session object or layout step.
	    webSocketController.sendRequest(connections);
	    return connections.connections;
	}
	
	public List<Story> getStories() throws IOException {

	    GetStories stories = new GetStories(docqHandle);
	    final long sessionObjHandle = webSocketController.sendRequest(stories);
	    GetStoriesLayout storiesLayout = new GetStoriesLayout(sessionObjHandle);
	    webSocketController.sendRequest(storiesLayout);
	    List<Story> storiesList = storiesLayout.stories;
	    // For each story, a GetObject request plus a layout request loads its slides, and each
	    // slide then takes the same two requests to collect its sheet ids. With n stories of m
	    // slides each, that is 2 + 2n + 2nm requests in all.
	    for (Story story:storiesList) {
	    	GetObject getObject = new GetObject(docqHandle, story.getqId());
	    	final long storyLayoutHandle = webSocketController.sendRequest(getObject);
	    	GetStoryLayout itemLayout = new GetStoryLayout(storyLayoutHandle);
	    	webSocketController.sendRequest(itemLayout);
	    	// The layout's slides replace the story's list, and the inner loop then fills sheetIds
	    	// on those same objects.
	    	story.slides=itemLayout.slides;

	    	for (Slide slide:story.slides) {
	    		getObject = new GetObject(docqHandle, slide.getqId());
		    	final long slideLayoutHandle = webSocketController.sendRequest(getObject);
		    	GetSlideLayout getSlideLayout = new GetSlideLayout(slideLayoutHandle);
		    	webSocketController.sendRequest(getSlideLayout);
		    	slide.sheetIds = getSlideLayout.sheetIds;
	    	}			
	    }	              
	    return storiesList;
	}
	public List<Sheet> getSheets() throws IOException {
		GetSheets sheets = new GetSheets(docqHandle);
		final long sessionObjHandle = webSocketController.sendRequest(sheets);
		GetSheetsLayout sheetsLayout = new GetSheetsLayout(sessionObjHandle);
		webSocketController.sendRequest(sheetsLayout);
		List<Sheet> sheetList = sheetsLayout.sheets;
		
		// Each sheet object is opened once by its id, and its type decides which property requests
		// follow on that handle.
		for (Sheet sheet:sheetList) {
			for(SheetObject obj:sheet.sheetObjects) {
				GetObject itemGetObject = new GetObject(docqHandle, obj.getqId());
				final long itemHandle = webSocketController.sendRequest(itemGetObject);
				if (obj.type == SheetObject.OBJECT_TYPE.FILTERPANE) {
//FilterPane is an object with child objects.
					GetFilterPaneLayout itemLayout = new GetFilterPaneLayout(itemHandle);
					webSocketController.sendRequest(itemLayout);

					GetSheetObjectProperties itemProperties = new GetSheetObjectProperties(itemHandle, obj);
					webSocketController.sendRequest(itemProperties);

//If there s an objects that this object extends, ask for it's props as well.		
					if (!obj.extendsId.equals("")) {
						GetObject itemExtendsGetObject = new GetObject(docqHandle, obj.extendsId);
						long itemExtendsHandle = webSocketController.sendRequest(itemExtendsGetObject);
//Without child objects of its own, take the layout of the extended object.

						if (itemLayout.childIds.size() == 0) {
							// This is the only place the layout is replaced, so when the pane has
							// no children of its own, the child loop below walks the extended
							// object's children.
							itemLayout = new GetFilterPaneLayout(itemExtendsHandle);
							webSocketController.sendRequest(itemLayout);
						}
						// The extended object's properties are requested for the same SheetObject,
						// after its own.
						itemProperties = new GetSheetObjectProperties(itemExtendsHandle, obj);
						webSocketController.sendRequest(itemProperties);
					}					
//Get all the properties of the child objects.					
					for (String childId : itemLayout.childIds) {
						GetObject itemChildGetObject = new GetObject(docqHandle, childId);
						long itemChildHandle = webSocketController.sendRequest(itemChildGetObject);
						// Each child's properties request gets the filter pane's obj and a third
						// argument of true, which the other properties requests do not pass.
						itemProperties = new GetSheetObjectProperties(itemChildHandle, obj, true);
						webSocketController.sendRequest(itemProperties);
					}
				} else if (obj.type == SheetObject.OBJECT_TYPE.MAP) {
					// Maps get only a GetMapProperties request; any extended object is not
					// followed for them.
					GetMapProperties itemProperties = new GetMapProperties(itemHandle, obj);
					webSocketController.sendRequest(itemProperties);					
				} else {									
					GetSheetObjectProperties itemProperties = new GetSheetObjectProperties(itemHandle, obj);
					webSocketController.sendRequest(itemProperties);

		//If there s an objects that this object extends, ask for it's props as well.			
					if (!obj.extendsId.equals("")) {
						GetObject itemExtendsGetObject = new GetObject(docqHandle, obj.extendsId);
						long itemExtendsHandle = webSocketController.sendRequest(itemExtendsGetObject);

						// Same extension step as for filter panes, but without the layout or child
						// handling.
						itemProperties = new GetSheetObjectProperties(itemExtendsHandle, obj);
						webSocketController.sendRequest(itemProperties);
					}
				}
			}		                			
		}                
		// The list holds the same SheetObject instances that were handed to the property requests
		// above.
		return sheetList;
	}

	public void closeWebsocketSession() {
		// Delegates to the controller; call it after the last request on this wrapper.
		webSocketController.closeSession();
	}
}
