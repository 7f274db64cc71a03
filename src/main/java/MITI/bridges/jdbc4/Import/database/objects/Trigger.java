package MITI.bridges.jdbc4.Import.database.objects;

/**
 * Represents a trigger.
 * 
 */
public class Trigger extends DbObject
{
    /** SVUID */
    private static final long serialVersionUID = -7699530319570578264L;
    
	/**
	 * Types of database objects to which the trigger can be defined
	 */
	public static enum TriggerOwnerType
	{
		DATABASE, SCHEMA, TABLE, VIEW, UNDEFINED
	}

    public static enum TriggerEventType
    {
         INSERT, UPDATE, DELETE, UNDEFINED
    }
    
    private String catalogName = null;
    private String schemaName = null;
    private String classifierName = null;
    private String classifierCatalogName = null;
    private String classifierSchemaName = null;
    /**
     * Defaults to 1, but both constructors overwrite it with the argument given.
     */
    private byte type = 1;
    private TriggerEventType eventType = TriggerEventType.UNDEFINED;
    private int position = 0;
    private TriggerOwnerType ownerType = TriggerOwnerType.UNDEFINED;
    /**
     * False unless setDisabled is called.
     */
    private boolean isDisabled;
    
    /**
     * Constructor
     * 
     * @param catalogName           Catalog name.
     * @param schemaName            Schema name.
     * @param classifierName        Classifier name.
     * @param classifierCatalogName     Classifier catalog name.
     * @param classifierSchemaName  Classifier schema name.
     * @param name                  Trigger name.
     * @param type                  Trigger type.
     * @param eventType             Event type
     * @param ownerType             Types of database objects to which the trigger can be defined 
     */
    public Trigger(String catalogName, String schemaName, String name,
                   TriggerOwnerType ownerType,
                   String classifierCatalogName, String classifierSchemaName, String classifierName, 
                   byte type, TriggerEventType eventType)
    {
        super(getNameString(name));
        this.catalogName = getNameString(catalogName);
        this.schemaName = getNameString(schemaName);
        this.classifierName = getNameString(classifierName);
        // This is the only name not passed through getNameString, so it keeps the caller's value
        // exactly.
        this.classifierCatalogName = classifierCatalogName;
        this.classifierSchemaName = getNameString(classifierSchemaName);
        this.type = type; 
        this.eventType = eventType;
        // A null owner type is kept as null, not turned into UNDEFINED; SqlText.getTrigger passes
        // null.
        this.ownerType = ownerType;
    }

    /**
     * Constructor. No classifier name is given, so getClassifier returns null.
     * 
     * @param catalogName           Catalog name.
     * @param schemaName            Schema name.
     * @param name                  Trigger name.
     * @param classifierCatalogName     Classifier catalog name.
     * @param classifierSchemaName  Classifier schema name.
     * @param type                  Trigger type.
     * @param eventType             Event type
     */
    public Trigger(String catalogName, String schemaName, String name, 
			String classifierCatalogName, String classifierSchemaName, 
    		byte type, TriggerEventType eventType)
    {
        // No classifier name is given, so getClassifier returns null.
        super(getNameString(name));
        this.catalogName = getNameString(catalogName);
        this.schemaName = getNameString(schemaName);
        this.classifierCatalogName = classifierCatalogName;
        this.classifierSchemaName = getNameString(classifierSchemaName);
        this.type = type;
        this.eventType = eventType;
    }

	/**
     * Sets the position of trigger within schema.
     * The position value allows to maintain triggers in original order returned by server.
     * 
     * @param position
     *            Original position.
     */
    public void setPosition(int position)
    {
        this.position = position;
    }

    /**
     * Returns original trigger position.
     * 
     * @return Original position.
     */
    public short getPosition()
    {
        // The int is narrowed to short, so values above 32767 wrap around. For example, 40000
        // comes back as -25536.
        return (short)position;
    }

    /**
     * Get catalog name.
     * 
     * @return Catalog name.
     */
    public String getCatalogName()
    {
        return catalogName;
    }

    /**
     * Get schema name.
     * 
     * @return Schema name.
     */
    public String getSchemaName()
    {
        return schemaName;
    }

    /**
     * Get classifier's name.
     * 
     * @return Classifier's name.
     */
    public String getClassifierName()
    {
        return classifierName;
    }

    /**
     * Get classifier's schema name.
     * 
     * @return Schema name of classifier.
     */
    public String getClassifierSchemaName()
    {
        return classifierSchemaName;
    }

    /**
     * Get trigger's schema.
     * 
     * @return Trigger's schema.
     */
    public Schema getSchema()
    {
        return new Schema(catalogName, schemaName);
    }

    /**
     * Get trigger's classifier, if any.
     * 
     * @return Classifier or null.
     */
    public Classifier getClassifier()
    {
        // The null check means only a classifier name is needed; the classifier catalog and schema
        // may still be null.
        if (classifierName != null)
        {
            return new Classifier(classifierCatalogName, classifierSchemaName, classifierName);
        }
        return null;
    }

    /**
     * Returns trigger type.
     * 
     * @return Trigger type.
     */
    public byte getType()
    {
    	return type;
    }
    
    /**
     * Returns events for which the trigger fires.
     * 
     * @return   Defines the events for which the trigger fires.
     */
    public TriggerEventType getEventType()
    {
        return eventType;
    }
    /**
     * @return Description of trigger's owner type.
     */
    public TriggerOwnerType getOwnerType()
    {
    	return ownerType;
    }

	/**
	 * @param isDisabled true if trigger is disabled
	 */
	public void setDisabled(boolean isDisabled)
	{
		this.isDisabled = isDisabled;
	}

	/**
	 * @return true if trigger is disabled
	 */
	public boolean isDisabled()
	{
		return isDisabled;
	}
}
