// Stand-in for the host's DDL utilities: reads the text of a script file as bytes, which callers
// decode with the encoding they were given.
package MITI.ddl.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ScriptTextReader {

	/** Returns the file's bytes, or null when it can't be read. */
	public static byte[] readScriptText(String filePath) {
		try {
			return Files.readAllBytes(Paths.get(filePath));
		} catch (IOException e) {
			return null;
		}
	}
}
