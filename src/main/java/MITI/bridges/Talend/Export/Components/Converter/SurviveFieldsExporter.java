/*
 * Exports a transformation as a tAggregateRow node that groups by the key columns of its first
 * output data set and keeps the last value of every other column.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRFeature;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.SortedSet;

public class SurviveFieldsExporter extends AbstractComponentExporter {

	public SurviveFieldsExporter() {
		super("tAggregateRow"); //$NON-NLS-1$
	}

	@Override
	protected void internalConvert(MIRTransformation transformationToExport) {
		MIRTransformationDataSet mirDataSet = (MIRTransformationDataSet)transformationToExport.getOutputTransformationDataSets().first();
		
		createMetadataFromDataSet(mirDataSet);
		
		for(MIRFeature feature : mirDataSet.getFeatures()){
			
			MIRPropertyValue keyPv= feature.getPropertyValue("IsKey");
			
			boolean isKey=false;
			if(keyPv!=null)
				isKey= keyPv.getValue().equals("true")?true:false;
			
			if(!isKey){
				// Each non-key column becomes one OPERATIONS row that maps the input column of the
				// same name to itself with the last function, with nulls not ignored.
				nodeType.setParameterTable(
					"OPERATIONS", 
					"OUTPUT_COLUMN", 
					feature.getName());
				
				nodeType.setParameterTable(
					"OPERATIONS", 
					"FUNCTION",
					"last");
				
				nodeType.setParameterTable("OPERATIONS",
					"INPUT_COLUMN", 
					feature.getName());
	
				nodeType.setParameterTable("OPERATIONS",
					"IGNORE_NULL", 
					"false");
			}
			else{
				
				nodeType.setParameterTable(
					"GROUPBYS", 
					"OUTPUT_COLUMN", 
					feature.getName());
				
				nodeType.setParameterTable(
					"GROUPBYS", 
					"INPUT_COLUMN",
					feature.getName());
			}			
		}
	}	
}
