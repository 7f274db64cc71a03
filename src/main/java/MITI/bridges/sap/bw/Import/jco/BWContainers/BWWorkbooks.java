/*
 * Loads workbooks from SAP system tables in five ordered passes, all as base data. The index
 * creates each workbook that is not of the Crystal type, and the texts set titles as long
 * descriptions. The details pass gives each workbook its GENUNIID and collects the workbooks in a
 * map keyed by GENUNIID. Query references are then matched through that map, while query-view
 * references are matched directly by WORKBOOKID. Each pass after the first only touches workbooks
 * created by the first, and the query references need the map that the details pass fills.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWorkbook;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for Excel workbooks. Like Crystal reports, a workbook receives data from the query
 * elements that share its GENUNIID and from the query views it holds.
 */
public class BWWorkbooks extends BWContainerBase<BWWorkbook> {

	public BWWorkbooks(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		getDataFromSapSystemTable(getQuery_initWorkbooks(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Column 1 is CONTTIMESTMP, 2 is TIMESTMP, and 3 is TIMECREATED, which is used as
				// the creation date.
				BWWorkbook workbook = new BWWorkbook(tryGetValue(values, 0));
				workbook.setLastSystemModification(tryGetValue(values, 1));
				workbook.setLastModification(tryGetValue(values, 2));
				workbook.setCreationDate(tryGetValue(values, 3));
				addItem(workbook);
			}
		});
		getDataFromSapSystemTable(getQuery_initWorkbookTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWWorkbook workbook = getItem(tryGetValue(values, 0));
				if (workbook != null)
					workbook.setLongDescription(tryGetValue(values, 1));
			}
		});
		// GENUNIID to the workbooks sharing it, for the query references below
		final Map<String, List<BWWorkbook>> genuniids = new HashMap<String, List<BWWorkbook>>();
		// The map is final so the anonymous processors can use it; rows for unknown workbooks
		// never reach it.
		getDataFromSapSystemTable(getQuery_initDetails(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWWorkbook workbook = getItem(tryGetValue(values, 0));
				if (workbook == null)
					return;
				workbook.setGenuniid(tryGetValue(values, 1));
				// Workbooks that share a GENUNIID share one list: W1 and W2 with GENUNIID G give G
				// mapped to [W1, W2].
				genuniids.computeIfAbsent(workbook.getGenuniid(), k -> new ArrayList<BWWorkbook>()).add(workbook);
			}
		});
		getDataFromSapSystemTable(getQuery_initRefsOnQueries(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// A query row (G, Q) adds a QUERYELEMENT dependency on Q to each workbook under G;
				// a GENUNIID that no workbook has yields the empty default list and adds nothing.
				for (BWWorkbook workbook : genuniids.getOrDefault(tryGetValue(values, 0), new ArrayList<BWWorkbook>()))
					workbook.getReceiveDataFrom().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.QUERYELEMENT.getStrValue()));
			}
		});
		getDataFromSapSystemTable(getQuery_initRefsOnQueryViews(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Query views are keyed by WORKBOOKID, so the GENUNIID map is not needed here.
				BWWorkbook workbook = getItem(tryGetValue(values, 0));
				if (workbook != null)
					workbook.getReceiveDataFrom().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.QUERYVIEW.getStrValue()));
			}
		});
	}

	/**
	 * Workbooks have no additional data besides their basic properties.
	 */
	@Override
	protected void queryDetails(Collection<BWWorkbook> items, boolean isFiltered) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	public SQLQuery getQuery_initWorkbooks() throws MIRException {
		SQLQuery query = new SQLQuery("RSRWBINDEX", new String[] { "WORKBOOKID", "CONTTIMESTMP", "TIMESTMP", "TIMECREATED" });
		// Crystal-type workbooks (WBTYP 'C') are Crystal reports, read by their own container.
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND WBTYP NE 'C'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initWorkbookTexts() throws MIRException {
		// TITLE is read as the long description, in the _lng language only.
		SQLQuery query = new SQLQuery("RSRWBINDEXT", new String[] { "WORKBOOKID", "TITLE" });
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initDetails() throws MIRException {
		SQLQuery query = new SQLQuery("RSRWORKBOOK", new String[] { "WORKBOOKID", "GENUNIID" });
		// Blank GENUNIIDs are excluded here and in getQuery_initRefsOnQueries, so a blank value
		// never links workbooks to queries.
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND GENUNIID NE ''", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initRefsOnQueries() throws MIRException {
		SQLQuery query = new SQLQuery("RSRREPDIR", new String[] { "GENUNIID", "COMPUID" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND GENUNIID NE ''", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initRefsOnQueryViews() throws MIRException {
		SQLQuery query = new SQLQuery("RSZWVIEW", new String[] { "WORKBOOKID", "VIEWID" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND WORKBOOKID NE ''", false, 0, true));
		return query;
	}
}
