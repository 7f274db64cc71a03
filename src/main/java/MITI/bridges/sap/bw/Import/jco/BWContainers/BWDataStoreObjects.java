/*
 * Loads DataStore objects. The base passes create each object from RSDODSO with its InfoArea and
 * two timestamps, then attach long texts in the importer's language. The detail passes add its
 * fields and navigation attributes as InfoObject dependents. Each later pass finds the object by
 * name, so it must follow the object pass, and skips rows for objects that were not loaded. The
 * latest modification date is not implemented.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;

/**
 * Container for DataStore objects. Its first dependent is the InfoArea, which picks the folder;
 * the details add an InfoObject dependent for each field (association type "002", with its
 * position) and for each navigation attribute (association type "102").
 */
public class BWDataStoreObjects extends BWContainerBase<BWDataStoreObject> {

	public BWDataStoreObjects(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		getDataFromSapSystemTable(getQuery_initDSOjects(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Column 0 is the object name, 1 the InfoArea, 2 CONTTIMESTMP as the last system
				// modification and 3 TIMESTMP as the last modification.
				BWDataStoreObject dso = new BWDataStoreObject(tryGetValue(values, 0));
				dso.setLastSystemModification(tryGetValue(values, 2));
				dso.setLastModification(tryGetValue(values, 3));
				// This is added in the base pass, before queryDetails runs, which keeps it ahead
				// of every field and navigation dependent.
				dso.getDependents().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.INFOAREA.getStrValue()));
				addItem(dso);
			}
		});
		getDataFromSapSystemTable(getQuery_initDSObjectTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Objects without a text row in the chosen language keep no long description.
				BWDataStoreObject dso = getItem(tryGetValue(values, 0));
				if (dso != null)
					dso.setLongDescription(tryGetValue(values, 1));
			}
		});
	}

	@Override
	protected void queryDetails(Collection<BWDataStoreObject> items, boolean isFiltered) throws MIRException {
		// Every field row is read; rows of objects not loaded are skipped.
		getDataFromSapSystemTable(getQuery_initFields(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWDataStoreObject dso = getItem(tryGetValue(values, 0));
				if (dso == null)
					return;
				// POSIT arrives as text. An empty value gives 0, and Short.parseShort throws
				// NumberFormatException on text that is not a number or on a value above 32767,
				// such as 40000.
				String position = tryGetValue(values, 2);
				BWObjectDependency field = new BWObjectDependencyWithPosition(tryGetValue(values, 1), BWObjectType2.INFOOBJECT,
						position.isEmpty() ? 0 : Short.parseShort(position));
				field.setAssocType("002");
				dso.getDependents().add(field);
			}
		});
		getDataFromSapSystemTable(getQuery_initNavigationAttriburtes(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWDataStoreObject dso = getItem(tryGetValue(values, 0));
				if (dso == null)
					return;
				// Navigation attribute rows carry no position, so the plain dependency class is
				// used.
				BWObjectDependency attribute = new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.INFOOBJECT.getStrValue());
				attribute.setAssocType("102");
				dso.getDependents().add(attribute);
			}
		});
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	public SQLQuery getQuery_initDSOjects() throws MIRException {
		// Only active versions (OBJVERS 'A') are read, as in every query of this class.
		SQLQuery query = new SQLQuery("RSDODSO", new String[] { "ODSOBJECT", "INFOAREA", "CONTTIMESTMP", "TIMESTMP" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initDSObjectTexts() throws MIRException {
		SQLQuery query = new SQLQuery("RSDODSOT", new String[] { "ODSOBJECT", "TXTLG" });
		// _lng picks the text language for the description pass.
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initFields() throws MIRException {
		// Each row gives an object, one InfoObject field and its position.
		SQLQuery query = new SQLQuery("RSDODSOIOBJ", new String[] { "ODSOBJECT", "IOBJNM", "POSIT" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initNavigationAttriburtes() throws MIRException {
		// Each row gives an object and one navigation attribute name, which is stored as an
		// InfoObject dependent.
		SQLQuery query = new SQLQuery("RSDODSOATRNAV", new String[] { "ODSOBJECT", "ATRNAVNM" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
}
