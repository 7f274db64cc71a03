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
 * Handler for the Json.Document function: reads a JSON document from its content, with its
 * encoding.
 */
public class Json_Document extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Json_Document(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom jsonTextAtom = null;
      ExecutionAtom encodingAtom = null;
      // The text comes first and the encoding second; each is the right side of a Pair.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         jsonTextAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         encodingAtom = p.getRight();
      }
      // Without text no data source is made and the encoding is dropped.
      if (jsonTextAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(jsonTextAtom, this, model);
         // the reader joins the data source of the content, which resolves the file through it
         ds.setExtraHandler(this);
         ret.add(ds);
         // A literal encoding keeps its value. Otherwise the atom's qualified name is stored, so a
         // named encoding is kept by its name.
         if (encodingAtom != null)
         {
            ds.setEncoding(encodingAtom.getValue() != null ? encodingAtom.getValue() : MUtil.getQualifiedName(encodingAtom));
         }
      }
      return ret;
   }
}
