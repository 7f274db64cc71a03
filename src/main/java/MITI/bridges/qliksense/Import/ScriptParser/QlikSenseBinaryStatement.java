/*
 * BINARY statement carrying one file name, null until assigned.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

public class QlikSenseBinaryStatement extends QlikSenseStatement {

	public QlikSenseBinaryStatement() {
		super(STATEMENT_TYPE.BINARY);
	}
	
	public String fileName;
}
