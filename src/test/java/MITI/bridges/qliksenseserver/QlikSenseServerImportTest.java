/*
 * Runs the Qlik Sense Server import over the same recorded folder. It checks the server-level
 * dump, MultiModel.mir.txt, which lists each app as a StoreContent, and then the separate dump
 * written for each app next to it.
 */
package MITI.bridges.qliksenseserver;

import static org.junit.jupiter.api.Assertions.*;

import MITI.mimb.executable.RunBridge;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Qlik Sense Server import: the app list, then each app through the Qlik Sense import, from a restore folder. */
class QlikSenseServerImportTest {
	@TempDir
	Path tmp;

	@Test
	void eachAppOfTheServerIsImported() throws Exception {
		assertTrue(RunBridge.run("MITI.bridges.qliksenseserver.Import.MIRQlikSenseServerImportInterface", "import", tmp.toString(),
				"-bp_incremental_import", "False", "-bp_customization", "-restore src/test/resources/qlik/restore -log.notavailable"));
		String dump = Files.readString(tmp.resolve("MultiModel.mir.txt"));
		assertTrue(dump.contains("StoreContent \"Sales\" NativeId=app1 Description=Sales app NativeType=QVF"), dump);
		assertTrue(dump.contains("StoreContent \"Stock\" NativeId=app2"), dump);
		assertTrue(read("Sales").contains("ReportChart \"Amount by Customer\""));
		assertTrue(read("Stock").contains("Dimension \"Stock\" SourceOfClassifierMap=[Fields]"));
	}

	String read(String app) throws Exception {
		// Only the prefix of the per-app dump name is fixed here, so the file is found by the app
		// name plus a dash, and the test insists on exactly one match.
		File[] files = tmp.toFile().listFiles((d, n) -> n.startsWith(app + "-") && n.endsWith(".mir.txt"));
		assertEquals(1, files.length);
		return Files.readString(files[0].toPath());
	}
}
