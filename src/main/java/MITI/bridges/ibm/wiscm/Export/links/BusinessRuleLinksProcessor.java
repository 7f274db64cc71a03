package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLLogicalModel.Attribute;
import ASCLModel.ASCLLogicalModel.Domain;
import ASCLModel.ASCLLogicalModel.Entity;
import ASCLModel.ASCLLogicalModel.EntityConstraint;
import ASCLModel.ASCLLogicalModel.LogicalObject;
import ASCLModel.ASCLLogicalModel.ValidationConstraint;
import ASCLModel.CheckConstraint;
import ASCLModel.DataCollection;
import ASCLModel.DataItemBase;
import ASCLModel.DataValues;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.annotations.ClassMap;
import MITI.bridges.ibm.wiscm.annotations.ExportMap;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRModelObject;

import java.util.Iterator;

/**
 * This class processes a MIRBusinessRule after its '.toolModel' has been populated,
 * it sets relationships between the rule and the Entity objects involved in the rule. 
 *
 */
public class BusinessRuleLinksProcessor {
	
	private ExportUtil util = ExportUtil.getInstance();
	/**
	 * Singleton 
	 */
	private static BusinessRuleLinksProcessor instance = null;
	
	/**
	 * Singleton getter
	 * 
	 * @return singular instance of BusinessRuleLinksProcessor
	 */
	public static BusinessRuleLinksProcessor getInstance() {
		if (instance == null)
			instance = new BusinessRuleLinksProcessor();
		return instance;
	}
	
	/**
	 * This method creates an EntityConstraint for the given business rule and adds
	 * it to the given entity.
	 * 
	 * It also copies the business rule definition to the physical model DataCollection
	 * as an additional check constraint.
	 * 
	 * TODO resyncs with business rule changes to DataCollection or EntityConstraint
	 */
	@ExportMap(@ClassMap(mirClass=MIRBusinessRule.class,toolClass=CheckConstraint.class,attrs={},
			calls="MITI.bridges.ibm.wiscm.Export.ExportUtil.processNewObject"))
	private void processEntity(MIRBusinessRule mirBR, MIRModelObject mirEntity, Entity entity) {
		// create the EntityConstraint
		EntityConstraint entityConstraint = 
			util.getLogicalModelFactory().createEntityConstraint();
		// The constraint is registered under the entity as well as the rule, so one rule applied
		// to several entities yields a separate constraint for each.
		util.processNewObject(mirBR, entityConstraint, false, mirEntity);
		
		// set the logic of the business rule via its value
		entityConstraint.setExpression(mirBR.getValue());
		
		// associate the EntityConstraint with the entity
		entity.getHas_EntityConstraint().add(entityConstraint);
		
		// copy validation constraint to physical data collection
		if (!entity.getImplementedBy_DataCollection().isEmpty()) {
			// Each data collection implementing the entity gets its own check constraint, so a
			// rule on an entity with two tables yields two checks.
			for (Iterator iter = entity.getImplementedBy_DataCollection().iterator(); iter.hasNext(); ) {
				DataCollection dc = (DataCollection)iter.next();
				
				// create the check constraint
				CheckConstraint check = util.getModelFactory().createCheckConstraint();
				util.processNewObject(mirBR, check, false);
				// Check constraints get an explicit id here, while the entity constraint above
				// does not.
				util.assignId(check);
				
				// set the logic of the business rule via its value
				check.setConstraintExpression(mirBR.getValue());
				
				// associate the check constraint with the data collection
				dc.getHas_CheckConstraint().add(check);
			}
		}
	}
	
	/**
	 * Processes the logical level links between the BusinessRule and its model objects
	 * 
	 * @param mirBR the business rule being processed
	 */
	private void processLogicalLinks(MIRBusinessRule mirBR) {
		
		LogicalObject blr = util.getLogicalMdsObject(mirBR);
		Iterator iter = mirBR.getModelObjects().iterator();
		while (iter.hasNext()) {
			MIRModelObject mirObj = (MIRModelObject)iter.next();
			LogicalObject obj = util.getLogicalMdsObject(mirObj);
			
			// Validation constraints attach only to attributes and domains; an Entity object is
			// still handled below whatever kind of rule this is.
			if (blr instanceof ValidationConstraint) {
				if (obj instanceof Attribute) {
					((Attribute)obj).getHas_ValidationConstraint().add(blr);
				} else if (obj instanceof Domain) {
					((Domain)obj).getHas_ValidationConstraint().add(blr);
				}
			}
			if (obj instanceof Entity) {
				processEntity(mirBR, mirObj, (Entity)obj);
			}
		}
	}
	
	/**
	 * Processes the physical level (DataCollection) links between the BusinessRule and
	 * the underlying physical objects
	 * 
	 * @param mirBR the business rule being processed
	 */
	private void processPhysicalLinks(MIRBusinessRule mirBR) {
		
		MainObject blr = util.getMdsObject(mirBR);
		Iterator iter = mirBR.getModelObjects().iterator();
		while (iter.hasNext()) {
			MIRModelObject mirObj = (MIRModelObject)iter.next();
			MainObject obj = util.getMdsObject(mirObj);
			
			// Only data values rules link to data items at the physical level; other rule kinds
			// and targets are skipped silently.
			if (blr instanceof DataValues) {
				if (obj instanceof DataItemBase) {
					((DataItemBase)obj).getValidatedBy_DataValues().add(blr);
				}
			}
		}
	}

	/**
	 * This method processes a business rule to link it to underlying tables and columns
	 * 
	 * @param mirBusinessRule the business rule being processed
	 * @param isLogical a boolean indicating whether logical items or physical items are being processed
	 */
	public void postProcessLinks(MIRBusinessRule mirBusinessRule, boolean isLogical) {
		
		// Logical and physical links are built in separate calls, so each rule is passed here once
		// per level.
		if (isLogical) {
			processLogicalLinks(mirBusinessRule);
		} else {
			processPhysicalLinks(mirBusinessRule);
		}
	}
}
