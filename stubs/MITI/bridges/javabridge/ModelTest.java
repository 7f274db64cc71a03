// Stand-in for the host's test interface: checks the bridge's options (connection, files).
package MITI.bridges.javabridge;

import MITI.MIRException;

public interface ModelTest {
	boolean test(BridgeOptions options) throws MIRException;
}
