// Stand-in for the host's multi-model import interface: the bridge saves its models through the
// mix manager and returns their directory structure.
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

public interface MultiModelImport {
	MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException;
}
