/*
 * Runs the Qlik Sense import bridge through RunBridge on recorded engine responses and checks the
 * text dump it writes as Model.mir.txt in a temporary folder. Every test goes through run, which
 * fixes the app id, name and date parameters and changes only the customization string. The
 * -restore option points the import at a recorded folder. -log.notavailable lets the import go on
 * without a log folder, and the last test shows the failure when it is left out.
 */
package MITI.bridges.qliksense;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Qlik Sense import of one app from engine responses recorded in a restore folder. */
class QlikSenseImportTest {
	/**
	 * A relative path, resolved against the working directory, so the tests expect to be started
	 * from the project root.
	 */
	static final String RESTORE = "src/test/resources/qlik/restore";

	@TempDir
	Path tmp;

	boolean run(String customization) throws Exception {
		// Every call writes into the same tmp folder, so the tests read tmp/Model.mir.txt right
		// after their own run.
		return RunBridge.run("MITI.bridges.qliksense.Import.MIRQlikSenseImportInterface", "import", tmp.toString(), "-bp_app_id", "app1",
				"-bp_app_name", "Sales", "-bp_modofied_date", "2024-01-05T10:00:00Z", "-bp_customization", customization);
	}

	@Test
	void appHoldsScriptTablesAndSheetWithChart() throws Exception {
		assertTrue(run("-restore " + RESTORE + " -log.notavailable"));
		String dump = Files.readString(tmp.resolve("Model.mir.txt"));
		assertTrue(dump.contains("PropertyValue \"Script\" Value=LIB CONNECT TO 'PostgreSQL_sales';"), dump);
		assertTrue(dump.contains("Dimension \"Orders\" SourceOfClassifierMap=[Fields]"), dump);
		assertTrue(dump.contains("DimensionAttribute \"CustomerName\" Position=1 Type=[text]"), dump);
		assertTrue(dump.contains("ReportPage \"Overview\" Description=Sales overview NativeId=sheet1"), dump);
		assertTrue(dump.contains("ReportChart \"Amount by Customer\" NativeId=chart1 NativeType=BARCHART"), dump);
		assertTrue(dump.contains("ReportField \"Total Amount\" Position=0 Feature=[Total Amount]"), dump);
		assertTrue(dump.contains("FeatureMap \"Customer\" Operation=[CustomerName]"), dump);
	}

	@Test
	void scriptWithACommentOpeningATabAndAHintEndingItKeepsItsStatements() throws Exception {
		Path restore = tmp.resolve("restore");
		// Copies the recorded folder so the script can be edited without changing the shared
		// resources; Files.walk visits a directory before its contents, so each folder is created
		// before the files copied into it.
		try (var files = Files.walk(Path.of(RESTORE))) {
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, restore.resolve(Path.of(RESTORE).relativize(f).toString()));
		}
		Path script = restore.resolve("app1/5");
		// The search text holds a literal backslash-r-backslash-n, so it matches the escaped line
		// breaks stored in the recorded script. The first replace puts a tab marker and a block
		// comment before the Customers statement; the second adds a //$mimb$ STORE hint after it.
		// The checks then expect the Customers statement intact and an orders.qvd map fed by
		// Orders.
		Files.writeString(script, Files.readString(script).replace("Customers:\\r\\n", "///$tab Customers\\r\\n/* customers come next */\\r\\nCustomers:\\r\\n")
				.replace("public.customers;\\r\\n", "public.customers;\\r\\n//$mimb$ STORE Orders INTO [lib://Data/orders.qvd] (qvd)"));
		assertTrue(run("-restore " + restore + " -log.notavailable"));
		String dump = Files.readString(tmp.resolve("Model.mir.txt"));
		assertTrue(dump.contains("ClassifierMap \"Customers\" Operation=Customers:\\r\\nLOAD CustomerID, CustomerName;"), dump);
		assertTrue(dump.contains("ClassifierMap \"orders.qvd\" SourceClassifier=[Orders]"), dump);
	}

	@Test
	void missingLogFolderStopsTheImportUnlessLogsAreNotAvailable() throws Exception {
		// Leaving out -log.notavailable makes the import throw a MIRException instead of returning
		// false.
		MIRException e = assertThrows(MIRException.class, () -> run("-restore " + RESTORE));
		assertTrue(e.getMessage().contains("The log folder was not found"), e.getMessage());
	}
}
