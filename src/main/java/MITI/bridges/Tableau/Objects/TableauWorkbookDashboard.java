/*
 * Describes a dashboard or story in a workbook: its name, id, path and the names of the worksheets
 * it shows.
 */
package MITI.bridges.Tableau.Objects;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TableauWorkbookDashboard {
	
	private static final String STORYBOARD = "storyboard";
	
	private final String _name;
	private final boolean _isStory;
	
	private String _id;
	private String _path;
	
	private final Set<String> _worksheets;

	/**
	 * A type of storyboard marks a story; any other value, null included, marks a plain dashboard.
	 */
	TableauWorkbookDashboard(String name, String type) {
		_name = name;
		_isStory = STORYBOARD.equals(type);
		_worksheets = new HashSet<String>();
	}
	
	public String getName() {
		return _name;
	}
	
	public boolean isStory() {
		return _isStory;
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
	 * Names are kept in a hash set, so duplicates collapse and order is lost.
	 */
	public void addWorksheet(String worksheet) {
		_worksheets.add(worksheet);
	}
	
	public Set<String> getWorksheets() {
		return Collections.unmodifiableSet(_worksheets);
	}

}
