// Stand-in for SAP JCo's JCoFunctionTemplate: makes a new call of a function module.
package com.sap.conn.jco;

public class JCoFunctionTemplate {
	private final String name;

	JCoFunctionTemplate(String name) {
		this.name = name;
	}

	public JCoFunction getFunction() { return new JCoFunction(name); }
}
