/*
 * Builds one store model from a dataset description and attaches it to the given content. It first
 * adds a store connection for each data source and each data source instance. If there are tables,
 * it then builds an OLAP schema with one dimension per table, holding that table's columns and
 * measures, and stores each table's query text as the operation of its classifier map. Once every
 * table exists, each non-empty operation is parsed as Power Query with the other tables and the
 * connections registered, then post-processed for lineage. Expressions of calculated columns and
 * measures are parsed last, and the finished model has its types completed and factorized.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Parser;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelObjectCache;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.UndefinedBaseTypeSetter;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.code.astree.Node;
import MITI.powerquery.PowerQueryParser;
import MITI.powerquery.PowerQueryStepSummarizer;
import MITI.powerquery.PowerQueryUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class DataSetImport {
	
	private MIRLogger logger;
	private MIRDataTypeConverter dotNetDataTypeConverter;
	private MIRMicrosoftPowerBIImport bridge;

	private DataSet dataset;
	private MIRStoreModel model;
	
	private boolean propagateColumnsToLeft;
	private boolean summarizeAllSteps;

	/**
	 * Every table dimension created by importTable, in creation order; the two Power Query passes
	 * walk this set, and each parse registers every member except its own table. The local
	 * variable of the same name in importDataSet shadows it, hence the explicit this.tables there.
	 */
	private Set<MIRDimension> tables = new LinkedHashSet<>();
	/**
	 * Columns and measures with a non-empty expression, queued by the import methods and parsed
	 * only after Power Query lineage is done.
	 */
	private Set<MIRFeature> daxCalculatedFeatures = new LinkedHashSet<>();
	
	/**
	 * Created anew for each importDataSet call, before any table is imported; it supplies table
	 * dimensions by name and the measures registered by importTableMeasure, and is handed to the
	 * expression parser.
	 */
	private TabularModelObjectCache tabularModelCache;

	
	public DataSetImport(MIRLogger logger, RestClient client, MIMBCache cache,
			MIRDataTypeConverter dotNetDataTypeConverter, MIRMicrosoftPowerBIImport bridge,
			DataSet dataset, boolean propagateColumnsToLeft, boolean summarizeAllSteps) {
		this.logger = logger;
		this.dotNetDataTypeConverter = dotNetDataTypeConverter;
		this.bridge = bridge;
		this.dataset = dataset;
		this.propagateColumnsToLeft = propagateColumnsToLeft;
		this.summarizeAllSteps = summarizeAllSteps;
	}
	
	
	/**
	 * Returns the model, already added to content; calling this again replaces the model and the
	 * cache but keeps the table and feature sets from earlier calls.
	 */
	public MIRStoreModel importDataSet(MIRStoreContent content) throws MIRException {
		
		model = new MIRStoreModel();
		model.setFrom(content);
		model.setAuthor(content.getAuthor());
		model.setModifier(content.getModifier());
		model.setStoreType((byte) 1);
		content.addModel(model);
		
		MIRDataTypeLib.setDataStore(model, dotNetDataTypeConverter.getTargetDataStore());

		List<DataSourceInstance> datasourceInstances = dataset.getDatasourceInstances();
		List<DataSource> datasources = dataset.getDatasources();
		List<Table> tables = dataset.getTables();
				
		// The cache must exist before importTable runs, because importTable asks it for each table
		// dimension.
		tabularModelCache = new TabularModelObjectCache(model);
		// Connections are created before any table, since parsePowerQueryExpression registers them
		// by name; sources whose computed name is null or empty add nothing.
		for (DataSource datasource : datasources)
			importDataSource(datasource);
		for (DataSourceInstance datasourceInstance : datasourceInstances)
			importDataSource(datasourceInstance);
		// With no tables, no schema is made and no parsing happens; the type passes at the end
		// still run.
		if (!tables.isEmpty()) {
			MIROlapSchema schema = new MIROlapSchema();
			schema.setName("Model");
			model.addDataPackage(schema);

			for (Table table : tables)
				importTable(table, schema);
			for (MIRDimension table : this.tables) {
				String operation = MIRBridgeLib.getDestinationOfClassifierMap(table, false).getOperation();
				if (!operation.isEmpty())
					parsePowerQueryExpression(operation, table);
			}
			// A separate loop, so post-processing starts only after every table's expression has
			// been analysed.
			for (MIRDimension table : this.tables) {
				if (!MIRBridgeLib.getDestinationOfClassifierMap(table, false).getOperation().isEmpty())
					postprocessPowerQueryLineage(table);
			}
			// A feature is parsed only if it has a destination map with a non-empty operation and
			// no expression yet.
			for (MIRFeature feature : daxCalculatedFeatures) {
				MIRFeatureMap dest = feature.getDestinationOfFeatureMap();
				if (dest != null && dest.getExpression() == null && !dest.getOperation().isEmpty())
					try {
						// A parse failure is dropped, so one bad expression leaves that feature
						// with its text only and the import goes on.
						new Parser(logger, 22, 9, model, null, tabularModelCache).parse(dest);
					} catch (MIRException ex) {
					}
			}
		}

		// Runs over the whole model after all parsing, so parsed features are included.
		UndefinedBaseTypeSetter undefinedBaseTypeSetter = new UndefinedBaseTypeSetter(model);
		model.depthTraversal(undefinedBaseTypeSetter);

		MIRBridgeLib.deleteEmptyDesignPackages(model);
		MIRTypeLib.factorizeTypes(model);
		return model;
	}
	
	
	/**
	 * Tables with a null or empty name are skipped entirely, so their columns and measures are
	 * never imported.
	 */
	private void importTable(Table table, MIROlapSchema oSchema) {
		String tableName = table.getName();
		if (tableName == null || tableName.isEmpty())
			return;

		// A missing hidden flag counts as visible; columns and measures read it the same way.
		boolean isHidden = table.getIsHidden() != null ? table.getIsHidden() : false;
		String expression = "";
		List<Table.Partition> partitions = table.getPartitions();
		// Each partition overwrites the expression, so only the last partition's query counts:
		// with partitions "q1" then "", the result is "" and the mashup is used instead.
		for (Table.Partition partition : partitions)
			expression = partition.getQueryDefinition();
		if(expression == null || expression.isEmpty())
			expression = table.getMashup();
		
		// create the table dimension
		MIRDimension tabularModelTable = tabularModelCache.getTabularModelTable(tableName, true);
		tabularModelTable.setHide(isHidden);
		oSchema.addImportedNamespaceElement(tabularModelTable);
		// Added before any column, so Power Query parsing of another table can resolve this table
		// even if it has no query.
		tables.add(tabularModelTable);	// we need ALL tables, regardless of the data source, for Power Query lineage
		
		// Stored here so importDataSet can parse it later; an empty operation means the table gets
		// no Power Query pass.
		MIRBridgeLib.getDestinationOfClassifierMap(tabularModelTable, true).setOperation(expression);
		
		// get the columns
		List<Table.Column> columns = table.getColumns();
		for (Table.Column column : columns)
			importTableColumn(column, tabularModelTable);
		// get the measures
		List<Table.Measure> measures = table.getMeasures();
		for (Table.Measure measure : measures)
			importTableMeasure(measure, tabularModelTable);
	}

	
	/**
	 * Columns with a null or empty name are skipped.
	 */
	private void importTableColumn(Table.Column tableColumn, MIRDimension tabularModelTable) {
		String name = tableColumn.getName();
		if (name == null || name.isEmpty())
			return;

		boolean isHidden = tableColumn.getIsHidden() != null ? tableColumn.getIsHidden() : false;
		String description = tableColumn.getDescription();
		String expression = tableColumn.getExpression();
		// (sort of) create the column in MIR
		MIRDimensionAttribute column = new MIRDimensionAttribute();
		column.setName(name);
		column.setDescription(description);
		column.setHide(isHidden);
		tabularModelTable.addFeatureUniqueName(column);
		// Position is the feature count after adding, so positions start at 1 and measures
		// continue the same numbering: two columns then one measure get 1, 2 and 3.
		column.setPosition((short)tabularModelTable.getFeatureCount());
	
		String dataType = tableColumn.getDataType();
		// "Int64" becomes "System.Int64", a value already starting with "System." is kept, and
		// null is passed on unchanged.
		if(dataType != null && !dataType.startsWith("System."))
			dataType = "System." + dataType;
		
		column.addType(bridge.parseDataType(dataType, model));

		// Only columns with an expression are marked calculated, carry it as their feature-map
		// operation and are queued for parsing.
		if (expression != null && !expression.isEmpty()) {
			column.setNativeType("calculated");

			// create the source feature map
			MIRBridgeLib.getDestinationOfFeatureMap(column, true).setOperation(expression);
			
			daxCalculatedFeatures.add(column);
		}
	}
	
	/**
	 * Mirrors importTableColumn, without the name check and the calculated native type.
	 */
	private void importTableMeasure(Table.Measure measure, MIRDimension tabularModelTable) {
		String name = measure.getName();
		boolean isHidden = measure.getIsHidden() != null ? measure.getIsHidden() : false;
		String description = measure.getDescription();
		String expression = measure.getExpression();
		MIRMeasure mirMeasure = new MIRMeasure();
		mirMeasure.setName(name);
		mirMeasure.setDescription(description);
		mirMeasure.setHide(isHidden);
		tabularModelTable.addFeatureUniqueName(mirMeasure);
		mirMeasure.setPosition((short)tabularModelTable.getFeatureCount());

		String dataType = measure.getDataType();
		if(dataType != null && !dataType.startsWith("System."))
			dataType = "System." + dataType;
		mirMeasure.addType(bridge.parseDataType(dataType, model));
		// Registered so the expression parser can resolve measures through the cache.
		tabularModelCache.addMeasure(mirMeasure);

		if (expression != null && !expression.isEmpty()) {
			// create the source feature map
			MIRBridgeLib.getDestinationOfFeatureMap(mirMeasure, true).setOperation(expression);
			
			daxCalculatedFeatures.add(mirMeasure);
		}
	}

	
	/**
	 * Resolves the type, with unknown types falling back to the default entry, names the
	 * connection from its details, and adds it under a unique name; this overload also keeps the
	 * connection string.
	 */
	private void importDataSource(DataSource dataSource) {
		String id = Util.getDataSourceNativeId(dataSource);
		String datasourceType = dataSource.getDatasourceType();
		Map<String, String> connectionDetails = dataSource.getConnectionDetails();
		String connectionString = dataSource.getConnectionString();
		DataSourceType ast = DataSourceType.get(datasourceType, connectionDetails);
		String name = Util.computeConnectionName(ast, connectionDetails);
		if (name == null || name.isEmpty())
			return;
		
		MIRStoreConnection connection = new MIRStoreConnection();
		connection.setName(name);
		connection.setNativeId(id);
		MIRDataTypeLib.setDataStore(connection, ast);
		connection.setStoreType(ast.getStoreType());
		connection.setConnection(connectionString);
		model.addStoreConnectionUniqueName(connection);
	}
	
	
	/**
	 * Same steps as the DataSource overload, but no connection string is set.
	 */
	private void importDataSource(DataSourceInstance dataSource) {
		String id = Util.getDataSourceInstanceNativeId(dataSource);
		String datasourceType = dataSource.getDatasourceType();
		Map<String, String> connectionDetails = dataSource.getConnectionDetails();
		DataSourceType ast = DataSourceType.get(datasourceType, connectionDetails);
		String name = Util.computeConnectionName(ast, connectionDetails);
		if (name == null || name.isEmpty())
			return;
		
		MIRStoreConnection connection = new MIRStoreConnection();
		connection.setName(name);
		connection.setNativeId(id);
		MIRDataTypeLib.setDataStore(connection, ast);
		connection.setStoreType(ast.getStoreType());
		model.addStoreConnectionUniqueName(connection);
	}
	
	
	/**
	 * The table being parsed is left out of the registration so its own name cannot resolve to
	 * itself; registration happens after the statements are parsed and before they are analysed
	 * against the destination table.
	 */
	private void parsePowerQueryExpression(String operation, MIRClassifier destinationTable) throws MIRException {
		PowerQueryParser psqp = new PowerQueryParser(operation, model, null);
		Node parseTree = psqp.parseStatements();
		for (MIRDimension table : this.tables)
			if (table != destinationTable)
				psqp.registerTable(table);
		// The cast through the raw SortedSet gives a typed view of the model's connections.
		for (MIRStoreConnection dataSource : (SortedSet<MIRStoreConnection>) (SortedSet) model.getStoreConnections())
			psqp.registerDataSource(dataSource.getName(), dataSource);
		psqp.analyzeStatements(parseTree, destinationTable);
	}
	
	
	/**
	 * Runs once per table that has an operation; column propagation and step summarizing each
	 * depend on a constructor flag, while incomplete data sources are post-processed on every
	 * call.
	 */
	private void postprocessPowerQueryLineage(MIRClassifier table) {	
		// define starting point for the column lineage
    	if (propagateColumnsToLeft)
    		PowerQueryUtil.propagateColumnsThroughSteps(model, table, false);
    	
    	// post-process data sources left incomplete
    	PowerQueryDataSource.postProcessIncompleteDataSources();
    	
    	// summarize all Power Query step mappings
		if (summarizeAllSteps) {
	    	// Only data-set elements of the table namespace's step folder are passed to the
	    	// summarizer.
	    	for (MIRNamespaceElement dsElement : (SortedSet<MIRNamespaceElement>) (SortedSet) TabularModelUtil.getStepFolder(table.getNamespace()).getNamespaceElements())
	    		if (dsElement instanceof MIRDataSet)
	    			PowerQueryStepSummarizer.addStep((MIRDataSet)dsElement);
			PowerQueryStepSummarizer.summarize();
    	}
	}
}
