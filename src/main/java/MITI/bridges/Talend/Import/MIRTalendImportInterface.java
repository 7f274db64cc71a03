/*
 * Describes the bridge to the host and launches MIRTalendImport through JavaBridgeExec for import,
 * test and browse. Each entry point builds the same class path, starting from the jars in mainJars
 * resolved under the preferences' Java directory. It adds the Jackson artifacts obtained from
 * MavenLibrary, then creates a JavaBridgeExec for MIRTalendImport, applies the miscellaneous
 * options and makes one call. getParameters declares the options a user supplies, and
 * getSpecification builds the specification that run and browse forward.
 */
package MITI.bridges.Talend.Import;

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
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRTalendImportInterface implements BridgeInterface
{
	/**
	 * Paths are relative to the Java directory; the last entry sits in a Json subfolder.
	 */
	private final static String[] mainJars = new String[]{"Talend.jar","MIREtlBridgeLib.jar", "MIRModelConverter.jar", "MIRSummaryUtil.jar", "MIRStatisticsUtil.jar","MIRStitchingUtil.jar","TalendDataPreparation.jar","Json/json-simple-1.1.1.jar"};

	/**
	 * Requested from MavenLibrary each time configureClassPath runs and appended after the jars.
	 */
	public static ArtifactId[] jsonThirdPartyDependencies = new ArtifactId[] { 
			new ArtifactId("com.fasterxml.jackson.core", "jackson-core", "2.9.10"),
			new ArtifactId("com.fasterxml.jackson.core", "jackson-databind", "2.9.10"),
			new ArtifactId("com.fasterxml.jackson.core", "jackson-annotations", "2.9.10")
		};;
	

	@Override
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();
		// The project folder is the only parameter opened in READ mode; every other one uses
		// DEFAULT, and only the first two pass true as the second argument.
		parameters.addParameter(MBI_TALEND.BP_PROJECT_FOLDER,true,null, Parameter.OpenMode.READ,true);
		parameters.addParameter(MBI_TALEND.BP_JOBS_TO_IMPORT,true,null, Parameter.OpenMode.DEFAULT,true);
		parameters.addParameter(MBI_TALEND.BP_JOB_CONTEXT,				false,	null, Parameter.OpenMode.DEFAULT,true);
		parameters.addParameter(MBI_TALEND.BP_CONTEXT_FILE_DIR,false,null, Parameter.OpenMode.DEFAULT,true);
		parameters.addParameter(BLIB.BP_INCREMENTAL_IMPORT	,		false,	null, Parameter.OpenMode.DEFAULT,true);
		parameters.addParameter(MBI_TALEND.BP_MISCELLANEOUS,			false,	null, Parameter.OpenMode.DEFAULT,true);
		return parameters;
	}

	@Override
	public boolean run(String a_strVersion, File a_globalIdentifier, MimbOptions a_options, BridgeEnvironment a_prefs, MIRLogger a_logger) throws MIRException
	{
		// Configure Java Environment: use prefs Java directory and add MIR Java jars
		ClassPath classPath = configureClassPath(a_options,a_prefs,a_logger);
		// Configure Java Execution; add system properties
		JavaBridgeExec javaExec = new JavaBridgeExec(a_logger, "MITI.bridges.Talend.Import.MIRTalendImport", classPath,
				a_prefs);
		// Applies the miscellaneous parameter to the execution before the import starts; test and
		// browse repeat this step.
		javaExec.configureMiscellaneousOptions(a_options, MBI_TALEND.BP_MISCELLANEOUS);
		// Go for it!
		File multiModelFile = MIRMixManager.getMultiModelFile(a_globalIdentifier);
		// The multi-model file is derived from the global identifier and passed along with the
		// specification for this version.
		javaExec.javaImport(multiModelFile, a_options, getSpecification(a_strVersion));
		return true;
	}
	
	public ClassPath configureClassPath(MimbOptions a_options,
			BridgeEnvironment a_prefs,MIRLogger a_logger) throws MIRException
	{
		// The prefs java directory
		File javaDir = a_prefs.getJavaDirectory();
		ClassPath classPath = new ClassPath();
		// Missing jars only log a warning; the class path keeps the jars that were found, and the
		// call goes on.
		if (!classPath.appendRelativeFilePaths(javaDir, mainJars, a_logger))
		{
			BLIB.SOME_JARS_NOT_FOUND.log(a_logger);
		}
		// Proxy settings come from the miscellaneous parameter, so the option that configures the
		// execution also governs the download.
		MavenLibrary mavenLibraryThaliaThirdParty = MavenLibrary.get(a_prefs.getSetup(), MavenLibrary.getProxySettings(a_options, MBI_TALEND.BP_MISCELLANEOUS));
		classPath.appendFiles(mavenLibraryThaliaThirdParty.download(false, jsonThirdPartyDependencies),a_logger);
		return classPath;
	}
	
	public boolean test(String a_strVersion,  MimbOptions a_options,
			BridgeEnvironment a_prefs,MIRLogger a_logger) throws MIRException
	{
		// Configure Java Environment: use prefs Java directory and add MIR Java jars
		ClassPath classPath = configureClassPath(a_options,a_prefs,a_logger);
		// Configure Java Execution; add system properties
		JavaBridgeExec javaExec = new JavaBridgeExec(a_logger, "MITI.bridges.Talend.Import.MIRTalendImport", classPath,
				a_prefs);
		// Unlike run and browse, test forwards neither a specification nor a multi-model file,
		// only the options.
		javaExec.configureMiscellaneousOptions(a_options, MBI_TALEND.BP_MISCELLANEOUS);
		// Go for it!
		javaExec.javaTest(a_options);
		return true;
	}
	
	/**
	 * Same setup as run; the final call also forwards the global identifier token.
	 */
	public boolean browse(String a_strVersion, File a_globalIdentifier, String a_globalIdentifierToken, MimbOptions a_options, BridgeEnvironment a_prefs, MIRLogger a_logger) throws MIRException
	{
		// Configure Java Environment: use prefs Java directory and add MIR Java jars
		ClassPath classPath = configureClassPath(a_options,a_prefs,a_logger);
		// Configure Java Execution; add system properties
		JavaBridgeExec javaExec = new JavaBridgeExec(a_logger, "MITI.bridges.Talend.Import.MIRTalendImport", classPath,a_prefs);
		javaExec.configureMiscellaneousOptions(a_options, MBI_TALEND.BP_MISCELLANEOUS);
		// Go for it!
		javaExec.javaBrowse(a_globalIdentifier, a_options, getSpecification(a_strVersion),a_globalIdentifierToken);
		return true;
	}
	
	@Override
	public BridgeSpecification getSpecification(String a_strVersion)	throws MIRException
	{
		// Built from the version, the bridge specification constant, the message prefix and this
		// class, with the false flag passed as given.
		BridgeSpecification specification = MIRModelBridges.buildSpecification(a_strVersion, false,
				MBLST.BRIDGE_SPEC_TALEND_IMPORT,MBI_TALEND.prefix(), this.getClass());
		return specification;
	}
}
