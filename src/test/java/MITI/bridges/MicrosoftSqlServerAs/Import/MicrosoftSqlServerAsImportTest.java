/*
 * Runs the SSAS tabular import bridge on .bim JSON files, reads the serialized Model.mir back, and
 * checks tables, measures, calculated columns, store connections, relationships and column lineage
 * through partition queries and M steps. load(), table(), source() and origins() turn the restored
 * model into names and sets the assertions can compare. One test adds the -columns.notpropagated
 * option, one feeds truncated JSON, and one writes a small .bim with a data source lacking a key
 * and a relationship to a missing table. The last test calls ConnectionStringParser directly on
 * keys with spaces and values quoted in several ways.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStoreModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MicrosoftSqlServerAsImportTest {
	private static final String BRIDGE = "MITI.bridges.MicrosoftSqlServerAs.Import.MicrosoftSqlServerAsImportInterface";
	private static final String BIM = "src/test/resources/ssas/Sales.bim";

	@TempDir
	Path dir;

	static MIRStoreModel load(Path dir) throws Exception {
		// Tests import into dir or dir/model, so the folder holding Model.mir is passed in; the
		// cast fails if the file holds anything but a MIRStoreModel.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir.toFile(), "Model.mir")))) {
			return (MIRStoreModel) in.readObject();
		}
	}

	static MIRDimension table(MIRStoreModel model, String name) {
		return (MIRDimension) model.getDesignPackage(name).getNamespaceElement(name);
	}

	static MIRFeature source(MIRFeature feature) {
		// Follows one hop of lineage to the first source feature, so it suits only features whose
		// map is known to have a source.
		return feature.getDestinationOfFeatureMap().getSourceFeatures().first();
	}

	/** The columns at the start of a column's lineage, as namespace.classifier.column. */
	static Set<String> origins(MIRFeature feature) {
		Set<String> origins = new TreeSet<>();
		MIRFeatureMap map = feature.getDestinationOfFeatureMap();
		// A feature with no map, or whose map has no sources, is an origin; for example Amount,
		// derived from an added column over Quantity and UnitPrice, yields both dbo.Orders
		// columns.
		if (map == null || map.getSourceFeatures().isEmpty()) {
			MIRClassifier classifier = feature.getClassifier();
			origins.add(classifier.getNamespace().getName() + "." + classifier.getName() + "." + feature.getName());
		} else {
			for (MIRFeature source : map.getSourceFeatures()) {
				origins.addAll(origins(source));
			}
		}
		return origins;
	}

	@Test
	void importsTablesRelationshipAndTheLineageOfTheirPartitions() throws Exception {
		assertTrue(RunBridge.run(BRIDGE, "import", dir.toString(), "-bp_file_i", BIM));
		MIRStoreModel model = load(dir);
		assertEquals("Sales", model.getName());

		MIRDimension customer = table(model, "Customer");
		// A partition's SQL query is kept as the operation of the table's classifier map.
		assertEquals("SELECT CustomerKey, City FROM dbo.Customer", customer.getDestinationOfClassifierMap().getOperation());
		// The connection is named by server and database in upper case, joined by #.
		assertNotNull(model.getStoreConnection("LOCALHOST#SALESDB"));

		MIRDimension orders = table(model, "Orders");
		assertEquals("SUM(Orders[Amount])", orders.getFeature("Total Amount").getDestinationOfFeatureMap().getOperation());
		// Calculated columns are marked with the native type "calculated".
		assertEquals("calculated", orders.getFeature("Big Order").getNativeType());
		// M: navigation to dbo.Orders, then Table.SelectColumns, Table.AddColumn and Table.RenameColumns
		assertEquals(Set.of("dbo.Orders.OrderID"), origins(orders.getFeature("Order ID")));
		assertEquals(Set.of("dbo.Orders.Quantity", "dbo.Orders.UnitPrice"), origins(orders.getFeature("Amount")));
		// Two hops: Amount's first source carries a map whose own first source is the added
		// column, which holds the M expression of Table.AddColumn.
		MIRFeature added = source(source(orders.getFeature("Amount")));
		assertEquals("each [Quantity] * [UnitPrice]", added.getDestinationOfFeatureMap().getOperation());
		// M on a data source of the model: #"SQL/localhost;SalesDB"{[Schema="dbo",Item="Product"]}[Data]
		assertEquals(Set.of("dbo.Product.ProductKey"), origins(table(model, "Product").getFeature("ProductKey")));

		MIRClassifier join = (MIRClassifier) model.getDesignPackage("relationships!").getNamespaceElement("Orders [CustomerKey] - Customer [CustomerKey]");
		// The relationship's cardinality is kept as the comment of its classifier.
		assertEquals("Many to One (*:1)", join.getComment());
	}

	@Test
	void columnsNotPropagatedStayOnTheSourceTableStar() throws Exception {
		// With this option, lineage stops at a "*" column of the source table instead of at named
		// columns.
		assertTrue(RunBridge.run(BRIDGE, "import", dir.toString(), "-bp_file_i", BIM, "-bp_miscellaneous", "-columns.notpropagated"));
		MIRDimension orders = table(load(dir), "Orders");
		assertEquals(Set.of("dbo.Orders.*"), origins(orders.getFeature("Amount")));
	}

	@Test
	void fileThatIsNotJsonIsReported() throws Exception {
		// The JSON is cut off inside the tables array.
		Path bim = Files.writeString(dir.resolve("broken.bim"), "{ \"name\": \"Broken\", \"model\": { \"tables\": [");
		MIRException e = assertThrows(MIRException.class,
				() -> RunBridge.run(BRIDGE, "import", dir.resolve("model").toString(), "-bp_file_i", bim.toString()));
		// Only the start of the message is fixed: the path in quotes followed by the format name.
		assertTrue(e.getMessage().startsWith("File '" + bim + "' is not Microsoft SSAS"), e.getMessage());
	}

	@Test
	void importsADataSourceWithoutDataSourceKeyAndAVariationOfARelationshipWithoutJoin() throws Exception {
		// The Legacy data source has a connection string but no key, and relationship R points to
		// a Missing table that the model lacks, while column Id has a variation naming R.
		Path bim = Files.writeString(dir.resolve("Gaps.bim"), "{\"name\": \"Gaps\", \"compatibilityLevel\": 1500, \"model\": {"
				+ "\"dataSources\": [{\"name\": \"Legacy\", \"connectionString\": \"Provider=SQLNCLI11;Server=srv\"}],"
				+ "\"tables\": [{\"name\": \"T\", \"columns\": [{\"name\": \"Id\", \"dataType\": \"int64\", \"sourceColumn\": \"Id\","
				+ " \"variations\": [{\"name\": \"V\", \"relationship\": \"R\"}]}],"
				+ " \"partitions\": [{\"name\": \"T\", \"source\": {\"type\": \"query\", \"dataSource\": \"Legacy\", \"query\": \"SELECT Id FROM T\"}}]}],"
				+ "\"relationships\": [{\"name\": \"R\", \"fromTable\": \"T\", \"fromColumn\": \"Id\", \"toTable\": \"Missing\", \"toColumn\": \"Id\"}]}}");
		assertTrue(RunBridge.run(BRIDGE, "import", dir.resolve("model").toString(), "-bp_file_i", bim.toString()));
		MIRStoreModel model = load(dir.resolve("model"));
		// The import still succeeds and names the connection LEGACY.
		assertNotNull(model.getStoreConnection("LEGACY"));
		assertNotNull(table(model, "T").getFeature("Id"));
	}

	@Test
	void connectionStringValuesMayBeQuoted() {
		// Keys carry spaces around them, one value is double-quoted with doubled quotes and
		// semicolons inside, and one is single-quoted with a semicolon inside.
		ConnectionStringParser parser = new ConnectionStringParser(
				"Provider=MSDASQL; data source = srv ;Extended Properties=\"Schema=s;Dsn=\"\"x;y\"\"\";Initial Catalog='a;b'");
		// Keys match regardless of case, and spaces around keys and values are dropped.
		assertEquals("MSDASQL", parser.get("provider"));
		assertEquals("srv", parser.get("Data Source"));
		// Quoted values come back with their quotes, and semicolons inside quotes do not split the
		// string.
		assertEquals("\"Schema=s;Dsn=\"\"x;y\"\"\"", parser.get("extended properties"));
		assertEquals("'a;b'", parser.get("Initial Catalog"));
		// An absent key gives null.
		assertEquals(null, parser.get("Password"));
	}
}
