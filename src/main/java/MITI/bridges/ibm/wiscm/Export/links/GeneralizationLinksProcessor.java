/*
 * Completes an exported logical generalization. It sets the generalization's logical model, links
 * each exported subtype to it and to the reference key of the subtype's foreign key, and sets its
 * discriminator. The generalization must already have a logical counterpart, because it is used
 * without a null check.
 */
package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLLogicalModel.Attribute;
import ASCLModel.ASCLLogicalModel.Generalization;
import ASCLModel.ASCLLogicalModel.LogicalModel;
import ASCLModel.ASCLLogicalModel.ReferenceKey;
import ASCLModel.ASCLLogicalModel.Subtype;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRGeneralization;
import MITI.sdk.MIRGeneralizationRole;

import java.util.Iterator;

public class GeneralizationLinksProcessor {
	
    private ExportUtil util = ExportUtil.getInstance();
    
    private static GeneralizationLinksProcessor instance = null;
    
    public static GeneralizationLinksProcessor getInstance() {
    	if (instance == null) {
    		instance = new GeneralizationLinksProcessor();
    	}
    	return instance;
    }
    
    public void postProcessLinks(MIRGeneralization aGen) {        
		Generalization wiscmGen = (Generalization) util.getLogicalMdsObject(aGen);
		// assign the logical model only if it is not set yet
		LogicalModel wiscmModel = (LogicalModel) util.getLogicalMdsObject(aGen.getRootModel());
		if (wiscmModel != null && wiscmGen.getOf_LogicalModel() == null) {
			wiscmGen.setOf_LogicalModel(wiscmModel);
		}
		
		// Subtype roles with no exported subtype are skipped. A role without a foreign key leaves
		// the subtype's reference key unset.
		Iterator genRolesIter = aGen.getSubtypeGeneralizationRoleIterator();
		while (genRolesIter.hasNext()) {
			MIRGeneralizationRole genRole = (MIRGeneralizationRole) genRolesIter.next();
			Subtype wiscmSubtype = (Subtype) util.getLogicalMdsObject(genRole);
			if (wiscmSubtype == null) {
				continue;
			}
			wiscmSubtype.setOf_Generalization(wiscmGen);
			MIRForeignKey fk = genRole.getForeignKey();
			if (fk != null) {
				wiscmSubtype.setUses_ReferenceKey((ReferenceKey) util.getLogicalMdsObject(fk));
			}
		}
		
		// Each discriminator attribute overwrites the previous one, so with attributes A then B
		// the generalization ends with B. With none, the discriminator is not touched.
		Iterator attrsIter = aGen.getDiscriminatorAttributeIterator();
		while (attrsIter.hasNext()) {
			MIRAttribute mirAttr = (MIRAttribute) attrsIter.next();
			wiscmGen.setDiscriminator_Attribute((Attribute) util.getLogicalMdsObject(mirAttr));
		}
		
	}
}
