/*
 * Common state for objects browsed from a server (workbooks, datasources, projects): the
 * downloaded file, the cached XMI and a lifecycle status. Every status change goes through
 * setStatus, which notifies a registered Statistics listener. setFile sets Downloaded, setXmiFile
 * sets XMI_Cached once the cache is written, and expire demotes XMI_Cached to Expired. Subclasses
 * choose their lookup key through getKey and add their own fields; workbooks also hold their
 * datasources, connections, tags and views.
 */
package MITI.bridges.Tableau.Import.server.http;

import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection;
import MITI.bridges.cache.MIMBCacheResourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class TableauBrowseObjectBase
{
	/**
	 * Listener for status changes; report is called after the new status is stored, so getStatus
	 * on the passed object already returns it.
	 */
	public interface Statistics
	{
		void report(TableauBrowseObjectBase object);
		int getStatistics(TableauBrowseObjectStatus status);
	}
	private Statistics statistics;
	
	String file;
	String repositoryUrl;
	TableauBrowseObjectStatus status;
	MIMBCacheResourceFile xmiFile;
	/**
	 * Kept as the text received; TableauObjectDependencies compares it by string equality.
	 */
	final String updatedAt;
	final String name;
	
	final String _ownerId;
	final String _ownerName;
	final String _projectId;
	final String _projectName;
	
	TableauBrowseObjectBase (String updatedAt, String name, String _ownerId, String _ownerName, String _projectId, String _projectName)
	{
		this.updatedAt = updatedAt;
		this.name = name;
		this._ownerId = _ownerId;
		this._ownerName = _ownerName;
		this._projectId = _projectId;
		this._projectName = _projectName;
	}
	
	public String getFile() {
		return(file);
	}
	/**
	 * Storing a file always marks the object Downloaded, replacing any earlier status such as
	 * Expired.
	 */
	public void setFile(String file) {
		this.file = file;
		setStatus(TableauBrowseObjectStatus.Downloaded);
	}
	public String getOwnerId() { return _ownerId; }
	public String getOwnerName() { return _ownerName; }
	public String getProjectId() { return _projectId; }
	public String getProjectName() { return _projectName; }
	public MIMBCacheResourceFile getXmiFile() {
		return(xmiFile);
	}
	/**
	 * xmiFile must be non-null since isWritten is called on it. An unwritten cache leaves the
	 * status as is, and a written one does not lift an Expired object back to XMI_Cached.
	 */
	public void setXmiFile(MIMBCacheResourceFile xmiFile) {
		this.xmiFile = xmiFile;
        if (xmiFile.isWritten()) {
        	if(status != TableauBrowseObjectStatus.Expired) { 
        		setStatus(TableauBrowseObjectStatus.XMI_Cached);
        	}
        }
	}
	public TableauBrowseObjectStatus getStatus() {
		return(status);
	}
	public void setStatus(TableauBrowseObjectStatus status) {
		this.status = status;
		if(statistics != null) {
			statistics.report(this);
		}
	}
	public String getRepositoryUrl() {
		return(repositoryUrl);
	}
	public void setRepositoryUrl(String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}
	public String getUpdatedAt() { return(updatedAt); }
	public String getName() { return(name); }
	
	/**
	 * Only XMI_Cached objects change; any other status, null included, is left alone.
	 */
	public void expire() {
		if(this.getStatus() == TableauBrowseObjectStatus.XMI_Cached) {
			setStatus(TableauBrowseObjectStatus.Expired);
		}
	}

	/**
	 * Holds a single listener; a later call replaces it, and objects never registered skip
	 * reporting.
	 */
	public void register(Statistics statistics) {
		this.statistics = statistics;
	}
	/**
	 * Identity used by workbook datasource maps and the dependency index; datasources and
	 * workbooks return repositoryUrl, projects their project id.
	 */
	public abstract String getKey();
	
	public static class TableauBrowseDataConnection
	{
		public String name;
		public String physicalName;
		public TableauBrowseDataConnection(String name, String physicalName)
		{
			this.name = name;
			this.physicalName = physicalName;
		}
	}
	public static class TableauBrowseDatasource extends TableauBrowseObjectBase
	{
		public static final String DEFAULT_PATH = "/datasources";
		private final String _description;
		private final String _id;
		private TableauDataSourceConnection _connection;
		private final String _type;
		private final boolean _hasExtracts;
		private String _path;
		private TableauDataSource index;
		
		/**
		 * The name-only form leaves every other field null, so getKey and getId return null and
		 * getPath falls back to DEFAULT_PATH.
		 */
		public TableauBrowseDatasource(String name) {
			this(null, null, name, null, null, null, null, null, null, null, null, null);
		}
		public TableauBrowseDatasource(
				String repositoryUrl, 
				String id, 
				String name, 
				String description, 
				String updatedAt, 
				String path,
				String projectName, 
				String projectId, 
				String ownerId, 
				String ownerName, 
				String type,
				String hasExtracts)
		{
			super(updatedAt, name, ownerId, ownerName, projectId, projectName);
			_id = id;
			_description = description;
			this.repositoryUrl = repositoryUrl;
			_path = path;
			_type = type;
			// Only the exact lowercase text true sets the flag; null or any other text gives
			// false.
			_hasExtracts = "true".equals(hasExtracts);
		}
		public String getPath() { return (_path != null ? _path : DEFAULT_PATH); }
		public void setPath(String path) { _path = path; }
		public String getDescription() {
			return(_description);
		}
		public String getId() {
			// Falls back to repositoryUrl when no id was given.
			return(_id != null ? _id : repositoryUrl);
		}
		public String getType() {
			return(_type);
		}
		public boolean getHasExtracts() {
			return (_hasExtracts);
		}
		public void setConnection(TableauDataSourceConnection Connection) {
			_connection = Connection;
		}
		public TableauDataSourceConnection getConnection() {
			return (_connection);
		}
		public TableauDataSource getIndex() {
			return index;
		}
		public void setIndex(TableauDataSource value) {
			index = value;
		}
		@Override
		public String getKey() {
			return(repositoryUrl);
		}
	}
	
	public static class TableauBrowseWorkbook extends TableauBrowseObjectBase
	{
		private final String _id;
		private final String _description;
		private final String _size;
		private final String _path;
		private final String _projectDescription;
		private String _shortId;
		/**
		 * TreeMap keyed by datasource key, so datasources iterate in key order and a null key
		 * cannot be stored.
		 */
		private final Map<String, TableauBrowseDatasource> _datasources;
		final List<TableauBrowseDataConnection> connections;
		private List<String> tags = new LinkedList<String>();
		private Map<String, TableauView> views = new LinkedHashMap<String, TableauView>();
		
		public TableauBrowseWorkbook(
				String id, 
				String shortId, 
				String name, 
				String description, 
				String size,
				String path, 
				String ownerId, 
				String ownerName, 
				String projectId, 
				String projectName, 
				String projectDescription,
				String repositoryUrl, 
				String updatedAt)
		{
			super(updatedAt, name, ownerId, ownerName, projectId, projectName);
			_id = id;
			_shortId = shortId;
			_description = description;
			_size = size;
			_path = path;
			_projectDescription = projectDescription;
			this.repositoryUrl = repositoryUrl;
			_datasources = new TreeMap<String, TableauBrowseDatasource>();
			connections = new ArrayList<TableauBrowseDataConnection>();
		}
		public String getId() {
			return(_id);
		}
		public String getShortId() {
			return(_shortId);
		}
		public void setShortId(String value) {
			_shortId = value;
		}
		public String getDescription() {
			return(_description);
		}
		public String getSize() {
			return(_size);
		}
		public String getPath() {
			return(_path != null ? _path : "/workbooks");
		}
		public String getProjectDescription() {
			return(_projectDescription);
		}
		public List<String> getTags() {
			// Returns the live list, unlike getConnections and getViews, which return read-only
			// views.
			return(tags);
		}
		public void addTag(String tag) {
			tags.add(tag);
		}
		public void addConnection(TableauBrowseDataConnection connection) {
			connections.add(connection);
		}
		public List<TableauBrowseDataConnection> getConnections() {
			return(Collections.unmodifiableList(connections));
		}
		public TableauBrowseDatasource getDatasource(String key) {
			// TreeMap.get throws on a null key under natural ordering, so null is answered with
			// null first.
			if (key == null) { return null; }
			return(_datasources.get(key));
		}

		public void addDatasources(TableauBrowseDatasource datasource) {
			// A datasource with the same key replaces the earlier one.
			_datasources.put(datasource.getKey(), datasource);
		}
		public TableauView getView(String name)
		{
			return views.get(name);
		}
		public void addView(TableauView view)
		{
			// Views keep insertion order; a second view with the same name replaces the first.
			views.put(view.getName(), view);
		}
		public Map<String, TableauView> getViews()
		{
			return (Collections.unmodifiableMap(views));
		}
		@Override
		public String getKey() {
			return(repositoryUrl);
		}
	}
	
	public static class TableauBrowseProject extends TableauBrowseObjectBase
	{
		private String _shortId;
		private final String _description;
		private final String _parentProjectId;

		public TableauBrowseProject(
				String id, 
				String shortId, 
				String parentProjectId,
				String name, 
				String description, 
				String ownerId, 
				String ownerName,
				String updatedAt)
		{
			// The project's own id and name go in as projectId and projectName, so getKey yields
			// its id and getProjectName equals getName.
			super(updatedAt, name, ownerId, ownerName, id, name);
			_shortId = shortId;
			_description = description;
			_parentProjectId = parentProjectId;
		}
		public String getShortId() {
			return(_shortId);
		}
		public void setShortId(String value) {
			_shortId = value;
		}
		public String getDescription() {
			return(_description);
		}
		public String getParentProjectId() {
			return(_parentProjectId);
		}
		@Override
		public String getKey() {
			return(_projectId);
		}
	}

}
