// Stand-in for the host's bridge registry: builds a bridge's specification from its literal.
package MITI.bridges.mimb;

import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.util.text.BridgeSpecificationLiteral;

public class MIRModelBridges {
	/** requiredInInterface and the interface class only matter to the host's registry. */
	public static BridgeSpecification buildSpecification(String specName, boolean requiredInInterface,
			BridgeSpecificationLiteral literal, String prefix, Class<?> bridgeInterface) {
		return new BridgeSpecification(specName, literal.getName(), prefix);
	}
}
