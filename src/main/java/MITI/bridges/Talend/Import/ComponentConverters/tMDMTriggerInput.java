/*
 * Converts an MDM trigger input node into a reader transformation. Its output data set and its
 * connection data set are both built from the node's FLOW metadata, so attributes are mapped by
 * matching names. The connection data set takes the node label as its name. It is placed in a
 * connection package through createPackage, which first overrides the connection's database name
 * with the MDM model name that MDMTriggerProcessor reports for this model. When no name is found,
 * a placeholder is used and a warning is logged.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MDMConnection;
import MITI.bridges.Talend.Import.Processor.MDMTriggerProcessor;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.SortedSet;

public class tMDMTriggerInput extends AbstractComponentConverter {

	@Override
	protected MIRTransformation createMirTransformation(INodeType t) {
		return new MIRReaderTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation t, INodeType node, MIRDiModel mirModel) {

		MIRReaderTransformation readTransformation = (MIRReaderTransformation) t;

		// the output metadata.
		IMetadata outputMetaData = node.getOutputMetadataType("FLOW");

		MIRTransformationDataSet dataSet = convertToDataSet(mirModel, true,
				new MIRTransformationDataSet(), outputMetaData, node);
		readTransformation.addOutputTransformationDataSet(dataSet);

		// The same metadata is converted a second time into a connection data set, so both sides
		// carry the same attribute names.
		MIRConnectionDataSet connectionDataSet = convertToDataSet(mirModel, true,
				new MIRConnectionDataSet(), outputMetaData, node);
		connectionDataSet.setName(node.getLabel());
		readTransformation.addConnectionDataSet(connectionDataSet);

		MIRClassifierMap map = new MIRClassifierMap();
		readTransformation.addClassifierMap(map);
		map.addDestinationClassifier(dataSet);
		map.addSourceClassifier(connectionDataSet);

		// The raw cast lets the feature collection be iterated as MIRFeature; each connection
		// attribute with a same-named output attribute gets its own feature map.
		SortedSet<MIRFeature> features = (SortedSet<MIRFeature>) (SortedSet) connectionDataSet.getFeatures();
		for (MIRFeature f : features) {
			MIRFeature f2 = dataSet.getFeature(f.getName());
			if (f2 != null) {
				MIRFeatureMap featureMap = new MIRFeatureMap();
				featureMap.addDestinationFeature(f2);
				featureMap.addSourceFeature(f);
				map.addFeatureMap(featureMap);
			}
		}

		// The model name is looked up by the DI model's name.
		String artefactName = MDMTriggerProcessor.getInstance().getMDMModelName(mirModel.getName());
		if (artefactName == null) {
			artefactName = "UnknownMDMInputTrigger";
			MBI_TALEND.WARNING_NO_MDM_MODEL_NAME.log(new Object[] { mirModel.getName(), artefactName });
		}

		// A fresh MDMConnection is built here; its system data must be set on the transformation
		// before the package is created.
		MDMConnection props = new MDMConnection(this);
		// build the connectionProperties systemData
		props.setTransformationSystemData(mirModel, readTransformation);

		// create the connection package
		MIRConnectionPackage p = createPackage(props, artefactName, mirModel, this);
		p.addClassifier(connectionDataSet);
	}

	/**
	 * The database name is overridden before the store lookup and connection-name computation that
	 * follow. The method then returns the store's empty-named package, creating and attaching it
	 * on first use.
	 */
	public static MIRConnectionPackage createPackage(MDMConnection props, String artifactName, MIRDiModel mirModel, AbstractComponentConverter component) {
			props.overrideDatabaseName(artifactName);

		// get the storeConnection
		MIRStoreConnection store = props.getStoreConnection(mirModel, props.getConnectionNameString(mirModel));

		// get or create the connection package
		MIRConnectionPackage connectionPackage = store.getConnectionPackage("");
		if (connectionPackage == null) {
			connectionPackage = new MIRConnectionPackage();
			connectionPackage.setName("");
			store.addConnectionPackage(connectionPackage);
		}

		return connectionPackage;
	}
}
