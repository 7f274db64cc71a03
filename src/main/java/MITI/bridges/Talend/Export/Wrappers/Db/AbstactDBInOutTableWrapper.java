/*
 * Wraps a dbmap input or output table so callers can read and rename it and manage its column
 * entries by name. Subclasses supply the concrete table type. Columns stay unique by name because
 * createTableEntry adds through setColumn.
 */
package MITI.bridges.Talend.Export.Wrappers.Db;

import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.dbmap.model.emf.dbmap.AbstaceDBInOutTable;
import org.talend.designer.dbmap.model.emf.dbmap.DBMapperTableEntry;
import org.talend.designer.dbmap.model.emf.dbmap.DbmapFactory;

public abstract class AbstactDBInOutTableWrapper {
	protected AbstaceDBInOutTable _table;
	public String getName(){
		return _table.getName();
	}
	public void setName(String newname){
		_table.setName(newname);
	}
	public AbstactDBInOutTableWrapper(AbstaceDBInOutTable table) {
		_table=table;
	}
	/**
	 * Replaces by name: the first entry whose name equals the new column's name is removed, then
	 * the new column is appended. A replaced column therefore moves to the end, so entries A,B,C
	 * given a new B become A,C,B.
	 */
	public void setColumn(DBMapperTableEntry column){
		DBMapperTableEntry del=null;
		EList list=_table.getDBMapperTableEntries();
		for(Iterator it=list.iterator(); it.hasNext();){
			DBMapperTableEntry dbmte=(DBMapperTableEntry)it.next();
			if(dbmte.getName().equals(column.getName())){
				del=dbmte;
				break;
		}	}
		if(del!=null)
			list.remove(del);
		list.add(column);
	}
	/**
	 * Returns the first entry whose name matches exactly (case-sensitive), or null when none does.
	 */
	public DBMapperTableEntry getColumn(String name){
		EList list=_table.getDBMapperTableEntries();
		for(Iterator it=list.iterator(); it.hasNext();){
			DBMapperTableEntry dbmte=(DBMapperTableEntry)it.next();
			if(dbmte.getName().equals(name))
				return dbmte;
		}	
		return null;
	}
	/**
	 * Builds the entry from the model factory and adds it through setColumn, so an existing column
	 * of the same name is dropped.
	 */
	public DBMapperTableEntry createTableEntry(String name, String dbtypename) {
		DBMapperTableEntry dbmte=DbmapFactory.eINSTANCE.createDBMapperTableEntry();
		dbmte.setName(name);
		dbmte.setType(dbtypename);
		setColumn(dbmte);
		
		return dbmte;
	}
	
}
