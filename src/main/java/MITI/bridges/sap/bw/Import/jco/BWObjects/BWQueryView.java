package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

/**
 * Class used to represent query views in SAP.
 */
public class BWQueryView extends BWObject
{
	/**
	 * The related query.
	 */
	private BWQuery query;
	
	/**
	 * SAP constructor.
	 * @param id The part id of this object.
	 */
	public BWQueryView(String id)
	{
		// Only the id and the QUERYVIEW type are passed on; the query field is never assigned
		// here.
		super(id, BWObjectType2.QUERYVIEW);
	}
}
