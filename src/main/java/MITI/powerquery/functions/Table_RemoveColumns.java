/*
 * Builds the model step for removing columns. A new step classifier is always created and returned
 * as the only element. When the first operand resolves to an earlier step, that step's features
 * are copied into the new one, and the named columns are then deleted from it. Operands are read
 * by position and only when they are Pair atoms, in which case their right side is used. The third
 * operand is read but never used.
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

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Table_RemoveColumns extends PowerQueryHandlerBase
{
	public Table_RemoveColumns(PowerQueryParseContext context)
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
		MIRDataSet destinationClass = Util.createStepClassifier(this, stepsNamespace);
		ret.add(destinationClass);
		// The names go into a HashSet, so {"A","A","B"} gives two deletions and the listed order
		// is not kept.
		Set<String> columnNames = new HashSet<String>();
		if (columns instanceof Sequence)
		{
			Sequence sequenceColumns = (Sequence)columns;
			for (ExecutionAtom column : sequenceColumns.getValues())
				columnNames.add(column.getValue());
		}
		
		if (source != null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, stepsNamespace);
			if (sourceClassifier != null)
			{
				Util.propagateFeatures(sourceClassifier, destinationClass);
				// The lookup result is discarded, so the call matters only for its effect on the
				// source step.
				for (String name : columnNames)
					Util.getPreviousStepColumn(sourceClassifier, name, true);
			}
			// Deletion comes after propagation so that the copied columns are there to be removed.
			// It also runs when the source step did not resolve.
			for (String columnName : columnNames)
				Util.deleteColumn(Util.getStepColumn(destinationClass, columnName, false));
		}

		return ret;
	}	
}
