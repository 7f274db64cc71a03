/*
 * Turns the string from getValue into typed readings: a test for whether it is an integer, an
 * integer value, and a boolean value.
 */
package MITI.bridges.Talend.Common.Wrappers;

public abstract class AbstractNodeParameter implements INodeParameter {
	public boolean isInteger() {
		String v = getValue();
		try {
			Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * A non-numeric or null value yields 0, so "0" and "abc" read alike; use isInteger to tell
	 * them apart.
	 */
	public int asInteger() {
		int result = 0;
		String v = getValue();

		try {
			result = Integer.parseInt(v);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	public boolean asBool() {
		int i = 0;
		String v = getValue();

		// True only for "true" in any letter case; null, "1" and "yes" all give false.
		return Boolean.parseBoolean(v);
	}
}
