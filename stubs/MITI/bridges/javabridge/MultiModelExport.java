// Stand-in for the host's multi-model export interface of a bridge's main class.
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

public interface MultiModelExport {
	void run(MIRDirectoryStructureModel directoryStructure, BridgeOptions options, MIRMixManager mixManager) throws MIRException;
}
