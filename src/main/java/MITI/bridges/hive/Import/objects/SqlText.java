/*
 * Holds the SQL text of a schema object and can turn a view entry into a Classifier. All three
 * constructors end in the five-argument one, which keeps only the schema and object names. The
 * catalog, type and text arguments are discarded.
 */
package MITI.bridges.hive.Import.objects;

public class SqlText extends DbObject
{
	private static final long serialVersionUID = 4291233441525942258L;

	public enum ObjectType
	{
		UNKNOWN, VIEW
	};

	private String schemaName = null;
	private String objectName = null;
	private ObjectType objectType = ObjectType.UNKNOWN;
	/**
	 * Stays null until setSqlText is called, because the constructors do not store their text
	 * argument.
	 */
	private String sqlText = null;

	public SqlText(String catalog /* not interested in catalog value */, String schema, String table)
	{
		this(catalog, schema, table, null, null);
	}

	public SqlText(String catalog /* not interested in catalog value */, String schema, String table, String type)
	{
		this(catalog, schema, table);
	}

	public SqlText(String catalog /* not interested in catalog value */, String schema, String table, String type,
			String text /* not interested in this value */)
	{
		this.schemaName = getNameString(schema);
		this.objectName = getNameString(table);
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public String getObjectName()
	{
		return objectName;
	}

	public ObjectType getObjectType()
	{
		return objectType;
	}

	public void setObjectType(ObjectType objectType)
	{
		this.objectType = objectType;
	}

	public String getSqlText()
	{
		return sqlText;
	}

	public void setSqlText(String sqlText)
	{
		this.sqlText = sqlText;
	}

	/**
	 * Returns a new Classifier only when the type has been set to VIEW. With the default UNKNOWN
	 * it returns null, so callers must check for null.
	 */
	public Classifier getClassifier()
	{
		if(objectType == ObjectType.VIEW)
		{
			return new Classifier(schemaName, objectName);
		}
		return null;
	}
}
