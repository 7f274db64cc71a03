/*
 * Models expanding a record column into several columns: after creating and returning the step
 * data set, it propagates the input's columns and adds one step column per listed field, each fed
 * from the record column of the input. Once all fields are added, the record column itself is
 * removed from the step. Field names and optional replacement names arrive as Sequences and are
 * read into string lists before the loop.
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

public class Table_ExpandRecordColumn extends PowerQueryHandlerBase {

	public Table_ExpandRecordColumn (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom columnName = null;
		ExecutionAtom fieldNames = null;
		ExecutionAtom newColumnNames = null;
		
		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	columnName = ((Pair)processedArguments.get(1)).getRight();
	    }
	    if (processedArguments.size() >= 3 && processedArguments.get(2) instanceof Pair) {
	    	fieldNames = ((Pair)processedArguments.get(2)).getRight();
	    }
	    if (processedArguments.size() >= 4 && processedArguments.get(3) instanceof Pair) {
	    	newColumnNames = ((Pair)processedArguments.get(3)).getRight();
	    }
	    
		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);

		// Unless the input resolves to a data set, nothing beyond the empty step is built.
		MIRDataSet sourceDataSet = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
		if (sourceDataSet != null) {				
			Util.propagateFeatures(sourceDataSet, stepClassifier);	
			
			List<String> fieldNamesList = null;
			if (fieldNames instanceof Sequence) {
				fieldNamesList = MUtil.getStringValues((Sequence)fieldNames);
			}
			
			List<String> newColumnNamesList = null;
			if (newColumnNames instanceof Sequence) {
				newColumnNamesList = MUtil.getStringValues((Sequence)newColumnNames);
			}
			
			// Without a column name or a field-name Sequence, the step keeps only the propagated
			// columns.
			if (columnName != null && fieldNamesList != null) {
				String columnNameStr = columnName.getValue();
				MIRFeature sourceColumn = Util.getPreviousStepColumn(sourceDataSet, columnNameStr, true);
				for (int fidx = 0; fidx < fieldNamesList.size(); fidx++) {
					String new_columnName = fieldNamesList.get(fidx);
					// A non-empty new-name list is indexed by field position, so it needs at least
					// as many entries as the field list; fields [a, b] with names [x, y] give step
					// columns x and y, while an empty or missing list gives a and b.
					if (newColumnNamesList != null && !newColumnNamesList.isEmpty()) {
						new_columnName = newColumnNamesList.get(fidx);
					}
					MIRFeature destinationColumn = Util.getStepColumn(stepClassifier, new_columnName, true);
					MIRFeatureMap featureMapDestinationColumn = MIRBridgeLib.getDestinationOfFeatureMap(destinationColumn, true);
					// Every new column gets the whole record column as its single source.
					MIRBridgeLib.addSourceFeature(featureMapDestinationColumn, sourceColumn);
				}
				// The record column reached the step through propagation; it is deleted only after
				// the loop, once the new field columns hold its lineage, and it is looked up with
				// false rather than true.
				Util.deleteColumn(Util.getStepColumn(stepClassifier, columnNameStr, false));
			}
		}

		return resultList;
	}
}
