/*
 * Shared state for data source kinds: source identifiers, a field list, database table and schema,
 * and a file path, all starting as empty strings except the file path, which starts null.
 * Subclasses set the protected table flag and decide how the physical table name is derived.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public abstract class BWDataSourceBase extends BWObject {
	
	public BWDataSourceBase(final String name, final BWObjectType2 type) {
		super(name, type);
	}
	
	private String dataSource = "";
	private String sourceSystem = "";
	private String dataSourceType = "";
	private String application = "";
	private String infoSourceName = "";
	
	/**
	 * Returned as the live list, so callers add fields through getDataSourceFields().
	 */
	private java.util.List<BWField> dataSourceFields = new java.util.ArrayList<BWField>();
	
	/**
	 * Stays false unless a subclass assigns it, as the 3.x subclass does in its constructor.
	 */
	protected boolean _isDbTable;
	private String filePath;
	private String dbTable = "";
	private String dbSchema = "";
	
	public void setDbTable(final String dbTable) {
		this.dbTable = dbTable;
	}
	
	public String getDbTable() {
		return dbTable;
	}
	
	public void setDbSchema(final String dbSchema) {
		this.dbSchema = dbSchema;
	}
	
	public String getDbSchema() {
		return dbSchema;
	}
	
	
	public void setFilePath(final String filePath) {
		this.filePath = filePath;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setDataSource(final String dataSource) {
		this.dataSource = dataSource;
	}
	
	public String getDataSource() {
		return dataSource;
	}
	
	public void setSourceSystem(final String sourceSystem) {
		this.sourceSystem = sourceSystem;
	}
	
	public String getSourceSystem() {
		return sourceSystem;
	}
	
	public void setDataSourceType(final String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}
	
	public String getDataSourceType() {
		return dataSourceType;
	}
	
	public void setApplication(final String application) {
		this.application = application;
	}
	
	public String getApplication() {
		return application;
	}
	
	public void setInfoSourceName(final String infoSourceName) {
		this.infoSourceName = infoSourceName;
	}
	
	public String getInfoSourceName() {
		return infoSourceName;
	}
	
	public java.util.List<BWField> getDataSourceFields() {
		return dataSourceFields;
	}
	
	public abstract String getPhysicalTableName();
	
	public boolean isDbTable() {
		return _isDbTable;
	}
	
	/**
	 * Left-justifies the trimmed name in a 30-character field and appends the trimmed info source
	 * name, so "SRC" and "IS1" give "SRC", then 27 spaces, then "IS1"; names longer than 30 are
	 * not cut. Both arguments must be non-null.
	 */
	public static String getDataSourceName(final String name, final String infoSourceName) {
		return String.format("%-30s%s", name.trim(), infoSourceName.trim());
	}
}
