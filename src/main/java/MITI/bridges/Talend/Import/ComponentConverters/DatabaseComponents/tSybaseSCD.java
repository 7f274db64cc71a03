/*
 * Adapts the generic slowly changing dimension logic to Sybase. When that logic asks for
 * connection properties through getConnectionProperties, this override builds a new
 * SybaseConnection over the given converter on each call.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SybaseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericSCD;

/**
 * Converts Sybase slowly changing dimension components with the generic SCD logic.
 */
public class tSybaseSCD extends GenericSCD
{
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        return new SybaseConnection(converter);
    }
}
