package MITI.bridges.jdbc4.Import.database.objects;

/**
 * Represents the source code of a stored procedure, trigger or view.
 *
 */
public class SqlText extends DbObject
{
	/** SVUID */
	private static final long serialVersionUID = -7866944947809575363L;

	/**
	 * Types of objects for which SQL text can be captured.
	 */
	public static enum ObjectType
	{
		UNKNOWN, VIEW, PROCEDURE, TRIGGER, PACKAGE_BODY, PACKAGE_HEADER
	}

	private String catalogName = null;
	private String schemaName = null;
	/**
	 * Stays UNKNOWN until setObjectType is called, and with UNKNOWN all three converters return
	 * null.
	 */
	private ObjectType objectType = ObjectType.UNKNOWN;
	// used for TRIGGER/PROCEDURE
	private int position = 0;
	private String parentSchemaName = null;
	// used for TRIGGER
	private String parentObjectName = null;
	/**
	 * Set only by the four-argument constructor and read only by getProcedure, where it becomes
	 * the procedure's classifier.
	 */
	private String classifierName = null;

	private String procedureId = null; // used for PROCEDURE
	private String sqlText = null;

	/**
	 * Constructor.
	 *
	 * @param catalogName
	 *            Catalog name.
	 * @param schemaName
	 *            Schema name.
	 * @param objectName
	 *            Object name.
	 */
	public SqlText(String catalogName, String schemaName, String objectName)
	{
		// Each name passes through getNameString here and again in the five-argument constructor,
		// so the value stored is getNameString applied twice; parent schema and parent object stay
		// as getNameString(null).
		this(getNameString(catalogName), getNameString(schemaName), getNameString(objectName), null, null);
	}

	/**
     * Constructor.
     *
     * @param catalogName   Catalog name.
     * @param schemaName    Schema name.
     * @param objectName    Object name.
     * @param classifierName    Classifier name
     */
    public SqlText(String catalogName, String schemaName, String objectName,
    		String classifierName)
    {
        // Delegates first so the shared fields are set before the classifier name; the parent
        // schema and parent object names come out the same as in the three-argument form.
        this(catalogName, schemaName, objectName);
        this.classifierName = getNameString(classifierName);
    }

	/**
     * Constructor.
     *
     * @param catalogName   Catalog name.
     * @param schemaName    Schema name.
     * @param objectName    Object name.
     * @param parentSchemaName  Trigger's parent schema name.
     * @param parentObjectName  Trigger's parent object name.
     */
    public SqlText(String catalogName, String schemaName, String objectName,
    		 		String parentSchemaName, String parentObjectName)
    {
        super(getNameString(objectName));
        this.catalogName = getNameString(catalogName);
        this.schemaName = getNameString(schemaName);
        this.parentSchemaName = getNameString(parentSchemaName);
        this.parentObjectName = getNameString(parentObjectName);
    }

	/**
	 * Returns catalog name.
	 *
	 * @return Catalog name.
	 */
	public String getCatalogName()
	{
		return catalogName;
	}

	/**
	 * Returns schema name.
	 *
	 * @return Schema name.
	 */
	public String getSchemaName()
	{
		return schemaName;
	}

	/**
	 * Returns object name.
	 *
	 * @return Object name.
	 */
	public String getObjectName()
	{
		return getName();
	}

	/**
	 * Returns object type.
	 *
	 * @return Object type.
	 */
	public ObjectType getObjectType()
	{
		return objectType;
	}

	/**
	 * Sets object type.
	 *
	 * @param objectType
	 *            Object type.
	 */
	public void setObjectType(ObjectType objectType)
	{
		this.objectType = objectType;
	}

	/**
	 * Returns SQL text (source code).
	 *
	 * @return SQL text.
	 */
	public String getSqlText()
	{
		return sqlText;
	}

	/**
	 * Sets SQL text (source code).
	 *
	 * @param sqlText
	 *            SQL text.
	 */
	public void setSqlText(String sqlText)
	{
		this.sqlText = sqlText;
	}

	/**
	 * Converts to Classifier.
	 * This method is applicable to VIEW, PACKAGE_HEADER and PACKAGE_BODY
	 * and returns null for other types.
	 *
	 * @return Classifier or null.
	 */
	public Classifier getClassifier()
	{
		// PROCEDURE, TRIGGER and UNKNOWN fall through to null, so callers must check the result.
		if (this.objectType == ObjectType.VIEW
                || this.objectType == ObjectType.PACKAGE_HEADER
                || this.objectType == ObjectType.PACKAGE_BODY)
		{
			return new Classifier(catalogName, schemaName, getName());
		}
		return null;
	}

	/**
	 * Sets the procedure ID as it is recognized by server.
	 *
	 * @param procedureId
	 *            Procedure ID.
	 */
	public void setProcedureId(String procedureId)
	{
		this.procedureId = procedureId;
	}

	/**
	 * Converts to Procedure.
	 * This method is applicable to PROCEDURE and TRIGGER types and
	 * returns null for other types.
	 *
	 * @return Procedure or null.
	 */
	public Procedure getProcedure()
	{
		// A TRIGGER yields a Procedure here as well as a Trigger from getTrigger, so one text can
		// feed both results.
		if (this.objectType == ObjectType.PROCEDURE
				|| this.objectType == ObjectType.TRIGGER)
		{
			Procedure procedure = new Procedure(catalogName, schemaName,
						classifierName, getName(), null);
			procedure.setPosition(position);
			// Passes null through when setProcedureId was never called.
			procedure.setNativeId(procedureId);
			return procedure;
		}
		return null;
	}

	/**
	 * Converts to Trigger.
	 * This method is applicable to TRIGGER only and returns null for other types.
	 *
	 * @return  Trigger or null.
	 */
	public Trigger getTrigger()
	{
		if (this.objectType == ObjectType.TRIGGER)
		{
			// The trigger's own catalog is also used as the classifier catalog, because no parent
			// catalog is kept. The owner type is null, the type is 0 and the event is UNDEFINED.
			Trigger trigger = new Trigger(catalogName, schemaName, getName(),
											null,
							this.catalogName, this.parentSchemaName, this.parentObjectName,
							(byte)0, Trigger.TriggerEventType.UNDEFINED);
			trigger.setPosition(position);
			return trigger;
		}
		return null;
	}

	/**
	 * Sets position (used for TRIGGER/PROCEDURE)
	 *
	 * @param position
	 *            Position.
	 */
	public void setPosition(int position)
	{
		this.position = position;
	}
}
