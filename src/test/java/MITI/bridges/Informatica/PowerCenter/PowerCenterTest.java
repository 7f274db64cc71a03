package MITI.bridges.Informatica.PowerCenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.bridges.Informatica.PowerCenter.Export.CustomFunction;
import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterSource;
import MITI.bridges.Informatica.PowerCenter.Export.Util;
import MITI.mimb.executable.RunBridge;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PowerCenterTest {
	static final String IMPORT = "MITI.bridges.Informatica.PowerCenter.Import.MIRInformaticaPowerCenterImportInterface";
	static final String EXPORT = "MITI.bridges.Informatica.PowerCenter.Export.MIRInformaticaPowerCenterExportInterface";
	static final String DIR = "src/test/resources/powercenter/";

	@TempDir
	Path tmp;

	MIRMixManager mix;

	/** Imports the file into the folder and returns its directory structure. */
	MIRDirectoryStructureModel importFile(String file, String folder, String... options) throws Exception {
		List<String> args = new ArrayList<>(List.of(IMPORT, "import", tmp.resolve(folder).toString(), "-bp_file", file));
		args.addAll(List.of(options));
		assertTrue(RunBridge.run(args.toArray(new String[0])));
		mix = new MIRMixManager(tmp.resolve(folder).toFile());
		return mix.loadDirectoryStructure();
	}

	/** The model of the content at the path (folder names, then the content name). */
	<T> T model(MIRDirectoryStructureModel dsm, String... path) throws Exception {
		MIRFolder folder = (MIRFolder) dsm.getFolderContent(path[0]);
		for (int i = 1; i < path.length - 1; i++)
			folder = (MIRFolder) folder.getFolderContent(path[i]);
		@SuppressWarnings("unchecked")
		T model = (T) mix.loadModel((MIRContent) folder.getFolderContent(path[path.length - 1]));
		return model;
	}

	/** "transformation.data set.port" of the first source port of a feature's map. */
	static String from(MIRFeature feature) {
		MIRFeature source = feature.getDestinationOfFeatureMap().getSourceFeatures().first();
		return source.getClassifier().getParent().getName() + "." + source.getClassifier().getName() + "." + source.getName();
	}

	/** The ports that a feature's lineage passes, following the first source port of each map. */
	static String lineage(MIRFeature feature) {
		String path = "";
		for (MIRFeature f = feature; f != null; f = f.getDestinationOfFeatureMap() == null ? null : f.getDestinationOfFeatureMap().getSourceFeatures().first())
			path += (path.isEmpty() ? "" : " < ") + f.getClassifier().getParent().getName() + "." + f.getClassifier().getName() + "." + f.getName();
		return path;
	}

	@Test
	void importsStoresMappingsWorkflowAndParameterFiles() throws Exception {
		MIRDirectoryStructureModel dsm = importFile(DIR + "sales.xml", "imp", "-bp_variable_values_dir", DIR + "params");

		MIRStoreModel sources = model(dsm, "SALES", "Sources", "SALES_DB");
		assertEquals("ORACLE", sources.getSystemType());
		MIRClass orders = (MIRClass) sources.getDataPackage("SALES").getNamespaceElement("ORDERS");
		assertEquals("ORDER_ID", orders.getPrimaryCandidateKey().getAttributes().first().getName());
		assertEquals("number(12,2)", orders.getFeature("AMOUNT").getType().getName());
		MIRStoreModel targets = model(dsm, "SALES", "Targets", "Oracle");
		assertEquals(2, targets.getDataPackage("").getNamespaceElementCount());

		// Lineage from the target back through the aggregator, filter and expression to the source qualifier.
		MIRDiModel mapping = model(dsm, "SALES", "Mappings", "m_customer_totals");
		MIRFeature total = mapping.getTransformation("CUSTOMER_TOTALS").getInputTransformationDataSet().getFeature("TOTAL_AMOUNT");
		assertEquals("AGG_BY_CUSTOMER.OUTPUT.TOTAL_AMOUNT", from(total));
		MIRTransformation aggregator = mapping.getTransformation("AGG_BY_CUSTOMER");
		assertEquals("SUM(AMOUNT_OUT)", aggregator.getOutputTransformationDataSet().getFeature("TOTAL_AMOUNT").getDestinationOfFeatureMap().getOperation());
		MIRFeature aggregated = aggregator.getInputTransformationDataSet().getFeature("AMOUNT_OUT");
		assertEquals("FIL_SHIPPED.OUTPUT.AMOUNT_OUT", from(aggregated));
		MIRTransformation filter = mapping.getTransformation("FIL_SHIPPED");
		assertEquals("FIL_SHIPPED.INPUT.AMOUNT_OUT", from(filter.getOutputTransformationDataSet().getFeature("AMOUNT_OUT")));
		assertEquals("EXP_CLEAN.OUTPUT.AMOUNT_OUT", from(filter.getInputTransformationDataSet().getFeature("AMOUNT_OUT")));
		MIRTransformation expression = mapping.getTransformation("EXP_CLEAN");
		assertEquals("IIF(ISNULL(AMOUNT), 0, AMOUNT)", expression.getOutputTransformationDataSet().getFeature("AMOUNT_OUT").getDestinationOfFeatureMap().getOperation());
		assertEquals("SQ_ORDERS.OUTPUT.AMOUNT", from(expression.getInputTransformationDataSet().getFeature("AMOUNT")));
		// Not only the first column read: AMOUNT too comes from its column of the table that the
		// reader reads (a connection data set of the reader, unnamed for a relational source).
		assertEquals("SQ_ORDERS..AMOUNT", from(mapping.getTransformation("SQ_ORDERS").getOutputTransformationDataSet().getFeature("AMOUNT")));
		assertEquals("ORDERS", mapping.getParameterDefinition("$ORDERS.READER.TableName").getValue());

		// The mapplet, called by the second mapping.
		MIRDiModel netMapping = model(dsm, "SALES", "Mappings", "m_order_net");
		assertEquals("NET.OUT_NET.NET_AMOUNT", from(netMapping.getTransformation("ORDER_NET").getInputTransformationDataSet().getFeature("NET_AMOUNT")));
		MIRDiDesignContent netContent = (MIRDiDesignContent) ((MIRFolder) ((MIRFolder) dsm.getFolderContent("SALES")).getFolderContent("Mappings")).getFolderContent("m_order_net");
		assertEquals("mplt_net_amount", netContent.getClientOfDiEmbedding("NET").getSupplierDiDesignContent().getName());
		MIRDiModel mapplet = model(dsm, "SALES", "Mapplets", "mplt_net_amount");
		assertEquals("EXP_NET.OUTPUT.NET_AMOUNT", from(mapplet.getOutputConnectionDataSet("OUT_NET").getFeature("NET_AMOUNT")));

		// The session's connections, the alias of parameters.prm applied; the workflow's parameter file.
		MIRDiModel workflow = model(dsm, "SALES", "Workflows", "wf_sales");
		MIRParameterContext session = workflow.getParameterContext("s_m_customer_totals");
		assertEquals("ORA_DWH", session.getParameterDefinition("$CUSTOMER_TOTALS.WRITER.Connection").getValue());
		assertEquals("$DBConnection_Src", session.getParameterDefinition("$SQ_ORDERS.READER.Connection").getValue());
		MIRContent file = (MIRContent) dsm.getFolderContents().stream().filter(c -> c.getNativeId().endsWith("wf_sales.prm")).findFirst().get();
		MIRParameterContext context = ((MIRDiModel) mix.loadModel(file)).getParameterContext("SALES").getChildParameterContext("Workflows")
				.getChildParameterContext("wf_sales").getChildParameterContext("").getChildParameterContext("s_m_customer_totals");
		assertEquals("ORA_SALES", context.getParameterDefinition("$DBConnection_Src").getValue());
	}

	@Test
	void aQuoteAloneIsAnEmptyParameterValue() throws Exception {
		Path params = Files.createDirectories(tmp.resolve("params"));
		Files.writeString(params.resolve("parameters.prm"), "[Global]\n$$EMPTY=\"\n$$NAME=\"abc\"\n");
		MIRDirectoryStructureModel dsm = importFile(DIR + "sales.xml", "quote", "-bp_variable_values_dir", params.toString());
		MIRContent file = (MIRContent) dsm.getFolderContents().stream().filter(c -> c.getNativeId().endsWith("parameters.prm")).findFirst().get();
		MIRDiModel model = (MIRDiModel) mix.loadModel(file);
		assertEquals("", model.getParameterDefinition("$$EMPTY").getValue());
		assertEquals("abc", model.getParameterDefinition("$$NAME").getValue());
	}

	@Test
	void joinersAndConnectedLookupsCarryLineage() throws Exception {
		MIRDirectoryStructureModel dsm = importFile(DIR + "joiner_lookup.xml", "jl");

		// A detail (RIGHT) and a master (LEFT) column reach the target through the joiner.
		MIRDiModel joins = model(dsm, "BILLING", "Mappings", "m_cust_invoices");
		MIRTransformationDataSet target = joins.getTransformation("CUST_INVOICES").getInputTransformationDataSet();
		assertEquals("CUST_INVOICES.INPUT.INV_TOTAL < JNR_CUST.OUTPUT.INV_TOTAL < JNR_CUST.RIGHT.INV_TOTAL < SQ_INVOICES.OUTPUT.INV_TOTAL < SQ_INVOICES..INV_TOTAL",
				lineage(target.getFeature("INV_TOTAL")));
		assertEquals("CUST_INVOICES.INPUT.CUST_NAME < JNR_CUST.OUTPUT.CUST_NAME < JNR_CUST.LEFT.CUST_NAME < SQ_CUSTOMERS.OUTPUT.CUST_NAME < SQ_CUSTOMERS..CUST_NAME",
				lineage(target.getFeature("CUST_NAME")));

		// The lookup's input ports are mapped from its qualifier; its lookup ports from the table read.
		MIRDiModel lookups = model(dsm, "BILLING", "Mappings", "m_invoice_cities");
		MIRLookupTransformation lookup = (MIRLookupTransformation) lookups.getTransformation("LKP_CUSTOMER");
		assertEquals("LKP_CUSTOMER.CONTROL.IN_CUST_ID < SQ_INVOICES.OUTPUT.INV_CUST < SQ_INVOICES..INV_CUST",
				lineage(lookup.getControlTransformationDataSet().getFeature("IN_CUST_ID")));
		target = lookups.getTransformation("INVOICE_CITIES").getInputTransformationDataSet();
		assertEquals("INVOICE_CITIES.INPUT.INV_ID < LKP_CUSTOMER.OUTPUT.ORDER_ID < LKP_CUSTOMER.CONTROL.ORDER_ID < SQ_INVOICES.OUTPUT.INV_ID < SQ_INVOICES..INV_ID",
				lineage(target.getFeature("INV_ID")));
		assertEquals("INVOICE_CITIES.INPUT.CUST_CITY < LKP_CUSTOMER.OUTPUT.CUST_CITY < LKP_CUSTOMER.DATA.CUST_CITY < LKP_CUSTOMER..CUST_CITY",
				lineage(target.getFeature("CUST_CITY")));
	}

	@Test
	void exportsTablesAndMappingsThatImportBack() throws Exception {
		importFile(DIR + "sales.xml", "imp");
		File xml = tmp.resolve("sales-export.xml").toFile();
		assertTrue(RunBridge.run(EXPORT, "export", tmp.resolve("imp").toString(), "-bp_file", xml.getPath()));
		MIRDirectoryStructureModel back = importFile(xml.getPath(), "back");
		MIRStoreModel sources = model(back, "sales", "Sources", "SALES");
		MIRClass orders = (MIRClass) sources.getDataPackage("SALES").getNamespaceElement("ORDERS");
		assertEquals("[ORDER_ID, CUSTOMER_ID, AMOUNT, STATUS]", orders.getFeatures().stream().map(MIRFeature::getName).toList().toString());
		assertEquals("SQL_NUMERIC", orders.getFeature("AMOUNT").getType().getDataType());
		assertEquals(2, orders.getFeature("AMOUNT").getType().getScale());
		assertEquals("ORDER_ID", orders.getPrimaryCandidateKey().getAttributes().first().getName());
		assertTrue(((MIRStoreModel) model(back, "sales", "Sources", "default")).getDataPackage("").getNamespaceElement("CUSTOMER_TOTALS") != null);

		// Sources, targets and mappings: the transformations, the connectors between them, the mapplet.
		assertTrue(RunBridge.run(EXPORT, "export", tmp.resolve("imp").toString(), "-bp_file", xml.getPath(),
				"-bp_export_objects", "Sources, targets and mappings", "-bp_xml_indentation__pretty_printing_", "\t"));
		back = importFile(xml.getPath(), "all");
		MIRDiModel mapping = model(back, "sales", "Mappings", "m_customer_totals");
		assertEquals("[AGG_BY_CUSTOMER, EXP_CLEAN, FIL_SHIPPED, SQ_ORDERS]", mapping.getTransformations().stream()
				.filter(t -> t.getElementType() != 260).map(MIRTransformation::getName).toList().toString());
		MIRTransformation filter = mapping.getTransformation("FIL_SHIPPED");
		assertEquals("STATUS = 'SHIPPED'", filter.getOutputTransformationDataSet().getFeature("FILTER CONDITION").getDestinationOfFeatureMap().getOperation());
		assertEquals("FIL_SHIPPED.OUTPUT.AMOUNT_OUT", from(mapping.getTransformation("AGG_BY_CUSTOMER").getInputTransformationDataSet().getFeature("AMOUNT_OUT")));
		MIRDiModel mapplet = model(back, "sales", "Mapplets", "mplt_net_amount");
		assertEquals("mplt_net_amount.IN_ORDERS.AMOUNT", from(mapplet.getTransformation("EXP_NET").getInputTransformationDataSet().getFeature("AMOUNT")));
	}

	@Test
	void reportsWhatIsNoPowerCenterExport() throws Exception {
		assertFalse(RunBridge.run(IMPORT, "test", "", "-bp_file", DIR + "other.xml"));
		assertTrue(RunBridge.run(IMPORT, "test", "", "-bp_file", DIR + "sales.xml"));
		MIRException e = assertThrows(MIRException.class, () -> importFile(DIR + "other.xml", "other"));
		assertEquals("File '" + DIR + "other.xml' is not Informatica PowerCenter XML", e.getMessage());

		e = assertThrows(MIRException.class, () -> importFile(DIR + "sales.xml", "vars", "-bp_variable_values_dir", DIR + "missing"));
		assertEquals("Parameter files directory does not exist: '" + DIR + "missing'", e.getMessage());

		// A character that XML does not allow: refused, or removed with -i.
		Path bad = Files.writeString(tmp.resolve("bad.xml"), Files.readString(Path.of(DIR + "sales.xml")).replace("Order lines", "Order\u0001lines"));
		e = assertThrows(MIRException.class, () -> importFile(bad.toString(), "bad"));
		assertTrue(e.getMessage().startsWith("The source file contains one or more invalid XML character(s)."), e.getMessage());
		MIRStoreModel sources = model(importFile(bad.toString(), "bad", "-bp_miscellaneous", "-i"), "SALES", "Sources", "SALES_DB");
		assertEquals("Orderlines", ((MIRClass) sources.getDataPackage("SALES").getNamespaceElement("ORDERS")).getDescription());
	}

	@Test
	void exportNamesAreValidAndUnique() {
		assertEquals("_1st_order_", Util.makePowerCenterNameValid("1st order$", true));
		assertEquals("ORDER_LINES$", Util.makePowerCenterNameValid("ORDER-LINES$", false));
		List<PowerCenterSource> sources = new ArrayList<>();
		for (String name : new String[] { "Orders", "ORDERS", "orders" }) {
			PowerCenterSource source = new PowerCenterSource();
			source.setName(name, false, true);
			Util.makePowerCenterObjectNameUnique(source, sources, true, true);
			sources.add(source);
		}
		assertEquals("[Orders, ORDERS1, orders2]", sources.stream().map(PowerCenterSource::getName).toList().toString());
		PowerCenterSource exact = new PowerCenterSource();
		exact.setName("Orders", false, false);
		Util.makePowerCenterObjectNameUnique(exact, sources, false, false);
		assertEquals("Orders1", exact.getName());
	}

	@Test
	void businessRulesBecomeJavaCode() throws Exception {
		MIRTransformationDataSet in = new MIRTransformationDataSet(), out = new MIRTransformationDataSet();
		MIRTransformationDataAttribute amount = new MIRTransformationDataAttribute(), level = new MIRTransformationDataAttribute();
		amount.setName("AMOUNT");
		MIRDerivedType number = new MIRDerivedType();
		number.setDataType("SQL_NUMERIC");
		amount.addType(number);
		level.setName("LEVEL");
		in.addFeature(amount);
		out.addFeature(level);
		CustomFunction.InfaCustomFunctionXmlParser parser = new CustomFunction().new InfaCustomFunctionXmlParser(in, out);
		parser.parseXml("<rules><map><gt input='AMOUNT' val='100'/><between input='AMOUNT' ><val>1</val><val>9</val></between>"
				+ "<expr output='LEVEL' val=\"'HIGH'\"/></map><map><expr output='LEVEL' val=\"'LOW'\"/></map></rules>");
		String code = parser.generateCode();
		assertEquals("if (AMOUNT > 100 && (AMOUNT >= 1 && AMOUNT <= 9))\n{\n\tLEVEL = \"HIGH\";\n}\n\tLEVEL = \"LOW\";\n", code);

		// Compiled by the javac of the installation's java directory.
		Path home = Files.createDirectories(tmp.resolve("infa/java/bin"));
		Files.createDirectories(tmp.resolve("infa/client"));
		Files.createSymbolicLink(home.resolve("javac"), Path.of(System.getProperty("java.home"), "bin", "javac"));
		assertTrue(Util.areAllInfaFilesPresent(tmp.resolve("infa").toString()));
		assertTrue(CustomFunction.generateByteCode(tmp.resolve("infa").toFile(), in, out, code, new int[1]).startsWith("cafebabe"));
		assertEquals("", CustomFunction.generateByteCode(tmp.resolve("infa").toFile(), in, out, "LEVEL = ;", new int[1]));
		// More error output than a pipe holds.
		String errors = ("LEVEL = /*" + "x".repeat(1000) + "*/ ;\n").repeat(200);
		assertEquals("", assertTimeoutPreemptively(Duration.ofSeconds(60), () -> CustomFunction.generateByteCode(tmp.resolve("infa").toFile(), in, out, errors, new int[1])));

		// A model with a business rule is exported as a Java transformation with its byte code and the byte code's length.
		MIRFolder mapplets = (MIRFolder) ((MIRFolder) importFile(DIR + "sales.xml", "rule").getFolderContent("SALES")).getFolderContent("Mapplets");
		MIRContent content = (MIRContent) mapplets.getFolderContent("mplt_net_amount");
		MIRPropertyType type = new MIRPropertyType();
		type.setName("__BUSINESS_RULE_DEFINITION__");
		MIRPropertyValue rule = new MIRPropertyValue();
		rule.setValue("<rules><map><gt input='AMOUNT' val='100'/><expr output='NET_AMOUNT' val='AMOUNT'/></map></rules>");
		type.addInstanciatedPropertyValue(rule);
		mix.loadModel(content).addPropertyValue(rule);
		mix.saveModel(content);
		File xml = tmp.resolve("rule.xml").toFile();
		assertTrue(RunBridge.run(EXPORT, "export", tmp.resolve("rule").toString(), "-bp_file", xml.getPath(), "-bp_export_objects",
				"Sources, targets and mappings", "-bp_path_to_the_informatica_installation", tmp.resolve("infa").toString()));
		String export = Files.readString(xml.toPath());
		Matcher byteCode = Pattern.compile("NAME=\"Byte_Code\" [^>]* VALUE=\"(cafebabe\\w*)\"").matcher(export);
		assertTrue(byteCode.find(), export);
		Matcher length = Pattern.compile("NAME=\"Byte_Code_Len\" [^>]* VALUE=\"(\\d+)\"").matcher(export);
		assertTrue(length.find(), export);
		assertEquals(byteCode.group(1).length() / 2, Integer.parseInt(length.group(1)));
	}
}
