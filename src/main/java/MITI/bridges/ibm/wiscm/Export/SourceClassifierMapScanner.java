package MITI.bridges.ibm.wiscm.Export;

import ASCLModel.MainObject;

import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public abstract class SourceClassifierMapScanner {

	private ExportUtil util = ExportUtil.getInstance();

    /**
     * Scan source Classifier Maps for given Classifier recursively
     * Recreate the links using the abstract method implementation 
     * 
     * @param destinationClassifier
     */
    public void scanSourceClassifierMaps( MIRClassifier destinationClassifier ) {
    	// Only destinations that have an exported MainObject can take links, so anything else is
    	// skipped.
    	MainObject dstMainObject = util.getMdsObject(destinationClassifier);
    	if (dstMainObject == null)
    		return;	// not exported

    	// Parallel lists of upstream MainObjects and the operations of their maps.
    	ArrayList<MainObject> srcMainObjects = new ArrayList();
    	// Index i of this list holds the operation for index i of srcMainObjects, so both lists
    	// must always grow together.
    	ArrayList<String> operations = new ArrayList();
    	HashSet<MIRClassifier> processedSources = new HashSet();

    	// The destination is marked as seen first, so a map whose source leads back to it is not
    	// followed again.
    	processedSources.add(destinationClassifier);	// to prevent same object cycles
    	scanSourceClassifierMaps(destinationClassifier, srcMainObjects, operations, processedSources);

    	// When recreateLinks returns false, a warning is logged and the loop carries on with the
    	// next source.
    	for (int i = 0; i < srcMainObjects.size(); i++) {
    		MainObject srcMainObject = srcMainObjects.get(i);
    		boolean linkExists = recreateLinks(srcMainObject, dstMainObject, operations.get(i));
    		if (!linkExists) {
    			MBC_IBMCM.WRN_CANNOT_EXPORT_CLASSIFIER_MAP.log(
    				new Object[] {srcMainObject.getName(), destinationClassifier.getName()
    			    , MIRElementType.getName(destinationClassifier.getElementType())});
        	}
    	}
    }

	/**
	 * Recursive helper collecting the upstream MainObjects using
	 * 	MIRClassifier.getDestinationOfClassifierMap()
	 * 	MIRClassifierMap.getSourceClassifierIterator()
	 * @param destinationClassifier
	 * @param srcMainObjects
	 * @param operations
	 * @param processedSources
	 */
	@SuppressWarnings("unchecked")
	private void scanSourceClassifierMaps(
			MIRClassifier destinationClassifier
            , List<MainObject> srcMainObjects
            , List<String> operations
            , HashSet<MIRClassifier> processedSources) {

        MIRClassifierMap destinationClassifierMap = destinationClassifier.getDestinationOfClassifierMap();
        
        // A dimension with no classifier map of its own takes its upstream objects from matching
        // OLAP objects.
        if (destinationClassifierMap == null && destinationClassifier instanceof MIRDimension) {
        	Set<MIRObject> sameOlapObjects = util.findSameOlapObjects(destinationClassifier);
        	// For a list of same MIROlapObjects, get upstream MainObject
        	if (sameOlapObjects != null) {
        		for (MIRObject mirObject: sameOlapObjects) {
        			if (mirObject.isInstanceOf((short) 75)) {
        				MainObject srcMainObject = util.getMdsObject(mirObject);
        				if ( srcMainObject != null ) {
        					// No classifier map exists here, so a null operation is added to keep
        					// the two lists in step.
        					srcMainObjects.add(srcMainObject);
        					operations.add(null);
        				}
        				else {
                    		// Check again as either upstream object or destination object is not exported due to duplicated names.
        					scanSourceClassifierMaps((MIRClassifier)mirObject, srcMainObjects, operations, processedSources);
        				}
        			}
        		}
        	}
        }
        
        if (destinationClassifierMap != null) {
    		Iterator<MIRClassifier> srcIter = destinationClassifierMap.getSourceClassifierIterator();
    		while (srcIter.hasNext()) {
    			MIRClassifier srcClassifier = srcIter.next();
    			// Each source is expanded only once, which stops cycles and duplicate links.
    			if (processedSources.contains(srcClassifier))
    				continue;
    			processedSources.add(srcClassifier);

    			MainObject srcMainObject = util.getMdsObject(srcClassifier);
    			// When the source was not exported, matching objects are searched for instead; a
    			// connection classifier is handled separately.
    			if (srcMainObject == null) {
    				// Find shortcut (remote) upstream objects
    				Set<MIRObject> sameOlapObjects = util.findSameObjects(srcClassifier);
    				// For a list of same MIROlapObjects, get upstream MainObject
    				if (sameOlapObjects != null) {
    					for (MIRObject mirObject: sameOlapObjects) {
    						if (mirObject.isInstanceOf((short) 75)) {
    							MainObject srcMaiObject = util.getMdsObject(mirObject);
    							if ( srcMaiObject != null ) {
    								srcMainObjects.add(srcMaiObject);
        	    					operations.add(destinationClassifierMap.getOperation());
    							}
    							else {
                            		// Check again as either upstream object or destination object is not exported due to duplicated names.
    								scanSourceClassifierMaps((MIRClassifier)mirObject, srcMainObjects, operations, processedSources);
    							}
    						}
    					}
    				}
    				// Xml XSD-to-XSD map source classifier may be a MIRConnectionClassifier
   					else if (srcClassifier instanceof MIRConnectionClassifier) {
   						// The map's own operation is passed down so every proxy source found keeps
   						// the operation of this map.
   						processConnectionClassifier((MIRConnectionClassifier)srcClassifier, destinationClassifierMap.getOperation(), srcMainObjects, operations, processedSources);
   					}
   					// A source with no MainObject is never added directly, whether or not a
   					// replacement was found.
   					continue;
    			}
    			srcMainObjects.add(srcMainObject);
    			operations.add(destinationClassifierMap.getOperation());
    		}
        }
	}

	/**
	 * Find the intermediate (remote) classifier, using ClassifierMapProxy features.
	 * 
	 * @param cls
	 * @param operation
	 * @param srcMainObjects
	 * @param operations
	 * @param processedSources
	 */
	@SuppressWarnings("unchecked")
	private void processConnectionClassifier(MIRConnectionClassifier cls, String operation
			, List<MainObject> srcMainObjects, List<String> operations, HashSet<MIRClassifier> processedSources) {
		// Get a list of SourceClassifierMapProxy (MIRFeatures)
		SortedSet<MIRFeature> features = cls.getFeatures();	
		// Each feature of the connection classifier is treated as a proxy that can lead to a
		// remote upstream object.
		for (MIRFeature f : features) {
			// For each feature, get remote upstream object (ElementProxy, ESEAddress) from ElementMapProxy
			Set<MIRObject> sameObjects = util.findSameObjects(f);	
			if ( sameObjects == null )
				continue;
			for (MIRObject o : sameObjects) {
				MIRClassifier srcClassifier = null;
				// A feature proxy is resolved to its owning classifier, so links are always made
				// between classifiers.
				if (o.isInstanceOf((short) 77)) {
					// Intermediate (proxy) object is a feature; use its classifier
					srcClassifier = ((MIRFeature)o).getClassifier();
				}
				else if (o.isInstanceOf((short) 75)) {
					srcClassifier = (MIRClassifier)o;
				}
				if (srcClassifier == null)
					continue;
				// The add call returns false for a classifier that has already been seen, which
				// skips duplicates.
				if (!processedSources.add(srcClassifier))
					continue;	// dup
				MainObject srcMainObject = util.getMdsObject(srcClassifier);
				if (srcMainObject != null) {
					srcMainObjects.add(srcMainObject);
					operations.add(operation);
				}
			}
		}
    }

	/**
	 * Recreate the relationship between source and target objects
	 * 
	 * For example, between View MainObject and Destination Table MIRRelationalClassifier
	 * 
	 * @param srcMainObject
	 * @param dstMainObject
	 * @return true if relationship was created, false otherwise
	 */
	protected abstract boolean recreateLinks(MainObject srcMainObject, MainObject dstMainObject, String operation);
	
}
