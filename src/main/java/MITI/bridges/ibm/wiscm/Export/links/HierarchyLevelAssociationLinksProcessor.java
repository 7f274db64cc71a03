/*
 * Points an exported hierarchy member at the exported counterpart of its level. When the member's
 * name is null or empty, it copies the level's name. Both the member and that level are
 * dereferenced without null checks, so both must have been exported first.
 */
package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPHierarchyMember;
import ASCLModel.ASCLBI.OLAPLevel;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRLevel;

public class HierarchyLevelAssociationLinksProcessor {
	
    private ExportUtil util = ExportUtil.getInstance();
    
    private static HierarchyLevelAssociationLinksProcessor instance = null;
    
    public static HierarchyLevelAssociationLinksProcessor getInstance() {
    	if (instance == null) {
    		instance = new HierarchyLevelAssociationLinksProcessor();
    	}
    	return instance;
    }
    
    
    public void postProcessLinks(MIRHierarchyLevelAssociation aHiLevAss) {
    	OLAPHierarchyMember wiscmMember = (OLAPHierarchyMember) util.getMdsObject(aHiLevAss);
    	MIRLevel mirLevel = aHiLevAss.getLevel();
    	OLAPLevel wiscmLevel = (OLAPLevel) util.getMdsObject(mirLevel);
    	wiscmMember.setIsa_OLAPLevel(wiscmLevel);
    	
    	if (wiscmMember.getName() == null || wiscmMember.getName().length() == 0) {
    		wiscmMember.setName(wiscmLevel.getName());
    	}
    }
}
