// Stand-in for the host's bridge specification literals: a bridge's name and its description
// text, which only the host's catalog of bridges shows.
package MITI.util.text;

public class BridgeSpecificationLiteral {
	private final String name;

	public BridgeSpecificationLiteral(String name, TextLiteralCollection.TextLiteral description) {
		this.name = name;
	}

	public String getName() { return name; }
}
