/*
 * Imports a whole Tableau Server site as one directory structure model. run reads the options,
 * sets up the MIMB XMI cache and a temporary directory, then catalogs projects, datasources and
 * workbooks, either from the server or from a previously zipped metadata package. It filters them
 * by the include and exclude subsets, and downloads and imports each item into its own store
 * content in parallel. Workbook-to-datasource dependencies decide which items are expired and
 * imported again. The index maps and _tableauObjectToMirObjectIndex are filled by the catalog
 * steps and read by every later step, so run's call order matters; browse builds only the project
 * tree and test only checks the login.
 */
package MITI.bridges.Tableau.Import.server;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.file.MIRTableauImport.TableauInputType;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.Statistics;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDataConnection;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseProject;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectStatus;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase.ResponseWriter;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauThreadPoolManager;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.Task;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Exec;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** 
 * Tableau server bridge.
 * Connects to index of tableau workbooks and imports them all.
 */
public class MIRTableauServerImport extends JavaBridge implements Browse, ModelTest, MultiModelImport
{
    /** 
     * Increment when server import changes. It'll invalidate the MIMB cache, 
     * will force re-parsing of all the workbooks and re-build the caches
     */
    private static final int MIMB_CACHE_VERSION = 72;
    /**
     * Put by applyProtocol in front of a server value that contains no "://", so a bare host name
     * becomes an http URL.
     */
    private static final String                         _defaultProtocol = "http://"; //$NON-NLS-1$
    /** Maps all the Tableau objects (datasources and workbooks) to the corresponding
     * MIR objects (store contents). Other methods use it to get a back-reference from
     * the Tableau object to the MIR objects
     */
    Map<TableauBrowseObjectBase, MIRStoreContent> _tableauObjectToMirObjectIndex;

    /** Contains all of the datasources from the repository, indexed by datasource repository URL */
    private final Map<String, TableauBrowseDatasource> _datasourceIndex;

    /** Contains all of the workbooks from the repository, indexed by workbook repository URL */
    private final TableauObjects<TableauBrowseWorkbook> _workbookIndex;

    /** Contains all the projects from the repository, indexed by project ID */
    private final TableauObjects<TableauBrowseProject> _projectIndex;

    /**
     * Workbook-to-datasource dependency graph built by initiDataConnections and queried by
     * processDataConnections, with either kind of object as the top item. It is null until
     * initiDataConnections runs, so processDataConnections must not be called before it.
     */
    TableauObjectDependencies dependencies;

    /** Bridge options */
    private String _bpServer;
    private String _bpSite;
    private String _bpUserName;
    private String _bpPassword;
    /** Subset of objects to import */
    private Set<String> _bpSubset;
    /** Subset of objects to exclude from importing */
    private Set<String> _bpXSubset;
    /** Incremental import flag */
    private boolean _bpIncrementalImport;
    /**
     * Size of the thread pools used for both the download tasks and the import tasks, computed by
     * TableauThreadPoolManager from the worker threads option.
     */
    private int _bWorkerThreads;

    /** Miscelaneous arguments */
    private String _misc_cache;
    /**
     * Directory that receives a copy of the whole temporary directory after a cache-writing run;
     * set by -backup with surrounding quotes removed.
     */
    private String misc_backup;
    /**
     * Flags set by the -a, -o, -p, -r and -pi miscellaneous arguments. -r turns sheet import off,
     * so _misc_importSheets starts true while the others start false.
     */
    private boolean _misc_importUnused;
    private boolean _misc_importOLAP;
    private boolean _misc_importDataSources;
    private boolean _misc_importSheets=true;
    /**
     * Also handed to the server connection and added to the cache key in initializeCache, so runs
     * with and without previews use separate cache entries.
     */
    private boolean _misc_importPreviews;

    /**
     * Chosen by initializeTableauCache. Read replays a zipped package, Write records server
     * responses and downloaded files into the meta folder, and NotSet does neither. browse and
     * test do not set it.
     */
    private TableauServerCacheMode tableauCacheMode;

    private MIRLogger logger = MIRLogger.getLogger();

    // legacy id prefixes
    private static final String groupIdPrefixOld = "fld_"; //$NON-NLS-1$
    private static final String workbookIdPrefixOld = "wb_"; //$NON-NLS-1$
    private static final String datasourceIdPrefixOld = "ds_"; //$NON-NLS-1$
    /**
     * Current id prefixes. Workbooks are keyed by repository URL, datasources by server id, and
     * projects as prj:name(id). decodeSubset and the getXxxOriginalId methods accept both these
     * and the legacy forms above.
     */
    private static final String projectIdPrefix = "prj:";
    private static final String workbookIdPrefix = "wb:";
    private static final String datasourceIdPrefix = "ds:";
    /**
     * Name given to the browse model.
     */
    private static final String modelName = "Tableau";
    /**
     * Working directory for downloads and the meta folder. Created in run and deleted at its end,
     * after the optional zip or backup copy.
     */
    private File _temporaryDirectory;
    /**
     * MIMB XMI cache keyed by server, user, site and import flags; checkCache looks up each store
     * content in it.
     */
    private MIMBCache cache = null;

    /**
     * Linked maps keep the order in which the server listed the objects, so store contents and
     * tasks are created in that order.
     */
    public MIRTableauServerImport()
    {
        _datasourceIndex = new LinkedHashMap<String, TableauBrowseDatasource>();
        _workbookIndex = new TableauObjects<TableauBrowseWorkbook>();
        _projectIndex = new TableauObjects<TableauBrowseProject>();

        _tableauObjectToMirObjectIndex = new LinkedHashMap<TableauBrowseObjectBase, MIRStoreContent>();
    }

    /**
     * Index map that also tallies object statuses. put hands each stored resource a reference to
     * this map, which implements Statistics, and report adds one to the count for the status the
     * reporting resource has at that moment.
     */
    private static class TableauObjects<T extends TableauBrowseObjectBase> extends LinkedHashMap<String, T> implements Statistics
    {
        private static final long serialVersionUID = 1L;

        @Override
        public T put(String id, T resource)
        {
            // Registration happens on every put through this method, also when the key already
            // held an object.
            TableauBrowseObjectBase old = super.put(id, resource);
            resource.register(this);
            return (T) old;
        }

        /**
         * Counts per status. report is synchronized so that reports arriving at the same time do
         * not lose increments; getStatistics reads without the lock.
         */
        Map<TableauBrowseObjectStatus, Integer> statistics = new LinkedHashMap<TableauBrowseObjectStatus, Integer>();
        @Override
        public synchronized void report(TableauBrowseObjectBase resource)
        {
            // A status seen for the first time starts at 1; three reports of Downloaded leave its
            // count at 3.
            Integer count = statistics.get(resource.getStatus());
            count = count != null ? count + 1 : 1;
            statistics.put(resource.getStatus(), count);
        }

        @Override
        public int getStatistics(TableauBrowseObjectStatus status)
        {
            Integer result = statistics.get(status);
            // A status never reported yields 0 instead of null, so printStatistics can do plain
            // arithmetic on the results.
            return result != null ? result : 0;
        }
    }
    /**
     * Per-project bucket built by applyGrouping for browse. It also serves as a throwaway holder
     * of a project id and name when prj: ids are built.
     */
    private static class TableauBrowseObjectGroup
    {
        /** ID of a Tableau project */
        String id;
        /** Name of the group (Tableau project's name) */
        String name;
        /** List of objects in this project */
        List<TableauBrowseObjectBase> objects = new ArrayList<TableauBrowseObjectBase>();
    }
    /**
     * Names of the files kept in the Tableau cache meta folder.
     */
    enum CacheFiles
    {
        /**
         * import.txt holds the ';'-joined include subset. The xml files are what ResponseWriter
         * records for each query and what a Read run feeds back as the cache source. The two index
         * files map repository URLs to downloaded file names.
         */
        Import("import.txt"),
        Datasources("datasources.xml"),
        Workbooks("workbooks.xml"),
        Views("views.xml"),
        Projects("projects.xml"),
        TdsIndex("tdsindex.txt"),
        TwbIndex("twbindex.txt"),
        ;
        String name;
        /** Creates new instance of enum
         *
         * @param name
         */
        CacheFiles(String name)
        {
            this.name = name;
        }
    }
    enum TableauServerCacheMode
    {
        Read, // work from the cached metadata files, no server connection
        Write, // work in server based mode. Will be cached after import
        NotSet, //not initialized
    }
    /** Main directory structure model this bridge is populating */
    private static MIRDirectoryStructureModel directoryStructure = null;
    /** Manager of MIMB files */
    public MIRMixManager mixManager;
    /** Tableau server reader */
    TableauServerConnectionBase tsReader;
    /**
     * Main entry point for the bridge
     *
     * @param options bridge options
     * @param mixManager manager of MIMB files
     * @return Directory structure model containing all the model pointers
     * @throws MIRException
     */
    @Override 
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException
    {
        // Options come first because every later step reads the fields it fills.
        processOptions(options);
        // Needs the options parsed just above, since the cache key includes server, user, site and
        // flags.
        initializeCache();
        _temporaryDirectory = MIRBridgeLib.makeTempDir("tableau");
        checkDirectory(_temporaryDirectory); //sdk doesn't create temporary directory itself
        // Must follow the creation of the temporary directory, because the meta folder and any
        // unpacked package live inside it. In Read mode this also replaces _bpSubset with the
        // subset stored in the package.
        initializeTableauCache();
        this.mixManager = mixManager;
        // Replaces the static directoryStructure with a new root named after the server.
        initDirectoryStructure(_bpServer);

        if (tableauCacheMode != TableauServerCacheMode.Read)
        {
            MBI_TABLEAU.STS_SERVER_LOGIN.log();
            tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword,
                    _misc_importPreviews);
        }
        else
        {
            // A connection object is still needed in Read mode because every query and download
            // goes through tsReader; empty credentials are passed and the queries read the cached
            // files instead.
            tsReader = TableauServerConnectionBase.getConnection("", "", "", "", false);
        }

        try
        {
            // catalog
            initProjectIndex();
            // Projects are indexed first because expandGroups and the folder builders look up
            // _projectIndex. Datasources and workbooks must both be indexed before expandGroups,
            // which adds ids of both kinds to the subsets.
            initDatasourceIndex();
            initWorkbookIndex();
            // Turns project entries in the subsets into workbook and datasource ids and filters
            // _workbookIndex in place; datasources are filtered later by applyDatasourceFilter.
            expandGroups();

            // Import all the workbooks/datasources
            int totalObjects = 0;
            try
            {
                // Store contents come before checkCache because the XMI cache is looked up by each
                // content's native id and modification time.
                importWorkbookStoreContents(_workbookIndex.values());
                checkCache(_workbookIndex.values());

                // Relies on the cache status set by checkCache: cached workbooks take their
                // datasource list from the XMI file, the others are downloaded and parsed. It may
                // add datasource ids to _bpSubset, so it has to run before applyDatasourceFilter.
                initiDataConnections();

                Collection<TableauBrowseDatasource> filteredDatasources = applyDatasourceFilter(_datasourceIndex
                        .values());
                importDatasourceStoreContents(filteredDatasources);
                checkCache(filteredDatasources);

                processDataConnections(filteredDatasources, _workbookIndex); //expire all the workbooks affected by datasource changes (and/or caching settings changes)
                processDataConnections(_workbookIndex.values(), _datasourceIndex); //expire all the datasources affected by worbooks changes (and/or caching settings changes)

                downloadDatasources(filteredDatasources); //save files to disk
                downloadWorkbooks(_workbookIndex.values()); //save files to disk

                // Datasources are imported before workbooks. totalObjects counts every catalogued
                // item, including items that later fail to import.
                importStoreModels(filteredDatasources);
                totalObjects += filteredDatasources.size();

                importStoreModels(_workbookIndex.values());
                totalObjects += _workbookIndex.size();

                // Stitching runs after both imports, since it links workbook contents to
                // datasource contents that must already exist.
                if (_misc_importDataSources)
                {
                    processStitching();
                }
                // Permissions are queried for every indexed workbook, including those whose store
                // content was deleted after a failed import.
                queryWorkbookPermissions(_workbookIndex.values());
            }
            catch (IOException e)
            {
                // An IOException from any step ends the import phase early but is only logged; run
                // goes on with whatever was counted so far.
                MBI_TABLEAU.ERR_GENERIC_ERROR.log(e, e.toString());
            }
            // An empty result after filtering, or an IOException before the first count, leaves
            // totalObjects at 0 and fails the run.
            if (totalObjects == 0)
            {
                throw new MIRException(
                        "There are no Tableau items to import. Please update 'Repository Objects' parameter.");
            }
        }
        finally
        {
            // Runs even when the import threw, so the zipped package or the backup holds whatever
            // was recorded up to that point.
            if (tableauCacheMode == TableauServerCacheMode.Write)
            {
                if (_misc_cache != null && !_misc_cache.isEmpty())
                    zipDebugPackage(_temporaryDirectory, _misc_cache);

                if (misc_backup != null && !misc_backup.isEmpty())
                {
                    File backupDir = new File(misc_backup);
                    backupDir.mkdirs();
                    FileUtil.copy(_temporaryDirectory, backupDir);
                }
            }
        }
        // Cleanup, summarizing and statistics follow the finally block, so they happen only when
        // no exception escaped.
        deleteDirectory(_temporaryDirectory);
        MIRBridgeLib.stripUnusedFolders(directoryStructure);
        MIRBiSummarizer mirBiSummarizer = new MIRBiSummarizer(); 
        mirBiSummarizer.run(directoryStructure, mixManager);
        
        printStatistics();
        return directoryStructure;
    }
    private void queryWorkbookPermissions(Collection<TableauBrowseWorkbook> workbooks) throws MIRException
    {
        for (TableauBrowseWorkbook workbook : workbooks)
        {
            tsReader.queryWorkbookPermissions(workbook);
        }
    }
    /**
     * Counts come from the workbook index only and are tallies of status reports. Example: 10
     * workbooks with 3 cached, 5 imported, 1 with warnings and 1 corrupted give notImported = 10 -
     * 3 - 5 - 1 = 1, so the last figure is 1 + 1 = 2; the imported figure is 5 + 3 = 8. When
     * notImported is 0 or less, only the corrupted count is shown.
     */
    private void printStatistics()
    {
        //workbooks
        int total = _workbookIndex.size();
        int cached = _workbookIndex.getStatistics(TableauBrowseObjectStatus.XMI_Cached);
        int downloaded = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Downloaded);
        int imported = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Imported);
        int importedWithWarnings = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Imported_WithWarnings);
        int corrupted = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Corrupted);
        int notImported = total - cached - imported - importedWithWarnings;

        MBI_TABLEAU.STS_STATISTICS.log(String.valueOf(total), String.valueOf(cached), String.valueOf(downloaded),
                String.valueOf(imported + cached), String.valueOf(importedWithWarnings),
                String.valueOf(notImported > 0 ? notImported + corrupted : corrupted));
        MBI_TABLEAU.STS_CONNECTIONS.log(String.valueOf(directoryStructure.getConnectionStoreContentCount()));
    }
    /**
     * Extracts every file entry of the package into extractLocation, recreating sub-folders.
     * Errors are printed and swallowed, so a broken package surfaces later, when the meta files
     * are read.
     */
    private void unzipDebugPackage(File extractLocation, String removeDebugPackage)
    {
        byte[] buffer = new byte[1024];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(removeDebugPackage)))
        {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null)
            {
                if (ze.isDirectory())
                    continue;// directory entries are skipped
                File newFile = new File(extractLocation, ze.getName());
                // skip entries that would end up outside the extract location
                if (!newFile.getCanonicalPath().startsWith(extractLocation.getCanonicalPath() + File.separator))
                    continue;
                //create all non exists folders
                new File(newFile.getParent()).mkdirs();
                try (FileOutputStream fos = new FileOutputStream(newFile))
                {
                    int len;
                    // Copies the current entry in 1 KB chunks; read returns -1 at the end of the
                    // entry, which ends the loop.
                    while ((len = zis.read(buffer)) > 0)
                    {
                        fos.write(buffer, 0, len);
                    }
                }
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Writes every file under directoryToZip into a new zip, with entry names relative to that
     * directory. An existing target file is never overwritten; a unique name beside it is used
     * instead. Errors are printed and swallowed.
     */
    private void zipDebugPackage(File directoryToZip, String zipPackage)
    {
        File zipFile = new File(zipPackage);
        if (zipFile.exists()) //file exists - pick a unique name
        {
            zipFile = TableauUtil.getFileUniqueName(zipFile.getParentFile(), zipFile.getName());
        }
        else if (zipFile.getParentFile() != null)
        {
            zipFile.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(zipFile))
        {
            try (ZipOutputStream zipOutputStream = new ZipOutputStream(fos))
            {
                // ZIP up all files of the directory
                for (File zipFileEntry : directoryToZip.listFiles())
                {
                    addToZipArchive(zipOutputStream, zipFileEntry, null);
                }
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /** Adds directory tree or file to zip archive.
     */
    private void addToZipArchive(ZipOutputStream zipArchive, File archiveEntry, String pathPrefix) throws IOException
    {
        // A null or missing entry is ignored. Directories get no entry of their own; their files
        // are added recursively with the directory name appended to the prefix, so
        // meta/projects.xml keeps its folder.
        if (archiveEntry == null || !archiveEntry.exists())
            return;
        String fileName = archiveEntry.getName();
        if (pathPrefix != null && !pathPrefix.isEmpty())
            fileName = pathPrefix + "/" + archiveEntry.getName();
        if (archiveEntry.isDirectory())
        {
            for (File file : archiveEntry.listFiles())
            {
                addToZipArchive(zipArchive, file, fileName);
            }
            return;
        }
        byte[] buffer = new byte[1024];
        try (FileInputStream fis = new FileInputStream(archiveEntry))
        {

            // begin writing a new ZIP entry, positions the stream to the start of the entry data
            zipArchive.putNextEntry(new ZipEntry(fileName));
            int length;
            while ((length = fis.read(buffer)) > 0)
            {
                zipArchive.write(buffer, 0, length);
            }
            // Each file becomes exactly one entry, closed before the next one is opened.
            zipArchive.closeEntry();
        }
    }
    /**
     * Chooses the cache mode from -d and -backup. Read requires -d to name an existing file and
     * the system property mimb.debug.tableau to be true. Otherwise, with either option present,
     * Write is chosen, so an existing -d package without that property is recorded anew and zipped
     * under a unique name.
     */
    private void initializeTableauCache() throws MIRException
    {
        if ((_misc_cache == null || _misc_cache.isEmpty()) && (misc_backup == null || misc_backup.isEmpty()))
        {
            //no param set, miscelaneous does not contain -d neither -backup
            tableauCacheMode = TableauServerCacheMode.NotSet;
            return;
        }

        // extract the provided archive when it exists and the debug system property is set
        if (_misc_cache != null && !_misc_cache.isEmpty() && new File(_misc_cache).exists()
                && Boolean.valueOf(System.getProperty("mimb.debug.tableau")))
        {
            MBI_TABLEAU.STS_IMPORT_FROM_CACHE.log();
            tableauCacheMode = TableauServerCacheMode.Read;
            unzipDebugPackage(_temporaryDirectory, _misc_cache);
            String bpSubsetFromCache = ""; //$NON-NLS-1$
            // import.txt holds a single line; only its first line is read, and an empty file
            // yields null.
            try (BufferedReader reader = new BufferedReader(new FileReader(getTableauCacheMetaFolder() + File.separator + CacheFiles.Import.name)))
            {
                bpSubsetFromCache = reader.readLine();
            }
            catch (IOException e)
            {
                throw new MIRException(e.getMessage(), e);
            }
            //replace _bpSubset with the objects stored in the cache
            if (!_bpSubset.isEmpty() || (bpSubsetFromCache != null && !bpSubsetFromCache.isEmpty()))
                MBI_TABLEAU.STS_OVERRIDE_REPO_OBJECTS.log(bpSubsetFromCache == null ? "" : bpSubsetFromCache);
            // The stored subset replaces the user's one entirely, so the replay imports what the
            // recorded run selected; a null or empty stored line leaves no subset.
            _bpSubset.clear();
            if (bpSubsetFromCache != null && bpSubsetFromCache.length() > 0)
            {
                // The tokens were written from an already decoded _bpSubset, so they are added as
                // they are, without decodeSubset.
                List<String> tokens = Arrays.asList(bpSubsetFromCache.split(";")); //$NON-NLS-1$
                _bpSubset.addAll(tokens);
            }
            return;
        }

        // active writing to the cache. Store packages- meta folder / tds files / twb files etc contents to misc_cache.
        // create the cache folder
        tableauCacheMode = TableauServerCacheMode.Write;
        // Creates the meta folder inside the new temporary directory. import.txt is written only
        // when the folder is new, recording the include subset as decoded, before expandGroups
        // adds to it.
        File metaFolder = new File(getTableauCacheMetaFolder());
        if (!metaFolder.exists())
        {
            metaFolder.mkdir();
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(metaFolder.getAbsolutePath() + File.separator + CacheFiles.Import.name)))
            {
                if (_bpSubset != null && !_bpSubset.isEmpty())
                {
                    // Joins the ids with ';' in set order; for example {wb:A, ds:B} may become
                    // wb:A;ds:B. An empty subset leaves the file empty.
                    Iterator<String> iter = _bpSubset.iterator();
                    writer.write(iter.next());
                    while (iter.hasNext())
                    {
                        writer.write(";"); //$NON-NLS-1$
                        writer.write(iter.next());
                    }
                }
            }
            catch (IOException e)
            {
                throw new MIRException(e.getMessage(), e);
            }
        }
    }
    /**
     * Fails with a cache-corrupted error when any of the CacheFiles is absent from the meta
     * folder.
     */
    private void validateTableauCache() throws MIRException
    {
        String cacheFolder = getTableauCacheMetaFolder();
        for (CacheFiles file : CacheFiles.values())
        {
            if (!Files.exists(Paths.get(cacheFolder, file.name))) //$NON-NLS-1$
            {
                throw new MIRException(MBI_TABLEAU.ERR_CACHE_CORRUPTED.getMessage());
            }
        }
    }
    /** Returns the folder for the cache metadata files. It lives in the _temporaryDirectory. */
    private String getTableauCacheMetaFolder()
    {
        return _temporaryDirectory + File.separator + "meta";
    }
    /**
     * For each top item not served from the XMI cache, expires every dependent object that
     * dependencies.get returns for the map of the other kind. A changed datasource therefore
     * expires the workbooks that use it, and a changed workbook expires its datasources.
     */
    private <T1 extends TableauBrowseObjectBase, T2 extends TableauBrowseObjectBase> void processDataConnections(
            Collection<T1> topArtifactItems, Map<String, T2> lowerArtifactObjects)
    {
        for (TableauBrowseObjectBase topArtifactItem : topArtifactItems)
        {
            // Cached items are treated as unchanged, so they expire nothing.
            if (topArtifactItem.getStatus() == TableauBrowseObjectStatus.XMI_Cached)
                continue;
            List<T2> expireArtifactItems = dependencies.get(topArtifactItem, lowerArtifactObjects);
            if (expireArtifactItems != null)
            {
                for (TableauBrowseObjectBase expiredArtifactItem : expireArtifactItems)
                {
                    expiredArtifactItem.expire();
                    MBI_TABLEAU.DBG_EXPIRE.log(expiredArtifactItem.getRepositoryUrl(),
                            expiredArtifactItem.getClass().getSimpleName());
                }
            }
        }
    }
    /**
     * Initialize objects containing reference to datasources mapping (which datasources are included in which workbook). Both workbooks and datasources
     * lists must be populated prior calling this method. This method requires download of the workbook twb/twbx file, which can be parsed (lightly) to detect which
     * datasources are actually included in this workbook.
     *
     * This method will try to take advantage of MIMB XMI-cache files installed. XMI-cache file contains all of the SystemTypeOld information which can determine the
     * datasources for the workbook.
     *
     * @throws MIRException
     *
     * @throws IOException
     */
    private void initiDataConnections() throws MIRException, IOException
    {

        // A fresh graph on each call, so dependencies from an earlier run on this instance do not
        // carry over.
        dependencies = new TableauObjectDependencies(null);

        // avoid double-downloads. download workbook files immidiately
        downloadWorkbooks(_workbookIndex.values());
        // The status picks the source of the datasource list. XMI_Cached reads the cached model's
        // SystemTypeOld, a ';'-joined list of datasource repository URLs; Downloaded parses the
        // workbook file; any other status adds no dependencies.
        for (TableauBrowseWorkbook resource : _workbookIndex.values())
        {
            List<String> usedDatasources = null;
            if (resource.getStatus() == TableauBrowseObjectStatus.XMI_Cached)
            {
                // Only a sparse load of the cached XMI file is done here, enough to read the
                // model's SystemTypeOld.
                MIRModel xmi = (MIRStoreModel)MIRMIXImport.sparseLoad(resource.getXmiFile().getFile(),
                        new short[] { 2 });
                if (xmi != null && xmi.getSystemTypeOld().length() > 0)
                {
                    usedDatasources = Arrays.asList(xmi.getSystemTypeOld().split(";")); //$NON-NLS-1$
                }
            }
            else if (resource.getStatus() == TableauBrowseObjectStatus.Downloaded)
            {
                try
                {
                    usedDatasources = MIRTableauImport.parsePublishedDatasources(resource.getFile());
                }
                catch (MIRException e)
                {
                    MBI_TABLEAU.ERR_PARSE_WORKBOOK.log(resource.getName());
                    // Corrupted keeps the workbook out of the import tasks, which take only
                    // Downloaded items; importStoreModels then deletes its store content.
                    resource.setStatus(TableauBrowseObjectStatus.Corrupted);
                }
            }
            if (usedDatasources != null)
            {
                for (String usedDatasourceUrl : usedDatasources)
                {
                    // Lookup is by repository URL, the key initDatasourceIndex uses.
                    TableauBrowseDatasource datasource = _datasourceIndex.get(usedDatasourceUrl);
                    //datasource not found in the index: warn only
                    if (datasource != null)
                    {
                        dependencies.addDependency(resource, datasource);
                    }
                    else
                    {
                        MBI_TABLEAU.WRN_CANNOT_FIND_DATASOURCE.log(usedDatasourceUrl, resource.getName());
                    }
                }
            }
        }
        // attach the used datasources to each workbook, and add them to _bpSubset when a subset is given
        for (TableauBrowseWorkbook resource : _workbookIndex.values())
        {
            // Second pass, run once the graph is complete, so each workbook sees all of its
            // datasources.
            List<TableauBrowseDatasource> deps = dependencies.get(resource, _datasourceIndex);

            if (deps != null)
            {
                for (TableauBrowseDatasource dependency : deps)
                {
                    // With an include subset, the used datasources are added to it so that
                    // applyDatasourceFilter keeps them even when the user did not select them.
                    if (!_bpSubset.isEmpty())
                        _bpSubset.add(getDatasourceId(dependency));
                    resource.addDatasources(dependency);
                }
            }
        }
    }
    /**
     * Builds the browse structure of the repository (projects, workbooks and datasources).
     *
     * @param url
     * @param options
     * @return
     * @throws MIRException
     */
    @Override 
    public MIRDirectoryStructureModel browse(String url, BridgeOptions options) throws MIRException
    {
        //Summary:
        //First layer - Repository
        processOptions(options);

        // browse builds its own static model and does not set the cache mode; it queries the
        // server through a new connection.
        directoryStructure = new MIRDirectoryStructureModel();
        directoryStructure.setName(modelName);
        directoryStructure.setImportDate(MIRDate.getCurrentDate());
        directoryStructure.addMetadataOrigin(generateMetadataOrigin());
        directoryStructure.getMetadataOrigin()
            .setProfileId(ProfileIds.TABLEAU__TABLEAU_BROWSE);

        tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword,
                _misc_importPreviews);

        // Projects are indexed first so importGroup can find each group's project and its parents.
        Collection<TableauBrowseProject> resources = tableauServerQueryProjects();
        for (TableauBrowseProject resource : resources)
        {
            _projectIndex.put(resource.getProjectId(), resource);
        }
        // Layer 2: Groups (Projects)
        Collection<TableauBrowseObjectGroup> groups = applyGrouping(tableauServerQueryWorkbooks());
        // Workbooks and datasources are grouped separately, so a project holding both goes through
        // importGroup twice; createProjectFolder returns the existing folder the second time.
        for (TableauBrowseObjectGroup group : groups)
        {
            importGroup(group, _projectIndex);
        }

        groups = applyGrouping(tableauServerQueryDatasources());
        for (TableauBrowseObjectGroup group : groups)
        {
            importGroup(group, _projectIndex);
        }

        return directoryStructure;
    }
    /**
     * Tests the connection to the server: succeeds when the current user can be read.
     */
    public boolean test(BridgeOptions options) throws MIRException
    {
        processOptions(options);
        tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword,
                _misc_importPreviews);
        // Succeeds only when a connection was returned and it can read the current user.
        return tsReader != null && tsReader.getCurrentUser() != null;
    }
    /**
     * Calls the generation of folder structure for parent folder, then appends object to the parent folder as import result.
     * @param group next node (holding objects) to attach to directory structure
     */
    private MIRFolder importGroup(TableauBrowseObjectGroup group, Map<String, TableauBrowseProject> _projectIndex)
    {
        //extract folder structure for each project.
        MIRFolder folder = null;
        // Groups without both a name and an id get no folder, and their objects go to the root.
        // For an indexed project, parents are resolved first by recursion, so the folder chain
        // mirrors the project hierarchy. A project id missing from the index yields a top-level
        // folder named after the group.
        if (group.name != null && !group.name.isEmpty() && group.id != null && !group.id.isEmpty())
        {
            TableauBrowseProject tableauProject = _projectIndex.get(group.id);
            if (tableauProject != null)
            {
                MIRFolder parentProject = null;
                TableauBrowseProject tableauParentProject = _projectIndex.get(tableauProject.getParentProjectId());
                if (tableauParentProject != null)
                {
                    TableauBrowseObjectGroup parentGroup = new TableauBrowseObjectGroup();
                    parentGroup.id = tableauParentProject.getProjectId();
                    parentGroup.name = tableauParentProject.getProjectName();
                    // Recursion ends at a project whose parent id is not in the index; that
                    // project's folder is created at the root.
                    parentProject = importGroup(parentGroup, _projectIndex);
                }

                folder = createProjectFolder(tableauProject.getProjectName(), tableauProject.getDescription(),
                        parentProject);
                // The native id is prj:name(id), which decodeSubset and expandGroups turn back
                // into the project id.
                folder.setNativeId( getProjectId(group));
            }
            else
            {
                // project not found in the index
                folder = createProjectFolder(group.name, "", null);
                folder.setNativeId( getProjectId(group));
            }
        }
        // Layer 3: Workbooks and data sources
        for (TableauBrowseObjectBase resource : group.objects)
        {
            MIRFolderContent folderContent;
            if (resource instanceof TableauBrowseWorkbook)
            {
                folderContent = importfolderContent(resource.getName(), getWorkbookId((TableauBrowseWorkbook)resource));
                folderContent.setNativeType("Workbook");
            }
            else
            {
                folderContent = importfolderContent(resource.getName(), getDatasourceId((TableauBrowseDatasource)resource));
                folderContent.setNativeType("Data Source");
            }
            if (folder != null)
            {
                folder.addFolderContentUniqueName(folderContent);
            }
            else
            {
                directoryStructure.addFolderContentUniqueName(folderContent);
            }
        }
        return folder;
    }
    private void initializeCache() throws MIRException
    {
        // Without incremental import, both the XMI and native caches are reset, so every item is
        // downloaded and imported again.
        if (!_bpIncrementalImport)
        {
            MIMBCache.setResetXmiCache(true);
            MIMBCache.setResetNativeCache(true);
        }

        // cache key built from the connection and the import options
        StringBuilder path = new StringBuilder();
        // With server S, user U, site T and default flags the key is S;U;T;false;false;true, so
        // changing any of these selects a different cache.
        path.append(_bpServer);
        path.append(";" + _bpUserName); //$NON-NLS-1$
        path.append(";" + _bpSite);
        path.append(";" + _misc_importPreviews); //cache previews images as part of cache (cache size and valid bridge run)
        path.append(";" + _misc_importUnused); //unused tables
        path.append(";" + _misc_importSheets);

        cache = new MIMBCache("TableauServerImport", path.toString(), MIMB_CACHE_VERSION, 0);
    }
    /**
     * Initialize data source index (_datasourceIndex).
     *
     * @throws MIRException
     */
    private void initDatasourceIndex() throws MIRException
    {
        MBI_TABLEAU.STS_SERVER_READDATASOURCES.log();
        Collection<TableauBrowseDatasource> datasources = tableauServerQueryDatasources();

        MBI_TABLEAU.DBG_SERVER_DATASOURCES_READ.log(String.valueOf(datasources.size()));
        for (TableauBrowseDatasource datasource : datasources)
        {
            //shared datasources live under the site prefix
            if (!tsReader.getCurrentUser().getSitePrefix().isEmpty() && "/datasources".equals(datasource.getPath()))
            {
                // With site prefix P, the shared path /datasources becomes P/datasources; the
                // default site has an empty prefix and is left alone.
                datasource.setPath(tsReader.getCurrentUser().getSitePrefix() + "/datasources");
            }
            // Keyed by repository URL, the form used by workbook files and cached SystemTypeOld
            // lists; a later datasource with the same URL replaces an earlier one.
            _datasourceIndex.put(datasource.getRepositoryUrl(), datasource);
        }
    }
    /**
     * Initialize workbook index (_workbookIndex).
     *
     * @throws MIRException
     */
    private void initWorkbookIndex() throws MIRException
    {
        MBI_TABLEAU.STS_SERVER_READWORKBOOKS.log();
        Collection<TableauBrowseWorkbook> workbooks = tableauServerQueryWorkbooks();

        MBI_TABLEAU.DBG_SERVER_WORKBOOKS_READ.log(String.valueOf(workbooks.size()));
        for (TableauBrowseWorkbook workbook : workbooks)
        {
            // Keyed by repository URL, matching the wb: ids in the subsets.
            _workbookIndex.put(workbook.getRepositoryUrl(), workbook);
        }
    }
    private void initProjectIndex() throws MIRException
    {
        MBI_TABLEAU.STS_SERVER_READPROJECTS.log();
        Collection<TableauBrowseProject> projects = tableauServerQueryProjects();

        MBI_TABLEAU.DBG_SERVER_PROJECTS_READ.log(String.valueOf(projects.size()));
        for (TableauBrowseProject project : projects)
        {
            // Keyed by project id, which child projects name as their parent id.
            _projectIndex.put(project.getProjectId(), project);
        }
    }
    private void expandGroups()
    {
        if (_bpSubset.isEmpty() && _bpXSubset.isEmpty())
            return;

        // Project entries in both sets are expanded into workbook and datasource ids before any
        // filtering, so excluding a project excludes all of its items and those of its
        // sub-projects.
        expandGroups(_bpSubset);
        expandGroups(_bpXSubset);

        // filter _workbookIndex according to include / exclude criteria
        if (!_bpSubset.isEmpty())
        {
            // Datasource and project ids map to null here; retainAll keeps only workbooks whose
            // repository URL is named.
            Set<String> targetWorkbooks = _bpSubset.stream().map(x -> getWorkbookOriginalId(x)).collect(Collectors.toSet());
            _workbookIndex.keySet().retainAll(targetWorkbooks);
            // The size test is a quick check before naming each missing workbook; the null check
            // skips the non-workbook entries.
            if (_workbookIndex.size() < targetWorkbooks.size())
            {
                for (String targetWorkbook : targetWorkbooks)
                {
                    if (targetWorkbook != null && !targetWorkbook.isEmpty() && !_workbookIndex.containsKey(targetWorkbook))
                        MBI_TABLEAU.WRN_CANNOT_FIND_WORKBOOK.log(targetWorkbook);
                }
            }
        }
        // Exclusion runs after inclusion, so an item named in both sets is dropped.
        Set<String> exTargetWorkbooks = _bpXSubset.stream().map(x -> getWorkbookOriginalId(x)).collect(Collectors.toSet());
        _workbookIndex.keySet().removeAll(exTargetWorkbooks);
    }
    /** Expands group of objects (project/all objects within project) into the list of workbooks and datasourcesIds (if string format is detected as group format) */
    private void expandGroups(Set<String> groups)
    {
        // Breadth-first walk from each project id over _projectIndex, collecting the project and
        // all its descendants. Every indexed workbook and datasource in those projects is then
        // added to the given set. Example: {prj:null(1)} with project 2 a child of 1 adds the
        // items of projects 1 and 2.
        if (null == groups || groups.size() == 0)
            return;
        Set<String> groupsList = new HashSet<String>();

        // generate full folder list to be imported
        for (String group : groups)
        {
            String projectId = getProjectOriginalId(group);
            if (projectId != null)
            {
                List<String> tmpListIDs = new LinkedList<String>();
                tmpListIDs.add(projectId);
                while (!tmpListIDs.isEmpty())
                {
                    String tmpID = tmpListIDs.remove(0);
                    groupsList.add(tmpID);
                    // Children are found by scanning every project for a matching parent id.
                    for (TableauBrowseProject dropGroup : _projectIndex.values())
                    {
                        if (tmpID.equals(dropGroup.getParentProjectId()))
                        {
                            tmpListIDs.add(dropGroup.getProjectId());
                        }
                    }
                }
            }
        }
        for (TableauBrowseWorkbook workbook : _workbookIndex.values())
        {
            if (groupsList.contains(workbook.getProjectId()))
            {
                groups.add(getWorkbookId(workbook));
            }
        }
        for (TableauBrowseDatasource datasource : _datasourceIndex.values())
        {
            if (groupsList.contains(datasource.getProjectId()))
            {
                groups.add(getDatasourceId(datasource));
            }
        }
    }
    /**
     * Applies datasource filter only (no workbook filter)
     *
     * @param datasources
     * @return
     */

    private Collection<TableauBrowseDatasource> applyDatasourceFilter(Collection<TableauBrowseDatasource> datasources)
    {
        // no subset given. no filtering required
        if (_bpSubset.isEmpty() && _bpXSubset.isEmpty())
        {
            // With no subsets the given collection itself is returned.
            return datasources;
        }

        Map<String, TableauBrowseDatasource> filteredDatasources = datasources.stream().collect(Collectors.toMap(ds -> ds.getId(), ds -> ds));
        // filter datasources according to include / exclude criteria
        if (!_bpSubset.isEmpty())
        {
            Set<String> targetDatasources = _bpSubset.stream().map(x -> getDatasourceOriginalId(x)).collect(Collectors.toSet());
            filteredDatasources.keySet().retainAll(targetDatasources);
        }
        Set<String> exTargetDatasources = _bpXSubset.stream().map(x -> getDatasourceOriginalId(x)).collect(Collectors.toSet());
        filteredDatasources.keySet().removeAll(exTargetDatasources);
        return filteredDatasources.values();
    }

    /**
     * Appends datasource store contents in the given list to model.
     *
     * @param datasources datasources to be imported
     */
    private void importDatasourceStoreContents(Collection<TableauBrowseDatasource> datasources)
    {

        MIRFolder projectFolder;
        // An empty list returns before anything is logged.
        if (datasources.size() == 0) //no datasources included in import file
            return;

        MBI_TABLEAU.STS_SERVER_DATASOURCES_DETECTED.log(String.valueOf(datasources.size()));
        for (TableauBrowseDatasource datasource : datasources)
        {
            projectFolder = getProjectFolder(datasource.getProjectId(), datasource.getProjectName());

            MBI_TABLEAU.DBG_SERVER_DATASOURCES_TEMPLATE.log(datasource.getName(), datasource.getProjectName());
            // Populate folder contents
            MIRStoreContent mirNode = new MIRStoreContent();
            //need stable name as native id, without any server address
            mirNode.setNativeId(datasource.getRepositoryUrl());
            // The model key equals the native id, the repository URL, which checkCache uses to
            // look up the XMI cache.
            mirNode.setModelKey(mirNode.getNativeId());
            // Named by repository URL instead of the display name; processStitching finds
            // datasources under this name through each workbook connection's name.
            mirNode.setName(datasource.getRepositoryUrl());
            if (datasource.getDescription() != null)
            {
                mirNode.setDescription(datasource.getDescription());
            }
            // An update time that cannot be parsed falls back to the current date, and that date
            // is then used for the cache lookup.
            mirNode.setLastModificationTime(new MIRDate(datasource.getUpdatedAt()));
            if (mirNode.getLastModificationTime().isNull())
            {
                MBI_TABLEAU.DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE.log(datasource.getUpdatedAt(),
                        datasource.getName());
                mirNode.setLastModificationTime(MIRDate.getCurrentDate());
            }
            mirNode.setAuthor(datasource.getOwnerName());
            mirNode.setNativeType("Data Source");
            // projectFolder is null when the datasource has no project id; instanceof is false for
            // null, which sends the content to the root.
            if (projectFolder instanceof MIRFolder)
            {
                projectFolder.addFolderContentUniqueName(mirNode);
            }
            else
            {
                directoryStructure.addFolderContentUniqueName(mirNode);
            }

            // Recorded for lookup by checkCache, importStoreModels and processStitching.
            _tableauObjectToMirObjectIndex.put(datasource, mirNode);
        }
    }
    /**
     * Appends workbook store contents in the given list to model.
     *
     * @param workbooks workbooks to be imported
     */
    private void importWorkbookStoreContents(Collection<TableauBrowseWorkbook> workbooks)
    {

        MIRFolder projectFolder;

        MBI_TABLEAU.STS_SERVER_WORKBOOKS_DETECTED.log(String.valueOf(workbooks.size()));
        for (TableauBrowseWorkbook workbook : workbooks)
        {
            projectFolder = getProjectFolder(workbook.getProjectId(), workbook.getProjectName());
            // Populate folder contents
            MIRStoreContent mirNode = new MIRStoreContent();
            //need stable name as native id, without any server address
            mirNode.setNativeId(workbook.getPath() + "/" + workbook.getRepositoryUrl());
            mirNode.setModelKey(mirNode.getNativeId());
            mirNode.setName(workbook.getName());
            if (workbook.getDescription() != null)
            {
                mirNode.setDescription(workbook.getDescription());
            }
            mirNode.setLastModificationTime(new MIRDate(workbook.getUpdatedAt()));
            if (mirNode.getLastModificationTime().isNull())
            {
                MBI_TABLEAU.DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE.log(workbook.getUpdatedAt(), workbook.getName());
                mirNode.setLastModificationTime(MIRDate.getCurrentDate());
            }
            mirNode.setAuthor(workbook.getOwnerName());
            mirNode.setNativeType("Workbook");
            // UI ids are two or three /workbooks/ paths: by repository URL, by id, and by short id
            // when one exists and differs from the id.
            String workbookUrl1 = "/workbooks/" + workbook.getRepositoryUrl();
            String workbookUrl2 = "/workbooks/" + workbook.getId();
            if (workbook.getShortId() == null || workbook.getShortId().isEmpty() || workbook.getShortId().equals(workbook.getId()))
            {
                MIRBridgeLib.setUiId(directoryStructure, mirNode, workbookUrl1, workbookUrl2);
            }
            else
            {
                String workbookUrl3 = "/workbooks/" + workbook.getShortId();
                MIRBridgeLib.setUiId(directoryStructure, mirNode, workbookUrl1, workbookUrl2, workbookUrl3);
            }
            if (projectFolder != null)
                projectFolder.addFolderContentUniqueName(mirNode);
            else
                directoryStructure.addFolderContentUniqueName(mirNode);
            _tableauObjectToMirObjectIndex.put(workbook, mirNode);
        }
    }
    /**
     * Recurses up the parent chain before creating the child, so ancestors exist first.
     * createProjectFolder returns an existing folder of the same name under the same parent, so
     * repeated calls for one project reuse it. A null or empty id ends the chain, and an unindexed
     * parent id becomes a root folder named by that id.
     */
    private MIRFolder getProjectFolder(String projectId, String projectNameFromMetadata)
    {

        MBI_TABLEAU.DBG_SERVER_PROJECTS_TEMPLATE.log();
        MIRFolder projectFolder = null;
        if (projectId != null && !projectId.isEmpty())
        {
            TableauBrowseProject project = _projectIndex.get(projectId);
            //project found in the index: build the folder with its parents
            if (project != null)
            {
                projectFolder = createProjectFolder(project.getProjectName(), project.getDescription(),
                        getProjectFolder(project.getParentProjectId(), null));
                // The author is set on every call, also when an existing folder was reused.
                projectFolder.setAuthor(project.getOwnerName());
            }
            else
            {
                projectFolder = createProjectFolder(projectNameFromMetadata != null ? projectNameFromMetadata : projectId, "",
                        null);
            }
        }

        // Returns null for an empty or null project id; callers then add the content to the
        // root of the directory structure.
        return projectFolder;
    }
    /**
     * Looks up each item's cached XMI by native id and last-modification time and stores the
     * result on the resource. Items without a store content are skipped.
     */
    private <T extends TableauBrowseObjectBase> void checkCache(Collection<T> resources) throws MIRException
    {
        MBI_TABLEAU.DBG_SERVER_PROCESSING_CACHE.log();
        //retrieve cached xmi files

        for (TableauBrowseObjectBase resource : resources)
        {
            //Get the folder content corresponding to this tableau object
            MIRStoreContent folderContent = _tableauObjectToMirObjectIndex.get(resource);
            if (folderContent == null)
                continue;

            MIMBCacheResourceFile xmiFile = cache.getXmiFile(folderContent.getNativeId(), folderContent.getLastModificationTime());
            resource.setXmiFile(xmiFile);
        }

    }
    /**
     * Outside Read mode, queues a download for each datasource not served from the XMI cache and
     * runs them on the worker pool; Write mode then records the index of downloaded files. Read
     * mode downloads nothing and takes file paths from the recorded index instead.
     */
    private void downloadDatasources(Collection<TableauBrowseDatasource> datasources) throws IOException, MIRException
    {
        MBI_TABLEAU.DBG_SERVER_DATASOURCES_DOWNLOADING.log();
        if (tableauCacheMode != TableauServerCacheMode.Read)
        {
            Collection<Task> tasks = new ArrayList<Task>();
            for (TableauBrowseDatasource datasource : datasources)
            {
                if (datasource.getStatus() == TableauBrowseObjectStatus.XMI_Cached)
                    continue;

                tasks.add(new TableauDownloadTask.TableauDatasourceDownloadTask(_temporaryDirectory, datasource,
                        tsReader, TableauInputType.Datasource));
            }
            new TableauThreadPoolManager("download", _bWorkerThreads, logger).invokeTasks(tasks);

            if (tableauCacheMode == TableauServerCacheMode.Write)
                writeIndex(datasources, CacheFiles.TdsIndex.name);
        }
        else
            readIndex(datasources, CacheFiles.TdsIndex.name);
    }
    /**
     * Called twice per run, first from initiDataConnections and then again after the dependency
     * pass. Items that already have a file are skipped, so the second call only queues workbooks
     * that still have none. In Write mode cached workbooks are downloaded too, so the package
     * holds every file.
     */
    private void downloadWorkbooks(Collection<TableauBrowseWorkbook> resources) throws MIRException, IOException
    {
        MBI_TABLEAU.DBG_SERVER_WORKBOOKS_DOWNLOADING.log();
        if (tableauCacheMode != TableauServerCacheMode.Read)
        {

            Collection<Task> tasks = new ArrayList<Task>();

            for (TableauBrowseWorkbook resource : resources)
            {
                // already downloaded
                if (resource.getFile() != null && !resource.getFile().isEmpty())
                    continue;
                // in cache writing mode the workbook is downloaded even when its xmi is cached
                if (tableauCacheMode == TableauServerCacheMode.Write || resource.getStatus() != TableauBrowseObjectStatus.XMI_Cached)
                {

                    tasks.add(new TableauDownloadTask.TableauWorkbookDownloadTask(_temporaryDirectory, resource,
                            tsReader));
                }
            }
            // With nothing queued, this returns before writing the index; writeIndex also keeps an
            // existing index, so the one from the first call stands.
            if (tasks.isEmpty()) //workbooks read from cache (no file to process)
                return;
            new TableauThreadPoolManager("download", _bWorkerThreads, logger).invokeTasks(tasks);

            if (tableauCacheMode == TableauServerCacheMode.Write)
                writeIndex(resources, CacheFiles.TwbIndex.name);
        }
        else
            readIndex(resources, CacheFiles.TwbIndex.name);
    }
    /**
     * Parses lines of the form [url],[file] written by writeIndex. Splitting on "],[" leaves the
     * leading '[' on the key and the trailing ']' on the value, which the substrings strip:
     * [Sales],[Sales.twb] gives key Sales and value Sales.twb. Lines that do not split into
     * exactly two parts are ignored.
     */
    private <T extends TableauBrowseObjectBase> void readIndex(Collection<T> targetResources, String filename)
            throws FileNotFoundException, IOException
    {
        FileReader idxFileReader = new FileReader(getTableauCacheMetaFolder() + File.separator + filename);
        Map<String, String> index = new LinkedHashMap<String, String>();
        try (BufferedReader reader = new BufferedReader(idxFileReader))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                String[] tokens = line.split("\\],\\[");
                if (tokens.length == 2)
                    index.put(tokens[0].substring(1, tokens[0].length()),
                            tokens[1].substring(0, tokens[1].length() - 1));
            }
        }
        for (TableauBrowseObjectBase targetResource : targetResources)
        {
            if ((targetResource.getStatus() == TableauBrowseObjectStatus.XMI_Cached)
                    || (targetResource.getStatus() == TableauBrowseObjectStatus.Downloaded))
                continue; //cached - no need/possibility to download file
            // cached mode. set downloaded file path
            String value = index.get(targetResource.getRepositoryUrl());
            // A path is set only when the file exists in the unpacked package.
            if (value != null)
            {
                if (Files.exists(Paths.get(_temporaryDirectory.getAbsolutePath(), value))) //$NON-NLS-1$
                    targetResource.setFile(_temporaryDirectory + File.separator + value);
            }

        }
    }
    /**
     * Writes one [url],[file] line for each Downloaded item, storing only the name of the file
     * returned by TableauUtil.unpackFile. An existing index file is kept, so only the first call
     * per run writes it.
     */
    private <T extends TableauBrowseObjectBase> void writeIndex(Collection<T> targetResources, String filename)
            throws IOException, MIRException
    {
        File metaIndexFile = new File(getTableauCacheMetaFolder() + File.separator + filename);
        if (metaIndexFile.exists()) //index exists ? continue
            return;
        FileWriter fileWriter = new FileWriter(metaIndexFile);
        try (BufferedWriter writer = new BufferedWriter(fileWriter))
        {
            for (TableauBrowseObjectBase resource : targetResources)
            {
                if (resource.getStatus() != TableauBrowseObjectStatus.Downloaded)
                    continue;
                File targetFile = new File(resource.getFile());
                //maintain relative path only in index
                File normalizedFile = TableauUtil.unpackFile(_temporaryDirectory, targetFile, null);
                String value = normalizedFile.getName();
                StringBuilder keyValue = new StringBuilder();
                keyValue.append("[" + resource.getRepositoryUrl() + "],");
                keyValue.append("[" + value + "]");
                // Each line ends with CRLF; readLine on the reading side strips it.
                keyValue.append("\r\n");
                writer.write(keyValue.toString());
            }
        }
    }
    /**
     * Imports the downloaded objects in parallel, restores the cached ones and creates their connections
     *
     * @param targetResources workbooks or datasources to import
     * @throws IOException
     * @throws MIRException
     */
    private <T extends TableauBrowseObjectBase> void importStoreModels(Collection<T> targetResources) throws MIRException, IOException
    {
        // Phase one imports every Downloaded item on the mimb pool. Phase two, on this thread,
        // restores XMI_Cached items by copying the cached model into their store content, deletes
        // the store content of anything that did not reach Imported or Imported_WithWarnings, and
        // creates connections for the rest.
        Collection<Task> tasks = new ArrayList<Task>();
        for (TableauBrowseObjectBase targetResource : targetResources)
        {
            MIRStoreContent folderContent = _tableauObjectToMirObjectIndex.get(targetResource);
            if (targetResource.getStatus() == TableauBrowseObjectStatus.Downloaded) // downloaded successfully...
            {
                TableauImportTask importTask = new TableauImportTask(folderContent, targetResource, mixManager,
                        _misc_importUnused, _misc_importOLAP, !_misc_importDataSources, _misc_importSheets);
                tasks.add(importTask);
            }
        }
        //import models in parallel (time consuming operation)
        new TableauThreadPoolManager("mimb", _bWorkerThreads, logger).invokeTasks(tasks);

        for (TableauBrowseObjectBase targetResource : targetResources)
        {
            MIRStoreContent folderContent = _tableauObjectToMirObjectIndex.get(targetResource);
            MIMBCacheResourceFile xmiFile = targetResource.getXmiFile();
            if (targetResource.getStatus() == TableauBrowseObjectStatus.XMI_Cached) // restore cached version
            {
                // Cached items get their model from the XMI file instead of a new import.
                mixManager.copyModel(folderContent, xmiFile.getFile());
            }
            else if (targetResource.getStatus() != TableauBrowseObjectStatus.Imported
                    && targetResource.getStatus() != TableauBrowseObjectStatus.Imported_WithWarnings)
            {
                // remove the folder content and move on
                folderContent.delete();
                // Removing the index entry keeps processStitching from linking to the deleted
                // content.
                _tableauObjectToMirObjectIndex.remove(targetResource);
                continue;
            }
            //create connections...
            MIRStoreModel mirModel = null;
            try
            {
                // Reloads the saved model, from the cache copy or the new import, to read its
                // store connections, then deletes the loaded model once the connections are made.
                mirModel = (MIRStoreModel)MIRMIXImport.sparseLoad(mixManager.getFile(folderContent), null);
                createConnections(folderContent, mirModel);
                mirModel.delete();
            }
            catch (MIRException e)
            {
                // A failure here is only logged; the item stays imported without connections.
                MBI_TABLEAU.ERR_ERROR_IMPORTING_MODEL.log(folderContent.getName(), e.toString());
            }
        }
    }
    private void processOptions(BridgeOptions options) throws MIRException
    {
        _bpServer = options.getValue(MBI_TABLEAU.BP_SERVER, true);
        //prepend http:// if not seen (assume custom protocol have :// inside)
        _bpServer = applyProtocol(_bpServer);
        _bpSite = options.getValue(MBI_TABLEAU.BP_SITE); // allow null (default site if not provided)
        _bpUserName = options.getValue(MBI_TABLEAU.BP_USERNAME, false);
        _bpPassword = options.getValue(MBI_TABLEAU.BP_PASSWORD, false);
        // Incremental import is on only when the option equals the true id of the boolean enum;
        // any other value, or none, means a full import.
        _bpIncrementalImport = MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId().equals(options.getValue(BLIB.BP_INCREMENTAL_IMPORT, false)) ;
        _bWorkerThreads = TableauThreadPoolManager
            .computeWorkerThreadsCount(
                    options.getValue(BLIB.BP_WORKER_THREADS, false), true);
        // Both subsets are decoded into prefixed ids before anything uses them.
        _bpSubset = decodeSubset(options.getValue(MBI_TABLEAU.BP_SERVER_SUBSET, false));
        _bpXSubset = decodeSubset(options.getValue(MBI_TABLEAU.BP_SERVER_XSUBSET, false));
        // MIMB specific - mostly debug options...
        String miscString = options.getValue(MBI_TABLEAU.BP_SERVER_MISCELLANEOUS, false);
        // The miscellaneous string is also handed to the connection manager.
        MIRConnectionManager.init(miscString);
        for (Entry<String, String> entry : Exec.getMiscellaneousArguments(miscString).entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();

            // Keys other than those below are ignored. -d is taken as given, while -backup has its
            // surrounding quotes stripped.
            if ("-d".equals(key))
                _misc_cache = value;
            else if ("-backup".equals(key))//$NON-NLS-N$
                misc_backup = dequote(value);
            else if ("-a".equals(key)) //$NON-NLS-N$
                _misc_importUnused = true;
            else if ("-o".equals(key)) //$NON-NLS-N$
                _misc_importOLAP = true;
            else if ("-p".equals(key)) //$NON-NLS-N$
                _misc_importDataSources = true;
            else if ("-r".equals(key)) //$NON-NLS-N$
                _misc_importSheets = false;
            else if ("-pi".equals(key)) //$NON-NLS-N$
                _misc_importPreviews = true;
        }
    }
    /**
     * Parses user-provided subset into the set of object ids (datasources, workbooks and projects selected by user on import)
     *
     * @param subset
     * @return
     */
    public Set<String> decodeSubset(String subset)
    {
        // Turns each ';'-separated token into an id with the current prefix by wrapping the stored
        // id in a placeholder object and rebuilding it. Datasource forms are tried first, then
        // workbook, then project; tokens matching none are dropped. A project token becomes
        // prj:null(id), since the name is not set: fld_7 and prj:Sales(7) both give prj:null(7).
        Set<String> subsetListOfObjects = new HashSet<String>();
        if (subset != null && subset.length() > 0)
        {
            String[] tokens = subset.split(";"); //$NON-NLS-1$
            for (String token : tokens)
            {

                String dsId = getDatasourceOriginalId(token);
                if (dsId != null)
                    subsetListOfObjects.add(getDatasourceId(new TableauBrowseDatasource(null, dsId, null, null, null, null,
                            null, null, null, null, null, null)));
                else if ((dsId = getWorkbookOriginalId(token)) != null)
                    subsetListOfObjects.add(getWorkbookId(
                            new TableauBrowseWorkbook(null, null, null, null, null, null, null, null, null, null, null,
                                    dsId, null)));
                else if ((dsId = getProjectOriginalId(token)) != null)
                {
                    TableauBrowseObjectGroup tmpGroup=new TableauBrowseObjectGroup();
                    tmpGroup.id=dsId;
                    subsetListOfObjects.add(getProjectId(tmpGroup));
                }
            }
        }
        return subsetListOfObjects;
    }
    String dequote(String miscStr)
    {
        // Strips one surrounding pair of double quotes, so "a b" in quotes becomes a b; other
        // values are returned unchanged.
        if (miscStr.startsWith("\"") && miscStr.endsWith("\"")) //$NON-NLS-N$
            return miscStr.substring(1, miscStr.length() - 1);
        return miscStr;
    }

    private String applyProtocol(String server)
    {
        if (server.contains("://"))
            return server;
        return _defaultProtocol + server;

    }

    /**
     * Replaces the static model on each run; the site name becomes the root's UI id.
     */
    private void initDirectoryStructure(String serverName)
    {
        //Create main model
        directoryStructure = new MIRDirectoryStructureModel();
        initModel(directoryStructure);
        directoryStructure.setName(serverName);
        directoryStructure.setNativeType("Repository");
        directoryStructure.setType((byte) 1);
        directoryStructure.getMetadataOrigin()
            .setProfileId(ProfileIds.TABLEAU__TABLEAUDIRECTORY);
        MIRBridgeLib.setUiId(directoryStructure, directoryStructure, 
                _bpSite);
    }

    private <T extends MIRModel> T initModel(T model)
    {
        // Returns the same model so the call can be chained.
        model.addMetadataOrigin(generateMetadataOrigin());
        return model;
    }
    /**
     * Import ArtifactItems as folder content
     *
     * @param name
     *            name of the importing folder
     * @param resourceId
     *            unique identifier of the folder additional properties
     * @return the folder content instance
     */
    private MIRStoreContent importfolderContent(String name, String resourceId)
    {

        // Browse-only content: the modification time is set to the current date and no model is
        // attached.
        MIRStoreContent folderContent = new MIRStoreContent();
        if (resourceId != null)
            folderContent.setNativeId(resourceId);
        folderContent.setName(name);
        folderContent.setLastModificationTime(MIRDate.getCurrentDate());
        return folderContent;
    }
    /**
     * Buckets objects by project id in first-seen order, taking the group name from the first
     * object of each project. Objects with a null project id share one group with a null id, which
     * importGroup places at the root.
     */
    private Collection<TableauBrowseObjectGroup> applyGrouping(
            Collection<? extends TableauBrowseObjectBase> resources)
    {
        Map<String, TableauBrowseObjectGroup> result = new LinkedHashMap<String, TableauBrowseObjectGroup>();
        for (TableauBrowseObjectBase resource : resources)
        {
            TableauBrowseObjectGroup group = result.get(resource.getProjectId());
            if (group == null)
            {
                group = new TableauBrowseObjectGroup();
                group.id = resource.getProjectId();
                group.name = resource.getProjectName();
                result.put(resource.getProjectId(), group);
            }
            group.objects.add(resource);
        }
        return result.values();
    }

    private String getWorkbookId(TableauBrowseWorkbook workbook)
    {
        

        // Repository URL Sales gives wb:Sales.
        return workbookIdPrefix+ workbook.getRepositoryUrl();

    }
    private String getWorkbookOriginalId(String accessor)
    {

        // Accepts the legacy wb_ and the current wb: forms; anything else yields null, which
        // callers use to tell id kinds apart.
        if (accessor.startsWith(workbookIdPrefixOld))
            return accessor.substring(workbookIdPrefixOld.length());
        
        if (accessor.startsWith(workbookIdPrefix))
            return accessor.substring(workbookIdPrefix.length());

        return null;
    }
    private String getDatasourceId(TableauBrowseDatasource datasource)
    {

        // Uses the server id, unlike workbook ids, which use the repository URL.
        return datasourceIdPrefix+ datasource.getId();
    }
    private String getDatasourceOriginalId(String accessor)
    {

        // Same scheme as getWorkbookOriginalId for ds_ and ds:; null means the accessor is not a
        // datasource id.
        if (accessor.startsWith(datasourceIdPrefixOld))
            return accessor.substring(datasourceIdPrefixOld.length());
        if (accessor.startsWith(datasourceIdPrefix))
            return accessor.substring(datasourceIdPrefix.length());

        return null;
    }

    public static String getProjectId( TableauBrowseObjectGroup object)
    {
        return getProjectId(object.name, object.id);
    }
    public static String getProjectId(String groupName, String groupId)
    {

        // Name Sales and id 42 give prj:Sales(42); a null name is written as null.
        return projectIdPrefix+ groupName + "(" + groupId + ")"; //$NON-NLS-1$
    }
    /**
     * For prj: ids, the id is the text inside the last parentheses, so names containing
     * parentheses still work: prj:Q(1) Sales(42) gives 42. Without a closing parenthesis,
     * everything after prj: is taken as the id. Legacy fld_ ids return their remainder.
     */
    public static String getProjectOriginalId(String accessor)
    {

        if (accessor.startsWith(groupIdPrefixOld))
            return accessor.substring(groupIdPrefixOld.length());
        if (accessor.startsWith(projectIdPrefix))
        {

            if (accessor.endsWith(")"))
            {
                int middle = accessor.lastIndexOf('(');
                if (middle > 0)
                    return accessor.substring(middle + 1, accessor.length() - 1);
            }
            return accessor.substring(projectIdPrefix.length());
        }

        return null;
    }
    /**
     * In Read mode the connection reads workbooks.xml and views.xml from the meta folder; in Write
     * mode it records them there; with NotSet both arguments are null. The views are then grouped
     * by workbook id and attached to their workbooks.
     */
    private Collection<TableauBrowseWorkbook> tableauServerQueryWorkbooks() throws MIRException
    {
        File cacheSource = null;
        if (tableauCacheMode == TableauServerCacheMode.Read)
        {
            cacheSource = new File(getTableauCacheMetaFolder() + File.separator + CacheFiles.Workbooks.name);
        }

        ResponseWriter cacheWriter = null;
        if (tableauCacheMode == TableauServerCacheMode.Write)
        {
            cacheWriter = new ResponseWriter(getTableauCacheMetaFolder() + File.separator + CacheFiles.Workbooks.name);
        }

        Collection<TableauBrowseWorkbook> workbooks = tsReader.queryWorkbooks(cacheSource, cacheWriter);

        //Get all views
        cacheWriter = null;
        if (tableauCacheMode == TableauServerCacheMode.Write)
        {
            cacheWriter = new ResponseWriter(getTableauCacheMetaFolder() + File.separator + CacheFiles.Views.name);
        }
        cacheSource = null;
        if (tableauCacheMode == TableauServerCacheMode.Read)
        {
            cacheSource = new File(getTableauCacheMetaFolder() + File.separator + CacheFiles.Views.name);
        }
        Collection<TableauView> workbookViews = tsReader.queryViews(cacheSource, cacheWriter);

        //using groupby for views
        Map<String, List<TableauView>> viewGroups = workbookViews.stream()
                .collect(Collectors.groupingBy(TableauView::getWorkbookId));
        //attach the views to their workbooks
        for (TableauBrowseWorkbook workbook : workbooks)
        {
            // Views are keyed by the workbook's server id, not by its repository URL; workbooks
            // without views get none.
            List<TableauView> views = viewGroups.get(workbook.getId());
            if (views != null)
                views.stream().forEach(x -> workbook.addView(x));
        }
        return workbooks;
    }
    private Collection<TableauBrowseDatasource> tableauServerQueryDatasources() throws MIRException
    {
        File cacheSource = null;
        if (tableauCacheMode == TableauServerCacheMode.Read)
        {
            cacheSource = new File(getTableauCacheMetaFolder() + File.separator + CacheFiles.Datasources.name);
        }

        ResponseWriter cacheWriter = null;
        if (tableauCacheMode == TableauServerCacheMode.Write)
        {
            cacheWriter = new ResponseWriter(getTableauCacheMetaFolder() + File.separator + CacheFiles.Datasources.name);
        }
        // Same Read, Write and NotSet handling as for workbooks, using datasources.xml.
        return tsReader.queryDatasources(cacheSource, cacheWriter);
    }
    private Collection<TableauBrowseProject> tableauServerQueryProjects() throws MIRException
    {
        File cacheSource = null;
        if (tableauCacheMode == TableauServerCacheMode.Read)
        {
            cacheSource = new File(getTableauCacheMetaFolder() + File.separator + CacheFiles.Projects.name);
        }

        ResponseWriter cacheWriter = null;
        if (tableauCacheMode == TableauServerCacheMode.Write)
        {
            cacheWriter = new ResponseWriter(getTableauCacheMetaFolder() + File.separator + CacheFiles.Projects.name);
        }
        // Same Read, Write and NotSet handling, using projects.xml.
        return tsReader.queryProjects(cacheSource, cacheWriter);
    }
    /**
     * Finds or creates a folder under the parent, or at the root. An existing MIRFolder of the
     * same name is reused, while a non-folder content of that name forces a numbered name.
     * Example: if project Sales collides with a workbook named Sales, the names Sales_1, Sales_2
     * and so on are tried until a free name or an existing folder turns up.
     */
    private MIRFolder createProjectFolder(String folderContentName, String description, MIRFolder parentFolderContent)
    {
        //parentFolderContent represents the parent project of the folderContentName project. can be null (top level project)
        int index = 1;
        String folderContentFinalName = folderContentName;
        MIRFolderContent mirProjectFolderContent = null;
        // Check if folder with this name already exists
        do
        {
            mirProjectFolderContent = parentFolderContent != null
                    ? parentFolderContent.getFolderContent(folderContentFinalName)
                    : directoryStructure.getFolderContent(folderContentFinalName);
            if (mirProjectFolderContent instanceof MIRFolder)
            {
                return (MIRFolder)mirProjectFolderContent;
            }
            else if (mirProjectFolderContent != null)
            {
                folderContentFinalName = folderContentName + "_" + index++;
            }
        }
        while (mirProjectFolderContent != null);

        // report a renamed project
        if (!folderContentName.equals(folderContentFinalName))
        {
            // Warns only when a new folder had to take a numbered name.
            MBI_TABLEAU.WRN_NAMECOLLISSION_PROJECT.log(folderContentName, folderContentFinalName);
        }
        mirProjectFolderContent = new MIRFolder();
        mirProjectFolderContent.setName(folderContentFinalName);
        if (description != null)
        {
            ((MIRFolder)mirProjectFolderContent).setDescription(description);
        }
        mirProjectFolderContent.setNativeType("Project");
        if (parentFolderContent != null)
        {
            parentFolderContent.addFolderContent(mirProjectFolderContent);
        }
        else
        {
            directoryStructure.addFolderContent(mirProjectFolderContent);
        }
        return (MIRFolder)mirProjectFolderContent;
    }
    /**
     * For each store connection of the imported model, except TABLEAU and SAP_BW systems, gives
     * the content one client connection per distinct non-empty name. It links that connection to a
     * shared Connection store content of the same name, creating that content and its partial
     * model the first time the name is seen in the repository.
     */
    private void createConnections(MIRStoreContent folderContent, MIRStoreModel mirModel) throws MIRException
    {
        for (MIRStoreConnection connection : mirModel.getStoreConnections())
        {
            // keep Tableau connections out of scope
            if (connection.getSystemType()
                .equals("TABLEAU")
                    || connection.getSystemType()
                        .equals("SAP_BW"))
            {
                continue;
            }
            String connectionName = connection.getName();
            if (connectionName != null && connectionName.length() > 0 && folderContent.getClientOfConnection(connectionName) == null)
            {
                MIRConnection folderConnection = new MIRConnection();
                folderConnection.setName(connectionName);
                folderContent.addClientOfConnection(folderConnection);
                MIRStoreContent sourcefolderContent = directoryStructure.getConnectionStoreContent(connectionName);
                //create connection folder content source for given connection
                if (sourcefolderContent == null)
                {
                    sourcefolderContent = new MIRStoreContent();
                    sourcefolderContent.setName(connectionName);
                    sourcefolderContent.setNativeType("Connection");
                    directoryStructure.addConnectionStoreContent(sourcefolderContent);
                    //Create connection model associated with this folder content
                    MIRStoreModel connectionModel = new MIRStoreModel();
                    MIRMetadataOrigin connectionMetadataOrigin = generateMetadataOrigin();
                    connectionMetadataOrigin.setEncoding("UTF-8");
                    connectionModel.addMetadataOrigin(connectionMetadataOrigin);
                    connectionMetadataOrigin.setProfileId(ProfileIds.TABLEAU__CONNECTION);
                    connectionModel.setName(connectionName);
                    connectionModel.setSystemType(connection.getSystemType());
                    connectionModel.setStoreType(connection.getStoreType());
                    sourcefolderContent.addModel(connectionModel);
                    // Saved through the mix manager at once; it is built only once per connection
                    // name.
                    mixManager.savePartialModel(sourcefolderContent);
                }
                // add supplier of to the sourcefolderContent object
                sourcefolderContent.addSupplierOfConnection(folderConnection);
            }
        }
    }
    /**
     * For each workbook that still has a store content, looks in every top-level folder for a Data
     * Source content whose name equals the connection name. Each match is linked to the workbook
     * as supplier, using the connection's physical name.
     */
    private void processStitching() throws MIRException, IOException
    {
        //below code interates all the workbooks all the time
        for (TableauBrowseWorkbook workbook : _workbookIndex.values())
        {
            MIRStoreContent workbookFolderContent = _tableauObjectToMirObjectIndex.get(workbook);
            if (workbookFolderContent == null)
                continue;
            for (TableauBrowseDataConnection datasourceConnection : workbook.getConnections())
            {
                //the datasource can be in any project folder, so search every top-level folder
                for (MIRFolderContent folderContent : directoryStructure.getFolderContents())
                {
                    if (!(folderContent instanceof MIRFolder))
                        continue; //ignore contents from root
                    //map the connection to the datasource with the connection's name; the stitching uses its physical name
                    MIRFolderContent datasourceUrl = ((MIRFolder)folderContent).getFolderContent(datasourceConnection.name);
                    if (datasourceUrl != null
                            && datasourceUrl.getNativeType()
                                .equals("Data Source"))
                    {
                        MIRConnection connection = createStitching((MIRStoreContent)datasourceUrl, workbookFolderContent, datasourceConnection.physicalName);
                        if (connection != null)
                            connection.setMatchingRule((short) 6);
                    }
                }
            }
        }
    }
    /**
     * Returns null and logs a name collision when the workbook already has a client connection of
     * that name, so a datasource found in two folders is linked only once.
     */
    private MIRConnection createStitching(MIRStoreContent topLevelFolderContent, MIRContent lowerLevelContent,
            String connectionName)
    {
        if (lowerLevelContent.getClientOfConnection(connectionName) == null)
        {
            MIRConnection connection = new MIRConnection();
            connection.setName(connectionName);
            if (topLevelFolderContent != null)
                connection.addSupplierStoreContent(topLevelFolderContent);
            if (lowerLevelContent != null)
                connection.addClientContent(lowerLevelContent);
            connection.setUsage((byte) 0);
            return connection;
        }
        else
        {
            MIRSDK.NAME_COLLISION.log("Workbook", lowerLevelContent.getName(), "Connection", "name", connectionName);
        }
        return null;
    }

    /**
     * Probes the directory by creating and removing a sub-folder named $$__; mkdirs also creates
     * the directory itself when it is missing. Returns false if the probe folder already exists or
     * cannot be made.
     */
    private static boolean checkDirectory(File directory)
    {

        File checkDir = new File(directory, "$$__");
        if (checkDir.exists())
            return false;
        if (!checkDir.mkdirs())
            return false;
        return checkDir.delete();
    }
    /**
     * Depth-first: empties sub-folders before deleting the folder. Returns whether the top folder
     * itself was removed, which is false if it did not exist.
     */
    private static boolean deleteDirectory(File directory)
    {
        if (directory.exists())
        {
            File[] files = directory.listFiles();
            if (null != files)
            {
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isDirectory())
                    {
                        deleteDirectory(files[i]);
                    }
                    else
                    {
                        files[i].delete();
                    }
                }
            }
        }
        return (directory.delete());
    }
}
