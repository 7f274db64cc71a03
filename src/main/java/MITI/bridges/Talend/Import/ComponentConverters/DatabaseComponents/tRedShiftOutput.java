/*
 * Writes tRedShiftOutput through GenericDatabaseWriter and supplies a RedShiftConnection as its
 * connection properties. Both constructors forward to the matching base constructor and add
 * nothing of their own.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.RedShiftConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;

public class tRedShiftOutput extends GenericDatabaseWriter
{
    public tRedShiftOutput()
    {
        super();
    }

    /**
     * The node name goes unchanged to the GenericDatabaseWriter constructor that takes one.
     */
    public tRedShiftOutput(final String nodeName)
    {
        super(nodeName);
    }

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        // Each call returns a fresh RedShiftConnection bound to the given converter.
        return new RedShiftConnection(converter);
    }
}
