package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

/**
 * Class used to represent roles in SAP.
 */
public class BWRole extends BWObject
{
	/**
	 * SAP constructor.
	 * @param id The part id of this object.
	 */
	public BWRole(String id)
	{
		// Roles only carry an id and the ROLE type.
		super(id, BWObjectType2.ROLE);
	}
}
