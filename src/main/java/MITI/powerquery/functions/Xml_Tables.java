/*
 * Turns an XML tables call into a data source built from its first argument, the XML contents, and
 * sets this handler as that data source's extra handler. The output is empty when the first
 * argument is missing or not passed as a pair.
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

/**
 * <i>Xml.Tables = (contents as any, optional options as nullable record,optional options as nullable record) 
 * as table</i>
 */
public class Xml_Tables extends PowerQueryHandlerBase 
	{

	public Xml_Tables(PowerQueryParseContext context)
		{
		super(context);
		
		}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom acronym,
		MIRModel emptyModelForReading) throws MIRException
		{
		List<MIRObject> output = new LinkedList<MIRObject>();
		
		ExecutionAtom content = null;
		ExecutionAtom contents = null;
		Object xsltArgument = null;
		
		if(args.size() >= 1 && args.get(0) instanceof Pair) //first argument
			{
			content = ((Pair) args.get(0)).getRight();
			}
		if(args.size() >= 2 && args.get(1) instanceof Pair) //second argument
			{
			contents = ((Pair) args.get(1)).getRight();
			}
		if(args.size() >= 3 && args.get(2) instanceof Pair) //third argument
			{
			xsltArgument = ((Pair) args.get(2)).getRight();
			}

		//
		// Analyze arguments
		//
		if(content != null)
			{
			// The data source comes from MUtil, using the contents atom and the model passed in.
			PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(content, this, emptyModelForReading);
			// Setting the extra handler before the data source is added links it back to this
			// handler for whoever reads the output.
			dataSource.setExtraHandler(this);
			output.add(dataSource);
			}

		// The list holds at most one data source.
		return output;
		}
	}
