/*
 * Wraps a connection model object and builds new connections with generated unique names. Each new
 * connection takes its UNIQUE_NAME parameter and label from a static per-name counter until
 * resetUniqCounter clears it. Parameters are element-parameter children looked up by name ignoring
 * case; setParameter updates a match in place or appends a new one. Source and target node
 * wrappers are resolved through the process that contains the connection. Equality and hashing use
 * the unique name joined with source and target.
 */
package MITI.bridges.Talend.Export.Wrappers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.joblet.model.JobletProcess;

public class ConnectionTypeWrapper {
	
	private ConnectionType _connection;
	
	/**
	 * Static, so counts are shared by every wrapper created through the name-taking constructor
	 * until resetUniqCounter clears them.
	 */
	static Map<String, Integer> componentNames = new HashMap<String, Integer>();
	
	/**
	 * The first call for a name stores 1 and returns it with 1 appended; later calls increment, so
	 * a third call with row returns row3.
	 */
	private static String generateUniqID (String componentName){
		
		if (componentNames.containsKey(componentName)){
			Integer count= componentNames.get(componentName);	
			
			count+=1;	
			componentNames.put(componentName, count);
			return componentName + count.toString();
		}else
			componentNames.put(componentName, 1);
		return componentName + Integer.toString(1);
		
	}
	
	
	public static void resetUniqCounter(){
		componentNames.clear();
	}
	
	
	public ConnectionTypeWrapper(ConnectionType connection){
		_connection = connection;
	}
	
	public ConnectionTypeWrapper(String componentName){
		_connection = TalendFileFactory.eINSTANCE.createConnectionType();
		
		String uniqueName = generateUniqID (componentName);
		// The unique name also becomes the initial label; createTalendConnection replaces that
		// label only when given a non-null one.
		setParameter("TEXT", "UNIQUE_NAME", uniqueName);
		setLabel(uniqueName);
	}
	
		
	/**
	 * uniqHint only seeds the generated name. Line style, connector, metaname, source and target
	 * are set afterwards from the other arguments.
	 */
	public static ConnectionTypeWrapper createTalendConnection(String uniqHint, String connectorName, String label, int lineStyle, String metaName, String source, String target){
		
		ConnectionTypeWrapper talendConnection = new ConnectionTypeWrapper(uniqHint);
		
		talendConnection.setLineStyle(lineStyle);
		talendConnection.setConnectorName(connectorName);
		
		if(label != null){
			talendConnection.setLabel(label);
		}
		
		talendConnection.setMetaname(metaName);
		talendConnection.setSource(source);
		talendConnection.setTarget(target);
		
		return talendConnection;
	}
	
	public ConnectionType getConnection(){
		return _connection;
	}
	
	private ProcessTypeWrapper getProcess(){
		// Reads the containing process on every call and builds a fresh wrapper, choosing the
		// joblet wrapper when the container is a joblet process.
		ProcessType process = (ProcessType)_connection.eContainer();
		if(process instanceof JobletProcess){
			return new JobletProcessWrapper((JobletProcess)process);
		}
		return new ProcessTypeWrapper(process);
	}
	
	public NodeTypeWrapper getTargetNode(){
		return getProcess().getNode(_connection.getTarget());
	}
	
	public String getTarget(){
		return _connection.getTarget();
	}
	
	public void setTarget(String target){
		_connection.setTarget(target);
	}
	
	public NodeTypeWrapper getSourceNode(){
		return getProcess().getNode(_connection.getSource());
	}
	
	public String getSource(){
		return _connection.getSource();
	}
	
	
	public void setSource(String source){
		_connection.setSource(source);
	}
	
	
	public String getConnectorName(){
		return _connection.getConnectorName(); 
	}
	
	public void setConnectorName(String name){
		_connection.setConnectorName(name);
	}
	
	public String getMetaname(){
		return _connection.getMetaname();
	}

	public void setMetaname(String metaName){
		_connection.setMetaname(metaName);
	}

	public String getLabel(){
		return _connection.getLabel();
	}

	public void setLabel(String label){
		_connection.setLabel(label);
	}

	public int getLineStyle(){
		return _connection.getLineStyle();
	}
	
	public void setLineStyle(int lineStyle){
		_connection.setLineStyle(lineStyle);
	}
	
	/**
	 * A connection without an ACTIVATE parameter counts as enabled; when the parameter exists, its
	 * CHECK value decides.
	 */
	public boolean isEnabled(){
		boolean retVal = true;
		
		if(isParameterExists("ACTIVATE")){
			retVal = getParameterAsBool("ACTIVATE");
		}
		
		return retVal;
	}

	public boolean isParameterExists(String name){
		return getParameter(name)!=null;
	}
	
	private ElementParameterType getParameter(String name){
		// The list is raw, so each child is type-checked before the cast, and the first name match
		// wins.
		EList children = _connection.getElementParameter();
		for (int idx = 0; idx < children.size(); idx++) {
			Object child = children.get(idx);

			if (child instanceof ElementParameterType) {
				ElementParameterType param = (ElementParameterType) child;
			
				if (param.getName().compareToIgnoreCase(name) == 0) {
					return param;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Field and name are rewritten even on an existing parameter, but a null value leaves any
	 * earlier value unchanged.
	 */
	public void setParameter(String field, String name, String value){
		ElementParameterType param = getParameter(name);
		
		
		if(param == null){
			param = TalendFileFactory.eINSTANCE.createElementParameterType();
			_connection.getElementParameter().add(param);
		}
		
		param.setName(name);
		param.setField(field);
		if (value!=null)
		{
			param.setValue(value);
		}
	}
	
	/**
	 * False when the parameter is missing or its field is not CHECK in any case. Otherwise it is
	 * true only if the value reads true ignoring case.
	 */
	public boolean getParameterAsBool(String name){
		boolean retVal = false;
		ElementParameterType param = getParameter(name);
		if(param != null){
			if(param.getField().compareToIgnoreCase("CHECK")==0){
				retVal = Boolean.parseBoolean(param.getValue());
			}
		}
		
		return retVal;
	}

	public String getParameterValue(String name){
		String retVal = null;
		ElementParameterType param = getParameter(name);
		if(param != null){
			retVal = param.getValue();
		}
		return retVal;
	}
	
	/**
	 * Example: unique name row1, source a and target b give row1_a_b. A missing UNIQUE_NAME
	 * parameter puts the text null in front instead.
	 */
	public String getId(){
		return getParameterValue("UNIQUE_NAME")+"_"+getSource()+"_"+getTarget();
	}
	
	/**
	 * hashCode and equals read the live parameters, so changing the source, target or unique name
	 * of a wrapper already in a hash set changes its hash.
	 */
	@Override
	public int hashCode() {
		return getId().hashCode();
	}
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ConnectionTypeWrapper)
			return ((ConnectionTypeWrapper)obj).getId().equals(getId());
		return false;
	}
}
