/*
 * Converts generic transformations, plain or connected, into a tMap node. Both types go through
 * the same steps. Each output data set gets metadata named after it and an output table, then each
 * input data set is added as an input table. An element that is neither type produces a tMap with
 * no tables.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Iterator;

public class Generic2tMapExporter extends AbstractComponentExporter {
	
	public Generic2tMapExporter() {
		super("tMap");
	}


	
	@Override
	protected void internalConvert(MIRTransformation element) {
		if(element instanceof MIRGenericTransformation) {
			convertMIRGeneric(element);
		}
		if(element instanceof MIRGenericConnectedTransformation) {
			convertMIRGenericConnected(element);
		}

	}
	@SuppressWarnings("rawtypes")
	private void convertMIRGenericConnected(MIRTransformation element) {
		MIRGenericConnectedTransformation mirGTR = (MIRGenericConnectedTransformation) element;
			

		for (Iterator iterator = mirGTR.getOutputTransformationDataSets().iterator(); iterator.hasNext();) {
			MIRTransformationDataSet dataset = (MIRTransformationDataSet) iterator.next();
			// Metadata is created before the output table is added, and outputs are handled before
			// inputs.
			createMetadataFromDataSet(dataset, dataset.getName());
			addOutputTable(dataset);
		}
		for (Iterator iterator = mirGTR.getInputTransformationDataSets().iterator(); iterator.hasNext();) {
			addInputTable((MIRTransformationDataSet) iterator.next());
		}
		
		
	}



	@SuppressWarnings("rawtypes")
	private void convertMIRGeneric(MIRTransformation element) {
		// Same steps as the connected variant, applied to the data set lists of a plain generic
		// transformation.
		MIRGenericTransformation mirGTR = (MIRGenericTransformation) element;
			

		for (Iterator iterator = mirGTR.getOutputTransformationDataSets().iterator(); iterator.hasNext();) {
			MIRTransformationDataSet dataset = (MIRTransformationDataSet) iterator.next();
			createMetadataFromDataSet(dataset, dataset.getName());
			addOutputTable(dataset);
		}
		for (Iterator iterator = mirGTR.getInputTransformationDataSets().iterator(); iterator.hasNext();) {
			addInputTable((MIRTransformationDataSet) iterator.next());
		}
	}


}
