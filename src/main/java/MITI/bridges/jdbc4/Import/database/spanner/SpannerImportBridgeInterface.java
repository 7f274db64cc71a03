/*
 * Describes the Spanner import bridge to the host: its parameters, its specification, which bridge
 * class runs in each mode, and the class path it needs. The class path combines the local
 * JdbcSpanner and JdbcGeneric jars with the Cloud Spanner JDBC driver and its dependencies,
 * downloaded through Maven using the proxy settings from the miscellaneous option. Jars whose
 * names start with slf4j are left out of the downloaded set.
 */
package MITI.bridges.jdbc4.Import.database.spanner;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.spanner.backup.SpannerRestoreManager;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.maven.MavenLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSpanner.MBI_JDBCSPANNER;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Collection;

public class SpannerImportBridgeInterface extends AbstractJdbcBridgeInterface {
	/**
	 * Returns the bridge class name for the multi-model and restore modes
	 */
	@Override
	protected String getBridgeClass(final boolean isMulti, final boolean isRestore) {
		// Picks one of four nested classes: a restore manager or an import bridge, each in a
		// single-model or multi-model form.
		if (isMulti) {
			if (isRestore) {
				return SpannerRestoreManager.SpannerRestoreManagerMultiModel.class.getTypeName();
			} else {
				return SpannerImportBridge.SpannerImportBridgeMultiModel.class.getTypeName();
			}
		} else {
			if (isRestore) {
				return SpannerRestoreManager.SpannerRestoreManagerSingleModel.class.getTypeName();
			} else {
				return SpannerImportBridge.SpannerImportBridgeSingleModel.class.getTypeName();
			}
		}
	}

	@Override
	protected String[] getDependencies() {
		return new String[] { "JdbcSpanner.jar", "JdbcGeneric.jar" };
	}

	public SpannerImportBridgeInterface() {
		super(null);
	}

	@Override
	public Parameters getParameters() {
		Parameters parameters = new Parameters();
		// Project, instance and database are added with the second argument set to true, which
		// matches the three values createOptions reads with its required flag set.
		parameters.addParameter(MBI_JDBCSPANNER.BP_PROJECT,true,null,Parameter.OpenMode.DEFAULT,false);
		parameters.addParameter(MBI_JDBCSPANNER.BP_INSTANCE,true,null,Parameter.OpenMode.DEFAULT,false);
		parameters.addParameter(MBI_JDBCSPANNER.BP_DATABASE,true,null,Parameter.OpenMode.DEFAULT,false);
		parameters.addParameter(MBI_JDBC4.BP_TABLES,false,null,Parameter.OpenMode.DEFAULT,false);
		parameters.addParameter(MBI_JDBC4.BP_SCHEMA_GENERIC,false,null,Parameter.OpenMode.DEFAULT,false);
		parameters.addParameter(MBI_JDBCSPANNER.BP_KEY,false,null,Parameter.OpenMode.DEFAULT,false);
		parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES,false,null,Parameter.OpenMode.DEFAULT,false);
		parameters.addParameter(MBI_JDBCSPANNER.BP_EXTRA,false,null,Parameter.OpenMode.DEFAULT,false);
		parameters.addParameter(MBI_JDBCSPANNER.BP_HOST,false,null,Parameter.OpenMode.DEFAULT,false);
		parameters.addParameter(MBI_JDBCSPANNER.BP_MISCELLANEOUS,false,null,Parameter.OpenMode.DEFAULT,false);
		return parameters;
	}
	
	@Override
	public BridgeSpecification getSpecification(final String locale) throws MIRException {
		return MIRModelBridges.buildSpecification(locale, false, MBLST.BRIDGE_SPEC_JDBCSPANNER_IMPORT, MBI_JDBCSPANNER.prefix(), this.getClass());
	}
	
	/**
	 * @param mimbOptions
	 * @return empty path, the driver is downloaded
	 * @throws MIRException 
	 */
	protected String getUserDriverLocationPath(MimbOptions mimbOptions) throws MIRException {
		// No user driver path is needed, since configureClassPath downloads the driver through
		// Maven.
		return "";
	}

	@Override
	public ClassPath configureClassPath(final MimbOptions mimbOptions, final BridgeEnvironment bridgeEnvironment, final MIRLogger logger) throws MIRException {
		final ClassPath cp = super.configureClassPath(mimbOptions, bridgeEnvironment, logger);
		// Relative jar names from getDependencies are resolved against the bridge Java directory.
		cp.appendRelativeFilePaths(bridgeEnvironment.getJavaDirectory(), getDependencies(), logger);
		final MavenLibrary mavenLibrary = MavenLibrary.get(bridgeEnvironment.getSetup(), MavenLibrary.getProxySettings(mimbOptions, MBI_JDBCSPANNER.BP_MISCELLANEOUS));
		// The download flag is true, and the returned files include the driver artifact's resolved
		// jars, which are then filtered below.
		final Collection<File> mavenLibFileList = mavenLibrary.download(true, new ArtifactId("com.google.cloud", "google-cloud-spanner-jdbc", "2.2.6"));
		appendFilesToClassPathSuppressingSlf4j(cp, mavenLibFileList, true, logger);
		return cp;
	}
	   
	/**
	 * Appends the files to the class path, skipping slf4j jars when suppressSlf4j is set.
	 * 
	 * @param suppressSlf4j 
	 */
	public void appendFilesToClassPathSuppressingSlf4j(final ClassPath cp, final Collection<File> mavenLibFiles, boolean suppressSlf4j, final MIRLogger logger) {
		for (final File f : mavenLibFiles) {
			// With suppressSlf4j true, a jar whose name starts with slf4j is skipped; with it
			// false, every file is appended.
			if (suppressSlf4j && (!suppressSlf4j || f.getName().startsWith("slf4j"))) {
				continue;
			}
			cp.appendFilePath(f.getAbsolutePath(), logger);
		}
	}
}
