/*
 * Records a native query run against a connection that an earlier step already resolved. The first
 * argument must carry a store connection attachment. The second argument's text is stored as the
 * data source's SQL query. A handler picked for that connection by PowerQueryDataSourceHandlers is
 * handed to the new data source. When the target is absent or has no connection attachment, the
 * output is empty and the query text is dropped.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.PowerQueryDataSourceHandlers;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;

import java.util.LinkedList;
import java.util.List;

/**
 * Value.NativeQuery = (target as any, query as text, optional parameters as any, optional options as nullable
 * record) as table
 */
public class Value_NativeQuery extends PowerQueryHandlerBase
{
	public Value_NativeQuery(PowerQueryParseContext context)
		{
		super(context);
		}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom acronym, MIRModel connection)
		throws MIRException
		{
		//
		// Extract arguments
		//
		List<MIRObject> output = new LinkedList<MIRObject>();
			
		ExecutionAtom targetDS=null;
		ExecutionAtom queryText=null;
		ExecutionAtom param=null;
		ExecutionAtom option=null;
	
		if(args.size() >= 1 && args.get(0) instanceof Pair) //first argument
			{
			targetDS = ((Pair) args.get(0)).getRight();
			}
		if(args.size() >= 2 && args.get(1) instanceof Pair) //second argument
			{
			queryText = ((Pair) args.get(1)).getRight();
			}
		if(args.size() >= 3 && args.get(2) instanceof Pair) //third argument
			{
			param = ((Pair) args.get(2)).getRight();
			}
		if(args.size() >= 4 && args.get(3) instanceof Pair) //fourth argument
			{
			option = ((Pair) args.get(3)).getRight();
			}
					
		//create a PowerQueryDataSource object to represent the relationship
		String sqlText = "";
		
		// Without a query argument the SQL text stays an empty string.
		if(queryText != null)
			{
			sqlText = queryText.getValue();
			}

		if(targetDS != null)
			{
			// The target atom must already carry a store connection from an earlier step; this
			// call does not create one.
			MIRStoreConnection storeConnecton = MUtil.getConnectionAttachment(targetDS);
			if(storeConnecton != null)
				{
				// The handler is chosen from the store connection and the parse context. It is
				// passed to the data source together with the connection and the inherited table
				// field.
				PowerQueryHandlerBase handler = PowerQueryDataSourceHandlers.getHandler(storeConnecton, context);
				PowerQueryDataSource dataSource = new PowerQueryDataSource(storeConnecton, table, handler);
				dataSource.setSqlQuery(sqlText);
				output.add(dataSource);
				}
			}
		return output;
		}
	}
