/*
 * A report subtype whose constructor passes the WEBTEMPLATE3X object type to its superclass.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

@ObjectTypeAnnotation(BWObjectType2.WEBTEMPLATE3X)
public class BWWebTemplate extends BWReport
{
	public BWWebTemplate(String name)
	{
		super(name,BWObjectType2.WEBTEMPLATE3X);
	}
}
