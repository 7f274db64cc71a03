package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler for the Html.Table function: reads a table of an HTML page from its content; the columns
 * are the names of the name and selector pairs.
 */
public class Html_Table extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Html_Table(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom htmlAtom = null;
      ExecutionAtom columnNameSelectorPairsAtom = null;
      ExecutionAtom optionsAtom = null;
      // The arguments come in this order: the content, the column name and selector pairs, then
      // the options. Each is the right side of a Pair, and a missing one stays null.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         htmlAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         columnNameSelectorPairsAtom = p.getRight();
      }
      if (stack.size() >= 3 && stack.get(2) instanceof Pair)
      {
         Pair p = (Pair)stack.get(2);
         optionsAtom = p.getRight();
      }
      // Without content no data source is made, so the column pairs are never read.
      if (htmlAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(htmlAtom, this, model);
         // the reader joins the data source of the content, which resolves the file through it
         ds.setExtraHandler(this);
         ret.add(ds);
         // Only a list gives columns. Each inner list that is not empty adds its first item's
         // value as a column name; other items are skipped.
         if (columnNameSelectorPairsAtom instanceof Sequence)
         {
            for (ExecutionAtom pair : ((Sequence)columnNameSelectorPairsAtom).getValues())
            {
               if (pair instanceof Sequence && ((Sequence)pair).getValueCount() >= 1)
               {
                  ds.addColumn(((Sequence)pair).getValues().get(0).getValue());
               }
            }
         }
      }
      return ret;
   }
}
