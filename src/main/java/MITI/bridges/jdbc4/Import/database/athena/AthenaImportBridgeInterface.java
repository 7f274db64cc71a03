/*
 * Configures the Amazon Athena import bridge: it picks which class runs the job, declares the
 * parameters the user can set, and builds the class path the bridge loads with. getBridgeClass
 * chooses between the import and restore implementations, each in a multi-model or single-model
 * form. configureClassPath starts from the parent's class path, adds local jars from the
 * environment's Java directory, then adds the driver downloaded through MavenLibrary while
 * dropping files whose names start with "slf4j". Because the driver comes from Maven, the user
 * driver location is reported as empty.
 */
package MITI.bridges.jdbc4.Import.database.athena;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.athena.backup.AthenaRestoreManager;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.maven.MavenLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcAmazonAthena.MBI_JDBCATHENA;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Collection;

public class AthenaImportBridgeInterface extends AbstractJdbcBridgeInterface
{
	/**
	 * Returns the fully qualified nested type name for one of four combinations, e.g.
	 * isMultiModel=false and restore=true yields AthenaRestoreManager's single-model class.
	 */
	@Override
	protected String getBridgeClass(boolean isMultiModel, boolean restore)
	{
		if (isMultiModel)
		{
			if (restore)
				return AthenaRestoreManager.AthenaRestoreManagerMultiModel.class.getTypeName();
			else
				return AthenaImportBridge.AthenaImportBridgeMultiModel.class.getTypeName();
		} else
		{
			if (restore)
				return AthenaRestoreManager.AthenaRestoreManagerSingleModel.class.getTypeName();
			else
				return AthenaImportBridge.AthenaImportBridgeSingleModel.class.getTypeName();
		}
	}

	@Override
	protected String[] getDependencies()
	{
		// These jar names are resolved relative to the environment's Java directory in
		// configureClassPath.
		return new String[]{"JdbcAmazonAthena.jar", "JdbcGeneric.jar"};
	}

	public AthenaImportBridgeInterface()
	{
		super(null);
	}

	@Override
	public Parameters getParameters()
	{
		// Each parameter is registered with identical flags; only the key differs, and the
		// password key comes from the common JDBC messages rather than the Athena ones.
		Parameters parameters = new Parameters();
		parameters.addParameter(MBI_JDBCATHENA.BP_REGION, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCATHENA.BP_S3_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCATHENA.BP_KEY, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCATHENA.BP_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCATHENA.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);


		return parameters;
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException
	{
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_JDBCAMAZONATHENA_IMPORT, MBI_JDBCATHENA.prefix(), getClass());
	}

	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException
	{
		return "";  // all dependencies will be loaded from Maven
	}

	@Override
	public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException
	{
		// Local jars are appended after whatever the parent already put on the class path.
		final ClassPath classPath = super.configureClassPath(options, environment, log);
		classPath.appendRelativeFilePath(environment.getJavaDirectory(), "FileSystem.jar", log, true);
		classPath.appendRelativeFilePath(environment.getJavaDirectory(), "AmazonS3.jar", log, true);
		classPath.appendRelativeFilePaths(environment.getJavaDirectory(), getDependencies(), log);

		// Proxy settings for the download are taken from the miscellaneous parameter, and a single
		// driver artifact is requested; passing true strips slf4j jars from the downloaded set.
		appendFilesToClassPathSuppressingSlf4j(
			classPath,
			MavenLibrary.get(environment.getSetup(), MavenLibrary.getProxySettings(options, MBI_JDBCATHENA.BP_MISCELLANEOUS))
				.download(false, new ArtifactId[]{new ArtifactId("com.syncron.amazonaws", "simba-athena-jdbc-driver", "2.0.2")}),
			true,
			log);
		return classPath;
	}

	public void appendFilesToClassPathSuppressingSlf4j(MITI.bridges.javabridgeinterface.ClassPath classPath,
														Collection<File> files, boolean suppressSlf4j,
														MIRLogger log)
	{
		// Filtering is by file name prefix only: with suppressSlf4j true, "slf4j-api.jar" is
		// skipped while every other file is appended by its absolute path.
		for (File f : files)
		{
			// additional filter for slf4j things
			if (suppressSlf4j && f.getName().startsWith("slf4j"))
				continue;

			classPath.appendFilePath(f.getAbsolutePath(), log);
		}
	}
}
