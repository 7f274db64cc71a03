/*
 * Pulls values out of a table's metadata text with regular expressions: the last DDL time, a map
 * of column name to comment, and the storage location. Each method swallows every exception and
 * returns what it has, so bad or unmatched input yields null, a partial or empty map, or an empty
 * string.
 */
package MITI.bridges.jdbc4.Import.database.athena;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AwsMetadataParserForAthena
{
	public static final String DDL_TIMESTAMP = "##ddl%%timestamp";

	public static String parseTimestamp(String awsMetadataString)
	{
		// The result of find is not checked, so when nothing matches, group throws and the catch
		// returns null; "x=" with no digits splits into one part and also gives null.
		String regex = ".transient_lastDdlTime=[0-9]*";
		String timestamp = null;
		try
		{
			Matcher m = Pattern.compile(regex).matcher(awsMetadataString);
			m.find();
			String result = m.group(0);
			String[] parts = result.split("=");
			if (parts.length > 1)
			{
				timestamp = parts[1];
			}
		} catch (Exception e)
		{
		}
		return timestamp;
	}

	public static Map<String, String> parse(String awsMetadataString)
	{
		// The greedy ".*" makes the match run from the first "FieldSchema" to the last ")], " in
		// the text.
		String regex = "FieldSchema.*\\)\\], ";
		Map<String, String> map = new HashMap<>();
		try
		{
			Matcher m = Pattern.compile(regex).matcher(awsMetadataString);
			m.find();
			String result = m.group(0);
			String[] parts = result.split(" FieldSchema");
			if (parts.length > 0)
			{
				parts[0] = parts[0].replace("FieldSchema", "");
			}
			// The first part lacking "comment:" ends parsing and returns the entries collected so
			// far.
			for (String part : parts)
			{
				String[] columnComment = part.split("comment:");
				if (columnComment.length < 2)
					return map;
				String comment = columnComment[1];
				String columnName = columnComment[0].split(", type:")[0];
				if (columnName.startsWith("Table(tableName"))
					continue;
				String[] cmts = comment.split("\\)], ");
				if (cmts.length > 0)
				{
					comment = cmts[0];
				}
				comment = comment.split("\\),")[0];
				columnName = columnName.replace("(name:", "");
				// The literal text "null" is stored as a real null comment.
				if("null".equals(comment))
					comment = null;
				map.put(columnName, comment);
			}
		} catch (Exception e)
		{
		}
		return map;
	}

	public static String parseLocation(String awsMetadataString)
	{
		String regex = "location:.*,";
		String location = "";
		try
		{
			Matcher m = Pattern.compile(regex).matcher(awsMetadataString);
			m.find();
			String result = m.group(0);
			String[] parts = result.split(",");
			if (parts.length > 1)
			{
				parts = parts[0].split("location:");
				if (parts.length > 1)
					location = parts[1];
				else
					location = parts[0];
			}
		} catch (Exception e)
		{
		}
		return location;
	}
}
