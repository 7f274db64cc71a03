/*
 * Extends the schema checksum with a list of table names so that two snapshots can be compared for
 * added and removed tables. Only the table array is written and read through Externalizable.
 * Externalizable needs the public no-argument constructor, and that constructor gives the
 * superclass a null date and a zero checksum.
 */
package MITI.bridges.hive.Import.service;

import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class HiveDatabaseChecksumData extends SchemaChecksumData implements Externalizable
{
	private static final long serialVersionUID = 6077041552151113920L;
	/**
	 * This stays null when setTables is given a null or empty list, and the comparison then treats
	 * it as no tables.
	 */
	String[] tablesList = null;
	public HiveDatabaseChecksumData(MIRDate date, long checksum)
	{
		super(date, checksum);
	}
	public HiveDatabaseChecksumData()
	{
		super(null, 0);
	}
	public void setTables(List<String> tablesList)
	{
		if(tablesList != null && !tablesList.isEmpty())
		{
			// The list is copied into a new array, so later changes to the caller's list do not
			// reach it.
			this.tablesList = new String[tablesList.size()];
			tablesList.toArray(this.tablesList);
			BLIB.DBG_DEBUG.log("HiveDatabaseChecksumData: added " + this.tablesList.length + " tables");
		}
	}
	/**
	 * Returns each name in defaultTables that has no case-insensitive match in incrementalTables,
	 * in defaultTables order. A null incrementalTables counts as empty, which makes every default
	 * table new. Example: defaults {A, B} and incremental {b, C} give [A].
	 */
	private List<String> getNewTables(String[] defaultTables, String[] incrementalTables)
	{
		List<String> diffTables = new ArrayList<String>();
		if(defaultTables == null)
		{
			return diffTables;
		}
		for(String defaultTableName : defaultTables)
		{
			boolean isNewTable = true;
			for(String incrementalTableName : incrementalTables == null ? new String[0] : incrementalTables)
			{
				if(incrementalTableName.equalsIgnoreCase(defaultTableName))
				{
					isNewTable = false;
				}
			}
			if(isNewTable)
			{
				diffTables.add(defaultTableName);
			}
		}
		return diffTables;
	}
	public String[] getTables()
	{
		return this.tablesList;
	}
	/**
	 * Returns the tables in the other snapshot that are missing from this one. For example, this
	 * {A, B} and other {b, C} give [C].
	 */
	public List<String> getNewTables(HiveDatabaseChecksumData incrementalModelChecksumData)
	{
		return getNewTables(incrementalModelChecksumData.getTables(), this.getTables());
	}
	/**
	 * Same helper with the arguments swapped. The same sets give [A], the table present here but
	 * absent from the other snapshot.
	 */
	public List<String> getRemovedTables(HiveDatabaseChecksumData incrementalModelChecksumData)
	{
		return getNewTables(this.getTables(),incrementalModelChecksumData.getTables());
	}
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
	{
		this.tablesList = (String[])input.readObject();
	}
	@Override
	public void writeExternal(ObjectOutput output) throws IOException
	{
		output.writeObject(this.tablesList);
	}
}
