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
 * Handler for the Lines.FromBinary function: reads the lines of a text file from its content.
 */
public class Lines_FromBinary extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Lines_FromBinary(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom binaryAtom = null;
      ExecutionAtom quoteStyleAtom = null;
      ExecutionAtom includeLineSeparatorsAtom = null;
      ExecutionAtom encodingAtom = null;
      // The arguments come in this order: the content, the quote style, whether line separators
      // are kept, then the encoding. Only the content affects the result.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         binaryAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         quoteStyleAtom = p.getRight();
      }
      if (stack.size() >= 3 && stack.get(2) instanceof Pair)
      {
         Pair p = (Pair)stack.get(2);
         includeLineSeparatorsAtom = p.getRight();
      }
      if (stack.size() >= 4 && stack.get(3) instanceof Pair)
      {
         Pair p = (Pair)stack.get(3);
         encodingAtom = p.getRight();
      }
      // Without content no data source is made and the result is empty.
      if (binaryAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(binaryAtom, this, model);
         // the reader joins the data source of the content, which resolves the file through it
         ds.setExtraHandler(this);
         ret.add(ds);
      }
      return ret;
   }
}
