/*
 * Base for parsed script statements: the raw statement text plus a type that each subclass sets
 * through the protected constructor.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

public class QlikSenseStatement {
	
	public enum STATEMENT_TYPE { LOAD,SQL, CONNECT, DIRECTORY, BINARY, RENAME_TABLE, RENAME_FIELD };
	
	public String statement = "";
	public STATEMENT_TYPE type;
	
	protected QlikSenseStatement(STATEMENT_TYPE type) {
		this.type = type;
	}

}
