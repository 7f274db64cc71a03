/*
 * Exposes an Informatica Developer import to the bridge framework, declaring a file parameter with
 * the "xml" extension list and a miscellaneous-options parameter. Run and test both build a class
 * path from the environment's Java directory and start MAIN_CLASS through JavaBridgeExec. Run
 * passes the miscellaneous options on before importing into the multi-model file for the given
 * model file. Test only runs the Java test step. Browse is refused with an exception.
 */
package MITI.bridges.Informatica.Developer.Import;

import MITI.MIRException;
import MITI.bridges.Informatica.Developer.common.InformaticaDeveloperClassPath;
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
import MITI.messages.MIRInformaticaDesigner.MBI_IDES;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRInformaticaDeveloperImportInterface implements BridgeInterface {

	/**
	 * Both run and test launch this class through JavaBridgeExec.
	 */
	private static final String MAIN_CLASS = "MITI.bridges.Informatica.Developer.Import.MIRInformaticaDeveloperImport";

	/*
	 * (non-Javadoc)
	 *
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#getParameters()
	 */
	public Parameters getParameters() {
		Parameters p = new Parameters();
		// The two parameters differ in the second flag and in their extension lists, and both use
		// the default open mode.
		p.addParameter(MBI_IDES.BP_FILE, true, new String[]{"xml"}, Parameter.OpenMode.DEFAULT, true);
		p.addParameter(MBI_IDES.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return p;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#run(java.lang.String,
	 * java.io.File,
	 * MITI.bridges.javabridgeinterface.MimbOptions,
	 * MITI.bridges.javabridgeinterface.BridgeEnvironment,
	 * MITI.util.log.MIRLogger)
	 */
	public boolean run(String name, File mimd, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath classPath = configureClassPath(options, env, log);

		JavaBridgeExec exec = new JavaBridgeExec(log, MAIN_CLASS, classPath, env);
		// Miscellaneous options must be applied to the executor before the import runs, or they
		// would not reach it.
		exec.configureMiscellaneousOptions(options, MBI_IDES.BP_MISCELLANEOUS);
		exec.javaImport(MIRMixManager.getMultiModelFile(mimd), options, getSpecification(name));
		return true;
	}

	public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {

		// Only the environment's Java directory varies, and the other arguments are always 0 and
		// "".
		return InformaticaDeveloperClassPath.configureClassPath(env.getJavaDirectory(), 0, "", log);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#test(java.lang.String,
	 * MITI.bridges.javabridgeinterface.MimbOptions,
	 * MITI.bridges.javabridgeinterface.BridgeEnvironment,
	 * MITI.util.log.MIRLogger)
	 */
	public boolean test(String name, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath classPath = configureClassPath(options, env, log);
		JavaBridgeExec exec = new JavaBridgeExec(log, MAIN_CLASS, classPath, env);
		exec.javaTest(options);
		return true;
	}

	/**
	 * Not supported since this bridge is import only.
	 */
	public boolean browse(String name, File mimd, String node, MimbOptions options, BridgeEnvironment env, MIRLogger log)
			throws MIRException {
		// Always throws, whatever arguments are given.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[]{"InformaticaDesignerImport", "browse"}));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#getSpecification(java.lang.String)
	 */
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
		// Built from the caller's bridge name and the message prefix. Run also uses it to describe
		// the import.
		return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_INFORMATICADEVELOPER_IMPORT, MBI_IDES.prefix(), getClass());
	}
}
