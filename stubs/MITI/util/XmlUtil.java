// Stand-in for the host's XML helpers, on the JDK's DOM.
package MITI.util;

import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtil {
	public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}

	/** The first element of that name inside the element, or null. */
	public static Element getFirstElement(Element element, String name) {
		NodeList list = element.getElementsByTagName(name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/** The child elements of that name. */
	public static ArrayList<Element> getChildElements(Element element, String name) {
		ArrayList<Element> children = new ArrayList<>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(name))
				children.add((Element) n);
		return children;
	}

	public static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
