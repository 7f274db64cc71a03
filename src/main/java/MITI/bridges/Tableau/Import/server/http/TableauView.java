package MITI.bridges.Tableau.Import.server.http;

/**
 * A view (sheet) of a workbook published on the server.
 */
public class TableauView
{
	private final String name;
	private final String id;
	private final String contentUrl;
	private final String workbookId;

	public TableauView(String name, String id, String contentUrl, String workbookId)
	{
		this.name = name;
		this.id = id;
		this.contentUrl = contentUrl;
		this.workbookId = workbookId;
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return id;
	}

	public String getWorkbookId()
	{
		return workbookId;
	}

	/**
	 * The view's name in its web address: the last part of its content URL, for example
	 * "Overview" for "Superstore/sheets/Overview".
	 */
	public String getWebId()
	{
		// Without a slash, lastIndexOf is -1 and the whole content URL is returned. A null content
		// URL gives null.
		return contentUrl != null ? contentUrl.substring(contentUrl.lastIndexOf('/') + 1) : null;
	}

	/**
	 * The id, as the view's part of a server address.
	 */
	@Override
	public String toString()
	{
		return id;
	}
}
