/*
 * Connects the Power BI file import to the bridge framework. getParameters declares a file
 * parameter for pbix and pbit files and a miscellaneous parameter. run and test both build the
 * same class path first and hand it, with the import class name, to a JavaBridgeExec; run passes
 * the model file of the bridge directory and the specification, while test passes only the
 * options. browse always throws.
 */
package MITI.bridges.MicrosoftPowerBI.File.Import;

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
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * The implementation of the bridge interface of the Power BI file import.
 */
public class MIRMicrosoftPowerBIFileImportInterface implements BridgeInterface {
    /**
     * The import class is named by a string and given to JavaBridgeExec together with the class
     * path built below, not referenced directly.
     */
    private static final String BRIDGE_CLASS = "MITI.bridges.MicrosoftPowerBI.File.Import.MIRMicrosoftPowerBIFileImport";

    public Parameters getParameters() {
        Parameters params = new Parameters();
        // The extensions are listed without dots.
        String inputExtensions[] = { "pbix", "pbit" };
        params.addParameter(MBI_PWBI.BP_FILE, true, inputExtensions, Parameter.OpenMode.DEFAULT, true);
        params.addParameter(MBI_PWBI.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
        return params;
    }

    public boolean run(String specName, File bridgeDir, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        ClassPath classPath = configureClassPath(options, environment, logger);
        JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
        // The model is written to the file that MIRMixManager names for the bridge directory,
        // under the specification built from specName.
        exec.javaImport(MIRMixManager.getModelFile(bridgeDir), options, getSpecification(specName));
        return true;
    }

    public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        ClassPath classPath = new ClassPath();
        File parent = environment.getJavaDirectory();
        // The &= keeps each call running after an earlier jar is missing, so every jar is tried
        // and a single warning covers all failures. The class path is still returned with the jars
        // that were found.
        boolean allResolved = true;
        allResolved &= classPath.appendRelativeFilePath(parent, "MicrosoftPowerBI.jar", logger, true);
        allResolved &= classPath.appendRelativeFilePath(parent, "MicrosoftSqlServerAs.jar", logger, true);
        allResolved &= classPath.appendRelativeFilePath(parent, "CodeLib.jar", logger, true);
        allResolved &= classPath.appendRelativeFilePath(parent, "Json/json-simple-1.1.1.jar", logger, true);
        if (!allResolved) {
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
        }
        return classPath;
    }

    public boolean test(String specName, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        ClassPath classPath = configureClassPath(options, environment, logger);
        JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
        // No model file or specification is passed here, only the options.
        exec.javaTest(options);
        return true;
    }

    public boolean browse(String arg0, File arg1, String arg2, MimbOptions arg3, BridgeEnvironment arg4, MIRLogger arg5) throws MIRException {
        // Browsing is not offered for this bridge; the error names the bridge and the operation.
        throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("MicrosoftPowerBIFileImport", "browse"));
    }

    public BridgeSpecification getSpecification(String name) throws MIRException {
        // The second argument is false for this import.
        return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_MICROSOFTPOWERBIFILE_IMPORT, MBI_PWBI.prefix(), this.getClass());
    }
}
