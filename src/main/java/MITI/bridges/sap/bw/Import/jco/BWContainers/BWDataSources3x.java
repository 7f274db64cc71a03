/*
 * Follows the same loading scheme as BWDataSources, applied to BWDataSource3x items: one item per
 * header row, keyed by data source and logical system, then field rows attached to those items.
 * Each row's delta value is passed to the constructor, and both a long and a short description are
 * stored. Field rows must be processed after the headers, because a row whose data source was not
 * loaded is skipped. Items and the source-system index are filled in the same callback.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class BWDataSources3x extends BWContainerBase<BWDataSource3x> {
	
	private BWSourceSystems _sourceSystems;
	// Source System - Set<Data Sources>
	private LinkedHashMap<String, Collection<BWDataSource3x>> _sourceSystemIndex = new LinkedHashMap<String, Collection<BWDataSource3x>>();
	
	public BWDataSources3x(IDBCaller databaseCaller, BWSourceSystems bwSourceSystems) {
		super(databaseCaller);
		_sourceSystems = bwSourceSystems;
	}

	@Override
	protected void queryBaseData() throws MIRException {
		// initDSFields depends on the items created by initDataSources3X.
		initDataSources3X();
		
		initDSFields();
	}

	@Override
	protected void queryDetails(Collection<BWDataSource3x> items, boolean updateItems) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}
	
	@Override
	public void clearItems() {
		super.clearItems();
		
		if (_sourceSystemIndex == null)
			return;
		_sourceSystemIndex.clear();
		_sourceSystemIndex = null;
	}

	/**
	 * Returns the indexed collection itself, or null for a source system with no loaded data
	 * source.
	 */
	public Collection<BWDataSource3x> getDataSources(String sourceSystem) {
		return _sourceSystemIndex.get(sourceSystem);
	}

	private void initDSFields() throws MIRException {
		JCoClientWrapper.getDataFromSapBW("DATA_SOURCE3X_FIELDS", new ResponseProcessor() {
			
			@Override
			public void launch(String[] arg) throws MIRException {
				
				String dataSource = tryGetValue(arg, 0);
				String sourceSystem = tryGetValue(arg, 1);
				// The key is built as in initDataSources3X; rows for data sources that were not
				// loaded are dropped.
				BWDataSource3x bwDataSource = getItem(BWDataSourceBase.getDataSourceName(dataSource, sourceSystem));
				if (bwDataSource == null)
					return;
				String posit = tryGetValue(arg, 2);
				String fieldNm = tryGetValue(arg, 3);
				String datatype = tryGetValue(arg, 4);
				String leng = tryGetValue(arg, 5);
				String convexit = tryGetValue(arg, 6);
				String decimals = tryGetValue(arg, 7);
				
				BWField field = new BWField();
				field.setName(fieldNm);
				field.setDatatype(datatype);
				field.setLength(leng);
				field.setDecimalPlaces(decimals);
				// Column 2 must parse as a short, -32768 to 32767, or Short.parseShort throws
				// NumberFormatException; fields keep row order.
				field.setPosition(Short.parseShort(posit));
				field.setConversionRoutine(convexit);
				bwDataSource.getDataSourceFields().add(field);
				
			}
		});
	}
	
	private void initDataSources3X() throws MIRException {
		JCoClientWrapper.getDataFromSapBW("DATA_SOURCE3X", new ResponseProcessor() {
			
			@Override
			public void launch(String[] arg) throws MIRException {
				
				// Row layout: 0 data source, 1 logical system, 2 application, 3 modification date,
				// 4 system modification date, 5 delta, 6 long and 7 short description.
				String oltpsourceVal = tryGetValue(arg, 0);
				String logsysVal = tryGetValue(arg, 1);
				String applnmVal = tryGetValue(arg, 2);
				String timestmpVal = tryGetValue(arg, 3);
				String conttimestmpVal = tryGetValue(arg, 4);
				String deltaVal = tryGetValue(arg, 5);
				
				String shortDescriptionVal = tryGetValue(arg, 7);
				String longDescriptionVal = tryGetValue(arg, 6);
				
				// The delta value is passed to the constructor together with the key rather than
				// set afterwards.
				BWDataSource3x  bwDataSource3X = new BWDataSource3x(BWDataSourceBase.getDataSourceName(oltpsourceVal, logsysVal), deltaVal);
				
				bwDataSource3X.setDataSource(oltpsourceVal);
				bwDataSource3X.setSourceSystem(logsysVal);
				bwDataSource3X.setApplication(applnmVal);
				
				bwDataSource3X.setLastModification(timestmpVal);
				bwDataSource3X.setLastSystemModification(conttimestmpVal);
				
				bwDataSource3X.setLongDescription(longDescriptionVal);
				bwDataSource3X.setShortDescription(shortDescriptionVal);
				
				// Links the data source to the source-system item with the same logsys.
				bwDataSource3X.setMaster( _sourceSystems.getItem(logsysVal));
				addItem(bwDataSource3X);
				
				// LinkedHashSet values keep load order and hold each data source object once.
				Collection<BWDataSource3x> sourceSystemDataSources;
				sourceSystemDataSources = _sourceSystemIndex.get(logsysVal);
				if (sourceSystemDataSources == null) {
					sourceSystemDataSources = new LinkedHashSet<BWDataSource3x>();
					_sourceSystemIndex.put(logsysVal, sourceSystemDataSources);
				}
				sourceSystemDataSources.add(bwDataSource3X);
			}
		});
	}

	/**
	 * Active-version headers from RSOLTPSOURCE.
	 */
	public SQLQuery getQuery_initDataSources() throws MIRException {

		String[] fieldNames = {"OLTPSOURCE", "LOGSYS", "APPLNM", "TIMESTMP", "CONTTIMESTMP", "DELTA"};

		SQLQuery query = new SQLQuery("RSOLTPSOURCE", fieldNames);
		WhereClauseItem currentWhereClauseItem = new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true);
		query.addWhereClauseItem(currentWhereClauseItem);

		return query;

	}

	/**
	 * Texts of active versions in the language held in _lng, both long and short.
	 */
	public SQLQuery getQuery_initDataSourceTexts() throws MIRException {

		String[] fieldNames = {"OLTPSOURCE", "LOGSYS", "TXTLG", "TXTSH"};

		SQLQuery query = new SQLQuery("RSOLTPSOURCET", fieldNames);
		WhereClauseItem currentWhereClauseItem = new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true);
		query.addWhereClauseItem(currentWhereClauseItem);

		return query;

	}

	/**
	 * Active-version fields from RSOLTPSOURCEFIE, with no segment filter.
	 */
	public SQLQuery getQuery_queryDataSourceFields() throws MIRException {

        String[] fieldNames = {"OLTPSOURCE", "LOGSYS", "POSIT", "FIELDNM", "DATATYPE", "LENG", "CONVEXIT", "DECIMALS"};

		SQLQuery query = new SQLQuery("RSOLTPSOURCEFIE", fieldNames);
		WhereClauseItem currentWhereClauseItem = new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true);
		query.addWhereClauseItem(currentWhereClauseItem);

		return query;

	}
}
