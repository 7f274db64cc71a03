/*
 * Represents a MultiProvider as a BWInfoCube whose object type is MULTIPROVIDER.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWMultiProvider extends BWInfoCube {
	public BWMultiProvider(String name) {
		super(name, BWObjectType2.MULTIPROVIDER);
	}
}
