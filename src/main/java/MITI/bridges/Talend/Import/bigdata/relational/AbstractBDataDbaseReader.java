/*
 * Converts a big-data relational reading node into a reader transformation whose output dataset
 * comes from the metadata of the getConnectorName connector, FLOW by default. internalConvert
 * resolves a relational configuration, saves a non-empty schema name, and sets the connection name
 * and system data from the store connection name. Unless the createConnectionDataSet hook reports
 * that it built a connection dataset, it sets the classifier map's operation to a user query or to
 * a schema-qualified table. When a table is used, it also links each output feature to the
 * same-named table column. Finally, every attached connection dataset and its features receive the
 * configuration's lineage option.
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
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;
import java.util.SortedSet;

public abstract class AbstractBDataDbaseReader extends AbstractComponentConverter {

	@Override
	protected MIRTransformation createMirTransformation(INodeType pNodeType) {
		return new MIRReaderTransformation();
	}	
	protected String getConnectorName() {
		// Output connector whose metadata becomes the output dataset; subclasses may name another
		// connector.
		return "FLOW";
	}

	public BasicRelationalConfiguration getRelationalConfiguration(INodeType pNodeType, ContextProcessor pContextProcessor, IConnectionProperties pConnectionConfiguration){
		// The default ignores pConnectionConfiguration and builds a basic relational configuration
		// from the node and context; overrides can use the resolved configuration instead.
		return new BasicRelationalConfiguration(pNodeType, pContextProcessor);
	}	


	/**
	 * Hook for subclasses that create their own connection dataset for this transformation.
	 * @param pDbConnectionName
	 * @param pDesignModel 
	 * @param pReaderTransformation 
	 * @return true if a connection dataset was created
	 */
	protected boolean createConnectionDataSet(String pDbConnectionName, MIRDiModel pDesignModel,
			MIRReaderTransformation pReaderTransformation) {
		// Returning false makes internalConvert compute the map operation itself from a user query
		// or the table name.
		return false;
	}

	protected String getUserDefinedQuery(INodeType pNodeType) {
		// Null means no user query; a non-null value becomes the map operation and marks the query
		// as user defined.
		return null;
	}




	/**
	 * Gets the store connection pointing to a given component configuration. If this connection does
	 * not exist in the model, it will be created.
	 * @param pDesignModel
	 * @param pProperties
	 * @return the existing or newly created store connection
	 */
	public static MIRStoreConnection getStoreConnection(MIRDiModel pDesignModel, BasicRelationalConfiguration pProperties) {
		String lStoreConnectionName = pProperties.getStoreConnectionName();
		// Looks the store up by name so repeated calls with the same store connection name share
		// one object and create it only once.
		MIRStoreConnection lStore = pDesignModel.getStoreConnection(lStoreConnectionName);
		if (lStore == null){
			//create the store
			lStore = new MIRStoreConnection();
			lStore.setName(lStoreConnectionName);
			lStore.setSystemType(pProperties.getSystemType());
			lStore.setStoreType(pProperties.getStoreType());
			lStore.setNativeType(pProperties.getNativeType());
			// A newly created store gets the Empty stereotype and the configuration's system,
			// store and native types.
			lStore.setStereotype("Empty");
			pDesignModel.addStoreConnection(lStore);
		}
		return lStore;
	}


	@Override
	protected void internalConvert(MIRTransformation pTransformation, INodeType pNodeType, MIRDiModel pParentModel) {
		// The resolved configuration is used only as input to getRelationalConfiguration.
		IConnectionProperties lProperties = Configuration.getConfiguration(pNodeType,getContextProcessor(),getProjectStructure());
		BasicRelationalConfiguration lRelationalProperties = getRelationalConfiguration(pNodeType, getContextProcessor(), lProperties); 

		MIRReaderTransformation readerTransformation = (MIRReaderTransformation) pTransformation;
		// Marks the reader's query as position-based.
		readerTransformation.setPositionBasedQuery(true);

		IMetadata metadata = pNodeType.getOutputMetadataType(getConnectorName());

		MIRTransformationDataSet transformationDataSet =
				convertToDataSet(pParentModel, true, new MIRTransformationDataSet(), metadata, pNodeType);

		MIRClassifierMap lMap = new MIRClassifierMap();

		// A null output dataset leaves the map without a destination classifier, and feature
		// linking is skipped later.
		if (transformationDataSet != null) {
			readerTransformation.addOutputTransformationDataSet(transformationDataSet);
			lMap.addDestinationClassifier(transformationDataSet);
		}

		readerTransformation.addClassifierMap(lMap);


		// The schema is stored only when non-null and non-empty; the same test later decides
		// whether the operation is schema-qualified.
		String schemaName = lRelationalProperties.getSchemaName();
		if (schemaName != null && ( ! schemaName.isEmpty())){
			ConnectedTransformationHelper.saveSchemaName(pParentModel, pTransformation, schemaName);
		}
		
		String lSysConnectionName = lRelationalProperties.getStoreConnectionName();
		
		readerTransformation.setConnectionName(lSysConnectionName);			

		ConnectedTransformationHelper.setTransformationSystemData(pParentModel, readerTransformation, lRelationalProperties);

		// A hook returning true means the subclass built its own connection dataset, so no
		// operation or column links are set here.
		if (! createConnectionDataSet(lSysConnectionName, pParentModel, readerTransformation)){
			String operation = "";

			String query = getUserDefinedQuery(pNodeType);

			if (query == null) {
				readerTransformation.setUserDefinedQuery(false);
				String tableName = lRelationalProperties.getTableName();
				// link each output feature to the column of the same name in the table

				if ((transformationDataSet != null) && (! tableName.isEmpty()) && (!tableName.equals("\"\""))){
					List<MIRFeature> features = transformationDataSet.getFeatureByPosition();
					for (int i = 0; i < features.size(); i++ ){
						MIRFeature lFeature = features.get(i);
						// Features are walked in position order and linked to the table by their
						// physical names.
						DesignTreeProcessor.linkReaderAttributes(tableName, MIRBridgeLib.getPhysicalName(lFeature), lFeature);
					}
				}
				operation = tableName;
				// A null or empty schema leaves just the table name; otherwise the
				// schema+"."+table form is produced.
				if (schemaName != null && ( ! schemaName.isEmpty())) {
					operation = schemaName + "+\".\"+" + tableName;
				}
			} else {
				operation = query;
				readerTransformation.setUserDefinedQuery(true);
			}
			// Example: schema "sales" and table "orders" give "sales"+"."+"orders"; a user query
			// is used verbatim instead.
			lMap.setOperation(operation);
		}

		// Covers every connection dataset already attached, such as those a
		// createConnectionDataSet override added; this method itself attaches none.
		for (MIRConnectionDataSet connection : (SortedSet<MIRConnectionDataSet>) (SortedSet) readerTransformation.getConnectionDataSets()) {
			connection.setLineageOption(lRelationalProperties.getLineageOption());
			for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) connection.getFeatures()) {
				feature.setLineageOption(lRelationalProperties.getLineageOption());
			}
		}

	}
	
	
}
