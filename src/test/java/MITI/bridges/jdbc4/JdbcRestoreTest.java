/*
 * Runs each database's import bridge in restore mode on a backup written by writeBackup(). That
 * method fills an importer by hand with one schema, one table, a key column and one more column,
 * and saves it with BackupManager. The test then checks the dump of the restored model. DATABASES
 * feeds both the parameterized test and main(), which writes one backup for a named bridge. The
 * importer is built with the connection requirement turned off.
 */
package MITI.bridges.jdbc4;

import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.jdbc4.Import.backup.BackupManager;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.mimb.executable.RunBridge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The bridges of the databases that have no server here run through their -restore mode, on a
 * backup written as their -backup run writes it: the project's BackupManager saves an importer
 * that holds one table as the database reports it (its schema, type names and sizes).
 */
class JdbcRestoreTest {
	@TempDir
	Path tmp;

	/** Per database: bridge, database type, catalogs or not, catalog (or database) name, schema, table, key column, column. */
	static final Object[][] DATABASES = {
		{ "sqlserver.SqlServerImportBridgeInterface", "MICROSOFT SQL SERVER", true, "Sales", "dbo", "Customer", "CustomerID int 10", "Name nvarchar 50" },
		{ "sqlserver.MicrosoftAzureSqlDatabaseImportBridgeInterface", "MICROSOFT SQL SERVER", true, "AdventureWorksLT", "SalesLT", "Product", "ProductID int 10", "ListPrice money 19" },
		{ "sqlserver.MicrosoftAzureSqlDataWarehouseImportBridgeInterface", "MICROSOFT SQL SERVER", true, "SalesDW", "dbo", "FactSales", "SalesKey bigint 19", "Amount decimal 18" },
		{ "teradata.TeradataImportBridgeInterface", "TERADATA", false, "tdprod", "SALES", "ORDERS", "ORDER_ID INTEGER 10", "ORDER_DATE DATE 0" },
		{ "db2.Db2ImportBridgeInterface", "DB2/UDB", false, "SAMPLE", "DB2INST1", "EMPLOYEE", "EMPNO CHARACTER 6", "SALARY DECIMAL 9" },
		{ "sybase.SybaseImportBridgeInterface", "SYBASE AS ENTERPRISE", false, "pubs2", "dbo", "titles", "title_id varchar 6", "price money 19" },
		{ "snowflake.JdbcSnowflakeImportBridgeInterface", "SNOWFLAKE", true, "ANALYTICS", "PUBLIC", "EVENTS", "EVENT_ID NUMBER 38", "PAYLOAD VARIANT 0" },
		{ "bigquery.BigQueryImportBridgeInterface", "GOOGLE BIGQUERY", true, "my-project", "sales_dataset", "orders", "order_id INT64 0", "amount NUMERIC 0" },
		{ "spanner.SpannerImportBridgeInterface", "SPANNER", false, "orders-db", "", "Singers", "SingerId INT64 0", "FirstName STRING 1024" },
		{ "athena.AthenaImportBridgeInterface", "AMAZONATHENA", false, "AwsDataCatalog", "sampledb", "elb_logs", "request_ip string 0", "elb_response_code string 0" } };

	static Stream<Arguments> databases() {
		// Each row becomes the eight test arguments, in column order.
		return Stream.of(DATABASES).map(Arguments::of);
	}

	/**
	 * Writes the backup of a database (the catalog, or else the database name, names its folder)
	 * holding one schema with one table, whose first column is its primary key.
	 */
	static void writeBackup(Path folder, String dbType, boolean isCatalogSupported, String name, String schema, String table,
			String... columns) throws Exception {
		// Off only while the importer is built, so its constructor needs no connection; it is set
		// back on right after.
		DatabaseImporter.isRequireDatabaseConnection = false;
		JdbcImportOptions options = new JdbcImportOptions("", "");
		// BackupManager writes into the folder named by -backup in these options.
		options.setMiscellaneous("-backup " + folder);
		options.setCatalogs(new LinkedHashSet<>(Set.of(name)));
		// With no live connection, the anonymous subclass sets the type and name in its
		// initializer and answers isCatalogSupported from the row.
		JdbcDatabaseImporter importer = new JdbcDatabaseImporter(null, options) {
			{
				setDbType(dbType);
				setDbName(name);
			}

			@Override
			public boolean isCatalogSupported() {
				return isCatalogSupported;
			}
		};
		DatabaseImporter.isRequireDatabaseConnection = true;
		// Without catalogs every object gets a null catalog, and the name serves only as the
		// database name.
		String catalog = isCatalogSupported ? name : null;
		importer.getSchemas().add(new Schema(catalog, schema));
		Classifier classifier = new Classifier(catalog, schema, table);
		classifier.setMIRType(Classifier.ClassifierType.TABLE);
		importer.getClassifiers().add(classifier);
		for (int i = 0; i < columns.length; i++) {
			// "CustomerID int 10" gives name CustomerID, type int and size 10; a missing or
			// non-numeric size makes parseInt throw.
			String[] column = columns[i].split(" ");
			Feature feature = new Feature(catalog, schema, table, column[0], column[0]);
			feature.setTypeName(column[1]);
			feature.setSize(Integer.parseInt(column[2]));
			// Positions start at 1; only the first column is not nullable, and the key is on that
			// column.
			feature.setPosition(i + 1);
			feature.setNullable(i > 0);
			importer.getFeatures().add(feature);
		}
		// The primary key is named PK_<table> and holds the first column's name.
		KeyColumn key = new KeyColumn(catalog, schema, table, "PK_" + table, columns[0].split(" ")[0]);
		key.setPrimary(true);
		key.setUnique(true);
		importer.getCandidateKeyColumns().add(key);
		BackupManager backup = new BackupManager(options);
		// The metadata and the options are saved under the same name, and the options list that
		// one catalog.
		backup.saveDatabaseMetadata(importer, name);
		backup.saveBackupOptions(importer, dbType, false, (byte) 0, Set.of(name));
	}

	/** Writes the backup of one database of the list (named by its bridge) into a folder: JdbcRestoreTest <bridge> <folder>. */
	public static void main(String[] args) throws Exception {
		// findFirst().get() throws NoSuchElementException when no row names that bridge.
		Object[] row = Stream.of(DATABASES).filter(r -> r[0].equals(args[0])).findFirst().get();
		writeBackup(Path.of(args[1]), (String) row[1], (boolean) row[2], (String) row[3], (String) row[4], (String) row[5], (String) row[6],
				(String) row[7]);
	}

	@ParameterizedTest
	@MethodSource("databases")
	void restoreGivesTheModelOfTheBackup(String bridge, String dbType, boolean isCatalogSupported, String name, String schema, String table,
			String key, String column) throws Exception {
		Path backup = tmp.resolve("backup");
		writeBackup(backup, dbType, isCatalogSupported, name, schema, table, key, column);
		Path drivers = Files.createDirectories(tmp.resolve("drivers"));
		// Every bridge gets this driver folder, which holds one empty file under this jar name.
		Files.createFile(drivers.resolve("GoogleBigQueryJDBC42.jar"));
		// The Teradata bridge takes its miscellaneous options under another parameter name.
		String misc = bridge.startsWith("teradata") ? "-bp_miscellaneous_teradata" : "-bp_miscellaneous";
		// The miscellaneous options point -restore at the backup and repeat the driver folder as
		// -driver.location.
		assertTrue(RunBridge.run("MITI.bridges.jdbc4.Import.database." + bridge, "import", tmp.resolve("model").toString(),
				"-bp_driver_location", drivers.toString(), misc, "-restore " + backup + " -driver.location " + drivers));

		String model = Files.readString(tmp.resolve("model/Model.mir.txt"));
		// For "Name nvarchar 50" the lines include Attribute "Name" Position=2 Optional=true and
		// NativeDataType=nvarchar; the key column must be at position 1, not optional, and under
		// the candidate key PK_<table>.
		for (String line : new String[] { "StoreModel \"" + name + "\"", "SystemType=" + dbType, "DatabaseSchema \"" + schema + "\"",
				"Class \"" + table + "\"", "Attribute \"" + key.split(" ")[0] + "\" Position=1 Optional=false",
				"CandidateKey \"PK_" + table + "\" UniqueKey=true Attribute=[" + key.split(" ")[0] + "]",
				"Attribute \"" + column.split(" ")[0] + "\" Position=2 Optional=true", "NativeDataType=" + column.split(" ")[1] })
			assertTrue(model.contains(line), line + "\n" + model);
	}
}
