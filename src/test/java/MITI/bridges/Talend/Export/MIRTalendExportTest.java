/*
 * Round-trip tests of the Talend export: a DataStage or Talend import writes a model directory,
 * the export writes a project folder from it, and the tests check the item and report files by
 * substring, in some cases also reading the project back with the Talend import. The two
 * exportDataStage helpers run the first two steps; one of them lets a test edit a saved job model
 * between import and export. importTalend returns the joined text dumps of the import's model
 * files, so checks on read-back content are plain contains tests. Every path lives under the
 * per-test temporary directory.
 */
package MITI.bridges.Talend.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRUsedParameter;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.mix.MIRMIXImport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Talend export of models that the DataStage and Talend imports wrote, read back by the Talend import. */
class MIRTalendExportTest {
	static final String EXPORT = "MITI.bridges.Talend.Export.MIRTalendExportInterface";
	static final String TALEND_IMPORT = "MITI.bridges.Talend.Import.MIRTalendImportInterface";
	/**
	 * Absolute path of the test studio directory, passed as -bp_install_dir to each export except
	 * the refused-version test, which builds its own directory.
	 */
	static final String STUDIO = new File("src/test/resources/talend-export/studio").getAbsolutePath();

	/**
	 * JUnit gives each test a fresh directory, so the fixed subfolder names "ds", "talend" and the
	 * project folders cannot collide between tests.
	 */
	@TempDir
	Path tmp;

	/** Imports the DataStage sample with a scope and exports it; returns the project folder. */
	private Path exportDataStage(String scope) throws Exception {
		String model = tmp.resolve("ds").toString();
		assertTrue(RunBridge.run("MITI.bridges.ibm.DataStage.Import.IbmDataStageImportInterface", "import", model,
				"-bp_file", "src/test/resources/datastage/sales.dsx", "-bp_scope", scope,
				"-bp_variable_values_file", "src/test/resources/datastage/variables.txt"));
		// The project folder argument is tmp itself; the export creates a subfolder named for the
		// project, SALESDW for this sample.
		assertTrue(RunBridge.run(EXPORT, "export", model, "-bp_install_dir", STUDIO, "-bp_project_folder", tmp.toString()));
		return tmp.resolve("SALESDW");
	}

	/** Imports a DataStage file, lets the test add to the saved model of a job, then exports it. */
	private void exportDataStage(String dsx, String job, Consumer<MIRDiModel> change) throws Exception {
		Path model = tmp.resolve("ds");
		assertTrue(RunBridge.run("MITI.bridges.ibm.DataStage.Import.IbmDataStageImportInterface", "import", model.toString(),
				"-bp_file", dsx));
		// Takes the first .mir file whose name starts with the job name and "-"; if none matches,
		// the array index throws and the test fails there.
		File file = model.toFile().listFiles((dir, name) -> name.startsWith(job + "-") && name.endsWith(".mir"))[0];
		MIRDiModel diModel = (MIRDiModel) MIRMIXImport.load(file);
		change.accept(diModel);
		// The changed model is written back over the same file, so the export that follows reads
		// the edited version.
		new MIRMIXExport().run(file, diModel);
		assertTrue(RunBridge.run(EXPORT, "export", model.toString(), "-bp_install_dir", STUDIO, "-bp_project_folder", tmp.toString()));
	}

	/** Imports items of a project folder with the Talend import; returns the dumps of its model files. */
	private String importTalend(Path project, String items, String misc) throws Exception {
		// createDirectories accepts an existing directory, and the statistics test later exports
		// from this same model directory.
		Path model = Files.createDirectories(tmp.resolve("talend"));
		assertTrue(RunBridge.run(TALEND_IMPORT, "import", model.toString(), "-bp_project_folder", project.toString(),
				"-bp_jobs_to_import", items, "-bp_miscellaneous", misc));
		StringBuilder dumps = new StringBuilder();
		// listFiles gives no fixed order, so the dumps are concatenated in arbitrary order and
		// callers match them only by contains.
		for (File f : model.toFile().listFiles())
			if (f.getName().endsWith(".txt"))
				dumps.append(Files.readString(f.toPath()));
		return dumps.toString();
	}

	private static String read(Path file) throws IOException {
		// The path is the failure message, so a missing file is named in the report.
		assertTrue(Files.isRegularFile(file), file.toString());
		return Files.readString(file);
	}

	@Test
	void exportsJobsConnectionsAndContextsThatTheTalendImportReads() throws Exception {
		Path project = exportDataStage("All supported objects");
		assertTrue(Files.isRegularFile(project.resolve("talend.project")));
		// The item file name is the lower-cased job label with a version suffix, while the
		// properties file keeps the label as written.
		String job = read(project.resolve("process/Jobs/Sales/loadcustomers_1.0.item"));
		assertTrue(job.contains("xmlns:talendfile=\"platform:/resource/org.talend.model/model/TalendFile.xsd\""), job);
		assertTrue(job.contains("componentName=\"tFileInputDelimited\"") && job.contains("componentName=\"tMap\""), job);
		assertTrue(job.contains("label=\"lnkCustomers\" lineStyle=\"0\" metaname=\"tFileInputDelimited_1\" source=\"tFileInputDelimited_1\" target=\"tMap_1\""), job);
		// The DataStage derivation text is carried into the tMap expression verbatim, including
		// its ':' concatenation.
		assertTrue(job.contains("name=\"FULL_NAME\" type=\"id_String\" expression=\"Trim(lnkCustomers.FIRST_NAME) : ' ' : Trim(lnkCustomers.LAST_NAME)\""), job);
		assertTrue(read(project.resolve("process/Jobs/Sales/loadcustomers_1.0.properties")).contains("label=\"LoadCustomers\""));
		assertTrue(read(project.resolve("process/Jobs/dailysales_1.0.item")).contains("componentName=\"tRunJob\""));
		// the writer's connection, the parameter set as a repository context
		assertTrue(read(project.resolve("metadata/connections/dwh_1.0.item")).contains("databaseType=\"IBM DB2\""));
		String context = read(project.resolve("context/dw_1.0.item"));
		assertTrue(context.contains("name=\"SCHEMA\" type=\"id_String\"") && context.contains("value=\"&quot;DW_PROD&quot;\""), context);
		// the writer with the component of its store connection DWH (DB2/UDB), no message on it
		assertTrue(job.contains("componentName=\"tDB2Output\""), job);
		String errors = read(project.resolve("TalendExportErrors.csv"));
		assertFalse(errors.contains("DimCustomer"), errors);

		// Only the process items are read back; the dump lines show the embedding of the called
		// job and the reader and writer native types.
		String back = importTalend(project, "process/", "-pprocOFF");
		assertTrue(back.contains("DiEmbedding \"Run_LoadCustomers(tRunJob_1)\" SupplierDiDesignContent=[LoadCustomers]"), back);
		assertTrue(back.contains("ReaderTransformation \"CustomersFile\" NativeType=tFileInputDelimited"), back);
		assertTrue(back.contains("WriterTransformation \"DimCustomer\" NativeType=tDB2Output"), back);
	}

	@Test
	void storeModelsBecomeMetadataConnections() throws Exception {
		// With this scope no jobs are written, so process/Jobs must be absent while the table
		// definitions still become a connection item.
		Path project = exportDataStage("Table definitions only");
		assertFalse(Files.exists(project.resolve("process/Jobs")));
		String connection = read(project.resolve("metadata/connections/orcl_sales_1.0.item"));
		assertTrue(connection.contains("name=\"AMOUNT\" label=\"AMOUNT\" defaultValue=\"\" length=\"12\" nullable=\"false\" precision=\"2\" sourceType=\"DECIMAL\" talendType=\"id_BigDecimal\""), connection);

		String back = importTalend(project, "metadata/connections/orcl_sales", "");
		assertTrue(back.contains("StoreModel \"ORCL\""), back);
		assertTrue(back.contains("Class \"ORDERS_ARCHIVE\""), back);
	}

	@Test
	void statisticsFollowTheImportStatistics() throws Exception {
		String talend = new File("src/test/resources/talend").getAbsolutePath();
		Path model = tmp.resolve("talend");
		// The import writes its model into tmp/talend, which is the model directory exported
		// below; the returned dumps are not needed.
		importTalend(Path.of(talend, "project/DEMO"), "process/PrepCustomers", "-pprocOFF -talenddatapreparation.backup " + talend + "/dataprep");
		Path out = Files.createDirectory(tmp.resolve("out"));
		// Reports go to their own folder, apart from the project output under out.
		assertTrue(RunBridge.run(EXPORT, "export", model.toString(), "-bp_install_dir", STUDIO, "-bp_project_folder", out.toString(),
				"-bp_report_files_folder", tmp.resolve("reports").toString()));
		assertTrue(Files.isRegularFile(out.resolve("Talend/process/Job_Design/prepcustomers_1.0.item")));
		String stats = read(tmp.resolve("reports/TalendExportStatistics.csv"));
		// Each expected row is matched as an exact semicolon-separated string, so any change in
		// column order or counts breaks these checks.
		assertTrue(stats.contains("object;PrepCustomers;PrepCustomers;process;258;tDataprepRun;257;tDataprepRun;;1"), stats);
		assertTrue(stats.contains("support;tDataprepRun;257;tJoblet;1"), stats);
		assertTrue(stats.contains("model;PrepCustomers;PrepCustomers;1;2"), stats);
	}

	@Test
	void endLoopsJoinTheirLoopComponent() throws Exception {
		// numeric loops: the project's DataStage import keeps no properties of the activities, so they are set here
		exportDataStage("src/test/resources/talend-export/loops.dsx", "LoadFiles", sequence -> {
			for (String loop : new String[] {"EachDay", "EachFile"}) {
				MIRPropertyType type = new MIRPropertyType();
				type.setName("LoopType");
				MIRPropertyValue value = new MIRPropertyValue();
				value.setValue("0");
				// The value is bound to its type before it is attached, and each loop gets a new
				// type and value pair.
				type.addInstanciatedPropertyValue(value);
				sequence.getActivityStep(loop).addPropertyValue(value);
			}
		});
		String job = read(tmp.resolve("LOOPS/process/Jobs/loadfiles_1.0.item"));
		// EachDay comes before its end loop EndDay, EachFile after its end loop EndFile: each loop iterates over its
		// step, and what follows its end loop follows the loop component
		assertTrue(job.contains("connectorName=\"ITERATE\" label=\"Iterate\" lineStyle=\"7\" metaname=\"tLoop_1\" source=\"tLoop_1\" target=\"tSystem_1\""), job);
		// The OnComponentOk link leaves the loop component itself rather than its end loop, so the
		// step after the end loop follows the loop.
		assertTrue(job.contains("connectorName=\"COMPONENT_OK\" label=\"OnComponentOk\" lineStyle=\"3\" metaname=\"tLoop_1\" source=\"tLoop_1\" target=\"tLoop_2\""), job);
		assertTrue(job.contains("connectorName=\"ITERATE\" label=\"Iterate\" lineStyle=\"7\" metaname=\"tLoop_2\" source=\"tLoop_2\" target=\"tSystem_2\""), job);
		assertTrue(job.contains("connectorName=\"COMPONENT_OK\" label=\"OnComponentOk\" lineStyle=\"3\" metaname=\"tLoop_2\" source=\"tLoop_2\" target=\"tSystem_3\""), job);
	}

	@Test
	void parametersWhoseNamesClashAreReadUnderTheirOwnContextVariables() throws Exception {
		// the parameters that the job uses, which the project's DataStage import does not record: SRC.DIR and SRCDIR both make SRCDIR
		exportDataStage("src/test/resources/talend-export/params.dsx", "CopyOrders", job -> {
			for (String name : new String[] {"SRC.DIR", "SRCDIR"}) {
				MIRUsedParameter parameter = new MIRUsedParameter();
				parameter.setName(name);
				job.addUsedParameter(parameter);
			}
		});
		String item = read(tmp.resolve("PARAMS/process/Jobs/copyorders_1.0.item"));
		// Both names reduce to SRCDIR; one variable keeps that name and the other gets the suffix
		// 1, and each FILENAME reads its own variable.
		assertTrue(item.contains("name=\"SRCDIR1\" type=\"id_String\"") && item.contains("name=\"SRCDIR\" type=\"id_String\""), item);
		assertTrue(item.contains("name=\"FILENAME\" value=\"context.SRCDIR\"/>"), item);
		assertTrue(item.contains("name=\"FILENAME\" value=\"context.SRCDIR1\"/>"), item);
	}

	@Test
	void derivationOfAJobParameterReadsItsContextVariable() throws Exception {
		// LoadCustomers with the environment variable $LOAD_MODE as a job parameter, FULL_NAME derived from it
		String dsx = Files.readString(Path.of("src/test/resources/datastage/sales.dsx"))
				.replace("      BEGIN DSSUBRECORD\n         Name \"DW\"", "      BEGIN DSSUBRECORD\n         Name \"$LOAD_MODE\"\n"
						+ "         Default \"full\"\n         ParamType \"0\"\n      END DSSUBRECORD\n      BEGIN DSSUBRECORD\n         Name \"DW\"")
				.replace("Derivation \"Trim(lnkCustomers.FIRST_NAME) : ' ' : Trim(lnkCustomers.LAST_NAME)\"", "Derivation \"$LOAD_MODE\"");
		// No change is made to the saved model; the edit is already in the DSX file.
		exportDataStage(Files.writeString(tmp.resolve("sales.dsx"), dsx).toString(), "LoadCustomers", job -> {});
		String job = read(tmp.resolve("SALESDW/process/Jobs/Sales/loadcustomers_1.0.item"));
		// The leading $ of the environment variable is dropped from the context variable name, and
		// the derivation becomes a read of that variable.
		assertTrue(job.contains("name=\"LOAD_MODE\" type=\"id_String\""), job);
		assertTrue(job.contains("expression=\"context.LOAD_MODE\""), job);
	}

	@Test
	void studioOfAnotherVersionIsRefused() throws Exception {
		Path studio = Files.createDirectory(tmp.resolve("studio"));
		// A studio directory holding only this version file is enough for the export to refuse it
		// with a MIRException rather than a false result.
		Files.writeString(studio.resolve(".eclipseproduct"), "version=6.5.1\n");
		MIRException e = assertThrows(MIRException.class, () -> RunBridge.run(EXPORT, "export", tmp.toString(),
				"-bp_install_dir", studio.toString(), "-bp_project_folder", tmp.toString()));
		assertEquals("Talend version 7 or higher required.", e.getMessage());
	}
}
