/*
 * Registers the Tableau export bridge. It declares the path and miscellaneous parameters, builds a
 * class path from Tableau.jar in the environment's Java directory, and runs the export class
 * through JavaBridgeExec. Both run and test call configureClassPath first. Each goes on only when
 * the class path text is non-empty and otherwise returns false without running anything. run hands
 * over the mix model file of the working directory, while test hands over the options alone.
 * Browsing is unsupported and always throws.
 */
package MITI.bridges.Tableau.Export;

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
import MITI.messages.MIRTableau.MBE_TABLEAU;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Main entry point to Tableau Export.
 */
public class MIRTableauExportInterface implements BridgeInterface {
	
	public MIRTableauExportInterface() {
	}
	
	@Override
	public Parameters getParameters() {
		Parameters parameters = new Parameters();
		
		parameters.addParameter(
				MBE_TABLEAU.BP_PATH,
				true,
				null,
				Parameter.OpenMode.DEFAULT,
				false);
		
		parameters.addParameter(
				MBE_TABLEAU.BP_MISCELLANEOUS,
				false,
				null,
				Parameter.OpenMode.DEFAULT,
				false);

		return parameters;
	}
	
	@Override
	public boolean run(String bridgeName, File directory, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment,
			MIRLogger logger) throws MIRException {
		
		ClassPath classPath = configureClassPath(mimbOptions, bridgeEnvironment, logger);
		
		// A class path with empty text means nothing could be set up, so the export is skipped and
		// false is returned.
		if(!classPath.toString().isEmpty()) {
			//build the java object needed for the exportation
			JavaBridgeExec javaBridgeExec = new JavaBridgeExec(logger, "MITI.bridges.Tableau.Export.MIRTableauExport", classPath , bridgeEnvironment);
			//get the 'mix' model file that will be used for exportation
			File modelFile = MIRMixManager.getModelFile(directory);
			//execute the export
			javaBridgeExec.javaExport(modelFile, mimbOptions);
			
			return true;
		}
		
		return false;		
	}

	@Override
	public ClassPath configureClassPath(MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger)
			throws MIRException {

		//configure class path
		ClassPath classPath = new ClassPath();
		
		// On failure the missing-jar message is logged and the same class path object is returned,
		// just as on success. Callers detect the problem only through its empty text.
		if (!classPath.appendRelativeFilePath(bridgeEnvironment.getJavaDirectory(), "Tableau.jar",logger, true)) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
			return classPath;
		}

		return classPath;
	}

	@Override
	public boolean test(String bridgeName, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger)
			throws MIRException {

		String inputFile = mimbOptions.getOption(MBE_TABLEAU.BP_PATH.getParameterId()).getValue();

		// An empty path fails the test right away, before any class path is built or the export
		// class is run.
		if(inputFile.isEmpty()) {
			BLIB.ERR_MISSING_REQUIRED_FILE.log(logger, inputFile);
			return false;
		}
		
		//configure class path
		ClassPath classPath = configureClassPath(mimbOptions, bridgeEnvironment, logger);
		
		if(!classPath.toString().isEmpty()){
			//build the java object to test the export
			JavaBridgeExec javaBridgeExec = new JavaBridgeExec(logger, "MITI.bridges.Tableau.Export.MIRTableauExport", classPath, bridgeEnvironment);
			//execute the test for the object
			javaBridgeExec.javaTest(mimbOptions);
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean browse(String bridgeName, File directory, String bridgeOptions, MimbOptions mimbOptions,
			BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException {
		
		// Any browse request ends in this exception, with a message naming the bridge and the
		// operation.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("TableauExport", "browse"));
	}

	@Override
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
		
		// The specification is built from the bridge name, the Tableau export spec message, the
		// message prefix and this class.
		return MIRModelBridges.buildSpecification(
				bridgeName,
				true,
				MBLST.BRIDGE_SPEC_TABLEAU_EXPORT,
				MBE_TABLEAU.prefix(),
				getClass());
	}
}
