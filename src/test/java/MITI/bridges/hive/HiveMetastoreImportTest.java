/*
 * Runs the Hive bridge in metastore mode against a PostgreSQL metastore database. The class
 * creates that database from metastore.sql before all tests and drops it after them, so the tests
 * share one metastore and a test that adds rows must remove them itself. Connection settings come
 * from PG* environment variables, with local defaults. run assembles the shared metastore options
 * and appends per-test ones; importModel imports into its own folder and returns the dump.
 */
package MITI.bridges.hive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.mimb.executable.RunBridge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Hive metastore bridge (HiveImportBridgeInterface with a metastore database name) against the
 * PostgreSQL server of the PG* environment variables (see README), on the database
 * hive_metastore_test that src/test/resources/hive/metastore.sql fills.
 */
class HiveMetastoreImportTest {
	/**
	 * METASTORE names both the database created here and the -bp_metastore_dbname value, so the
	 * bridge reads what createMetastore wrote.
	 */
	static final String BRIDGE = "MITI.bridges.hive.Import.service.HiveImportBridgeInterface", METASTORE = "hive_metastore_test";
	static final String HOST = env("PGHOST", "127.0.0.1"), PORT = env("PGPORT", "5432"), DATABASE = env("PGDATABASE", "bridges"),
			USER = env("PGUSER", "bridges"), PASSWORD = env("PGPASSWORD", "bridges");
	/**
	 * No database is on this URL: execute appends one for each call, and the bridge gets the
	 * metastore name as a separate option.
	 */
	static final String SERVER = "jdbc:postgresql://" + HOST + ":" + PORT;

	@TempDir
	Path tmp;

	/**
	 * Returns the variable's value when it is set and the default otherwise, so an empty variable
	 * still counts as set.
	 */
	static String env(String name, String value) {
		return System.getenv(name) == null ? value : System.getenv(name);
	}

	/**
	 * Opens a fresh connection to the given database for each call and closes it afterwards. The
	 * statement text may hold several semicolon-separated statements, as the delta test passes.
	 */
	static void execute(String database, String sql) throws Exception {
		try (Connection connection = DriverManager.getConnection(SERVER + "/" + database, USER, PASSWORD);
				Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	@BeforeAll
	static void createMetastore() throws Exception {
		// Creating and dropping the metastore runs from the other database, because a database
		// cannot be dropped while connected to. WITH (FORCE) ends other sessions first, so
		// sessions left over from an earlier run do not block the drop.
		execute(DATABASE, "DROP DATABASE IF EXISTS " + METASTORE + " WITH (FORCE)");
		execute(DATABASE, "CREATE DATABASE " + METASTORE);
		// The whole script goes to the new database as one statement text.
		execute(METASTORE, Files.readString(Path.of("src/test/resources/hive/metastore.sql")));
	}

	@AfterAll
	static void dropMetastore() throws Exception {
		execute(DATABASE, "DROP DATABASE " + METASTORE + " WITH (FORCE)");
	}

	/** Runs the bridge with the metastore connection options, then the given options. */
	static boolean run(String operation, Path out, String... options) throws Exception {
		// Connection options come first and per-test options after, so a test can add filters or
		// -bp_miscellaneous without repeating the connection.
		List<String> args = new ArrayList<>(Arrays.asList(BRIDGE, operation, out.toString(), "-bp_driver_class", "org.postgresql.Driver",
				"-bp_jdbc_url", SERVER, "-bp_metastore_dbname", METASTORE, "-bp_hive_user_meta", USER, "-bp_password_meta", PASSWORD));
		args.addAll(Arrays.asList(options));
		return RunBridge.run(args.toArray(new String[0]));
	}

	String importModel(String name, String... options) throws Exception {
		assertTrue(run("import", tmp.resolve(name), options));
		return Files.readString(tmp.resolve(name).resolve("Model.mir.txt"));
	}

	@Test
	void importHoldsTheDatabasesTablesViewAndColumns() throws Exception {
		String model = importModel("single");
		// Each line is searched as a substring of the dump, and a missing line becomes the assert
		// message.
		for (String line : new String[] { "DatabaseSchema \"default\" Description=Default Hive database", "Class \"customers\"",
				"Attribute \"name\" Position=2 Optional=true NativeType=COLUMN Type=[varchar(40)]",
				"DatabaseSchema \"sales\" Description=Sales data", "PropertyValue \"parameters\" Value=owner.team = finance",
				"Class \"orders\" CppClassType=0 CppPersistent=true Description=Orders by day NativeType=TABLE",
				"PropertyValue \"TBLPROPERTIES\" Value='comment'='Orders by day'\\n'transient_lastDdlTime'='1704067200'\\n",
				"Attribute \"id\" Description=Order id Position=1 Optional=true NativeType=COLUMN Type=[int]",
				"Attribute \"amount\" Position=2 Optional=true NativeType=COLUMN Type=[decimal(10,2)]",
				"Attribute \"tags\" Position=3 Optional=true NativeType=COLUMN Type=[array<string>]",
				"Attribute \"dt\" Description=Order day Position=4 Optional=true NativeType=COLUMN Type=[string] IndexMember=[dt]",
				"Index \"PARTITION\" Clustered=false Unique=true",
				"Class \"events\" CppClassType=0 CppPersistent=true NativeType=EXTERNAL_TABLE",
				"PropertyValue \"Location\" Value=hdfs://nn:8020/data/events",
				"SQLViewEntity \"big_orders\" NativeType=VIEW ViewStatement=select id, amount from orders where amount > 100",
				"FlatTextFile \"events\" Description=hdfs://nn:8020/data/events NativeType=EXTERNAL_FILE SourceOfClassifierMap=[events]",
				"DerivedType \"decimal(10,2)\" DataType=SQL_DECIMAL" })
			assertTrue(model.contains(line), line);
		// The same connection options must also pass the bridge's test operation.
		assertTrue(run("test", tmp.resolve("test")));
	}

	@Test
	void deltaTableSchemaPartsAreJoinedInPartOrder() throws Exception {
		// Adds a delta table whose schema is split into two JSON parts, with part 1 inserted
		// before part 0. Joining them in part-number order gives a struct with id then region:
		// part 0 opens the fields list and ends after id, and part 1 adds region and closes it.
		// The table also gets one COLUMNS_V2 entry, col.
		execute(METASTORE, "INSERT INTO \"SDS\" VALUES (15, 15, NULL, 'hdfs://nn:8020/warehouse/visits', NULL);"
				+ "INSERT INTO \"TBLS\" VALUES (105, 1704067200, 1, 0, 'spark', 15, 'visits', 'MANAGED_TABLE', NULL);"
				+ "INSERT INTO \"COLUMNS_V2\" VALUES (15, NULL, 'col', 'array<string>', 0);"
				+ "INSERT INTO \"TABLE_PARAMS\" VALUES (105, 'spark.sql.sources.provider', 'delta'), (105, 'spark.sql.sources.schema.numParts', '2'),"
				+ " (105, 'spark.sql.sources.schema.part.1', '{\"name\":\"region\",\"type\":\"string\",\"nullable\":true,\"metadata\":{}}]}'),"
				+ " (105, 'spark.sql.sources.schema.part.0', '{\"type\":\"struct\",\"fields\":[{\"name\":\"id\",\"type\":\"long\",\"nullable\":true,\"metadata\":{}},')");
		// The finally deletes child rows before TBLS and SDS, so the shared metastore is back to
		// its script state for later tests.
		try {
			String model = importModel("delta", "-bp_hive_schema", "default", "-bp_hive_table", "visits");
			// The expected columns are the two from the joined schema, in part order.
			assertTrue(model.contains("Attribute \"id\" Position=1 Optional=true NativeType=COLUMN Type=[long]"), model);
			assertTrue(model.contains("Attribute \"region\" Position=2 Optional=true NativeType=COLUMN Type=[string]"), model);
		} finally {
			execute(METASTORE, "DELETE FROM \"TABLE_PARAMS\" WHERE \"TBL_ID\" = 105; DELETE FROM \"COLUMNS_V2\" WHERE \"CD_ID\" = 15;"
					+ "DELETE FROM \"TBLS\" WHERE \"TBL_ID\" = 105; DELETE FROM \"SDS\" WHERE \"SD_ID\" = 15");
		}
	}

	@Test
	void filtersApplyToTheMultiModelImport() throws Exception {
		// The schema filter keeps only sales, the table filter lists two tables separated by a
		// semicolon, and -multiModel makes the run write MultiModel.mir.txt plus a separate sales
		// model file.
		assertTrue(run("import", tmp.resolve("multi"), "-bp_hive_schema", "sales", "-bp_hive_table", "orders;events", "-bp_miscellaneous",
				"-multiModel"));
		String multiModel = Files.readString(tmp.resolve("multi/MultiModel.mir.txt"));
		assertTrue(multiModel.contains("StoreContent \"sales\" NativeType=SCHEMA"), multiModel);
		assertFalse(multiModel.contains("StoreContent \"default\""), multiModel);
		Path sales = Files.list(tmp.resolve("multi")).filter(f -> f.getFileName().toString().matches("sales-.*\\.mir\\.txt")).findFirst().get();
		String model = Files.readString(sales);
		assertTrue(model.contains("Class \"orders\"") && model.contains("Class \"events\""), model);
		// The view big_orders is in sales but not in the table list, so the table filter must drop
		// it as well.
		assertFalse(model.contains("big_orders"), model);
	}

	@Test
	void backupThenRestoreGivesTheSameModel() throws Exception {
		Path backup = Files.createDirectory(tmp.resolve("backup"));
		// This import reads the live metastore and also writes the backup folder.
		String imported = importModel("live", "-bp_miscellaneous", "-backup " + backup);
		assertTrue(Files.exists(backup.resolve("BackupHiveMetastoreOptions.mdt")));
		// The restored dump must equal the live import's dump text for text.
		assertEquals(imported, importModel("restored", "-bp_miscellaneous", "-restore " + backup));
	}
}
