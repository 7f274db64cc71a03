package MITI.bridges.hive.Import.objects;

/**
 * The data type of a column: the base name (for example "decimal" or "array"), the name as Hive
 * shows it (for example "decimal(10,2)" or "array<int>"), and its size and scale.
 */
public class Type
{
	private String name = null;
	private String displayName = null;
	private int size = 0;
	private int scale = 0;

	/**
	 * Nothing is checked: size and scale are stored as given, including -1 for types without a
	 * default size.
	 */
	public Type(String name, String displayName, int size, int scale)
	{
		this.name = name;
		this.displayName = displayName;
		this.size = size;
		this.scale = scale;
	}
	public String getName()
	{
		return name;
	}
	public String getDisplayName()
	{
		return displayName;
	}
	public int getSize()
	{
		return size;
	}
	public int getScale()
	{
		return scale;
	}
}
