package MITI.bridges.hive.Import.objects;

/**
 * A column of a Hive table or view. The metastore import gives partition columns negative
 * positions (-1 for the first), which the model processor places after the other columns.
 */
public class Feature extends DbObject
{
	/**
	 * Fixed, so serialized Features keep their class version.
	 */
	private static final long serialVersionUID = -6010412417655640627L;
	private String schemaName = null;
	private String classifierName = null;
	private String name = null;
	private String comment = null;
	private String typeName = null;
	private String typeDisplayName = null;
	/**
	 * Size and scale stay 0 unless set; the description loader sets -1 where a type has no size.
	 */
	private int size = 0;
	private int scale = 0;
	/**
	 * Columns are nullable unless set otherwise.
	 */
	private boolean nullable = true;
	/**
	 * 0 until set; see the class comment for the negative positions of partition columns.
	 */
	private int position = 0;
	private String defaultValue = null;

	/**
	 * The three names go through getNameString, so they are interned and trimmed in truncate mode.
	 */
	public Feature(String schemaName, String classifierName, String name)
	{
		this.schemaName = getNameString(schemaName);
		this.classifierName = getNameString(classifierName);
		this.name = getNameString(name);
	}
	public String getClassifierName()
	{
		return classifierName;
	}
	public String getName()
	{
		return name;
	}
	/**
	 * Each call builds a new Classifier from the schema and table names.
	 */
	public Classifier getClassifier()
	{
		return new Classifier(schemaName, classifierName);
	}
	public String getComment()
	{
		return comment;
	}
	public void setComment(String comment)
	{
		// Comment, type names and default value are kept as given, unlike the names, which go
		// through getNameString.
		this.comment = comment;
	}
	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}
	public void setTypeDisplayName(String typeDisplayName)
	{
		this.typeDisplayName = typeDisplayName;
	}
	public void setSize(int size)
	{
		this.size = size;
	}
	public void setScale(int scale)
	{
		this.scale = scale;
	}
	public Type getType()
	{
		// Built anew on each call from the current fields, so later setter calls show only in
		// later results.
		return new Type(typeName, typeDisplayName, size, scale);
	}
	public boolean isNullable()
	{
		return nullable;
	}
	public void setNullable(boolean nullable)
	{
		this.nullable = nullable;
	}
	public int getPosition()
	{
		return position;
	}
	public void setPosition(int position)
	{
		this.position = position;
	}
	public String getDefaultValue()
	{
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}
	/**
	 * Hive columns have no native type of their own; the model processor then names them "COLUMN".
	 */
	public String getNativeType()
	{
		return null;
	}
}
