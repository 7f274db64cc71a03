package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Iterator;

public class GenericStoredProcedureExporter extends AbstractComponentExporter {
	
	public GenericStoredProcedureExporter() {
		super("tJDBCSP");
	}

	
	public GenericStoredProcedureExporter(String parameter) {
		super(parameter);
	}

	@Override
	protected void internalConvert(MIRTransformation element) {
		if(element instanceof MIRGenericConnectedTransformation) {
			convertMIRGenericConnected(element);
		}

	}
	@SuppressWarnings("rawtypes")
	private void convertMIRGenericConnected(MIRTransformation element) {
		MIRGenericConnectedTransformation mirGTR = (MIRGenericConnectedTransformation) element;
			

		for (Iterator iterator = mirGTR.getOutputTransformationDataSets().iterator(); iterator.hasNext();) {
			MIRTransformationDataSet dataset = (MIRTransformationDataSet) iterator.next();
			createMetadataFromDataSet(dataset, dataset.getName());
			addOutputTable(dataset);
		}
		for (Iterator iterator = mirGTR.getInputTransformationDataSets().iterator(); iterator.hasNext();) {
			addInputTable((MIRTransformationDataSet) iterator.next());
		}
		
		// only the first connection data set describes the stored procedure
		Iterator iterator = mirGTR.getConnectionDataSets().iterator();
		if (iterator.hasNext()) {
				final MIRConnectionDataSet ds = (MIRConnectionDataSet) iterator.next();
				nodeType.setParameter("TEXT", "SP_NAME", ds.getName());
					
				for (Iterator iterator2 = ds.getFeatureByPosition().iterator(); iterator2.hasNext();) {
					MIRFeature c = (MIRFeature) iterator2.next();
				if(c.getNativeType().equalsIgnoreCase("I")) {
					// An IN argument takes the name of the first source feature mapped into it. An
					// argument with no source features is skipped.
					if(c.getDestinationOfFeatureMap().getSourceFeatureCount() > 0) {
						String sourceFeatureName = ((MIRFeature)c.getDestinationOfFeatureMap().getSourceFeatures().first()).getName();
						nodeType.setParameterTable("SP_ARGS", "COLUMN", sourceFeatureName);
						nodeType.setParameterTable("SP_ARGS", "TYPE", "IN");
					}
				}else {
					if(c.getNativeType().equalsIgnoreCase("O")) {
						// An OUT argument is named after the destination feature of its first
						// outgoing feature map.
						if(c.getSourceOfFeatureMapCount()>0) {
							String sourceFeatureName = ((MIRFeatureMap)c.getSourceOfFeatureMaps().first()).getDestinationFeature().getName();
							nodeType.setParameterTable("SP_ARGS", "COLUMN", sourceFeatureName);
							nodeType.setParameterTable("SP_ARGS", "TYPE", "OUT");
						}
					}else {
						if(c.getNativeType().equalsIgnoreCase("B")) {
							// An INOUT argument is named like an IN one, but its feature map is
							// null-checked first. Each row sets COLUMN, then TYPE.
							if(c.getDestinationOfFeatureMap() != null && c.getDestinationOfFeatureMap().getSourceFeatureCount() > 0) {
							String sourceFeatureName = ((MIRFeature)c.getDestinationOfFeatureMap().getSourceFeatures().first()).getName();
							nodeType.setParameterTable("SP_ARGS", "COLUMN", sourceFeatureName);
							nodeType.setParameterTable("SP_ARGS", "TYPE", "INOUT");
							}
						}
					}
				}
				
				}
				
		}
		
	}


}
