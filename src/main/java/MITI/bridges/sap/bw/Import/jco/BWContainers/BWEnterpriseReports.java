/*
 * Loads enterprise reports from SAP system tables in three passes that must run in this order. The
 * report directory creates each report, the text table then sets long descriptions, and the
 * cross-reference table adds the objects each report receives data from. The later passes find
 * reports with getItem and skip rows whose ERPTID was not created in the first pass. All data is
 * read as base data, so no details are queried.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWEnterpriseReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;

/**
 * Container for enterprise reports; each one receives data from the objects its references name,
 * typed by their TLOGO (a query element, a query view, ...).
 */
public class BWEnterpriseReports extends BWContainerBase<BWEnterpriseReport> {

	public BWEnterpriseReports(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		getDataFromSapSystemTable(getQuery_initEnterpriseReports(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Columns follow the query's field order: 0 is ERPTID, 1 is CONTTIMESTMP for the
				// system modification, and 2 is TIMESTMP for the last modification.
				BWEnterpriseReport report = new BWEnterpriseReport(tryGetValue(values, 0));
				report.setLastSystemModification(tryGetValue(values, 1));
				report.setLastModification(tryGetValue(values, 2));
				addItem(report);
			}
		});
		getDataFromSapSystemTable(getQuery_initEnterpriseReportTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWEnterpriseReport report = getItem(tryGetValue(values, 0));
				if (report != null)
					report.setLongDescription(tryGetValue(values, 1));
			}
		});
		getDataFromSapSystemTable(getQuery_initEnterpriseReportRefs(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWEnterpriseReport report = getItem(tryGetValue(values, 0));
				// OBJNM is the referenced object and TLOGO is its type; a dependency the report
				// already holds is not added a second time.
				BWObjectDependency dependency = new BWObjectDependency(tryGetValue(values, 1), tryGetValue(values, 2));
				if (report != null && !report.getReceiveDataFrom().contains(dependency))
					report.getReceiveDataFrom().add(dependency);
			}
		});
	}

	@Override
	protected void queryDetails(Collection<BWEnterpriseReport> items, boolean isFiltered) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	public SQLQuery getQuery_initEnterpriseReports() throws MIRException {
		SQLQuery query = new SQLQuery("RSERPTDIR", new String[] { "ERPTID", "CONTTIMESTMP", "TIMESTMP" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initEnterpriseReportTexts() throws MIRException {
		SQLQuery query = new SQLQuery("RSERPTDIRT", new String[] { "ERPTID", "TXTLG" });
		// Only texts in the language held in _lng are read, so a report with no text row in that
		// language gets no long description.
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initEnterpriseReportRefs() throws MIRException {
		SQLQuery query = new SQLQuery("RSERPTXREF", new String[] { "ERPTID", "OBJNM", "TLOGO" });
		// Rows with a blank OBJNM are left out, so no dependency gets an empty name.
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND OBJNM NE ''", false, 0, true));
		return query;
	}
}
