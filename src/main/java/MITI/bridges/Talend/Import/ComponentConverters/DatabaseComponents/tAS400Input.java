/*
 * Converts an AS400 input component by reusing GenericDatabaseReader's reading logic. The only
 * change is that its connection properties come from AS400Connection.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AS400Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

/**
 * AS400 connector
 */
public class tAS400Input extends GenericDatabaseReader {
    /**
     * Each call builds a new AS400Connection for the given converter.
     */
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
        return new AS400Connection(converter);
    }
}
