package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPCollection;
import ASCLModel.ASCLBI.OLAPFilter;
import ASCLModel.ASCLBI.OLAPMember;
import ASCLModel.Alias;
import ASCLModel.DataCollection;
import ASCLModel.DataField;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.Export.SourceClassifierMapScanner;
import MITI.bridges.ibm.wiscm.Export.SourceFeatureMapScanner;
import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;

import java.util.Iterator;
import java.util.SortedSet;

import org.eclipse.emf.common.util.EList;

/**
 * This class processes filters, subsets and inheritances and creates Export links to
 * the respective parent DataCollection/OLAPCollection objects.
 *
 */
public class DataSetLinksProcessor extends SourceClassifierMapScanner {

	private ExportUtil util = ExportUtil.getInstance();
	/**
	 * Singleton
	 */
	private static DataSetLinksProcessor instance = null;

	/**
	 * Singleton getter
	 * 
	 * @return the singular instance of the DataSetLinksProcessor
	 */
	public static DataSetLinksProcessor getInstance() {
		if (instance == null)
			instance = new DataSetLinksProcessor();
		return instance;
	}

	/**
	 * This method sets the pointer between the dataset (DataCollection or OLAPCollection)
	 * 'from' the 'member of' filter object if available else the parent DataCollection/OLAPCollection. 
	 * This is an implementation of the interface
	 *   SourceClassifierMapScanner.recreateLinks(MainObject, MainObject, String)
	 * called by the <code>SourceClassifierMapScanner.scanSourceClassifierMaps</code> method.
	 */
	@Override
	protected boolean recreateLinks(MainObject sourceObject, MainObject targetObject, String linkName) {
		OLAPCollection ibmDataset = (OLAPCollection)targetObject;	// guaranteed to be an OLAPCollection by the caller
		if (sourceObject instanceof OLAPFilter) {
			// add the dataset to the filter's users
			((OLAPFilter)sourceObject).getUsedBy_OLAPCollection().add(ibmDataset);
		} else {
			if (sourceObject instanceof Alias) {
				// Walks a chain of aliases down to the first non-alias object; a chain ending in
				// an alias with no aliased object yields null and no link.
				for ( ; sourceObject != null && sourceObject instanceof Alias; sourceObject = ((Alias)sourceObject).getOf_MainObject())
					;
			}
			// Sources that are not filters, collections or resolvable aliases return false, and
			// only the unsupported type case is logged.
			if (sourceObject == null) {
				return false;
			} else if (sourceObject instanceof DataCollection) {
				ibmDataset.getHasSource_DataCollection().add(sourceObject);
			} else if (sourceObject instanceof OLAPCollection){
				ibmDataset.getHasSource_OLAPCollection().add(sourceObject);
			} else {
				MBC_IBMCM.WRN_UNSUPPORTED_LINK.log(new Object[] { sourceObject.getName(), sourceObject.getClass().getName(),
						targetObject.getName(), targetObject.getClass().getName() });
				return false;	
			}
		}
		return true;
	}

	/**
	 * This method processes a Classifier to recreate associations to the columns in the 
	 * parent dataset (DataCollection or OLAPCollection).
	 * 
	 * @param mirSubset the classifier being processed to recreate Data Collection to DataAttribute/DataField links
	 */
	public void postProcessLinks(MIRClassifier mirSubset) {
		
		// process the source classifier maps
		scanSourceClassifierMaps(mirSubset);
		
		// process the ibm feature maps
		SortedSet features = (SortedSet) mirSubset.getFeatures();
		Iterator iterator = features.iterator();
		while (iterator.hasNext()) {
			MIRFeature feature = (MIRFeature) iterator.next();
			// Only features that already have an export object are scanned, and only the two
			// listed feature kinds are handled.
			if (util.getMdsObject(feature) != null) {
				// DataAttributes/DimensionAttributes Only
				if (feature.isInstanceOf((short) 105) || 
					feature.isInstanceOf((short) 14)) {
					(new DataAttributeMapProcessor()).scanSourceFeatureMaps(feature);
				}
			}		
		}
	}
	
	/**
	 * Feature map scanner linking each mapped OLAPMember to its source
	 * DataField or OLAPMember.
	 *
	 */
	private class DataAttributeMapProcessor extends SourceFeatureMapScanner {
	
		/**
		 * This method is called for each feature mapped by an incoming map to a feature
		 * @param sourceObject the source side of the feature map
		 * @param iboObject the ibm side of the feature map
		 * @param linkName the name to associate with any link which is added
		 */
		@Override
		protected boolean recreateLinks(MainObject sourceObject, MainObject iboObject, String linkName) {
			EList relnList = null;
			OLAPMember ibmMember = (OLAPMember)iboObject;
			if (sourceObject instanceof DataField) {
				relnList = ibmMember.getHasSource_DataField();
			} else if (sourceObject instanceof OLAPMember) {
				relnList = ibmMember.getHasSource_OLAPMember(); 
			} else {
				// Sources other than data fields and members produce no link and are reported as
				// not linked.
				return false;
			}
			if (relnList != null) {
				relnList.add(sourceObject);
			}
			return true;
		}
		
	}
}
