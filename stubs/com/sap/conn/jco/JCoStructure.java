// Stand-in for SAP JCo's JCoStructure, and the record behaviour that JCo's tables and parameter
// lists share: named fields of one record, held as strings in the order they were set.
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JCoStructure {
	private final Map<String, String> record = new LinkedHashMap<>();

	/** the record the accessors work on; null for a table without rows */
	Map<String, String> current() { return record; }

	/**
	 * Unknown names are added here, and read as empty; JCo throws on both.
	 */
	public void setValue(String name, String value) { current().put(name, value); }

	public void setValue(String name, int value) { setValue(name, String.valueOf(value)); }

	public String getString(String name) {
		String value = current() == null ? null : current().get(name);
		return value == null ? "" : value;
	}

	public String getString(int index) { return getString(getMetaData().getName(index)); }

	public JCoMetaData getMetaData() {
		return new JCoMetaData(current() == null ? new ArrayList<>() : new ArrayList<>(current().keySet()));
	}

	public JCoRecordFieldIterator getRecordFieldIterator() {
		List<JCoRecordField> fields = new ArrayList<>();
		if (current() != null)
			for (Map.Entry<String, String> e : current().entrySet())
				fields.add(new JCoRecordField(e.getKey(), e.getValue()));
		return new JCoRecordFieldIterator(fields.iterator());
	}

	public JCoFieldIterator getFieldIterator() { return getRecordFieldIterator(); }
}
