/*
 * Wraps a process DOM element and answers lookups over its connections, nodes, notes, contexts and
 * parameters. Most lookups scan descendants with getElementsByTagName and build fresh wrappers
 * each time; the node list and the contexts found are kept in fields after the first build.
 * Connection searches take optional filters, where null, or a non-positive output id, means match
 * anything, and they return the first match in document order. getDataConnections and
 * getActivityConnections split a given list by connector-name prefix.
 */
package MITI.bridges.Talend.Common.Wrappers;

import MITI.messages.MIRTalend.MBI_TALEND;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProcessTypeWrapper {
	

	protected Element _element=null;
	public ProcessTypeWrapper(Element element) {
		_element = element;
	}

	public String getXmiId() {
		return _element.getAttribute("xmi:id");
	}

	/**
	 * Builds new wrappers for every connection descendant on each call, so the public lookups
	 * rescan the whole process every time.
	 */
	private List<ConnectionTypeWrapper> getConnection() {
		List<ConnectionTypeWrapper> res = new ArrayList<ConnectionTypeWrapper>();
		NodeList collection = this._element.getElementsByTagName("connection");
		if (collection != null) {
			for (int idx = 0; idx < collection.getLength(); idx++) {
				Element element = (Element) collection.item(idx);
				ConnectionTypeWrapper param = new ConnectionTypeWrapper(element);
				res.add(param);
			}
		}
		return res;
	}
	
	/**
	 * Matches on getId with an exact, case-sensitive comparison, not on the unique name.
	 */
	public ConnectionTypeWrapper getConnection(String uniqueName) {
		List<ConnectionTypeWrapper> conns=getConnection();
		for (ConnectionTypeWrapper conn: conns)
			if (conn.getId().compareTo(uniqueName)==0)
				return conn;
		return null;
	}
	
	public ConnectionTypeWrapper getConnectionByUniqueName(String source) {
		List<ConnectionTypeWrapper> conns=getConnection();
		for (ConnectionTypeWrapper conn: conns)
			if (conn.getUniqueName().equals(source))
				return conn;
		return null;
	}
	
	
	/**
	 * Each non-null filter must match ignoring case; for example outputId 0 ignores output ids,
	 * while outputId 2 keeps only connections whose output id is set and equals 2.
	 */
	public ConnectionTypeWrapper getConnection(String connectorName, String source, String target, int outputId) {
		List<ConnectionTypeWrapper> conns=getConnection();
		for (ConnectionTypeWrapper conn: conns) {
			boolean match=true;
			match&=(connectorName==null?true:(conn.getConnectorName().compareToIgnoreCase(connectorName)==0));
			match&=(source==null?true:(conn.getSource().compareToIgnoreCase(source)==0));
			match&=(target==null?true:(conn.getTarget().compareToIgnoreCase(target)==0));
			match&=(outputId<=0?true:(conn.isSetOutputId()?(conn.getOutputId()==outputId):false));
			if (match) return conn;
		}
		return null;
	}
	
	/**
	 * Unlike the four-argument form, the first filter is compared against the connection label
	 * instead of the connector name.
	 */
	public ConnectionTypeWrapper getConnection(String connectorName, String source, String target) {
		List<ConnectionTypeWrapper> conns=getConnection();
		for (ConnectionTypeWrapper conn: conns) {
			boolean match=true;
			match&=(connectorName==null?true:(conn.getLabel().compareToIgnoreCase(connectorName)==0));
			match&=(source==null?true:(conn.getSource().compareToIgnoreCase(source)==0));
			match&=(target==null?true:(conn.getTarget().compareToIgnoreCase(target)==0));
			if (match) return conn;
		}
		return null;
	}

	/**
	 * Collects every match instead of stopping at the first; filters on metaname, source and
	 * target, each ignored when null.
	 */
	public List<ConnectionTypeWrapper> getConnections(String metaname, String source, String target) {
		List<ConnectionTypeWrapper> res=new ArrayList<ConnectionTypeWrapper>();
		List<ConnectionTypeWrapper> conns=getConnection();
		for (ConnectionTypeWrapper conn: conns) {
			boolean match=true;
			match&=(metaname==null?true:(conn.getMetaname().compareToIgnoreCase(metaname)==0));
			match&=(source==null?true:(conn.getSource().compareToIgnoreCase(source)==0));
			match&=(target==null?true:(conn.getTarget().compareToIgnoreCase(target)==0));
			if (match) res.add(conn);
		}
		return res;
	}


	/**
	 * Filled on the first getNodes call and returned as-is afterwards, so later changes to the DOM
	 * are not seen.
	 */
	List<INodeType> nodes=null;

	public List<INodeType> getNodes() {
		if (this.nodes!=null)
			return nodes;

		nodes= new ArrayList<INodeType>();
		NodeList collection = _element.getElementsByTagName("node");
		if (collection != null) {
			for (int idx = 0; idx < collection.getLength(); idx++) {
				Element element = (Element) collection.item(idx);

				boolean jsonBased=false;

				// A node is treated as JSON-based when any elementParameter named PROPERTIES lacks
				// a field attribute; one such parameter is enough to pick NodeTypeWrapperJson.
				NodeList elementParamnodes = element.getElementsByTagName("elementParameter");
				for (int idx1 = 0; idx1 < elementParamnodes.getLength(); idx1++) {
					Element elementParamnode = (Element) elementParamnodes.item(idx1);
					String a=elementParamnode.getAttribute("name");
					if (a.equals("PROPERTIES") && (!elementParamnode.hasAttribute("field"))) {
						jsonBased=true;
						break;
					}
				}
				INodeType param=null;
				if (jsonBased)	{								
					param = new NodeTypeWrapperJson(element);
				}
				else
					param = new NodeTypeWrapper(element);

				nodes.add(param);
			}

		}
		return nodes;
	}

	public INodeType getNode(String id) { 
		List<INodeType> all=this.getNodes();
		for (INodeType t: all) {
			if (t.getId().compareToIgnoreCase(id)==0)
				return t;
		}
		return null;
	}

	/**
	 * Collects nodes whose id ends the given name and returns one only when exactly one is found;
	 * with nodes "tMap_1" and "1", the name "x_tMap_1" matches both and gives null.
	 */
	public INodeType getNodeAlternate(String uniqueName) {
		List<INodeType> all=this.getNodes();
		Set<INodeType> found=new HashSet<INodeType>();
		for (INodeType t: all) {
			if (uniqueName.endsWith(t.getId()))
				found.add(t);
		}
		if (found.size()==1)
			return found.iterator().next();
		return null;
	}

	public List<JobNoteWrapper> getNotes() {
		List<JobNoteWrapper> res=new ArrayList<JobNoteWrapper>();
		NodeList collection = _element.getElementsByTagName("note");
		if (collection != null) {
			for (int idx = 0; idx < collection.getLength(); idx++) {
				Element element = (Element) collection.item(idx);

				JobNoteWrapper param = new JobNoteWrapper(element);
				res.add(param);
			}
		}
		return res;
	}

	/**
	 * Caches contexts by name; a name with no matching context element is not stored, so each such
	 * lookup scans again and returns null.
	 */
	Map<String, ContextTypeWrapper.NamedParameterSet> namedSets = new HashMap<String, ContextTypeWrapper.NamedParameterSet>();

	public ContextTypeWrapper.NamedParameterSet getContext(String name) {
		ContextTypeWrapper.NamedParameterSet res = namedSets.get(name);
		if (res==null) {
			NodeList namedSets = _element.getElementsByTagName("context");
			for (int idx1 = 0; idx1 < namedSets.getLength(); idx1++) {
				Element namedSetElement = (Element) namedSets.item(idx1);
				if (name.equals(namedSetElement.getAttribute("name"))) {
					res = new ContextTypeWrapper.NamedParameterSet(namedSetElement);
					this.namedSets.put(name, res);
					return res;
				}				
			}
			return res;
		}
		return res;
	}

	public ContextTypeWrapper.NamedParameterSet getDefaultContext() {
		// A missing defaultContext attribute falls back to the context named "Default".
		String defaultContext=_element.getAttribute("defaultContext");
		if (defaultContext.isEmpty())
			defaultContext="Default";
		return getContext(defaultContext);
	}
	
	public enum JobType{
		Standard,
		Big_Data_Batch,
		Big_Data_Streaming
	}
	
	public enum Framework{
		Spark,
		MapReduce,
		Storm,
		SparkStreaming
	}

	/**
	 * Empty or missing jobType gives Standard; an unknown value is logged and also treated as
	 * Standard.
	 */
	public JobType getJobType() {
		String type = _element.getAttribute("jobType");
		if (type != null && !type.isEmpty()) {
			switch (type) {
			case "Standard":
				return JobType.Standard;
			case "Big_Data_Batch":
				return JobType.Big_Data_Batch;
			case "Big_Data_Streaming":
				return JobType.Big_Data_Streaming;
			default:
				MBI_TALEND.ERROR_UNSUPPORTED_JOB_TYPE.log(type,"processType");
				return JobType.Standard;
			}
		}
		else {
			return JobType.Standard;
		}
	}

	public boolean isParameterExists(String paramName) {
		return (getParameter(paramName)!=null);
	}
	
	/**
	 * Returns the first elementParameter descendant whose name matches ignoring case, or null;
	 * nested descendants are searched as well.
	 */
	public INodeParameter getParameter(String param) {
		NodeList collection = _element.getElementsByTagName("elementParameter");
		if (collection!=null){
			for (int idx = 0; idx < collection.getLength(); idx++) {
				Element element = (Element)collection.item(idx);
				String name = element.getAttribute("name");
				if (name.compareToIgnoreCase(param)==0) {
					return new ElementParameterTypeWrapper(element);
				}
			}
		}		
		return null;
	}
	
	/**
	 * No listed prefix starts another, so a connector name can match at most one of them.
	 */
	private static final List<String> ACTIVITY_CONNECTIONS=Arrays.asList("SUBJOB_OK", "SUBJOB_ERROR", "RUN_IF", "COMPONENT_ERROR", "COMPONENT_OK", "ITERATE", "PARALLELIZE", "SYNCHRONIZE", "TRIGGER_OUTPUT");
	/**
	 * Drops connections whose connector name starts with any listed prefix, so "SUBJOB_OK" is
	 * dropped while "FLOW_MAIN" is kept.
	 */
	public List<ConnectionTypeWrapper> getDataConnections(List<ConnectionTypeWrapper> conns) {
		List<ConnectionTypeWrapper> out=new ArrayList<ConnectionTypeWrapper>();
		for (ConnectionTypeWrapper conn: conns) {
			boolean ignore=false;
			for (String ignored: ACTIVITY_CONNECTIONS) {
				if (conn.getConnectorName().startsWith(ignored)) {
					ignore=true;
					break;
				}
			}
			if (ignore)continue;
			out.add(conn);
		}
		return out;
	}

	/**
	 * Keeps exactly the connections getDataConnections drops, in input order.
	 */
	public List<ConnectionTypeWrapper> getActivityConnections(List<ConnectionTypeWrapper> conns) {
		List<ConnectionTypeWrapper> out=new ArrayList<ConnectionTypeWrapper>();
		for (ConnectionTypeWrapper conn: conns) {
			for (String consider: ACTIVITY_CONNECTIONS) {
				if (conn.getConnectorName().startsWith(consider))
					out.add(conn);
			}
		}
		return out;
	}

}
