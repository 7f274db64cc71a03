/*
 * Holds one worksheet's name, id and path, the columns on its rows and columns, its marks and
 * pages, and a list of slice strings. Callers first register marks and pages by instance name.
 * They then call initWorksheetAttributes, which parses the row and column strings into resolved
 * columns and fills each registered mark and page from the datasource list.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableauWorkbookWorksheet  extends TableauView {
	
	private final String _name;
	private String _id;
	private String _path;
	private final List<TableauWorksheetColumn> _rows;
	private final List<TableauWorksheetColumn> _cols;
	/**
	 * Keyed by instance name in insertion order; adding a mark whose name is already present
	 * replaces the value but keeps the first position.
	 */
	private final Map<String, TableauMarkColumn> _marks;
	private final Collection<TableauWorksheetColumn> _pages;
	private final List<String> _slices;
	
	// matches qualified column references such as [datasource].[column]
	private static Pattern _pattern = Pattern.compile("\\[[^\\]]*\\](.\\[[^\\]]*\\])+");
	
	public TableauWorkbookWorksheet(String name){
		_name = name;
		_rows = new LinkedList<TableauWorksheetColumn>();
		_cols = new LinkedList<TableauWorksheetColumn>();
		_marks = new LinkedHashMap<String, TableauMarkColumn>();
		_pages = new ArrayList<TableauWorksheetColumn>();
		_slices = new ArrayList<String>();
	}
	
	public String getName(){
		return _name;
	}
	
	public void setId(String Id){
		_id = Id;
	}
	
	public String getId(){
		return _id;
	}
	
	public void setPath(String Path){
		_path = Path;
	}
	
	public String getPath(){
		return _path;
	}
	
	/**
	 * Returns the live list, so changes made by callers affect this worksheet, unlike getPages,
	 * which returns a read-only view.
	 */
	public Collection<TableauWorksheetColumn> getRows(){
		return _rows;
	}
	
	public Collection<TableauWorksheetColumn> getCols(){
		return _cols;
	}
	
	public Collection<TableauMarkColumn> getMarks(){
		return _marks.values();
	}
	
	public void addMark(TableauMarkColumn column){
		if(column !=null)
			_marks.put(column.getInstanceName(), column);
	}	
	
	/**
	 * Pages are kept in call order and may repeat, since no key is used here.
	 */
	public void addPage(TableauWorksheetColumn column){
		_pages.add(column);
	}
	
	public Collection<TableauWorksheetColumn> getPages(){
		return Collections.unmodifiableCollection(_pages);
	}
	
	public void addSlice(String slice){
		_slices.add(slice);
	}
	
	public List<String> getSlices(){
		return _slices;
	}
	
	/**
	 * Runs in a fixed order: both strings are parsed before initAttributes, and marks and pages
	 * are filled only after it, each by looking up its own instance name.
	 */
	public void initWorksheetAttributes(String rows, String cols, Collection<TableauWorksheetDatasource> datasourceList){
		parseColumns(rows,_rows,datasourceList);
		parseColumns(cols,_cols,datasourceList);
		initAttributes(datasourceList);
		for(TableauWorksheetColumn clm : _marks.values()){
			clm.copyFrom(getColumn(clm.getInstanceName(), datasourceList));
		}
		for(TableauWorksheetColumn clm : _pages){
			clm.copyFrom(getColumn(clm.getInstanceName(), datasourceList));
		}
	}
	
	private void parseColumns(String columns,Collection<TableauWorksheetColumn> target, Collection<TableauWorksheetDatasource> datasourceList){
		if(columns == null || columns.length() == 0) return;
		String part = null;
		Matcher matcher = _pattern.matcher(columns);
		// Each match needs two or more bracketed parts, so "[ds].[Sales] + [Profit]" yields only
		// "[ds].[Sales]" and the lone "[Profit]" is skipped. Matches that getColumn cannot resolve
		// are dropped.
		while(matcher.find()){
			part = matcher.group(0);
			if (part == null) continue;
			TableauWorksheetColumn column = getColumn(part, datasourceList);
			if(column != null)
				target.add(column);
		}
	}
	
	

}
