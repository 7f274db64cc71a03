/*
 * Links an exported drill-path member to its level, then builds one hierarchy association for each
 * level association of the drill path and attaches each to that member. Every lookup of an
 * exported counterpart goes through the shared ExportUtil singleton, so the member, the levels and
 * the level associations must already have been exported. One instance, created on first use,
 * serves every call.
 */
package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPHierarchyAssociation;
import ASCLModel.ASCLBI.OLAPHierarchyMember;
import ASCLModel.ASCLBI.OLAPLevel;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.annotations.ClassMap;
import MITI.bridges.ibm.wiscm.annotations.ExportMap;
import MITI.sdk.MIRDrillPathLevelAssociation;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAssociation;

import java.util.Iterator;

public class DrillPathLevelAssociationLinksProcessor {
	
    private ExportUtil util = ExportUtil.getInstance();
    
    private static DrillPathLevelAssociationLinksProcessor instance = null;
    
    public static DrillPathLevelAssociationLinksProcessor getInstance() {
    	if (instance == null) {
    		instance = new DrillPathLevelAssociationLinksProcessor();
    	}
    	return instance;
    }
    
    /**
     * Sets the member's level only when the drill path names a level. If that level was exported
     * and the member's name is null or empty, the member takes the level's name.
     */
    @ExportMap(
    		@ClassMap(
    			mirClass=MIRLevelAssociation.class, 
    			toolClass=OLAPHierarchyAssociation.class,
    			attrs={},
    			calls="MITI.bridges.ibm.wiscm.Export.ExportUtil.processNewObject"
    		)
    )
    public void postProcessLinks(MIRDrillPathLevelAssociation aDrillPathLevelAss) {
    	OLAPHierarchyMember wiscmMember = (OLAPHierarchyMember) util.getMdsObject(aDrillPathLevelAss);
    	MIRLevel mirLevel = aDrillPathLevelAss.getLevel();
    	
    	if (mirLevel != null) {
    		OLAPLevel wiscmLevel = (OLAPLevel) util.getMdsObject(mirLevel);
    		wiscmMember.setIsa_OLAPLevel(wiscmLevel);
    		if (wiscmLevel != null && (wiscmMember.getName() == null || wiscmMember.getName().length() == 0)) {
    			wiscmMember.setName(wiscmLevel.getName());
    		}
    	}
    	
    	// Each source level association gets a new hierarchy association. It is registered through
    	// processNewObject before any link or name is set on it.
    	Iterator levelAssIterator = aDrillPathLevelAss.getLevelAssociationIterator();
    	while (levelAssIterator.hasNext()) {
    		MIRLevelAssociation mirLevelAss = (MIRLevelAssociation) levelAssIterator.next();
    		OLAPHierarchyAssociation wiscmHierarchyLevelAss =
    			util.getBiFactory().createOLAPHierarchyAssociation();

    		util.processNewObject(mirLevelAss, wiscmHierarchyLevelAss,
    				util.getDisplayName(mirLevelAss));
    		
    		// Builds a fallback name as parent, then " - ", then child. For example, parent Year
    		// and child Quarter give "Year - Quarter", and with no parent the name starts with " -
    		// ". The parent part comes from the source level and the child part from the exported
    		// level.
    		String name = "";
    		
    		MIRLevel parentLevel = mirLevelAss.getParentLevel();
    		if (parentLevel != null) {
    			wiscmHierarchyLevelAss.setHasParent_OLAPLevel((OLAPLevel) util.getMdsObject(parentLevel));
    			name += parentLevel.getName(); 
    		}
    		
    		name += " - ";
    		
    		MIRLevel childLevel = mirLevelAss.getChildLevel();
    		// The child is linked and named only when the child level has an exported counterpart.
    		if (childLevel != null) {
    			OLAPLevel wiscmChildLevel =  (OLAPLevel) util.getMdsObject(childLevel);
    			if (wiscmChildLevel != null) {
    				wiscmHierarchyLevelAss.setHasChild_OLAPLevel(wiscmChildLevel);
    				name += wiscmChildLevel.getName();
    			}
    		}
    		
    		// Keeps any name that processNewObject already gave the association. The built name,
    		// with special characters replaced, is used only when that name is null or empty.
    		if (wiscmHierarchyLevelAss.getName() == null || wiscmHierarchyLevelAss.getName().length() == 0) {
    			wiscmHierarchyLevelAss.setName(util.replaceSpecialChars(name));
    		}
    		
    		wiscmHierarchyLevelAss.setOf_OLAPHierarchyMember(wiscmMember);
    	}
    }
}
