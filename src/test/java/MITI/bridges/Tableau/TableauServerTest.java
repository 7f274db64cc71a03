/*
 * Covers two server-side imports. The Tableau Server import runs offline: replayCache zips the
 * sample workbook, data source and meta listings into a cache, passes it through -d with a debug
 * system property set, and returns the multi-model dump. The extract import runs against server(),
 * an HttpServer on a loopback port. That server answers sign-in, user, project and data source
 * listings, and it serves a zipped package for every other path. Each extract test stops its
 * server in finally.
 */
package MITI.bridges.Tableau;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Tableau Server import from a cache of server responses, and the extract import against a loopback REST API. */
class TableauServerTest {
	@TempDir
	Path tmp;

	/** Replays the cache of the inputs; the workbook's project element is left out when asked. */
	String replayCache(boolean workbookWithoutProject) throws Exception {
		File cache = tmp.resolve("cache.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(cache.toPath()))) {
			// Each name is read from the sample folder and stored under the same path in the
			// cache, so the meta/ entries keep their folder.
			for (String name : new String[] { "Sales.twb", "Customers.tds", "meta/import.txt", "meta/projects.xml", "meta/workbooks.xml",
					"meta/views.xml", "meta/datasources.xml", "meta/twbindex.txt", "meta/tdsindex.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				String text = Files.readString(new File(TableauImportTest.INPUTS, name).toPath());
				// The regex removes every self-closing project element from the workbook listing,
				// which leaves the workbook with no project.
				out.write((workbookWithoutProject && name.equals("meta/workbooks.xml") ? text.replaceAll("<project [^>]*/>", "") : text)
						.getBytes(StandardCharsets.UTF_8));
			}
		}
		// The property is set only around the run and cleared in finally, so later tests in the
		// same JVM do not see it.
		System.setProperty("mimb.debug.tableau", "true");
		try {
			assertTrue(RunBridge.run("MITI.bridges.Tableau.Import.server.MIRTableauServerImportInterface", "import", tmp.resolve("model").toString(),
					"-bp_server", "localhost", "-bp_incremental_import", "False", "-bp_server_miscellaneous", "-d " + cache));
		} finally {
			System.clearProperty("mimb.debug.tableau");
		}
		return Files.readString(tmp.resolve("model/MultiModel.mir.txt"));
	}

	@Test
	void serverImportReplaysCache() throws Exception {
		String dump = replayCache(false);
		// The newline and four-space indent check that Sales sits inside the Finance project
		// folder.
		assertTrue(dump.contains("Folder \"Finance\" Description=Finance reports NativeType=Project\n    StoreContent \"Sales\" NativeId=/workbooks/Sales"), dump);
		assertTrue(dump.contains("StoreContent \"CustomersDS\" NativeId=CustomersDS"), dump);
		// Per-content models sit beside the multi-model under a name that starts with the content
		// name, so the file is found by prefix. sales[0] fails if nothing matches.
		File[] sales = tmp.resolve("model").toFile().listFiles((d, n) -> n.startsWith("Sales-") && n.endsWith(".mir.txt"));
		String workbook = Files.readString(sales[0].toPath());
		assertTrue(workbook.contains("ReportPage \"Price by Customer\" Comment=/views/Sales/PricebyCustomer"), workbook);
		assertTrue(workbook.contains("PropertyValue \"Tags\" Value=finance"), workbook);
	}

	@Test
	void workbookWithoutProjectGoesToTheRoot() throws Exception {
		String dump = replayCache(true);
		// With the project removed, Sales appears at a two-space indent, directly under the root.
		assertTrue(dump.contains("\n  StoreContent \"Sales\" NativeId=/workbooks/Sales"), dump);
	}

	/** A REST API on 127.0.0.1 with one hyper data source; a refused sign-in answers 401 with an error. */
	static HttpServer server(boolean refuse) throws Exception {
		// Port 0 lets the system pick a free port; extract() reads the port back through
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Requests are told apart by path suffix. Any path not matched below, such as the content
		// download, gets the package.
		server.createContext("/api/3.4/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// refuse changes only the sign-in answer: status 401 with an error element whose
			// summary and detail the refusal test expects in the exception message.
			if (path.endsWith("/auth/signin"))
				reply(exchange, refuse ? 401 : 200, "<tsResponse>" + (refuse
						? "<error code='401001'><summary>Signin Error</summary><detail>Bad credentials</detail></error>"
						: "<credentials token='t1'><site id='s1' contentUrl=''/><user id='u1'/></credentials>") + "</tsResponse>");
			else if (path.endsWith("/users"))
				reply(exchange, 200, "<tsResponse><pagination totalAvailable='1'/><users><user id='u1' name='admin'/></users></tsResponse>");
			else if (path.endsWith("/projects"))
				reply(exchange, 200, "<tsResponse><pagination totalAvailable='1'/><projects><project id='p1' name='Stock'/></projects></tsResponse>");
			else if (path.endsWith("/datasources"))
				reply(exchange, 200, "<tsResponse><pagination totalAvailable='1'/><datasources><datasource id='d1' name='Inventory' contentUrl='Inventory' type='hyper'>"
						+ "<project id='p1' name='Stock'/><owner id='u1'/></datasource></datasources></tsResponse>");
			else {
				ByteArrayOutputStream tdsx = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(tdsx)) {
					zip.putNextEntry(new ZipEntry("Data/Extracts/Inventory.hyper"));
					zip.write(new byte[16]);
				}
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"Inventory.tdsx\"");
				// The exact byte count is sent as the length before the body is written, as
				// HttpExchange requires.
				exchange.sendResponseHeaders(200, tdsx.size());
				try (OutputStream out = exchange.getResponseBody()) {
					tdsx.writeTo(out);
				}
			}
		});
		server.start();
		return server;
	}

	/**
	 * Sends an XML body with the given status. The length is taken from the UTF-8 bytes, not the
	 * string length, so non-ASCII text still matches the header.
	 */
	static void reply(HttpExchange exchange, int status, String xml) throws java.io.IOException {
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/xml");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Runs the extract import against the fake server's actual port, with the model folder also
	 * given as the extract API path.
	 */
	static boolean extract(Path model, HttpServer server) throws Exception {
		return RunBridge.run("MITI.bridges.Tableau.Import.extract.MIRTableauExtractImportInterface", "import", model.toString(),
				"-bp_server", "http://127.0.0.1:" + server.getAddress().getPort(), "-bp_username", "admin", "-bp_password", "secret",
				"-bp_extract_api_path", model.toString());
	}

	@Test
	void extractImportRunsToItsEnd() throws Exception {
		HttpServer server = server(false);
		try {
			assertTrue(extract(tmp, server));
		} finally {
			// stop(0) returns at once, and it runs in finally so a failed assert does not leave
			// the server running.
			server.stop(0);
		}
		String dump = Files.readString(tmp.resolve("Model.mir.txt"));
		assertTrue(dump.contains("DatabaseSchema \"Inventory\" PhysicalName=Inventory"), dump);
	}

	@Test
	void refusedSignInReportsTheServerError() throws Exception {
		HttpServer server = server(true);
		try {
			MIRException e = assertThrows(MIRException.class, () -> extract(tmp, server));
			// Both the summary and the detail from the 401 body must reach the exception message.
			assertTrue(e.getMessage().contains("Signin Error") && e.getMessage().contains("Bad credentials"), e.getMessage());
		} finally {
			server.stop(0);
		}
	}
}
