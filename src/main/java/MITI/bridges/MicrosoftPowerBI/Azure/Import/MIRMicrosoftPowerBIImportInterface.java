/*
 * Exposes the Power BI import bridge to its host: it declares the bridge parameters, builds a
 * class path from local jars, downloaded MSAL4J artifacts and a JSON jar, and hands import, test
 * and browse runs to a JavaBridgeExec that launches BRIDGE_CLASS. Each of run, test and browse
 * first calls configureClassPath, then builds a JavaBridgeExec from the logger, BRIDGE_CLASS, that
 * class path and the environment. Run and browse also pass the specification from
 * getSpecification. The class keeps no instance state; its artifact and jar lists are static
 * constants.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.maven.MavenLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Importer plug-in interface object informing Miner of the properties and importing method
 * of the bridge's import plug-in.
 *
 */
public class MIRMicrosoftPowerBIImportInterface implements BridgeInterface {

    /** Name of the bridge Java class */
    private static final String BRIDGE_CLASS = "MITI.bridges.MicrosoftPowerBI.Azure.Import.MIRMicrosoftPowerBIImport";

    
    /* (non-Javadoc)
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#getParameters()
     */
    public Parameters getParameters() {
        // Parameters are declared in this order; offline metadata is the only one opened in READ
        // mode and the only one whose last flag is false.
        Parameters parameters = new Parameters();
        parameters.addParameter(MBI_PWBI.BP_AZURE_ENVIRONMENT, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_PWBI.BP_LOGIN_USER, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_PWBI.BP_LOGIN_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_PWBI.BP_CLIENTID, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_PWBI.BP_TENANTID, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_PWBI.BP_WORKSPACES, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_PWBI.BP_OFFLINE_METADATA, false, null, Parameter.OpenMode.READ, false);
        parameters.addParameter(MBI_PWBI.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
        return parameters;
    }

    /* (non-Javadoc)
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#run(String, File, MimbOptions, BridgeEnvironment, MIRLogger)
     */
    public boolean run(String specName, File inputDir, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        ClassPath classPath = configureClassPath(options, environment, logger);
        JavaBridgeExec bridgeExec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
        // The value of the miscellaneous parameter in options is applied to the executor before
        // the import starts.
        bridgeExec.configureMiscellaneousOptions(options, MBI_PWBI.BP_MISCELLANEOUS);
        // The import target is the multi-model file that MIRMixManager derives from inputDir, not
        // inputDir itself.
        bridgeExec.javaImport(MIRMixManager.getMultiModelFile(inputDir), options, getSpecification(specName));
        // Returns true whenever no MIRException is thrown by the steps above.
        return true;
    }

    
    /** ADAL4J library dependencies */
    private static final ArtifactId[] MICROSOFT_ADAL4J_LIBRARIES = new ArtifactId[] {
      new ArtifactId("com.microsoft.azure", "adal4j", "1.3.0"),
      new ArtifactId("org.slf4j", "slf4j-log4j12", "1.7.5")
    };

    /**
     * Artifact coordinates that configureClassPath downloads through the setup's Maven library and
     * appends to the class path.
     */
    private static final ArtifactId[] MICROSOFT_MSAL4J_LIBRARIES = new ArtifactId[] {
      new ArtifactId("com.microsoft.azure", "msal4j", "1.9.1"),
      new ArtifactId("org.slf4j", "slf4j-log4j12", "1.7.28")
    };

    /** JSON librairies */
    private static final String[] JSON = {
      "Json/json-simple-1.1.1.jar"
    };

    /**
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#configureClassPath(MimbOptions, BridgeEnvironment, MIRLogger)
     */
    public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        // Builds the class path that run, test and browse each use to launch BRIDGE_CLASS.
        ClassPath classPath = new ClassPath();
        File javaDir = environment.getJavaDirectory();
        // The &= steps do not short-circuit, so one missing jar makes allResolved false while
        // every later jar is still appended; for example, if CodeLib.jar is missing, the remaining
        // jars are still added and one warning is logged at the end.
        boolean allResolved = true;
        allResolved &= classPath.appendRelativeFilePath(javaDir, "MIRBiBridgeLib.jar", logger, true);
        allResolved &= classPath.appendRelativeFilePath(javaDir, "MIRSummaryUtil.jar", logger, true);
        allResolved &= classPath.appendRelativeFilePath(javaDir, "MIRStitchingUtil.jar", logger, true);
        allResolved &= classPath.appendRelativeFilePath(javaDir, "CodeLib.jar", logger, true);
        allResolved &= classPath.appendRelativeFilePath(javaDir, "MicrosoftSqlServerAs.jar", logger, true);
        allResolved &= classPath.appendRelativeFilePath(javaDir, "MicrosoftPowerBI.jar", logger, true);
        allResolved &= classPath.appendFiles(MavenLibrary.get(environment.getSetup()).download(true, MICROSOFT_MSAL4J_LIBRARIES), logger);
        allResolved &= classPath.appendRelativeFilePaths(javaDir, JSON, logger);
        // A single warning is logged for any number of missing jars, and the partial class path is
        // still returned.
        if (!allResolved) {
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
        }
        return classPath;
    }

    /* (non-Javadoc)
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#test(String, MimbOptions, BridgeEnvironment, MIRLogger)
     */
    public boolean test(String specName, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        // The test run uses the same class path but needs neither a specification nor an input
        // folder.
        ClassPath classPath = configureClassPath(options, environment, logger);
        JavaBridgeExec bridgeExec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
        bridgeExec.javaTest(options);
        return true;
    }

    /* (non-Javadoc)
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#browse(String, File, String, MimbOptions, BridgeEnvironment, MIRLogger)
     */
    public boolean browse(String specName, File scanDir, String scopePath, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        ClassPath classPath = configureClassPath(options, environment, logger);
        JavaBridgeExec bridgeExec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
        // Browse passes scanDir and scopePath along with the specification.
        bridgeExec.javaBrowse(scanDir, options, getSpecification(specName), scopePath);
        return true;
    }
    
    
    /* (non-Javadoc)
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#getSpecification(String)
     */
    public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
        // The specification combines the given bridge name, the Azure Power BI import spec
        // constant, the message prefix and this class.
        return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_MICROSOFTAZUREPOWERBI_IMPORT, MBI_PWBI.prefix(), getClass());
    }
    
}
