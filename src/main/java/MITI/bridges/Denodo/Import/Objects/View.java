/*
 * Models a Denodo view: its database, folder path, type code and name, SQL text, an optional JDBC
 * source, and a growing list of features. Everything but the SQL text, query flag, source and
 * features is fixed by the constructor. The folder array is derived from the path lazily, on the
 * first getFolders call, and then cached.
 */
package MITI.bridges.Denodo.Import.Objects;

import MITI.bridges.Denodo.Import.DenodoConstants;

import java.util.ArrayList;

public class View extends Element {
	private static final long serialVersionUID = -9113716503849696518L;
	private String databaseName;
	private String path;
	private String[] folders;
	private int viewType;
	private String viewTypeName;
	private String sqlText;
	private boolean isCreateFromQuery;
	private DataSourceJdbc dataSourceJdbc;
	private ArrayList<Feature> features;

	public View(String name, String description, String path, int viewType, String viewTypeName, String databaseName) {
		super(name, description);
		this.databaseName = databaseName;
		this.path = path;
		this.folders = null;//not yet 'splited' by '\' or '/'
		this.viewType = viewType;
		this.viewTypeName = viewTypeName;
		this.sqlText = "";
		this.isCreateFromQuery = false;
		// Null until setDataSourceJdbc is called.
		this.dataSourceJdbc = null;
		// Starts empty with room for five features. addFeature appends to it in call order.
		this.features = new ArrayList<>(5);
	}

	@Override
	public short getElementType() {
		return DenodoConstants.VIEW;
	}
	
	/**
	 * @return current object's parsed database name
	 */
	public String getDatabaseName() {
		return this.databaseName;		
	}

	/**
	 * @return current object's path
	 */
	public String getPath() {
		return this.path;
	}

	/**
	 * @return current object's 'split path' folders
	 */
	public String[] getFolders() {
		//split folders by '\' or '/'
		if(this.folders == null) {
			// A null path gives an empty array. Otherwise the path is split on either backslash or
			// slash, so "a/b\c" gives ["a","b","c"]. A leading separator keeps an empty first
			// entry, so "/a/b" gives ["","a","b"]. The cache never goes stale because path has no
			// setter.
			if(this.path == null)
				this.folders = new String[0];
			else 
				this.folders = path.split("[\\\\/]");
		}
		return this.folders;
	}
	
	public int getViewType() {
		return this.viewType;
	}

	public String getViewTypeName() {
		return this.viewTypeName;
	}

	public void setSqlText(String sql) {
		this.sqlText = sql;
	}

	public String getSqlText() {
		return this.sqlText;
	}

	public void setCreateFromQuery(boolean value) {
		this.isCreateFromQuery = value;
	}

	public boolean isCreateFromQuery() {
		return this.isCreateFromQuery;
	}

	public void setDataSourceJdbc(DataSourceJdbc dataSourceJdbc) {
		this.dataSourceJdbc = dataSourceJdbc;
	}

	public DataSourceJdbc getDataSourceJdbc() {
		return this.dataSourceJdbc;
	}

	public void addFeature(Feature value) {
		this.features.add(value);
	}

	public ArrayList<Feature> getFeatures() {
		// Returns the view's own list, so changes made by the caller show up in this view.
		return this.features;
	}
}
