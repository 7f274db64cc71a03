// Stand-in for the host's Maven artifact coordinates (group, artifact, version) and their place in a repository folder.
package MITI.bridges.maven;

import java.io.File;

public class ArtifactId {
	private final String groupId, artifactId, version;

	public ArtifactId(String groupId, String artifactId, String version) {
		this.groupId = groupId;
		this.artifactId = artifactId;
		this.version = version;
	}

	public String getArtifactId() { return artifactId; }

	/** The artifact's metadata file in a repository of Maven's layout. */
	public String getMetadataUrl() { return groupId.replace('.', '/') + "/" + artifactId + "/maven-metadata.xml"; }

	/** The jar in a repository folder of Maven's layout: group/as/folders/artifact/version/artifact-version.jar. */
	public File getJarFile(File repository) {
		return new File(repository, groupId.replace('.', '/') + "/" + artifactId + "/" + version + "/" + artifactId + "-" + version + ".jar");
	}
}
