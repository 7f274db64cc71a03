// Stand-in for the host's enumeration literals: the values an enumerated bridge option offers in
// the host's dialog.
package MITI.util.text;

public class BridgeOptionEnumerationLiteral {
	public BridgeOptionEnumerationLiteral(BridgeEnumerationLiteral[] values) {
	}
}
