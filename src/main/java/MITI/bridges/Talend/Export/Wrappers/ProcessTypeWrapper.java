/*
 * Wraps a process model and offers lookup, add and remove operations over its connections, nodes,
 * notes, contexts and process-level parameters. Lookups walk the live model lists, skip elements
 * of other types, and return fresh wrapper objects, or null or an empty list when nothing matches.
 * Additions and removals change the wrapped process directly. Name matching ignores case
 * everywhere except getConnection(id) and getNodeAlternate.
 */
package MITI.bridges.Talend.Export.Wrappers;

import MITI.messages.MIRTalend.MBI_TALEND;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.NoteType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ContextTypeImpl;

public class ProcessTypeWrapper {
	protected ProcessType _process;

	public ProcessTypeWrapper(ProcessType process){
		_process = process;
	}
	/**
	 * Starts from an empty process created by the model factory.
	 */
	public static ProcessTypeWrapper create() {
		ProcessType sst=TalendFileFactory.eINSTANCE.createProcessType();
		return new ProcessTypeWrapper(sst);
	}
	public ProcessType getProcessType(){
		return _process;
	}
	/**
	 * A null wrapper is ignored rather than added.
	 */
	public void addConnection(ConnectionTypeWrapper connectionTypeWrapper){
		if(connectionTypeWrapper==null)
			return;
		_process.getConnection().add(connectionTypeWrapper.getConnection());
	}
	/**
	 * Exact, case-sensitive match on the wrapper's id; a wrapper is built for each connection only
	 * to read that id.
	 */
	public ConnectionTypeWrapper getConnection(String id){
		EList list = _process.getConnection();
		for(int ix=0;ix<list.size();ix++){
			Object i = list.get(ix);
			if(i instanceof ConnectionType){
				ConnectionType ei = (ConnectionType)i;
				ConnectionTypeWrapper ctw=new ConnectionTypeWrapper(ei);
				if(ctw.getId().compareTo(id)==0)
					return ctw;
			}
		}
		return null;
	}
	/**
	 * Returns the first connection that matches every criterion; a null string, or an outputId of
	 * zero or less, acts as a wildcard. With outputId 2, a connection matches only if its output
	 * id is set and equals 2; with outputId 0 the output id is not checked.
	 */
	public ConnectionTypeWrapper getConnection(String connectorName, String source, String target, int outputId){
		EList list = _process.getConnection();
		for(int ix=0;ix<list.size();ix++){
			Object i = list.get(ix);
			if(i instanceof ConnectionType){
				ConnectionType ei = (ConnectionType)i;
				boolean b1 =connectorName==null?true:(ei.getConnectorName().compareToIgnoreCase(connectorName)==0);
				boolean b2 =source==null?true:(ei.getSource().compareToIgnoreCase(source)==0);
				boolean b3 =target==null?true:(ei.getTarget().compareToIgnoreCase(target)==0);
				boolean b4 =(outputId<=0) ? true : ei.isSetOutputId() && (ei.getOutputId()==outputId);
				if(b1 && b2 && (b3 && b4))
					return new ConnectionTypeWrapper(ei);
			}
		}
		return null;		
	}
	/**
	 * Unlike the four-argument getConnection, connectorName is compared here against the
	 * connection's metaname, and there is no output-id filter. Passing null for all three
	 * arguments returns every connection.
	 */
	public List<ConnectionTypeWrapper> getConnections(String connectorName, String source, String target){
		List<ConnectionTypeWrapper> ret = new ArrayList<ConnectionTypeWrapper>();
		EList list = _process.getConnection();
		for(int ix=0;ix<list.size();ix++){
			Object i = list.get(ix);
			if(i instanceof ConnectionType){
				ConnectionType ei = (ConnectionType)i;
				boolean b1 =connectorName==null?true:(ei.getMetaname().compareToIgnoreCase(connectorName)==0);
				boolean b2 =source==null?true:(ei.getSource().compareToIgnoreCase(source)==0);
				boolean b3 =target==null?true:(ei.getTarget().compareToIgnoreCase(target)==0);
				if(b1 && b2 && b3)
					ret.add(new ConnectionTypeWrapper(ei));
			}
		}
		return ret;
	}
	/**
	 * Compares each node wrapper's id with uniquename, ignoring case; the first match wins.
	 */
	public NodeTypeWrapper getNode(String uniquename){
		EList list=_process.getNode();
		for(int ix=0;ix<list.size();ix++){
			Object i = list.get(ix);
			if(i instanceof NodeType){
				NodeType nt=(NodeType)i;
				NodeTypeWrapper ntw=new NodeTypeWrapper(nt);
				if(ntw.getId().compareToIgnoreCase(uniquename)==0)
					return ntw;
		}	}
		return null;
	}
	/**
	 * Getting a NodeTypeWrapper from a uniquename where the beginning can differ
	 * May return null
	 */
	public NodeTypeWrapper getNodeAlternate(String uniquename){
		// Collects each node whose id is a case-sensitive suffix of uniquename and returns it only
		// when the set holds exactly one wrapper; no match or several matches give null. For
		// example, uniquename "x_tMap_1" with node ids "tMap_1" and "Map_1" matches both and so
		// yields null.
		EList list=_process.getNode();
		Set<NodeTypeWrapper> ntws=new HashSet<NodeTypeWrapper>();
		for(int ix=0;ix<list.size();ix++){
			Object i = list.get(ix);
			if(i instanceof NodeType){
				NodeType nt=(NodeType)i;
				NodeTypeWrapper ntw=new NodeTypeWrapper(nt);
				if(uniquename.endsWith(ntw.getId()))
					ntws.add(ntw);
		}	}
		return ntws.size()==1?ntws.iterator().next():null;
	}

	/**
	 * Returns a new list of wrappers in list order, skipping entries that are not NodeType.
	 */
	public List<NodeTypeWrapper> getNodes() {
		List<NodeTypeWrapper> ret=new ArrayList<NodeTypeWrapper>();
		EList list=_process.getNode();
		for(int ix=0;ix<list.size();ix++){
			Object i = list.get(ix);
			if(i instanceof NodeType){
				NodeType nt=(NodeType)i;
				ret.add(new NodeTypeWrapper(nt));
		}	}
		return ret;
	}
	/**
	 * Same pattern as getNodes, applied to the process's notes.
	 */
	public List<JobNoteWrapper> getNotes() {
		List<JobNoteWrapper> ret=new ArrayList<JobNoteWrapper>();
		EList list=_process.getNote();
		for(int ix=0;ix<list.size();ix++){
			Object i = list.get(ix);
			if(i instanceof NoteType){
				NoteType nt=(NoteType)i;
				ret.add(new JobNoteWrapper(nt));
		}	}
		return ret;
	}
	/**
	 * Appends the wrapped node without checking whether it is already present.
	 */
	public void addNode(NodeTypeWrapper dest) {
		_process.getNode().add(dest.getNode());
	}
	/**
	 * Removes by the underlying node object; if that node is not in the list, nothing changes.
	 */
	public void removeNode(NodeTypeWrapper dest) {
		_process.getNode().remove(dest.getNode());
	}
	
	/**
	 * Case-insensitive name match over the contexts that are ContextTypeImpl instances; returns
	 * null if none matches.
	 */
	public ContextTypeImpl getContext(String contextname){
		EList list=_process.getContext();
		for(Object o:list){
			if(o instanceof ContextTypeImpl){
				ContextTypeImpl cti=(ContextTypeImpl)o;
				if(cti.getName().equalsIgnoreCase(contextname)){
					return cti;
		}	}	}
		return null;
	}
	/**
	 * Resolves the process's default context name through getContext, so a name with no matching
	 * context yields null.
	 */
	public ContextTypeImpl getDefaultContext(){
		String s=_process.getDefaultContext();
		return getContext(s);
	}
	/**
	 * Returns the parameter's value. When the parameter is missing, it logs a not-found warning
	 * carrying the name and "processType" and returns null. A parameter that exists with a null
	 * value also returns null, but without the warning.
	 */
	public String getParameterValue(String ParamName){
		String ret=null;
		ElementParameterType ept=getParameter(ParamName);
		if(ept!=null)
			ret=ept.getValue();
		if(ept==null)
			MBI_TALEND.WARN_NODETYPE_PARAMETER_NOT_FOUND.log(new Object[]{ParamName,"processType"});
		return ret;
	}
	/**
	 * Case-insensitive lookup in the process's element parameters; the first match wins and null
	 * is returned when none matches.
	 */
	private ElementParameterType getParameter(String ParamName){
		EList list=_process.getParameters().getElementParameter();
		for(int ix=0;ix<list.size();ix++){
			Object i = list.get(ix);
			if(i instanceof ElementParameterType){
				ElementParameterType ept=(ElementParameterType)i;
				if(ept.getName().compareToIgnoreCase(ParamName)==0)
					return ept;
		}	}
		return null;
	}
	

}
