// Stand-in for the host's option value: one bridge parameter's value as the host passes it.
package MITI.bridges.javabridgeinterface;

public class MimbOption {
	private final String value;

	public MimbOption(String value) { this.value = value == null ? "" : value; }

	public String getValue() { return value; }
}
