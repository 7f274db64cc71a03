/*
 * Records one column of a primary or unique key, with its key name, position and flags. Catalog,
 * schema, table and key names are interned through getNameString. The column name is stored
 * exactly as passed, so truncate mode never trims it.
 */
package MITI.bridges.hive.Import.objects;

public class KeyColumn extends DbObject
{
	private static final long serialVersionUID = -3904035464769155068L;
	private String catalogName = null;
	private String schemaName = null;
	private String classifierName = null;
	private String keyName = null;
	private String columnName;
	private short position = 0;
	private boolean primary = false;
	private boolean unique = false;
	/**
	 * This field has no initialiser, so it is false until setDisabled is called.
	 */
	private boolean isDisabled;
	public KeyColumn(String catalogName, String schemaName, String classifierName, String keyName, String columnName)
	{
		this.columnName = columnName;
		this.catalogName = getNameString(catalogName);
		this.schemaName = getNameString(schemaName);
		this.classifierName = getNameString(classifierName);
		this.keyName = getNameString(keyName);
	}
	public String getCatalogName()
	{
		return catalogName;
	}
	public String getSchemaName()
	{
		return schemaName;
	}
	public String getClassifierName()
	{
		return classifierName;
	}
	public String getKeyName()
	{
		return keyName;
	}
	public String getColumnName()
	{
		return columnName;
	}
	public short getPosition()
	{
		return position;
	}
	public void setPosition(short position)
	{
		this.position = position;
	}
	public boolean getPrimary()
	{
		return primary;
	}
	public void setPrimary(boolean primary)
	{
		this.primary = primary;
	}
	public boolean getUnique() {
		return unique;
	}
	
	public void setUnique( boolean unique)
	{
		this.unique = unique;
	}
	/**
	 * Builds a new Feature from the schema, table and column. The catalog and key name are not
	 * carried over.
	 */
	public Feature getFeature()
	{
		return new Feature(schemaName, classifierName, getColumnName());
	}
	public void	 setDisabled(boolean isDisabled)
	{
		this.isDisabled = isDisabled;
	}
	public boolean isDisabled()
	{
		return isDisabled;
	}
}
