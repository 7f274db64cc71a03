package MITI.bridges.jdbc4.Import.database.objects;

/**
 * Represents a data type. Standard data type or user-defined type which is a synonym to an existing type.
 * 
 */
public class Type extends DbObject
{
    /** SVUID */
    private static final long serialVersionUID = -4427031918677756974L;

    private String catalogName = null;
    private String schemaName = null;
    private String displayName = null;

    /**
     * Stays 0 until setSize is called, so 0 can mean either an unset value or a real zero.
     */
    private long size = 0;
    /**
     * Stays 0 until setScale is called; no range is checked.
     */
    private int scale = 0;
    private boolean userDefinedType = false;    

    /**
     * Constructor
     * 
     * @param catalogName   Catalog name.
     * @param schemaName    Schema name.
     * @param name          Type name.
     * @param displayName   Type's display name. 
     */
    public Type(String catalogName, String schemaName, String name, String displayName)
    {
        super(getNameString(name));
        this.catalogName = getNameString(catalogName);
        this.schemaName = getNameString(schemaName);
        // Normalized like the other names, so the display name may differ from the raw text passed
        // in.
        this.displayName = getNameString(displayName);
        // Restates the field default. Only setUserDefinedType marks a type as user-defined.
        userDefinedType = false;
    }

    /**
     * @return Is this a user defined type
     */
    public boolean isUserDefinedType()
    {
    	return userDefinedType;
    }

    /**
     * Sets the flag for user defined type
     * 
     * @param userDefinedType   userDefined type
     */
    public void setUserDefinedType(boolean userDefinedType)
    {
    	this.userDefinedType = userDefinedType;
    }
    
    /**
     * Get catalog name.
     * 
     * @return   Catalog name.
     */
    public String getCatalogName()
    {
        return catalogName;
    }

    /**
     * Get schema name.
     * 
     * @return   Schema name.
     */
    public String getSchemaName()
    {
        return schemaName;
    }

    /**
     * Get the size (precision) of the type.
     * 
     * @return   Size (precision).
     */
    public long getSize()
    {
        return size;
    }

    /**
     * Sets the size (precision)
     * 
     * @param size   Size (precision)
     */
    public void setSize(long size)
    {
        this.size = size;
    }

	/**
	 * @return Scale of type.
	 */
	public int getScale()
	{
		return this.scale;
	}
	/**
	 * Set the scale of type.
	 * @param scale Type scale.
	 */
	public void setScale(int scale)
	{
		this.scale = scale;
	}
    
    /**
     * Returns display name.
     * 
     * @return   Display name.
     */
    public String getDisplayName()
    {
        return displayName;
    }
    

}
