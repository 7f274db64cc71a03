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
 * Handler of one step of a let expression (the STEP operation: the step's name, then its value).
 * A data source bound to a step takes the step's name, which its resolved data set will carry;
 * the step's value keeps what it already holds.
 */
public class LetVariableHandler extends PowerQueryHandlerBase
{
   public LetVariableHandler(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom nameAtom = null;
      ExecutionAtom valueAtom = null;
      // The step's name comes first and its value second; each is the right side of a Pair.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         nameAtom = ((Pair)stack.get(0)).getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         valueAtom = ((Pair)stack.get(1)).getRight();
      }
      // Both the name and the value must be present. A value bound to no data source is left as it
      // is, and the result is always empty.
      if (nameAtom != null && valueAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(valueAtom);
         if (ds != null)
         {
            ds.setVariableStepName(nameAtom.getValue());
         }
      }
      return ret;
   }
}
