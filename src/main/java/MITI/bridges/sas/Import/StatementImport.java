/*
 * PROC IMPORT record: the imported table and the source file name, which stays null until set.
 */
package MITI.bridges.sas.Import;

public class StatementImport extends Statement
{

    Table dataSet = new Table();
    String fileName;

    public StatementImport()
    {
        super( StatementTypes.PROC_IMPORT, 0, 0 );
    }
}
