/*
 * Output-table variant of the base wrapper; getTableName is read through the base table type.
 */
package MITI.bridges.Talend.Export.Wrappers.Db;

import org.talend.designer.dbmap.model.emf.dbmap.OutputTable;

public class DbOutputTableWrapper extends AbstactDBInOutTableWrapper {

	public DbOutputTableWrapper(OutputTable table) {
		super(table);
	}
	public OutputTable getOutputTable(){
		return (OutputTable)_table;
	}
	public String getTableName(){
		return _table.getTableName();
	}
}
