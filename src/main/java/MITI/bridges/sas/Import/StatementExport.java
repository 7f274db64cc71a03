/*
 * PROC EXPORT record: the exported table and the file name, which stays null until set.
 */
package MITI.bridges.sas.Import;

public class StatementExport extends Statement
{
    Table dataSet = new Table();
    String fileName;

    public StatementExport()
    {
        super( StatementTypes.PROC_EXPORT, 0, 0 );
    }
}
