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
 * Handler for the OData.Feed function: a data source on the service of the given URL, whose entity
 * comes from the navigation.
 */
public class OData_Feed extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public OData_Feed(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom serviceUriAtom = null;
      ExecutionAtom headersAtom = null;
      ExecutionAtom optionsAtom = null;
      // The arguments come in this order: the service URL, the headers, then the options. Only the
      // URL affects the result.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         serviceUriAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         headersAtom = p.getRight();
      }
      if (stack.size() >= 3 && stack.get(2) instanceof Pair)
      {
         Pair p = (Pair)stack.get(2);
         optionsAtom = p.getRight();
      }
      // Without a URL no data source is made and the result is empty.
      if (serviceUriAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(serviceUriAtom, this, model);
         ret.add(ds);
         // a location built by an expression has no plain value, so its text is used
         String url = serviceUriAtom.getValue() != null ? serviceUriAtom.getValue() : serviceUriAtom.getOperation();
         ds.setUrl(url);
      }
      return ret;
   }
}
