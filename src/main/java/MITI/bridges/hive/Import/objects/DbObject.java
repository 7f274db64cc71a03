/*
 * Base for the import objects. It interns names, trimming them first in truncate mode, and keeps
 * an ordered map of user-defined string properties.
 */
package MITI.bridges.hive.Import.objects;

import MITI.bridges.jdbc4.Import.database.JdbcCommonSerializable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DbObject extends JdbcCommonSerializable
{
	private static final long serialVersionUID = 4439490726388778745L;
	/**
	 * This flag is static and shared by every instance, so changing it affects every name
	 * normalised afterwards.
	 */
	public static boolean isTruncateMode = false;

	protected String getNameString(String value)
	{
		if(value != null)
		{
			if(isTruncateMode)
			{
				return value.trim().intern();
			}
			return value.intern();
		}
		return value;
	}	
	/**
	 * The LinkedHashMap keeps insertion order for getUDPs. Putting an existing key again replaces
	 * its value but keeps its original position.
	 */
	private HashMap<String, String> properties = new LinkedHashMap<String, String>();

	public void addUDP(String key, String value)
	{
		properties.put(key, value);
	}

	public Set<Map.Entry<String, String>> getUDPs()
	{
		return properties.entrySet();
	}

	public String getPropertyValue(String key)
	{
		return properties.get(key);
	}
	
}
