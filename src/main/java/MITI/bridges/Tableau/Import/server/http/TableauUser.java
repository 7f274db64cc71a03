package MITI.bridges.Tableau.Import.server.http;

/**
 * The signed-in user of a server connection and the site it works on.
 */
public class TableauUser
{
	private final String name;
	private final String id;
	private final String sitePrefix;
	private final String siteId;

	/**
	 * The replay connection builds a user that has a name and empty id and site values.
	 */
	public TableauUser(String name, String id, String sitePrefix, String siteId)
	{
		this.name = name;
		this.id = id;
		// the default site has no prefix
		this.sitePrefix = sitePrefix != null ? sitePrefix : "";
		this.siteId = siteId;
	}

	public String getSitePrefix()
	{
		return sitePrefix;
	}

	public String getSiteId()
	{
		return siteId;
	}
}
