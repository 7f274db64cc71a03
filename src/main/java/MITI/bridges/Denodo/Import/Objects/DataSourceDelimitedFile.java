/*
 * Holds the settings of a delimited-file data source as mutable fields, each filled after
 * construction through its setter. The element is created with an empty name and description, so
 * callers identify it by the data source name instead.
 */
package MITI.bridges.Denodo.Import.Objects;

import MITI.bridges.Denodo.Import.DenodoConstants;

import java.io.File;

public class DataSourceDelimitedFile extends Element {
	private static final long serialVersionUID = 8237632990568264662L;
	private String dataSourceName = "";
	/**
	 * Stays null until setFilePath is called, so readers of getFilePath must allow for a missing
	 * file.
	 */
	private File filePath = null;
	private String columnDelimiter = "";
	/**
	 * Defaults to true, meaning the file is treated as having a header row unless setHeader(false)
	 * is called.
	 */
	private boolean header = true;

	public DataSourceDelimitedFile() {
		super("", "");
	}

	@Override
	public short getElementType() {
		return DenodoConstants.DELIMITED_FILE;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() {
		return this.dataSourceName;
	}

	public void setFilePath(File filePath) {
		this.filePath = filePath;
	}

	public File getFilePath() {
		return this.filePath;
	}

	public void setColumnDelimiter(String columnDelimiter) {
		this.columnDelimiter = columnDelimiter;
	}

	public String getColumnDelimiter() {
		return this.columnDelimiter;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public boolean isHeader() {
		return this.header;
	}
}
