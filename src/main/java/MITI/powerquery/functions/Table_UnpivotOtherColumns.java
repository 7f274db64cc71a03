package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.PowerQueryUtil;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * <i>Table.UnpivotOtherColumns = (
 * 	table as table,
 * 	pivotColumns as list,
 * 	attributeColumn as text,
 * 	valueColumn as text
 * ) as table</i>
 */
public class Table_UnpivotOtherColumns extends PowerQueryHandlerBase
{
	public Table_UnpivotOtherColumns(PowerQueryParseContext context)
		{
		super(context);
		}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom acronym,
		MIRModel emptyModelForReading) throws MIRException
		{
		// Returns an empty list when the table argument is not a Pair, because the step is only
		// built when a previous step is known.
		List<MIRObject> output = new LinkedList<MIRObject>();

		//
		// Extract arguments
		//
		ExecutionAtom previousTableStep = null;

		ExecutionAtom pivotColumns = null;
		ExecutionAtom attributeColumn = null;
		ExecutionAtom valueColumn = null;

		if (args.size() >= 1 && args.get(0) instanceof Pair)
			{
			previousTableStep = ((Pair) args.get(0)).getRight();
			}

		if (args.size() >= 2 && args.get(1) instanceof Pair)
			{
			pivotColumns = ((Pair) args.get(1)).getRight();
			}

		if (args.size() >= 3 && args.get(2) instanceof Pair)
			{
			attributeColumn = ((Pair) args.get(2)).getRight();
			}

		if (args.size() >= 4 && args.get(3) instanceof Pair)
			{
			valueColumn = ((Pair) args.get(3)).getRight();
			}

		//
		// Analyze arguments
		//
		if (previousTableStep != null)
			{
			// An unresolved previous step still gives the step and its named columns, with no
			// sources, so that the later steps and the table can refer to it.
			MIRDataSet previousStepDT = MUtil.getResolvedStepAttachment(previousTableStep, stepsNamespace);

			MIRDataSet stepModel = Util.createStepClassifier(this, stepsNamespace);

			@SuppressWarnings("unchecked")
			Set<String> pivotedColumnNames = new HashSet<String>();
			if (pivotColumns instanceof Sequence)
				{
				for (ExecutionAtom pivotColumn : ((Sequence) pivotColumns).getValues())
					{
					pivotedColumnNames.add(pivotColumn.getValue());
					}
				}

			//
			// Create attribute column and connect stuff to it
			//
			MIRFeature attributeColumnStep = Util.getStepColumn(stepModel, attributeColumn.getValue(), true);
			// Both new columns are marked not to propagate, which keeps them apart from the
			// passed-through source columns.
			PowerQueryUtil.doNotPropagateColumn(attributeColumnStep);
			MIRFeature valueColumnStep = Util.getStepColumn(stepModel, valueColumn.getValue(), true);
			PowerQueryUtil.doNotPropagateColumn(valueColumnStep);

			//
			// Create pivot columns all pivot columns and connect them to source columns
			//
			for (String pivotColumnName : pivotedColumnNames)
				{
				MIRFeature stepColumn = Util.getStepColumn(stepModel, pivotColumnName, true);

				if (previousStepDT != null)
					{
					MIRFeature previousStepColumn = Util.getPreviousStepColumn(previousStepDT, pivotColumnName, true);
					Util.connectColumns(previousStepColumn, stepColumn);
					}
				}

			//
			// Connect all other previous columns to output columns
			//
			if (previousStepDT != null)
				{
				for (MIRFeature previousStepDTColumn : previousStepDT.getFeatures())
					{
					// In this function the listed columns are kept as they are and every column not
					// listed is unpivoted, the reverse of Table.Unpivot.
					if (pivotedColumnNames.contains(previousStepDTColumn.getName())) //this one we just passes through
						{
						// With the true flag the column created in the loop above is looked up again,
						// so a listed column gets a second connection here when it exists in the
						// previous step.
						Util.connectColumns(previousStepDTColumn,
							Util.getStepColumn(stepModel, previousStepDTColumn.getName(), true));
						}
					else
						{ //and this one is unpivoted
						// A column that is not listed feeds both the attribute and the value column.
						Util.connectColumns(previousStepDTColumn, attributeColumnStep);
						Util.connectColumns(previousStepDTColumn, valueColumnStep);
						}
					}
				}

			output.add(stepModel);
			}

		return output;
		}
	}
