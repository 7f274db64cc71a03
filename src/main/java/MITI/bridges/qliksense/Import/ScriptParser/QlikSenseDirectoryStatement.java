/*
 * DIRECTORY statement holding a single path, empty until assigned.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

public class QlikSenseDirectoryStatement extends QlikSenseStatement {
	
	public QlikSenseDirectoryStatement() {
		super(STATEMENT_TYPE.DIRECTORY);
	}
	
	public String path = "";

}
