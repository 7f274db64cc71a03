/*
 * Declares the Denodo import parameters and launches the import bridge in a separate Java
 * execution. Run, test and browse each build the same class path: fixed bridge jars plus the
 * user's driver jar or folder. They then hand the work to JavaBridgeExec with the miscellaneous
 * options. Run alone chooses between the single-model and multi-model bridge classes and model
 * files, based on a "-multiModel" miscellaneous flag. Test and browse always use the multi-model
 * class.
 */
package MITI.bridges.Denodo.Import;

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
import MITI.messages.MIRDenodo.MBI_DENODO;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Exec;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Map;

public class MIRDenodoImportInterface implements BridgeInterface {

	@Override
	public Parameters getParameters() {
		Parameters params = new Parameters();

		//@formatter:off
		params.addParameter(MBI_DENODO.BP_DRIVER_LOCATION,	false,	null,	Parameter.OpenMode.DEFAULT, false);
		// The connection URL is the only parameter passed true in the second position.
		params.addParameter(MBI_DENODO.BP_URL_DENODO,	true,	null,	Parameter.OpenMode.DEFAULT, true);
		params.addParameter(MBI_DENODO.BP_USER,		false,	null,	Parameter.OpenMode.DEFAULT, true);
		params.addParameter(MBI_DENODO.BP_PASSWORD, 	false,	null,	Parameter.OpenMode.DEFAULT, true);
		params.addParameter(MBI_DENODO.BP_DENODO_DATABASE,	false,	null,	Parameter.OpenMode.DEFAULT, true);
		params.addParameter(MBI_DENODO.BP_DENODO_VIEWS,		false,	null,	Parameter.OpenMode.DEFAULT, true);
		params.addParameter(MBI_DENODO.BP_MISCELLANEOUS, 	false,	null,	Parameter.OpenMode.DEFAULT, true);
		
		//@formatter:on

		return params;
	}

	/**
	 * Returns the binary type name of the chosen nested bridge class, which JavaBridgeExec
	 * receives as the class to run.
	 */
	protected String getBridgeClass(boolean multiModel) {
		if (multiModel) {
			return MIRDenodoImport.DenodoImportMultiModel.class.getTypeName();
		} else {
			return MIRDenodoImport.DenodoImportSingleModel.class.getTypeName();
		}
	}

	@Override
	public boolean run(String bridgeId, File mdl, MimbOptions rtParameters, BridgeEnvironment env, MIRLogger logger)
			throws MIRException {
		File modelFile;
		String bridgeTypeName;
		String miscellaneousValue = rtParameters.getOptionValue(MBI_DENODO.BP_MISCELLANEOUS.getParameterId(), false);
		Map<String, String> miscellaneousArguments = Exec.getMiscellaneousArguments(miscellaneousValue);
		// The flag is detected the same way ImportOptions does it, by presence only. This keeps
		// the chosen model file and bridge class in step with the options the launched bridge will
		// parse.
		boolean isMultiModel = (miscellaneousArguments.get("-multiModel") != null);
		if (isMultiModel) {
			modelFile = MIRMixManager.getMultiModelFile(mdl);
			bridgeTypeName = getBridgeClass(true);
		} else {
			modelFile = MIRMixManager.getModelFile(mdl);
			bridgeTypeName = getBridgeClass(false);
		}
		ClassPath cp = configureClassPath(rtParameters, env, logger);
		JavaBridgeExec exec = new JavaBridgeExec(logger, bridgeTypeName, cp, env);
		exec.configureMiscellaneousOptions(rtParameters, MBI_DENODO.BP_MISCELLANEOUS);
		exec.javaImport(modelFile, rtParameters, getSpecification(bridgeId));
		return true;
	}

	public ClassPath configureClassPath(MimbOptions rtParameters, BridgeEnvironment env, MIRLogger logger)
			throws MIRException {
		ClassPath cp = new ClassPath();
		File jdir = env.getJavaDirectory();

		// The non-short-circuit & makes every append run even after one fails, so each missing jar
		// is attempted and logged before the single summary warning. An empty driver location also
		// makes ok false, because appendUserClassPath then returns false.
		boolean ok = cp.appendRelativeFilePath(jdir, "Denodo.jar", logger, true) &
				cp.appendRelativeFilePath(jdir, "JdbcCommon.jar", logger, true) & // jdbc
				cp.appendRelativeFilePath(jdir, "DdlScriptLib.jar", logger, true) & // ddl
				cp.appendRelativeFilePath(jdir, "MIRBiBridgeLib.jar", logger, true) &
				cp.appendRelativeFilePath(jdir, "axis2/log4j-api-2.13.2.jar", logger, true) &
				cp.appendRelativeFilePath(jdir, "axis2/log4j-core-2.13.2.jar", logger, true) &
				cp.appendRelativeFilePath(jdir, "axis2/log4j-1.2-api-2.13.2.jar", logger, true) &
				appendUserClassPath(cp, rtParameters.getOptionValue(MBI_DENODO.BP_DRIVER_LOCATION.getParameterId(), false), jdir, logger);

		if (!ok) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}

		return cp;
	}

	public boolean appendUserClassPath(ClassPath cp, String driverLocation, File jdir, MIRLogger logger)
			throws MIRException {

		File driverLocationFile = null;

		// An empty location skips the driver and leaves the result false. A non-empty path that
		// does not exist stops the whole run with an exception rather than a warning.
		if (!driverLocation.isEmpty()) {

			driverLocationFile = new File(driverLocation);
			if (!driverLocationFile.exists()) {
				throw new MIRException(BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(driverLocation, "Path does not exist"));
			}
		}

		boolean result = false;
		if (driverLocationFile != null) {
			if (driverLocationFile.isFile()) {

				result = cp.appendFilePath(driverLocationFile.getPath(), logger);

			} else if (driverLocationFile.isDirectory()) {

				// For a folder, the files it contains are added rather than the folder itself. A
				// path that is neither a file nor a folder leaves the result false.
				result = cp.appendFilesInDirectory(driverLocationFile, logger);
			}
		}
		return result;
	}

	@Override
	public boolean test(String bridgeId, MimbOptions rtParameters, BridgeEnvironment env, MIRLogger logger)
			throws MIRException {
		ClassPath cp = configureClassPath(rtParameters, env, logger);
		// Test always launches the multi-model bridge class, whatever the "-multiModel" flag says.
		JavaBridgeExec exec = new JavaBridgeExec(logger, getBridgeClass(true), cp, env);
		exec.configureMiscellaneousOptions(rtParameters, MBI_DENODO.BP_MISCELLANEOUS);
		exec.javaTest(rtParameters);
		return true;
	}

	@Override
	public boolean browse(String bridgeId, File mdl, String browseObject, MimbOptions rtParameters,
			BridgeEnvironment env, MIRLogger logger) throws MIRException {

		ClassPath cp = configureClassPath(rtParameters, env, logger);
		JavaBridgeExec exec = new JavaBridgeExec(logger, getBridgeClass(true), cp, env);
		exec.configureMiscellaneousOptions(rtParameters, MBI_DENODO.BP_MISCELLANEOUS);
		// Browse passes the model file as given, without the single-model or multi-model
		// conversion that run applies.
		exec.javaBrowse(mdl, rtParameters, getSpecification(bridgeId), browseObject);
		return true;
	}

	@Override
	public BridgeSpecification getSpecification(String bridgeId) throws MIRException {
		// Builds the specification from the bridge id, the Denodo message prefix and this class,
		// and passes false.
		return MIRModelBridges.buildSpecification(bridgeId, false, MBLST.BRIDGE_SPEC_DENODO_IMPORT,
				MBI_DENODO.prefix(), this.getClass());
	}

}
