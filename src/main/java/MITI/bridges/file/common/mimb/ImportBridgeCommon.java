/*
 * Base for Java-side file import bridges. It turns options into ImportOptions, runs a
 * subclass-supplied file processor, and converts the folder/file/column tree into a store model.
 * run(BridgeOptions) calls init first, which fills the logger and options; loadMetadata and
 * createModel then read them. An optional Hadoop Configuration and a profile id can be injected
 * before running. They control error reporting and the profile stamped on the metadata origin.
 */
package MITI.bridges.file.common.mimb;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.file.common.bridge.FileModelProcessor;
import MITI.bridges.file.common.bridge.IBridgeExecutable;
import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;
import MITI.bridges.file.common.utils.SystemPathMatcher;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Exec;
import MITI.util.log.MIRLogger;

import java.util.Collections;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class ImportBridgeCommon extends JavaBridge implements IBridgeExecutable, MultiModelImport, Browse, ModelTest
{
    protected MIRLogger logger = null;
    protected ImportOptions options = null;
    protected Configuration hadoopConfiguration;
    protected int profileId = ProfileIds.FILE_SYSTEM__FILE;

    static
    {
        // A static block runs once when the class loads. It sets every current log4j logger and
        // the root logger to OFF, silencing libraries such as Hadoop for the whole JVM.
        @SuppressWarnings("unchecked") List<Logger> loggers = Collections.list(LogManager.getCurrentLoggers());
        loggers.add(LogManager.getRootLogger());
        for ( Logger logger : loggers ) {
            logger.setLevel(Level.OFF);
        }
    }
    @Override
    public MIRStoreModel run(BridgeOptions options) throws MIRException
    {
        init(options);
        return run();
    }
    @Override
    public MIRStoreModel run() throws MIRException
    {
        List<FolderData> folders = loadMetadata();
        // A null list means the processor rejected the path in init or validation. An empty list
        // means nothing was found. Both lead to a null model.
        if (folders != null && !folders.isEmpty())
        {
            return createModel(folders);
        } else
        {
            // no error is reported when a Hadoop configuration is set
            if (hadoopConfiguration == null)
                MBI_FILEMCOM.ERR_INVALID_FORMAT.log(options.getFilePath());
        }
        return null;
    }

    @Override
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException
    {
        // NOT IMPLEMENTED !
        return null;
    }

    /**
     * Needs init to have run, since options is dereferenced immediately.
     */
    protected MIRStoreModel createModel(List<FolderData> folders) throws MIRException
    {
        MIRDataStoreVersion dataStoreVersion = getMIRDataStoreVersion();
        MIRDataTypeConverter dataTypeConverter = new MIRDataTypeConverter(dataStoreVersion, "MIRGENERIC");
        String path = options.getFilePath();

        // The index is taken from the Path string it is applied to, so the cut lands correctly.
        String normalizedPath = new Path(path).toString();
        // For example, "/data/in/sales.csv" gives lastIndexOf 8, so the model name is "sales.csv".
        // A path with no slash keeps the whole string, because the index is -1 and the substring
        // starts at 0.
        String modelName = normalizedPath.substring(normalizedPath.lastIndexOf("/") + 1);

        if (!options.isSimpleModelName())
        {
            if (!SystemPathMatcher.startsWithSystemPrefix(path))
                path = "file:/" + new Path(path).toString();

            // The model name is rebuilt from capture groups 3 and 4 of the shared path pattern.
            // The pattern runs on the prefixed form, not the original option value.
            modelName =  SystemPathMatcher.commonPathPattern.matcher(path).replaceAll("$3$4");
        }

        // Runs before the processor is built and before substituteRoot below, so both see the
        // computed substitutions.
        options.calculateSubstitutes();
        FileModelProcessor metadataProcessor = new FileModelProcessor(options, dataTypeConverter, folders, "FILE", modelName);
        MIRMetadataOrigin mo = generateMetadataOrigin();
        mo.setProfileId(this.profileId);
        // The recorded source is the original option value after root substitution, not the
        // "file:/" form used for naming.
        mo.setSource(options.substituteRoot(options.getFilePath()));
        return metadataProcessor.importMetadata(mo);
    }

    protected void init(BridgeOptions options) throws MIRException
    {
        logger = MIRLogger.getLogger();
        this.options = createOptions(options);
    }

    protected ImportOptions createOptions(BridgeOptions options) throws MIRException
    {
        // The file path is fetched as required and the miscellaneous text as optional, matching
        // how addCommonParameters declares them.
        String filePath = options.getValue(MBI_FILEMCOM.BP_FILE_PATH, true);
        String miscelaneous = options.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false);
        boolean simpleModelName = options.getBooleanValue(MBI_FILEMCOM.BP_SIMPLE_MODEL_NAME);
        Exec.getMiscellaneousArguments(options.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false));
        ImportOptions importOptions = createImportOptionsInstance();
        importOptions.setFilePath(filePath);
        importOptions.setMiscellaneous(miscelaneous);
        importOptions.setSimpleModelName(simpleModelName);
        return importOptions;
    }

    @SuppressWarnings("WeakerAccess")
    protected ImportOptions createImportOptionsInstance()
    {
        // A subclass overrides this to return its own ImportOptions subtype. createOptions then
        // fills in the three common fields.
        return new ImportOptions();
    }

    /**
     * Only parses the options; no file is opened, so a bad path still returns true here.
     */
    public boolean test(BridgeOptions options) throws MIRException
    {
        MBI_FILEMCOM.MSG_TEST_EXECUTED.log();
        init(options);
        return true;
    }

    protected List<FolderData> loadMetadata() throws MIRException
    {
        FileProcessorAbstract fileProcessor = getFileProcessor();

        String filePath = options.getFilePath();

        // The Hadoop configuration may be null when none was injected. The processor receives it
        // as is.
        if (!fileProcessor.init(filePath, hadoopConfiguration))
            return null;
        if (!fileProcessor.validateFile(options))
            return null;

        // Runs only after init and validateFile have both succeeded; getFolders then returns what
        // this step gathered.
        fileProcessor.processFile();
        return fileProcessor.getFolders();
    }

    protected abstract FileProcessorAbstract getFileProcessor() throws MIRException;

    protected abstract MIRDataStoreVersion getMIRDataStoreVersion();


    /**
     * Writes the tree at debug level, indenting files with one tab and columns with two.
     */
    protected void debugMetadataObjects(List<FolderData> folders)
    {
        BLIB.DBG_DEBUG.log("iterate over " + folders.size() + " folders ");
        for (FolderData folder : folders)
        {
            BLIB.DBG_DEBUG.log("folder: " + folder.getName());
            for (FileData file : folder.getItems())
            {
                BLIB.DBG_DEBUG.log("\tfile: " + file.getName());
                for (ColumnData column : file.getItems())
                    BLIB.DBG_DEBUG.log("\t\tcolumn: " + column.getName());
            }
        }

    }

    public MIRDirectoryStructureModel browse(String pathSpecification, BridgeOptions options)
            throws MIRException
    {
        // Not implemented
        return null;
    }

    @Override
    public void setHadoopConfiguration(Configuration hadoopConfiguration)
    {
        this.hadoopConfiguration = hadoopConfiguration;
    }

    @Override
    public void setDefaultProfileId(int i_profileId)
    {
        // Replaces the FILE_SYSTEM__FILE default that createModel stamps onto the metadata origin.
        this.profileId = i_profileId;
    }

    @Override
    public void setOptions(BridgeOptions options) throws MIRException
    {
        logger = MIRLogger.getLogger();
        // Re-parses the options and reassigns the logger, so a later run() without arguments uses
        // these values.
        init(options);
    }

    public ImportOptions getOptions()
    {
        return options;
    }
}
