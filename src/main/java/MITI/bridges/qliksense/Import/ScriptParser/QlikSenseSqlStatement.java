/*
 * SQL statement with the same dataset, flag and qualify fields as the load statement, plus a
 * connect statement created up front with its default values.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

import java.util.List;

public class QlikSenseSqlStatement extends QlikSenseStatement {
	public boolean semantic;
	public boolean mapping;
	public String datasetName;
	public String filedsFound;
	public List<String> unQualifyFields;
	public List<String> qualifyFields;
	
	public QlikSenseConnectStatement connect = new QlikSenseConnectStatement();
	
	public QlikSenseSqlStatement() {
		super(STATEMENT_TYPE.SQL);
	}
}
