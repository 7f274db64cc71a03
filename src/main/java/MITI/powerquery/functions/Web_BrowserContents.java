/*
 * Builds a data source from the url argument of a browser contents call and sets its URL. The URL
 * is the argument's literal value or, when it has none, its operation text. The output holds that
 * one data source, or is empty when the first argument is missing or not a pair.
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
 * <i>Web.BrowserContents = (url as text, optional options as nullable record) as text</i>
 */
public class Web_BrowserContents extends PowerQueryHandlerBase
	{

	public Web_BrowserContents(PowerQueryParseContext context)
		{
		super(context);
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
		ExecutionAtom optionsExecutionAtom = null;

		if(args.size() >= 1 && args.get(0) instanceof Pair) //first argument
			{
			urlExecutionAtom = ((Pair) args.get(0)).getRight();
			}
		if(args.size() >= 2 && args.get(1) instanceof Pair) //second argument
			{
			optionsExecutionAtom = ((Pair) args.get(1)).getRight();
			}

		//
		// Analyze arguments
		//
		if(urlExecutionAtom != null)
			{
			// The data source is obtained through MUtil from the url atom and the model passed in.
			PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(urlExecutionAtom, this, emptyModelForReading);
			
			String url = "";
			
			// It is added before the URL is set; since the list holds the same object, the URL set
			// below is still seen in the output.
			output.add(dataSource);
			url = urlExecutionAtom.getValue();
			// A url built by an expression has no literal value, so the operation text is used as
			// the URL.
			if(url == null)
				url = urlExecutionAtom.getOperation();
					
			dataSource.setUrl(url);
			}

		return output;
		}

	}
