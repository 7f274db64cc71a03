/*
 * Builds the model step for reordering columns. The listed names are first fetched as columns of
 * the new step, in their given order. If the source resolves, its features are propagated in and
 * the listed columns get positions from 1 upward. Without a resolved source, only the listed
 * columns are fetched and no positions are set. The third operand is read but unused.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Table_ReorderColumns extends PowerQueryHandlerBase
{
	public Table_ReorderColumns(PowerQueryParseContext context)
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
		
		if (operands.size()>=1 && operands.get(0) instanceof Pair)
			source = ((Pair)operands.get(0)).getRight();
		if (operands.size()>=2 && operands.get(1) instanceof Pair)
			columns = ((Pair)operands.get(1)).getRight();
		if (operands.size()>=3 && operands.get(2) instanceof Pair)
			callback = ((Pair)operands.get(2)).getRight();
		List<String> columnNames = new ArrayList<String>();
		if (columns instanceof Sequence)
		{
			Sequence sequenceColumns = (Sequence)columns;
			for (ExecutionAtom column : sequenceColumns.getValues())
			{
				String name = column.getValue();
				// Null and empty names are dropped. Duplicates stay, because a list keeps them.
				if (name != null && !name.isEmpty())
					columnNames.add(name);
			}
		}
		
		MIRDataSet destinationClass = Util.createStepClassifier(this, stepsNamespace);
		ret.add(destinationClass);

		// This happens before the source check, so the listed columns are fetched even if the
		// source step never resolves.
		for (String columnName : columnNames)
			Util.getStepColumn(destinationClass, columnName, true);

		
		if (source != null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, stepsNamespace);
			if (sourceClassifier != null)
			{
				for (String columnName : columnNames)
					Util.getPreviousStepColumn(sourceClassifier, columnName, true);
				Util.propagateFeatures(sourceClassifier, destinationClass);
				// For {"C","A"} this sets C to 1 and A to 2. A repeated name is numbered again and
				// keeps its last position.
				short position = 1;
				for (String columnName : columnNames)
					Util.getStepColumn(destinationClass, columnName, true).setPosition(position++);
			}
		}
		return ret;
	}	
}
