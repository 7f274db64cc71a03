/*
 * PROC APPEND record; the append handler replaces the empty source and destination tables.
 */
package MITI.bridges.sas.Import;

public class StatementAppend extends Statement
{
    Table srcDataSet = new Table();
    Table dstDataSet = new Table();

    public StatementAppend()
    {
        super( StatementTypes.PROC_APPEND, 0, 0 );
    }
}
