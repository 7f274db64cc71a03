/*
 * Entry point for importing Hive metadata. It turns bridge options into HiveImportOptions with
 * schema and table filter printers, picks a database importer from the bridge name, and supplies
 * the model item importer. Two nested subclasses expose the same logic as a single-model import
 * and as a multi-model import. main is a command-line harness that builds options from its
 * arguments and runs the bridge's connection test.
 */
package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.HiveSqlFilterPrinter;
import MITI.bridges.hive.Import.ImportBridge;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.IMultiModelDatabaseBridge;
import MITI.bridges.jdbc4.Import.database.ModelItemImporter;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HiveImportBridge extends ImportBridge
{
	/**
	 * Single-model variant; run passes straight through to the inherited single-model import.
	 */
	public static class HiveImportBridgeSingleModel extends HiveImportBridge implements ModelImport
	{
		@Override
		public MIRStoreModel run(BridgeOptions options) throws MIRException
		{
			return this.runSingleModelImport(options);
		}
	}
	/**
	 * Multi-model variant, also marked as a multi-model database bridge; run hands the mix manager
	 * to the inherited multi-model import.
	 */
	public static class HiveImportBridgeMultiModel extends HiveImportBridge implements MultiModelImport, IMultiModelDatabaseBridge
	{
		@Override
		public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException
		{
			return this.runMultiModelImport(options, manager);
		}
	}
	protected HiveDatabaseImporter dbImporter = null;
	public HiveImportBridge()
	{
		super();

		// Adds a console appender to the root log4j logger and sets the level to INFO. Every new
		// bridge instance runs this again.
		BasicConfigurator.configure();
		Logger rootLogger = Logger.getRootLogger();
		rootLogger.setLevel(Level.INFO);
	}

	@Override
	protected HiveImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException
	{
		// The options are stored on the bridge before the URL check, and every later step reads
		// them through this.options.
		this.options = createHiveConnectionOptions(bridgeOptions);
		// An empty connection string ends option creation with an IllegalArgumentException.
		if(this.options.getConnectionString().isEmpty())
		{
			MBCM.MISSING_REQUIRED_OPTION.getMessage(MBI_APCHHIVE.BP_HIVE_URL.getText());
			throw new IllegalArgumentException();
		}
		// Runs before getSchemasText is read to build the schema filter below.
		preProcessSchemaOption();
		String tableNames = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_TABLE, false);
		
		this.setMiscellaneous(bridgeOptions, this.options);
		
		// Schema names are filtered with the generic JDBC printer and tables with the
		// Hive-specific printer. Both parse their raw filter text with SqlFilterParser.
		JdbcSqlFilterPrinter schemaFilterPrinter = new JdbcSqlFilterPrinter(new SqlFilterParser(this.options.getSchemasText()),
				SqlFilterPrinter.TargetType.Schema);
		this.options.setSchemaPrinter(schemaFilterPrinter);
		
		HiveSqlFilterPrinter tableFilterPrinter = new HiveSqlFilterPrinter(
				new SqlFilterParser(tableNames), SqlFilterPrinter.TargetType.Table);
		this.options.setTablePrinter(tableFilterPrinter);
    	return this.options;
	}
	
	@Override
	protected boolean isSchemaParameter(String parameterId)
	{
		return parameterId.equals(MBI_APCHHIVE.BP_HIVE_SCHEMA.getParameterId());
	}
	
	@Override
	public DatabaseImporter getDatabaseImporter() throws MIRException
	{
		HiveDatabaseImporter importer = null;
		// The bridge name is matched by case-sensitive substring in this order, so a name
		// containing "Hortonsworks" is chosen before "Databricks". Any other name gets the base
		// HiveDatabaseImporter.
		if(bridgeName.indexOf("Hortonsworks") != -1)
		{
			importer = new HiveHortonworksDatabaseImporter(this.options);
		}
		else if(bridgeName.indexOf("Databricks") != -1)
		{
			importer = new HiveDatabricksDatabaseImporter(this.options);
		}
		else
		{
			importer = new HiveDatabaseImporter(this.options);
		}
		return importer;
	}

	@Override
	public String getSystemType()
	{
		return "HIVE";
	}

	public static void main(String[] args)
	{
		System.out.println("Started " + HiveImportBridge.class.getCanonicalName());
		// With no arguments the usage is printed, but the run still continues with every option
		// null.
		if(args.length == 0)
		{
			System.out.println("Usage:");
			System.out.println("\tHiveImportBridge -jdbcUrl:%HIVE_JDBC_URL% [-user:jdbc:hive2://192.168.56.90:10000/] [-password:] [-userProxy:] [-kerberosConfig:] [-kerberosKeytab:]");
		}
		String url = null;
		String user = null;
		String password = null;
		String userProxy = null;
		String kerberosConfig = null;
		String kerberosKeytab = null;
		String hiveDrivers = null;

		System.out.println();
		System.out.println("-------------------------------------------------------------------------------");
		System.out.println("Bridge options list:");
		for(String arg : args)
		{
			if(arg.startsWith("-jdbcUrl:"))
			{
				url = arg.replaceFirst("^[^:]*:", "");
			}
			else if(arg.startsWith("-user:"))
			{
				// This and the following options use a greedy pattern that removes everything
				// through the last colon in the argument, so "-user:admin" yields "admin".
				user = arg.replaceFirst("^.*:", "");
			}
			else if(arg.startsWith("-password:"))
			{
				password = arg.replaceFirst("^.*:", "");
			}
			else if(arg.startsWith("-userProxy:"))
			{
				userProxy = arg.replaceFirst("^.*:", "");
			}
			else if(arg.startsWith("-kerberosConfig:"))
			{
				kerberosConfig = arg.replaceFirst("^.*:", "");
			}
			else if(arg.startsWith("-kerberosKeytab:"))
			{
				kerberosKeytab = arg.replaceFirst("^.*:", "");
			}
			else if(arg.startsWith("-hiveDriversPath:"))
			{
				hiveDrivers = arg.replaceFirst("^.*:", "");
			}
		}
		if(url != null)
		{
			System.out.println("\tUrl: '" + url + "'");
		}
		if(user != null)
		{
			System.out.println("\tUser: '" + user + "'");
		}
		// Only the presence of a password is echoed, never its value.
		if(password != null)
		{
			System.out.println("\tPassword: '********'");
		}
		if(userProxy != null)
		{
			System.out.println("\tUser Proxy: '" + userProxy + "'");
		}
		if(kerberosConfig != null)
		{
			System.out.println("\tKerberos Config: '" + kerberosConfig + "'");
		}
		if(kerberosKeytab != null)
		{
			System.out.println("\tKerberos Keytab: '" + kerberosKeytab + "'");
		}
		System.out.println("-------------------------------------------------------------------------------");
		HiveImportBridge importBridge = new HiveImportBridge();
		System.out.println("\nCreated bridge");
		try
		{
			BridgeOptions options = new BridgeOptions();
			// The schema is fixed to "default", and the table and SerDe jar options are left null,
			// so the test runs against the default schema with no table names given.
			options.addOption(MBI_APCHHIVE.BP_HIVE_URL, url);
			options.addOption(MBI_APCHHIVE.BP_HIVE_SCHEMA, "default");
			options.addOption(MBI_APCHHIVE.BP_HIVE_USER, user);
			options.addOption(MBI_APCHHIVE.BP_PASSWORD, password);
			options.addOption(MBI_APCHHIVE.BP_HIVE_TABLE, null);
			options.addOption(MBI_APCHHIVE.BP_KERBEROS_CONFIG_FILE, kerberosConfig);
			options.addOption(MBI_APCHHIVE.BP_KERBEROS_KEYTAB_FILE, kerberosKeytab);
			options.addOption(MBI_APCHHIVE.BP_KERBEROS_USER_PROXY, userProxy);
			options.addOption(MBI_APCHHIVE.BP_HIVE_SERDE_JARS, null);
			options.addOption(MBI_APCHHIVE.BP_JAVA_DRIVER_DIR, hiveDrivers);
			System.out.println("\nCreated bridge options");
			System.out.println("\nRunning bridge test");
			System.out.println();
			// test returns false or throws MIRException. An exception is only logged at debug
			// level, so the final message still prints.
			boolean testResult = importBridge.test(options);
			if(testResult)
			{
				System.out.println("\nTest passed");
			}
			else
			{
				System.err.println("\nTest failed");
			}
		} catch(MIRException exc)
		{
			BLIB.DBG_DEBUG.log(exc, "Exception");
		}
		System.out.println("\nFinished " + HiveImportBridge.class.getCanonicalName());
	}
	@Override
	protected ModelItemImporter getHiveModelImporter()
	{
		// Each call creates a new HiveModelItemImporter tied to this bridge.
		return new HiveModelItemImporter(this, false);
	}
}
