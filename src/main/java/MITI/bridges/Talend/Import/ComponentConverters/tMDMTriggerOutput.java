/*
 * Converts an MDM trigger output node into a writer transformation. Its input data set and
 * connection data set are both built from the node's FLOW metadata, and one classifier map runs
 * from the transformation data set to the connection data set. Attributes are mapped one to one by
 * name. The connection data set, named after the node label, goes into a package of one shared
 * store connection per model that getMDMConnectionPackage creates on first use.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.SortedSet;

public class tMDMTriggerOutput extends AbstractComponentConverter {

	@Override
	protected MIRTransformation createMirTransformation(INodeType t) {
		return new MIRWriterTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation t, INodeType node, MIRDiModel mirModel) {

		MIRWriterTransformation writerTransformation = (MIRWriterTransformation) t;

		// the output metadata.
		IMetadata outputMetaData = node.getOutputMetadataType("FLOW");

		// FLOW metadata is used for both the input data set and the connection data set.
		MIRTransformationDataSet dataSet = convertToDataSet(mirModel, true,
				new MIRTransformationDataSet(), outputMetaData, node);
		writerTransformation.addInputTransformationDataSet(dataSet);

		MIRConnectionDataSet connectionDataSet = convertToDataSet(mirModel, true,
				new MIRConnectionDataSet(), outputMetaData, node);
		connectionDataSet.setName(node.getLabel());
		writerTransformation.addConnectionDataSet(connectionDataSet);

		MIRClassifierMap map = new MIRClassifierMap();
		writerTransformation.addClassifierMap(map);
		map.addDestinationClassifier(connectionDataSet);
		map.addSourceClassifier(dataSet);

		// Iterates the transformation attributes; only those with a same-named connection
		// attribute get a feature map.
		SortedSet<MIRFeature> features = (SortedSet<MIRFeature>) (SortedSet) dataSet.getFeatures();
		for (MIRFeature f : features) {
			MIRFeature f2 = connectionDataSet.getFeature(f.getName());
			if (f2 != null) {
				MIRFeatureMap featureMap = new MIRFeatureMap();
				featureMap.addDestinationFeature(f2);
				featureMap.addSourceFeature(f);
				map.addFeatureMap(featureMap);
			}
		}

		MIRConnectionPackage packge = getMDMConnectionPackage(mirModel);

		packge.addClassifier(connectionDataSet);

	}

	/**
	 * Looks up the fixed-name store connection in the model. On first use it creates the store,
	 * registers it both as a destination and as a store connection, and gives it the Empty
	 * stereotype; later trigger outputs reuse it. The empty-named package is fetched or created in
	 * the same way.
	 */
	public static MIRConnectionPackage getMDMConnectionPackage(MIRDiModel mirModel) {
		String name = "MDMTriggerOutput";
		MIRStoreConnection store = mirModel.getStoreConnection(name);

		if (store == null) {
			// build the storeConnection
			store = new MIRStoreConnection();
			store.setName(name);
			mirModel.addDestinationStoreConnection(store);
			mirModel.addStoreConnection(store);
			store.setStereotype("Empty");
		} // No else, the store connection exist !

		// get or create the connection package
		MIRConnectionPackage connectionPackage = store.getConnectionPackage("");
		if (connectionPackage == null) {
			connectionPackage = new MIRConnectionPackage();
			store.addConnectionPackage(connectionPackage);
		} // No else, the package exists
		return connectionPackage;
	}
}
