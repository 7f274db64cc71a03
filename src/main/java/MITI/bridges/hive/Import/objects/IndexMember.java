/*
 * Records one column's membership in an index: the schema, table, index and column names, its
 * position, and its uniqueness, clustering and sort-order flags. Names are interned through
 * getNameString in the constructor. Until they are set, the other attributes default to position
 * 0, not unique, not clustered and ascending.
 */
package MITI.bridges.hive.Import.objects;

public class IndexMember extends DbObject
{
	private static final long serialVersionUID = -8883060660806444024L;
	private String schemaName = null;
	private String classifierName = null;
	private String indexName = null;
	private String name = null;
	private short position = 0;
	private String indexQualifier = null;
	private boolean unique = false;
	private boolean clustered = false;
	private boolean ascending = true;
	public IndexMember(String schemaName, String classifierName, String indexName, String name)
	{
		this.schemaName = getNameString(schemaName);
		this.classifierName = getNameString(classifierName);
		this.indexName = getNameString(indexName);
		this.name = getNameString(name);
	}
	public String getSchemaName()
	{
		return schemaName;
	}
	public String getClassifierName()
	{
		return classifierName;
	}
	public String getIndexName()
	{
		return indexName;
	}
	public String getName()
	{
		return name;
	}
	public short getPosition()
	{
		return position;
	}
	public void setPosition(short position)
	{
		this.position = position;
	}
	public void setIndexQualifier(String indexQualifier)
	{
		this.indexQualifier = indexQualifier;
	}
	public String getIndexQualifier()
	{
		return indexQualifier;
	}
	public boolean isUnique()
	{
		return unique;
	}
	public void setUnique(boolean unique)
	{
		this.unique = unique;
	}
	public boolean isClustered()
	{
		return clustered;
	}
	public void setClustered(boolean clustered)
	{
		this.clustered = clustered;
	}
	public boolean isAscending()
	{
		return ascending;
	}
	public void setAscending(boolean ascending)
	{
		this.ascending = ascending;
	}
	/**
	 * Builds a new Feature from the schema, table and column names only; the index name is left
	 * out. Members of different indexes on the same column therefore get features built from the
	 * same three names.
	 */
	public Feature getFeature()
	{
		return new Feature(schemaName, classifierName, name);
	}
}
