/*
 * Info set query object holding only a name and its fixed type.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoSetQuery extends BWObject {
	
	public BWInfoSetQuery(final String name) {
		super(name, BWObjectType2.INFOSETQUERY);
	}
}
