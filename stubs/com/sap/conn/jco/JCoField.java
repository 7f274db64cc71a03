// Stand-in for SAP JCo's JCoField: one named value of a record, held as a string.
package com.sap.conn.jco;

public class JCoField {
	private final String name, value;

	JCoField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }

	public String getString() { return value; }

	public int getInt() { return value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim()); }
}
