package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;

/**
 * An aggregation level: the InfoObjects it keeps of the InfoProvider it receives data from.
 */
public class BWAggregationLevel extends BWObject {
	/**
	 * Duplicates are kept, in the order they are added.
	 */
	private final List<BWField> _fields = new ArrayList<BWField>();

	public BWAggregationLevel(final String name) {
		super(name, BWObjectType2.AGGREGATIONLEVEL);
	}

	/**
	 * Returns the live list; the container adds the fields to it.
	 */
	public List<BWField> getFields() {
		return _fields;
	}
}
