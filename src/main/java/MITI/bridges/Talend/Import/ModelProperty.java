package MITI.bridges.Talend.Import;

import MITI.sdk.MIRDate;
import MITI.sdk.MIRFolder;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * Properties of a model item: label, description, version, creation and
 * modification dates, purpose, item file path and parent folder.
 * </p>
 */
public class ModelProperty
{
	String label;
	String description;
	float version = 0.0f;
	MIRDate creationDate;
	MIRDate modificationDate;
	String itemFilePath;
	String purpose;

	MIRFolder _parentFolder;
	String _groupFolderNativeType;


	/**
	 * This ia the constructor which is used to initialize an instance
	 * of this class.
	 * 
	 * @param label
	 * @param description
	 * @param version
	 * @param ctime
	 * @param mtime
	 * @param purpose
	 * @param itemFilePath
	 * @param parentFolder
	 * @param groupFolderNativeType
	 */
	public ModelProperty(String label,
			String description,
			String version,
			Date  ctime,
			Date  mtime,
			String purpose,
			String itemFilePath,
			MIRFolder parentFolder,
			String groupFolderNativeType)
	{
		this.label = label;
		this.description = description;

		// An unparseable or null version string leaves version at 0.0, so a bad version never
		// fails construction.
		try
		{
			// Validate this real number ...
			this.version = Float.parseFloat(version);
		}
		catch (Exception e)
		{			
		}

		this.purpose = purpose;

		this.itemFilePath = itemFilePath;

		// Convert the specified dates into MIRDate values ...
		Calendar cal = Calendar.getInstance();

		// Dates are optional; a null ctime or mtime leaves the matching MIRDate null and its
		// getter returns null.
		if (ctime != null)
		{
			creationDate = new MIRDate();
			cal.setTime(ctime);
			creationDate.set(cal);
		}

		if (mtime != null)
		{
			modificationDate = new MIRDate();
			cal.setTime(mtime);
			modificationDate.set(cal);
		}
		
		
		_parentFolder = parentFolder;

		_groupFolderNativeType = groupFolderNativeType;
	}



	/**
	 * Getter for the Properties' MIRDate mtime value.
	 * 
	 * @return
	 */
	public MIRDate getModificationDate()
	{
		return modificationDate;
	}


	/**
	 * Getter for the Properties' MIRDate ctime value.
	 * 
	 * @return
	 */
	public MIRDate getCreationDate()
	{
		return creationDate;
	}


	/**
	 * Getter for the Properties' Owner Login Name; always empty.
	 */
	public String getPropertyLoginName()
	{
		return "";
	}

	public String getPurpose()
	{
		return purpose;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Returns the parsed float, so "2" comes back as "2.0" and an unparseable input as "0.0".
	 */
	public String getVersion()
	{
		return String.valueOf(version);
	}

	public String getLabel()
	{
		return label;		
	}

	/**
	 * True only when this version is strictly greater; an unparseable newVersion counts as 0, so
	 * "abc" against version 1.2 gives true and against 0.0 gives false.
	 */
	boolean isNewest(String newVersion)
	{
		float f = 0;

		try
		{
			f = Float.parseFloat(newVersion);
		}
		catch (Exception e)
		{ 
		}

		return (this.version > f);

	}

	public String getItemFilePath()
	{
		return itemFilePath;
	}

	@Override
	public String toString()
	{
		return label + "." + version + " (" + itemFilePath + ")";
	}

	/**
	 * @return the parentFolder
	 */
	public MIRFolder getParentFolder()
	{
		return _parentFolder;
	}

	/**
	 * @return the groupFolderNativeType
	 */
	public String getGroupFolderNativeType()
	{
		return _groupFolderNativeType;
	}

}
