/*
 * Holds one export message as a fixed pair of a severity, error or warning, and its text.
 */
package MITI.bridges.Talend.Export.Stat;

/**
 * One export message: its type and text.
 */
public class Message {
	public enum MessageType {ERROR, WARNING}

	private MessageType type;
	private String text;

	public Message(MessageType type, String text) {
		this.type = type;
		this.text = text;
	}

	public MessageType getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
