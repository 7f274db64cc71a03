/*
 * The shared base for the HiveQL import variants. It declares their parameters, including an
 * optional HDFS configuration directory. When that directory is given, configureClassPath appends
 * it and the Hadoop HDFS client libraries, downloaded through MavenLibrary, to the class path. If
 * any append fails, it throws.
 */
package MITI.bridges.sqlscript.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.maven.MavenLibrary;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Collection;

public abstract class MIRSqlScriptHiveQLImportInterface extends MIRSqlScriptImportInterfaceBase
{
	@Override
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();
		// The script directory and the HDFS configuration directory both open in READ mode; the
		// filters and the miscellaneous options use DEFAULT.
		parameters.addParameter(MBI_SQLSCRPT.BP_HIVE_SCRIPT_DIR_PATH, true, null, Parameter.OpenMode.READ, true);
		parameters.addParameter(MBI_SQLSCRPT.BP_INCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_SQLSCRPT.BP_EXCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_SQLSCRPT.BP_HDFS_CONFIG_DIR, false, null, Parameter.OpenMode.READ, true);
		parameters.addParameter(MBI_SQLSCRPT.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return parameters;
	}

	@Override
	public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException
	{
		ClassPath classPath = super.configureClassPath(options, bridgeEnvironment, logger);
		// Starts true and is ANDed with the result of each append.
		boolean isRepositoryCompletedAndValid = true;

		String hdfs_config_dir = options.getOptionValue(MBI_SQLSCRPT.BP_HDFS_CONFIG_DIR.getParameterId(), false);
		// A blank or all-whitespace value skips all the Hadoop class path work.
		if (!hdfs_config_dir.trim().isEmpty())
		{
			// The non-short-circuit & keeps calling appendFilePath after an earlier failure; the
			// flag only records that a failure happened.
			isRepositoryCompletedAndValid = classPath.appendFilePath(hdfs_config_dir, logger) & isRepositoryCompletedAndValid;

			// add the Hadoop HDFS client libraries to the class path
			ArtifactId[] additionalArtifacts = new ArtifactId[] { new ArtifactId("org.apache.hadoop", "hadoop-hdfs", "2.9.1"),
					new ArtifactId("org.apache.hadoop", "hadoop-hdfs-client", "2.9.1"), new ArtifactId("org.apache.hadoop", "hadoop-auth", "2.9.1"), new ArtifactId("org.apache.hadoop", "hadoop-common", "2.9.1") };
			// Every file returned by the download is appended, and each result is folded into the
			// same flag.
			Collection<File> additionalFiles = (Collection<File>) (Collection) MavenLibrary.get(bridgeEnvironment.getSetup()).download(true, additionalArtifacts);
			for (File file : additionalFiles)
				isRepositoryCompletedAndValid = classPath.appendFilePath(file.getAbsolutePath(), logger) & isRepositoryCompletedAndValid;
		}

		// One failed append is enough to throw, after all appends have been tried.
		if (!isRepositoryCompletedAndValid)
			throw new MIRException(BLIB.SOME_JARS_NOT_FOUND.getText());

		return classPath;
	}
}
