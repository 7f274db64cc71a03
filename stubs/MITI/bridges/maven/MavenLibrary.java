// Stand-in for the host's Maven library. Nothing is downloaded here: each artifact resolves to its jar in the local Maven
// repository (~/.m2/repository, or the folder that the maven.repo.local system property names) or else to a jar of that
// artifact already on the class path (any version); an artifact found in neither is left out. Dependencies of an
// artifact are not followed, proxy settings are not used.
package MITI.bridges.maven;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.mimb.MIRSetup;
import MITI.util.text.BridgeOptionLiteral;

public class MavenLibrary {
	private final File repository = new File(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"));

	public static MavenLibrary get(MIRSetup setup) { return new MavenLibrary(); }

	public static MavenLibrary get(MIRSetup setup, String proxySettings) { return new MavenLibrary(); }

	/** The Miscellaneous option value, where proxy options would be given. */
	public static String getProxySettings(MimbOptions options, BridgeOptionLiteral miscellaneous) throws MIRException {
		return options.getOptionValue(miscellaneous.getParameterId(), false);
	}

	public List<File> download(boolean withDependencies, ArtifactId... artifacts) {
		List<File> jars = new ArrayList<>();
		for (ArtifactId a : artifacts) {
			File jar = a.getJarFile(repository);
			if (!jar.isFile())
				jar = onClassPath(a.getArtifactId());
			if (jar != null)
				jars.add(jar);
		}
		return jars;
	}

	private static File onClassPath(String artifactId) {
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File f = new File(entry);
			if (f.getName().matches(java.util.regex.Pattern.quote(artifactId) + "-\\d.*\\.jar"))
				return f;
		}
		return null;
	}
}
