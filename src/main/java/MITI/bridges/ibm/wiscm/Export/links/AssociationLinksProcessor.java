package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLLogicalModel.Entity;
import ASCLModel.ASCLLogicalModel.EntityKey;
import ASCLModel.ASCLLogicalModel.LogicalModel;
import ASCLModel.ASCLLogicalModel.Relationship;
import ASCLModel.ASCLLogicalModel.RelationshipEnd;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRForeignKey;

import java.util.Iterator;

/**
 * 
 * This class processes a MIRAssociation after its reconstructed tool model has been populated,
 * it sets relationships between the Relationship, Entity and EntityKey objects. 
 *
 */
public class AssociationLinksProcessor {

	private ExportUtil util = ExportUtil.getInstance();
	/**
	 * Singleton 
	 */
	private static AssociationLinksProcessor instance = null;
	
	/**
	 * Singleton getter
	 * 
	 * @return singular instance of AssociationLinksProcessor
	 */
	public static AssociationLinksProcessor getInstance() {
		if (instance == null)
			instance = new AssociationLinksProcessor();
		return instance;
	}
	
	/**
	 * private method to process a role - since it will be called twice
	 * 
	 * @param associationRole role of the association to be processed
	 * @param referencedEntity Entity referenced by the association role
	 */
	private void processRelationshipEnd(MIRAssociationRole associationRole, Entity referencedEntity) {
		RelationshipEnd relationshipEnd = (RelationshipEnd)util.getLogicalMdsObject(associationRole);
		if (relationshipEnd != null) {
			// relationship end references Entity
			relationshipEnd.setReferences_Entity(referencedEntity);
			
			// relationship end uses Entity Key if existing
			MIRForeignKey mirForeignKey = associationRole.getForeignKey();
			if (mirForeignKey != null) {
				relationshipEnd.setUses_EntityKey((EntityKey)util.getLogicalMdsObject(mirForeignKey));
			}
		}
	}

	/**
	 * This method processes a role pair for an association and sets the desired 
	 * cross relationships
	 * 
	 * @param mirAssociation the MIRAssociation whose associated model object roles are to be processed
	 */
	public void postProcessLinks(MIRAssociation mirAssociation) {

		Relationship reconstructedRel = (Relationship)util.getLogicalMdsObject(mirAssociation);
		
		// set parent model
		LogicalModel parentLogicalModel = (LogicalModel)util.getLogicalMdsObject(mirAssociation.getRootModel());
		if (parentLogicalModel != null && reconstructedRel.getOf_LogicalModel() == null) {
			reconstructedRel.setOf_LogicalModel(parentLogicalModel);
		}
		
		MIRAssociationRole toRole = null;
		MIRAssociationRole fromRole = null;
		Entity toEntity = null;
		Entity fromEntity = null;
		
		// get associated entities in the roles of the relationship
		Iterator roleIter = mirAssociation.getAssociationRoleIterator();
		// Exactly two roles are assumed; fewer makes next() throw NoSuchElementException, and any
		// extra roles are ignored.
		MIRAssociationRole role1 = (MIRAssociationRole)roleIter.next();
		Entity entity1 = (Entity)util.getLogicalMdsObject(role1.getAssociatedClass());
		MIRAssociationRole role2 = (MIRAssociationRole)roleIter.next();
		Entity entity2 = (Entity)util.getLogicalMdsObject(role2.getAssociatedClass());
		// When both roles have the same source flag, entity names compared case-insensitively
		// decide the direction. For example, "Order" and "Customer" make Customer the parent, so
		// the result does not depend on role order.
		if (role2.getSource() == role1.getSource()) {
			// source to source
			if ( entity1.getName().compareToIgnoreCase(entity2.getName()) > 0 ) {
				fromEntity = entity2;
				toEntity = entity1;
				fromRole = role2;
				toRole = role1;
			} else {
				fromEntity = entity1;
				toEntity = entity2;
				fromRole = role1;
				toRole = role2;
			}		
		} else {
			// source to non-source
			if (role2.getSource()) {
				fromEntity = entity2;
				toEntity = entity1;
				fromRole = role2;
				toRole = role1;
			} else {
				fromEntity = entity1;
				toEntity = entity2;
				fromRole = role1;
				toRole = role2;
			}
		}
		// The parent is replaced only when missing or differently named, ignoring case; the child
		// is always overwritten.
		if (reconstructedRel.getParent_Entity() == null || 
			reconstructedRel.getParent_Entity().getName().compareToIgnoreCase(fromEntity.getName()) != 0) {
			reconstructedRel.setParent_Entity(fromEntity);		
		}
		reconstructedRel.setChild_Entity(toEntity);		
		// The relationship ends are linked after the parent and child are set, each to the entity
		// on its own side.
		processRelationshipEnd(fromRole, fromEntity);
		processRelationshipEnd(toRole, toEntity);
	}
}
