/*
 * Configures the generic database reader with its own connection description instead of
 * SAPConnection. The nested ReceiverConnection reads the server, port and data source from the
 * component's parameters. It reports the system type "SAP_BW" and the Sap folder type as its
 * native type.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;
import MITI.bridges.Talend.Import.DirectoryProcessor;

/**
 * 
 * Handles tSAPDataSourceReceiver Talend component.
 */
public class tSAPDataSourceReceiver extends GenericDatabaseReader
{
	static public class ReceiverConnection extends AbstractConnectionProperties
	{
		public ReceiverConnection(AbstractComponentConverter aConnectionFinder)
		{
			super(aConnectionFinder);
		}
		
		@Override
		protected PropertyMap getPropertyMap()
		{
			// All three properties use Node scope, so they are read from this component's
			// parameters, with the DATASOURCE parameter standing in as the table.
			PropertyMap info = new PropertyMap();
			
			//Retrieve the server address, port and data source from the node
			info.setServer(new Property("SERVERADDRESS", Property.Scope.Node));
			info.setPort(new Property("SERVERPORT", Property.Scope.Node));
			info.setTable(new Property("DATASOURCE", Property.Scope.Node));
			
			return info;
		}

		@Override
		protected int getConnectionNameMask()
		{
			return 0x5;
		}

		@Override
		public String getSystemType()
		{
			//return the system type 
			return "SAP_BW";
		}
		
		@Override
		public String getNativeType()
		{
			// The native type is the string form of the Sap folder type, shared with the directory
			// processing.
			return DirectoryProcessor.TalendFolderType.Sap.toString();
		}
	}
	
	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter aConnectionFinder)
	{
		// A new ReceiverConnection is built on each call, bound to the converter passed in.
		return new ReceiverConnection(aConnectionFinder);
	}
}
