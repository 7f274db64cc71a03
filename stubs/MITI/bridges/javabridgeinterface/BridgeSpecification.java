// Stand-in for the host's bridge specification: the name a bridge runs under, its literal's name
// and message prefix.
package MITI.bridges.javabridgeinterface;

public class BridgeSpecification {
	private final String text;

	public BridgeSpecification(String name, String bridgeName, String prefix) {
		this.text = bridgeName + " " + name + " (" + prefix + ")";
	}

	@Override public String toString() { return text; }
}
