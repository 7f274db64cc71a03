/*
 * Wraps a table or view DOM element, fixing its kind once from xsi:type in the constructor. Name,
 * label and comment are read on demand, and getColumns wraps the element's feature descendants as
 * column wrappers.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetadataTableWrapper{
	private TableType _type = TableType.Generic;

	private Element _element;

	public enum TableType
	{
		Table, View, Generic,
	};

	public MetadataTableWrapper(Element element){
		// "relational:TdView" gives View, "relational:TdTable" gives Table, and any other value,
		// including a missing one, keeps Generic.
		String type =  element.getAttribute("xsi:type");
		if(type.equals("relational:TdView")){
			_type = TableType.View;
		} else
			if(type.equals("relational:TdTable")){
				_type = TableType.Table;
			}
		_element = element;
	}

	public String getName() {
		return this._element.getAttribute("name");
	}

	public String getLabel() {
		return this._element.getAttribute("label");
	}

	/**
	 * The parent check limits the search to the table's own taggedValues, because
	 * getElementsByTagName also returns those nested inside columns, whose Comment tags would
	 * otherwise be taken as the table's.
	 */
	public String getComment(){
		NodeList collection = this._element.getElementsByTagName("taggedValue");
		String comment = "";
		if(collection != null){
			for(int idx = 0; idx < collection.getLength(); idx++){
				Element element = (Element)collection.item(idx);
				if(element.getParentNode() != this._element){
					continue;
				}
				String tag = element.getAttribute("tag");
				if(tag.equals("Comment")){
					comment = element.getAttribute("value");
					return comment;
				}
			}
		}
		comment = this._element.getAttribute("comment");
		return comment;
	}

	/**
	 * Every feature descendant becomes a column, in document order.
	 */
	public List<MetadataColumnWrapper> getColumns() {
		NodeList collection = this._element.getElementsByTagName("feature");
		List<MetadataColumnWrapper> columns = new ArrayList<MetadataColumnWrapper>();
		if(collection != null){
			for(int idx = 0; idx < collection.getLength(); idx++){
				Element element = (Element)collection.item(idx);
				MetadataColumnWrapper column = new MetadataColumnWrapper(element);
				columns.add(column);
			}
		}
		return columns;
	}

	public TableType getType() {
		return this._type;
	}

}
