package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A CompositeProvider. Its definition arrives as XML, line by line, and is parsed into views once
 * complete. Each view is an element carrying xsi:type "View:JoinNode" or "View:Union" and a name
 * (a join view also joinType, leftInput and rightInput), with children in any order:
 * element (name, type, length) for each column; input (type "external" for an InfoProvider or
 * "internal" for an earlier view, name, alias) holding mapping (target column, source name)
 * children; joinCondition (left, right) pairing the columns a join view matches. Views are kept
 * in document order, so the last one is the provider's result.
 */
public class BWCompositeProvider extends BWObject {

	public static class Column {
		public String name;
		public String typeName;
		/**
		 * Stays 0 when the element has no length attribute.
		 */
		public int typeLenght;
	}

	public static class Input {
		public String type;
		public String name;
		public String alias;
		/** target column of the view to source name of the input */
		public final Map<String, String> mapping = new LinkedHashMap<String, String>();
	}

	public static class Join {
		public String joinType;
		public String leftInput;
		public String rightInput;
		public final List<String> leftColumnNames = new ArrayList<String>();
		public final List<String> rightColumnNames = new ArrayList<String>();
	}

	public static class View {
		public String name;
		public String type;
		public Join join;
		public final List<Input> inputs = new ArrayList<Input>();
		public final List<Column> columns = new ArrayList<Column>();
	}

	/** name of each object the provider uses to its type id */
	public final Map<String, String> depObjects = new LinkedHashMap<String, String>();
	/**
	 * Each parseXml call appends its views to this list, not replacing earlier ones.
	 */
	public final List<View> views = new ArrayList<View>();
	private final StringBuilder _xml = new StringBuilder();

	public BWCompositeProvider(String name) {
		super(name, BWObjectType2.COMPOSITEPROVIDER);
	}

	/**
	 * Lines are joined as they come, so a line may end anywhere, even inside a tag.
	 */
	public void addXmlString(String line) {
		_xml.append(line);
	}

	public void parseXml() throws MIRException {
		NodeList nodes;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities and DTDs are not fetched, so parsing reads only the joined lines.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The "*" lookup lists every element in document order at any depth, so views nested
			// anywhere are found.
			nodes = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(_xml.toString()))).getElementsByTagName("*");
		} catch (Exception e) {
			throw new MIRException(e);
		}
		// The buffer is cleared only after a successful parse, so a failed one keeps its lines.
		_xml.setLength(0);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			// The factory is not namespace aware, so the prefix must be literally xsi; a missing
			// attribute gives "" and the element is skipped.
			String type = e.getAttribute("xsi:type");
			if (!type.startsWith("View:"))
				continue;
			View view = new View();
			view.name = e.getAttribute("name");
			view.type = type;
			if (type.equals("View:JoinNode")) {
				view.join = new Join();
				view.join.joinType = e.getAttribute("joinType");
				view.join.leftInput = e.getAttribute("leftInput");
				view.join.rightInput = e.getAttribute("rightInput");
			}
			// Only direct children are read, unlike the document-wide lookup above.
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element))
					continue;
				Element c = (Element) n;
				if (c.getTagName().equals("element")) {
					Column column = new Column();
					column.name = c.getAttribute("name");
					column.typeName = c.getAttribute("type");
					// A missing length gives 0; a non-numeric one throws NumberFormatException,
					// which is not wrapped in MIRException.
					column.typeLenght = c.getAttribute("length").isEmpty() ? 0 : Integer.parseInt(c.getAttribute("length"));
					view.columns.add(column);
				} else if (c.getTagName().equals("input")) {
					Input input = new Input();
					input.type = c.getAttribute("type");
					input.name = c.getAttribute("name");
					input.alias = c.getAttribute("alias");
					// Mappings are found at any depth under the input; a repeated target keeps its
					// first position and takes the last source.
					NodeList maps = c.getElementsByTagName("mapping");
					for (int m = 0; m < maps.getLength(); m++) {
						Element map = (Element) maps.item(m);
						input.mapping.put(map.getAttribute("target"), map.getAttribute("source"));
					}
					view.inputs.add(input);
				} else if (c.getTagName().equals("joinCondition") && view.join != null) {
					view.join.leftColumnNames.add(c.getAttribute("left"));
					view.join.rightColumnNames.add(c.getAttribute("right"));
				}
			}
			views.add(view);
		}
	}
}
