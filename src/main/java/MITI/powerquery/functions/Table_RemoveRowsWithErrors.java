/*
 * Builds the model step for dropping rows with errors, which leaves the column set unchanged. A
 * new step classifier is created and returned. When the first operand resolves to an earlier step,
 * all of that step's features are propagated into the new one. The second operand, a list of
 * column names, only causes those names to be looked up on the source step.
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

public class Table_RemoveRowsWithErrors extends PowerQueryHandlerBase
{
	public Table_RemoveRowsWithErrors(PowerQueryParseContext context)
	{
		super(context);
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operands, ExecutionAtom functionAtom, MIRModel previousEnvironment) throws MIRException
	{
		List<MIRObject> ret = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom columns = null;
		
		if (operands.size()>=1 && operands.get(0) instanceof Pair)
			source = ((Pair)operands.get(0)).getRight();
		if (operands.size()>=2 && operands.get(1) instanceof Pair)
			columns = ((Pair)operands.get(1)).getRight();
		MIRDataSet destinationClass = Util.createStepClassifier(this, stepsNamespace);
		ret.add(destinationClass);
		// A HashSet holds the names, so duplicates collapse into one lookup.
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
				// Here the lookups run before propagateFeatures, the reverse of the order used for
				// column removal, and their results are discarded.
				for (String columnName : columnNames)
					Util.getPreviousStepColumn(sourceClassifier, columnName, true);
				Util.propagateFeatures(sourceClassifier, destinationClass);
			}
		}
		
		return ret;
	}	
}
