/*
 * Represents the call as one PowerQueryDataSource addressed by the URL given as its first
 * argument. handle reads the right sides of the first two Pair entries on the stack. When the
 * first is present, it obtains a data source for it from MUtil and stores the atom's value as the
 * URL. With no first argument the result is empty.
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
 * Handler for the SharePoint.Contents function
 */
public class SharePoint_Contents extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public SharePoint_Contents(PowerQueryParseContext context) 
   {
      super(context);
   }

	/**
	*  Get list of all output columns for this dataset
	*  @return Array of all ouutput columns
	*/
	public static String[] getOutputColumns()
	{
		// These are seven column names; the set adds Content to the six that SharePoint_Files
		// lists.
		return new String[] { "Name", "Extension", "Date accessed", "Date modified", "Date created", "Folder Path", "Content" };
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
         ds.setUrl(optionsOp1Atom.getValue());
      }
      return ret;
   }
}
