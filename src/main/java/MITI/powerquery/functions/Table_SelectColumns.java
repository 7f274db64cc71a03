/*
 * Builds the model step for selecting columns. A new step classifier is created and returned. A
 * classifier map on it takes the source step as its source classifier when the source resolves.
 * Unlike the other handlers, features are not propagated: the new step holds only the columns
 * named in the second operand, each with a feature map fed by the same-named source column. The
 * third operand is read but unused.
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
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_SelectColumns extends PowerQueryHandlerBase
{
	public Table_SelectColumns(PowerQueryParseContext context)
	{
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operands, ExecutionAtom functionAtom, MIRModel previousEnvironment) throws MIRException
	{
		List<MIRObject> ret = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom columns = null;
		@SuppressWarnings("unused")
		ExecutionAtom callback = null;
		
		if (operands.size()>=1 && (operands.get(0) instanceof Pair))
			source = ((Pair)operands.get(0)).getRight();
		if (operands.size()>=2 && (operands.get(1) instanceof Pair))
			columns = ((Pair)operands.get(1)).getRight();
		if (operands.size()>=3 && (operands.get(2) instanceof Pair))
			callback = ((Pair)operands.get(2)).getRight();
		MIRDataSet destinationClass = Util.createStepClassifier(this, stepsNamespace);
		ret.add(destinationClass);
		// The classifier map is obtained before the source check, so it is requested even when
		// there is no source operand.
		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(destinationClass, true);
		if (source != null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, stepsNamespace);
			if (sourceClassifier != null)
				MIRBridgeLib.addSourceClassifier(classifierMap, sourceClassifier);
			if (columns instanceof Sequence)
			{
				Sequence sequenceColumns = (Sequence)columns;
				for (ExecutionAtom column : sequenceColumns.getValues())
				{
					String columnName = column.getValue();
					MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(Util.getStepColumn(destinationClass, columnName, true), true);
					MIRFeature sourceColumn = null;
					if (sourceClassifier != null)
						sourceColumn = Util.getPreviousStepColumn(sourceClassifier, columnName, true);
					// If the source does not resolve or the lookup returns null, the column keeps
					// a feature map with no source feature.
					if (sourceColumn != null)
						MIRBridgeLib.addSourceFeature(map, sourceColumn);
				}
			}
		}
		return ret;
	}	
}
