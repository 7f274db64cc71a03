/*
 * Wraps a column model object, either an existing one or a new one built from a name, type and
 * source type with key set to false, and forwards most getters and setters to it. A few setters
 * filter their input: setComment ignores null or empty text and setLength ignores zero or negative
 * values, so the earlier value stays. getComment returns the empty string instead of null.
 */
package MITI.bridges.Talend.Export.Wrappers;

import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

public class ColumnTypeWrapper {

	private ColumnType _column;

	public ColumnType getColumnType(){
		return _column;
	}

	public ColumnTypeWrapper(ColumnType column){
		_column = column;
	}
	
	public ColumnTypeWrapper(String name, String type, String sourceType){
		_column = TalendFileFactory.eINSTANCE.createColumnType();
		_column.setName(name);
		_column.setType(type);
		_column.setKey(false);
		_column.setSourceType(sourceType);
	}	
	
	public void setComment(String value){
		if(value!=null && !value.isEmpty()){
			_column.setComment(value);
		}
	}
	
	public String getComment(){
		String retVal = "";
		
		if(_column.getComment()!=null){
			retVal = _column.getComment();
		}
		
		return retVal;
	}
	
	public void setNullable(Boolean value){
		_column.setNullable(value);
	}
	
	public void setLength(int value){
		// For example, setLength(0) after setLength(20) leaves the length at 20.
		if(value > 0){
			_column.setLength(value);
		}
	}

	public String getOriginalDbColumnName(){
		return _column.getOriginalDbColumnName();
	}

	public String getName(){
		return _column.getName();
	}

	public void setKey(Boolean value){
		_column.setKey(value);
	}	
	
	public void setName(String value){
		_column.setName(value);
	}
	
	public String getType(){
		return _column.getType();
	}
	
	public void setType(String value){
		_column.setType(value);
	}	

	public void setSourceType(String value){
		_column.setSourceType(value);
	}	
	
	public int getLength(){
		return _column.getLength();
	}

	public int getPrecision(){
		return _column.getPrecision();
	}

	public String getPattern(){
		return _column.getPattern();
	}

	public void setPrecision(int value){
		_column.setPrecision(value);
	}	
	
	public void setPattern(String value){
		_column.setPattern(value);
	}
	
}
