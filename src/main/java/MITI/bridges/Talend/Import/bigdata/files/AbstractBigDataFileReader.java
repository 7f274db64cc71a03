/*
 * Converts a big-data file-reading node into a reader transformation that models the file as a
 * connection dataset feeding an output dataset. internalConvert builds both datasets from the
 * node's FLOW metadata, so they carry the same features, and adds an error dataset when an enabled
 * REJECT target exists. It then joins them with one classifier map: connection dataset as source,
 * output dataset as destination. The map's operation and the connection name are an expression
 * that joins the configured location to the node's path parameter. Subclasses supply the parameter
 * name, the folder flag and the flat file descriptor.
 */
package MITI.bridges.Talend.Import.bigdata.files;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IPathInfo;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.files.GenericFileReader;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.SortedSet;

/**
 * Abstract class for bigdata file readers.<br>
 * Responsible for
 * {@link AbstractComponentConverter#createMirTransformation(INodeType)
 * creating} {@link MIRReaderTransformation} object, filling transformation
 * information and listing flat file attributes
 */
public abstract class AbstractBigDataFileReader extends AbstractComponentConverter {

	@Override
	protected MIRTransformation createMirTransformation(INodeType pNodeType) {
		// Returns a reader transformation; internalConvert relies on this type when it casts its
		// argument.
		return new MIRReaderTransformation();
	}

	/**
	 * Name of the node parameter whose value is appended to the configured location; if the node
	 * lacks it, nothing is appended after the separator.
	 */
	protected abstract String getPathParameterName();
	
	protected abstract boolean isFolder();
	
	
	/**
	 * Collects the flat file descriptor information
	 * @param pNodeType
	 * @return {@link MIRFlatFileDescriptor} object which is used by the collected attributes
	 */
	protected abstract MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType pNodeType);


	protected int getLineageOption(){
		// Stamped on the connection dataset and on each of its features; subclasses may override
		// to use another option.
		return 512;
	}


	@Override
	protected void internalConvert(MIRTransformation pTransformation, INodeType pNodeType, MIRDiModel pParentModel) {
		// Uses the writer's shared lookup, so reader and writer resolve configuration the same
		// way; the result is cast to IPathInfo below.
		IConnectionProperties lProperties = AbstractBigDataFileWriter.getConfiguration(pNodeType,getContextProcessor(),getProjectStructure());
		MIRReaderTransformation readerTransformation = (MIRReaderTransformation) pTransformation;
			
		IMetadata metadata = pNodeType.getOutputMetadataType("FLOW");
			
		MIRTransformationDataSet transformationDataSet =
			convertToDataSet(pParentModel, true, new MIRTransformationDataSet(), metadata, pNodeType);
		readerTransformation.addOutputTransformationDataSet(transformationDataSet);
		// The reject branch adds an error dataset only if the REJECT target exists, is enabled and
		// yields a non-null dataset.
		INodeType tReject = pNodeType.getTargetNode("REJECT");
		if ((tReject != null) && (tReject.isEnabled())) {
			IMetadata tRejectMeta = pNodeType.getOutputMetadataType("REJECT");
			MIRTransformationDataSet tRejectDataset =
					convertToDataSet(pParentModel, true, new MIRTransformationDataSet(), tRejectMeta, pNodeType);
			if (tRejectDataset != null) {
				readerTransformation.addErrorTransformationDataSet(tRejectDataset);
			}
		}
		// Subclasses may return null, in which case no descriptor is attached.
		MIRFlatFileDescriptor descriptor = collectFlatFileDescriptor(pNodeType);
		if (descriptor != null){
			readerTransformation.addFlatFileDescriptor(descriptor);
		}
		MIRClassifierMap lMap = new MIRClassifierMap();
		readerTransformation.addClassifierMap(lMap);

		String 	location = ((IPathInfo) lProperties).getPathInfo(pParentModel);
		String 	aConnName = "";
		
		if(pNodeType.isParameterExists(getPathParameterName())){
			aConnName = pNodeType.getParameter(getPathParameterName()).getValue();
			if(isFolder()){
				aConnName += "+\"/*\"";
			}
		} 
		String plus = "+";
		// A slash is inserted only when neither side already supplies one at the join point.
		if (!aConnName.startsWith("/") && !location.endsWith("/")) {
			plus = "+\"/\"+";
		}	
		aConnName  = location + plus + aConnName;
		// The same expression names both the map operation and the transformation's connection.
		lMap.setOperation(aConnName);
		readerTransformation.setConnectionName(aConnName);			
		
		ConnectedTransformationHelper.setTransformationSystemData(pParentModel, readerTransformation, lProperties);
		
		// Built from the same FLOW metadata as the output dataset, so both sides of the map list
		// matching features.
		MIRConnectionDataSet connection =
			convertToDataSet(pParentModel, true, new MIRConnectionDataSet(), metadata, pNodeType);
		
		connection.setNativeType(GenericFileReader.FILE);
		
		int lLineage = getLineageOption();
		connection.setLineageOption(lLineage);
		// The raw double cast is needed because getFeatures is used here as an untyped set.
		for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) connection.getFeatures()) {
			feature.setLineageOption(lLineage);
		}

	
		readerTransformation.addConnectionDataSet(connection);
		
		
		// Direction matters: the file connection is the source and the flow dataset is the
		// destination, the reverse of the writer.
		lMap.addDestinationClassifier(transformationDataSet);
		lMap.addSourceClassifier(connection);
	    TalendHelper.connectDataset(connection,transformationDataSet,lMap);		
	}
	
	
	
}
