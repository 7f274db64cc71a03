/*
 * Converts an HBase input component into a MIRReaderTransformation. It always adds an output
 * dataset built from FLOW metadata, plus an error dataset when an enabled REJECT link exists. When
 * connection properties are available, it adds a classifier map from a connection dataset named
 * after the table to the output. That map's operation is "schema.table", and its feature maps pair
 * columns by name. MAPPING pairs then rename connection features to "family:column".
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HBaseConnection;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;
import java.util.SortedSet;

public class tHBaseInput extends AbstractComponentConverter
{
	@Override
	protected MIRTransformation createMirTransformation( INodeType node )
	{
		return new MIRReaderTransformation();
	}


	/**
	 * Returns null for job types other than Standard and Big_Data_Batch, and internalConvert then
	 * builds only the output datasets, without a connection mapping.
	 */
	protected AbstractConnectionProperties getConnectionProperties( AbstractComponentConverter importer, INodeType talendNode)
	{

		// The job type of the node's process decides how the connection is built.
		ProcessTypeWrapper.JobType jt = importer.getNode().getProcess().getJobType();
		AbstractConnectionProperties properties = null;
		if (jt == ProcessTypeWrapper.JobType.Standard) {
			properties = new HBaseConnection( importer );
		}
		else if (jt == ProcessTypeWrapper.JobType.Big_Data_Batch) {
			INodeType nodeToUse = importer.getNode();
			// STORAGE_CONFIGURATION names another node in the same process; if that node is found,
			// its settings are used, otherwise this node's own settings are.
			if (importer.getNode().isParameterExists("STORAGE_CONFIGURATION")) {
				INodeParameter param = importer.getNode().getParameter("STORAGE_CONFIGURATION");
				String nodeConnection = param.getValue();
				INodeType connectedNode = importer.getNode().getProcess().getNode(nodeConnection);
				if (connectedNode != null) {
					nodeToUse = connectedNode;
				}
			}
			properties = new HBaseConnection(importer.getNode(), nodeToUse, importer.getProjectStructure(), importer.getContextProcessor());
		}

		return properties;
	}

	@Override
	protected void internalConvert( MIRTransformation transformation, INodeType node, MIRDiModel model ) {
		AbstractConnectionProperties params = getConnectionProperties( this,node );

		MIRReaderTransformation mirReaderTransformation  = (MIRReaderTransformation) transformation;

		IMetadata nodeToProcess = node.getOutputMetadataType( "FLOW" );
		final MIRTransformationDataSet mirTransformationDataSet = convertToDataSet( model, true, new MIRTransformationDataSet(), nodeToProcess, node );
		mirReaderTransformation.addOutputTransformationDataSet( mirTransformationDataSet );

		INodeType rejectLink = node.getTargetNode( "REJECT" );
		if( null != rejectLink && rejectLink.isEnabled() )
		{
			IMetadata rejectMetadata = node.getOutputMetadataType( "REJECT" );
			final MIRTransformationDataSet metadataDs = convertToDataSet( model, true, new MIRTransformationDataSet(), rejectMetadata, node );

			if( null != metadataDs )
			{
				mirReaderTransformation.addErrorTransformationDataSet( metadataDs );
			}
		}

		// Without connection properties, the transformation keeps only its output and error
		// datasets.
		if( null == params )
		{
			return;
		}

		params.setTransformationSystemData(model, mirReaderTransformation);

		mirReaderTransformation.setConnectionName( params.getConnectionNameString( model ) );

		final MIRClassifierMap mirClassifierMap = new MIRClassifierMap();

		mirClassifierMap.addDestinationClassifier( mirTransformationDataSet );
		mirReaderTransformation.addClassifierMap( mirClassifierMap );

		String schema = params.getSchema();
		String tableName = params.getTableName();

		// Built from the same FLOW metadata as the output dataset, so the two share column names
		// and the loop below can pair them.
		MIRConnectionDataSet connectionDS = convertToDataSet( model, true, new MIRConnectionDataSet(), nodeToProcess, node );
		connectionDS.setName( tableName );

		mirClassifierMap.addSourceClassifier( connectionDS );
		mirReaderTransformation.addConnectionDataSet( connectionDS );
		// For schema "default" and table "users", the operation is "default.users".
		mirClassifierMap.setOperation( schema + "." + tableName );

		// Each feature map runs from the connection feature to the same-named output feature;
		// output features with no match are skipped.
		for( MIRFeature sourceMirFeature : (SortedSet<MIRFeature>) (SortedSet) mirTransformationDataSet.getFeatures() )
		{
			MIRFeature targetFeature = connectionDS.getFeature( sourceMirFeature.getName() );
			if( null != targetFeature )
			{
				MIRFeatureMap mirFeatureMap = new MIRFeatureMap();

				mirFeatureMap.addSourceFeature( targetFeature );
				mirFeatureMap.addDestinationFeature( sourceMirFeature );

				mirClassifierMap.addFeatureMap( mirFeatureMap );

			}
		}

		// MAPPING holds pairs of entries: column name, then column family
		if (node.isParameterExists("MAPPING")) {
			// Steps by two, reading the column at i and its family at i+1, so the list is expected
			// to hold whole pairs.
			List mapping = (List)node.getParameter("MAPPING").getSubElementsByTagName("elementValue");
			for (int i = 0; i < mapping.size(); i=i+2) {
				INodeParameter elemParam = (INodeParameter)mapping.get(i);
				INodeParameter familyParam = (INodeParameter)mapping.get(i+1);
				String elem = elemParam.getValue();
				String family = familyParam.getValue();
				// Renaming happens after the feature maps above were matched by plain column name.
				// For column age with family info, the feature becomes "info:age", and an empty
				// resolved family leaves the name unchanged.
				String familyReal = this.contextProcessor.parseContextEntries(node, family);
	        	if (!familyReal.isEmpty())  {
	        		MIRFeature feat = connectionDS.getFeature(elem);
	        		if (feat != null) {
	        			feat.setName(familyReal + ":" + elem);
	        			feat.setPhysicalName(familyReal + ":" + elem);
	        		}
	        	}
	        }
		}

	}

}
