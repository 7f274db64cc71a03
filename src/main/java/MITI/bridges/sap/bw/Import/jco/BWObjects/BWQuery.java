/*
 * Models a query as a BWObject of type QUERYELEMENT, keeping its items in a map keyed by item id
 * and linking each added item into its parents' child maps.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.HashMap;
import java.util.Map;

public class BWQuery extends BWObject {

	private Map<String, BWQueryItemRef> _items = new HashMap<String, BWQueryItemRef>();

	public Map<String, BWQueryItemRef> get_items() {
		return _items;
	}
	private String _technicalName;

	
	public BWQuery(String name) {
		super(name, BWObjectType2.QUERYELEMENT);
	}

	/**
	 * For an existing key the stored item stays, and the new type is applied to it if
	 * trySetItemType accepts it, otherwise the new value adopts the stored type. Only parents
	 * already in the map then record value under key.
	 */
	public void putItem(String key, BWQueryItemRef value) {
		BWQueryItemRef curItem = _items.get(key);
		if(curItem != null) {
			if(!curItem.trySetItemType(value.getItemType())) {
				value.trySetItemType(curItem.getItemType());
			}
			
		}
		else {
			_items.put(key, value);
		}
		
		for(String parentId : value.getParentIds()) {
			BWQueryItemRef parent = _items.get(parentId);
			if(parent != null)
				parent.getChildren().put(key, value);
		}
		
	}

	
	public void setTechnicalName(String name) {
		_technicalName = name;
	}
	
	@Override
	public String getTechnicalName() {
		// Null until setTechnicalName is called; getNativeId uses the object-id name instead.
		return _technicalName;
	}
	
	@Override
	public String getNativeId() {
		return String.format("%s_%s", this.getType(), this.getName());
	}
	
}
