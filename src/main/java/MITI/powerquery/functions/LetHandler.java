package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler of the "let" operation, run as a let expression opens, with the names of its steps as
 * arguments: the let goes on the let stack, under the name of its last step, until its FINAL_STEP
 * closes it.
 */
public class LetHandler extends PowerQueryHandlerBase
{
   public LetHandler(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      // An empty name is pushed when the last argument is not a Pair. Every let still gets one
      // entry for its FINAL_STEP to pop.
      String lastStep = "";
      if (!stack.isEmpty() && stack.get(stack.size() - 1) instanceof Pair)
      {
         lastStep = ((Pair)stack.get(stack.size() - 1)).getRight().getValue();
      }
      letStack.push(lastStep);
      return ret;
   }
}
