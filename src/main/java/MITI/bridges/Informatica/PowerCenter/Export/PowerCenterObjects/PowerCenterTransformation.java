package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Class represents transformation entry
 */
public class PowerCenterTransformation extends PowerCenterTable {

	/**
	 * The owner is kept here rather than in PowerCenterTable, and addTransformation on
	 * PowerCenterTransformationTask sets it.
	 */
	private PowerCenterNamedObject owner;

	String componentVersion = "";
	String templateId = "";
	String templateName = "";

	/**
	 * False by default, so REUSABLE prints NO unless set.
	 */
	boolean reusable;
	
	ArrayList<PowerCenterTransformGroup> groups = new ArrayList<PowerCenterTransformGroup>();
	ArrayList<PowerCenterTableAttribute> tableAttributes = new ArrayList<PowerCenterTableAttribute>();

	/**
	 * Returns "TRANSFORMATION" as object type
	 */
	public String getObjectType() {
		return "TRANSFORMATION";
	}
	
	/**
	 * Returns the inherited value (empty string); since this class is 
	 * subclassed by all other "transformations", the inherited class overrides this method
	 * with its type (e.g. "Expression" for PowerCenterExpressionTransformation).
	 */
	public String getTransformationType() {
		// Kept as an override so the nested subclasses below can replace it; on its own it gives
		// the empty type.
		return super.getTransformationType();
	}
	
	/**
	 * Assigns a new transformation owner
	 * @param owner - transformation owner
	 * @return none
	 */
	public void setOwner(PowerCenterNamedObject owner) {
		this.owner = owner;
	}

	/**
	 * Returns the PowerCenterTransformation owner
	 * 
	 * @return - the transformation owner
	 */
	public PowerCenterNamedObject getOwner() {
		return owner;
	}
	
	/**
	 * Returns the table is reusable
	 * @return         - table is reusable eg. mapplet !
	 */
	public boolean isReusable() {
		return reusable;
	}

	/**
	 * Assigns a new value for table reusability
	 * @param reusable   - the reusability
	 * @return none
	 */
	public void setReusable(boolean reusable) {
		this.reusable = reusable;
	}

	/**
	 * Assigns a new component version
	 * 
	 * @param version - the new component version 
	 * @return none
	 */
	public void setComponentVersion(String version) {
		componentVersion = version;
	}

	/**
	 * Returns the component version
	 * 
	 * @return - the component version
	 */
	public String getComponentVersion() {
		return componentVersion;
	}

	/**
	 * Assigns a new template id
	 * 
	 * @param templateId - the new template id 
	 * @return none
	 */
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	/**
	 * Returns the template id
	 * 
	 * @return - the template id
	 */
	public String getTemplateId() {
		return templateId;
	}

	/**
	 * Assigns a new template name
	 * 
	 * @param templateName - the new template name
	 * @return none
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 * Returns the template name
	 * 
	 * @return - the template name
	 */
	public String getTemplateName() {
		return templateName;
	}
	

	
	/**
	 * Returns the group count
	 * @return the group count
	 */
	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * Assigns a new group
	 * @param group    - the group
	 * @return none
	 */
	public void addGroup(PowerCenterTransformGroup group) {
		// Groups are not made unique by name and are printed in add order.
		groups.add(group);
	}

	/**
	 * Returns a specified group
	 * @param i        - the group index
	 * @return         - the group
	 */
	public PowerCenterTransformGroup getGroup(int i) {
		return groups.get(i);
	}

	/**
	 * Returns the table attribute count
	 * @return the table attribute count
	 */
	public int getTableAttributesCount() {
		return tableAttributes.size();
	}

	/**
	 * Assigns a new table attribute
	 * @param tableAttribute    - the table attribute
	 * @return none
	 */
	public void addTableAttribute(PowerCenterTableAttribute tableAttribute) {
		// Attributes are kept in add order, duplicates included.
		tableAttributes.add(tableAttribute);
	}

	/**
	 * Returns a specified table attribute
	 * @param i        - the table attribute index
	 * @return         - the table attribute
	 */
	PowerCenterTableAttribute getTableAttribute(int i) {
		return tableAttributes.get(i);
	}		
	
	protected void printObjectAttributes() throws IOException {

		super.printObjectAttributes();
		// These three use the two-argument form, unlike TYPE and REUSABLE, which pass false.
		printXmlAttribute("COMPONENTVERSION", getComponentVersion());
		printXmlAttribute("TEMPLATEID", getTemplateId());			
		printXmlAttribute("TEMPLATENAME", getTemplateName());
		// The value depends on the runtime subclass, so the nested classes below decide the TYPE
		// written.
		printXmlAttribute("TYPE", getTransformationType(), false);
		printXmlAttribute("REUSABLE", isReusable() ? "YES" : "NO", false);
	}
	
	protected void printTableContent() throws IOException {
		
		// Groups are printed before fields, and table attributes after them; this order is fixed
		// here.
		for (PowerCenterTransformGroup tg : groups)
			tg.printObject(writer);
		
		super.printTableContent();
		
		for (PowerCenterTableAttribute a : tableAttributes)
			a.printObject(writer);
	}	
	
	/**
	 * These are inner (non-static) classes, so each one can only be created through an existing
	 * PowerCenterTransformation instance.
	 */
	public class PowerCenterSQTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Source Qualifier";
		}
	}
	
	public class PowerCenterExpressionTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Expression";
		}
	}
	
	public class PowerCenterJoinerTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Joiner";
		}
	}
	
	public class PowerCenterFilterTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Filter";
		}
	}

	public class PowerCenterRouterTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Router";
		}
	}

	public class PowerCenterSorterTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Sorter";
		}
	}
	
	public class PowerCenterLookupTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Lookup Procedure";
		}
	}
	
	public class PowerCenterAggregatorTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Aggregator";
		}
	}

	public class PowerCenterSequenceTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Sequence";
		}
	}

	public class PowerCenterMappletTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Mapplet";
		}
	}

	public class PowerCenterMappletInputTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Input Transformation";
		}
	}

	public class PowerCenterMappletOutputTransformation extends PowerCenterTransformation {
		public String getTransformationType() {
			return "Output Transformation";
		}
	}
}
