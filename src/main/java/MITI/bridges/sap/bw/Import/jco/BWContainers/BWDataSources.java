/*
 * Loads data sources and their fields from SAP BW and indexes the data sources by source system.
 * queryBaseData first creates one BWDataSource per response row, keyed by the combined data source
 * and source system name, then attaches field rows to those items. Field rows whose data source
 * was not loaded are dropped, so this order is required. Items and the source-system index are
 * filled together in the same callback, and clearItems resets both.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class BWDataSources extends BWContainerBase<BWDataSource> {

	/**
	 * Used only to attach each data source to the source-system item with the same logsys.
	 */
	private BWSourceSystems _sourceSystems;
	// Source System - Set<Data Sources>
	private Map<String, Collection<BWDataSource>> _sourceSystemIndex = new LinkedHashMap<String, Collection<BWDataSource>>();

	public BWDataSources(IDBCaller databaseCaller, BWSourceSystems bwSourceSystems) {
		super(databaseCaller);
		_sourceSystems = bwSourceSystems;
	}

	@Override
	protected void queryBaseData() throws MIRException {
		initDataSources();

		initDSFields();

		_isImportCompleted = true;
	}

	@Override
	protected void queryDetails(Collection<BWDataSource> items, boolean updateItems) throws MIRException {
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
	 * Returns the indexed collection itself, or null when no data source was loaded for that
	 * source system.
	 */
	public Collection<BWDataSource> getDataSources(String sourceSystem) {
		return _sourceSystemIndex.get(sourceSystem);
	}
	
	private void initDSFields() throws MIRException {
		JCoClientWrapper.getDataFromSapBW("DATA_SOURCE_FIELDS", new ResponseProcessor() {

			@Override
			public void launch(String[] arg) throws MIRException {

				// Columns 0 and 1 rebuild the item key the same way initDataSources does, so a
				// field row finds its data source only if both values match.
				String dataSource = tryGetValue(arg, 0);
				String sourceSystem = tryGetValue(arg, 1);
				BWDataSource bwDataSource = getItem(BWDataSourceBase.getDataSourceName(dataSource, sourceSystem));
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
				// Column 2 must hold a whole number from -32768 to 32767, otherwise
				// Short.parseShort throws NumberFormatException; fields are appended in row order,
				// not sorted by position.
				field.setPosition(Short.parseShort(posit));
				field.setConversionRoutine(convexit);
				bwDataSource.getDataSourceFields().add(field);

			}
		});
	}

	private void initDataSources() throws MIRException {
		JCoClientWrapper.getDataFromSapBW("DATA_SOURCE", new ResponseProcessor() {

			@Override
			public void launch(String[] arg) throws MIRException {
				// Row layout: 0 data source, 1 logical system, 2 application, 3 and 4 the system
				// and plain modification dates, 6 long description, 7 file path, 8 database table,
				// 9 schema; column 5 is not read.
				String dataSourceVal = tryGetValue(arg, 0);
				String sourceSystemVal = tryGetValue(arg, 1);
				String applicationVal = tryGetValue(arg, 2);

				String workardModificationFieldLastSysModificationDate = tryGetValue(arg, 3);
				String workardModificationFieldLastModificationDate = tryGetValue(arg, 4);

				String longDescriptionVal = tryGetValue(arg, 6);
				String filePath = tryGetValue(arg, 7);
				String dbTable = tryGetValue(arg, 8);
				String dbSchema = tryGetValue(arg, 9);

				BWDataSource cbDataSource = new BWDataSource(BWDataSourceBase.getDataSourceName(dataSourceVal, sourceSystemVal));
				cbDataSource.setDataSource(dataSourceVal);
				cbDataSource.setSourceSystem(sourceSystemVal);
				cbDataSource.setApplication(applicationVal);
				cbDataSource.setLastModification(workardModificationFieldLastModificationDate);
				cbDataSource.setLastSystemModification(workardModificationFieldLastSysModificationDate);
				cbDataSource.setLongDescription(longDescriptionVal);

				// Links the data source to the source-system item of the same name; setConnections
				// in the applications container still reads the plain source system name for its
				// own lookups.
				cbDataSource.setMaster(_sourceSystems.getItem(sourceSystemVal));
				cbDataSource.setFilePath(filePath);
				cbDataSource.setDbTable(dbTable);
				cbDataSource.setDbSchema(dbSchema);
				addItem(cbDataSource);

				// Index values are LinkedHashSets, so the same data source object appears once and
				// load order is kept.
				Collection<BWDataSource> sourceSystemDataSources;
				sourceSystemDataSources = _sourceSystemIndex.get(sourceSystemVal);
				if (sourceSystemDataSources == null) {
					sourceSystemDataSources = new LinkedHashSet<BWDataSource>();
					_sourceSystemIndex.put(sourceSystemVal, sourceSystemDataSources);
				}
				sourceSystemDataSources.add(cbDataSource);
			}
		});
	}

	/**
	 * Query for the active version 'A' of data source headers in RSDS.
	 */
	public SQLQuery getQuery_initDataSources() throws MIRException {

		String[] fieldNames = { "DATASOURCE", "LOGSYS", "APPLNM", "CONTTIMESTMP", "TIMESTMP", "TSTMPOLTP" };

		SQLQuery query = new SQLQuery("RSDS", fieldNames);
		WhereClauseItem currentWhereClauseItem = new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true);
		query.addWhereClauseItem(currentWhereClauseItem);

		return query;

	}

	/**
	 * Text query filtered to active versions in the language held in _lng.
	 */
	public SQLQuery getQuery_initDataSourceTexts() throws MIRException {

		String[] fieldNames = { "DATASOURCE", "LOGSYS", "TXTLG" };

		SQLQuery query = new SQLQuery("RSDST", fieldNames);
		WhereClauseItem currentWhereClauseItem = new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng),
				false, 0, true);
		query.addWhereClauseItem(currentWhereClauseItem);

		return query;

	}

	/**
	 * Field query limited to segment 1 of active data sources.
	 */
	public SQLQuery getQuery_queryDataSourceFields() throws MIRException {

		String[] fieldNames = { "DATASOURCE", "LOGSYS", "POSIT", "FIELDNM", "DATATYPE", "LENG", "CONVEXIT", "DECIMALS", "CONSTANT" };

		SQLQuery query = new SQLQuery("RSDSSEGFD", fieldNames);
		WhereClauseItem currentWhereClauseItem = new WhereClauseItem("SEGID EQ '1' AND OBJVERS EQ 'A'", false, 0, true);
		query.addWhereClauseItem(currentWhereClauseItem);

		return query;

	}

}
