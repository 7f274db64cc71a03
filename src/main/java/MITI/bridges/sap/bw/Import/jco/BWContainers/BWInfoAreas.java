package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoArea;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;

/**
 * Container of InfoAreas; each InfoArea depends on its parent InfoArea, which makes the folder tree.
 */
public class BWInfoAreas extends BWContainerBase<BWInfoArea> {

	public BWInfoAreas(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		// Texts are attached by looking the InfoArea up, so the InfoAreas are read first.
		getDataFromSapSystemTable(getQuery_initInfoAreas(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Indexes follow getQuery_initInfoAreas: 0 INFOAREA, 1 INFOAREA_P (the parent), 2
				// CONTTIMESTMP, 3 TIMESTMP.
				BWInfoArea area = new BWInfoArea(tryGetValue(values, 0));
				area.setLastSystemModification(tryGetValue(values, 2));
				area.setLastModification(tryGetValue(values, 3));
				// Every InfoArea gets its parent as dependent, even an empty one: a top InfoArea is
				// then placed under the InfoAreas folder.
				area.getDependents().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.INFOAREA.getStrValue()));
				addItem(area);
			}
		});
		getDataFromSapSystemTable(getQuery_initInfoAreaTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Text rows for InfoAreas not read above are dropped.
				BWInfoArea area = getItem(tryGetValue(values, 0));
				if (area != null)
					area.setLongDescription(tryGetValue(values, 1));
			}
		});
		// Set only once both tables are read; queryDetails adds nothing, so the base data is the
		// whole import.
		_isImportCompleted = true;
	}

	/**
	 * InfoAreas carry only base data.
	 */
	@Override
	protected void queryDetails(Collection<BWInfoArea> items, boolean isFiltered) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	public SQLQuery getQuery_initInfoAreas() throws MIRException {
		SQLQuery query = new SQLQuery("RSDAREA", new String[] { "INFOAREA", "INFOAREA_P", "CONTTIMESTMP", "TIMESTMP" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initInfoAreaTexts() throws MIRException {
		SQLQuery query = new SQLQuery("RSDAREAT", new String[] { "INFOAREA", "TXTLG" });
		// Only texts in the language _lng are read.
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}
}
