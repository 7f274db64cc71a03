// Stand-in for SAP JCo's JCoException: a failed connection, logon or function call.
package com.sap.conn.jco;

public class JCoException extends Exception {
	public JCoException(String message) {
		super(message);
	}
}
