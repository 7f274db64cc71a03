// Stand-in for the host's backup storage of REST responses: getFile(path, label, extension) gives the file that holds the
// response of one API path, the same file for the same path. A backup directory keeps the files and, on writeIndex(),
// their index (index.properties: API path = file name); a restore directory is read only and replays the files its index
// names; other responses (no directory, or a path the restore index lacks) go to a temporary folder for this run.
package MITI.bridges.bridgelib;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import MITI.util.log.MIRLogger;

public class BackupStorage {
	private static final String INDEX = "index.properties";

	private final File directory;
	private final boolean restore;
	private final Map<String, File> files = new LinkedHashMap<>();
	private File scratch;

	public BackupStorage(File directory, boolean restore, MIRLogger logger) {
		this.directory = directory;
		this.restore = restore;
		File indexFile = directory == null ? null : new File(directory, INDEX);
		if (indexFile == null || !indexFile.isFile())
			return;
		Properties index = new Properties();
		try (Reader r = new FileReader(indexFile, StandardCharsets.UTF_8)) {
			index.load(r);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + indexFile, e);
		}
		index.stringPropertyNames().forEach(path -> files.put(path, new File(directory, index.getProperty(path))));
	}

	/** The file for the response of this API path; a new one is named after the label and extension. */
	public synchronized File getFile(String path, String label, String extension) {
		File file = files.get(path);
		if (file != null)
			return file;
		File dir = directory == null || restore ? scratch() : directory;
		String base = label.replaceAll("[^\\w.-]", "_");
		file = new File(dir, base + extension);
		for (int i = 2; file.exists() || files.containsValue(file); i++)
			file = new File(dir, base + "_" + i + extension);
		files.put(path, file);
		return file;
	}

	/** Saves the index of a backup directory. */
	public synchronized void writeIndex() {
		if (directory == null || restore)
			return;
		Properties index = new Properties();
		files.forEach((path, file) -> index.setProperty(path, file.getName()));
		try (Writer w = new FileWriter(new File(directory, INDEX), StandardCharsets.UTF_8)) {
			index.store(w, "API path = response file");
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write the backup index in " + directory, e);
		}
	}

	private File scratch() {
		try {
			if (scratch == null)
				scratch = Files.createTempDirectory("backup").toFile();
			return scratch;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
