// Stand-in for the host's base class of a bridge's main class.
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRMetadataOrigin;
import MITI.util.log.MIRLogger;

public abstract class JavaBridge {
	protected MIRLogger log = MIRLogger.getLogger();

	/** Reads the bridge's options before a run; bridges override it. */
	protected void init(BridgeOptions options) throws MIRException {}

	/** The origin of the models this bridge makes, named after the bridge. */
	public MIRMetadataOrigin generateMetadataOrigin() {
		return generateMetadataOrigin(getClass());
	}

	/** The profile id of the models the bridge makes; 0 when it names none. */
	public int getModelProfileId() { return 0; }

	public static MIRMetadataOrigin generateMetadataOrigin(Class<?> bridge) {
		MIRMetadataOrigin origin = new MIRMetadataOrigin();
		origin.setName(bridge.getSimpleName());
		origin.setBridgeName(bridge.getSimpleName());
		return origin;
	}
}
