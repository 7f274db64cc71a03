/*
 * Models building a table from a list of columns: the first argument is a Sequence with one entry
 * per column, and the second is an optional Sequence of names. For each entry a step column is
 * created under its given or default name. Every data set attached to the entry, whether directly
 * or through a data source, becomes a source of the step's classifier map, and all of its columns
 * feed that step column.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.PowerQueryDataSource;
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

public class Table_FromColumns extends PowerQueryHandlerBase {

	public Table_FromColumns(PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom table = null;
		ExecutionAtom columnNames = null;
		
		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			table = ((Pair) processedArguments.get(0)).getRight();		
		}
		if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
			columnNames = ((Pair) processedArguments.get(1)).getRight();
		}

		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);
		MIRClassifierMap stepClassifierMap = MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true);
		
		// An absent or non-Sequence name argument leaves this list empty, so every column falls
		// back to a default name.
		List<String> colNames = new ArrayList<String>();
		if (columnNames != null && columnNames instanceof Sequence) {
			Sequence columnNamesSeq = (Sequence)columnNames;
			for (ExecutionAtom columnNamesAtom : columnNamesSeq.getValues()) {
				colNames.add(columnNamesAtom.getValue());
			}
		}
		
		if (table != null && table instanceof Sequence) {	
			Sequence tableColumns = (Sequence)table;
			
			List<ExecutionAtom> tableColumnList = tableColumns.getValues();
			for (int ci = 0; ci < tableColumnList.size(); ci++) {
				ExecutionAtom tableColumn = tableColumnList.get(ci); 
				// columns without a given name get a default one
				String columnName = "Column" + Integer.toString(ci+1);
				// Given names win by position; with two names, the third entry (ci = 2) keeps the
				// default Column3 because the suffix is ci + 1.
				if (ci < colNames.size()) {
					columnName = colNames.get(ci);
				}
				MIRFeature column = Util.getStepColumn(stepClassifier, columnName, true);	
				MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(column, true);
				// An entry may carry several attachments, and each one that resolves adds its
				// sources; other attachment types are skipped.
				for (Object attachment : tableColumn.getAttachments()) {
					MIRDataSet sourceClassifierSet = null;
					if (attachment instanceof PowerQueryDataSource) {
						sourceClassifierSet = ((PowerQueryDataSource) attachment).resolveDataSet();
					} else if (attachment instanceof MIRDataSet) {
						sourceClassifierSet = (MIRDataSet) attachment;
					}
					if (sourceClassifierSet != null) {
						MIRBridgeLib.addSourceClassifier(stepClassifierMap, sourceClassifierSet);
						// Lineage is kept at data set level: every column of the source data set
						// is added to this column's map, not only a matching one.
						for (MIRFeature sourceColumn : sourceClassifierSet.getFeatures()) {
							MIRBridgeLib.addSourceFeature(fm, sourceColumn);
						}
					}
				}
			}
		}
		return resultList;
	}
}
