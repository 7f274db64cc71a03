/*
 * Talks to a Tableau Server's vizportal web API, where every call is a JSON POST. Each connection
 * comes from getConnection, which sets the JSON content type and echoes any XSRF-TOKEN cookie as a
 * header, and handleHttpException rejects any status other than 200. authenticate first obtains an
 * RSA public key and key id through init, encrypts the password with it, logs in and then switches
 * to the named site, storing session cookies in the shared CookieManager after each step.
 * queryWorkbooks sends those cookies, so it must run after authenticate; it pages through
 * workbooks and fills the repository-URL-to-id map that getWorkbookId reads.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Import.server.xml.CookieManager;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

class TableauServerConnectionRestVizportal extends TableauServerConnectionBase {
	
	/**
	 * Shared cookie store for the session: storeCookies keeps what login and switchSite return,
	 * setCookies attaches it to later requests, and getConnection reads the XSRF token from it.
	 */
	private final CookieManager cManager = new CookieManager();
	private static final String urlGeneratePublKey = "/vizportal/api/web/v1/generatePublicKey";
	private static final String urlLogin = "/vizportal/api/web/v1/login";
	private static final String urlWorkbooks = "/vizportal/api/web/v1/getWorkbooks";
	private static final String urlSwitchSite = "/vizportal/api/web/v1/switchSite";
	/**
	 * Filled together by init on the first authenticate and reused after that, so the public key
	 * is fetched at most once per instance unless one of the two fields is still null.
	 */
	private RSAPublicKeySpec publicKeySpec;
	private String keyId;
	
	/**
	 * Keeps insertion order; entries build up across pages and across calls, and a repeated
	 * repository URL keeps the id seen last.
	 */
	private Map<String, String> workbookRepositoryUrlToId  = new LinkedHashMap<>();
		
	
	TableauServerConnectionRestVizportal(String server) throws MIRException{
		super(server);
	}

	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources(File cookiesFile, ResponseWriter writer) throws MIRException {
		return null;
	}
	
	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources(File cookiesFile, ResponseWriter writer, TableauDataStoreTypes dsTypes) throws MIRException {
		return null;
	}

	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> queryWorkbooks(File cookiesFile, ResponseWriter writer) throws MIRException {
		try {
			URL url = new URL(getServer() + urlWorkbooks);
			boolean moreItems = true; //are there more than 1000 workbooks?
			int minIndex = 0;
			int maxItems = 1000;
			// Requests pages until the server stops reporting more items; for example, 2500
			// workbooks are fetched as pages starting at 0, 1000 and 2000.
			while (moreItems) {
				HttpURLConnection conn = getConnection(url);
				conn.setRequestMethod("POST");
				cManager.setCookies(conn);
				// Sorting by name on every page keeps the startIndex offsets consistent between
				// requests.
				String requestParams = 
						"{"
						+ "\"method\": " + "\"getWorkbooks\", "
						+ "\"params\": {"
							+ "\"order\":["
								+ "{"
									+ "\"field\": \"name\", "
									+ "\"ascending\": true "
								+ "}"
							+ "], " 
							+ "\"page\": " + "{\"startIndex\": " + minIndex + ", \"maxItems\": " + maxItems + "}"
						+ "}"
						+ "}";
				try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
					wr.writeBytes(requestParams);
					wr.flush();
				}
				conn.connect();
				// A status other than 200 throws here, before any attempt to parse the body.
				handleHttpException(url, conn);
				Object result = null;
				try {
					JSONParser parser = new JSONParser();
					result = parser.parse(new InputStreamReader(conn.getInputStream()));
				} catch (ParseException e) {
					throw new MIRException(e.getMessage(), e);
				}
				JSONObject jsonObj = (JSONObject)((JSONObject)result).get("result");
				Boolean moreItemsField = (Boolean)jsonObj.get("moreItems");
				// A response without the moreItems flag is treated as the last page.
				moreItems = moreItemsField != null ? moreItemsField.booleanValue() : false;
				JSONArray wbJsonArray = (JSONArray )jsonObj.get("workbooks");
				for (Object wbObj : wbJsonArray) {
					// next page starts after every workbook received so far
					minIndex++; 
					String repositoryUrl = (String)((JSONObject)wbObj).get("repositoryUrl");
					String id = (String)((JSONObject)wbObj).get("id");
					// A workbook is skipped only when both values are missing; if just one is
					// present it is still stored, which can give a null key or a null id.
					if (repositoryUrl == null && id == null ) continue;
					workbookRepositoryUrlToId.put(repositoryUrl, id);
				}
			}
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		return null;
	}

	@Override
	public Collection<TableauView> queryViews(File cookiesFile, ResponseWriter writer) throws MIRException {
		return new ArrayList<TableauView>(); 
	}

	@Override
	public boolean downloadDatasource(TableauBrowseObjectBase.TableauBrowseDatasource ds, File cookiesFile, int type, MIRTableauImport.TableauInputType typeEnum)
			throws Exception {
		return false;
	}

	@Override
	public boolean downloadWorkbook(TableauBrowseObjectBase.TableauBrowseWorkbook wb, File cookiesFile, int type) throws Exception {
		return false;
	}
	
	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseProject> queryProjects(File cookiesFile, ResponseWriter writer) throws MIRException {
		return Collections.emptyList();
	}

	@Override
	protected TableauUser authenticate(String username, String password, String siteName) throws MIRException {
		try {
			// Init runs lazily, so a fresh instance makes one extra request on its first login.
			if (publicKeySpec == null || keyId == null)
				init();
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        Cipher cipher = Cipher.getInstance("RSA");
	        cipher.init(Cipher.ENCRYPT_MODE, (RSAPublicKey) keyFactory.generatePublic(publicKeySpec));
	        // The password is encoded as UTF-8 bytes, RSA-encrypted with the server's key and sent
	        // as a hex string together with the keyId, so the server can tell which key pair to
	        // decrypt with.
	        String encrytedPwd = TableauUtil.encodeHexString(cipher.doFinal(password.getBytes("UTF-8")));
			URL url = new URL(getServer() + urlLogin);
			HttpURLConnection conn = getConnection(url);
			conn.setRequestMethod("POST");
			// Values are passed through JSONObject.escape so quotes or backslashes in the username
			// cannot break the hand-built JSON.
			String requestParams = 
					"{ " + 
					"\"method\": " +  "\"login\"" + ", " + 
					"\"params\": {" +
						"\"username\": \"" + JSONObject.escape(username) + "\","  +
						"\"encryptedPassword\": \"" + JSONObject.escape(encrytedPwd) + "\","  + 
						"\"keyId\": \"" +  JSONObject.escape(keyId) + "\""  + 
					"}" + 
					"}";
			try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
				wr.write(requestParams.getBytes("UTF-8"));
				wr.flush();
			}
			conn.connect();
			handleHttpException(url, conn);
			// The login cookies have to be stored before the next getConnection call, since that
			// call reads the XSRF token from them and switchSite must carry the authenticated
			// session.
			cManager.storeCookies(conn);
		//switch to a specified site
			url = new URL(getServer() + urlSwitchSite);
			conn = getConnection(url);
			cManager.setCookies(conn);
			conn.setRequestMethod("POST");
			requestParams = "{\"method\":\"switchSite\",\"params\":{\"urlName\":\"" + JSONObject.escape(siteName) + "\"}}";
			try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
				wr.writeBytes(requestParams);
				wr.flush();
			}
			conn.connect();
			handleHttpException(url, conn);
			// The switchSite response cookies are stored as well; later calls such as
			// queryWorkbooks send whatever the store holds at that point.
			cManager.storeCookies(conn);
		} catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeySpecException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			throw new MIRException(e.getMessage(), e);
		} 
		return null;
	}
	
	/**
	 * Only an exact 200 is accepted, so any other status, including other 2xx codes, throws; a
	 * 401, for example, yields a message naming 401 and the URL, and the exception carries the
	 * code.
	 */
	private void handleHttpException(URL url, HttpURLConnection conn) throws IOException, TableauHttpException {
		int response = conn.getResponseCode();
		if( response != 200 )
		{
			String sError = "Tableau server returned http error '" + String.valueOf(response) + "' for '" + url.toString() + "'.";
			throw new TableauHttpException(sError, response);
		}		
	}	
	
	/**
	 * Asks the server for a fresh RSA key and reads keyId together with the key's n and e members.
	 */
	private void init() throws MalformedURLException, IOException, TableauHttpException, MIRException{
		URL url = new URL(getServer() + urlGeneratePublKey);
		HttpURLConnection conn = getConnection(url);
		conn.setRequestMethod("POST");
		// Any cookies already stored are sent along; on a first login the store may be empty.
		cManager.setCookies(conn);
		String requestParams = "{\"method\": \"generatePublicKey\", \"params\": {}}";
		try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
			wr.writeBytes(requestParams);
			wr.flush();
		}
		conn.connect();
		handleHttpException(url, conn);
		Object result = null;
		try {
			JSONParser parser = new JSONParser();
			result = parser.parse(new InputStreamReader(conn.getInputStream()));
		} catch (ParseException e) {
			throw new MIRException(e.getMessage(), e);
		}
		JSONObject jsonObject = (JSONObject)((JSONObject)result).get("result");
		keyId = (String)jsonObject.get("keyId"); 
		JSONObject keyObj = (JSONObject)jsonObject.get("key");
		String modulusStringHex = (String)keyObj.get("n"); 
		String exponentStringHex = (String)keyObj.get("e"); 
		// Both numbers arrive as hex strings and are parsed in base 16, so "10001", for example,
		// becomes 65537.
		BigInteger exponent = new BigInteger(exponentStringHex, 16);
		BigInteger modulus = new BigInteger(modulusStringHex, 16);
		publicKeySpec = new RSAPublicKeySpec(modulus, exponent);
	}
	
	/**
	 * Returns null for an unknown URL and for any URL before queryWorkbooks has filled the map.
	 */
	public String getWorkbookId(String repositoryUrl) {
		return workbookRepositoryUrlToId.get(repositoryUrl);
	}
	
	@Override
	protected HttpURLConnection getConnection(URL url) throws IOException {
		HttpURLConnection conn = super.getConnection(url);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		// The header is added only once an XSRF-TOKEN cookie exists, so the key request and the
		// login request are sent without it.
		String xsrfToken = cManager.getCookie(conn, "XSRF-TOKEN");
		if (xsrfToken != null)
			conn.setRequestProperty("X-XSRF-TOKEN", xsrfToken);
		return conn;
	}
	
	@Override
	public boolean queryWorkbookPermissions(TableauBrowseObjectBase.TableauBrowseWorkbook wb) {
		// Not implemented for REST API
		return false;
	}

}
