// Stand-in for the host's bridge option literals: one bridge parameter (label, type, name,
// description, default); the label, type and description only shape the host's dialog. Its
// parameter id is the key of its name literal less "_name".
package MITI.util.text;

public class BridgeOptionLiteral {
	public enum BridgeOptionType { STRING, BOOLEAN, FILE, DIRECTORY, ENUMERATED, REPOSITORY_SUBSET }

	private final TextLiteralCollection.TextLiteral name;
	private final String defaultValue;

	public BridgeOptionLiteral(String label, BridgeOptionType type, TextLiteralCollection.TextLiteral name,
			TextLiteralCollection.TextLiteral description, TextLiteralCollection.TextLiteral defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue == null ? null : defaultValue.getText();
	}

	public BridgeOptionLiteral(String label, BridgeOptionType type, TextLiteralCollection.TextLiteral name,
			TextLiteralCollection.TextLiteral description, BridgeOptionEnumerationLiteral values,
			BridgeEnumerationLiteral defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue == null ? null : defaultValue.getId();
	}

	public String getParameterId() { return name.getKey().replaceFirst("_name$", ""); }
	public String getText() { return name.getText(); }
	public String getDefaultValue() { return defaultValue; }
}
