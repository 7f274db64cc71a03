/*
 * Converts a big-data relational writing node into a writer transformation whose input dataset
 * flows into a database table. internalConvert sets the system type and system data from a
 * relational configuration and builds the input dataset from input metadata, falling back to the
 * getConnectorName output. It adds an error dataset for an enabled REJECT target and creates one
 * classifier map with the input dataset as source. Unless createConnectionDataSet reports that it
 * built its own dataset, each input feature is linked to a target column, or a placeholder table
 * dataset is added when there are no features. The operation is then set to the schema-qualified
 * table. Every attached connection dataset then receives the configuration's lineage option.
 */
package MITI.bridges.Talend.Import.bigdata.relational;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IConnectionProperties;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.bigdata.configuration.BasicRelationalConfiguration;
import MITI.bridges.Talend.Import.bigdata.configuration.Configuration;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;
import java.util.SortedSet;

public abstract class AbstractBDataDbaseWriter extends AbstractComponentConverter {

	@Override
	protected MIRTransformation createMirTransformation(INodeType pNodeType) {
		// internalConvert casts its argument back to this writer type.
		return new MIRWriterTransformation();
	}

	protected String getConnectorName() {
		// Output connector whose metadata is used only when the node has no input metadata.
		return "FLOW";
	}


	/**
	 * Hook for subclasses that create their own connection dataset for this transformation.
	 * @param pDbConnectionName
	 * @param pDesignModel 
	 * @param pWriterTransformation 
	 * @return true if a connection dataset was created
	 */
	protected boolean createConnectionDataSet(String pDbConnectionName, MIRDiModel pDesignModel,
			MIRWriterTransformation pWriterTransformation) {
		// Returning false makes internalConvert link columns and set the table operation itself.
		return false;
	}
	
	public BasicRelationalConfiguration getRelationalConfiguration(INodeType pNodeType, ContextProcessor pContextProcessor, IConnectionProperties pConnectionConfiguration){
		// The default ignores pConnectionConfiguration and builds a basic relational configuration
		// from the node and context processor.
		return new BasicRelationalConfiguration(pNodeType, pContextProcessor);
	}
	
	@Override
	protected void internalConvert(MIRTransformation pTransformation, INodeType pNodeType, MIRDiModel pParentModel) {
		// Relational properties of the node are read
		IConnectionProperties lProperties = Configuration.getConfiguration(pNodeType,getContextProcessor(),getProjectStructure());
		BasicRelationalConfiguration lRelationalProperties = getRelationalConfiguration(pNodeType, getContextProcessor(), lProperties); 
		
		// The system type is stored before any dataset is built; setTransformationSystemData is
		// called separately further down.
		ConnectedTransformationHelper.setTransformationSystemType(pParentModel, pTransformation, lRelationalProperties.getSystemType());
		
		MIRWriterTransformation writerTransformation = (MIRWriterTransformation) pTransformation;
		
		/* input dataset */
		MIRTransformationDataSet transformationDataSet = null;
		IMetadata metadata = pNodeType.getInputMetadata();
		// Falling back lets nodes without an incoming flow still describe their columns from their
		// own output schema.
		if (metadata == null) { // fallback: try the output metadata
			metadata = pNodeType.getOutputMetadataType(getConnectorName());
		}
		if (metadata != null) {
			transformationDataSet =
					convertToDataSet(pParentModel, true, new MIRTransformationDataSet(), metadata, pNodeType);
			writerTransformation.addInputTransformationDataSet(transformationDataSet);
		} else {
			// Missing metadata is only logged; conversion continues with no input dataset, so the
			// map gets no source and no features are linked.
			MBI_TALEND.WARN_COULD_NOT_FIND_INPUT_METADATA.log(pNodeType.getLabel()+" ("+pNodeType.getId()+")");
		}
		
		String schemaName = lRelationalProperties.getSchemaName();
		// Only a non-empty schema is saved on the model.
		if (schemaName != null && ( ! schemaName.isEmpty())){
			ConnectedTransformationHelper.saveSchemaName(pParentModel, pTransformation, schemaName);
		}
		
		String lSysConnectionName = lRelationalProperties.getStoreConnectionName();	
		writerTransformation.setConnectionName(lSysConnectionName);		

		ConnectedTransformationHelper.setTransformationSystemData(pParentModel, writerTransformation, lRelationalProperties);
		
		/* Create the reject dataset contents */

		INodeType tReject = pNodeType.getTargetNode("REJECT", -1);
		// The REJECT error dataset is added only when the target exists, is enabled and yields a
		// dataset.
		if ((tReject != null) && (tReject.isEnabled())) {
			IMetadata tRejectMeta = pNodeType.getOutputMetadataType("REJECT");
			MIRTransformationDataSet tRejectDataset =
					convertToDataSet(pParentModel, true, new MIRTransformationDataSet(), tRejectMeta, pNodeType);

			if (tRejectDataset != null) {
				writerTransformation.addErrorTransformationDataSet(tRejectDataset);
			} 
		}
		
		MIRClassifierMap lMap = new MIRClassifierMap();
		writerTransformation.addClassifierMap(lMap);
		
		// A map without an input dataset still gets an operation but has no source classifier.
		if (transformationDataSet != null){
			lMap.addSourceClassifier(transformationDataSet);
		}
		
		// A true result from the hook means a subclass built its connection dataset, so column
		// linking and the table operation are skipped.
		if (! createConnectionDataSet(lSysConnectionName, pParentModel, writerTransformation)){
			/* link every input feature to the target column of the same name */
	
			if (transformationDataSet != null) {
				List<MIRFeature> vecAttrs = transformationDataSet.getFeatureByPosition();
	
				// Each feature is linked to the map by its physical name.
				if (transformationDataSet.getFeatureCount() > 0) {
					for (int i = 0; i < vecAttrs.size(); i++) {
						MIRFeature oAttr = vecAttrs.get(i);
						// The physical name must be read for the link before it is cleared on the
						// next line.
						DesignTreeProcessor.linkWriterAttributes(oAttr, MIRBridgeLib.getPhysicalName(oAttr), lMap);
						// clear the physical name once the feature is linked
						oAttr.setPhysicalName(""); 
					}
				} else {
					// fabricate an empty connection dataset if no feature is available
					MIRConnectionDataSet lFabricatedDataSet = new MIRConnectionDataSet();
					// With zero features, the fabricated "Table" dataset gives the map a
					// destination even though no columns exist.
					lFabricatedDataSet.setName("Table");
					writerTransformation.addConnectionDataSet(lFabricatedDataSet);
					lMap.addDestinationClassifier(lFabricatedDataSet);
				}
			}

			writerTransformation.setUserDefinedQuery(false);
			String lTableName = lRelationalProperties.getTableName();
			String operation = lTableName;
			
			// Unlike the reader, any non-null schema, even an empty one, prefixes the table; for
			// example, schema "dw" and table "facts" give "dw"+"."+"facts".
			if (schemaName != null) { //add schema info
				operation = schemaName + "+\".\"+" + lTableName;
			}
			lMap.setOperation(operation);
		}

		// Applies the configuration's lineage option to the fabricated dataset, any hook-built
		// datasets, and all their features.
		for (MIRConnectionDataSet lDataSet : (SortedSet<MIRConnectionDataSet>) (SortedSet) writerTransformation.getConnectionDataSets()){
			lDataSet.setLineageOption(lRelationalProperties.getLineageOption());
			for (MIRFeature lFeature : (SortedSet<MIRFeature>) (SortedSet) lDataSet.getFeatures()){
				lFeature.setLineageOption(lRelationalProperties.getLineageOption());
			}
		}
         
	}	
}
