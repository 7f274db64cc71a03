/*
 * Gathers the tables and named joins that make up one join, along with a flag for reversing the
 * joins. Both maps keep insertion order. Tables are de-duplicated by name, so the first one added
 * under a name stays. A join added under an existing name replaces the earlier one. Callers
 * receive unmodifiable views rather than the maps themselves.
 */
package MITI.bridges.Tableau.Export;

import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class JoinContext {
	private Map<String, MIRClassifier> tables;
	private Map<String, TableauJoin> joins;
	private boolean reverseJoins;

	JoinContext() {
		tables = new LinkedHashMap<String, MIRClassifier>();
		joins = new LinkedHashMap<String, TableauJoin>();
	}

	Collection<MIRClassifier> getTables() {
		return Collections.unmodifiableCollection(tables.values());
	}
	
	int getTableCount() {
		return tables.size();
	}
	
	MIRClassifier getTable(String name) {
		return tables.get(name);
	}
	
	/**
	 * The match is by name only, so a different table object with the same name also counts as
	 * contained.
	 */
	boolean containsTable(MIRClass table) {
		return tables.containsKey(table.getName());
	}
	
	void addTable(MIRClassifier table) {
		if(!tables.containsKey(table.getName())) {
			tables.put(table.getName(), table);
		}
	}

	Collection<TableauJoin> getJoins() {
		return Collections.unmodifiableCollection(joins.values());
	}
	
	/**
	 * Re-adding an existing name overwrites the join but keeps its original position in the
	 * iteration order.
	 */
	void addJoin(String name, TableauJoin join) {
		joins.put(name, join);
	}
	
	boolean containsJoin(String name) {
		return joins.containsKey(name);
	}

	int getJoinCount() {
		return joins.size();
	}
	
	void setReverseJoins(boolean reverseJoins){
		this.reverseJoins=reverseJoins;
	}	
	boolean getReverseJoins(){
		return this.reverseJoins;
	}	
}
