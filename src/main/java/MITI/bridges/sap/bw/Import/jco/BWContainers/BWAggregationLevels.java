/*
 * Loads aggregation levels in two base passes: level rows first, then their texts in the
 * importer's language. A detail pass then turns each component row into a BWField. Each level
 * records its InfoArea as a dependent and its InfoProvider as a data source. The later passes find
 * the level by name and skip rows whose level was not loaded.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregationLevel;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;

/**
 * Container for aggregation levels; each one receives data from its InfoProvider and keeps a field
 * for each of the InfoObjects it uses.
 */
public class BWAggregationLevels extends BWContainerBase<BWAggregationLevel> {

	public BWAggregationLevels(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		getDataFromSapSystemTable(getQuery_initAggregationLevels(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Columns follow getQuery_initAggregationLevels: 0 is the level name, 1 the
				// InfoProvider, 2 the InfoArea and 3 the timestamp.
				BWAggregationLevel level = new BWAggregationLevel(tryGetValue(values, 0));
				level.setLastModification(tryGetValue(values, 3));
				level.getDependents().add(new BWObjectDependency(tryGetValue(values, 2), BWObjectType2.INFOAREA.getStrValue()));
				// The InfoProvider is recorded as an InfoCube data source.
				level.getReceiveDataFrom().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.INFOCUBE.getStrValue()));
				addItem(level);
			}
		});
		getDataFromSapSystemTable(getQuery_initAggregationLevelTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// This pass depends on the level pass above having already added the level.
				BWAggregationLevel level = getItem(tryGetValue(values, 0));
				if (level != null)
					level.setLongDescription(tryGetValue(values, 1));
			}
		});
	}

	@Override
	protected void queryDetails(Collection<BWAggregationLevel> items, boolean isFiltered) throws MIRException {
		// Every field row is read; rows of levels not loaded are skipped.
		getDataFromSapSystemTable(getQuery_initAggregationLevelAttributes(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWAggregationLevel level = getItem(tryGetValue(values, 0));
				if (level == null)
					return;
				BWField field = new BWField();
				// The InfoObject name serves as both the field name and its InfoObject.
				field.setName(tryGetValue(values, 1));
				field.setInfoObject(tryGetValue(values, 1));
				String position = tryGetValue(values, 2);
				// An empty POSIT gives position 0, and text that is not a number makes parseInt
				// throw NumberFormatException out of launch.
				field.setPosition(position.isEmpty() ? 0 : Integer.parseInt(position));
				level.getFields().add(field);
			}
		});
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	public SQLQuery getQuery_initAggregationLevels() throws MIRException {
		SQLQuery query = new SQLQuery("RSPLS_ALVL", new String[] { "AGGRLEVEL", "INFOPROV", "INFOAREA", "TIMESTMP" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initAggregationLevelTexts() throws MIRException {
		SQLQuery query = new SQLQuery("RSPLS_ALVLT", new String[] { "AGGRLEVEL", "TXTLG" });
		// Texts come only in the language held in _lng; a level with no text in that language
		// keeps no long description.
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initAggregationLevelAttributes() throws MIRException {
		// Each row gives a level, one InfoObject it uses and that InfoObject's position.
		SQLQuery query = new SQLQuery("RSPLS_ALVLCOMP", new String[] { "AGGRLEVEL", "IOBJNM", "POSIT" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
}
