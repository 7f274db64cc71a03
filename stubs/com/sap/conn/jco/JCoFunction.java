// Stand-in for SAP JCo's JCoFunction: a function module call with its parameters, run by the
// destination it is executed on.
package com.sap.conn.jco;

public class JCoFunction {
	private final String name;
	/**
	 * Never null here, unlike JCo for absent lists.
	 */
	private final JCoParameterList imports = new JCoParameterList(), exports = new JCoParameterList(), tables = new JCoParameterList();

	JCoFunction(String name) {
		this.name = name;
	}

	public String getName() { return name; }

	public JCoParameterList getImportParameterList() { return imports; }

	public JCoParameterList getExportParameterList() { return exports; }

	public JCoParameterList getTableParameterList() { return tables; }

	public void execute(JCoDestination destination) throws JCoException {
		destination.execute(this);
		// As after a real call, each table's cursor is on its first row.
		for (JCoTable table : tables.tables.values())
			table.firstRow();
	}
}
