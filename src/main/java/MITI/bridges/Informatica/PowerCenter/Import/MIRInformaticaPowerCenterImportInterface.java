/*
 * Exposes the PowerCenter import to the bridge framework. getParameters declares the inputs, and
 * test accepts an .xml file whose header check passes for "<POWERMART". run builds a classpath of
 * the required jars and has JavaBridgeExec run MIRInformaticaPowerCenterImport in a separate Java
 * bridge, writing to the multi-model file in the output directory. browse is not supported.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOption;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

// ----
// ---- Informatica PowerCenter Import Bridge Interface
// ----
public class MIRInformaticaPowerCenterImportInterface implements BridgeInterface
{
	// ---- Bridge Interface Methods ----

	public Parameters getParameters()
    {
		Parameters parms = new Parameters();

		// Only the file parameter is given an extension filter, limiting it to "xml".
		String[] extensions = {"xml"};
		// The second argument is true for this file parameter and false for the two parameters
		// below.
		parms.addParameter(MBI_IPC.BP_FILE, true, extensions, Parameter.OpenMode.DEFAULT, true);
		parms.addParameter(MBI_IPC.BP_VARIABLE_VALUES_DIR, false, null, Parameter.OpenMode.DEFAULT, true);
		parms.addParameter(MBI_IPC.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);

		return parms;
    }

	public boolean run(String model, File outputDir, MimbOptions options, BridgeEnvironment env, MIRLogger logger)
				throws MIRException
	{
 		// ---- Configure the class path
		ClassPath classPath = configureClassPath(options, env, logger);

		// The import class is named as a string, so it must match the fully qualified name of the
		// class that performs the import.
		JavaBridgeExec exec = new JavaBridgeExec(logger, "MITI.bridges.Informatica.PowerCenter.Import.MIRInformaticaPowerCenterImport", classPath, env);

		// ---- Check miscellaneous options
		exec.configureMiscellaneousOptions(options, MBI_IPC.BP_MISCELLANEOUS);

		// ---- run import
		exec.javaImport(MIRMixManager.getMultiModelFile(outputDir), options, getSpecification(model));

 		return true;
	}

	//
	// Internal Methods
	//

	public ClassPath configureClassPath (MimbOptions options, BridgeEnvironment env, MIRLogger logger)
		throws MIRException
	{
		// ---- other java jars
		ClassPath classPath = new ClassPath();

		// ---- Allow template to find any required Jars
		File javaDir = env.getJavaDirectory();
		// Each jar is resolved relative to the Java directory. Because of the &&, once one jar is
		// not found the later appendRelativeFilePath calls are skipped, so those jars are not
		// added.
		boolean allJarsFound = classPath.appendRelativeFilePath (javaDir, "InformaticaPowerCenter.jar", 			logger, true);
			   allJarsFound = allJarsFound && classPath.appendRelativeFilePath (javaDir, "MIREtlBridgeLib.jar", logger, true);
			   allJarsFound = allJarsFound && classPath.appendRelativeFilePath (javaDir, "MIRSummaryUtil.jar", 	logger, true);
			   allJarsFound = allJarsFound && classPath.appendRelativeFilePath (javaDir, "MIRStitchingUtil.jar", logger, true);
			   allJarsFound = allJarsFound && classPath.appendRelativeFilePath (javaDir, "MIRStatisticsUtil.jar", logger, true);
		if (!allJarsFound)
		{
			// Missing jars are only logged, and the partial classpath is still returned to run.
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}

		return classPath;
	}

   	public boolean test(String model, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
	{
		// Only the input file can be tested
		MimbOption fileOpt = options.getOption( MBI_IPC.BP_FILE.getParameterId());
		if(fileOpt != null)
		{
			String filePath = fileOpt.getValue();
			if(filePath.toLowerCase().endsWith(".xml"))
			{
				if(MIRBridgeLib.checkFileHeader(new File(filePath), "<POWERMART"))
					return true;
			}
		}
		return false;
	}

   	public boolean browse(String model, File outputDir, String catalog, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
   	{
		// browse always throws, naming the bridge and the operation in the message.
		throw new  MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("InformaticaPowerCenterImport", "browse"));
   	}

	//
	// Specification
	//

    public BridgeSpecification getSpecification(String modelName) throws MIRException
    {
		// The specification combines the model name, the bridge's listing constant, the message
		// prefix and this class.
		return MIRModelBridges.buildSpecification(modelName, false,
           										  MBLST.BRIDGE_SPEC_INFORMATICAPOWERCENTER_IMPORT,
           										  MBI_IPC.prefix(),
           										  this.getClass());
    }
}
