/*
 * Wraps the DOM element of a node inside a Talend process. Most answers come from the node's
 * descendant elementParameter and metadata elements, searched on every call. The node's id is its
 * UNIQUE_NAME parameter, and its label is LABEL with __NAME__ placeholders expanded and then
 * cached. Connection queries go through getProcess, which wraps the parent element. Input metadata
 * is found by taking each source node from those connections and asking it for output metadata,
 * with fallbacks when names do not match.
 */
package MITI.bridges.Talend.Common.Wrappers;

import MITI.messages.MIRTalend.MBI_TALEND;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AbstractNodeType implements INodeType {
	protected Element _element;
	String _id;

	@Override
	public String getDebugId() {
		return String.format("%s(%s)", getId(), getLabel());
	}

	@Override
	public String getId() {
		// Throws NullPointerException when the node has no UNIQUE_NAME parameter, because
		// getParameter returns null; the constructor calls this lookup too.
		return getParameter("UNIQUE_NAME").getValue();
	}

	/**
	 * Filled on the first getLabel call and never recomputed, so later parameter changes do not
	 * reach the label.
	 */
	private String _labelStr = null;

	@Override
	public String getLabel() {
		if (_labelStr == null) {
			_labelStr = getLabelAndParse();
			// With no LABEL parameter the id becomes the label.
			if (_labelStr == null)
				_labelStr = getId();
		}
		return _labelStr;
	}

	public AbstractNodeType(Element e) {
		_element = e;
		_id = getParameter("UNIQUE_NAME").getValue();
	}

	@Override
	public INodeParameter getParameter(String parameterName) {
		// Names are compared ignoring case, and the first match in document order wins.
		NodeList nodes = _element.getElementsByTagName("elementParameter");

		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				String s = e.getAttribute("name");
				if (s.compareToIgnoreCase(parameterName) == 0) {
					return new ElementParameterTypeWrapper(e);
				}
			}
		}
		return null;
	}

	/**
	 * Example: LABEL "__TABLE__ load" with a TABLE parameter "orders" gives "orders load". A
	 * placeholder naming a missing parameter stays in the text unchanged.
	 */
	private String getLabelAndParse() {
		String label = null;
		if (isParameterExists("LABEL")) {
			label = getParameter("LABEL").getValue();
			// matches must span the whole string, hence the surrounding .*; this only decides
			// whether the placeholder scan runs.
			if (label.matches(".*(__\\w+__).*")) {
				Pattern pattern = Pattern.compile("__(\\w+)__");
				Matcher m = pattern.matcher(label);
				// The matcher scans the original label, and replace swaps every copy of a
				// placeholder at once.
				while (m.find()) {
					String parameterName = m.group(1);
					MBI_TALEND.DBG.log((Object) "matcher " + parameterName);
					INodeParameter p = getParameter(parameterName);
					if (p != null) {
						String value = p.getValue();
						if (value != null)
							label = label
									.replace("__" + parameterName + "__", value);
					}
				}
			}
		}
		return label;
	}

	@Override
	public String getComponentName() {
		return _element.getAttribute("componentName");
	}

	@Override
	public boolean equals(Object obj) {
		// Only NodeTypeWrapper instances can be equal, and then only by id; hashCode uses the same
		// id.
		if (obj instanceof NodeTypeWrapper) {
			return ((INodeType) obj).getId().equals(getId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	@Override
	public boolean isEnabled() {
		boolean result = true;
		// With no ACTIVATE parameter the node counts as enabled.
		if (isParameterExists("ACTIVATE")) {
			result = getParameter("ACTIVATE").asBool();
		}
		return result;
	}

	@Override
	public boolean isParameterExists(String parameterName) {
		return getParameter(parameterName) != null;
	}

	@Override
	public ProcessTypeWrapper getProcess() {
		// Assumes the parent node is an Element; a JobletProcess parent gets the joblet wrapper.
		Element e = (Element) _element.getParentNode();

		if (e.getTagName().equalsIgnoreCase("model:JobletProcess")) {
			return new JobletProcessWrapper(e);
		}
		return new ProcessTypeWrapper(e);
	}

	// find list of connection where this node is connected
	@Override
	public List<ConnectionTypeWrapper> getOutputDataConnections() {
		// The id is passed in the second position here, while getInputDataConnections passes it in
		// the third.
		List<ConnectionTypeWrapper> list = getProcess().getConnections(null,
				getId(), null);
		return getProcess().getDataConnections(list);
	}

	@Override
	public List<ConnectionTypeWrapper> getOutputActivityConnections() {
		List<ConnectionTypeWrapper> list = getProcess().getConnections(null,
				getId(), null);
		return getProcess().getActivityConnections(list);
	}

	@Override
	public List<ConnectionTypeWrapper> getInputDataConnections() {
		List<ConnectionTypeWrapper> list = getProcess().getConnections(null,
				null, getId());
		return getProcess().getDataConnections(list);
	}

	@Override
	public INodeType getTargetNode(String connectorName) {
		// Delegates with -1 as the skip argument.
		return getTargetNode(connectorName, -1);
	}

	@Override
	public INodeType getTargetNode(String connectorName, int linkNameToSknip) {
		ConnectionTypeWrapper connection = getProcess().getConnection(
				connectorName, getId(), null, linkNameToSknip);
		if (connection != null)
			return connection.getTargetNode();
		return null;
	}

	@Override
	public IMetadata getInputMetadata() {
		// Only the first input data connection is used; null is returned when the node has none.
		IMetadata outputMeta = null;
		List<ConnectionTypeWrapper> connections = getInputDataConnections();
		if (connections.size() > 0) {
			ConnectionTypeWrapper connection = connections.get(0);
			INodeType srcNode = connection.getSourceNode();

			outputMeta = srcNode.getOutputMetadataType(
					connection.getConnectorName(), connection.getMetaname());
			// The second attempt uses the connector name as the metadata name.
			if (outputMeta == null) // try use link this name
				outputMeta = srcNode.getOutputMetadataType(
						connection.getConnectorName(),
						connection.getConnectorName());
			if (outputMeta == null) {
				/* if metadata not defined by connector
				 * and previous node have only one output, 
				 * let's choose it
				 */ 
				List<IMetadata> l = srcNode.getOutputMetadataList();
				if(l.size() == 1)
					outputMeta = l.get(0);
			}
		}
		return outputMeta;
	}

	@Override
	public List<IMetadata> getInputMetadataList() {
		List<IMetadata> list = new ArrayList<IMetadata>();
		// Takes all incoming connections without the data filter. A connection whose source yields
		// no metadata is skipped, so the list can be shorter than the connection count.
		List<ConnectionTypeWrapper> connections = getProcess().getConnections(
				null, null, getId());

		for (int i = 0; i < connections.size(); i++) {
			ConnectionTypeWrapper connection = connections.get(i);
			INodeType srcNode = connection.getSourceNode();
			IMetadata outputMeta = srcNode
					.getOutputMetadataType(connection.getConnectorName(),
							connection.getMetaname());
			// A null metadata name makes the source accept any name under that connector.
			if (outputMeta == null) // try matching by connector only
				outputMeta = srcNode.getOutputMetadataType(
						connection.getConnectorName(), null);
			if (outputMeta != null)
				list.add(outputMeta);

		}
		return list;
	}

	@Override
	public IMetadata getOutputMetadataType(String connectorName, String metaName) {
		NodeList nodes = _element.getElementsByTagName("metadata");

		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				String name = e.getAttribute("name");
				String connector = e.getAttribute("connector");
				if (connector == null || connector.isEmpty())
					connector = "FLOW";
				boolean isName = true;

				if (metaName != null) {
					isName = name == null ? false : name
							.compareToIgnoreCase(metaName) == 0;
				}
				boolean isConnector = connector.compareToIgnoreCase(connectorName) == 0;

				// Example: for tJDBCInput, metadata with connector FLOW matches a request for
				// MAIN.
				if (!isConnector && (getComponentName().equals("tJDBCInput") || getComponentName().equals("tJDBCOutput"))) {		
						isConnector = (connector.equals("FLOW") && connectorName.equals("MAIN"));
				}
				
				if (isConnector && isName) {
					return new MetadataTypeWrapper(e, this);
				}
			}
		}
		return null;
	}

	@Override
	public IMetadata getOutputMetadataType(String connectorName) {
		NodeList nodes = _element.getElementsByTagName("metadata");

		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				String s = e.getAttribute("connector");
				if (s != null && s.compareToIgnoreCase(connectorName) == 0) {
					return new MetadataTypeWrapper(e, this);
				}
			}
		}
		return null;
	}

	@Override
	public List<IMetadata> getOutputMetadataList(String connectorName) {
		List<IMetadata> list = new ArrayList<IMetadata>();
		NodeList nodes = _element.getElementsByTagName("metadata");

		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				String s = e.getAttribute("connector");
				// Missing connector defaults to FLOW, as in the two-argument lookup.
				if (s == null || s.isEmpty()) {
					s = "FLOW";
				}
				if (s.compareToIgnoreCase(connectorName) == 0) {
					list.add(new MetadataTypeWrapper(e, this));
				}
			}
		}
		return list;
	}

	@Override
	public List<IMetadata> getOutputMetadataList() {
		List<IMetadata> list = new ArrayList<IMetadata>();
		NodeList nodes = _element.getElementsByTagName("metadata");

		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				list.add(new MetadataTypeWrapper(e, this));
			}
		}
		return list;
	}
}
