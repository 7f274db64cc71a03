/*
 * Treats a document-store connection as a file-style connection whose path combines host, port and
 * database from the connection node with the collection from the component node.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.DirectoryProcessor;

public class MongoDBConnection extends FileConnection {

	public MongoDBConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	@Override
	public int getLineageOption() {
		return 8192;
	}

	@Override
	public String getNativeType() {
		return DirectoryProcessor.TalendFolderType.noSqlConnections.toString();
	}

	@Override
	public String getSystemType() {
		return "MONGODB";
	}

	@Override
	public String getPathInfoInternal() {
		String host = _connectionNode.getParameter("HOST").getValue();
		String port = _connectionNode.getParameter("PORT").getValue();
		String database = _connectionNode.getParameter("DATABASE").getValue();
		String collection = _node.getParameter("COLLECTION").getValue();

		// Produces expression text: host h, port p, database d and collection c give "/" + h + ":"
		// + p + "/" + d + "/" +c.
		return String.format("\"/\" + %s + \":\" + %s + \"/\" + %s + \"/\" +%s", host, port, database, collection);
	}

}
