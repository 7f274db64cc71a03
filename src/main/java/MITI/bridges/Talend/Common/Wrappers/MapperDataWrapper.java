/*
 * Reads the nodeData element of a mapper node and wraps its input, output and variable table
 * elements in the matching table wrappers. Each getter returns a new list and an empty one when no
 * element has the tag.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The tables of a tMap node: its "nodeData" element.
 */
public class MapperDataWrapper {
	private Element _element;

	public MapperDataWrapper(ElementParameterTypeWrapper nodeData) {
		// Keeps only the raw element; every getter searches it again, so DOM changes show in later
		// calls.
		_element = nodeData.getElement();
	}

	private List<Element> getElements(String tagName) {
		List<Element> res = new ArrayList<Element>();
		// getElementsByTagName matches descendants at any depth in document order, so the lists
		// follow the order of the tables in the element.
		NodeList nodes = _element.getElementsByTagName(tagName);
		for (int i = 0; i < nodes.getLength(); i++)
			res.add((Element) nodes.item(i));
		return res;
	}

	public List<InputTableWrapper> getInputTables() {
		List<InputTableWrapper> res = new ArrayList<InputTableWrapper>();
		for (Element e : getElements("inputTables"))
			res.add(new InputTableWrapper(e));
		return res;
	}

	public List<OutputTableWrapper> getOutputTables() {
		List<OutputTableWrapper> res = new ArrayList<OutputTableWrapper>();
		for (Element e : getElements("outputTables"))
			res.add(new OutputTableWrapper(e));
		return res;
	}

	public List<VarTableImplWrapper> getVarTables() {
		List<VarTableImplWrapper> res = new ArrayList<VarTableImplWrapper>();
		for (Element e : getElements("varTables"))
			res.add(new VarTableImplWrapper(e));
		return res;
	}
}
