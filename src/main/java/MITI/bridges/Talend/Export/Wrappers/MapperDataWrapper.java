/*
 * Wraps mapper data that holds input, output and variable tables. Every lookup returns a new
 * wrapper around the stored model object, so edits made through that wrapper reach the model.
 * Setting an input or output table first removes a stored table with the same name and then adds
 * the new one, so a replaced table moves to the end of its list. The create methods build a table
 * with defaults and store it immediately.
 */
package MITI.bridges.Talend.Export.Wrappers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperData;
import org.talend.designer.mapper.model.emf.mapper.MapperFactory;
import org.talend.designer.mapper.model.emf.mapper.OutputTable;

public class MapperDataWrapper {

	private MapperData _mapperData;

	public MapperData getMapperData() {
		return _mapperData;
	}

	public MapperDataWrapper() {
		_mapperData = MapperFactory.eINSTANCE.createMapperData();
	}
	
	public MapperDataWrapper(MapperData data){
		_mapperData = data;
	}

	/**
	 * The new table replaces any output table already stored under the same name.
	 */
	public OutputTableWrapper createOutputTable(String name) {
		OutputTableWrapper out = new OutputTableWrapper(name);
		this.setOutputTable(out);
		return out;
	}
	public InputTableWrapper createInputTable(String name){
		InputTableWrapper in = new InputTableWrapper(name);
		this.setInputTable(in);
		return in;
	}
	/**
	 * Unlike input and output tables, variable tables are appended with no name check, so each
	 * call adds another variable table.
	 */
	public VarTableWrapper createVarTable(){
		VarTableWrapper var = new VarTableWrapper();
		this.setVarTable(var);
		return var;
	}

	/**
	 * Names are compared with equals; for example, with outputs [a, b, c], setting a new "a"
	 * leaves [b, c, a].
	 */
	public void setOutputTable(OutputTableWrapper wrapper) {
		OutputTable table = null;
		EList tabs = _mapperData.getOutputTables();
		for (Iterator iterator = tabs.iterator(); iterator.hasNext();) {
			OutputTable t2 = (OutputTable) iterator.next();
			if (t2.getName().equals(wrapper.getName())) {
				table = t2;
				break;
			}
		}
		if (table != null) {
			tabs.remove(table);
		}

		tabs.add(wrapper.getOutputTable());
	}
	
	public int getInputTablesCount()
	{
		return _mapperData.getInputTables().size();
	}
	public int getOutputTablesCount(){
		return _mapperData.getOutputTables().size();
	}
	
	/**
	 * New wrappers are built on each call, in the model order.
	 */
	public List<InputTableWrapper> getInputTables(){
		List<InputTableWrapper> result = new ArrayList<InputTableWrapper>();
		for (Iterator iterator = _mapperData.getInputTables().iterator(); iterator.hasNext();) {
			InputTable table = (InputTable) iterator.next();
			result.add(new InputTableWrapper(table));
		}
		return result;
	}
	
	/**
	 * The list is cleared first, so an empty argument leaves no input tables, and the given order
	 * becomes the model order.
	 */
	public void setInputTables(List<InputTableWrapper> tables){
		_mapperData.getInputTables().clear();
		for (InputTableWrapper t:tables){
			_mapperData.getInputTables().add(t.getInputTable());
		}
	}
	/**
	 * Returns a wrapper for the first input table whose name equals the argument, or null when no
	 * table matches.
	 */
	public InputTableWrapper getInputTable(String name){
		InputTable table = null;
		for (Iterator iterator = _mapperData.getInputTables().iterator(); iterator.hasNext();) {
			InputTable table2 = (InputTable) iterator.next();
			if (table2.getName().equals(name)){
				table = table2;
				break;
			}
		}
		if (table!=null){
			return new InputTableWrapper(table);
		}
		return null;
	}
	/**
	 * Uses the same first-match search as for input tables, but over the output list.
	 */
	public OutputTableWrapper getOutputTable(String name){
		OutputTable table = null;
		for (Iterator iterator = _mapperData.getOutputTables().iterator(); iterator.hasNext();) {
			OutputTable table2 = (OutputTable) iterator.next();
			if (table2.getName().equals(name)){
				table = table2;
				break;
			}
		}
		if (table!=null){
			return new OutputTableWrapper(table);
		}
		return null;
	}
	public void setInputTable(InputTableWrapper wrapper){
		InputTable table = null;
		EList tabs = _mapperData.getInputTables();
		for (Iterator iterator = tabs.iterator(); iterator.hasNext();) {
			InputTable t2 = (InputTable) iterator.next();
			if (t2.getName().equals(wrapper.getName())) {
				table = t2;
				break;
			}
		}
		if (table != null) {
			tabs.remove(table);
		}
		tabs.add(wrapper.getInputTable());
	}
	/**
	 * The same-named table is removed before the insert, so the index applies to the shortened
	 * list. For example, with [a, b, c], placing a new "a" at 2 gives [b, c, a]. An index past the
	 * list size throws IndexOutOfBoundsException.
	 */
	public void setInputTable(int placeNumber, InputTableWrapper wrapper){
		InputTable table = null;
		EList tabs = _mapperData.getInputTables();
		for (Iterator iterator = tabs.iterator(); iterator.hasNext();) {
			InputTable t2 = (InputTable) iterator.next();
			if (t2.getName().equals(wrapper.getName())) {
				table = t2;
				break;
			}
		}
		if (table != null) {
			tabs.remove(table);
		}
		tabs.add(placeNumber, wrapper.getInputTable());
	}
	
	public void setVarTable(VarTableWrapper wrapper){
		_mapperData.getVarTables().add(wrapper.getVarTable());
	}
}
