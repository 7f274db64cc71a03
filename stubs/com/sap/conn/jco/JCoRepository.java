// Stand-in for SAP JCo's JCoRepository: the function modules the system of a destination offers.
package com.sap.conn.jco;

import java.util.Arrays;
import java.util.List;

public class JCoRepository {
	private static final List<String> FUNCTIONS = Arrays.asList("RFC_READ_TABLE", "STFC_CONNECTION", "RFC_SYSTEM_INFO",
			"BAPI_ISET_GETDETAIL", "Z_MITI_BW_DOWNLOAD");

	/**
	 * Returns null for a function module the system does not have.
	 */
	public JCoFunctionTemplate getFunctionTemplate(String name) throws JCoException {
		// Fixed, not read from system.
		return FUNCTIONS.contains(name) ? new JCoFunctionTemplate(name) : null;
	}
}
