// Stand-in for the host's bridge class path. The host's own jars (paths under the java directory
// of MIRSetup) are already on this JVM's class path and count as found; any other jar or folder
// is found when it exists, and JavaBridgeExec adds it through a URLClassLoader.
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ClassPath {
	private final List<File> entries = new ArrayList<>();

	public boolean appendFilePath(String path, MIRLogger logger) {
		File file = new File(path);
		if (!file.exists()) {
			BLIB.WRN_FILE_NOT_FOUND.log(logger, path);
			return false;
		}
		entries.add(file);
		return true;
	}

	public boolean appendRelativeFilePath(File directory, String path, MIRLogger logger, boolean required) throws MIRException {
		File file = new File(directory, path);
		boolean hostJar = directory.getAbsoluteFile().equals(MIRSetup.getDefault().getJavaDirectory().getAbsoluteFile());
		if (!file.exists() && !hostJar) {
			(required ? BLIB.ERR_MISSING_REQUIRED_FILE : BLIB.WRN_FILE_NOT_FOUND).log(logger, file.getPath());
			return false;
		}
		entries.add(file);
		return true;
	}

	public boolean appendRelativeFilePath(String directory, String path, MIRLogger logger) throws MIRException {
		return appendRelativeFilePath(new File(directory), path, logger, false);
	}

	public boolean appendRelativeFilePaths(File directory, String[] paths, MIRLogger logger) throws MIRException {
		boolean found = true;
		for (String path : paths)
			found &= appendRelativeFilePath(directory, path, logger, false);
		return found;
	}

	public boolean appendFiles(Collection<File> files, MIRLogger logger) {
		boolean found = true;
		for (File file : files)
			found &= appendFilePath(file.getPath(), logger);
		return found;
	}

	/** The folder itself (for classes and resources) and the jars in it. */
	public boolean appendFilesInDirectory(File directory, MIRLogger logger) {
		if (!appendFilePath(directory.getPath(), logger))
			return false;
		File[] jars = directory.listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
		if (jars != null)
			entries.addAll(Arrays.asList(jars));
		return true;
	}

	/** The entries that exist: the ones this JVM does not have yet. */
	List<File> getExistingFiles() {
		List<File> files = new ArrayList<>();
		for (File file : entries)
			if (file.exists())
				files.add(file);
		return files;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (File file : entries)
			sb.append(sb.length() == 0 ? "" : File.pathSeparator).append(file.getPath());
		return sb.toString();
	}
}
