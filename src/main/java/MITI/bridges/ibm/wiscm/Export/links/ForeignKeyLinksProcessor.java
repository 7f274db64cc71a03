/*
 * Turns a source foreign key into a physical foreign key, a logical reference key, or both, and
 * points their key components at the parent attributes they refer to. postProcessLinks picks the
 * owner. When the key's class was exported as a physical data collection, createForeignKey builds
 * the physical key, which is given a unique name among that collection's keys and is then attached
 * to it. Otherwise, if the class has only a logical counterpart, just the logical reference key is
 * built. Update and delete rules of the source association role are mapped through
 * convertIntegityRule.
 */
package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLLogicalModel.Attribute;
import ASCLModel.ASCLLogicalModel.Entity;
import ASCLModel.ASCLLogicalModel.EntityKeyComponent;
import ASCLModel.ASCLLogicalModel.ReferenceKey;
import ASCLModel.ASCLLogicalModel.UniqueKey;
import ASCLModel.CRUDRuleEnum;
import ASCLModel.CandidateKey;
import ASCLModel.DataCollection;
import ASCLModel.DataField;
import ASCLModel.ForeignKey;
import ASCLModel.KeyComponent;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.annotations.AttrMap;
import MITI.bridges.ibm.wiscm.annotations.ClassMap;
import MITI.bridges.ibm.wiscm.annotations.ExportMap;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRForeignKey;

import java.util.Iterator;

public class ForeignKeyLinksProcessor {
	
    private ExportUtil util = ExportUtil.getInstance();
    
    private static ForeignKeyLinksProcessor instance = null;
    
    public static ForeignKeyLinksProcessor getInstance() {
    	if (instance == null) {
    		instance = new ForeignKeyLinksProcessor();
    	}
    	return instance;
    }
    
    public void postProcessLinks(MIRForeignKey aMIRFK) {
		MIRClass mirClass = aMIRFK.getAssociatedClass();
		
		DataCollection wiscmDC = (DataCollection) util.getMdsObject(mirClass);
		
		if (wiscmDC != null) {
			ForeignKey wiscmFK = createForeignKey(aMIRFK, wiscmDC);
			// A null result means no physical key was built, for example because the candidate key
			// was not exported. In that case nothing is named or attached.
			if (wiscmFK == null) {
				return;
			}
			// The name is made unique against the collection's keys before the key is attached to
			// the collection.
			util.makeNameUnique(wiscmDC.getHas_Key(), wiscmFK);
			wiscmFK.setOf_DataCollection(wiscmDC);
		// check for reference FK
		} else {
			if (util.getLogicalMdsObject(mirClass) != null) {
				// Passing a null collection makes createForeignKey skip the physical key, so its
				// result is ignored here.
				createForeignKey(aMIRFK, null);
			}
		}
	}
    
    
	/**
	 * Replaces the name given by processNewObject with the association's name. This happens only
	 * when ExportUtil's model check on the key passes and the key's role has an association;
	 * otherwise the name is kept.
	 */
	private void adjustFkName(ForeignKey aWiscmFK, MIRForeignKey aMIRFK) {
		if (!util.isErwinModel(aMIRFK)) {
			return;
		}
		
		MIRAssociationRole role = aMIRFK.getAssociationRole();
		MIRAssociation association = role == null ? null : role.getAssociation();
		if (association == null) {
			return;
		}
		aWiscmFK.setName(association.getName());
	}
    
    
	/**
	 * Callers pass the parent attribute first and the foreign key's own attribute second. So
	 * keyAttr is the parent's exported field and referenceAttr is the key's field. Each component
	 * that uses the key's field, matched by identity, is pointed at the parent's field. Nothing
	 * changes when either field was not exported.
	 */
	private void processKeyAttributes(ForeignKey aWiscmFK, MIRAttribute aMIRAttr, MIRAttribute aMIRReference) {
		DataField keyAttr = (DataField) util.getMdsObject(aMIRAttr);
		DataField referenceAttr = (DataField) util.getMdsObject(aMIRReference);
		if (keyAttr == null || referenceAttr == null) {
			return;
		}
		
		Iterator it = aWiscmFK.getHas_KeyComponent().iterator();
		while (it.hasNext()) {
			KeyComponent keyComponent = (KeyComponent) it.next();
			if (keyComponent.getUses_DataField() == referenceAttr) {
				keyComponent.setReferences_DataField(keyAttr); 
			}
		}
	}
    
	
	/**
	 * Logical counterpart of processKeyAttributes. It matches entity key components of the
	 * reference key by identity against the logical attributes.
	 */
	private void processReferenceKeyAttributes(ReferenceKey aWiscmRefKey, MIRAttribute aMIRAttr, MIRAttribute aMIRRef) {
		Attribute keyAttr = (Attribute) util.getLogicalMdsObject(aMIRAttr);
		Attribute referenceAttr = (Attribute) util.getLogicalMdsObject(aMIRRef);
		if (keyAttr == null || referenceAttr == null) {
			return;
		}
		
		Iterator it = aWiscmRefKey.getHas_EntityKeyComponent().iterator();
		while (it.hasNext()) {
			EntityKeyComponent keyComponent = (EntityKeyComponent) it.next();
			if (keyComponent.getUses_Attribute() == referenceAttr) {
				keyComponent.setReferences_Attribute(keyAttr); 
			}
		}
	}
    
    
	/**
	 * Creates the physical key only when the candidate key was exported and a collection is given.
	 * Separately, it creates the logical reference key whenever the design level is not 2 and the
	 * candidate key has a logical unique key. It returns the physical key, or null, even when a
	 * reference key was made.
	 */
	@ExportMap({
		@ClassMap(
			mirClass=MIRForeignKey.class, 
			toolClass=ForeignKey.class,
			attrs={},
			calls="MITI.bridges.ibm.wiscm.Export.ExportUtil.processNewObject"
		),
		@ClassMap(
			mirClass=MIRAssociationRole.class,
			toolClass=ForeignKey.class,
			attrs={
			   @AttrMap(mirName="onUpdate",
					    toolName="updateRule"
			   ),
			   @AttrMap(mirName="onDelete",
					    toolName="deleteRule"
			   )
			}
	   ),
	   @ClassMap(
				mirClass=MIRForeignKey.class, 
				toolClass=ReferenceKey.class,
				attrs={},
				calls="MITI.bridges.ibm.wiscm.Export.ExportUtil.processNewObject"
			)
	})
	private ForeignKey createForeignKey(MIRForeignKey aMIRFK, DataCollection aWiscmDC) {
		MIRCandidateKey mirCandKey = aMIRFK.getCandidateKey();
		
		ForeignKey wiscmFK = null;
		ReferenceKey wiscmRef = null;
		
		CandidateKey wiscmCandKey = (CandidateKey) util.getMdsObject(mirCandKey);
		if (wiscmCandKey != null && aWiscmDC != null) {
			
			wiscmFK = util.getModelFactory().createForeignKey();
			util.processNewObject(aMIRFK, wiscmFK, util.getDisplayName(aMIRFK));
			
			adjustFkName(wiscmFK, aMIRFK);
			
			wiscmFK.setReferences_CandidateKey(wiscmCandKey);
			wiscmFK.setReferences_DataCollection(wiscmCandKey.getOf_DataCollection());
			// Any index on the source key marks the exported key as indexed; without one,
			// isIndexed is left as it was.
			if (aMIRFK.getIndex() != null) {
				wiscmFK.setIsIndexed(Boolean.TRUE);
			}
			
			// The attribute loop below only updates components already in the key, so they have to
			// be built here first.
			util.processKeyComponents(aMIRFK, wiscmFK);
			
			MIRAssociationRole mirRole = aMIRFK.getAssociationRole();
			if (mirRole != null) {
				wiscmFK.setUpdateRule(convertIntegityRule(mirRole.getOnUpdate()));
				wiscmFK.setDeleteRule(convertIntegityRule(mirRole.getOnDelete()));
			}
		}
		
		// 2: physical design level
		if (util.getDesignLevel(aMIRFK) != 2) {
			UniqueKey logCandKey = (UniqueKey) util.getLogicalMdsObject(mirCandKey);
			if (logCandKey != null) {
				wiscmRef = util.getLogicalModelFactory().createReferenceKey();
				util.processNewObject(aMIRFK, wiscmRef, util.getDisplayName(aMIRFK));
				wiscmRef.setReferences_UniqueKey(logCandKey);
				wiscmRef.setOf_Entity((Entity)util.getLogicalMdsObject(aMIRFK.getAssociatedClass()));
				util.processLogicalKeyComponents(aMIRFK, wiscmRef);
			}
		}
		
		Iterator attrIter = aMIRFK.getAttributeIterator();
		while (attrIter.hasNext()) {
			MIRAttribute attr = (MIRAttribute) attrIter.next();
			// Attributes with no parent attribute for this key are skipped, for both the physical
			// and the logical key.
			MIRAttribute reference = MIRBridgeLib.findParentAttribute(attr, aMIRFK);
			if (reference == null) {
				continue;
			}
			if (wiscmFK != null) {
				processKeyAttributes(wiscmFK, reference, attr);
			}
			if (wiscmRef != null) {
				processReferenceKeyAttributes(wiscmRef, reference, attr);
			}
		}
		
		return wiscmFK;
	}


	/**
	 * Maps the source rule code to a CRUD rule: 2 to cascade, 3 to restrict, 4 to set null, and 0,
	 * 1, 5 and any other code to set default.
	 */
	private CRUDRuleEnum convertIntegityRule(byte aRule) {
		switch(aRule) {
			case 0:
				return CRUDRuleEnum.SETDEFAULT_LITERAL;
			case 1:
				return CRUDRuleEnum.SETDEFAULT_LITERAL;
			case 2:
				return CRUDRuleEnum.CASCADE_LITERAL;
			case 3:
				return CRUDRuleEnum.RESTRICT_LITERAL;
			case 4:
				return CRUDRuleEnum.SETNULL_LITERAL;
			case 5:
				return CRUDRuleEnum.SETDEFAULT_LITERAL;
			default:
				return CRUDRuleEnum.SETDEFAULT_LITERAL;
		}
	}
}
