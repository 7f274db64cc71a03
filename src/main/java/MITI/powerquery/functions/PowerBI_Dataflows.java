/*
 * Produces one new PowerQueryDataSource for each call, with no server, database or URL set on it.
 * handle reads the right side of the first stack entry when it is a Pair. The data source is then
 * constructed directly from this handler and the model, without going through MUtil.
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

public class PowerBI_Dataflows extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public PowerBI_Dataflows(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom optionsOp1Atom = null;
      // Only a Pair at index 0 is read; anything else leaves the atom null.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         optionsOp1Atom = p.getRight();
      }
      PowerQueryDataSource ds = new PowerQueryDataSource(this, model);
      ret.add(ds);
      return ret;
   }
}
