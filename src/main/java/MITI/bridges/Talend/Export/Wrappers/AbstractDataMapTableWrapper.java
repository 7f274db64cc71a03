/*
 * Wraps a mapper table model object so its columns can be read and replaced by name. Names are
 * matched exactly and case-sensitively. setColumn removes the first entry with the same name
 * before appending, so it never adds a second entry for a name already present. createTableEntry
 * builds a new entry through the mapper factory and stores it the same way.
 */
package MITI.bridges.Talend.Export.Wrappers;

import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.mapper.model.emf.mapper.AbstractDataMapTable;
import org.talend.designer.mapper.model.emf.mapper.MapperFactory;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

public abstract class AbstractDataMapTableWrapper {
  	protected AbstractDataMapTable _table;

	public String getName(){
		return _table.getName();
	}

	public void setName(String name){
		_table.setName(name);
	}
  	
  	
	public AbstractDataMapTableWrapper(AbstractDataMapTable table){
		_table =table;
	}
	
	public void setColumn(MapperTableEntry column){		
		MapperTableEntry oldColumn = null;
		EList<MapperTableEntry> columns = _table.getMapperTableEntries();
		
		for(Iterator<MapperTableEntry> ir = columns.iterator(); ir.hasNext(); ){
			MapperTableEntry entry = ir.next();
			if(entry.getName().equals(column.getName())){
				oldColumn = entry;
				break;
			}
		}
		
		if(oldColumn != null){
			columns.remove(oldColumn);
		}
		// A replaced column moves to the end of the list rather than keeping its old position.
		columns.add(column);
	}

	public MapperTableEntry getColumn(String name){
		EList<MapperTableEntry> columns = _table.getMapperTableEntries();
		
		for(Iterator<MapperTableEntry> ir = columns.iterator(); ir.hasNext(); ){
			MapperTableEntry entry = ir.next();
			if(entry.getName().equals(name)){
				return entry;
			}
		}
		// Null when no column has exactly this name.
		return null;
	}
	
	public MapperTableEntry createTableEntry(String name, String type){
		MapperTableEntry wrapper = MapperFactory.eINSTANCE.createMapperTableEntry(); 
		
		wrapper.setName(name);
		wrapper.setType(type);
		
		setColumn(wrapper);
		return wrapper;
	}
}
