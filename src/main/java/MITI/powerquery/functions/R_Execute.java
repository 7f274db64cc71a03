/*
 * Represents the call as a two-column step dataset in the steps namespace and wires lineage into
 * it. handle reads the first two Pair arguments. The first becomes the operation text of the
 * dataset's destination classifier map. A dataset option inside the second, when it is a Sequence,
 * is resolved to a dataset whose columns feed both output columns. The returned list always holds
 * the one step dataset.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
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
 * Handler for the R.Execute function
 */
public class R_Execute extends PowerQueryHandlerBase
{
   /**
    * Create the handler
    * @param context - context for this analyzer
    */
   public R_Execute(PowerQueryParseContext context) 
   {
      super(context);
   }

	/**
	*  Get list of all output columns for this dataset
	*  @return Array of all ouutput columns
	*/
	public static String[] getOutputColumns()
	{
		// These are the same names as the two columns created in handle, so the two places must
		// change together.
		return new String[] { "Name", "Value" };
	}
	
   @Override
   protected List<MIRObject> handle(List<? extends ExecutionAtom> stack, ExecutionAtom assignment, MIRModel model)  throws MIRException 
   {
      List<MIRObject> ret = new LinkedList<>();
      ExecutionAtom optionsOp1Atom = null;
      ExecutionAtom optionsOp2Atom = null;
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
		ExecutionAtom fileAtom = null;
      if (optionsOp2Atom instanceof Sequence)
      {
         Sequence s = (Sequence)optionsOp2Atom;
			fileAtom = MUtil.getOption(s, "dataset");
      }
		// The step dataset is created and returned even when no arguments were found.
		MIRDataSet stepsClsfr = Util.createStepClassifier(this, this.stepsNamespace);
		ret.add(stepsClsfr);
		MIRFeature toColumn = Util.getStepColumn(stepsClsfr, "Name", true);
		MIRFeature contentsColumn = Util.getStepColumn(stepsClsfr, "Value", true);
		MIRClassifierMap destCmap = MIRBridgeLib.getDestinationOfClassifierMap(stepsClsfr, true);
		if (optionsOp1Atom != null)
		{
			destCmap.setOperation(Util.removeEscapedCharacters(optionsOp1Atom.getValue()));
		}
		if (fileAtom != null)
		{
			// If the option does not resolve to a dataset, no source classifier or column links
			// are added.
			MIRDataSet fileClsfr = MUtil.getResolvedStepAttachment(fileAtom, this.stepsNamespace);
			if (fileClsfr != null)
			{
				MIRBridgeLib.addSourceClassifier(destCmap, fileClsfr);
				// Every column of the resolved dataset feeds both Name and Value, so a source with
				// 3 columns yields 6 connections.
				for(MIRFeature col : (SortedSet<MIRFeature>)(SortedSet)fileClsfr.getFeatures())
				{
					Util.connectColumns(col, toColumn);
					Util.connectColumns(col, contentsColumn);
				}
			}
		}
      return ret;
   }
}
