/*
 * Converts a DB2 slowly changing dimension component by reusing GenericSCD. The only change is
 * that its connection properties come from DB2Connection.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.DB2Connection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericSCD;

/**
 * DB2 Slowly changing dimension converter
 */
public class tDB2SCD extends GenericSCD {
    /**
     * Each call builds a new DB2Connection for the given converter.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new DB2Connection(converter);
    }
}
