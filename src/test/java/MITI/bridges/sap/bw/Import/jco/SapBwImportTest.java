/*
 * Tests the SAP BW import bridge in two modes. Online, a JCo properties file points the connection
 * at a folder of table files. Offline, the bridge reads a dump folder written by
 * MetadataCollector. run and collect use the same host, system number, client, user and language,
 * so both modes see one system. The offline test must call collect, then an online import with
 * -backup into the same folder, then the offline import. assertSalesModel holds the checks both
 * modes must pass.
 */
package MITI.bridges.sap.bw.Import.jco;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;
import MITI.tools.sap.bw.metadata.collector.MetadataCollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SAP BW import, online through the JCo stand-in and offline from a dump folder, and the metadata
 * collector that writes that folder, against the small BW system in src/test/resources/sapbw/system.
 */
class SapBwImportTest {
	static final String BRIDGE = "MITI.bridges.sap.bw.Import.jco.MIRSapBwJcoImportInterface";
	/**
	 * Made absolute once, so the folder written into jco.properties and the system property set by
	 * collect do not depend on later path resolution.
	 */
	static final File SYSTEM = new File("src/test/resources/sapbw/system").getAbsoluteFile();

	@TempDir
	Path tmp;

	/** The JCo properties file (-jco.file) that points the destination at a system folder. */
	File jcoFile(File system) throws Exception {
		// Every call rewrites the same jco.properties; each test passes the result straight to
		// run, so the bridge reads the folder of the latest call.
		File file = tmp.resolve("jco.properties").toFile();
		// A backslash is an escape character in a Java properties file, so Windows separators are
		// turned into forward slashes to survive loading.
		Files.writeString(file.toPath(), "jco.stub.folder=" + system.getPath().replace('\\', '/') + "\n");
		return file;
	}

	static boolean run(String operation, Path model, String password, String... more) throws Exception {
		String[] args = { BRIDGE, operation, model.toString(), "-bp_ashost", "bwhost", "-bp_system_number", "00", "-bp_client", "100",
				"-bp_username", "BWUSER", "-bp_password", password, "-bp_language", "EN", "-bp_jco_api_path", ".", "-bp_incremental_import", "false" };
		// The extra options, such as -bp_customization and its value, are appended after the fixed
		// logon parameters.
		return RunBridge.run(Stream.concat(Arrays.stream(args), Arrays.stream(more)).toArray(String[]::new));
	}

	/** All text dumps of a multi-model folder. */
	static String dumps(Path model) throws Exception {
		try (Stream<Path> files = Files.list(model)) {
			// Only .txt dumps are joined, in sorted file-name order, so the concatenated text is
			// the same on every file system.
			return files.filter(f -> f.toString().endsWith(".txt")).sorted().map(f -> {
				try {
					return Files.readString(f);
				} catch (Exception e) {
					// Stream lambdas cannot throw checked exceptions, so a read failure is
					// rethrown unchecked and fails the test.
					throw new IllegalStateException(e);
				}
			}).collect(Collectors.joining());
		}
	}

	static void collect(File system, Path dump, String password) throws Exception {
		// The collector takes the system folder from this property rather than from a JCo file;
		// the finally clears it so later tests in the same JVM do not inherit it.
		System.setProperty("jco.stub.folder", system.getPath());
		try {
			MetadataCollector.main(new String[] { "-s", "bwhost", "-n", "00", "-c", "100", "-u", "BWUSER", "-p", password, "-l", "EN", dump.toString() });
		} finally {
			System.clearProperty("jco.stub.folder");
		}
	}

	static void assertSalesModel(String dump) {
		// The leading spaces in some expected strings pin the nesting depth: the cube and the
		// DataStore Object sit two spaces deeper than the InfoObject.
		assertTrue(dump.contains("Folder \"[ZSALES] Sales\" Description=Sales NativeType=InfoArea"), dump);
		assertTrue(dump.contains("      StoreContent \"[ZSALES_C1] Sales cube\" Description=Sales cube NativeType=InfoCube"), dump);
		assertTrue(dump.contains("      StoreContent \"[ZSALES_O1] Sales orders\" Description=Sales orders NativeType=DataStore Object"), dump);
		assertTrue(dump.contains("    StoreContent \"[ZCUSTOMER] Customer\" Description=Customer NativeType=InfoObject"), dump);
		assertTrue(dump.contains("Dimension \"[ZSALES_C11] Customer and material\" PhysicalName=ZSALES_C11"), dump);
		assertTrue(dump.contains("Dimension \"[ZSALES_C1T] Time\" PhysicalName=ZSALES_C1T"), dump);
		assertTrue(dump.contains("      Measure \"[ZREVENUE] Revenue\" Optional=true DefaultAggregation=0 Description=Revenue NativeType=KeyFigure"), dump);
		assertTrue(dump.contains("DimensionAttribute \"[0TXTLG] Long description\""), dump);
		assertTrue(dump.contains("StoreContent \"[ZSALES_Q1] Revenue by customer\""), dump);
		assertTrue(dump.contains("FeatureMap \"[ZREVENUE] Revenue(MBR)\" DestinationFeature=[[ZREVENUE] Revenue(MBR)] SourceFeature=[[ZREVENUE] Revenue]"), dump);
		assertTrue(dump.contains("FeatureMap \"ZQUANTITY\" Operation=(CONSTANT) 1 DestinationFeature=[ZQUANTITY]"), dump);
	}

	@Test
	void collectorWritesTheTablesInTheLogonLanguage() throws Exception {
		collect(SYSTEM, tmp, "secret");
		// The collector names each table file after the table, its fields and its selection, which
		// includes the logon language from -l.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(tmp.resolve("RSDAREAT_INFOAREA_TXTLG_OBJVERS EQ 'A' AND LANGU EQ 'EN'_0").toFile()))) {
			// readObject returns Object; the file holds a serialized list of row arrays, and this
			// one has a single row of InfoArea id and text.
			List<String[]> rows = (List<String[]>) in.readObject();
			assertEquals("[[ZSALES, Sales]]", rows.stream().map(Arrays::toString).collect(Collectors.toList()).toString());
		}
		// A second table, read without a language filter, must also have been written.
		assertTrue(tmp.resolve("RSDDIMEIOBJ_INFOCUBE_DIMENSION_POSIT_IOBJNM_OBJVERS EQ 'A'_0").toFile().isFile());
	}

	@Test
	void collectorFailsWhenItCannotWriteTheDump() throws Exception {
		// a file given as the dump folder: no table file can be written under it
		Path file = Files.createFile(tmp.resolve("dump"));
		// The write failure surfaces as a MIRException from the collector.
		assertThrows(MIRException.class, () -> collect(SYSTEM, file, "secret"));
	}

	@Test
	void onlineImportReadsTheSystemAndBacksUpTheDownloads() throws Exception {
		Path backup = Files.createDirectory(tmp.resolve("backup"));
		assertTrue(run("import", tmp.resolve("model"), "secret", "-bp_customization", "-jco.file " + jcoFile(SYSTEM) + " -backup " + backup));
		String dump = dumps(tmp.resolve("model"));
		assertTrue(dump.startsWith("DirectoryStructureModel \"BW1\""), dump);
		assertSalesModel(dump);
		// -backup keeps each downloaded file unchanged, so QUERY.txt in the backup equals the
		// system's copy.
		assertEquals(Files.readString(new File(SYSTEM, "QUERY.txt").toPath()), Files.readString(backup.resolve("QUERY.txt")));
	}

	@Test
	void offlineImportReadsTheCollectorDump() throws Exception {
		Path dumpFolder = Files.createDirectory(tmp.resolve("dump"));
		collect(SYSTEM, dumpFolder, "secret");
		// the download areas of the dump come from an online run with -backup
		assertTrue(run("import", tmp.resolve("online"), "secret", "-bp_customization", "-jco.file " + jcoFile(SYSTEM) + " -backup " + dumpFolder));
		// The password here does not match the system's, yet the import succeeds, so reading from
		// -bp_dump_path does not log on.
		assertTrue(run("import", tmp.resolve("model"), "unused", "-bp_dump_path", dumpFolder.toString()));
		String dump = dumps(tmp.resolve("model"));
		// The root model name differs by mode: BW1 online, SapBw when read from the dump.
		assertTrue(dump.startsWith("DirectoryStructureModel \"SapBw\""), dump);
		assertSalesModel(dump);
	}

	@Test
	void queryFormulaKeepsEveryStep() throws Exception {
		File system = Files.createDirectory(tmp.resolve("system")).toFile();
		// Copies the system into its own folder so the query files can be changed without touching
		// the shared resources.
		for (File f : SYSTEM.listFiles())
			Files.copy(f.toPath(), new File(system, f.getName()).toPath());
		// the column QMARG = QREV * 2, in two steps: step 1 multiplies step 2 by 2, step 2 is QREV
		Files.writeString(new File(system, "QUERY_REF.txt").toPath(), "QCOLS\tQMARG\tMBR\tZSALES_C1\t\t2\tMargin\t\t\t\n",
				StandardOpenOption.APPEND);
		Files.writeString(new File(system, "QUERY_FORMULA_DEF.txt").toPath(), "QMARG\t1\t*\t2\t2\tH\tC\nQMARG\t2\t=\tQREV\t\tB\t\n");
		assertTrue(run("import", tmp.resolve("model"), "secret", "-bp_customization", "-jco.file " + jcoFile(system)));
		String dump = dumps(tmp.resolve("model"));
		// The expected operation shows step 2 replaced by the key figure it reads and the constant
		// of step 1 quoted.
		assertTrue(dump.contains("FeatureMap \"Margin(MBR)\" Operation='ZREVENUE' * '2' DestinationFeature=[Margin(MBR)] SourceFeature=[[ZREVENUE] Revenue(MBR)]"), dump);
	}

	@Test
	void connectionTestAndLogonAndTableErrors() throws Exception {
		// The test operation with the right password returns true.
		assertTrue(run("test", tmp.resolve("model"), "secret", "-bp_customization", "-jco.file " + jcoFile(SYSTEM)));
		MIRException e = assertThrows(MIRException.class, () -> run("import", tmp.resolve("model"), "wrong", "-bp_customization", "-jco.file " + jcoFile(SYSTEM)));
		// A wrong password fails at logon with exactly this message.
		assertEquals("Could not connect to SAP. Name or password is incorrect (repeat logon)", e.getMessage());
		// Pointing the JCo file at tmp, which holds none of the system files, makes the connection
		// itself fail.
		e = assertThrows(MIRException.class, () -> run("test", tmp.resolve("model"), "secret", "-bp_customization", "-jco.file " + jcoFile(tmp.toFile())));
		assertTrue(e.getMessage().contains("partner 'bwhost:sapgw00' not reached"), e.getMessage());

		File system = Files.createDirectory(tmp.resolve("system")).toFile();
		for (File f : SYSTEM.listFiles())
			if (!f.getName().equals("RSDAREA.tsv"))
				Files.copy(f.toPath(), new File(system, f.getName()).toPath());
		e = assertThrows(MIRException.class, () -> collect(system, Files.createDirectory(tmp.resolve("dump")), "secret"));
		assertEquals("Could not execute function 'RFC_READ_TABLE'. TABLE_NOT_AVAILABLE", e.getMessage());
	}
}
