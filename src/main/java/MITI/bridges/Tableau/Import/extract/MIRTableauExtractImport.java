/*
 * Imports Hyper extract data sources published on a Tableau Server into a store model, and also
 * answers connection tests and folder browsing. run reads the options, logs in, and lists the
 * Hyper data sources and the projects. It widens the selected projects to all their descendants,
 * drops the data sources outside them, and downloads the remaining extracts in parallel into a
 * temp folder. It then opens each downloaded file with a local Hyper process to build schemas,
 * classes and typed attributes, places each class under design packages that mirror its project
 * path, and can profile the rows. Every entry point calls processOptions first, because the fields
 * it sets are read by all the later steps; tsReader is shared state that each entry point
 * reassigns.
 */
package MITI.bridges.Tableau.Import.extract;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.MIRTableauServerImport;
import MITI.bridges.Tableau.Import.server.TableauDownloadTask;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauThreadPoolManager;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import com.tableau.hyperapi.Catalog;
import com.tableau.hyperapi.Connection;
import com.tableau.hyperapi.HyperProcess;
import com.tableau.hyperapi.Result;
import com.tableau.hyperapi.SchemaName;
import com.tableau.hyperapi.SqlType;
import com.tableau.hyperapi.TableDefinition;
import com.tableau.hyperapi.TableName;
import com.tableau.hyperapi.Telemetry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MIRTableauExtractImport extends JavaBridge implements Browse, ModelImport, ModelTest {
    /**
     * Added by applyProtocol in front of a server value that has no "://" in it.
     */
    private static final String _defaultProtocol = "http://";

    /*
     * The URI of the Server (hostname[:port]).
     */
    private String _bpServer;

    /*
     * The name of the site to open.
     */
    private String _bpSite;
    /*
     * The name of the user to log in to Tableau Server (site).
     */
    private String _bpUserName;
    /*
     * The password needed to log in to Tableau Server (site).
     */
    private String _bpPassword;
    /**
     * Size of the download thread pool, computed in processOptions from the worker threads option.
     */
    private int _bWorkerThreads;
    /**
     * Raw miscellaneous option text; it is handed to DataQualityBridgeOptions, and any profiling
     * options in it switch row profiling on.
     */
    private String _bMisellaneous;
    /**
     * Selected project ids; after expandProjects it holds each selected project plus every
     * descendant, and an empty set means that no project filter is applied.
     */
    private HashSet<String> _bpSubset;

    /**
     * Server connection set by test, browse and run; within run it is also handed to every
     * download task.
     */
    private TableauServerConnectionBase tsReader;

    private final MIRLogger logger = MIRLogger.getLogger();

    /**
     * Reports success only when a connection is obtained and it has a current user, and false
     * otherwise.
     */
    public boolean test(BridgeOptions bridgeOptions) throws MIRException {
        processOptions(bridgeOptions);

        tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword, false);
        if (tsReader == null || tsReader.getCurrentUser() == null)
            return false;
        return true;
    }

    /**
     * Builds a folder tree of projects holding one store content entry for each Hyper data source
     * that has a repository URL; no extract is downloaded here.
     */
    public MIRDirectoryStructureModel browse(String path, BridgeOptions bOpts) throws MIRException {
        processOptions(bOpts);

        MIRDirectoryStructureModel mirDirectoryStructureModel = new MIRDirectoryStructureModel();
        mirDirectoryStructureModel.setName(_bpServer);
        mirDirectoryStructureModel.setImportDate(MIRDate.getCurrentDate());

        mirDirectoryStructureModel.addMetadataOrigin(generateMetadataOrigin());
        mirDirectoryStructureModel.getMetadataOrigin().setProfileId(ProfileIds.TABLEAU__TABLEAU_BROWSE);

        tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword, false);
        Collection<TableauBrowseObjectBase.TableauBrowseDatasource> dataSources = tsReader.queryDatasources(null, null,
                TableauDataStoreTypes.Hyper);

        Collection<TableauBrowseObjectBase.TableauBrowseProject> projects = tsReader.queryProjects(null, null);
        // Collectors.toMap throws IllegalStateException if two projects report the same id.
        Map<String, TableauBrowseObjectBase.TableauBrowseProject> projectsMap = projects.stream()
                .collect(Collectors.toMap(TableauBrowseObjectBase::getProjectId, Function.identity()));

        for (TableauBrowseObjectBase.TableauBrowseDatasource dataSource : dataSources) {

            if (dataSource.getRepositoryUrl() == null || dataSource.getRepositoryUrl().isEmpty())
                // skip data sources without a repository URL
                continue;

            // The path is ordered from the root project down to the data source's own project, so
            // the loop below creates folders from the top.
            LinkedList<TableauBrowseObjectBase.TableauBrowseProject> projectPath = getProjectPath(dataSource, projectsMap);

            MIRFolder folder = null;
            for (TableauBrowseObjectBase.TableauBrowseProject p : projectPath) {
                String pName = p.getProjectName();
                // Looks for a folder with this project name at the current level, so data sources
                // in the same projects share one folder chain; an existing entry is cast to
                // MIRFolder.
                MIRFolder content = folder == null ? (MIRFolder) mirDirectoryStructureModel.getFolderContent(pName)
                        : (MIRFolder) folder.getFolderContent(pName);
				if (content == null) {
                    content = new MIRFolder();
                    content.setName(pName);
                    // The native id is built by getProjectId from both the project name and the
                    // project id.
                    content.setNativeId(MIRTableauServerImport.getProjectId(p.getProjectName(), p.getProjectId()));
                    content.setNativeType("Project");

                    if (folder == null)
                        mirDirectoryStructureModel.addFolderContent(content);
                    else
                        folder.addFolderContent(content);
                }
                // Descend so that the next project on the path is looked up inside this one.
                folder = content;
            }

            MIRStoreContent storeContentBO = new MIRStoreContent();
            storeContentBO.setName(dataSource.getName());
            storeContentBO.setLastModificationTime(MIRDate.getCurrentDate());
            storeContentBO.setNativeType("Data Source");

            // The folder is the deepest project on the path; a data source whose project is
            // missing from the project map goes to the root.
            if (folder != null)
                folder.addFolderContentUniqueName(storeContentBO);
            else
                mirDirectoryStructureModel.addFolderContentUniqueName(storeContentBO);

        }

        return mirDirectoryStructureModel;
    }

    @Override
    public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException {
        // Options must be read before the model is created, because the model takes its name from
        // the server value.
        processOptions(bridgeOptions);
        MIRStoreModel model = createModel();

        File tempDir = MIRBridgeLib.makeTempDir("tableau");
        // Creates and then deletes a "$$__" subfolder in the temp folder to check that files can
        // be written there.
        checkDirectory(tempDir);

        MBI_TABLEAU.STS_SERVER_LOGIN.log();
        tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword, false);

        MBI_TABLEAU.STS_SERVER_READDATASOURCES.log();
        Collection<TableauBrowseObjectBase.TableauBrowseDatasource> dataSources = tsReader.queryDatasources(null, null,
                TableauDataStoreTypes.Hyper);

        Collection<TableauBrowseObjectBase.TableauBrowseProject> projects = tsReader.queryProjects(null, null);
        Map<String, TableauBrowseObjectBase.TableauBrowseProject> projectsMap = projects.stream()
                .collect(Collectors.toMap(TableauBrowseObjectBase::getProjectId, Function.identity()));

        // The expansion must come before applyFilter, which compares each data source's project id
        // with the set; without it, data sources in subprojects of a selected project would be
        // dropped.
        expandProjects(projectsMap);
        applyFilter(dataSources);

        for (TableauBrowseObjectBase.TableauBrowseDatasource ds : dataSources) {
            // A non-empty site prefix means a site other than the default one; only a path that is
            // exactly "/datasources" is rewritten, so for a prefix P it becomes P followed by
            // "/datasources".
            if (!tsReader.getCurrentUser().getSitePrefix().isEmpty()) {
                // This is not a default site so prefix the path with the site prefix
                if ("/datasources".equals(ds.getPath())) {
                    ds.setPath(tsReader.getCurrentUser().getSitePrefix() + "/datasources");
                }
            }
        }

        //data quality
        boolean doProfileForAnySchema = DataQualityBridgeOptions.hasProfilingOptions(_bMisellaneous);
        DataQualityBridgeOptions dqBridgeOptions = new DataQualityBridgeOptions();
        dqBridgeOptions.setMiscellaneous(_bMisellaneous);
        dqBridgeOptions.getProfiledSchemasFilter();

        Collection<TableauDownloadTask> tasks = new ArrayList<TableauDownloadTask>();
        for (TableauBrowseObjectBase.TableauBrowseDatasource ds : dataSources) {
            // When profiling is on, data sources whose repository URL the schema filter excludes
            // get no download task at all.
            if (doProfileForAnySchema && dqBridgeOptions.schemaFilter.isFiltered(ds.getRepositoryUrl(), null, null))
                // skip all excluded from data quality processing
                continue;
            tasks.add(new TableauDownloadTask.TableauDatasourceDownloadTask(tempDir, ds, tsReader,
                    MIRTableauImport.TableauInputType.Dataextract));
        }
        // The pool runs the download tasks with _bWorkerThreads workers before the files are read
        // below.
        TableauThreadPoolManager downloadTPM = new TableauThreadPoolManager("download", _bWorkerThreads, logger);
        downloadTPM.invokeTasks(tasks);

        // Maps the type names read from Hyper columns onto "TABLEAU" data types for this model's
        // store version.
        MIRDataTypeConverter typeConverter = new MIRDataTypeConverter(new MIRDataStoreVersion(model), "TABLEAU");

        for (TableauBrowseObjectBase.TableauBrowseDatasource ds : dataSources) {
            // We need to exclude those data sources that do not have data extract available
            if (ds.getFile() == null || !ds.getFile().endsWith(MIRTableauImport.TableauInputType.Dataextract.getExtension()))
                continue;
            // Path from the root project down to this data source's project; an empty path leaves
            // the tables outside any project package.
            List<TableauBrowseObjectBase.TableauBrowseProject> dsProjectPath = getProjectPath(ds, projectsMap);
            processExtract(model, ds, typeConverter, dsProjectPath, doProfileForAnySchema, dqBridgeOptions);
        }

        return model;
    }

    /**
     * Runs a breadth-first walk from each selected project: each id taken from the queue joins the
     * result, and the children found by scanning all projects for that parent id are queued next.
     * For example, with selection {A}, B under A and C under B, the set becomes {A, B, C}. Items
     * for which getProjectOriginalId returns null are skipped, and an empty selection returns at
     * once.
     */
    private void expandProjects(Map<String, TableauBrowseObjectBase.TableauBrowseProject> projectsMap) {
        if (_bpSubset == null || _bpSubset.size() == 0)
            // no filter - include all discovered
            return;

        Set<String> directSet = new HashSet<String>();
        for (String item : _bpSubset) {
            String projectId = MIRTableauServerImport.getProjectOriginalId(item);
            if (projectId == null)
                continue;
            List<String> pList = new LinkedList<String>();
            pList.add(projectId);
            while (!pList.isEmpty()) {
                String pItem = pList.remove(0);
                directSet.add(pItem);
                for (TableauBrowseObjectBase.TableauBrowseProject p : projectsMap.values()) {
                    if (pItem.equals(p.getParentProjectId()))
                        pList.add(p.getProjectId());
                }
            }
        }
        // The set is replaced in place, so applyFilter sees the expanded ids.
        _bpSubset.clear();
        _bpSubset.addAll(directSet);
    }

    /**
     * Reads every bridge option into fields; the server value gets a protocol, and the subset text
     * is split on ";" with each part turned into a project id by getProjectOriginalId.
     */
    private void processOptions(BridgeOptions bridgeOptions) throws MIRException {
        _bpServer = bridgeOptions.getValue(MBI_TABLEAU.BP_SERVER, true);
        _bpServer = applyProtocol(_bpServer);

        _bpSite = bridgeOptions.getValue(MBI_TABLEAU.BP_SITE);
        _bpUserName = bridgeOptions.getValue(MBI_TABLEAU.BP_USERNAME, false);
        _bpPassword = bridgeOptions.getValue(MBI_TABLEAU.BP_PASSWORD, false);
        _bMisellaneous = bridgeOptions.getValue(MBI_TABLEAU.BP_EXTRACT_MISCELLANEOUS, false);

        _bWorkerThreads = TableauThreadPoolManager.computeWorkerThreadsCount(bridgeOptions.getValue(BLIB.BP_WORKER_THREADS, false), true);
        String bpSubsetStr = bridgeOptions.getValue(MBI_TABLEAU.BP_SERVER_SUBSET, false);
        _bpSubset = new HashSet<String>();
        // A missing or empty subset option leaves the set empty, which later means that all
        // projects are kept.
        if (bpSubsetStr != null && bpSubsetStr.length() > 0) {
            Arrays.asList(bpSubsetStr.split(";")).stream()
                    .forEach(s -> _bpSubset.add(MIRTableauServerImport.getProjectOriginalId(s)));
        }
    }

    /**
     * The model is named after the server URL, uses system type "TABLEAU", version 1 and store
     * type 0, and has a UTF-8 metadata origin that carries the data extract profile id.
     */
    private MIRStoreModel createModel() {
        MIRStoreModel model = new MIRStoreModel();
        MIRMetadataOrigin metaData = generateMetadataOrigin();
        metaData.setEncoding("UTF-8");
        model.addMetadataOrigin(metaData);
        model.setName(_bpServer);
        model.setSystemType("TABLEAU");
        model.setSystemMajorVersion(1);
        model.setStoreType((byte) 0);
        metaData.setProfileId(ProfileIds.TABLEAU__TABLEAU_DATA_EXTRACT);
        return model;
    }

    /**
     * Returns false if the probe folder already exists or cannot be created; otherwise returns
     * whether deleting it succeeded.
     */
    private static boolean checkDirectory(File tmpDir) {
        File outputDir = new File(tmpDir, "$$__");
        if (outputDir.exists()) {
            return false;
        }

        if (outputDir.mkdirs()) {
            return outputDir.delete();
        }
        return false;
    }

    private String applyProtocol(String name) {
        if (name.contains("://"))
            return name;
        return _defaultProtocol + name;
    }

    private void applyFilter(Collection<TableauBrowseObjectBase.TableauBrowseDatasource> dataSources) {
        // remove data sources outside of the selected projects
        Iterator<TableauBrowseObjectBase.TableauBrowseDatasource> it = dataSources.iterator();
        while (it.hasNext()) {
            TableauBrowseObjectBase.TableauBrowseDatasource ds = it.next();
            // Removal goes through the iterator so the collection can shrink during the loop; an
            // empty or null subset keeps every data source.
            if (_bpSubset != null && _bpSubset.size() > 0 && !_bpSubset.contains(ds.getProjectId()))
                it.remove();
        }
    }

    /**
     * Starts one Hyper process per data source and opens its downloaded file; try-with-resources
     * closes both once all the extract's tables, and any profiling of them, are done.
     */
    private void processExtract(MIRStoreModel model, TableauBrowseObjectBase.TableauBrowseDatasource ds,
                                MIRDataTypeConverter typeConverter, List<TableauBrowseObjectBase.TableauBrowseProject> projectPath, boolean profileData, DataQualityBridgeOptions bridgeOptions) {
        MBI_TABLEAU.STS_EXTRACT.log(ds.getName());
        try (HyperProcess process = new HyperProcess(Telemetry.DO_NOT_SEND_USAGE_DATA_TO_TABLEAU)) {
            try (Connection connection = new Connection(process.getEndpoint(), ds.getFile())) {
                Catalog catalog = connection.getCatalog();

                String repositoryUrl = ds.getRepositoryUrl();
                // Reuses the data package returned for the repository URL, if any; otherwise it
                // creates a database schema named after the data source, with the URL as its
                // physical name.
                MIRDataPackage schema = model.getDataPackage(repositoryUrl);
                if (schema == null) {
                    schema = new MIRDatabaseSchema();
                    schema.setName(ds.getName());
                    schema.setPhysicalName(repositoryUrl);
                    model.addDataPackage(schema);
                }

                // Only tables in the "Extract" schema of the Hyper file are imported.
                List<TableName> tables = catalog.getTableNames(new SchemaName("Extract"));
                for (TableName tn : tables) {
                    TableDefinition tableDefinition = catalog.getTableDefinition(tn);
                    int clmCount = tableDefinition.getColumnCount();
                    // A table with no columns gets no class and is not profiled.
                    if (clmCount <= 0)
                        continue;

                    String tName = tableDefinition.getTableName().getName().getUnescaped();
                    // A class with the same name that is already in the schema is reused, and new
                    // columns are added to it.
                    MIRClassifier mirClassifier = (MIRClassifier) schema.getNamespaceElement(tName);
                    if (mirClassifier == null) {
                        mirClassifier = new MIRClass();
                        mirClassifier.setName(tName);
                        schema.addNamespaceElement(mirClassifier);
                    }

                    for (int i = 0; i < clmCount; i++) {
                        TableDefinition.Column clm = tableDefinition.getColumn(i);
                        MIRFeature mirFeature = new MIRAttribute();
                        mirFeature.setName(clm.getName().getUnescaped());
                        // Positions are 1-based, so the first column gets position 1.
                        mirFeature.setPosition((short) (i + 1));
                        // The name of the column's type tag, for example "INT" or "VARCHAR", is
                        // parsed as an SQL type before conversion.
                        MIRDataTypeLib.MIRParsedType io = MIRDataTypeLib.MIRParsedType
                                .parseSqlType(clm.getType().getTag().name());

                        MIRDerivedType mType = typeConverter.getImportType(io.getTypeName(), io.getIntLength(),
                                io.getIntScale(), io.getTypeName());
                        // Types are shared across the model: a type with the same name and element
                        // type is reused, and otherwise the converted type is added with a base
                        // type found from its data type's logical name.
                        MIRType type = MIRTypeLib.getType(model, mType.getName(), mType.getElementType());
                        if (type == null) {
                            mType.addDerivedFromConcreteType(
                                    MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(mType.getDataType())));
                            model.addType(mType);
                            type = mType;
                        }
                        mirFeature.addType(type);

                        mirClassifier.addFeatureUniqueName(mirFeature);
                    }
                    // Place class in package structure representing original tableau
                    // datasource/project structure
                    projectify(mirClassifier, projectPath);

                    // Profiling reuses the open connection, so it has to run inside this block
                    // before the connection is closed.
                    if (profileData)
                        MIRTableauExtractDataQualityProcessor.process(bridgeOptions, connection, tableDefinition, mirClassifier);
                }
            }
        }
    }


    /**
     * @param mClassifier Class representing table(s) within Data Extract
     * @param projectPath List of Tableau Project objects representing path to original Data Source identified by Tableau
     * @description The logic projectifies an object loaded from Extract
     * by creating necessary level of for containing DesignPackage
     * for representing Tableau Project structure.
     * Where:
     * - each Tableau Project is represented by an instance of MIRDesignPackage
     * - each Tableau Project DP is child into another Tableau Project DP
     * - DP representing Tableau Project containing Data source with contains DP representing Data Source
     */
    private void projectify(MIRClassifier mClassifier, List<TableauBrowseObjectBase.TableauBrowseProject> projectPath) {

        // The classifier must already belong to a store model, since its root model is cast to
        // MIRStoreModel.
        MIRStoreModel storeModel = (MIRStoreModel) mClassifier.getRootModel();
        MIRDesignPackage currentDesignPackage = null;
        // Create DP structure representing Tableau project path,
        // e.g. Project1/pro2/src --> DP Project1/DP Project2/DP Source
        for (TableauBrowseObjectBase.TableauBrowseProject project : projectPath) {
            MIRDesignPackage designPackage = null;
            String packageName = project.getName();
            // Top-level projects are looked up by name on the store model; deeper projects are
            // looked up inside the package of their parent.
            if (currentDesignPackage == null) {
                designPackage = storeModel.getDesignPackage(packageName);
            } else {
                MIRNamespaceElement nsElement = currentDesignPackage.getNamespaceElement(packageName);
                int dupNumberSuffix = 0;
                // If the name is taken by something other than a design package, numbered suffixes
                // are tried until a free name or a design package is found; for example, "Sales"
                // held by a class leads to "Sales_1".
                while ((nsElement != null) && !(nsElement instanceof MIRDesignPackage)) {
                    packageName = project.getName() + "_" + ++dupNumberSuffix;
                    nsElement = currentDesignPackage.getNamespaceElement(packageName);
                }
                if (nsElement != null)
                    designPackage = (MIRDesignPackage) nsElement;
                if (dupNumberSuffix > 0)
                    packageName = project.getName() + "_" + dupNumberSuffix;
            }


            // No matching package was found, so one is created at the current level under the
            // chosen name.
            if (designPackage == null) {
                // does not exist, create a new DesignPackage
                designPackage = new MIRDesignPackage();
                designPackage.setName(packageName);
                designPackage.setNativeType("Project");
                if (currentDesignPackage == null) {
                    storeModel.addDesignPackage(designPackage);
                } else {
                    currentDesignPackage.addNamespaceElement(designPackage);
                }
            }
            currentDesignPackage = designPackage;
        }

        // finally place Extract content (model) in Design Package representing
        // Tableau project
        if (currentDesignPackage != null) {
            String storeName = mClassifier.getDataPackage().getName();
            // Inside the deepest project package, a package named after the schema, that is the
            // data source name, is found or created, and the classifier is linked to it as an
            // imported element.
            MIRDesignPackage storeContent = (MIRDesignPackage) currentDesignPackage.getNamespaceElement(storeName);
            if (storeContent == null) {
                storeContent = new MIRDesignPackage();
                storeContent.setName(storeName);
                storeContent.setNativeType("Data Source");
                currentDesignPackage.addNamespaceElement(storeContent);
            }
            storeContent.addImportedNamespaceElement(mClassifier);
        }
    }

    /**
     * Walks from the data source's project up through the parent ids and pushes each project onto
     * the front, so the list runs root first. For example, a data source in C, with C under B and
     * B under A, gives [A, B, C]. The walk stops at a parent that is not in the map, and a data
     * source whose project is unknown gets an empty list.
     */
    private LinkedList<TableauBrowseObjectBase.TableauBrowseProject> getProjectPath(TableauBrowseObjectBase.TableauBrowseDatasource dataSource,
                                                                                    Map<String, TableauBrowseObjectBase.TableauBrowseProject> projectsMap) {
        LinkedList<TableauBrowseObjectBase.TableauBrowseProject> projectPath = new LinkedList<TableauBrowseObjectBase.TableauBrowseProject>();
        TableauBrowseObjectBase.TableauBrowseProject project = projectsMap.get(dataSource.getProjectId());
        while (project != null) {
            projectPath.push(project);
            project = projectsMap.get(project.getParentProjectId());
        }
        return projectPath;

    }


    /**
     * Convert value in field from result set to string.
     * Based on Tableau extract type of field. In case of a null pointer exception return empty string.
     *
     * @param results result set with column
     * @param index   index of column in row
     * @param type    type of column value
     * @return string value of given field.
     */
    static String getString(Result results, int index, SqlType type) {
        String result = "";
        try {
            // Each supported tag is read with its matching getter and turned into text with
            // String.valueOf; DATE and TIME both go through getOffsetDateTime. Tags not listed
            // fall to default and yield "".
            switch (type.getTag()) {
                case VARCHAR:
                case TEXT:
                case CHAR:
                    result = results.getString(index);
                    break;
                case INT:
                    result = String.valueOf(results.getInt(index));
                    break;
                case BIG_INT:
                    result = String.valueOf(results.getLong(index));
                    break;
                case DOUBLE:
                    result = String.valueOf(results.getDouble(index));
                    break;
                case BOOL:
                    result = String.valueOf(results.getBool(index));
                    break;
                case DATE:
                case TIME:
                    result = String.valueOf(results.getOffsetDateTime(index));
                    break;
                case GEOGRAPHY:
                    result = String.valueOf((Object) results.getObject(index));
                    break;
                case INTERVAL:
                    result = String.valueOf(results.getInterval(index));
                    break;
                case NUMERIC:
                    result = String.valueOf(results.getBigDecimal(index));
                    break;
                case SMALL_INT:
                    result = String.valueOf(results.getShort(index));
                    break;
                default:
                    break;
            }
        } catch (NullPointerException ignore) {
        }
        return result;
    }
}
