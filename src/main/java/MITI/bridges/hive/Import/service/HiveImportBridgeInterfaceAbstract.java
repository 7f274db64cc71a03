/*
 * Base for Hive import bridge entry points. It assembles a class path from bundled jars,
 * subclass-chosen driver locations, downloaded Jackson libraries and, with profiling options,
 * data-quality jars. It then launches the selected bridge class through JavaBridgeExec to import,
 * test or browse. Subclasses supply the bridge class names and driver paths. The class path is
 * always built before a class name is requested, so state a subclass sets during driver
 * configuration is visible to that name lookup. run chooses single- or multi-model output from the
 * "-multiModel" miscellaneous argument.
 */
package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.maven.MavenLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Exec;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.List;

public abstract class HiveImportBridgeInterfaceAbstract implements BridgeInterface
{
	protected abstract String getBridgeClassName(MimbOptions miscellaneousOptions);

	/**
	 * Shared by test and browse. Building the class path first lets getBridgeClassName see state
	 * set during driver configuration.
	 */
	protected JavaBridgeExec createJavaBridge(MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		ClassPath classPath = configureClassPath(options, environment, logger);
		JavaBridgeExec javaBridge = new JavaBridgeExec(logger, getBridgeClassName(options), classPath, environment);
		javaBridge.configureMiscellaneousOptions(options, MBI_APCHHIVE.BP_MISCELLANEOUS);
		return javaBridge;
	}

	@Override
	public boolean run(String modelName, File modelDir, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		// Must precede getBridgeClass below, because driver configuration inside this call decides
		// which bridge class the subclass reports.
		ClassPath classPath = configureClassPath(options, environment, logger);

		String miscellaneousOptions = options.getOptionValue(MBI_APCHHIVE.BP_MISCELLANEOUS.getParameterId(), false);
		// Only the presence of the "-multiModel" key matters, not its value. It selects both the
		// multi-model output file and the multi-model bridge class.
		boolean multiModel = Exec.getMiscellaneousArguments(miscellaneousOptions).get("-multiModel") != null;

		String importBridgeClass = "";
		File modeFile;
		if( multiModel ) {
			modeFile = MIRMixManager.getMultiModelFile(modelDir);
			importBridgeClass = getBridgeClass(true);
		} else {
			modeFile = MIRMixManager.getModelFile(modelDir);
			importBridgeClass = getBridgeClass(false);
		}

		JavaBridgeExec javaBridge = new JavaBridgeExec(logger, importBridgeClass, classPath, environment);
		javaBridge.configureMiscellaneousOptions(options, MBI_APCHHIVE.BP_MISCELLANEOUS);
		// Import failures surface as MIRException from this call; the method itself reports true
		// whenever it returns normally.
		javaBridge.javaImport(modeFile, options, getSpecification(modelName));

		return true;
	}

	abstract protected String getBridgeClass(boolean multiModel);

	@Override
	public boolean test(String modelName, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		JavaBridgeExec javaBridge = createJavaBridge(options, environment, logger);
		javaBridge.javaTest(options);

		return true;
	}

	@Override
	public boolean browse(String modelName, File modelDir, String location, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		JavaBridgeExec javaBridge = createJavaBridge(options, environment, logger);
		javaBridge.javaBrowse(modelDir, options, getSpecification(modelName), location);

		return true;
	}

	@Override
	public BridgeSpecification getSpecification(String modelName) throws MIRException
	{
		return MIRModelBridges.buildSpecification(modelName, false, MBLST.BRIDGE_SPEC_APACHEHIVE_IMPORT, MBI_APCHHIVE.prefix(), getClass());
	}

	/**
	 * An empty directory string adds nothing and returns false, and a path that does not exist
	 * throws. A file is appended alone, while a directory has its files appended. A path that
	 * exists but is neither a file nor a directory also returns false.
	 */
	public  boolean appendUserClassPath(ClassPath classPath, String externalDriversDir, File javaDir, MIRLogger logger) throws MIRException
	{
		boolean all_drivers_resolved = false;
		File externalDriversFile = null;
		if( ! externalDriversDir.isEmpty() ) {
			externalDriversFile = new File(externalDriversDir);
			if( ! externalDriversFile.exists() ) {
				throw new MIRException(BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(externalDriversDir, "Path does not exist"));
			}

			if( externalDriversFile.isFile() ) {
				all_drivers_resolved = classPath.appendFilePath(externalDriversFile.getPath(), logger);
			} else if( externalDriversFile.isDirectory() ) {
				all_drivers_resolved = classPath.appendFilesInDirectory(externalDriversFile, logger);
			}
		}
		return all_drivers_resolved;
	}

	abstract protected boolean configureDriversPath(MimbOptions options, File javaDir, MIRLogger logger, ClassPath classPath) throws MIRException;

	/**
	 * Maven coordinates fetched through MavenLibrary each time a class path is built.
	 */
	private static final ArtifactId[] jsonThirdPartyDependencies = new ArtifactId[] {
		new ArtifactId("com.fasterxml.jackson.core", "jackson-core", "2.9.10"),
		new ArtifactId("com.fasterxml.jackson.core", "jackson-databind", "2.9.10"),
		new ArtifactId("com.fasterxml.jackson.core", "jackson-annotations", "2.9.10")
	};

	public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		ClassPath classPath = new ClassPath();
		String resourceName;
		boolean required;
		boolean all_jars_resolved;
		File javaDir = environment.getJavaDirectory();
		
		resourceName = "ApacheHive.jar";
		required = true;
		// The first result is assigned rather than combined, which seeds the running flag that the
		// later &= steps narrow.
		all_jars_resolved = classPath.appendRelativeFilePath(javaDir, resourceName, logger, required);

		resourceName = "JdbcCommon.jar";
		required = true;
		all_jars_resolved &= classPath.appendRelativeFilePath(javaDir, resourceName, logger, required);

		resourceName = "DdlScriptLib.jar";
		required = true;
		all_jars_resolved &= classPath.appendRelativeFilePath(javaDir, resourceName, logger, required);

		resourceName = "FileMetadataCommon.jar";
		required = true;
		all_jars_resolved &= classPath.appendRelativeFilePath(javaDir, resourceName, logger, required);

		resourceName = "MIRBiBridgeLib.jar";
		required = true;
		all_jars_resolved &= classPath.appendRelativeFilePath(javaDir, resourceName, logger, required);

		resourceName = "MIRStitchingUtil.jar";
		required = true;
		all_jars_resolved &= classPath.appendRelativeFilePath(javaDir, resourceName, logger, required);

		// The subclass adds its driver jars here, and may record which bridge variant to run,
		// before any bridge class name is requested.
		all_jars_resolved &= configureDriversPath(options, javaDir, logger, classPath);

		// Proxy settings are taken from the miscellaneous options, so downloads follow the same
		// proxy the user configured for the bridge.
		List<File> jsonThirdPartyFiles = MavenLibrary.get(environment.getSetup(), MavenLibrary.getProxySettings(options, MBI_APCHHIVE.BP_MISCELLANEOUS)).download(false, jsonThirdPartyDependencies);
		all_jars_resolved &= classPath.appendFiles(jsonThirdPartyFiles, logger);
		
		String miscellaneousOptions = options.getOptionValue(MBI_APCHHIVE.BP_MISCELLANEOUS.getParameterId(), false);
		// Profiling options bring in DataQuality.jar and its external dependencies. The latter
		// call's outcome is not folded into all_jars_resolved.
		if (DataQualityBridgeOptions.hasProfilingOptions(miscellaneousOptions)) {
			resourceName = "DataQuality.jar";
			required = true;
			all_jars_resolved &= classPath.appendRelativeFilePath(javaDir, resourceName, logger, required);
			DataQualityUtil.resolveExternalDependencies(environment, classPath, logger);
		}

		// Missing jars are only logged; the partly resolved class path is still returned and used.
		if( ! all_jars_resolved ) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}

		return classPath;
	}

}
