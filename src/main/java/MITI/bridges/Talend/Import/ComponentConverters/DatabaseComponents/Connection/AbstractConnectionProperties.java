/*
 * Builds the identity of the connection behind a component node when jobs are imported into a data
 * integration model. A subclass supplies a PropertyMap that names the parameters holding server,
 * database, port, user, schema and table, plus a bit mask choosing which of them form the
 * connection name. The constructor resolves the connection node when none is given or it equals
 * the component node, following the existing-connection parameters or the JSON referenced
 * component id, within the process or into a joblet job. getConnectionName builds a string
 * concatenation expression, either from a repository item name or from the masked properties.
 * getStoreConnection and getConnectionNameString pass that expression through
 * ComponentPropertyOverride before the model's MIRStoreConnection is looked up or created.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.NodeTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.NodeTypeWrapperJson;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractConnectionProperties implements IConnectionProperties  {
	/**
	 * Pairs the built connection name expression with the folder type that getStoreConnection
	 * stores as the native type of a new store connection.
	 */
	public class Connection {
		public Connection(String name, String folderType  ) {
			_name = name;
			_folderType = folderType;
		}
		
		public String getName() {
			return _name;
		}

		public String getFolderType() {
			return _folderType;
		}
		
		private String _name;
		private String _folderType;
	}
	
	/**
	 * Names the parameter to read for one connection attribute. nodePropertyName is tried first
	 * and connectionPropertyName second. The lookup runs on the connection node for
	 * Scope.Connection and on the component node for Scope.Node.
	 */
	public static class Property
	{
		public enum Scope { Connection, Node}
		public Property(String nodePropertyName,String connectionPropertyName, Scope propertyScope)			
		{
			this.nodePropertyName = nodePropertyName; 
			this.connectionPropertyName = connectionPropertyName;
			this.propertyScope = propertyScope;
		}
		public Property(String nodeAndConnPropertyName, Scope propertyScope)
		{
			this(nodeAndConnPropertyName, nodeAndConnPropertyName, propertyScope);
		}		
		public Property(String nameNodeAndConnection, String connectionPropertyName)
		{
			this(nameNodeAndConnection, connectionPropertyName, Scope.Connection);
		}		
		
		/**
		 * Single-name form: both lookups use the same parameter name and the scope is Connection,
		 * as used for HOST or DBNAME by the subclasses.
		 */
		public Property(String nodeAndConnPropertyName)
		{
			this(nodeAndConnPropertyName, Scope.Connection);
		}	
		
		private String nodePropertyName;
		private String connectionPropertyName;
		private Scope  propertyScope;		
	}

	/**
	 * This class provide a way to access or view the node properties. Some connection nodes use different naming in the
	 * node than the connection configuration properties and some connections nodes use just nodePropertyName; this provides
	 * a consistent view.	 
	 */
	public static class PropertyMap
	{
		public PropertyMap() {}
		
		public PropertyMap(Property server, Property database,Property port,Property user,Property schema, Property table)
		{
			setServer(server);
			setDatabase(database);
			setPort(port);
			setUser(user);
			setSchema(schema);
			setTable(table);			
		}
		/**
		 * Copies every entry of src into this map, replacing attributes of the same type and
		 * keeping the ones src does not set.
		 */
		public void updateFrom(PropertyMap src)
		{
			for (Map.Entry<PropertyType, Property> entry : src.properties.entrySet() )
			{				
				setProperty(entry.getKey(), entry.getValue());
			}			
		}
		
		public void setProperty(PropertyType propType, Property prop)
		{
			properties.put(propType,prop);
		}
		public Property getServer() {
			return properties.get(PropertyType.Server);
		}
		public void setServer(Property server) {
			this.properties.put(PropertyType.Server, server);
		}
		public Property getDatabase() {
			return properties.get(PropertyType.Database);
		}
		public void setDatabase(Property database) {
			this.properties.put(PropertyType.Database,database);
		}
		
		public Property getPort() {
			return properties.get(PropertyType.Port);
		}
		public void setPort(Property port) {
			this.properties.put(PropertyType.Port,port);
		}			
		public Property getUser() {
			return properties.get(PropertyType.User);
		}

		public void setUser(Property user) {
			this.properties.put(PropertyType.User,user);
		}
		public Property getSchema() {
			return properties.get(PropertyType.Schema);
		}

		public void setSchema(Property schema) {
			this.properties.put(PropertyType.Schema,schema);
		}
		public Property getTable() {
			return properties.get(PropertyType.Table);
		}

		public void setTable(Property table) {
			this.properties.put(PropertyType.Table,table);
		}		
		
		enum PropertyType	{
			Server,
			Database,
			Port,
			User,
			Schema,
			Table,		
		}
		/**
		 * Unset attributes are absent, so their getters return null. getConnectionProperty then
		 * yields null, and name building substitutes "Unknown".
		 */
		Map<PropertyType,Property> properties = new HashMap<PropertyType,Property>();
		
	}
	
	enum ConnectionType
	{
		BuiltIn,
		Repository
	}
	/**
	 * Limits the missing-repository-item warning in getConnectionName to one per instance, because
	 * that method runs again for every name request.
	 */
	private boolean warningPrinted = false;
	
    /**
     * Override key applied by getStoreConnection and getConnectionNameString in their last step;
     * setIntProperty lets a caller replace it.
     */
    protected ComponentPropertyOverride.IntProperty internalProperty = ComponentPropertyOverride.IntProperty.CONNECTION_NAME;
    public void setIntProperty(ComponentPropertyOverride.IntProperty connectionProperty)
    {
    	internalProperty = connectionProperty;
    }	
	
	public AbstractConnectionProperties(AbstractComponentConverter component)
	{
		// Passes the component's node as both node and connection node, so the constructor below
		// always resolves the connection node itself.
		this(component.getNode(),component.getNode(),component.getProjectStructure(),component.getContextProcessor());
	}
	
	public AbstractConnectionProperties(INodeType node, INodeType connComponent,ProjectStructure projectStructure, ContextProcessor contextProcessor)
	{
		warningPrinted = false;
		
		_node = node;
		_connectionNode = connComponent;		
		this.contextProcessor = contextProcessor;
		this.projectStructure = projectStructure;		

		// A different connection node passed in by the caller is used as is, and connectionNodeId
		// stays empty, so no override expression later replaces the name.
		if (_connectionNode == null || _connectionNode == _node)
		{	
			setupConnectionNodeInformation();
		}

	}
	
	/**
	 * Reads the parameter names through overridable getters, so a subclass can change the lookup.
	 * The found id is kept in connectionNodeId for the override expressions used by the name and
	 * schema methods.
	 */
	protected void setupConnectionNodeInformation()
	{
		String existConnection = getUseExisingConnectionProperty();
		String selectedConnection = getConnectionProperty();
		connectionNodeId = getConnectionNodeName(_node,existConnection,selectedConnection);				
		_connectionNode = getConnectionNode(_node,projectStructure,connectionNodeId);
	}
	
    
    /**
     * Parameter names for the existing-connection flag and the referenced connection id. They are
     * read during construction, and subclasses may override them.
     */
    protected String getUseExisingConnectionProperty()
    {
    	return "USE_EXISTING_CONNECTION";
    }
    
    protected String getConnectionProperty()
    {
    	return "CONNECTION";
    }
    
    public int getLineageOption()
    {
    	return 0;
    }

	/**
	 * Empty unless the connection node was reached through a reference. When non-empty, the name
	 * and schema methods switch to the referenced node's override expression.
	 */
	protected String connectionNodeId="";
	protected INodeType _connectionNode;
	protected INodeType _node;
	protected ProjectStructure projectStructure = null;
	protected ContextProcessor contextProcessor = null;
	/**
	 * Bits combined by getConnectionNameMask. Selected parts are always appended in the fixed
	 * order server, port, database, table, user. CUSTOM_CALL replaces all of them with
	 * customConnectionNameMethod.
	 */
	protected static final int SERVER = 0x01;
	protected static final int DATABASE = 0x02;
	protected static final int PORT = 0x04;
	protected static final int TABLE = 0x10;
	protected static final int USER = 0x20;
	protected static final int CUSTOM_CALL = 0x40;
		
	protected abstract PropertyMap getPropertyMap();
	
	protected abstract int getConnectionNameMask();
	
	/**
	 * Convenience form that uses the default USE_EXISTING_CONNECTION and CONNECTION parameter
	 * names.
	 */
	public static INodeType getConnectionNode(INodeType node, ProjectStructure projectStructure )
	{
		return getConnectionNode(node,projectStructure, getConnectionNodeName(node,"USE_EXISTING_CONNECTION","CONNECTION"));
	}
	
	/**
	 * Falls back to node itself when the id is empty, when the lookup fails (after a debug log),
	 * or when node is of another wrapper type. The result is therefore null only when node is
	 * null.
	 */
	public static INodeType getConnectionNode(INodeType node, ProjectStructure projectStructure, String connectionNodeId )
	{
		INodeType connectionNode = node;

		if (!connectionNodeId.isEmpty())
		{
			if (connectionNode instanceof NodeTypeWrapper)
			{
				connectionNode = getConnectionNode(connectionNode.getProcess(),connectionNodeId,projectStructure);			
				if (connectionNode == null )
				{
					MBI_TALEND.DBG_UNABLE_TO_FIND_CONNECTION_NODE.log(connectionNodeId,node.getId());
					connectionNode = node;
				}
			}
			else if (connectionNode instanceof NodeTypeWrapperJson)
			{
				connectionNode = getConnectionNode(connectionNode.getProcess(),connectionNodeId,projectStructure);			
				if (connectionNode == null )
				{
					MBI_TALEND.DBG_UNABLE_TO_FIND_CONNECTION_NODE.log(connectionNodeId,node.getId());
					connectionNode = node;
				}			
			}
		}
		return connectionNode;		
	}
	
	/**
	 * NodeTypeWrapper nodes give an id only when the flag parameter exists and is true. JSON nodes
	 * take the referenced component instance id, first at the top level, then under connection. A
	 * null value becomes empty, so callers can safely call isEmpty.
	 */
	public static String getConnectionNodeName(INodeType node, String useExistingConnection, String connectionProperty)
	{
		String connectionNodeId = "";				
		if (node instanceof NodeTypeWrapper)
		{
			if (node.isParameterExists(useExistingConnection) && node.getParameter(useExistingConnection).asBool())
			{
				connectionNodeId = node.getParameter(connectionProperty).getValue();
			}
		}
		else if (node instanceof NodeTypeWrapperJson)
		{
			INodeParameter instanceId = node.getParameter("PROPERTIES/referencedComponent/componentInstanceId/storedValue");
			if (instanceId!= null)
				connectionNodeId = instanceId.getValue();
			else
			{
				instanceId = node.getParameter("PROPERTIES/connection/referencedComponent/componentInstanceId/storedValue");
				if (instanceId != null) connectionNodeId = instanceId.getValue();
			}			
		}
		if  (connectionNodeId == null)
			connectionNodeId = "";
		
		return connectionNodeId;
	}	
    /**
     * Tries the direct node lookup, then the alternate lookup, then joblets. A node whose FAMILY
     * is Joblets and whose id prefixes the wanted id names the joblet job. The text after a
     * one-character separator is the node id inside that job. For example, with joblet node
     * tJoblet_1, the id tJoblet_1_tDBConnection_1 looks up tDBConnection_1. Returns null when
     * nothing matches.
     */
    public static INodeType getConnectionNode(ProcessTypeWrapper topLevelProcess, String connectionNodeId, ProjectStructure projectStructure)
    {
    	INodeType connNode = topLevelProcess.getNode(connectionNodeId);
		if(connNode != null) return connNode;

		connNode = topLevelProcess.getNodeAlternate(connectionNodeId);
		if(connNode != null) return connNode;
		
		// In case of Joblets, find the Joblet name and look in project structure
		String machineParent = "";
		String suuid = "";
		for(INodeType n : topLevelProcess.getNodes() ) {
			if(n.isParameterExists("FAMILY"))
				if(n.getParameter("FAMILY").getValue().equals("Joblets") &&
				   connectionNodeId.startsWith(n.getId())
				  ) {
					machineParent = n.getComponentName();
					suuid = connectionNodeId.substring(n.getId().length()+1);
					break;					
				}
		}
		if(!machineParent.isEmpty()) {			
			ProjectStructure.ProjectItem item = projectStructure.getJobItem(machineParent);
			if(item != null) {
				connNode = item.getProcess().getNode(suuid);
			}
		}
		return connNode;
    	
    }
	
	public void setTransformationSystemData(MIRDiModel model, MIRTransformation transformation)
	{
		ConnectedTransformationHelper.setTransformationSystemData(model, transformation, this);
	}
	
	
	/**
	 * Looks up a store connection by exact name or creates and registers one, so repeated calls
	 * with the same name share one object. Unlike the overload below, it sets no native type.
	 */
	public MIRStoreConnection getStoreConnection(MIRDiModel model , String connectionName)
	{
		// Check for any other component with same name to see if if we already have it.
		MIRStoreConnection storeConn = model.getStoreConnection(connectionName);
		if (storeConn == null)
		{
			storeConn = new MIRStoreConnection();
			storeConn.setName(connectionName);
			storeConn.setSystemType(getSystemType());
			storeConn.setStoreType(getStoreType());
			storeConn.setStereotype("Empty");		
			model.addStoreConnection(storeConn);
		}		
		return storeConn;
	}
	
	/**
	 * Derives the name in the same three steps as getConnectionNameString: the built name,
	 * replaced by the referenced node's override expression when connectionNodeId is set, then
	 * overrideWithProperty for this node and internalProperty.
	 */
	public MIRStoreConnection getStoreConnection(MIRDiModel model )
	{
		// Check for any other component with same name to see if if we already have it.
        Connection connection = getConnectionName();
		String connectionName = connection.getName();

		if (!connectionNodeId.isEmpty())		
			connectionName = ComponentPropertyOverride.getPropertyExpression(connectionNodeId, ComponentPropertyOverride.IntProperty.CONNECTION_NAME);

		connectionName = ComponentPropertyOverride.overrideWithProperty(_node.getId(),model,connectionName,internalProperty);
		
		MIRStoreConnection storeConn = model.getStoreConnection(connectionName);
		if (storeConn == null)
		{
			storeConn = new MIRStoreConnection();
			storeConn.setName(connectionName);
			storeConn.setSystemType(getSystemType());
			storeConn.setStoreType(getStoreType());
			// Set only on creation: the repository item's folder type, or otherwise
			// getNativeType().
			storeConn.setNativeType(connection.getFolderType().toString());
			storeConn.setStereotype("Empty");
		
			model.addStoreConnection(storeConn);
		}
		
		return storeConn;
	}
	
	@Override
	abstract public String getSystemType();
	
	private String getConnectionTypePrefix()
	{
		return getSystemType();
	}
	
	@Override
	public byte getStoreType() {
		return 0;
	}
	
	@Override
	public String getNativeType() {
		// Default native type, kept by getConnectionName unless the connection resolves to a
		// repository item.
		return DirectoryProcessor.TalendFolderType.DbConnection.toString();
	}
	
	/**
	 * Repository only when PROPERTY:PROPERTY_TYPE exists and equals REPOSITORY exactly; anything
	 * else counts as built-in.
	 */
	private ConnectionType getConnectionType()	{
		String propertyType = null;
		if (_connectionNode.isParameterExists("PROPERTY:PROPERTY_TYPE"))
		{
			propertyType = _connectionNode.getParameter("PROPERTY:PROPERTY_TYPE").getValue();		
		}
		if (propertyType != null && propertyType.equals("REPOSITORY"))		
			return ConnectionType.Repository;
		return ConnectionType.BuiltIn;
	}
	
	/**
	 * Computes the same final name as getStoreConnection without creating a store connection, so
	 * the two agree only while their steps match.
	 */
	public String getConnectionNameString(MIRDiModel model )
	{
        Connection connection = getConnectionName();
		String connectionName = connection.getName();
		if (!connectionNodeId.isEmpty())		
			connectionName = ComponentPropertyOverride.getPropertyExpression(connectionNodeId, ComponentPropertyOverride.IntProperty.CONNECTION_NAME);		
		connectionName = ComponentPropertyOverride.overrideWithProperty(_node.getId(),model,connectionName,internalProperty);
		return connectionName;		
	}
	
	/**
	 * A repository connection is named by the quoted project item name and takes that item's
	 * folder type. If the item id parameter is missing or empty, the type stays Repository and an
	 * empty name is returned. If the id matches no item, a warning is logged and the built-in
	 * rules apply.
	 */
	protected Connection getConnectionName()	{
		String connectionName = "";
		String connectionNodeType = getNativeType();
		ConnectionType type = getConnectionType();
		
		if (type == ConnectionType.Repository)
		{
			String innodUuid = null;	
			if (_connectionNode.isParameterExists("PROPERTY:REPOSITORY_PROPERTY_TYPE"))
			{
				innodUuid = _connectionNode.getParameter("PROPERTY:REPOSITORY_PROPERTY_TYPE").getValue();		
			}			
			if (innodUuid != null && !innodUuid.isEmpty())
			{
				ProjectStructure.ProjectItem connectionProjItem = projectStructure.getProjectItemById(innodUuid);

				if (connectionProjItem != null)
				{					
					connectionName = "\""+connectionProjItem.getName()+"\"";
					connectionNodeType = connectionProjItem.getFolder().getFolderType().toString();
				}
				else
				{
					type = ConnectionType.BuiltIn;
					if (!warningPrinted)
					{
						MBI_TALEND.WARN_NO_REPOSITORY_CONNECTION.log(
								_connectionNode.getLabel(),_connectionNode.getId(),
							    _node.getLabel(),_node.getId()
							);	
						warningPrinted = true;
					}			
				}
			}
		}

		if (type== ConnectionType.BuiltIn)
		{
			int mask = getConnectionNameMask();
			// A custom name must be non-empty; a null or empty result throws instead of producing
			// an unnamed connection.
			if ((mask & CUSTOM_CALL) == CUSTOM_CALL)
			{
				connectionName = customConnectionNameMethod();
				if (connectionName == null || connectionName.isEmpty())
					throw new UnsupportedOperationException("CUSTOM_CALL method should not return nullOrEmpty "+getClass().getSimpleName() + " called from "+_connectionNode.getId());
			}
			else
			{
				// Optional system type prefix, then the parts selected by the mask
				String prefix = getConnectionTypePrefix();
				
				// No prefix for the FILE and TALEND system types.
				if (!prefix.equals("FILE") && !prefix.equals("TALEND"))
					connectionName = "\""+prefix+"\"";
	
				// Each selected part that is null or empty becomes the literal "Unknown". For
				// example, with SERVER|DATABASE, an empty host and DBNAME "sales" give the quoted
				// prefix +" "+ "Unknown" +" "+ "sales".
				if ((mask & SERVER) == SERVER )
				{
					String value = getServerName();
					if (value == null || value.isEmpty())
						value = "\"Unknown\"";
					connectionName = concat(connectionName,value); 
				}
				if ((mask & PORT) == PORT)		
				{
					String value = getPort();
					if (value == null || value.isEmpty())
						value = "\"Unknown\"";
					connectionName = concat(connectionName,value); 
				}				
				if ((mask & DATABASE) == DATABASE)
				{
					String value = getDatabaseName();
					if (value == null || value.isEmpty())
						value = "\"Unknown\"";
					connectionName = concat(connectionName,value); 
				}
				if ((mask & TABLE) == TABLE)
				{
					String value = getTableName();
					if (value == null || value.isEmpty())
						value = "\"Unknown\"";
					connectionName = concat(connectionName,value); 
				}
				if ((mask & USER) == USER)		
				{
					String value = getUserName();
					if (value == null || value.isEmpty())
						value = "\"Unknown\"";
					connectionName = concat(connectionName,value); 
				}	
			}	
		}
		return new Connection(connectionName, connectionNodeType);
	}		
	
	/**
	 * Joins two expression fragments with a quoted space. Left "a" and right v give "a" +" "+ v,
	 * and an empty left returns right alone. The right fragment is inserted unchanged whether or
	 * not it is quoted.
	 */
	protected String concat(String left, String right)
	{
		if (!left.isEmpty())
			left = left + " +\" \"+ ";
		
		String result = "";
		if (right.startsWith("\"") && right.endsWith("\""))
		{
			result = left + right;
		}
		else
			result = left +  right;

		
		return result;
	}
	
	/**
	 * Default for the CUSTOM_CALL path returns null, so a subclass whose mask sets CUSTOM_CALL
	 * must override it or getConnectionName throws.
	 */
	protected String customConnectionNameMethod()
	{
		return null;
	}
	
	/**
	 * Each getter builds a fresh PropertyMap from the subclass and reads the mapped parameter; an
	 * unmapped attribute gives null.
	 */
	public String getServerName() {
		return getConnectionProperty(getPropertyMap().getServer());
	}
	
	protected String getDatabaseName() {		
		return getConnectionProperty(getPropertyMap().getDatabase());
	}

	/**
	 * Returns an empty name for a null map. A table that is unmapped or not found on the node is
	 * logged as an error and also becomes empty.
	 */
	public String getTableName() {		
		String tableName = "";
		if (getPropertyMap() != null)
		{
			tableName = getConnectionProperty(getPropertyMap().getTable());
			if (tableName == null)
			{
				MBI_TALEND.ERROR_TABLE_NAME_PROPERTY.log(_node.getId());
				tableName = "";
			}				
		}			
		return tableName;
	}	
	
	protected String getPort() {
		return getConnectionProperty(getPropertyMap().getPort());
	}	
	
	private String getUserName() {		
		return getConnectionProperty(getPropertyMap().getUser());
	}
	
	/**
	 * Returns null when the subclass maps no schema, which lets getSchemaUDP and createSchemaUDP
	 * skip the schema entirely.
	 */
	public String getSchema() {
		Property schemaProperty = getPropertyMap().getSchema() ;
		if (schemaProperty == null)
			return null;
		return getConnectionProperty(schemaProperty);
	}
	
	/**
	 * A null schema returns before any override. For a referenced connection, the value is
	 * replaced by that node's SCHEMA UDP name, then this node's SCHEMA override is applied.
	 */
	public final String getSchemaUDP(MIRDiModel model)
	{
		String schema = getSchema();	
		if (schema == null)
			return null;
		if (!connectionNodeId.isEmpty())
		{
			schema = ComponentPropertyOverride.getPropertyUDPName(connectionNodeId, ComponentPropertyOverride.IntProperty.SCHEMA);
		}		
		schema = ComponentPropertyOverride.overrideWithProperty(_node.getId(),model,schema,ComponentPropertyOverride.IntProperty.SCHEMA);
		return schema;
	}

	/**
	 * Saves the schema only when the final name is non-empty, but returns it either way, which may
	 * be null.
	 */
	public String createSchemaUDP(MIRDiModel model, MIRTransformation transformation)
	{
		String schemaUDP = getSchemaUDP(model);
		if (schemaUDP != null && !schemaUDP.isEmpty())
		{
			ConnectedTransformationHelper.saveSchemaName(model, transformation, schemaUDP);
		}
		return schemaUDP;
	}	

	/**
	 * Returns null when the attribute or connection node is missing, or when neither name exists
	 * as a parameter on the scoped node. Otherwise the node-side name wins over the
	 * connection-side name.
	 */
	private String getConnectionProperty(Property property)
	{		
		if (property == null)
			return null;		
		if (_connectionNode == null)
			return null;
		String result = null;
		
		INodeType propNode = null;
		// Node scoped properties are read from the node, the others from the connection.
		if (property.propertyScope == Property.Scope.Connection)
		{
			propNode = _connectionNode;
		}
		else
		{
			propNode = _node;
		}
		
		if (propNode.isParameterExists(property.nodePropertyName))
		{
			result = propNode.getParameter(property.nodePropertyName).getValue();
		}
		else if (propNode.isParameterExists(property.connectionPropertyName))
		{			
			result = propNode.getParameter(property.connectionPropertyName).getValue();
		}	
		return result;
	}
}
