// Stand-in for SAP JCo's JCoParameterList: the import, export or table parameters of a function.
package com.sap.conn.jco;

import java.util.LinkedHashMap;
import java.util.Map;

public class JCoParameterList extends JCoStructure {
	final Map<String, JCoTable> tables = new LinkedHashMap<>();
	private final Map<String, JCoStructure> structures = new LinkedHashMap<>();

	/**
	 * Unknown names create, not throw.
	 */
	public JCoTable getTable(String name) { return tables.computeIfAbsent(name, n -> new JCoTable()); }

	public JCoStructure getStructure(String name) { return structures.computeIfAbsent(name, n -> new JCoStructure()); }
}
