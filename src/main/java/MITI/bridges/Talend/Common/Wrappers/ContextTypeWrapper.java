/*
 * Groups named parameter sets under one context name. Sets are keyed by each set's name attribute
 * and kept in the order loadNamedSet first saw them. Callers load set elements one by one, then
 * look sets up by name.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The contexts of a job or of a repository context item: named sets of parameters.
 */
public class ContextTypeWrapper {
	private String _name;
	private Map<String, NamedParameterSet> _sets = new LinkedHashMap<String, NamedParameterSet>();

	public ContextTypeWrapper(String name) {
		_name = name;
	}

	public void loadNamedSet(Element element) {
		NamedParameterSet set = new NamedParameterSet(element);
		// A later set with the same name replaces the earlier one but keeps the earlier position
		// in the LinkedHashMap.
		_sets.put(set.getName(), set);
	}

	public NamedParameterSet getNamedParameterSet(String name) {
		// Null when no set of that name was loaded.
		return _sets.get(name);
	}

	/**
	 * One context: a "context" or "talendfile:ContextType" element.
	 */
	public static class NamedParameterSet {
		private Element _element;

		public NamedParameterSet(Element element) {
			_element = element;
		}

		public String getName() {
			return _element.getAttribute("name");
		}

		public List<ContextParameterTypeWrapper> getParameters() {
			List<ContextParameterTypeWrapper> res = new ArrayList<ContextParameterTypeWrapper>();
			// Matches contextParameter elements at any depth, in document order; the list is empty
			// when there are none.
			NodeList nodes = _element.getElementsByTagName("contextParameter");
			for (int i = 0; i < nodes.getLength(); i++)
				res.add(new ContextParameterTypeWrapper((Element) nodes.item(i)));
			return res;
		}
	}
}
