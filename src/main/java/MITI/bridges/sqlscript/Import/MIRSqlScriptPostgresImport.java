/*
 * Supplies language code 5 to the shared script import base; all other import behavior is
 * inherited.
 */
package MITI.bridges.sqlscript.Import;

public class MIRSqlScriptPostgresImport extends MIRSqlScriptImportBase
{

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportBase#getLangType()
     */
    @Override
    public int getLangType()
    {
        return 5;
    }
}
