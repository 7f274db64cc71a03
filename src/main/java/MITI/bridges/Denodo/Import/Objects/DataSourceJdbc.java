/*
 * Describes a JDBC data source that a view reads from. Name, description, data source name and
 * schema name come through the constructor. Adapter, version and URI start as empty strings and
 * are filled later by setters. Schema name has no setter, so it is fixed once built.
 */
package MITI.bridges.Denodo.Import.Objects;

import MITI.bridges.Denodo.Import.DenodoConstants;

public class DataSourceJdbc extends Element {
	private static final long serialVersionUID = -4819203986514274419L;
	private String dataSourceName;
	private String databaseAdapter;
	private String databaseVersion;
	private String schemaName;
	private String databaseURI;

	public DataSourceJdbc(String name, String description, String dataSourceName, String schemaName) {
		super(name, description);
		this.dataSourceName = dataSourceName;
		// Empty strings rather than null, so the three getters return a non-null value even if
		// their setters are never called.
		this.databaseAdapter = "";
		this.databaseVersion = "";
		this.schemaName = schemaName;
		this.databaseURI = "";
	}

	@Override
	public short getElementType() {
		// Overrides Element's code so callers can tell JDBC sources from other elements by type
		// code alone.
		return DenodoConstants.JDBC;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() {
		return this.dataSourceName;
	}

	public void setDatabaseAdapter(String databaseAdapter) {
		this.databaseAdapter = databaseAdapter;
	}

	public String getDatabaseAdapter() {
		return this.databaseAdapter;
	}

	public void setDatabaseVersion(String databaseVersion) {
		this.databaseVersion = databaseVersion;
	}

	public String getDatabaseVersion() {
		return this.databaseVersion;
	}

	public String getSchemaName() {
		return this.schemaName;
	}

	public void setDatabaseURI(String databaseURI) {
		this.databaseURI = databaseURI;
	}

	public String getDatabaseURI() {
		return this.databaseURI;
	}
}
