package MITI.bridges.ibm.wiscm.Export;

import ASCLModel.MainObject;

import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class SourceFeatureMapScanner {

	private ExportUtil util = ExportUtil.getInstance();

    /**
     * Scan source Feature Maps for given Feature recursively
     * Recreate the links using the abstract method implementation 
     * 
     * @param destinationFeature
     */
    public void scanSourceFeatureMaps( MIRFeature destinationFeature ) {
    	// Features without an exported MainObject are skipped, because there is nothing to link
    	// to.
    	MainObject dstMainObject = util.getMdsObject(destinationFeature);
    	if (dstMainObject == null)
    		return;

    	// Parallel lists of upstream MainObjects and the operations of their maps.
    	ArrayList<MainObject> srcMainObjects = new ArrayList();
    	// This list runs in parallel with srcMainObjects, and recreateLinks pairs them by index.
    	ArrayList<String> operations = new ArrayList();
    	HashSet<MIRFeature> processedSources = new HashSet();
    	processedSources.add(destinationFeature);	// prevent same object cycles
    	scanSourceFeatureMaps(destinationFeature, srcMainObjects, operations, processedSources);

    	for (int i = 0; i < srcMainObjects.size(); i++) {
    		MainObject srcMainObject = srcMainObjects.get(i);
    		boolean linkExists = recreateLinks(srcMainObject, dstMainObject, operations.get(i));
    		if ( !linkExists ) {
    			MBC_IBMCM.WRN_CANNOT_EXPORT_FEATURE_MAP.log(
    				new Object[] {srcMainObject.getName(), destinationFeature.getName()
    			    , MIRElementType.getName(destinationFeature.getElementType())});
        	}
    	}
    }

	/**
	 * Recursive helper collecting the upstream MainObjects using
	 * 	MIRFeature.getDestinationOfFeatureMap()
	 * 	MIRFeatureMap.getSourceFeatureIterator()
	 * @param destinationFeature
	 * @param srcMainObjects
	 * @param operations
	 * @param processedSources
	 */
	@SuppressWarnings("unchecked")
	private void scanSourceFeatureMaps(MIRFeature destinationFeature, List<MainObject> srcMainObjects, List<String> operations, HashSet<MIRFeature> processedSources) {

        MIRFeatureMap destinationFeatureMap = destinationFeature.getDestinationOfFeatureMap();
        
        // A dimension attribute or measure with no feature map of its own takes its sources from
        // matching OLAP features.
        if (destinationFeatureMap == null && (destinationFeature instanceof MIRDimensionAttribute || destinationFeature instanceof MIRMeasure)) {
        	Set<MIRObject> sameOlapObjects = util.findSameOlapObjects(destinationFeature);
        	// For a list of same MIROlapObjects, get upstream MainObject
        	if (sameOlapObjects != null) {
        		for (MIRObject mirObject: sameOlapObjects) {
        			if (mirObject.isInstanceOf((short) 77)) {
        				MainObject srcMainObject = util.getMdsObject(mirObject);
        				if ( srcMainObject != null ) {
        					// The source has no feature map of its own, so no operation is recorded
        					// for it; a null entry keeps the operations list parallel to srcMainObjects.
        					srcMainObjects.add(srcMainObject);
        					operations.add(null);
        				}
        				else {
                    		// Check again as either upstream object or destination object is not exported due to duplicated names.
        					scanSourceFeatureMaps((MIRFeature)mirObject, srcMainObjects, operations, processedSources);
        				}
        			}
        		}
        	}
        }
        
        if (destinationFeatureMap != null) {
        	
    		Iterator<MIRFeature> srcIter = destinationFeatureMap.getSourceFeatureIterator();
    		while (srcIter.hasNext()) {
    			MIRFeature srcFeature = srcIter.next();
    			if (processedSources.contains(srcFeature))
    				continue;
    			processedSources.add(srcFeature);

    			MainObject srcMainObject = util.getMdsObject(srcFeature);
    			// Follow the chain of projected attributes upstream
    			if (srcMainObject == null) {
    				// Type 102 features are followed upstream through single-source feature maps
    				// until a feature of another type is reached or the chain ends.
    				while (srcFeature.isInstanceOf((short) 102)) {
    					MIRFeatureMap fm = srcFeature.getDestinationOfFeatureMap();
    					if (fm == null)
    						break;
    					MIRFeature upstreamFeature = fm.getSourceFeature(null);
    					if (upstreamFeature == null)
    						break;
    					srcFeature = upstreamFeature;
    					if (!srcFeature.isInstanceOf((short) 102))
    						break;
    				}
    				// The lookup is done again on the last feature reached, which may be the first
    				// one that was exported.
    				srcMainObject = util.getMdsObject(srcFeature);
    			}
    			
    			if (srcMainObject == null) {
    				// Find shortcut (remote) upstream objects
    				Set<MIRObject> sameObjects = util.findSameObjects(srcFeature);	
    				// GenericMappedFeature (MIROlapAttribute) may come here for XML source.
    				// Get all upstream objects for same MDS object
    				if (sameObjects != null) {
    					for (MIRObject o : sameObjects) {
    						if (o.isInstanceOf((short) 77)) {
    							MainObject srcMaiObject = util.getMdsObject(o);
    							if ( srcMaiObject != null ) {
    								srcMainObjects.add(srcMaiObject);
        	    					operations.add(destinationFeatureMap.getOperation());
    							}
    							else {
                            		// Check again as either upstream object or destination object is not exported due to duplicated names.
    								scanSourceFeatureMaps((MIRFeature)o, srcMainObjects, operations, processedSources);
    							}
    						}
    					}
   					}
    				// A source that is still unresolved is never added directly; only the matching
    				// objects found above are linked.
    				continue;
    			}
    			srcMainObjects.add(srcMainObject);
    			operations.add(destinationFeatureMap.getOperation());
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
