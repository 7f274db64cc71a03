/*
 * Runs the Tableau file import bridge on sample workbooks and data source files and searches the
 * text dump it writes for expected lines. It also drives the workbook SAX handler directly on
 * inline XML. importFile, zip and INPUTS are static so that TableauExportTest and
 * TableauServerTest can reuse them. Each bridge run writes into a folder under the per-test
 * temporary directory.
 */
package MITI.bridges.Tableau;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection.TableauJoinRelation;
import MITI.bridges.Tableau.Objects.TableauWorkbook;
import MITI.bridges.Tableau.Objects.TableauWorkbooksSaxHandler;
import MITI.mimb.executable.RunBridge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Tableau file import (.twb, .tdsx) and the data source reader it rests on. */
class TableauImportTest {
	/**
	 * Fully qualified name of the import bridge class, passed to RunBridge as its first argument.
	 */
	static final String IMPORT = "MITI.bridges.Tableau.Import.file.MIRTableauImportInterface";
	/**
	 * This is a relative path, so the tests must run with the project root as the working
	 * directory.
	 */
	static final File INPUTS = new File("src/test/resources/tableau");

	@TempDir
	Path tmp;

	/**
	 * Runs the import into the model folder with the input as the data path, then returns the
	 * Model.mir.txt dump that the run writes there. The run must return true, or the assert fails
	 * before the dump is read.
	 */
	static String importFile(Path model, File input) throws Exception {
		assertTrue(RunBridge.run(IMPORT, "import", model.toString(), "-bp_data_path", input.getPath()));
		return Files.readString(model.resolve("Model.mir.txt"));
	}

	/** Zips the named files of a folder, as a .tdsx or .twbx package. */
	static File zip(File zip, File folder, String... names) throws Exception {
		// Each entry is stored under the name as given, so a name with a folder part keeps that
		// part inside the archive.
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				out.write(Files.readAllBytes(new File(folder, name).toPath()));
			}
		}
		// The try block has already closed the stream, so the archive is complete on disk when the
		// caller opens it.
		return zip;
	}

	@Test
	void workbookHoldsTablesJoinCalculationLineageAndWorksheet() throws Exception {
		String dump = importFile(tmp, new File(INPUTS, "Sales.twb"));
		assertTrue(dump.contains("Class \"orders\" PhysicalName=orders"), dump);
		assertTrue(dump.contains("Attribute \"name\" Position=2"), dump);
		// A calculated field becomes a feature map whose sources are the columns named in its
		// formula, here amount and quantity.
		assertTrue(dump.contains("FeatureMap \"Unit Price\" Operation=[amount] / [quantity] DestinationFeature=[Unit Price] SourceFeature=[amount,quantity]"), dump);
		// The join clause becomes a feature map named after the key pair, with both join columns
		// as its sources.
		assertTrue(dump.contains("Operation=\"orders\".\"customer_id\" = \"customers\".\"id\" DestinationFeature=[FK_[customers].[id]-[orders].[customer_id];] SourceFeature=[customer_id,id]"), dump);
		assertTrue(dump.contains("ReportPage \"Price by Customer\""), dump);
		assertTrue(dump.contains("ReportField \"Avg. Unit Price\" Position=2 NativeType=Column Comment=Avg Feature=[Unit Price]"), dump);
	}

	@Test
	void dataSourcePackageHoldsUnionOfFileTables() throws Exception {
		// The .tds file is packed into a .tdsx on the fly, so the import has to read it from a
		// package and not from plain XML.
		File tdsx = zip(tmp.resolve("Customers.tdsx").toFile(), INPUTS, "Customers.tds");
		String dump = importFile(tmp.resolve("model"), tdsx);
		assertTrue(dump.contains("StoreModel \"Customers\" SystemType=TABLEAU NativeType=Data Source StoreType=1"), dump);
		assertTrue(dump.contains("FlatTextFile \"customers.csv\" SourceOfClassifierMap=[customers_eu.csv,customers_us.csv,customers,CustomersDS]"), dump);
		// The newline and indent are part of the expected text, so any change in dump indentation
		// breaks this assert.
		assertTrue(dump.contains("DataSet \"customers\" NativeType=Union\n      ClassifierMap \"customers\" SourceClassifier=[customers.csv]"), dump);
		assertTrue(dump.contains("FeatureMap \"Domestic\" Operation=[country] = \"US\" DestinationFeature=[Domestic] SourceFeature=[country]"), dump);
		assertTrue(dump.contains("DataSet \"Geography\" NativeType=Hierarchy"), dump);
	}

	@Test
	void workbookThatIsNotXmlIsReported() throws Exception {
		File broken = tmp.resolve("Broken.twb").toFile();
		// The text is not XML, so parsing fails at the first character. The message checked is the
		// XML parser's own prolog error.
		Files.writeString(broken.toPath(), "PK not a workbook");
		// The failure must surface as a MIRException thrown out of the run, not as a false return
		// value.
		MIRException e = assertThrows(MIRException.class, () -> importFile(tmp.resolve("model"), broken));
		assertTrue(e.getMessage().contains("Content is not allowed in prolog"), e.getMessage());
	}

	/**
	 * Parses an XML string with the handler alone, without the bridge. getResults is read only
	 * after parse has returned.
	 */
	static TableauWorkbook read(String xml) throws Exception {
		TableauWorkbooksSaxHandler handler = new TableauWorkbooksSaxHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		return handler.getResults();
	}

	@Test
	void relationTreeOfTheConnectionOnly() throws Exception {
		// The XML mixes relations the handler must keep with relations it must skip. It keeps the
		// connection's relation tree, which sits under a prefixed element name. It skips the
		// extract connection's relation, the object graph's relation and the data source that the
		// worksheet names.
		TableauWorkbook workbook = read("<workbook><datasources><datasource name='ds1'>"
				+ "<connection class='postgres' dbname='db' server='h'>"
				+ "<_.fcp.ObjectModelEncapsulateLegacy.true...relation join='left' type='join'>"
				+ "<clause type='join'><expression op='AND'>"
				+ "<expression op='='><expression op='[a].[x]'/><expression op='[b].[x]'/></expression>"
				+ "<expression op='='><expression op='[a].[y]'/><expression op='[b].[y]'/></expression></expression></clause>"
				+ "<relation name='a' table='[s].[a]' type='table'/>"
				+ "<relation join='inner' type='join'><clause type='join'><expression op='='><expression op='[b].[z]'/><expression op='[q].[z]'/></expression></clause>"
				+ "<relation name='b' table='[s].[b]' type='table'/><relation name='q' type='text'>SELECT 1 AS z</relation></relation>"
				+ "</_.fcp.ObjectModelEncapsulateLegacy.true...relation></connection>"
				+ "<extract enabled='true'><connection class='hyper' update-time='2024-01-01'><relation name='Extract' table='[Extract].[Extract]' type='table'/></connection></extract>"
				+ "<object-graph><objects><object><properties><relation name='c' table='[s].[c]' type='table'/></properties></object></objects></object-graph>"
				+ "</datasource></datasources>"
				+ "<worksheets><worksheet name='w'><table><view><datasources><datasource name='ds2'/></datasources></view></table></worksheet></worksheets></workbook>");
		// Only ds1 counts: the ds2 inside the worksheet view must not add a data source.
		assertEquals(1, workbook.getDatasources().size());
		TableauDataSource ds = workbook.getDatasources().get(0);
		assertEquals("postgres", ds.getConnection().getConnectionClass());
		// The extract's enabled flag and update time are still read, even though its relation is
		// not kept as a table.
		assertTrue(ds.isUseExtract());
		assertEquals("2024-01-01", ds.getExtractLastUpdateTime());
		assertNotNull(ds.getTable("a"));
		assertEquals("s", ds.getTable("a").getSchema());
		// Tables come only from the connection tree, so c from the object graph and Extract from
		// the extract connection are absent.
		assertNull(ds.getTable("c"));
		assertNull(ds.getTable("Extract"));
		// A relation of type text becomes a view whose SQL is the element's text content.
		assertEquals("SELECT 1 AS z", ds.getView("q").getSql());
		TableauJoinRelation join = ds.getConnection().getRelation();
		assertEquals(2, join.getJoinType());
		// Depth counts the expression nesting of a join clause. The outer clause has AND, then =,
		// then the column operands, which gives 3. The inner join's clause has only = over its
		// operands, which gives 2.
		assertEquals(3, join.getExpressionsDepth());
		assertEquals(2, join.getSubRelations().iterator().next().getExpressionsDepth());
	}
}
