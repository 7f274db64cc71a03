// Stand-in for SAP JCo's JCoFieldIterator: walks the fields of the current record.
package com.sap.conn.jco;

import java.util.Iterator;

public class JCoFieldIterator {
	final Iterator<JCoRecordField> fields;

	JCoFieldIterator(Iterator<JCoRecordField> fields) {
		this.fields = fields;
	}

	public boolean hasNextField() { return fields.hasNext(); }

	public JCoField nextField() { return fields.next(); }
}
