/*
 * Runs the Salesforce objects import bridge against a local HttpServer started before each test on
 * a free port and stopped after it. The server answers the object list and each object's describe
 * from the test resources, answers any other path with one fixed query record, and records every
 * request's path and query in requests, which the tests read afterwards. run() passes the token
 * and the server's URL inside the -slfs_miscellaneous option. The tests check the imported model
 * dump, the failure on a refused token, the browse listing, the single request made by test, and
 * the sample query that profiling sends.
 */
package MITI.bridges.SalesForce;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Salesforce import against a REST API served on 127.0.0.1: the sobjects list and the describe of each object
 * come from src/test/resources/salesforce; a token other than "tok1" is refused with 401.
 */
class SalesForceObjectsImportTest {
	static final String BRIDGE = "MITI.bridges.SalesForce.Objects.MIRSalesForceObjectsImportInterface";
	static final Path INPUTS = Paths.get("src/test/resources/salesforce");

	@TempDir
	Path tmp;
	HttpServer server;
	/**
	 * JUnit creates a new test instance for each test by default, so this list starts empty in
	 * every test.
	 */
	final List<String> requests = new ArrayList<>();

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system pick a free port, and backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
			requests.add(path + (query == null ? "" : "?" + query));
			// For a describe path such as /services/data/v41.0/sobjects/Contact/describe, the
			// next-to-last part is Contact, so Contact.json is served.
			String[] parts = path.split("/");
			int status = 200;
			byte[] body;
			// The token is checked before the path, so a wrong token gets 401 on every path.
			if (!"Bearer tok1".equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				status = 401;
				body = "[{\"message\":\"Session expired or invalid\",\"errorCode\":\"INVALID_SESSION_ID\"}]".getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith("/sobjects")) {
				body = Files.readAllBytes(INPUTS.resolve("sobjects.json"));
			} else if (path.endsWith("/describe")) {
				body = Files.readAllBytes(INPUTS.resolve(parts[parts.length - 2] + ".json"));
			} else {
				// Any other path, such as the query endpoint, gets one Account record.
				body = "{\"done\":true,\"records\":[{\"Id\":\"001\",\"Name\":\"Acme\"}]}".getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			// The body length is sent as a fixed content length before the body is written.
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@AfterEach
	void stop() {
		// A delay of 0 stops the server at once, freeing its port before the next test.
		server.stop(0);
	}

	boolean run(String operation, String token, String more) throws Exception {
		// The text in more is appended as is, so it must begin with a space, as " -dp" does.
		return RunBridge.run(BRIDGE, operation, tmp.toString(), "-slfs_miscellaneous",
				"-access_token " + token + " -instance_url http://127.0.0.1:" + server.getAddress().getPort() + more);
	}

	@Test
	void importBuildsObjectsFieldsAndReference() throws Exception {
		assertTrue(run("import", "tok1", ""));
		String dump = Files.readString(tmp.resolve("Model.mir.txt"));
		for (String object : new String[] { "Account", "Contact", "Product2" })
			assertTrue(dump.contains("Class \"" + object + "\""), dump);
		// A currency field carries its precision and scale in its type, and a nillable field is
		// Optional.
		assertTrue(dump.contains("Attribute \"AnnualRevenue\" Optional=true Description=Annual Revenue Type=[currency(18,2)]"), dump);
		assertTrue(dump.contains("ForeignKey \"AccountId->Account\""), dump);
		assertTrue(dump.contains("CandidateKey \"Id\""), dump);
	}

	@Test
	void refusedTokenFailsTheImport() {
		// The bridge reads no body from the 401 answer and fails on parsing the empty object list.
		MIRException e = assertThrows(MIRException.class, () -> run("import", "expired", ""));
		assertTrue(e.getMessage().contains("END OF FILE at position 0"), e.getMessage());
		// A failed import must not leave a model file behind.
		assertFalse(Files.exists(tmp.resolve("Model.mir")));
	}

	@Test
	void browseListsTheObjects() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(run("browse", "tok1", ""));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("StoreContent \"Product2\""), printed.toString());
	}

	@Test
	void testAsksForTheObjectList() throws Exception {
		assertTrue(run("test", "tok1", ""));
		// The test operation asks for the object list and nothing else.
		assertEquals(List.of("/services/data/v41.0/sobjects"), requests);
	}

	@Test
	void profilingSamplesEachObjectByItsFields() throws Exception {
		assertTrue(run("import", "tok1", " -dp"));
		// The query is matched as received, with + for spaces, and lists Contact's fields in this
		// order.
		assertTrue(requests.contains("/services/data/v41.0/query?q=SELECT+Id,LastName,AccountId+from+Contact"), requests.toString());
	}
}
