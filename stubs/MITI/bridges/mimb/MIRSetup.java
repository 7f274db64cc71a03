// Stand-in for the host's installation setup. The home folder is the system property mimb.home
// (default: the working directory); under it java/ holds the host's jars, data/ its downloads and
// caches, and conf/MIRModelBridgeTemplate/ the bridges' template files.
package MITI.bridges.mimb;

import MITI.MIRException;
import java.io.File;

public class MIRSetup {
	private static final MIRSetup DEFAULT = new MIRSetup(new File(System.getProperty("mimb.home", System.getProperty("user.dir"))));

	private final File home;

	private MIRSetup(File home) { this.home = home; }

	public static MIRSetup getDefault() throws MIRException {
		if (!DEFAULT.home.isDirectory())
			throw new MIRException("The home folder " + DEFAULT.home + " does not exist");
		return DEFAULT;
	}

	public File getHomeDirectory() { return home; }
	public File getJavaDirectory() { return new File(home, "java"); }
	public File getDataDirectory() { return new File(home, "data"); }
	public File getBridgeTemplateDirectory() { return new File(home, "conf/MIRModelBridgeTemplate"); }
}
