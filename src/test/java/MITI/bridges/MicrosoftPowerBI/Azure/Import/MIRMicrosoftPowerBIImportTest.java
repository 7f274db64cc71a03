/*
 * Runs the Power BI service import bridge through RunBridge, once from a workspace scan result
 * file and once from an offline metadata folder, and checks the text dumps it writes into a fresh
 * temporary folder for each test. Before any test runs, JVM-wide HTTPS proxy properties send
 * outbound HTTPS to the local machine, and they are cleared only after the last test, so all tests
 * share them. Each run writes MultiModel.mir.txt, which holds workspaces, folders, connections and
 * store contents, plus one dump per model, which model() finds by name prefix. The last test also
 * captures System.out to read the browse listing.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.mimb.executable.RunBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Power BI service import, from a workspace scan result and from an offline metadata folder. */
class MIRMicrosoftPowerBIImportTest {
	/**
	 * RunBridge takes the bridge as the fully qualified name of its interface class, followed by
	 * the operation, the output folder and option pairs.
	 */
	private static final String BRIDGE = "MITI.bridges.MicrosoftPowerBI.Azure.Import.MIRMicrosoftPowerBIImportInterface";
	/**
	 * Option and path form one string because the whole text is the value of -bp_miscellaneous, so
	 * the bridge must parse the path out of it.
	 */
	private static final String SCAN = "-scanResult src/test/resources/powerbi/scanResult.json";
	/**
	 * Id of the Sales workspace, reused to build expected NativeIds; the offline test selects it
	 * in upper case and still expects the lower-case id in the dump.
	 */
	private static final String SALES = "a1000000-0000-0000-0000-000000000001";

	/**
	 * JUnit gives each test method its own empty folder here and deletes it afterwards, so the
	 * fixed dump names of one run never mix with another's.
	 */
	@TempDir
	Path dir;

	/** The discovery of the cloud environments, which every run asks for, goes to this machine, where nothing answers. */
	@BeforeAll
	static void noInternet() {
		// System properties are global to the JVM, so this redirection holds for every test in the
		// class and for anything else running at the same time.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
	}

	@AfterAll
	static void internet() {
		// Without clearing, test classes run later in the same JVM would also send HTTPS through
		// the dead proxy.
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	String model(String name) throws Exception {
		// A model's dump is named by the model name with spaces turned to underscores, then a
		// hyphen and more text, ending in .mir.txt; for example "Sales Model" matches
		// "Sales_Model-….mir.txt". Requiring exactly one match keeps the lookup unambiguous.
		File[] files = dir.toFile().listFiles((d, n) -> n.startsWith(name.replace(' ', '_') + "-") && n.endsWith(".mir.txt"));
		assertEquals(1, files.length, name);
		return Files.readString(files[0].toPath());
	}

	@Test
	void importsTheWorkspacesOfAScanResult() throws Exception {
		// The bridge returns true on success; the dumps are written into dir.
		assertTrue(RunBridge.run(BRIDGE, "import", dir.toString(), "-bp_miscellaneous", SCAN));
		String dump = Files.readString(dir.resolve("MultiModel.mir.txt"));
		assertTrue(dump.contains("Folder \"Sales\" NativeId=groups/" + SALES + " NativeType=Workspace"), dump);
		assertTrue(dump.contains("Folder \"Finance\" NativeId=groups/a1000000-0000-0000-0000-000000000002 NativeType=Workspace"), dump);
		// the dataset reads its data source, the report its dataset, and the dashboard tile shows both
		assertTrue(dump.contains("NativeType=DataSet Author=ann@example.com CreationTime= Modifier=ann@example.com LastModificationTime= "
				+ "SupplierOfConnection=[Sales Model] ReferencedByFolder=[Revenue by month]\n        Connection \"sqlsrv;SalesDB\" Usage=0 SupplierStoreContent=[sqlsrv;SalesDB]"), dump);
		// The report's connection goes to the Sales Model dataset.
		assertTrue(dump.contains("LastModificationTime=2023-01-03T11:00:00Z ReferencedByFolder=[Revenue by month]\n        Connection \"Sales Model\" Usage=0"), dump);
		assertTrue(dump.contains("Folder \"Revenue by month\" NativeId=groups/" + SALES + "/dashboards/d4000000-0000-0000-0000-000000000001/"
				+ "e5000000-0000-0000-0000-000000000001 NativeType=Dashboard Tile Dataset ReferencedFolderContent=[Sales Model,Sales Report]"), dump);
		// Only the start of the data source's NativeId under the gateway is matched; the rest of
		// that id is left free.
		assertTrue(dump.contains("StoreContent \"sqlsrv;SalesDB\" NativeId=groups/me/gateways/07000000-0000-0000-0000-000000000001/f6000000"), dump);

		String dataset = model("Sales Model");
		assertTrue(dataset.contains("Measure \"Total Amount\" Hide=false Position=3 Type=[undefined] DestinationOfFeatureMap=[Total Amount]"), dataset);
		// the table's M source: its columns come from dbo.Orders of the data source
		assertTrue(dataset.contains("    ConnectionPackage \"dbo\"\n      Class \"Orders\" CppClassType=0 CppPersistent=true SourceOfClassifierMap=[dbo_Orders]\n"
				+ "        Attribute \"OrderID\" Position=1 SourceOfFeatureMap=[OrderID]"), dataset);
		assertTrue(dataset.contains("DimensionAttribute \"Amount\" Hide=false Position=2 Type=[System.Double] DestinationOfFeatureMap=[Amount]"), dataset);
	}

	@Test
	void importsTheSelectedWorkspaceFromOfflineMetadata() throws Exception {
		// Offline metadata replaces the service calls, and -bp_workspaces limits the import to the
		// Sales workspace.
		assertTrue(RunBridge.run(BRIDGE, "import", dir.toString(), "-bp_offline_metadata_path", "src/test/resources/powerbi/offline",
				"-bp_workspaces", "groups/" + SALES.toUpperCase()));
		String dump = Files.readString(dir.resolve("MultiModel.mir.txt"));
		// The Finance workspace is present in the scan result test but must be absent once only
		// Sales is selected.
		assertFalse(dump.contains("Folder \"Finance\""), dump);
		assertTrue(dump.contains("Folder \"Office Gateway\" NativeType=Gateway NativeId=groups/me/gateways/07000000-0000-0000-0000-000000000001 "
				+ "ReferencedFolderContent=[Sales DB]\n      PropertyValue \"Gateway Machine\" Value=GW-HOST"), dump);
		// the dataset reads the gateway's data source; the import gives the report and dataset their dates
		assertTrue(dump.contains("LastModificationTime=2023-01-03T11:00:00Z SupplierOfConnection=[Sales Model]\n        Connection \"sqlsrv;SalesDB\" Usage=0 SupplierStoreContent=[Sales DB]"), dump);
		assertTrue(dump.contains("StoreContent \"Sales Report\" NativeId=groups/" + SALES + "/reports/b2000000-0000-0000-0000-000000000001 NativeType=PowerBIReport "
				+ "CreationTime=2023-01-02T10:00:00Z LastModificationTime=2023-01-03T11:00:00Z"), dump);
		// Only the folder name, with its trailing space, and the start of its NativeId are
		// matched.
		assertTrue(dump.contains("Folder \"Revenue \" NativeId="), dump);
		assertTrue(model("Sales Report").contains("ReportPage \"Overview\" NativeId=ReportSection1 Position=0"));
		assertTrue(model("Sales Model").contains("Measure \"Total Amount\""));
	}

	@Test
	void testAndBrowseReadTheScanResult() throws Exception {
		// The test operation needs no output folder, hence the empty string.
		assertTrue(RunBridge.run(BRIDGE, "test", "", "-bp_miscellaneous", SCAN));
		// The original stream is kept so the finally block restores console output even if the
		// bridge throws.
		PrintStream out = System.out;
		ByteArrayOutputStream browsed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(browsed, true));
		try {
			// The browse operation prints its listing to System.out, which is now the byte buffer.
			assertTrue(RunBridge.run(BRIDGE, "browse", dir.toString(), "bp_workspaces", "-bp_miscellaneous", SCAN));
		} finally {
			System.setOut(out);
		}
		// Both workspaces must be listed in this order, each on its own line with two spaces of
		// indent.
		assertTrue(browsed.toString().contains("  Folder \"Sales\" NativeId=groups/" + SALES + " NativeType=Workspace\n"
				+ "  Folder \"Finance\" NativeId=groups/a1000000-0000-0000-0000-000000000002 NativeType=Workspace\n"), browsed.toString());
	}
}
