/*
 * Collects the parts of one Tableau workbook: its datasources and the relationships between them,
 * worksheets, shared views and dashboards, plus the name and folder path that identify it. Callers
 * fill it through the add methods and read it back through getters that return read-only views of
 * the live lists, so later additions show through earlier views.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TableauWorkbook {

	// hard-coded names for Tableau only
	public static final String MEASURE_NAMES = ":Measure Names";
	public static final String MEASURE_VALUES = "Multiple Values";

	private String _id; // workbook name
	private String _path; // the path used by the workbook
	
	private List<TableauDataSource> _datasources = new ArrayList<>();
	private List<TableauDataSourceRelationship> _datasourceConnections = new ArrayList<>();
	private List<TableauWorkbookWorksheet> _worksheets = new ArrayList<>();
	private List<TableauSharedView> _sharedViews;
	private List<TableauWorkbookDashboard> _dashboards = new ArrayList<>();
	
	public TableauWorkbook () {
		_sharedViews = new ArrayList<>();
	}
	
	public void setId(String id) {
		_id = id;
	}
	
	public String getId() {
		return _id;
	}
	
	public void setPath(String path) {
		_path = path;
	}
	
	public String getPath() {
		return _path;
	}
	
	/**
	 * Joins path and id with a slash, so path Sales and id Q1 give Sales/Q1; a null or empty path
	 * gives the id alone.
	 */
	public String getFullPath() {
		if (_path != null && _path.length() > 0 ) {
			return _path + "/" + _id;
		} 
		return _id;
	}
	
	/**
	 * Appends in the given order and keeps duplicates.
	 */
	public void addDatasources(Collection<TableauDataSource> datasources) {
		for (TableauDataSource datasource : datasources) {
			_datasources.add(datasource);
		}
	}
	
	public void addDatasourceConnections(Collection<TableauDataSourceRelationship> datasourceConnections) {
		for (TableauDataSourceRelationship connection: datasourceConnections) {
			_datasourceConnections.add(connection);
		}
	}
	
	public void addWorksheet(TableauWorkbookWorksheet worksheet) {
		_worksheets.add(worksheet);
	}
	
	public void addSharedView(TableauSharedView sharedView) {
		_sharedViews.add(sharedView);
	}
	
	public void addDashboard(TableauWorkbookDashboard dashboard) {
		_dashboards.add(dashboard);
	}

	public List<TableauDataSource> getDatasources() {
		return Collections.unmodifiableList(_datasources);
	}
	
	public List<TableauDataSourceRelationship> getDatasourceConnections() {
		return Collections.unmodifiableList(_datasourceConnections);
	}

	public List<TableauWorkbookWorksheet> getWorksheets() {
		return Collections.unmodifiableList(_worksheets);
	}
	
	public List<TableauSharedView> getSharedViews() {
		return Collections.unmodifiableList(_sharedViews);
	}
	
	public List<TableauWorkbookDashboard> getDashboards() {
		return Collections.unmodifiableList(_dashboards);
	}
}
