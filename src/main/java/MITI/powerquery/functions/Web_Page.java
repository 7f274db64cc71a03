/*
 * Registers a data source for a web page call. Only the url argument is taken, and this handler is
 * attached to the data source as its extra handler. A static method also exposes a fixed list of
 * five output column names.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Web_Page extends PowerQueryHandlerBase 
{
	public Web_Page(PowerQueryParseContext context)
		{
		super(context);
		}
	
	/**
	 * A new array is built on each call, so a caller that changes the returned array affects no
	 * other caller.
	 */
	public static String[] getOutputColumns()
		{
		return new String[]{"Caption","Source","ClassName","Id","Data"};
		}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom acronym,
		MIRModel emptyModelForReading) throws MIRException
		{
		List<MIRObject> output = new LinkedList<MIRObject>();
		
		//
		// Extract arguments
		//
		ExecutionAtom urlExecutionAtom = null;
		
		
		if(args.size() >= 1 && args.get(0) instanceof Pair) //first argument
			{
			urlExecutionAtom = ((Pair) args.get(0)).getRight();
			}
		
		//
		// Analyze arguments
		//
		if(urlExecutionAtom != null)
			{
			PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(urlExecutionAtom, this, emptyModelForReading);
			// The handler sets itself on the data source before returning it, so the data source
			// holds a reference back to this page handler.
			dataSource.setExtraHandler(this);
			output.add(dataSource);
			}

		return output;
		}
	}
