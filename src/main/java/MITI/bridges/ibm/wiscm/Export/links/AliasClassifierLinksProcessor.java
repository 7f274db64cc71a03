package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPFilter;
import ASCLModel.Alias;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.Export.SourceClassifierMapScanner;
import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.sdk.MIRAliasClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;

import java.util.Iterator;

/**
 * This class processes classifier aliases and creates Export links between
 * the Alias objects and their source objects.
 */
public class AliasClassifierLinksProcessor extends SourceClassifierMapScanner {
	
	private ExportUtil util = ExportUtil.getInstance();
	/**
	 * Singleton
	 */
	private static AliasClassifierLinksProcessor instance = null;
	
	/**
	 * Singleton getter
	 * 
	 * @return the singular instance of the AliasClassifierLinksProcessor
	 */
	public static AliasClassifierLinksProcessor getInstance() {
		// The instance is created lazily on first call with no synchronization, so this getter is
		// meant to be called from a single thread.
		if (instance == null)
			instance = new AliasClassifierLinksProcessor();
		return instance;
	}

	/**
	 * This method sets a pointer to the Alias 'from' the 'of' object.
	 * This is an implementation of the interface
	 *   SourceClassifierMapScanner.recreateLinks(MainObject, MainObject, String)
	 * called by the <code>SourceClassifierMapScanner.scanSourceClassifierMaps</code> method.
	 */
	@Override
	protected boolean recreateLinks(MainObject sourceObject, MainObject targetObject, String linkName) {
		Alias alias = (Alias)targetObject;		// guaranteed to be an alias by the caller
		// Only the first non-filter source becomes the aliased object; a later source for an alias
		// that already has one is logged and reported as not linked.
		if (alias.getOf_MainObject() == null) {
			// A filter source is still counted as a success and leaves of_MainObject unset, so a
			// later non-filter source can still fill it.
			if (!(sourceObject instanceof OLAPFilter)) {	// filters are not set as the aliased object
				alias.setOf_MainObject(sourceObject);
			}
		} else {
			MBC_IBMCM.WRN_UNSUPPORTED_LINK.log(new Object[] { alias.getName(), alias.getClass().getName(),
					sourceObject.getName(), sourceObject.getClass().getName() });
			return false;	
		}
		return true;
	}
	
	/**
	 * This method creates the desired relationships for an alias classifier by looking 
	 * at the source classifier maps and using the <code>recreateLinks</code> method 
	 * implemented in this class. 
	 */
	public void postProcessLinks(MIRAliasClassifier mirAliasClassifier) {
		// first populate Alias.of_MainObject from the source classifier maps if possible
		scanSourceClassifierMaps(mirAliasClassifier);
		
		// for each feature mapped from a source feature, reuse the source's export object
		Iterator fiter = mirAliasClassifier.getFeatureIterator();
		while (fiter.hasNext()) {
			MIRFeature mirFeature = (MIRFeature)fiter.next();
			MIRFeatureMap featureMap = mirFeature.getDestinationOfFeatureMap();
			// Only the first source feature of the map is used; if it has no export object yet,
			// the alias feature is left without one.
			if ((featureMap != null) && (featureMap.getSourceFeatureCount() > 0)) {
				MIRFeature mirSourceFeature = (MIRFeature)featureMap.getSourceFeatureIterator().next();
				MainObject toolSource = util.getMdsObject(mirSourceFeature);
				if (toolSource != null) {
					util.putMdsObject(mirFeature, toolSource);
				}
			}
		}
	}
}
