/*
 * Imports a report server catalog into one directory structure model and returns it from run.
 * decodeOptions fills the option fields and backup storage, then run creates the cache and a
 * RestClient, and importCatalogItem turns each catalog item into a folder or store content while
 * filling lookup maps and per-kind lists. run then downloads data sources and datasets once to
 * write a temporary index file, and imports data sources, PowerBIReport items, datasets and
 * paginated reports in that order, each looked up by ID in folderContentsByID. Unused connections
 * and failed contents are removed at the end and a summarizer runs over the tree. test reuses
 * decodeOptions and querySystemInfo only to check that the server answers.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerRs.Common.DataSourceDefinition;
import MITI.bridges.MicrosoftSqlServerRs.Common.DataSourceType;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSet;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSource;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSources;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Authenticator;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * Holds all per-run state in instance fields; the lists and maps are only ever added to, so a
 * second run on the same instance would still hold the catalog items and contents from the first.
 */
public class MIRMicrosoftPowerBIReportServerImport extends JavaBridge implements MultiModelImport, ModelTest {
   
   private MIRMixManager xmiManager = null;       // XMI Manager
   /**
    * Root of the returned tree, created in run before the catalog walk so importCatalogItem can
    * attach folders and contents to it and copy the root folder's properties onto it.
    */
   private MIRDirectoryStructureModel directoryStructure = null;
   private MIRLogger logger = MIRLogger.getLogger();
   private MIRDataTypeConverter dotNetDataTypeConverter;  // Datatype converter
   private MIMBCache cache = null;            // Cache
   
   // BridgeOptions (bo_) 
   private String bo_server;
   /**
    * Credentials are handed to WindowsAuthentication, which run and test install as the default
    * Authenticator.
    */
   private String bo_username;
   private String bo_password;
   /**
    * When false, run asks both the XMI and native caches to reset before the cache is created.
    */
   private boolean bo_incrementalImport;
   /**
    * Raw miscellaneous option string; decodeOptions reads -backup, -restore and -connection.cast
    * from it.
    */
   private String bo_misc;
   /**
    * backupStorage is never null once decodeOptions returns; restClient is built by run or test;
    * maximumDownloadSize is always set to MAX_DOWNLOAD_SIZE.
    */
   private BackupStorage backupStorage;   private RestClient restClient;   private long maximumDownloadSize;
   
   /**
    * Filled by decodeOptions from the -connection.cast entries, one key to one type string, with
    * later duplicates overwriting earlier ones.
    */
   private Map<String, String> connectionTypes = new TreeMap<>();
   
   /**
    * Holds folders and DataSource contents keyed by catalog path; used to find a parent when an
    * item has no parent folder ID, and to resolve a dynamic connection's native id to a data
    * source.
    */
   private Map<String, MIRFolderContent> folderContentsByPath = new TreeMap<>();
   /**
    * Holds folders and every kind of store content keyed by catalog ID; run casts its values to
    * MIRStoreContent for each imported item, and importCatalogItem casts parent entries to
    * MIRFolder.
    */
   private Map<String, MIRFolderContent> folderContentsByID = new TreeMap<>();   
   
   /**
    * These four lists are filled in catalog order by importCatalogItem and drive the import loops
    * in run.
    */
   private List<PowerBIReport> powerbiReports = new ArrayList<>();
   private List<PaginatedReport> paginatedReports = new ArrayList<>();
   private List<DataSource> dataSources = new ArrayList<>();
   private List<DataSet> datasets = new ArrayList<>();
   
   /**
    * failedContents collects contents whose XMI could not be produced; run deletes them near the
    * end. dataSourceIndex gathers each data source and dataset with the path of its cached native
    * file.
    */
   private List<MIRStoreContent> failedContents = new ArrayList<>();  private ReportServerDataSources dataSourceIndex = new ReportServerDataSources();
   /**
    * Temporary XML copy of dataSourceIndex, passed to the dataset and paginated report tasks
    * through -connections and deleted in run's finally block.
    */
   private File dataSourceIndexFile = null;
   
   /**
    * 5242880 is 5 * 1024 * 1024 bytes, passed to RestClient as its maximum download size.
    */
   private static final long MAX_DOWNLOAD_SIZE=5242880L;
   
   
   
   /*************************************************************************/
   
   /**
    * <p>Decode any options</p>
    * 
    * @param theBridgeOptions All options
    * @throws MIRException Decode failure
    */
   private void decodeOptions(BridgeOptions theBridgeOptions) throws MIRException {
      
      // Bridge options
      bo_server = theBridgeOptions.getValue(MBI_PWBI.BP_SERVER_URL);
      bo_username = theBridgeOptions.getValue(MBI_PWBI.BP_LOGIN_USER);
      bo_password = theBridgeOptions.getValue(MBI_PWBI.BP_LOGIN_PASSWORD);
      // Read as a boolean so run can decide whether to reset the caches.
      bo_incrementalImport = theBridgeOptions.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);
      bo_misc = theBridgeOptions.getValue(MBI_PWBI.BP_MISCELLANEOUS);
      // The parsed parameters serve the backup, restore and connection cast lookups below.
      MiscParams miscParams = MiscParams.parse(bo_misc);
      
      String backupDirectory = miscParams.getValue("-backup");
      String restoreDirectory = miscParams.getValue("-restore");
      
      // We have a restore directory
      if (restoreDirectory != null && !restoreDirectory.isEmpty()) {
         // A restore path is used only if it already exists as a directory; otherwise it is
         // ignored and the backup path is tried instead.
         File restoreDir = new File(restoreDirectory);
         if (restoreDir.exists() && 
             restoreDir.isDirectory()) {
            // The flag is true for the restore directory and false for the backup directory below.
            backupStorage = new BackupStorage(restoreDir, true, logger);
         }
      }
      
      // We don't have a restore backup storage, so create one from specified
      // directory or no directory path at all
      if (backupStorage == null) {
         // Restore wins over backup: with -restore pointing at an existing directory and -backup
         // also given, only the restore storage is built and the backup path is never touched.
         if (backupDirectory != null && !backupDirectory.isEmpty()) {
            File backupDir = new File(backupDirectory);
            if (!backupDir.exists()) {
               // The mkdirs result is not checked; the isDirectory test below decides whether the
               // path can be used.
               backupDir.mkdirs();
            }
            if (backupDir.isDirectory()) {
               backupStorage = new BackupStorage(backupDir, false, logger);
            }
         }
      }
      
      // Falling back to storage with a null directory keeps backupStorage non-null, so run and
      // test can pass it to RestClient and call writeIndex without checks.
      if (backupStorage == null) {
         backupStorage = new BackupStorage(null, false, logger);
      }
      
      // Check for supplied database types
      Map<String, String> typeEntries = miscParams.getMappedValues("-connection.cast");
      // Each mapped entry is copied into connectionTypes; no entries leaves the map empty.
      if (typeEntries != null) {
         Set<String> typeEntryKeys = typeEntries.keySet();
         for (String key : typeEntryKeys) {
            String typeEntry = typeEntries.get(key); 
            connectionTypes.put(key, typeEntry);
         }
      }
      
      // The download limit is fixed and not read from the options.
      maximumDownloadSize = MAX_DOWNLOAD_SIZE;

   }
   
   /*************************************************************************/
   
   /*
    * (non-Javadoc)
    * @see MITI.bridges.javabridge.MultiModelImport#run(MITI.bridges.javabridge.BridgeOptions, MITI.sdk.mix.MIRMixManager)
    */
   public MIRDirectoryStructureModel run(BridgeOptions theBridgeOptions, MIRMixManager theManager) throws MIRException {
      
      // Decode our options and set the manager
      decodeOptions(theBridgeOptions);
      // The manager is kept for the import methods, which save, copy and load store content models
      // through it.
      xmiManager = theManager;
      
      // Set the datatype converter
      MIRDataStoreVersion myTargetVersion = new MIRDataStoreVersion("MS DOT NET",1,0,0);
      // This converter is what parseDataType uses to map catalog type names to derived types.
      this.dotNetDataTypeConverter = new MIRDataTypeConverter(myTargetVersion, "MIRGENERIC");
      
      // Reset cache
      if (bo_incrementalImport == false) {
         // Should regenerate all models 
         MIMBCache.setResetXmiCache(true);
         // A non-incremental import regenerates everything by resetting both caches before the
         // cache below is opened.
         MIMBCache.setResetNativeCache(true);
      }
      
      // Create cache
      String cacheModelKey = bo_server;
      // The cache is keyed by the server URL, so models cached for one server are looked up
      // separately from another's.
      cache = new MIMBCache("MicrosoftPowerBIReportServer", cacheModelKey, 1, 1);
      
      // Authenticator.setDefault is JVM-wide, so these credentials answer authentication requests
      // for every HTTP connection in the process, not only this client's.
      Authenticator.setDefault(new WindowsAuthentication(bo_username,bo_password));
      
      // Must come after decodeOptions and the cache creation, since the client receives the cache,
      // backup storage and download limit.
      restClient = new RestClient(bo_server, logger, cache, backupStorage, maximumDownloadSize);
      
      // Any Throwable inside is logged and rethrown as a MIRException whose message carries
      // throwable.toString(); the finally block runs on success and failure alike.
      try
      {
         // Report Server - Top level model
         this.directoryStructure = new MIRDirectoryStructureModel();
         this.directoryStructure.setName(bo_server);
         // The catalog's root folder properties are copied onto this model later by
         // importCatalogItem.
         this.directoryStructure.setType((byte) 1); // Root folder
         setMetadataOrigin(this.directoryStructure,ProfileIds.MICROSOFT_SQL_SERVER_ASRS__REPOSITORY);
         
         /*
          * Log the version of the connected server. 
          */
         querySystemInfo();
         
         // Parents are resolved when a child is processed, so a child met before its parent folder
         // is attached to the root instead.
         for (CatalogItem catalogItem : restClient.getCatalogItems()) {
            importCatalogItem(catalogItem);
         }
         
         
         /*
          *  Create DataSource index
          */
         if (this.dataSources != null && this.dataSources.isEmpty()==false) {
            // First pass: each data source is downloaded and cached so the index can point the
            // tasks at a local file; unavailable downloads are left out of the index.
            for (DataSource dataSourceItem : dataSources) {
               
               // Download native representation
               File dataSourceStream = restClient.getDataSourceContent(dataSourceItem);
               
               // Native representation is available
               if (RestClient.isAvailable(dataSourceStream)) {
                  
                  // The item ID and modified date select the cache entry; a native file already
                  // written is not copied again.
                  MIRDate dataSourceDate = Util.convertDate(dataSourceItem.getModifiedDate());
                  
                  // Cache native representation
                  MIMBCacheResourceFile dataSourceFile = cache.getNativeFile(dataSourceItem.getId(), dataSourceDate, RestClient.FILE_EXTENSION_DATASOURCE);
                  // setWritten runs only after the copy finishes, so an entry is marked written
                  // only once its file is complete; its IOException is wrapped in a MIRException.
                  if (dataSourceFile.isWritten() == false) {
                     FileUtil.copy(dataSourceStream, dataSourceFile.getFile());
                     try { 
                        dataSourceFile.setWritten();
                     } catch (IOException theException) {
                        throw new MIRException(theException.getMessage(),theException);
                     }
                  }
                  
                  ReportServerDataSource reportDataSource = new ReportServerDataSource();
                  reportDataSource.setName(dataSourceItem.getName());
                  reportDataSource.setPath(dataSourceItem.getPath());
                  reportDataSource.setId(dataSourceItem.getId());
                  // The index stores the local cached path, not the server path, so the tasks can
                  // read the definition from disk.
                  reportDataSource.setFile(dataSourceFile.getFile().getPath());                  
                  dataSourceIndex.addDataSource(reportDataSource);
                  
               }
            }
         }
         
         /*
          *  Create DataSet index
          */
         if (this.datasets != null && this.datasets.isEmpty()==false) {
            // Same first pass for datasets, adding them to the same index next to the data
            // sources.
            for (DataSet dataSetItem : datasets) {
               
               // Download native representation
               File dataSetStream = restClient.getDataSetContent(dataSetItem);
               
               // Native representation is available
               if (RestClient.isAvailable(dataSetStream)) {
                  
                  MIRDate dataSetDate = Util.convertDate(dataSetItem.getModifiedDate());
                  
                  // Cache native representation
                  MIMBCacheResourceFile dataSetFile = cache.getNativeFile(dataSetItem.getId(), dataSetDate, RestClient.FILE_EXTENSION_DATASET);
                  if (dataSetFile.isWritten() == false) {
                     FileUtil.copy(dataSetStream, dataSetFile.getFile());
                     try { 
                        dataSetFile.setWritten();
                     } catch (IOException theException) {
                        throw new MIRException(theException.getMessage(),theException);
                     }
                  }
                  
                  ReportServerDataSet reportDataSet = new ReportServerDataSet();
                  reportDataSet.setName(dataSetItem.getName());
                  reportDataSet.setPath(dataSetItem.getPath());
                  reportDataSet.setId(dataSetItem.getId());
                  reportDataSet.setFile(dataSetFile.getFile().getPath());                  
                  dataSourceIndex.addDataSet(reportDataSet);
                  
               }
            }
         }
         
         // Written only after both loops so the file is complete before any dataset or paginated
         // report task reads it through -connections.
         this.dataSourceIndexFile = MIRBridgeLib.makeTempFile("ReportServerDataSources", ".xml");
         this.dataSourceIndex.saveToFile(dataSourceIndexFile);
                  
         /*
          * Fill DataSource content information
          */
         if (this.dataSources != null && this.dataSources.isEmpty()==false) {
            for (DataSource dataSourceItem : dataSources) {
               // The ID lookup returns the store content importCatalogItem made for this item;
               // importDataSource then builds and saves its store model.
               importDataSource
               ((MIRStoreContent)this.folderContentsByID.get(dataSourceItem.getId()),
                dataSourceItem);
            }
         }

         /*
          * Fill in the rest of Report and Dataset information
          */
         if (this.powerbiReports.isEmpty() == false) {
            // Reports are imported before datasets and paginated reports; all three look up their
            // store contents by the catalog ID.
            MBI_PWBI.IMPORTING_REPORTS.log(logger);
            for (PowerBIReport powerbiReport : this.powerbiReports) {
               // Any exception here is not caught per report and aborts the whole run through the
               // outer catch.
               importPowerBiReport(
                  (MIRStoreContent)this.folderContentsByID.get(powerbiReport.getId()), 
                  powerbiReport);
            }
         }
         
         /*
          * Fill in the rest of Report and Dataset information
          */
         if (this.datasets.isEmpty() == false) {
            // Datasets that fail their task are collected in failedContents rather than aborting
            // the run.
            MBI_PWBI.IMPORTING_DATASETS.log(logger);
            for (DataSet datasetItem : this.datasets) {
               importDataSet(
                  (MIRStoreContent)this.folderContentsByID.get(datasetItem.getId()), 
                  datasetItem);
            }
         }
         
         /*
          * Fill in the rest of Report and Dataset information
          */
         if (this.paginatedReports.isEmpty() == false) {
            // Paginated reports follow the same cache-or-task path as datasets, with a name
            // fallback for connections.
            MBI_PWBI.IMPORTING_PAGINATED_REPORTS.log(logger);
            for (PaginatedReport reportItem : this.paginatedReports) {
               importPaginatedReport(
                  (MIRStoreContent)this.folderContentsByID.get(reportItem.getId()), 
                  reportItem);
            }
         }
         
         /*
          * Unload the models of the collected contents from memory.
          */
         ObjectCollector oc = new ObjectCollector(new short[] {159});
         // depthTraversal walks the whole tree and the collector keeps elements matching code 159;
         // each is treated as MIRContent and its in-memory model is dropped.
         this.directoryStructure.depthTraversal(oc);
         for (MIRContent storeContent : (Set<MIRContent>)(Set)oc.getObjects()) {
            storeContent.removeModel();
         }         

         // Build a list of connections to remove
         List<MIRStoreContent> connectionsToRemove = new ArrayList<MIRStoreContent>();
         // A data source with no connection using it as supplier was never linked by any imported
         // report or dataset; the list is built first so the connection set is not changed while
         // being iterated.
         for (MIRStoreContent storeConnection : (SortedSet<MIRStoreContent>)(SortedSet)this.directoryStructure.getConnectionStoreContents())
         {
            // Any content importing from this store connection?
            if (storeConnection.getSupplierOfConnectionCount() == 0) {
               connectionsToRemove.add(storeConnection);
            }
         }
         
         // Delete failed content
         for (MIRStoreContent failedContent : failedContents) {
            // Failed contents are deleted before the unused connections are removed.
            failedContent.delete();
         }
         
         // Remove and delete connections
         for (MIRStoreContent ctr : connectionsToRemove) {
            BLIB.DBG_DEBUG.log(logger, "Removing unused connection: " + ctr.getName());
            // Each unused data source is taken out of the connection list first and then deleted.
            this.directoryStructure.removeConnectionStoreContent(ctr);
            ctr.delete();
         }
         
         // Summarizer
         MIRBiSummarizer summarizer = new MIRBiSummarizer();
         // The summarizer runs last, over the tree as it stands after all removals.
         summarizer.run(this.directoryStructure, xmiManager);
      }
      catch (Throwable throwable)
      {
         // The full throwable goes to the log, while the rethrown exception carries only its text.
         MIRSDK.EXCEPTION.log(throwable, throwable.toString());
         throw new MIRException(MBI_PWBI.EXCEPTION.getMessage(new Object[] { throwable.toString()}));
      }
      finally
      {
         // The temporary index is removed whether the import succeeded or not.
         if (dataSourceIndexFile != null && dataSourceIndexFile.exists()) {
            dataSourceIndexFile.delete();
         }
         
         if (backupStorage != null) {
            // The backup index is written even after a failure, so downloads made before the error
            // stay recorded.
            backupStorage.writeIndex();
         }
      }
      
      // Returns the root of the tree built during this run.
      return this.directoryStructure;
   }
   
 
   
   /**
    * Logs the server's product type and version; a null answer is skipped silently, and only an
    * exception signals that the server could not be reached.
    */
   private void querySystemInfo() throws MIRException {
      SystemInfo systemInfo = restClient.getSystemInfo();
      if (systemInfo != null) {
         MBI_PWBI.CONNECTED_SERVER_VERSION.log(logger, systemInfo.getProductType(),
            systemInfo.getProductVersion());
      }
   }
   
   /*************************************************************************/
   
   public static void cleanup(FileReader aFileReader, File aFile)
      throws MIRException
   {
      // Close errors are swallowed, while a failed delete is rethrown as a MIRException; the
      // reader is closed first so the file is not held open during the delete. Files.delete also
      // throws when the file does not exist.
      if (aFileReader != null) {
         try
         {
            aFileReader.close();
         }
         catch (IOException e)
         {
         }
      }
      if (aFile != null) {
         try
         {
            Files.delete(aFile.toPath());
         }
         catch (IOException e)
         {
            throw new MIRException(e.getMessage(), e);
         }      
      }
   }
   
   /**
    * Hands the whole report to PowerBIReportImport, tags the returned model with the report origin
    * and saves the store content; unlike datasets, nothing is added to failedContents, so errors
    * propagate to run.
    */
   private void importPowerBiReport(MIRStoreContent theStoreContent, 
                                       PowerBIReport theReport) 
   throws MIRException {
      
      // Import Report
      PowerBIReportImport reportImport = new PowerBIReportImport(logger, restClient, cache);
      MIRModel reportModel = reportImport.importPowerBiReport(theStoreContent, theReport);
      setMetadataOrigin(reportModel,ProfileIds.MICROSOFT_SQL_SERVER_ASRS__POWERBI_REPORT);
      xmiManager.saveModel(theStoreContent);      
   }
   
   /**
    * Uses the cached XMI when one is written for this ID and date; otherwise downloads the native
    * report, caches it, and runs PaginatedReportTask to write the XMI. A missing download or
    * failed task records the content in failedContents and returns with no model; otherwise the
    * XMI is copied in and its connections are linked to data sources.
    */
   private void importPaginatedReport(MIRStoreContent theStoreContent,
                                       PaginatedReport theReport) 
   throws MIRException {
      
      // The modified date keys both the XMI and native cache entries, together with the report ID.
      MIRDate myModifiedDateTime = Util.convertDate(theReport.getModifiedDate());

      
      MIMBCacheResourceFile cacheFile = cache.getXmiFile(theReport.getId(), myModifiedDateTime);
      // A written XMI entry skips the download and the task altogether.
      if (cacheFile.isWritten() == false) {

         // Download report native representation
         File reportContentReader = restClient.getPaginatedReportContent(theReport);

         // Native representation is available
         if (RestClient.isAvailable(reportContentReader)) {

            // Get cache file for native representation
            // We will be using native reader as master representation to import XMI
            MIMBCacheResourceFile reportNativeFile = cache
            .getNativeFile(theReport.getId(), myModifiedDateTime, RestClient.FILE_EXTENSION_PAGINATEDREPORT);

            /// Native file not in cache, write
            if (reportNativeFile.isWritten() == false) {

               // The native file is copied only if the cache entry is not yet written, then marked
               // written.
               FileUtil.copy(reportContentReader, reportNativeFile.getFile());

               try {
                  reportNativeFile.setWritten();
               } catch (IOException theException) {
                  throw new MIRException(theException.getMessage(),theException);
               }
            }

            // Use external task to process the native report and get back the xmi report
            // Will run in process
            String taskArguments = "-model.name \"" + theReport.getName() + "\""; // Always use webservice name
            // For a report named Sales this yields: -model.name "Sales" -connections "path of the
            // index file". It relies on run having set dataSourceIndexFile, so calling this
            // outside run fails.
            taskArguments += " -connections \"" + this.dataSourceIndexFile.getPath() + "\"";
            PaginatedReportTask paginatedReportTask = new PaginatedReportTask(theReport,
               reportNativeFile.getFile(),cacheFile, taskArguments);
            
            // Encountered error
            if (paginatedReportTask.call() == false) {
               // A failed task leaves the store content without a model; run deletes it later.
               failedContents.add(theStoreContent);
               return;
            }
            
         }
         else {
            // Nothing was downloaded, so the content is treated as failed too.
            failedContents.add(theStoreContent);
            return;
         }
      }
      
      // Generate StoreModel
      // Retrieved cache XMI or generated XMI from native representation.
      // Make copy of generated model for this StoreContent
      xmiManager.copyModel(theStoreContent, cacheFile.getFile());
      
      // Let's attach any dynamic connections to StoreContent
      MIRModel reportModel = xmiManager.loadModel(theStoreContent);
      // A null model skips connection linking.
      if (reportModel != null) {
         for (MIRStoreConnection dynamicConnection : (SortedSet<MIRStoreConnection>)(SortedSet)reportModel.getStoreConnections()) {

            // The connection's native id is tried as a catalog path; only folders and data sources
            // are indexed by path, so only data sources can match here.
            String storeConnectionNativeId = dynamicConnection.getConnection();
            String storeConnectionName = MIRBridgeLib.getPhysicalName(dynamicConnection);
            
            MIRStoreContent storeConnectionStoreContent = null;
            
            if (storeConnectionNativeId.isEmpty() == false) {
               storeConnectionStoreContent = (MIRStoreContent)this.folderContentsByPath.get(storeConnectionNativeId);               
            }
            
            // Paginated reports fall back to a connection store content of the same physical name;
            // importDataSet has no such fallback.
            if (storeConnectionStoreContent == null) {
               storeConnectionStoreContent = directoryStructure.getConnectionStoreContent(storeConnectionName);
            }
            
            if (storeConnectionStoreContent != null) {
               // Linking the data source as supplier keeps it out of the unused-connection removal
               // at the end of run.
               MIRConnection theConnection = createConnection(storeConnectionStoreContent, theStoreContent, storeConnectionName);
               theConnection.setUsage((byte) 0);
            }
         }
      }
   }
   
   /**
    * <p>Store connection attributes in model and save</p>
    * 
    * @param theStoreContent Store content
    * @param theDataSourceItem Data source catalog item
    * @throws MIRException Failure to save
    */
   private void importDataSource(MIRStoreContent theStoreContent, DataSource theDataSourceItem) 
   throws MIRException {
      
      // Create Store Model
      MIRStoreModel theStoreModel = new MIRStoreModel();
      // The store model inherits author, creator, modifier and times from its store content.
      theStoreModel.setFrom(theStoreContent);
      theStoreModel.setAuthor(theStoreContent.getAuthor());
      theStoreModel.setCreationTime(theStoreContent.getCreationTime());
      theStoreModel.setModifier(theStoreContent.getModifier());
      theStoreModel.setModificationTime(theStoreContent.getLastModificationTime());
      theStoreModel.setStoreType((byte) 0);
      theStoreContent.addModel(theStoreModel);
      
      // Determine datatype and connectstring
      // Set datatype and connectstring to model
      MIRDataStoreVersion dataSourceGeneric = new MIRDataStoreVersion("ODBC",3,0,0);
      // ODBC 3 is the default data store, replaced below only when a definition is parsed.
      MIRDataTypeLib.setDataStore(theStoreModel, dataSourceGeneric);
      
      // Download native representation
      File dataSourceStream = restClient.getDataSourceContent(theDataSourceItem);
      
      // Native representation is available
      if (RestClient.isAvailable(dataSourceStream)) {
         
         // The definition is downloaded again even though run already cached it; the isWritten
         // check then skips the copy.
         MIRDate dataSourceDate = Util.convertDate(theDataSourceItem.getModifiedDate());
         
         // Cache native representation
         MIMBCacheResourceFile dataSourceFile = cache.getNativeFile(theDataSourceItem.getId(), dataSourceDate, RestClient.FILE_EXTENSION_DATASOURCE);
         if (dataSourceFile.isWritten() == false) {
            FileUtil.copy(dataSourceStream, dataSourceFile.getFile());
            try { 
               dataSourceFile.setWritten();
            } catch (IOException theException) {
               throw new MIRException(theException.getMessage(),theException);
            }
         }

         // Parse native representation
         DataSourceDefinition dataSourceDefinition = DataSourceDefinition.loadFile(dataSourceFile.getFile());
         // A null definition leaves the ODBC default and no connect string comment.
         if (dataSourceDefinition != null) {
            String extension = dataSourceDefinition.getExtension()
            ;
            String connectString = dataSourceDefinition.getConnectString();
            // The data store is chosen from the extension and connect string, and the connect
            // string itself is kept as the model comment.
            MIRDataStoreVersion dataStore = DataSourceType.get(extension, connectString);
            MIRDataTypeLib.setDataStore(theStoreModel, dataStore);
            theStoreModel.setComment(connectString);
         }

      }

      
      // Set Metadata Origin
      setMetadataOrigin(theStoreModel,ProfileIds.MICROSOFT_SQL_SERVER_ASRS__DATA_SOURCE);
      // The model gets the data source origin before it is saved through the manager.
      xmiManager.savePartialModel(theStoreContent);      
   }
   
   /**
    * Mirrors importPaginatedReport with DataSetTask and the dataset cache extension, but a
    * connection whose native id is empty or not a known data source path is skipped, with no name
    * fallback.
    */
   private void importDataSet(MIRStoreContent theStoreContent, 
      DataSet theDataSet) throws MIRException {
      
      MIRDate myModifiedDateTime = Util.convertDate(theDataSet.getModifiedDate());

      
      // The XMI cache entry is keyed by dataset ID and modified date.
      MIMBCacheResourceFile cacheFile = cache.getXmiFile(theDataSet.getId(), myModifiedDateTime);
      if (cacheFile.isWritten() == false) {

         // Download dataset native representation
         File dataSetContentReader = restClient.getDataSetContent(theDataSet);

         // Native representation is available
         if (RestClient.isAvailable(dataSetContentReader)) {


            // Get cache file for native representation
            // We will be using native reader as master representation to import XMI
            MIMBCacheResourceFile dataSetNativeFile = cache
            .getNativeFile(theDataSet.getId(), myModifiedDateTime, RestClient.FILE_EXTENSION_DATASET);

            /// Native file not in cache, write
            if (dataSetNativeFile.isWritten() == false) {

               // The native copy is written only once per cache entry, then marked written.
               FileUtil.copy(dataSetContentReader, dataSetNativeFile.getFile());

               try {
                  dataSetNativeFile.setWritten();
               } catch (IOException theException) {
                  throw new MIRException(theException.getMessage(),theException);
               }
            }

            // Use external task to process the native dataset and get back the xmi model
            // Will run in process
            String taskArguments = "-model.name \"" + theDataSet.getName() + "\""; // Always use webservice name
            // Same argument string as for paginated reports, naming the model and pointing at the
            // index file.
            taskArguments += " -connections \"" + this.dataSourceIndexFile.getPath() + "\"";
            DataSetTask dataSetTask = new DataSetTask(theDataSet, dataSetNativeFile.getFile(),cacheFile, taskArguments);
            
            // Encountered error
            if (dataSetTask.call() == false) {
               // The content is recorded as failed and left without a model.
               failedContents.add(theStoreContent);
               return;
            }
         }
         else {
            failedContents.add(theStoreContent);
            return;
         }
      }
      
      // Generate StoreModel
      // Retrieved cache XMI or generated XMI from native representation.
      // Make copy of generated model for this StoreContent
      xmiManager.copyModel(theStoreContent, cacheFile.getFile());
      
      // Let's attach any dynamic connections to StoreContent
      MIRModel reportModel = xmiManager.loadModel(theStoreContent);
      // A null model means no dynamic connections to link.
      if (reportModel != null) {
         for (MIRStoreConnection dynamicConnection : (SortedSet<MIRStoreConnection>)(SortedSet)reportModel.getStoreConnections()) {

            String storeConnectionNativeId = dynamicConnection.getConnection();
            String storeConnectionName = MIRBridgeLib.getPhysicalName(dynamicConnection);
            
            MIRStoreContent storeConnectionStoreContent = null;
            
            if (storeConnectionNativeId.isEmpty() == false) {
               storeConnectionStoreContent = (MIRStoreContent)this.folderContentsByPath.get(storeConnectionNativeId);               
            }
            
            // Unresolved connections are skipped, so their data sources may later be removed as
            // unused.
            if (storeConnectionStoreContent != null) {
               MIRConnection theConnection = createConnection(storeConnectionStoreContent, theStoreContent, storeConnectionName);
               theConnection.setUsage((byte) 0);
            }
         }
      }
      
   }
   
   /**
    * Builds a named connection from theSupplier to theClient; linking both ends is what makes the
    * supplier count as used in run.
    */
   private MIRConnection createConnection(MIRStoreContent theSupplier,
                                          MIRStoreContent theClient, 
                                          String theName) {
      MIRConnection newConnection = new MIRConnection();
      newConnection.setName(theName);
      newConnection.addSupplierStoreContent(theSupplier);
      newConnection.addClientContent(theClient);
      return newConnection;
   }

   
   /*************************************************************************/   
   
   
   
   /**
    * <p>Create or fetch a table</p>
    * 
    * @param theConnection Store connection
    * @param theSchemaName Schema name
    * @param theTableName Table name
    * @return Table class
    */
   public MIRClass createTable(MIRStoreConnection theConnection, 
                               String theSchemaName, 
                               String theTableName) {
      
      MIRClass tableClass;

      // Does schema exist?
      MIRConnectionPackage schemaPackage = getSchema(theConnection, theSchemaName);
      
      // Does table exist?
      MIRNamespaceElement existingTable = schemaPackage.getNamespaceElement(theTableName);
      // An existing element is reused only when its name matches and its type code is 13; an
      // element of that name with any other code does not stop a new class being added.
      if (existingTable != null &&
          existingTable.getElementType() == 13) {
         tableClass = (MIRClass)existingTable;
      }
      else {
         
         // Create table
         tableClass = new MIRClass();
         tableClass.setName(theTableName);
         tableClass.setCppPersistent(true);
         tableClass.setCppClassType((byte) 0);
         schemaPackage.addNamespaceElementUniqueName(tableClass);
      }
      
      return tableClass;
   }
   
   /**
    * <p>Create or fetch attribute for table</p>
    * 
    * @param theModel Model
    * @param theTableClass Table class
    * @param theColumnName Column name
    * @return Column attribute
    */
   public MIRAttribute createColumn(MIRStoreModel theModel,
                                       MIRClass theTableClass, 
                                       String theColumnName) {
      
      // Looks the column up by name and treats any feature found as an attribute.
      MIRAttribute theColumnAttribute = (MIRAttribute)theTableClass.getFeature(theColumnName);
      if (theColumnAttribute == null) {
         
         // Create attribute and add to table
         theColumnAttribute = new MIRAttribute();
         theColumnAttribute.setName(theColumnName);
         // The position is the feature count before adding, so columns are numbered 0, 1, 2 in
         // creation order; the first column of an empty table gets 0.
         theColumnAttribute.setPosition((short)theTableClass.getFeatureCount());
         theColumnAttribute.setOptional(true);      
         
         // Set type
         MIRType columnType = getBaseType("undefined",theModel);                  
         // New columns share the model's single undefined base type from getBaseType.
         theColumnAttribute.addType(columnType);
         theTableClass.addFeature(theColumnAttribute);
      }
      return theColumnAttribute;
   }
   
   public static MIRStoreConnection getStoreConnection(MIRStoreModel theModel, 
      String theName) {
      
      MIRStoreConnection storeConnection = null;
      
      // Do we have the datasource?
      for (MIRStoreConnection remoteConnection : (SortedSet<MIRStoreConnection>)(SortedSet)theModel.getStoreConnections()) {
         
         // Match?
         String remoteConnectionName = remoteConnection.getName();
         // Names are compared exactly and case-sensitively; the first match ends the search, and
         // none creates a new connection.
         if (remoteConnectionName.equals(theName)) {
            storeConnection = remoteConnection;
            break;
         }
      }
      
      if (storeConnection == null) {
         
         // Create connection          
         storeConnection = new MIRStoreConnection();
         storeConnection.setName(theName);
         
         // Add connection
         theModel.addStoreConnectionUniqueName(storeConnection);
      }
      
      return storeConnection;
      
   }
   
   
   
   /**
    * <p>Fetch or create a new schema upon the store connection</p>
    * 
    * @param theConnection Connection
    * @param theName Schema name
    * @return Schema
    */
   private MIRConnectionPackage getSchema(MIRStoreConnection theConnection, String theName) {
      
      // Reuses the schema package of that name on the connection, creating and adding one only
      // when absent.
      MIRConnectionPackage connectionPackage = theConnection.getConnectionPackage(theName);
      
      if (connectionPackage == null) {
         
         // Create schema (connection package)
         connectionPackage = new MIRConnectionPackage();
         connectionPackage.setName(theName);
         theConnection.addConnectionPackage(connectionPackage);
      }
      
      return connectionPackage;
   }
   
   /*************************************************************************/   
   
   
   
   private void importCatalogItem(CatalogItem theCatalogItem) {
      
      
      String catalogItemId = theCatalogItem.getId();
      String catalogItemName = theCatalogItem.getName();
      String catalogItemDescription = theCatalogItem.getDescription();
      String catalogItemCreatedBy = theCatalogItem.getCreatedBy();
      String catalogItemCreatedDate = theCatalogItem.getCreatedDate();
      String catalogItemModifiedBy = theCatalogItem.getModifiedBy();
      String catalogItemModifiedDate = theCatalogItem.getModifiedDate();
      String catalogItemPath = theCatalogItem.getPath();
      String catalogItemType = theCatalogItem.getType();
      String parentFolderId = theCatalogItem.getParentFolderId();
            
      MIRFolder parentFolder = null;
      
      // We have parent folder id, try to use it
      if (parentFolderId != null && !parentFolderId.isEmpty()) {
         // An ID lookup takes precedence; if the ID is given but not yet indexed, the path is not
         // tried and the item lands on the root.
         parentFolder = (MIRFolder) this.folderContentsByID.get(parentFolderId);
      }
      else {
         
         // Try to use path to find parent folder
         String searchParentPath = catalogItemPath.substring(0, catalogItemPath.lastIndexOf('/'));
         // For path /Sales/Q1 the parent path is /Sales; for a top-level item /Q1, or the root /,
         // it is the empty string, which is never a key, so the item goes to the root.
         parentFolder = (MIRFolder) this.folderContentsByPath.get(searchParentPath);
      }
      
      
      // Dates are converted once here and shared by every item kind below.
      MIRDate createdDateTime = Util.convertDate(catalogItemCreatedDate);
      
      MIRDate modifiedDateTime = Util.convertDate(catalogItemModifiedDate);
      
      if (theCatalogItem instanceof Folder) {
         
         
         
         // Root folder
         if (catalogItemPath.equals("/")) {
            
            // Set properties on tree root (we created it before to set metadata origin
            this.directoryStructure.setDescription(catalogItemDescription);
            this.directoryStructure.setNativeId(catalogItemId);
            this.directoryStructure.setAuthor(catalogItemCreatedBy);
            this.directoryStructure.setCreationTime(createdDateTime);
            this.directoryStructure.setModifier(catalogItemModifiedBy);
            this.directoryStructure.setModificationTime(modifiedDateTime);
         }
         
         // Folder
         else {
            
            
            // Folder
            MIRFolder folder = new MIRFolder();
            folder.setName(catalogItemName);
            folder.setDescription(catalogItemDescription);
            folder.setNativeId(catalogItemId);
            folder.setAuthor(catalogItemCreatedBy);
            folder.setCreationTime(createdDateTime);
            folder.setModifier(catalogItemModifiedBy);
            folder.setLastModificationTime(modifiedDateTime);
            
            // Index folder to allow lookup for child folders and content
            this.folderContentsByPath.put(catalogItemPath, folder);
            this.folderContentsByID.put(catalogItemId, folder);   
            
            // We have a parent
            if (parentFolder != null) {
               
               
               
               parentFolder.addFolderContentUniqueName(folder);
            }
            
            // We don't have a parent
            else {
               // Without a resolved parent the folder hangs directly off the root.
               this.directoryStructure.addFolderContentUniqueName(folder);
            }                  
         }
         
      }
      
      else if (theCatalogItem instanceof PaginatedReport) {
         
         // Create new content to hold report
         MIRStoreContent storeContent = new MIRStoreContent();
         storeContent.setName(catalogItemName);
         storeContent.setDescription(catalogItemDescription);
         storeContent.setNativeId(catalogItemId);
         storeContent.setNativeType(catalogItemType);
         storeContent.setAuthor(catalogItemCreatedBy);
         storeContent.setCreationTime(createdDateTime);
         storeContent.setModifier(catalogItemModifiedBy);
         storeContent.setLastModificationTime(modifiedDateTime);
         // The modified date string becomes the model key, the same value used for the cache
         // entries.
         storeContent.setModelKey(catalogItemModifiedDate);
         
         this.paginatedReports.add((PaginatedReport)theCatalogItem);
                  
         
         // Report contents are indexed by ID only, which is how run finds them for the import
         // pass.
         this.folderContentsByID.put(catalogItemId, storeContent);
         
         if (parentFolder != null) {
            parentFolder.addFolderContentUniqueName(storeContent);
         }
         
         // We don't have a parent
         else {
            this.directoryStructure.addFolderContentUniqueName(storeContent);
         }         
      }
      
      else if (theCatalogItem instanceof PowerBIReport) {
         
         // Create new content to hold report
         MIRStoreContent storeContent = new MIRStoreContent();
         storeContent.setName(catalogItemName);
         storeContent.setDescription(catalogItemDescription);
         storeContent.setNativeId(catalogItemId);
         storeContent.setNativeType(catalogItemType);
         storeContent.setAuthor(catalogItemCreatedBy);
         storeContent.setCreationTime(createdDateTime);
         storeContent.setModifier(catalogItemModifiedBy);
         storeContent.setLastModificationTime(modifiedDateTime);
         storeContent.setModelKey(catalogItemModifiedDate);
         
         // Queued for importPowerBiReport, which run calls after all catalog items are read.
         this.powerbiReports.add((PowerBIReport)theCatalogItem);
                  
         
         this.folderContentsByID.put(catalogItemId, storeContent);
         
         if (parentFolder != null) {
            parentFolder.addFolderContentUniqueName(storeContent);
         }
         
         // We don't have a parent
         else {
            this.directoryStructure.addFolderContentUniqueName(storeContent);
         }
         
      }
      
      else if (theCatalogItem instanceof DataSet) {
         
         // Create new content to hold dataset
         MIRStoreContent storeContent = new MIRStoreContent();
         storeContent.setName(catalogItemName);
         storeContent.setDescription(catalogItemDescription);
         storeContent.setNativeId(catalogItemId);
         storeContent.setNativeType(catalogItemType);
         storeContent.setAuthor(catalogItemCreatedBy);
         storeContent.setCreationTime(createdDateTime);
         storeContent.setModifier(catalogItemModifiedBy);
         storeContent.setLastModificationTime(modifiedDateTime);
         storeContent.setModelKey(catalogItemModifiedDate);
         
         // Queued both for the first-pass index and for importDataSet.
         this.datasets.add((DataSet)theCatalogItem);
                  
         this.folderContentsByID.put(catalogItemId, storeContent);
         
         if (parentFolder != null) {
            parentFolder.addFolderContentUniqueName(storeContent);
         }
         
         // We don't have a parent
         else {
            this.directoryStructure.addFolderContentUniqueName(storeContent);
         }         
      }
      
      
      // DataSources become connection store contents, referenced from their folder
      else if (theCatalogItem instanceof DataSource) {
         
         // Create new content to hold data source
         MIRStoreContent storeContent = new MIRStoreContent();
         storeContent.setName(catalogItemName);
         storeContent.setDescription(catalogItemDescription);
         storeContent.setNativeId(catalogItemId);
         storeContent.setNativeType(catalogItemType);
         storeContent.setAuthor(catalogItemCreatedBy);
         storeContent.setCreationTime(createdDateTime);
         storeContent.setModifier(catalogItemModifiedBy);
         storeContent.setLastModificationTime(modifiedDateTime);
         storeContent.setModelKey(catalogItemModifiedDate);
         
         this.dataSources.add((DataSource)theCatalogItem);
         
         // Index store content
         this.folderContentsByID.put(catalogItemId, storeContent);
         // Data sources are also indexed by path so dynamic connections can resolve to them by
         // native id.
         this.folderContentsByPath.put(catalogItemPath, storeContent);
         
         // We have a parent so add to folder
         if (parentFolder != null) {
            // The folder only references the data source; it is owned by the directory structure's
            // connection list added next.
            parentFolder.addReferencedFolderContent(storeContent);
         }
                  
         // Add to connections folder
         this.directoryStructure.addConnectionStoreContentUniqueName(storeContent);
      }
      
   }
   
   
   /**
    * <p>Split a connection string into a key/value map</p>
    * 
    * <p>Note: This method doesn't parse connection string, instead it assumes
    *          all values are separated by semi colons.</p>
    * 
    * @param theConnectionString Compiled connection string
    * @return Property map
    */
   public static Map<String,String> parseConnectionString(String theConnectionString) {
      
      // Keys compare without case, so Server and SERVER count as one key, the later one
      // overwriting.
      Map<String,String> connectionStringMap = new TreeMap<String,String>(String.CASE_INSENSITIVE_ORDER);
      
      // Splitting on every semicolon ignores quoting; "Data Source=srv;Initial Catalog=db" gives
      // Data Source to srv and Initial Catalog to db, and "Pwd=a=b" gives Pwd to a=b because only
      // the first equals sign splits. Trailing empty parts are dropped by split, and spaces are
      // not trimmed.
      String[] connectionStringParts = theConnectionString.split(";");
      if (connectionStringParts != null) {
         for (String connectionStringPart : connectionStringParts) {
            
            // Key value eq?
            int eqOffset = connectionStringPart.indexOf("=");
            
            // Key and value
            if (eqOffset >= 0) {
               connectionStringMap.put(connectionStringPart.substring(0, eqOffset),connectionStringPart.substring(eqOffset+1));
            }
            
            // Only value
            else {
               // A part without an equals sign maps to itself, so "Trusted" becomes the key and
               // value Trusted.
               connectionStringMap.put(connectionStringPart, connectionStringPart);
            }
         }
      }
      
      return connectionStringMap;
   }
   
   /**
    * <p>Obtain the type for [InDb] dataType</p>
    * 
    * @param dataType Catalog data type
    * @param theModel StoreModel
    * @return Type
    */
   public MIRType parseDataType
      (String dataType, MIRStoreModel theModel) {

      // NULL type, create and add to model?
      if (dataType == null || 
         dataType.isEmpty() == true) {
         // Null or empty names get the shared undefined base type instead of a derived type.
         return this.getBaseType("undefined",theModel);
      }

      // Base type
      MIRDerivedType derivedType = 
         this.dotNetDataTypeConverter.getImportType(dataType, 0, 0, dataType);
      
      // Unknown names still produce a type, but only after this debug message is logged.
      if (derivedType.getDataType().equals("undefined")) {
         BLIB.DBG_DEBUG.log(this.logger, "Unknown datatype: " + dataType);
      }
      
      // The base type is found by the logical name of the derived type's data type and reused
      // across calls through getBaseType.
      MIRBaseType baseType = this.getBaseType
         (MIRBaseTypeList.getLogicalName(derivedType.getDataType()), theModel);
            
      // Add concrete to model
      theModel.addType(derivedType);
      // Each call adds a new derived type to the model, even for a name seen before.
      derivedType.addDerivedFromConcreteType(baseType);
            
      return derivedType;

   }

   /**
    * Searches the model for the named type with code 4 and creates and adds a base type only when
    * none is found, so repeated calls for the same name share one instance per model.
    */
   private MIRBaseType getBaseType(String theBaseType, MIRStoreModel theModel) {
      
      MIRType existingType = MIRTypeLib.getType(theModel, theBaseType, (short) 4);
      
      if (existingType == null) {
         existingType = MIRTypeLib.createBaseType(theBaseType);
         theModel.addType(existingType);
      }
      
      return (MIRBaseType)existingType;
      
   }
   
   /**
    * Every origin records the server URL as its source, UTF-8 as its encoding and the profile ID
    * given by the caller.
    */
   private void setMetadataOrigin(MIRModel theModel,int theProfileId) {

      MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
      theModel.addMetadataOrigin(metadataOrigin);      
      metadataOrigin.setSource(bo_server);
      metadataOrigin.setEncoding("UTF-8");
      metadataOrigin.setProfileId(theProfileId);
      
   }
   
   /*
    * Test model method 
    */
   public boolean test(BridgeOptions theBridgeOptions)       throws MIRException
   {
      // cache is still null here unless run has already executed on this instance, so RestClient
      // receives a null cache.
      decodeOptions(theBridgeOptions);
      Authenticator.setDefault(new WindowsAuthentication(bo_username,bo_password));
      restClient = new RestClient(bo_server, logger, cache, backupStorage, maximumDownloadSize);
      
      // Validate we can query system info
      querySystemInfo();

      // Returns true whenever querySystemInfo completes, even with a null system info; a failure
      // shows up only as an exception.
      return true;
   }

}
