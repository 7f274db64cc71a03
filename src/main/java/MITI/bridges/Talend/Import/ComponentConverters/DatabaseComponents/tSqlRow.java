package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;

/**
 * The SQL row of big data jobs: a row component whose query and connection come from the given
 * parameters and connection class.
 */
public class tSqlRow extends tGenericRow
{
    /**
     * Adds nothing to tGenericRow: the connection class and both query parameter names are passed
     * on unchanged.
     */
    public tSqlRow(Class<? extends AbstractConnectionProperties> connectionClass, String queryParameterNameJson, String queryParameterName)
    {
        super(connectionClass, queryParameterNameJson, queryParameterName);
    }
}
