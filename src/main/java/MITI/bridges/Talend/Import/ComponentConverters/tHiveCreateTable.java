/*
 * Converts a Hive create-table node into a connected transformation that uses the Hive connection
 * settings. It builds one classifier map whose operation text is the statement and whose only
 * destination is a connection data set named after the TABLE value. The map has no source, and the
 * schema property is added last.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tHiveConnection;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRTransformation;

public class tHiveCreateTable extends AbstractComponentConverter {

	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRGenericConnectedTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirModel) 
	{
		MIRGenericConnectedTransformation mirComponent = (MIRGenericConnectedTransformation) mirTransformation;
		tHiveConnection connection = new tHiveConnection(this);
		connection.setTransformationSystemData(mirModel, mirComponent);
		mirComponent.setConnectionName(connection.getConnectionNameString(mirModel));		
		
		//1 Create table
		String table      = talendNode.getParameter("TABLE").getValue();		
		String operation  =  "";
		
		//2. Create like table
		if(talendNode.getParameter("LIKE_TABLE").asBool())
		{
			// LIKE_TABLE is tested before AS_SELECT, so when both are set only the LIKE form is
			// built. The operation is expression text joining parameter values; e.g. TABLE "t1"
			// and LIKE_TABLE_NAME "t0" give "CREATE TABLE " + "t1" + " LIKE " + "t0".
			String like_table = talendNode.getParameter("LIKE_TABLE_NAME").getValue();
			operation = "\"CREATE TABLE \" + " + table + " + \" LIKE \" + " + like_table; 
			mirComponent.setUserDefinedQuery(true);
		}
		//3. Create table as SELECT
		else if(talendNode.getParameter("AS_SELECT").asBool())
		{
			String  select = talendNode.getParameter("SELECT").getValue();
			operation = "\"CREATE TABLE \" + " + table + " + \" AS \" + " + select; 
			mirComponent.setUserDefinedQuery(true);
		}
		//4. Create table (simple - table is a string constant)
		else
		{
			// In the plain case the operation is just the TABLE value, and the query is not marked
			// user-defined.
			operation = table; 
			mirComponent.setUserDefinedQuery(false);
		}
		
		MIRClassifierMap mirMap = new MIRClassifierMap();
		mirMap.setOperation(operation);	
		mirComponent.addClassifierMap(mirMap);
		MIRConnectionDataSet mirConnectionDataSet = new MIRConnectionDataSet();
		// The target data set gets the raw TABLE parameter value as its name.
		mirConnectionDataSet.setName(table);
		mirComponent.addConnectionDataSet(mirConnectionDataSet);
		mirMap.addDestinationClassifier(mirConnectionDataSet);
		connection.createSchemaUDP(mirModel, mirTransformation);
	}
}
