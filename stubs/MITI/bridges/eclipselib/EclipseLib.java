// Stand-in for the host's Eclipse helper: finds the plug-ins of an Eclipse-based tool in its plugins folder
// (id_version.jar, or an id_version folder with the jars in it; the highest version wins) and adds them to a class path.
package MITI.bridges.eclipselib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.util.log.MIRLogger;

public class EclipseLib {
	/** True when every plug-in was found. */
	public boolean computeEclipseClasspathFromPlugins(String eclipseHome, List<String> pluginIds, ClassPath classPath) {
		File[] plugins = new File(eclipseHome, "plugins").listFiles();
		boolean all = true;
		for (String id : pluginIds) {
			File best = null;
			for (File f : plugins == null ? new File[0] : plugins)
				if (f.getName().startsWith(id + "_") && (f.isDirectory() || f.getName().endsWith(".jar"))
						&& (best == null || best.getName().compareTo(f.getName()) < 0))
					best = f;
			if (best == null) {
				all = false;
				continue;
			}
			classPath.appendFilePath(best.getAbsolutePath(), MIRLogger.getNullLogger());
			if (best.isDirectory())
				try (Stream<Path> jars = Files.walk(best.toPath())) {
					jars.filter(p -> p.toString().endsWith(".jar")).forEach(p -> classPath.appendFilePath(p.toString(), MIRLogger.getNullLogger()));
				} catch (IOException e) {
					all = false;
				}
		}
		return all;
	}
}
