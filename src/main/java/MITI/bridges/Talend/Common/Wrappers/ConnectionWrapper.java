package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A metadata connection item (database, generic schema or file). The packages it holds (catalogs,
 * schemas, files) stand beside the connection element in the .item file.
 */
public class ConnectionWrapper {

	/**
	 * The tag of the connection element, without its prefix.
	 */
	public enum ConnectionType {
		DatabaseConnection, GenericSchemaConnection, DelimitedFileConnection, FileExcelConnection,
		PositionalFileConnection, LdifFileConnection, XmlFileConnection
	}

	private Element _element;
	private ConnectionType _type;

	private ConnectionWrapper(Element element, ConnectionType type) {
		_element = element;
		_type = type;
	}

	/**
	 * Null when neither the document element nor one of its children is a connection.
	 */
	public static ConnectionWrapper create(Document document) {
		Element root = document.getDocumentElement();
		List<Element> candidates = new ArrayList<Element>();
		// The root is tried first, then its direct children in document order; the first matching
		// tag wins.
		candidates.add(root);
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				candidates.add((Element) n);
		for (Element e : candidates) {
			// Drops the prefix: "connection:DatabaseConnection" gives "DatabaseConnection". With
			// no colon, indexOf is -1 and substring(0) keeps the whole tag.
			String tag = e.getTagName().substring(e.getTagName().indexOf(':') + 1);
			for (ConnectionType type : ConnectionType.values())
				if (type.name().equals(tag))
					return new ConnectionWrapper(e, type);
		}
		return null;
	}

	public ConnectionType getType() {
		return _type;
	}

	public String getName() {
		return _element.getAttribute("name");
	}

	public String getLabel() {
		return _element.getAttribute("label");
	}

	public String getComment() {
		return _element.getAttribute("comment");
	}

	/**
	 * The Talend database id, e.g. postgres_id.
	 */
	public String getDbmsId() {
		return _element.getAttribute("dbmsId");
	}

	public String getSeparator() {
		return _element.getAttribute("fieldSeparatorValue");
	}

	public String getThousandSeparator() {
		return _element.getAttribute("thousandSeparator");
	}

	/**
	 * The catalogs, schemas and files of the connection, in document order.
	 */
	public List<PackageWrapper> getDataPackage() {
		List<PackageWrapper> res = new ArrayList<PackageWrapper>();
		// Every element sibling except the connection counts as a package. When the connection is
		// the document element, the Document holds no other element, so the list is empty.
		for (Node n = _element.getParentNode().getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n != _element)
				res.add(new PackageWrapper((Element) n));
		return res;
	}

	/**
	 * An additional parameter of the connection: a "parameters" entry with this key.
	 */
	public INodeParameter getParameter(String key) {
		// Looks through descendants at any depth. Keys match exactly and the first match wins.
		NodeList nodes = _element.getElementsByTagName("parameters");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			if (e.getAttribute("key").equals(key))
				return new ElementParameterTypeWrapper(e);
		}
		return null;
	}
}
