package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.HashMap;
import java.util.Map;

/**
 * An aggregate: a cube (its dimensions are those of the aggregate's own cube) holding part of the
 * InfoObjects of the InfoCube it receives data from, each with the way it is aggregated.
 */
public class BWAggregate extends BWInfoCube {

	/**
	 * An InfoObject of the aggregate; the operation is the aggregation type, e.g. "*" for all
	 * values, "H" for a hierarchy level or "F" for a fixed value.
	 */
	public static class AggregateInfoObjectItem {
		private final String _operation;

		public AggregateInfoObjectItem(String operation) {
			_operation = operation;
		}

		public String getOperation() {
			return _operation;
		}
	}

	/**
	 * One item per InfoObject name: adding a name again replaces its item, and no order is kept.
	 */
	private final Map<String, AggregateInfoObjectItem> _infoObjects = new HashMap<String, AggregateInfoObjectItem>();

	public BWAggregate(String name) {
		// The type passed up makes an aggregate AGGREGATE, not a plain cube, though it inherits
		// the cube's fields.
		super(name, BWObjectType2.AGGREGATE);
	}

	/**
	 * Returns null for an InfoObject that is not part of the aggregate.
	 */
	public AggregateInfoObjectItem getAggregateInfoObject(String infoObjectName) {
		return _infoObjects.get(infoObjectName);
	}

	public void addAggregateInfoObject(String infoObjectName, AggregateInfoObjectItem item) {
		_infoObjects.put(infoObjectName, item);
	}
}
