/*
 * Runs the SAS import bridge on a folder of SAS programs and checks the dump written for one
 * program. It also checks the bridge's test operation on a present and a missing folder. run gives
 * each import its own fresh subfolder of tmp, so several imports in one test never mix their
 * dumps.
 */
package MITI.bridges.sas.Import;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.mimb.executable.RunBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SasImportTest {
	@TempDir
	Path tmp;

	/** Imports the SAS programs of a folder; returns the dump of the model of the named program. */
	String run(Path folder, String program) throws Exception {
		Path out = Files.createTempDirectory(tmp, "model");
		assertTrue(RunBridge.run("MITI.bridges.sas.Import.MIRSqlScriptSasImportInterface", "import", out.toString(),
				"-bp_sas_code_dir_path", folder.toString(), "-bp_miscellaneous", "-cache.clear"));
		// The program name is used as a regex, so its dot matches any character; the dump is named
		// program, dash, digits. Only the first match is read, and no match ends in an
		// ArrayIndexOutOfBoundsException.
		return Files.readString(out.toFile().listFiles((d, n) -> n.matches(program + "-\\d+\\.mir\\.txt"))[0].toPath());
	}

	@Test
	void importsDataSetsAndTheirLineage() throws Exception {
		String dump = run(Path.of("src/test/resources/sas").toAbsolutePath(), "etl.sas");
		assertTrue(dump.contains("ConnectionPackage \"RAW\"\n      ConnectionDataSet \"ORDERS\""), dump);
		assertTrue(dump.contains("ClassifierMap \"\" DestinationClassifier=[ORDERS_CLEAN] SourceClassifier=[ORDERS]\n"
				+ "      FeatureMap \"sales_region\" DestinationFeature=[sales_region] SourceFeature=[region]"), dump);
		assertTrue(dump.contains("FeatureMap \"amount_eur\" Operation=amount * 0.9 DestinationFeature=[amount_eur] SourceFeature=[amount]"), dump);
		assertTrue(dump.contains("ClassifierMap \"region_totals\" DestinationClassifier=[region_totals] SourceClassifier=[ORDERS_CLEAN]\n"
				+ "      FeatureMap \"sales_region\" DestinationFeature=[sales_region] SourceFeature=[sales_region]\n"
				+ "      FeatureMap \"total_eur\" Operation=sum(amount_eur) DestinationFeature=[total_eur] SourceFeature=[amount_eur]"), dump);
		assertTrue(dump.contains("QueryTable \"REGION_TOTALS\" ConnectionDataPackage=[OUT]"), dump);
	}

	@Test
	void readsProceduresPassThroughAndMacroArgumentsPastABadStatement() throws Exception {
		// Each line covers one case: a star comment ended by its semicolon, a bare proc, SQL
		// pass-through whose inner insert carries the lineage, a macro called with one positional
		// argument, a data step merge with keep, proc import from a CSV, and proc append.
		Files.writeString(tmp.resolve("p.sas"), "* a comment; statement;\nproc;\nproc sql;\n"
				+ "  connect to teradata as td (server=tdprod user=\"etl\");\n"
				+ "  execute (insert into dw.sales select id, amt from stage.sales) by td;\n  disconnect from td;\nquit;\n"
				+ "%macro copy(tab, lib=raw);\nproc sql; create table work.x as select * from raw.&tab.; quit;\n%mend;\n%copy(orders)\n"
				+ "data work.y; merge work.x work.z; by id; keep id; run;\n"
				+ "proc import datafile=\"/data/in.csv\" out=work.imp dbms=csv replace; run;\n"
				+ "proc append base=work.all data=work.imp; run;\n");
		String dump = run(tmp, "p.sas");
		// The connection is named from the server and user options of the connect statement, and
		// the source schema stage comes from the pass-through insert.
		assertTrue(dump.contains("StoreConnection \"tdprod.etl\" StoreType=0 SystemType=TERADATA\n    ConnectionPackage \"stage\""), dump);
		// The insert has no column list, so target columns are named by position: the second
		// selected column amt feeds ":2".
		assertTrue(dump.contains("FeatureMap \":2\" DestinationFeature=[:2] SourceFeature=[amt]"), dump);
		assertTrue(dump.contains("ClassifierMap \"x\" DestinationClassifier=[x] SourceClassifier=[orders_]"), dump);
		// The merge of two data sets gives two sources; kept id maps from both, and a bulk "*" map
		// stands for the other columns.
		assertTrue(dump.contains("ClassifierMap \"\" DestinationClassifier=[Y] SourceClassifier=[Z,X]\n"
				+ "      FeatureMap \"*\" Bulk=true DestinationFeature=[*] SourceFeature=[*,*]\n"
				+ "      FeatureMap \"id\" DestinationFeature=[id] SourceFeature=[id,id]"), dump);
		assertTrue(dump.contains("ClassifierMap \"\" DestinationClassifier=[IMP] SourceClassifier=[in.csv]"), dump);
		assertTrue(dump.contains("ClassifierMap \"\" DestinationClassifier=[ALL] SourceClassifier=[IMP]"), dump);
	}

	@Test
	void testChecksTheCodeFolder() throws Exception {
		String bridge = "MITI.bridges.sas.Import.MIRSqlScriptSasImportInterface", missing = tmp.resolve("none").toString();
		assertTrue(RunBridge.run(bridge, "test", "", "-bp_sas_code_dir_path", Path.of("src/test/resources/sas").toAbsolutePath().toString()));
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The test operation reports the missing folder on System.err rather than throwing, so the
		// stream is captured here and restored in finally even if the assertion fails.
		System.setErr(new PrintStream(log, true));
		try {
			assertFalse(RunBridge.run(bridge, "test", "", "-bp_sas_code_dir_path", missing));
		} finally {
			System.setErr(err);
		}
		// The message must end right after the path, so the missing folder is the last thing on
		// its log line.
		assertTrue(log.toString().contains("ERROR MBI_SQLSCRPT_E0001 Could not find required directory: " + missing + "\n"), log.toString());
	}
}
