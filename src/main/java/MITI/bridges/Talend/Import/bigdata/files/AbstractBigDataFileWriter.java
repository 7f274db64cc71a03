/*
 * Converts a big-data file-writing node into a writer transformation in which an input dataset
 * flows into a connection dataset that stands for the target file. It also provides the static
 * getConfiguration lookup that the file reader uses. internalConvert does all of its work only
 * when the node has input metadata, taken as the first entry of the input metadata list. Inside,
 * it builds the input dataset and the connection dataset from that one metadata and attaches the
 * optional flat file descriptor. It links the two datasets with a classifier map whose operation,
 * like the connection name, joins the configured location with the node's path parameter.
 * Subclasses supply the path parameter, the folder flag and the descriptor.
 */
package MITI.bridges.Talend.Import.bigdata.files;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IPathInfo;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.bridges.Talend.Import.bigdata.configuration.BasicFileConfiguration;
import MITI.bridges.Talend.Import.bigdata.configuration.Configuration;
import MITI.bridges.Talend.Import.files.GenericFileReader;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;
import java.util.SortedSet;

/**
 * Base class for Big Data file writers <br>
 * Creates instances of {@link MIRWriterTransformation}
 *
 */
public abstract class AbstractBigDataFileWriter extends AbstractComponentConverter  {

	@Override
	protected MIRTransformation createMirTransformation(INodeType pNodeType) {
		// internalConvert casts its argument back to this writer type.
		return new MIRWriterTransformation();
	}

	/**
	 * Obtains a existing configuration for the given node, or in case it is not possible, creates a basic one.
	 * @param pNodeType
	 * @param pContextProcessor
	 * @param pProjectStructure
	 * @return implementation of {@link IConnectionProperties} interface that is associated with the given node
	 */
	public static IConnectionProperties getConfiguration(INodeType pNodeType, ContextProcessor pContextProcessor, ProjectStructure pProjectStructure){
		// A configuration already implementing IPathInfo is returned as is; the callers'
		// internalConvert methods cast the result to IPathInfo.
		IConnectionProperties lProperties = Configuration.getConfiguration(pNodeType, pContextProcessor, pProjectStructure);
		if(lProperties instanceof IPathInfo)
			return lProperties;
		IConnectionProperties config = null;
		if (config == null){
			// Otherwise a basic file configuration is built from the node and context processor;
			// the project structure is not used on this path.
			config = new BasicFileConfiguration(pNodeType, pContextProcessor);
		}		
		return config;
	}
	
	/**
	 * Creates the flat file descriptor object which manages flat file attributes
	 * @param pNodeType
	 * @return the descriptor, or null if there is none
	 */
	protected abstract MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType pNodeType);

	protected abstract String getPathParameterName();
	protected abstract boolean isFolder();

	private int getLineageOption(){
		// Private, so unlike the reader's version subclasses cannot change the lineage option
		// written here.
		return 512;
	}

	@Override
	protected void internalConvert(MIRTransformation pTransformation, INodeType pNodeType, MIRDiModel pParentModel) {
		IConnectionProperties lProperties = getConfiguration(pNodeType,getContextProcessor(),getProjectStructure());

		MIRWriterTransformation writerTransformation = (MIRWriterTransformation)pTransformation;
		
		MIRTransformationDataSet transformationDataSet = null;
		
		// Without input metadata the whole conversion is skipped, leaving a writer transformation
		// with no datasets or map.
		IMetadata metadata = getMetadata(pNodeType);
		if (metadata != null) {
			transformationDataSet =
				convertToDataSet(pParentModel,  true, new MIRTransformationDataSet(), metadata, pNodeType);
			writerTransformation.addInputTransformationDataSet(transformationDataSet);
			// A null descriptor is allowed and simply not attached.
			MIRFlatFileDescriptor descriptor = collectFlatFileDescriptor(pNodeType);
			if (descriptor != null){
				writerTransformation.addFlatFileDescriptor(descriptor);
			}
			String 	location = ((IPathInfo) lProperties).getPathInfo(pParentModel);
			String 	aConnName = "";
			if(pNodeType.isParameterExists(getPathParameterName())){
				aConnName = pNodeType.getParameter(getPathParameterName()).getValue();
				if(isFolder()){
					aConnName += "+\"/*\"";
				}
			} 
			String plus = "+";
			if (!aConnName.startsWith("/") && !location.endsWith("/")) {
				plus = "+\"/\"+";
			}	
			
			// The map is created after the path is computed but before the operation is set on it.
			MIRClassifierMap lMap = new MIRClassifierMap();
			writerTransformation.addClassifierMap(lMap);

			
			aConnName  = location + plus + aConnName; 
			lMap.setOperation(aConnName);			
			writerTransformation.setConnectionName(aConnName);
			
			ConnectedTransformationHelper.setTransformationSystemData(pParentModel, writerTransformation, lProperties);
			
			// Built from the same metadata as the input dataset, so the file side lists the same
			// features.
			MIRConnectionDataSet storeDataset =
					convertToDataSet(pParentModel,  true, new MIRConnectionDataSet(), metadata, pNodeType);
			
			// Marked with the generic file native type, the same value the file reader uses.
			storeDataset.setNativeType(GenericFileReader.FILE);
			
			int lineageOption = getLineageOption();
			storeDataset.setLineageOption(lineageOption);
			// Raw double cast because the feature set is used here as an untyped set.
			for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) storeDataset.getFeatures()) {
				feature.setLineageOption(lineageOption);
			}

			
			writerTransformation.addConnectionDataSet(storeDataset);
			
			// The flow dataset is the source and the file connection the destination, the opposite
			// of the reader.
			lMap.addSourceClassifier(transformationDataSet);
			lMap.addDestinationClassifier(storeDataset);
		    TalendHelper.connectDataset(transformationDataSet,storeDataset,lMap);	
		}
	}

	private IMetadata getMetadata(INodeType pNodeType){
		// Takes the first input only; later inputs, if any, are ignored, and an empty list yields
		// null.
		List<IMetadata> inputMetadataList = pNodeType.getInputMetadataList();
		if (inputMetadataList.size() > 0)
			return inputMetadataList.get(0);
		return null;
	}
}
