/*
 * Input-table variant of the base wrapper that exposes join type, alias and table name, read
 * straight from the wrapped InputTable.
 */
package MITI.bridges.Talend.Export.Wrappers.Db;

import org.talend.designer.dbmap.model.emf.dbmap.InputTable;

public class DbInputTableWrapper extends AbstactDBInOutTableWrapper {

	public DbInputTableWrapper(InputTable table) {
		super(table);
	}
	/**
	 * The cast holds because the only constructor accepts an InputTable.
	 */
	public InputTable getInputTable(){
		return (InputTable)_table;
	}
	public String getJoinType() {
		return getInputTable().getJoinType();
	}
	public String getAlias() {
		return getInputTable().getAlias();
	}
	
	public String getTableName() {
		return getInputTable().getTableName();
	}
}
