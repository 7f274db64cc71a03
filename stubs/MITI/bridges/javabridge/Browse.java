// Stand-in for the host's browse interface: lists what a parameter can select (schemas, folders).
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;

public interface Browse {
	MIRDirectoryStructureModel browse(String identifier, BridgeOptions options) throws MIRException;
}
