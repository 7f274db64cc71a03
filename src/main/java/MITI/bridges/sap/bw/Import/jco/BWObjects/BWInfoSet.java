/*
 * Models an info set as table items keyed by alias, each holding its fields keyed by field alias,
 * plus an ordered list of joins naming left and right table and field aliases. Lookup helpers scan
 * all table items to find a field, or the table that owns it, from a field alias. Both maps are
 * hash maps, so the iteration order of items and fields is unspecified.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoSet extends BWObject {
	
	/**
	 * Immutable field description; its alias is the key its table item stores it under.
	 */
	public static class TableField {
		
		private final String _alias;
		private final String _name;
		private final String _type;
		private final String _keyFlag;
		private final String _fieldsInQuery;
		private final String _index;
		
		public TableField(final String alias, final String name, final String type, final String keyFlag, 
				final String fieldsInQuery, final String index) {
			this._alias = alias;
			this._name = name;
			this._type = type;
			this._keyFlag = keyFlag;
			this._fieldsInQuery = fieldsInQuery;
			this._index = index;
		}
		
		public String getAlias() {
			return this._alias;
		}
		
		public String getName() {
			return this._name;
		}
		
		public String getType() {
			return this._type;
		}
		
		public String getKeyFlag() {
			return this._keyFlag;
		}
		
		public String getFieldsInQuery() {
			return this._fieldsInQuery;
		}
		
		public String getIndex() {
			return this._index;
		}
	}
	
	public static class TableItem {
		
		private final String _alias;
		private final String _name;
		private final String _type;
		private final java.util.Map<String,TableField> _fields;
		
		public TableItem(final String alias, final String name, final String type) {
			this._alias = alias;
			this._name = name;
			this._type = type;
			this._fields = new java.util.HashMap<String, TableField>();
		}
		
		public String getAlias() {
			return this._alias;
		}
		
		public String getName() {
			return this._name;
		}
		
		public String getType() {
			return this._type;
		}
		
		/**
		 * Live view of the map values; order is unspecified.
		 */
		public java.util.Collection<TableField> getFields() {
			return this._fields.values();
		}
		
		/**
		 * A second field with the same alias replaces the first.
		 */
		public void addField(final TableField field) {
			this._fields.put(field.getAlias(), field);
		}
		
		public TableField getField(final String alias) {
			return this._fields.get(alias);
		}
	}
	
	/**
	 * Describes one join between two table items by their aliases and the joined field aliases.
	 */
	public static class TableJoins {
		
		private final String _fieldAliasRight;
		private final String _fieldAliasLeft;
		private final String _tableAliasRight;
		private final String _tableAliasLeft;
		private final String _joinType;
		
		/**
		 * The join type is the third argument, between the field aliases and the table aliases,
		 * which differs from the order the fields are declared in.
		 */
		public TableJoins(final String fieldAliasRight, final String fieldAliasLeft, final String joinType,
				final String tableAliasRight, final String tableAliasLeft) {
			this._fieldAliasRight = fieldAliasRight;
			this._fieldAliasLeft = fieldAliasLeft;
			this._tableAliasRight = tableAliasRight;
			this._tableAliasLeft = tableAliasLeft;
			this._joinType = joinType;
		}
		
		public String getFieldAliasRight() {
			return this._fieldAliasRight;
		}
		
		public String getFieldAliasLeft() {
			return this._fieldAliasLeft;
		}
		
		public String getJoinType() {
			return this._joinType;
		}
		
		public String getTableAliasRight() {
			return this._tableAliasRight;
		}
		
		public String getTableAliasLeft() {
			return this._tableAliasLeft;
		}
	}
	
	private final java.util.Map<String,TableItem> _tableItems;
	private final java.util.List<TableJoins> _joins;
	
	public BWInfoSet(final String name) {
		super(name, BWObjectType2.INFOSET);
		_tableItems = new java.util.HashMap<String, TableItem>();
		_joins = new java.util.ArrayList<TableJoins>();
	}
	
	public java.util.Collection<TableItem> getTableItems() {
		return this._tableItems.values();
	}
	
	public TableItem getTableItem(final String alias) {
		return _tableItems.get(alias);
	}
	
	/**
	 * A second item with the same alias replaces the first.
	 */
	public void addTableItem(final TableItem item) {
		_tableItems.put(item.getAlias(),  item);
	}
	
	public java.util.List<TableJoins> getTableJoins() {
		return this._joins;
	}
	
	public void addTableJoins(final TableJoins joins) {
		this._joins.add(joins);
	}
	
	/**
	 * Returns the first table item's field with this alias, or null if no item has it; if several
	 * tables share the field alias, which one wins depends on hash map order.
	 */
	public TableField getTableFieldByAlias(final String alias) {
		TableField field = null;
		
		for (final TableItem item : this.getTableItems()) {
			final TableField found = item.getField(alias);
			
			if (found != null) {
				field = found;
				break;
			}
		}
		
		return field;
	}
	
	/**
	 * Same scan as getTableFieldByAlias, returning the owning table's alias instead, or null when
	 * no table holds the field.
	 */
	public String getTableAliasByField(final String fieldAlias) {
		String tableAlias = null;
		
		for (final TableItem item : this.getTableItems()) {
			if (item.getField(fieldAlias) != null) {
				tableAlias = item.getAlias();
				break;
			}
		}
		
		return tableAlias;
	}
	
}
