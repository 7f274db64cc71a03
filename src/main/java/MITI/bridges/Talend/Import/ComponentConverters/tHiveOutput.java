/*
 * Reuses the generic database writer conversion with Hive connection settings, then sets the
 * native type tHiveOutput on the resulting transformation.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tHiveConnection;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRTransformation;

public class tHiveOutput extends GenericDatabaseWriter
{
	public tHiveOutput(String talend_name)
	{
		super(talend_name);
	}
	public tHiveOutput()
	{
		super();
	}

	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter c)
    {
        return new tHiveConnection(c);
    }
	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirManager)
	{
		super.internalConvert(mirTransformation, talendNode, mirManager);
		// This is set after the inherited conversion returns, so it is the native type this
		// converter leaves on the transformation.
		mirTransformation.setNativeType("tHiveOutput");
	}
}
