/*
 * A plain BW object whose constructor fixes its object type to WEBITEM3X.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

@ObjectTypeAnnotation(BWObjectType2.WEBITEM3X)
public class BWWebTemplateItem extends BWObject
{
	public BWWebTemplateItem(String name)
	{
		super(name,BWObjectType2.WEBITEM3X);
	}
}
