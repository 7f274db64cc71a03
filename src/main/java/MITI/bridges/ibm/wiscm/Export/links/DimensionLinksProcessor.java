package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPCollection;
import ASCLModel.ASCLBI.OLAPFilter;
import ASCLModel.ASCLBI.OLAPJoin;
import ASCLModel.Alias;
import ASCLModel.DataCollection;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.Export.SourceClassifierMapScanner;
import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRJoin;

import java.util.Iterator;

/**
 * This class processes subsets and inheritances and creates Export links to
 * the respective parent collections and joins.
 *
 */
public class DimensionLinksProcessor extends SourceClassifierMapScanner {

	private ExportUtil util = ExportUtil.getInstance();
	/**
	 * Singleton
	 */
	private static DimensionLinksProcessor instance = null;

	/**
	 * Singleton getter
	 * 
	 * @return the singular instance of the DimensionLinksProcessor
	 */
	public static DimensionLinksProcessor getInstance() {
		if (instance == null)
			instance = new DimensionLinksProcessor();
		return instance;
	}

	/**
	 * This method sets the pointer between the parent/child dimensions 'from' and the 
	 * 'as a member of' filter object. 
	 * This is an implementation of the interface
	 *   SourceClassifierMapScanner.recreateLinks(MainObject, MainObject, String)
	 * called by the <code>SourceClassifierMapScanner.scanSourceClassifierMaps</code> method.
	 */
	@Override
	protected boolean recreateLinks(MainObject sourceObject, MainObject targetObject, String linkName) {
		// Filters record this dimension as a user; aliases are followed to their final aliased
		// object before linking as a source.
		OLAPCollection ibmDimension = (OLAPCollection)targetObject;	// guaranteed to be an OLAPCollection by the caller
		if (sourceObject instanceof OLAPFilter) {
			// add the dimension to the filter's users
			((OLAPFilter)sourceObject).getUsedBy_OLAPCollection().add(ibmDimension);
		} else {
			if (sourceObject instanceof Alias) {
				// An alias chain that ends without a target leaves sourceObject null, and the
				// method returns false without logging.
				for ( ; sourceObject != null && sourceObject instanceof Alias; sourceObject = ((Alias)sourceObject).getOf_MainObject())
					;
			}
			if (sourceObject == null) {
				return false;
			} else if (sourceObject instanceof DataCollection) {
				ibmDimension.getHasSource_DataCollection().add(sourceObject);
			} else if (sourceObject instanceof OLAPCollection){
				ibmDimension.getHasSource_OLAPCollection().add(sourceObject);
			} else {
				// Logs the source first and the target second, the reverse of the argument order
				// used in the alias processor.
				MBC_IBMCM.WRN_UNSUPPORTED_LINK.log(new Object[] { sourceObject.getName(), sourceObject.getClass().getName(),
						targetObject.getName(), targetObject.getClass().getName() });
				return false;	
			}
		}
		return true;
	}

	/**
	 * This method processes a Dimension to recreate associations to the 
	 * parent and joins.
	 * 
	 * @param mirDimension the dimension being processed to recreate hierarchy links
	 */
	public void postProcessLinks(MIRDimension mirDimension) {
		
		// process the source classifier maps
		scanSourceClassifierMaps(mirDimension);
		
		// process the joins
		OLAPCollection ibmDimension = (OLAPCollection)util.getMdsObject(mirDimension);
		Iterator joinIter = mirDimension.getJoinIterator();
		while (joinIter.hasNext()) {
			MIRJoin mirJoin = (MIRJoin)joinIter.next();
			OLAPJoin ibmJoin = (OLAPJoin)util.getMdsObject(mirJoin);
			if (ibmJoin != null) {
				ibmDimension.getUses_OLAPJoin().add(ibmJoin);
			}
		}
	}
}
