/*
 * Builds a step dataset with Name and Value columns and traces lineage from a record into it.
 * handle takes the right side of the first Pair argument as the record. It then obtains the step
 * dataset in the steps namespace along with its destination classifier map. When the record
 * resolves to a dataset, handle adds that dataset as a source and connects each of its columns to
 * both output columns.
 */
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
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

/**
 * Handler for the Record.ToTable function
 */
public class Record_ToTable extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public Record_ToTable(PowerQueryParseContext context) 
   {
      super(context);
   }

	/**
	*  Get list of all output columns for this dataset
	*  @return Array of all ouutput columns
	*/
	public static String[] getOutputColumns()
	{
		// These names match the two columns created in handle.
		return new String[] { "Name", "Value" };
	}
	
   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom recordAtom = null;
      if (stack.size() >= 1 && stack.get(0) instanceof Pair)
      {
         Pair p = (Pair)stack.get(0);
         recordAtom = p.getRight();
      }
		MIRDataSet stepsClsfr = Util.createStepClassifier(this, this.stepsNamespace);
		ret.add(stepsClsfr);
		MIRClassifierMap destCmap = MIRBridgeLib.getDestinationOfClassifierMap(stepsClsfr, true);
		MIRFeature nameCol = Util.getStepColumn(stepsClsfr, "Name", true);
		MIRFeature valueCol = Util.getStepColumn(stepsClsfr, "Value", true);
		// An absent or unresolved record still yields the step dataset without sources, so the
		// result always has exactly one element.
		if (recordAtom != null)
		{
			MIRDataSet recordDS =  MUtil.getResolvedStepAttachment(recordAtom, this.stepsNamespace);
			if (recordDS != null)
			{
				MIRBridgeLib.addSourceClassifier(destCmap, recordDS);
				// A record dataset with 4 features makes 8 column connections, two per feature.
				for(MIRFeature col : (SortedSet<MIRFeature>)(SortedSet)recordDS.getFeatures())
				{
					Util.connectColumns(col, nameCol);
					Util.connectColumns(col, valueCol);
				}
			}
		}
      return ret;
   }
}
