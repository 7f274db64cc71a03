/*
 * Builds a step whose columns are the source columns of the listed types. The type list is turned
 * into a set of lower-cased qualified names. The input table is resolved and registered as the
 * step's source classifier. Each of its columns whose type name is in the set is then propagated
 * on its own.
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
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Handler for the list of the names of the columns of a table that have one of the given types.
 * Like Table.ColumnNames, the names are the columns of the new step: the source columns whose type
 * is named in the list.
 */
public class Table_ColumnsOfType extends PowerQueryHandlerBase {

	public Table_ColumnsOfType (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom inputTable = null;
		ExecutionAtom listOfTypes = null;

		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			inputTable = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	listOfTypes = ((Pair)processedArguments.get(1)).getRight();
	    }

		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);

		// Matching ignores case because both sides are lower-cased: a listed name "Text" matches a
		// column type named "text". A type argument that is not a Sequence leaves the set empty,
		// so no column passes.
		Set<String> typeNames = new HashSet<String>();
		if (listOfTypes instanceof Sequence) {
			for (ExecutionAtom type : ((Sequence) listOfTypes).getValues()) {
				typeNames.add(MUtil.getQualifiedName(type).toLowerCase());
			}
		}
		if (inputTable != null) {
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(inputTable, this.stepsNamespace);
			if (sourceClassifier != null) {
				// The classifier-level source link is made here, apart from the column loop, so
				// the step stays tied to its source even when no column matches.
				MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true), sourceClassifier);
				for (MIRFeature column : sourceClassifier.getFeatures()) {
					// Columns without a type are skipped.
					if (column.getType() != null && typeNames.contains(column.getType().getName().toLowerCase())) {
						Util.propagateFeature(stepClassifier, column);
					}
				}
			}
		}

		return resultList;
	}
}
