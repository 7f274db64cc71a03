/*
 * Wraps the root dbmap data object, which is either passed in or freshly created from the factory,
 * and hands out wrappers for its input and output tables. Each call builds new wrapper objects
 * over the live model tables. Changes made through a wrapper therefore reach the model, but a
 * wrapper from one call is not the same object as one from another.
 */
package MITI.bridges.Talend.Export.Wrappers.Db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.dbmap.model.emf.dbmap.DBMapData;
import org.talend.designer.dbmap.model.emf.dbmap.DbmapFactory;
import org.talend.designer.dbmap.model.emf.dbmap.InputTable;
import org.talend.designer.dbmap.model.emf.dbmap.OutputTable;

public class DbMapDataWrapper {
	private DBMapData _mapperData;

	public DbMapDataWrapper(DBMapData mapperData){
		_mapperData=mapperData;
	}
	public DbMapDataWrapper(){
		_mapperData=DbmapFactory.eINSTANCE.createDBMapData();
	}
	public DBMapData getMapData(){
		return _mapperData;
	}
	/**
	 * The returned list is new, so adding to or removing from it does not change the model's
	 * tables.
	 */
	public List<DbInputTableWrapper> getInputTables(){
		List<InputTable> list=_mapperData.getInputTables();
		List<DbInputTableWrapper> ret=new ArrayList<DbInputTableWrapper>(list.size());
		for(InputTable it: list)
			ret.add(new DbInputTableWrapper(it));
		return ret;
	}
	/**
	 * getting a {@link DbInputTableWrapper} from the tableName
	 * @param tableName
	 * @return a {@link DbInputTableWrapper} or null if the table does not exist
	 */
	public DbInputTableWrapper getInputTable(String tableName){ 
		// Matches on getTableName rather than getName, case-sensitively; the first match wins and
		// null is returned when none matches.
		InputTable it=null;
		for(Iterator i=_mapperData.getInputTables().iterator(); i.hasNext();){
			InputTable dt=(InputTable)i.next();
			if(dt.getTableName().equals(tableName)){
				it=dt;
				break;
			}					
		}
		if(it!=null)
			return new DbInputTableWrapper(it);
		else
			return null;
		
	}
	/**
	 * Unlike getInputTable, this matches on getName rather than getTableName; it returns a wrapper
	 * for the first exact match or null.
	 */
	public DbOutputTableWrapper getOutputTableByName(String name){
		OutputTable ot=null;
		for(Iterator i=_mapperData.getOutputTables().iterator(); i.hasNext();){
			OutputTable dt=(OutputTable)i.next();
			if(dt.getName().equals(name)){
				ot=dt;
				break;
			}					
		}
		if(ot!=null)
			return new DbOutputTableWrapper(ot);
		else
			return null;
		
	}
	/**
	 * Builds one wrapper for each output table, in model order, into a new list.
	 */
	public List<DbOutputTableWrapper> getOutputTables() {
		EList list=_mapperData.getOutputTables();
		List<DbOutputTableWrapper> ret=new ArrayList<DbOutputTableWrapper>(list.size());
		for(Iterator it=list.iterator(); it.hasNext();){
			OutputTable ot=(OutputTable)it.next();
			ret.add(new DbOutputTableWrapper(ot));
		}
		return ret;
		
	}
}
