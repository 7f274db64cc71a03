package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Java bridge to import a SQL Server Analysis Services tabular model file (a .bim model, or the
 * .asdatabase of a deployment, whose database may sit in a create or createOrReplace command)
 * into a store model: tables, columns, measures, hierarchies, relationships and perspectives,
 * with the lineage of the partitions' M, SQL and DAX expressions.
 */
public class MicrosoftSqlServerAsImport extends JavaBridge implements ModelImport, ModelTest
{
    private File file;
    private MIRLogger logger = MIRLogger.getLogger();

    private boolean propagateColumnsToLeft = true;

    /**
     * Reads the required file path and the miscellaneous options. Only -columns.notpropagated is
     * recognized, and it turns off the propagation of columns to the left.
     */
    private void decodeOptions(BridgeOptions options) throws MIRException
    {
        String filename = options.getValue(MBC_SSASDX.BP_FILE_I, true);
        this.file = new File(filename);

        String misc = options.getValue(MBC_SSASDX.BP_MISCELLANEOUS);
        if (misc != null && !misc.isEmpty())
        {
            MiscParams params = MiscParams.parse(misc);
            if (params.contains("-columns.notpropagated"))
                propagateColumnsToLeft = false;
        }
    }

    @Override
    public boolean test(BridgeOptions options) throws MIRException
    {
        this.decodeOptions(options);

        // The file must be an existing, readable regular file. Its content is not checked here.
        return (file.exists() && file.isFile() && file.canRead());
    }

    @Override
    public MIRStoreModel run(BridgeOptions options) throws MIRException
    {
        this.decodeOptions(options);

        MBC_SSASDX.MSG_PARSING_FILE.log(new Object[] { file.getPath() });
        JSONObject json = null;
        try
        {
            // a byte order mark, which the model designer writes, is not part of the JSON text
            Object parsed = new JSONParser().parse(FileUtil.readContent(file, StandardCharsets.UTF_8).replaceFirst("^\uFEFF", ""));
            // A JSON array or a bare value leaves json null, so it is reported as not an SSAS
            // file.
            if (parsed instanceof JSONObject)
                json = (JSONObject) parsed;
        }
        catch (ParseException e)
        {
            throw new MIRException(MBC_SSASDX.ERR_NOT_SSAS_FILE.getMessage(file.getPath()) + ": " + e, e);
        }
        if (json == null)
            throw new MIRException(MBC_SSASDX.ERR_NOT_SSAS_FILE.getMessage(file.getPath()));

        MIRStoreModel model = new MIRStoreModel();
        String name = file.getName();
        // Only the last extension is dropped: "Sales.model.bim" gives "Sales.model". A name
        // without a dot is kept as it is.
        name = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        model.setName(name);

        MIRMetadataOrigin origin = generateMetadataOrigin();
        origin.setSource(file.getPath());
        model.addMetadataOrigin(origin);

        MBC_SSASDX.MSG_PROCESSING_MODEL.log();
        // The schema is parsed before the temporary folder is made, so a malformed model leaves no
        // folder behind.
        DataModelSchema schema = DataModelSchema.parse(json);
        TabularModelObjectCache tabularModelCache = new TabularModelObjectCache(model);
        TabularModelImport tabularModelImport = new TabularModelImport(model, tabularModelCache, propagateColumnsToLeft, false, logger);

        File tempDir = MIRBridgeLib.makeTempDir(file.getName());
        try
        {
            // the model takes the database's name, or the file's when the database has none
            tabularModelImport.processModel(schema, tempDir, true, schema.getName() == null ? name : null);
        }
        finally
        {
            // This runs in finally, so the deletion is tried even when processing throws.
            tempDir.delete();
        }

        // replace nullptrs in types with anyType value
        model.depthTraversal(new UndefinedBaseTypeSetter(model));
        MIRTypeLib.factorizeTypes(model);

        return model;
    }
}
