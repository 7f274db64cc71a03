/*
 * Builds the model step for replacing error values. A new step classifier is created and returned,
 * and the source step's features are propagated into it when the source resolves. Each {column,
 * value} entry in the second operand gets a feature map on the destination column of that name.
 * The map is fed from the same-named source column and records the replacement value as its
 * operation.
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
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_ReplaceErrorValues extends PowerQueryHandlerBase
{
	public Table_ReplaceErrorValues(PowerQueryParseContext context)
	{
		super(context);
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operands, ExecutionAtom functionAtom, MIRModel previousEnvironment) throws MIRException
	{
		List<MIRObject> ret = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom replacements = null;
		
		if (operands.size() >= 1 && operands.get(0) instanceof Pair)
			source = ((Pair)operands.get(0)).getRight();
		if (operands.size() >= 2 && operands.get(1) instanceof Pair)
			replacements = ((Pair)operands.get(1)).getRight();
		MIRDataSet destinationClass = Util.createStepClassifier(this, stepsNamespace);
		ret.add(destinationClass);
		if (source != null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, stepsNamespace);
			if (sourceClassifier != null)
				Util.propagateFeatures(sourceClassifier, destinationClass);
			// Columns are mapped even when sourceClassifier is null, then with no source column.
			if (replacements != null)
			{
				// Only a Sequence of Sequences yields mappings. A flat {"A", 0} pair has
				// non-Sequence elements and so maps nothing.
				if (replacements instanceof Sequence)
				{
					for (ExecutionAtom replacement : ((Sequence)replacements).getValues())
					{
						// each replacement is a {column, value} pair
						if (replacement instanceof Sequence)
						{
							List<ExecutionAtom> values = ((Sequence)replacement).getValues();
							// An entry with one element maps its column and sets no operation. An
							// empty entry is skipped.
							ExecutionAtom columnName = values.size() >= 1 ? values.get(0) : null;
							ExecutionAtom replace = values.size() >= 2 ? values.get(1) : null;
							if (columnName != null)
							{
								// The same name is used for both the destination and the source
								// column, so a replacement never renames a column.
								String name = columnName.getValue();
								MIRFeature destinationColumn = Util.getStepColumn(destinationClass, name, true);
								MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(destinationColumn, true);
								if (sourceClassifier != null)
									MIRBridgeLib.addSourceFeature(featureMap, Util.getPreviousStepColumn(sourceClassifier, name, true));
								if (replace != null)
									featureMap.setOperation(replace.getValue());
							}
						}
					}
				}
			}
		}
		return ret;
	}	
}
