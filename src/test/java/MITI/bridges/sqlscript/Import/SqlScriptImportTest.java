/*
 * Tests the SQL script import bridges: the generic one with a chosen language, and dialect ones
 * named by their interface class. They run on script folders under src/test/resources/sqlscript
 * and on scripts written by the tests. run gives each import a fresh output folder and returns
 * every dump keyed by its file name. The keys sit in a TreeMap, so the key lists compared as
 * strings come out sorted. script writes one s.sql file and passes its folder both as the script
 * directory and as the Hive script directory, so one helper serves the generic and the HiveQL
 * bridge.
 */
package MITI.bridges.sqlscript.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlScriptImportTest {
	static final String PKG = "MITI.bridges.sqlscript.Import.";
	static final String GENERIC = "MIRSqlScriptImportInterface";
	static final Path RES = Path.of("src/test/resources/sqlscript").toAbsolutePath();

	@TempDir
	Path tmp;

	/** Imports a folder with a bridge (its interface class in this package); returns the dumps by model file name (without its number). */
	Map<String, String> run(String bridge, Path folder, String... options) throws Exception {
		Path out = Files.createTempDirectory(tmp, "model");
		List<String> args = new ArrayList<>(List.of(PKG + bridge, "import", out.toString(),
				"-bp_script_directory_path", folder.toString(), "-bp_miscellaneous", "-cache.clear"));
		// Extra options go after the fixed ones; tests that pass their own -bp_miscellaneous
		// repeat -cache.clear in its value.
		args.addAll(Arrays.asList(options));
		assertTrue(RunBridge.run(args.toArray(new String[0])));
		Map<String, String> dumps = new TreeMap<>();
		for (File f : out.toFile().listFiles((d, n) -> n.endsWith(".mir.txt")))
			dumps.put(f.getName().replaceAll("(-\\d+)?\\.mir\\.txt", ""), Files.readString(f.toPath()));
		return dumps;
	}

	/** Imports one script with the generic bridge (PostgreSQL); returns its dump. */
	String script(String sql) throws Exception {
		// The generic bridge is given its SQL language explicitly; PostgreSQL here.
		return script(GENERIC, sql, "-bp_language", "PostgreSQL");
	}

	String script(String bridge, String sql, String... options) throws Exception {
		Path folder = Files.createTempDirectory(tmp, "scripts");
		Files.writeString(folder.resolve("s.sql"), sql);
		List<String> args = new ArrayList<>(Arrays.asList(options));
		// The HiveQL bridge takes its folder from -bp_hive_script_dir_path, as the missing-folder
		// test shows, so this option is added for every bridge.
		args.addAll(List.of("-bp_hive_script_dir_path", folder.toString()));
		// Returns null when no dump for s.sql was written.
		return run(bridge, folder, args.toArray(new String[0])).get("s.sql");
	}

	@Test
	void genericBridgeImportsTablesAndColumnLineage() throws Exception {
		Map<String, String> dumps = run(GENERIC, RES.resolve("scripts"), "-bp_language", "PostgreSQL");
		// The scripts folder yields two script dumps, one of them from the views subfolder, plus a
		// Database and a MultiModel dump.
		assertEquals("[Database, MultiModel, big_sales.sql, load_sales.sql]", dumps.keySet().toString());
		String load = dumps.get("load_sales.sql");
		assertTrue(load.contains("QueryColumn \"customer_name\" Position=2\n"), load);
		assertTrue(load.contains("ClassifierMap \"sales_fact\" DestinationClassifier=[sales_fact] SourceClassifier=[orders,customers]"), load);
		assertTrue(load.contains("FeatureMap \"customer_name\" Operation=c.first_name || ' ' || c.last_name DestinationFeature=[customer_name] SourceFeature=[first_name,last_name]"), load);
		assertTrue(load.contains("FeatureMap \"amount\" Operation=o.qty * o.price DestinationFeature=[amount] SourceFeature=[qty,price]"), load);
		// Join and filter predicates merge into one "SQL CONDITION" map whose sources list the
		// columns in the order they appear.
		assertTrue(load.contains("FeatureMap \"SQL CONDITION\" Operation=o.customer_id = c.id AND o.status = 'DONE' DestinationFeature=[SQL CONDITION] SourceFeature=[customer_id,id,status]"), load);
		String view = dumps.get("big_sales.sql");
		assertTrue(view.contains("ClassifierMap \"big_sales\" DestinationClassifier=[big_sales] SourceClassifier=[sales_fact]"), view);
		assertTrue(view.contains("FeatureMap \"amount\" DestinationFeature=[amount] SourceFeature=[amount]"), view);
		assertTrue(dumps.get("MultiModel").contains("Connection \"Database\" MatchingRule=14 Usage=2"));
	}

	@Test
	void dialectBridgesReadTheirNamesAndQuotes() throws Exception {
		// The Oracle bridge needs no language option; its dump shows names in upper case, such as
		// ORDER_ID from ID.
		String oracle = run("MIRSqlScriptOracleImportInterface", RES.resolve("scripts")).get("load_sales.sql");
		assertTrue(oracle.contains("StoreConnection \"Database\" StoreType=0 SystemType=ORACLE"), oracle);
		assertTrue(oracle.contains("FeatureMap \"ORDER_ID\" DestinationFeature=[ORDER_ID] SourceFeature=[ID]"), oracle);
		Path folder = Files.createTempDirectory(tmp, "mssql");
		// Square-bracket quoting and the GO batch separator must both be understood for Source to
		// be found.
		Files.writeString(folder.resolve("t.sql"), "INSERT INTO [dbo].[Target] ([Code]) SELECT [s].[Code] FROM [stage].[Source] [s]\nGO\n");
		String mssql = run("MIRSqlScriptSqlServerImportInterface", folder).get("t.sql");
		assertTrue(mssql.contains("ConnectionDataSet \"Source\""), mssql);
		assertTrue(mssql.contains("FeatureMap \"Code\" DestinationFeature=[Code] SourceFeature=[Code]"), mssql);
	}

	@Test
	void hiveQLUseSetsTheSchemaOfUnqualifiedNames() throws Exception {
		// USE sets the schema, so the unqualified raw_events lands under the package sales.
		String dump = script("MIRSqlScriptApacheHiveQLImportInterface", "USE sales;\nINSERT OVERWRITE TABLE daily SELECT a FROM raw_events;\n");
		assertTrue(dump.contains("ConnectionPackage \"sales\"\n      ConnectionDataSet \"raw_events\""), dump);
		assertTrue(dump.contains("QueryTable \"daily\" OutputOfTransformation=[daily]"), dump);
	}

	@Test
	void dataMappingScriptTakesConnectionsFromNames() throws Exception {
		// In three-part names the first part becomes the connection and the second the package,
		// for source and target alike.
		String dump = script("MIRDataMappingScriptImportInterface", "INSERT INTO dwh.sales.fact (id) SELECT o.id FROM crm.app.orders o;");
		assertTrue(dump.contains("StoreConnection \"crm\"\n    ConnectionPackage \"app\"\n      ConnectionDataSet \"orders\""), dump);
		assertTrue(dump.contains("StoreConnection \"dwh\"\n    ConnectionPackage \"sales\"\n      QueryTable \"fact\""), dump);
	}

	@Test
	void filtersChooseTheScripts() throws Exception {
		assertEquals("[Database, MultiModel, load_sales.sql]",
				run(GENERIC, RES.resolve("scripts"), "-bp_language", "PostgreSQL", "-bp_include_filter", "**.sql", "-bp_exclude_filter", "views/*").keySet().toString());
		assertEquals("[Database, MultiModel, big_sales.sql]",
				run(GENERIC, RES.resolve("scripts"), "-bp_language", "PostgreSQL", "-bp_include_filter", "views/*").keySet().toString());
	}

	@Test
	void shellVariableComesFromItsFile() throws Exception {
		// -s names a YAML file of shell variables; load_stage.sql takes its schema from one of
		// them.
		String dump = run(GENERIC, RES.resolve("shell"), "-bp_language", "PostgreSQL", "-bp_miscellaneous",
				"-s " + RES.resolve("variables.yaml") + " -cache.clear").get("load_stage.sql");
		assertTrue(dump.contains("ConnectionPackage \"stage_2024\"\n      ConnectionDataSet \"orders\""), dump);
		assertTrue(dump.contains("FeatureMap \"*\" Bulk=true DestinationFeature=[*] SourceFeature=[*]"), dump);
	}

	@Test
	void shellVariablesWithoutValueAreRead() throws Exception {
		Path yaml = tmp.resolve("variables.yaml");
		// The YAML holds a variable with a value, one with none, and a key for the script path
		// whose nested variable also has none; the import must still resolve the valued one.
		Files.writeString(yaml, "STAGE: stage_2024\nUNSET:\n\"" + RES.resolve("shell/load_stage.sql") + "\":\n  EMPTY:\n");
		String dump = run(GENERIC, RES.resolve("shell"), "-bp_language", "PostgreSQL", "-bp_miscellaneous", "-s " + yaml + " -cache.clear").get("load_stage.sql");
		assertTrue(dump.contains("ConnectionPackage \"stage_2024\"\n      ConnectionDataSet \"orders\""), dump);
	}

	@Test
	void relativeSymbolicLinksAreFollowed() throws Exception {
		// getParent returns the real folder, which holds the views subfolder just created.
		Path real = Files.createDirectories(tmp.resolve("real/views")).getParent(), folder = Files.createDirectories(tmp.resolve("linked"));
		Files.copy(RES.resolve("scripts/load_sales.sql"), real.resolve("load_sales.sql"));
		Files.copy(RES.resolve("scripts/views/big_sales.sql"), real.resolve("views/big_sales.sql"));
		// Both links are relative to the linked folder, so "../real" resolves to the sibling real
		// folder.
		Files.createSymbolicLink(folder.resolve("load_sales.sql"), Path.of("../real/load_sales.sql"));
		Files.createSymbolicLink(folder.resolve("views"), Path.of("../real/views"));
		// big_sales is found, so the link to the views folder is followed as a folder.
		assertEquals("[Database, MultiModel, big_sales.sql, load_sales.sql]", run(GENERIC, folder, "-bp_language", "PostgreSQL").keySet().toString());
	}

	@Test
	void missingFolderIsReported() throws Exception {
		String missing = tmp.resolve("none").toString();
		// The import operation throws on a missing folder, while the test operation below returns
		// false instead.
		MIRException e = assertThrows(MIRException.class, () -> RunBridge.run(PKG + "MIRSqlScriptApacheHiveQLImportInterface", "import",
				tmp.resolve("model").toString(), "-bp_hive_script_dir_path", missing));
		assertEquals("Could not find required directory: " + missing, e.getMessage());
		assertFalse(RunBridge.run(PKG + GENERIC, "test", "", "-bp_script_directory_path", missing, "-bp_language", "PostgreSQL"));
	}

	@Test
	void statementsThatWriteBecomeQueriesAndOthersAreSkipped() throws Exception {
		// Covers an UPDATE with FROM, a line that is not SQL, a MERGE, a SELECT with a semicolon
		// inside a line comment, and a view with an unnamed expression.
		String dump = script("UPDATE dw.customer d SET name = s.full_name FROM src.people s WHERE d.id = s.id;\n"
				+ "THIS IS NOT SQL;\n"
				+ "MERGE INTO dw.customer t USING src.people s ON t.id = s.id WHEN MATCHED THEN UPDATE SET t.email = s.email\n"
				+ "WHEN NOT MATCHED THEN INSERT (id, email) VALUES (s.id, s.email);\n"
				+ "SELECT p.id FROM src.people p -- ; in a comment\n;\n"
				+ "CREATE VIEW dw.v AS SELECT id, id * 2 FROM src.people;");
		assertTrue(dump.contains("ClassifierMap \"customer\" DestinationClassifier=[customer] SourceClassifier=[customer,people]\n"
				+ "      FeatureMap \"name\" DestinationFeature=[name] SourceFeature=[full_name]\n"
				+ "      FeatureMap \"SQL CONDITION\" Operation=d.id = s.id"), dump);
		// The MERGE is the second statement writing customer, so its query gets the suffix "_1".
		assertTrue(dump.contains("SqlQuery \"customer_1\" OutputTransformationDataSet=[customer]\n"
				+ "    ClassifierMap \"customer\" DestinationClassifier=[customer] SourceClassifier=[customer,people]\n"
				+ "      FeatureMap \"email\" DestinationFeature=[email] SourceFeature=[email]\n"
				+ "      FeatureMap \"id\" DestinationFeature=[id] SourceFeature=[id]"), dump);
		// A plain SELECT writes nowhere named, so its output becomes the $OUTFILE table.
		assertTrue(dump.contains("QueryTable \"$OUTFILE\" OutputOfTransformation=[$OUTFILE]"), dump);
		// The unnamed expression is the second column, so it is named Output_2.
		assertTrue(dump.contains("FeatureMap \"Output_2\" Operation=id * 2 DestinationFeature=[Output_2] SourceFeature=[id]"), dump);
		// The semicolon inside the "--" comment does not end the statement; the statement ends at
		// the next line's semicolon, and the comment text stays in the query script.
		assertTrue(dump.contains("PropertyValue \"QueryScript\" Value=SELECT p.id FROM src.people p -- ; in a comment PropertyType"), dump);
	}

	@Test
	void columnsResolveThroughSubqueriesAndTemporaryTables() throws Exception {
		String dump = script("CREATE TEMPORARY TABLE tmp_people AS SELECT id, UPPER(email) AS email_uc FROM src.people;\n"
				+ "WITH recent AS (SELECT id, visit_day FROM src.visits WHERE visit_day > '2024-01-01')\n"
				+ "INSERT INTO dw.last_visit SELECT t.email_uc, r.visit_day FROM tmp_people t JOIN recent r ON r.id = t.id;\n"
				+ "INSERT INTO dw.people_copy SELECT * FROM (SELECT * FROM src.people) x;\n"
				+ "DROP TABLE tmp_people;");
		// The temporary table is renamed with 32 hex characters and "_1", and marked Temporary, so
		// its plain name must not appear as a table.
		assertTrue(dump.matches("(?s).*QueryTable \"tmp_people_[0-9a-f]{32}_1\" LineageOptions=1024 NativeType=Temporary.*"), dump);
		assertFalse(dump.contains("QueryTable \"tmp_people\""), dump);
		// The CTE's WHERE predicate is folded into the insert's condition, ahead of the join
		// predicate.
		assertTrue(dump.contains("FeatureMap \":1\" DestinationFeature=[:1] SourceFeature=[email_uc]\n"
				+ "      FeatureMap \":2\" DestinationFeature=[:2] SourceFeature=[visit_day]\n"
				+ "      FeatureMap \"SQL CONDITION\" Operation=visit_day > '2024-01-01' AND r.id = t.id DestinationFeature=[SQL CONDITION] SourceFeature=[visit_day,id,id]"), dump);
		// The nested "SELECT *" subquery resolves to people, giving a single bulk map.
		assertTrue(dump.contains("ClassifierMap \"people_copy\" DestinationClassifier=[people_copy] SourceClassifier=[people]\n"
				+ "      FeatureMap \"*\" Bulk=true DestinationFeature=[*] SourceFeature=[*]"), dump);
	}
}
