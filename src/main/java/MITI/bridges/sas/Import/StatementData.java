/*
 * DATA step record; dataSets holds its output tables in the order they were named.
 */
package MITI.bridges.sas.Import;

import java.util.ArrayList;
import java.util.List;

class StatementData extends Statement
{
    List<Table> dataSets = new ArrayList<>();

    StatementData()
    {
        super( StatementTypes.DATA, 0, 0 );
    }
}
