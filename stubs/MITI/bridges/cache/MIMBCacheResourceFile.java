// Stand-in for the host's cache entry: the file of one cached object and whether it was completely written.
package MITI.bridges.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MIMBCacheResourceFile {
	private final File file, mark;

	MIMBCacheResourceFile(File file, File mark) {
		this.file = file;
		this.mark = mark;
	}

	public File getFile() { return file; }

	public boolean isWritten() { return mark.isFile() && file.exists(); }

	public void setWritten() throws IOException {
		Files.createDirectories(mark.getParentFile().toPath());
		Files.write(mark.toPath(), new byte[0]);
	}
}
