/*
 * Links an exported filter to the objects its first feature is derived from. For each source
 * feature of that feature's feature map, it finds the exported owner of the feature's classifier
 * and records a field use, a collection and member use, or a cube use. When a classifier has no
 * exported counterpart, the first same-as feature found by ExportUtil is tried instead. Sources
 * with neither are skipped.
 */
package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPCollection;
import ASCLModel.ASCLBI.OLAPCube;
import ASCLModel.ASCLBI.OLAPFilter;
import ASCLModel.DataCollection;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FilterLinksProcessor {
	
    private ExportUtil util = ExportUtil.getInstance();
    
    private static FilterLinksProcessor instance = null;
    
    public static FilterLinksProcessor getInstance() {
    	if (instance == null) {
    		instance = new FilterLinksProcessor();
    	}
    	return instance;
    }
    
    public void postProcessLinks(MIRFilter aFilter) {
		OLAPFilter wiscmFilter = (OLAPFilter) util.getMdsObject(aFilter);
		
		// Holds owners that are already linked, so each collection and each cube is added only
		// once, while field and member links are added once per feature.
		HashSet processed = new HashSet();
		if (aFilter.getFeatureCount() > 0) {
			// Only the first feature of the filter is examined; any others are not read.
			MIRFeature feature = (MIRFeature) aFilter.getFeatureIterator().next();
			MIRFeatureMap fMap = feature.getDestinationOfFeatureMap();
			if (fMap != null) {
				Iterator featsIter = fMap.getSourceFeatureIterator();
				while (featsIter.hasNext()) {
					MIRFeature sourceFeature = (MIRFeature) featsIter.next();
					MIRClassifier classifier = sourceFeature.getClassifier();
					MainObject object = util.getMdsObject(classifier);
					if (object == null) {
						// no exported object for the classifier: fall back to the first same-as feature
						sourceFeature = findSupplierFeature(sourceFeature);
						classifier = sourceFeature == null ? null : sourceFeature.getClassifier();
						object = classifier == null ? null : util.getMdsObject(classifier);
					}
					if (object == null) {
						continue;
					}
					// Data collections bypass the processed set, so every source feature of such a
					// collection adds its own field use.
					if (object instanceof DataCollection) {
						MainObject wiscmPair = util.getMdsObject(sourceFeature);
						wiscmFilter.getUses_DataField().add(wiscmPair);
					} else if (object instanceof OLAPCollection || !processed.contains(object)) {
						boolean first = processed.add(object);
						if (object instanceof OLAPCollection) {
							if (first) {
								wiscmFilter.getUsedBy_OLAPCollection().add(object);
							}
							MainObject wiscmPair = util.getMdsObject(sourceFeature);
							// The collection is linked only once, but each feature of the same
							// collection adds its own member.
							if (wiscmPair == null) {
								continue;
							}
							wiscmFilter.getUsedBy_OLAPMember().add(wiscmPair);
						} else if (object instanceof OLAPCube) {
							wiscmFilter.getUsedIn_OLAPCube().add(object);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first element of ExportUtil's same-as set when it is a feature. Otherwise, and
	 * also for a null or empty set, it returns null.
	 */
	private MIRFeature findSupplierFeature(MIRFeature aMirFeature) {
		Set sameAsObjects = util.findSameObjects(aMirFeature);
		if (sameAsObjects != null && sameAsObjects.size() > 0) {
			MIRObject object = (MIRObject) sameAsObjects.iterator().next();
			if (object instanceof MIRFeature) {
				return (MIRFeature) object;
			}
		}
		return null;
	}	
}
