/*
 * Converts a custom transformation into a tMap node and logs a "Check component" warning about the
 * generated component. Each output data set is passed to addOutputTable and gets metadata named
 * after the data set. Each input data set is then passed to addInputTable.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRCustomTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Iterator;

public class CustomExporter extends AbstractComponentExporter {

	public CustomExporter() {
		super("tMap");
	}

	@Override
	protected void internalConvert(MIRTransformation element) {
		MIRCustomTransformation mirCTR = (MIRCustomTransformation) (Object) element;
		logWarn("Check component");
		for (Iterator iterator = mirCTR.getOutputTransformationDataSets().iterator(); iterator.hasNext();) {
			final MIRTransformationDataSet dataset = (MIRTransformationDataSet) iterator.next();
			addOutputTable(dataset);
			createMetadataFromDataSet(dataset, dataset.getName());
		}
		for (Iterator iterator = mirCTR.getInputTransformationDataSets().iterator(); iterator.hasNext();) {
			final MIRTransformationDataSet dataset = (MIRTransformationDataSet) iterator.next();
			addInputTable(dataset);
		}
	}

}
