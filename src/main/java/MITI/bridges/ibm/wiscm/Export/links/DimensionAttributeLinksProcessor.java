package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPMember;
import ASCLModel.DataField;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.SourceFeatureMapScanner;
import MITI.sdk.MIRDimensionAttribute;

import org.eclipse.emf.common.util.EList;

/**
 * This class processes dimension attributes and recreates links from 
 * the source (DataField or OLAPMember) to the dimension attribute.
 * 
 */
public class DimensionAttributeLinksProcessor extends SourceFeatureMapScanner {
	
	/**
	 * Singleton
	 */
	private static DimensionAttributeLinksProcessor instance = null;

	/**
	 * Singleton getter
	 * 
	 * @return the singular instance of the DimensionAttributeLinksProcessor
	 */
	public static DimensionAttributeLinksProcessor getInstance() {
		// This singleton is created lazily without locking and holds no ExportUtil reference,
		// unlike the other processors.
		if (instance == null)
			instance = new DimensionAttributeLinksProcessor();
		return instance;
	}

	/**
	 * This method sets the has source link between the source object and the
	 * dimension attribute. 
	 * This is an implementation of the interface
	 *   SourceFeatureMapScanner.recreateLinks(MainObject, MainObject, String)
	 * called by the <code>SourceFeatureMapScanner.scanSourceFeatureMaps</code> method.
	 */
	@Override
	protected boolean recreateLinks(MainObject sourceObject, MainObject ibmObject, String linkName) {
		EList relnList = null;
		OLAPMember ibmMember = (OLAPMember)ibmObject;
		// Only data field or member sources are linked; others return false so the scanner can
		// treat the map as unsupported.
		if (sourceObject instanceof DataField) {
			relnList = ibmMember.getHasSource_DataField();
		} else if (sourceObject instanceof OLAPMember) {
			relnList = ibmMember.getHasSource_OLAPMember(); 
		} else {
			return false;
		}
		if (relnList != null) {
			relnList.add(sourceObject);
		}
		return true;
	}

	/**
	 * This method processes a dimension attribute to recreate the desired relationship 
	 * maps to the source columns.
	 * 
	 * @param mirDimAtt the dimension attribute being processed to recreate links to its sources.
	 */
	public void postProcessLinks(MIRDimensionAttribute mirDimAtt) {
		// Recreate relationship from source to dimension attributes
		this.scanSourceFeatureMaps(mirDimAtt);
	}

}
