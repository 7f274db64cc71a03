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
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler for the transformation of a cube (the source of an Analysis Services navigation) into a
 * table. Each dimension attribute and measure added by a transform becomes a column of the cube's
 * step named after its unique name ("[Customer].[City].[City]", "[Measures].[Sales]"), which the
 * data source later ties to the cube's dimensions, and feeds the column of the new step named in
 * the transform.
 */
public class Cube_Transform extends PowerQueryHandlerBase {

	public Cube_Transform (PowerQueryParseContext parseContext) {
		super(parseContext);
	}

	/**
	 * Always returns the new step, even when the cube or the transforms are missing; then the step
	 * has no source.
	 */
	@Override
	protected List<MIRObject> handle (List<? extends ExecutionAtom> processedArguments, ExecutionAtom step, MIRModel stepsNamespace) throws MIRException {
		List<MIRObject> resultList = new LinkedList<MIRObject>();

		ExecutionAtom cube = null;
		ExecutionAtom transforms = null;

		// Arguments are positional: the cube, then the list of transforms; each is a Pair whose
		// right side holds the value.
		if (processedArguments.size() >= 1 && processedArguments.get(0) instanceof Pair) {
			cube = ((Pair) processedArguments.get(0)).getRight();
	    }
	    if (processedArguments.size() >= 2 && processedArguments.get(1) instanceof Pair) {
	    	transforms = ((Pair)processedArguments.get(1)).getRight();
	    }

		//create step
		MIRDataSet stepClassifier = Util.createStepClassifier(this, this.stepsNamespace);
		resultList.add(stepClassifier);

		// The cube is resolved to the step it was attached to; an unresolved cube leaves the new
		// step without lineage.
		MIRDataSet sourceClassifier = cube != null ? MUtil.getResolvedStepAttachment(cube, this.stepsNamespace) : null;
		if (sourceClassifier != null && transforms instanceof Sequence) {
			// The new step is mapped from the cube's step as a whole before its columns are
			// connected.
			MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(stepClassifier, true), sourceClassifier);
			for (ExecutionAtom transform : ((Sequence) transforms).getValues()) {
				List<ExecutionAtom> values = transform instanceof Sequence ? ((Sequence) transform).getValues() : null;
				// Entries that are not lists, or have fewer than three values, are skipped.
				if (values == null || values.size() < 3) {
					continue;
				}
				// Any other function named in a transform is ignored.
				String function = MUtil.getQualifiedName(values.get(0));
				// {Cube.AddAndExpandDimensionColumn, dimension, {attribute unique names}, {new column names}}
				if (function.equals("Cube.AddAndExpandDimensionColumn") && values.size() >= 4
						&& values.get(2) instanceof Sequence && values.get(3) instanceof Sequence) {
					List<String> attributes = MUtil.getStringValues((Sequence) values.get(2));
					List<String> columns = MUtil.getStringValues((Sequence) values.get(3));
					// Attributes and new names are paired by position; with 3 attributes and 2
					// names only the first two are connected.
					for (int i = 0; i < attributes.size() && i < columns.size(); i++) {
						Util.connectColumns(Util.getPreviousStepColumn(sourceClassifier, attributes.get(i), true),
								Util.getStepColumn(stepClassifier, columns.get(i), true));
					}
				}
				// {Cube.AddMeasureColumn, new column name, measure unique name}
				else if (function.equals("Cube.AddMeasureColumn")) {
					// Here the new column name comes before the measure's unique name, the reverse
					// of the dimension form.
					Util.connectColumns(Util.getPreviousStepColumn(sourceClassifier, values.get(2).getValue(), true),
							Util.getStepColumn(stepClassifier, values.get(1).getValue(), true));
				}
			}
		}

		return resultList;
	}
}
