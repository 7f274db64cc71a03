/*
 * Converts a Hive load node into a connected transformation marked as a user-defined query. Its
 * single classifier map carries either an INSERT or a LOAD DATA statement as expression text and
 * writes to a connection data set named "Target". Connection settings come from the Hive
 * connection, and the map gets a temporary source property before the schema property is added. A
 * static helper copies a feature along with its physical name, type and position.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tHiveConnection;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRTransformation;

public class tHiveLoad extends AbstractComponentConverter
{
	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRGenericConnectedTransformation();
	}

	public static MIRFeature  clone(MIRFeature feature)
	{
		// After the clone, the copy's physical name, type (only when present) and position are set
		// explicitly from the original.
		MIRFeature f = (MIRFeature) feature.clone();
		f.setPhysicalName(feature.getPhysicalName());
		if(feature.getType() != null)
			f.addType(feature.getType());
		f.setPosition(feature.getPosition());
		return f;
	}
	
	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirManager)
	{
		MIRConnectedTransformation mirComponent = (MIRConnectedTransformation) mirTransformation;			
		mirComponent.setUserDefinedQuery(true);
		// Connection properties 
		AbstractConnectionProperties connection = new tHiveConnection(this);
		connection.setTransformationSystemData(mirManager, mirComponent);
		mirComponent.setConnectionName(connection.getConnectionNameString(mirManager));
		
		String server     = connection.getServerName();
		String port       = "8020";
		String table      = talendNode.getParameter("TABLE").getValue();
		String load_type  = talendNode.getParameter("LOAD_ACTION").getValue();
		String operation  =  "";
		// A LOAD_ACTION other than INSERT or LOAD leaves the operation empty.
		switch(load_type)
		{
		case("INSERT"):
			String query    = talendNode.getParameter("QUERY").getValue();
			operation = "\" INSERT INTO \" +" + table + "+\" \"+"+query;						
			break;
		case("LOAD"):
			String filepath = talendNode.getParameter("FILEPATH").getValue();
			operation = "\"LOAD DATA INPATH 'hdfs://\" +" + server + "+\":\"+" + port + " +" + filepath + "+\"' INTO TABLE \" +" + table;						
			break;			
		}		
		
		MIRClassifierMap mirMap = new MIRClassifierMap();
		mirMap.setOperation(operation);
		mirComponent.addClassifierMap(mirMap);
		MIRConnectionDataSet targetTable = new MIRConnectionDataSet();
		targetTable.setName("Target");
		mirComponent.addConnectionDataSet(targetTable);
		mirMap.addDestinationClassifier(targetTable);
		
		// The temporary source mark is set on the map before the schema property is created from
		// the connection.
		ConnectedTransformationHelper.setTemporarySourceUDP (mirManager, mirMap);
		connection.createSchemaUDP(mirManager, mirTransformation);		
	}
	
}
