// Stand-in for SAP JCo's JCoTable: rows of named string fields and a cursor on the current row.
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JCoTable extends JCoStructure {
	final List<Map<String, String>> rows = new ArrayList<>();
	private int row;

	@Override
	Map<String, String> current() { return row < rows.size() ? rows.get(row) : null; }

	public void appendRow() {
		rows.add(new LinkedHashMap<>());
		row = rows.size() - 1;
	}

	public void firstRow() { row = 0; }

	public void setRow(int index) { row = index; }

	public boolean nextRow() {
		if (row + 1 >= rows.size())
			return false;
		row++;
		return true;
	}

	public int getNumRows() { return rows.size(); }
}
