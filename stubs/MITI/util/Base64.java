// Stand-in for the host's Base64 helpers, on java.util.Base64.
package MITI.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Base64 {
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}

	/** The file's bytes in Base64; a read failure is thrown as an UncheckedIOException. */
	public static String encodeFromFile(String path) {
		try {
			return java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
