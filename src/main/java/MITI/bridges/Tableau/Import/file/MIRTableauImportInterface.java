/*
 * Registers the Tableau file import with the bridge framework: one parameter, a path to a file
 * with one of four extensions, and an import class that runs in a separate Java execution whose
 * class path holds Tableau.jar from the environment's Java directory. run and test both build that
 * class path first and return false without launching anything when it comes out empty. browse is
 * not supported and always throws.
 */
package MITI.bridges.Tableau.Import.file;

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
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Main entry point to the Tableau file import (.twb, .twbx, .tds, .tdsx).
 */
public class MIRTableauImportInterface implements BridgeInterface {

	/**
	 * Named as a string because the class is loaded through the class path that configureClassPath
	 * builds.
	 */
	private static final String BRIDGE_CLASS = "MITI.bridges.Tableau.Import.file.MIRTableauImport";
	private static final String[] EXTENSIONS = { "twb", "twbx", "tds", "tdsx" };

	@Override
	public Parameters getParameters() {
		Parameters parameters = new Parameters();
		parameters.addParameter(MBI_TABLEAU.BP_DATA_PATH, true, EXTENSIONS, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	@Override
	public boolean run(String bridgeName, File directory, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment,
			MIRLogger logger) throws MIRException {
		ClassPath classPath = configureClassPath(mimbOptions, bridgeEnvironment, logger);
		// An empty class path means Tableau.jar was not found, so the import is skipped.
		if (classPath.toString().isEmpty()) {
			return false;
		}
		// The imported model goes to the model file of the given directory, described by the
		// specification for this bridge name.
		new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, bridgeEnvironment)
				.javaImport(MIRMixManager.getModelFile(directory), mimbOptions, getSpecification(bridgeName));
		return true;
	}

	@Override
	public ClassPath configureClassPath(MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger)
			throws MIRException {
		ClassPath classPath = new ClassPath();
		// A missing jar is only logged here, so each caller must check the returned class path
		// itself before launching.
		if (!classPath.appendRelativeFilePath(bridgeEnvironment.getJavaDirectory(), "Tableau.jar", logger, true)) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
		return classPath;
	}

	@Override
	public boolean test(String bridgeName, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger)
			throws MIRException {
		ClassPath classPath = configureClassPath(mimbOptions, bridgeEnvironment, logger);
		// Same guard as in run: without Tableau.jar nothing is launched.
		if (classPath.toString().isEmpty()) {
			return false;
		}
		new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, bridgeEnvironment).javaTest(mimbOptions);
		// True is returned whenever javaTest returns normally.
		return true;
	}

	@Override
	public boolean browse(String bridgeName, File directory, String path, MimbOptions mimbOptions,
			BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException {
		// Browsing is refused for every bridge name, so callers must not rely on it for this
		// import.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("TableauImport", "browse"));
	}

	@Override
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
		return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_TABLEAU_IMPORT, MBI_TABLEAU.prefix(),
				getClass());
	}
}
