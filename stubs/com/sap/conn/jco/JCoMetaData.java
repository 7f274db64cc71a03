// Stand-in for SAP JCo's JCoMetaData: the field names of a record, in order.
package com.sap.conn.jco;

import java.util.List;

public class JCoMetaData {
	private final List<String> names;

	JCoMetaData(List<String> names) {
		this.names = names;
	}

	public int getFieldCount() { return names.size(); }

	public String getName(int index) { return names.get(index); }
}
