/*
 * Builds a data source for a web request. The url argument gives the base URL, and a RelativePath
 * option is appended to it. Headers and Query options are only written to the debug log. Options
 * are read only when the second argument is a Sequence; otherwise every option atom stays null and
 * the base URL is used as given. The result holds one data source, or nothing when the url
 * argument is missing.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTypeValue;
import MITI.util.rest.RestUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * <i>Web.Contents = (url as text, optional options as nullable record) as text</i>
 */
public class Web_Contents extends PowerQueryHandlerBase
{

	public Web_Contents(PowerQueryParseContext context)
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
		// Extract options
		//
		ExecutionAtom headerExecutionAtom = null;
		ExecutionAtom relativePathExecutionAtom = null;
		ExecutionAtom timeoutExecutionAtom = null;
		ExecutionAtom queryExecutionAtom = null;
		if(optionsExecutionAtom instanceof Sequence)
			{
			// Headers and Query are used below only when they are themselves Sequences.
			// RelativePath is used whenever it is non-null, whatever its form.
			headerExecutionAtom = MUtil.getOption((Sequence) optionsExecutionAtom, "Headers");
			relativePathExecutionAtom = MUtil.getOption((Sequence) optionsExecutionAtom, "RelativePath");
			timeoutExecutionAtom = MUtil.getOption((Sequence) optionsExecutionAtom, "Timeout");
			queryExecutionAtom = MUtil.getOption((Sequence) optionsExecutionAtom, "Query");
			}

		//
		// Analyze arguments
		//
		if(urlExecutionAtom != null)
			{
			PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(urlExecutionAtom, this, emptyModelForReading);
			
			String url = "";
			
			output.add(dataSource);
			url = urlExecutionAtom.getValue();
			if(url == null)
				url = urlExecutionAtom.getOperation();
					
			if(headerExecutionAtom instanceof Sequence)
				{
				for(ExecutionAtom headerDef: ((Sequence) headerExecutionAtom).getValues())
					{
					String headerName = headerDef.getName();
					// header values may carry credentials, so only the name is logged
					String message = String.format("Http header parameter %s = %s",headerName,"****");
					BLIB.DBG_DEBUG.log(message);
					}
				}
			if(queryExecutionAtom instanceof Sequence)
				{
				for(ExecutionAtom param: ((Sequence) queryExecutionAtom).getValues())
					{
					String paramName = param.getName();
					// Unlike header values, query parameter values are logged in full, one debug
					// line per parameter, for example "Http request parameter page = 2".
					String paramValue = param.getValue();
					String message = String.format("Http request parameter %s = %s",paramName,paramValue);
					BLIB.DBG_DEBUG.log(message);
					}
				}
			if(relativePathExecutionAtom != null)
				{
				String relativePathValue = relativePathExecutionAtom.getValue();
				// Without a literal value, the relative path is resolved from the atom's shape.
				// For a Sequence, the name of each MIRTypeValue attachment on its items overwrites
				// the previous one, so the last match wins. Any other atom gives its operation
				// text.
				if(relativePathValue == null)
					{
					if(relativePathExecutionAtom instanceof Sequence)
						{
						for(ExecutionAtom executionAtom: ((Sequence) relativePathExecutionAtom).getValues())
							{
							for(MIRObject object: executionAtom.getAttachments())
								{
								if(object instanceof MIRTypeValue)
									{
									relativePathValue = object.getName();
									}
								}
							}
						}
					else
						{
						relativePathValue =  relativePathExecutionAtom.getOperation();
						}

					}
				// RestUtil joins the resolved path onto the base URL. Without a RelativePath
				// option the URL is set unchanged.
				url = RestUtil.appendURLPath(url, relativePathValue);
				}
			dataSource.setUrl(url);
			}

		return output;
		}
	}
