// Stand-in for the host's single-model import interface of a bridge's main class.
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRStoreModel;

public interface ModelImport {
	MIRStoreModel run(BridgeOptions options) throws MIRException;
}
