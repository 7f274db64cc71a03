/*
 * Wraps a metadata model object and its column list. A new metadata object requires a name and
 * defaults to the FLOW connector. Columns set through setColumn are kept unique by name, and a
 * replaced column moves to the end. Column access returns new wrappers around the stored column
 * objects, and clone builds a separate metadata object with copied columns.
 */
package MITI.bridges.Talend.Export.Wrappers;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ColumnTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.NodeTypeImpl;

public class MetadataTypeWrapper {
	
	private MetadataType _metadataType;

	public MetadataType getMetadataType() {
		return _metadataType;
	}

	/**
	 * Throws InvalidParameterException for a null or empty name; a null or empty label or comment
	 * is left unset.
	 */
	public MetadataTypeWrapper(String name, String label, String comment) {
		_metadataType = TalendFileFactory.eINSTANCE.createMetadataType();
		if (_metadataType != null) {
			if (name == null || name.isEmpty())
				throw new InvalidParameterException("name cannot be empty");
			_metadataType.setName(name);
			if (label != null && !label.isEmpty()) {
				_metadataType.setLabel(label);
			}
			if (comment != null && !comment.isEmpty()) {
				_metadataType.setComment(comment);
			}
			_metadataType.setConnector("FLOW");
		}
	}
	/**
	 * Each column copy carries its name, type, source type and length. Precision is copied only
	 * when above zero and pattern only when non-empty; all other column fields keep the new
	 * column's defaults. Copies go through setColumn, so if the source has same-named columns,
	 * only the last one survives.
	 */
	@Override
	public MetadataTypeWrapper clone(){
		
		MetadataTypeWrapper clone = new MetadataTypeWrapper(this.getName(), this.getLabel(),this._metadataType.getComment());
		for (ColumnTypeWrapper oldColumn : this.getColumns()) {
			ColumnTypeWrapper newColumn = new ColumnTypeWrapper(oldColumn.getName(), oldColumn.getType(), oldColumn.getColumnType().getSourceType());
			newColumn.setLength(oldColumn.getLength());
			if (oldColumn.getPrecision()>0){
				newColumn.setPrecision(oldColumn.getPrecision());
			}
			if (oldColumn.getColumnType().getPattern()!=null && !oldColumn.getColumnType().getPattern().isEmpty()){
				newColumn.getColumnType().setPattern(oldColumn.getColumnType().getPattern());
			}
			clone.setColumn(newColumn);
		}
		return clone;
	}
	/**
	 * Columns with a null name are never matched. For example, with columns [id, name], setting a
	 * new "id" leaves [name, id].
	 */
	public void setColumn(ColumnTypeWrapper column){
		// if a column with the same name is found, replace it
		ColumnTypeWrapper sameNameColumn =null;
		for (ColumnTypeWrapper columnType : getColumns()) {
			if (columnType.getName() != null && columnType.getName().equals(column.getName())){
				sameNameColumn = columnType;
				break;
			}
		}
		if (sameNameColumn!=null){
			this._metadataType.getColumn().remove(sameNameColumn.getColumnType());
		}
		this._metadataType.getColumn().add(column.getColumnType());
	}
	public MetadataTypeWrapper(MetadataType type){
		_metadataType = type;
	}
	/**
	 * Casts the EMF container to a node implementation, so a metadata object held by any other
	 * kind of container fails with ClassCastException.
	 */
	public NodeTypeWrapper getOwnerNode(){
		NodeTypeImpl parent = (NodeTypeImpl)_metadataType.eContainer();
		return new NodeTypeWrapper(parent);
	}

	public String getName() {
		return _metadataType.getName();
	}

	public void setName(String newName) {
		_metadataType.setName(newName);
	}

	/**
	 * Get connector, "FLOW" when none is set.
	 * 
	 * @return String
	 */
	public String getConnector() {
		String connector = _metadataType.getConnector();
		if (connector == null)
			connector = "FLOW";
		return connector;
	}

	public void setConnector(String value) {
		_metadataType.setConnector(value);
	}

	public String getLabel() {
		return _metadataType.getLabel();
	}

	/**
	 * Get column.
	 * 
	 * @return EList
	 */
	public EList<?> getColumn() {
		return _metadataType.getColumn();
	}

	/**
	 * Only ColumnTypeImpl entries are wrapped and any other entries are skipped, so the result can
	 * be shorter than getColumn().
	 */
	public List<ColumnTypeWrapper> getColumns() {
		List<ColumnTypeWrapper> result = new ArrayList<ColumnTypeWrapper>();
		EList<?> columns = _metadataType.getColumn();
		for (int i = 0; i < columns.size(); i++) {
			Object o = columns.get(i);
			if(o instanceof ColumnTypeImpl) {
				result.add(new ColumnTypeWrapper((ColumnType)o));
			}
		}
		return result;
	}

	/**
	 * Appends an empty column directly, without the same-name replacement that setColumn performs.
	 */
	public ColumnTypeWrapper createColumn() {
		ColumnType column = TalendFileFactory.eINSTANCE.createColumnType();
		_metadataType.getColumn().add(column);
		return new ColumnTypeWrapper(column);
	}

	public void setComment(String value) {
		_metadataType.setComment(value);
	}
}
