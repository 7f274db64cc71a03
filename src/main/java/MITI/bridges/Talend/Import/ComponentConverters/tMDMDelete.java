/*
 * Converts an MDM delete component into a generic transformation with a single input dataset. The
 * dataset is built from the component's input metadata, or from its FLOW output metadata when
 * there is no input metadata. The dataset is renamed to the CONCEPT parameter once context entries
 * are resolved, unless that result is null or empty. When neither metadata is found, a warning
 * naming the component's label and id is logged and the transformation gets no dataset.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class tMDMDelete extends AbstractComponentConverter {

	@Override
	protected MIRTransformation createMirTransformation(
			INodeType currentComponent) {
		return new MIRGenericTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation,
			INodeType currentComponent, MIRDiModel miRootElement) {
		MIRGenericTransformation mirTransformation2 = (MIRGenericTransformation) mirTransformation;

		IMetadata metadata = null;
		MIRTransformationDataSet mirDataSet = null;
		
		// trying to get input metadata, falling back to the output metadata
		metadata  = currentComponent.getInputMetadata();
		if( metadata == null )
			metadata  = currentComponent.getOutputMetadataType( "FLOW");
		
		if( metadata != null ) 
		{
			mirDataSet = convertToDataSet( miRootElement, 
																	 true,  
																	 new MIRTransformationDataSet(), 
																	 metadata, 
																	 currentComponent );
			if( mirDataSet != null )
			{
				mirTransformation2.addInputTransformationDataSet(mirDataSet);
				// override dataset name using concept
				String concept = contextProcessor.parseContextEntries( currentComponent,
						 				currentComponent.getParameter( "CONCEPT").getValue());
        
				// An empty or null concept keeps the name that convertToDataSet gave the dataset.
				if (concept != null && !concept.isEmpty())
				{
					mirDataSet.setName(concept);
				}
			}
		}
		else
		{
			MBI_TALEND.WARN_COULD_NOT_FIND_INPUT_METADATA.log( new Object[] { currentComponent.getLabel() + " ("+currentComponent.getId()+")"});
		}
		
		
	}

}
