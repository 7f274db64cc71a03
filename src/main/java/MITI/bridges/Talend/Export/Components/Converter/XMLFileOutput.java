/*
 * Exports a transformation as a tFileOutputXML node. Its metadata is named after the
 * transformation and comes from the first output data set, or from the first input data set when
 * that is null.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class XMLFileOutput extends AbstractComponentExporter {

	public XMLFileOutput() {
		super("tFileOutputXML"); //$NON-NLS-1$
	}

	@Override
	protected void internalConvert(MIRTransformation transformationToExport) {

		// This warning is logged on every conversion, before any data set is read.
		logWarn("Please check logic.");

		MIRTransformationDataSet mirDataSet = (MIRTransformationDataSet)transformationToExport.getOutputTransformationDataSets().first();

		if ( mirDataSet == null )
			mirDataSet = (MIRTransformationDataSet)transformationToExport.getInputTransformationDataSets().first(); 

		createMetadataFromDataSet(mirDataSet, transformationToExport.getName());
	}
}
