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
 * Handler for the Folder.Files function: a data source listing the files of the folder of the
 * given path.
 */
public class Folder_Files extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Folder_Files(PowerQueryParseContext context) 
   {
      super(context);
   }

	/**
	*  Get list of all output columns for this dataset
	*  @return Array of all output columns
	*/
	public static String[] getOutputColumns()
	{
		// These are the fixed columns of the folder listing, in the order the function returns
		// them. Each call builds a new array, so a caller may change its copy.
		return new String[] { "Content", "Name", "Extension", "Date accessed", "Date modified", "Date created", "Attributes", "Folder Path" };
	}

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom pathAtom = null;
      ExecutionAtom optionsAtom = null;
      // Each argument is a Pair whose right side holds its value. The first is the path and the
      // second the options; a missing one stays null.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         pathAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         optionsAtom = p.getRight();
      }
      // Without a path no data source is made and the result is empty.
      if (pathAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(pathAtom, this, model);
         ret.add(ds);
         // a location built by an expression has no plain value, so its text is used
         String url = pathAtom.getValue() != null ? pathAtom.getValue() : pathAtom.getOperation();
         ds.setUrl(url);
      }
      return ret;
   }
}
