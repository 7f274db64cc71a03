package MITI.bridges.hive;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * HiveImportBridge.main, the command-line connection check, run as a user runs it: in its own JVM,
 * with the Hive JDBC driver (the standalone jar that Maven fetched for the tests) first on the class
 * path, before the Hadoop classes that the tests compile against.
 */
class HiveImportBridgeMainTest {
	/**
	 * Falls back to the default local Maven repository when maven.repo.local is not set.
	 */
	static final Path DRIVER = Path.of(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"),
			"org/apache/hive/hive-jdbc/4.1.0/hive-jdbc-4.1.0-standalone.jar");

	static String main(String... args) throws Exception {
		String[] command = new String[args.length + 4];
		command[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		command[1] = "-cp";
		// The driver jar comes first, so its classes are loaded before same-named classes
		// elsewhere on the test class path.
		command[2] = DRIVER + File.pathSeparator + System.getProperty("java.class.path");
		command[3] = "MITI.bridges.hive.Import.service.HiveImportBridge";
		System.arraycopy(args, 0, command, 4, args.length);
		// The error stream is merged so the test sees what the bridge prints on either stream.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot block the child; it is decoded
		// with the default charset.
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return output;
	}

	@Test
	void withoutArgumentsPrintsTheUsage() throws Exception {
		String output = main();
		assertTrue(output.contains("Usage:\n\tHiveImportBridge -jdbcUrl:%HIVE_JDBC_URL%"), output);
	}

	@Test
	void reportsTheFailedConnection() throws Exception {
		int port;
		// Binding port 0 yields a free port; closing it leaves nothing listening there, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String url = "jdbc:hive2://127.0.0.1:" + port + "/default";
		String output = main("-jdbcUrl:" + url);
		assertTrue(output.contains("Url: '" + url + "'"), output);
		assertTrue(output.contains("Connection to the database (with URL " + url + ") failed") && output.contains("Connection refused"), output);
	}
}
