/*
 * Represents the call as one PowerQueryDataSource built from its first argument. handle reads the
 * right sides of the first two Pair entries on the stack. When the first exists, it obtains a data
 * source for it from MUtil; without it the result is empty.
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
 * Handler for the SharePoint.Tables function
 */
public class SharePoint_Tables extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public SharePoint_Tables(PowerQueryParseContext context) 
   {
      super(context);
   }

	/**
	*  Get list of all output columns for this dataset
	*  @return Array of all ouutput columns
	*/
	public static String[] getOutputColumns()
	{
		return new String[] { "Id", "Items", "Name", "Content" };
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
		if (optionsOp1Atom != null)
		{
			PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(optionsOp1Atom, this, model);
			ret.add(ds);
			// Unlike SharePoint_Contents and SharePoint_Files, the argument's value is recorded as
			// the server rather than the URL, so anything reading this source must look at the
			// server field.
			ds.setServer(optionsOp1Atom.getValue());
		}
      return ret;
   }
}
