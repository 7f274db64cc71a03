/*
 * Describes a Tableau data source connection. It has connection settings fixed at construction, a
 * tree of join relations with expression trees, and named sub-connections kept by name.
 * getStoreName turns the settings into one store name: the file name if there is one, otherwise a
 * combination of server, port, service and a database, user or schema part. TableauJoinRelation
 * caches the operations of its expression tree for containsExpression, and setRootExpression
 * clears that cache. The copy constructor deep-copies the named connections and the repository
 * directory array.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TableauDataSourceConnection {

	
	/**
	 * One join node: the join keyword, an optional expression tree and nested sub-relations.
	 */
	public static class TableauJoinRelation
	{
		public TableauJoinRelation(String join)
		{
			_join = join;
		}
		
		public void setExpressionsDepth(int depth) {
			 _expressionsDepth= depth;
		}
		
		public int getExpressionsDepth() {
			return _expressionsDepth;
		}
		public Collection<TableauJoinRelation> getSubRelations()
		{
			return Collections.unmodifiableCollection(subRelations);
		}
		
		public void addSubRelation(TableauJoinRelation relation)
		{
			subRelations.add(relation);
		}
		
		public String getJoin()
		{
			return _join;
		}
		
		/**
		 * Gets the join type as a byte code: full = 1, left = 2, right = 3, otherwise 0.
		 */
		public byte getJoinType()
		{
			if ("left".equals(_join))
				return 2;
			if ("right".equals(_join))
				return 3;
			if ("full".equals(_join))
				return 1;
			return 0;
		}
		

		
		public TableauExpression getRootExpression()
		{
			return _rootExpression;
		}
		
		/**
		 * Clearing the cached operation set makes containsExpression rebuild it from the new tree.
		 */
		public void setRootExpression(TableauExpression value)
		{
			_rootExpression = value;
			_expressions = null;
		}
		
		/**
		 * On the first call, builds the set of operations in this relation's expression tree. It
		 * then searches that set and, failing that, each sub-relation recursively. A null
		 * operation is never found.
		 */
		public boolean containsExpression(String operation)
		{
			if (operation == null)
				return false;
			if(_expressions == null)
			{
				_expressions = new HashSet<String>();
				processExpressions(getRootExpression());
			}
			if (_expressions.contains(operation))
				return true;
			
			for (TableauJoinRelation subRelation : getSubRelations())
			{
				if (subRelation.containsExpression(operation))
					return true;
			}
			return false;
		}
		
		/**
		 * Walks the tree depth first and adds each node's operation; a null root leaves the set
		 * empty.
		 */
		private void processExpressions(TableauExpression expression)
		{
			if (expression == null)
				return;
			
			_expressions.add(expression.getOperation());
			for (TableauExpression subExpression : expression.getSubExpressions())
				processExpressions(subExpression);
		}

		private final String _join;
		private Collection<TableauJoinRelation> subRelations = new ArrayList<TableauJoinRelation>();
		private TableauExpression _rootExpression;
		private int _expressionsDepth;
		/**
		 * Cached operation names; null until containsExpression first runs or after
		 * setRootExpression.
		 */
		Set<String> _expressions;
	}
	
	
	
	public static class TableauExpression
	{		
		public TableauExpression(String operation)
		{
			_operation = operation;
			_subExpressions = new ArrayList<TableauExpression>();
		}
		
		public String getOperation()
		{
			return _operation;
		}
		
		public Collection<TableauExpression> getSubExpressions()
		{
			return Collections.unmodifiableCollection(_subExpressions);
		}
		
		public void addSubExpression(TableauExpression child)
		{
			_subExpressions.add(child);
		}
		
		/**
		 * Prints a leaf as its operation and an inner node as "operation( child; child; )", so "="
		 * with the leaves "a" and "b" prints "=( a; b; )".
		 */
		@Override
		public String toString() {
			if (_subExpressions.size() == 0)
				return _operation;
			StringBuilder builder = new StringBuilder(_operation + "( ");
			for (TableauExpression expr : _subExpressions)
			{
				builder.append(expr.toString()+"; ");
			}
			builder.append(")");
			return builder.toString();
				
		}
		
		private final String       _operation;
		public final Collection<TableauExpression> _subExpressions;
	}


	public TableauDataSourceConnection(
			String connectionClass,
			String fileName,
			String authentication,
			String dbName,
			String schema,
			String tableName,
			String server,
			String repositoryLocation,
			String odbcDriver,
			String port,
			String service,
			String directory,
			String initialSql,
			String username,
			String caption,
			String name)
	{
		_connectionClass = connectionClass;
		_fileName = fileName;
		_authentication = authentication;
		_dbname = dbName;
		// A null or empty server falls back to the repository location.
		_server = (server == null || server.isEmpty()) ? repositoryLocation : server;
		_odbcDriver = odbcDriver;
		_schema = schema;
		_tableName = tableName;	
		_port = port;
		_service = service;
		_directory = directory;
		_initialSql = initialSql;		
		_username = username;
		_caption = caption;
		_name= name;
	}

	/**
	 * Copy constructor
	 */
	public TableauDataSourceConnection(TableauDataSourceConnection cnn)
	{
		// Passes the source's server as both server and repository location, so the copy keeps the
		// same server.
		this(
				cnn._connectionClass, 
				cnn._fileName, 
				cnn._authentication, 
				cnn._dbname, 
				cnn._schema, 
				cnn._tableName,
				cnn._server,
				cnn._server,
				cnn._odbcDriver,
				cnn._port,
				cnn._service,
				cnn._directory,
				cnn._initialSql,
				cnn._username,
				cnn._caption,
				cnn._name);
		// This copies the source's array, so a later setRepositoryDirectory on either connection
		// changes only that one.
		_repositoryDirectory = cnn._repositoryDirectory.clone();
		// Copies each named connection recursively, so the copy shares no named-connection objects
		// with the source.
		for (Map.Entry<String, TableauDataSourceConnection> entry : cnn._namedConnections.entrySet())
		{
			_namedConnections.put(entry.getKey(), new TableauDataSourceConnection(entry.getValue()));
		}
	}
	

	public String getConnectionClass() {
		return _connectionClass;
	}

	public String getFileName() {
		return _fileName;
	}

	public String getDirectory() {		
		return _directory;
	}

	public String getInitialSql() {
		return _initialSql;
	}

	public String getAuthentication() {
		return _authentication;
	}
	
	public String getDbName() {
		return _dbname;
	}

	public String getSchema() {
		return _schema;
	}

	public String getTableName() {
		return _tableName;
	}

	
	public String getUserName()  { return _username; }

	public String getServer() {
		return _server;
	}
	
	public String getOdbcDriver() {
		return _odbcDriver;
	}
	
	public String getCaption() { return _caption; }
	public String getName() { return _name; }


	/**
	 * Returns the array itself, with the path at index 0 and the repository location at index 1,
	 * so writing to it changes this connection.
	 */
	public String[] getRepositoryDirectory() {
		return _repositoryDirectory;
	}

	public void setRepositoryDirectory(String directory, String index) {
		_repositoryDirectory[0] = directory;
		_repositoryDirectory[1] = index;
	}	

		
	public TableauJoinRelation getRelation() {
		return _relation;
	}
	
	public void setRelation(TableauJoinRelation relation) {
		_relation = relation;
	}

	public void addNamedConnection(String name, TableauDataSourceConnection cnn) {
		_namedConnections.put(name, cnn);
	}
	public Map<String, TableauDataSourceConnection> getNamedConnections() {
		return Collections.unmodifiableMap(_namedConnections);
	}



	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (_connectionClass != null && _connectionClass.length() > 0) {
			builder.append("class: " + _connectionClass + "; ");
		}
		if (_fileName != null && _fileName.length() > 0) {
			builder.append("fileName: " + _fileName + "; ");
		}
		if (_authentication != null && _authentication.length() > 0) {
			builder.append("authentication: " + _authentication + "; ");
		}
		if (_dbname != null && _dbname.length() > 0) {
			builder.append("dbname: " + _dbname + "; ");
		}
		if (_schema != null && _schema.length() > 0) {
			builder.append("schema: " + _schema + "; ");
		}
		if (_tableName != null && _tableName.length() > 0) {
			builder.append("table: " + _tableName + "; ");
		}
		if (_server != null && _server.length() > 0) {
			builder.append("server: " + _server + "; ");
		}
	
		return builder.toString();
	}

	/**
	 * Uses getPort, so a missing port is replaced by the store type's default port when that
	 * default is positive.
	 */
	public String getStoreName() {
		return getStoreName(_fileName, _server, getPort(), _service, _connectionClass, _dbname, _username, _schema);
	}
	
	/**
	 * A non-empty file name is returned as is. Otherwise the name is the server, then ":port" and
	 * "/service" when present. For any store type except Teradata, it then adds the first
	 * non-empty of database name, user name or schema, with a slash unless the builder is empty or
	 * the value already starts with one. For example, server db1, port 1521, service orcl, no
	 * database and user scott give "db1:1521/orcl/scott"; with no server, the result is just
	 * "scott".
	 */
	public static String getStoreName(String fileName, String server, String port, String service,
			String connectionClass, String dbName, String username, String schema)
	{
		if (fileName != null && fileName.length() > 0) {
			return fileName;
		} 
		else 
		{
			StringBuilder builder = new StringBuilder();
			if (server != null && server.length() > 0) {
				builder.append(server);
				if (port != null && port.length() > 0)
				{
					builder.append(":" + port);
				}
				if (service != null && service.length() > 0)
				{
					builder.append("/" + service);
				}
			}
			// Teradata store names stop after the server part, which may leave them empty.
			if (TableauDataStoreTypes.getValueFromTableauId(connectionClass) != TableauDataStoreTypes.Teradata)
			{
				if (dbName != null && dbName.length() > 0) {
					if (builder.length() > 0 && !dbName.startsWith("/")) {
						builder.append("/");
					}
					builder.append(dbName);
				} else if (username != null && username.length() > 0) {
					if (builder.length() > 0 && !username.startsWith("/")) {
						builder.append("/");
					}
					builder.append(username);
				} else if (schema != null && schema.length() > 0) {
					if (builder.length() > 0 && !schema.startsWith("/")) {
						builder.append("/");
					}
					builder.append(schema);
				}
			}
			return builder.toString();

		} 
	}

	/**
	 * Returns the explicit port if set, otherwise the default port of the store type found from
	 * the connection class when that default is above zero, otherwise null.
	 */
	private String getPort() {
		
		if (_port != null && _port.length() > 0)
			return _port;
		
		TableauDataStoreTypes type = TableauDataStoreTypes.getValueFromTableauId(_connectionClass);
		if (type.getDefaultPort() > 0)
			return String.valueOf(type.getDefaultPort());
		return null;
	}



	private final String 						_connectionClass;
	private final String 						_fileName;
	private final String 						_authentication;
	private final String 						_dbname;
	private final String 						_schema;
	private final String 						_tableName;
	private final String						_server;
	private final String						_port;
	private final String						_service;
	private final String						_directory;
	private final String						_initialSql;
	private final String						_username;	
	private final String						_caption;
	private final String						_name;
	private final String 						_odbcDriver;

	private String[]                            _repositoryDirectory = { "", "" }; // path and the repository location.
	
	
	/**
	 * Keeps named connections in insertion order; adding a name that already exists replaces that
	 * entry.
	 */
	private Map<String,TableauDataSourceConnection> _namedConnections = new LinkedHashMap<String, TableauDataSourceConnection>();
	
	private TableauJoinRelation _relation;
}
