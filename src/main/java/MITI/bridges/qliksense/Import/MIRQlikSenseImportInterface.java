/*
 * Exposes the Qlik Sense import as a bridge. It declares the bridge's parameters, and for run,
 * test and browse it builds a class path and hands the work to a JavaBridgeExec that runs
 * MIRQlikSenseImport. Each of the three actions calls configureClassPath first, so the local
 * QlikSense, bridge library and JSON jars and the downloaded websocket client artifacts are in
 * place before the import class is loaded. run and browse also take the bridge specification from
 * getSpecification.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.maven.MavenLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRQlikSenseImportInterface implements BridgeInterface {
	/**
	 * Paths are resolved against the environment's Java directory by configureClassPath; the JSON
	 * jar lives in a subfolder of that directory.
	 */
	private final static String[] mainJars = { "QlikSense.jar", "MIRBiBridgeLib.jar","Json/json-simple-1.1.1.jar"};
	/**
	 * Fully qualified name of the class that JavaBridgeExec loads, so it must be reachable through
	 * the class path built below.
	 */
	private static final String QLIKSENSE_IMPORT = "MITI.bridges.qliksense.Import.MIRQlikSenseImport";

    /**
     * Parameters are added in a fixed order. Only the certificate location gets an extension
     * filter, limited to pfx. The password, log location and customization entries differ from the
     * rest in the second argument.
     */
    public Parameters getParameters() throws MIRException {        
    	 final String[] CERTIFICATE_EXTENSIONS = {"pfx"};
        Parameters parameters = new Parameters();        
        parameters.addParameter(MBI_QS.BP_QLIKSENSE_ENGINE_API_URL, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_QS.BP_USER_DIRECTORY, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_QS.BP_USER, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_QS.BP_QLIKSENSE_CERTIFICATE_LOCATION, true, CERTIFICATE_EXTENSIONS, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_QS.BP_CERTIFICATE_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_QS.BP_APP_ID, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_QS.BP_APP_NAME, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_QS.BP_MODIFIED_DATE, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QS.BP_QLIKSENSE_LOG_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_QS.BP_CUSTOMIZATION, false, null, Parameter.OpenMode.DEFAULT, false);
	       
        return parameters;
    }

    /**
     * The import writes into the model file that MIRMixManager names for outputFolder. The method
     * returns true whenever no MIRException escapes.
     */
    public boolean run(String bridgeName, File outputFolder, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment,MIRLogger log) throws MIRException {
        ClassPath classPath = configureClassPath(mimbOptions, bridgeEnvironment,log);
        JavaBridgeExec bridge = new JavaBridgeExec(log, QLIKSENSE_IMPORT, classPath, bridgeEnvironment);
        File modelFile =  MIRMixManager.getModelFile(outputFolder);
        BridgeSpecification bridgeSpec = getSpecification(bridgeName);
        bridge.javaImport(modelFile, mimbOptions, bridgeSpec);
        return true;
    }
  
    public ClassPath configureClassPath(MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException {
		ArtifactId tyrus = new ArtifactId("org.glassfish.tyrus.bundles", "tyrus-standalone-client", "1.13.1");
		ArtifactId websocket = new ArtifactId("javax.websocket", "javax.websocket-client-api", "1.1");
		MavenLibrary mavenLib = MavenLibrary.get(bridgeEnvironment.getSetup());
		ClassPath classPath = new ClassPath();
		// A missing local jar does not stop the build: the result is kept and only logged after
		// the Maven downloads have been appended.
		boolean libsOk = classPath.appendRelativeFilePaths(bridgeEnvironment.getJavaDirectory(), mainJars, log);
		// The Tyrus standalone client and the websocket client API come from the Maven library set
		// up for this environment. They are appended after the local jars, so the local jars come
		// first on the class path.
		classPath.appendFiles(mavenLib.download(false, new ArtifactId[] { tyrus }), log);
		classPath.appendFiles(mavenLib.download(false, new ArtifactId[] { websocket }), log);
		if (!libsOk) {
			BLIB.SOME_JARS_NOT_FOUND.log(log);
		}
        return classPath;
    }
    
	public boolean test(String bridgeName, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment,MIRLogger log) throws MIRException {
		ClassPath classPath = configureClassPath(mimbOptions, bridgeEnvironment,log);
		JavaBridgeExec bridge = new JavaBridgeExec(log, QLIKSENSE_IMPORT, classPath, bridgeEnvironment);
		bridge.javaTest(mimbOptions);
		return true;
	}

	/**
	 * rootPath is passed to javaBrowse unchanged, and browse output goes to workingDirectory.
	 */
	public boolean browse(String bridgeName, File workingDirectory, String rootPath, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment,MIRLogger log) throws MIRException {
		ClassPath classPath = configureClassPath(mimbOptions, bridgeEnvironment,log);
		JavaBridgeExec bridge = new JavaBridgeExec(log, QLIKSENSE_IMPORT, classPath, bridgeEnvironment);
		BridgeSpecification bridgeSpec = getSpecification(bridgeName);
		bridge.javaBrowse(workingDirectory, mimbOptions, bridgeSpec,rootPath);
		return true;
	}

	/**
	 * Built from the Qlik Sense bridge spec message and the MBI_QS message prefix, with this class
	 * passed along.
	 */
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
		return MIRModelBridges.buildSpecification(bridgeName,false,MBLST.BRIDGE_SPEC_QLIKSENSE_IMPORT,MBI_QS.prefix(),this.getClass());
	}
}
