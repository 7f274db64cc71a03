/*
 * MIMB uses this launcher to start the QlikSense Server import. getParameters declares the bridge
 * options. run, test and browse each build a class path of the bridge jars plus the downloaded
 * Tyrus and javax.websocket client libraries. They then start MIRQlikSenseServerImport through
 * JavaBridgeExec, which forwards the customization option as miscellaneous arguments on run.
 */
package MITI.bridges.qliksenseserver.Import;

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
import MITI.messages.MIRQlikSenseServer.MBI_QSS;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Class MIRQlikSenseServerImportInterface. This class is called from within MIMB to launch the QlikSense Server import bridge.
 */
@SuppressWarnings("nls")
public class MIRQlikSenseServerImportInterface implements BridgeInterface
{

	/** The Constant mainJars. */
	private static final String[] mainJars = { "QlikSense.jar","MIRBiBridgeLib.jar","QlikSenseServer.jar", "Json/json-simple-1.1.1.jar"};

	/** the java class to execute. */
	private static final String QLIKSENSE_IMPORT = "MITI.bridges.qliksenseserver.Import.MIRQlikSenseServerImport";

	

	/**
	 * Gets the parameter.
	 *
	 * @return the parameter
	 * @throws MIRException the MIR exception
	 */
	@Override
	public Parameters getParameters() throws MIRException
	{
		// Restricts the certificate chooser to .pfx files.
		final String[] ext = {"pfx"};

		Parameters parameters = new Parameters();

		parameters.addParameter(MBI_QSS.BP_QLIKSENSE_ENGINE_API_URL, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_USER_DIRECTORY, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_USER, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_QLIKSENSE_CERTIFICATE_LOCATION, true, ext, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_CERTIFICATE_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_APP, false, null, Parameter.OpenMode.DEFAULT, false);
		
		parameters.addParameter(MBI_QSS.BP_QLIKSENSE_LOG_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_QLIKSENSE_QVD_LOCATION, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_QSS.BP_CUSTOMIZATION, false, null, Parameter.OpenMode.DEFAULT, false);
		
		return parameters;
	}

	/*
	 * (non-Javadoc)
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#run(java.lang.String, java.io.File, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
	 */
	@Override
	public boolean run(String specName, File mimbCacheDirectory, MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException
	{
		// The class path is rebuilt on every call, so the Maven downloads are requested each time.
		ClassPath cp = configureClassPath(options,bridgeEnvironment,log);
		JavaBridgeExec bridgeExec = new JavaBridgeExec(log, QLIKSENSE_IMPORT, cp,bridgeEnvironment);
		// The customization option is passed as miscellaneous arguments, matching what
		// processCustomizationOption parses on the import side.
		bridgeExec.configureMiscellaneousOptions(options, MBI_QSS.BP_CUSTOMIZATION);
		// The import writes its multi-model result into a file in the MIMB cache directory.
		bridgeExec.javaImport(MIRMixManager.getMultiModelFile(mimbCacheDirectory),options, getSpecification(specName));

		return true;
	}


	/**
	 * Configure class path.
	 *
	 * @param options the options
	 * @param bridgeEnvironment the bridge environment
	 * @param log the log
	 * @return the class path
	 * @throws MIRException the MIR exception
	 */
	public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException
	{
		MavenLibrary lib = MavenLibrary.get(bridgeEnvironment.getSetup());

		// These exact versions are downloaded, so a library upgrade means changing these
		// coordinates.
		ArtifactId tyrusArtifact = new MITI.bridges.maven.ArtifactId("org.glassfish.tyrus.bundles", "tyrus-standalone-client", "1.13.1");
		ArtifactId  javaxWebsocketArtifact = new MITI.bridges.maven.ArtifactId("javax.websocket", "javax.websocket-client-api", "1.1");

		ClassPath classPath = new ClassPath();
		// bo becomes false when some listed jar is not found under the Java directory. This is
		// only logged after the downloads are appended and does not stop the run.
		boolean bo = classPath.appendRelativeFilePaths(bridgeEnvironment.getJavaDirectory(), mainJars, log);
		classPath.appendFiles(lib.download(false, tyrusArtifact), log);
		classPath.appendFiles(lib.download(false, javaxWebsocketArtifact), log);
		if (!bo)
			BLIB.SOME_JARS_NOT_FOUND.log(log);

		return classPath;
	}


	@Override
	public boolean test(String specName, MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException
	{
		ClassPath cp = configureClassPath(options,bridgeEnvironment,log);
		JavaBridgeExec bridgeExec = new JavaBridgeExec(log, QLIKSENSE_IMPORT, cp,bridgeEnvironment);
		bridgeExec.javaTest(options);
		return true;
	}

	@Override
	public boolean browse(String specName, File mimbCacheDirectory, String path, MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException
	{
		ClassPath cp = configureClassPath(options,bridgeEnvironment,log);
		JavaBridgeExec bridgeExec = new JavaBridgeExec(log, QLIKSENSE_IMPORT, cp,bridgeEnvironment);
		bridgeExec.javaBrowse(mimbCacheDirectory, options, getSpecification(specName), path);
		return true;
	}



	@Override
	public BridgeSpecification getSpecification(String specName) throws MIRException {
		// Builds the specification from the QlikSense Server bridge constant and the MBI_QSS
		// message prefix.
		return MIRModelBridges.buildSpecification(specName, false,  MBLST.BRIDGE_SPEC_QLIKSENSESERVER_IMPORT, MBI_QSS.prefix(), this.getClass());
	}
}
