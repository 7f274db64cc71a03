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
 * Handler for the Excel.Workbook function: reads the sheets and tables of a workbook from its
 * content; the sheet or table comes from the navigation.
 */
public class Excel_Workbook extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Excel_Workbook(PowerQueryParseContext context) 
   {
      super(context);
   }

   /**
    * Returns the data source of the content argument, or an empty list when that argument is
    * missing.
    */
   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom workbookAtom = null;
      ExecutionAtom useHeadersAtom = null;
      ExecutionAtom delayTypesAtom = null;
      // Arguments are positional: workbook content, use headers, delay types; each is a Pair whose
      // right side holds the value.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         workbookAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         useHeadersAtom = p.getRight();
      }
      if (stack.size() >= 3 && stack.get(2) instanceof Pair)
      {
         Pair p = (Pair)stack.get(2);
         delayTypesAtom = p.getRight();
      }
      // Without a workbook argument no data source is made and the list stays empty.
      if (workbookAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(workbookAtom, this, model);
         // the reader joins the data source of the content, which resolves the file through it
         ds.setExtraHandler(this);
         ret.add(ds);
      }
      return ret;
   }
}
