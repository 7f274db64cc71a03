/*
 * Holds the inputs of one paged table query: function name, area, export table name and paging
 * values. JCoClient sets rowCount and advances rowSkips after each page, so reusing an instance
 * starts the next read after the rows already skipped.
 */
package MITI.bridges.SapJCo;

public class JCoParameters {
	
	private String functionName;
	private String area;
	private String language;
	private int rowSkips;
	private int rowCount;
	private String exportTable;

	public String getFunctionName() {
		return functionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public int getRowSkips() {
		return rowSkips;
	}
	public void setRowSkips(int rowSkips) {
		this.rowSkips = rowSkips;
	}
	public int getRowCount() {
		return rowCount;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	public String getExportTable() {
		return exportTable;
	}
	public void setExportTable(String exportTable) {
		this.exportTable = exportTable;
	}

}
