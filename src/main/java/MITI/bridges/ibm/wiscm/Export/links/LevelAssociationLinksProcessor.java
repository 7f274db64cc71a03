package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPHierarchyAssociation;
import ASCLModel.ASCLBI.OLAPLevel;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAssociation;

/**
 * Post-processing links for LevelAssociations.
 * Makes sure parent-child relationship is set correctly.
 */
public class LevelAssociationLinksProcessor {

	private ExportUtil util = ExportUtil.getInstance();
		
	/** the single instance of this singleton class */
	private static LevelAssociationLinksProcessor instance = null;
	
	/**
	 * Factory method that ensures only one instance of this processor exists.
	 */
	public static LevelAssociationLinksProcessor getInstance()
	{
		if (instance == null)
		{
			// Lazy creation is not synchronized, so two threads calling this at once could each
			// build an instance.
			instance = new LevelAssociationLinksProcessor();
		}
		return instance;
	}
	
	/**
	 * Post-process a level association.
	 */
	public void postProcessLinks(MIRLevelAssociation mirLA)
	{		
		// The cast assumes the exporter already created an OLAPHierarchyAssociation for this MIR
		// object; any other mapped type throws ClassCastException here.
		OLAPHierarchyAssociation mdsLA = (OLAPHierarchyAssociation) util.getMdsObject(mirLA);
		
		// find the parent level
		String mdsLAName = "";
		MIRLevel mirLevel = mirLA.getParentLevel();
		if (mirLevel != null)
		{
			OLAPLevel mdsParentLevel = (OLAPLevel) util.getMdsObject(mirLevel);
			mdsLA.setHasParent_OLAPLevel(mdsParentLevel);
			mdsLAName += mdsParentLevel.getName();
		}
		
		// The separator is appended even when a level is missing, so a lone child level named
		// "Year" yields " - Year" and no levels yield " - ".
		mdsLAName += " - ";
		
		// find the child level
		mirLevel = mirLA.getChildLevel();
		if (mirLevel != null)
		{
			OLAPLevel mdsChildLevel = (OLAPLevel) util.getMdsObject(mirLevel);
			mdsLA.setHasChild_OLAPLevel(mdsChildLevel);
			mdsLAName += mdsChildLevel.getName();
		}
		
		// set the name if none was given to us originally
		if (mdsLA.getName() == null || mdsLA.getName().length() == 0)
		{
			// A name already set on the association is kept, so the derived "parent - child" name
			// is only a fallback.
			mdsLA.setName(util.replaceSpecialChars(mdsLAName));
		}
	}
}
