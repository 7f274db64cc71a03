/*
 * Info area object carrying only its name and fixed object type.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoArea extends BWObject {

	public BWInfoArea(final String name) {
		super(name, BWObjectType2.INFOAREA);
	}
}
