/*
 * Builds a small relational model in memory, writes it as a model file and runs the Tableau export
 * bridge on it. It then reads one written data source file back through the Tableau import, using
 * TableauImportTest.importFile, to check that tables and columns survive the round trip. The model
 * has two tables, each with an ID column and one more column, so one .tds file is expected per
 * table.
 */
package MITI.bridges.Tableau;

import static org.junit.jupiter.api.Assertions.*;

import MITI.mimb.executable.RunBridge;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Tableau export of a relational model file, read back by the Tableau import. */
class TableauExportTest {
	@TempDir
	Path tmp;

	@Test
	void exportWritesOneDataSourcePerTableWithItsColumns() throws Exception {
		// a data modelling tool's model: classes in a design package
		MIRStoreModel model = new MIRStoreModel();
		model.setName("Shop");
		model.setSystemType("ORACLE");
		MIRDesignPackage schema = new MIRDesignPackage();
		schema.setName("SHOP");
		model.addDesignPackage(schema);
		MIRBaseType integer = new MIRBaseType(), varchar = new MIRBaseType();
		integer.setName("INTEGER");
		integer.setDataType("SQL_INTEGER");
		varchar.setName("VARCHAR");
		varchar.setDataType("SQL_VARCHAR");
		model.addType(integer);
		model.addType(varchar);
		for (String table : new String[] { "ORDERS", "CUSTOMERS" }) {
			MIRClass mirClass = new MIRClass();
			mirClass.setName(table);
			schema.addNamespaceElement(mirClass);
			// ORDERS gets ID and AMOUNT, and CUSTOMERS gets ID and NAME. Only NAME takes the
			// VARCHAR type, so both ORDERS columns are INTEGER.
			for (String column : new String[] { "ID", table.equals("ORDERS") ? "AMOUNT" : "NAME" }) {
				MIRAttribute attribute = new MIRAttribute();
				attribute.setName(column);
				attribute.addType(column.equals("NAME") ? varchar : integer);
				mirClass.addFeature(attribute);
			}
		}
		Files.createDirectories(tmp.resolve("model"));
		// The export bridge reads this model folder as its input, so the model file must be
		// written here before the bridge runs.
		new MIRMIXExport().run(MIRMixManager.getModelFile(tmp.resolve("model").toFile()), model);

		assertTrue(RunBridge.run("MITI.bridges.Tableau.Export.MIRTableauExportInterface", "export", tmp.resolve("model").toString(),
				"-bp_path", tmp.resolve("tds").toString()));
		// Each expected file name puts the table name before the model name Shop, as in
		// ORDERS__Shop_.tds.
		File orders = tmp.resolve("tds/ORDERS__Shop_.tds").toFile();
		assertTrue(orders.isFile() && tmp.resolve("tds/CUSTOMERS__Shop_.tds").toFile().isFile());
		// The read-back goes to its own folder, back, so its dump does not mix with the export's
		// output.
		String dump = TableauImportTest.importFile(tmp.resolve("back"), orders);
		assertTrue(dump.contains("Class \"ORDERS\""), dump);
		assertTrue(dump.contains("Attribute \"AMOUNT\""), dump);
		assertTrue(dump.contains("Attribute \"ID\""), dump);
	}
}
