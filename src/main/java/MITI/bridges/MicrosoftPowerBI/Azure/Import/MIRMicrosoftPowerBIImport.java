/*
 * Imports the metadata of a Power BI service into a directory structure model: gateways with their
 * data sources, and per workspace its datasets, reports, import times and dashboards. run decodes
 * the options, picks the cloud environment and endpoints, then gets one scan result, either from a
 * JSON file or through the REST client. The REST path either runs an admin workspace scan that it
 * polls until done, or makes per-workspace user API calls. It imports gateways before workspaces,
 * because dataset import reads the gateway and data source lookup maps that gateway import fills.
 * In each workspace, datasets, reports, imports and dashboards go in that order, since later steps
 * read datasetContents and reportContents. Afterwards it unloads content models, deletes
 * connection contents that nothing uses, runs the summarizer and writes the backup index; test and
 * browse share the option and environment setup.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.checksum.DirectoryChecksum;
import MITI.sdk.mix.checksum.MixChecksum;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;

/**
 * One instance carries the state of a single run, test or browse call: decodeOptions and
 * configureCloudEnvironment fill the option fields, and the import methods fill the lookup maps
 * while they build the directory structure.
 */
public class MIRMicrosoftPowerBIImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, Browse
{
    // provided in the import(...) method:
    private MIRMixManager xmiManager = null;

    // this is the model we will write the import results to:
    private MIRDirectoryStructureModel directoryStructure = null;

    /**
     * Top "Gateways" folder, created in run before any gateway import; importGateway and
     * importUnavailableGateway add their folders to it, so it must exist before either one is
     * called.
     */
    private MIRFolder gatewaysFolder = null;

    /**
     * Bridge logger, set in the constructor; it also receives log4j output through the appender
     * that configureLog4j adds.
     */
    private MIRLogger logger;
    /**
     * Created only in run, from an "MS DOT NET" 1.0.0 data store to "MIRGENERIC". It is read by
     * parseDataType and handed to the dataset and report importers, so parseDataType works only
     * once run has set it.
     */
    private MIRDataTypeConverter dotNetDataTypeConverter;

    /**
     * Cache created in run with the backend server as namespace, and passed to the dataset and
     * report importers.
     */
    private MIMBCache cache = null;

    // decoded bridge options:
    private String bo_backendServer;
    /**
     * Not decoded from the options: configureCloudEnvironment sets both servers from the chosen
     * environment, and it falls back to fixed URLs.
     */
    private String bo_frontendServer;
    private String bo_azureEnvironment;
    private String bo_username;
    /**
     * Passed with the user name, client ID and tenant ID to AzureADClient in configureRestClient.
     */
    private String bo_password;
    
    /**
     * Client and tenant IDs, used only to build the Azure AD client.
     */
    private String bo_clientID;
    private String bo_tenantID;
    
    /**
     * Workspace IDs selected by the user, lower-cased and stripped of a leading "groups/". An
     * empty list means that every workspace is selected (see isGroupSelected).
     */
    private List<String> bo_workspaces = new ArrayList<String>();
    
    /**
     * decodeOptions sets this to true, so run keeps the existing XMI and native caches.
     */
    private boolean bo_incrementalImport;
    
    /**
     * Set by the "-admin" miscellaneous option. It chooses between the admin scan path and the
     * per-workspace user API path in run, and is also given to the RestClient.
     */
    private boolean bo_adminApis; 
    /**
     * Raw miscellaneous option string, parsed with MiscParams in decodeOptions.
     */
    private String bo_miscellaneous;
    /**
     * True unless "-columns.notpropagated" is given; passed on to DataSetImport.
     */
    private boolean bo_propagateColumnsToLeft;
    /**
     * True only with "-summarizePowerQuerySteps"; passed on to DataSetImport.
     */
    private boolean summarizeAllSteps;

    // the Azure cloud envionment configuration:
    private CloudEnvironment cloudEnvironment; 
    
    /**
     * Built in decodeOptions, either on the offline metadata directory (second constructor
     * argument true) or on the "-backup" directory (false). It is attached to the RestClient, and
     * its index is written in the finally blocks of run and browse.
     */
    private BackupStorage backupStorage;
    /**
     * True only when the offline metadata directory exists and is a directory. configureRestClient
     * then skips Azure AD sign-in and gives the RestClient a null authentication client.
     */
    private boolean offlineMetadata;

    /**
     * REST client made by configureRestClient. It stays null when a scan result file is used.
     */
    private RestClient restClient;
    /**
     * Azure AD client. It is null in offline metadata mode.
     */
    private AzureADClient azureAuthenticationClient;
    /**
     * Scan result loaded from the "-scanResult" file. When it is set, run and browse take their
     * workspaces from it instead of calling the REST API.
     */
    private ScanResult scanResult;

    /**
     * Gateways keyed by their raw ID, filled by importGateway(Gateway).
     */
    private Map<String, Gateway> gateways = new TreeMap<String, Gateway>();
    /**
     * Gateway folders keyed by the raw gateway ID, not the native ID. importGateway(String) reads
     * it so that a gateway referenced by several data sources gets one folder.
     */
    private Map<String, MIRFolder> gatewayFolders = new TreeMap<String, MIRFolder>();
    /**
     * Data source store contents keyed by native ID. The gateway, unavailable-gateway and instance
     * imports fill it; importDataSource, importDataSourceInstance and getDataSourceContentById
     * read from it.
     */
    private Map<String, MIRStoreContent> dataSources = new TreeMap<String, MIRStoreContent>();

    /**
     * The datasets and their store contents, filled together in importDataSet under the same
     * native ID. A key found in one map is therefore found in the other.
     */
    private Map<String, DataSet> datasets = new TreeMap<String, DataSet>();
    private Map<String, MIRStoreContent> datasetContents = new TreeMap<String, MIRStoreContent>();

    // report content cache:
    private Map<String, MIRStoreContent> reportContents = new TreeMap<String, MIRStoreContent>();

    /**
     * Sets only the logger; every other field is filled by decodeOptions,
     * configureCloudEnvironment and the run, test or browse entry points.
     */
    public MIRMicrosoftPowerBIImport()
    {
        logger = MIRLogger.getLogger();
    }

    /**
     * Copies the bridge options into the fields and derives the flags, the backup storage and an
     * optional scan result from the miscellaneous options. Endpoints are not set here;
     * configureCloudEnvironment does that afterwards.
     */
    private void decodeOptions(BridgeOptions options)
        throws MIRException
    {
        this.bo_azureEnvironment = options.getValue(MBI_PWBI.BP_AZURE_ENVIRONMENT);
        this.bo_username = options.getValue(MBI_PWBI.BP_LOGIN_USER);
        this.bo_password = options.getValue(MBI_PWBI.BP_LOGIN_PASSWORD);
        this.bo_clientID = options.getValue(MBI_PWBI.BP_CLIENTID);
        this.bo_tenantID = options.getValue(MBI_PWBI.BP_TENANTID);
        
        // Workspaces are separated by ";". Each entry is trimmed, blank entries are skipped, a
        // leading "groups/" is removed and the rest is lower-cased. For example " groups/ABC-1 ;
        // def " gives "abc-1" and "def". The prefix check is case-sensitive and comes before
        // lower-casing, so "Groups/X" is kept as "groups/x".
        for (String workspace : options.getValue(MBI_PWBI.BP_WORKSPACES).split(";"))
        {
            if (workspace != null)
            {
                workspace = workspace.trim();
                if (!workspace.isEmpty())
                {
                    if (workspace.startsWith("groups/"))
                    {
                        workspace = workspace.substring("groups/".length());
                    }
                    workspace = workspace.toLowerCase();
                    this.bo_workspaces.add(workspace);
                }
            }
        }

        // Incremental import is forced on here, whatever the options say.
        this.bo_incrementalImport = true;

        String backupDirectoryName = null;
        String bo_offlineMetadataDirectoryName = options.getValue(MBI_PWBI.BP_OFFLINE_METADATA);
        
        this.bo_miscellaneous = options.getValue(MBI_PWBI.BP_MISCELLANEOUS);
        MiscParams miscellaneousOptions = MiscParams.parse(this.bo_miscellaneous);

        // The "-backup" value may be wrapped in double quotes, and one pair is stripped. For
        // example "\"C:\\bk\"" becomes C:\bk. The length check keeps a lone quote character from
        // reaching substring(1, 0).
        backupDirectoryName = miscellaneousOptions.getValue("-backup");
        if (backupDirectoryName != null && backupDirectoryName.startsWith("\"") && backupDirectoryName.endsWith("\"") && backupDirectoryName.length() >= 2)
        {
            backupDirectoryName = backupDirectoryName.substring(1, backupDirectoryName.length() - 1);
        }

        // Offline metadata has priority: read-mode storage is used only when the path exists and
        // is a directory. Otherwise the option is ignored, offlineMetadata stays false and the
        // "-backup" branch below may apply.
        if (bo_offlineMetadataDirectoryName != null && !bo_offlineMetadataDirectoryName.isEmpty())
        {
            File backupDirectory = new File(bo_offlineMetadataDirectoryName);
            if (backupDirectory.exists())
            {
                if (backupDirectory.isDirectory())
                {
                    backupStorage = new BackupStorage(backupDirectory, true, this.logger);
                    offlineMetadata = true;
                }
            }
        }
        // The backup directory is created when missing; the mkdirs result is not checked, and
        // isDirectory decides whether storage is set up.
        if (this.backupStorage == null && backupDirectoryName != null && !backupDirectoryName.isEmpty())
        {
            File backupDirectory = new File(backupDirectoryName);
            if (!backupDirectory.exists())
            {
                backupDirectory.mkdirs();
            }
            if (backupDirectory.isDirectory())
            {
                backupStorage = new BackupStorage(backupDirectory, false, this.logger);
            }
        }

        this.bo_propagateColumnsToLeft = true;
        if (miscellaneousOptions.contains("-columns.notpropagated"))
        {
            this.bo_propagateColumnsToLeft = false;
        }

        this.summarizeAllSteps = false;
        if (miscellaneousOptions.contains("-summarizePowerQuerySteps"))
        {
            this.summarizeAllSteps = true;
        }

        if (miscellaneousOptions.contains("-admin"))
        {
            this.bo_adminApis = true; 
        }
        else
        {
            this.bo_adminApis = false; 
        }
        
        // The scan result file is parsed as UTF-8 JSON. A missing or unreadable file leaves
        // scanResult null, so run and browse fall back to the REST API.
        if (miscellaneousOptions.contains("-scanResult"))
        {
            File file = new File(miscellaneousOptions.getValue("-scanResult"));
            if (file.exists())
            {
                if (file.exists() && file.canRead())
                {
                    JSONObject jsonObject = JsonUtil.parseJson(file, StandardCharsets.UTF_8, this.logger);
                    this.scanResult = new ScanResult(jsonObject);
                }
            }
        }
    }
 
    /**
     * Sets the log4j root level to INFO and adds an appender that forwards to the bridge logger.
     * Each call adds one more appender.
     */
    private void configureLog4j()
    {
        Logger rootLogger = Logger.getRootLogger();
        rootLogger.setLevel(Level.INFO);
        rootLogger.addAppender(new Log4jAppender(this.logger));
    }
    
    /**
     * Detects the cloud environments through RestClient, by user name when one is given and
     * otherwise by the "powerbi-msolap" service. If none are found it loads the bundled
     * DEFAULT_AZURE_ENVIRONMENTS resource, and if that gives none too it uses the global default.
     * A single environment is taken whatever the option says. With several, the first whose name
     * equals the option exactly is chosen. For example, the option "China" with the list
     * [GlobalCloud, China] selects China, while a null or unmatched option gives the global
     * default.
     */
    private CloudEnvironment getAzureEnvironment()
        throws MIRException
    {
        CloudEnvironment result = null;
        String defaultAzureEnvironment = "GlobalCloud";
        List<CloudEnvironment> environments = null;
       if (this.bo_username != null && !this.bo_username.isEmpty())
        {
            environments = RestClient.getCloudEnvironments(null, this.bo_username);
        }
        else
        {
            environments = RestClient.getCloudEnvironments("powerbi-msolap", null);
        }
        if (environments == null || environments.isEmpty())
        {
            BLIB.DBG_DEBUG.log(new Object[] { "Could not detect azure environments. Loading cached environments." });
            
            // getResourceAsStream returns null when the resource is not on the classpath, and then
            // the empty-list branch below applies.
            InputStream input = getClass().getResourceAsStream(DEFAULT_AZURE_ENVIRONMENTS);
            if (input != null)
            {
                JSONObject jsonObject = JsonUtil.parseJson(input, StandardCharsets.UTF_8, this.logger);
                environments = CloudEnvironment.parseEnvironments(jsonObject);
            }
        }
        if (environments == null || environments.size() == 0)
        {
            BLIB.DBG_DEBUG.log(new Object[] { "Could not detect azure environment. Using default: " + defaultAzureEnvironment });
            result = CloudEnvironment.getDefaultGlobalCloudEnvironment();
        }
        else if (environments.size() == 1)
        {
            result = environments.get(0);
        }
        else 
        {
            for (CloudEnvironment environment : environments)
            {
                if (environment.getName().equals(this.bo_azureEnvironment))
                {
                    result = environment;
                    break;
                }
            }
            if (result == null)
            {
                BLIB.DBG_DEBUG.log(new Object[] { "Could not detect azure environment. Using default: " + defaultAzureEnvironment });
                result = CloudEnvironment.getDefaultGlobalCloudEnvironment();
            }
        }
        
        return result;
    }
    
    /**
     * Reads the backend and frontend endpoints from the "powerbi-backend" and "powerbi-frontend"
     * services of the chosen environment, with the public api and app URLs as fallbacks. It must
     * run before setMetadataOrigin, the cache and the RestClient, because all three use
     * bo_backendServer.
     */
    private void configureCloudEnvironment()
        throws MIRException
    {
        this.cloudEnvironment = getAzureEnvironment();
        CloudService dnsconfig = this.cloudEnvironment.getService("powerbi-backend"); 
        CloudService dnsfrontend = this.cloudEnvironment.getService("powerbi-frontend");
        if (dnsconfig != null)
        {
            bo_backendServer = dnsconfig.getEndPoint();
        }
        else
        {
            bo_backendServer = "https://api.powerbi.com";    
        }
        if (dnsfrontend != null)
        {
            bo_frontendServer = dnsfrontend.getEndPoint();
        }
        else
        {
            bo_frontendServer = "https://app.powerbi.com";    
        }
    }

    /**
     * Runs the full import and returns the directory structure. The steps go in a fixed order:
     * options, type converter, logging, cloud environment, cache, structure root and Gateways
     * folder, scan result, gateways, workspaces, then cleanup. Any Throwable is logged and
     * rethrown as a MIRException that carries only its toString text. The backup index is written
     * in every case.
     */
    @Override
    // implementation of the MultiModelImport interface:
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager)
        throws MIRException
    {
        decodeOptions(options);

        // this is the reference to the xmiManager that can be used later
        // to read and write individual models and models too large to fit into memory into the SDK daemon directly:
        this.xmiManager = xmiManager;

        MIRDataStoreVersion msDotNetDataStoreVersion = new MIRDataStoreVersion("MS DOT NET", 1, 0, 0);
        // Converts .NET native type names into generic derived types; used by parseDataType for
        // dataset and report columns.
        dotNetDataTypeConverter = new MIRDataTypeConverter(msDotNetDataStoreVersion, "MIRGENERIC");

        configureLog4j();

        configureCloudEnvironment();

        // Only reached if incremental import is off, in which case both caches are reset before
        // the cache is opened.
        if (!this.bo_incrementalImport)
        {
            MIMBCache.setResetXmiCache(true);
            MIMBCache.setResetNativeCache(true);
        }

        // The cache namespace is the backend server, so imports from different cloud endpoints
        // keep separate cache entries.
        String cacheNamespace = bo_backendServer; 
        this.cache = new MIMBCache("MicrosoftPowerBI", cacheNamespace, 1, 1);
        
        try
        {
            // create the directory structure model...
            this.directoryStructure = new MIRDirectoryStructureModel();

            // ... and initialize it:
            // we now set the frontend server name as structure model name,
            // because it identifies the PowerBI Service instance we are importing:
            this.directoryStructure.setName(this.bo_frontendServer);

            this.directoryStructure.setType((byte) 1);

            // set metadata origin on the directory structure model...
            int profileId = ProfileIds.MICROSOFT_POWER_BI__REPOSITORY;
            setMetadataOrigin(this.directoryStructure, profileId);

            // create a Gateways folder for the gateways:
            this.gatewaysFolder = new MIRFolder();
            // the gateways folder contains folders for each gateway:
            this.gatewaysFolder.setName("Gateways");
            // Added before any gateway import, because importGateway adds each gateway folder to
            // it.
            this.directoryStructure.addFolderContent(this.gatewaysFolder);

            List<ScanResult> scanResults = new ArrayList<ScanResult>();
            // With a scan result file, no REST client is configured at this point.
            if (this.scanResult != null)
            {
                // we have a scan result from a file:
                scanResults.add(this.scanResult);
            }
            else
            {
                // we do need to connect to the REST API:

                MBI_PWBI.CONNECTING_TO_POWERBI_SERVICE.log(this.logger, new Object[] {});

                configureRestClient();

                // ... and build the scan result:
                if (this.bo_adminApis)
                {
                    // the admin APIs are used: scan the selected workspaces:
                    ScanResult scanResult = buildAdminScanResult(getSelectedWorkspaces(restClient.getGroups()));
                    // The admin scan returns null when it did not succeed within its polling
                    // limit, and then no workspaces or gateways are imported.
                    if (scanResult != null)
                    {
                        scanResults.add(scanResult);
                    }
                }
                else
                {
                    // the user APIs are used: collect the content of the selected workspaces:
                    List<Group> groups = restClient.getGroups();
                    List<Gateway> gateways = restClient.getGateways();
                    ScanResult scanResult = buildUserScanResult(getSelectedWorkspaces(groups), gateways);
                    if (scanResult != null)
                    {
                        scanResults.add(scanResult);
                    }
                }
            }
            // Gateways come first so that gatewayFolders and dataSources are filled before the
            // datasets look up their data sources.
            for (ScanResult scanResult : scanResults)
            {
                List<Gateway> gateways = scanResult.getGateways();
                if (!gateways.isEmpty())
                {
                    MBI_PWBI.IMPORTING_GATEWAYS_DATASOURCES.log(this.logger, new Object[] {});
                    for (Gateway gateway : gateways)
                    {
                        importGateway(gateway);
                    }
                }
    
                // import all groups:
                List<Group> groups = scanResult.getWorkspaces();
                // Each workspace gets its folder first, and its content is then imported into that
                // folder.
                for (Group group : groups)
                {
                    // import the group:
                    MIRFolder groupFolder = importGroup(group);
    
                    // import the group content:
                    importGroupContent(scanResult, group, groupFolder);
                }
            }
    
            // finally, remove the models of all store contents from memory:
            ObjectCollector collector = new ObjectCollector(new short[] { 159 });

            // Collects the matching contents throughout the structure so their in-memory models
            // can be released. The models were already saved through xmiManager as each one was
            // imported.
            this.directoryStructure.depthTraversal(collector);
            for (MIRContent content : (Set<MIRContent>) (Set) collector.getObjects())
            {
                content.removeModel();
            }
            
            // remove unused connections:
            
            List<MIRStoreContent> unusedConnections = new ArrayList<MIRStoreContent>();
            // Connection store contents that no connection uses as supplier, for example gateway
            // data sources that no imported dataset refers to, are collected first and removed
            // afterwards, so the sorted set is not changed while it is being iterated.
            for (MIRStoreContent storeContent : (SortedSet<MIRStoreContent>) (SortedSet) this.directoryStructure.getConnectionStoreContents())
            {
                if (storeContent.getSupplierOfConnectionCount() == 0)
                {
                    unusedConnections.add(storeContent);
                }
            }
            for (MIRStoreContent unusedConnection : unusedConnections)
            {
                BLIB.DBG_DEBUG.log(this.logger, new Object[] { "Removing unused connection: " + unusedConnection.getName() });
                this.directoryStructure.removeConnectionStoreContent(unusedConnection);
                unusedConnection.delete();
            }
            
            // The summarizer runs last, on the structure after the cleanup above.
            MIRBiSummarizer directoryStructureBiSummarizer = new MIRBiSummarizer();
            directoryStructureBiSummarizer.run(this.directoryStructure, this.xmiManager);
        }
        catch (Throwable e)
        {
            MIRSDK.EXCEPTION.log(e, new Object[] { e.toString() } );

            throw new MIRException(MBI_PWBI.EXCEPTION.getMessage(new Object[] { e.toString() }));
        }
        finally
        {
            // The index is written on success and on failure, so whatever the RestClient stored
            // before an error stays indexed.
            if (this.backupStorage != null)
            {
                this.backupStorage.writeIndex();
            }
        }
        return this.directoryStructure;
    }

    /**
     * Starts one admin workspace scan for all the given groups and polls its status. It fetches
     * the scan result only once the status is exactly "Succeeded", and returns null otherwise,
     * including when the scan could not be started.
     */
    private ScanResult buildAdminScanResult(List<Group> groups)
        throws MIRException
    {
        ScanResult result = null;

        ScanRequest scanRequest = this.restClient.startWorkspaceScan(groups);
        if (scanRequest != null)
        {
            String scanId = scanRequest.getId();
            
            BLIB.DBG_DEBUG.log(new Object[] { "Started workspace scan: " + scanId });
            String status = scanRequest.getStatus();
            BLIB.DBG_DEBUG.log(new Object[] { "Workspace scan status: " + status });
            
            ScanRequest scanRequestStatus;
            boolean succeeded = false;
            int checkStatusCounter = 1;
            // poll the scan status until it succeeded, an interruption stops polling:
            try
            {
                // The counter starts at 1 and the loop stops at 300, so there are at most 299
                // checks, 30 seconds apart: 299 × 30 s = 8970 s, or about 2.5 hours. Any status
                // other than "Succeeded" keeps polling until that limit.
                while (!succeeded && checkStatusCounter < 300)
                {
                    // The wait comes before each check, so the first status request is sent 30
                    // seconds after the scan starts.
                    Thread.sleep(30000);
                    scanRequestStatus = this.restClient.getWorkspaceScanStatus(scanId);
                    if (scanRequestStatus != null)
                    {
                        status = scanRequestStatus.getStatus();
                        BLIB.DBG_DEBUG.log(new Object[] { "Workspace scan status: " + status });
                        if (status.equals("Succeeded"))
                        {
                            succeeded = true;
                        }
                    }
                    // The counter also counts checks where no status was returned, so failed
                    // requests use up the limit as well.
                    checkStatusCounter += 1;
                }
            }
            catch (InterruptedException e)
            {
            }
            if (succeeded)
            {
                result = this.restClient.getWorkspaceScanResult(scanId);
            }
        }

        return result;
    }

    /**
     * With no workspaces configured, every group is selected. Otherwise the group ID is
     * lower-cased to match the normalized list, so the ID "ABC-1" matches the option
     * "groups/ABC-1".
     */
    private boolean isGroupSelected(Group group)
    {
        if (this.bo_workspaces.isEmpty())
        {
            return true;
        }
        
        String groupId = group.getId().toLowerCase();
        
        if (this.bo_workspaces.contains(groupId))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Keeps the selected groups in their original order. With a user login it also adds the My
     * Workspace group, which goes through the same filter, so with an explicit workspace list it
     * is kept only if its ID is listed.
     */
    private List<Group> getSelectedWorkspaces(List<Group> groups)
    {
        List<Group> result = new ArrayList<Group>();
        
        for (Group group : groups)
        {
            if (this.isGroupSelected(group))
            {
                result.add(group);
            }
        }
        
        if (this.bo_username != null && !this.bo_username.isEmpty())
        {
            // also add the My Workspace of the logged in user:
            Group myOwnGroup = Group.getMyWorkspace();
            if (this.isGroupSelected(myOwnGroup))
            {
                result.add(myOwnGroup);
            }
        }
        
        return result;
    }
    
    /**
     * Builds a scan result from user APIs, filling each group in place with datasets (plus their
     * data sources and tables), reports (with pages), imports and dashboards (with tiles). It
     * makes 4 REST calls per group plus 2 per dataset, 1 per report and 1 per dashboard. For
     * example, one workspace with 2 datasets, 3 reports and 1 dashboard takes 4 + 4 + 3 + 1 = 12
     * calls. The gateways are stored as given, without filtering by workspace.
     */
    private ScanResult buildUserScanResult(List<Group> groups, List<Gateway> gateways)
        throws MIRException
    {
        ScanResult scanResult = new ScanResult();

        for (Group group : groups)
        {
            scanResult.getWorkspaces().add(group);
            List<DataSet> datasets = this.restClient.getDataSets(group);
            for (DataSet dataset : datasets)
            {
                dataset.setDatasources(this.restClient.getDataSetDataSources(group, dataset));
                dataset.setTables(this.restClient.getDataSetTables(group, dataset));
            }
            List<PowerBIReport> reports = this.restClient.getReports(group);
            for (PowerBIReport report : reports)
            {
                report.setPages(this.restClient.getReportPages(group, report));
            }
            List<Import> imports = this.restClient.getImports(group);
            List<Dashboard> dashboards = this.restClient.getDashboards(group);
            for (Dashboard dashboard : dashboards)
            {
                dashboard.setTiles(this.restClient.getDashboardTiles(group, dashboard));
            }
            group.setDatasets(datasets);
            group.setReports(reports);
            group.setImports(imports);
            group.setDashboards(dashboards);
        }
        scanResult.setGateways(gateways);
        
        return scanResult;
    }

    /**
     * Creates the workspace folder under the structure root. A null group produces a folder named
     * "My Workspace"; in either case the native ID comes from Util.getGroupNativeId.
     */
    private MIRFolder importGroup(Group group)
        throws MIRException
    {
        String nativeId = Util.getGroupNativeId(group);

        // the result of importing the group:
        MIRFolder groupFolder = new MIRFolder();

        if (group != null)
        {
            MBI_PWBI.IMPORTING_GROUP.log(this.logger, new Object[] { group.getName(),group.getId()});

            // this group has a name...:
            groupFolder.setName(group.getName());
        }
        else
        {
            // no group given: this is the personal workspace:
            MBI_PWBI.IMPORTING_DEFAULT_GROUP.log(this.logger, new Object[] {});

            groupFolder.setName("My Workspace");
        }

        groupFolder.setNativeId(nativeId);

        groupFolder.setNativeType("Workspace");

        // The unique-name variant is used, so two workspaces with the same display name can both
        // be added.
        this.directoryStructure.addFolderContentUniqueName(groupFolder);

        return groupFolder;
    }

    /**
     * Imports the workspace content into the Datasets, Reports and Dashboards subfolders. The
     * order matters: reports look up dataset contents for their connections, imports change the
     * times of contents created above, and dashboard tiles reference both datasets and reports.
     */
    private void importGroupContent(ScanResult scanResult, Group group, MIRFolder groupFolder)
        throws MIRException
    {
        // import all datasets:

        MBI_PWBI.IMPORTING_DATASETS.log(this.logger, new Object[] {});
        List<DataSet> datasets = group.getDatasets();

        // create a folder datasets to contain all datasets:
        // TODO: Create constants for the folder names. 

        MIRFolder datasetsFolder = new MIRFolder();
        datasetsFolder.setName("Datasets");

        // put the datasets folder into the directory structure:
        groupFolder.addFolderContent(datasetsFolder);

        for (DataSet dataset : datasets)
        {
            importDataSet(scanResult, group, dataset, datasetsFolder);
        }

        // import all reports:

        MBI_PWBI.IMPORTING_REPORTS.log(this.logger, new Object[] {});
        List<PowerBIReport> reports = group.getReports();

        // create a folder reports to contain all reports:
        // TODO: Create constants for the folder names. 

        MIRFolder reportsFolder = new MIRFolder();
        reportsFolder.setName("Reports");

        // put the reports folder into the directory structure:
        groupFolder.addFolderContent(reportsFolder);

        for (PowerBIReport report : reports)
        {
            importReport(group, report, reportsFolder);
        }

        // import all imports:
        List<Import> imports = group.getImports();
        for (Import importItem : imports)
        {
            // Imports add no objects of their own; they only copy their created and updated times
            // onto the reports and datasets they list.
            MIRDate creationTime = Util.convertDate(importItem.getCreatedDateTime());
            MIRDate lastModificationTime = Util.convertDate(importItem.getUpdatedDateTime());

            // update the creation and modification times of the imported reports:
            List<PowerBIReport> importReports = importItem.getReports();
            for (PowerBIReport importReport : importReports)
            {
                MIRStoreContent importReportContent = getReportContentById(group, importReport.getId());
                // A listed report that was not imported in this workspace has no content, and is
                // skipped.
                if (importReportContent != null)
                {
                    importReportContent.setCreationTime(creationTime);
                    importReportContent.setLastModificationTime(lastModificationTime);
                }
            }

            // updated datasets:
            List<DataSet> importDatasets = importItem.getDatasets();
            for (DataSet importDataset : importDatasets)
            {
                MIRStoreContent datasetContent = getDataSetContentById(group, importDataset.getId());
                // Datasets are created with MIRDate.NONE times, so an import is the only source of
                // real times for them.
                if (datasetContent != null)
                {
                    datasetContent.setCreationTime(creationTime);
                    datasetContent.setLastModificationTime(lastModificationTime);
                }
            }
        }

        // import all dashboards:

        MBI_PWBI.IMPORTING_DASHBOARDS.log(this.logger, new Object[] {});
        List<Dashboard> dashboards = group.getDashboards();

        // create a dashboards folder to contain all dashboards:
        // TODO: Create constants for the folder names. 

        MIRFolder dashboardsFolder = new MIRFolder();
        dashboardsFolder.setName("Dashboards");

        // put the dashboard folder into the directory structure:
        groupFolder.addFolderContent(dashboardsFolder);

        for (Dashboard dashboard : dashboards)
        {
            importDashboard(group, dashboard, dashboardsFolder);
        }
    }

    /**
     * Looks up the native ID scoped to the group first. If that finds nothing and a group was
     * given, it retries with the group-less native ID. The two lookups below use the same
     * fallback.
     */
    private DataSet getDataSetById(Group group, String dataSetId)
    {
        String nativeId = Util.getDataSetNativeId(group, dataSetId);
        DataSet dataSet = this.datasets.get(nativeId);
        if (dataSet == null && group != null)
        {
            nativeId = Util.getDataSetNativeId(null, dataSetId);
            dataSet = this.datasets.get(nativeId);
        }
        return dataSet;
    }

    private MIRStoreContent getDataSetContentById(Group group, String dataSetId)
    {
        String nativeId = Util.getDataSetNativeId(group, dataSetId);
        MIRStoreContent dataSetContent = this.datasetContents.get(nativeId);
        if (dataSetContent == null && group != null)
        {
            nativeId = Util.getDataSetNativeId(null, dataSetId);
            dataSetContent = this.datasetContents.get(nativeId);
        }
        return dataSetContent;
    }

    private MIRStoreContent getReportContentById(Group group, String reportId)
    {
        String nativeId = Util.getReportNativeId(group, reportId);
        MIRStoreContent reportContent = this.reportContents.get(nativeId);
        if (reportContent == null && group != null)
        {
            nativeId = Util.getReportNativeId(null, reportId);
            reportContent = this.reportContents.get(nativeId);
        }
        return reportContent;
    }

    /**
     * Creates the report store content, registers it in reportContents, imports its model through
     * PowerBIReportImport, saves it, and connects it to its dataset when that dataset was
     * imported.
     */
    private void importReport(Group group, PowerBIReport report, MIRFolder reportsFolder)
        throws MIRException
    {
        MBI_PWBI.IMPORTING_REPORT.log(this.logger, new Object[] { report.getName(),report.getId() });

        String nativeId = Util.getReportNativeId(group, report);

        String author = "";
        // The author is the signed-in user for reports owned by that user when a user name is set.
        // Otherwise it is the report's modifiedBy value, or "" if there is none.
        if (report.isOwnedByMe() != null && report.isOwnedByMe() && !this.bo_username.isEmpty())
        {
            author = this.bo_username;
        }
        else if (report.getModifiedBy() != null)
        {
            author = report.getModifiedBy();
        }
        // TODO:
        String modifier = author; 

        MIRDate creationTime = Util.convertDate(report.getCreatedDateTime());
        MIRDate lastModificationTime = Util.convertDate(report.getModifiedDateTime());

        MIRStoreContent storeContent = new MIRStoreContent();
        storeContent.setName(report.getName());
        storeContent.setNativeId(nativeId);
        storeContent.setNativeType("PowerBIReport");
        storeContent.setAuthor(author);
        storeContent.setCreationTime(creationTime);
        storeContent.setModifier(modifier);
        storeContent.setLastModificationTime(lastModificationTime);
        reportsFolder.addFolderContentUniqueName(storeContent);

        // Registered before its model is imported, so imports and dashboard tiles in the same
        // workspace can find the report.
        this.reportContents.put(nativeId, storeContent);
        
        // import the report model: 
        String datasetId = report.getDatasetId();
        DataSet dataset = getDataSetById(group, datasetId);
        MIRStoreContent datasetContent = getDataSetContentById(group, datasetId);
        PowerBIReportImport powerBIReportImport = new PowerBIReportImport(this.logger, this.restClient, this.cache, this.dotNetDataTypeConverter, this, report, dataset); 
        MIRStoreModel storeModel = powerBIReportImport.importPowerBiReport(storeContent);
        int profileId = ProfileIds.MICROSOFT_POWER_BI__REPORT;
        setMetadataOrigin(storeModel, profileId);
        
        // save all changes to the power bi report....
        this.xmiManager.saveModel(storeContent);

        // Both maps are filled together in importDataSet, so a dataset content that was found
        // implies the dataset itself was found, and its name can be used as the connection name.
        if (datasetContent != null)
        {
            // store a connection from the report to the dataset:
            createConnection(storeContent, datasetContent, dataset.getName()).setUsage((byte) 0);
        }
    }

    /**
     * Creates a connection from a client content to a supplier store content. It is linked only
     * through those two add calls, and callers set the usage on the returned object.
     */
    private MIRConnection createConnection(MIRContent client, MIRStoreContent supplier, String connectionName)
    {
        MIRConnection connection = new MIRConnection();
        connection.setName(connectionName);
        connection.addClientContent(client);
        connection.addSupplierStoreContent(supplier);
        return connection;
    }

    /**
     * Treats null and "" alike; used throughout for IDs and names.
     */
    private static final boolean isEmpty(String string )
    {
        if (string == null || string.isEmpty())
        {
            return true;
        }

        return false;
    }

    /**
     * Creates the dataset store content and registers it, then imports its data sources and data
     * source instances. Next it imports and saves the schema model through DataSetImport. Finally
     * it connects the dataset to the data source content matched for each store connection in that
     * model. A data source import may return null, in which case the connections that match it are
     * skipped.
     */
    private void importDataSet(ScanResult scanResult, Group group, DataSet dataSet, MIRFolder datasetsFolder)
        throws MIRException
    {
        MBI_PWBI.IMPORTING_DATASET.log(this.logger, new Object[] { dataSet.getName(), dataSet.getId() });

        // generate the native ID:
        String nativeId = Util.getDataSetNativeId(group, dataSet);

        MIRStoreContent storeContent = new MIRStoreContent();
        storeContent.setName(dataSet.getName());
        storeContent.setNativeId(nativeId);
        storeContent.setNativeType("DataSet");
        storeContent.setAuthor(dataSet.getConfiguredBy());
        storeContent.setCreationTime(MIRDate.NONE);
        storeContent.setModifier(dataSet.getConfiguredBy());
        storeContent.setLastModificationTime(MIRDate.NONE);

        // put the store content into the right folder of the directory structure:
        datasetsFolder.addFolderContentUniqueName(storeContent);

        // put the dataset in the lookup structure:
        this.datasets.put(nativeId, dataSet);
        this.datasetContents.put(nativeId, storeContent);

        List<DataSourceInstance> dataSourceInstances = new ArrayList<DataSourceInstance>();
        List<String> datasourceUsages = dataSet.getDatasourceUsages();
        // Datasource usages, as found in admin scan results, are resolved to data source instances
        // held by the scan result.
        if (!datasourceUsages.isEmpty())
        {
            for (String datasourceId : datasourceUsages)
            {
                DataSourceInstance dataSourceInstance = scanResult.getDatasourceInstance(datasourceId);
                dataSourceInstances.add(dataSourceInstance);
            }
            dataSet.setDatasourceInstances(dataSourceInstances);
        }

        List<DataSource> datasources = dataSet.getDatasources(); 
        // These TreeMaps are keyed by DataSource and DataSourceInstance objects, so they rely on
        // the ordering those types define.
        Map<DataSource, MIRStoreContent> datasourceStoreContentsByDatasource = new TreeMap<DataSource, MIRStoreContent>();
        for (DataSource datasource : datasources)
        {
            // import the data source:
            MIRStoreContent datasourceStoreContent = importDataSource(group, dataSet, datasource);
            datasourceStoreContentsByDatasource.put(datasource, datasourceStoreContent);
        }

        Map<DataSourceInstance, MIRStoreContent> datasourceInstanceStoreContentsByDatasource = new TreeMap<DataSourceInstance, MIRStoreContent>();
        for (DataSourceInstance dataSourceInstance : dataSourceInstances)
        {
            // import the data source instances:
            MIRStoreContent datasourceInstanceStoreContent = importDataSourceInstance(group, dataSet, dataSourceInstance);
            datasourceInstanceStoreContentsByDatasource.put(dataSourceInstance, datasourceInstanceStoreContent);
        }

        dataSet.getTables(); 
        // import the data set schema information:
        DataSetImport dataSetImport = new DataSetImport(this.logger, this.restClient, this.cache, this.dotNetDataTypeConverter, this, dataSet, this.bo_propagateColumnsToLeft, this.summarizeAllSteps);
        // The store model is produced only after the data sources are imported, so the connection
        // loop below can resolve them through dataSources.
        MIRStoreModel storeModel = dataSetImport.importDataSet(storeContent);
        
        int profileId = ProfileIds.MICROSOFT_POWER_BI__DATASET;
        setMetadataOrigin(storeModel, profileId);
        
        this.xmiManager.saveModel(storeContent);

        // create a connection from the data set to the data source:
        for (MIRStoreConnection storeConnection : (SortedSet<MIRStoreConnection>) (SortedSet) storeModel.getStoreConnections())
        {
            // A connection with a native ID is resolved through the shared dataSources map.
            // Without one, it is matched among this dataset's own data sources, first by exact
            // connection string and then by computed connection name.
            String datasource_NativeId = storeConnection.getNativeId();
            String connectionName = MIRBridgeLib.getPhysicalName(storeConnection);
            
            MIRStoreContent datasource_storeContent = null;
            if (!isEmpty(datasource_NativeId))
            {
                datasource_storeContent = getDataSourceContentById(datasource_NativeId);
            }
            else
            {
                // find the datasource from the connection string or the connection name:
                String connectionString = storeConnection.getConnection();
                DataSource datasource = findDataSourceByConnectionString(datasources, connectionString);
                if (datasource == null)
                {
                    datasource = findDataSourceByName(datasources, connectionName);
                }
                if (datasource != null)
                {
                    datasource_storeContent = datasourceStoreContentsByDatasource.get(datasource);
                }
            }
            if (datasource_storeContent != null)
            {
                // store a connection from the dataset to the datasource:
               createConnection(storeContent, datasource_storeContent, connectionName).setUsage((byte) 0);
            }
        }
    }
    
    /**
     * Returns the first data source whose connection string equals the given one exactly
     * (case-sensitive). A null argument matches nothing.
     */
    private DataSource findDataSourceByConnectionString(List<DataSource> datasources, String connectionString)
    {
        DataSource result = null;
        
        for (DataSource datasource : datasources)
        {
            String databaseConnectionString = datasource.getConnectionString();
            if (databaseConnectionString != null && databaseConnectionString.equals(connectionString))
            {
                result = datasource;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Recomputes each data source's name with Util.computeConnectionName, the same function that
     * names local data sources, and returns the first one equal to the given name.
     */
    private DataSource findDataSourceByName(List<DataSource> datasources, String connectionName)
    {
        DataSource result = null;

        for (DataSource datasource : datasources)
        {
            String databaseConnectionName = Util.computeConnectionName(DataSourceType.get(datasource.getDatasourceType(), datasource.getConnectionDetails()), datasource.getConnectionDetails());
            if (databaseConnectionName != null && databaseConnectionName.equals(connectionName))
            {
                result = datasource;
                break;
            }
        }
        
        return result;
    }

    /**
     * Creates the gateway folder, registers it under the raw gateway ID, and sets a "Gateway
     * Machine" text property. It then fetches the gateway's data sources over REST and imports
     * each one with null details, so their own connection details JSON is parsed.
     */
    private MIRFolder importGateway(Gateway gateway)
        throws MIRException
    {
        String nativeId = Util.getGatewayNativeId(null, gateway);

        MIRFolder gatewayFolder = new MIRFolder();
        gatewayFolder.setName(gateway.getName());
        gatewayFolder.setNativeType("Gateway");
        gatewayFolder.setNativeId(nativeId);
        this.gatewaysFolder.addFolderContentUniqueName(gatewayFolder);

        // put gateway folder and gateway into the lookup tables:
        this.gatewayFolders.put(gateway.getId(), gatewayFolder);
        this.gateways.put(gateway.getId(), gateway);

        // set more gateway properties:
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(this.directoryStructure, gatewayFolder.getElementType(), "Gateway Machine", (byte) 0, "BI", "", "SQL_VARCHAR", true, ""), gateway.getGatewayMachine(), gatewayFolder);

        // import all data sources belonging to the gateway:

        for (GatewayDataSource gatewayDataSource : this.restClient.getGatewayDataSources(gateway))
        {
            importGatewayDataSource(gateway, gatewayDataSource, gatewayFolder, null);
        }

        return gatewayFolder;
    }

    /**
     * Returns the folder already registered for this ID. Otherwise it fetches the gateway over
     * REST and imports it, or, when none is returned, creates a placeholder folder named after the
     * ID. Either way, later calls with the same ID reuse the folder.
     */
    private MIRFolder importGateway(String gatewayId)
        throws MIRException
    {
        MIRFolder gatewayFolder = this.gatewayFolders.get(gatewayId);
        if (gatewayFolder == null)
        {
            Gateway gateway = this.restClient.getGateway(gatewayId);
            if (gateway != null)
            {
                gatewayFolder = importGateway(gateway);
            }
            else
            {
                gatewayFolder = importUnavailableGateway(gatewayId);
            }
        }
        return gatewayFolder;
    }

    /**
     * The placeholder folder is named and identified by the gateway ID alone. It is not added to
     * gateways and gets no data sources of its own.
     */
    private MIRFolder importUnavailableGateway(String gatewayId)
        throws MIRException
    {
        String nativeId = Util.getGatewayNativeId(null, gatewayId);

        MIRFolder gatewayFolder = new MIRFolder();
        gatewayFolder.setName(gatewayId);
        gatewayFolder.setNativeType("Gateway");
        gatewayFolder.setNativeId(nativeId);
        this.gatewaysFolder.addFolderContentUniqueName(gatewayFolder);

        // put gateway folder into lookup table:
        this.gatewayFolders.put(gatewayId, gatewayFolder);

        return gatewayFolder;
    }

    /**
     * Creates a gateway data source store content with its store model and saves the model
     * partially. The name falls back from the data source name, to a name computed from type and
     * details, to the native ID. The content is added to the structure's connection contents,
     * referenced from the gateway folder and registered in dataSources. The gateway may be null
     * when it comes from importDataSource.
     */
    private MIRStoreContent importGatewayDataSource(Gateway gateway, GatewayDataSource gatewayDataSource, MIRFolder gatewayFolder, Map<String, String> connectionDetails)
        throws MIRException
    {
        MIRStoreContent dataSourceStoreContent;

        String connectionName = gatewayDataSource.getDatasourceName();
        String nativeId = Util.getDataSourceNativeId(gateway, gatewayDataSource);
        String databaseType = gatewayDataSource.getDatasourceType();

        // Details passed in by the caller, the dataset's own, take precedence; only when none are
        // given is the gateway data source's JSON parsed.
        if (connectionDetails == null)
        {
            // no connection details given: parse those of the gateway data source:
            connectionDetails = JsonUtil.parseJson(gatewayDataSource.getConnectionDetails(), MIRLogger.getLogger());
        }

        // The data source type, chosen from the type name and the details, sets the store type and
        // the data store on the model below.
        DataSourceType dataSourceType = DataSourceType.get(databaseType, connectionDetails);

        if (isEmpty(connectionName))
        {
            connectionName = Util.computeConnectionName(dataSourceType, connectionDetails);
        }

        if (isEmpty(connectionName))
        {
            connectionName = nativeId;
        }

        dataSourceStoreContent = new MIRStoreContent();
        dataSourceStoreContent.setName(connectionName);
        dataSourceStoreContent.setNativeId(nativeId);
        dataSourceStoreContent.setNativeType("GatewayDatasource");
        dataSourceStoreContent.setCreationTime(MIRDate.NONE);
        dataSourceStoreContent.setLastModificationTime(MIRDate.NONE);

        // put the data source into the lookup table of all known data sources to allow for linking:
        this.directoryStructure.addConnectionStoreContentUniqueName(dataSourceStoreContent);
        // The gateway folder only references the content; the content belongs to the structure's
        // connection contents.
        gatewayFolder.addReferencedFolderContent(dataSourceStoreContent);
        this.dataSources.put(nativeId, dataSourceStoreContent);

        // attach data store:
        MIRStoreModel storeModel = new MIRStoreModel();
        storeModel.setName(connectionName);
        storeModel.setNativeId(nativeId);
        storeModel.setNativeType("GatewayDatasource");
        storeModel.setStoreType(dataSourceType.getStoreType());
        MIRDataTypeLib.setDataStore(storeModel, dataSourceType);
        int profileId = ProfileIds.MICROSOFT_POWER_BI__DATASOURCE;
        setMetadataOrigin(storeModel, profileId);
        dataSourceStoreContent.addModel(storeModel);
        this.xmiManager.savePartialModel(dataSourceStoreContent);

        return dataSourceStoreContent;
    }

    /**
     * Used when the gateway returned no data source for a dataset's data source. It builds the
     * content from the dataset's own type and connection details. The native ID is taken from the
     * DataSource, the same way importDataSource computes it for its lookup, so later datasets with
     * the same source reuse this content. The name has no fallback when it cannot be computed.
     */
    private MIRStoreContent importUnavailableGatewayDataSource(DataSource dataSource, MIRFolder gatewayFolder)
        throws MIRException
    {
        MIRStoreContent dataSourceStoreContent;

        String nativeId = Util.getDataSourceNativeId(dataSource);
        String databaseType = dataSource.getDatasourceType();

        Map<String, String> connectionDetails = dataSource.getConnectionDetails();
        DataSourceType dataSourceType = DataSourceType.get(databaseType, connectionDetails);

        String connectionName = Util.computeConnectionName(dataSourceType, connectionDetails);

        dataSourceStoreContent = new MIRStoreContent();
        dataSourceStoreContent.setName(connectionName);
        dataSourceStoreContent.setNativeId(nativeId);
        dataSourceStoreContent.setNativeType("GatewayDatasource");
        dataSourceStoreContent.setCreationTime(MIRDate.NONE);
        dataSourceStoreContent.setLastModificationTime(MIRDate.NONE);

        // put the data source into the lookup table of all known data sources to allow for linking:
        this.directoryStructure.addConnectionStoreContentUniqueName(dataSourceStoreContent);
        gatewayFolder.addReferencedFolderContent(dataSourceStoreContent);
        this.dataSources.put(nativeId, dataSourceStoreContent);

        // attach data store:
        MIRStoreModel storeModel = new MIRStoreModel();
        storeModel.setName(connectionName);
        storeModel.setNativeId(nativeId);
        storeModel.setNativeType("GatewayDatasource");
        storeModel.setStoreType(dataSourceType.getStoreType());
        MIRDataTypeLib.setDataStore(storeModel, dataSourceType);
        int profileId = ProfileIds.MICROSOFT_POWER_BI__DATASOURCE;
        setMetadataOrigin(storeModel, profileId);
        dataSourceStoreContent.addModel(storeModel);
        this.xmiManager.savePartialModel(dataSourceStoreContent);

        return dataSourceStoreContent;
    }
    
    /**
     * Creates a data source that has no gateway. It returns null when no connection name can be
     * computed from the type and details. Unlike the gateway variants, it sets no native ID, is
     * not put into dataSources and is attached to no folder, only to the structure's connection
     * contents.
     */
    private MIRStoreContent importLocalDataSource(DataSource dataSource)
        throws MIRException
    {
        MIRStoreContent dataSourceStoreContent;

        String databaseType = dataSource.getDatasourceType();

        Map<String, String> connectionDetails = dataSource.getConnectionDetails();
        DataSourceType dataSourceType = DataSourceType.get(databaseType, connectionDetails);

        String connectionName = Util.computeConnectionName(dataSourceType, connectionDetails);
        if (isEmpty(connectionName))
        {
            return null;
        }

        dataSourceStoreContent = new MIRStoreContent();
        dataSourceStoreContent.setName(connectionName);
        dataSourceStoreContent.setNativeType("Datasource");
        dataSourceStoreContent.setCreationTime(MIRDate.NONE);
        dataSourceStoreContent.setLastModificationTime(MIRDate.NONE);

        // put the data source into the directory structure:
        this.directoryStructure.addConnectionStoreContentUniqueName(dataSourceStoreContent);

        // attach the physical data store model:
        // with a little more detail:
        MIRStoreModel storeModel = new MIRStoreModel();
        storeModel.setName(connectionName);
        storeModel.setNativeType("Datasource");
        storeModel.setStoreType(dataSourceType.getStoreType());
        MIRDataTypeLib.setDataStore(storeModel, dataSourceType);
        int profileId = ProfileIds.MICROSOFT_POWER_BI__DATASOURCE;
        setMetadataOrigin(storeModel, profileId);
        dataSourceStoreContent.addModel(storeModel);
        this.xmiManager.savePartialModel(dataSourceStoreContent);

        return dataSourceStoreContent;
    }

    /**
     * Resolves a dataset's data source to a store content. With both a data source ID and a
     * gateway ID, the data source is looked up by native ID, fetched from the gateway, or rebuilt
     * as unavailable. With only a data source ID, it is looked up by that raw ID, then imported as
     * local. With no ID, it is always imported as local.
     */
    private MIRStoreContent importDataSource(Group group, DataSet dataSet, DataSource dataSource)
        throws MIRException
    {
        MIRStoreContent dataSourceStoreContent = null;

        String datasourceId = dataSource.getId();
        String gatewayId = dataSource.getGatewayId();
        Map<String, String> connectionDetails = dataSource.getConnectionDetails();    

        MIRFolder gatewayFolder = null;

        // The gateway folder is created or fetched whenever a gateway ID is present, even when the
        // data source has no ID of its own.
        if (!isEmpty(gatewayId))
        {
            gatewayFolder = importGateway(gatewayId);
        }

        if (!isEmpty(datasourceId) && !isEmpty(gatewayId))
        {
            // the data source is belonging to a gateway:
            String dataSourceNativeId = Util.getDataSourceNativeId(dataSource);
            dataSourceStoreContent = this.dataSources.get(dataSourceNativeId);
            if (dataSourceStoreContent == null)
            {
                GatewayDataSource gatewayDataSource;
                gatewayDataSource = this.restClient.getGatewayDataSource(gatewayId, datasourceId);
                if (gatewayDataSource != null)
                {
                    // The dataset's own connection details are passed in, so they take precedence
                    // over the details held by the gateway data source.
                    dataSourceStoreContent = importGatewayDataSource(null, gatewayDataSource, gatewayFolder, connectionDetails);
                }
                else
                {
                    dataSourceStoreContent = importUnavailableGatewayDataSource(dataSource, gatewayFolder);
                }
            }
        }
        else if (!isEmpty(datasourceId))
        {
            // the data source is _not_ belonging to a gateway, it may already have been imported
            // under its identifier: 
            String dataSourceNativeId = datasourceId;
            // In this branch the raw data source ID serves as the lookup key, not a native ID
            // computed by Util.
            dataSourceStoreContent = this.dataSources.get(dataSourceNativeId);
            if (dataSourceStoreContent == null)
            {
                dataSourceStoreContent = importLocalDataSource(dataSource);
            }
        }
        else
        {
            // the data source is not belonging to a gateway:
            // we simply import the data source as an independent physical resource:
            dataSourceStoreContent = importLocalDataSource(dataSource);
        }

        return dataSourceStoreContent;
    }

    // TODO:
    // share this function with importDataSource(...):
    private MIRStoreContent importDataSourceInstance(Group group, DataSet dataSet, DataSourceInstance dataSourceInstance)
        throws MIRException
    {
        // Resolves a data source instance from an admin scan to a store content, reusing the one
        // registered under the instance native ID. Otherwise it creates one named from type and
        // details, falling back to the native ID. The new content is registered in dataSources and
        // the connection contents and gets a saved store model, but no gateway folder reference is
        // added.
        MIRStoreContent dataSourceStoreContent = null;

        String datasourceId = dataSourceInstance.getDatasourceId();
        String gatewayId = dataSourceInstance.getGatewayId();
        String databaseType = dataSourceInstance.getDatasourceType();
        Map<String, String> connectionDetails = dataSourceInstance.getConnectionDetails(); 

        // reuse the data source instance if it has already been imported: 
        String dataSourceNativeId = Util.getDataSourceInstanceNativeId(dataSourceInstance);
        dataSourceStoreContent = this.dataSources.get(dataSourceNativeId);
        if (dataSourceStoreContent == null)
        {

        DataSourceType dataSourceType = DataSourceType.get(databaseType, connectionDetails);

        String connectionName = Util.computeConnectionName(dataSourceType, connectionDetails);
        if (isEmpty(connectionName))
        {
            connectionName = dataSourceNativeId;
        }

        dataSourceStoreContent = new MIRStoreContent();
        dataSourceStoreContent.setName(connectionName);
        dataSourceStoreContent.setNativeId(dataSourceNativeId);
        dataSourceStoreContent.setNativeType("GatewayDatasource");
        dataSourceStoreContent.setCreationTime(MIRDate.NONE);
        dataSourceStoreContent.setLastModificationTime(MIRDate.NONE);

        // put the data source into the lookup table of all known data sources to allow for linking:
        this.directoryStructure.addConnectionStoreContentUniqueName(dataSourceStoreContent);
        this.dataSources.put(dataSourceNativeId, dataSourceStoreContent);

        // attach data store:
        MIRStoreModel storeModel = new MIRStoreModel();
        storeModel.setName(connectionName);
        storeModel.setNativeId(dataSourceNativeId);
        storeModel.setNativeType("GatewayDatasource");
        storeModel.setStoreType(dataSourceType.getStoreType());
        MIRDataTypeLib.setDataStore(storeModel, dataSourceType);
        int profileId = ProfileIds.MICROSOFT_POWER_BI__DATASOURCE;
        setMetadataOrigin(storeModel, profileId);
        dataSourceStoreContent.addModel(storeModel);
        this.xmiManager.savePartialModel(dataSourceStoreContent);
        }

        return dataSourceStoreContent;
    }

    /**
     * Creates the dashboard folder under Dashboards with the native ID from
     * Util.getDashboardNativeId, then one folder per tile.
     */
    private void importDashboard(Group group, Dashboard dashboard, MIRFolder dashboardsFolder)
        throws MIRException
    {
        String nativeId = Util.getDashboardNativeId(group, dashboard);

        MBI_PWBI.IMPORTING_DASHBOARD.log(this.logger, new Object[] { dashboard.getDisplayName(), dashboard.getId() });

        MIRFolder dashboardFolder = new MIRFolder();
        dashboardFolder.setName(dashboard.getDisplayName());
        dashboardFolder.setNativeId(nativeId);
        dashboardFolder.setNativeType("Dashboard");
        dashboardsFolder.addFolderContentUniqueName(dashboardFolder);

        List<DashboardTile> dashboardTiles = dashboard.getTiles();
        for (DashboardTile tile : dashboardTiles)
        {
            importDashboardTile(group, tile, dashboardFolder);
        }
    }
    
    /**
     * Creates a tile folder named title + " " + subtitle, with null parts left out, so a tile with
     * neither is named " ". Its native ID is the dashboard's native ID plus "/" plus the tile ID.
     * The native type is overwritten in order, so the last matching rule wins: "Dashboard Tile" by
     * default, then "Dashboard Tile Dataset" when the tile has a dataset or report ID, then
     * "Dashboard Tile Image" when it has an image URL. The tile references the dataset and report
     * contents it resolves.
     */
    private void importDashboardTile(Group group, DashboardTile tile, MIRFolder dashboardFolder)
    {
        String id = tile.getId();
        String title = tile.getTitle();
        String subTitle = tile.getSubTitle();

        // create the dashboard tile folder:
        MIRFolder dashboardTileFolder = new MIRFolder();

        String name = "";
        if (title != null)
        {
            name += title;
        }
        name += " ";
        if (subTitle != null)
        {
            name += subTitle;
        }
        dashboardTileFolder.setName(name);

        dashboardTileFolder.setNativeId(dashboardFolder.getNativeId() + "/" + id);
        dashboardTileFolder.setNativeType("Dashboard Tile");

        dashboardFolder.addFolderContentUniqueName(dashboardTileFolder);

        String tileDatasetId = tile.getDatasetId();
        if (tileDatasetId != null && !tileDatasetId.isEmpty())
        {
            MIRStoreContent datasetStoreContent = getDataSetContentById(group, tileDatasetId);
            if (datasetStoreContent != null)
            {
                dashboardTileFolder.addReferencedFolderContent(datasetStoreContent);
            }

            // The type is set even if the dataset was not found among the imported contents.
            dashboardTileFolder.setNativeType("Dashboard Tile Dataset");
        }

        String tileReportId = tile.getReportId();
        if (tileReportId != null && !tileReportId.isEmpty())
        {
            MIRStoreContent reportStoreContent = getReportContentById(group, tileReportId);
            if (reportStoreContent != null)
            {
                dashboardTileFolder.addReferencedFolderContent(reportStoreContent);
            }

            dashboardTileFolder.setNativeType("Dashboard Tile Dataset");
        }

        String tileImageUrl = tile.getImageUrl();
        if (tileImageUrl != null && !tileImageUrl.isEmpty())
        {
            // The image URL is kept as the folder description.
            dashboardTileFolder.setDescription(tileImageUrl);

            dashboardTileFolder.setNativeType("Dashboard Tile Image");
        }
        String tileActionOpenTargetUrl = tile.getActionOpenTargetUrl();
        if (tileActionOpenTargetUrl != null && !tileActionOpenTargetUrl.isEmpty())
        {
            // The query string is cut off first. In a URL with "/groups/", everything after the
            // first slash of that segment is used directly as the reportContents key:
            // ".../groups/g1/reports/r1?a=1" gives "groups/g1/reports/r1". Otherwise the text
            // after "/reports/" is treated as a report ID within this workspace, so
            // ".../reports/r1" gives "r1".
            int questionMarkPos = tileActionOpenTargetUrl.indexOf("?");
            if (questionMarkPos != -1)
            {
                tileActionOpenTargetUrl = tileActionOpenTargetUrl.substring(0, questionMarkPos);
            }
            MIRStoreContent reportStoreContent = null;
            int groupsPos = tileActionOpenTargetUrl.indexOf("/groups/");
            if (groupsPos != -1)
            {
                String fullNativeReportId = tileActionOpenTargetUrl.substring(groupsPos + 1);
                reportStoreContent = this.reportContents.get(fullNativeReportId);
            }
            else
            {
                int reportsPos = tileActionOpenTargetUrl.indexOf("/reports/");
                if (reportsPos != -1)
                {
                    String tileReportId_ = tileActionOpenTargetUrl.substring(reportsPos + "/reports/".length());
                    reportStoreContent = getReportContentById(group, tileReportId_);
                }
            }
            if (reportStoreContent != null)
            {
                // The contains check avoids a second reference when the tile's report ID already
                // resolved to the same report.
                if (!dashboardTileFolder.containsReferencedFolderContent(reportStoreContent))
                {
                    dashboardTileFolder.addReferencedFolderContent(reportStoreContent);
                }
            }
        }
    }

    /**
     * Splits a connection string on ";" and each part at its first "=". For example
     * "Server=s1;Pwd=a=b" gives {Pwd=a=b, Server=s1}. A part without "=" is stored as both key and
     * value, and an empty middle part such as the one in "a=1;;b" adds the pair "" to "". Keys are
     * not trimmed, and a repeated key keeps the last value.
     */
    public static Map<String, String> parseConnectionString(String connectionString)
    {
        Map<String, String> connectionDetails = new TreeMap<String, String>();

        String[] params = connectionString.split(";");
        if (params != null)
        {
            for (String param : params)
            {
                int equalsPos = param.indexOf("=");
                if (equalsPos >= 0)
                {
                    String pKey = param.substring(0, equalsPos);
                    String pValue = param.substring(equalsPos + 1);
                    connectionDetails.put(pKey, pValue);
                }
                else
                {
                    connectionDetails.put(param, param);
                }
            }
        }

        return connectionDetails;
    }

    /**
     * Maps a native type name to a derived type through the .NET converter and adds it to the
     * store model, deriving it from a base type with the matching logical name. Each call adds a
     * new derived type. An "undefined" result is only logged and is still used. A null or empty
     * name gives the base type "undefined" directly. It needs the converter that run creates.
     */
    public MIRType parseDataType(String nativeType, MIRStoreModel storeModel)
    {
        MIRType type = null;

        if (nativeType != null && !nativeType.isEmpty())
        {
            // look up the data type under the native name nativeType in the DOT NET Data Store Model
            // and associate the physical native data type with the logical 'DOT NET' data type:  
            MIRDerivedType derivedType = this.dotNetDataTypeConverter.getImportType(nativeType, 0, 0, nativeType);
            if (derivedType.getDataType().equals("undefined"))
            {
                String msg = "Unknown datatype: " + nativeType;
                BLIB.DBG_DEBUG.log(this.logger, new Object[] { msg });
            }

            // find the base type the derived type refers to:
            String dotNetLogicalName = MIRBaseTypeList.getLogicalName(derivedType.getDataType());
            MIRBaseType baseType = getBaseType(dotNetLogicalName, storeModel);

            storeModel.addType(derivedType);

            derivedType.addDerivedFromConcreteType(baseType);

            type = derivedType;
        }
        else
        {
            // the native type specification is empty:
            // we use the base type 'undefined' instead:
            type = getBaseType("undefined", storeModel);
        }

        return type;
    }
    
    /**
     * Returns the base type of that name already in the store model, or creates one and adds it,
     * so repeated calls on one model share a base type.
     */
    private MIRBaseType getBaseType(String concreteTypeName, MIRStoreModel storeModel)
    {
        MIRBaseType baseType = null;

        baseType = (MIRBaseType) MIRTypeLib.getType(storeModel, concreteTypeName, (short) 4);
        if (baseType == null)
        {
            baseType = MIRTypeLib.createBaseType(concreteTypeName);

            storeModel.addType(baseType);
        }

        return baseType;
    }

    /**
     * Adds a new metadata origin to the model. Its source is the backend server, so
     * configureCloudEnvironment must run first.
     */
    private void setMetadataOrigin(MIRModel model, int profileId)
    {
        MIRMetadataOrigin metadataOrigin  = generateMetadataOrigin();
        model.addMetadataOrigin(metadataOrigin);
        metadataOrigin.setSource(bo_backendServer);
        metadataOrigin.setEncoding("UTF-8");
        metadataOrigin.setProfileId(profileId);
    }

    /**
     * Succeeds when option decoding, environment detection and, unless a scan result file is
     * given, REST client setup all complete; every failure surfaces as an exception. Once
     * authentication is reached, it means getting an Azure AD access token, and in offline
     * metadata mode the client is built without signing in.
     */
    @Override
    public boolean test(BridgeOptions options)
        throws MIRException
    {
        decodeOptions(options);

        configureLog4j();
        
        configureCloudEnvironment();

        // Testing succeeds once authentication works; with a scan result file no connection is
        // attempted, and offline metadata needs no sign-in.
        if (this.scanResult == null)
        {
            configureRestClient();
        }

        return true;
    }

    /**
     * Returns the data source content registered under this native ID, or null when there is none.
     */
    public MIRStoreContent getDataSourceContentById(String gatewayDataSourceId)
    {
        return this.dataSources.get(gatewayDataSourceId);
    }

    /**
     * In online mode this signs in first: getAccessToken runs at once, so bad credentials fail
     * here rather than on the first REST call. In offline mode the authentication client stays
     * null. The backup storage, when present, is handed to the new client.
     */
    private void configureRestClient()
        throws MIRException
    {
        // offline metadata needs no connection to the service, so no sign-in either
        if (!this.offlineMetadata)
        {
            MBI_PWBI.AZURE_AUTHENTICATION.log(this.logger, new Object[] {});

            this.azureAuthenticationClient = new AzureADClient(this.cloudEnvironment, this.bo_username, this.bo_password, this.bo_clientID, this.bo_tenantID);
            this.azureAuthenticationClient.getAccessToken();
        }

        this.restClient = new RestClient(this.bo_backendServer, this.azureAuthenticationClient, this.bo_adminApis, this.logger);
        if (this.backupStorage != null)
        {
            this.restClient.setBackupStorage(this.backupStorage);
        }
    }

    /**
     * Only directory structure models get a checksum; any other model yields null.
     */
    @Override
    // implementation of the ModelChecksum interface:
    public MixChecksum compute(MIRModel model)
        throws MIRException
    {
        if (model instanceof MIRDirectoryStructureModel)
        {
            MIRDirectoryStructureModel directoryStructureModel = (MIRDirectoryStructureModel) model; 
            return DirectoryChecksum.compute(directoryStructureModel);
        }

        return null;
    }

    /**
     * Classpath resource with the known cloud environments, used when detection returns none.
     */
    private static final String DEFAULT_AZURE_ENVIRONMENTS = "/AzureEnvironments.json"; 
    
    /**
     * Returns a shallow structure for one browsable option. For workspaces it holds one empty
     * folder per group; for the Azure environment it holds one store content per environment. Any
     * other option name gives an empty, unnamed model. Errors and the backup index are handled as
     * in run.
     */
    @Override
    // implementation of the Browse interface:
    public MIRDirectoryStructureModel browse(String name, BridgeOptions options)
        throws MIRException
    {
        decodeOptions(options);

        configureLog4j();

        configureCloudEnvironment();

        try
        {
            this.directoryStructure = new MIRDirectoryStructureModel();

            if (name.equals(MBI_PWBI.BP_WORKSPACES.getParameterId()))
            {
                // ... and initialize it:
                // we now set the frontend server name as structure model name,
                // because it identifies the PowerBI Service instance we are importing:
                this.directoryStructure.setName(this.bo_frontendServer);
    
                this.directoryStructure.setType((byte) 1);
    
                // set metadata origin on the directory structure model...
                int profileId = ProfileIds.MICROSOFT_POWER_BI__REPOSITORY;
                setMetadataOrigin(this.directoryStructure, profileId);

                List<Group> groups = null;
                if (this.scanResult != null)
                {
                    // we have a scan result from a file:
                    groups = this.scanResult.getWorkspaces(); 
                }
                else
                {
                    // we do need to connect to the REST API:

                    configureRestClient();

                    MBI_PWBI.CONNECTING_TO_POWERBI_SERVICE.log(this.logger, new Object[] {});

                    // Browsing lists every group without the workspace filter. The My Workspace
                    // group is appended to the list the client returned whenever a user name is
                    // set.
                    groups = this.restClient.getGroups();
                    if (this.bo_username != null && !this.bo_username.isEmpty())
                    {
                        // also add the My Workspace of the logged in user:
                        Group myOwnGroup = Group.getMyWorkspace();
                        groups.add(myOwnGroup);
                    }
                }

                // import all groups:
                for (Group group : groups)
                {
                    // Only the folders are created; no workspace content is imported while
                    // browsing.
                    importGroup(group);
                }
            }
            else if (name.equals(MBI_PWBI.BP_AZURE_ENVIRONMENT.getParameterId()))
            {
                // load the list of Azure environments from the REST API:
                List<CloudEnvironment> cloudEnvironments = RestClient.getCloudEnvironments("powerbi-msolap", null);
                // Detection here always uses the "powerbi-msolap" service, whatever user name is
                // set, then falls back to the bundled resource and finally to the global default
                // alone.
                if (cloudEnvironments == null || cloudEnvironments.isEmpty())
                {
                    InputStream input = getClass().getResourceAsStream(DEFAULT_AZURE_ENVIRONMENTS);
                    if (input != null)
                    {
                        JSONObject jsonObject = JsonUtil.parseJson(input, StandardCharsets.UTF_8, this.logger);
                        cloudEnvironments = CloudEnvironment.parseEnvironments(jsonObject);
                    }
                }
                if (cloudEnvironments == null || cloudEnvironments.isEmpty())
                {
                    cloudEnvironments = new ArrayList<CloudEnvironment>();
                    cloudEnvironments.add(CloudEnvironment.getDefaultGlobalCloudEnvironment());
                }

                this.directoryStructure.setName("Azure");
                this.directoryStructure.setType((byte) 1);

                // set metadata origin on the directory structure model...
                int profileId = ProfileIds.MICROSOFT_POWER_BI__AZUREENVIRONMENTS;
                setMetadataOrigin(this.directoryStructure, profileId);

                for (CloudEnvironment cloudEnvironment : cloudEnvironments)
                {
                    // Each environment becomes a store content whose name and native ID are both
                    // the environment name, so the chosen entry can be matched against the option
                    // in getAzureEnvironment.
                    MIRStoreContent environmentFolder = new MIRStoreContent();
                    environmentFolder.setName(cloudEnvironment.getName());
                    environmentFolder.setNativeId(cloudEnvironment.getName());
                    environmentFolder.setNativeType("Gateway");
                    this.directoryStructure.addFolderContent(environmentFolder);
                }
            }
        }
        catch (Throwable e)
        {
            MIRSDK.EXCEPTION.log(e, new Object[] { e.toString() } );

            throw new MIRException(MBI_PWBI.EXCEPTION.getMessage(new Object[] { e.toString() }));
        }
        finally
        {
            if (this.backupStorage != null)
            {
                this.backupStorage.writeIndex();
            }
        }

        return this.directoryStructure;
    }
}
