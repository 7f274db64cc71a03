/*
 * Hive import bridge front end that declares the user-facing parameters and picks either the Hive
 * service bridge or the metastore bridge. The choice depends on whether a metastore database name
 * is supplied. configureDriversPath reads the options, adds the matching driver jars to the class
 * path and sets runMetastoreBridge as a side effect. That makes call order matter: the parent's
 * configureClassPath calls configureDriversPath before getBridgeClassName or getBridgeClass is
 * consulted, so those two see the decision. Driver locations come from an explicit option or a
 * default folder under the Java directory.
 */
package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.hive.Import.metastore.HiveMetastoreImportBridge;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;

public class HiveImportBridgeInterface extends HiveImportBridgeInterfaceAbstract
{
	/**
	 * Written only by configureDriversPath and read by getBridgeClassName and getBridgeClass. It
	 * starts false and nothing in this class sets it back to false, so it keeps whatever the last
	 * class path build decided on this instance.
	 */
	private boolean runMetastoreBridge = false;

	/**
	 * Every parameter is registered with identical flag arguments. They fall into groups: Hive
	 * service connection and Kerberos, then metastore JDBC connection, then threads and scope,
	 * with the miscellaneous options last.
	 */
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();

		parameters.addParameter(MBI_APCHHIVE.BP_JAVA_DRIVER_DIR,			false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_HIVE_URL,					false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_HIVE_USER,					false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_PASSWORD,					false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_HIVE_SERDE_JARS,			false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_KERBEROS_CONFIG_FILE,		false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_KERBEROS_KEYTAB_FILE,		false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_KERBEROS_USER_PROXY,		false, null, Parameter.OpenMode.DEFAULT, false);

		// A non-empty metastore database name among these options is what switches the bridge to
		// the metastore variant at class path time.
		parameters.addParameter(MBI_APCHHIVE.BP_JDBC_DRIVER_DIR, 			false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_DRIVER_CLASS,				false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_JDBC_URL,					false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_METASTORE_DBNAME,			false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_HIVE_USER_META,				false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_PASSWORD_META,				false, null, Parameter.OpenMode.DEFAULT, false);

		parameters.addParameter(BLIB.BP_WORKER_THREADS,						false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_HIVE_SCHEMA,				false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_APCHHIVE.BP_HIVE_TABLE,					false, null, Parameter.OpenMode.DEFAULT, false);

		parameters.addParameter(MBI_APCHHIVE.BP_MISCELLANEOUS,				false, null, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	@Override
	protected String getBridgeClassName(MimbOptions options)
	{
		// The Hive service bridge is the default; the metastore class replaces it only after
		// configureDriversPath has set the flag. The options argument is not consulted here.
		String name = HiveImportBridge.class.getTypeName();
		if( runMetastoreBridge ) {
			name = HiveMetastoreImportBridge.class.getTypeName();
		}
		return name;
	}

	@Override
	protected boolean configureDriversPath(MimbOptions options, File javaDir, MIRLogger logger, ClassPath classPath) throws MIRException
	{
		boolean allPathsResolved = true;
		// The value is trimmed so that an all-blank metastore name counts as empty and keeps the
		// service bridge.
		String metastoreStr = options.getOptionValue(MBI_APCHHIVE.BP_METASTORE_DBNAME.getParameterId(), false);
		metastoreStr = metastoreStr.trim();
		// A metastore database name switches the import to the metastore bridge
		if ((metastoreStr != null) && !metastoreStr.isEmpty()) {
			runMetastoreBridge = true;
			// The &= keeps every resolver running while remembering any failure. For example,
			// metastore drivers resolving true and Hive drivers false gives false overall.
			allPathsResolved &= configureMetastoreJdbcDriversPath(classPath, options, javaDir, logger);
			String miscellaneousOptions = options.getOptionValue(MBI_APCHHIVE.BP_MISCELLANEOUS.getParameterId(), false);
			// When profiling options are present, the Hive service drivers are also put on the
			// class path next to the metastore JDBC drivers.
			if (DataQualityBridgeOptions.hasProfilingOptions(miscellaneousOptions))
				allPathsResolved &= configureHiveDriverPath(classPath, options, javaDir, logger);
		} else {
			allPathsResolved &= configureHiveDriverPath(classPath, options, javaDir, logger);
		}
		return allPathsResolved;
	}

	private boolean configureMetastoreJdbcDriversPath(ClassPath classPath, MimbOptions options, File javaDir, MIRLogger logger) throws MIRException
	{
		// Falls back to the "Hive/Metastore" folder under the Java directory when the JDBC driver
		// directory option is empty.
		String externalDriversDir = getDriverPathOrDefault(options, MBI_APCHHIVE.BP_JDBC_DRIVER_DIR, javaDir, "Hive/Metastore");
		return appendUserClassPath(classPath, externalDriversDir, javaDir, logger);
	}

	private boolean configureHiveDriverPath(ClassPath classPath, MimbOptions options, File javaDir, MIRLogger logger) throws MIRException
	{
		// Falls back to the "Hive/Service" folder under the Java directory when the Java driver
		// directory option is empty.
		String externalDriversDir = getDriverPathOrDefault(options, MBI_APCHHIVE.BP_JAVA_DRIVER_DIR, javaDir, "Hive/Service");
		return appendUserClassPath(classPath, externalDriversDir, javaDir, logger);
	}

	/**
	 * Returns the option value when it is non-empty, otherwise the absolute path of the default
	 * folder if that folder exists, otherwise the empty string. For example, an empty option with
	 * javaDir/Hive/Service present yields that folder's absolute path. An empty result makes
	 * appendUserClassPath add nothing and report false.
	 */
	private String getDriverPathOrDefault(MimbOptions options, BridgeOptionLiteral optionLiteral, File javaDir, String defaultRelativeDirectory) throws MIRException
	{
		String externalDriversDir = options.getOptionValue(optionLiteral.getParameterId(), false);
		if (externalDriversDir.isEmpty()) {
			File dir = new File(javaDir, defaultRelativeDirectory);
			if (dir.exists()) {
				externalDriversDir = dir.getAbsolutePath();
			}
		}
		return externalDriversDir;
	}

	@Override
	protected String getBridgeClass(boolean multiModel)
	{
		// Four outcomes: single- or multi-model output, crossed with the service or metastore
		// bridge chosen earlier through runMetastoreBridge.
		if (multiModel) {
			if( runMetastoreBridge ) {
				return HiveMetastoreImportBridge.HiveMetastoreImportBridgeMultiModel.class.getTypeName();
			} else {
				return HiveImportBridge.HiveImportBridgeMultiModel.class.getTypeName();
			}
		} else {
			if( runMetastoreBridge ) {
				return HiveMetastoreImportBridge.HiveMetastoreImportBridgeSingleModel.class.getTypeName();
			} else {
				return HiveImportBridge.HiveImportBridgeSingleModel.class.getTypeName();
			}
		}
	}
}
