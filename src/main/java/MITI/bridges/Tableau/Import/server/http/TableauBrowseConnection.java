/*
 * Browse object for a connection owned by another object: the timestamp and project fields stay
 * null, and its key is the owner id.
 */
package MITI.bridges.Tableau.Import.server.http;

public class TableauBrowseConnection extends TableauBrowseObjectBase
{
	final String dsName;
	final String ownerType;
	public TableauBrowseConnection(String dsName, String ownerId, String ownerType) {
		super(null, dsName, ownerId, null, null, null); 
		this.dsName = dsName;
		this.ownerType = ownerType;
	}

	@Override
	public String getKey()
	{
		return _ownerId;
	}
}
