/*
 * Downloads resources from a report server REST API into files in a backup storage, then either
 * parses the saved JSON into catalog item objects or hands back the saved content file. Each
 * public fetch builds an API path, asks the storage for the matching file, sends a GET only when
 * that file is missing or empty, and then reads from the file. The storage therefore works as a
 * cache, and an earlier non-empty file is reused without a request. Content downloads larger than
 * the configured maximum are skipped with a warning, but their file is still returned.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.cache.MIMBCache;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The REST client used to make REST-API calls and parse the received data.
 */
public class RestClient extends MITI.bridges.MicrosoftPowerBI.Common.RestClient
{

  private MIRLogger logger;
  private BackupStorage fileStorage;
  /**
   * Byte limit compared with each catalog item's reported size; an item whose size equals the
   * limit is still downloaded.
   */
  private long maximumDownloadSize;
  /**
   * Extensions are stored without the dot; getCatalogItemContent prefixes it when naming the
   * stored file.
   */
  public static String FILE_EXTENSION_DATASOURCE = "rds";
  public static String FILE_EXTENSION_DATASET = "rsd";
  public static String FILE_EXTENSION_PAGINATEDREPORT = "rdl";
  public static String FILE_EXTENSION_POWERBIREPORT = "pbix";

  /**
   * Creates a new REST client instance.
   * @param baseUrl   the base URL of the report server.
   * @param logger to log messages and debugging information into.
   * @param cache  the cache instance.
   * @param fileStorage the storage for the downloaded files.
   * @param maximumDownloadSize items larger than this are not downloaded.
   * 
   * @throws MIRException In case of error.
   */
  public RestClient(String baseUrl, MIRLogger logger, MIMBCache cache, BackupStorage fileStorage, long maximumDownloadSize) throws MIRException 
  {
    super (baseUrl, null);
    this.logger = logger;
    this.fileStorage = fileStorage;
    this.maximumDownloadSize = maximumDownloadSize;
  }
  
  /**
   * A zero-length file counts as unavailable, so an empty file from an earlier attempt is fetched
   * again rather than parsed.
   */
  public static boolean isAvailable(File file)
  {
    boolean exists = file != null && file.exists();
    long size = file != null ? file.length() : 0;
    return exists && size > 0;
  }
  
  public SystemInfo getSystemInfo() throws MIRException
  {
    String urlPath = "/api/v2.0/System";
    String url = this.prepareUrl(urlPath);
    // The API path is the storage key, so the same path always maps to the same file across runs.
    File file = this.fileStorage.getFile(urlPath, "System", ".json"); 
    
    if (!isAvailable(file))
    {
      executeGetRequest(url, file);
    }
    
    JSONObject json = JsonUtil.parseJson(file, UTF8, this.logger);
    // Returns null rather than throwing when the stored file yields no JSON object.
    if (json != null) 
    { 
      return new SystemInfo(json);
    }
    
    return null;
  }
  
  /**
   * Builds typed items from the "value" array of the catalog listing; entries that are not
   * objects, or whose Type is not one of the five handled names, are dropped.
   */
  public List<CatalogItem> getCatalogItems() throws MIRException
  {
    List<CatalogItem> catItems = new ArrayList<CatalogItem>();
    String urlPath = "/api/v2.0/CatalogItems";
    String url = this.prepareUrl(urlPath);
    File file = this.fileStorage.getFile(urlPath, "CatalogItems", ".json"); 
    
    if (!isAvailable(file))
    {
      executeGetRequest(url, file);
    }
    
    JSONObject json = JsonUtil.parseJson(file, UTF8, this.logger);
    if (json != null) 
    { 
      Object valuesObj = json.get("value");
      if (valuesObj != null && valuesObj instanceof JSONArray)
      {
        for (Object valueObj : (JSONArray) valuesObj)
        {
          if (valueObj instanceof JSONObject)
          {
            CatalogItem catItem = null;
            String type = (String) ((JSONObject) valueObj).get("Type");
            if (type.equals("Folder"))
            {
              catItem = new Folder((JSONObject) valueObj);
            }
            else if (type.equals("PowerBIReport"))
            {
              catItem = new PowerBIReport((JSONObject) valueObj);
            }
            else if (type.equals("DataSet"))
            {
              catItem = new DataSet((JSONObject) valueObj);
            }
            else if (type.equals("DataSource"))
            {
              catItem = new DataSource((JSONObject) valueObj);
            }
            else if (type.equals("Report"))
            {
              catItem = new PaginatedReport((JSONObject) valueObj);
            }
            if (catItem != null)
            {
              catItems.add(catItem);
            }
          }
        }
      }
      // The error object is checked after the values are read, so a response carrying an error
      // throws even if some items were collected.
      Object errorObj = json.get("error");
      if (errorObj != null)
      {
        String code = (String) ((JSONObject) errorObj).get("code");
        String message = (String) ((JSONObject) errorObj).get("message");
        throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[]{url, code + ": " + message}));
      }
    }
    
    return catItems;
  }

  /**
   * Same listing pattern as getCatalogItems, but only entries typed "DataSource" are kept.
   */
  public List<DataSource> getDataSources() throws MIRException
  {
    List<DataSource> dataSources = new ArrayList<DataSource>();
    String urlPath = "/api/v2.0/DataSources";
    String url = this.prepareUrl(urlPath);
    File file = this.fileStorage.getFile(urlPath, "DataSources", ".json"); 
    
    if (!isAvailable(file))
    {
      executeGetRequest(url, file);
    }
    
    JSONObject json = JsonUtil.parseJson(file, UTF8, this.logger);
    if (json != null) 
    { 
      Object valuesObj = json.get("value");
      if (valuesObj != null && valuesObj instanceof JSONArray)
      {
        for (Object valueObj : (JSONArray) valuesObj)
        {
          if (valueObj instanceof JSONObject)
          {
            DataSource dataSource = null;
            String type = (String) ((JSONObject) valueObj).get("Type");
            if (type.equals("DataSource"))
            {
              // ignore folders and other models for now
              dataSource = new DataSource((JSONObject) valueObj);
            }
            if (dataSource != null)
            {
              dataSources.add(dataSource);
            }
          }
        }
      }
      Object errorObj = json.get("error");
      if (errorObj != null)
      {
        String code = (String) ((JSONObject) errorObj).get("code");
        String message = (String) ((JSONObject) errorObj).get("message");
        throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[]{url, code + ": " + message}));
      }
    }
    
    return dataSources;
  }
  
  public List<DataSource> getPowerBIReportDataSources(PowerBIReport pbiReport) throws MIRException
  {
    List<DataSource> datasources = new ArrayList<DataSource>();
    // The id goes in parentheses after the collection name, e.g. id abc gives
    // /api/v2.0/PowerBIReports(abc)/DataSources.
    String urlPath = String.format("/api/v2.0/PowerBIReports(%s)/DataSources", pbiReport.getId());
    String url = this.prepareUrl(urlPath);
    // Prefixing the id gives each report its own stored file, so one report's data sources are
    // never reused for another.
    File file = this.fileStorage.getFile(urlPath, pbiReport.getId() + "_DataSources", ".json"); 

    if (!isAvailable(file))
    {
      executeGetRequest(url, file);
    }
    
    // Parses the file itself instead of through JsonUtil, so read and parse failures become an
    // MIRException naming the URL.
    JSONParser parser = new JSONParser();
    JSONObject json = null;
    Object jsonObject = null;
    
    // read and parse the file
    try
    {
      // convert to json 
      jsonObject = parser.parse (new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));

      // A root that is not an object, such as a bare array, leaves json null and the method
      // returns an empty list.
      if (jsonObject instanceof JSONObject)
      {
        json = (JSONObject) jsonObject;
      }
      
    } 
    
    catch(IOException | ParseException ex) 
    {
      throw new MIRException (MBI_PWBI.ERROR_PARSING_RESPONSE_FROM_URL.getMessage(new Object[]{url, ex.getMessage()}), ex);
    }
    
    if (json != null) 
    { 
      Object valuesObj = json.get("value");
      if (valuesObj != null && valuesObj instanceof JSONArray)
      {
        for (Object valueObj : (JSONArray) valuesObj)
        {
          if (valueObj instanceof JSONObject)
          {
            JSONObject dataSourceJson = (JSONObject) valueObj;
            // Unlike getDataSources, every object entry is kept here without checking its Type.
            DataSource dataSource = new DataSource(dataSourceJson);
            datasources.add(dataSource);
          }
        }
      }
      
      Object errorObj = json.get("error");
      if (errorObj != null)
      {
        String code = (String) ((JSONObject) errorObj).get("code");
        String message = (String) ((JSONObject) errorObj).get("message");
        throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[]{url, code + ": " + message}));
      }
    }
    
    return datasources;
  }
  
  public File getPowerBIReportContent(PowerBIReport pbiReport) throws MIRException
  {
    String urlPath = String.format("/api/v2.0/PowerBIReports(%s)/Content/$value", pbiReport.getId());
    String url = this.prepareUrl(urlPath);
    return getCatalogItemContent(pbiReport, urlPath, url, FILE_EXTENSION_POWERBIREPORT); 
  }
  
  /**
   * Logs a warning naming the item path, id and size in whole megabytes.
   */
  private void complainLargeModelDownload(String path, String id, long size)
  {
    // Integer division truncates, e.g. 5,000,000 bytes / 1,048,576 gives 4.
    Long sizeMb = size / (1024 * 1024);
    MBI_PWBI.WARN_SKIP_LARGE_MODEL_DOWNLOAD.log(new Object[]{path, id, sizeMb.toString()});
  }
  
  public File getPaginatedReportContent(PaginatedReport paginatedReport) throws MIRException
  {
    String urlPath = String.format("/api/v2.0/Reports(%s)/Content/$value", paginatedReport.getId());
    String url = this.prepareUrl(urlPath);
    return getCatalogItemContent(paginatedReport, urlPath, url, FILE_EXTENSION_PAGINATEDREPORT); 
  }
  
  public File getDataSetContent(DataSet dataSet) throws MIRException
  {
    String urlPath = String.format("/api/v2.0/DataSets(%s)/Content/$value", dataSet.getId());
    String url = this.prepareUrl(urlPath);
    return getCatalogItemContent(dataSet, urlPath, url, FILE_EXTENSION_DATASET); 
  }
  
  public File getDataSourceContent(DataSource dataSource) throws MIRException
  {
    String urlPath = String.format("/api/v2.0/DataSources(%s)/Content/$value", dataSource.getId());
    String url = this.prepareUrl(urlPath);
    return getCatalogItemContent(dataSource, urlPath, url, FILE_EXTENSION_DATASOURCE); 
  }

  /**
   * Download the file content of the given catalog item, unless it is larger than the maximum download size.
   * @param catItem The catalog item to download the file contents for. 
   * @param urlPath The REST API url path containing all given parameters. Used to locate the file in the storage.
   * @param url the REST API url to get the item file contents.
   * @param extension the extension of the files downloaded. For PowerBI reports it is "pbix" for Paginated reports it is "rdl".
   * @return The file for the item contents.
   * @throws MIRException Denotes an error.
   */
  private File getCatalogItemContent(CatalogItem catItem, String urlPath, String url, String extension) throws MIRException
  {
    // The file is looked up before the size check, so it is returned even when the download is
    // skipped; callers can test it with isAvailable.
    File file = this.fileStorage.getFile(urlPath, catItem.getId(), "." + extension); 
    
    // Uses the size reported in the catalog listing, not the size of any stored file.
    if (catItem.getSize() <= this.maximumDownloadSize)
    {
      if (!isAvailable(file))
      {
        executeGetRequest(url, file);
      } 
    }
    else
    {
      // Oversized items are only logged; no exception is raised and processing continues.
      complainLargeModelDownload(catItem.getPath(), catItem.getId(), catItem.getSize());
    }
    
    return file;
  }
}
