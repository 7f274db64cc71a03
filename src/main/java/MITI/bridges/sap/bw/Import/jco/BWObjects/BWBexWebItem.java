/*
 * A BW object of type BEXWEBITEM, named in the annotation and the constructor.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

@ObjectTypeAnnotation(BWObjectType2.BEXWEBITEM)
public class BWBexWebItem extends BWObject {

	public BWBexWebItem(final String name) {
		super(name, BWObjectType2.BEXWEBITEM);
	}
}
