/*
 * Builds the model step for filtering rows, which keeps every column. The source step's features
 * are propagated into a new step classifier. The columns that the condition refers to then become
 * control inputs of every output column's feature map. Without a resolved source, only the empty
 * step is returned. Without a condition, only the propagated columns are built.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTypeValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Table_SelectRows extends PowerQueryHandlerBase
{
	public Table_SelectRows(PowerQueryParseContext context)
	{
		super(context);
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operands, ExecutionAtom functionAtom, MIRModel previousEnvironment) throws MIRException
	{
		List<MIRObject> ret = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom condition = null;
		
		if (operands.size()>=1 && operands.get(0) instanceof Pair)
			source = ((Pair)operands.get(0)).getRight();
		if (operands.size() >=2 && operands.get(1) instanceof Pair)
			condition = ((Pair)operands.get(1)).getRight();
		MIRDataSet destinationClass = Util.createStepClassifier(this, stepsNamespace);
		ret.add(destinationClass);

		if (source!=null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, stepsNamespace);
			if (sourceClassifier != null)
			{
				Util.propagateFeatures(sourceClassifier, destinationClass);
				if (condition != null)
				{
					// columns referenced by the condition control every output column
					List<MIRFeature> conditionColumns = new ArrayList<MIRFeature>();
					// Only MIRTypeValue attachments count, and they are matched by name. A column
					// named twice in the condition appears twice in the list.
					for (MIRObject attachment : condition.getAttachments())
					{
						if (attachment instanceof MIRTypeValue)
							conditionColumns.add(Util.getPreviousStepColumn(sourceClassifier, attachment.getName(), true));
					}
					// Each condition column is also connected as a data source to the output
					// column with the same name.
					for (MIRFeature column : conditionColumns)
						Util.connectColumns(column, Util.getStepColumn(destinationClass, column.getName(), true));

					// This loop runs after propagation and the connections above, so it covers all
					// columns of the new step. For a condition on Age, every output column, Age
					// included, gets Age as a control feature.
					for (MIRFeature column : destinationClass.getFeatures())
					{
						MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(column, true);
						for (MIRFeature conditionColumn : conditionColumns)
							MIRBridgeLib.addControlFeature(map, conditionColumn);
					}
				}
			}
		}
		return ret;
	}	
}
