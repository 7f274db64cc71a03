// Stand-in for the host's zip helpers.
package MITI.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;

public class Zip {
	/** Extracts every entry of the zip file into the folder. */
	public static void unzip(File zipFile, File folder) throws IOException {
		try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new FileInputStream(zipFile))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
