/*
 * Wraps a catalog, schema or other package DOM element and lists the tables and schemas inside it.
 * The kind is set from the element's tag name in the constructor and can be overridden with
 * setType.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PackageWrapper{

	private Element _element;
	private PackageType _type = PackageType.GenericPackage;

	public enum PackageType
	{
		Catalog, Schema, GenericPackage
	};

	public PackageWrapper(Element element){
		// Decided from the tag name, not xsi:type; any other tag leaves GenericPackage.
		String type =  element.getTagName();
		if(type.equals("orgomg.cwm.resource.relational:Catalog")){
			_type = PackageType.Catalog;
		} else
			if(type.equals("orgomg.cwm.resource.relational:Schema")){
				_type = PackageType.Schema;
			}
		_element = element;
	}

	public String getName() {
		return this._element.getAttribute("name");
	}

	public List<MetadataTableWrapper> getTables() {
		// All descendants are searched, so for a catalog this also picks up tables that sit under
		// its schemas.
		NodeList ownedElements = _element.getElementsByTagName("ownedElement");
		List<MetadataTableWrapper> tables = new ArrayList<MetadataTableWrapper>();
		if(ownedElements != null){
			for(int idx = 0; idx < ownedElements.getLength(); idx++){
				Element element = (Element)ownedElements.item(idx);
				String type = element.getAttribute("xsi:type");
				// Only these three xsi:type values count as tables; other owned elements are
				// skipped.
				if(type.equals("TalendMetadata:MetadataTable") || type.equals("relational:TdView") || type.equals("relational:TdTable")){
					MetadataTableWrapper table = new MetadataTableWrapper(element);
					tables.add(table);
				}
			}
		}
		return tables;
	}

	public PackageType getType() {
		return this._type;
	}

	public List<PackageWrapper> getSchemas(){
		List<PackageWrapper> schemas = new ArrayList<PackageWrapper>();
		// Non-catalog packages always return an empty list.
		if(_type == PackageType.Catalog){
			NodeList ownedElements = _element.getElementsByTagName("ownedElement");
			if(ownedElements != null){
				for(int idx = 0; idx < ownedElements.getLength(); idx++){
					Element element = (Element)ownedElements.item(idx);
					String type = element.getAttribute("xsi:type");
					if(type.equals("orgomg.cwm.resource.relational:Schema")){
						PackageWrapper schema = new PackageWrapper(element);
						// Needed because the child's tag name is "ownedElement", so the
						// constructor alone would leave it GenericPackage; the schema kind here
						// comes from xsi:type.
						schema.setType(PackageType.Schema);
						schemas.add(schema);
					}
				}
			}	
		}
		return schemas;
	}

	public void setType(PackageType type) {
		_type = type;
	}

}
