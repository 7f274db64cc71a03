/*
 * Supplies a GreenplumConnection as the connection properties for the inherited GenericSCD
 * conversion.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.GreenplumConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericSCD;

public class tGreenplumSCD extends GenericSCD {
	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter icomponent) {
		return new GreenplumConnection(icomponent);
	}
}
