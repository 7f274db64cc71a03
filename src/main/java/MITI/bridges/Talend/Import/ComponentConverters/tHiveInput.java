/*
 * Reuses the generic database reader conversion, supplying Hive connection settings built from the
 * converter through getConnectionProperties.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tHiveConnection;

public class tHiveInput extends GenericDatabaseReader
{
	public tHiveInput(String talend_name)
	{
		super(talend_name);
	}
	public tHiveInput()
	{
		super();
	}
	
	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter c)
	{ 
		return new tHiveConnection(c); 
	}
}
