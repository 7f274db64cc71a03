/*
 * Loads InfoSets from SAP system tables and a BAPI, all as base data. The InfoSet directory
 * creates each InfoSet with its InfoArea as a dependent. Texts, the joined tables by alias, the
 * fields of each table and, for each InfoSet, the join conditions are then added in that order,
 * and each later step finds its InfoSet by name and skips unknown ones. A table's type is resolved
 * against the DataStore, InfoCube and InfoObject containers passed to the constructor, so those
 * containers must already hold their items when queryBaseData runs.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Container for InfoSets. Each InfoSet joins tables, which are DataStore objects, InfoCubes or
 * InfoObjects, each under an alias: the InfoSet receives data from each of them. The table fields
 * come with the base data; the joins come from BAPI_ISET_GETDETAIL, one call per InfoSet.
 */
public class BWInfoSets extends BWContainerBase<BWInfoSet> {
	/**
	 * Used only by getSourceType, to tell which kind of InfoProvider a table name refers to.
	 */
	private final BWDataStoreObjects _odsos;
	private final BWInfoObjects _infoObjects;
	private final BWInfoCubes _infoCubes;

	public BWInfoSets(IDBCaller caller, BWDataStoreObjects odsos, BWInfoObjects infoObjects, BWInfoCubes infoCubes) {
		super(caller);
		_odsos = odsos;
		_infoObjects = infoObjects;
		_infoCubes = infoCubes;
	}

	@Override
	protected void queryBaseData() throws MIRException {
		getDataFromSapSystemTable(getQuery_initInfoSets(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWInfoSet infoSet = new BWInfoSet(tryGetValue(values, 0));
				// Following getQuery_initInfoSets, column 1 is the InfoArea, 2 is CONTTIMESTMP and
				// 3 is TIMESTMP.
				infoSet.setLastSystemModification(tryGetValue(values, 2));
				infoSet.setLastModification(tryGetValue(values, 3));
				infoSet.getDependents().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.INFOAREA.getStrValue()));
				addItem(infoSet);
			}
		});
		getDataFromSapSystemTable(getQuery_initInfoSetTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWInfoSet infoSet = getItem(tryGetValue(values, 0));
				if (infoSet != null)
					infoSet.setLongDescription(tryGetValue(values, 1));
			}
		});
		// Tables before fields: a field is added to the table holding its table alias.
		getDataFromSapSystemTable(getQuery_initTableObjects(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWInfoSet infoSet = getItem(tryGetValue(values, 0));
				if (infoSet == null)
					return;
				String name = tryGetValue(values, 2);
				// When no container knows the name, the table keeps the row's TLOGO as its type
				// and gets only a warning, with no data-flow dependency.
				String type = getSourceType(name);
				infoSet.addTableItem(new BWInfoSet.TableItem(tryGetValue(values, 1), name, type == null ? tryGetValue(values, 3) : type));
				if (type == null)
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(name, tryGetValue(values, 3), infoSet.getName(), infoSet.getType());
				else
					infoSet.getReceiveDataFrom().add(new BWObjectDependency(name, type));
			}
		});
		getDataFromSapSystemTable(getQuery_initSourceObjectItems(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWInfoSet infoSet = getItem(tryGetValue(values, 0));
				// A field row is dropped when its InfoSet was not loaded or when its ALIAS matches
				// no table of that InfoSet.
				BWInfoSet.TableItem table = infoSet == null ? null : infoSet.getTableItem(tryGetValue(values, 1));
				if (table != null)
					table.addField(new BWInfoSet.TableField(tryGetValue(values, 2), tryGetValue(values, 3), tryGetValue(values, 4),
							tryGetValue(values, 5), tryGetValue(values, 6), tryGetValue(values, 7)));
			}
		});
		// BAPI_ISET_GETDETAIL is called once for each loaded InfoSet, with a new parameter map
		// each time, asking for its ONCONDITION table.
		for (BWInfoSet infoSet : getItems()) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("INFOSET", infoSet.getName());
			parameters.put("OBJVERS", "A");
			Collection<Map<String, String>> conditions = getDataFromSapViaBapi("BAPI_ISET_GETDETAIL", parameters, "ONCONDITION");
			// An InfoSet without a saved detail result has no joins.
			if (conditions == null)
				continue;
			// Each condition row becomes one join, built from its FIELD_RIGHT, FIELD_LEFT,
			// JOINTYPE, ALIAS_RIGHT and ALIAS_LEFT columns in that order.
			for (Map<String, String> c : conditions)
				infoSet.addTableJoins(new BWInfoSet.TableJoins(c.get("FIELD_RIGHT"), c.get("FIELD_LEFT"), c.get("JOINTYPE"),
						c.get("ALIAS_RIGHT"), c.get("ALIAS_LEFT")));
		}
	}

	/**
	 * The type of the InfoProvider a table names, or null when none of that name is loaded.
	 */
	private String getSourceType(String name) {
		// DataStore objects are checked first, then InfoCubes, then InfoObjects, so a name loaded
		// in more than one container takes the first type that matches.
		if (_odsos.getItem(name) != null)
			return BWObjectType2.DATASTOREOBJECT.getStrValue();
		if (_infoCubes.getItem(name) != null)
			return BWObjectType2.INFOCUBE.getStrValue();
		if (_infoObjects.getItem(name) != null)
			return BWObjectType2.INFOOBJECT.getStrValue();
		return null;
	}

	/**
	 * Everything is read in queryBaseData, so no details are left to query.
	 */
	@Override
	protected void queryDetails(Collection<BWInfoSet> items, boolean isFiltered) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	public SQLQuery getQuery_initInfoSets() throws MIRException {
		SQLQuery query = new SQLQuery("RSQISET", new String[] { "INFOSET", "INFOAREA", "CONTTIMESTMP", "TIMESTMP" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initInfoSetTexts() throws MIRException {
		SQLQuery query = new SQLQuery("RSQISETT", new String[] { "INFOSET", "TXTLG" });
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initTableObjects() throws MIRException {
		// ALIAS keys the table within its InfoSet, and TLOGO is the type used when the name is not
		// found in the containers.
		SQLQuery query = new SQLQuery("RSQTOBJ", new String[] { "INFOSET", "ALIAS", "TOBJNM", "TLOGO" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initSourceObjectItems() throws MIRException {
		// Columns 2 to 7 are passed to TableField in this order.
		String[] fields = { "INFOSET", "ALIAS", "FIELDALIAS", "IOBJNM", "IOBJTP", "KEYFLAG", "QUERYFLAG", "POSIT" };
		SQLQuery query = new SQLQuery("RSQFOBJ", fields);
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
}
