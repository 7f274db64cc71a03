/*
 * Talks to a Tableau Server through its XML endpoints over HTTP. init fetches the server's public
 * key, an authenticity token, the product version and the endpoint paths; authenticate then posts
 * the user name with an RSA-encrypted password, and runs init first if the key or token is
 * missing. The query methods list datasources and workbooks, and the download methods fetch .tds
 * and .twb files, retrying on HTTP 500. Session cookies are saved from the init and login
 * responses in one shared cookie manager and attached to each later request. Any query can parse a
 * saved response file instead of calling the server.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport.TableauInputType;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseConnection;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseProject;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.util.Tuple;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class TableauServerConnectionXml extends TableauServerConnectionBase {

	
	/**
	 * Shared by all requests so that downloads and queries run in the session set up by init and
	 * authenticate.
	 */
	private final CookieManager cManager = new CookieManager();

	private static final String urlAuthentication = "/auth?format=xml";
	
	/**
	 * Default endpoint paths; initializeUris replaces the login, search and datasources paths with
	 * the ones the server reports.
	 */
	private String urlLogin = "/auth/login.xml";

	private static final String urlWorkbooksParams_8x = "?format=xml&query=%2A%20and%20type%3Aworkbook&intent=open&all=true";
	/**
	 * Ends with startIndex= so queryWorkbooks can append the number of workbooks collected so far
	 * as the page offset; the 8.x variant asks for everything in one request.
	 */
	private static final String urlWorkbooksParams = "?format=xml&query=%2A%20and%20type%3Aworkbook&intent=open&sortColumn=projectName:asc&startIndex=";
	private String urlWorkbooks = "/vizportal/api/clientxml/searches";
	
	private String urlDataSources = "/published/datasources.xml";

	private String urlConnections = "/data_connections.xml?dbclass=";

	/**
	 * Filled with the object's path and repository URL; for example, path "p" and repository URL
	 * "Sales" give "p/Sales.tds", which is appended to the server address.
	 */
	private static final String urlDownloadDatasource = "%s/%s.tds";
	private static final String urlDownloadWorkbook = "%s/%s.twb";
	private static final String codepage = "UTF-8";
	
	/**
	 * Both are set only by init.
	 */
	private RSAPublicKeySpec pubKeySpec;
	private String token;

	public TableauServerConnectionXml(String server) throws MIRException {
		super(server);
	}
	


	@Override
	public TableauUser authenticate(String user, String password, String site) throws MIRException {
		try {
			if(pubKeySpec == null || token == null) {
				init();
			}
			
			//crypt the password using the server's public key
			KeyFactory factory = KeyFactory.getInstance("RSA");
			RSAPublicKey pubKey = (RSAPublicKey) factory.generatePublic(pubKeySpec);
			
			// get an RSA cipher object, encrypt password and encode as hex data
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.PUBLIC_KEY, pubKey);
			byte[] encryptedPassword = cipher.doFinal(password.getBytes());
			
			HttpURLConnection connection = getConnection(new URL(getServer() + urlLogin));
			cManager.setCookies(connection);
			
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			
			// A LinkedHashMap keeps the insertion order, so the form body lists the fields exactly
			// in this order.
			Map<String, String> loginParams = new LinkedHashMap<String, String>();
			loginParams.put("username", user);
			loginParams.put("authenticity_token", token);
			loginParams.put("crypted", TableauUtil.encodeHexString(encryptedPassword));
			loginParams.put("target_site", site);
			loginParams.put("format", "xml");
			
			String paramStr = encodeParameters(loginParams);
			// The length is taken from the string's bytes; URL-encoded values are ASCII, so it
			// matches what writeBytes sends.
			connection.setRequestProperty("Content-Length", Integer.toString(paramStr.getBytes().length));
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;");
			
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			wr.writeBytes(paramStr);
			wr.flush();
			wr.close();
			connection.connect();
			
			// Saving the login response's cookies is what makes later queries and downloads run as
			// the signed-in user.
			cManager.storeCookies(connection);

			LoginResponseHandler handler = new LoginResponseHandler();
			parseXmlResponse(connection.getInputStream(), handler);
			
			// When no user comes back but the response lists sites, the error names each site
			// quoted and comma-separated, for example 'A', 'B'.
			if(handler.getResults() == null && handler.getSites().size() > 0) {
    			StringBuilder builder = new StringBuilder();
    			for(String s : handler.getSites()) {
   					if(builder.length() > 0) {
   						builder.append(", ");
   					}
   					builder.append("'" + s + "'");
    			}
				throw new MIRException(MBI_TABLEAU.ERR_SITE.getMessage(new Object[]{builder.toString()}));
			}
		
			return handler.getResults();
			
		} catch (IOException
				| NoSuchAlgorithmException
				| NoSuchPaddingException
				| InvalidKeySpecException
				| InvalidKeyException
				| IllegalBlockSizeException
				| BadPaddingException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	/**
	 * Any response code other than 200 raises TableauHttpException before anything is parsed or
	 * stored.
	 */
	public void init() throws MalformedURLException, IOException, TableauHttpException, MIRException {
		URL url = new URL(getServer() + urlAuthentication);
		HttpURLConnection connection = getConnection(url);
		connection.connect();
		int code = connection.getResponseCode();
		if(code != 200) {
			throw new TableauHttpException("Tableau server returned http error '" + code + "' for '" + url.toString() + "'.", code);
		}
		cManager.storeCookies(connection);
		AuthenticateResponseHandler handler = new AuthenticateResponseHandler();
		parseXmlResponse(connection.getInputStream(), handler);
		
		this.pubKeySpec = handler.getResults();
		this.token = handler.getToken();
		// queryWorkbooks reads this version to choose between the 8.x one-shot query and paged
		// requests.
		this.product_version = handler.productVersion;
		if("true".equalsIgnoreCase(handler.ssl) && !getServer().startsWith("https")) {
			int index = getServer().indexOf("://");
			if(index > 0) {
				
				setServer("https" + getServer().substring(index));
			}
		}
		
		initializeUris(handler);
	}
	
	
	private void initializeUris(AuthenticateResponseHandler handler) {
		
		this.urlLogin = handler.urlLogin;
		this.urlWorkbooks = handler.urlSearches;
		String datasources = handler.urlDatasources;
		// When the server gives no datasources path, one is derived from the workbooks path, so
		// "/x/workbooks" becomes "/x/published/datasources".
		if (datasources == null || datasources.length() == 0) {
			datasources = handler.urlWorkbooks.replace("/workbooks", "/published/datasources");
		}
		this.urlDataSources = datasources;
	}
	
	@Override
	public Collection<TableauBrowseDatasource> queryDatasources(File conn, ResponseWriter writer) throws MIRException {
		return queryTableauServer(
				urlDataSources + "?format=xml",
				new DataSourceResponseHandler(),
				conn,
				writer);
	}

	@Override
	public Collection<TableauBrowseDatasource> queryDatasources(File conn, ResponseWriter writer, TableauDataStoreTypes ds) throws MIRException {
		// With a store type given, only datasources whose id matches the key of a connection of
		// that type are kept; the others are removed from the returned collection in place.
		Collection<TableauBrowseDatasource> datasources = queryDatasources(conn, writer);
		if(ds != null) {
			DataConnectionResponseHandler handler = new DataConnectionResponseHandler();
			Collection<TableauBrowseConnection> connections = queryTableauServer(urlConnections + ds.getTableauId(), handler, conn, writer);
			Set<String> keys = new HashSet<String> ();
			for(TableauBrowseConnection conn2:connections) {
				keys.add(conn2.getKey());
			}
			for(Iterator<TableauBrowseDatasource> dIter = datasources.iterator(); dIter.hasNext();) {
				TableauBrowseDatasource dbds = dIter.next();
				if(!keys.contains(dbds.getId())) {
					dIter.remove();
				}
			}
		}
		
		return datasources;
	}

	@Override
	public Collection<TableauBrowseWorkbook> queryWorkbooks(File conn, ResponseWriter writer) throws MIRException {
		Collection<TableauBrowseWorkbook> workbooks = new ArrayList<TableauBrowseWorkbook>();
		
		WorkbooksResponseHandler handler = null; 
		// Requests pages until the collected count reaches the server's reported total; with a
		// total of 250 and pages of 100, the offsets sent are 0, 100 and 200. An empty page ends
		// the loop even if the total has not been reached.
		while(handler == null || handler.getTotalCount() > workbooks.size()) {
			handler = new WorkbooksResponseHandler(); 
			// 8.x servers return all workbooks at once, newer ones are paged by start index
			workbooks.addAll(queryTableauServer(
				urlWorkbooks + ((product_version != null && !product_version.startsWith("8")) ? 
						urlWorkbooksParams + (new StringBuffer().append(workbooks.size())).toString() : urlWorkbooksParams_8x),
				handler,
				conn,
				writer));
			
			if(handler.getResults().size() == 0) {
				break;
			}
		}
		
		return workbooks;
	}

	@Override
	public Collection<TableauView> queryViews(File conn, ResponseWriter writer) throws MIRException {
		//TODO not implemented
		return new ArrayList<TableauView>();
	}

	/**
	 * Returns an immutable empty list without contacting the server.
	 */
	@Override
	public Collection<TableauBrowseProject> queryProjects(File lastResponse, ResponseWriter responseWriter)
			throws MIRException {
		return Collections.emptyList();
	}


	/**
	 * A fixed browser-style User-Agent header sent with every download request.
	 */
	private static final Tuple<String, String> userAgentProperty = new Tuple("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.94 Safari/537.36");
	
	@Override
	public boolean downloadDatasource(TableauBrowseDatasource data, File destination, int maxRetry, TableauInputType inputType) throws Exception {	
		String repositoryUrl= data.getRepositoryUrl();
		
		// Without a repository URL no address can be built, so a warning is logged and false is
		// returned without sending any request.
		if(repositoryUrl == null || repositoryUrl.isEmpty()) {
			
			MBI_TABLEAU.WRN_SERVER_EMPTY_REPOSITORYURL.log(new Object[]{repositoryUrl, data.getName()});
			return false;
		}
		String addr = String.format(urlDownloadDatasource, data.getPath(), repositoryUrl);
		URL url = new URL(getServer() + addr);
		
		HttpURLConnection connection = null;
		File file = null;
		try {
			connection = getConnection(url);
			cManager.setCookies(connection);
			connection.setRequestProperty(userAgentProperty.obj1, userAgentProperty.obj2);
			connection.connect();
			
			// The name comes from the response, falling back to the repository URL plus ".tds",
			// and is made unique within the destination folder.
			file = TableauUtil.getFileUniqueName(destination, getDownloadingFileName(connection,  data.getRepositoryUrl() + ".tds"));
			printDownloadDetailsMessage(file.getName(), connection);
	
			IOException ex = null;
			int responseCode = 0, i = 0;
			// A new connection is opened for each retry. Retries happen only while
			// the response code is 500, up to maxRetry attempts, with a one second pause between
			// them.
			do {
				if(++i > 1) {
					MBI_TABLEAU.STS_SERVER_REDOWNLOAD_DATASOURCE.log(new Object[]{data.getName(), data.getId(), String.valueOf(i)});
					Thread.sleep(1000);
					connection.disconnect();
					connection = getConnection(url);
					cManager.setCookies(connection);
					connection.setRequestProperty(userAgentProperty.obj1, userAgentProperty.obj2);
					connection.connect();
				}
				try {
					TableauUtil.persistResponse(connection.getInputStream(), file);
					// unpackFile may return a different file, which then becomes the result; ex is
					// cleared on success so only a failure of the final attempt is rethrown.
					file = TableauUtil.unpackFile(destination, file, inputType);
					ex = null;
				} catch(IOException e) {
					ex = e;
				} finally {
					// The response code is read in finally, so it decides whether to retry whether
					// or not reading the body failed.
					responseCode = connection.getResponseCode();
				}
			}while(responseCode == 500 && i < maxRetry);
			
			if(ex != null) {
				throw ex;
			}
		}finally {
			if(connection != null) {
				connection.disconnect();
			}
		}
		// Records the local path of the saved or unpacked file on the datasource.
		data.setFile(file.getAbsolutePath());
		
		return true;
	}

	/**
	 * Same request, retry and error flow as downloadDatasource, but it uses a .twb address, always
	 * unpacks as a workbook, and logs the workbook id when the repository URL is empty.
	 */
	@Override
	public boolean downloadWorkbook(TableauBrowseWorkbook workbook, File destination, int maxRetry) throws Exception {
		
		String repositoryUrl = workbook.getRepositoryUrl();

			
		if(repositoryUrl == null || repositoryUrl.isEmpty()) {
			MBI_TABLEAU.WRN_SERVER_EMPTY_REPOSITORYURL.log(new Object[]{workbook.getId(), workbook.getName()});
			return false;
		}

		String addr = String.format(urlDownloadWorkbook, workbook.getPath(), repositoryUrl);
		URL url = new URL(getServer() + addr);
		
		HttpURLConnection connection = null;
		File file = null;
		try {
			connection = getConnection(url);
			cManager.setCookies(connection);
			connection.setRequestProperty(userAgentProperty.obj1, userAgentProperty.obj2);
			connection.connect();
			file = TableauUtil.getFileUniqueName(destination, getDownloadingFileName(connection,  workbook.getRepositoryUrl() + ".twb"));
			printDownloadDetailsMessage(file.getName(), connection);
	
			IOException ex = null;
			int responseCode = 0, i = 0;
			do {
				if(++i > 1) {
					MBI_TABLEAU.STS_SERVER_REDOWNLOAD_WORKBOOK.log(new Object[]{workbook.getName(), workbook.getRepositoryUrl(), String.valueOf(i)});
					Thread.sleep(1000);
					connection.disconnect();
					connection = getConnection(url);
					cManager.setCookies(connection);
					connection.setRequestProperty(userAgentProperty.obj1, userAgentProperty.obj2);
					connection.connect();
				}
				try {
					TableauUtil.persistResponse(connection.getInputStream(), file);
					file = TableauUtil.unpackFile(destination, file, TableauInputType.Workbook);
					ex = null;
				} catch(IOException e) {
					ex = e;
				}finally {
					responseCode = connection.getResponseCode();
				}
			}while(responseCode == 500 && i < maxRetry);
			
			if(ex != null) {
				throw ex;
			}
		}finally {
			if(connection!= null) {
				connection.disconnect();
			}
		}
		workbook.setFile(file.getAbsolutePath());
		return true;
	}

	<T extends TableauBrowseObjectBase> Collection<T> queryTableauServer(
			String addr,
			TableauServerHandlerBase<Collection<T>> handler,
			File src,
			ResponseWriter writer) 
					throws MIRException {
		// Reads a saved response file when src exists; otherwise it requests server plus the
		// current user's site prefix plus addr, so remote queries need a signed-in user, and the
		// live stream passes through ResponseWriter.write before parsing. The handler's results
		// are returned.
		Collection<T> results = new ArrayList<T>();
		InputStream source = null;
		
		try {
			if(src != null && src.exists()) {
				source = new FileInputStream(src);
			} else {
				HttpURLConnection connection = getConnection(new URL(getServer() + currentUser.getSitePrefix() + addr));
				cManager.setCookies(connection);
				connection.connect();
				source = ResponseWriter.write(writer, connection.getInputStream());		
			}

			parseXmlResponse(source, handler);
			results = handler.getResults();
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		} finally {
			// A failure to close the stream is logged rather than thrown, so it does not hide the
			// query's result or its exception.
			if(source != null) {
				try {
					source.close();
				} catch (IOException e) {
					MBI_TABLEAU.ERR_GENERIC_ERROR.log(e, new Object[]{e.toString()});
				}
			}
		}

		return results;
	}
	
	/**
	 * Values are URL-encoded as UTF-8 and keys are used as they are, joined with "&"; for example
	 * username "a b" and format "xml" give "username=a+b&format=xml".
	 */
	private static String encodeParameters(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		
		for(Entry<String, String> entry: params.entrySet()) {
			String param = null;
			try {
				param = entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), codepage);
			} catch (UnsupportedEncodingException e) { 
				MBI_TABLEAU.ERR_GENERIC_ERROR.log(e, new Object[]{e.toString()});
			}
			
			if(builder.length() > 0) {
				builder.append("&");
			}
			builder.append(param);
		}
		
		return builder.toString();
	}


	/**
	 * Always returns false without contacting the server.
	 */
	@Override
	public boolean queryWorkbookPermissions(TableauBrowseWorkbook workbook) {
		return false;
	}

}
