/*
 * Builds the model step for renaming columns. A new step classifier is created and returned. When
 * the source step resolves, its features are propagated, and each renamed column in the new step
 * gets its new name and is connected to its source column. The renames come from the second
 * operand as an old-to-new map; the third operand is read but unused. An empty old name stands for
 * the star columns of the source.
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
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Table_RenameColumns extends PowerQueryHandlerBase
{
	public Table_RenameColumns(PowerQueryParseContext context)
	{
		super(context);
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operands, ExecutionAtom functionAtom, MIRModel previousEnvironment) throws MIRException
	{
		List<MIRObject> ret = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom renames = null;
		@SuppressWarnings("unused")
		ExecutionAtom callback = null;
		
		if (operands.size()>=1 && operands.get(0) instanceof Pair)
			source = ((Pair)operands.get(0)).getRight();
		if (operands.size()>=2 && operands.get(1) instanceof Pair)
			renames = ((Pair)operands.get(1)).getRight();
		if (operands.size()>=3 && operands.get(2) instanceof Pair)
			callback = ((Pair)operands.get(2)).getRight();
		MIRDataSet destinationClass = Util.createStepClassifier(this, stepsNamespace);
		ret.add(destinationClass);
		if (source != null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, stepsNamespace);
			// A LinkedHashMap applies the renames in listed order, and a repeated old name keeps
			// only its last new name.
			Map<String, String> columnNames = new LinkedHashMap<String, String>();
			if (renames instanceof Sequence)
			{
				List<ExecutionAtom> renamePairs = ((Sequence)renames).getValues();
				if (renamePairs != null)
				{
					// a single {old, new} pair rather than a list of pairs
					if (renamePairs.size() == 2 && !(renamePairs.get(0) instanceof Sequence) && !(renamePairs.get(1) instanceof Sequence))
						columnNames.put(renamePairs.get(0).getValue(), renamePairs.get(1).getValue());
					else
					{
						// For {{"A","X"},{"B","Y"}} this maps A to X and B to Y. Any entry that is
						// not a two-element Sequence is skipped.
						for (ExecutionAtom pairAtom : renamePairs)
						{
							if (pairAtom instanceof Sequence)
							{
								Sequence s = (Sequence)pairAtom;
								if (s.getValues() != null && s.getValueCount() == 2)
									columnNames.put(s.getValues().get(0).getValue(), s.getValues().get(1).getValue());
							}
						}
					}
				}
			}
			// Renames are parsed even when the source did not resolve, but they are applied only
			// when it did.
			if (sourceClassifier != null)
			{
				Util.propagateFeatures(sourceClassifier, destinationClass);
				for (String oldName : columnNames.keySet())
				{
					String newName = columnNames.get(oldName);
					renameColumn(sourceClassifier, destinationClass, oldName, newName);
				}
			}
		}
		return ret;
	}	
	
	private void renameColumn(MIRDataSet sourceClassifier, MIRDataSet destinationClass, String oldName, String newName)
	{
		// With an empty old name, the destination column is fetched under the new name and
		// connected to every star column of the source. If the source has none, a "*" column is
		// fetched on the source, marked as star, and used in their place.
		if (oldName.isEmpty())
		{
			MIRFeature destinationColumn = Util.getStepColumn(destinationClass, newName, true);
			List<MIRFeature> starColumns = Util.getStarFeatures(sourceClassifier);
			if (starColumns.isEmpty())
			{
				MIRFeature sourceColumn = Util.getPreviousStepColumn(sourceClassifier, "*", true);
				Util.setStar(sourceColumn);
				renameColumn(sourceColumn, destinationColumn, newName);
			}
			else
			{
				for (MIRFeature column : starColumns)
					renameColumn(column, destinationColumn, newName);
			}
		}
		else
		{
			// The destination column is looked up by its old name and only then renamed, so this
			// lookup has to come before setUniqueName.
			MIRFeature destinationColumn = Util.getStepColumn(destinationClass, oldName, true);
			MIRFeature sourceColumn = Util.getPreviousStepColumn(sourceClassifier, oldName, true);
			renameColumn(sourceColumn, destinationColumn, newName);
		}
	}
	
	private void renameColumn(MIRFeature sourceColumn, MIRFeature destinationColumn, String newName)
	{
		// This runs once per source column. With several star columns, the same destination column
		// is therefore renamed again each time and gains one connection per star column.
		destinationColumn.setUniqueName(newName, '_');
		Util.connectColumns(sourceColumn, destinationColumn);
	}
}
