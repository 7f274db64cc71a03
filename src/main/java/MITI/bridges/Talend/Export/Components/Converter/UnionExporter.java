/*
 * Exports a union transformation as a tUnite node. Each input data set becomes an input table and
 * each output data set becomes output metadata, in the iteration order of those sets.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;

import java.util.HashMap;
import java.util.SortedSet;

public class UnionExporter extends AbstractComponentExporter {

	public UnionExporter() {
		super("tUnite"); //$NON-NLS-1$
	}

	@Override
	protected void internalConvert(MIRTransformation transformationToExport) {
		MIRUnionTransformation unionTransformation = (MIRUnionTransformation)transformationToExport;

		// Every input data set is added, so a union of n inputs yields n input tables.
		for(MIRTransformationDataSet inputDataSet : unionTransformation.getInputTransformationDataSets()) {
			addInputTable(inputDataSet);
		}

		HashMap<MIRTransformationDataSet, String> dataSetNameMap = new HashMap<MIRTransformationDataSet, String>();
		for(MIRTransformationDataSet mirDataSet : unionTransformation.getInputTransformationDataSets()) {
			dataSetNameMap.put(mirDataSet, mirDataSet.getName());
		}

		for(MIRTransformationDataSet mirDataSet : unionTransformation.getOutputTransformationDataSets()) {
			createMetadataFromDataSet(mirDataSet);
		}
	}
}
