package MITI.powerquery.parser;

/**
 * Selection of one column of a source, such as the [Data] that follows a navigation to a table.
 */
public class ColumnSelection extends Selection
{
	/**
	 * Column name as given between the brackets, such as Data.
	 */
	private String name;

	public ColumnSelection(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
