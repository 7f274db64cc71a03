/*
 * Plugs the SQL Server Analysis Services import into the bridge framework. getParameters declares
 * an input-file option and a miscellaneous option. run and test each build the same class path
 * from three jars under the environment's Java directory, then hand it with BRIDGE_CLASS to a new
 * JavaBridgeExec. run passes the model file located in bridgeDir plus the built specification,
 * test only runs the test entry, and browse is refused. run and test return true whenever no
 * MIRException is thrown.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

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
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * The implementation of the bridge interface.
 */
public class MicrosoftSqlServerAsImportInterface implements BridgeInterface {
    /**
     * Fully qualified class name handed to JavaBridgeExec by run and test; it is only a string, so
     * moving or renaming that class needs this value changed as well.
     */
    private static final String BRIDGE_CLASS = "MITI.bridges.MicrosoftSqlServerAs.Import.MicrosoftSqlServerAsImport";

    public Parameters getParameters() {
        Parameters params = new Parameters();
        // Options - Input
		String inputExtensions[] = { "asdatabase", "bim" };
        // The file option accepts the asdatabase and bim extensions; the two declarations differ
        // in the second argument, true here and false for the miscellaneous option, which takes no
        // extension list.
        params.addParameter(MBC_SSASDX.BP_FILE_I, true, inputExtensions, Parameter.OpenMode.DEFAULT, true);
        params.addParameter(MBC_SSASDX.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
        return params;
    }

    public boolean run(String specName, File bridgeDir, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        // The class path is rebuilt on every call, so a jar added to the Java directory between
        // runs is picked up without restarting.
        ClassPath classPath = configureClassPath(options, environment, logger);
        JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
        // The specification is rebuilt from specName on each run through getSpecification rather
        // than cached.
        exec.javaImport(MIRMixManager.getModelFile(bridgeDir), options, getSpecification(specName));
        return true;
    }

	/**
	 * A missing jar does not stop the run: each append result is combined into allResolved, and only a
	 * single warning is logged when any jar is absent.
	 */
	public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		ClassPath classPath = new ClassPath();
        File parent = environment.getJavaDirectory();
		boolean allResolved = true;
		// The non-short-circuit &= still calls each append, so every jar is tried and added even
		// after an earlier one is missing.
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
        exec.javaTest(options);
        return true;
    }

    public boolean browse(String arg0, File arg1, String arg2, MimbOptions arg3, BridgeEnvironment arg4, MIRLogger arg5) throws MIRException {
        // Browsing is never supported; every call fails with a MIRException naming this bridge and
        // the browse operation.
        throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("MicrosoftSqlServerAsImport", "browse"));
    }

    public BridgeSpecification getSpecification(String name) throws MIRException {
        return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_MICROSOFTSQLSERVERAS_IMPORT, MBC_SSASDX.prefix(), this.getClass());
    }
}
