package MITI.bridges.SalesForce.Objects;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSalesForceObjects.MBC_SLFS;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Expose a BridgeInterface so that callers can call into the SalesForceObjects bridge.
 */
public class MIRSalesForceObjectsImportInterface implements BridgeInterface {

    public MIRSalesForceObjectsImportInterface() {}

    /**
     * Method that returns the parameters
     * @return Parameters
     * @throws MIRException
     */
    public Parameters getParameters() throws MIRException {
        Parameters slfsParams = new Parameters();

        // Instance URL, objects and miscellaneous are registered with false in the second
        // argument, while user, password, consumer key and consumer secret are registered with
        // true.
        slfsParams.addParameter(MBC_SLFS.SLFS_INSTANCE_URL, false,
                null, Parameter.OpenMode.DEFAULT, true);
        slfsParams.addParameter(MBC_SLFS.SLFS_USER, true,
                null, Parameter.OpenMode.DEFAULT, true);
        slfsParams.addParameter(MBC_SLFS.SLFS_PASSWORD, true,
                null, Parameter.OpenMode.DEFAULT, true);
        slfsParams.addParameter(MBC_SLFS.SLFS_CONSUMER_KEY, true,
                null, Parameter.OpenMode.DEFAULT, true);
        slfsParams.addParameter(MBC_SLFS.SLFS_CONSUMER_SECRET, true,
                null, Parameter.OpenMode.DEFAULT, true);
        slfsParams.addParameter(MBC_SLFS.SLFS_OBJECTS, false,
                null, Parameter.OpenMode.DEFAULT, true);
        slfsParams.addParameter(MBC_SLFS.SLFS_MISCELLANEOUS, false,
                null, Parameter.OpenMode.DEFAULT, true);
        return slfsParams;
    }

    /**
     * Method that runs the import through JAR file
     * @param mimbConfigFile
     * @param modelFile
     * @param options
     * @param env
     * @param log
     * @return boolean
     * @throws MIRException
     */
    public boolean run( String mimbConfigFile, File modelFile, MimbOptions options, BridgeEnvironment env, MIRLogger log ) throws MIRException {
        // Configure classpath
        ClassPath classPath = configureClassPath(options,env,log);

        // Obtain the BridgeExec which will allow us to use Java jar libraries
        JavaBridgeExec bridgeExec = new JavaBridgeExec(log, "MITI.bridges.SalesForce.Objects.MIRSalesForceObjectsImport", classPath, env);

        // Configure options
        bridgeExec.configureMiscellaneousOptions(options, MBC_SLFS.SLFS_MISCELLANEOUS);

        // Run the import
        bridgeExec.javaImport(MIRMixManager.getModelFile(modelFile), options, getSpecification(mimbConfigFile));

        return true;
    }

    /**
     * Builds the classpath from JARs in the environment's Java directory. A missing JAR does not
     * stop the build; it only clears allValid, and one warning is logged at the end.
     */
    public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
        ClassPath classPath  = new ClassPath();

        boolean allValid = true;

        File jarDir = env.getJavaDirectory();

        // Load Salesforce JAR library
        allValid = classPath.appendRelativeFilePath(jarDir, "SalesForceObjects.jar", log, true) & allValid;

        // Load MIRStatisticsUtil JAR library
        allValid = classPath.appendRelativeFilePath(jarDir, "MIRStatisticsUtil.jar", log, true) & allValid;

        // Load MIRETLBridgeLib JAR library
        allValid = classPath.appendRelativeFilePath(jarDir, "MIREtlBridgeLib.jar", log, true) & allValid;

        // Load MIRSummaryUtils JAR library
        allValid = classPath.appendRelativeFilePath(jarDir, "MIRSummaryUtil.jar", log, true) & allValid;

        // Load MIRStitchingUtils JAR library
        allValid = classPath.appendRelativeFilePath(jarDir, "MIRStitchingUtil.jar", log, true) & allValid;

        allValid = classPath.appendRelativeFilePath(jarDir, "Json/json-simple-1.1.1.jar", log, true) & allValid;

        // Load dependencies for data profiling analysis ("Data Quality")
        boolean profiling = DataQualityBridgeOptions.hasProfilingOptions( options.getOptionValue( MBC_SLFS.SLFS_MISCELLANEOUS.getParameterId(), false) );
        if(profiling) {
            allValid = classPath.appendRelativeFilePath(jarDir, "DataQuality.jar", log, true) & allValid;
            DataQualityUtil.resolveExternalDependencies( env, classPath, log);
        }

        // A missing JAR is reported but not thrown; the returned classpath may be incomplete.
        if (!allValid)
            BLIB.SOME_JARS_NOT_FOUND.log(log, new Object[0]);

        return classPath;
    }

    /**
     * Method that calls test command from JAR file
     * @param mimbConfigFile
     * @param options
     * @param env
     * @param log
     * @return boolean
     * @throws MIRException
     */
    public boolean test( String mimbConfigFile, MimbOptions options, BridgeEnvironment env, MIRLogger log ) throws MIRException {
        // Configure classpath
        ClassPath classPath  = configureClassPath(options,env,log);

        // Obtain the BridgeExec which will allow us to use Java jar libraries
        JavaBridgeExec bridgeExec = new JavaBridgeExec(log, "MITI.bridges.SalesForce.Objects.MIRSalesForceObjectsImport", classPath, env);

        bridgeExec.javaTest(options);

        return true;
    }

    /**
     * Method that calls browse command from JAR file
     * @param mimbConfigFile
     * @param mdlFile
     * @param objectsFilter
     * @param options
     * @param env
     * @param log
     * @return boolean
     * @throws MIRException
     */
    public boolean browse( String mimbConfigFile, File mdlFile, String objectsFilter, MimbOptions options, BridgeEnvironment env, MIRLogger log ) throws MIRException {
        // Configure classpath
        ClassPath classPath  = configureClassPath(options,env,log);

        // Obtain the BridgeExec which will allow us to use Java jar libraries
        JavaBridgeExec bridgeExec = new JavaBridgeExec(log, "MITI.bridges.SalesForce.Objects.MIRSalesForceObjectsImport", classPath, env);

        bridgeExec.javaBrowse(mdlFile, options, getSpecification(mimbConfigFile), objectsFilter);

        return true;
    }

    /**
     * Returns the main specification for SalesForceObjects importer.
     */
    public BridgeSpecification getSpecification(String filePath) throws MIRException {
        // The specification is built from the given config file path and this class's message
        // prefix; run and browse both use it, while test does not.
        return MIRModelBridges.buildSpecification(filePath, false, MBLST.BRIDGE_SPEC_SALESFORCEOBJECTS_IMPORT, MBC_SLFS.prefix(), this.getClass());
    }
}
