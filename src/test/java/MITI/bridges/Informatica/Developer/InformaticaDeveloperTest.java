/*
 * Runs the Informatica Developer import bridge on an XML export into a temporary folder, opens the
 * multi-model it writes with MIRMixManager, and finds contents by name. origins follows feature
 * maps back from a target column until it reaches a column with no map or a map with an operation.
 * The tests check a mapping's column lineage and parameter value, the same export with the
 * readers' data object references removed, and an export of the imported logical model back to
 * Developer XML, which they query with XPath.
 */
package MITI.bridges.Informatica.Developer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.mimb.executable.RunBridge;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class InformaticaDeveloperTest {
	static final String XML = "src/test/resources/infa-developer/customers.xml";

	@TempDir
	Path tmp;

	/** Imports the Developer export into a folder; returns its multi-model. */
	MIRMixManager runImport() throws Exception {
		return runImport(XML);
	}

	/**
	 * The bridge writes the multi-model into tmp/import; a failed run fails the assertion before
	 * the folder is opened.
	 */
	MIRMixManager runImport(String xml) throws Exception {
		File folder = tmp.resolve("import").toFile();
		assertTrue(RunBridge.run("MITI.bridges.Informatica.Developer.Import.MIRInformaticaDeveloperImportInterface", "import", folder.getPath(), "-bp_file", xml));
		return new MIRMixManager(folder);
	}

	static MIRContent content(MIRMixManager mix, String name) throws Exception {
		// Collects the objects of element type 159 in the directory structure and returns the
		// first with this name; get() throws if none matches.
		return new ObjectCollector(new short[] { 159 }).<MIRContent>collect(mix.loadDirectoryStructure()).stream()
				.filter(c -> c.getName().equals(name)).findFirst().get();
	}

	/** The columns a feature is mapped from, or the operations that compute it, through every transformation. */
	static TreeSet<String> origins(MIRFeature feature, TreeSet<String> found) {
		// An unmapped feature is a source column, recorded as "Classifier.Feature"; a map with an
		// operation records the operation text and stops there; a map without one recurses into
		// each source feature. The TreeSet sorts the results and drops duplicates.
		MIRFeatureMap map = feature.getDestinationOfFeatureMap();
		if (map == null)
			found.add(feature.getClassifier().getName() + "." + feature.getName());
		else if (!map.getOperation().isEmpty())
			found.add(map.getOperation());
		else
			for (MIRFeature source : map.getSourceFeatures())
				origins(source, found);
		return found;
	}

	@Test
	void importHoldsTheMappingWithColumnLineageAndItsParameter() throws Exception {
		MIRMixManager mix = runImport();
		MIRDiModel mapping = (MIRDiModel) mix.loadModel(content(mix, "m_load_customer"));
		MIRConnectedTransformation writer = (MIRConnectedTransformation) mapping.getTransformation("Write_DIM_CUSTOMER");
		// CUSTOMER_ID passes through maps with no operation back to the ID column of CUSTOMER,
		// while CUSTOMER_NAME stops at the UPPER(NAME) operation.
		assertEquals("[CUSTOMER.ID]", origins(writer.getConnectionDataSet("DIM_CUSTOMER").getFeature("CUSTOMER_ID"), new TreeSet<>()).toString());
		assertEquals("[UPPER(NAME)]", origins(writer.getConnectionDataSet("DIM_CUSTOMER").getFeature("CUSTOMER_NAME"), new TreeSet<>()).toString());
		// The filter's condition is held as the operation of the map into its "FILTER CONDITION"
		// feature, with the parameter name left unresolved.
		assertEquals("COUNTRY = $p_country", mapping.getTransformation("fil_country").getOutputTransformationDataSet("ports")
				.getFeature("FILTER CONDITION").getDestinationOfFeatureMap().getOperation());
		assertEquals("US", mapping.getParameterDefinition("$p_country").getValue());
	}

	@Test
	void aReaderWithoutDataObjectIsLeftWithoutOutput() throws Exception {
		// Removing every dso="RO1" attribute leaves the reader with no data object to take its
		// columns from.
		Path xml = Files.writeString(tmp.resolve("no-dso.xml"), Files.readString(Path.of(XML)).replace(" dso=\"RO1\"", ""));
		MIRMixManager mix = runImport(xml.toString());
		MIRDiModel mapping = (MIRDiModel) mix.loadModel(content(mix, "m_load_customer"));
		// The reader gets no output data sets, yet the expression downstream still keeps its
		// operation.
		assertEquals(0, mapping.getTransformation("Read_CUSTOMER").getOutputTransformationDataSets().size());
		assertEquals("UPPER(NAME)", mapping.getTransformation("exp_upper").getOutputTransformationDataSet("ports")
				.getFeature("NAME_UP").getDestinationOfFeatureMap().getOperation());
	}

	@Test
	void exportWritesTheLogicalModelThatTheImportRead() throws Exception {
		MIRMixManager mix = runImport();
		Path folder = Files.createDirectories(tmp.resolve("export"));
		// The CustomerModel content's file is copied in as the single model of a new folder, which
		// the export bridge then reads.
		Files.copy(mix.getFile(content(mix, "CustomerModel")).toPath(), MIRMixManager.getModelFile(folder.toFile()).toPath());
		File out = tmp.resolve("CustomerModel.xml").toFile();
		assertTrue(RunBridge.run("MITI.bridges.Informatica.Developer.Export.MIRInformaticaDeveloperExportInterface", "export", folder.toString(),
				"-bp_file", out.getPath(), "-bp_install_directory", tmp.toString()));

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
		XPath xpath = XPathFactory.newInstance().newXPath();
		assertEquals("Order", xpath.evaluate("//CanonicalDataObject[2]/@name", doc));
		assertEquals("decimal", xpath.evaluate("//StructuralFeature[@name='amount']/anonymousType/@dataType", doc));
		// The key named PK_Customer must be the one whose imx:id the customer_orders reference
		// names as its referencedKey.
		assertEquals("PK_Customer", xpath.evaluate("//DataObjectKey[@*[name()='imx:id']=//DataObjectReference[@name='customer_orders']/@referencedKey]/@name", doc));
		assertEquals("customer_id", xpath.evaluate("//StructuralFeature[@*[name()='imx:id']=//DataObjectReference/featurePath/FeaturePath/@features]/@name", doc));
	}
}
