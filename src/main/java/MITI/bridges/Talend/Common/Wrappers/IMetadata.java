package MITI.bridges.Talend.Common.Wrappers;

import java.util.List;

/**
 * A schema (metadata) of a node: its columns on one connector.
 */
public interface IMetadata {
	INodeType getOwnerNode();

	String getName();

	String getLabel();

	/**
	 * The connector whose columns this schema lists.
	 */
	String getConnector();

	List<IColumn> getColumns();

	String getAttribute(String name);
}
