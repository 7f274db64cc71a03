// Stand-in for the host's file helpers.
package MITI.util.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {
	public static final Charset UTF8 = StandardCharsets.UTF_8;

	/** Copies a file, or a folder with all it holds; false when that fails. */
	public static boolean copy(File source, File target) {
		try {
			if (source.isDirectory()) {
				target.mkdirs();
				for (File child : source.listFiles())
					if (!copy(child, new File(target, child.getName())))
						return false;
				return true;
			}
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Reads the file; a failure is thrown as an UncheckedIOException, as for writeContent. */
	public static String readContent(File file, Charset charset) {
		try {
			return new String(Files.readAllBytes(file.toPath()), charset);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void writeContent(File file, String content, Charset charset) {
		writeContent(file, content.getBytes(charset));
	}

	public static void writeContent(File file, byte[] content) {
		try {
			Files.write(file.toPath(), content);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
