package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

/**
 * Class represents PowerCenter transformation field
 */
public class PowerCenterTransformField extends PowerCenterField {

	private String portType = "";
	private String expression = "";
	private String expressionType = "";
	private String defaultValue = "";	
	private String sortDirection = "";
	/**
	 * Groups are optional; a null group or output group omits its attribute.
	 */
	private PowerCenterTransformGroup group;
	private PowerCenterTransformGroup outputGroup;
	/**
	 * Only the referenced field's name is written, as REF_FIELD.
	 */
	private PowerCenterTransformField refField;	

	/**
	 * Returns the transformation field object type
	 */
	public String getObjectType() {

		return "TRANSFORMFIELD";
	}

	
	/**
	 * Assigns a new PortType
	 * 
	 * @param portType - the new PortType value 
	 * @return none
	 */
	public void setPortType(String portType) {
		this.portType = portType;
	}

	/**
	 * Returns the PortType
	 * 
	 * @return - the portType
	 */
	public String getPortType() {
		return portType;
	}

	/**
	 * Assigns a new expression
	 * 
	 * @param expression - the new expression 
	 * @return none
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * Returns the expression field
	 * 
	 * @return - the expression field
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * Assigns a new expression type
	 * 
	 * @param expressionType - the new expression type 
	 * @return none
	 */
	public void setExpressionType(String expressionType) {
		this.expressionType = expressionType;
	}

	/**
	 * Returns the expression field
	 * 
	 * @return - the expression type field
	 */
	public String getExpressionType() {
		return expressionType;
	}

	/**
	 * Assigns a new default value
	 * 
	 * @param defaultValue - the new default value 
	 * @return none
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns the default value field
	 * 
	 * @return - the default value field
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Assings the sort direction field
	 * @param sortDirection  - the new sort direction
	 * @return none
	 */
	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}


	/**
	 * Returns the sort direction field
	 * @return - the sort direction field
	 */
	public String getSortDirection() {
		return sortDirection;
	}
	
	/**
	 * Assings a new group
	 * @param group  - the group
	 * @return none
	 */
	public void setGroup(PowerCenterTransformGroup group) {
		this.group = group;
	}

	/**
	 * Returns the group
	 * @return - the group
	 */
	public PowerCenterTransformGroup getGroup() {
		return group;
	}

	/**
	 * Assigns a new output group
	 * @param group - the group
	 */
	public void setOutputGroup(PowerCenterTransformGroup group) {
		this.outputGroup = group;
	}

	/**
	 * Returns the output group
	 * @return - the output group
	 */
	public PowerCenterTransformGroup getOutputGroup() {
		return outputGroup;
	}
	
	public void setRefField(PowerCenterTransformField field) {
		this.refField = field;
	}

	public PowerCenterTransformField getRefField() {
		return refField;
	}
	
	/**
	 * Prints transformation field attributes
	 *
	 * @throws IOException
	 */
	protected void printObjectAttributes() throws IOException {

		super.printObjectAttributes();

		// GROUP is written only when a group is set; with an empty name, the true flag applies.
		if (group != null)
			printXmlAttribute("GROUP", group.getName(), true);

		if (outputGroup != null)
			printXmlAttribute("OUTPUTGROUP", outputGroup.getName(), true);
		
		printXmlAttribute("PORTTYPE", portType, false);
		printXmlAttribute("EXPRESSION", expression, true);		 	
		printXmlAttribute("EXPRESSIONTYPE", expressionType, true);
		printXmlAttribute("DEFAULTVALUE", defaultValue, true);					
		
		// An empty sort direction means not a sort key, so both ISSORTKEY and SORTDIRECTION are
		// left out.
		if (!sortDirection.isEmpty()) {
			printXmlAttribute("ISSORTKEY", "YES", true);					
			printXmlAttribute("SORTDIRECTION", sortDirection, true);			
		}
			


		/* Print reference to referenced field */
		PowerCenterTransformField refField = getRefField();
		if (refField != null)
			printXmlAttribute("REF_FIELD", refField.getName(), false);
	}
}
