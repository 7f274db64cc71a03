/*
 * Models expanding a list column as a lineage step: the step data set is created and returned, the
 * input's columns are propagated to it, and the expanded column gets a feature map fed by the
 * same-named column of the input. The input is resolved either through an attached data source or
 * directly from the atom's step attachment, and either route may leave it null, in which case only
 * the empty step is built.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_ExpandListColumn extends PowerQueryHandlerBase {

	public Table_ExpandListColumn (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom columnName = null;

		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	columnName = ((Pair)processedArguments.get(1)).getRight();
	    }
	
		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);
		if (inputTable != null) {	
			MIRDataSet inputClassifier = null;
			// A data source attached to the input is resolved to its data set first; only when
			// there is none is the atom's step attachment used instead.
			PowerQueryDataSource pqDataSource = MUtil.getPowerQueryDataSource(inputTable);
			if (pqDataSource != null) {
				inputClassifier = pqDataSource.resolveDataSet();
			} else {
				inputClassifier = MUtil.getStepAttachment(inputTable);
			}

			if (inputClassifier != null) {
				Util.propagateFeatures(inputClassifier, stepClassifier);
			}
			// Source and destination share one name, so expanding Items maps input column Items to
			// step column Items.
			if (columnName != null) {
				String columnNameStr = columnName.getValue();
				MIRFeature destinationColumn = Util.getStepColumn(stepClassifier, columnNameStr, true);
				// The feature map is obtained even when the input did not resolve, so in that case
				// the step column ends up with no source.
				MIRFeatureMap featureMapDestinationColumn = MIRBridgeLib.getDestinationOfFeatureMap(destinationColumn, true);
				if (inputClassifier != null) {
					MIRBridgeLib.addSourceFeature(featureMapDestinationColumn, Util.getPreviousStepColumn(inputClassifier, columnNameStr, true));
				}
			}
		}

		return resultList;
	}
}
