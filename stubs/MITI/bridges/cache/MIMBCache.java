// Stand-in for the host's incremental import cache: per bridge and cache key, a folder (under the temporary
// directory, MIMBCache/<bridge>/<key hash>) of model files (xmi) and downloaded native files, one file per object id
// and modification date ("<id>-<date>.<extension>"), with a written mark once a file is complete. A reset request
// (setResetXmiCache, setResetNativeCache) or another cache version empties that part when the next cache opens.
package MITI.bridges.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import MITI.sdk.MIRDate;

public class MIMBCache {
	private static boolean resetXmi, resetNative;
	private final File xmi, nativeFiles;

	public MIMBCache(String bridgeName, String key, int xmiVersion, int nativeVersion) {
		File dir = new File(System.getProperty("java.io.tmpdir"), "MIMBCache/" + bridgeName + "/" + Integer.toHexString(String.valueOf(key).hashCode()));
		xmi = open(new File(dir, "xmi"), xmiVersion, resetXmi);
		nativeFiles = open(new File(dir, "native"), nativeVersion, resetNative);
		resetXmi = resetNative = false;
	}

	/** Deletes the files of each object that a file of a later modification date has replaced. */
	public void garbageCollectOldFiles() throws IOException {
		for (File dir : new File[] { xmi, nativeFiles }) {
			File[] files = dir.listFiles();
			java.util.Map<String, Long> latest = new java.util.HashMap<>();
			for (File f : files == null ? new File[0] : files) latest.merge(f.getName().replaceFirst("-\\d+\\.[^.]*$", ""), time(f), Math::max);
			for (File f : files == null ? new File[0] : files)
				if (time(f) < latest.get(f.getName().replaceFirst("-\\d+\\.[^.]*$", ""))) {
					f.delete();
					new File(dir.getParentFile(), "written/" + dir.getName() + "/" + f.getName()).delete();
				}
		}
	}

	/** The modification date in a file name "<id>-<date>.<extension>". */
	private static long time(File f) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("-(\\d+)\\.[^.]*$").matcher(f.getName());
		return m.find() ? Long.parseLong(m.group(1)) : 0L;
	}

	public static void setResetXmiCache(boolean reset) { resetXmi = reset; }

	public static void setResetNativeCache(boolean reset) { resetNative = reset; }

	/** The model file of an object as of its modification date. */
	public MIMBCacheResourceFile getXmiFile(String id, MIRDate date) { return file(xmi, id, date, "xmi"); }

	/** The downloaded file of an object as of its modification date. */
	public MIMBCacheResourceFile getNativeFile(String id, MIRDate date, String extension) { return file(nativeFiles, id, date, extension); }

	private static MIMBCacheResourceFile file(File dir, String id, MIRDate date, String extension) {
		String name = id.replaceAll("[^A-Za-z0-9_.]", "_") + "_" + Integer.toHexString(id.hashCode()) + "-" + (date == null ? 0 : date.getTime()) + "." + extension;
		return new MIMBCacheResourceFile(new File(dir, name), new File(dir.getParentFile(), "written/" + dir.getName() + "/" + name));
	}

	/** The folder of one part, emptied when a reset is asked or its version changed. */
	private static File open(File dir, int version, boolean reset) {
		File versionFile = new File(dir.getParentFile(), dir.getName() + ".version");
		try {
			if (reset || !dir.isDirectory() || !versionFile.isFile() || !Files.readString(versionFile.toPath()).equals(String.valueOf(version))) {
				for (File d : new File[] { dir, new File(dir.getParentFile(), "written/" + dir.getName()) }) {
					File[] files = d.listFiles();
					for (File f : files == null ? new File[0] : files) f.delete();
				}
				Files.createDirectories(dir.toPath());
				Files.writeString(versionFile.toPath(), String.valueOf(version), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot open the cache folder " + dir, e);
		}
		return dir;
	}
}
