/*
 * Builds a PowerCenter XML repository file from a directory-structure model. run records the
 * model, the mix manager and fixed store versions; execute reads the bridge options and opens the
 * UTF-8 output; exportDirectoryStructure walks the folder tree, turning store models into sources
 * and targets and data-integration models into mappings, mapplets or reusable Java
 * transformations, then prints every non-empty folder. objectsMap is the shared index from model
 * elements to the objects built for them. Link export, connectors and expression text look up what
 * earlier steps registered, so ports must exist before anything names or connects them.
 * objectsConnectionMap caches table stitching.
 */
package MITI.bridges.Informatica.PowerCenter.Export;

import MITI.MIRException;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.Constants;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterConnector;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterCustomTransformation;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterField;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterFieldDependency;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterFolder;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterInstance;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterMapping;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterMappingVariable;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterMapplet;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterMappletField;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterMetadataExtension;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterNamedObject;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterSource;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterSourceField;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterSourceShortcut;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterSourceTarget;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTable;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTableAttribute;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTableField;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTarget;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTargetField;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTargetIndex;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTargetIndexField;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTargetShortcut;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTransformField;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTransformGroup;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTransformation;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterTransformationTask;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.expression.converter.MIRExpressionConverter;
import MITI.messages.MIRInformaticaPowerCenter.MBE_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDimensionalRoleType;
import MITI.sdk.MIRDimensionalType;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRNote;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQuerySortItem;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRSequenceGeneratorTransformation;
import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRTransformationSortItem;
import MITI.sdk.MIRType;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRUsedParameter;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.mix.MIRMixManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.zip.CRC32;

public class MIRInformaticaPowerCenterExport extends JavaBridge implements MultiModelExport, ModelTest
{
    /**
     * Prints feature-map expressions using the names of objects already registered in objectsMap;
     * an element not registered yet prints as the text null. For that reason the joiner, filter,
     * lookup and router code converts its conditions only after creating all of its own ports.
     */
    class ExpressionPrinter extends MIRExpressionConverter
    {
        public ExpressionPrinter()
        {
            super(10, 0);
        }

        @Override
        protected String getElementName(MIRElement element)
        {
            PowerCenterNamedObject namedObj = objectsMap.get(element);
            if (namedObj != null)
                return namedObj.getName();
            return "null";
        }
    }

    /**
     * Maps each exported model element (content, classifier, feature, transformation, data set,
     * used parameter) to the object built for it. Several builders store one port under more than
     * one key, such as an output feature and its upstream source, so that a later link lookup from
     * either side finds the same port. A later put for the same key replaces the earlier entry.
     */
    private HashMap<MIRElement, PowerCenterNamedObject> objectsMap = new HashMap<MIRElement, PowerCenterNamedObject>();
    /**
     * Records stitching results: a connection data set maps to the stored table it was matched to,
     * and each of its fields maps to the matching stored column. findStitchedTable fills it;
     * getStitchedTable reads it as a cache, and the reader and writer builders read it to find the
     * right table field.
     */
    private HashMap<MIRElement, MIRElement> objectsConnectionMap = new HashMap<MIRElement, MIRElement>();
    private MIRDirectoryStructureModel directoryStructure;
    ExpressionPrinter expressionPrinter = new ExpressionPrinter();
    private MIRMixManager mixManager;
    /**
     * Non-null only when the database-type option names a store. detectDatabaseType then returns
     * it for every classifier and ignores the classifier's own store.
     */
    private MIRDataStoreVersion forcedTargetDatabase;
    /**
     * Set in run to a fixed store version; detectDatabaseType uses it when a classifier's own
     * store has no closest export version.
     */
    private MIRDataStoreVersion defaultTargetDatabase;
    /**
     * Set in run; detectDatabaseType uses it when it is given no system package.
     */
    private MIRDataStoreVersion flatFileTargetDatabase;
    /**
     * Set in run and used as both the source and the target store version when typing
     * transformation, mapplet and interface ports. Their types therefore come from the tool's own
     * type set rather than from any database.
     */
    private MIRDataStoreVersion transformationsDatabase;
    /**
     * When non-empty, replaces every DBD name that getDBDName computes.
     */
    String forcedDbdName = "";
    /**
     * Compared as text with the source, target and all option values. The all value also enables
     * export of data-integration models; source and target decide how store tables are emitted.
     */
    String exportStrategy = MBE_IPC.BP_EXPORT_OBJECTS_ENUM_SOURCE.getText();
    String codepage = "";
    /**
     * Turns on notes, user properties, dimensional roles, logical descriptions and view SQL as
     * metadata extensions on sources and targets.
     */
    boolean doExportExtensions;
    /**
     * An empty value means no usable installation directory, and Java byte code is then not
     * generated.
     */
    String infaHomeDir = "";
    /**
     * Folders in print order. Index 0 is the root folder added first by exportDirectoryStructure,
     * which getParentInfaFolder falls back on when folders are not exported.
     */
    ArrayList<PowerCenterFolder> allInfaFolders = new ArrayList<PowerCenterFolder>();
    /**
     * When true, each top-level model folder becomes its own folder beside the root, and the root
     * name is made unique among them; otherwise everything goes into the root folder.
     */
    boolean doExportFolders = false;
    /**
     * Read only in getDataTypeParams. While it is false, datetime2 native types are rewritten to
     * datetime.
     */
    boolean is95 = false;
    /**
     * Indentation option text handed to XMLWriter.
     */
    String bo_indent = "";

    /**
     * Opened in execute and closed at the end of exportDirectoryStructure.
     */
    BufferedWriter writer;

    /**
     * Reads every option first, then opens the output file, then exports. The strategy, folder
     * flag, DBD name, code page and installation directory all steer exportDirectoryStructure, so
     * they must be set before it runs. Returns true once the file is written; failures surface as
     * MIRException.
     */
    private boolean execute(BridgeOptions bridgeOptions) throws MIRException
    {
        bo_indent = bridgeOptions.getValue(MBE_IPC.BP_XML_INDENTATION__PRETTY_PRINTING_);
        // The option value is compared with the text of the boolean true enum value; any other
        // value turns extensions off.
        doExportExtensions = bridgeOptions.getValue(MBE_IPC.BP_EXPORT_METADATA_EXTENSIONS).equals(BLIB.BOOLEAN_ENUM_VALUE_TRUE.getText());

        String target_db = bridgeOptions.getValue(MBE_IPC.BP_DATABASE_TYPE);
        // Any choice other than auto-detect becomes a store version 1.0.0 of that name, which then
        // overrides detection for every table.
        if (!target_db.equals(MBE_IPC.BP_DATABASE_TYPE_ENUM_AUTO_DETECT.getText()))
            forcedTargetDatabase = new MIRDataStoreVersion(bridgeOptions.getValue(MBE_IPC.BP_DATABASE_TYPE), 1, 0, 0);

        exportStrategy = bridgeOptions.getValue(MBE_IPC.BP_EXPORT_OBJECTS);
        doExportFolders = bridgeOptions.getValue(MBE_IPC.BP_EXPORT_FOLDERS).equals(BLIB.BOOLEAN_ENUM_VALUE_TRUE.getId());

        String displayableExportStrategy = exportStrategy;

        // The strategy is logged exactly as given in the options.
        MBE_IPC.MSG_EXPORT_STRATEGY.log(displayableExportStrategy);
        forcedDbdName = bridgeOptions.getValue(MBE_IPC.BP_DATABASE_NAME);
        codepage = bridgeOptions.getValue(MBE_IPC.BP_CODEPAGE);

        infaHomeDir = bridgeOptions.getValue(MBE_IPC.BP_PATH_TO_THE_INFORMATICA_INSTALLATION);
        // With no path option, a default relative path built from separators and parent-directory
        // steps is tried, and it is kept only when Util.areAllInfaFilesPresent accepts it.
        // Otherwise infaHomeDir stays empty and byte code is skipped. A path that is given but
        // fails the check is only logged and stays in use.
        if (infaHomeDir.isEmpty())
        {
            infaHomeDir = "" + File.separator + File.separator + ".." + File.separator + ".." + File.separator + "..";
            if (!Util.areAllInfaFilesPresent(infaHomeDir))
                infaHomeDir = "";
        }
        else
        {
            if (!Util.areAllInfaFilesPresent(infaHomeDir))
                MBE_IPC.ERR_WRONG_INFA_HOME.log();
        }

        if (!infaHomeDir.isEmpty())
        {

        }

        try
        {
            // The file option is read with the second argument true. The stream is UTF-8 to match
            // the encoding declared in the XML header written later.
            File f = new File(bridgeOptions.getValue(MBE_IPC.BP_FILE, true));
            try
            {
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
            }
            catch (Exception ex)
            {
                // The open failure is logged with the path and rethrown; the outer handler then
                // wraps it in MIRException.
                MBE_IPC.IMX_E_UNABLE_TO_OPEN_OUTPUT_FILE.log(f.getPath());
                throw ex;
            }

            MBE_IPC.IMX_S_EXPORTING.log();
            exportDirectoryStructure();
        }
        catch (MIRException e)
        {
            // MIRException passes through unchanged so its message is kept; any other exception,
            // including an IOException from writing, is wrapped.
            throw e;
        }
        catch (Exception e)
        {
            throw new MIRException(e);
        }
        return true;
    }

    /**
     * Trims and upper-cases the text, then treats N, NO, FALSE, F, 0 and the empty string as false
     * and anything else as true. For example, ' no ' gives false, while 'yes' or '2' give true.
     */
    boolean parseBoolean(String value)
    {
        value = value.trim().toUpperCase();
        if (value.equals("N") || value.equals("NO") || value.equals("FALSE") || value.equals("F") || value.equals("0") || value.isEmpty())
            return false;
        return true;
    }
    
    /**
     * Builds one metadata extension from a value and an SQL-style type name, compared ignoring
     * case. Numeric and boolean types get max length 0, and booleans are normalised to TRUE or
     * FALSE through parseBoolean. Every other type becomes STRING with a max length 100 above the
     * value's length, so a 20-character note gets 120.
     */
    PowerCenterMetadataExtension createMetadataExtension(String name, String value, String type, String description)
    {
        int maxLength = value.length() + 100;
        String dataType = "STRING";

        if (type.equalsIgnoreCase("SQL_NUMERIC"))
        {
            dataType = "NUMERIC";
            maxLength = 0;
        }
        else if (type.equalsIgnoreCase("SQL_BOOLEAN"))
        {
            value = parseBoolean(value) ? "TRUE" : "FALSE";
            dataType = "BOOLEAN";
            maxLength = 0;
        }

        PowerCenterMetadataExtension res = new PowerCenterMetadataExtension();
        res.setDataType(dataType);
        res.setDescription(description);
        res.setMaxLength(maxLength);
        res.setName(name, false, true);
        res.setValue(value);

        return res;
    }

    /**
     * Each note becomes a string extension named by its title. An untitled note is named Note,
     * followed by its position when that is positive: an untitled note at position 3 becomes 'Note
     * 3', and two untitled notes at position 0 are both named 'Note'.
     */
    void exportNotes(MIRElement elt, PowerCenterTable mt)
    {
        for (MIRNote note : (SortedSet<MIRNote>) (SortedSet) elt.getNotes())
        {
            String mime = "Note";
            String title = note.getName();
            if (!title.isEmpty())
                mime = title;
            else
            {
                int position = note.getPosition();
                if (position > 0)
                {
                    mime = mime + " " + String.valueOf(position);
                }
            }

            mt.addMetadataExtension(createMetadataExtension(mime, note.getValue(), "SQL_CHAR", MBE_IPC.NOTE_EXTENSION_DESCRIPTION.getText()));
        }
    }

    /**
     * Only property values whose type has usage USER and a non-empty name are exported. The
     * property type's data type chooses the extension type in createMetadataExtension.
     */
    void exportUDPs(MIRElement elt, PowerCenterTable mt)
    {
        for (MIRPropertyValue propertyVal : (SortedSet<MIRPropertyValue>) (SortedSet) elt.getPropertyValues())
        {
            MIRPropertyType propertyType = propertyVal.getPropertyType();
            String name = propertyType.getName();
            if (name.isEmpty())
                continue;
            String usage = propertyType.getUsage();
            String type = propertyType.getDataType();
            if ("USER".equals(usage))
            {
                mt.addMetadataExtension(createMetadataExtension(name, propertyVal.getValue(), type, propertyType.getDescription()));
            }
        }
    }

    /**
     * Picks the first non-empty value among the comment, the description and the first note's
     * value, so a comment always wins over the logical description. Returns an empty string when
     * none of them is set.
     */
    String getDescription(MIRModelObject modelObject)
    {
        String description = "";
        if (!modelObject.getComment().isEmpty())
        {
            description = modelObject.getComment();
        }
        else if (!modelObject.getDescription().isEmpty())
        {
            description = modelObject.getDescription();
        }
        else
        {
            if (modelObject.getNoteCount() > 0)
            {
                MIRNote note = (MIRNote)modelObject.getNotes().first();
                description = note.getValue();
            }
        }

        return description;
    }

    /**
     * Starts from the physical name of the element's namespace, lets a non-empty forcedDbdName
     * override it, and falls back to default when the name is still empty. For example, namespace
     * SALES with no forced name gives SALES, and no namespace gives default.
     */
    String getDBDName(MIRModelElement elt)
    {
        String dbdname = "";
        MIRNamespace ns = elt.getNamespace();
        if (ns != null)
            dbdname = MIRBridgeLib.getPhysicalName(ns);
        if (!forcedDbdName.isEmpty())
            dbdname = forcedDbdName;
        if (dbdname.isEmpty())
            dbdname = "default";

        return dbdname;
    }

    /**
     * Chooses the store version used for typing and for the database type shown on sources and
     * targets. A forced option wins; a missing system package means the flat-file version;
     * otherwise the closest export version of the package's store is used, with the default
     * version as fallback.
     */
    MIRDataStoreVersion detectDatabaseType(MIRSystemPackage sp) throws MIRException
    {
        if (forcedTargetDatabase != null)
            return forcedTargetDatabase;

        if (sp == null)
            return MIRDataTypeConverter.findClosestExportVersion(flatFileTargetDatabase, "INFORMATICA POWERCENTER");

        MIRDataStoreVersion dbv = MIRDataTypeConverter.findClosestExportVersion(MIRDataTypeLib.getDataStore(sp), "INFORMATICA POWERCENTER");
        if (dbv == null)
            dbv = MIRDataTypeConverter.findClosestExportVersion(defaultTargetDatabase, "INFORMATICA POWERCENTER");
        assert dbv != null;
        return dbv;
    }

    /**
     * Result holder for getDataTypeParams: the exported type name plus its precision and scale.
     */
    public class DataTypeParams
    {
        String dataType = "";
        int precision, scale;
    }

    /**
     * Works out a feature's exported type name, precision and scale. An untyped feature borrows a
     * type through its first outgoing or, failing that, its first incoming feature map; with none,
     * the undefined type with precision 1 and scale 0 is returned. Otherwise precision and scale
     * come from the type, tool data can override them, they are zeroed where the target type has
     * no length or scale, and they are clipped last when truncation applies.
     */
    DataTypeParams getDataTypeParams(MIRFeature feature, MIRDataStoreVersion sourceDSV, MIRDataStoreVersion targetDSV, String dataType, int precision, int scale) throws MIRException
    {
        MIRType type;
        DataTypeParams res = new DataTypeParams();
        res.dataType = dataType;
        res.scale = scale;
        res.precision = precision;
        // The converter maps from sourceDSV, the classifier's own store, to targetDSV, the store
        // detectDatabaseType chose.
        MIRDataTypeConverter crossMap = new MIRDataTypeConverter(sourceDSV, targetDSV, "INFORMATICA POWERCENTER");
        type = feature.getType();
        if (type == null)
        {
            // Outgoing maps are checked first. Only a feature with no outgoing map looks at its
            // first incoming map's first source, so a feature whose first outgoing destination is
            // untyped stays untyped.
            if (feature.getSourceOfFeatureMapCount() > 0)
            {
                MIRFeatureMap fm = (MIRFeatureMap)feature.getSourceOfFeatureMaps().first();
                if (fm.getDestinationFeature() != null)
                    type = fm.getDestinationFeature().getType();
            }
            else if (feature.getDestinationOfFeatureMapCount() > 0)
            {
                MIRFeatureMap fm = (MIRFeatureMap)feature.getDestinationOfFeatureMaps().first();
                if (fm.getSourceFeatureCount() > 0)
                {
                    type = ((MIRFeature)fm.getSourceFeatures().first()).getType();
                }
            }
        }

        if (type == null)
        {
            res.dataType = crossMap.getExportTypeName("undefined");
            res.precision = 1;
            res.scale = 0;
            return res;
        }

        // While is95 is false, a datetime2 native type is rewritten to datetime directly on the
        // model's type object (cast to MIRDerivedType), so the change is visible to every later
        // reader of that type.
        if (!is95)
        {
            if (type.getNativeDataType().equals("datetime2"))
                ((MIRDerivedType)type).setNativeDataType("datetime");
        }

        boolean needsTruncation = false;

        // Truncation is decided from the type before conversion. For the one source store checked
        // by name, a varchar of length -1 or at least Constants.PowerCentrMaxStringLen is flagged,
        // and its precision is replaced as the last step so no earlier step can restore the large
        // value.
        if (sourceDSV.getDataStoreType().equalsIgnoreCase("MICROSOFT SQL SERVER") && "SQL_VARCHAR".equals(type.getDataType())
                && (type.getLength() == -1 || type.getLength() >= Constants.PowerCentrMaxStringLen))
            needsTruncation = true;

        ExportDataTypeInfo exportInfo = crossMap.getExportType(type);
        res.dataType = exportInfo.getStoreDatatype();

        if (type != null)
        {
            // Precision and scale first come from the type itself; the tool data below can replace
            // them.
            res.precision = type.getLength();
            res.scale = type.getScale();
        }

        // Tool data of the form 'p,s' sets both values, so '10,2' gives precision 10 and scale 2.
        // Text with no comma after its first character, such as '255', sets only precision.
        // Parsing goes through Util.saveParseInt.
        if (!exportInfo.getToolData().isEmpty())
        {
            String tool_data = exportInfo.getToolData();
            int comma_pos = tool_data.indexOf(",");
            if (comma_pos > 0)
            {
                res.precision = Util.saveParseInt(tool_data.substring(0, comma_pos));
                res.scale = Util.saveParseInt(tool_data.substring(comma_pos + 1));
            }
            else
            {
                res.precision = Util.saveParseInt(tool_data);
            }
        }

        // A target type without a length or scale gets 0 for it, even when the model type or the
        // tool data gave a value.
        if (!exportInfo.getHasLength())
            res.precision = 0;
        if (!exportInfo.getHasScale())
            res.scale = 0;

        if (needsTruncation)
        {
            res.precision = Constants.PowerCentrMaxStringLen;
        }

        return res;
    }

    void cleanup() throws IOException
    {
        writer.close();
    }

    /**
     * Dispatches one folder content by its element type. Contents cast to MIRFolder recurse into
     * their children and into referenced store contents; store contents export their tables;
     * contents of type 278 go to exportTransformationTask. Mappings land in pcf, while store
     * tables go to the folder that getParentInfaFolder finds.
     */
    void processFolderContent(MIRFolderContent contents, PowerCenterFolder pcf) throws MIRException
    {
        if (contents.isInstanceOf((short) 157))
        {
            for (MIRFolderContent fc : (SortedSet<MIRFolderContent>) (SortedSet) ((MIRFolder)contents).getFolderContents())
            {
                processFolderContent(fc, pcf);
            }

            // A referenced content is followed only when it is a store content with a
            // directory-structure connection, so other referenced folders and models are not
            // pulled in.
            for (MIRFolderContent fc : (SortedSet<MIRFolderContent>) (SortedSet) ((MIRFolder)contents).getReferencedFolderContents())
            {
                if (fc.isInstanceOf((short) 295))
                {
                    MIRStoreContent sc = (MIRStoreContent)fc;
                    if (sc.getConnectionOfDirectoryStructureModel() != null)
                    {
                        processFolderContent(fc, pcf);
                    }
                }
            }
        }
        else if (contents.isInstanceOf((short) 295))
        {
            MIRStoreContent sc = (MIRStoreContent)contents;
            // Under the all strategy, a store content wired into the directory structure is
            // exported only when some connection it supplies has a client of type 278. Under the
            // source and target strategies, and for store contents without that connection, it is
            // always exported.
            if (sc.getConnectionOfDirectoryStructureModel() != null)
            {
                boolean is_ok = false;
                if (exportStrategy.equals(MBE_IPC.BP_EXPORT_OBJECTS_ENUM_ALL.getText()))
                {
                    for (MIRConnection conn : (SortedSet<MIRConnection>) (SortedSet) sc.getSupplierOfConnections())
                    {
                        if (conn.getClientContent().isInstanceOf((short) 278))
                        {
                            is_ok = true;
                            break;
                        }
                    }
                }
                else
                {
                    is_ok = true;
                }

                if (!is_ok)
                    return;
            }

            exportStoreContent(sc);
        }
        else if (contents.isInstanceOf((short) 278))
        {
            // Mappings, mapplets and Java transformations are produced only under the all
            // strategy; the source and target strategies export tables alone.
            if (!exportStrategy.equals(MBE_IPC.BP_EXPORT_OBJECTS_ENUM_ALL.getText()))
                return;

            exportTransformationTask((MIRContent)contents, pcf);
        }
    }

    /**
     * Creates the root folder, fills the folders by processing every top-level content, then
     * writes the whole document. All building happens before any XML is written, so later contents
     * can still add sources, targets or shortcuts to folders listed earlier.
     */
    void exportDirectoryStructure() throws IOException, MIRException
    {
        PowerCenterFolder form = new PowerCenterFolder();
        form.setDescription(directoryStructure.getDescription());
        String folderName = directoryStructure.getName();

        // With folders exported, top-level folders sit beside the root, so the root takes the
        // model name plus the first counter that no top-level content name equals. For example,
        // with contents named Repo and Repo1, the root becomes Repo2. Without folder export, the
        // model name is used as it is.
        if (doExportFolders)
        {
            boolean repeat_request = true;
            int count = 0;
            // Make sure that the root folder has unique name
            while (repeat_request)
            {
                repeat_request = false;
                folderName = directoryStructure.getName();
                if (count > 0)
                    folderName += count;
                count++;

                for (MIRFolderContent fc : (SortedSet<MIRFolderContent>) (SortedSet) directoryStructure.getFolderContents())
                {
                    if (fc.getName().equals(folderName))
                    {
                        repeat_request = true;
                        break;
                    }
                }
            }
        }

        // The root folder goes first into allInfaFolders, which getParentInfaFolder relies on when
        // folders are not exported.
        form.setName(folderName, true, true);
        allInfaFolders.add(form);
        ((HashMap) objectsMap).put(directoryStructure, form);

        for (MIRFolderContent fc : (SortedSet<MIRFolderContent>) (SortedSet) directoryStructure.getFolderContents())
        {
            // map every top-level folder into its own INFA Folder
            if (doExportFolders && fc.isInstanceOf((short) 157))
            {
                // getParentInfaFolder may already have created a folder for this content while
                // earlier content was processed, so that folder is reused instead of making a
                // second one for the same key.
                PowerCenterFolder pcf = (PowerCenterFolder)objectsMap.get(fc);
                if (pcf == null)
                {
                    pcf = new PowerCenterFolder();
                    pcf.setName(fc.getName(), true, true);
                    pcf.setDescription(fc.getDescription());
                    objectsMap.put(fc, pcf);
                }
                allInfaFolders.add(pcf);
                processFolderContent(fc, pcf);
            }
            else
            {
                // Every other content, and every content when folders are not exported, is
                // collected into the root folder.
                processFolderContent(fc, form);
            }
        }
        
        MBE_IPC.STS_WRITING_EXPORT_FILE.log();

        // The header declares UTF-8, matching the writer opened in execute, and names the DTD the
        // document follows.
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        writer.newLine();
        writer.write("<!DOCTYPE POWERMART SYSTEM \"powrmart.dtd\">");
        writer.newLine();
        writer.write("<!-- This file was generated by Informatica PowerCenter XML Export Model Bridge from Meta Integration Technology, Inc. (MITI) -->");
        writer.newLine();
        XMLWriter xw = new XMLWriter(writer, bo_indent);

        // REPOSITORY carries a fixed name and the code page option text unchanged, even when that
        // option is empty.
        xw.printXmlElementStart("POWERMART", true);
        xw.printXmlElementStart("REPOSITORY", "NAME", "Generated by MIMB", false);
        xw.printXmlAttribute("CODEPAGE", codepage, false);
        xw.printXmlElementClose();

        // Folders that ended up with no content are left out of the output.
        for (PowerCenterFolder f : allInfaFolders)
        {
            if (!f.isEmpty())
                f.printObject(xw);
        }

        xw.printXmlElementEnd("REPOSITORY");
        xw.printXmlElementEnd("POWERMART");
        // The writer is closed here, so nothing can be written after this method returns.
        writer.close();
    }

    /**
     * Finds the referenced column for a foreign-key column: first through an association role-name
     * map that targets destinationAttr and belongs to fk, then by an exact name match in fk's
     * candidate key. For example, ORDERS.CUST_ID with no map finds CUSTOMER.CUST_ID only if that
     * key column is also named CUST_ID. Returns null when neither way matches.
     */
    MIRAttribute getParentAttribute(MIRAttribute destinationAttr, MIRForeignKey fk)
    {
        for (MIRAssociationRoleNameMap ansm : (SortedSet<MIRAssociationRoleNameMap>) (SortedSet) destinationAttr.getDestinationOfAssociationRoleNameMaps())
        {
            if (fk.containsAssociationRoleNameMap(ansm))
                return ansm.getSourceAttribute();
        }

        for (MIRAttribute ca : (SortedSet<MIRAttribute>) (SortedSet) fk.getCandidateKey().getAttributes())
        {
            if (ca.getName().equals(destinationAttr.getName()))
                return ca;
        }

        return null;
    }

    /**
     * Adds one target index with its uniqueness flag and one field per member, in member position
     * order. Each index field carries only the member attribute's physical name.
     */
    void exportIndex(MIRIndex index, PowerCenterTarget target)
    {
        PowerCenterTargetIndex targetIndex = new PowerCenterTargetIndex();
        String indexName = MIRBridgeLib.getPhysicalName(index);
        // The name falls back from the index's physical name to its key's, and then to unnamed.
        if (indexName.isEmpty())
        {
            MIRKey indexKey = index.getKey();
            if (indexKey != null)
                indexName = MIRBridgeLib.getPhysicalName(indexKey);
        }

        if (indexName.isEmpty())
            indexName = "unnamed";
        targetIndex.setName(indexName, false, true);
        targetIndex.setDescription(index.getDescription());
        target.addTargetIndex(targetIndex);
        // This replaces the plain index description with getDescription's choice, so a comment or
        // first note takes precedence.
        targetIndex.setDescription(getDescription(index));
        targetIndex.setUnique(index.getUnique() ? "YES" : "NO");

        for (MIRIndexMember indexMember : (List<MIRIndexMember>) (List) index.getIndexMemberByPosition())
        {
            PowerCenterTargetIndexField targetField = new PowerCenterTargetIndexField();
            targetField.setName(MIRBridgeLib.getPhysicalName(indexMember.getAttribute()), false, false);
            targetIndex.addTargetIndexField(targetField);
        }
    }

    /**
     * Finds the folder that owns the objects of the model containing dimes. When the model's
     * content has a folder-content model, whatever objectsMap holds for that is used. Otherwise
     * the content's topmost folder is looked up; if it has no folder yet, one is created and
     * listed when folders are exported, else the root folder at index 0 is used.
     */
    PowerCenterFolder getParentInfaFolder(MIRObject dimes) 
    {
        PowerCenterFolder pcf = null;
        MIRFolderContent model_content = dimes.getRootModel().getContent();
        
        if (model_content.getFolderContentModel() != null)
        {
            pcf = (PowerCenterFolder)objectsMap.get(model_content.getFolderContentModel());
        }
        else
        {
            while (model_content.getFolder() != null)
            {
                model_content = model_content.getFolder();
            }

            pcf = (PowerCenterFolder)objectsMap.get(model_content);
            if (pcf == null)
            {
                if (doExportFolders)
                {
                    pcf = new PowerCenterFolder();
                    pcf.setName(model_content.getName(), true, true);
                    objectsMap.put(model_content, pcf);
                    allInfaFolders.add(pcf);
                }
                else
                {
                    pcf = allInfaFolders.get(0);
                }
            }
        }

        return pcf;
    }

    /**
     * Returns the one source or target for a classifier in its owning folder, creating and filling
     * it on first use. Lookups compare classifiers by identity, so repeated calls for the same
     * table, for example from several readers, yield the same object. The same classifier can
     * still have both a source and a target.
     */
    PowerCenterSourceTarget getSourceTarget(MIRClassifier cls, boolean isSource) throws MIRException
    {
        PowerCenterSourceTarget pcst = null;
        PowerCenterFolder form = getParentInfaFolder(cls);

        if (isSource)
        {
            for (int q = 0; q < form.getSourcesCount(); q++)
            {
                pcst = form.getSource(q);
                if (pcst.getClassifier() == cls)
                    return pcst;
            }
        }
        else
        {
            for (int q = 0; q < form.getTargetsCount(); q++)
            {
                pcst = form.getTarget(q);
                if (pcst.getClassifier() == cls)
                    return pcst;
            }
        }

        if (isSource)
            pcst = new PowerCenterSource();
        else
            pcst = new PowerCenterTarget();
        pcst.setClassifier(cls);
        String descr = getDescription(cls);
        boolean firstSyn = true;
        String synonymText;
        // Synonyms are appended to the description: the first after the localized synonyms prefix
        // and later ones after a comma, giving the description, the prefix, S1, then ', S2'.
        for (MIRSynonym syn : (SortedSet<MIRSynonym>) (SortedSet) cls.getSynonyms())
        {
            if (firstSyn)
            {
                firstSyn = false;
                synonymText = MBE_IPC.SYNONYMS_IN_DESCRIPTION.getText();
            }
            else
            {
                synonymText = ", ";
            }
            descr += synonymText + MIRBridgeLib.getPhysicalName(syn);
        }
        // The physical name becomes the object name and the logical name becomes its business
        // name.
        pcst.setName(MIRBridgeLib.getPhysicalName(cls), true, false);
        pcst.setBusinessName(cls.getName());
        pcst.setDescription(descr);
        if (isSource)
            form.addSource((PowerCenterSource)pcst);
        else
            form.addTarget((PowerCenterTarget)pcst);
        MIRModel model = cls.getRootModel();
        // For a classifier of type 254 whose connection data package leads to a store connection
        // with a system type, that connection is the model whose store is used. Otherwise the
        // classifier's root model is used.
        if (cls.isInstanceOf((short) 254))
        {
            MIRConnectionDataPackage cdp = cls.getConnectionDataPackage();
            if (cdp != null)
            {
                MIRStoreConnection sc = MIRBridgeLib.getStoreConnection(cdp);
                if (sc != null && !sc.getSystemType().isEmpty())
                    model = sc;
                else
                    model = cls.getRootModel();
            }
        }

        // store_type is the classifier's own store and acts as the conversion source; dsv is the
        // detected export store and acts as the conversion target and as the database type
        // attribute.
        MIRDataStoreVersion store_type = MIRDataTypeLib.getDataStore((MIRSystemPackage)model);
        MIRDataStoreVersion dsv = detectDatabaseType((MIRSystemPackage)model);
        String dbt = dsv.getDataStoreType();
        // A store name that starts with the tool's own prefix and is longer than it keeps only
        // what follows the prefix and one separator character.
        if (dbt.startsWith("INFORMATICA POWERCENTER") && dbt.length() > "INFORMATICA POWERCENTER".length())
            dbt = dbt.substring("INFORMATICA POWERCENTER".length() + 1);

        pcst.setDatabaseType(dbt);

        // Only sources carry a DBD name, plus an owner name taken from their data package when
        // that package passes type check 72.
        if (isSource)
        {
            ((PowerCenterSource)pcst).setDbdName(getDBDName(cls));
            if (cls.getDataPackage() != null && cls.getDataPackage().isInstanceOf((short) 72))
                ((PowerCenterSource)pcst).setOwnerName(MIRBridgeLib.getPhysicalName(cls.getDataPackage()));
        }

        // Fields are ordered by position, then by name, and numbered from 1 in that order. For
        // example, features a (position 1), b (2) and c (1) give a=1, c=2 and b=3. Type-84
        // features are skipped and use no number.
        int fieldNumber = 1;
        MIRFeature[] feature_array = (MIRFeature[])cls.getFeatures().toArray(new MIRFeature[cls.getFeatures().size()]);
        Arrays.sort(feature_array, (MIRFeature f1, MIRFeature f2) ->
        {
            if (f1.getPosition() != f2.getPosition())
                return f1.getPosition() - f2.getPosition();
            else
                return f1.getName().compareTo(f2.getName());
        });
        for (MIRFeature feature : feature_array)
        {
            if (!feature.isInstanceOf((short) 84))
                exportAttribute(pcst, isSource, feature, fieldNumber++, store_type, dsv);
        }

        // Indexes are exported only for targets whose classifier passes type check 13, the check
        // that also allows the cast to MIRClass.
        if (!isSource && cls.isInstanceOf((short) 13))
        {
            for (MIRIndex index : (SortedSet<MIRIndex>) (SortedSet) ((MIRClass)cls).getIndexes())
            {
                exportIndex(index, (PowerCenterTarget)pcst);
            }
        }

        // All of these extensions are controlled by doExportExtensions.
        if (doExportExtensions)
        {
            if (cls.isInstanceOf((short) 13))
            {
                pcst.addMetadataExtension(createMetadataExtension("DimensionalRoleType", MIRDimensionalRoleType.toCppString(((MIRClass)cls).getDimensionalRole()), "SQL_CHAR", MBE_IPC.DIMENSIONAL_ROLE_EXTENSION_DESCRIPTION.getText()));
                pcst.addMetadataExtension(createMetadataExtension("DimensionalType", MIRDimensionalType.toCppString(((MIRClass)cls).getDimensionalType()), "SQL_CHAR", MBE_IPC.DIMENSIONAL_TYPE_EXTENSION_DESCRIPTION.getText()));
            }

            // getDescription prefers the comment, so the logical description would be lost when
            // both exist; in that case it is kept as a separate Description extension.
            if (!cls.getComment().isEmpty() && !cls.getDescription().isEmpty())
                pcst.addMetadataExtension(createMetadataExtension("Description", cls.getDescription(), "SQL_CHAR", MBE_IPC.LOGICAL_DESCRIPTION_EXTENSION_DESCRIPTION.getText()));
            exportNotes(cls, pcst);
            exportUDPs(cls, pcst);

            // View SQL is taken from the stored statement, or computed from the view definition
            // when that is empty, and is kept as an SQL extension.
            if (cls.isInstanceOf((short) 25))
            {
                MIRSQLViewEntity viewEntity = (MIRSQLViewEntity)(Object)cls;
                String sqlText = viewEntity.getViewStatement();
                if (sqlText.isEmpty())
                    sqlText = MIRBridgeLib.computeSqlViewCreateStatement(viewEntity);
                pcst.addMetadataExtension(createMetadataExtension("SQL", sqlText, "SQL_CHAR", MBE_IPC.VIEW_SQL_EXTENSION_DESCRIPTION.getText()));
            }
        }

        return pcst;
    }

    /**
     * Adds one source or target field for a feature, with its type from getDataTypeParams.
     * Features passing type check 14 also get a key type, a referenced table and column, and
     * nullability; other features get none of these.
     */
    void exportAttribute(PowerCenterSourceTarget form, boolean isSource, MIRFeature attr, int fieldNumber, MIRDataStoreVersion sourceDSV, MIRDataStoreVersion targetDSV) throws MIRException
    {
        if (attr.isInstanceOf((short) 84))
            return;

        PowerCenterTableField aefield = null;
        if (isSource)
            aefield = new PowerCenterSourceField();
        else
            aefield = new PowerCenterTargetField();

        aefield.setName(MIRBridgeLib.getPhysicalName(attr), true, false);
        aefield.setBusinessName(attr.getName());
        aefield.setDescription(getDescription(attr));

        aefield.setFieldNumber(fieldNumber);
        // The feature is stored on the field so that the reader and writer builders can later find
        // this field by feature identity.
        aefield.setFeature(attr);
        form.addField(aefield, false);

        int precision, scale;

        // The type name, precision and scale are whatever getDataTypeParams settles on; the empty
        // name and the 10 and 0 passed in are only its starting values.
        DataTypeParams typeParams = getDataTypeParams(attr, sourceDSV, targetDSV, "", 10, 0);

        String dataType = typeParams.dataType;
        precision = typeParams.precision;
        scale = typeParams.scale;

        aefield.setDataType(dataType);
        aefield.setPrecision(precision);
        aefield.setScale(scale);

        // keyType is a bit set. A candidate key that is some class's primary key adds the primary
        // bit, and a foreign key adds the foreign bit. A column in both gets PRIMARY/FOREIGN KEY,
        // for example a line column that is part of its table's primary key and also references
        // another table.
        int keyType = 0;
        if (attr.isInstanceOf((short) 14))
        {
            MIRAttribute ma = (MIRAttribute)attr;
            for (MIRKey key : (SortedSet<MIRKey>) (SortedSet) ma.getKeys())
            {
                switch (key.getElementType())
                {
                    case 21:
                    {
                        MIRCandidateKey mck = (MIRCandidateKey)key;
                        if (mck.getPrimaryOfClass() != null)
                        {
                            keyType |= Constants.KEY_TYPE_PRIMARY;
                        }
                    }
                    break;
                    case 22:
                    {
                        keyType |= Constants.KEY_TYPE_FOREIGN;
                    }
                    break;
                }
            }

            String keyTypeString = "NOT A KEY";
            if ((keyType & Constants.KEY_TYPE_FOREIGN) > 0 && (keyType & Constants.KEY_TYPE_PRIMARY) > 0)
                keyTypeString = "PRIMARY/FOREIGN KEY";
            else if ((keyType & Constants.KEY_TYPE_PRIMARY) > 0)
                keyTypeString = "PRIMARY KEY";
            else if ((keyType & Constants.KEY_TYPE_FOREIGN) > 0)
                keyTypeString = "FOREIGN KEY";
            aefield.setKeyType(keyTypeString);

            MIRForeignKey fkToUse = null;
            // The first foreign key whose parent column can be resolved is used. A second
            // resolvable one logs a warning and stops the search, so each field records only one
            // referenced table.
            for (MIRKey key : (SortedSet<MIRKey>) (SortedSet) ma.getKeys())
            {
                if (key.getElementType() != 22)
                    continue;
                MIRForeignKey fk = (MIRForeignKey)key;
                MIRAttribute parent_att = getParentAttribute((MIRAttribute)attr, fk);
                if (parent_att == null)
                    continue;

                if (fkToUse != null)
                {
                    MBE_IPC.IMX_W_MULTIPLE_FKEYS.log(MIRBridgeLib.getPhysicalName((MIRAttribute)attr), MIRBridgeLib.getPhysicalName(((MIRAttribute)attr).getClassifier()));
                    break;
                }

                fkToUse = fk;
            }

            // The referenced table and field use physical names; sources also get the DBD name of
            // the referenced table.
            if (fkToUse != null)
            {
                MIRClass fkParentClass = fkToUse.getCandidateKey().getAssociatedClass();
                aefield.setReferencedTable(MIRBridgeLib.getPhysicalName(fkParentClass));
                aefield.setReferencedField(MIRBridgeLib.getPhysicalName(getParentAttribute((MIRAttribute)attr, fkToUse)));

                if (isSource)
                    ((PowerCenterSourceField)aefield).setReferencedDbd(getDBDName(fkParentClass));
            }

            // Primary-key columns are always NOTNULL; other columns follow the attribute's
            // optional flag.
            if ((keyType & Constants.KEY_TYPE_PRIMARY) > 0)
                aefield.setNullable("NOTNULL");
            else
                aefield.setNullable(((MIRAttribute)attr).getOptional() ? "NULL" : "NOTNULL");
        }
    }

    /**
     * Loads the store model and exports each classifier passing type check 13, 209 or 25 as a
     * source, a target or both. The source and target strategies decide this outright. The all
     * strategy looks at how the data-integration models connected to this store use the table.
     */
    void exportStoreContent(MIRStoreContent sc) throws MIRException
    {
        MIRStoreModel sm = (MIRStoreModel)mixManager.loadModel(sc);
        for (MIRDataPackage mirdp : (SortedSet<MIRDataPackage>) (SortedSet) sm.getDataPackages())
        {
            for (MIRNamespaceElement me : (SortedSet<MIRNamespaceElement>) (SortedSet) mirdp.getNamespaceElements())
            {
                if (!me.isInstanceOf((short) 13) && !me.isInstanceOf((short) 209) && !me.isInstanceOf((short) 25))
                    continue;
                
                MIRClassifier cls = (MIRClassifier)me;

                boolean exportAsSource = false;
                boolean exportAsTarget = false;
                if (exportStrategy.equals(MBE_IPC.BP_EXPORT_OBJECTS_ENUM_SOURCE.getText()))
                {
                    exportAsSource = true;
                }
                else if (exportStrategy.equals(MBE_IPC.BP_EXPORT_OBJECTS_ENUM_TARGET.getText()))
                {
                    exportAsTarget = true;
                }
                else
                {
                    // an element used through any connection is reported as source and/or target

                    for (MIRConnection conn : (SortedSet<MIRConnection>) (SortedSet) sc.getSupplierOfConnections())
                    {
                        // Only connections whose client content passes check 278 are followed.
                        // Each such model is loaded, and its store connection named like the
                        // connection is used.
                        MIRContent cc = conn.getClientContent();
                        if (!cc.isInstanceOf((short) 278))
                            continue;

                        MIRDiModel diModel = (MIRDiModel)mixManager.loadModel(cc);
                        MIRStoreConnection sc_connection = diModel.getStoreConnection(conn.getName());
                        if (sc_connection == null)
                            continue;
                        // The connection package is looked up by the data package's physical name,
                        // falling back to the unnamed package.
                        MIRConnectionPackage connPackage = sc_connection.getConnectionPackage(MIRBridgeLib.getPhysicalName(mirdp));

                        if (connPackage == null)
                            connPackage = sc_connection.getConnectionPackage("");
                        if (connPackage == null)
                            continue;

                        for (MIRClassifier c_elt : (SortedSet<MIRClassifier>) (SortedSet) connPackage.getClassifiers())
                        {
                            // Tables are matched by exact physical name. A match whose parent
                            // passes check 251 makes the table a source, and one under check 260
                            // makes it a target; these are the codes exportTransformationTask
                            // sends to the reader and writer builders. Both loops stop once both
                            // flags are set.
                            if (!MIRBridgeLib.getPhysicalName(c_elt).equals(MIRBridgeLib.getPhysicalName(cls)))
                                continue;

                            MIRObject dimes = c_elt.getParent();
                            if (dimes.isInstanceOf((short) 251))
                            {
                                exportAsSource = true;
                            }
                            else if (dimes.isInstanceOf((short) 260))
                            {
                                exportAsTarget = true;
                            }

                            if (exportAsSource && exportAsTarget)
                                break;
                        }

                        if (exportAsSource && exportAsTarget)
                            break;
                    }
                }

                // Under the all strategy, a table not used through any connection is exported
                // neither as a source nor as a target.
                if (exportAsSource)
                    getSourceTarget(cls, true);

                if (exportAsTarget)
                    getSourceTarget(cls, false);
            }
        }
    }

    /**
     * A model with any input or output connection data set is exported as a mapplet; any other
     * model becomes a mapping.
     */
    boolean isMapplet(MIRDiModel dm)
    {
        if (dm.getInputConnectionDataSetCount() > 0 || dm.getOutputConnectionDataSetCount() > 0)
            return true;
        return false;
    }

    /**
     * Builds one mapplet interface: an input or output transformation named after the connection
     * data set, its instance, and, for each data-set feature, a mapplet field linked to an
     * interface port.
     */
    PowerCenterInstance createMappletInterfaceInstance(PowerCenterMapplet form, boolean isInput, MIRConnectionDataSet cds) throws MIRException
    {
        PowerCenterTransformation.PowerCenterMappletTransformation mt = form.getMappletTransformation();
        PowerCenterTransformation pct = isInput ? new PowerCenterTransformation().new PowerCenterMappletInputTransformation() : 
                new PowerCenterTransformation().new PowerCenterMappletOutputTransformation();
        pct.setName(MIRBridgeLib.getPhysicalName(cds), false, true);

        form.addTransformation(pct);
        PowerCenterInstance pci = new PowerCenterInstance();
        pci.setName(pct.getName(), false, true);
        pci.setType("TRANSFORMATION");
        pci.setReferencedTable(pct);
        form.addInstance(pci);
        // Registering the data set lets link export find this instance for the data set's fields,
        // because exportTransformationTask looks up a feature's classifier before its parent.
        objectsMap.put(cds, pci);

        for (MIRFeature f : (List<MIRFeature>) (List) cds.getFeatureByPosition())
        {
            // On the mapplet transformation, the field has the direction seen from outside (INPUT
            // for an input set). On the interface transformation the direction is reversed.
            // createPowerCenterTransformField also registers the feature, so internal links attach
            // to the interface port.
            PowerCenterMappletField pcmf = createPowerCenterMappletField(f, mt, isInput ? "INPUT" : "OUTPUT");
            pcmf.setRefInstance(pci);
            
            PowerCenterTransformField ptf = createPowerCenterTransformField(f, null, pct, isInput ? "OUTPUT" : "INPUT");
            // The name recorded here joins the classifier's and the field's physical names with a
            // dot, giving IN_CUST.ID for field ID of IN_CUST.
            ptf.setOriginalName(MIRBridgeLib.getPhysicalName(f.getClassifier()) + "." + MIRBridgeLib.getPhysicalName(f));
            
            // The mapplet field keeps both its interface instance and its port;
            // matchMappletInterfaceFields later matches call interfaces through their names.
            pcmf.setRefField(ptf);
        }
        
        return pci;
    }

    /**
     * Returns the mapplet for a content and creates it only once. It is cached under the content
     * before its interfaces are built, so a call transformation and the mapplet's own folder
     * content share one mapplet, whichever comes first. Input interfaces are created before output
     * ones.
     */
    PowerCenterMapplet getMappletHeader(MIRContent content) throws MIRException
    {
        PowerCenterMapplet res = null;
        PowerCenterFolder form;
        MIRDiModel dm;
        res = (PowerCenterMapplet)objectsMap.get(content);

        if (res != null)
            return res;

        dm = (MIRDiModel)mixManager.loadModel(content);
        form = getParentInfaFolder(dm);

        res = new PowerCenterMapplet();
        res.setName(dm.getName(), true);
        objectsMap.put(content, res);
        form.addMapplet(res);

        for (MIRConnectionDataSet cds : (SortedSet<MIRConnectionDataSet>) (SortedSet) dm.getInputConnectionDataSets())
        {
            createMappletInterfaceInstance(res, true, cds);
        }

        for (MIRConnectionDataSet cds : (SortedSet<MIRConnectionDataSet>) (SortedSet) dm.getOutputConnectionDataSets())
        {
            createMappletInterfaceInstance(res, false, cds);
        }

        return res;
    }

    /**
     * Turns one data-integration content into a reusable Java transformation, a mapplet or a
     * mapping. All transformations are built first, each registering its ports, and only then are
     * the model's feature maps turned into connectors, because a link needs both end ports already
     * in objectsMap.
     */
    void exportTransformationTask(MIRContent content, PowerCenterFolder form) throws MIRException
    {
        PowerCenterTransformationTask pctt;

        MIRDiModel dm;
        dm = (MIRDiModel)mixManager.loadModel(content);

        // A model carrying the business rule property is exported only as a reusable Java
        // transformation in the folder; no mapping or mapplet is made for it.
        MIRPropertyValue pv = dm.getPropertyValue("__BUSINESS_RULE_DEFINITION__");
        if (pv != null)
        {
            PowerCenterTransformation pct = getJavaTransformation(dm);
            pct.setReusable(true);
            form.addTransformation(pct);
            return;
        }

        if (isMapplet(dm))
        {
            pctt = getMappletHeader(content);
        }
        else
        {
            pctt = new PowerCenterMapping();
            pctt.setName(dm.getName(), true, true);
            form.addMapping((PowerCenterMapping)pctt);
        }

        // Each element type goes to its builder; types 221, 238 and 239 all become Java
        // transformations. Any other type fails an assertion, and with assertions disabled it is
        // simply skipped.
        for (MIRTransformation trans : (SortedSet<MIRTransformation>) (SortedSet) dm.getTransformations())
        {
            switch (trans.getElementType())
            {
                case 251:
                    createInstance(pctt, (MIRReaderTransformation)trans);
                    break;
                case 236:
                    createInstance(pctt, (MIRExpressionTransformation)trans);
                    break;
                case 219:
                    createInstance(pctt, (MIRAggregationTransformation)trans);
                    break;
                case 240:
                    createInstance(pctt, (MIRJoinTransformation)trans);
                    break;
                case 241:
                    createInstance(pctt, (MIRLookupTransformation)trans);
                    break;
                case 237:
                    createInstance(pctt, (MIRFilteringTransformation)trans);
                    break;
                case 259:
                    createInstance(pctt, (MIRUnionTransformation)trans);
                    break;
                case 252:
                    createInstance(pctt, (MIRSequenceGeneratorTransformation)trans);
                    break;
                case 253:
                    createInstance(pctt, (MIRSortingTransformation)trans);
                    break;
                case 257:
                    createInstance(pctt, (MIRCallTransformation)trans);
                    break;
                case 260:
                    createInstance(pctt, (MIRWriterTransformation)trans);
                    break;
                case 221:
                case 238:
                case 239:
                    createJavaInstance(pctt, trans);
                    break;
                default:
                    assert false;
            }
        }

        // export links
        Iterator<MIRClassifierMap> mapIter = dm.getClassifierMaps().iterator();
        while (mapIter.hasNext())
        {
            MIRClassifierMap cm = mapIter.next();
            for (MIRFeatureMap fm : (SortedSet<MIRFeatureMap>) (SortedSet) cm.getFeatureMaps())
            {
                MIRFeature flow_dest = fm.getDestinationFeature();
                // Maps whose destination has no registered port get no connector.
                PowerCenterField pcf_dest = (PowerCenterField)objectsMap.get(flow_dest);
                if (pcf_dest == null)
                    continue;

                MIRClassifier targetInstanceCls = flow_dest.getClassifier();
                PowerCenterInstance targetInstance = null;
                
                // The owning instance is registered either under the data set itself (mapplet
                // interfaces and call data sets) or under the transformation that owns the data
                // set. The classifier is therefore tried first, then its parent.
                if (objectsMap.containsKey(targetInstanceCls))
                    targetInstance = (PowerCenterInstance)objectsMap.get(targetInstanceCls);
                else
                    targetInstance = (PowerCenterInstance)objectsMap.get(targetInstanceCls.getParent());
                
                if (pcf_dest == null || targetInstance == null)
                    continue;

                for (MIRFeature flow_src : (SortedSet<MIRFeature>) (SortedSet) fm.getSourceFeatures())
                {
                    PowerCenterTransformField pcf_src = (PowerCenterTransformField)objectsMap.get(flow_src);
                    
                    MIRClassifier sourceInstanceCls = flow_src.getClassifier();
                    PowerCenterInstance sourceInstance = null;
                    
                    if (objectsMap.containsKey(sourceInstanceCls))
                        sourceInstance = (PowerCenterInstance)objectsMap.get(sourceInstanceCls);
                    else
                        sourceInstance = (PowerCenterInstance)objectsMap.get(sourceInstanceCls.getParent());
                    
                    // Source features without a registered port are skipped; each remaining source
                    // feature of one map gets its own connector.
                    if (pcf_src == null)
                        continue;
                    connectFields(sourceInstance, pcf_src, targetInstance, pcf_dest);
                }
            }
        }
    }

    /**
     * Adds a connector to the task that owns fromInstance, unless one with the same four objects,
     * compared by identity, already exists; links added twice therefore produce one connector. The
     * search is linear in the task's connector count.
     */
    void connectFields(PowerCenterInstance fromInstance, PowerCenterField fromField, PowerCenterInstance toInstance, PowerCenterField toField)
    {
        PowerCenterTransformationTask owner = fromInstance.getOwner();
        assert owner != null;
        for (int q = 0; q < owner.getConnectorsCount(); q++)
        {
            PowerCenterConnector conn = owner.getConnector(q);
            if (conn.getFromInstance() == fromInstance && conn.getFromField() == fromField
                    && conn.getToInstance() == toInstance && conn.getToField() == toField)
                return; // already there
        }

        PowerCenterConnector conn = new PowerCenterConnector();

        conn.setFromInstance(fromInstance);
        conn.setFromField(fromField);
        conn.setToInstance(toInstance);
        conn.setToField(toField);

        owner.addConnector(conn);
    }

    /**
     * Returns the transformation owning a feature's classifier when that parent passes type check
     * 79, and null otherwise.
     */
    MIRTransformation getParentTransformation(MIRFeature f)
    {
        MIRClassifier cls = f.getClassifier();
        MIRObject dimes = cls.getParent();
        if (dimes.isInstanceOf((short) 79))
            return (MIRTransformation)dimes;
        return null;
    }

    /**
     * Decides an expression port's type and writes its expression into defaultValue. A port is
     * input when its incoming map's sources all lie outside its own transformation, and output
     * when any outgoing map leads outside it. Input and input/output ports get an empty
     * expression. Otherwise the expression is the internal source port's name, an unknownFunction
     * call over several, the converted map expression, the map's operation, or the initial value.
     */
    String detectExpressionPortType(MIRFeature f, StringBuilder defaultValue)
    {
        boolean inputPort = false, outputPort = false;
        MIRFeatureMap hasFeatureMap = null;
        defaultValue.setLength(0);
        assert f.getClassifier().isInstanceOf((short) 256);
        MIRTransformation parentTransf = getParentTransformation(f);

        if (f.getDestinationOfFeatureMap() != null)
        {
            MIRFeatureMap fm = f.getDestinationOfFeatureMap();
            if (fm.getSourceFeatureCount() > 0)
            {
                // input port
                for (MIRFeature sourceF : (SortedSet<MIRFeature>) (SortedSet) fm.getSourceFeatures())
                {
                    // One source inside the same transformation makes this not an input port and
                    // ends the loop; sources from a reader and from this transformation's own
                    // variable therefore give false.
                    if (getParentTransformation(sourceF) == parentTransf)
                    {
                        inputPort = false;
                        break;
                    }
                    inputPort = true;
                }

                if (!inputPort)
                {
                    // With no operation and no expression, the value is a plain reference: one
                    // source gives that port's name, and sources A and B give
                    // unknownFunction(A,B), with a comma after all but the last. These source
                    // ports must already be registered, which is why the input, variable and
                    // output sets are processed in that order.
                    if (fm.getOperation().isEmpty() && fm.getExpression() == null)
                    {
                        if (fm.getSourceFeatureCount() == 1)
                        {
                            MIRFeature sourceF = (MIRFeature)fm.getSourceFeatures().first();
                            PowerCenterTransformField ptf = (PowerCenterTransformField)objectsMap.get(sourceF);
                            defaultValue.setLength(0);
                            defaultValue.append(ptf.getName());
                        }
                        else
                        {
                            defaultValue.setLength(0);
                            defaultValue.append("unknownFunction(");
                            int count = 0;
                            for (MIRFeature sourceF : (SortedSet<MIRFeature>) (SortedSet) fm.getSourceFeatures())
                            {
                                PowerCenterTransformField ptf = (PowerCenterTransformField)objectsMap.get(sourceF);
                                defaultValue.append(ptf.getName());
                                if (count++ < fm.getSourceFeatureCount() - 1)
                                    defaultValue.append(",");
                                else
                                    defaultValue.append(")");
                            }
                        }
                    }
                    else
                    {
                        hasFeatureMap = fm;
                    }
                }
            }
            else
            {
                // A map with no sources contributes its operation text as the expression.
                defaultValue.append(fm.getOperation());
            }
        }
        else
        {
            // Without an incoming map, the feature's initial value becomes the expression.
            if (f.isInstanceOf((short) 105))
            {
                MIRDataAttribute da = (MIRDataAttribute)(Object)f;
                defaultValue.append(da.getInitialValue());
            }

            if (f.isInstanceOf((short) 255))
            {
                MIRTransformationDataAttribute tda = (MIRTransformationDataAttribute)f;
                defaultValue.append(tda.getInitialValue());
            }
            else
            {
                assert false;
            }
        }

        // Any outgoing map whose destination lies in a different transformation, or in none, makes
        // this an output port.
        for (MIRFeatureMap fm : (SortedSet<MIRFeatureMap>) (SortedSet) f.getSourceOfFeatureMaps())
        {
            if (getParentTransformation(fm.getDestinationFeature()) != parentTransf)
                outputPort = true;
        }

        // The converted map expression replaces whatever was collected, and it is built only after
        // the output check.
        if (hasFeatureMap != null)
        {
            defaultValue.setLength(0);
            defaultValue.append(expressionPrinter.convertExpression(hasFeatureMap));
        }

        // Pure input and input/output ports carry no expression, while an OUTPUT port keeps its
        // expression.
        if (inputPort && outputPort)
        {
            defaultValue.setLength(0);
            return "INPUT/OUTPUT";
        }
        if (inputPort)
        {
            defaultValue.setLength(0);
            return "INPUT";
        }
        if (outputPort)
            return "OUTPUT";

        if (f.getClassifier().getName() == "INPUT")
            return "INPUT";
        if (f.getClassifier().getName() == "OUTPUT")
            return "OUTPUT";

        // A port with no link across its transformation's boundary becomes a local variable.
        return "LOCAL VARIABLE";
    }

    /**
     * Types a transformation port using the tool's own type set as both source and target store.
     * The order matches getDataTypeParams: type length and scale, then tool data, then zeroing for
     * types without length or scale. Any varchar of length -1 or at least the maximum string
     * length is clipped last, here whatever the store.
     */
    void setTransformationFieldDataType(MIRFeature srcFeature, PowerCenterTransformField pctf) throws MIRException
    {
        MIRDataTypeConverter crossMap = new MIRDataTypeConverter(transformationsDatabase, transformationsDatabase, "INFORMATICA POWERCENTER");
        MIRType type = srcFeature.getType();
        ExportDataTypeInfo exportInfo = crossMap.getExportType(type);

        pctf.setDataType(exportInfo.getStoreDatatype());

        if (type != null)
        {
            pctf.setPrecision(type.getLength());
            pctf.setScale(type.getScale());
        }

        if (!exportInfo.getToolData().isEmpty())
        {
            String tool_data = exportInfo.getToolData();
            int comma_pos = tool_data.indexOf(",");
            if (comma_pos > 0)
            {
                pctf.setPrecision(Util.saveParseInt(tool_data.substring(0, comma_pos)));
                pctf.setScale(Util.saveParseInt(tool_data.substring(comma_pos + 1)));
            }
            else
            {
                pctf.setPrecision(Util.saveParseInt(tool_data));
            }
        }

        if (!exportInfo.getHasLength())
            pctf.setPrecision(0);
        if (!exportInfo.getHasScale())
            pctf.setScale(0);

        boolean needsTruncation = false;

        if (type != null && "SQL_VARCHAR".equals(type.getDataType()) && (type.getLength() == -1 || type.getLength() >= Constants.PowerCentrMaxStringLen))
            needsTruncation = true;

        if (needsTruncation)
        {
            pctf.setPrecision(Constants.PowerCentrMaxStringLen);
        }
    }

    /**
     * Creates a port named by the feature's physical name, adds it to pctt, and registers it under
     * the feature in objectsMap, replacing any earlier registration. The description is the
     * feature's, with defaultMap's description appended on a new line, or used alone when the
     * feature has none.
     */
    PowerCenterTransformField createPowerCenterTransformField(MIRFeature srcFeature, MIRFeatureMap defaultMap, PowerCenterTable pctt, String portType) throws MIRException
    {
        PowerCenterTransformField pctf = new PowerCenterTransformField();
        pctf.setName(MIRBridgeLib.getPhysicalName(srcFeature), false, true);

        String desc = srcFeature.getDescription();
        if (defaultMap != null)
        {
            String defaultMapDesc = defaultMap.getDescription();
            if (!defaultMapDesc.isEmpty())
            {
                if (desc.isEmpty())
                    desc = defaultMapDesc;
                else
                    desc += "\n" + defaultMapDesc;
            }
        }
        pctf.setDescription(desc);
        setTransformationFieldDataType(srcFeature, pctf);

        pctf.setPortType(portType);

        pctt.addField(pctf, true);
        objectsMap.put(srcFeature, pctf);

        return pctf;
    }

    /**
     * Works like createPowerCenterTransformField, but sets no description and registers nothing;
     * mapplet fields are found later through matchMappletInterfaceFields.
     */
    PowerCenterMappletField createPowerCenterMappletField(MIRFeature srcFeature, PowerCenterTable pctt, String portType) throws MIRException
    {
        PowerCenterMappletField pcmf = new PowerCenterMappletField();
        pcmf.setName(MIRBridgeLib.getPhysicalName(srcFeature), false, true);

        setTransformationFieldDataType(srcFeature, pcmf);
        pcmf.setPortType(portType);

        pctt.addField(pcmf, true);
        return pcmf;
    }

    /**
     * Builds the expression transformation with all its ports, then its instance, which is
     * registered under the model transformation so that links can find it.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRExpressionTransformation met) throws MIRException
    {
        PowerCenterTransformation.PowerCenterExpressionTransformation pet = createTransformation(met);
        pctt.addTransformation(pet);

        PowerCenterInstance pi = new PowerCenterInstance();
        pi.setName(met.getName(), false, true);
        pi.setDescription(met.getDescription());
        pi.setType("TRANSFORMATION");
        pi.setReferencedTable(pet);
        pctt.addInstance(pi);
        objectsMap.put(met, pi);
        return pi;
    }

    /**
     * Ports are created input first, then variables, then outputs, because the default values of
     * later ports name earlier ports through objectsMap.
     */
    PowerCenterTransformation.PowerCenterExpressionTransformation createTransformation(MIRExpressionTransformation exprTransform) throws MIRException
    {
        PowerCenterTransformation.PowerCenterExpressionTransformation pet = new PowerCenterTransformation().new PowerCenterExpressionTransformation();
        pet.setName(exprTransform.getName(), false, true);

        MIRTransformationDataSet tid;

        tid = exprTransform.getInputTransformationDataSet();
        if (tid != null)
        {
            for (MIRFeature f : (List<MIRFeature>) (List) tid.getFeatureByPosition())
            {
                StringBuilder defaultValue = new StringBuilder();
                PowerCenterTransformField ptf = createPowerCenterTransformField(f, null, pet, detectExpressionPortType(f, defaultValue));
                ptf.setExpression(defaultValue.toString());
            }
        }

        tid = exprTransform.getVariableTransformationDataSet();
        if (tid != null)
        {
            for (MIRFeature tdi : (List<MIRFeature>) (List) tid.getFeatureByPosition())
            {
                MIRFeatureMap fm = tdi.getDestinationOfFeatureMap();
                StringBuilder defaultValue = new StringBuilder();
                PowerCenterTransformField ptf = createPowerCenterTransformField(tdi, fm, pet, detectExpressionPortType(tdi, defaultValue));
                ptf.setExpression(defaultValue.toString());
            }
        }

        tid = exprTransform.getOutputTransformationDataSet();
        if (tid != null)
        {
            for (MIRFeature tdi : (List<MIRFeature>) (List) tid.getFeatureByPosition())
            {
                MIRFeatureMap fm = tdi.getDestinationOfFeatureMap();
                // An output whose incoming map has no sources gets no port.
                if (fm != null && fm.getSourceFeatureCount() == 0)
                    continue;
                MIRFeature sourceF = fm == null ? null : (MIRFeature)fm.getSourceFeatures().first();
                // An output fed unchanged by exactly one input field is merged into that input's
                // port. The port becomes INPUT/OUTPUT, its expression is the source feature's
                // name, and the output feature is registered to the same port, so links from
                // either feature use one port instead of two.
                if (fm != null && fm.getOperation().isEmpty() && fm.getSourceFeatureCount() == 1
                        && sourceF.getClassifier() == exprTransform.getInputTransformationDataSet())
                {
                    PowerCenterTransformField source_port = (PowerCenterTransformField)objectsMap.get(sourceF);
                    source_port.setPortType("INPUT/OUTPUT");
                    objectsMap.put(tdi, source_port);
                    source_port.setExpression(sourceF.getName());
                }
                else
                {
                    StringBuilder defaultValue = new StringBuilder();
                    PowerCenterTransformField ptf = createPowerCenterTransformField(tdi, fm, pet, detectExpressionPortType(tdi, defaultValue));
                    ptf.setExpression(defaultValue.toString());
                }
            }
        }
        return pet;
    }

    /**
     * Builds an aggregator the same way as an expression, with input, variable and output ports in
     * that order, and marks each output as GROUPBY or GENERAL.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRAggregationTransformation mat) throws MIRException
    {
        PowerCenterTransformation pet = new PowerCenterTransformation().new PowerCenterAggregatorTransformation();
        pet.setName(mat.getName(), false, true);
        pctt.addTransformation(pet);

        MIRTransformationDataSet tid;

        tid = mat.getInputTransformationDataSet();
        if (tid != null)
        {
            for (MIRFeature f : (List<MIRFeature>) (List) tid.getFeatureByPosition())
            {
                StringBuilder defaultValue = new StringBuilder();
                PowerCenterTransformField ptf = createPowerCenterTransformField(f, null, pet, detectExpressionPortType(f, defaultValue));
                ptf.setExpression(defaultValue.toString());
            }
        }

        tid = mat.getVariableTransformationDataSet();
        if (tid != null)
        {
            for (MIRFeature f : (List<MIRFeature>) (List) tid.getFeatureByPosition())
            {
                MIRFeatureMap fm = f.getDestinationOfFeatureMap();
                StringBuilder defaultValue = new StringBuilder();
                PowerCenterTransformField ptf = createPowerCenterTransformField(f, fm, pet, detectExpressionPortType(f, defaultValue));
                ptf.setExpression(defaultValue.toString());
            }
        }

        tid = mat.getOutputTransformationDataSet();
        if (tid != null)
        {
            for (MIRFeature f : (List<MIRFeature>) (List) tid.getFeatureByPosition())
            {
                // Type-84 outputs get no port.
                if (f.isInstanceOf((short) 84))
                    continue;

                MIRFeatureMap fm = f.getDestinationOfFeatureMap();

                // We try to determine if this field is GROUPBY field
                boolean isGroup = false;
                StringBuilder defaultValue = new StringBuilder();
                String portType = detectExpressionPortType(f, defaultValue);

                // An output is GROUPBY when any of its outgoing maps ends at a type-84 feature;
                // otherwise it is GENERAL.
                for (MIRFeatureMap fm2 : (SortedSet<MIRFeatureMap>) (SortedSet) f.getSourceOfFeatureMaps())
                {
                    if (fm2.getDestinationFeature() != null && fm2.getDestinationFeature().isInstanceOf((short) 84))
                    {
                        isGroup = true;
                        break;
                    }
                }
                PowerCenterTransformField ptf = createPowerCenterTransformField(f, fm, pet, portType);
                ptf.setExpression(defaultValue.toString());
                if (isGroup)
                    ptf.setExpressionType("GROUPBY");
                else
                    ptf.setExpressionType("GENERAL");
                ptf.setExpression(defaultValue.toString());
            }
        }

        PowerCenterInstance pi = new PowerCenterInstance();
        pi.setName(mat.getName(), false, true);
        pi.setDescription(mat.getDescription());
        pi.setType("TRANSFORMATION");
        pi.setReferencedTable(pet);
        pctt.addInstance(pi);
        objectsMap.put(mat, pi);
        return pi;
    }

    /**
     * Returns the instance already registered for this generator, so each model generator is built
     * only once; otherwise it builds the transformation and an instance of it.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRSequenceGeneratorTransformation msgt)
    {
        PowerCenterInstance pi = (PowerCenterInstance)objectsMap.get(msgt);
        if (pi != null)
            return pi;

        assert pctt.getOwner() != null; // expected it inside mapping or mapplet  
        PowerCenterTransformation.PowerCenterSequenceTransformation pst = createTransformation(msgt, pctt.getOwner());


        pctt.addTransformation(pst);

        pi = new PowerCenterInstance();
        pi.setName(msgt.getName(), false, true);
        pi.setDescription(msgt.getDescription());
        pi.setType("TRANSFORMATION");
        pi.setReferencedTable(pst);
        pctt.addInstance(pi);
        objectsMap.put(msgt, pi);
        return pi;
    }

    /**
     * Builds a sequence transformation with two fixed bigint output ports, NEXTVAL and CURRVAL,
     * each with precision 19 and scale 0, plus start, end and increment attributes copied as text.
     * Model output features named NEXTVAL or CURRVAL are registered to those ports and lend them
     * their descriptions; no other output feature of the generator gets a port.
     */
    PowerCenterTransformation.PowerCenterSequenceTransformation createTransformation(MIRSequenceGeneratorTransformation msgt, PowerCenterFolder form)
    {
        PowerCenterTransformation.PowerCenterSequenceTransformation pst;
        PowerCenterTransformField nextval;
        PowerCenterTransformField currval;

        pst = null;
        nextval = null;
        currval = null;

        if (pst == null)
        {
            pst = new PowerCenterTransformation().new PowerCenterSequenceTransformation();
            pst.setName(msgt.getName(), false, true);
            nextval = new PowerCenterTransformField();
            nextval.setName("NEXTVAL", false, true);
            nextval.setDataType("bigint");
            nextval.setPrecision(19);
            nextval.setScale(0);
            nextval.setPortType("OUTPUT");
            nextval.setDefaultValue("ERROR('transformation error')");

            pst.addField(nextval, true);

            currval = new PowerCenterTransformField();
            currval.setName("CURRVAL", false, true);
            currval.setDataType("bigint");
            currval.setPrecision(19);
            currval.setScale(0);
            currval.setPortType("OUTPUT");
            currval.setDefaultValue("ERROR('transformation error')");
            pst.addField(currval, true);

            String startValue = msgt.getStartValue();
            String endValue = msgt.getEndValue();
            String increment = msgt.getIncrement();

            pst.addTableAttribute(new PowerCenterTableAttribute("Start Value", startValue));
            pst.addTableAttribute(new PowerCenterTableAttribute("End Value", endValue));
            pst.addTableAttribute(new PowerCenterTableAttribute("Increment By", increment));
        }

        assert nextval != null;
        assert currval != null;

        MIRTransformationDataSet tds = msgt.getOutputTransformationDataSet();
        MIRFeature cf = tds.getFeature("NEXTVAL");
        if (cf != null)
        {
            nextval.setDescription(cf.getDescription());
            objectsMap.put(cf, nextval);
        }
        cf = tds.getFeature("CURRVAL");
        if (cf != null)
        {
            currval.setDescription(cf.getDescription());
            objectsMap.put(cf, currval);
        }

        return pst;
    }

    /**
     * Builds a joiner: join type and sorted-input attributes, one port per mapped output field,
     * extra ports for unmapped left and right fields, then the join condition. Left-side ports get
     * MASTER in their port type.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRJoinTransformation mjt) throws MIRException
    {
        PowerCenterTransformation pjt = new PowerCenterTransformation().new PowerCenterJoinerTransformation();
        pjt.setName(mjt.getName(), false, true);
        pctt.addTransformation(pjt);

        PowerCenterInstance pi = new PowerCenterInstance();
        pi.setName(mjt.getName(), false, true);
        pi.setDescription(mjt.getDescription());
        pi.setType("TRANSFORMATION");
        pi.setReferencedTable(pjt);
        pctt.addInstance(pi);
        objectsMap.put(mjt, pi);
        String joinType = "";

        // Model join types 0 to 3 map to normal, full outer, master outer and detail outer joins;
        // any other value is logged and exported as a normal join.
        switch (mjt.getType())
        {
            case 0:
                joinType = "Normal Join";
                break;
            case 1:
                joinType = "Full Outer Join";
                break;
            case 2:
                joinType = "Master Outer Join";
                break;
            case 3:
                joinType = "Detail Outer Join";
                break;
            default:
                MBE_IPC.WRN_UNKNOWN_JOINER_TYPE.log("", mjt.getName());
                joinType = "Normal Join";
                break;
        }

        pjt.addTableAttribute(new PowerCenterTableAttribute("Join Type", joinType));
        String sorted;
        if (mjt.getSortedInput())
            sorted = "YES";
        else
            sorted = "NO";
        pjt.addTableAttribute(new PowerCenterTableAttribute("Sorted Input", sorted));
        MIRFeatureMap joinConditionFeatureMap = null;

        MIRTransformationDataSet tds = mjt.getOutputTransformationDataSet();

        // Each port is registered under both the output feature and its first source, so links
        // arriving at the input field and links leaving the output field reach the same port.
        for (MIRFeature outputField : (List<MIRFeature>) (List) tds.getFeatureByPosition())
        {
            if (outputField.getDestinationOfFeatureMap() == null)
            {
                MBE_IPC.WRN_MISSING_DEST_FEATUREMAP.log(mjt.getName(), pctt.getName());
                continue;
            }

            if (outputField.isInstanceOf((short) 84))
            {
                joinConditionFeatureMap = outputField.getDestinationOfFeatureMap();
                continue;
            }

            if (outputField.getDestinationOfFeatureMap().getSourceFeatureCount() == 0)
                continue;

            MIRTransformationDataAttribute flow_src = (MIRTransformationDataAttribute)outputField.getDestinationOfFeatureMap().getSourceFeatures().first();
            MIRTransformationDataSet owner = (MIRTransformationDataSet)flow_src.getClassifier();

            String portType = "";
            // The source's data set is the join's left set exactly when
            // getLeftOfJoinTransformation is non-null, and those ports become master ports.
            if (owner.getLeftOfJoinTransformation() != null)
                portType = "INPUT/OUTPUT/MASTER";
            else
                portType = "INPUT/OUTPUT";

            PowerCenterTransformField outPortTo = createPowerCenterTransformField(outputField, null, pjt, portType);
            objectsMap.put(flow_src, outPortTo);
        }

        MIRTransformationDataSet tdsLeft = mjt.getLeftTransformationDataSet();

        // Input fields not already claimed by an output still need their own port.
        for (MIRFeature outputField : (List<MIRFeature>) (List) tdsLeft.getFeatureByPosition())
        {
            if (objectsMap.get(outputField) == null)
                createPowerCenterTransformField(outputField, null, pjt, "INPUT/OUTPUT/MASTER");
        }

        MIRTransformationDataSet tdsRight = mjt.getRightTransformationDataSet();

        // Right-side fields not yet mapped through an output still need a detail port.
        for (MIRFeature outputField : (List<MIRFeature>) (List) tdsRight.getFeatureByPosition())
        {
            if (objectsMap.get(outputField) == null)
                createPowerCenterTransformField(outputField, null, pjt, "INPUT/OUTPUT");
        }

        // The condition is converted after all ports exist so that it can name them. With no
        // type-84 output, the condition map is null and is passed to the converter as it is.
        String joinConditionString = expressionPrinter.convertExpression(joinConditionFeatureMap);
        pjt.addTableAttribute(new PowerCenterTableAttribute("Join Condition", joinConditionString));
        return pi;
    }

    /**
     * Builds a lookup: ports for mapped outputs, then ports for lookup data fields not yet
     * present, then the condition, the table name, an optional SQL override and fixed cache,
     * policy and connection attributes.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRLookupTransformation mlt) throws MIRException
    {
        PowerCenterTransformation plt = new PowerCenterTransformation().new PowerCenterLookupTransformation();
        plt.setName(mlt.getName(), false, true);
        pctt.addTransformation(plt);

        PowerCenterInstance pi = new PowerCenterInstance();
        pi.setName(mlt.getName(), false, true);
        pi.setDescription(mlt.getDescription());
        pi.setType("TRANSFORMATION");
        pi.setReferencedTable(plt);
        pctt.addInstance(pi);
        objectsMap.put(mlt, pi);
        MIRTransformationDataSet tds = mlt.getOutputTransformationDataSet();

        for (MIRFeature outputField : (List<MIRFeature>) (List) tds.getFeatureByPosition())
        {
            if (outputField.getDestinationOfFeatureMap() == null)
            {
                MBE_IPC.WRN_MISSING_DEST_FEATUREMAP.log(mlt.getName(), pctt.getName());
                continue;
            }

            if (outputField.getDestinationOfFeatureMap().getSourceFeatureCount() == 0)
                continue;

            MIRTransformationDataAttribute flowSrc = (MIRTransformationDataAttribute)outputField.getDestinationOfFeatureMap().getSourceFeatures().first();
            MIRTransformationDataSet owner = (MIRTransformationDataSet)flowSrc.getClassifier();

            String portType = "";
            // Outputs fed from the lookup's data set become LOOKUP/OUTPUT ports; outputs fed from
            // an input become INPUT/OUTPUT ports.
            if (owner.getDataOfLookupTransformation() != null)
                portType = "LOOKUP/OUTPUT";
            else
                portType = "INPUT/OUTPUT";

            PowerCenterTransformField ptf = createPowerCenterTransformField(outputField, null, plt, portType);
            objectsMap.put(flowSrc, ptf);

            // When the source has a single upstream feature inside this lookup, that feature is
            // registered to the same port too, so all three features resolve to one port.
            MIRFeatureMap incomingFeatureMap = flowSrc.getDestinationOfFeatureMap();
            if (incomingFeatureMap != null && incomingFeatureMap.getSourceFeatureCount() == 1)
            {
                MIRFeature internalUpstreamFeature = (MIRFeature)incomingFeatureMap.getSourceFeatures().first();
                if (internalUpstreamFeature.getClassifier().getParent() == mlt)
                    objectsMap.put(internalUpstreamFeature, ptf);
            }
        }

        MIRFeatureMap conditionFeatureMap = null;
        MIRTransformationDataSet dataSet = mlt.getDataTransformationDataSet();
        MIRClassifier sourceConnection;
        String sourceConnectionName = "";

        for (MIRFeature f : (SortedSet<MIRFeature>) (SortedSet) dataSet.getFeatures())
        {
            if (f.isInstanceOf((short) 84))
            {
                conditionFeatureMap = f.getDestinationOfFeatureMap();
                continue;
            }

            // Data fields are matched to existing ports by name; unmatched fields get
            // LOOKUP/OUTPUT ports.
            if (plt.findField(f.getName(), true) == null)
            {
                PowerCenterTransformField ptf = createPowerCenterTransformField(f, null, plt, "LOOKUP/OUTPUT");
                objectsMap.put(f, ptf);

                // The connection name comes from the first new data field that has a single
                // upstream feature. It is the store connection's name when that feature belongs to
                // a connection data set with a package, and the upstream classifier's name
                // otherwise. A missing store connection leaves the name empty, so the next field
                // is tried.
                if (!sourceConnectionName.isEmpty())
                    continue;
                if (f.getDestinationOfFeatureMap() == null || f.getDestinationOfFeatureMap().getSourceFeatureCount() != 1)
                    continue;

                sourceConnection = ((MIRFeature)f.getDestinationOfFeatureMap().getSourceFeatures().first()).getClassifier();
                if (sourceConnection.isInstanceOf((short) 254) && ((MIRConnectionDataSet)sourceConnection).getConnectionDataPackage() != null)
                {
                    MIRConnectionDataSet cde = (MIRConnectionDataSet)sourceConnection;
                    MIRStoreConnection sc = MIRBridgeLib.getStoreConnection(cde.getConnectionDataPackage());
                    if (sc != null)
                        sourceConnectionName = sc.getName();
                    continue;
                }

                sourceConnectionName = sourceConnection.getName();
            }
        }

        String conditionString = expressionPrinter.convertExpression(conditionFeatureMap);
        plt.addTableAttribute(new PowerCenterTableAttribute("Lookup Condition", conditionString));
        String lookup_table_name = "";

        if (dataSet != null)
        {
            lookup_table_name = MIRBridgeLib.getPhysicalName(dataSet);
            // The SQL override is exported only for user-defined queries on lookups that are not
            // flat files and whose data set is the destination of a classifier map.
            if (mlt.getUserDefinedQuery() && mlt.getFlatFileDescriptor() == null)
            {
                MIRClassifierMap cm = dataSet.getDestinationOfClassifierMap();
                if (cm != null)
                    exportCustomSql(pctt, plt, cm, "Lookup Sql Override");
            }
        }

        plt.addTableAttribute(new PowerCenterTableAttribute("Lookup Table Name", lookup_table_name));
        plt.addTableAttribute(new PowerCenterTableAttribute("Lookup caching enabled", "YES"));

        if (null == mlt.getFlatFileDescriptor())
            plt.addTableAttribute(new PowerCenterTableAttribute("Source Type", "Database"));
        plt.addTableAttribute(new PowerCenterTableAttribute("Lookup policy on multiple match", "Use Any Value"));
        // When no connection name was found, $Source is used.
        plt.addTableAttribute(new PowerCenterTableAttribute("Connection Information", sourceConnectionName.isEmpty() ? "$Source" : sourceConnectionName));
        return pi;
    }

    /**
     * Builds or reuses the Java transformation for a model transformation and makes an instance of
     * it. The transformation is added to the task only when the model transformation has no
     * business rule property, while the instance is always registered under the model
     * transformation.
     */
    PowerCenterInstance createJavaInstance(PowerCenterTransformationTask pctt, MIRTransformation mt) throws MIRException
    {
        PowerCenterCustomTransformation.PowerCenterJavaTransformation pef = getJavaTransformation(mt);

        PowerCenterInstance pi;
        MIRPropertyValue pv = mt.getPropertyValue("__BUSINESS_RULE_DEFINITION__");
        if (pv == null)
        {
            pctt.addTransformation(pef);
        }

        pi = createJavaInstanceOnly(pctt, pef, mt.getName(), mt.getDescription());

        objectsMap.put(mt, pi);
        return pi;
    }

    /**
     * Makes a TRANSFORMATION instance of jt in pctt without registering it; callers register it
     * under whatever model element they need.
     */
    PowerCenterInstance createJavaInstanceOnly(PowerCenterTransformationTask pctt, PowerCenterCustomTransformation.PowerCenterJavaTransformation jt, String name, String description)
    {
        PowerCenterInstance pi;
        pi = new PowerCenterInstance();
        pi.setName(name, false, true);
        pi.setDescription(description);
        pi.setType("TRANSFORMATION");
        pi.setReferencedTable(jt);
        pctt.addInstance(pi);
        return pi;
    }

    /**
     * Returns the Java transformation for a transformation or a data-integration model, cached in
     * objectsMap so that a business rule model is built once however many calls use it. It gets
     * fixed INPUT and OUTPUT groups, one port per input and per non-type-84 output feature, and a
     * generated OnInputRow snippet; byte code, its length and a CRC are added when infaHomeDir is
     * set.
     */
    PowerCenterCustomTransformation.PowerCenterJavaTransformation getJavaTransformation(MIRElement mt) throws MIRException
    {
        PowerCenterCustomTransformation.PowerCenterJavaTransformation pctt = (PowerCenterCustomTransformation.PowerCenterJavaTransformation)objectsMap.get(mt);
        if (pctt != null)
            return pctt;

        pctt = new PowerCenterCustomTransformation().new PowerCenterJavaTransformation();
        pctt.setName(mt.getName(), false, true);
        pctt.setComponentVersion("1000000");
        pctt.setTemplateId("303049");
        pctt.setTemplateName("Java Transformation");
        objectsMap.put(mt, pctt);

        // creating groups
        PowerCenterTransformGroup ptg = new PowerCenterTransformGroup();
        ptg.setName("INPUT", false, false);
        ptg.setOrder(1);
        ptg.setType("INPUT");
        pctt.addGroup(ptg);

        PowerCenterTransformGroup ptgo = new PowerCenterTransformGroup();
        ptgo.setName("OUTPUT", false, false);
        ptgo.setOrder(2);
        ptgo.setType("OUTPUT");
        pctt.addGroup(ptgo);

        // Input sets come from the transformation's input data sets for type-79 elements, or from
        // the model's input connection data sets for type-258 elements; mt must pass one of these
        // two checks.
        SortedSet tds = null;
        if (mt.isInstanceOf((short) 79))
            tds = ((MIRTransformation)mt).getInputTransformationDataSets();
        else if (mt.isInstanceOf((short) 258))
            tds = ((MIRDiModel)mt).getInputConnectionDataSets();

        for (MIRClassifier cls : (SortedSet<MIRClassifier>) tds)
        {
            for (MIRFeature d : (List<MIRFeature>) (List) cls.getFeatureByPosition())
            {
                PowerCenterTransformField ptf = createPowerCenterTransformField(d, null, pctt, ptg.getType());
                ptf.setGroup(ptg);
            }
        }

        SortedSet outTds = null;
        if (mt.isInstanceOf((short) 79))
            outTds = ((MIRTransformation)mt).getOutputTransformationDataSets();
        else if (mt.isInstanceOf((short) 258))
            outTds = ((MIRDiModel)mt).getOutputConnectionDataSets();

        for (MIRClassifier cls : (SortedSet<MIRClassifier>) outTds)
        {
            for (MIRFeature d : (List<MIRFeature>) (List) cls.getFeatureByPosition())
            {
                if (d.isInstanceOf((short) 84))
                    continue;
                PowerCenterTransformField ptf = createPowerCenterTransformField(d, null, pctt, ptgo.getType());
                ptf.setOutputGroup(ptgo);
            }
        }

        // The business rule XML, or <empty/> when it is absent or empty, is parsed against the
        // first input and the first output classifier to generate the OnInputRow code.
        String businessRuleDefinitionXmlString = "";
        MIRPropertyValue pv = mt.getPropertyValue("__BUSINESS_RULE_DEFINITION__");
        if (pv != null)
            businessRuleDefinitionXmlString = pv.getValue();
        if (businessRuleDefinitionXmlString.isEmpty())
            businessRuleDefinitionXmlString = "<empty/>";

        MIRClassifier inCls = tds.size() > 0 ? (MIRClassifier)tds.first() : null;
        MIRClassifier outCls = outTds.size() > 0 ? (MIRClassifier)outTds.first() : null;

        if (inCls != null && outCls != null)
        {
            CustomFunction.InfaCustomFunctionXmlParser parser = (new CustomFunction().new InfaCustomFunctionXmlParser(inCls, outCls));
            parser.parseXml(businessRuleDefinitionXmlString);
            String onInputRowMethodSnippet = parser.generateCode();

            PowerCenterMetadataExtension pme = new PowerCenterMetadataExtension();
            pme.setName("OnInputRow_Method_Snippet", false, false);
            pme.setComponentVersion("1000000");
            pme.setDomainName("Java_Transform_Domain");
            pme.setIsClientEditable(false);
            pme.setIsClientVisible(false);
            pme.setDataType("STRING");
            // The hidden extensions allow a max length of 1024 * 1024 * 20 = 20971520.
            pme.setMaxLength(1024 * 1024 * 20);
            pme.setValue(onInputRowMethodSnippet);
            pctt.addMetadataExtension(pme);

            if (!infaHomeDir.isEmpty())
            {
                File boHome = new File(infaHomeDir);

                // generateByteCode returns the byte code as text and reports its length through
                // the one-element array.
                int[] byteCodeLen = { 0 };
                String byteCode = CustomFunction.generateByteCode(boHome, inCls, outCls, onInputRowMethodSnippet, byteCodeLen);
                if (!byteCode.isEmpty())
                {
                    pme = new PowerCenterMetadataExtension();
                    pme.setName("Byte_Code", false, false);
                    pme.setComponentVersion("1000000");
                    pme.setDomainName("Java_Transform_Domain");
                    pme.setIsClientEditable(false);
                    pme.setIsClientVisible(false);
                    pme.setDataType("STRING");
                    pme.setMaxLength(1024 * 1024 * 20);
                    pme.setValue(byteCode);
                    pctt.addMetadataExtension(pme);

                    pme = new PowerCenterMetadataExtension();
                    pme.setName("Byte_Code_Len", false, false);
                    pme.setComponentVersion("1000000");
                    pme.setDomainName("Java_Transform_Domain");
                    pme.setIsClientEditable(false);
                    pme.setIsClientVisible(false);
                    pme.setDataType("NUMERIC");
                    pme.setMaxLength(0);
                    pme.setValue(String.valueOf(byteCodeLen[0]));
                    pctt.addMetadataExtension(pme);

                    // The CRC covers the byte code text followed by the snippet, encoded with the
                    // platform default charset, and is written as an unsigned 32-bit decimal
                    // value.
                    String crcArg = byteCode + onInputRowMethodSnippet;
                    CRC32 checksum = new CRC32();
                    checksum.update(crcArg.getBytes(), 0, crcArg.getBytes().length);
                    pme = new PowerCenterMetadataExtension();
                    pme.setName("CRC", false, false);
                    pme.setComponentVersion("1000000");
                    pme.setDomainName("Java_Transform_Domain");
                    pme.setIsClientEditable(false);
                    pme.setIsClientVisible(false);
                    pme.setDataType("NUMERIC");
                    pme.setMaxLength(0);
                    pme.setValue(String.valueOf(checksum.getValue()));
                    pctt.addMetadataExtension(pme);
                }
            }
        }
        else
        {
            assert false;
        }
        return pctt;
    }

    /**
     * Builds a filter: one INPUT/OUTPUT port per non-type-84 output field, also registered under
     * its first source so that links into the input side reach it. Input fields that feed no
     * output get extra ports, and the filter condition comes from the type-84 output's incoming
     * map.
     */
    PowerCenterInstance createFilterInstance(PowerCenterTransformationTask pctt, MIRFilteringTransformation mft) throws MIRException
    {
        PowerCenterTransformation pft = new PowerCenterTransformation().new PowerCenterFilterTransformation();
        pft.setName(mft.getName(), false, true);
        pctt.addTransformation(pft);

        PowerCenterInstance pi = new PowerCenterInstance();
        pi.setName(mft.getName(), false, true);
        pi.setDescription(mft.getDescription());
        pi.setType("TRANSFORMATION");
        pi.setReferencedTable(pft);
        pctt.addInstance(pi);
        objectsMap.put(mft, pi);
        MIRFeatureMap conditionFeatureMap = null;
        // Only the first output data set is used; createInstance sends models with more than one
        // output, or with a default output, to the router instead.
        MIRTransformationDataSet outputTransformationDataSet = (MIRTransformationDataSet)mft.getOutputTransformationDataSets().first();

        for (MIRFeature f : (List<MIRFeature>) (List) outputTransformationDataSet.getFeatureByPosition())
        {
            if (f.isInstanceOf((short) 84))
            {
                conditionFeatureMap = f.getDestinationOfFeatureMap();
                continue;
            }
            PowerCenterTransformField ptf = createPowerCenterTransformField(f, null, pft, "INPUT/OUTPUT");
            MIRFeature source = (MIRFeature)f.getDestinationOfFeatureMap().getSourceFeatures().first();
            objectsMap.put(source, ptf);
        }

        MIRTransformationDataSet inputTransformationDataSet = mft.getInputTransformationDataSet();

        if (inputTransformationDataSet != null)
        {
            for (MIRFeature f : (List<MIRFeature>) (List) inputTransformationDataSet.getFeatureByPosition())
            {
                if (objectsMap.get(f) == null)
                    createPowerCenterTransformField(f, null, pft, "INPUT/OUTPUT");
            }
        }

        String filterExpression = expressionPrinter.convertExpression(conditionFeatureMap);
        pft.addTableAttribute(new PowerCenterTableAttribute("Filter Condition", filterExpression));
        return pi;
    }

    /**
     * Builds a router: an INPUT group with one port per input field, then one group per output
     * data set, each of whose ports refers to the input port of its source. The default output
     * group gets OUTPUT/DEFAULT and no expression, while the other groups take their condition
     * expression.
     */
    PowerCenterInstance createRouterInstance(PowerCenterTransformationTask pctt, MIRFilteringTransformation mft) throws MIRException
    {
        PowerCenterTransformation prt = new PowerCenterTransformation().new PowerCenterRouterTransformation();
        prt.setName(mft.getName(), false, true);
        pctt.addTransformation(prt);

        PowerCenterInstance pi = new PowerCenterInstance();
        pi.setName(mft.getName(), false, true);
        pi.setDescription(mft.getDescription());
        pi.setType("TRANSFORMATION");
        pi.setReferencedTable(prt);
        pctt.addInstance(pi);
        objectsMap.put(mft, pi);

        MIRTransformationDataSet inputTransformationDataSet = mft.getInputTransformationDataSet();

        PowerCenterTransformGroup ptg = new PowerCenterTransformGroup();
        ptg.setName(MIRBridgeLib.getPhysicalName(inputTransformationDataSet), true, true);
        // Group order is the group count before adding, so the input group is 0 and the output
        // groups follow as 1, 2 and so on, in sorted-set order.
        ptg.setOrder(prt.getGroupCount());
        prt.addGroup(ptg);
        ptg.setType("INPUT");

        // Input ports must exist before the output groups are built, because each output port
        // looks up its source's port.
        for (MIRFeature f : (List<MIRFeature>) (List) inputTransformationDataSet.getFeatureByPosition())
        {
            PowerCenterTransformField inPort = createPowerCenterTransformField(f, null, prt, "INPUT");
            inPort.setGroup(ptg);
        }

        for (MIRTransformationDataSet outputTransformationDataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) mft.getOutputTransformationDataSets())
        {
            PowerCenterTransformGroup group = new PowerCenterTransformGroup();
            group.setName(MIRBridgeLib.getPhysicalName(outputTransformationDataSet), true, true);
            group.setOrder(prt.getGroupCount());
            prt.addGroup(group);

            if (outputTransformationDataSet.getDefaultOutputOfFilteringTransformation() != null)
            {
                group.setType("OUTPUT/DEFAULT");
            }
            else
            {
                group.setType("OUTPUT");
            }

            for (MIRFeature f : (List<MIRFeature>) (List) outputTransformationDataSet.getFeatureByPosition())
            {
                if (f.isInstanceOf((short) 84))
                    continue;
                
                PowerCenterTransformField port = createPowerCenterTransformField(f, null, prt, "OUTPUT");
                port.setGroup(group);
                MIRFeature source = (MIRFeature)f.getDestinationOfFeatureMap().getSourceFeatures().first();
                PowerCenterTransformField boundPort = (PowerCenterTransformField)objectsMap.get(source);
                port.setRefField(boundPort);
            }
            
            if (outputTransformationDataSet.getDefaultOutputOfFilteringTransformation() == null)
            {
                // A non-default output group must hold a type-84 feature; its incoming map becomes
                // the group's filter expression.
                MIRFeatureMap condFM = findCondition(outputTransformationDataSet).getDestinationOfFeatureMap();
                String groupFilteringCondition = expressionPrinter.convertExpression(condFM);
                group.setExpression(groupFilteringCondition);
            }
        }
        return pi;
    }

    /**
     * Returns the first feature, by position, that passes type check 84, cast to MIRCondition, or
     * null when there is none.
     */
    public MIRCondition findCondition(MIRClassifier cls)
    {
        for (MIRFeature f : (List<MIRFeature>) (List) cls.getFeatureByPosition())
        {
            if (f.isInstanceOf((short) 84))
                return (MIRCondition)f;
        }

        return null;
    }

    /**
     * More than one output data set, or a default output, means a router; otherwise a filter is
     * built.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRFilteringTransformation mft) throws MIRException
    {
        if (mft.getOutputTransformationDataSetCount() > 1 || mft.getDefaultOutputTransformationDataSet() != null)
            return createRouterInstance(pctt, mft);
        else
            return createFilterInstance(pctt, mft);
    }

    /**
     * Builds a union: one OUTPUT group first (order 0), then one INPUT group per input data set,
     * numbered from 1. Each input port gets a field dependency on the output port its first
     * outgoing map reaches, so the output ports must be created first to be in objectsMap.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRUnionTransformation mut) throws MIRException
    {
        PowerCenterCustomTransformation.PowerCenterUnionTransformation put = new PowerCenterCustomTransformation().new PowerCenterUnionTransformation();
        put.setName(mut.getName(), false, true);
        pctt.addTransformation(put);

        PowerCenterInstance pi = new PowerCenterInstance();
        pi.setName(mut.getName(), false, true);
        pi.setDescription(mut.getDescription());
        pi.setType("TRANSFORMATION");
        pi.setReferencedTable(put);
        pctt.addInstance(pi);
        objectsMap.put(mut, pi);

        MIRTransformationDataSet outputTransformationDataSet = mut.getOutputTransformationDataSet();

        PowerCenterTransformGroup group = new PowerCenterTransformGroup();
        group.setName(MIRBridgeLib.getPhysicalName(outputTransformationDataSet), true, true);
        group.setOrder(put.getGroupCount());
        put.addGroup(group);
        group.setType("OUTPUT");

        for (MIRFeature f : (List<MIRFeature>) (List) outputTransformationDataSet.getFeatureByPosition())
        {
            PowerCenterTransformField port = createPowerCenterTransformField(f, null, put, "OUTPUT");
            port.setGroup(group);
            // Output ports name their own group as both group and output group; input ports name
            // the output group as their output group.
            port.setOutputGroup(group);
        }

        for (MIRTransformationDataSet inputTransformationDataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) mut.getInputTransformationDataSets())
        {
            PowerCenterTransformGroup inputGroup = new PowerCenterTransformGroup();
            inputGroup.setName(MIRBridgeLib.getPhysicalName(inputTransformationDataSet), true, true);
            inputGroup.setOrder(put.getGroupCount());
            put.addGroup(inputGroup);
            inputGroup.setType("INPUT");

            for (MIRFeature f : (List<MIRFeature>) (List) inputTransformationDataSet.getFeatureByPosition())
            {
                PowerCenterTransformField port = createPowerCenterTransformField(f, null, put, "INPUT");
                port.setGroup(inputGroup);
                port.setOutputGroup(group);

                if (f.getSourceOfFeatureMapCount() == 0)
                    continue;

                MIRFeatureMap fm = (MIRFeatureMap)f.getSourceOfFeatureMaps().first();
                MIRFeature source = fm.getDestinationFeature();
                PowerCenterTransformField boundPort = (PowerCenterTransformField)objectsMap.get(source);
                PowerCenterFieldDependency fd = new PowerCenterFieldDependency();
                fd.setFromField(port);
                fd.setToField(boundPort);
                put.addFieldDependency(fd);
            }
        }
        return pi;
    }

    /**
     * Builds a sorter whose ports follow sort-key order. Each pass picks the unregistered output
     * with the lowest sort position, creates its INPUT/OUTPUT port with a direction, and registers
     * its source. Remaining non-type-84 outputs follow in position order without direction. For
     * example, C (sort 1, descending), A (sort 2, ascending) and unsorted B give C DESCENDING, A
     * ASCENDING, B.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRSortingTransformation mst) throws MIRException
    {
        PowerCenterTransformation pst = new PowerCenterTransformation().new PowerCenterSorterTransformation();
        pst.setName(mst.getName(), false, true);
        pctt.addTransformation(pst);

        PowerCenterInstance pi = new PowerCenterInstance();
        pi.setName(mst.getName(), false, true);
        pi.setDescription(mst.getDescription());
        pi.setType("TRANSFORMATION");
        pi.setReferencedTable(pst);
        pctt.addInstance(pi);
        objectsMap.put(mst, pi);

        MIRTransformationDataSet outputTransformationDataSet = mst.getOutputTransformationDataSet();

        while (true)
        {
            MIRFeature minField = null;
            String direction = "";

            for (MIRFeature f : (List<MIRFeature>) (List) outputTransformationDataSet.getFeatureByPosition())
            {
                // createPowerCenterTransformField registers the chosen field itself, which keeps
                // it from being picked again; the loop ends when no unregistered field has a sort
                // item.
                if (objectsMap.containsKey(f))
                    continue;
                // Query columns take their sort from their first query sort item; transformation
                // data attributes take it from their transformation sort item.
                if (f.isInstanceOf((short) 242))
                {
                    MIRQueryColumn qc = (MIRQueryColumn)(Object)f;
                    MIRQuerySortItem dsi = qc.getQuerySortItemCount() == 0 ? null : (MIRQuerySortItem)qc.getQuerySortItems().first();

                    if (dsi != null && (minField == null || ((MIRQuerySortItem)((MIRQueryColumn)(Object)minField).getQuerySortItems().first()).getPosition() > dsi.getPosition()))
                    {
                        minField = f;
                        direction = dsi.getAscending() ? "ASCENDING" : "DESCENDING";
                    }
                    continue;
                }

                if (f.isInstanceOf((short) 255))
                {
                    MIRTransformationDataAttribute tda = (MIRTransformationDataAttribute)f;
                    MIRTransformationSortItem tsi = tda.getTransformationSortItem();
                    if (tsi != null && (minField == null || ((MIRTransformationDataAttribute)minField).getTransformationSortItem().getPosition() > tsi.getPosition()))
                    {
                        direction = tsi.getAscending() ? "ASCENDING" : "DESCENDING";
                        minField = f;
                    }
                }
            }

            if (minField != null)
            {
                PowerCenterTransformField ptf = createPowerCenterTransformField(minField, null, pst, "INPUT/OUTPUT");
                ptf.setSortDirection(direction);
                // The source feature is registered to the same port so that links into the sorter
                // reach it.
                MIRFeature sourceF = (MIRFeature)minField.getDestinationOfFeatureMap().getSourceFeatures().first();

                objectsMap.put(sourceF, ptf);
                continue;
            }

            break;
        }

        for (MIRFeature f : (List<MIRFeature>) (List) outputTransformationDataSet.getFeatureByPosition())
        {
            if (objectsMap.containsKey(f))
                continue;
            
            if (f.isInstanceOf((short) 84))
                continue;
            
            PowerCenterTransformField ptf = createPowerCenterTransformField(f, null, pst, "INPUT/OUTPUT");
            MIRFeature source = (MIRFeature)f.getDestinationOfFeatureMap().getSourceFeatures().first();
            objectsMap.put(source, ptf);
        }

        return pi;
    }

    /**
     * Walks up from the connection package through its parents to the first element passing type
     * check 216, and returns null when none does.
     */
    MIRStoreConnection getStoreConnection(MIRConnectionDataPackage cdp)
    {
        MIRStoreConnection sc = null;
        for (MIRObject ce = (MIRElement)cdp; ce != null; ce = (MIRElement)((MIRElement)ce).getParent())
        {
            if (((MIRElement)ce).isInstanceOf((short) 216))
            {
                sc = (MIRStoreConnection)ce;
                break;
            }
        }
        return sc;
    }

    /**
     * Finds the stored table for a connection data set: via the store connection above its
     * package, the content's client connection and its supplier store model. There it takes the
     * package named like the connection package (the first package when that name is empty) and
     * the element named like the data set, local before imported. Only type-75 elements count; a
     * failed step returns null.
     */
    MIRClassifier getStitchedTable(MIRConnectionDataSet cds) throws MIRException
    {
        if (objectsConnectionMap.containsKey(cds))
            return (MIRClassifier)objectsConnectionMap.get(cds);

        MIRContent content = cds.getRootModel().getContent();
        MIRConnectionDataPackage cdp = cds.getConnectionDataPackage();
        MIRStoreConnection sc = getStoreConnection(cdp);
        MIRConnection conn = content.getClientOfConnection(Util.getReference(sc));
        MIRStoreModel sm = null;
        MIRClassifier sourceTable = null;
        if (conn == null)
            return null;
        MIRStoreContent sContent = conn.getSupplierStoreContent();
        if (sContent == null)
            return null;
        sm = (MIRStoreModel)mixManager.loadModel(sContent);

        String connectionName = MIRBridgeLib.getPhysicalName(cdp);
        MIRDataPackage dp = null;
        if (connectionName.isEmpty())
            dp = (MIRDataPackage)sm.getDataPackages().first();
        else
            dp = sm.getDataPackage(connectionName);
        if (dp == null)
            return null;
        MIRNamespaceElement dimes = dp.getNamespaceElement(MIRBridgeLib.getPhysicalName(cds));
        if (dimes == null)
            dimes = dp.getImportedNamespaceElement(MIRBridgeLib.getPhysicalName(cds));
        if (dimes != null && dimes.isInstanceOf((short) 75))
            sourceTable = (MIRClassifier)dimes;

        if (sourceTable == null)
            return null;

        return sourceTable;
    }

    /**
     * Caches the stitched table and pairs each data-set field with a stored column: by position
     * when the store connection's store type is 2, otherwise by physical name ignoring case, so
     * cust_id matches CUST_ID. A field matching several columns keeps the last match; unmatched
     * fields stay unpaired, and callers fall back to the field itself.
     */
    MIRClassifier findStitchedTable(MIRConnectionDataSet cds) throws MIRException
    {
        MIRClassifier cls = getStitchedTable(cds);
        if (cls != null)
        {
            MIRStoreConnection sc = getStoreConnection(cds.getConnectionDataPackage());
            objectsConnectionMap.put(cds, cls);

            for (MIRFeature cdsField : (SortedSet<MIRFeature>) (SortedSet) cds.getFeatures())
            {
                for (MIRFeature stbField : (SortedSet<MIRFeature>) (SortedSet) cls.getFeatures())
                {
                    if (sc.getStoreType() == 2)
                    {
                        if (cdsField.getPosition() == stbField.getPosition())
                        {
                            objectsConnectionMap.put(cdsField, stbField);
                        }
                    }
                    else
                    {
                        if (MIRBridgeLib.getPhysicalName(cdsField).equalsIgnoreCase(MIRBridgeLib.getPhysicalName(stbField)))
                            objectsConnectionMap.put(cdsField, stbField);
                    }
                }
            }
        }
        return cls;
    }

    /**
     * Returns the shortcut to pcs in form, creating it once; the new shortcut copies the source's
     * name and DBD name.
     */
    PowerCenterSourceShortcut getSourceShortcut(PowerCenterFolder form, PowerCenterSource pcs)
    {
        for (int q = 0; q < form.getSourceShortcutCount(); q++)
        {
            PowerCenterSourceShortcut pcss = form.getSourceShortcut(q);
            if (pcss.getObject() == pcs)
                return pcss;
        }

        PowerCenterSourceShortcut pcss = new PowerCenterSourceShortcut();
        pcss.setObject(pcs);
        pcss.setName(pcs.getName(), true, false);
        pcss.setDbdName(pcs.getDbdName());
        form.addSourceShortcut(pcss);
        return pcss;
    }

    /**
     * Does the same for targets; a target shortcut carries only the name.
     */
    PowerCenterTargetShortcut getTargetShortcut(PowerCenterFolder form, PowerCenterTarget pct)
    {
        for (int q = 0; q < form.getTargetShortcutCount(); q++)
        {
            PowerCenterTargetShortcut pcts = form.getTargetShortcut(q);
            if (pcts.getObject() == pct)
                return pcts;
        }

        PowerCenterTargetShortcut pcts = new PowerCenterTargetShortcut();
        pcts.setObject(pct);
        pcts.setName(pct.getName(), true, false);
        form.addTargetShortcut(pcts);
        return pcts;
    }

    /**
     * Turns a model parameter name into a PowerCenter parameter name. Up to three leading dollar
     * signs are copied as a prefix. Then every character is copied, with letters, digits and
     * underscore kept and anything else turned into an underscore. A dollar sign is added in front
     * when the name had none, so load-date becomes $load_date.
     */
    String getInformaticaParameterName(String paramName)
    {
        String res = "";
        if (paramName.startsWith("$$$"))
            res = "$$$";
        else if (paramName.startsWith("$$"))
            res = "$$";
        else if (paramName.startsWith("$"))
            res = "$";

        for (char c : paramName.toCharArray())
        {
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_')
                res += c;
            else
                res += "_";
        }

        if (!paramName.startsWith("$"))
            res = "$" + res;

        return res;
    }

    /**
     * Writes a custom SQL attribute named tableAttributeName from the classifier map's
     * description, or from its operation when the description is empty, and writes nothing when
     * both are empty. Used parameters are replaced by their PowerCenter names, and each parameter
     * yields one mapping variable with its default value the first time it is replaced.
     */
    void exportCustomSql(PowerCenterTransformationTask pctt, PowerCenterTransformation prt, MIRClassifierMap cm, String tableAttributeName)
    {
        String customSql = cm.getDescription();
        if (customSql.isEmpty())
            customSql = cm.getOperation();

        if (!customSql.isEmpty())
        {
            if (cm.getUsesUsedParameterCount() > 0)
            {
                // a query consisting only of a parameter name is replaced by the parameter value
                for (MIRUsedParameter up : (SortedSet<MIRUsedParameter>) (SortedSet) cm.getUsesUsedParameters())
                {
                    if (customSql == up.getName())
                    {
                        customSql = up.getValue();
                        break;
                    }
                }

                // replace used parameters with informatica-style parameters
                for (MIRUsedParameter up : (SortedSet<MIRUsedParameter>) (SortedSet) cm.getUsesUsedParameters())
                {
                    String mitiParameterName = up.getName();
                    // Each pass replaces the first remaining occurrence, with at most 100 passes
                    // per parameter.
                    for (int secLoop = 0; secLoop < 100; secLoop++)
                    {
                        int pos = customSql.indexOf(mitiParameterName, 0);
                        if (pos < 0)
                            break;
                        String infaParameterName = getInformaticaParameterName(mitiParameterName);
                        customSql = customSql.substring(0, pos) + infaParameterName + customSql.substring(pos + mitiParameterName.length());

                        // The used parameter is registered once its variable exists, so later
                        // occurrences and later queries do not add the variable again.
                        if (objectsMap.containsKey(up))
                            continue;
                        PowerCenterMappingVariable pcmp = new PowerCenterMappingVariable();
                        pcmp.setName(infaParameterName, true, true);
                        pcmp.setDefaultValue(up.getDefaultValue());
                        pctt.addMappingVariable(pcmp);
                        ((HashMap) objectsMap).put(up, pcmp);
                    }
                }
            }

            prt.addTableAttribute(new PowerCenterTableAttribute(tableAttributeName, customSql));
        }
    }

    /**
     * Builds a source qualifier from a reader plus one SOURCE instance per connection data set,
     * and connects each stored column to the qualifier port its data flows into. The qualifier and
     * its instance are named SQ_ plus the reader name stripped of any SQ_ prefix, so SQ_ORDERS and
     * ORDERS both give SQ_ORDERS; each source instance takes the bare name.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRReaderTransformation mrt) throws MIRException
    {
        String mirName = mrt.getName();
        if (mirName.startsWith("SQ_"))
        {
            mirName = mirName.substring(3);
        }

        PowerCenterTransformation.PowerCenterSQTransformation pst = new PowerCenterTransformation().new PowerCenterSQTransformation();
        pst.setName("SQ_" + mirName, false, true);
        pctt.addTransformation(pst);
        // The query override is exported only for user-defined queries on readers that are not
        // flat files and have a classifier map; the first map is used.
        if (mrt.getUserDefinedQuery() && mrt.getFlatFileDescriptor() == null && mrt.getClassifierMapCount() != 0)
        {
            MIRClassifierMap cm = (MIRClassifierMap)mrt.getClassifierMaps().first();
            exportCustomSql(pctt, pst, cm, "Sql Query");
        }

        MIRTransformationDataSet dataSet;
        dataSet = mrt.getOutputTransformationDataSet();

        // Qualifier ports for all non-type-84 outputs are created before the source instances,
        // because the connector loop below looks them up in objectsMap.
        for (MIRFeature tdi : (List<MIRFeature>) (List) dataSet.getFeatureByPosition())
        {
            if (tdi.isInstanceOf((short) 84))
                continue;
            createPowerCenterTransformField(tdi, null, pst, "INPUT/OUTPUT");
        }

        PowerCenterInstance instance = new PowerCenterInstance().new PowerCenterSQInstance();
        instance.setName("SQ_" + mirName, false, true);
        instance.setDescription(mrt.getDescription());
        instance.setType("TRANSFORMATION");
        instance.setReferencedTable(pst);
        pctt.addInstance(instance);
        objectsMap.put(mrt, instance);

        for (MIRConnectionDataSet cds : (SortedSet<MIRConnectionDataSet>) (SortedSet) mrt.getConnectionDataSets())
        {
            PowerCenterTable pcs = null;
            // A data set not stitched to a stored table is exported as a source in its own right.
            MIRClassifier stitchedTable = findStitchedTable(cds);
            if (stitchedTable == null)
                stitchedTable = cds;

            if (stitchedTable != null)
            {
                PowerCenterSourceTarget sourceTablePcs = getSourceTarget(stitchedTable, true);
                pcs = sourceTablePcs;
                // When the source belongs to a different folder than the task, a shortcut to it is
                // added in the task's folder.
                if (sourceTablePcs.getOwner() != pctt.getOwner())
                    getSourceShortcut(pctt.getOwner(), (PowerCenterSource)sourceTablePcs);
            }

            PowerCenterInstance mappingSourceInstance = new PowerCenterInstance();
            mappingSourceInstance.setName(mirName, false, true);
            mappingSourceInstance.setType("SOURCE");
            if (pcs != null)
                mappingSourceInstance.setReferencedTable(pcs);
            pctt.addInstance(mappingSourceInstance);

            if (cds.getSourceOfClassifierMapCount() == 0)
                continue;

            // Only the first outgoing classifier map of the data set is read; its maps from this
            // data set's fields become connectors from the source instance to the qualifier.
            for (MIRFeatureMap fm : (SortedSet<MIRFeatureMap>) (SortedSet) ((MIRClassifierMap)cds.getSourceOfClassifierMaps().first()).getFeatureMaps())
            {
                MIRFeature flow_dest = fm.getDestinationFeature();
                PowerCenterField pcf_dest = (PowerCenterField)objectsMap.get(flow_dest);
                if (pcf_dest == null)
                    continue;
                if (pcs == null)
                    continue;

                for (MIRFeature flow_src : (SortedSet<MIRFeature>) (SortedSet) fm.getSourceFeatures())
                {
                    if (flow_src.getClassifier() != cds)
                        continue;

                    // The stitched column, or the data-set field when it is unpaired, is found
                    // among the source's fields by the feature stored on each field; fields with
                    // no match get no connector.
                    MIRFeature stitchedField = (MIRFeature)objectsConnectionMap.get(flow_src);
                    if (stitchedField == null)
                        stitchedField = flow_src;
                    PowerCenterField pcf_src = null;

                    if (stitchedField != null)
                    {
                        for (int q = 0; q < pcs.getFieldCount(); q++)
                        {
                            PowerCenterField fff = pcs.getField(q);
                            if (fff.getFeature() == stitchedField)
                            {
                                pcf_src = fff;
                                break;
                            }
                        }
                        if (pcf_src == null)
                            continue;
                    }
                    connectFields(mappingSourceInstance, pcf_src, instance, pcf_dest);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a TARGET instance for the writer's first connection data set, creating the target, or
     * a shortcut to it, as the reader does for sources. Each data-set field is paired with its
     * target field, and the features feeding that data-set field are registered to it, so link
     * export connects upstream ports straight to the target.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRWriterTransformation mwt) throws MIRException
    {
        PowerCenterTable pts = null;
        MIRConnectionDataSet cds;

        cds = mwt.getConnectionDataSetCount() == 0 ? null : (MIRConnectionDataSet)mwt.getConnectionDataSets().first();

        if (cds != null)
        {
            MIRClassifier stitchedTable = findStitchedTable(cds);
            if (stitchedTable == null)
                stitchedTable = cds;
            if (stitchedTable != null)
            {
                PowerCenterSourceTarget sts = getSourceTarget(stitchedTable, false);
                pts = sts;
                if (pts.getOwner() != pctt.getOwner())
                    getTargetShortcut(pctt.getOwner(), (PowerCenterTarget)pts);
            }
        }
        PowerCenterInstance instance = new PowerCenterInstance();
        instance.setType("TARGET");
        instance.setName(mwt.getName(), false, true);
        instance.setReferencedTable(pts);
        pctt.addInstance(instance);
        objectsMap.put(mwt, instance);

        if (cds != null)
        {
            for (MIRFeature cdsField : (SortedSet<MIRFeature>) (SortedSet) cds.getFeatures())
            {
                MIRFeature layoutField = (MIRFeature)objectsConnectionMap.get(cdsField);
                if (layoutField == null)
                    layoutField = cdsField;
                PowerCenterField pcf = null;

                if (pts != null && layoutField != null)
                {
                    for (int i = 0; i < pts.getFieldCount(); i++)
                    {
                        PowerCenterField f = pts.getField(i);

                        if (f.getFeature() == layoutField)
                        {
                            pcf = f;
                            break;
                        }
                    }

                    if (pcf == null)
                        continue;
                }

                for (MIRFeature tdi : (SortedSet<MIRFeature>) (SortedSet) cdsField.getDestinationOfFeatureMap().getSourceFeatures())
                {
                    objectsMap.put(tdi, pcf);
                    // A non-empty description on a feeding feature overwrites the target field's
                    // description; with several, the last one in sorted order wins.
                    if (!tdi.getDescription().isEmpty())
                        pcf.setDescription(tdi.getDescription());
                }
            }

        }

        return instance;
    }

    /**
     * Registers each field of a call's connection data set to the mapplet field whose interface
     * port and interface instance names equal the field's and the data set's physical names,
     * ignoring case. The call's data sets must therefore be named like the mapplet's interface
     * data sets; unmatched fields stay unregistered and get no links.
     */
    void matchMappletInterfaceFields(PowerCenterTransformation.PowerCenterMappletTransformation mt, MIRConnectionDataSet cds) 
    {
        String connectionName = MIRBridgeLib.getPhysicalName(cds);
        for (MIRFeature fieldToSearch : (SortedSet<MIRFeature>) (SortedSet) cds.getFeatures())
        {
            String fieldName = MIRBridgeLib.getPhysicalName(fieldToSearch);
            PowerCenterMappletField fieldFound = null;
            for (int q = 0; q < mt.getFieldCount(); q++)
            {
                PowerCenterMappletField field = (PowerCenterMappletField)mt.getField(q);
                if (!field.getRefField().getName().equalsIgnoreCase(fieldName))
                    continue;
                if (!field.getRefInstance().getName().equalsIgnoreCase(connectionName))
                    continue;
                fieldFound = field;
                break;
            }
            if (fieldFound != null)
                objectsMap.put(fieldToSearch, fieldFound);
        }
    }

    /**
     * Registers each data-set field to the Java transformation port with the same name, ignoring
     * case; the first matching port wins.
     */
    void matchReusableTransformationInterfaceFields(PowerCenterTransformation mt, MIRConnectionDataSet cds) 
    {
        for (MIRFeature fieldToSearch : (SortedSet<MIRFeature>) (SortedSet) cds.getFeatures())
        {
            String fieldName = MIRBridgeLib.getPhysicalName(fieldToSearch);
            PowerCenterField fieldFound = null;
            for (int q = 0; q < mt.getFieldCount(); q++)
            {
                PowerCenterField fPort = mt.getField(q);
                if (!fPort.getName().equalsIgnoreCase(fieldName))
                    continue;
                fieldFound = fPort;
                break;
            }
            if (fieldFound != null)
                objectsMap.put(fieldToSearch, fieldFound);
        }
    }

    /**
     * Exports a call to another data-integration model, found through the embedding named after
     * the call. A called model with a business rule becomes an instance of the shared Java
     * transformation; any other becomes a MAPPLET instance of its mapplet. The call's data sets
     * are registered to the instance and their fields to interface ports. Without an embedding,
     * null is returned.
     */
    PowerCenterInstance createInstance(PowerCenterTransformationTask pctt, MIRCallTransformation pct) throws MIRException
    {
        MIRDiDesignContent content = (MIRDiDesignContent)pct.getDiModel().getContent();

        MIRDiEmbedding content_callable = content.getClientOfDiEmbedding(pct.getName());
        if (content_callable == null)
            return null;
        MIRDiDesignContent calledDiContent = content_callable.getSupplierDiDesignContent();
        MIRDiModel calledModel = (MIRDiModel)mixManager.loadModel(calledDiContent);
        PowerCenterInstance instance = null;
        
        if (calledModel.getPropertyValue("__BUSINESS_RULE_DEFINITION__") != null)
        {
            PowerCenterCustomTransformation.PowerCenterJavaTransformation ct = getJavaTransformation(calledModel);
            // This instance is registered only under the call's data sets, not under the call
            // itself.
            instance = createJavaInstanceOnly(pctt, ct, pct.getName(), pct.getDescription());
            for (MIRConnectionDataSet ids : (SortedSet<MIRConnectionDataSet>) (SortedSet) pct.getInputConnectionDataSets())
            {
                matchReusableTransformationInterfaceFields(ct, ids);
                objectsMap.put(ids, instance);
            }
            for (MIRConnectionDataSet ods : (SortedSet<MIRConnectionDataSet>) (SortedSet) pct.getOutputConnectionDataSets())
            {
                matchReusableTransformationInterfaceFields(ct, ods);
                objectsMap.put(ods, instance);
            }
        }
        else
        {
            PowerCenterMapplet mappletHeader = getMappletHeader(calledDiContent);
            PowerCenterTransformation.PowerCenterMappletTransformation mt = mappletHeader.getMappletTransformation();

            instance = new PowerCenterInstance();
            instance.setName(pct.getName(), false, true);
            instance.setDescription(pct.getDescription());
            instance.setType("MAPPLET");
            instance.setReferencedTable(mappletHeader.getMappletTransformation());
            pctt.addInstance(instance);
            objectsMap.put(pct, instance);

            for (MIRConnectionDataSet ids : (SortedSet<MIRConnectionDataSet>) (SortedSet) pct.getInputConnectionDataSets())
            {
                matchMappletInterfaceFields(mt, ids);
                objectsMap.put(ids, instance);
            }
            for (MIRConnectionDataSet ods : (SortedSet<MIRConnectionDataSet>) (SortedSet) pct.getOutputConnectionDataSets())
            {
                matchMappletInterfaceFields(mt, ods);
                objectsMap.put(ods, instance);
            }
        }
        
        return instance;
    }

    /**
     * Accepts any options without checking them.
     */
    @Override
    public boolean test(BridgeOptions bridgeOptions) throws MIRException
    {
        return true;
    }

    /**
     * Entry point that stores the model and the mix manager and sets the default, flat-file and
     * tool store versions that detection and typing rely on. These must all be set before execute
     * runs the export.
     */
    @Override
    public void run(MIRDirectoryStructureModel directoryStructureModel, BridgeOptions bridgeOptions, MIRMixManager mixManager) throws MIRException
    {
        this.directoryStructure = directoryStructureModel;
        this.mixManager = mixManager;
        this.defaultTargetDatabase = new MIRDataStoreVersion("ORACLE", 10, 0, 0);
        this.flatFileTargetDatabase = new MIRDataStoreVersion("FLAT FILE", 1, 0, 0);
        this.transformationsDatabase = new MIRDataStoreVersion("INFORMATICA POWERCENTER", 1, 0, 0);
        execute(bridgeOptions);
    }
}
