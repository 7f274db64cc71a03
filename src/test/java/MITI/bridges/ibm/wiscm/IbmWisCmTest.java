/*
 * Checks the common model XML import and export bridges by a round trip: sales.xml is imported,
 * exported again with a host system name, and imported a second time. shape() reduces each
 * imported folder to one line per selected object, so the two imports can be compared. Other tests
 * edit the XML to add a key on a view, feed in the XML file of another model, and run the
 * Annotations tool over the bridge sources. Each bridge run is given the temporary folder as its
 * install directory.
 */
package MITI.bridges.ibm.wiscm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.bridges.ibm.wiscm.annotations.Annotations;
import MITI.mimb.executable.RunBridge;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IbmWisCmTest {
	static final String IMPORT = "MITI.bridges.ibm.wiscm.Import.MIRIbmWisCm9XmlImportInterface";

	@TempDir
	Path tmp;

	void runImport(String file, String folder) throws Exception {
		assertTrue(RunBridge.run(IMPORT, "import", tmp.resolve(folder).toString(), "-bp_file_i", file,
				"-bp_ibm_information_server_install_directory", tmp.toString()));
	}

	/** One line a schema, table, view, column, key and index of the models: type, path and what a foreign key or view refers to. */
	List<String> shape(String folder) throws Exception {
		MIRMixManager mix = new MIRMixManager(tmp.resolve(folder).toFile());
		List<String> lines = new ArrayList<>();
		// The first collector takes the contents of the directory structure by element type code;
		// each content's model is loaded, and the second collector takes its objects by their
		// codes. The lines keep the order the objects are collected in, so the equality check
		// below compares order as well as content.
		for (MIRContent content : new ObjectCollector(new short[] { 159 }).<MIRContent>collect(mix.loadDirectoryStructure()))
			for (MIRObject o : new ObjectCollector(new short[] { 72, 75, 77, 442, 443 }).collect(mix.loadModel(content)))
				lines.add(MIRElementType.getName(o.getElementType()) + " " + o.getPath()
						+ (o instanceof MIRForeignKey ? " -> " + ((MIRForeignKey) o).getCandidateKey().getPath() : "")
						+ (o instanceof MIRSQLViewEntity ? " " + ((MIRSQLViewEntity) o).getViewStatement() : ""));
		return lines;
	}

	@Test
	void exportOfImportedTablesKeysAndViewImportsBackTheSame() throws Exception {
		runImport("src/test/resources/wiscm/sales.xml", "first");
		String xmi = tmp.resolve("sales.xml").toString();
		// The export writes the first model to sales.xml in tmp and names the host srv1.
		assertTrue(RunBridge.run("MITI.bridges.ibm.wiscm.Export.MIRIbmWisCm9XmlExportInterface", "export", tmp.resolve("first").toString(),
				"-bp_file_e", xmi, "-bp_ibm_information_server_install_directory", tmp.toString(), "-bp_host_system_name", "srv1"));
		runImport(xmi, "second");

		List<String> first = shape("first");
		assertTrue(first.contains("ForeignKey srv1:sales/SALES/ORDERS/FK_ORDERS_CUSTOMER -> srv1:sales/SALES/CUSTOMER/PK_CUSTOMER"));
		assertTrue(first.contains("SQLViewEntity srv1:sales/SALES/BIG_ORDERS SELECT ORDER_ID, AMOUNT FROM ORDERS WHERE AMOUNT > 1000"));
		assertTrue(first.contains("CandidateKey srv1:hr/HR/EMPLOYEE/PK_EMPLOYEE"));
		// The second import of the exported file must give the same lines, in the same order, as
		// the first.
		assertEquals(first, shape("second"));
	}

	@Test
	void aForeignKeyToAKeyOfAViewIsLeftOut() throws Exception {
		// The first replace adds a candidate key PK_BIG_ORDERS after the view's ORDER_ID field;
		// the second adds a foreign key FK_ORDERS_BIG that references it, placed before the
		// existing fk key.
		Path xmi = Files.writeString(tmp.resolve("view-key.xml"), Files.readString(Path.of("src/test/resources/wiscm/sales.xml"))
				.replace("<contains_DataField xmi:id=\"v1\" name=\"ORDER_ID\" sequence=\"1\" typeCode=\"INTEGER\"/>",
						"<contains_DataField xmi:id=\"v1\" name=\"ORDER_ID\" sequence=\"1\" typeCode=\"INTEGER\"/><has_Key xsi:type=\"ASCLModel:CandidateKey\" xmi:id=\"pkv\" name=\"PK_BIG_ORDERS\"/>")
				.replace("<has_Key xsi:type=\"ASCLModel:ForeignKey\" xmi:id=\"fk\"",
						"<has_Key xsi:type=\"ASCLModel:ForeignKey\" xmi:id=\"fkv\" name=\"FK_ORDERS_BIG\" references_CandidateKey=\"pkv\"/><has_Key xsi:type=\"ASCLModel:ForeignKey\" xmi:id=\"fk\""));
		runImport(xmi.toString(), "view-key");
		List<String> shape = shape("view-key");
		assertTrue(shape.contains("ForeignKey srv1:sales/SALES/ORDERS/FK_ORDERS_CUSTOMER -> srv1:sales/SALES/CUSTOMER/PK_CUSTOMER"), shape.toString());
		// Neither the key on the view nor the foreign key to it may appear, while
		// FK_ORDERS_CUSTOMER is still imported.
		assertTrue(shape.stream().noneMatch(line -> line.contains("BIG_ORDERS/PK_BIG_ORDERS") || line.contains("FK_ORDERS_BIG")), shape.toString());
	}

	@Test
	void importOfAFileThatIsNoCommonModelReportsIt() {
		// The input is the XML of another model, and its package URI is unknown to the loader.
		MIRException e = assertThrows(MIRException.class, () -> runImport("src/test/resources/infa-developer/customers.xml", "wrong"));
		assertTrue(e.getMessage().startsWith("Failed to load import file: Package with uri 'http://com.informatica.imx' not found"), e.getMessage());
	}

	@Test
	void annotationsWriteTheMappingSummaryOfTheExport() throws Exception {
		Path sources = Files.createDirectories(tmp.resolve("src/MITI/bridges/ibm"));
		// The link under tmp/src/MITI/bridges/ibm/wiscm points at the real sources, so the source
		// root given below holds this package only.
		Files.createSymbolicLink(sources.resolve("wiscm"), Paths.get("src/main/java/MITI/bridges/ibm/wiscm").toAbsolutePath());
		Path out = tmp.resolve("IbmWisCm9Xml_Export.xml");
		// Annotations.main takes the output file first, then the source root.
		Annotations.main(new String[] { out.toString(), tmp.resolve("src").toString() });
		String summary = Files.readString(out);
		assertTrue(summary.contains("<Class name=\"DataCollection, Entity\" comment=\"\">"), summary);
		assertTrue(summary.contains("<ForeignKey name=\"ForeignKey, ReferenceKey\" comment=\"\">"), summary);
		assertTrue(summary.contains("    <InitialValue name=\"defaultValue\" comment=\"\"/>"), summary);
	}
}
