package MITI.bridges.sas.Import;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

class Column {
	/**
	 * Column name
	 */
	String name;
	
	/**
	 * Transformation that derived this column
	 */
	private String operation;
	
	/**
	 * Columns that this column references
	 */
	private Set<Column> references = new LinkedHashSet<Column>();
	
	/**
	 * Columns that reference this column
	 */
	private Set<Column> referencedBy = new LinkedHashSet<Column>();
	
	/**
	 * Sets the operation that derived this column
	 */
	void setOperation(String step) {
		if (step == null || step.isEmpty()) return;
		// Each non-empty step is appended after a semicolon, so repeated calls accumulate, e.g.
		// "a" then "b" gives "a;b"; null or empty steps leave it unchanged.
		operation = operation == null || operation.isEmpty() ? step : operation + ';' + step;
	}
	
	/**
	 * @return the operation used to derive this column
	 */
	String getOperation() {
		return operation;
	}
	
	/**
	 * Adds a reference from this column to the referenced column
	 */
	void addReference(Column column) {
		references.add(column);
		// Both directions are recorded together so the two sets stay mirrored; duplicates are
		// ignored by the sets.
		column.referencedBy.add(this);
	}
	
	/**
	 * @return columns that this column depends on
	 */
	Collection<Column> getReferences() {
		// Callers get a read-only view; links change only through addReference.
		return Collections.unmodifiableCollection(references);
	}
	
	/**
	 * @return columns derived from this column
	 */
	Collection<Column> getReferencedBy() {
		return Collections.unmodifiableCollection(referencedBy);
	}
}
