/*
 * Builds the Java classpath for a model export bridge and launches the export class through a
 * separate bridge execution. getParameters declares the bridge's six parameters. run and test both
 * rebuild the classpath with configureClassPath and hand it to JavaBridgeExec under the same
 * export class name. configureClassPath joins three sources in a fixed order: bundled jars from
 * the setup's Java directory, plugin jars from the installation directory, and third-party
 * artifacts downloaded through Maven. The plugin step runs only when an installation directory is
 * given and its version starts with "7.". browse always throws.
 */
package MITI.bridges.Talend.Export;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRParameterFileLoader;
import MITI.bridges.eclipselib.EclipseLib;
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
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MIRTalendExportInterface implements BridgeInterface {
	/**
	 * Resolved relative to the setup's Java directory; if any are missing, a warning is logged and
	 * the classpath is still built from the jars that were found.
	 */
	private static final String[] mainJars = new String[] { "Talend.jar",
			"MIREtlBridgeLib.jar", "MIRModelConverter.jar",
			"MIRSummaryUtil.jar", "MIRStatisticsUtil.jar",
			"MIRStitchingUtil.jar" };

	/**
	 * Maven coordinates that are downloaded on every classpath configuration and appended after
	 * the bundled and plugin jars.
	 */
	public static ArtifactId jsonThirdPartyDependencies[] = new ArtifactId[] {
			new ArtifactId("org.tinyjee.jgraphx", "jgraphx", "2.0.0.1"),
			new ArtifactId("org.jgrapht", "jgrapht-core", "0.9.1"),
			new ArtifactId("org.jgrapht", "jgrapht-ext", "0.9.1"),
			new ArtifactId("org.apache.avro", "avro", "1.8.0") };

	/**
	 * Plugin identifiers that EclipseLib resolves to jars under the installation directory;
	 * missing plugins only produce a warning.
	 */
	private static final String[] PLUGINS7xx = new String[] {
			"org.apache.log4j", "org.apache.commons.lang",
			"org.apache.commons.lang3", "org.slf4j.api",
			"org.slf4j.impl.log4j12", "jackson-core-asl",
			"jackson-mapper-asl", "com.cedarsoftware.json-io",
			"org.eclipse.core.resources", "org.eclipse.core.runtime",
			"org.eclipse.emf.common", "org.eclipse.emf.ecore",
			"org.eclipse.emf.ecore.xmi", "org.eclipse.emf.mapping.ecore",
			"org.eclipse.equinox.common", "org.eclipse.gmf.runtime.notation",
			"org.talend.commons.runtime", "org.talend.components.api",
			"org.talend.components.common",
			"org.talend.components.snowflake.definition",
			"org.talend.components.salesforce.definition",
			"org.talend.components.common-oauth",
			"com.cedarsoftware.json-io", "org.talend.daikon.exception",
			"org.talend.core.runtime", "org.talend.cwm.mip",
			"org.talend.daikon", "org.talend.designer.core",
			"org.talend.designer.dbmap", "org.talend.designer.mapper",
			"org.talend.designer.mapreduce",
			"org.talend.designer.tdqmatching", "org.talend.designer.xmlmap",
			"org.talend.model", "org.talend.repository",
			"org.talend.repository.storm", "org.talend.libraries.apache",
			"org.talend.daikon.crypto.utils" };

	@Override
	public Parameters getParameters() throws MIRException {
		Parameters parameters = new Parameters();
		parameters.addParameter(MBE_TALEND.BP_INSTALL_DIR, true, null,
				Parameter.OpenMode.READ, false);
		parameters.addParameter(MBE_TALEND.BP_PROJECT_FOLDER, true, null,
				Parameter.OpenMode.READWRITE, true);
		parameters.addParameter(MBE_TALEND.BP_REPORT_FILES_FOLDER, false,
				null, Parameter.OpenMode.READWRITE, true);
		parameters.addParameter(MBE_TALEND.BP_DATE_FORMAT, true, null,
				Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBE_TALEND.BP_DATA_FILES_FOLDER, false, null,
				Parameter.OpenMode.READWRITE, true);
		parameters.addParameter(MBE_TALEND.BP_MISCELLANEOUS, false, null,
				Parameter.OpenMode.READWRITE, true);
		return parameters;
	}

	@Override
	public boolean run(String name, File type, MimbOptions options,
			BridgeEnvironment setup, MIRLogger logger) throws MIRException {
		// The classpath is rebuilt on every run, so the version check and the Maven download
		// happen again each time.
		ClassPath classPath = configureClassPath(options, setup, logger);

		JavaBridgeExec exec = new JavaBridgeExec(logger,
				"MITI.bridges.Talend.Export.MIRTalendExport", classPath, setup);
		// The export reads the multi-model file that MIRMixManager derives from the given file.
		exec.javaExport(MIRMixManager.getMultiModelFile(type), options);
		return true;
	}

	/**
	 * Reads the ".eclipseproduct" file in the installation directory as a parameter file and
	 * returns its "version" entry. If the file or the entry is missing, it returns "", which then
	 * fails the version check in configureClassPath.
	 */
	private static String getTalendVersion(String home, MIRLogger logger)
			throws MIRException {
		String fullVersion = "";
		File productFile = new File(home, ".eclipseproduct");
		if (productFile.exists()) {
			MIRDiModel m = new MIRDiModel();
			MIRParameterFileLoader pl = new MIRParameterFileLoader(m, null);
			pl.loadFile(logger, productFile);
			MIRParameterDefinition pd = m
					.getParameterDefinition("version");
			if (pd != null)
				fullVersion = pd.getValue();
		}
		return fullVersion;
	}

	public ClassPath configureClassPath(MimbOptions options,
			BridgeEnvironment setup, MIRLogger logger) throws MIRException {
		// An empty value skips the whole plugin step, including the version check, and leaves only
		// the bundled and Maven jars on the classpath.
		String home = options.getOptionValue(
				MBI_TALEND.BP_INSTALL_DIR.getParameterId(), true);

		File baseDirectory = setup.getJavaDirectory();
		ClassPath classPath = new ClassPath();
		if (!classPath.appendRelativeFilePaths(baseDirectory, mainJars, logger))
			BLIB.SOME_JARS_NOT_FOUND.log(logger);

		if (!home.isEmpty()) {
			String version = getTalendVersion(home, logger);

			EclipseLib eclibLib = new EclipseLib();

			MBI_TALEND.STATUS_TALEND_VERSION.log(logger, version);
			// For example, a product file with version=7.3.1 passes, while "" (no product file)
			// throws before any plugin jar is added.
			if (!version.startsWith("7."))
				throw new MIRException("Talend version 7 or higher required.");

			// The ArrayList constructor copies the static plugin array into a new list on each
			// call.
			if (!eclibLib.computeEclipseClasspathFromPlugins(home,
					new ArrayList<String>(Arrays.asList(PLUGINS7xx)),
					classPath))
				MBI_TALEND.WARN_MISSING_TALEND_JARS.log(logger);
		}
		// Proxy settings for the download come from the miscellaneous option.
		MavenLibrary mavenLibrary = MavenLibrary.get(setup.getSetup(),
				MavenLibrary.getProxySettings(options,
						MBI_TALEND.BP_MISCELLANEOUS));
		List<File> files = mavenLibrary
				.download(false, jsonThirdPartyDependencies);
		// Downloaded artifacts go last, after the bundled jars and any plugin jars.
		classPath.appendFiles(files, logger);

		return classPath;
	}

	@Override
	public boolean test(String name, MimbOptions options,
			BridgeEnvironment setup, MIRLogger logger) throws MIRException {
		ClassPath classPath = configureClassPath(options, setup, logger);

		JavaBridgeExec exec = new JavaBridgeExec(logger,
				"MITI.bridges.Talend.Export.MIRTalendExport", classPath, setup);
		// Uses the same classpath as run, but calls javaTest with the options instead of running
		// an export.
		exec.javaTest(options);
		return true;
	}

	@Override
	public boolean browse(String schema, File file, String token,
			MimbOptions options, BridgeEnvironment setup, MIRLogger logger)
			throws MIRException {
		// Browsing is not supported by this bridge, so any browse request fails with the standard
		// unsupported-operation message.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(
				"TalendExport", "browse"));
	}

	@Override
	public BridgeSpecification getSpecification(String mimbClass)
			throws MIRException {
		return MIRModelBridges.buildSpecification(mimbClass, true,
				MBLST.BRIDGE_SPEC_TALEND_EXPORT, MBE_TALEND.prefix(),
				getClass());
	}
}
