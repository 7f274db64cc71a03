// Stand-in for the host's bridge environment: the installation a bridge interface runs in.
package MITI.bridges.javabridgeinterface;

import MITI.bridges.mimb.MIRSetup;
import java.io.File;

public class BridgeEnvironment {
	private final MIRSetup setup;

	public BridgeEnvironment(MIRSetup setup) { this.setup = setup; }

	public MIRSetup getSetup() { return setup; }
	public File getJavaDirectory() { return setup.getJavaDirectory(); }
}
