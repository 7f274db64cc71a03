// Stand-in for the host's REST helpers, on HttpURLConnection.
package MITI.util.rest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;

public class RestUtil {
	/** The URL with the path appended, joined by one '/'. */
	public static String appendURLPath(String url, String path) {
		if (path == null || path.isEmpty())
			return url;
		return url.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
	}

	public static String encodeUrlParameter(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/** The connection to the URL; the host sets up its SSL there, which may fail. */
	public static HttpURLConnection openConnection(URL url) throws IOException, GeneralSecurityException {
		return (HttpURLConnection) url.openConnection();
	}

	public static String readStream(InputStream in, String encoding) throws IOException {
		try (in) {
			return new String(in.readAllBytes(), encoding);
		}
	}

	/** Writes what the stream holds to the file, then closes the stream. */
	public static void downloadFile(InputStream in, File file) throws IOException {
		try (in) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
