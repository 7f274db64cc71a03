package MITI.bridges.sqlscript.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;

import java.io.File;

/**
 * Import Interface descriptor for SQL Script
 */
public abstract class MIRSqlScriptImportInterfaceBase implements BridgeInterface
{
    /**
     * Used only in the unsupported-operation message thrown by browse.
     */
    private static final String BRIDGE_NAME = "SqlScriptImport";
    /**
     * Main bridge jar, resolved relative to the environment's Java directory.
     */
    private static final String JAR_NAME = "SqlScript.jar";

    /**
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#getParameters()
     */
    @Override
    public Parameters getParameters()
    {
        // Only the directory path is required; the filters and miscellaneous options may be left
        // empty. Subclasses with extra required options replace this whole list.
        final Parameters parameters = new Parameters();
        parameters.addParameter( MBI_SQLSCRPT.BP_SCRIPT_DIRECTORY_PATH, true, null, Parameter.OpenMode.READ, true );
        parameters.addParameter( MBI_SQLSCRPT.BP_INCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true );
        parameters.addParameter( MBI_SQLSCRPT.BP_EXCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true );
        parameters.addParameter( MBI_SQLSCRPT.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true );
        return parameters;
    }

    /**
     * Execute bridge
     *
     * @param specName specification to use in creation of the model.
     * @param multiModelFile input multi-model to write to
     * @param options bridge options
     * @param env environment
     * @param logger message logger
     * @return true
     */
    @Override
    public boolean run( final String specName, final File multiModelFile, final MimbOptions options, final BridgeEnvironment env,
            final MIRLogger logger ) throws MIRException
    {
        // The class path is built first so that the separate Java process below can load the
        // import class and its libraries.
        final ClassPath classPath = configureClassPath( options, env, logger );

        // Runs the class named by getClassName, so each subclass chooses which importer actually
        // runs.
        final JavaBridgeExec javaBridgeExec = new JavaBridgeExec( logger, getClassName(), classPath, env );
        // The import writes into the multi-model file resolved from the given file, not into the
        // given file itself.
        final File inputMimt = MIRMixManager.getMultiModelFile( multiModelFile );
        // Miscellaneous options must be set up before javaImport, which is what consumes them.
        javaBridgeExec.configureMiscellaneousOptions( options, MBI_SQLSCRPT.BP_MISCELLANEOUS );

        javaBridgeExec.javaImport( inputMimt, options, getSpecification( specName ) );

        // Always true; failures reach the caller as MIRException instead.
        return true;
    }

    /**
     * Method to be defined uniquely by sub-components
     */
    public abstract String getClassName();

    /**
     * Configure run-time classpath for this bridge
     *
     * @param options Configuration options that may influence how classpath is configured.
     * @param env Java Bridge environment for Model Interchange Studio
     * @param logger Message logger
     * @return Class path
     * @throws MIRException for invalid configuration.
     */
    public ClassPath configureClassPath( final MimbOptions options, final BridgeEnvironment env, final MIRLogger logger )
            throws MIRException
    {
        // All four jars are appended even when an earlier one is missing, so every missing jar
        // gets reported before the single summary warning.
        final ClassPath classPath = new ClassPath();
        final File toolDir = env.getJavaDirectory();
        // SqlScript.jar
        boolean bOk = classPath.appendRelativeFilePath( toolDir, JAR_NAME, logger, true );

        // MIRSummaryUtil library
        bOk &= classPath.appendRelativeFilePath( toolDir, "MIRSummaryUtil.jar", logger, true );

        // MIRStatisticsUtil library
        bOk &= classPath.appendRelativeFilePath( toolDir, "MIRStatisticsUtil.jar", logger, true );

        // DdlScriptLib.jar
        bOk &= classPath.appendRelativeFilePath( toolDir, "DdlScriptLib.jar", logger, true );

        // A missing jar is only logged here; the class path is still returned and the run carries
        // on.
        if ( !bOk )
            BLIB.SOME_JARS_NOT_FOUND.log( logger );
        return classPath;
    }

    /**
     * Test the bridge.
     */
    @Override
    public boolean test( final String specName, final MimbOptions options, final BridgeEnvironment env, final MIRLogger logger )
            throws MIRException
    {
        // do location check on the folder, the first parameter that each bridge declares
        final String location = options.getOption( getParameters().getParameters().get( 0 ).getId() ).getValue();

        // An empty path is rejected before the existence check, so the same error is logged with
        // the empty value.
        if ( location.isEmpty() )
        {
            MBI_SQLSCRPT.ERR_MISSING_REQUIRED_DIRECTORY.log( logger, location );
            return false;
        }

        // Only checks that the path exists; it may be a file rather than a directory.
        if ( !new File( location ).exists() )
        {
            MBI_SQLSCRPT.ERR_MISSING_REQUIRED_DIRECTORY.log( logger, location );
            return false;
        }

        return true;
    }

    /**
     * Browsing is not supported by this bridge.
     *
     * @param specName specification to use in creation of the model.
     * @param importedContent File to read/write import data (can be a directory)
     * @param browseIdentifier location to browse
     * @param options bridge options
     * @param env environment
     * @param logger message logger
     * @throws MIRException always
     */
    @Override
    public boolean browse( final String specName, final File importedContent, final String browseIdentifier, final MimbOptions options,
            final BridgeEnvironment env, final MIRLogger logger ) throws MIRException
    {
        // Always throws, so this method never returns a value.
        throw new MIRException(
                MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage( new Object[] { BRIDGE_NAME, "browse" } ) );
    }

    /**
     * get Specification Literal
     */
    protected abstract BridgeSpecificationLiteral getSpecificationLiteral();

    /**
     * Return specification of this bridge
     *
     * @param specName specification name
     * @return specification
     * @throws MIRException if the specification can not be found
     */
    public BridgeSpecification getSpecification( final String specName ) throws MIRException
    {
        // The specification comes from the subclass literal together with the SQL script message
        // prefix.
        return MIRModelBridges.buildSpecification( specName, false, getSpecificationLiteral(), MBI_SQLSCRPT.prefix(), getClass() );
    }

}
