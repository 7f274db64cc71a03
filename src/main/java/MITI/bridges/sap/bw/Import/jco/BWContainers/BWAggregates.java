/*
 * Loads aggregates from four system tables in a fixed order. The directory rows create each
 * aggregate, named after its aggregate cube, and index it by its unique id. Texts and InfoObject
 * rows then find it by that id, and cube rows find it by cube name. A row whose aggregate was not
 * created is skipped. The details read dimensions and their InfoObjects through the inherited cube
 * methods, and the latest modification date is not implemented.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Container for aggregates. An aggregate is named after its own aggregate cube, whose dimensions
 * BWCubesBase reads as details; it receives data from its InfoCube and keeps the InfoObjects listed
 * for its unique id.
 */
public class BWAggregates extends BWCubesBase<BWAggregate> {
	/** unique id (AGGRUID) to aggregate, for the rows keyed by it */
	private final Map<String, BWAggregate> _uidIndex = new HashMap<String, BWAggregate>();

	public BWAggregates(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		// This pass must run first because it fills both the container and _uidIndex, which the
		// three later passes look aggregates up in. A repeated AGGRUID replaces the earlier index
		// entry.
		getDataFromSapSystemTable(getQuery_initAggregates(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// getCubeInstance is overridden below to return a BWAggregate, which is what makes
				// this cast hold. Column 2 is AGGRCUBE, the aggregate's own cube name.
				BWAggregate aggregate = (BWAggregate) getCubeInstance(tryGetValue(values, 2));
				aggregate.setLastModification(tryGetValue(values, 3));
				// Column 1 is the source InfoCube, recorded as the provider the aggregate receives
				// data from.
				aggregate.getReceiveDataFrom().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.INFOCUBE.getStrValue()));
				_uidIndex.put(tryGetValue(values, 0), aggregate);
				addItem(aggregate);
			}
		});
		getDataFromSapSystemTable(getQuery_initAggregateTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Text rows carry only the unique id, so they go through the index and not by
				// name.
				BWAggregate aggregate = _uidIndex.get(tryGetValue(values, 0));
				if (aggregate != null)
					aggregate.setLongDescription(tryGetValue(values, 1));
			}
		});
		// The aggregate cube gives the InfoArea, which picks the aggregate's folder.
		getDataFromSapSystemTable(getQuery_initAggregateCubes(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// RSDCUBE rows carry only the cube name, so the lookup is by name. A cube that is
				// not a loaded aggregate finds nothing and is skipped.
				BWAggregate aggregate = getItem(tryGetValue(values, 0));
				if (aggregate == null)
					return;
				aggregate.getDependents().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.INFOAREA.getStrValue()));
				aggregate.setLastSystemModification(tryGetValue(values, 2));
			}
		});
		getDataFromSapSystemTable(getQuery_initAggregateAttributes(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Column 1 is the InfoObject name and column 2 its aggregation type; the type is
				// wrapped in an item passed with that name.
				BWAggregate aggregate = _uidIndex.get(tryGetValue(values, 0));
				if (aggregate != null)
					aggregate.addAggregateInfoObject(tryGetValue(values, 1), new BWAggregate.AggregateInfoObjectItem(tryGetValue(values, 2)));
			}
		});
	}

	@Override
	protected void queryDetails(Collection<BWAggregate> items, boolean isFiltered) throws MIRException {
		// Runs dimensions, then dimension texts, then InfoObjects in dimensions, each on the same
		// items and filter flag.
		initDimensionsInInfoCubes(items, isFiltered);
		initDimensionText(items, isFiltered);
		initInfoObjectsInDimensions(items, isFiltered);
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	@Override
	protected BWInfoCube getCubeInstance(String name) {
		return new BWAggregate(name);
	}

	public SQLQuery getQuery_initAggregates() throws MIRException {
		SQLQuery query = new SQLQuery("RSDDAGGRDIR", new String[] { "AGGRUID", "INFOCUBE", "AGGRCUBE", "TIMESTMP" });
		// Only active versions (OBJVERS 'A') are read, as in every query of this class.
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initAggregateTexts() throws MIRException {
		SQLQuery query = new SQLQuery("RSDDAGGRT", new String[] { "AGGRUID", "TXTLG" });
		// _lng picks the text language, so an aggregate with no text in that language keeps no
		// long description.
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initAggregateCubes() throws MIRException {
		SQLQuery query = new SQLQuery("RSDCUBE", new String[] { "INFOCUBE", "INFOAREA", "CONTTIMESTMP" });
		// CUBETYPE 'A' limits the cube table to aggregate cubes.
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND CUBETYPE EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initAggregateAttributes() throws MIRException {
		SQLQuery query = new SQLQuery("RSDDAGGRCOMP", new String[] { "AGGRUID", "IOBJNM", "AGGRTYPE" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
}
