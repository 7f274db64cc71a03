/*
 * Runs the Power BI Report Server import with a -restore folder of stored server responses in
 * place of a live server, and checks the multi-model dump and the per-model dumps. run() fixes the
 * login and turns incremental import off, varying only the server URL and the restore folder, and
 * model() finds one model's dump by name. The second test gives an empty restore folder and a port
 * where nothing listens, so the first response the bridge needs must be fetched from the server
 * and fails.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Power BI Report Server import, from a folder of stored server responses. */
class MIRMicrosoftPowerBIReportServerImportTest {
	private static final String BRIDGE = "MITI.bridges.MicrosoftPowerBI.ReportServer.Import.MIRMicrosoftPowerBIReportServerImportInterface";

	@TempDir
	Path dir;

	boolean run(String server, String restore) throws Exception {
		// The restore folder goes inside -bp_miscellaneous as "-restore <folder>"; the double
		// backslash in the login is one backslash in the value.
		return RunBridge.run(BRIDGE, "import", dir.resolve("model").toString(), "-bp_server_url", server, "-bp_login_user", "CORP\\ann",
				"-bp_incremental_import", "False", "-bp_miscellaneous", "-restore " + restore);
	}

	String model(String name) throws Exception {
		// A model dump is the name with underscores for spaces, a hyphen, and .mir.txt, and
		// exactly one must match.
		File[] files = dir.resolve("model").toFile().listFiles((d, n) -> n.startsWith(name.replace(' ', '_') + "-") && n.endsWith(".mir.txt"));
		assertEquals(1, files.length, name);
		return Files.readString(files[0].toPath());
	}

	@Test
	void importsFoldersReportsAndDataSourcesFromARestoreFolder() throws Exception {
		assertTrue(run("http://reports.example.com/reports", "src/test/resources/powerbi/reportserver"));
		String dump = Files.readString(dir.resolve("model/MultiModel.mir.txt"));
		assertTrue(dump.contains("DirectoryStructureModel \"http://reports.example.com/reports\" Type=1 NativeId=10000000-0000-0000-0000-000000000000"), dump);
		assertTrue(dump.contains("  Folder \"Sales\" Description=Sales reports NativeId=10000000-0000-0000-0000-000000000001"), dump);
		assertTrue(dump.contains("\n    StoreContent \"Sales Report\" Description=Monthly sales NativeId=20000000-0000-0000-0000-000000000001 NativeType=PowerBIReport"), dump);
		// the report's data source is named from its connection string's server and database
		assertTrue(model("Sales Report").contains("StoreConnection \"sqlsrv;SalesDB\" Description=Orders NativeId=40000000-0000-0000-0000-000000000001 "
				+ "Connection=Data Source=sqlsrv;Initial Catalog=SalesDB StoreType=0 SystemType=MICROSOFT SQL SERVER"));
		assertTrue(model("SalesDB").contains("SystemType=MICROSOFT SQL SERVER SystemMajorVersion=1 SystemMinorVersion=0 SystemReleaseVersion=0 Comment=Data Source=sqlsrv;Initial Catalog=SalesDB"));
		// a shared data source that no report reads is dropped
		assertFalse(dump.contains("SalesDB\""), dump);
	}

	@Test
	void aResponseMissingFromTheRestoreFolderIsAskedFromTheServer() throws Exception {
		int port;
		// Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
		// on it when the bridge connects.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String server = "http://127.0.0.1:" + port + "/reports";
		// The temporary folder is empty, so the System response is asked from the server.
		MIRException e = assertThrows(MIRException.class, () -> run(server, dir.toString()));
		assertTrue(e.getMessage().contains("Error connecting to URL " + server + "/api/v2.0/System"), e.getMessage());
	}
}
