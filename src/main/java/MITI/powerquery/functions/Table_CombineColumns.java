/*
 * Builds a step for merging several columns into one. Positional Pair arguments give the input
 * table, the list of merged column names, the combiner and the new column name. The source columns
 * are first propagated to the step. Then the merged ones are deleted and the new column is
 * created, with a feature map fed by the merged columns of the input step. Without a new name or a
 * Sequence of column names, the step keeps every source column unchanged.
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

/**
 * Handler for merging columns into one. The new step keeps the source columns but the merged ones,
 * which all feed the new column, with the combiner function as its operation.
 */
public class Table_CombineColumns extends PowerQueryHandlerBase {

	public Table_CombineColumns (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom sourceColumns = null;
		ExecutionAtom combiner = null;
		ExecutionAtom column = null;

		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	sourceColumns = ((Pair)processedArguments.get(1)).getRight();
	    }
	    if (processedArguments.size() >= 3 && processedArguments.get(2) instanceof Pair) {
	    	combiner = ((Pair)processedArguments.get(2)).getRight();
	    }
	    if (processedArguments.size() >= 4 && processedArguments.get(3) instanceof Pair) {
	    	column = ((Pair)processedArguments.get(3)).getRight();
	    }

		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);

		if (inputTable != null) {
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
			if (sourceClassifier != null) {
				Util.propagateFeatures(sourceClassifier, stepClassifier);
				// The merge needs all three: a new name with a value, a Sequence of merged names,
				// and a resolved source.
				if (column != null && column.getValue() != null && sourceColumns instanceof Sequence) {
					String newColumnName = column.getValue();
					List<String> mergedColumnNames = MUtil.getStringValues((Sequence) sourceColumns);
					// The merged columns leave the step first, since the new column may reuse one of
					// their names.
					for (String mergedColumnName : mergedColumnNames) {
						Util.deleteColumn(Util.getStepColumn(stepClassifier, mergedColumnName, false));
					}
					MIRFeature newColumn = Util.getStepColumn(stepClassifier, newColumnName, true);
					MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(newColumn, true);
					if (combiner != null) {
						// The map's operation is the combiner's own operation text when it has
						// one, and otherwise the combiner's qualified name, which covers a
						// combiner given as a bare function name.
						featureMap.setOperation(combiner.getOperation() != null ? combiner.getOperation() : MUtil.getQualifiedName(combiner));
					}
					for (String mergedColumnName : mergedColumnNames) {
						// Sources come from the input step's columns, not from the new step,
						// because the merged columns were just removed from it. Example: merging
						// First and Last into Name deletes both from the step and gives Name the
						// sources First and Last of the input step.
						MIRBridgeLib.addSourceFeature(featureMap, Util.getPreviousStepColumn(sourceClassifier, mergedColumnName, true));
					}
				}
			}
		}

		return resultList;
	}
}
