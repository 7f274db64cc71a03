/*
 * Connects to a Tableau Server over its REST API. It signs in while probing for a supported API
 * version, and lists datasources, workbooks, views, projects and users page by page, or reads them
 * from a cache directory. It also downloads datasource and workbook packages with retries and can
 * fetch view preview images. authenticate must run first: it fills the version used by getUrl in
 * every path and the token sent as the X-Tableau-Auth header. A side Vizportal connection is used
 * for sign-in and workbook short ids, and its failures are only logged. User data is fetched once
 * and shared by later queries.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.util.XmlUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Scanner;

import org.xml.sax.helpers.DefaultHandler;

public class TableauServerConnectionRest extends TableauServerConnectionBase
{

   /**
    * Used both as the pageSize query value and in every paging loop's stop test; with a total of
    * 2500, pages 1, 2 and 3 are fetched, since 2000 < 2500 continues and 3000 < 2500 stops.
    */
   private final static int pageSize = 1000;
   /**
    * getUrl joins server, this prefix, the detected version and one of the paths below, for
    * example server + "/api/3.0/sites/...".
    */
   private final static String urlPrefix = "/api/";
   private final static String urlAuthentication = "/auth/signin";
   /**
    * The %s is replaced by the site id, and each query method appends the page number to the end
    * of the template before formatting.
    */
   private final static String urlDatasources = "/sites/%s/datasources?fields=_all_&pageSize=" + pageSize + "&pageNumber=";
   private final static String urlUsers = "/sites/%s/users?pageSize=" + pageSize + "&pageNumber=";
   private final static String urlProjects = "/sites/%s/projects?pageSize=" + pageSize + "&pageNumber=";
   private final static String urlWorkbooks = "/sites/%s/workbooks?pageSize=" + pageSize + "&pageNumber=";
   private final static String urlViews = "/sites/%s/views?pageSize=" + pageSize + "&pageNumber=";
   /**
    * Takes three values in order: site id, workbook id and view.
    */
   private final static String urlWorkbookViewImage = "/sites/%s/workbooks/%s/views/%s/previewImage";
   private final static String urlDownloadWorkbook = "/sites/%s/workbooks/%s/content";
   private final static String urlDownloadDatasource = "/sites/%s/datasources/%s/content";

   /**
    * Sign-in body for name and password; authenticate XML-escapes all three values before
    * formatting them in.
    */
   private final static String SigninRequest =
         "<tsRequest>" +
         "  <credentials name=\"%s\" password=\"%s\" >" +
         "    <site contentUrl=\"%s\" />" +
         "  </credentials>" +
         "</tsRequest>";

   /**
    * Same body shape for a personal access token name and secret; authenticate switches to it
    * after a 401 on the password request.
    */
   private final static String SigninTokenRequest =
         "<tsRequest>" +
         "  <credentials personalAccessTokenName=\"%s\" personalAccessTokenSecret=\"%s\" >" +
         "    <site contentUrl=\"%s\" />" +
         "  </credentials>" +
         "</tsRequest>";

   /**
    * Set only by authenticate, so every URL built by getUrl depends on authenticate having run
    * first.
    */
   private String version;
   /**
    * Sign-in token from the login response, attached to every later request as the X-Tableau-Auth
    * header.
    */
   private String token;
   /**
    * Stays null if its construction throws; every later use is wrapped in a catch of Exception
    * that only logs.
    */
   TableauServerConnectionRestVizportal vizportal;
   private boolean importPreviews;

   /**
    * Filled once by loadUsers on first use and reused by every later datasource, workbook and
    * project query.
    */
   private Map<String, String> usersBuffer;

   /**
    * A Vizportal failure is logged rather than thrown, so the REST connection can still be built
    * and used without it.
    */
   public TableauServerConnectionRest(String server, boolean importPreviews) throws MIRException
   {
      super(server);
      this.importPreviews = importPreviews;
      try
      {
         vizportal = new TableauServerConnectionRestVizportal(server);
      }
      catch (Exception e)
      {
         MBI_TABLEAU.DBG_GENERAL.log(new Object[]{"Vizportal is not accessible." + print(e)});
      }
   }

   /**
    * Returns the parsed login result and stores the version and token that all later calls rely
    * on. A sign-in rejected by the server surfaces as an exception thrown while the response is
    * parsed.
    */
   @Override
   public TableauUser authenticate(final String username, final String password, final String site) throws MIRException
   {
      // Vizportal sign-in comes first and cannot stop the REST sign-in; its errors are only
      // logged.
      try
      {
         vizportal.authenticate(username, password, site);
      }
      catch (Exception e)
      {
         MBI_TABLEAU.DBG_GENERAL.log(new Object[]{"Vizportal: cannot authenticate." + print(e)});
      }

      try
      {
         // Versions are tried from newest to oldest, so the first one the server accepts wins.
         final String[] versions = new String[]{"3.4", "3.0", "2.8", "2.2"};
         HttpURLConnection conn = null;

         // Compared by reference below, so the switch to the token body can happen only once per
         // call.
         String request = SigninRequest; // Assume username and password should be used for authentication request

         // Detect version, performing login with username and password first.
         int i = 0;
         // Example: if 3.4 answers 404, the loop moves to 3.0; if 3.0 answers 401 with the
         // password body, it retries 3.0 with the token body. Any code below 404, including a
         // second 401, ends the loop on the current version. If every version answers 404 or
         // higher, version stays "2.2" and conn holds the last response.
         while (i < versions.length)
         {
            this.version = versions[i];
            conn = getConnection(new URL(getServer() + urlPrefix + this.version + urlAuthentication));
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml");
            try(BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8")))
            {
               wr.write(String.format(request, XmlUtil.escapeXml(username), XmlUtil.escapeXml(password), XmlUtil.escapeXml(site)));
               wr.flush();
            }
            // The 401 check must come before the general < 404 test, or a wrong-password 401 would
            // end the loop before the token body is tried.
            if(conn.getResponseCode() == 401 && request == SigninRequest)
            {
               request = SigninTokenRequest; // Assume personal token is used for authentication parameters.
               continue; // Retry the same version
            }
            if(conn.getResponseCode() < 404)
            {
               break;
            }
            i++; // Try another version
         }
         MBI_TABLEAU.STS_VERSION.log(new Object[] {version});

         conn.connect();

         // The handler is built with the username, and its result is returned as the signed-in
         // user.
         LoginResponseHandler loginResponse = new LoginResponseHandler(username);
         parseXmlResponse(conn, loginResponse);
         // Must be stored before any query method runs, since they all send it in the auth header.
         this.token = loginResponse.getToken();
         return loginResponse.getResults();
      }
      catch (IOException e)
      {
         // I/O errors are wrapped so callers only deal with MIRException.
         throw new MIRException(e.getMessage(), e);
      }
   }

   /**
    * Builds a full endpoint URL from the server, the API prefix, the version chosen at sign-in and
    * the given path.
    */
   private String getUrl(String url)
   {
      return getServer() + urlPrefix + version + url;
   }

   /**
    * Reads datasources from cached responses when the directory exists; otherwise it pages through
    * the REST endpoint. The cache path gives its handlers an empty user map, so owner data from
    * loadUsers is resolved only on the server path.
    */
   @Override
   public Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources(File directory, ResponseWriter responseWriter) throws MIRException
   {
      final Collection<TableauBrowseObjectBase.TableauBrowseDatasource> dataSources =
            new LinkedList<TableauBrowseObjectBase.TableauBrowseDatasource>();

      if (directory != null && directory.exists())
      {
         dataSources.addAll(readCache(directory, () -> new DataSourceResponseHandler(Collections.emptyMap())));
      }
      else
      {
         // Loaded before paging so every page's handler shares the same user map.
         Map<String, String> users = loadUsers();
         try
         {
            int totalReceived;
            int pageNumber = 0;
            do
            {
               // The pre-increment makes the first request page 1, and the page number is appended
               // before the site id is formatted in.
               HttpURLConnection conn = getConnection(new URL(
                     String.format(getUrl(urlDatasources) + String.valueOf(++pageNumber), this.currentUser.getSiteId())));

               conn.setRequestProperty("X-Tableau-Auth", this.token);
               conn.setRequestMethod("GET");
               conn.connect();

               final DataSourceResponseHandler restQueryResponse = new DataSourceResponseHandler(users);
               // Each response stream passes through ResponseWriter.write before it is parsed.
               parseXmlResponse(ResponseWriter.write(responseWriter, conn.getInputStream()), restQueryResponse);
               // Total count reported by the current page; together with pageNumber it decides
               // whether another page is requested.
               totalReceived = restQueryResponse.total;
               dataSources.addAll(restQueryResponse.getResults());
            }
            while (pageNumber * pageSize < totalReceived);
         }
         catch (IOException e)
         {
            throw new MIRException(e.getMessage(), e);
         }
      }
      return dataSources;
   }

   /**
    * Narrows the full listing in place to entries whose type equals the filter's Tableau id; a
    * null filter returns everything unchanged.
    */
   @Override
   public Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources(File directory, ResponseWriter responseWriter, TableauDataStoreTypes filter)
   throws MIRException
   {
      Collection<TableauBrowseObjectBase.TableauBrowseDatasource> dataSources = queryDatasources(directory, responseWriter);

      if (filter != null)
      {
         Iterator<TableauBrowseObjectBase.TableauBrowseDatasource> iter = dataSources.iterator();
         while (iter.hasNext())
         {
            TableauBrowseObjectBase.TableauBrowseDatasource tds = iter.next();
            if (!filter.getTableauId().equals(tds.getType()))
            {
               iter.remove();
            }
         }
      }
      return dataSources;
   }

   /**
    * Same cache-or-paged-REST pattern as for datasources, followed on the server path by a
    * Vizportal pass that gives each workbook a short id looked up by its repository URL.
    */
   @Override
   public Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> queryWorkbooks(File directory, ResponseWriter responseWriter) throws MIRException
   {
      final Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> workbooks = new ArrayList<TableauBrowseObjectBase.TableauBrowseWorkbook>();

      if (directory != null && directory.exists())
      {
         workbooks.addAll(readCache(directory, () -> new WorkbooksResponseHandler(Collections.emptyMap())));
      }
      else
      {
         Map<String, String> users = loadUsers();
         try
         {
            int totalReceived;
            int pageNumber = 0;
            do
            {
               HttpURLConnection conn = getConnection(new URL(
                     String.format(getUrl(urlWorkbooks) + String.valueOf(++pageNumber), this.currentUser.getSiteId())));

               conn.setRequestProperty("X-Tableau-Auth", this.token);
               conn.setRequestMethod("GET");
               conn.connect();

               final WorkbooksResponseHandler restQueryResponse = new WorkbooksResponseHandler(users);
               parseXmlResponse(ResponseWriter.write(responseWriter, conn.getInputStream()), restQueryResponse);
               totalReceived = restQueryResponse.total;
               workbooks.addAll(restQueryResponse.getResults());
            }
            while (pageNumber * pageSize < totalReceived);
         }
         catch (IOException e)
         {
            throw new MIRException(e.getMessage(), e);
         }

         // Any Vizportal failure, including a missing Vizportal connection, is only logged, so the
         // REST results are still returned; short ids set before the failure stay set.
         try
         {
            vizportal.queryWorkbooks(directory, responseWriter);
            for (TableauBrowseObjectBase.TableauBrowseWorkbook wb : workbooks)
            {
               wb.setShortId(vizportal.getWorkbookId(wb.getRepositoryUrl()));
            }
         }
         catch (Exception e)
         {
            MBI_TABLEAU.DBG_GENERAL.log(new Object[]{"Vizportal: cannot query workbooks." + print(e)});
         }

      }
      return workbooks;

   }

   /**
    * Same paging pattern without a user map. I/O and MIR errors are printed and not thrown, so the
    * views collected before the error are returned.
    */
   @Override
   public Collection<TableauView> queryViews(File directory, ResponseWriter responseWriter) throws MIRException
   {
      final Collection<TableauView> views = new ArrayList<TableauView>();
      if (directory != null && directory.exists())
      {
         views.addAll(readCache(directory, () -> new WorkbookViewsResponseHandler()));
      }
      else
      {
         try
         {
            MBI_TABLEAU.DBG_SERVER_QUERY_VIEWS.log(new Object[0]);

            int totalReceived;
            int pageNumber = 0;
            do
            {
               final String url =
                  String.format(getUrl(urlViews) + String.valueOf(++pageNumber), this.currentUser.getSiteId());
               HttpURLConnection conn = getConnection(new URL(url));
               conn.setRequestProperty("X-Tableau-Auth", this.token);
               conn.setRequestMethod("GET");
               conn.connect();

               final WorkbookViewsResponseHandler viewsResponse = new WorkbookViewsResponseHandler();
               parseXmlResponse(ResponseWriter.write(responseWriter, conn.getInputStream()), viewsResponse);
               totalReceived = viewsResponse.total;
               views.addAll(viewsResponse.getResults());
            }
            while (pageNumber * pageSize < totalReceived);
         }
         catch (IOException | MIRException e)
         {
            e.printStackTrace();
         }
      }
      return views;
   }

   /**
    * Fetches the datasource package, unpacks it by package type and records the final file on the
    * datasource. With API version 3.0, "?includeExtract=false" is appended to the path template
    * before formatting.
    */
   @Override
   public boolean downloadDatasource(TableauBrowseObjectBase.TableauBrowseDatasource dataSource, File exportDir, int downloadRetries, MIRTableauImport.TableauInputType packageType)
   throws Exception
   {
      final URL url = new URL(String.format(getUrl(urlDownloadDatasource + ("3.0".equals(this.version) ? "?includeExtract=false" : "")),
            this.currentUser.getSiteId(), dataSource.getId()));
      HttpURLConnection conn = null;
      File f = null;
      try
      {
         conn = getConnection(url);
         conn.setRequestProperty("X-Tableau-Auth", this.token);
         conn.setRequestMethod("GET");
         conn.connect();

         // Uses the name from the response when there is one, else the repository URL plus ".tds".
         String fileName = getDownloadingFileName(conn, dataSource.getRepositoryUrl() + ".tds");

         // Picks a unique name in the export directory, so earlier downloads are not overwritten.
         f = TableauUtil.getFileUniqueName(exportDir, fileName);

         printDownloadDetailsMessage(f.getName(), conn);

         // The do-while always makes one attempt. Another attempt follows only while the status is
         // 500 or 400 and counts < downloadRetries. With downloadRetries 3 and two 500s followed
         // by 200, three attempts run with 1 s pauses between them.
         int counts = 0;
         IOException lastError = null;
         do
         {
            if (++counts > 1)
            {
               MBI_TABLEAU.STS_SERVER_REDOWNLOAD_DATASOURCE.log(
                     new Object[]{dataSource.getName(), dataSource.getId(), String.valueOf(counts)});
               // Each retry waits one second, then drops the old connection and opens a fresh one
               // with the same URL and token.
               Thread.sleep(1000);
               conn.disconnect();
               conn = getConnection(url);
               conn.setRequestProperty("X-Tableau-Auth", this.token);
               conn.setRequestMethod("GET");
               conn.connect();
            }
            try
            {
               TableauUtil.persistResponse(conn.getInputStream(), f);
               // unpackFile may return a different file, and the returned one is what gets
               // recorded on the datasource.
               f = TableauUtil.unpackFile(exportDir, f, packageType);
               // Cleared after a good attempt so an error from an earlier attempt is not thrown.
               lastError = null;
            }
            catch (IOException e)
            {
               lastError = e;
            }
            finally
            {
               // The status is read even when the body failed, so the loop condition can test it.
               conn.getResponseCode();
               // Retry in case of error 500 or 400
            }
         }
         while ((conn.getResponseCode() == 500 || conn.getResponseCode() == 400) && counts < downloadRetries);
         // Only the error from the last attempt is thrown, after retries run out or the status is
         // neither 500 nor 400.
         if (lastError != null)
            throw lastError;

         MBI_TABLEAU.DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS.log(new Object[]{fileName});
      }
      finally
      {
         if (conn != null)
            conn.disconnect();
      }
      // Reached only when no error was thrown, so the file path is set only after a successful
      // download.
      dataSource.setFile(f.getAbsolutePath());
      return true;
   }

   /**
    * Same download-and-retry flow as for datasources, with a ".twb" default name and the Workbook
    * package type. When previews are enabled, the workbook's views are fetched afterwards.
    */
   @Override
   public boolean downloadWorkbook(TableauBrowseObjectBase.TableauBrowseWorkbook workbook, File exportDir, int downloadRetries) throws Exception
   {
      final URL url = new URL(String.format(getUrl(urlDownloadWorkbook + ("3.0".equals(this.version) ? "?includeExtract=false" : "")),
            this.currentUser.getSiteId(), workbook.getId()));
      HttpURLConnection conn = null;
      File f = null;
      try
      {
         conn = getConnection(url);
         conn.setRequestProperty("X-Tableau-Auth", this.token);
         conn.setRequestMethod("GET");
         conn.connect();

         String fileName = getDownloadingFileName(conn, workbook.getRepositoryUrl() + ".twb");
         f = TableauUtil.getFileUniqueName(exportDir, fileName);
         printDownloadDetailsMessage(f.getName(), conn);

         int counts = 0;
         IOException lastError = null;
         do
         {
            if (++counts > 1)
            {
               MBI_TABLEAU.STS_SERVER_REDOWNLOAD_WORKBOOK.log(
                     new Object[]{workbook.getName(), workbook.getRepositoryUrl(), String.valueOf(counts)});
               Thread.sleep(1000);
               conn.disconnect();
               conn = getConnection(url);
               conn.setRequestProperty("X-Tableau-Auth", this.token);
               conn.setRequestMethod("GET");
               conn.connect();
            }
            try
            {
               TableauUtil.persistResponse(conn.getInputStream(), f);
               f = TableauUtil.unpackFile(exportDir, f, MIRTableauImport.TableauInputType.Workbook);
               lastError = null;
            }
            catch (IOException e)
            {
               lastError = e;
            }
            finally
            {
               conn.getResponseCode();
            }
         }
         while ((conn.getResponseCode() == 500 || conn.getResponseCode() == 400) && counts < downloadRetries);
         if (lastError != null)
            throw lastError;

         MBI_TABLEAU.DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS.log(new Object[]{fileName});
      }
      finally
      {
         if (conn != null) conn.disconnect();
      }
      workbook.setFile(f.getAbsolutePath());
      if (importPreviews)
      {
         MBI_TABLEAU.DBG_SERVER_DOWNLOAD_PREVIEWS.log(new Object[]{workbook.getName()});
         String extension = getDownloadingFileName(conn, workbook.getRepositoryUrl());
         downloadViewPreviewImages(workbook, exportDir, extension);
      }
      return true;
   }

   /**
    * Fetches one preview image per view of the workbook into a uniquely named file based on the
    * view id. Errors are printed per view and the loop goes on with the next one.
    */
   private void downloadViewPreviewImages(TableauBrowseObjectBase.TableauBrowseWorkbook workbook, File exportDir, String extension)
   {
      for (Map.Entry<String, TableauView> view : workbook.getViews().entrySet())
      {
         File f = TableauUtil.getFileUniqueName(exportDir, view.getValue().getId());
         String url = String.format(getUrl(urlWorkbookViewImage), this.currentUser.getSiteId(), workbook.getId(),
               view.getValue());

         HttpURLConnection conn = null;
         try
         {
            conn = getConnection(new URL(url));
            conn.setRequestProperty("X-Tableau-Auth", this.token);
            conn.setRequestMethod("GET");
            conn.connect();
            TableauUtil.persistResponse(conn.getInputStream(), f);
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
         finally
         {
            if (conn != null) conn.disconnect();
         }
      }
   }

   /**
    * Same cache-or-paged-REST pattern as for datasources, using the project endpoint and the
    * shared user map.
    */
   @Override
   public Collection<TableauBrowseObjectBase.TableauBrowseProject> queryProjects(File directory, ResponseWriter responseWriter) throws MIRException
   {
      final Collection<TableauBrowseObjectBase.TableauBrowseProject> projects = new ArrayList<TableauBrowseObjectBase.TableauBrowseProject>();

      if (directory != null && directory.exists())
      {
         projects.addAll(readCache(directory, () -> new ProjectsResponseHandler(Collections.emptyMap())));
      }
      else
      {
         Map<String, String> users = loadUsers();
         try
         {
            int totalReceived;
            int pageNumber = 0;
            do
            {
               HttpURLConnection conn = getConnection(new URL(
                     String.format(getUrl(urlProjects) + String.valueOf(++pageNumber), this.currentUser.getSiteId())));
               conn.setRequestProperty("X-Tableau-Auth", this.token);
               conn.setRequestMethod("GET");
               conn.connect();

               final ProjectsResponseHandler restQueryResponse = new ProjectsResponseHandler(users);
               parseXmlResponse(ResponseWriter.write(responseWriter, conn.getInputStream()), restQueryResponse);
               totalReceived = restQueryResponse.total;
               projects.addAll(restQueryResponse.getResults());
            }
            while (pageNumber * pageSize < totalReceived);
         }
         catch (IOException e)
         {
            throw new MIRException(e.getMessage(), e);
         }
      }
      return projects;
   }

   /**
    * The buffer is assigned before any request, so a failure leaves an empty or partly filled map
    * that later calls return without retrying. Errors are logged rather than thrown, so queries go
    * on with whatever users were loaded.
    */
   private Map<String, String> loadUsers() throws MIRException
   {
      if (usersBuffer != null) return usersBuffer;

      usersBuffer = new LinkedHashMap<String, String>();

      int pageNumber = 0;
      try
      {
         int totalReceived;
         do
         {
            HttpURLConnection conn = getConnection(new URL(
                  String.format(getUrl(urlUsers) + String.valueOf(++pageNumber), this.currentUser.getSiteId())));
            conn.setRequestProperty("X-Tableau-Auth", this.token);
            conn.setRequestMethod("GET");
            conn.connect();

            final UsersResponseHandler restQueryResponse = new UsersResponseHandler();
            // Unlike the other queries, this parses through the status-checking overload, so a
            // non-200 answer becomes a TableauHttpException and is logged as a warning.
            parseXmlResponse(conn, restQueryResponse);
            totalReceived = restQueryResponse.total;
            // putAll over pages keeps the first insertion order, and a key seen again takes the
            // later value.
            usersBuffer.putAll(restQueryResponse.getResults());
         }
         while (pageNumber * pageSize < totalReceived);
      }
      catch (IOException e)
      {
         MBI_TABLEAU.DBG_GENERAL.log(new Object[]{e.getMessage()});
      }
      catch (TableauHttpException e)
      {
         MBI_TABLEAU.WRN_CANNOT_QUERY_USERS.log(new Object[]{e.getMessage()});
         MBI_TABLEAU.DBG_GENERAL.log(new Object[]{print(e)});
      }

      return usersBuffer;
   }

   /**
    * Closes the response stream after parsing, whatever the outcome.
    */
   private void parseXmlResponse(HttpURLConnection conn, DefaultHandler restQueryResponse) throws MIRException, IOException
   {
      try (final InputStream is = getResponseStream(conn);)
      {
         parseXmlResponse(is, restQueryResponse);
      }
   }

   /**
    * Returns the body stream on 200. On 404 it throws a message saying the API is not enabled. For
    * other codes, an XML error body is parsed into code, summary and detail, and any other body is
    * read whole into the message. If an XML error body yields no error result, execution falls
    * through to return null.
    */
   public InputStream getResponseStream(HttpURLConnection conn) throws IOException, MIRException, TableauHttpException
   {
      int responseCode = conn.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK)
         return conn.getInputStream();
      else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
      {
         throw new TableauHttpException(
               MBI_TABLEAU.ERR_SERVER.getMessage(new Object[]{"HTTP 404", "API is not available.",
                     "Please make sure that option 'api.server.enabled' is set to true on the Tableau server."}),
               responseCode);
      }
      else
      {
         String contentType = conn.getHeaderField("Content-Type");
         // Only bodies declared as application/xml are parsed as REST errors; anything else is
         // treated as plain text.
         if (contentType != null && contentType.startsWith("application/xml"))
         {
            final ErrorResponseHandler err = new ErrorResponseHandler();

            try (final InputStream is = conn.getErrorStream();)
            {
               parseXmlResponse(is, err);
            }

            if (err.getResults() != null)
            {
               final ErrorResponseHandler.RestError restError = err.getResults();
               throw new TableauHttpException(
                     MBI_TABLEAU.ERR_SERVER.getMessage(new Object[]{restError.code, restError.summary, restError.detail}),
                     responseCode);
            }
         }
         else
         {
            String errorText = null;
            try (Scanner sc = new Scanner(conn.getErrorStream(), "UTF-8")) // Choose UTF-8 encoding
            {
               // The \A delimiter makes the whole stream a single token; an empty stream gives "".
               sc.useDelimiter("\\A"); // Match beginning of input
               errorText = sc.hasNext() ? sc.next() : "";
            }
            throw new TableauHttpException(
                  MBI_TABLEAU.ERR_SERVER.getMessage(new Object[]{String.valueOf(responseCode), "unrecognised server error",
                        (errorText != null ? errorText : "")}),
                  responseCode);
         }
      }
      return null;
   }

   /**
    * Joins the exception message and its full stack trace into one string for the debug log lines.
    */
   private String print(Throwable e)
   {
      StringBuilder sb = new StringBuilder();
      sb.append("Error: '" + e.getMessage() + "'. ");
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      sb.append(sw.toString());
      return sb.toString();
   }

   /**
    * Does not contact the server and reports false for every workbook.
    */
   @Override
   public boolean queryWorkbookPermissions(TableauBrowseObjectBase.TableauBrowseWorkbook workbook) throws MIRException
   {
      return false;
   }
}
