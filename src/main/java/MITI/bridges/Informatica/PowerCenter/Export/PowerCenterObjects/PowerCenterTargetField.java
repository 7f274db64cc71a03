package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

/**
 * Class represents target table field. Derived from the PowerCenterTableField class
 */
public class PowerCenterTargetField extends PowerCenterTableField {

	public String getObjectType() {
		// Only the element name differs from a source field; all attributes are inherited.
		return "TARGETFIELD";
	}
}
