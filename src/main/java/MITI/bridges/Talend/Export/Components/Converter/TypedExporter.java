package MITI.bridges.Talend.Export.Components.Converter;

import MITI.bridges.Talend.Export.Wrappers.MetadataTypeWrapper;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

/*
 * This is a sample exporter which exports the Columns of the first Output dataset, if any
 * - if none found, it exports the columns of the first Input Dataset of the component
 * - if none found, nothing is exported
 * */

public class TypedExporter extends AbstractComponentExporter {

	/**
	 * Connector assigned to the created metadata; null leaves the default connector.
	 */
	String connectorName = null;
	
	public TypedExporter(String typeName, String connectorValue) {
		super(typeName);

		this.connectorName = connectorValue;
	}

	public TypedExporter(String typeName) {
		this(typeName,null);
	}

	@Override
	protected void internalConvert(MIRTransformation transformationToExport) {

		MIRTransformationDataSet mirDataSet=null;
		
		// Output data sets are preferred; with neither outputs nor inputs, nothing is exported.
		if(transformationToExport.getOutputTransformationDataSetCount()>0){
			mirDataSet = (MIRTransformationDataSet) transformationToExport.getOutputTransformationDataSets().first();
		}
		else if(transformationToExport.getInputTransformationDataSetCount()>0){
			mirDataSet = (MIRTransformationDataSet) transformationToExport.getInputTransformationDataSets().first();
		}
		
		if(mirDataSet!=null){
			MetadataTypeWrapper meta = createMetadataFromDataSet(mirDataSet);
			if(connectorName!=null)
				meta.setConnector(connectorName);
		}
	}
}
