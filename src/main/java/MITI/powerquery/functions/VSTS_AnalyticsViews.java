/*
 * Turns a call of this function into a data source description: the first argument becomes the
 * data source's URL and the optional second becomes its database. Each is read as its literal
 * value or, when it has none, as its operation text. Nothing is returned when the first argument
 * is missing or not passed as a pair.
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
 * <i>VSTS.AnalyticsViews = (optional accountName as nullable text, optional project as nullable text, optional view
 * as nullable text) as table</i>
 */
public class VSTS_AnalyticsViews extends PowerQueryHandlerBase
{

	public VSTS_AnalyticsViews(PowerQueryParseContext context)
		{
		super(context);
		}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom acronym, MIRModel connection)
		throws MIRException
		{

		List<MIRObject> output = new LinkedList<MIRObject>();

		//
		// Extract arguments
		//
		ExecutionAtom account = null;
		ExecutionAtom project = null;
		
		ExecutionAtom api_key = null;

		// Each argument is taken only when present and wrapped in a Pair, whose right side holds
		// the argument itself; a missing or unpaired argument stays null.
		if(args.size() >= 1 && args.get(0) instanceof Pair) //first argument
			{
			account = ((Pair) args.get(0)).getRight();
			}
		if(args.size() >= 2 && args.get(1) instanceof Pair) //second argument
			{
			project = ((Pair) args.get(1)).getRight();
			}
		if(args.size() >= 3 && args.get(2) instanceof Pair) //third argument
			{
			api_key = ((Pair) args.get(2)).getRight();
			}
		
		//
		// Analyze arguments
		//
		if(account != null)
			{
			PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(account, this, connection);
			
			String accountName = "";
			String projectName = "";
			
			// The data source is added to the output before its fields are set; it is the same
			// object, so the returned list still sees the URL and database set below.
			output.add(dataSource);
			accountName = account.getValue();
			// An account given as an expression rather than a literal has no value, so its
			// operation text is used instead.
			if(accountName == null)
				accountName = account.getOperation();

			dataSource.setUrl(accountName);
			
			if(project != null)
				{
				projectName = project.getValue();
				if(projectName == null)
					projectName = project.getOperation();

				dataSource.setDatabase(projectName);
				}
			}

		return output;
		}

	}
