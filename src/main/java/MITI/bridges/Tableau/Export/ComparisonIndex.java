/*
 * Records, for each item object, the set of edit operations noted against it, and answers whether
 * a given operation was recorded for an item. Items are looked up through a HashMap by equals and
 * hashCode, and each item's EnumSet is created on its first recorded operation and grown in place
 * after that.
 */
package MITI.bridges.Tableau.Export;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ComparisonIndex {
	public static enum ItemEditOperations {
		Unknown,
		ContainsUpdates,
		Update,
		Create,
		Delete;
		
		public final long flag;
		
		private ItemEditOperations() {
			// Each constant gets a distinct bit taken from its position: Unknown=1,
			// ContainsUpdates=2, Update=4, Create=8, Delete=16.
			flag = 1 << ordinal();
		}
	}
	
	private Map<Object, EnumSet<ItemEditOperations>> _index = new HashMap<>();
	
	 public void addItemOperation(Object item, ItemEditOperations operation) {
		EnumSet<ItemEditOperations> operations = _index.get(item);
		
		if(operations == null) {
			operations = EnumSet.of(operation);
			_index.put(item, operations);
		} else {
			operations.add(operation);
		}
	}

	 public boolean containsOperation(Object item, ItemEditOperations operation) {
		EnumSet<ItemEditOperations> operations = _index.get(item);
		
		if(operations == null) {
			return false;
		} else {
			return operations.contains(operation);
		}
	}
	
	public int getSize() {
		return _index.size();
	}
}
