/*
 * Old and new names for a rename; the caller chooses RENAME_TABLE or RENAME_FIELD.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

public class QlikSenseRenameStatement extends QlikSenseStatement {

	public QlikSenseRenameStatement(STATEMENT_TYPE type) {
		super(type);
	}
	
	public String oldName;
	public String newName;
}
