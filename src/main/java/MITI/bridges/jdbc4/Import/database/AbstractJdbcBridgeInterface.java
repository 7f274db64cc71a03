/*
 * Launches a JDBC import bridge as a separate Java process. Each of run, test and browse builds a
 * class path, picks the bridge class through the subclass hooks, points java.library.path at the
 * driver directory when one resolves, and then hands off to JavaBridgeExec. The class path holds
 * fixed library jars, the data quality jars when the miscellaneous parameter has profiling
 * options, the driver jars, and the subclass dependency list. The driver location is taken from
 * the user option first, then from Jdbc/<default jar folder> under the Java directory.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;

public abstract class AbstractJdbcBridgeInterface implements BridgeInterface {
	/**
	 * May be null, which turns off the Jdbc folder fallback both in getDriverPath and in
	 * appendUserClassPath.
	 */
	private String defaultJarFolder = null;

	protected abstract String getBridgeClass(boolean multimodel, boolean restore);

	protected abstract String[] getDependencies();

	public AbstractJdbcBridgeInterface(String jarFolder) {
		this.defaultJarFolder = jarFolder;
	}

	/**
	 * Add the jar files from util directory
	 *
	 * @param classPath class path object
	 * @param jarFolder name of the jdbc-driver jar directory
	 * @param driverPath path to the jdbc-driver jar files, has precedence over jarFolder
	 * @param javaDir java directory
	 * @param log logger
	 * @return result
	 */
	public boolean appendUserClassPath(ClassPath classPath, String jarFolder, String driverPath, File javaDir, MIRLogger log) throws MIRException {
		// driverPath must not be null, since isEmpty is called on it. If it is empty and jarFolder
		// is null, driverDir stays null and the method returns false, so the caller logs the
		// missing jars warning.
		File driverDir = null;
		if (!driverPath.isEmpty()) {
			driverDir = new File(driverPath);
			if (!driverDir.exists()) {
				throw new MIRException(BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(driverPath, "Path does not exist"));
			}
		} else if (jarFolder != null) {
			File jdbcDir = new File(javaDir, "Jdbc");
			driverDir = new File(jdbcDir, jarFolder);
			if (!driverDir.exists()) {
				throw new MIRException(BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(driverDir.getPath(), "Path does not exist"));
			}
		}
		boolean result = false;
		if (driverDir != null) {
			// A single file is appended as is, and a directory contributes its files. A path that
			// is neither leaves result false.
			if (driverDir.isFile()) {
				result = classPath.appendFilePath(driverDir.getPath(), log);
			} else if (driverDir.isDirectory()) {
				result = classPath.appendFilesInDirectory(driverDir, log);
			}
		}
		return result;
	}

	@Override
	public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment benv, MIRLogger log) throws MIRException {
		ClassPath classPath = new ClassPath();
		File javaDirectory = benv.getJavaDirectory();

		// Results are combined with &=, so any missing jar makes the warning below fire. The class
		// path is still returned and nothing is thrown for a missing jar here.
		boolean result = classPath.appendRelativeFilePath(javaDirectory, "JdbcCommon.jar", log, Boolean.TRUE);
		result &= classPath.appendRelativeFilePath(javaDirectory, "DdlScriptLib.jar", log, Boolean.TRUE);
		result &= classPath.appendRelativeFilePath(javaDirectory, "MIRBiBridgeLib.jar", log, Boolean.TRUE);
		result &= classPath.appendRelativeFilePath(javaDirectory, "MIRSummaryUtil.jar", log, Boolean.TRUE);

		String miscParam = options.getOptionValue(getMiscellaneousParameter().getParameterId(), false);
		if (DataQualityBridgeOptions.hasProfilingOptions(miscParam)) {
			result &= classPath.appendRelativeFilePath(javaDirectory, "DataQuality.jar", log, Boolean.TRUE);
			DataQualityUtil.resolveExternalDependencies(benv, classPath, log);
		}

		// jar path
		String driverPath = getDriverPath(options, benv);

		// driverPath is either an existing absolute directory or empty. When it is empty,
		// appendUserClassPath tries Jdbc/<defaultJarFolder> again and throws because getDriverPath
		// already found that folder missing; it stays quiet only if defaultJarFolder is null.
		result &= appendUserClassPath(classPath, defaultJarFolder, driverPath, javaDirectory, log);

		if (!result) {
			BLIB.SOME_JARS_NOT_FOUND.log(log);
		}
		return classPath;
	}

	protected abstract String getUserDriverLocationPath(MimbOptions options) throws MIRException;

	/**
	 * The Miscellaneous parameter of the bridge, which holds -multiModel, -backup and -restore.
	 */
	protected BridgeOptionLiteral getMiscellaneousParameter() {
		return MBI_JDBC4.BP_MISCELLANEOUS;
	}

	/**
	 * Adds the subclass dependency jars after the base class path. If jars are missing in both
	 * steps, the warning can be logged twice.
	 */
	protected ClassPath configureClassPath(MimbOptions options, BridgeEnvironment benv, MIRLogger log, String[] fileNames) throws MIRException {
		ClassPath classPath = this.configureClassPath(options, benv, log);
		boolean result = classPath.appendRelativeFilePaths(benv.getJavaDirectory(), fileNames, log);
		if (!result) {
			BLIB.SOME_JARS_NOT_FOUND.log(log);
		}
		return classPath;
	}

	protected String getDriverPath(MimbOptions commandOptions, BridgeEnvironment jbenv) throws MIRException {
		// jar path
		String driverPath = "";
		String driverLocationPath = getUserDriverLocationPath(commandOptions);

		// The user location is used only if it is an existing directory. For example, a path
		// naming a single jar file is ignored here and the default folder is tried instead.
		if (!driverLocationPath.isEmpty()) {
			File driverLocationDir = new File(driverLocationPath);
			if (driverLocationDir.exists() && driverLocationDir.isDirectory()) {
				driverPath = driverLocationDir.getAbsolutePath();
			}
		}
		// falls back to the default jar folder when no usable user location was found
		if (driverPath.isEmpty() && defaultJarFolder != null) {
			File driverLocationDir = new File(jbenv.getJavaDirectory(), "Jdbc/" + defaultJarFolder);
			if (driverLocationDir.exists() && driverLocationDir.isDirectory()) {
				driverPath = driverLocationDir.getAbsolutePath();
			}
		}
		return driverPath;
	}

	@Override
	public boolean run(String catalogId, File input, MimbOptions commandOptions, BridgeEnvironment jbenv, MIRLogger log) throws MIRException {

		// Both the multi-model flags and the -restore value come from the single miscellaneous
		// parameter string.
		MiscParams params = MiscParams.parse(commandOptions.getOptionValue(getMiscellaneousParameter().getParameterId(), false));
		boolean isMultiModel = ImportOptions.isContainFlag(params, "-multiModel", "-model.split");
		boolean isRestore = false;
		String restorePath = MIRBridgeLib.removeQuotes(params.getValue("-restore"));
		// Restore mode is chosen by the -restore value being present. The path itself is not
		// passed on from here.
		if (restorePath != null) {
			isRestore = true;
		}

		String bridgeClass;
		File input2;
		// Either -multiModel or -model.split switches both the model file that input is turned
		// into and the bridge class variant.
		if (isMultiModel) {
			input2 = MIRMixManager.getMultiModelFile(input);
			bridgeClass = getBridgeClass(true, isRestore);
		} else {
			input2 = MIRMixManager.getModelFile(input);
			bridgeClass = getBridgeClass(false, isRestore);
		}
		// The class path is rebuilt on every call, so option changes between calls take effect.
		ClassPath classPath = this.configureClassPath(commandOptions, jbenv, log, getDependencies());
		JavaBridgeExec javaRunner = new JavaBridgeExec(log, bridgeClass, classPath, jbenv);

		javaRunner.configureMiscellaneousOptions(commandOptions, getMiscellaneousParameter());

		// jar path for DB library
		String driverPath = getDriverPath(commandOptions, jbenv);
		if (!driverPath.isEmpty()) {
			// The driver directory doubles as the native library path, for drivers that ship
			// native libraries next to their jars.
			javaRunner.addJavaProperty("java.library.path", driverPath);
		}
		javaRunner.javaImport(input2, commandOptions, getSpecification(catalogId));
		return true;
	}

	@Override
	public boolean test(String catalogId, MimbOptions commandOptions, BridgeEnvironment jbenv, MIRLogger log) throws MIRException {
		ClassPath classPath = this.configureClassPath(commandOptions, jbenv, log, getDependencies());
		// Test always uses the multi-model, non-restore bridge class, whatever the miscellaneous
		// flags say.
		JavaBridgeExec bridgeRunner = new JavaBridgeExec(log, getBridgeClass(true, false), classPath, jbenv);

		bridgeRunner.configureMiscellaneousOptions(commandOptions, getMiscellaneousParameter());

		// jar path for DB library
		String driverPath = getDriverPath(commandOptions, jbenv);
		if (!driverPath.isEmpty()) {
			bridgeRunner.addJavaProperty("java.library.path", driverPath);
		}
		bridgeRunner.javaTest(commandOptions);

		return true;
	}

	@Override
	public boolean browse(String catalogId, File model, String nodeId, MimbOptions commandOptions, BridgeEnvironment jbenv, MIRLogger log) throws MIRException {
		ClassPath classPath = this.configureClassPath(commandOptions, jbenv, log, getDependencies());
		// Browse picks its bridge class the same way as test and ignores the multi-model and
		// restore flags.
		JavaBridgeExec bridgeRunner = new JavaBridgeExec(log, getBridgeClass(true, false), classPath, jbenv);

		bridgeRunner.configureMiscellaneousOptions(commandOptions, getMiscellaneousParameter());

		// jar path for DB library
		String driverPath = getDriverPath(commandOptions, jbenv);
		if (!driverPath.isEmpty()) {
			bridgeRunner.addJavaProperty("java.library.path", driverPath);
		}
		bridgeRunner.javaBrowse(model, commandOptions, getSpecification(catalogId), nodeId);

		return true;
	}

}
