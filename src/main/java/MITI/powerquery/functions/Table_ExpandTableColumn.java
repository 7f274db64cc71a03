/*
 * Models expanding a nested table column: it creates and returns the step data set, propagates the
 * input's columns, and adds one step column per listed nested column, each connected to the
 * expanded column of the input. Afterwards the expanded column is deleted from the step. The
 * nested names come either from a literal Sequence or from another step's columns. In the second
 * case that step becomes a control classifier of the step's classifier map, and each new column
 * gets a control feature from its matching column.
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Table_ExpandTableColumn extends PowerQueryHandlerBase {

	public Table_ExpandTableColumn (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom columnName = null;
		ExecutionAtom columnNames = null;
		ExecutionAtom newColumnNames = null;

		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	columnName = ((Pair)processedArguments.get(1)).getRight();
	    }
	    if (processedArguments.size() >= 3 && processedArguments.get(2) instanceof Pair) {
	    	columnNames = ((Pair)processedArguments.get(2)).getRight();
	    }
	    if (processedArguments.size() >= 4 && processedArguments.get(3) instanceof Pair) {
	    	newColumnNames = ((Pair)processedArguments.get(3)).getRight();
	    }
	    
		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);
		// The classifier map is fetched up front so that a step supplying the column names can be
		// attached to it as a control classifier further down.
		MIRClassifierMap stepDestinationClassifierMap = MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true);

		MIRDataSet sourceDataSet = null;
		if (inputTable != null) {
			sourceDataSet = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
			if (sourceDataSet != null) {
				Util.propagateFeatures(sourceDataSet, stepClassifier);			
				MIRDataSet sourceColumnSet = null;
				List<String> columnNamesList = null;
				if (columnNames instanceof Sequence) {
					columnNamesList = MUtil.getStringValues((Sequence)columnNames);	
				} else if (columnNames != null) {
					// column names taken from another step's columns
					columnNamesList = new ArrayList<String>(); 
					// If the referenced step has no attachment, the list stays empty: no columns
					// are added, but the expanded column is still deleted.
					sourceColumnSet = MUtil.getStepAttachment(columnNames);
					if (sourceColumnSet != null) {
						MIRBridgeLib.addControlClassifier(stepDestinationClassifierMap, sourceColumnSet);
						for (MIRFeature sourceColumn : sourceColumnSet.getFeatures()) {
							columnNamesList.add(sourceColumn.getName());
						}
					}
				}

				List<String> newColumnNamesList = null;
				if (newColumnNames instanceof Sequence) {
					newColumnNamesList = MUtil.getStringValues((Sequence)newColumnNames);
				}
				if (columnName != null && columnNamesList != null) {
					String columnNameStr = columnName.getValue();
					MIRFeature sourceColumn = Util.getPreviousStepColumn(sourceDataSet, columnNameStr, true);	
					for (int fidx = 0; fidx < columnNamesList.size(); fidx++) {
						String columnNameFieldStr = columnNamesList.get(fidx);
						String new_columnName = columnNameFieldStr;
						// A non-empty new-name list is indexed by position and must be at least as
						// long as the name list; names [Qty, Price] with new names [oQty, oPrice]
						// give step columns oQty and oPrice.
						if (newColumnNamesList != null && !newColumnNamesList.isEmpty()) {
							new_columnName = newColumnNamesList.get(fidx);
						}
						MIRFeature destinationColumn = Util.getStepColumn(stepClassifier, new_columnName, true);
						Util.connectColumns(sourceColumn, destinationColumn);
						// Only when the names came from a step: that step's column with the
						// original name becomes a control feature, recording that the new column
						// depends on where its name came from.
						if (sourceColumnSet != null) {
							MIRFeature columnNameFieldFeature = Util.getPreviousStepColumn(sourceColumnSet, columnNameFieldStr, true);
							MIRFeatureMap featureMapDestinationColumn = MIRBridgeLib.getDestinationOfFeatureMap(destinationColumn, true);
							MIRBridgeLib.addControlFeature(featureMapDestinationColumn, columnNameFieldFeature);
						}
					}
					// Runs after the loop so that the nested column does not remain alongside its
					// expanded columns.
					Util.deleteColumn(Util.getStepColumn(stepClassifier, columnNameStr, false));
				}
			}
		}

		return resultList;
	}
}
