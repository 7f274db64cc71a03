/*
 * Info object catalog, an object with only a name and its fixed catalog type.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoObjectCatalog extends BWObject {
	
	public BWInfoObjectCatalog(final String name) {
		super(name, BWObjectType2.INFOOBJECTCATALOG);
	}
}
