/*
 * Writes a Denodo backup folder with the same metadata proxy and options object that the bridge's
 * backup uses, then runs the import bridge with -restore on that folder and checks the text dump
 * of the model it writes. writeBackup builds the views, their fields and their dependencies in
 * memory on a bridge object, then hands that bridge to the proxy to save. Each restore test writes
 * its own backup under the per-test temporary folder before it restores. The last two tests check
 * the error messages for a restore folder that does not exist and for a test run without the
 * Denodo JDBC driver.
 */
package MITI.bridges.Denodo;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.Denodo.Import.ImportOptions;
import MITI.bridges.Denodo.Import.MIRDenodoImport;
import MITI.bridges.Denodo.Import.Objects.DataSourceDelimitedFile;
import MITI.bridges.Denodo.Import.Objects.DataSourceJdbc;
import MITI.bridges.Denodo.Import.Objects.Database;
import MITI.bridges.Denodo.Import.Objects.Dependency;
import MITI.bridges.Denodo.Import.Objects.Element;
import MITI.bridges.Denodo.Import.Objects.Feature;
import MITI.bridges.Denodo.Import.Objects.View;
import MITI.bridges.Denodo.Import.backup.BackupDenodoOptions;
import MITI.bridges.Denodo.Import.backup.DenodoMetadataProxy;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.mimb.executable.RunBridge;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Denodo import from -restore DIR, on a backup written as its -backup run writes it (through
 * DenodoMetadataProxy): the database "sales" with the JDBC data source ds_pg under the base views
 * bv_customers and bv_orders, the join view customer_orders over them, and the delimited-file data
 * source ds_regions under the base view bv_regions.
 */
class DenodoImportTest {
	/**
	 * The bridge class that RunBridge loads; URL is both saved in the backup's options and passed
	 * as -bp_url_denodo on each run.
	 */
	static final String BRIDGE = "MITI.bridges.Denodo.Import.MIRDenodoImportInterface";
	static final String URL = "jdbc:vdb://denodo:9999/sales";

	/**
	 * JUnit gives each test a fresh directory, so the backup and the model of one test never reach
	 * another.
	 */
	@TempDir
	Path tmp;

	/** Writes the backup: java ... MITI.bridges.Denodo.DenodoImportTest FOLDER */
	public static void main(String[] args) throws Exception {
		writeBackup(Paths.get(args[0]));
	}

	static void writeBackup(Path folder) throws Exception {
		Files.createDirectories(folder);
		Database database = new Database("sales", "Sales data");
		// getDatabase is overridden to return the database built here; the views and dependencies
		// below are added to the lists this bridge returns.
		MIRDenodoImport bridge = new MIRDenodoImport() {
			@Override
			public Database getDatabase() {
				return database;
			}
		};
		View customers = view("bv_customers", 0, "Base View", "/base", "id int", "name text");
		View orders = view("bv_orders", 0, "Base View", "/base", "id int", "customer_id int", "amount decimal 10 2");
		// Type 1 with the join's type name, against 0 for the base views; its SQL below is the
		// text the restored view carries.
		View join = view("customer_orders", 1, "Inner Any Any Join", "/derived", "customer text", "amount decimal 10 2");
		join.setSqlText("CREATE OR REPLACE VIEW customer_orders AS SELECT c.id || c.name AS customer, o.amount FROM bv_customers c INNER JOIN bv_orders o ON c.id = o.customer_id;");
		View regions = view("bv_regions", 0, "Base View", "/base", "code text", "region text");
		bridge.getViews().addAll(List.of(customers, orders, join, regions));
		DataSourceDelimitedFile file = new DataSourceDelimitedFile();
		file.setDataSourceName("ds_regions");
		file.setFilePath(new File("/data/regions.csv"));
		file.setColumnDelimiter(";");
		List<Dependency> dependencies = bridge.getDependencies();
		for (View view : List.of(customers, orders)) {
			// substring(3) drops the "bv_" prefix, so the tables are named "customers" and
			// "orders", which is the Class name the first test expects under ConnectionPackage
			// "public".
			DataSourceJdbc table = new DataSourceJdbc(view.getName().substring(3), "", "ds_pg", "public");
			table.setDatabaseAdapter("POSTGRESQL");
			table.setDatabaseURI("jdbc:postgresql://pghost:5432/shop");
			view.setDataSourceJdbc(table);
			view.setSqlText("CREATE OR REPLACE WRAPPER JDBC " + view.getName() + " DATASOURCENAME=ds_pg SCHEMANAME='public' RELATIONNAME='" + table.getName() + "';");
			depend(dependencies, table, view, "Jdbc Datasource");
		}
		// bv_regions takes its fields from the delimited file, which the dump shows as
		// FlatTextFile "regions.csv" with Delimiter=;.
		depend(dependencies, file, regions, "Df Datasource");
		// The source fields are one comma-separated string, so "id,name" maps two fields to
		// "customer" and the dump expects SourceFeature=[id,name].
		dependencies.add(new Dependency("id,name", customers, "customer", join.getName(), "Base View"));
		dependencies.add(new Dependency("amount", orders, "amount", join.getName(), "Base View"));
		DenodoMetadataProxy proxy = new DenodoMetadataProxy(folder.toString());
		ImportOptions options = new ImportOptions(new BridgeOptions(Map.of("bp_url_denodo", URL)));
		// The database set names the one database to save; the multi-model test expects
		// SystemMajorVersion=8 in the restored model.
		proxy.saveBackupDenodoOptions(new BackupDenodoOptions(options, new LinkedHashSet<>(List.of("sales")), 8, 0));
		proxy.save(bridge, "sales");
	}

	/** A view with its fields, each "name type [length [decimals]]". */
	static View view(String name, int type, String typeName, String folder, String... fields) {
		View view = new View(name, "", folder, type, typeName, "sales");
		for (String field : fields) {
			// Padding with " 0 0" supplies a length and decimals when none are given: "id int"
			// splits to [id, int, 0, 0], while "amount decimal 10 2" splits to [amount, decimal,
			// 10, 2, 0, 0], whose extra items are ignored.
			String[] f = (field + " 0 0").split(" ");
			view.addFeature(new Feature(f[0], "", f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), true));
		}
		return view;
	}

	/** Each field of the view from the field of the same name of the source. */
	static void depend(List<Dependency> dependencies, Element source, View view, String type) {
		for (Feature feature : view.getFeatures())
			dependencies.add(new Dependency(feature.getName(), source, feature.getName(), view.getName(), type));
	}

	boolean restore(String miscellaneous) throws Exception {
		// The miscellaneous string carries -restore and its folder, plus -multiModel where a test
		// needs it.
		return RunBridge.run(BRIDGE, "import", tmp.resolve("model").toString(), "-bp_url_denodo", URL, "-bp_miscellaneous", miscellaneous);
	}

	@Test
	void restoreBuildsViewsFieldsAndLineage() throws Exception {
		writeBackup(tmp.resolve("backup"));
		assertTrue(restore("-restore " + tmp.resolve("backup")));
		String dump = Files.readString(tmp.resolve("model/Model.mir.txt"));
		assertTrue(dump.contains("  DatabaseSchema \"sales\" Description=Sales data\n    DesignPackage \"base\"\n      SQLViewEntity \"bv_customers\" NativeType=Base View"), dump);
		// Position=3 is the place of amount among the three fields of bv_orders; in
		// customer_orders it is the second field.
		assertTrue(dump.contains("SQLViewAttribute \"amount\" Optional=true Position=3 Type=[decimal(10,2)]"), dump);
		assertTrue(dump.contains("ClassifierMap \"customer_orders\" SourceClassifier=[bv_customers,bv_orders]\n"
				+ "          FeatureMap \"customer\" DestinationFeature=[customer] SourceFeature=[id,name]"), dump);
		assertTrue(dump.contains("StoreConnection \"ds_pg\" NativeType=Jdbc Datasource SystemType=POSTGRESQL Connection=jdbc:postgresql://pghost:5432/shop\n"
				+ "    ConnectionPackage \"public\" NativeType=SCHEMA\n      Class \"customers\" SourceOfClassifierMap=[bv_customers]"), dump);
		assertTrue(dump.contains("FlatTextFile \"regions.csv\" NativeType=Df Datasource SourceOfClassifierMap=[bv_regions]\n"
				+ "        DelimitedFileDescriptor \"\" Delimiter=; FirstRowsToSkip=1"), dump);
	}

	@Test
	void multiModelRestoreGivesAModelPerDatabase() throws Exception {
		writeBackup(tmp.resolve("backup"));
		assertTrue(restore("-restore " + tmp.resolve("backup") + " -multiModel"));
		assertTrue(Files.readString(tmp.resolve("model/MultiModel.mir.txt")).contains("StoreContent \"sales\" NativeId=sales NativeType=Database"));
		// The multi-model run writes one model file per database, named from "sales-"; the test
		// reads the first file that matches.
		File[] models = tmp.resolve("model").toFile().listFiles((d, n) -> n.startsWith("sales-") && n.endsWith(".mir.txt"));
		String dump = Files.readString(models[0].toPath());
		assertTrue(dump.startsWith("StoreModel \"sales\" SystemType=DENODO SystemMajorVersion=8"), dump);
		assertTrue(dump.contains("FeatureMap \"amount\" DestinationFeature=[amount] SourceFeature=[amount]"), dump);
	}

	@Test
	void missingRestoreFolderFails() {
		// tmp/none is never created, so the bridge refuses the folder before it reads any backup.
		MIRException e = assertThrows(MIRException.class, () -> restore("-restore " + tmp.resolve("none")));
		assertEquals("error: -backup or -restore option has wrong destination folder", e.getMessage());
	}

	@Test
	void testWithoutTheDriverFails() {
		// The "test" operation tries to connect to the URL and fails because the Denodo driver
		// class is not on the classpath.
		MIRException e = assertThrows(MIRException.class, () -> RunBridge.run(BRIDGE, "test", "", "-bp_url_denodo", URL));
		assertTrue(e.getMessage().startsWith("The required JDBC driver, 'com.denodo.vdp.jdbc.Driver' is missing."), e.getMessage());
	}
}
