/*
 * A classifier that keeps, in insertion order, the tables a pivot is built from, along with two
 * constant field names for the pivot's names and values.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;

public class TableauDataSourcePivot extends TableauDataSourceClassifier {

	public TableauDataSourcePivot(String name) {
		super(name);
	}

	public  static final String PIVOT_FIELD_NAMES  = "Pivot Field Names";
	public  static final String PIVOT_FIELD_VALUES = "Pivot Field Values";
	

	public void addRelation(TableauDataSourceTable relation) {
		relations.add(relation);
	}
	
	

	/**
	 * Returns the list itself, so callers can add or remove tables directly.
	 */
	public List<TableauDataSourceTable> getRelations() {
		return relations;
	}


	List<TableauDataSourceTable> relations = new ArrayList<TableauDataSourceTable>();


}
