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
 * Handler for the AzureStorage.Blobs function: a data source on the storage account, whose
 * container and blob come from the navigation.
 */
public class AzureStorage_Blobs extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public AzureStorage_Blobs(PowerQueryParseContext context) 
   {
      super(context);
   }

   /**
    * Returns one data source for the account, or an empty list when no account argument is given.
    */
   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom accountAtom = null;
      ExecutionAtom optionsAtom = null;
      // Arguments are positional: account, then options; each is a Pair whose right side holds the
      // value.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         accountAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         optionsAtom = p.getRight();
      }
      // Without an account argument nothing is returned.
      if (accountAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(accountAtom, this, model);
         ret.add(ds);
         // a location built by an expression has no plain value, so its text is used
         String url = accountAtom.getValue() != null ? accountAtom.getValue() : accountAtom.getOperation();
         // Kept as the account, not as a URL, because the container and blob are resolved from the
         // navigation.
         ds.setAzureAccount(url);
      }
      return ret;
   }
}
