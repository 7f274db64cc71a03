/*
 * Wraps a mapper input-table model object. It either builds a new table with fixed defaults or
 * adopts an existing one, and it manages the table's expression filter.
 */
package MITI.bridges.Talend.Export.Wrappers;

import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperFactory;
import org.talend.designer.mapper.model.emf.mapper.SizeState;

public class InputTableWrapper extends AbstractDataMapTableWrapper {

	public InputTable getInputTable(){
		return (InputTable)_table;
	}
	
	/**
	 * Only this constructor sets the name and the unique-match, load-once, intermediate-size and
	 * minimized defaults; the other constructor keeps the given table exactly as it is.
	 */
	public InputTableWrapper(String name){
		super(MapperFactory.eINSTANCE.createInputTable());
		_table.setName(name);
		this.getInputTable().setMatchingMode("UNIQUE_MATCH");
		this.getInputTable().setLookupMode("LOAD_ONCE");
		this.getInputTable().setSizeState(SizeState.INTERMEDIATE);
		this.getInputTable().setMinimized(true);
	}
	public InputTableWrapper(InputTable table){
		super(table);
	}
	/**
	 * A null or empty filter only switches filtering off; any filter text set earlier stays stored
	 * on the table.
	 */
	public void setExpressionFilter(String filter){
		if (filter!=null && !filter.isEmpty()){
			getInputTable().setExpressionFilter(filter);
			getInputTable().setActivateExpressionFilter(true);
		}
		else{
			getInputTable().setActivateExpressionFilter(false);
		}
	}

}
