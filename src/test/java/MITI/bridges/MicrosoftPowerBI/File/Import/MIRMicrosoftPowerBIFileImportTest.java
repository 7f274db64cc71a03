/*
 * Runs the Power BI file import bridge on a template from the test resources and on a .pbix built
 * in memory, reads back the model it serializes to Model.mir, and checks tables, measures,
 * lineage, relationships, diagram layout and report pages with their visuals and fields. run() is
 * the shared path: it imports into dir/model and deserializes the result, and origins() walks
 * feature maps back to the first columns. The mashup test builds its input by nesting: item()
 * makes metadata XML entries, parts() frames byte parts with little-endian lengths, and zip()
 * wraps a single entry, giving a .pbix whose DataMashup entry holds framed parts with a zipped
 * Section1.m first. The last test checks that a file that is not a zip fails and leaves no model
 * behind.
 */
package MITI.bridges.MicrosoftPowerBI.File.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRStoreModel;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Power BI file import: the data model, the M queries of a mashup, the report pages and visuals. */
class MIRMicrosoftPowerBIFileImportTest {
	private static final String BRIDGE = "MITI.bridges.MicrosoftPowerBI.File.Import.MIRMicrosoftPowerBIFileImportInterface";

	@TempDir
	Path dir;

	/**
	 * Imports into dir/model, asserts success, then restores the model by Java serialization; the
	 * cast fails if Model.mir holds anything but a MIRStoreModel.
	 */
	MIRStoreModel run(Path file) throws Exception {
		assertTrue(RunBridge.run(BRIDGE, "import", dir.resolve("model").toString(), "-bp_file", file.toString()));
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dir.resolve("model/Model.mir").toFile()))) {
			return (MIRStoreModel) in.readObject();
		}
	}

	static MIRDimension table(MIRStoreModel model, String name) {
		// Each table sits in a design package of its own name under that same name; the cast fails
		// if the element is not a dimension.
		return (MIRDimension) model.getDesignPackage(name).getNamespaceElement(name);
	}

	/** The columns at the start of a column's lineage, as schema.table.column. */
	static Set<String> origins(MIRFeature feature) {
		// A TreeSet keeps one entry per column when several paths reach the same origin, and keeps
		// the result sorted for readable failure messages.
		Set<String> origins = new TreeSet<>();
		MIRFeatureMap map = feature.getDestinationOfFeatureMap();
		// A feature without a map, or whose map has no sources, starts the lineage; for example
		// Amount, mapped from dbo.Orders.Total which has no map, yields {"dbo.Orders.Total"}, and
		// any other feature adds up the origins of all its sources.
		if (map == null || map.getSourceFeatures().isEmpty()) {
			MIRClassifier classifier = feature.getClassifier();
			origins.add(classifier.getNamespace().getName() + "." + classifier.getName() + "." + feature.getName());
		} else {
			for (MIRFeature source : map.getSourceFeatures())
				origins.addAll(origins(source));
		}
		return origins;
	}

	@Test
	void importsTheModelAndTheReportPagesVisualsAndFields() throws Exception {
		MIRStoreModel model = run(Path.of("src/test/resources/powerbi/Sales.pbit"));
		assertEquals("Sales", model.getName());

		MIRDimension sales = table(model, "Sales"), product = table(model, "Product");
		// A measure's DAX expression is kept as the operation of its feature map.
		assertEquals("SUM(Sales[Amount])", sales.getFeature("Total Amount").getDestinationOfFeatureMap().getOperation());
		assertEquals(Set.of("dbo.Orders.Total"), origins(sales.getFeature("Amount")));
		assertEquals(Set.of("dbo.Product.Name"), origins(product.getFeature("Name")));
		// Relationships live in the "relationships!" package, each named "From [column] - To
		// [column]".
		assertTrue(model.getDesignPackage("relationships!").getNamespaceElement("Sales [ProductKey] - Product [ProductKey]") != null);
		// the diagram keeps the file's layout (y is the top plus half the height)
		String dump = Files.readString(dir.resolve("model/Model.mir.txt"));
		assertTrue(dump.contains("Projection \"Sales\" DisplayOptions=60 X=0 Y=100 Width=234 Height=200")
				&& dump.contains("Projection \"Product\" DisplayOptions=60 X=300 Y=100 Width=234 Height=120"), dump);

		// The report sits in the "Report" package under the model's name, and its report-level
		// measures form a data set named after the table.
		MIRReport report = (MIRReport) model.getDesignPackage("Report").getNamespaceElement("Sales");
		MIRReportDataSet reportMeasures = (MIRReportDataSet) report.getClassifier("Sales");
		assertEquals("[Total Amount] / COUNTROWS(Sales)", reportMeasures.getFeature("Average Amount").getDestinationOfFeatureMap().getOperation());
		// The first report item is the page, and its child items in position order are the
		// visuals.
		MIRReportItem page = report.getReportItems().first();
		assertEquals("Overview", page.getName());
		// the visuals in their order on the page, each with its fields
		List<MIRReportItem> visuals = page.getChildReportItemByPosition();
		assertEquals(List.of("Total sales", "Sales by product"), visuals.stream().map(MIRReportItem::getName).toList());
		assertEquals("card", visuals.get(0).getNativeType());
		// Fields are named entity.property or, as with "Amount", by the property alone.
		assertEquals(sales.getFeature("Total Amount"), field(visuals.get(0), "Sales.Total Amount").getFeature());
		assertEquals(product.getFeature("Name"), field(visuals.get(1), "Product.Name").getFeature());
		assertEquals(sales.getFeature("Amount"), field(visuals.get(1), "Amount").getFeature());
		// an entity that the model lacks is a dimension of the live connection's cube
		MIRFeature target = field(visuals.get(1), "Budget.Target").getFeature();
		assertEquals("Budgets", target.getClassifier().getNamespace().getName());
		assertEquals("localhost;Finance", model.getStoreConnection("localhost;Finance").getName());
	}

	/**
	 * A visual's fields sit under its child item "Values"; a missing "Values" item makes this
	 * throw a NullPointerException.
	 */
	static MIRReportField field(MIRReportItem visual, String name) {
		return (MIRReportField) visual.getChildReportItem("Values").getChildReportItem(name);
	}

	@Test
	void mashupQueriesBecomeTablesWithTheirLineage() throws Exception {
		// One M query that navigates from the SalesDB database on localhost to dbo.Orders.
		String m = "let Source = Sql.Database(\"localhost\", \"SalesDB\"), Orders = Source{[Schema=\"dbo\",Item=\"Orders\"]}[Data] in Orders";
		// The section shares the Sales query and a Rate query marked as a parameter.
		String section = "section Section1;\nshared Sales = " + m + ";\nshared Rate = 0.2 meta [IsParameterQuery=true];\n";
		// Sales gets its columns, its result type and its formula text as JSON; the Source step
		// has a column list of its own, and Rate is connection only.
		String xml = "<LocalPackageMetadataFile><Items>"
				+ item("AllFormulas", "", "Relationships", "sAAAAAA==")
				+ item("Formula", "Section1/Sales", "ResultType", "sTable", "FillColumnNames", "s[\"OrderID\",\"Amount\"]",
						"LastAnalysisServicesFormulaText", "s" + JSONObject.toJSONString(Map.of("RootFormulaText", m)))
				+ item("Formula", "Section1/Sales/Source", "FillColumnNames", "s[\"Step\"]")
				+ item("Formula", "Section1/Rate", "FillObjectType", "sConnectionOnly")
				+ "</Items></LocalPackageMetadataFile>";
		// The metadata part is the XML followed by an empty part.
		ByteArrayOutputStream metadata = new ByteArrayOutputStream(), mashup = new ByteArrayOutputStream();
		parts(metadata, xml.getBytes(StandardCharsets.UTF_8), new byte[0]);
		// The mashup frames the zipped Section1.m, an empty part, the framed metadata and another
		// empty part, each behind a version 0 written by parts().
		parts(mashup, zip("Formulas/Section1.m", section.getBytes(StandardCharsets.UTF_8)), new byte[0], metadata.toByteArray(), new byte[0]);
		Path pbix = dir.resolve("Queries.pbix");
		// The .pbix is a zip whose DataMashup entry holds the framed mashup.
		Files.write(pbix, zip("DataMashup", mashup.toByteArray()));

		MIRStoreModel model = run(pbix);
		// The whole section text, plus a final newline, becomes the model's stereotype.
		assertEquals(section + "\n", model.getStereotype());
		MIRDimension sales = table(model, "Sales");
		// columns from the query's own item, not from its steps
		assertEquals(List.of("OrderID", "Amount"), sales.getFeatures().stream().map(MIRFeature::getName).toList());
		assertEquals(Set.of("dbo.Orders.Amount"), origins(sales.getFeature("Amount")));
		// A parameter query becomes a prompt in a package of its own name.
		assertTrue(model.getDesignPackage("Rate").getNamespaceElement("Rate") instanceof MIRPrompt);
	}

	static String item(String type, String path, String... entries) {
		// Entries come in type, value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException. Only values are escaped, with & replaced before the
		// quote so that the & of &quot; is not escaped again; type and path go in as given.
		StringBuilder xml = new StringBuilder("<Item><ItemLocation><ItemType>" + type + "</ItemType><ItemPath>" + path + "</ItemPath></ItemLocation><StableEntries>");
		for (int i = 0; i < entries.length; i += 2)
			xml.append("<Entry Type=\"" + entries[i] + "\" Value=\"" + entries[i + 1].replace("&", "&amp;").replace("\"", "&quot;") + "\"/>");
		return xml.append("</StableEntries></Item>").toString();
	}

	/** A version number 0, then each part after its length, as little-endian 32-bit integers. */
	static void parts(ByteArrayOutputStream bytes, byte[]... parts) throws Exception {
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		for (byte[] part : parts) {
			// DataOutputStream writes big-endian, so reversing the bytes stores the length
			// little-endian; a length of 3 is written 03 00 00 00. The version 0 above needs no
			// reversal, since its bytes are all zero either way.
			out.writeInt(Integer.reverseBytes(part.length));
			out.write(part);
		}
	}

	static byte[] zip(String entry, byte[] content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the ZipOutputStream writes the central directory, so the bytes are read only
		// after the try block ends.
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(content);
		}
		return bytes.toByteArray();
	}

	@Test
	void fileThatIsNotAZipIsReported() throws Exception {
		// Plain text with no zip structure.
		Path file = Files.writeString(dir.resolve("Broken.pbix"), "not a zip");
		MIRException e = assertThrows(MIRException.class, () -> run(file));
		// The message names the input path and carries the zip reader's own reason.
		assertEquals("Unable to open input file " + file + ": zip END header not found", e.getMessage());
		// A failed import must not leave a model file behind.
		assertFalse(Files.exists(dir.resolve("model/Model.mir")));
	}
}
