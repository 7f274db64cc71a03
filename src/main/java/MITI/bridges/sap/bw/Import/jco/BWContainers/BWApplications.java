package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;

/**
 * Container of application components; each one depends on its parent component, which makes the
 * folder tree that InfoSources and DataSource applications hang from.
 */
public class BWApplications extends BWContainerBase<BWApplication> {

	public BWApplications(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		// Texts are attached by looking the component up, so the components are read first.
		getDataFromSapSystemTable(getQuery_initApplications(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Indexes follow getQuery_initApplications: 0 APPLNM, 1 PARENTAPPL, 2 CONTTIMESTMP
				// (last system modification), 3 TIMESTMP (last modification).
				BWApplication application = new BWApplication(tryGetValue(values, 0));
				application.setLastSystemModification(tryGetValue(values, 2));
				application.setLastModification(tryGetValue(values, 3));
				// Every component gets its parent as dependent, even an empty one, which marks a
				// top component.
				application.getDependents().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.APPLICATION.getStrValue()));
				addItem(application);
			}
		});
		getDataFromSapSystemTable(getQuery_initApplicationTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWApplication application = getItem(tryGetValue(values, 0));
				// Text rows for components not read above are dropped.
				if (application != null)
					application.setLongDescription(tryGetValue(values, 1));
			}
		});
		// Set only once both tables are read; queryDetails adds nothing, so the base data is the
		// whole import.
		_isImportCompleted = true;
	}

	/**
	 * Nothing to add: components carry only base data.
	 */
	@Override
	protected void queryDetails(Collection<BWApplication> items, boolean isFiltered) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	public SQLQuery getQuery_initApplications() throws MIRException {
		SQLQuery query = new SQLQuery("RSAPPL", new String[] { "APPLNM", "PARENTAPPL", "CONTTIMESTMP", "TIMESTMP" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initApplicationTexts() throws MIRException {
		SQLQuery query = new SQLQuery("RSAPPLT", new String[] { "APPLNM", "TXTLG" });
		// Only texts in the language _lng are read.
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}
}
