package MITI.bridges.Talend.Common.Wrappers;

/**
 * A column of a node's schema.
 */
public interface IColumn {
	String getName();

	String getType();

	int getLength();

	int getPrecision();

	String getPattern();

	String getComment();

	String getOriginalDbColumnName();

	/**
	 * Reads any other column attribute by its name.
	 */
	String getAttribute(String name);
}
