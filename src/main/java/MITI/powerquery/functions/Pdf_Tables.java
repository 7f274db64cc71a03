/*
 * Maps a call with up to two arguments onto a single PowerQueryDataSource built from the first
 * argument. handle collects the right sides of the leading Pair entries on the stack, asks MUtil
 * for a data source for the first one, links this handler to it as its extra handler and returns
 * it as the only result.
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

public class Pdf_Tables extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Pdf_Tables(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom optionsOp1Atom = null;
      ExecutionAtom optionsOp2Atom = null;
      // A stack entry counts only when it is a Pair, and only its right side is kept; otherwise
      // the atom stays null.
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
      PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(optionsOp1Atom, this, model);
      ds.setExtraHandler(this);
      ret.add(ds);
      return ret;
   }
}
