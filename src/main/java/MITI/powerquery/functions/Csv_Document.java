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
 * Handler for the Csv.Document function: reads a delimited text file from its content. The columns
 * come from a list of names or a count (Column1, Column2, ...), given directly or as the "Columns"
 * option of an options record, which may also give the "Delimiter" and the "Encoding".
 */
public class Csv_Document extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Csv_Document(PowerQueryParseContext context) 
   {
      super(context);
   }

   /**
    * Returns one data source for the content, with its columns, delimiter and encoding, or an
    * empty list when no content argument is given.
    */
   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom sourceAtom = null;
      ExecutionAtom columnsAtom = null;
      ExecutionAtom delimiterAtom = null;
      ExecutionAtom extraValuesAtom = null;
      ExecutionAtom encodingAtom = null;
      // Arguments are positional: content, columns, delimiter, extra values, encoding; each is a
      // Pair whose right side holds the value.
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         sourceAtom = p.getRight();
      }
      if (stack.size() >= 2 && stack.get(1) instanceof Pair)
      {
         Pair p = (Pair)stack.get(1);
         columnsAtom = p.getRight();
      }
      if (stack.size() >= 3 && stack.get(2) instanceof Pair)
      {
         Pair p = (Pair)stack.get(2);
         delimiterAtom = p.getRight();
      }
      if (stack.size() >= 4 && stack.get(3) instanceof Pair)
      {
         Pair p = (Pair)stack.get(3);
         extraValuesAtom = p.getRight();
      }
      if (stack.size() >= 5 && stack.get(4) instanceof Pair)
      {
         Pair p = (Pair)stack.get(4);
         encodingAtom = p.getRight();
      }
      if (sourceAtom != null)
      {
         PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(sourceAtom, this, model);
         // the reader joins the data source of the content, which resolves the file through it
         ds.setExtraHandler(this);
         ret.add(ds);
         // A record is recognized only when it holds at least one of the three known options; any
         // other sequence is taken as a list of column names.
         if (columnsAtom instanceof Sequence && (MUtil.getOption((Sequence)columnsAtom, "Columns") != null
               || MUtil.getOption((Sequence)columnsAtom, "Delimiter") != null
               || MUtil.getOption((Sequence)columnsAtom, "Encoding") != null))
         {
            // an options record
            Sequence options = (Sequence)columnsAtom;
            // Options of the record replace the positional delimiter and encoding, with null where
            // the record lacks them.
            columnsAtom = MUtil.getOption(options, "Columns");
            delimiterAtom = MUtil.getOption(options, "Delimiter");
            encodingAtom = MUtil.getOption(options, "Encoding");
         }
         if (columnsAtom instanceof Sequence)
         {
            for (String column : MUtil.getStringValues((Sequence)columnsAtom))
            {
               ds.addColumn(column);
            }
         }
         else if (columnsAtom != null && "NUMBER".equals(columnsAtom.getOriginalType()))
         {
            for (int i = 1; i <= Integer.parseInt(columnsAtom.getValue()); i++)
            {
               ds.addColumn("Column" + i);
            }
         }
         if (delimiterAtom != null)
         {
            ds.setDelimiter(delimiterAtom.getValue());
         }
         if (encodingAtom != null)
         {
            // An encoding given as a constant such as TextEncoding.Utf8 has no plain value, so its
            // qualified name is kept.
            ds.setEncoding(encodingAtom.getValue() != null ? encodingAtom.getValue() : MUtil.getQualifiedName(encodingAtom));
         }
      }
      return ret;
   }
}
