/*
 * Runs the DataStage import bridge through RunBridge on a DSX export in a temporary folder, then
 * checks the models it writes, both through the text dumps (*.mir.txt) and by loading them back
 * with MIRMixManager. run() imports into a folder named after the scope and returns the MultiModel
 * dump. dump() reads another content's dump from that same folder, so a run with that scope must
 * come first. origins() follows feature maps back from a written column to the columns it is
 * derived from. The tests cover the full scope, narrower scopes with a variables file or a
 * parameter-sets folder, and inputs that are no DataStage export.
 */
package MITI.bridges.ibm.DataStage.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRContent;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IbmDataStageImportTest {
	static final String BRIDGE = "MITI.bridges.ibm.DataStage.Import.IbmDataStageImportInterface";
	static final String DSX = "src/test/resources/datastage/sales.dsx";

	@TempDir
	Path tmp;

	/** Runs the import into a folder named after the scope; returns the dump of the directory structure. */
	String run(String file, String scope, String variables) throws Exception {
		// Each scope gets its own folder under tmp, so several runs in one test do not overwrite
		// each other; a bridge failure fails the test.
		assertTrue(RunBridge.run(BRIDGE, "import", tmp.resolve(scope).toString(), "-bp_file", file, "-bp_scope", scope, "-bp_variable_values_file", variables));
		return dump(scope, "MultiModel");
	}

	/** The dump of the model file of a content (or of MultiModel) of a run. */
	String dump(String scope, String content) throws Exception {
		File dir = tmp.resolve(scope).toFile();
		// Picks the first file named <content>.mir.txt or <content>-<digits>.mir.txt, so "ORCL"
		// matches both ORCL.mir.txt and ORCL-2.mir.txt; when nothing matches, the [0] throws
		// ArrayIndexOutOfBoundsException.
		return Files.readString(new File(dir, dir.list((d, n) -> n.matches(content + "(-\\d+)?\\.mir\\.txt"))[0]).toPath());
	}

	/** The columns of the connection data sets that a feature is mapped from, through every transformation. */
	static TreeSet<String> origins(MIRFeature feature, TreeSet<String> found) {
		// A feature that no feature map feeds is an origin and is recorded as classifier.name;
		// otherwise each source feature of its map is followed in turn, so a derivation from
		// FIRST_NAME and LAST_NAME yields both. The TreeSet sorts the names and drops duplicates,
		// which keeps the compared string stable.
		if (feature.getDestinationOfFeatureMap() == null)
			found.add(feature.getClassifier().getName() + "." + feature.getName());
		else
			for (MIRFeature source : feature.getDestinationOfFeatureMap().getSourceFeatures())
				origins(source, found);
		return found;
	}

	@Test
	void importsJobsSequenceTablesAndParameters() throws Exception {
		// The variables file supplies the parameter values checked below.
		String dump = run(DSX, "All supported objects", "src/test/resources/datastage/variables.txt");
		// The models are reloaded from what the import wrote to the folder.
		MIRMixManager mix = new MIRMixManager(tmp.resolve("All supported objects").toFile());
		MIRDirectoryStructureModel dsm = mix.loadDirectoryStructure();
		assertEquals("SALESDW", dsm.getName());

		// The job: lineage from the file through the transformer's derivation to the table written.
		MIRFolder sales = (MIRFolder) ((MIRFolder) dsm.getFolderContent("Jobs")).getFolderContent("Sales");
		MIRDiModel job = (MIRDiModel) mix.loadModel((MIRContent) sales.getFolderContent("LoadCustomers"));
		assertEquals("Loads the active customers\ninto the warehouse", job.getDescription());
		// FULL_NAME on the table's input link lnkActive is followed along its outgoing map to the
		// column written; the table's name keeps the #DW.SCHEMA# parameter reference.
		MIRFeature written = job.getTransformation("DimCustomer").getInputTransformationDataSet("lnkActive").getFeature("FULL_NAME")
				.getSourceOfFeatureMaps().first().getDestinationFeature();
		assertEquals("#DW.SCHEMA#.DIM_CUSTOMER", written.getClassifier().getName());
		assertEquals("[customers.txt.FIRST_NAME, customers.txt.LAST_NAME]", origins(written, new TreeSet<>()).toString());
		assertEquals("SQL_VARCHAR", written.getType().getDataType());
		// The transformer's constraint is a MIRCondition on its output link, and it is mapped from
		// STATUS only.
		MIRFeature constraint = job.getTransformation("xfmActive").getOutputTransformationDataSet("lnkActive").getFeature("Constraint");
		assertTrue(constraint instanceof MIRCondition);
		assertEquals("lnkCustomers.STATUS = 'A'", constraint.getDestinationOfFeatureMap().getOperation());
		assertEquals("[customers.txt.STATUS]", origins(constraint, new TreeSet<>()).toString());

		// Parameters: the job's own, and those of its parameter set, with the variable file's values.
		assertEquals("/data/in", job.getParameterDefinition("SRC_DIR").getValue());
		// Parameter set values are read through the DW parameter context, not as definitions of
		// the job itself.
		assertEquals("DW_PROD", job.getParameterContext("DW").getParameterDefinition("SCHEMA").getValue());
		assertEquals("etl", job.getParameterContext("DW").getParameterDefinition("USER").getValue());
		assertEquals("DB2/UDB", job.getStoreConnection("DWH").getSystemType());
		// A connection can be named by a parameter reference such as #SRC_DIR#, and this one is a
		// file connection.
		assertEquals("FILE", job.getStoreConnection("#SRC_DIR#").getSystemType());

		// The sequence runs the job, which is then not executable on its own.
		assertTrue(dump.contains("DiDesignContent \"LoadCustomers\" NativeType=Parallel Job"));
		// Because DailySales runs LoadCustomers, that job is written with Executable=false.
		assertTrue(dump.contains("Executable=false ParameterDiDesignContent=[DW]"));
		assertTrue(dump.contains("DiDesignContent \"DailySales\" NativeType=Sequence Job Executable=true"));
		assertTrue(dump.contains("DiEmbedding \"Run_LoadCustomers\" NativeType=Job SupplierDiDesignContent=[LoadCustomers]"));
		// The sequence's own model holds the step link and its condition on the job status.
		assertTrue(dump("All supported objects", "DailySales").contains("StepReference \"OK\" Condition=Run_LoadCustomers.$JobStatus = DSJS.RUNOK SuccessorStepElement=[Notify]"));

		// The table definitions: one store model for their data source, with its system type and native column types.
		assertTrue(dump.contains("Folder \"Table Definitions\"\n    Folder \"OracleConnector\"\n      StoreContent \"ORCL\""));
		String tables = dump("All supported objects", "ORCL");
		assertTrue(tables.startsWith("StoreModel \"ORCL\" NativeType=OracleConnector SystemType=ORACLE StoreType=0\n  DatabaseSchema \"SALES\"\n    Class \"CUSTOMERS\""));
		assertTrue(tables.contains("Attribute \"AMOUNT\" Position=2 Optional=false Type=[Decimal(12,2)]"));
	}

	@Test
	void scopeChoosesWhatIsImported() throws Exception {
		// Table definitions only, from the XML form of the export.
		File xml = tmp.resolve("sales.xml").toFile();
		// Writes the XML form of the DSX file: processDsxFile gives a DOM, and the identity
		// transformer writes it to sales.xml.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(cDsImporter.processDsxFile(new File(DSX))), new StreamResult(xml));
		// An empty variables argument runs the import with no values.
		String tables = run(xml.getPath(), "Table definitions only", "");
		assertTrue(tables.contains("StoreContent \"ORCL\""));
		assertFalse(tables.contains("DiDesignContent"));
		// In this scope ORDERS_ARCHIVE is kept, although no job uses it.
		assertTrue(dump("Table definitions only", "ORCL").contains("ORDERS_ARCHIVE"));

		// Sequences and standalone jobs: the table definitions that the jobs use only; parameter set
		// values from a parameter sets folder.
		Path sets = Files.createDirectories(tmp.resolve("values/ParameterSets/DW"));
		Files.writeString(sets.resolve("prod"), "SCHEMA=DW_FOLDER\n");
		String sequences = run(DSX, "Sequences and standalone jobs", tmp.resolve("values").toString());
		assertTrue(sequences.contains("DiDesignContent \"DailySales\"") && sequences.contains("DiDesignContent \"DW\""));
		String store = dump("Sequences and standalone jobs", "ORCL");
		// In this scope the store keeps only the tables the jobs use, so ORDERS_ARCHIVE is left
		// out.
		assertTrue(store.contains("CUSTOMERS") && !store.contains("ORDERS_ARCHIVE"));
		// SCHEMA takes the value DW_FOLDER from the folder's value file.
		assertTrue(dump("Sequences and standalone jobs", "DW").contains("ParameterDefinition \"SCHEMA\" Value=DW_FOLDER"));
	}

	@Test
	void reportsWhatIsNoDataStageExport() throws Exception {
		// The text is CSV under a .dsx name, and it is rejected because it has no header.
		Path csv = Files.writeString(tmp.resolve("customers.dsx"), "id,name\n1,Ann\n");
		MIRException e = assertThrows(MIRException.class, () -> run(csv.toString(), "All supported objects", ""));
		assertEquals("Can not process customers.dsx.Cause: not a DataStage export: no header", e.getMessage());

		Path other = Files.writeString(tmp.resolve("other.xml"), "<catalog/>");
		e = assertThrows(MIRException.class, () -> run(other.toString(), "All supported objects", ""));
		assertEquals("Can not process other.xml.Cause: not a DataStage export: root element catalog", e.getMessage());

		// END DSJOB on the sixth line of the file arrives while the DSRECORD opened on the line
		// before it is still open, so the closing tag does not match.
		Path unclosed = Files.writeString(tmp.resolve("bad.dsx"), "BEGIN HEADER\n   ToolInstanceID \"P\"\nEND HEADER\nBEGIN DSJOB\n   BEGIN DSRECORD\n   END DSJOB\n");
		e = assertThrows(MIRException.class, () -> run(unclosed.toString(), "All supported objects", ""));
		assertEquals("Mismatched DSX closing tag on line 6.", e.getMessage());
	}
}
