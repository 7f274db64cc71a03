/*
 * Runs the PostgreSQL import bridge against a live server, whose address and account come from the
 * PG* environment variables or their defaults. The schema is created once before all tests and
 * dropped after them. run() builds the bridge command line with the connection options and the
 * driver folder of the loaded org.postgresql.Driver. importModel() imports into a new folder of
 * tmp and returns the model dump. The tests check the imported objects, a second schema created
 * and dropped in its own test, multi-model import, backup and restore, filters, test and browse,
 * reported errors, and finally the generic metadata importer called directly.
 */
package MITI.bridges.jdbc4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.mimb.executable.RunBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PostgreSQL bridge against the server of the PG* environment variables (see README), on the
 * schema jdbc4_test that src/test/resources/jdbc4/postgresql.sql creates.
 */
class PostgreSqlImportTest {
	static final String BRIDGE = "MITI.bridges.jdbc4.Import.database.postgresql.PostgreSqlImportBridgeInterface";
	/**
	 * Each setting is its environment variable when set, else the default.
	 */
	static final String HOST = env("PGHOST", "127.0.0.1"), PORT = env("PGPORT", "5432"), DATABASE = env("PGDATABASE", "bridges"),
			USER = env("PGUSER", "bridges"), PASSWORD = env("PGPASSWORD", "bridges");
	/**
	 * This URL is used by execute() and the generic importer, and it is expected in the connection
	 * failure message.
	 */
	static final String URL = "jdbc:postgresql://" + HOST + ":" + PORT + "/" + DATABASE;

	@TempDir
	Path tmp;

	static String env(String name, String value) {
		// An unset variable gives the default; a variable set to an empty string is used as it is.
		return System.getenv(name) == null ? value : System.getenv(name);
	}

	static void execute(String sql) throws Exception {
		// Each call opens and closes its own connection, and the whole string goes to one execute
		// call, so the script and the multi-statement strings below rely on the driver running
		// several statements in one call.
		try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD); Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	@BeforeAll
	static void createSchema() throws Exception {
		execute(Files.readString(Path.of("src/test/resources/jdbc4/postgresql.sql")));
	}

	@AfterAll
	static void dropSchema() throws Exception {
		// CASCADE also drops the objects that the script created in the schema.
		execute("DROP SCHEMA jdbc4_test CASCADE");
	}

	/**
	 * Runs the bridge with the connection options (the driver from its jar's folder), then the given
	 * options; a browse takes its parameter id first.
	 */
	static boolean run(String operation, Path out, String... options) throws Exception {
		// The driver folder is the parent of the jar or class folder that org.postgresql.Driver
		// was loaded from.
		String driver = new File(org.postgresql.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		List<String> args = new ArrayList<>(Arrays.asList(BRIDGE, operation, out.toString(), "-bp_driver_location", driver, "-bp_host", HOST,
				"-bp_port", PORT, "-bp_database", DATABASE, "-bp_user", USER, "-bp_password", PASSWORD));
		// For browse, the options go in at index 3, right after the output folder, so "bp_schema"
		// comes before the connection options; for every other operation they are appended at the
		// end.
		args.addAll(operation.equals("browse") ? 3 : args.size(), Arrays.asList(options));
		return RunBridge.run(args.toArray(new String[0]));
	}

	/** Imports into a new folder and returns the text dump of its model. */
	String importModel(String name, String... options) throws Exception {
		assertTrue(run("import", tmp.resolve(name), options));
		return Files.readString(tmp.resolve(name).resolve("Model.mir.txt"));
	}

	@Test
	void importHoldsTablesKeysIndexViewFunctionAndSequence() throws Exception {
		// "Code, signature" asks for the functions' code and signature; each expected line below
		// only has to occur somewhere in the dump.
		String model = importModel("single", "-bp_schema", "jdbc4_test", "-bp_import_indexes", "true", "-bp_stored_procedure_details",
				"Code, signature");
		for (String line : new String[] { "DatabaseSchema \"jdbc4_test\"",
				"Class \"customer\" CppClassType=0 CppPersistent=true Description=Customers NativeType=TABLE",
				"Attribute \"name\" Position=2 Optional=false Type=[character varying(40)]",
				"Attribute \"amount\" Description=Order amount InitialValue=0 Position=3 Optional=true Type=[numeric(10,2)]",
				"CandidateKey \"customer_pkey\" UniqueKey=true Attribute=[id]",
				"ForeignKey \"orders_customer_id_fkey\" Generate=true CandidateKey=[customer_pkey] Attribute=[customer_id]",
				"Index \"orders_amount_idx\" Clustered=false Unique=false Generate=true",
				"SQLViewEntity \"customer_orders\" NativeType=VIEW ViewStatement= SELECT c.name,",
				"SQLViewAttribute \"name\" Position=1 Optional=true Type=[character varying(40)]",
				"StoredProcedure \"order_total\" Position=0 NativeType=FUNCTION",
				"Semantics=CREATE FUNCTION jdbc4_test.order_total (cust int4)",
				"Argument \"cust\" Kind=1 Position=1 Type=[int4]",
				"Semantics=CREATE FUNCTION jdbc4_test.order_count (cust int8, min_amount numeric)",
				"Sequence \"order_seq\" DesignLevel=2 DataType=SQL_BIGINT",
				"Identity \"\" StartValue=100 IncrementValue=10" })
			assertTrue(model.contains(line), line);
	}

	@Test
	void foreignKeyToAnotherSchemaAndFunctionWithoutArgumentsAreImported() throws Exception {
		// Creates a second schema with a table that refers to customer and a function without
		// arguments; the finally block drops it whether or not the assertions pass.
		execute("CREATE SCHEMA jdbc4_test_ref; CREATE TABLE jdbc4_test_ref.invoice (id integer PRIMARY KEY, customer_id integer REFERENCES jdbc4_test.customer (id));"
				+ " CREATE FUNCTION jdbc4_test_ref.invoice_total() RETURNS bigint LANGUAGE sql AS $$ SELECT count(*) FROM jdbc4_test_ref.invoice $$");
		try {
			// The two schemas are given as a "; " separated list.
			String model = importModel("ref", "-bp_schema", "jdbc4_test; jdbc4_test_ref", "-bp_stored_procedure_details", "Code, signature");
			assertTrue(model.contains("ForeignKey \"invoice_customer_id_fkey\" Generate=true CandidateKey=[customer_pkey] Attribute=[customer_id]"), model);
			assertTrue(model.contains("StoredProcedure \"invoice_total\""), model);
			// The function without arguments must not get an argument named $1.
			assertFalse(model.contains("Argument \"$1\""), model);
		} finally {
			execute("DROP SCHEMA jdbc4_test_ref CASCADE");
		}
	}

	@Test
	void multiModelImportGivesOneModelPerSchema() throws Exception {
		// -multiModel writes a MultiModel dump with one content per schema, plus a model file for
		// each.
		assertTrue(run("import", tmp.resolve("multi"), "-bp_schema", "jdbc4_test", "-bp_miscellaneous", "-multiModel"));
		File[] files = tmp.resolve("multi").toFile().listFiles();
		assertTrue(Files.readString(tmp.resolve("multi/MultiModel.mir.txt")).contains("StoreContent \"jdbc4_test\" NativeType=SCHEMA"));
		// The model file name starts with jdbc4_test, but its suffix is not fixed, so the name is
		// matched by pattern.
		String model = Files.readString(Arrays.stream(files).filter(f -> f.getName().matches("jdbc4_test.*\\.mir\\.txt")).findFirst().get().toPath());
		assertTrue(model.contains("StoreModel \"jdbc4_test\"") && model.contains("Class \"orders\""), model);
	}

	@Test
	void backupThenRestoreGivesTheSameModel() throws Exception {
		Path backup = tmp.resolve("backup");
		String imported = importModel("live", "-bp_schema", "jdbc4_test", "-bp_miscellaneous", "-backup " + backup);
		String restored = importModel("restored", "-bp_miscellaneous", "-restore " + backup);
		// The dumps are expected to differ only in the names ImportBridgeSingleModel and
		// RestoreManagerSingleModel, which are removed before the comparison.
		assertEquals(imported.replace("ImportBridgeSingleModel", ""), restored.replace("RestoreManagerSingleModel", ""));
	}

	@Test
	void schemaAndTableFiltersLimitTheImport() throws Exception {
		// "jdbc4%" keeps jdbc4_test and "NOT public" drops public; "cust%" keeps customer and the
		// view customer_orders, but not orders.
		String model = importModel("filtered", "-bp_schema", "jdbc4%; NOT public", "-bp_tables", "cust%");
		assertTrue(model.contains("Class \"customer\"") && model.contains("SQLViewEntity \"customer_orders\""), model);
		assertFalse(model.contains("Class \"orders\""), model);
	}

	@Test
	void testAndBrowseListTheSchemas() throws Exception {
		assertTrue(run("test", tmp.resolve("test"), "-bp_schema", "jdbc4_test"));
		PrintStream out = System.out;
		ByteArrayOutputStream browse = new ByteArrayOutputStream();
		// Browse prints its result to System.out, so the output is captured here; System.out is
		// restored in finally even when the run fails.
		System.setOut(new PrintStream(browse, true));
		try {
			// "bp_schema" is the parameter id whose values browse lists.
			assertTrue(run("browse", tmp.resolve("browse"), "bp_schema"));
		} finally {
			System.setOut(out);
		}
		assertTrue(browse.toString().contains("StoreContent \"jdbc4_test\" NativeId=jdbc4_test NativeType=Schema"), browse.toString());
	}

	@Test
	void wrongPasswordAndEmptySchemaFilterAreReported() {
		// The wrong password is added after the one run() passes, and the run must then fail to
		// connect.
		MIRException error = assertThrows(MIRException.class, () -> run("test", tmp.resolve("test"), "-bp_password", "wrong"));
		assertTrue(error.getMessage().startsWith("Connection to the database (with URL " + URL + ") failed:"), error.getMessage());
		// A filter that matches no schema is reported as an error, with the filter named in the
		// message.
		error = assertThrows(MIRException.class, () -> run("import", tmp.resolve("none"), "-bp_schema", "no_such_schema"));
		assertTrue(error.getMessage().contains("The schema filter 'no_such_schema' hides all schemas from import."), error.getMessage());
	}

	/** The DatabaseMetaData importer of the Sybase, Snowflake and BigQuery bridges, on the same schema. */
	@Test
	void genericImporterReadsTablesColumnsKeysAndIndexes() throws Exception {
		// The static flag is set explicitly, since other tests change it; this importer connects
		// for real.
		DatabaseImporter.isRequireDatabaseConnection = true;
		JdbcImportOptions options = new JdbcImportOptions("org.postgresql.Driver", URL);
		options.setUser(USER);
		options.setPassword(PASSWORD);
		options.setSchemas("jdbc4_test");
		// The schema filter is the parsed "jdbc4_test" printed for schemas, and setSchemas gives
		// the same name as text.
		options.setSchemasFilter(new JdbcSqlFilterPrinter(new SqlFilterParser("jdbc4_test"), SqlFilterPrinter.TargetType.Schema));
		options.setImportKeys(true);
		options.setImportIndexes(true);
		JdbcDatabaseImporter importer = new JdbcDatabaseImporter(null, options);
		// loadProperties runs first; loadMetadata then takes the schemas that validateSchemaOption
		// accepts.
		importer.loadProperties();
		importer.loadMetadata(importer.validateSchemaOption(importer, true));
		// The names are sorted, so the check does not depend on the order of loading.
		assertEquals("[customer TABLE, customer_orders VIEW, orders TABLE]", importer.getClassifiers().stream()
				.map(c -> c.getName() + " " + c.getMIRType()).sorted().collect(Collectors.toList()).toString());
		assertEquals(8, importer.getFeatures().size());
		assertEquals("[customer_pkey, orders_pkey]", importer.getCandidateKeyColumns().stream().map(k -> k.getKeyName()).sorted()
				.collect(Collectors.toList()).toString());
		// The foreign key columns are joined with no separator, so the string holds exactly one
		// foreign key only when there is one.
		assertEquals("customer_pkey customer.id <- orders.customer_id", importer.getForeignKeyColumns().stream()
				.map(a -> a.getPkColumn().getKeyName() + " " + a.getPkColumn().getClassifierName() + "." + a.getPkColumn().getName() + " <- "
						+ a.getFkColumn().getClassifierName() + "." + a.getFkColumn().getName())
				.collect(Collectors.joining()));
		assertTrue(importer.getIndexMembers().stream().anyMatch(m -> m.getIndexName().equals("orders_amount_idx") && !m.isUnique()));
	}
}
