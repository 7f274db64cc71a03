// Stand-in for SAP JCo's JCoRecordField: a field of the current record of a structure or table.
package com.sap.conn.jco;

public class JCoRecordField extends JCoField {
	JCoRecordField(String name, String value) {
		super(name, value);
	}
}
