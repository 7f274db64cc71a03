/*
 * Builds the Java class path that a Talend bridge runs with. The bridge's own jars in mainJars are
 * added first, relative to the environment's Java directory. If a Talend install directory is
 * given, configureClassPath then calls getTalendVersion to read the install's version. It uses
 * that version to pick one of the plugin name lists, which EclipseLib resolves into plugin jars
 * under the install. Missing jars only produce logged warnings, and the ClassPath is returned in
 * every case that does not throw.
 */
package MITI.bridges.Talend.Common;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRParameterFileLoader;
import MITI.bridges.eclipselib.EclipseLib;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@Deprecated
public class MIRTalendCommon {
	
	/**
	 * Plugin names for the exact 5.1.1 build; also the fallback list when no version can be read
	 * from the install.
	 */
	private static final String[] PLUGINS511 = { "org.talend.cwm.mip", "org.talend.model", "org.eclipse.emf.common", "org.eclipse.emf.ecore.xmi", "org.eclipse.emf.ecore", "org.eclipse.gmf.runtime.notation", "org.talend.designer.dbmap", "org.talend.designer.gefabstractmap", "org.talend.designer.pigmap", "org.talend.designer.xmlmap", "org.talend.repository.hadoopcluster", "org.talend.repository.hcatalog", "org.talend.repository.hdfs", "org.talend.repository.json", "org.talend.repository.nosql", "org.talend.repository.oozie", "org.talend.designer.mapper", "org.apache.log4j", "org.talend.libraries.apache", };
	/**
	 * Plugin names used only for the exact 5.2.2 build; the entries are the same as PLUGINS511.
	 */
	private static final String[] PLUGINS522 = { "org.talend.cwm.mip", "org.talend.model", "org.eclipse.emf.common", "org.eclipse.emf.ecore.xmi", "org.eclipse.emf.ecore", "org.eclipse.gmf.runtime.notation", "org.talend.designer.dbmap", "org.talend.designer.gefabstractmap", "org.talend.designer.pigmap", "org.talend.designer.xmlmap", "org.talend.repository.hadoopcluster", "org.talend.repository.hcatalog", "org.talend.repository.hdfs", "org.talend.repository.json", "org.talend.repository.nosql", "org.talend.repository.oozie", "org.talend.designer.mapper", "org.apache.log4j", "org.talend.libraries.apache", };
	/**
	 * Used for any other 5.x version; extends the 5.1.1 list with core, runtime, utility,
	 * mapreduce, storm and matching plugins.
	 */
	private static final String[] PLUGINS5xx = { "org.talend.cwm.mip", "org.talend.model", "org.eclipse.emf.common", "org.eclipse.emf.ecore.xmi", "org.eclipse.emf.ecore", "org.eclipse.gmf.runtime.notation", "org.talend.designer.dbmap", "org.talend.designer.gefabstractmap", "org.talend.designer.pigmap", "org.talend.designer.xmlmap", "org.talend.repository.hadoopcluster", "org.talend.repository.hcatalog", "org.talend.repository.hdfs", "org.talend.repository.json", "org.talend.repository.nosql", "org.talend.repository.oozie", "org.talend.designer.mapper", "org.apache.log4j", "org.talend.libraries.apache", "org.talend.libraries.apache.common", "org.talend.commons.runtime", "org.talend.utils", "org.apache.commons.lang", "org.talend.designer.core", "org.eclipse.m2e.archetype.common", "org.talend.core.runtime", "org.talend.core.repository", "org.talend.designer.mapreduce", "org.talend.repository.storm",  "org.talend.designer.tdqmatching", };
	/**
	 * Used for 6.x versions other than 6.1.1 and for any version that no other branch recognises.
	 */
	private static final String[] PLUGINS6xx = { "org.talend.cwm.mip", "org.talend.model", "org.eclipse.emf.common", "org.eclipse.emf.ecore.xmi", "org.eclipse.emf.ecore", "org.eclipse.gmf.runtime.notation", "org.talend.designer.dbmap", "org.talend.designer.gefabstractmap", "org.talend.designer.pigmap", "org.talend.designer.xmlmap", "org.talend.repository.hadoopcluster", "org.talend.repository.hcatalog", "org.talend.repository.hdfs", "org.talend.repository.json", "org.talend.repository.nosql", "org.talend.repository.oozie", "org.talend.designer.mapper", "org.apache.log4j", "org.talend.libraries.apache", "org.talend.libraries.apache.common", "org.talend.commons.runtime", "org.talend.utils", "org.apache.commons.lang", "org.talend.designer.core", "org.eclipse.m2e.archetype.common", "org.talend.core.runtime", "org.talend.core.repository", "org.talend.designer.mapreduce", "org.talend.repository.storm", "org.talend.model", "org.talend.designer.tdqmatching", };
    /**
     * Used for 7.x versions; a separate set that adds slf4j, avro, jackson, components and daikon
     * plugins and drops the hadoop and nosql repository plugins.
     */
    private static final String[] PLUGINS7xx = { "org.apache.log4j",  "org.apache.commons.lang3", "org.slf4j.api", "org.slf4j.impl.log4j12", "avro", "jackson-core-asl", "jackson-mapper-asl", "com.cedarsoftware.json-io", "org.eclipse.core.resources", "org.eclipse.core.runtime", "org.eclipse.emf.common", "org.eclipse.emf.ecore", "org.eclipse.emf.ecore.xmi", "org.eclipse.emf.mapping.ecore", "org.eclipse.equinox.common", "org.eclipse.gmf.runtime.notation", "org.talend.commons.runtime", "org.talend.components.api", "org.talend.components.common", "org.talend.core.runtime", "org.talend.cwm.mip", "org.talend.daikon", "org.talend.designer.core", "org.talend.designer.dbmap", "org.talend.designer.mapper", "org.talend.designer.mapreduce", "org.talend.designer.tdqmatching", "org.talend.designer.xmlmap", "org.talend.model", "org.talend.repository", "org.talend.repository.storm" };
    /**
     * Used for versions starting with 6.1.1; the 6.x list plus org.talend.daikon.
     */
    private static final String[] PLUGINS611 = { "org.talend.cwm.mip", "org.talend.model", "org.eclipse.emf.common", "org.eclipse.emf.ecore.xmi", "org.eclipse.emf.ecore", "org.eclipse.gmf.runtime.notation", "org.talend.designer.dbmap", "org.talend.designer.gefabstractmap", "org.talend.designer.pigmap", "org.talend.designer.xmlmap", "org.talend.repository.hadoopcluster", "org.talend.repository.hcatalog", "org.talend.repository.hdfs", "org.talend.repository.json", "org.talend.repository.nosql", "org.talend.repository.oozie", "org.talend.designer.mapper", "org.apache.log4j", "org.talend.libraries.apache", "org.talend.libraries.apache.common", "org.talend.commons.runtime", "org.talend.utils", "org.apache.commons.lang", "org.talend.designer.core", "org.eclipse.m2e.archetype.common", "org.talend.core.runtime", "org.talend.core.repository", "org.talend.designer.mapreduce", "org.talend.repository.storm", "org.talend.model","org.talend.designer.tdqmatching","org.talend.daikon"};

	/**
	 * Paths relative to the Java directory from BridgeEnvironment, covering the bridge libraries
	 * and the third-party jars they use.
	 */
	private static final String[] mainJars = { "Talend.jar",
			"MIREtlBridgeLib.jar",
			"MIRModelConverter.jar",
			"MIRSummaryUtil.jar",
			"MIRStatisticsUtil.jar",
			"MIRStitchingUtil.jar",
			"Jgrapht/jgrapht-ext-0.9.1.jar", 
			"Jgrapht/jgraphx-2.0.0.1.jar", 
			"Jgrapht/jgrapht-core-0.9.1.jar",
			"Json/json-simple-1.1.1.jar", 
			"jackson/jackson-core-2.9.5.jar", 
			"jackson/jackson-databind-2.9.5.jar", 
			"jackson/jackson-annotations-2.9.5.jar"
			};

	/**
	 * Returns the Talend version, or an empty string when the install has no .eclipseproduct file
	 * or the file has no version entry; configureClassPath treats an empty result as an unknown
	 * version.
	 */
	public static String getTalendVersion(String talendDirectory, MIRLogger logger) throws MIRException {
		String version = "";
		File f = new File(talendDirectory, ".eclipseproduct");
		if (f.exists()) {
			// The file is parsed as a parameter file into a throwaway model, only so its "version"
			// entry can be looked up.
			MIRDiModel m = new MIRDiModel();
			MIRParameterFileLoader loader = new MIRParameterFileLoader(m, null);
			loader.loadFile(logger, f);
			MIRParameterDefinition pdef = m.getParameterDefinition("version");
			if (pdef != null)
				version = pdef.getValue();
		}
		return version;
	}

	public static ClassPath configureClassPath(String talendDirectory, MIRLogger logger, BridgeEnvironment env) throws MIRException {
		File javaDir = env.getJavaDirectory();
		ClassPath cp = new ClassPath();

		// A false result is only logged; the Talend plugins are still added afterwards.
		if (!cp.appendRelativeFilePaths(javaDir, mainJars, logger))
			BLIB.SOME_JARS_NOT_FOUND.log(logger);

		// An empty directory skips the Talend plugins, leaving only the bridge jars; a null
		// directory would throw here.
		if (!talendDirectory.isEmpty()) {
			String talendVersion = getTalendVersion(talendDirectory, logger);
			boolean b = false;
			EclipseLib eclipseLib = new EclipseLib();
			// With an unreadable version the 5.1.1 list is tried instead of failing.
			if(talendVersion.isEmpty()){
				MBI_TALEND.WARN_CANNOT_GET_TALEND_VERSION.log(logger);	
				b = eclipseLib.computeEclipseClasspathFromPlugins(talendDirectory,
					new ArrayList<String>(Arrays.asList(PLUGINS511)), cp);
			} else {
				MBI_TALEND.STATUS_TALEND_VERSION.log(logger, talendVersion);
			
		   // Branch order matters: the exact builds come before the "5." prefix, and "6.1.1"
		   // before "6.". Traced: "6.1.1.x" gets PLUGINS611, "6.4.0" gets PLUGINS6xx, "7.3.1" gets
		   // PLUGINS7xx.
		   if (talendVersion.equals("5.1.1.r84309")) {
				b = eclipseLib.computeEclipseClasspathFromPlugins(talendDirectory,
						new ArrayList<String>(Arrays.asList(PLUGINS511)), cp);
			} else if (talendVersion.equals("5.2.2.r99271")) {
				b = eclipseLib.computeEclipseClasspathFromPlugins(talendDirectory,
						new ArrayList<String>(Arrays.asList(PLUGINS522)), cp);
			} else if (talendVersion.startsWith("5.")) {
				b = eclipseLib.computeEclipseClasspathFromPlugins(talendDirectory,
						new ArrayList<String>(Arrays.asList(PLUGINS5xx)), cp);
			} else if (talendVersion.startsWith("6.1.1")) {
				b = eclipseLib.computeEclipseClasspathFromPlugins(talendDirectory,
						new ArrayList<String>(Arrays.asList(PLUGINS611)), cp);
			} else if (talendVersion.startsWith("6.")) {
				b = eclipseLib.computeEclipseClasspathFromPlugins(talendDirectory,
						new ArrayList<String>(Arrays.asList(PLUGINS6xx)), cp);
			} else if (talendVersion.startsWith("7.")) {
				b = eclipseLib.computeEclipseClasspathFromPlugins(talendDirectory,
						new ArrayList<String>(Arrays.asList(PLUGINS7xx)), cp);
			}
			else {
				b = eclipseLib.computeEclipseClasspathFromPlugins(talendDirectory,
						new ArrayList<String>(Arrays.asList(PLUGINS6xx)), cp);
			} 
		  }

			// Every branch assigns b, so it is false only when the chosen plugin lookup itself
			// reported missing plugins.
			if (!b) {
				MBI_TALEND.WARN_MISSING_TALEND_JARS.log(logger);
			}
		}
		return cp;
	}
}
