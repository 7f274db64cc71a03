/*
 * Creates one PowerQueryDataSource whose URL is the first argument of the call, or a fixed login
 * URL when that argument is missing. handle reads the right sides of the first two Pair entries on
 * the stack. The result always holds exactly one data source.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler for the Salesforce.Reports function
 */
public class Salesforce_Reports extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Salesforce_Reports(PowerQueryParseContext context) 
   {
      super(context);
   }

	/**
	*  Get list of all output columns for this dataset
	*  @return Array of all ouutput columns
	*/
	public static String[] getOutputColumns()
	{
		return new String[] { "Name", "Value" };
	}
	
   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom optionsOp1Atom = null;
      ExecutionAtom optionsOp2Atom = null;
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         optionsOp1Atom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         optionsOp2Atom = p.getRight();
      }
		// The default applies when the first stack entry is absent or is not a Pair.
		String url = "https://login.salesforce.com";
		if (optionsOp1Atom != null)
		{
			url = optionsOp1Atom.getValue();
		}
      // The source is constructed directly here rather than obtained from MUtil, so a new one is
      // created for every call.
      PowerQueryDataSource pqds = new PowerQueryDataSource(this, model);
      pqds.setUrl(url);
      ret.add(pqds);
      return ret;
   }
}
