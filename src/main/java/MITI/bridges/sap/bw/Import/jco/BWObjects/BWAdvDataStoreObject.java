package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An advanced DataStore object. Its InfoObject fields are InfoObject dependents; its other fields
 * are kept in fields, physical name to description, in field order.
 */
public class BWAdvDataStoreObject extends BWObject {
	/**
	 * A repeated physical name keeps its first position and takes the last description.
	 */
	public final Map<String, String> fields = new LinkedHashMap<String, String>();

	public BWAdvDataStoreObject(final String name) {
		super(name, BWObjectType2.ADVDATASTOREOBJECT);
	}
}
