/*
 * Imports a Power BI report archive into a MIRStoreModel: run extracts the archive to a temporary
 * folder, then reads its Version, Metadata, DataModelSchema or else DataMashup, Connections,
 * DiagramLayout and Report/Layout entries in that order, each only when present.
 * TabularModelImport builds the data model into a TabularModelObjectCache, and later steps look
 * names up in that cache to place diagram tables and to resolve the columns, hierarchies and
 * measures that report visuals use. Mashup metadata items become tables, functions or parameters,
 * and the tables' Power Query expressions are parsed only once all of them are known. A live
 * Analysis Services or Power BI service connection instead yields a connection package that report
 * fields fall back to. Report-level DAX measures become report data sets that DAXExpressionParser
 * parses, and each report section becomes a page of visuals, axes and fields, with the instance
 * fields carrying state between these steps.
 */
package MITI.bridges.MicrosoftPowerBI.File.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.bridges.MicrosoftPowerBI.File.ColumnIdentifier;
import MITI.bridges.MicrosoftPowerBI.File.Connections;
import MITI.bridges.MicrosoftPowerBI.File.Connections.Connection;
import MITI.bridges.MicrosoftPowerBI.File.DiagramLayout;
import MITI.bridges.MicrosoftPowerBI.File.DiagramLayout.Diagram;
import MITI.bridges.MicrosoftPowerBI.File.DiagramLayout.Layout;
import MITI.bridges.MicrosoftPowerBI.File.DiagramLayout.Node;
import MITI.bridges.MicrosoftPowerBI.File.LocalPackageMetadata;
import MITI.bridges.MicrosoftPowerBI.File.MetadataFileFormat;
import MITI.bridges.MicrosoftPowerBI.File.MetadataItem;
import MITI.bridges.MicrosoftPowerBI.File.PBIXArchive;
import MITI.bridges.MicrosoftPowerBI.File.RelationshipInfoContainer;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.Extension;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ExtensionEntity;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ExtensionMeasure;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.FromTable;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.PrototypeQuery;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ReportLayoutConfig;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ReportSection;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ResourceItem;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ResourcePackage;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.SelectColumn;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.SemanticQueryDataShapeCommand;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.VisualContainer;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.VisualContainerConfig;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.VisualDefinition;
import MITI.bridges.MicrosoftSqlServerAs.Import.ConnectionStringParser;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Annotation;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.CalculatedPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Column;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.EntityPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.MPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Model;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Partition;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.PartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.QueryPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Table;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelObjectCache;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.UndefinedBaseTypeSetter;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRGraphicsLib;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.qdeff.QueryDefinitionFileFormat;
import MITI.sdk.MIRAllClasses;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRHierarchy;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRProjection;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRRelationshipProjection;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRType;
import MITI.sdk.mix.checksum.DetailedChecksum;
import MITI.sdk.mix.checksum.MixChecksum;
import MITI.util.Base64;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Java bridge to import the Microsoft Power BI report file into MITI Bridge
 * Model (MBM).
 */

public class MIRMicrosoftPowerBIFileImport extends JavaBridge implements ModelImport, ModelTest, ModelChecksum
{
    /**
     * Set by decodeOptions from the file option; test checks it on disk and run opens it as the
     * archive and derives the model name from it.
     */
    private File file;
    /**
     * Created fresh at the start of run; every import step below adds its packages, types,
     * diagrams and reports to this one model.
     */
    private MIRStoreModel model;
    private MIRLogger logger = MIRLogger.getLogger();

    /**
     * Created in run after the cache it shares; it builds the data model tables and relationships
     * and parses Power Query expressions and lineage for the mashup tables.
     */
    private TabularModelImport tabularModelImport;

    /**
     * Name-based lookup of the imported tables, measures, functions and parameters; diagram
     * import, report field resolution and DAX parsing all resolve names through it, so it must be
     * filled before those steps run.
     */
    private TabularModelObjectCache tabularModelCache;
    /**
     * Built in run for a .NET source store with a generic target; its target data store is
     * attached to the model.
     */
    private MIRDataTypeConverter dataTypeConverter;

    /**
     * Passed to TabularModelImport; decodeOptions turns it off with the -columns.notpropagated
     * misc option.
     */
    private boolean propagateColumnsToLeft = true;
    /**
     * Passed to TabularModelImport; decodeOptions turns it on with the -summarizePowerQuerySteps
     * misc option.
     */
    private boolean summarizeAllSteps = false;

    /**
     * Mashup tables in the order first seen, kept free of duplicates by a contains check; run
     * walks it twice after the mashup is imported to parse and then post-process each table's
     * Power Query expression.
     */
    private List<MIRClassifier> tables = new ArrayList<MIRClassifier>();

    /**
     * Maps a partition's data source name to an M formula; a name with no entry yields null, which
     * the partition logging prints as is.
     */
    private Map<String, String>           dataSourceMFormulas     = new HashMap<>();

    /**
     * Visual types already reported, so each unknown type is logged only once per instance.
     */
    private Set<String>                   unknownVisualTypes      = new HashSet<>();
    /**
     * Report column names already reported as unknown, so each is logged only once per instance.
     */
    private Set<String>                   unknownColumns          = new HashSet<>();
    /**
     * Custom visual resource package name mapped to the visual name read from its package.json;
     * filled in run before importReportLayout, which reads it to set the native type of custom
     * visuals.
     */
    private Map<String, String>           customVisualsNames      = new HashMap<>();


    /**
     * Key "section/name" of each mashup formula item mapped to the object created for it; the
     * first item for a key decides what is created and later items with that key are ignored.
     */
    private Map<String, MIRNamespaceElement> metadataItemsMap = new HashMap<>();

    /**
     * Set from the Connections entry; when several live connections are listed the last one wins,
     * and null turns off the live-connection fallback for report fields and is passed to
     * DAXExpressionParser as such.
     */
    private MIRConnectionPackage          liveCubeConnection      = null;
    /**
     * Remembers which extension measure each newly created report attribute came from, so the DAX
     * parser can be given the measure alongside the attribute.
     */
    private Map<MIRReportAttribute, ExtensionMeasure> reportMeasures = new HashMap<>();


    /**
     * Verifies options and parameters that the bridge was called with.
     *
     * @param options bridge options
     * @throws MIRException
     **/

    private void decodeOptions(BridgeOptions options) throws MIRException
    {
        // The file option names the report archive; only a File handle is made here, and test or
        // run check it later.
        String filename = options.getValue(MBI_PWBI.BP_FILE, true);
        this.file = new File(filename);

        //######### decode miscellaneous options ########/
        String misc = options.getValue(MBI_PWBI.BP_MISCELLANEOUS);
        // Misc options are optional; an empty string is treated like an absent one and leaves both
        // flags at their defaults.
        if (misc != null  && !misc.isEmpty())
        {
            MiscParams params = MiscParams.parse(misc);

            // Each flag is a presence test only, so an option given without any value is enough,
            // and options not named here are ignored.
            if (params.contains("-columns.notpropagated"))
                propagateColumnsToLeft = false;
            if (params.contains("-summarizePowerQuerySteps"))
                summarizeAllSteps = true;
         }
    }

    @Override
    public boolean test(BridgeOptions options) throws MIRException
    {
        // Options are decoded here as well because test may be called on its own, before or
        // without run.
        this.decodeOptions(options);

        // Succeeds only for an existing readable regular file; a directory of the same name fails
        // the isFile check.
        return (file.exists() && file.isFile() && file.canRead());
    }


    @Override
    public MIRStoreModel run(BridgeOptions options) throws MIRException
    {
        // The flags decoded here must be set before TabularModelImport is constructed below, since
        // they are passed to its constructor.
        this.decodeOptions(options);

        MIRDataStoreVersion dataStoreVersion = new MIRDataStoreVersion("MS DOT NET", 1, 0, 0);
        // Converts data types from the .NET source store to the generic target store that the
        // model is registered with below.
        dataTypeConverter = new MIRDataTypeConverter(dataStoreVersion, "MIRGENERIC");

        PBIXArchive archive = new PBIXArchive(file);

        // The temporary folder is removed in the finally block; deleteOnExit covers an exit before
        // that runs, and File.delete only succeeds once the folder is empty, which is why the
        // archive is cleaned up first.
        File tempDir = MIRBridgeLib.makeTempDir(file.getName());
        tempDir.deleteOnExit();

        try
        {
            // All later getFile calls return files inside the extracted folder, so extraction must
            // happen first.
            archive.extract(tempDir);

            model = new MIRStoreModel();
            MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

            // Drops the last five characters of the file name, the extension, so "Sales.pbix"
            // becomes "Sales"; this name is reused for the tabular model and for the report.
            String modelName = file.getName().substring(0, file.getName().length() - 5);
            model.setName(modelName);

            // The origin records the archive path and the Power BI report profile; its tool
            // version may be set twice below, and the later value wins.
            MIRMetadataOrigin origin = generateMetadataOrigin();
            origin.setSource(file.getPath());
            origin.setProfileId(ProfileIds.MICROSOFT_SQL_SERVER_ASRS__POWERBI_REPORT);
            model.addMetadataOrigin(origin);

            File versionFile = archive.getFile("Version");
            if (versionFile != null && versionFile.exists())
            {
                // The Version entry is read as UTF-16LE text, and its whole content becomes the
                // tool version.
                String content = FileUtil.readContent(versionFile, StandardCharsets.UTF_16LE);
                MBI_PWBI.DETECTED_FILE_VERSION.log(new Object[]
                { content});
                origin.setToolVersion(content);
            }

            File metadataFile = archive.getFile("Metadata");
            if (metadataFile != null && metadataFile.exists())
            {
                // Only the file description is taken from the Metadata entry, as the model
                // description.
                MetadataFileFormat metadata = new MetadataFileFormat(metadataFile, logger);
                metadata.parse();
                model.setDescription(metadata.getFileDescription());
            }

            File dataModelSchemaFile = archive.getFile("DataModelSchema");
            File dataMashupFile = archive.getFile("DataMashup");

            // A new cache and importer are made for every run, so tables from an earlier run are
            // never visible here.
            this.tabularModelCache = new TabularModelObjectCache(model);
            this.tabularModelImport = new TabularModelImport(model, tabularModelCache, propagateColumnsToLeft, summarizeAllSteps, logger);

            // The schema entry takes precedence: the mashup is imported only when the archive has
            // no DataModelSchema, and the tables list is filled only through that mashup path.
            if (dataModelSchemaFile != null && dataModelSchemaFile.exists())
            {
                // Parse failures yield null here, in which case the model import is skipped
                // entirely.
                JSONObject object = JsonUtil.parseJson(dataModelSchemaFile, StandardCharsets.UTF_16LE, logger);
                if (object != null)
                {
                    DataModelSchema dataModelSchema = DataModelSchema.parse(object);
                    Model mdl = dataModelSchema.getModel();
                    if (mdl != null)
                    {
                        // The PBIDesktopVersion annotation replaces the tool version taken from
                        // the Version entry, when present.
                        Annotation annotation = DataModelSchema.getAnnotation(mdl.getAnnotations(), "PBIDesktopVersion");
                        if (annotation != null)
                        {
                            String content = annotation.getValue();
                            MBI_PWBI.DETECTED_TOOL_VERSION.log(new Object[]
                            { content});
                            origin.setToolVersion(content);
                        }
                    }
                    // The extracted folder is passed so that the importer can locate files next to
                    // the schema.
                    tabularModelImport.processModel(dataModelSchema, dataModelSchemaFile.getParentFile(), false, modelName);
                }
            }
            else if (dataMashupFile != null && dataMashupFile.exists())
            {
                importDataMashup(dataMashupFile);
            }

            File connectionsFile = archive.getFile("Connections");
            if (connectionsFile != null && connectionsFile.exists())
            {
                // Unlike the other JSON entries, Connections is read as UTF-8.
                JSONObject object = JsonUtil.parseJson(connectionsFile, StandardCharsets.UTF_8, logger);
                Connections connections = new Connections(object);
                for (Connection connection : connections.getConnections())
                {
                    String connectionType = connection.getConnectionType();
                    String connectionString = connection.getConnectionString();
                    // Only the two live connection types create store connections; any other type
                    // is ignored here.
                    if (connectionType.equals("analysisServicesDatabaseLive"))
                    {
                        ConnectionStringParser parser = new ConnectionStringParser(connectionString);
                        String dataSource = parser.get("Data Source");
                        String initialCatalog = parser.get("Initial Catalog");
                        String cube = parser.get("Cube");
                        // The connection is looked up or created by a name built from server and
                        // catalog, so repeated entries for the same pair share one store
                        // connection.
                        String name = Util.getConnectionName(dataSource, initialCatalog);
                        MIRStoreConnection str = Util.getConnection(model, name);
                        str.setConnection(connectionString);
                        str.setStoreType((byte) 1);
                        str.setSystemType("MICROSOFT SSAS API"); // only SSAS API is supported so far
                        // A live Analysis Services string without a Cube value falls back to the
                        // cube name "Model".
                        if (cube == null || cube.isEmpty())
                            cube = "Model";
                        // The package is case-insensitive, and it receives the dimensions that
                        // report fields create through importLiveConnectionColumn.
                        liveCubeConnection = Util.createConnectionPackage(str, cube, false, CollationMode.CaseInsensitive);
                    }
                    else if (connectionType.equals("pbiServiceLive"))
                    {
                        // A Power BI service live connection always uses the cube name "Model"; no
                        // Cube key is read for it.
                        ConnectionStringParser parser = new ConnectionStringParser(connectionString);
                        String name = Util.getConnectionName(parser.get("Data Source"), parser.get("Initial Catalog"));
                        MIRStoreConnection str = Util.getConnection(model, name);
                        str.setConnection(connectionString);
                        str.setStoreType((byte) 1);
                        str.setSystemType("MICROSOFT SSAS API"); // only SSAS API is supported so far
                        liveCubeConnection = Util.createConnectionPackage(str, "Model", false, CollationMode.CaseInsensitive);
                    }
                }
            }

            // Diagrams are imported after the data model because diagram tables and relationships
            // are resolved through the cache and the importer.
            File diagramLayoutFile = archive.getFile("DiagramLayout");
            if (diagramLayoutFile != null && diagramLayoutFile.exists())
            {
                JSONObject object = JsonUtil.parseJson(diagramLayoutFile, StandardCharsets.UTF_16LE, logger);
                if (object != null)
                {
                    DiagramLayout diagramLayout = new DiagramLayout(object);
                    importDiagramLayout(diagramLayout);
                }
            }

            model.setStoreType((byte) 4);

            // Both loops run only for mashup imports; with a DataModelSchema the tables list is
            // empty and nothing happens.
            if (dataMashupFile != null && dataMashupFile.exists())
            {
                for (MIRClassifier table : tables)
                {
                    MBC_SSASDX.MSG_PROCESSING_TABLE.log(new Object[]
                    { table.getName()});
                    // The operation holds the RootFormulaText stored by importQueryItems; a table
                    // whose operation is empty is skipped in both passes.
                    MIRClassifierMap destMap = MIRBridgeLib.getDestinationOfClassifierMap(table, true);
                    String operation = destMap.getOperation();
                    if (!operation.isEmpty())
                    {
                        tabularModelImport.parsePowerQueryExpression(operation, table);
                    }
                }

                // Lineage post-processing starts only after every table's expression has been
                // parsed in the loop above.
                for (MIRClassifier table : tables)
                {
                    MIRClassifierMap destMap = MIRBridgeLib.getDestinationOfClassifierMap(table, true);
                    String operation = destMap.getOperation();
                    if (!operation.isEmpty())
                    {
                        tabularModelImport.postprocessPowerQueryLineage(table);
                    }
                }
            }

            File reportLayoutFile = archive.getFile("Report/Layout");
            if (reportLayoutFile != null && reportLayoutFile.exists())
            {
                JSONObject object = JsonUtil.parseJson(reportLayoutFile, StandardCharsets.UTF_16LE, logger);
                if (object != null)
                {
                    ReportLayout reportLayout = new ReportLayout(object);

                    // The Report design package is looked up first so that an existing one is
                    // reused instead of added twice.
                    MIRDesignPackage folder = model.getDesignPackage("Report");
                    if (folder == null)
                    {
                        folder = new MIRDesignPackage();
                        folder.setName("Report");
                        folder.setUserDefined(false);
                        model.addDesignPackage(folder);
                    }

                    // One report per archive, named after the file, holding every section as a
                    // page.
                    MIRReport report = new MIRReport();
                    report.setName(modelName);
                    folder.addNamespaceElement(report);

                    // Custom visual names must be gathered before importReportLayout, which reads
                    // customVisualsNames while creating visuals.
                    for (ResourcePackage resourcePackage : reportLayout.getResourcePackages())
                    {
                        String resourcePackageName = resourcePackage.getName();
                        long type = resourcePackage.getType();
                        if (type == ResourcePackage.TYPE_CUSTOMVIZ) // applies to custom visuals
                        {
                            for (ResourceItem item : resourcePackage.getItems())
                            {
                                long itemType = item.getType();
                                String reportPath = item.getPath();

                                if (itemType == ResourceItem.TYPE_CUSTOMVIZ_JSON)
                                {
                                    // Each custom visual package keeps its manifest at
                                    // Report/CustomVisuals/<package name>/package.json; a missing
                                    // file leaves the package without a display name.
                                    File file = archive.getFile("Report/CustomVisuals/" + resourcePackageName + "/package.json");
                                    if (file != null && file.exists())
                                    {
                                        JSONObject object2 = JsonUtil.parseJson(file, StandardCharsets.UTF_8, logger);
                                        if (object2 != null)
                                        {
                                            Object visual = object2.get("visual");
                                            if (visual instanceof JSONObject)
                                            {
                                                // Only a "visual" object's "name" is taken; a later
                                                // item of the same package overwrites the earlier
                                                // entry.
                                                String customVisualName = (String) ((JSONObject) visual).get("name");
                                                customVisualsNames.put(resourcePackageName, customVisualName);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Runs last because report fields resolve against the model cache and the live
                    // connection set up above.
                    importReportLayout(report, reportLayout);
                }
            }

            // model and reports imported
            // replace nullptrs in types with anyType value
            UndefinedBaseTypeSetter baseTypeSetter = new UndefinedBaseTypeSetter(model);
            // Runs after the report import so that features created with the undefined base type
            // along the way are covered too.
            model.depthTraversal(baseTypeSetter);

            // Merges equal types across the whole model once everything has been imported.
            MIRTypeLib.factorizeTypes(model);

            // delete empty design packages
            MIRBridgeLib.deleteEmptyDesignPackages(model);
        }
        finally
        {
            // Cleanup runs even when an import step throws, and the folder delete follows so that
            // it is already empty.
            archive.cleanup();
            tempDir.delete();
        }

        return model;
    }

    /**
     * Builds a data set for a visible table in the given package, then adds its visible columns
     * and logs its partitions; a hidden table gets nothing, not even the data set.
     */
    private void importDataModelTable(Table table, MIRDesignPackage mirdp)
    {
        String tableName = table.getName();

        boolean hidden = table.isHidden();
        if (hidden)
            return;

        // The data set is found by name or created, so importing the same table twice reuses it.
        MIRClassifier mirClassifier = getQuery(mirdp, tableName);

        List<Column> columns = table.getColumns();
        for (Column column : columns)
        {
            importDataModelColumn(column, mirClassifier);
        }

        List<Partition> partitions = table.getPartitions();
        for (Partition partition : partitions)
        {
            importDataModelTablePartition(partition, mirClassifier);
        }
    }

    /**
     * Logs the source of one partition by kind; a partition without a source, or of a kind not
     * tested here, logs only the table name or nothing.
     */
    private void importDataModelTablePartition(Partition partition, MIRClassifier mirClassifier)
    {
        PartitionSource source = partition.getSource();
        if (source == null)
            return;

        String sourceType = source.getType();

        BLIB.DBG_DEBUG.log(new Object[]
        { "Table: " + mirClassifier.getName()});

        if (source instanceof QueryPartitionSource)
        {
            String query = ((QueryPartitionSource) source).getQuery();
            String dataSource = ((QueryPartitionSource) source).getDataSource();
            // The M formula is looked up by the partition's data source name and is null when none
            // was recorded.
            String mFormula = dataSourceMFormulas.get(dataSource);

            BLIB.DBG_DEBUG.log(new Object[]
            { "Query: " + query});
            BLIB.DBG_DEBUG.log(new Object[]
            { "M Formula: " + mFormula});

        }
        else if (source instanceof CalculatedPartitionSource)
        {
            String expression = ((CalculatedPartitionSource) source).getExpression();

            BLIB.DBG_DEBUG.log(new Object[]
            { "Expression: " + expression});
        }
        else if (source instanceof MPartitionSource)
        {
            String expression = ((MPartitionSource) source).getExpression();

            BLIB.DBG_DEBUG.log(new Object[]
            { "Expression: " + expression});
        }
        else if (source instanceof EntityPartitionSource)
        {
            String entityName = ((EntityPartitionSource) source).getEntityName();

            BLIB.DBG_DEBUG.log(new Object[]
            { "EntityName: " + entityName});

        }
    }

    /**
     * Ensures a feature exists for a visible column; a hidden column is skipped, and an existing
     * feature of the same name is reused.
     */
    private void importDataModelColumn(Column column, MIRClassifier mirClassifier)
    {
        String columnName = column.getName();

        boolean hidden = column.isHidden();
        if (hidden)
            return;

        MIRFeature mirFeature = getFeature(mirClassifier, columnName);
    }

    /**
     * Extracts the mashup package to its own temporary folder next to the mashup file and removes
     * it again in the finally block, even when parsing fails.
     */
    private void importDataMashup(File file) throws MIRException
    {
        File tempDir = MIRBridgeLib.makeTempDir(file.getParentFile(), file.getName());
        tempDir.deleteOnExit();

        QueryDefinitionFileFormat format = new QueryDefinitionFileFormat(file);

        try
        {
            format.extract(tempDir);

            // Each formula section is followed by a newline, so sections "a" and "b" give
            // "a\nb\n", which is stored whole as the model stereotype.
            StringBuffer fragments = new StringBuffer();

            List<String> formulaFragments = format.getFormulaSectionFilesContent();
            for (String formulaFragment : formulaFragments)
            {
                fragments.append(formulaFragment).append("\n");
            }
            model.setStereotype(fragments.toString());

            // Without a metadata XML file, or when it fails to parse, no tables, functions or
            // parameters are created from the mashup.
            File metadataXmlFile = format.getMetadataXmlFile();
            if (metadataXmlFile != null)
            {
                LocalPackageMetadata metadata = LocalPackageMetadata.parse(metadataXmlFile, logger);
                if (metadata != null)
                    importLocalPackageMetadata(metadata);
            }
        }
        finally
        {
            format.cleanup();
            tempDir.delete();
        }
    }

    private void importLocalPackageMetadata(LocalPackageMetadata metadata) throws MIRException
    {
        List<MetadataItem> items = metadata.getItems();
        for (MetadataItem item : items)
        {
            importLocalPackageMetadataItem(item);
        }
    }

    /**
     * Dispatches one metadata item by its type; only Formula items create model objects.
     */
    private void importLocalPackageMetadataItem(MetadataItem item) throws MIRException
    {
        String type = item.getType();
        String path = item.getPath();

        if (type.equals("AllFormulas"))
        {
            String relationships = item.getStringEntry("Relationships");
            if (relationships != null && !relationships.isEmpty())
            {
                byte[] decodedBytes = Base64.decode(relationships);
            }

            String queryGroups = item.getStringEntry("QueryGroups");
            if (queryGroups != null && !queryGroups.isEmpty())
            {
                byte[] decodedBytes = Base64.decode(queryGroups);
            }
        }
        else if (type.equals("Formula"))
        {
            // Formula paths look like "Section1/My%20Query" or "Section1/My%20Query/Aspect"; an
            // item with no path is ignored.
            if (path == null || path.isEmpty())
                return;

            String[] pathEntries = path.split("/");
            if (pathEntries == null)
                return;

            String querySection = null;
            String queryName = null;
            String queryAspect = null;
            // A path with a single segment sets neither section nor name and is dropped by the
            // checks below.
            if (pathEntries.length >= 2)
            {
                querySection = pathEntries[0];
                // Name and aspect are URL-decoded, so "Sales%20Data" becomes "Sales Data"; the
                // section is kept as written.
                queryName = replaceSpecialCharacters(pathEntries[1]);
            }
            if (pathEntries.length >= 3)
            {
                queryAspect = replaceSpecialCharacters(pathEntries[2]);
            }

            if (querySection == null || querySection.isEmpty())
                return;
            if (queryName == null || queryName.isEmpty())
                return;

            // An item with an aspect still reaches this call, but it shares the section/name key
            // with the base item.
            importLocalPackageMetadataFormulaItem(item, querySection, queryName, queryAspect);
        }
        else
        {
            int x = 0;
        }
    }

    /**
     * Creates one object per section/name key: a function, a prompt parameter or a table chosen
     * from the item's entries, and for a table without an aspect also its columns, expression and
     * column identities.
     */
    private void importLocalPackageMetadataFormulaItem(MetadataItem item, String querySection, String queryName, String queryAspect) throws MIRException
    {
        // The aspect is not part of the key, so "Section1/Q" and "Section1/Q/Aspect" map to the
        // same entry and only the first one processed does the work.
        String key = querySection + "/" + queryName;
        MIRNamespaceElement namespaceElement = metadataItemsMap.get(key);
        if (namespaceElement != null)
            return;

        String fillObjectType = item.getStringEntry("FillObjectType");
        Boolean isPrivate = item.getBooleanEntry("IsPrivate");
        Boolean loadToReportDisabled = item.getBooleanEntry("LoadToReportDisabled");
        Boolean loadedToAnalysisServices = item.getBooleanEntry("LoadedToAnalysisServices");
        String queryGroupID = item.getStringEntry("QueryGroupID");
        String resultType = item.getStringEntry("ResultType");

        if (querySection == null || querySection.isEmpty())
            return;
        if (queryName == null || queryName.isEmpty())
            return;

        // A Function result type is checked first, so it wins even when the fill type is
        // ConnectionOnly.
        if ("Function".equals(resultType))
        {
            MIRStoredProcedure function = tabularModelCache.getFunction(queryName, true);
            ((Map) metadataItemsMap).put(key, function);
        }
        else if ("ConnectionOnly".equals(fillObjectType))
        {
            MIRPrompt parameter = tabularModelCache.getPromptParameter(queryName, true);
            ((Map) metadataItemsMap).put(key, parameter);
        }
        else
        {
            // Every item that is neither a function nor connection-only becomes a cached table,
            // created if needed.
            MIRDimension table = tabularModelCache.getTabularModelTable(queryName, true);

            metadataItemsMap.put(key, table);

            if (!tables.contains(table))
            {
                tables.add(table);
            }

            // Only the base item, the one without an aspect, supplies columns, formula text and
            // column identities.
            if (queryAspect == null || queryAspect.isEmpty())
                importQueryItems(table, item);
        }
    }

    /**
     * Decodes URL escapes, turning "%20" and "+" into spaces; on an encoding error the text comes
     * back unchanged, but an invalid percent escape raises IllegalArgumentException, which this
     * method does not catch.
     */
    private String replaceSpecialCharacters(String text)
    {
        try
        {
            return URLDecoder.decode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Do nothing
        }
        return text;
    }

    /**
     * Returns the top-level design package of that name, creating a non-user-defined one when it
     * is missing.
     */
    private MIRDesignPackage getSectionFolder(String folderName)
    {
        MIRDesignPackage sectionFolder = model.getDesignPackage(folderName);
        if (sectionFolder == null)
        {
            sectionFolder = new MIRDesignPackage();
            sectionFolder.setName(folderName);
            sectionFolder.setUserDefined(false);
            model.addDesignPackage(sectionFolder);
        }
        return sectionFolder;
    }

    /**
     * Returns the named element of the folder, creating a data set when none exists; an existing
     * element of that name must be a classifier, or the cast fails.
     */
    private MIRClassifier getQuery(MIRDesignPackage sectionFolder, String queryName)
    {
        MIRNamespaceElement namespaceElement = sectionFolder.getNamespaceElement(queryName);
        if (namespaceElement == null)
        {
            namespaceElement = new MIRDataSet();
            namespaceElement.setName(queryName);
            sectionFolder.addNamespaceElementUniqueName(namespaceElement);
        }
        return (MIRClassifier) namespaceElement;
    }

    /**
     * Same get-or-create rule as getQuery, applied to a step within a query folder.
     */
    private MIRClassifier getQueryStep(MIRDesignPackage queryFolder, String stepName)
    {
        MIRNamespaceElement namespaceElement = queryFolder.getNamespaceElement(stepName);
        if (namespaceElement == null)
        {
            namespaceElement = new MIRDataSet();
            namespaceElement.setName(stepName);
            queryFolder.addNamespaceElementUniqueName(namespaceElement);
        }
        return (MIRClassifier) namespaceElement;
    }

    /**
     * Reads three JSON-valued string entries of a table's metadata item and applies each to the
     * query: column names, formula text and column identities.
     */
    private void importQueryItems(MIRClassifier query, MetadataItem item) throws MIRException
    {
        MIRClassifierMap destinationMap = MIRBridgeLib.getDestinationOfClassifierMap(query, true);

        String navigationStepName = item.getStringEntry("NavigationStepName");
        String resultType = item.getStringEntry("ResultType");
        String fillColumnNames = item.getStringEntry("FillColumnNames");

        // The bracket test is a quick check before parsing; only string elements become columns,
        // so ["Id","Name"] yields two features and numbers or nulls are skipped.
        if (fillColumnNames != null && fillColumnNames.startsWith("[") && fillColumnNames.endsWith("]"))
        {
            JSONArray jsonarr = JsonUtil.parseJsonArray(fillColumnNames, logger);
            if (jsonarr != null)
            {
                for (Object obj : jsonarr)
                {
                    if (obj instanceof String)
                    {
                        getFeature(query, (String) obj);
                    }
                }
            }
        }

        // The root formula text becomes the operation of the query's destination classifier map,
        // which run later hands to the Power Query parser.
        String lastAnalysisServicesFormulaText = item.getStringEntry("LastAnalysisServicesFormulaText");
        if (lastAnalysisServicesFormulaText != null && lastAnalysisServicesFormulaText.startsWith("{") && lastAnalysisServicesFormulaText.endsWith("}"))
        {
            JSONObject obj = JsonUtil.parseJson(lastAnalysisServicesFormulaText, logger);
            if (obj != null)
            {
                Boolean includesReferencedQueries = (Boolean) obj.get("IncludesReferencedQueries");
                String rootFormulaText = (String) obj.get("RootFormulaText");
                JSONObject referencedQueriesFormulaText = (JSONObject) obj.get("ReferencedQueriesFormulaText");

                destinationMap.setOperation(rootFormulaText);
            }
        }
        // Each non-empty column identity of the relationship container is split and inspected by
        // importQueryColumnIdentity.
        String relationshipInfoContainer = item.getStringEntry("RelationshipInfoContainer");
        if (relationshipInfoContainer != null && relationshipInfoContainer.startsWith("{") && relationshipInfoContainer.endsWith("}"))
        {
            JSONObject obj = JsonUtil.parseJson(relationshipInfoContainer, logger);
            if (obj != null)
            {
                RelationshipInfoContainer relInfo = new RelationshipInfoContainer(obj);
                for (String columnIdentity : relInfo.getColumnIdentities())
                {
                    if (columnIdentity != null && !columnIdentity.isEmpty())
                    {
                        importQueryColumnIdentity(query, columnIdentity);
                    }
                }
            }
        }
    }

    /**
     * Splits a column identity on slashes that are not preceded by a backslash and unescapes
     * pieces that end at a separator.
     */
    private List<String> parseColumnIdentity(String columnIdentity)
    {
        List<String> res = new ArrayList<>();

        int off = 0;
        int start = 0;
        int separatorOff = -1;
        // Trace for the characters a\/b/c: the slash at offset 2 follows a backslash and is
        // skipped; the slash at 4 closes "a\/b", unescaped to "a/b"; no slash remains, so "c" is
        // added and the result is ["a/b","c"].
        do
        {
            off = columnIdentity.indexOf("/", off);
            if (off >= 0)
            {
                // A slash at offset 0 always splits, producing an empty first piece; an empty
                // input yields one empty piece.
                if (off == 0 || (off >= 1 && columnIdentity.charAt(off - 1) != '\\'))
                {
                    // Both replacements run after the split, so an escaped slash stays inside its
                    // piece.
                    String substr = columnIdentity.substring(start, off).replace("\\\\", "\\").replace("\\/", "/");
                    res.add(substr);
                    start = off + 1;
                    off++;
                }
                else
                {
                    off++;
                }
            }
            else
            {
                // Reached once, when no further slash is found; it adds the rest from start and
                // ends the loop, since off is now negative.
                String substr = columnIdentity.substring(start);
                res.add(substr);
            }
        }
        while (off >= 0);

        return res;
    }

    /**
     * Handles a split identity by its number of parts: three parts are read as category, table
     * reference and column identifier, five as in the example below; any other count is ignored.
     */
    private void importQueryColumnIdentity(MIRClassifier query, String columnIdentity)
    {
        List<String> parts = parseColumnIdentity(columnIdentity);
        int entrysize = parts.size();

        if (entrysize == 3)
        {
            String category = parts.get(0);
            String tableRef = parts.get(1);
            String columnIdentifierStr = parts.get(2);

            ColumnIdentifier columnIdentifier = new ColumnIdentifier(columnIdentifierStr);
            columnIdentifier.parse();

            String database = columnIdentifier.getClassifierName();
            String table = columnIdentifier.getFeatureName();
            int position = columnIdentifier.getPosition();

        }
        else if (entrysize == 5)
        {
            // Category/NativeQuery/[Navigation=*,MyName=data]/[Geography.1]/[State-Province]

            String schemaStr;

            String category = parts.get(0);
            String op1 = parts.get(1);
            String op2 = parts.get(2);
            String columnIdentifierStr = parts.get(3);

            // When the first operand starts with "Azure/" it is taken as the schema text,
            // otherwise the second operand is.
            if (op1.startsWith("Azure/"))
            {
                schemaStr = op1;
            }
            else
            {
                schemaStr = op2;
            }
        }
    }

    /**
     * Returns the first classifier in the package whose name equals tableName exactly, or adds a
     * new class with that name.
     */
    private MIRClassifier getTable(MIRConnectionPackage schema, String tableName)
    {
        MIRClassifier table = null;

        SortedSet<MIRNamespaceElement> namespaceElements = schema.getNamespaceElements();
        for (MIRNamespaceElement elem : namespaceElements)
        {
            String elementName = elem.getName();
            if (elementName.equals(tableName) && elem instanceof MIRClassifier)
            {
                table = (MIRClassifier) elem;
                break;
            }
        }

        if (table == null)
        {
            table = new MIRClass();
            table.setName(tableName);
            schema.addNamespaceElementUniqueName(table);
        }

        return table;
    }

    /**
     * Returns the first connection package of the store with exactly that name, or adds a new one.
     */
    private MIRConnectionPackage getSchema(MIRStoreConnection store, String schemaName)
    {
        MIRConnectionPackage schema = null;

        SortedSet<MIRConnectionPackage> connectionPackages = store.getConnectionPackages();
        for (MIRConnectionPackage schem : connectionPackages)
        {
            String schemaName2 = schem.getName();
            if (schemaName2.equals(schemaName))
            {
                schema = schem;
                break;
            }
        }

        if (schema == null)
        {
            schema = new MIRConnectionPackage();
            schema.setName(schemaName);
            store.addConnectionPackage(schema);
        }

        return schema;
    }


    /**
     * Returns the model's type of that name, creating and adding a base type when none is found;
     * an existing type of that name must be a base type for the cast to succeed.
     */
    private MIRBaseType getBaseType(String baseTypeName)
    {
        MIRBaseType baseType = null;

        MIRType type = MIRTypeLib.getType(model, baseTypeName, (short) 4);
        if (type == null)
        {
            type = MIRTypeLib.createBaseType(baseTypeName);
            model.addType(type);
        }
        baseType = (MIRBaseType) type;

        return baseType;
    }

    /**
     * Returns the named feature, or creates one whose kind follows the classifier: data attribute
     * for a data set, attribute for a class, dimension attribute for a dimension; the classifier
     * must be one of these kinds.
     */
    private MIRFeature getFeature(MIRClassifier rootClassifier, String columnName)
    {
        MIRFeature feature = rootClassifier.getFeature(columnName);
        if (feature == null)
        {
            if (rootClassifier instanceof MIRDataSet)
            {
                feature = new MIRDataAttribute();
            }
            else if (rootClassifier instanceof MIRClass)
            {
                feature = new MIRAttribute();
            }
            else if (rootClassifier instanceof MIRDimension)
            {
                feature = new MIRDimensionAttribute();
            }
            feature.setName(columnName);
            rootClassifier.addFeatureUniqueName(feature);

            // The count is taken after adding, so positions start at 1: the third new column of a
            // classifier gets position 3.
            int position = rootClassifier.getFeatureCount();
            feature.setPosition((short) position);
            // Each new feature starts with the undefined base type; run's final pass settles these
            // types.
            feature.addType(MIRTypeLib.getUndefinedBaseType(model));
        }

        return feature;
    }

    /**
     * Imports report-level measures and parses their DAX first, then turns each section into a
     * page holding its visuals.
     */
    private void importReportLayout(MIRReport report, ReportLayout reportLayout) throws MIRException
    {
        ReportLayoutConfig layoutConfig = reportLayout.getConfig();
        if (layoutConfig != null)
        {
            List<Extension> modelExtensions = layoutConfig.getModelExtensions();
            // Each extension entity becomes a report data set, and each of its measures a report
            // attribute carrying its DAX expression as the operation.
            if (!modelExtensions.isEmpty())
            {
                MBI_PWBI.IMPORTING_REPORT_CALCULATIONS.log(logger, new Object[0]);
                for (Extension extension : modelExtensions)
                {
                    List<ExtensionEntity> entities = extension.getEntities();
                    for (ExtensionEntity entity : entities)
                    {
                        importExtension(report, entity);
                    }
                }
            }
            // At this point the report's data sets are only those created from the layout's model
            // extensions above.
            SortedSet<? extends MIRClassifier> classifiers = report.getClassifiers();
            for (MIRClassifier classifier : classifiers)
            {
                if (classifier instanceof MIRReportDataSet)
                {
                    MIRReportDataSet reportDataSet = (MIRReportDataSet) classifier;
                    SortedSet<? extends MIRFeature> features = reportDataSet.getFeatures();
                    for (MIRFeature feature : features)
                    {
                        if (feature instanceof MIRReportAttribute)
                        {
                            MBI_PWBI.IMPORTING_REPORT_MEASURE.log(logger, new Object[]
                            { reportDataSet.getName(), feature.getName()});
                            // The lookup gives null for attributes that were not created by
                            // importExtensionMeasure in this run.
                            ExtensionMeasure measure = reportMeasures.get(feature);
                            DAXExpressionParser parser = new DAXExpressionParser(logger, reportDataSet, measure, tabularModelCache, liveCubeConnection);
                            MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
                            // Attributes with an empty operation are not parsed.
                            if (!featureMap.getOperation().isEmpty())
                            {
                                parser.parse(featureMap);
                            }
                        }
                    }
                }
            }
        }

        List<ReportSection> sections = reportLayout.getSections();
        for (ReportSection section : sections)
        {
            String name = section.getDisplayName();
            String nativeId = section.getName();
            MBI_PWBI.IMPORTING_PAGE.log(new Object[]
            { name});
            MIRReportPage reportPage = new MIRReportPage();
            reportPage.setName(name);
            reportPage.setNativeId(nativeId);
            // The section ordinal becomes the page position; values above 32767 wrap when narrowed
            // to short.
            reportPage.setPosition((short) (int) section.getOrdinal());
            report.addReportItem(reportPage);

            List<VisualContainer> visualContainers = section.getVisualContainers();
            // Sorts the section's own list in place by the container ordering, so visuals are
            // added in that order.
            Collections.sort(visualContainers);

            for (VisualContainer container : visualContainers)
            {
                importReportVisualContainer(report, reportPage, container, reportLayout);
            }
        }
    }


    // Power BI visual type -> MIR object type id
    private static Map<String, Short> visualTypes = new HashMap<>();

    /**
     * Maps Power BI visual type names to MIR object type ids for createVisual; a name not listed
     * gets the default id there.
     */
    static
    {
        visualTypes.put("actionButton", (short) 131);
        visualTypes.put("areaChart", (short) 121);
        visualTypes.put("barChart", (short) 121);
        visualTypes.put("basicShape", (short) 121); // invisible
        visualTypes.put("card", (short) 121);
        visualTypes.put("clusteredBarChart", (short) 121);
        visualTypes.put("clusteredColumnChart", (short) 121);
        visualTypes.put("columnChart", (short) 121);
        visualTypes.put("decompositionTreeVisual", (short) 121);
        visualTypes.put("donutChart", (short) 121);
        visualTypes.put("esriVisual", (short) 121);
        visualTypes.put("filledMap", (short) 121);
        visualTypes.put("funnel", (short) 121);
        visualTypes.put("gauge", (short) 121);
        visualTypes.put("hundredPercentStackedBarChart", (short) 121);
        visualTypes.put("hundredPercentStackedColumnChart", (short) 121);
        visualTypes.put("image", (short) 133);
        visualTypes.put("keyDriversVisual", (short) 121);
        visualTypes.put("kpi", (short) 121);
        visualTypes.put("lineChart", (short) 121);
        visualTypes.put("lineClusteredColumnComboChart", (short) 121);
        visualTypes.put("lineStackedColumnComboChart", (short) 121);
        visualTypes.put("map", (short) 121);
        visualTypes.put("matrix", (short) 126);
        visualTypes.put("multiRowCard", (short) 121);
        visualTypes.put("pieChart", (short) 121);
        visualTypes.put("pivotTable", (short) 126);
        visualTypes.put("qnaVisual", (short) 121);
        visualTypes.put("ribbonChart", (short) 121);
        visualTypes.put("scriptVisual", (short) 121);
        visualTypes.put("scatterChart", (short) 121);
        visualTypes.put("shapeMap", (short) 121);
        visualTypes.put("slicer", (short) 121);
        visualTypes.put("stackedAreaChart", (short) 121);
        visualTypes.put("table", (short) 132);
        visualTypes.put("tableEx", (short) 132);
        visualTypes.put("textbox", (short) 133);
        visualTypes.put("treemap", (short) 121);
        visualTypes.put("waterfallChart", (short) 121);
    }

    /**
     * Creates the report item for a visual type: mapped types use their id, and null or unmapped
     * types use the same default id as most charts.
     */
    private MIRReportItem createVisual(String powerBIVisualType, ResourcePackage resourcePackage)
    {
        Short mirId = null;

        if (powerBIVisualType != null)
        {
            mirId = visualTypes.get(powerBIVisualType);
        }
        if (mirId == null)
        {
            // Only unmapped types without a resource package are logged; types backed by a
            // resource package, such as custom visuals, are not.
            if (resourcePackage == null)
                complainUnknownVisualType(powerBIVisualType);
            mirId = (short) 121;
        }

        MIRReportItem visual = (MIRReportItem) MIRAllClasses.createMIRObject(mirId);

        return visual;
    }

    /**
     * Logs an unknown visual type once per instance; a null type is recorded and logged like any
     * other value.
     */
    private void complainUnknownVisualType(String powerBIVisualType)
    {
        if (!unknownVisualTypes.contains(powerBIVisualType))
        {
            unknownVisualTypes.add(powerBIVisualType);
            BLIB.DBG_DEBUG.log(new Object[]
            { "Unknown visual type: " + powerBIVisualType});
        }
    }


    /**
     * Gets or creates the report data set named after the entity and imports each of its measures
     * into it.
     */
    private void importExtension(MIRReport report, ExtensionEntity entity)
    {
        String entityName = entity.getName();
        MIRReportDataSet reportDataSet = PowerBIUtil.getReportDataSet(report, entityName, true);
        List<ExtensionMeasure> measures = entity.getMeasures();
        for (ExtensionMeasure measure : measures)
        {
            importExtensionMeasure(reportDataSet, measure);
        }
    }

    /**
     * Adds a report attribute for the measure unless a feature of the data set already has the
     * same expression; the match is by expression, not name, so two measures sharing an expression
     * share one attribute under the first name.
     */
    private void importExtensionMeasure(MIRClassifier reportDataSet, ExtensionMeasure measure)
    {
        String measureName = measure.getName();
        String measureExpression = measure.getExpression();
        long measureType = measure.getDatatype();
        MIRFeature mirFeature = null;
        SortedSet<? extends MIRFeature> features = reportDataSet.getFeatures();
        for (MIRFeature feature : features)
        {
            MIRFeatureMap destinationRaw = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
            String operation = destinationRaw.getOperation();
            if (operation.equals(measureExpression))
            {
                mirFeature = feature;
                break;
            }
        }
        // Only newly created attributes are recorded in reportMeasures and get the expression as
        // their operation.
        if (mirFeature == null)
        {
            mirFeature = new MIRReportAttribute();
            mirFeature.setName(measureName);
            reportDataSet.addFeature(mirFeature);
            reportMeasures.put((MIRReportAttribute) mirFeature, measure);
            MIRFeatureMap destinationRaw = MIRBridgeLib.getDestinationOfFeatureMap(mirFeature, true);
            destinationRaw.setOperation(measureExpression);
        }
    }

    /**
     * Turns one visual container into a report item on the page, with one axis per projection role
     * and one field per resolved column.
     */
    private void importReportVisualContainer(MIRReport report, MIRReportPage reportPage, VisualContainer container, ReportLayout reportLayout)
    {
        VisualContainerConfig containerConfig = container.getConfig();
        container.getQuery();
        container.getFilters();
        container.getDataTransforms();

        SemanticQueryDataShapeCommand semanticQuery = container.getSemanticQuery();
        // Measures declared inside a visual's query are imported into the report just like the
        // layout's model extensions.
        if (semanticQuery != null)
        {
            Extension extension = semanticQuery.getExtension();
            if (extension != null)
            {
                List<ExtensionEntity> entities = extension.getEntities();
                for (ExtensionEntity entity : entities)
                {
                    importExtension(report, entity);
                }
            }
        }

        String containerName = containerConfig.getName();

        VisualDefinition definition = containerConfig.getVisualDefinition();
        if (definition != null)
        {
            String visualType = definition.getVisualType();
            // Basic shapes and hidden visuals are skipped before any report item is created for
            // them.
            if (visualType.equals("basicShape"))
            {
                // invisible object
                return;
            }
            boolean hidden = definition.isHidden();
            if (hidden)
            {
                // run-time invisible object
                return;
            }

            BLIB.DBG_DEBUG.log(new Object[]
            { "Importing visual '" + containerName + "' (" + visualType + ")"});

            // A non-null package means the visual type is backed by a resource package, which both
            // silences the unknown-type log and enables the custom display name.
            ResourcePackage resourcePackage = reportLayout.getResourcePackage(visualType);
            String caption = null;
            List<String> textValues = definition.getTextValues();
            String imageFileName = definition.getImageFileName();
            String tooltip = definition.getTooltip();
            String showText = definition.getShowText();
            // Text values are joined with newlines, so ["Total","Sales"] gives "Total\nSales";
            // without text values the image file name serves as the caption.
            if (textValues != null && !textValues.isEmpty())
                caption = String.join("\n", textValues);
            else if (imageFileName != null)
                caption = imageFileName;

            MIRReportItem reportItem = createVisual(visualType, resourcePackage);
            String defTitle = definition.getTitle();
            // An empty title falls back to caption, then shown text, then tooltip, and finally the
            // container name.
            if (defTitle == null || defTitle.isEmpty())
            {
                if (caption != null && !caption.isEmpty())
                    defTitle = caption;
                else if (showText != null && !showText.isEmpty())
                    defTitle = showText;
                else if (tooltip != null && !tooltip.isEmpty())
                    defTitle = tooltip;
                else
                    defTitle = containerName;
            }
            reportItem.setName(defTitle);
            String objType = visualType;
            // For a custom visual the display name from its package.json replaces the raw visual
            // type as the native type, when one was found.
            if (resourcePackage != null)
            {
                long type = resourcePackage.getType();
                if (type == ResourcePackage.TYPE_CUSTOMVIZ) // applies for CustomVisuals
                {
                    String displayName = customVisualsNames.get(resourcePackage.getName());
                    if (displayName != null && !displayName.isEmpty())
                        objType = displayName;
                }
            }
            reportItem.setNativeType(objType);
            // The native id joins page and container names, so page "S1" and container "c7" give
            // "S1/c7".
            reportItem.setNativeId(reportPage.getNativeId() + "/" + containerName);

            // Text items show the caption, which may be null when the visual has neither text
            // values nor an image.
            if (reportItem instanceof MIRReportText)
            {
                ((MIRReportText) reportItem).setValue(caption);
            }

            MIRReportingLib.addChildReportItem(reportPage, reportItem);

            PrototypeQuery prototypeQuery = definition.getPrototypeQuery();
            Map<String, List<String>> projections = definition.getProjections();
            // Axes and fields are built only when the visual has both a prototype query and
            // projections.
            if (prototypeQuery != null && projections != null)
            {
                Set<String> keys = projections.keySet();
                for (String projectionName : keys)
                {
                    List<String> columnProjections = projections.get(projectionName);

                    MIRReportAxis axis = new MIRReportAxis();
                    axis.setName(projectionName);
                    MIRReportingLib.addChildReportItem(reportItem, axis);

                    for (String projection : columnProjections)
                    {
                        // The projection name is looked up three ways: for its display name in the
                        // column properties, for its select column in the prototype query, and
                        // through that column's source for the table.
                        String projectionDisplayName = definition.getColumnProperties().get(projection);
                        SelectColumn selectColumn = prototypeQuery.getSelectColumn(projection);
                        MIRFeature feature = null;
                        if (selectColumn != null)
                        {
                            FromTable fromTable = prototypeQuery.getFromTable(selectColumn.getSource());
                            if (fromTable != null)
                            {
                                feature = importReportField(selectColumn, fromTable);
                                // The imported model is tried first; the live connection is used
                                // only when that gives nothing and a live connection exists.
                                if (feature == null && liveCubeConnection != null)
                                    feature = importLiveConnectionColumn(report, fromTable, selectColumn);
                            }
                            else
                            {
                                MBI_PWBI.UNKNOWN_TABLE.log(new Object[]
                                { selectColumn.getSource()});
                            }
                        }
                        if (feature != null)
                        {
                            MIRReportField reportField = new MIRReportField();
                            // The display name comes from the column properties when present,
                            // otherwise from the select column, which is non-null whenever a
                            // feature was found.
                            reportField.setName(projectionDisplayName != null ? projectionDisplayName : selectColumn.getName());
                            MIRReportingLib.addChildReportItem(axis, reportField);
                            reportField.addFeature(feature);
                        }
                        else
                        {
                            // Unresolved projections, including those without a select column, are
                            // logged once per name.
                            complainUnknownReportColumn(projection);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves a report column against the live connection by creating or reusing a dimension for
     * the table and the matching attribute or hierarchy level in it.
     */
    private MIRFeature importLiveConnectionColumn(MIRReport report, FromTable fromTable, SelectColumn selectColumn)
    {
        String name = fromTable.getEntity();
        MIRReportDataSet reportDataSet = null;
        MIRDimension dimension = TabularModelUtil.createConnectionDimension(liveCubeConnection, name);
        MIRFeature feature = null;
        // Only a table with a schema is looked up among the report data sets, and none is created
        // for it here.
        if (fromTable.getSchema() != null && !fromTable.getSchema().isEmpty())
        {
            reportDataSet = PowerBIUtil.getReportDataSet(report, name, false);
        }
        // A property may be a report measure defined in that data set; otherwise a dimension
        // attribute is made, flagged as a measure when the column is one.
        String columnProperty = selectColumn.getProperty();
        if (columnProperty != null)
        {
            if (reportDataSet != null)
            {
                feature = reportDataSet.getFeature(columnProperty);
            }
            if (feature == null)
                feature = TabularModelUtil.createDimensionAttribute(dimension, columnProperty, selectColumn.isMeasure());
        }
        else if (selectColumn.getHierarchy() != null)
        {
            // For a hierarchy with a level, the hierarchy, level, level attribute and a dimension
            // attribute named after the level are all created or reused.
            MIRHierarchy hierarchy = TabularModelUtil.createDimensionHierarchy(dimension, selectColumn.getHierarchy());
            if (selectColumn.getLevel() != null)
            {
                MIRLevelAttribute levelAttribute = TabularModelUtil.createDimensionHierarchyLevelAttribute(
                        TabularModelUtil.createDimensionHierarchyLevel(dimension, hierarchy, selectColumn.getLevel()), selectColumn.getLevel());
                MIRFeature levelAttributeFeature = TabularModelUtil.createDimensionAttribute(dimension, selectColumn.getLevel(), false);
                // The level attribute is linked to that dimension attribute only when it has none
                // yet, so an earlier link stays.
                if (levelAttribute.getDimensionAttribute() == null)
                {
                    if (levelAttributeFeature instanceof MIRDimensionAttribute)
                        levelAttribute.addDimensionAttribute((MIRDimensionAttribute) levelAttributeFeature);
                }
                feature = levelAttributeFeature;
            }
        }
        return feature;
    }

    /**
     * Resolves a report column against the imported model without creating anything; a null result
     * lets the caller try the live connection.
     */
    private MIRFeature importReportField(SelectColumn selectColumn, FromTable fromTable)
    {
        MIRFeature feature = null;
        // The table lookup does not create, so a table missing from the model gives null at once.
        MIRDimension dimension = tabularModelCache.getTabularModelTable(fromTable.getEntity(), false);
        if (dimension != null)
        {
            if (selectColumn.getProperty() != null)
            {
                // A property is first a column of the table, then any model measure with that
                // name.
                feature = dimension.getFeature(selectColumn.getProperty());
                if (feature == null)
                    feature = tabularModelCache.getTabularModelMeasure(selectColumn.getProperty());
            }
            else if (selectColumn.getHierarchy() != null)
            {
                MIRHierarchy hierarchy = dimension.getHierarchy(selectColumn.getHierarchy());
                if (hierarchy == null)
                {
                    MBI_PWBI.UNKNOWN_HIERARCHY.log(new Object[]
                    { fromTable.getEntity() + '.' + selectColumn.getHierarchy()});
                }
                else if (selectColumn.getLevel() != null)
                {
                    // A hierarchy with no level named yields no feature; a level name not found in
                    // the hierarchy is logged here.
                    MIRLevel level = getLevel(hierarchy, selectColumn.getLevel());
                    if (level == null)
                    {
                        MBI_PWBI.UNKNOWN_LEVEL.log(new Object[]
                        { fromTable.getEntity() + '.' + selectColumn.getHierarchy() + '.' + selectColumn.getLevel()});
                    }
                    else
                    {
                        // The field binds to the dimension attribute of the level's default level
                        // attribute, when that is set.
                        MIRLevelAttribute levelAttribute = level.getDefaultLevelAttribute();
                        if (levelAttribute != null)
                        {
                            feature = levelAttribute.getDimensionAttribute();
                        }
                    }
                }
            }
        }
        return feature;
    }


    /**
     * Logs an unknown report column once per instance.
     */
    private void complainUnknownReportColumn(String reportColumnName)
    {
        if (!unknownColumns.contains(reportColumnName))
        {
            unknownColumns.add(reportColumnName);
            MBI_PWBI.UNKNOWN_COLUMN.log(new Object[]
            { reportColumnName});
        }
    }


    /**
     * Returns the first level of the hierarchy whose name equals levelName exactly, or null.
     */
    private MIRLevel getLevel(MIRHierarchy hierarchy, String levelName)
    {
        SortedSet<MIRHierarchyLevelAssociation> hierarchyLevelAssociations = hierarchy.getHierarchyLevelAssociations();
        MIRLevel levelToReturn = null;
        for (MIRHierarchyLevelAssociation hierarchyLevelAssociation : hierarchyLevelAssociations)
        {
            MIRLevel level = hierarchyLevelAssociation.getLevel();
            if (level.getName().equals(levelName))
            {
                levelToReturn = level;
                break;
            }
        }
        return levelToReturn;
    }

    /**
     * Builds one class diagram per diagram in the layout within a Diagrams folder, adding known
     * tables with their node positions and, when there are at least two elements, all
     * relationships.
     */
    private void importDiagramLayout(DiagramLayout diagramLayout)
    {
        MIRDesignPackage diagramsFolder = model.getDesignPackage("Diagrams");
        if (diagramsFolder == null)
        {
            diagramsFolder = new MIRDesignPackage();
            diagramsFolder.setName("Diagrams");
            diagramsFolder.setUserDefined(false);
            model.addDesignPackage(diagramsFolder);
        }

        List<Diagram> diagrams = diagramLayout.getDiagrams();
        for (Diagram diagram : diagrams)
        {
            MIRClassDiagram classDiagram = new MIRClassDiagram();
            classDiagram.setName(diagram.getName());
            classDiagram.setNotation((byte) 1);
            diagramsFolder.addDiagram(classDiagram);

            // Default diagrams are also registered on the folder as its defaults.
            if (diagram.isDefault())
            {
                diagramsFolder.addDefaultDiagram(classDiagram);
            }

            // Tables missing from the cache are skipped, both here and for nodes below.
            List<String> tableNames = diagram.getTables();
            for (String gridTableName : tableNames)
            {
                MIRDimension gridTable = tabularModelCache.getTabularModelTable(gridTableName, false);
                if (gridTable != null)
                {
                    getDiagramProjection(classDiagram, gridTable);
                }
            }

            Layout layout = diagram.getLayout();
            if (layout != null)
            {
                List<Node> nodes = layout.getNodes();
                for (Node node : nodes)
                {
                    String gridTableName = node.getNodeIndex();
                    MIRDimension table = tabularModelCache.getTabularModelTable(gridTableName, false);
                    if (table != null)
                    {
                        MIRProjection projection = getDiagramProjection(classDiagram, table);

                        // Coordinates are truncated toward zero, so left 10.7 gives x 10.
                        int x = new Double(node.getLeft()).intValue();

                        int y = new Double(node.getTop()).intValue();
                        // The cast applies before the division, so top 20.0 and height 51.9 give y
                        // 20 + 51 / 2 = 45.
                        y += (int) node.getHeight() / 2;

                        projection.setX(x);
                        projection.setY(y);
                        projection.setWidth((int) node.getWidth());
                        projection.setHeight((int) node.getHeight());
                    }
                }
            }

            // Every relationship of the tabular import is added, not only those between tables
            // shown on this diagram.
            if (classDiagram.getModelElements().size() >= 2)
            {
                Collection<MIRJoin> relationships = tabularModelImport.getRelationships();
                for (MIRJoin relationship : relationships)
                {
                    getDiagramProjection(classDiagram, relationship);
                }
            }

            // Checks the finished diagram after all elements and projections are placed.
            MIRGraphicsLib.verifyDiagram(classDiagram);
        }
    }

    /**
     * Returns the diagram projection of a classifier, adding the classifier to the diagram and
     * creating its projection only when missing, so nodes reuse the projection made for the table
     * list.
     */
    private static MIRProjection getDiagramProjection(MIRClassDiagram classDiagram, MIRClassifier classifier)
    {
        if (!classDiagram.containsModelElement(classifier))
        {
            classDiagram.addModelElement(classifier);
        }

        // An existing presentation element of the classifier on this diagram is assumed to be a
        // projection.
        MIRProjection projection = (MIRProjection) MIRBridgeLib.getPresentationElement(classifier, classDiagram);
        if (projection == null)
        {
            projection = new MIRProjection();
            projection.setName(classifier.getName());
            classDiagram.addPresentationElement(projection);

            projection.addSubjectModelObject(classifier);
            projection.setDisplayOptions(0 | 4 | 8 | 0x10 | 0x20);
        }

        return projection;
    }

    /**
     * Adds a join and its projection to the diagram once, then creates a projection for each join
     * role.
     */
    private static MIRRelationshipProjection getDiagramProjection(MIRClassDiagram classDiagram, MIRJoin join)
    {
        if (!classDiagram.containsModelElement(join))
        {
            classDiagram.addModelElement(join);
        }

        int options = 0x20 | 0x40;

        MIRRelationshipProjection relProjection = (MIRRelationshipProjection) MIRBridgeLib.getPresentationElement(join, classDiagram);
        if (relProjection == null)
        {
            relProjection = createDiagramRelationshipProjection(classDiagram, join);
            relProjection.setName(join.getName());
            relProjection.setDisplayOptions(options);
        }

        // The role projections are created without checking for existing ones, so each call for
        // the same join adds another set.
        SortedSet<MIRJoinRole> joinRoles = join.getJoinRoles();
        for (MIRJoinRole joinRole : joinRoles)
        {
            MIRRelationshipProjection endRelProjection = createDiagramRelationshipProjection(classDiagram, joinRole);
            endRelProjection.setDisplayOptions(options);
        }

        return relProjection;
    }

    /**
     * Adds the projection to the diagram before attaching the join or role it shows.
     */
    private static MIRRelationshipProjection createDiagramRelationshipProjection(MIRClassDiagram classDiagram, MIRModelObject relationEnd)
    {
        MIRRelationshipProjection relationProjection = new MIRRelationshipProjection();
        classDiagram.addPresentationElement(relationProjection);
        relationProjection.addSubjectModelObject(relationEnd);
        return relationProjection;
    }

    /**
     * The checksum depends only on the given model, not on any state of this bridge.
     */
    @Override
    public MixChecksum compute(MIRModel model) throws MIRException
    {
        DetailedChecksum cks = new DetailedChecksum();
        cks.compute(model);
        return cks;
    }
}
