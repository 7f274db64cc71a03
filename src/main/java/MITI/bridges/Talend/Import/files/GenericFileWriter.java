package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;

/**
 * genear file writer
 */
public abstract class GenericFileWriter extends AbstractComponentConverter {


	/**
	 * create a mir transformation
	 * @param node the iNode to use
	 * @return a mir transfomration
	 */
	protected MIRTransformation createMirTransformation(INodeType node) {
		return new MIRWriterTransformation();
	}
	/**
	 * get access to file connection properties
	 * @param converter 
	 * @param node
	 * @return
	 */
	protected abstract AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node);
	/**
	 * collect file FlatFileDescriptor
	 * @param node
	 * @return
	 */
	protected abstract MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node);
	/**
	 * file destination connection
	 */
	private FileConnection fileConnection = null;

	/**
	 * internal converter
	 */
	protected void internalConvert(MIRTransformation trans, INodeType node, MIRDiModel mirDiModel) {
		this.fileConnection = (FileConnection) getConnectionProperties(this, node);

		MIRWriterTransformation wt = (MIRWriterTransformation) trans;

		// The writer schema comes from the first input metadata. FLOW output is used only when
		// there is no input.
		IMetadata meta = getMetadata(node);
		// no input metadata, fall back to the main output
		if(meta == null){
			meta = node.getOutputMetadataType("FLOW"); //$NON-NLS-1$
		}
		// metadata may be missing
		if (meta != null) {

			MIRTransformationDataSet ds = convertToDataSet(mirDiModel, true, new MIRTransformationDataSet(), meta, node);
			// The lineage option is read from the connection set just above, so this must stay
			// after getConnectionProperties.
			ds.setLineageOption(fileConnection.getLineageOption());
			// let it be a simple flat name inside ds so plugins can process it
			ds.getFeatureByPosition().forEach(x->x.setPhysicalName(""));

			wt.addInputTransformationDataSet(ds);

			MIRFlatFileDescriptor mirFlatFileDescriptor = collectFlatFileDescriptor(node);
			if (mirFlatFileDescriptor != null) {
				wt.addFlatFileDescriptor(mirFlatFileDescriptor);
			}

			MIRClassifierMap mcm = new MIRClassifierMap();
			mcm.addSourceClassifier(ds);
			// The map must be added before createConnectionDataSets, which reads the first
			// classifier map.
			wt.addClassifierMap(mcm);

			String connectionNameString = fileConnection.getPathInfo(mirDiModel);
			fileConnection.setTransformationSystemData(mirDiModel, wt);
			// set name of map from file to feature map
			mcm.setOperation(connectionNameString);
			// store name of connection
	
			wt.setConnectionName(connectionNameString);
			// create clone of this metdata and and new MIRConnectionDataSet , inside append map on the top of existing
			createConnectionDataSets(wt);
		}
	}
	/**
	 * append connection metadata to writer and mark it as FILE node type
	 * @param trans 
	 * @return 
	 */
	protected MIRConnectionDataSet createConnectionDataSets(MIRWriterTransformation trans) {

		// This uses _node, so it must match the node passed to internalConvert. With no input
		// metadata the FLOW output is used, as in internalConvert.
		IMetadata meta = getMetadata(_node);
		if(meta == null){
			meta = _node.getOutputMetadataType("FLOW"); //$NON-NLS-1$
		}
		MIRClassifierMap mcm = (MIRClassifierMap) trans.getClassifierMaps().first();

		MIRConnectionDataSet conds = convertToDataSet(model, true, new MIRConnectionDataSet(), meta, _node);
		conds.setNativeType(GenericFileReader.FILE);
		mcm.addDestinationClassifier(conds);
		trans.addConnectionDataSet(conds);
		int aLineagOption = fileConnection.getLineageOption();
		conds.setLineageOption(aLineagOption);
		// Physical names are cleared as on the input dataset, so both sides match by flat name.
		conds.getFeatureByPosition().forEach(x-> {
			x.setLineageOption(aLineagOption);
			x.setPhysicalName("");
		});
		// The direction is input dataset to connection dataset, the reverse of the reader.
		TalendHelper.connectDataset(trans.getInputTransformationDataSet(), conds, mcm);
		return conds;
	}

	/**
	 * get file metadata from component
	 * 
	 * @return metadata or null
	 */
	private IMetadata getMetadata(INodeType node) {
		List<IMetadata> input = node.getInputMetadataList();
		// An empty input list gives null. Only the first input is used.
		if (input.size() > 0) {
			return input.get(0);
		}
		return null;
	}
}
