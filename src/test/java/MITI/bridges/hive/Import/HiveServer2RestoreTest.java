/*
 * Writes a HiveServer2 backup without any server, then restores it. connection() turns a text file
 * of query answers into a dynamic-proxy JDBC connection. writeBackup runs the HiveServer2 importer
 * on that connection and saves its metadata and options with the backup classes. The test then
 * runs the bridge with -restore on that folder and checks the dump. writeBackup switches off the
 * static DatabaseImporter.isRequireDatabaseConnection flag, so connectAgain turns it back on after
 * each test. main writes the same backup into a folder given on the command line.
 */
package MITI.bridges.hive.Import;

import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.hive.Import.metastore.backup.BackupHiveMetastoreEnvironmentImporter;
import MITI.bridges.hive.Import.metastore.backup.BackupHiveMetastoreOptions;
import MITI.bridges.hive.Import.metastore.backup.HiveMetastoreMetadataProxy;
import MITI.bridges.hive.Import.service.HiveDatabaseImporter;
import MITI.mimb.executable.RunBridge;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HiveServer2 bridge from -restore. The backup is written here by the bridge's own importer
 * and backup classes, on the answers of a HiveServer2 connection that
 * src/test/resources/hive/hiveserver2.txt holds (SHOW TABLES, DESCRIBE FORMATTED of a table and a
 * view).
 */
class HiveServer2RestoreTest {
	static final String BRIDGE = "MITI.bridges.hive.Import.service.HiveImportBridgeInterface";

	@TempDir
	Path tmp;

	/** A restore makes every later importer of the JVM work without a connection. */
	@AfterEach
	void connectAgain() {
		// The flag is static, so without this reset it would stay false for every later test in
		// the JVM.
		DatabaseImporter.isRequireDatabaseConnection = true;
	}

	interface Answer {
		Object answer(Method method, Object[] args);
	}

	static Object proxy(Class<?> type, Answer answer) {
		// Every call on the proxy goes to the Answer. An Answer must return a non-null value for
		// any method with a primitive return type, because the proxy cannot unbox null.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> answer.answer(m, a));
	}

	/** A connection that answers each query with the rows under "## query" in the file; other queries give no rows. */
	static Connection connection(Path answers) throws Exception {
		Map<String, List<String[]>> rows = new HashMap<>();
		List<String[]> current = null;
		// A "## query" line opens a new row list keyed by that exact query text. Each following
		// line, up to the next header, is one row. Lines before the first header are dropped.
		for (String line : Files.readAllLines(answers)) {
			if (line.startsWith("## "))
				rows.put(line.substring(3), current = new ArrayList<>());
			else if (current != null)
				current.add(line.split("\t", -1));
		}
		// Queries match only by exact text. execute returns false, as for a statement with no
		// result set, and any other Statement method returns null.
		Answer statement = (m, a) -> m.getName().equals("executeQuery") ? resultSet(rows.getOrDefault(a[0], List.of()))
				: m.getName().equals("execute") ? false : null;
		// Only createStatement is answered; every other Connection method returns null.
		return (Connection) proxy(Connection.class, (m, a) -> m.getName().equals("createStatement") ? proxy(Statement.class, statement) : null);
	}

	static ResultSet resultSet(List<String[]> rows) {
		Iterator<String[]> next = rows.iterator();
		// A one-slot array holds the current row, because the lambda cannot assign to a local
		// variable.
		String[][] row = { null };
		// next advances and returns false at the end. getString takes a 1-based column and gives
		// null past the last field: for a two-field row, getString(2) is the second value and
		// getString(3) is null.
		return (ResultSet) proxy(ResultSet.class, (m, a) -> m.getName().equals("next") ? (row[0] = next.hasNext() ? next.next() : null) != null
				: m.getName().equals("getString") ? ((int) a[0] <= row[0].length ? row[0][(int) a[0] - 1] : null) : null);
	}

	/** Imports the schema from the connection with the HiveServer2 importer and saves it as -backup does. */
	static void writeBackup(Path dir, String schema, Connection connection) throws Exception {
		HiveImportOptions options = new HiveImportOptions(ImportBridge.HIVE_DRIVERS, "jdbc:hive2://hs2:10000/", null, "hive", null, null);
		options.setSchemasText(schema);
		// The flag is switched off before the importer is built; connectAgain switches it back on.
		DatabaseImporter.isRequireDatabaseConnection = false;
		HiveDatabaseImporter importer = new HiveDatabaseImporter(options);
		// The anonymous environment hands back the proxy connection instead of opening one.
		importer.dbEnv = new BackupHiveMetastoreEnvironmentImporter(options, false) {
			@Override
			public Connection getDbConnection() {
				return connection;
			}
		};
		// The proxy connection answers no metadata calls, so the product name and version are set
		// here.
		importer.dbEnv.setProductName("Apache Hive");
		importer.dbEnv.setStrVersion("3.1.3");
		importer.dbEnv.setDatabaseMajorVersion(3);
		importer.dbEnv.setDatabaseMinorVersion(1);
		// The schema is validated, the schemes initialised and the metadata loaded, in this order,
		// before save reads the importer.
		importer.setValidatedSchema(schema);
		importer.initSchemes();
		importer.loadMetadata();
		HiveMetastoreMetadataProxy proxy = new HiveMetastoreMetadataProxy(dir.toString());
		// The metadata and the options file go into the same folder that -restore later reads.
		proxy.save(importer, schema);
		proxy.saveHiveMetastoreBackupOptions(new BackupHiveMetastoreOptions(importer, options, Set.of(schema)));
	}

	/** Writes the backup of the schema "sales" of hiveserver2.txt into the folder args[0] (see README). */
	public static void main(String[] args) throws Exception {
		// args[0] is required; the folder is created if it is missing.
		writeBackup(Files.createDirectories(Path.of(args[0])), "sales", connection(Path.of("src/test/resources/hive/hiveserver2.txt")));
	}

	@Test
	void restoreHoldsTheTableAndTheViewOfTheDescribeResults() throws Exception {
		Path backup = Files.createDirectory(tmp.resolve("backup"));
		writeBackup(backup, "sales", connection(Path.of("src/test/resources/hive/hiveserver2.txt")));
		// -bp_hive_url repeats the URL the backup was written with, and -restore points at the
		// folder just written.
		assertTrue(RunBridge.run(BRIDGE, "import", tmp.resolve("model").toString(), "-bp_hive_url", "jdbc:hive2://hs2:10000/",
				"-bp_miscellaneous", "-restore " + backup));
		String model = Files.readString(tmp.resolve("model/Model.mir.txt"));
		for (String line : new String[] { "DatabaseSchema \"sales\" Description=Sales data",
				"PropertyValue \"parameters\" Value={owner.team=finance}",
				"Class \"orders\" CppClassType=0 CppPersistent=true Description=Orders by day NativeType=TABLE",
				"PropertyValue \"SerDe Library\" Value=org.apache.hadoop.hive.ql.io.orc.OrcSerde",
				"PropertyValue \"Location\" Value=hdfs://nn:8020/warehouse/sales.db/orders",
				"Attribute \"id\" Description=Order id Position=1 Optional=true NativeType=COLUMN Type=[int] Key=[pk_orders]",
				"Attribute \"amount\" Position=2 Optional=true NativeType=COLUMN Type=[decimal(10,2)]",
				"Attribute \"dt\" Description=Order day Position=3 Optional=true NativeType=COLUMN Type=[string]",
				"CandidateKey \"pk_orders\" UniqueKey=true Attribute=[id]",
				"SQLViewEntity \"big_orders\" NativeType=VIEW ViewStatement=select id, amount from orders where amount > 100",
				"SQLViewAttribute \"amount\" Position=2 Optional=true NativeType=COLUMN Type=[decimal(10,2)]" })
			assertTrue(model.contains(line), line);
	}
}
