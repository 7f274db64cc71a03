/*
 * Imports the object definitions of a Salesforce org into an MIRStoreModel over its REST API, and
 * also serves the bridge's connection test and object browsing. Each entry point first gets a
 * bearer token through retrieveAccessToken. That method takes an -access_token from the
 * miscellaneous options or runs the OAuth password grant, and fills a caller-supplied
 * StringBuilder with the instance URL that later requests go to. doImport lists the sobjects,
 * describes each one the glob matcher accepts and turns its fields into typed attributes. Only
 * after every class exists does it add Id primary keys and then foreign keys, because a reference
 * can point to a class described later.
 */
package MITI.bridges.SalesForce.Objects;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSalesForceObjects.MBC_SLFS;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.Exec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MIRSalesForceObjectsImport extends JavaBridge implements ModelImport, ModelTest, Browse {
	
	/**
	 * Path prefix for data requests; every data call appends a resource such as /sobjects to it,
	 * after the instance URL.
	 */
	final static String URL_SERVICES = "/services/data/v41.0";
	
	/**
	 * Returns 0 for any text Integer.parseInt rejects, null included, so callers never see the
	 * exception; for example "12" gives 12 and "12a" gives 0.
	 */
	static public int parseInt(final String namvTestStr) {
		try {
			return Integer.parseInt(namvTestStr);
		}
		catch(NumberFormatException nfe) {
			return 0;
		}
	}
	
	//---------------------------------------------------------------------------------
	// Internal classes
	//---------------------------------------------------------------------------------
	
	protected static class RestRequest {
		
		/**
		 * One key/value pair, used by send both as a request header and as a form parameter.
		 */
		static public class Entry {
			protected String imvKey;
			protected String imvValue;
			public Entry(final String namvKey, final String namvValue) {
				this.imvKey = namvKey;
				this.imvValue = namvValue;
			}
		};
		
		//
		
		protected String imvUrl;
		
		/**
		 * The base URL is kept as given and send appends each request path to it by plain
		 * concatenation, so the request path supplies its own leading slash.
		 */
		public RestRequest(final String namvUrl) throws Exception {
			this.imvUrl = namvUrl;
		}
		
		/**
		 * Decodes each chunk of up to 1024 bytes as UTF-8 and closes the stream once it is
		 * drained. A null stream adds nothing, which is what getErrorStream returns when there is
		 * no error body.
		 */
		private void readStream(final StringBuilder navvStringBuilder, final InputStream navvInputStream) throws IOException {
			if (null != navvInputStream) {
				final byte[] buffer = new byte[1024];
				int len = 0;
				while ( (len = navvInputStream.read(buffer)) != -1) {
					navvStringBuilder.append(new String(buffer, 0, len, "UTF-8"));
				}
				navvInputStream.close();
			}
		}
		
		/**
		 * Performs one HTTP call against base URL plus request path and returns the body text. The
		 * body is empty when it cannot be read. The headers, parameters, response-header map,
		 * error buffer and log buffer may each be null, and that step is then skipped.
		 */
		public String send(final String namvRequest, final String namvType, final Entry[] navvHeaderProps, final Entry[] navvParameters, 
							final Map<String, String> navvResponseHeaders, final StringBuilder navvErrorStr, final StringBuilder navvLog) 
														throws IOException, MIRException {
			final URLConnection jvvURLConnect = new URL(this.imvUrl + namvRequest).openConnection();
			if (null != navvLog) {
				navvLog.append(jvvURLConnect.toString());
			}
			BLIB.DBG_DEBUG.log(jvvURLConnect);
			if (jvvURLConnect instanceof HttpURLConnection) {
				final HttpURLConnection connection = (HttpURLConnection) jvvURLConnect;
				connection.setRequestMethod(namvType);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				// Redirects are not followed, so a 302 answer is read as is instead of fetching
				// its target.
				connection.setInstanceFollowRedirects(false);
				
				if (null != navvLog) {
					navvLog.append("\nProperties:");
				}
				if (null != navvHeaderProps && navvHeaderProps.length > 0) {
					for (int i=0; i<navvHeaderProps.length; ++i) {
						if (null != navvLog) {
							// The Authorization value is logged as asterisks so the bearer token
							// never reaches the log buffer or the backup files built from it.
							navvLog.append("\n\t" + URLEncoder.encode(navvHeaderProps[i].imvKey, "UTF-8") + " : " + ("Authorization".equalsIgnoreCase(navvHeaderProps[i].imvKey) ? "*****" : navvHeaderProps[i].imvValue));
						}
						// Header names are URL-encoded before use; header values are sent
						// unchanged.
						connection.setRequestProperty(URLEncoder.encode(navvHeaderProps[i].imvKey, "UTF-8"), navvHeaderProps[i].imvValue);
					}
				}
				if (null != navvLog) {
					navvLog.append("\nParameters:");
				}
				if (null != navvParameters && navvParameters.length > 0) {
					// Parameters form a URL-encoded body with "&" only before the second and later
					// pairs; for example (grant_type,password),(username,a b) is written as
					// grant_type=password&username=a+b.
					final OutputStream os = connection.getOutputStream();
					for (int i=0; i<navvParameters.length; ++i) {
						if (null != navvLog) {
							navvLog.append("\n\t" + URLEncoder.encode(navvParameters[i].imvKey, "UTF-8") + " : " + navvParameters[i].imvValue);
						}
						os.write( ((0 < i ? "&" : "") + URLEncoder.encode(navvParameters[i].imvKey, "UTF-8") + "=" + URLEncoder.encode(navvParameters[i].imvValue, "UTF-8")).getBytes());
					}
				}
				
				// Header properties must be set before this point; any parameter body has already
				// been written through getOutputStream above.
				connection.connect();
				
				if (null != navvLog) {
					navvLog.append("\nResponse code:" + connection.getResponseCode());
				}
				if (null != navvLog) {
					navvLog.append("\nResonse header:");
				}
				if (null != navvResponseHeaders) {
					navvResponseHeaders.clear();
					// Several values of one header are joined with commas. The status line comes
					// back under a null key and is stored under the empty string.
					for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
						String value = "";
						String key = entry.getKey();
						for (String val : entry.getValue()) {
							value = value + (value.isEmpty() ? "" : ",") + val;
						}
						if (null != navvLog) {
							navvLog.append("\n\t" + (key != null ? key : "") + ":" + value);
						}
						navvResponseHeaders.put(key != null ? key : "", value);
					}
				}
				
				if (null != navvErrorStr) {
					// The buffer is cleared and then receives the response message plus newline,
					// followed by any error body. It is therefore non-empty after every call that
					// supplies it, even on success, where it holds for example "OK" and a newline.
					navvErrorStr.setLength(0);
					navvErrorStr.append(connection.getResponseMessage() + "\n");
					readStream(navvErrorStr, connection.getErrorStream());
					if (null != navvLog) {
						navvLog.append("\nErrors:\n\t" + navvErrorStr.toString());
					}
				}
				
				// Status codes other than 200 and 302 are only logged here; no exception is
				// raised, and the caller gets whatever body can be read.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK  && connection.getResponseCode() != HttpURLConnection.HTTP_MOVED_TEMP) {
					BLIB.DBG_DEBUG.log("ResponseCode : '" + connection.getResponseCode() + "'");
				}
				
				final StringBuilder navvResult = new StringBuilder();
				// HttpURLConnection throws from getInputStream on error statuses; that exception
				// is logged and swallowed, and the method then returns an empty string.
				try {
					readStream(navvResult, connection.getInputStream());
				}
				catch (Exception ex) {
					BLIB.DBG_DEBUG.log("Exception : '" + ex.toString() + "'");
				}
				
				return navvResult.toString();
			}
			else {
				// A URL whose connection is not HTTP, such as a file URL, is rejected before any
				// request is made.
				throw new MIRException("Wrong URL: " + imvUrl.toString());
			}
		}
	}
	
	/**
	 * Sends one GET for the sobjects list and collects each entry's "name". Entries that are not
	 * objects or whose name is not a string are skipped. A response that is not a JSON object
	 * yields an empty list, while text that is not JSON makes the parser throw.
	 */
	protected List<String> retrieveListOfObjects(final String namvInstanceURL, final String namvAccessToken) 
			throws Exception {
		final List<String> jvvRes = new ArrayList<String>();
		
		final RestRequest.Entry[] jvvObjPropEntrys = {
				new RestRequest.Entry("Authorization", "Bearer " + namvAccessToken)
		};
		final RestRequest jvvRestReq = new RestRequest(namvInstanceURL);
		String jvvObjListResp = jvvRestReq.send(URL_SERVICES + "/sobjects", "GET", jvvObjPropEntrys, null, null, null, null);
		final JSONParser jvvParser = new JSONParser();      
    	final Object jvvJsonResp = jvvParser.parse(jvvObjListResp);
		if ( jvvJsonResp instanceof JSONObject) {
			final Object jvvSObjects = ((JSONObject)jvvJsonResp).get("sobjects");
			if (jvvSObjects instanceof JSONArray) {
				for (final Object jvvSObject : (JSONArray)jvvSObjects) {
					if (jvvSObject instanceof JSONObject) {
						final JSONObject jvvObject = (JSONObject) jvvSObject;
						if (jvvObject.containsKey("name")) {
							final Object jvvOName = jvvObject.get("name");
							if (jvvOName instanceof String) {
								jvvRes.add( (String) jvvOName);
							}
						}
					}
				}
			}
		}
		
		return jvvRes;
	}
	
	/**
	 * Walks a path through parsed JSON: on an object the step is a key, on an array it is a
	 * decimal index. For example "compactLayouts","0","fieldItems" means key, first element, key.
	 * A missing key gives null, and any step taken from null or a scalar ends the walk with null.
	 * An empty path returns the input unchanged. An out-of-range or non-numeric index throws.
	 */
	static Object getJsonObj(final Object json, final String... nodes) {
		Object jsonObj = json;
		for(final String nodeName : nodes) {
			if (jsonObj instanceof JSONObject) {
				jsonObj = ((JSONObject) jsonObj).get(nodeName);
			}
			else if (jsonObj instanceof JSONArray) {
				final int jvvIdx = Integer.parseInt(nodeName);
				jsonObj = ((JSONArray)jsonObj).get(jvvIdx);
			}
			else {
				jsonObj = null;
				break;
			}
		}
		return jsonObj;
	}
	
	/**
	 * Each typed getter returns null when the node is missing or has another JSON type, so callers
	 * only need a null check.
	 */
	static JSONArray getJsonArray(final Object json, final String... nodes) {
		JSONArray jvvRes = null;
		final Object jvvObj = getJsonObj(json, nodes);
		if (null != jvvObj && (jvvObj instanceof JSONArray) ) {
			jvvRes = (JSONArray) jvvObj;
		}
		return jvvRes;
	}
	
	static String getJsonStr(final Object json, final String... nodes) {
		String jvvRes = null;
		final Object jvvObj = getJsonObj(json, nodes);
		if (null != jvvObj && (jvvObj instanceof String) ) {
			jvvRes = (String) jvvObj;
		}
		return jvvRes;
	}
	
	static Boolean getJsonBool(final Object json, final String... nodes) {
		Boolean jvvRes = null;
		final Object jvvObj = getJsonObj(json, nodes);
		if (null != jvvObj && (jvvObj instanceof Boolean)) {
			jvvRes = (Boolean) jvvObj;
		}
		return jvvRes;
	}
	
	/**
	 * json-simple parses whole numbers as Long and decimals as Double, so a decimal value here
	 * yields null.
	 */
	static Long getJsonLong(final Object json, final String... nodes) {
		Long jvvRes = null;
		final Object jvvObj = getJsonObj(json, nodes);
		if (null != jvvObj && (jvvObj instanceof Long)) {
			jvvRes = (Long) jvvObj;
		}
		return jvvRes;
	}
	
	protected MIRStoreModel doImport(final String namvDBName, 
									final String namvInstanceURL, 
									final String namvAccessToken, 
									final MIRBridgeLib.GlobMatcher namvMatcher,
									final String namvMiscellaneous,
									final Path namvBackupRoot) 
			throws Exception {
		// The model is named after the instance URL, and all types and classes below are added to
		// this one model.
		final MIRStoreModel jvvRes = new MIRStoreModel();
		jvvRes.setName(namvInstanceURL);
		jvvRes.setSystemType("Salesforce");
		final MIRMetadataOrigin jvvMtdOrigin = generateMetadataOrigin();
		jvvMtdOrigin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE);
		jvvRes.addMetadataOrigin(jvvMtdOrigin);
		
		final MIRDatabaseSchema jvvDatabase = new MIRDatabaseSchema();
		// One schema holds every imported class; run passes the login user name as its name.
		jvvDatabase.setName(namvDBName);
		jvvRes.addDataPackage(jvvDatabase);
		
		final MIRDataStoreVersion jvvSfByVersion = new MIRDataStoreVersion("SALESFORCE", 40, 0, 0);
		final MIRDataTypeConverter jvvTypeConverter = new MIRDataTypeConverter(jvvSfByVersion, "SALESFORCE");
		// Collects each attribute with its referenceTo array during the describe pass, so foreign
		// keys can be built once all target classes exist.
		final Map<MIRAttribute, JSONArray> jvvForeignKeys = new TreeMap<MIRAttribute, JSONArray>();
		
		// Numbers the backup files in request order with five digits: the list is 00001-Sobjects,
		// then 00002-Describe-Account and so on for each described object.
		int jvvLastBackupIdx = 0;
		// Retrieves all available objects
		final RestRequest.Entry[] jvvObjPropEntrys = {
				new RestRequest.Entry("Authorization", "Bearer " + namvAccessToken)
		};
		final RestRequest jvvRestReq = new RestRequest(namvInstanceURL);
		final StringBuilder   jvvRequest = new StringBuilder();
		// The log buffer captures the connection, headers and status, and it is written into the
		// backup file next to the response.
		String jvvObjListResp = jvvRestReq.send(URL_SERVICES + "/sobjects", "GET", jvvObjPropEntrys, null, null, null, jvvRequest);
		
		BLIB.DBG_DEBUG.log("Response:\n" + jvvObjListResp);
		
		if (null != namvBackupRoot) {
			// The default charset name is recorded because getBytes() encodes the backup text with
			// that charset.
			Files.write(Paths.get(namvBackupRoot.toString(), String.format("%05d", ++jvvLastBackupIdx) + "-Sobjects"), 
					("DEFAULT_CHARSET (Charset.defaultCharset().displayName()):'"
							+ Charset.defaultCharset().displayName() + "'"
							+ "\n\nREQUEST:\n" + jvvRequest.toString()
							+ "\n\nRESPONSE:\n" + jvvObjListResp.toString()).getBytes(), StandardOpenOption.CREATE);
		}
		
		final JSONParser jvvJSonParser = new JSONParser();
		// iterate over all available objects
		final JSONArray jvvJSonArray = getJsonArray( jvvJSonParser.parse(jvvObjListResp), "sobjects");
		if (null != jvvJSonArray) { for(final Object json : jvvJSonArray) {
			final String jvvOName = getJsonStr(json, "name");
			// Only named entries accepted by the glob matcher become classes; the rest get no
			// describe call and are absent from the model.
			if (null != jvvOName && namvMatcher.match(jvvOName)) {
				final MIRClass jvvClass = new MIRClass();
				jvvClass.setName(jvvOName);
				jvvDatabase.addNamespaceElement(jvvClass);
				
				// The log buffer is reset so each backup holds only its own request.
				jvvRequest.setLength(0);
				final String jvvDescribeResponse = jvvRestReq.send(URL_SERVICES + "/sobjects/" + jvvClass.getName() + "/describe", "GET", jvvObjPropEntrys, null, null, null, jvvRequest);
				Path jvvFDescribeName = null;
				
				// The describe file path stays null without a backup root, and it is passed to the
				// profiling step as is.
				if (null != namvBackupRoot) {
					jvvFDescribeName = Paths.get(namvBackupRoot.toString(), String.format("%05d", ++jvvLastBackupIdx) + "-Describe-" + jvvClass.getName());
					Files.write(jvvFDescribeName, ("REQUEST:\n" + jvvRequest.toString() + "\n\nRESPONSE:\n" + jvvDescribeResponse.toString()).getBytes(), StandardOpenOption.CREATE);
				}
				final Object jvvDescribeJSon = jvvJSonParser.parse(jvvDescribeResponse);
				
				final JSONArray jvvDescribeFields = getJsonArray(jvvDescribeJSon, "fields");
				if (null != jvvDescribeFields) { for (final Object jvvDescribeField : jvvDescribeFields) {
					final String jvvName = getJsonStr(jvvDescribeField, "name");
					final String jvvLabel = getJsonStr(jvvDescribeField, "label");
					final String jvvType = getJsonStr(jvvDescribeField, "type");
					final String jvvSoapType = getJsonStr(jvvDescribeField, "soapType");
					final Long jvvScale = getJsonLong(jvvDescribeField, "scale");
					// The field's precision is used as the length for the type converter.
					final Long jvvLength = getJsonLong(jvvDescribeField, "precision");
					final Boolean jvvNillable = getJsonBool(jvvDescribeField, "nillable");
					
					final MIRAttribute jvvAttr = new MIRAttribute();
					jvvAttr.setName(jvvName);
					// The nillable flag becomes optionality, and the label becomes the
					// description, or the empty string when there is no label. The compact layout
					// step below may later replace that description.
					jvvAttr.setOptional(jvvNillable);
					jvvAttr.setDescription(null != jvvLabel ? jvvLabel : "");
					jvvClass.addFeature(jvvAttr);
					
					// Converts the Salesforce type name with its precision and scale, keeps the
					// soapType as the physical name, and links the derived type to the model's
					// base type for its logical data type.
					final MIRDerivedType jvvDerType = jvvTypeConverter.getImportType(jvvType, jvvLength.intValue(), jvvScale.intValue(), jvvType);
					jvvDerType.setPhysicalName(jvvSoapType);
					jvvDerType.addDerivedFromConcreteType(MIRTypeLib.getBaseType(jvvRes, MIRBaseTypeList.getLogicalName(jvvDerType.getDataType())));
					jvvAttr.addType(jvvDerType);
					jvvRes.addType(jvvDerType);
					
					final JSONArray jvvRefToArray = getJsonArray(jvvDescribeField, "referenceTo");
					// Every field is recorded here, including fields without a referenceTo array.
					jvvForeignKeys.put(jvvAttr, jvvRefToArray);
				}}
				
				// Check for profiling 
				if (DataQualityBridgeOptions.hasProfilingOptions(namvMiscellaneous)) {
					// Profiling runs per class after its attributes exist, and only when the
					// miscellaneous options ask for it.
					MIRSalesForceObjectsDatraQualityProcessor.process(namvMiscellaneous, jvvRestReq, jvvClass, jvvOName, jvvObjPropEntrys, jvvFDescribeName);
				}
				
				{ // Call compactLayout to get layout info and assign it to description of features 
					final String jvvCompactLayUrl = getJsonStr(jvvDescribeJSon, "urls", "compactLayouts");
					if (null != jvvCompactLayUrl) {
						jvvRequest.setLength(0);
						// The compact layouts URL from the describe answer is sent as it stands
						// after the instance URL, without the URL_SERVICES prefix.
						final String jvvCompactResp = jvvRestReq.send(jvvCompactLayUrl, "GET", jvvObjPropEntrys, null, null, null, jvvRequest);
						if (null != jvvCompactResp && !jvvCompactResp.isEmpty()) {
							// Only the first compact layout is read. Each field item's label
							// becomes the description of the attribute named in its first layout
							// component, when both are non-empty and that attribute exists. For
							// example, label "Account Name" with component name "Name" sets the
							// description of Name.
							final JSONArray jvvFItems = getJsonArray(jvvJSonParser.parse(jvvCompactResp), "compactLayouts", "0", "fieldItems");
							if (null != jvvFItems) { for (final Object jvvFItem : jvvFItems) {
								final String jvvFLabel = getJsonStr(jvvFItem, "label");
								final String jvvFName = getJsonStr(jvvFItem, "layoutComponents", "0", "details", "name");
								if (null != jvvFName && !jvvFName.isEmpty() && null != jvvFLabel && !jvvFLabel.isEmpty() ) {
									final MIRFeature jvvFeature = jvvClass.getFeature(jvvFName);
									if (null != jvvFeature) {
										jvvFeature.setDescription(jvvFLabel);
									}
								}
							}}
						}
					}
				}
				
			}
		}}
		
		// Complete creation of candidate/foreign keys
		
		// creates Primary candidate key by id if keys are absent in the class 
		for (final MIRNamespaceElement jvvDEle : (SortedSet<MIRNamespaceElement>) (SortedSet) jvvDatabase.getNamespaceElements()) {
			// 13 is the element type id of MIRClass
			if (jvvDEle.isInstanceOf((short) 13)) {
				final MIRClass jvvClass = (MIRClass) jvvDEle;
				final MIRAttribute jvvAttr = (MIRAttribute) jvvClass.getFeature("Id");
				// Only a class with an Id attribute and no primary key yet gets a unique key named
				// after Id. This pass must run before the foreign key loop, which only links to
				// classes that have a primary candidate key.
				if (null != jvvAttr && null == jvvClass.getPrimaryCandidateKey() ) {
					MIRCandidateKey jvvPrimKey = new MIRCandidateKey();
					jvvPrimKey.setUniqueKey(true);
					jvvPrimKey.setName(jvvAttr.getName());
					jvvPrimKey.addAttribute(jvvAttr);
					jvvClass.addKey(jvvPrimKey);
					jvvClass.addPrimaryCandidateKey(jvvPrimKey);
				}
			}
		}
		
		// Creates foreign keys
		for (final MIRAttribute jvvAttr : jvvForeignKeys.keySet()) {
			// Each string target naming an imported class with a primary key yields one foreign
			// key on the referencing class, named for example "AccountId->Account". Targets
			// filtered out by the matcher are skipped. A field with several targets gets one
			// foreign key per target.
			final JSONArray jvvFKAray = jvvForeignKeys.get(jvvAttr);
			for (final Object jvvO : jvvFKAray) {
				if (jvvO instanceof String) {
					final String jvvRefToClass = (String) jvvO;
					final MIRClass jvvClass = (MIRClass) jvvDatabase.getNamespaceElement(jvvRefToClass);
					if (null != jvvClass) {
						final MIRAttribute jvvIdAttr = (MIRAttribute) jvvClass.getFeature("Id");
						final MIRCandidateKey jvvCanKey = jvvClass.getPrimaryCandidateKey();
						if (null != jvvCanKey) {
							final MIRClass jvvFromClass = (MIRClass) (Object) jvvAttr.getParent();
							if (null != jvvFromClass) {
								final MIRAttribute jvvFKAttr = jvvAttr;
								MIRForeignKey jvvForeignKey = new MIRForeignKey();
								jvvForeignKey.setName(jvvAttr.getName() + "->" + jvvClass.getName());
								jvvForeignKey.addAttribute(jvvFKAttr);
								jvvForeignKey.addCandidateKey(jvvCanKey);
								jvvFromClass.addKey(jvvForeignKey);
								
								// The foreign key attribute is the destination and the referenced
								// Id the source.
								final MIRAssociationRoleNameMap jvvAssocMap = new MIRAssociationRoleNameMap();
								jvvAssocMap.addDestinationAttribute(jvvFKAttr);
								jvvAssocMap.addSourceAttribute(jvvIdAttr);
								jvvForeignKey.addAssociationRoleNameMap(jvvAssocMap);
								// The foreign key attribute takes the type of the referenced Id
								
								jvvFKAttr.removeType();
								// With several targets, the attribute keeps the Id type of the
								// last target processed.
								jvvFKAttr.addType(jvvIdAttr.getType()); 
							}
						}
					}
				}
			}
		}
		// Runs once on the finished model, after the foreign key attributes have taken their final
		// types.
		MIRTypeLib.factorizeTypes(jvvRes);
		
		return jvvRes;
	}
	
	
	/**
	 * Reads -access_token from the miscellaneous options and returns an empty string when it is
	 * absent. When a token is present, -instance_url replaces the buffer's content; without it,
	 * the buffer must already hold a URL or the method throws. The entry points here pass an empty
	 * buffer, so a token given without -instance_url fails.
	 */
	String retrieveAccessToken(final String namvMiscOptions, final StringBuilder navvInstanceURL) throws MIRException {
		String jvvAccessToken = "";
		final String jvvStrA[] = { "" };
		final Map<String, String> jvvOMiscOptions = Exec.getMiscellaneousArguments(namvMiscOptions); 
		jvvAccessToken = jvvOMiscOptions.get("-access_token");
		if (null == jvvAccessToken) { jvvAccessToken = ""; }
		if (!jvvAccessToken.isEmpty()) {
			final String jvvInstanceURL = jvvOMiscOptions.get("-instance_url");
			if (null != jvvInstanceURL) {
				navvInstanceURL.replace(0, navvInstanceURL.length(), jvvInstanceURL);
			}
			else {
				if (0 >= navvInstanceURL.length()) { 
					throw new MIRException(MBC_SLFS.SLFC_INSTANCE_URL_NOT_FOUND.getMessage());
				}
			}
			MBC_SLFS.SLFC_FOUND_ACCESS_TOKEN_INSTANCE_URL.log(new Object[] { "*****", navvInstanceURL.toString() });
		}
		return jvvAccessToken;
	}
	
	String retrieveAccessToken(final String namvDefURL, 
							final String namvUserName, 
							final String namvPassword, 
							final String namvConsumerKey, 
							final String namvConsumerSecrete,  
							final StringBuilder navvInstanceURL) 
								throws Exception {
		// Runs the OAuth password grant: a form POST to the token endpoint of the login URL with
		// the user and consumer credentials. It returns access_token and copies instance_url into
		// the buffer. A response that is not a JSON object leaves the result empty and the buffer
		// unchanged.
		String jvvRes = "";
		// POST /services/oauth2/token HTTP/1.1 Host: https://login.salesforce.com/
		
		RestRequest.Entry jvvReqParams[] = {
				new RestRequest.Entry("grant_type", "password"),
				new RestRequest.Entry("username", namvUserName),
				new RestRequest.Entry("password", namvPassword),
				new RestRequest.Entry("client_id", namvConsumerKey),
				new RestRequest.Entry("client_secret", namvConsumerSecrete)
		};
		
		Map<String, String> jvvResponseHeaders = new TreeMap<String, String>();
		StringBuilder jvvErrorStr = new StringBuilder(); 
		RestRequest jvvRestReq = new RestRequest(namvDefURL);
		String jvvResponse = jvvRestReq.send("/services/oauth2/token", "POST", null, jvvReqParams, jvvResponseHeaders, jvvErrorStr, null);
		if (0 != jvvErrorStr.length()) {
			BLIB.DBG_DEBUG.log("REST request error: '" + jvvErrorStr + "'");
		}
		
		// Parse output and extract parameters
		JSONParser jvvJSONParser = new JSONParser();
		Object jvvObj = jvvJSONParser.parse(jvvResponse);
		if (jvvObj instanceof JSONObject) {
			final JSONObject jvvJSObj = (JSONObject) jvvObj;
			jvvRes = (String)jvvJSObj.get("access_token");
			navvInstanceURL.replace(0,  navvInstanceURL.length(), (String)jvvJSObj.get("instance_url"));
		}
		
		MBC_SLFS.SLFC_RETRIVIE_ACCESS_TOKEN.log(new Object[] { "*****", navvInstanceURL.toString() });
		
		return jvvRes;
	}
	
	String retrieveAccessToken(final String namvDefURL, 
			final String namvUserName, 
			final String namvPassword, 
			final String namvConsumerKey, 
			final String namvConsumerSecrete,
			final String namvMiscOptions, 
			final StringBuilder navvInstanceURL) 
					throws Exception {
		String jvvRes = "";
		// A token from the miscellaneous options takes precedence, and the password grant runs
		// only when that yields an empty string.
		jvvRes = retrieveAccessToken(namvMiscOptions, navvInstanceURL);
		if (jvvRes.isEmpty()) {
			MBC_SLFS.SLFC_ACCESS_TOKEN_IS_EMPTY.log();
			jvvRes = retrieveAccessToken(namvDefURL, namvUserName, namvPassword, namvConsumerKey, namvConsumerSecrete, navvInstanceURL);
		}
		return jvvRes;
	}

	//---------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------
	@Override
	public MIRStoreModel run(final BridgeOptions navvOptions) throws MIRException {
		
		String     jvvSrcDef  = navvOptions.getValue(MBC_SLFS.SLFS_INSTANCE_URL, false);
		final String jvvUserName = navvOptions.getValue(MBC_SLFS.SLFS_USER, false);
		final String jvvPassword = navvOptions.getValue(MBC_SLFS.SLFS_PASSWORD, false);
		final String jvvConsumerKey = navvOptions.getValue(MBC_SLFS.SLFS_CONSUMER_KEY, false);
		final String jvvConsumerSecrete = navvOptions.getValue(MBC_SLFS.SLFS_CONSUMER_SECRET, false);
		final String jvvObjectsSelect = navvOptions.getValue(MBC_SLFS.SLFS_OBJECTS, false);
		final String jvvMiscOptions = navvOptions.getValue(MBC_SLFS.SLFS_MISCELLANEOUS, false);
				
		// corrects if jvvSrcDef is empty
		if (jvvSrcDef.trim().isEmpty()) {
			jvvSrcDef = "https://login.salesforce.com";
		}
		// An empty object selection becomes the pattern "*", so every object is imported.
		final String jvvObjOFilter = jvvObjectsSelect.isEmpty() ? "*" : jvvObjectsSelect;
		final MIRBridgeLib.GlobMatcher jvvMatcher = new MIRBridgeLib.GlobMatcher(jvvObjOFilter);
		
		// Login process
		MBC_SLFS.SLFC_CONNECTING.log();
		StringBuilder jvvInstanceURL = new StringBuilder();
		final String jvvAccessToken;
		final String jvvInstanceURLStr;
		// The optional -backup root may come wrapped in double quotes; one quote is stripped from
		// each end.
		final String jvvBackupDirectory = (String) Exec.getMiscellaneousArguments(jvvMiscOptions).get("-backup");
		String jvvBackupRoot = null != jvvBackupDirectory ? jvvBackupDirectory : "";
		if (jvvBackupRoot.startsWith("\"")) {
			jvvBackupRoot = jvvBackupRoot.substring(1);
		}
		if (jvvBackupRoot.endsWith("\"")) {
			jvvBackupRoot = jvvBackupRoot.substring(0, jvvBackupRoot.length() - 1);
		}
		// Backups go into root/backup/SalesForceObjects/ under a folder named with the current
		// time in yyyy-MM-dd-HH-mm-ss form, so each run gets its own folder. If the folder cannot
		// be created, backups are turned off and the import goes on.
		Path jvvBackupDirPath = jvvBackupRoot.isEmpty() ? null : Paths.get(jvvBackupRoot, "backup", "SalesForceObjects", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()));
		if (null != jvvBackupDirPath) {
			try {
				Files.createDirectories(jvvBackupDirPath);
			}
			catch (IOException e) {
				BLIB.DBG_DEBUG.log("Can't create backup directory: '" + jvvBackupDirPath + "' because: '" + e.getMessage() + "'");
				jvvBackupDirPath = null;
			}
		}
		
		try {
			jvvAccessToken = retrieveAccessToken(jvvSrcDef, jvvUserName, jvvPassword, jvvConsumerKey, jvvConsumerSecrete, jvvMiscOptions, jvvInstanceURL);
			jvvInstanceURLStr = jvvInstanceURL.toString();
		}
		catch (Exception ex) {
			throw new MIRException(MBC_SLFS.SLFC_CAN_NOT_RETRIVIE_ACCESS_TOKEN.getMessage(), ex);
		}
		
		if (!jvvAccessToken.isEmpty()) {
			try {
				// The token is URL-decoded before it goes into the Bearer header; for example
				// "%21" becomes "!".
				final String jvvAckDecoded = URLDecoder.decode(jvvAccessToken, "UTF-8"); 
				MBC_SLFS.SLFC_RETRIEVING_OBJECTS.log();
				return doImport(jvvUserName, jvvInstanceURLStr, jvvAckDecoded, jvvMatcher, jvvMiscOptions, jvvBackupDirPath);
			}
			catch (final Exception e) {
				throw new MIRException(e);
			}
		}
		else {
			throw new MIRException(MBC_SLFS.SLFC_CAN_NOT_RETRIVIE_ACCESS_TOKEN.getMessage());
		}
	}

	//---------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------
	@Override
	public boolean test(final BridgeOptions navvOptions) throws MIRException {
		// Uses the same login steps as run, then sends one GET for the sobjects list with the
		// token. True means that request returned without an exception. Every failure, an empty
		// token included, ends as the cannot-retrieve message with its cause.
		try {
			String     jvvSrcDef  = navvOptions.getValue(MBC_SLFS.SLFS_INSTANCE_URL, false);
			final String jvvUserName = navvOptions.getValue(MBC_SLFS.SLFS_USER, false);
			final String jvvPassword = navvOptions.getValue(MBC_SLFS.SLFS_PASSWORD, false);
			final String jvvConsumerKey = navvOptions.getValue(MBC_SLFS.SLFS_CONSUMER_KEY, false);
			final String jvvConsumerSecrete = navvOptions.getValue(MBC_SLFS.SLFS_CONSUMER_SECRET, false);
			final String jvvMiscOptions = navvOptions.getValue(MBC_SLFS.SLFS_MISCELLANEOUS, false);
			
			// corrects if jvvSrcDef is empty
			if (jvvSrcDef.trim().isEmpty()) {
				jvvSrcDef = "https://login.salesforce.com";
			}
			
			// Login process
			MBC_SLFS.SLFC_CONNECTING.log();
			StringBuilder jvvInstanceURL = new StringBuilder();
			String jvvAckStr = retrieveAccessToken(jvvSrcDef, jvvUserName, jvvPassword, jvvConsumerKey, jvvConsumerSecrete, jvvMiscOptions, jvvInstanceURL);
			String jvvInstanceURLStr = jvvInstanceURL.toString();
			
			if (!jvvAckStr.isEmpty()) {
				// request the object list to verify the token
				final String jvvAckDecoded = URLDecoder.decode(jvvAckStr, "UTF-8");
				MBC_SLFS.SLFC_USE_ACCESS_TOKEN.log(new Object[] { "*****", jvvInstanceURLStr });
				
				RestRequest.Entry[] jvvObjPropEntrys = {
						new RestRequest.Entry("Authorization", "Bearer " + jvvAckDecoded)
				};
				RestRequest jvvRestReq = new RestRequest(jvvInstanceURLStr);
				final String jvvObjListResp = jvvRestReq.send(URL_SERVICES + "/sobjects", "GET", jvvObjPropEntrys, null, null, null, null);
				return true;
			}
			else {
				throw new MIRException(MBC_SLFS.SLFC_CAN_NOT_RETRIVIE_ACCESS_TOKEN.getMessage());
			}
			
		}
		catch(final Exception e) {
			throw new MIRException(MBC_SLFS.SLFC_CAN_NOT_RETRIVIE_ACCESS_TOKEN.getMessage(), e);
		}
	}

	//---------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------
	@Override
	public MIRDirectoryStructureModel browse(final String untMode,  final BridgeOptions navvOptions) throws MIRException {
		// Lists the org's objects as flat directory content without describing any of them, under
		// the browsing profile instead of the import profile.
		final MIRDirectoryStructureModel jvvRes = new MIRDirectoryStructureModel();
		final MIRMetadataOrigin jvvMtdOrigin = generateMetadataOrigin();
		jvvMtdOrigin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING);
		jvvRes.addMetadataOrigin(jvvMtdOrigin);
		
		try {
			String     jvvSrcDef  = navvOptions.getValue(MBC_SLFS.SLFS_INSTANCE_URL, false);
			final String jvvUserName = navvOptions.getValue(MBC_SLFS.SLFS_USER, false);
			final String jvvPassword = navvOptions.getValue(MBC_SLFS.SLFS_PASSWORD, false);
			final String jvvConsumerKey = navvOptions.getValue(MBC_SLFS.SLFS_CONSUMER_KEY, false);
			final String jvvConsumerSecrete = navvOptions.getValue(MBC_SLFS.SLFS_CONSUMER_SECRET, false);
			final String jvvMiscOptions = navvOptions.getValue(MBC_SLFS.SLFS_MISCELLANEOUS, false);
			
			// corrects if jvvSrcDef is empty
			if (jvvSrcDef.trim().isEmpty()) {
				jvvSrcDef = "https://login.salesforce.com";
			}
			
			// Login process
			MBC_SLFS.SLFC_CONNECTING.log();
			final StringBuilder jvvInstanceURLSB = new StringBuilder();
			final String jvvAccessToken = retrieveAccessToken(jvvSrcDef, jvvUserName, jvvPassword, jvvConsumerKey, jvvConsumerSecrete, jvvMiscOptions, jvvInstanceURLSB);
			final String jvvInstanceURL = jvvInstanceURLSB.toString();
			
			// Each object name becomes one content entry, used as both name and native id, with
			// native type "Object". The token here goes to retrieveListOfObjects without
			// URL-decoding.
			if (!jvvAccessToken.isEmpty()) {
				jvvRes.setImportDate(MIRDate.getCurrentDate());
				jvvRes.setName(jvvInstanceURL);
				
				final List<String> listOfObjects = retrieveListOfObjects(jvvInstanceURL, jvvAccessToken);
				for (final String jvvStr: listOfObjects) {
					final MIRStoreContent jvvContent = new MIRStoreContent();
					jvvContent.setName(jvvStr);
					jvvContent.setNativeId(jvvStr);
					jvvContent.setNativeType("Object");
					jvvRes.addFolderContent(jvvContent);
				}
			}
			else {
				throw new MIRException(MBC_SLFS.SLFC_CAN_NOT_RETRIVIE_ACCESS_TOKEN.getMessage());
			}
		}
		catch (final Exception ex) {
			throw new MIRException(MBC_SLFS.SLFC_CAN_NOT_RETRIVIE_ACCESS_TOKEN.getMessage(), ex);
		}
		
		return jvvRes;
	}

}
