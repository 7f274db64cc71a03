// Stand-in for the host's bridge parameter: an option literal with how the host offers it.
package MITI.bridges.javabridgeinterface;

import MITI.util.text.BridgeOptionLiteral;

public class Parameter {
	public enum OpenMode { DEFAULT, READ, READWRITE }

	private final BridgeOptionLiteral literal;
	private final boolean required;

	Parameter(BridgeOptionLiteral literal, boolean required) {
		this.literal = literal;
		this.required = required;
	}

	public String getId() { return literal.getParameterId(); }
	public String getName() { return literal.getText(); }
	public String getDefaultValue() { return literal.getDefaultValue() == null ? "" : literal.getDefaultValue(); }
	public boolean isRequired() { return required; }
}
