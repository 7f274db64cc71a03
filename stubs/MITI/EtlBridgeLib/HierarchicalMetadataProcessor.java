// Stand-in for the host's ETL design-tree post-processor: the part that follows hierarchical
// (XML, JSON) columns through the transformations. Plain: it follows none.
package MITI.EtlBridgeLib;

import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRTransformation;

public class HierarchicalMetadataProcessor {

	public HierarchicalMetadataProcessor(DesignTreeProcessor owner) {
	}

	public void processModel(MIRModel model) throws MIRException {
	}

	/** Whether a mapping between two hierarchical features can be dropped. */
	protected boolean canRemove(boolean recordsetMapping, MIRFeature left, MIRFeature right, MIRFeatureMap map) {
		return false;
	}

	protected MIRClassifier retrieveClassifier(MIRFeature feature) {
		return feature.getClassifier();
	}

	/** The transformation that owns the feature's data set, if any. */
	protected MIRTransformation retrieveTransformation(MIRFeature feature) {
		Object parent = feature.getClassifier() == null ? null : feature.getClassifier().getParent();
		return parent instanceof MIRTransformation ? (MIRTransformation) parent : null;
	}
}
