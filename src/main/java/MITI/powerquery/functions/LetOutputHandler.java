package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler of the result of a let expression (the FINAL_STEP operation), which closes the let on
 * the let stack. The result of the outermost let is the table's content: its step becomes the
 * source of the table, and each regular column of the table takes the step's column of its
 * physical name (created in the step if needed).
 */
public class LetOutputHandler extends PowerQueryHandlerBase
{
   public LetOutputHandler(PowerQueryParseContext context) 
   {
      super(context);
   }

   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom outputAtom = null;
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         outputAtom = ((Pair)stack.get(0)).getRight();
      }
      // The guard stops a FINAL_STEP with no open let from failing on an empty stack.
      if (!letStack.isEmpty())
      {
         letStack.pop();
      }
      // Only when the stack is empty after the pop is this the outermost let. The result of a
      // nested let links nothing to the table.
      if (outputAtom != null && letStack.isEmpty())
      {
         MIRDataSet step = MUtil.getResolvedStepAttachment(outputAtom, stepsNamespace);
         // An output that resolves to no step gives an empty result and leaves the table
         // untouched.
         if (step != null)
         {
            ret.add(step);
            MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(table, true);
            MIRBridgeLib.addSourceClassifier(map, step);
            // Columns are connected only for a dimension. Any other table gets the step as its
            // source, with no column links.
            if (table instanceof MIRDimension)
            {
               for (MIRFeature column : Util.getRegularColumns((MIRDimension)table))
               {
                  Util.connectColumns(Util.getPreviousStepColumn(step, MIRBridgeLib.getPhysicalName(column), true), column);
               }
            }
         }
      }
      return ret;
   }
}
