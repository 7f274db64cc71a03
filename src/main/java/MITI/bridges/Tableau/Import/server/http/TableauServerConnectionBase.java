package MITI.bridges.Tableau.Import.server.http;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.rest.TableauServerConnectionRest;
import MITI.bridges.Tableau.Import.server.xml.TableauServerConnectionXml;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;
import MITI.messages.MIRTableau.MBI_TABLEAU;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Connection to a Tableau Server. getConnection picks the REST API, or the older XML API when the
 * server has no REST API, and signs in; the subclasses answer the queries and downloads, from the
 * server or from the cached responses of an earlier run.
 */
public abstract class TableauServerConnectionBase
{
	/**
	 * Error status of a server request.
	 */
	public static class TableauHttpException extends MIRException
	{
		private static final long serialVersionUID = 1L;
		/**
		 * The HTTP status of the failed request. getConnection compares it with 404 to fall back
		 * to the XML API.
		 */
		private final int responseCode;

		public TableauHttpException(String message, int responseCode)
		{
			super(message);
			this.responseCode = responseCode;
		}

		public int getResponseCode()
		{
			return responseCode;
		}
	}

	/**
	 * Keeps the server responses of a query in a folder, one file per response, so that a later
	 * run can read them back with readCache.
	 */
	public static class ResponseWriter
	{
		private final File folder;
		/**
		 * The number of responses written by this writer. Files are named 1.xml, 2.xml and so on,
		 * in the order they are written.
		 */
		private int count;

		public ResponseWriter(String path)
		{
			folder = new File(path);
		}

		/**
		 * Without a writer the response is returned as it is; otherwise it is saved first and read
		 * back from the saved file.
		 */
		public static InputStream write(ResponseWriter writer, InputStream response) throws IOException
		{
			if (writer == null)
				return response;
			writer.folder.mkdirs();
			// The pre-increment makes the first response 1.xml. Files.copy throws when the file
			// already exists, so the folder must not hold files from an earlier writer, whose
			// count also began at 1.
			File file = new File(writer.folder, ++writer.count + ".xml");
			// The server stream is closed once it is copied. The caller gets the stream on the
			// saved file and must close it.
			try (InputStream in = response)
			{
				Files.copy(in, file.toPath());
			}
			return new FileInputStream(file);
		}
	}

	/**
	 * Matches filename="a.twbx", filename=a.twbx and filename*=UTF-8''a.twbx. The name ends at a
	 * quote or a semicolon.
	 */
	private static final Pattern FILE_NAME = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)\"?");

	private String server;
	private SSLContext sslContext;
	protected TableauUser currentUser;
	protected String product_version;

	protected TableauServerConnectionBase(String server) throws MIRException
	{
		this.server = server;
		// an empty server is the replay of cached responses, which opens no connection
		if (!server.isEmpty())
			sslContext = SSLManager.buildContext(server);
	}

	/**
	 * Signs in to the server. An empty server gives a connection that reads cached responses only.
	 */
	public static TableauServerConnectionBase getConnection(String server, String site, String username,
			String password, boolean importPreviews) throws MIRException
	{
		// The REST API is tried first. With an empty server nothing signs in, and the user has
		// only a name.
		TableauServerConnectionBase connection = new TableauServerConnectionRest(server, importPreviews);
		if (server.isEmpty())
		{
			connection.currentUser = new TableauUser(username, "", "", "");
			return connection;
		}
		// A null site signs in to the default site.
		String siteName = site != null ? site : "";
		try
		{
			connection.currentUser = connection.authenticate(username, password, siteName);
			MBI_TABLEAU.DBG_SERVER_REST_IDENTIFIED.log();
		}
		catch (TableauHttpException e)
		{
			// the REST API is switched off (404): sign in through the XML API
			if (e.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND)
				throw e;
			// Any status other than 404, and any failure of the XML sign-in, goes to the caller.
			connection = new TableauServerConnectionXml(server);
			connection.currentUser = connection.authenticate(username, password, siteName);
		}
		return connection;
	}

	public String getServer()
	{
		return server;
	}

	protected void setServer(String server)
	{
		this.server = server;
	}

	public TableauUser getCurrentUser()
	{
		return currentUser;
	}

	protected HttpURLConnection getConnection(URL url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		// Only HTTPS connections get the server's SSL context. Plain HTTP connections keep the
		// defaults.
		if (sslContext != null && connection instanceof HttpsURLConnection)
			((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
		return connection;
	}

	protected void parseXmlResponse(InputStream response, DefaultHandler handler) throws MIRException
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Turning off these features stops the parser from reading external entities or
			// loading an external DTD.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.newSAXParser().parse(response, handler);
		}
		catch (IOException | SAXException | ParserConfigurationException e)
		{
			throw new MIRException(e.getMessage(), e);
		}
	}

	/**
	 * Reads the responses that a ResponseWriter saved (a folder of files, or a single file), each
	 * with a new handler.
	 */
	protected <T> Collection<T> readCache(File cache, Supplier<? extends TableauServerHandlerBase<Collection<T>>> handlers)
			throws MIRException
	{
		File[] files = cache.isDirectory() ? cache.listFiles() : new File[] { cache };
		// Sorting by name length first, then by name, keeps the numbered files in write order:
		// 2.xml comes before 10.xml, which a plain name sort would reverse.
		Arrays.sort(files, Comparator.comparing((File f) -> f.getName().length()).thenComparing(File::getName));
		List<T> results = new ArrayList<T>();
		for (File file : files)
		{
			// A new handler for each file means no state from one response carries into the next.
			// Results are joined in file order.
			TableauServerHandlerBase<Collection<T>> handler = handlers.get();
			try (InputStream in = new FileInputStream(file))
			{
				parseXmlResponse(in, handler);
			}
			catch (IOException e)
			{
				throw new MIRException(e.getMessage(), e);
			}
			results.addAll(handler.getResults());
		}
		return results;
	}

	/**
	 * The file name that the Content-Disposition header gives, else the default name.
	 */
	protected String getDownloadingFileName(HttpURLConnection connection, String defaultName)
	{
		String disposition = connection.getHeaderField("Content-Disposition");
		// A missing header is matched as an empty string, so the default name is used.
		Matcher matcher = FILE_NAME.matcher(disposition != null ? disposition : "");
		if (matcher.find())
		{
			MBI_TABLEAU.DBG_SERVER_FILE.log(matcher.group(1));
			return matcher.group(1);
		}
		MBI_TABLEAU.DBG_SERVER_FILE_UNDEFINED.log(defaultName, String.valueOf(connection.getHeaderFields()));
		return defaultName;
	}

	protected void printDownloadDetailsMessage(String fileName, HttpURLConnection connection)
	{
		MBI_TABLEAU.STS_SERVER_DOWNLOAD_PACKAGE_DETAILS.log(fileName);
		// getContentLengthLong gives -1 when the server sends no content length.
		MBI_TABLEAU.DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE.log(String.valueOf(connection.getContentLengthLong()));
	}

	protected abstract TableauUser authenticate(String username, String password, String site) throws MIRException;

	public abstract Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources(File cache,
			ResponseWriter writer) throws MIRException;

	public abstract Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources(File cache,
			ResponseWriter writer, TableauDataStoreTypes type) throws MIRException;

	public abstract Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> queryWorkbooks(File cache,
			ResponseWriter writer) throws MIRException;

	public abstract Collection<TableauView> queryViews(File cache, ResponseWriter writer) throws MIRException;

	public abstract Collection<TableauBrowseObjectBase.TableauBrowseProject> queryProjects(File cache,
			ResponseWriter writer) throws MIRException;

	public abstract boolean downloadDatasource(TableauBrowseObjectBase.TableauBrowseDatasource datasource,
			File directory, int retries, MIRTableauImport.TableauInputType type) throws Exception;

	public abstract boolean downloadWorkbook(TableauBrowseObjectBase.TableauBrowseWorkbook workbook, File directory,
			int retries) throws Exception;

	public abstract boolean queryWorkbookPermissions(TableauBrowseObjectBase.TableauBrowseWorkbook workbook)
			throws MIRException;
}
