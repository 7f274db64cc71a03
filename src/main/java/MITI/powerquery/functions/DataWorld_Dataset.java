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
 * Handler for the DataWorld.Dataset function: a data source on the dataset of the owner, whose
 * table comes from the navigation.
 */
public class DataWorld_Dataset extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public DataWorld_Dataset(PowerQueryParseContext context) 
   {
      super(context);
   }

	/**
	*  Get list of all output columns for this dataset
	*  @return Array of all output columns
	*/
	public static String[] getOutputColumns()
	{
		// A new array on each call, so a caller can change it without affecting others.
		return new String[] { "Name", "Data", "tableId" };
	}

   /**
    * Returns one data source for the dataset, or an empty list when no owner argument is given.
    */
   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom ownerAtom = null;
      ExecutionAtom idAtom = null;
      ExecutionAtom optionsAtom = null;
      // Arguments are positional: owner, dataset id, options; each is a Pair whose right side
      // holds the value.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         ownerAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         idAtom = p.getRight();
      }
      if (stack.size() >= 3 && stack.get(2) instanceof Pair)
      {
         Pair p = (Pair)stack.get(2);
         optionsAtom = p.getRight();
      }
      // Without an owner nothing is returned, even when a dataset id is given.
      if (ownerAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(ownerAtom, this, model);
         ret.add(ds);
         String owner = ownerAtom.getValue();
         // a value that is not a literal, such as a parameter, falls back to the atom's name
         if (owner == null)
         {
            owner = ownerAtom.getName();
         }
         // The owner is kept as the server and the dataset id as the database, so the dataset is
         // placed like a database on a server.
         ds.setServer(owner);
         if (idAtom != null)
         {
            // An id that is not a literal falls back to the atom's name, as the owner does.
            ds.setDatabase(idAtom.getValue() != null ? idAtom.getValue() : idAtom.getName());
         }
      }
      return ret;
   }
}
