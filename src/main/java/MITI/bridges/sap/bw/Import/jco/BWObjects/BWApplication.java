/*
 * A BW object of type APPLICATION, named in the annotation and the constructor.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

@ObjectTypeAnnotation(BWObjectType2.APPLICATION)
public class BWApplication extends BWObject {

	public BWApplication(final String name) {
		super(name, BWObjectType2.APPLICATION);
	}
}
