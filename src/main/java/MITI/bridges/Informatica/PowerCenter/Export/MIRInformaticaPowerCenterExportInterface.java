/*
 * Describes the PowerCenter export bridge to the bridge host: the parameters it accepts, its
 * classpath, and how it is launched. Both run and test start MAIN_CLASS through a JavaBridgeExec,
 * whose classpath comes from configureClassPath; run also passes the miscellaneous options and the
 * multi-model file of the input directory. Browsing is not supported and always throws.
 */
package MITI.bridges.Informatica.PowerCenter.Export;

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
import MITI.messages.MIRInformaticaPowerCenter.MBE_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

// ----
// ---- Informatica PowerCenter Export Bridge Interface
// ----
public class MIRInformaticaPowerCenterExportInterface implements BridgeInterface
{
	/**
	 * The class started by JavaBridgeExec for both run and test.
	 */
	private final static String MAIN_CLASS = "MITI.bridges.Informatica.PowerCenter.Export.MIRInformaticaPowerCenterExport";

	public Parameters getParameters()
	{
		Parameters parms = new Parameters();

		String[] extensions = {"xml"};
		// Only the file parameter lists extensions, and it accepts only xml.
		parms.addParameter(MBE_IPC.BP_FILE, true, extensions, Parameter.OpenMode.DEFAULT, true);
		parms.addParameter(MBE_IPC.BP_EXPORT_OBJECTS, true, null, Parameter.OpenMode.DEFAULT, false);
		parms.addParameter(MBE_IPC.BP_EXPORT_FOLDERS, false, null, Parameter.OpenMode.DEFAULT, false);
		parms.addParameter(MBE_IPC.BP_DATABASE_TYPE, true, null, Parameter.OpenMode.DEFAULT, false);
		parms.addParameter(MBE_IPC.BP_DATABASE_NAME, false, null, Parameter.OpenMode.DEFAULT, false);
		parms.addParameter(MBE_IPC.BP_CODEPAGE, false, null, Parameter.OpenMode.DEFAULT, false);
		parms.addParameter(MBE_IPC.BP_XML_INDENTATION__PRETTY_PRINTING_, false, null, Parameter.OpenMode.DEFAULT, false);
		parms.addParameter(MBE_IPC.BP_EXPORT_METADATA_EXTENSIONS, false, null, Parameter.OpenMode.DEFAULT, false);
		parms.addParameter(MBE_IPC.BP_PATH_TO_THE_INFORMATICA_INSTALLATION, false, null, Parameter.OpenMode.READ, false);
		parms.addParameter(MBE_IPC.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

		return parms;
	}

	public boolean run(String model, File inputDir, MimbOptions options, BridgeEnvironment env, MIRLogger logger)
				throws MIRException
	{
		JavaBridgeExec exec = new JavaBridgeExec(logger, MAIN_CLASS, configureClassPath(options, env, logger), env);
		// The miscellaneous parameter is handed to the execution before the export starts.
		exec.configureMiscellaneousOptions(options, MBE_IPC.BP_MISCELLANEOUS);
		// The export reads the multi-model file that the mix manager names inside inputDir.
		exec.javaExport(MIRMixManager.getMultiModelFile(inputDir), options);
		return true;
	}

	public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
	{
		ClassPath classPath = new ClassPath();
		// Both jars are resolved relative to the Java directory; a jar that is not found is only
		// logged, and the class path is returned anyway.
		if (!classPath.appendRelativeFilePaths(env.getJavaDirectory(), new String[] {"InformaticaPowerCenter.jar", "MIREtlBridgeLib.jar"}, logger))
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		return classPath;
	}

	public boolean test(String model, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
	{
		// Testing runs the same main class, in test mode, with the same class path.
		new JavaBridgeExec(logger, MAIN_CLASS, configureClassPath(options, env, logger), env).javaTest(options);
		return true;
	}

	public boolean browse(String model, File outputDir, String catalog, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
	{
		// Browsing always throws, naming both the bridge and the operation.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("InformaticaPowerCenterExport", "browse"));
	}

	public BridgeSpecification getSpecification(String modelName) throws MIRException
	{
		return MIRModelBridges.buildSpecification(modelName, true, MBLST.BRIDGE_SPEC_INFORMATICAPOWERCENTER_EXPORT, MBE_IPC.prefix(), this.getClass());
	}
}
