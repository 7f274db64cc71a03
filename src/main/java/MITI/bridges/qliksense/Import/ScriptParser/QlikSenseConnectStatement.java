/*
 * CONNECT statement holding a database type that defaults to ODBC, plus the data source,
 * connection name and connection string.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

public class QlikSenseConnectStatement extends QlikSenseStatement {

	public QlikSenseConnectStatement() {
		super(STATEMENT_TYPE.CONNECT);
	}

	public String dbType = "ODBC";
	public String dataSourceName = "";
	public String connectonName = "";
	public String connectionString = "";
}
