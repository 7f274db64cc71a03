/*
 * Builds the model step for replacing a value in chosen columns. A new step classifier is created
 * and returned, with the source features propagated into it when the source resolves. Of the five
 * positional operands, only the source, the replacer and the column list are used; the find and
 * replace values are read but not recorded. Each listed column gets a feature map whose operation
 * is the replacer's qualified name.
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

public class Table_ReplaceValue extends PowerQueryHandlerBase
{
	public Table_ReplaceValue(PowerQueryParseContext context)
	{
		super(context);
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operands, ExecutionAtom functionAtom, MIRModel previousEnvironment) throws MIRException
	{
		List<MIRObject> ret = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		@SuppressWarnings("unused")
		ExecutionAtom findValue = null;
		@SuppressWarnings("unused")
		ExecutionAtom replaceValue = null;
		ExecutionAtom replacer = null;
		ExecutionAtom columns = null;
		
	    // Operands are read by position, and a missing or non-Pair operand leaves its variable
	    // null.
	    if (operands.size() >= 1 && operands.get(0) instanceof Pair)
			 source = ((Pair)operands.get(0)).getRight();
	    if (operands.size() >= 2 && operands.get(1) instanceof Pair)
			 findValue = ((Pair)operands.get(1)).getRight();
	    if (operands.size() >= 3 && operands.get(2) instanceof Pair)
			 replaceValue = ((Pair)operands.get(2)).getRight();
	    if (operands.size() >= 4 && operands.get(3) instanceof Pair)
			 replacer = ((Pair)operands.get(3)).getRight();
		if (operands.size()  >= 5 && operands.get(4) instanceof Pair)
			 columns = ((Pair)operands.get(4)).getRight();
	
		MIRDataSet destinationClass = Util.createStepClassifier(this, stepsNamespace);
		ret.add(destinationClass);
		// When the source operand is absent, nothing is built beyond the empty step.
		if (source != null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, stepsNamespace);
			if (sourceClassifier != null)
				Util.propagateFeatures(sourceClassifier, destinationClass);
			// Without a fourth operand the operation stays the empty string, and that empty string
			// is still set on every map.
			String operation = "";
			if (replacer != null)
				operation = MUtil.getQualifiedName(replacer);
			// A column operand that is not a Sequence, such as a single name, maps nothing.
			if (columns != null)
			{
				if (columns instanceof Sequence)
				{
					// Every listed column links to its same-named source column when the source is
					// resolved.
					for (ExecutionAtom column : ((Sequence)columns).getValues())
					{
						String columnName = column.getValue();
						MIRFeature destinationColumn = Util.getStepColumn(destinationClass, columnName, true);
						MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(destinationColumn, true);
						if (sourceClassifier != null)
							MIRBridgeLib.addSourceFeature(featureMap, Util.getPreviousStepColumn(sourceClassifier, columnName, true));
						featureMap.setOperation(operation);
					}
				}
			}
		}
		return ret;
	}	
}
