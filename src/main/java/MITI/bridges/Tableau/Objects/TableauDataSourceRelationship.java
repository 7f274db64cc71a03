/*
 * Links a source and a target data source by name and records, in order, the pairs of source and
 * destination columns between them. getColumnName reduces a qualified column reference to a bare
 * column name.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableauDataSourceRelationship {

	public TableauDataSourceRelationship(String sourceDS, String targetDS)
	{
		_sourceDS = sourceDS;
		_targetDS = targetDS;

	}
	public String getSourceDS() {
		return _sourceDS;
	}
	public String getTargetDS() {
		return _targetDS;
	}
	public List<TableauColumnsPair> getColumns() {
		return Collections.unmodifiableList(_columns);
	}
	public void addColumns(String sourceColumn, String destinationColumn) {

		_columns.add(new TableauColumnsPair(sourceColumn, destinationColumn));
	}

	/**
	 * Keeps the text after the last "]" and "[" pair (the split pattern allows any one character
	 * between them), removes brackets, then returns the second colon-separated piece when there
	 * are several. For example, a name reading none:Sales:nk yields Sales, and the later pieces
	 * are dropped. Null or empty input gives null.
	 */
	public static String getColumnName(String longName)
	{
		if (longName == null || longName.length() == 0)
		{
			return null;
		}

		String[] parts = longName.split("\\].\\[");
		String name = parts[parts.length - 1];
		name = TableauUtil.removeSquareBrackets(name);

		String[] namePieces = name.split(":");
		if (namePieces.length > 1)
		{
			return namePieces[1];
		}

		return name;
	}


	public static class TableauColumnsPair
	{
		TableauColumnsPair(String source, String dest)
		{
			sourceColumn = source;
			destinationColumn = dest;
		}

		public String sourceColumn;
		public String destinationColumn;
	}

	private final String _sourceDS;
	private final String _targetDS;
	private List<TableauColumnsPair> _columns = new ArrayList<TableauColumnsPair>();
}
