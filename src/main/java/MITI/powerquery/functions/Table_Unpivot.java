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
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <i>Table.Unpivot = (table as table, pivotColumns as list, attributeColumn as text, valueColumn as text) as table</i>
 */
public class Table_Unpivot extends PowerQueryHandlerBase
{
	public Table_Unpivot(PowerQueryParseContext context)
		{
		super(context);
		}
		
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom acronym,
		MIRModel emptyModelForReading) throws MIRException
		{
		// Returns the step classifier plus its lineage; each argument is read only when it arrives
		// as a Pair, so a missing or positional argument stays null.
		List<MIRObject> output = new LinkedList<MIRObject>();
		
		//
		// Extract arguments
		//
		ExecutionAtom previousTableStep = null;
		
		ExecutionAtom pivotColumns = null;
		ExecutionAtom attributeColumn = null;
		ExecutionAtom valueColumn = null;
		
		if(args.size() >= 1 && args.get(0) instanceof Pair)
			{
			previousTableStep = ((Pair) args.get(0)).getRight();
			}
		
		if(args.size() >= 2 && args.get(1) instanceof Pair)
			{
			pivotColumns = ((Pair) args.get(1)).getRight();
			}
		
		if(args.size() >= 3 && args.get(2) instanceof Pair)
			{
			attributeColumn = ((Pair) args.get(2)).getRight();
			}
		
		if(args.size() >= 4 && args.get(3) instanceof Pair)
			{
			valueColumn = ((Pair) args.get(3)).getRight();
			}
		
		//
		// Create step model
		//
		MIRDataSet result = Util.createStepClassifier(this, stepsNamespace);
		output.add(result);
		MIRBridgeLib.getDestinationOfClassifierMap(result, true);
		
		//
		// Create output column and connect from pivot columns
		//
		MIRFeature destAttributeColumn = Util.getStepColumn(result, attributeColumn.getValue(), true);
		MIRFeature destValueColumn = Util.getStepColumn(result, valueColumn.getValue(), true);
		
		//
		// If the previous table step is null we cannot connect and we have no idea what the unpivoted column names are
		//
		List<String> pivotedColumnNames = new ArrayList<String>();
		// A literal list gives the names directly; otherwise the names come from the features of
		// the step the argument resolves to, and an unresolved step leaves the list empty.
		if(pivotColumns instanceof Sequence)
			{
			pivotedColumnNames = MUtil.getStringValues((Sequence) pivotColumns);
			}
		else if(pivotColumns != null)
			{ //we don't know the names
			MIRDataSet dataSet = MUtil.getResolvedStepAttachment(pivotColumns, stepsNamespace);
			
			if(dataSet != null)
				{
				for(MIRFeature feature : dataSet.getFeatures())
					{
					pivotedColumnNames.add(feature.getName());
					}
				}
			}
		
		//
		// Connect all other previous columns to output columns
		//
		if(previousTableStep != null)
			{
			MIRDataSet previousStepDT = MUtil.getResolvedStepAttachment(previousTableStep, stepsNamespace);
			if(previousStepDT != null)
				{
				//
				// Propagate attributes for previous table step
				//
				Util.propagateFeatures(previousStepDT, result);
				
				for(String previousColumnName : pivotedColumnNames)
					{
					MIRFeature previousColumn = Util.getPreviousStepColumn(previousStepDT, previousColumnName, true);
					
					// Each unpivoted column feeds both the value and the attribute output, since
					// its name becomes an attribute value and its cells become values.
					Util.connectColumns(previousColumn, destValueColumn);
					Util.connectColumns(previousColumn, destAttributeColumn);
					
					// Deleting after connecting keeps the lineage to the new columns while
					// dropping the pass-through copy.
					Util.deleteColumn(Util.getStepColumn(result, previousColumnName, false));
					}
				}
			}
		
		return output;
		}
	}
