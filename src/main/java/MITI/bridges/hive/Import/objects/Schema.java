package MITI.bridges.hive.Import.objects;

/**
 * A Hive database, with its comment and its properties (location, owner, parameters) as UDPs.
 */
public class Schema extends DbObject
{
	private static final long serialVersionUID = 5094237184213350918L;
	private String name = null;
	private String comment = null;

	public Schema(String name)
	{
		// Goes through getNameString, like the names of Feature.
		this.name = getNameString(name);
	}
	public String getName()
	{
		return name;
	}
	public String getComment()
	{
		return comment;
	}
	public void setComment(String comment)
	{
		this.comment = comment;
	}
	/**
	 * Hive's own catalog databases, "sys" and "information_schema", are system schemas.
	 */
	public boolean isSystem()
	{
		// Case-insensitive, so "SYS" also matches; a null name gives false.
		return "sys".equalsIgnoreCase(name) || "information_schema".equalsIgnoreCase(name);
	}
}
