// Stand-in for the host's single-model export interface of a bridge's main class.
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

public interface ModelExport {
	void run(MIRStoreModel model, BridgeOptions options, MIRMixManager mixManager) throws MIRException;
}
