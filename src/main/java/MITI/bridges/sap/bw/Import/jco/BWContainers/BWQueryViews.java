/*
 * Loads query views from SAP system tables and links each one to the query element it is built on.
 * queryBaseData reads the views first and their long texts second, because the text reader only
 * updates views already in the container. queryDetails does nothing for this container.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryView;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;

public class BWQueryViews extends BWContainerBase<BWQueryView> {

	public BWQueryViews(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		importQueryViews();
		importQueryViewTexts();
	}

	@Override
	protected void queryDetails(Collection<BWQueryView> containers, boolean collectItems) throws MIRException {

	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		// If throwUnimplementedException returns normally, callers get null.
		throwUnimplementedException();
		return null;
	}

	/**
	 * Rows are read by fixed index and trimmed, so each row must carry at least four fields. A
	 * view with a non-empty COMPUID gets a dependency on that query element.
	 */
	private void importQueryViews() throws MIRException {
		getDataFromSapSystemTable(getQuery_importQueryViews(), new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {
				String name = fields[0].trim(); // VIEWID

				String lastSystemModification = fields[1].trim(); // CONTTIMESTMP
				String lastModification = fields[2].trim(); // TIMESTMP
				String queryElementName = fields[3].trim(); // COMPUID

				BWQueryView object = new BWQueryView(name);
				object.setLastSystemModification(lastSystemModification);
				object.setLastModification(lastModification);

				if (queryElementName != null && queryElementName.length() > 0) {
					object.getReceiveDataFrom().add(new BWObjectDependency(queryElementName,
							BWObjectType2.QUERYELEMENT.getStrValue()));
				}

				addItem(object);
			}
		});
	}

	/**
	 * Text rows for names not loaded by importQueryViews are dropped, and a later row for the same
	 * view overwrites the earlier text.
	 */
	private void importQueryViewTexts() throws MIRException {
		getDataFromSapSystemTable(getQuery_importQueryViewTexts(), new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {

				String name = fields[0].trim(); // OBJID
				String longDescription = fields[1].trim(); // TXTLG

				BWQueryView item = getItem(name);

				if (item == null)
					return;

				item.setLongDescription(longDescription);
			}
		});
	}

	//--> Queries block <--


	public SQLQuery getQuery_importQueryViews() throws MIRException {
		final String[] queryFields = new String[] { "VIEWID", "CONTTIMESTMP", "TIMESTMP", "COMPUID" };

		final SQLQuery result = new SQLQuery("RSZWVIEW", queryFields);
		// Only views of type 'QUERY_VIEW' with an empty BOOKMARK_COMP are read.
		result.addWhereClauseItem(new WhereClauseItem(
				"OBJVERS EQ 'A' AND VIEW_TYPE EQ 'QUERY_VIEW' AND BOOKMARK_COMP EQ ''", false,
				0, true));

		return result;
	}

	public SQLQuery getQuery_importQueryViewTexts() throws MIRException {
		final String[] queryFields = new String[] { "OBJID", "TXTLG" };

		final SQLQuery result = new SQLQuery("RSZWOBJTXT", queryFields);
		// Texts are limited to TYPE '03' and to the language in _lng, a field from the base class.
		result.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND TYPE EQ '03' AND LANGU EQ '%s'",
				_lng), false, 0, true));

		return result;
	}
}
