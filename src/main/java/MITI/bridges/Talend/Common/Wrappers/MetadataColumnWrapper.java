/*
 * Reads one column's metadata straight from a DOM element, with nothing cached, so every call
 * reflects the element as it is now. Missing attributes come back from DOM as empty strings, and
 * each getter turns those into a default such as "", 0, true or false instead of failing.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetadataColumnWrapper {
	
	private Element _element;
	
	public MetadataColumnWrapper(Element element){
		_element = element;
	}

	/**
	 * Collects the value of each taggedValue descendant tagged exactly "Description", in document
	 * order; nested descendants count too, and a column with none gives an empty list.
	 */
	public List<String> getDescription(){
		NodeList collection = this._element.getElementsByTagName("taggedValue");
		List<String> desc = new ArrayList<String>();
		if(collection != null){
			for(int idx = 0; idx < collection.getLength(); idx++){
				Element element = (Element)collection.item(idx);
				String tag = element.getAttribute("tag");
				if(tag.equals("Description")){
					desc.add(element.getAttribute("value"));
				}
			}
		}
		else{
			desc.add(this._element.getAttribute("description"));
		}
		return desc;
	}

	/**
	 * Returns the first descendant taggedValue tagged "Comment"; otherwise falls back to the
	 * element's own comment attribute, which is "" when absent.
	 */
	public String getComment(){
		NodeList collection = this._element.getElementsByTagName("taggedValue");
		String comment = "";
		if(collection != null){
			for(int idx = 0; idx < collection.getLength(); idx++){
				Element element = (Element)collection.item(idx);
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
	 * Only the first initialValue descendant is read; with none the result is "".
	 */
	public String getInitialValue() {
		NodeList collection = this._element.getElementsByTagName("initialValue");
		if(collection != null && collection.getLength() >= 1){
			Element element = (Element)collection.item(0);
			return element.getAttribute("body");
		}
		return "";
	}

	public String getLabel() {
		return this._element.getAttribute("label");
	}


	public String getName() {
		return this._element.getAttribute("name");
	}


	/**
	 * Both a missing and a non-numeric value give 0, so "3" yields 3 while "" or "x" yield 0, the
	 * same as a real index 0.
	 */
	public int getColumnIndex() {
		if(!this._element.getAttribute("columnIndex").isEmpty()){
			try{
				return Integer.parseInt(this._element.getAttribute("columnIndex"));
			} 
			catch(NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public String getTalendType() {
		return this._element.getAttribute("talendType");
	}

	/**
	 * Any value except "false" in any case, including a missing attribute, counts as nullable.
	 */
	public boolean isNullable() {
		String nullable = this._element.getAttribute("nullable");
		if(nullable.equalsIgnoreCase("false"))
			return false;
		return true;
	}
	
	/**
	 * Only "true", ignoring case, marks a key.
	 */
	public boolean isKey() {
		String keyFlag = this._element.getAttribute("key");
		if(keyFlag.equalsIgnoreCase("true"))
			return true;
		return false;
	}

	/**
	 * Parsed like the column index: empty or unparseable text gives 0.
	 */
	public long getLength() {
		if(!this._element.getAttribute("length").isEmpty()){
			try{
				return Long.parseLong(this._element.getAttribute("length"));
			} 
			catch(NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}


	public long getPrecision() {
		if(!this._element.getAttribute("precision").isEmpty()){
			try{
				return Long.parseLong(this._element.getAttribute("precision"));
			} 
			catch(NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}


	public String getPattern() {
		return this._element.getAttribute("pattern");
	}

}
