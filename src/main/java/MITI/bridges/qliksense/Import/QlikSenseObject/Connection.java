/*
 * Stores a connection's string and its raw type text, and maps that text onto a small enum of
 * connection kinds.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

public class Connection extends BaseQlikSenseObject {
	private String qConnectionString;
	private String qType;
	public enum CONNECTION_TYPE {FOLDER,ODBC,OLEDB,CUSTOM,REST};

	public String getqConnectionString() {
		return qConnectionString;
	}

	public void setqConnectionString(String qConnectionString) {
		this.qConnectionString = qConnectionString;
	}

	public String getqType() {
		return qType;
	}

	public void setqType(String qType) {
		this.qType = qType;
	}
	
	/**
	 * Matching ignores case, and unmatched text falls back to ODBC, the same as the initial value:
	 * "Folder" yields FOLDER, "JDBC" yields ODBC. qType must be set first because it is
	 * dereferenced directly.
	 */
	public CONNECTION_TYPE getConnectionType() {
		CONNECTION_TYPE retval = CONNECTION_TYPE.ODBC;
		if (qType.equalsIgnoreCase("ODBC")) {
			retval = CONNECTION_TYPE.ODBC;
		} else if (qType.equalsIgnoreCase("OLEDB")) {
			retval = CONNECTION_TYPE.OLEDB;
		} else if (qType.equalsIgnoreCase("QvOdbcConnectorPackage.exe")) {
			retval = CONNECTION_TYPE.CUSTOM;
		} else if (qType.equalsIgnoreCase("QvRestConnector.exe")) {
			retval = CONNECTION_TYPE.REST;
		} else if (qType.equalsIgnoreCase("folder")) {
			retval  = CONNECTION_TYPE.FOLDER;
		}
		return retval;
	}
	
}
