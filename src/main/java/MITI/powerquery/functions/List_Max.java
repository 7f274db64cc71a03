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
 * Handler for the largest value of a list: the result stands for what the list stands for (the
 * columns and steps that it is taken from). The default and comparison criteria are read but
 * ignored.
 */
public class List_Max extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public List_Max(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom listAtom = null;
      ExecutionAtom defaultAtom = null;
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         listAtom = p.getRight();
      }
      // The default is read but has no effect on the result.
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         defaultAtom = p.getRight();
      }
      if (listAtom != null)
      {
         // Every attachment of the list is passed on in its order. A list with no attachments, or
         // no list at all, gives an empty result.
         ret.addAll(listAtom.getAttachments());
      }
      return ret;
   }
}
