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

import java.util.LinkedList;
import java.util.List;

/**
 * Handler for adding a computed column. The new step keeps all source columns and adds the new
 * one, fed by the source columns that the generator function names, with the function's text as
 * its operation and the given column type, if any.
 */
public class Table_AddColumn extends PowerQueryHandlerBase {

	public Table_AddColumn (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom newColumnName = null;
		ExecutionAtom columnGenerator = null;
		ExecutionAtom columnType = null;

		// Arguments are positional: table, new column name, generator function, column type. A
		// slot that is not a Pair stays null, and the part it feeds is skipped.
		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	newColumnName = ((Pair)processedArguments.get(1)).getRight();
	    }
	    if (processedArguments.size() >= 3 && processedArguments.get(2) instanceof Pair) {
	    	columnGenerator = ((Pair)processedArguments.get(2)).getRight();
	    }
	    if (processedArguments.size() >= 4 && processedArguments.get(3) instanceof Pair) {
	    	columnType = ((Pair)processedArguments.get(3)).getRight();
	    }

		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		// The step is in the result even when the source table cannot be resolved. It then has no
		// columns.
		resultList.add(stepClassifier);

		if (inputTable != null) {
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
			if (sourceClassifier != null) {
				Util.propagateFeatures(sourceClassifier, stepClassifier);
				// A column name that is not a literal, such as one built by an expression, adds no
				// column. The step then holds only the copied source columns.
				if (newColumnName != null && newColumnName.getValue() != null) {
					MIRFeature newColumn = Util.getStepColumn(stepClassifier, newColumnName.getValue(), true);
					MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(newColumn, true);
					if (columnGenerator != null) {
						// A generator with no text of its own falls back to its qualified name as
						// the operation.
						featureMap.setOperation(columnGenerator.getOperation() != null ? columnGenerator.getOperation() : MUtil.getQualifiedName(columnGenerator));
						// A type value stands for a column named in the function, and a data set
						// for a whole table used in it.
						for (MIRObject element : columnGenerator.getAttachments()) {
							if (element instanceof MIRTypeValue) {
								// The named column is looked up in the source step, not in the new
								// one.
								MIRBridgeLib.addSourceFeature(featureMap, Util.getPreviousStepColumn(sourceClassifier, element.getName(), true));
							} else if (element instanceof MIRDataSet) {
								for (MIRFeature sourceColumn : ((MIRDataSet) element).getFeatures()) {
									MIRBridgeLib.addSourceFeature(featureMap, sourceColumn);
								}
							}
						}
					}
					if (columnType != null) {
						// The current type is removed first, so the column ends up with only the
						// type named by the argument.
						newColumn.removeType();
						newColumn.addType(Util.getType(sourceClassifier.getRootModel(), "", MUtil.getQualifiedName(columnType), 0, 0));
					}
				}
			}
		}

		return resultList;
	}
}
