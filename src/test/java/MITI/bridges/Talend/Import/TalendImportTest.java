/*
 * Runs the Talend import bridge end to end through RunBridge.run with the "import", "browse" and
 * "test" actions on sample projects under src/test/resources/talend, then searches text dumps of
 * the written models for expected lines. Each test gets a fresh temporary directory in out, which
 * receives the model files, and dump picks one by name prefix. Tests that need a changed project
 * first copy DEMO into a second temporary directory with copyDemo and edit an item file's XML as
 * text before importing. The cleaner test instead calls SecurDataCleaner.main and opens the zip it
 * leaves in out.
 */
package MITI.bridges.Talend.Import;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.bridges.Talend.Import.SecureDataCleaner.SecurDataCleaner;
import MITI.mimb.executable.RunBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Talend import run as a user runs it, on the sample project DEMO. */
class TalendImportTest {
	static final String BRIDGE = "MITI.bridges.Talend.Import.MIRTalendImportInterface";
	/**
	 * Resolved against the working directory, so the tests expect to run from the module root; the
	 * dataprep backup and the ELT and SP projects also sit under this folder.
	 */
	static final String TALEND = new File("src/test/resources/talend").getAbsolutePath();
	static final String PROJECT = TALEND + "/project/DEMO";

	/**
	 * JUnit injects a new directory for each test method, so model files from one test never show
	 * up in another's dump.
	 */
	@TempDir
	Path out;

	/**
	 * Files.walk returns the start folder first, which skip(1) drops; parents come before their
	 * children, so copying a directory creates it empty before the files inside it are copied. The
	 * target must be empty, since Files.copy fails on an existing file.
	 */
	private static void copyDemo(Path project) throws IOException {
		try (var files = Files.walk(Path.of(PROJECT))) {
			for (Path f : files.skip(1).toList())
				Files.copy(f, project.resolve(Path.of(PROJECT).relativize(f).toString()));
		}
	}

	/**
	 * Fails the test unless the bridge reports success, then returns the dump of the multi-model
	 * file; items is a repository path without version, such as process/LoadOrders.
	 */
	private String importItems(String items, String misc) throws Exception {
		assertTrue(RunBridge.run(BRIDGE, "import", out.toString(), "-bp_project_folder", PROJECT,
				"-bp_jobs_to_import", items, "-bp_miscellaneous", misc));
		return dump("MultiModel.mir.txt");
	}

	/** The dump of the model file whose name starts with the prefix. */
	private String dump(String prefix) throws IOException {
		// Order of listFiles is unspecified and the first match wins; a prefix such as LoadOrders-
		// only matches names that go on with a hyphen.
		for (File f : out.toFile().listFiles())
			if (f.getName().startsWith(prefix) && f.getName().endsWith(".txt"))
				return Files.readString(f.toPath());
		// Lists the folder's contents so a failure shows which model files were written.
		throw new AssertionError("no model file " + prefix + " in " + List.of(out.toFile().list()));
	}

	@Test
	void importsJobThroughMapJobletAndRepositoryConnection() throws Exception {
		String dir = importItems("process/LoadOrders", "-pprocOFF");
		assertTrue(dir.contains("DiEmbedding \"CleanNames_1\" SupplierDiDesignContent=[CleanNames]"), dir);
		// With -pprocOFF the Runnable Jobs folder references LoadOrders; the test below checks the
		// opposite case.
		assertTrue(dir.contains("Folder \"Runnable Jobs\" NativeType=runnablejobs ReferencedFolderContent=[LoadOrders]"), dir);
		String job = dump("LoadOrders-");
		// the tMap: lookup join, expression, filter
		assertTrue(job.contains("QueryJoin \"Join 1\" JoinType=0 RightQueryTable=[row2] LeftQueryTable=[row1]"), job);
		// The join condition of the lookup becomes its own feature map with an empty name, aimed
		// at Join 1.
		assertTrue(job.contains("FeatureMap \"\" Operation=row1.customer_id==row2.id DestinationFeature=[Join 1]"), job);
		assertTrue(job.contains("FeatureMap \"customer\" Operation=row2.name.toUpperCase() DestinationFeature=[customer]"), job);
		assertTrue(job.contains("FeatureMap \"\" Operation=row1.amount > 0 DestinationFeature=[out1 Filter]"), job);
		// the flow from the reader into the map and from the joblet into the writer
		assertTrue(job.contains("ClassifierMap \"row1\" DestinationClassifier=[row1] SourceClassifier=[tFileInputDelimited_1]"), job);
		// row3 carries the joblet's OUTPUT_1 into the writer, so source and destination both name
		// OUTPUT_1.
		assertTrue(job.contains("ClassifierMap \"row3\" DestinationClassifier=[OUTPUT_1] SourceClassifier=[OUTPUT_1]"), job);
		assertTrue(job.contains("CallTransformation \"CleanNames_1\" NativeType=tJoblet"), job);
		// the repository connection names the writer's connection, the repository context the directory
		assertTrue(job.contains("ParameterDefinition \"$$tPostgresqlOutput_1$Connection$$\" Value=\"PG_DW\""), job);
		assertTrue(job.contains("ParameterDefinition \"input_dir\" Value=\"/data/landing\""), job);
		// The import keeps the context password in the model, unlike the cleaner's zip checked
		// further down.
		assertTrue(job.contains("ParameterDefinition \"db_password\" Value=\"secret\""), job);
		assertTrue(job.contains("Note \"\" Value=Loads the orders of the day"), job);
		String joblet = dump("CleanNames-");
		assertTrue(joblet.contains("FeatureMap \"\" Operation=INPUT_1.customer != null DestinationFeature=[FILTER CONDITION]"), joblet);
		assertTrue(joblet.contains("ClassifierMap \"kept\" DestinationClassifier=[OUTPUT_1] SourceClassifier=[tFilterRow_1]"), joblet);
	}

	@Test
	void postProcessorReplacesRunnableJobs() throws Exception {
		String dir = importItems("process/LoadOrders", "");
		// The line ends right after NativeType, so with the post processor on, the folder has no
		// ReferencedFolderContent.
		assertTrue(dir.contains("Folder \"Runnable Jobs\" NativeType=runnablejobs\n"), dir);
		assertTrue(dump("LoadOrders-").contains("SqlQuery \"tMap_1\""));
	}

	@Test
	void importsConnectionAsStoreModel() throws Exception {
		String dir = importItems("metadata/connections/PG_DW", "");
		assertTrue(dir.contains("StoreContent \"PG_DW\" NativeType=DbConnection"), dir);
		String store = dump("PG_DW-");
		assertTrue(store.contains("StoreModel \"PG_DW\" Comment=sales warehouse [0.1] SystemType=POSTGRESQL"), store);
		// The four-space indent places table orders directly inside schema public.
		assertTrue(store.contains("DatabaseSchema \"public\"\n    Class \"orders\""), store);
		assertTrue(store.contains("CandidateKey \"\" UniqueKey=true Attribute=[order_id]"), store);
	}

	@Test
	void importsDataPreparationOfTheRun() throws Exception {
		String dir = importItems("process/PrepCustomers", "-pprocOFF -talenddatapreparation.backup " + TALEND + "/dataprep");
		// Each nesting level adds two spaces: the sales folder sits under Data Preparations and
		// the preparation under sales.
		assertTrue(dir.contains("Folder \"Data Preparations\" NativeType=DataPreparations\n    Folder \"sales\"\n"
				+ "      DiDesignContent \"clean customers\" NativeType=preparation"), dir);
		assertTrue(dir.contains("DiEmbedding \"tDataprepRun_1\" SupplierDiDesignContent=[clean customers]"), dir);
		// The space in the preparation name "clean customers" shows up as an underscore in the
		// file name.
		String prep = dump("clean_customers-");
		assertTrue(prep.contains("FeatureMap \"\" Operation=uppercase DestinationFeature=[NAME] SourceFeature=[name]"), prep);
		// the run's output column takes the preparation's name
		assertTrue(dump("PrepCustomers-").contains("ConnectionDataAttribute \"name\" Position=2 PhysicalName=NAME"));
	}

	@Test
	void dataPreparationMissingFromBackupOnlyWarns() throws Exception {
		// A backup whose folders.json is an empty array holds no preparation, so the one the run
		// refers to cannot be found.
		Path backup = Files.createDirectories(out.resolve("backup"));
		Files.writeString(backup.resolve("folders.json"), "[]");
		String dir = importItems("process/PrepCustomers", "-pprocOFF -talenddatapreparation.backup " + backup);
		assertFalse(dir.contains("Data Preparations"), dir);
		// The run is still imported, as a plain CallTransformation with no embedded design.
		assertTrue(dump("PrepCustomers-").contains("CallTransformation \"tDataprepRun_1\""));
	}

	/** Browses the project folder; returns what the browse printed. */
	String browse(String projectFolder) throws Exception {
		// System.out is swapped for a buffer and restored in finally, even when the assertion
		// fails, so later tests print normally again.
		PrintStream stdout = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Auto-flush keeps every println in the buffer before it is read back, with the same UTF-8
		// used to decode it.
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			assertTrue(RunBridge.run(BRIDGE, "browse", out.toString(), "-bp_project_folder", projectFolder));
		} finally {
			System.setOut(stdout);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	@Test
	void browseListsItems() throws Exception {
		String tree = browse(PROJECT);
		assertTrue(tree.contains("DiDesignContent \"LoadOrders\" NativeId=process/LoadOrders"), tree);
		assertTrue(tree.contains("DiDesignContent \"CleanNames\" NativeId=joblets/CleanNames"), tree);
		assertTrue(tree.contains("StoreContent \"PG_DW\" NativeId=metadata/connections/PG_DW"), tree);
		// The word Env appears nowhere in the browse tree.
		assertFalse(tree.contains("Env"), tree);
	}

	@Test
	void browseTakesProjectFolderGivenWithRelativePath() throws Exception {
		// Relative to the working directory, like the constants above.
		String tree = browse("src/test/resources/talend/project/DEMO");
		assertTrue(tree.contains("DiDesignContent \"LoadOrders\" NativeId=process/LoadOrders"), tree);
	}

	@Test
	void eltMapWithoutItsOwnConnectionFeedingAnOutputOnlyFailsThatComponent() throws Exception {
		// the map's USE_EXISTING_CONNECTION is hidden, so the output's connection is searched past the map
		assertTrue(RunBridge.run(BRIDGE, "import", out.toString(), "-bp_project_folder", TALEND + "/project/ELT",
				"-bp_jobs_to_import", "process/EltLoad", "-bp_miscellaneous", "-pprocOFF"));
		// The run reports success and the job model is still written, although one ELT component
		// could not resolve its connection.
		assertTrue(dump("EltLoad-").contains("DiModel \"EltLoad\""));
	}

	@Test
	void testAcceptsOnlyProjectFolders() throws Exception {
		assertTrue(RunBridge.run(BRIDGE, "test", out.toString(), "-bp_project_folder", PROJECT));
		MIRException e = assertThrows(MIRException.class,
				() -> RunBridge.run(BRIDGE, "test", out.toString(), "-bp_project_folder", TALEND));
		assertTrue(e.getMessage().contains("Talend project directory has to contain"), e.getMessage());
	}

	@Test
	void cleanerZipsProjectWithoutPasswords() throws Exception {
		// Arguments are the project folder and the output folder; the output ends up as DEMO.zip
		// with no unpacked DEMO folder.
		SecurDataCleaner.main(new String[] { PROJECT, out.toString() });
		assertFalse(out.resolve("DEMO").toFile().exists());
		List<String> names = new ArrayList<>();
		try (ZipFile zip = new ZipFile(out.resolve("DEMO.zip").toFile())) {
			for (ZipEntry entry : zip.stream().toList()) {
				// Backslashes are turned into slashes so that the entry name checks hold whatever
				// separator the zip uses.
				names.add(entry.getName().replace('\\', '/'));
				String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
				// No entry may contain the context password text anywhere.
				assertFalse(text.contains("secret"), entry.getName());
			}
			String job = new String(zip.getInputStream(zip.getEntry("process/LoadOrders_0.1.item")).readAllBytes(), StandardCharsets.UTF_8);
			// The PASS parameter keeps its element but has an empty value, while the XML-escaped
			// host value stays.
			assertTrue(job.contains("name=\"PASS\" value=\"\"/>"), job);
			assertTrue(job.contains("value=\"&quot;dwhost&quot;\""), job);
		}
		assertTrue(names.contains("joblets/CleanNames_0.1.item"), names.toString());
		// Context items are left out of the zip entirely.
		assertFalse(names.stream().anyMatch(n -> n.startsWith("context/")), names.toString());
	}

	@Test
	void contextValueReachesNoJavaClass(@TempDir Path project) throws Exception {
		copyDemo(project);
		// a context value that calls a Java class: the job's context class holds it
		Path job = project.resolve("process/LoadOrders_0.1.item");
		// Adds a context parameter right after the Default context's opening tag, whose value is a
		// Java call that would set a system property.
		Files.writeString(job, Files.readString(job).replace("name=\"Default\">", "name=\"Default\">\n    <contextParameter "
				+ "name=\"checked\" type=\"id_Boolean\" value=\"java.lang.System.setProperty(jobName, projectName)\"/>"));
		assertTrue(RunBridge.run(BRIDGE, "import", out.toString(), "-bp_project_folder", project.toString(),
				"-bp_jobs_to_import", "process/LoadOrders", "-bp_miscellaneous", "-pprocOFF"));
		// The call's property key must be absent after the import, while the job's other context
		// values are still read.
		assertFalse(System.getProperties().containsKey("LoadOrders"), System.getProperty("LoadOrders"));
		assertTrue(dump("LoadOrders-").contains("ParameterDefinition \"input_dir\" Value=\"/data/landing\""));
	}

	@Test
	void storedProcedureOutputArgumentsFollowInputArgumentPositions() throws Exception {
		// arguments customer_id IN, currency INOUT, total OUT
		assertTrue(RunBridge.run(BRIDGE, "import", out.toString(), "-bp_project_folder", TALEND + "/project/SP",
				"-bp_jobs_to_import", "process/CallProc", "-bp_miscellaneous", "-pprocOFF"));
		String job = dump("CallProc-");
		// Arguments keep their declared order, giving positions 1, 2 and 3 for the IN, INOUT and
		// OUT arguments, each with its own type.
		assertTrue(job.contains("ConnectionDataSet \"customer_total_param\"\n"
				+ "      ConnectionDataAttribute \"customer_id\" Position=1 Type=[id_Integer]\n"
				+ "      ConnectionDataAttribute \"currency\" Position=2 Type=[id_String]\n"
				+ "      ConnectionDataAttribute \"total\" Position=3 Type=[id_Double]\n"), job);
	}

	@Test
	void jsonOutputWithoutArrayPrefixesColumnPathsWithItsDataBlock(@TempDir Path project) throws Exception {
		copyDemo(project);
		// PrepCustomers writes a JSON file, not an array, under the data block "customers"
		Path job = project.resolve("process/PrepCustomers_0.1.item");
		// Every tFileOutputDelimited becomes tFileOutputJSON, then array output is switched off
		// and the data block is set to "customers" just before the output's FLOW metadata.
		Files.writeString(job, Files.readString(job).replace("tFileOutputDelimited", "tFileOutputJSON").replace(
				"<metadata connector=\"FLOW\" name=\"tFileOutputJSON_1\">",
				"<elementParameter field=\"CHECK\" name=\"GENERATE_JSON_ARRAY\" value=\"false\"/>"
				+ "<elementParameter field=\"TEXT\" name=\"DATA_NODE\" value=\"&quot;customers&quot;\"/>"
				+ "<metadata connector=\"FLOW\" name=\"tFileOutputJSON_1\">"));
		assertTrue(RunBridge.run(BRIDGE, "import", out.toString(), "-bp_project_folder", project.toString(),
				"-bp_jobs_to_import", "process/PrepCustomers", "-bp_miscellaneous", "-pprocOFF"));
		String model = dump("PrepCustomers-");
		// Without an array, each column path starts with the data block, so id becomes
		// customers.id and name becomes customers.name.
		assertTrue(model.contains("\"srcfeature\":\"json\",\"value\":\"customers.id\""), model);
		assertTrue(model.contains("\"srcfeature\":\"json\",\"value\":\"customers.name\""), model);
	}
}
