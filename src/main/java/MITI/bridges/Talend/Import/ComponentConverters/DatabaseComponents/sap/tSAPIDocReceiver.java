/*
 * Configures the generic database reader with its own connection description instead of
 * SAPConnection. The nested ReceiverConnection reads the server, port and IDoc type from the
 * component's parameters. It places the result in the IDoc package shared with tSAPIDocOutput and
 * reports the "SAP_BW" system type with the Sap folder type as its native type.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;
import MITI.bridges.Talend.Import.DirectoryProcessor;

/**
 * 
 * Handles tSAPIDocReceiver Talend component.
 */
public class tSAPIDocReceiver extends GenericDatabaseReader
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
			PropertyMap info = new PropertyMap();
			
			//Retrieve the server address, port and IDoc type from the node
			info.setServer(new Property("SERVERADDRESS", Property.Scope.Node));
			info.setPort(new Property("SERVERPORT", Property.Scope.Node));
			// The IDoc type parameter plays the role of the table name in the connection
			// description.
			info.setTable(new Property("IDOC_TYPE", Property.Scope.Node));
			
			return info;
		}

		@Override
		public String getSchema()
		{
			// Returning the writer's package name makes received IDoc types resolve to the same
			// package that tSAPIDocOutput creates.
			return tSAPIDocOutput.IDOC_SCHEMA_NAME;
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
			// The native type is the string form of the Sap folder type, as in the other SAP
			// receiver.
			return DirectoryProcessor.TalendFolderType.Sap.toString();
		}
	}
	
	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter aConnectionFinder)
	{
		return new ReceiverConnection(aConnectionFinder);
	}
}
