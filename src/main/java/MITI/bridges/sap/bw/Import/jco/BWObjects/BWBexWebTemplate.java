/*
 * A report of type BEXWEBTEMPLATE, named in the annotation and passed to BWReport's constructor.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

@ObjectTypeAnnotation(BWObjectType2.BEXWEBTEMPLATE)
public class BWBexWebTemplate extends BWReport {

	public BWBexWebTemplate(final String name) {
		super(name, BWObjectType2.BEXWEBTEMPLATE);
	}
}
