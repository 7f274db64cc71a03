// Stand-in for SAP JCo's JCoRecordFieldIterator: walks the fields of the current record.
package com.sap.conn.jco;

import java.util.Iterator;

public class JCoRecordFieldIterator extends JCoFieldIterator {
	JCoRecordFieldIterator(Iterator<JCoRecordField> fields) {
		super(fields);
	}

	public JCoRecordField nextRecordField() { return fields.next(); }
}
