/*
 * Converts an expression transformation into a tMap node. The transformation has a single input, a
 * single output and a single variable data set. Each one that is present is added as the matching
 * output, input or variable table, and any that is null is skipped.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.bridges.Talend.Export.Components.ExportRules;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class ExpressionExporter extends AbstractComponentExporter {
	
	
	public ExpressionExporter() {
		super("tMap");
	}

	@Override
	protected void internalConvert(MIRTransformation element) {
		MIRExpressionTransformation mirETR = (MIRExpressionTransformation) element;
		
		final MIRTransformationDataSet inDataset = mirETR.getInputTransformationDataSet();
		final MIRTransformationDataSet ouputDataset = mirETR.getOutputTransformationDataSet();
		if (ouputDataset != null) {
			addOutputTable(ouputDataset);
			// The export-by-position rule for this transformation decides how the output metadata
			// is built.
			createMetadataFromDataSet(ouputDataset, ouputDataset.getName(), ExportRules.isExportByPosition(mirETR));
		}
		if (inDataset != null) {
			addInputTable(inDataset);
		}

		MIRTransformationDataSet varDataset = mirETR.getVariableTransformationDataSet();
		if (varDataset != null) {
			addVarTable(varDataset);
		}

	}

}
