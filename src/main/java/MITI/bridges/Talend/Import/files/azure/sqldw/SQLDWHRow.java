/*
 * Handles a SQL DW row component through the generic row converter, parameterised with
 * SQLDWHConnection.
 */
package MITI.bridges.Talend.Import.files.azure.sqldw;

import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tGenericRow;

public class SQLDWHRow extends tGenericRow
{
    public SQLDWHRow()
    {
        super(SQLDWHConnection.class);
    }
}
