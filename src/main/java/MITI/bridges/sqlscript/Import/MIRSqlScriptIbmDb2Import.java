/*
 * Imports IBM DB2 SQL scripts through the shared base, setting language code 3.
 */
package MITI.bridges.sqlscript.Import;

public class MIRSqlScriptIbmDb2Import extends MIRSqlScriptImportBase
{
	@Override
	public int getLangType()
	{
		return 3;
	}
}
