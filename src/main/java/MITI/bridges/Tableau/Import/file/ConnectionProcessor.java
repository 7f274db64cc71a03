package MITI.bridges.Tableau.Import.file;

import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection;
import MITI.bridges.Tableau.Objects.TableauDataSourceTable;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Abstract class definition for datasource connection processors. Represents the different types of Tableau datasource:
 * Tableau Server, Sap BW, relational database, csv file, folder, etc. Also includes extract and federated data source processors.
 *
 */
abstract class ConnectionProcessor {

	//Model for generated elements
	final MIRStoreModel model;
	
	//Current data source
	final TableauDataSource dataSource;
	
	//Connection for data source
	MIRStoreConnection sConnection;
	
	//Data type converter
	final MIRDataTypeConverter converter;
	
	//The default package for data source
	MIRConnectionDataPackage defaultPackage;
	

	ConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource,
			MIRDataTypeConverter converter)
	{
		this.model = model;
		this.dataSource = dataSource;
		this.converter = converter;
	}
	
	/**
	 * Returns a default package for the current data source.
	 * 
	 * @return the default package
	 */
	abstract MIRConnectionDataPackage getDefaultPackage(String converterInfoId);
	
	/**
	 * Finds the connection for the current importer and creates it if it
	 * didn't exist.
	 */
	abstract void getOrCreateConnectionInternal();
	
	/**
	 * Return or create a connection classifier for the given table
	 * 
	 * @param table - the table
	 * @return the connection classifier
	 */
	abstract MIRClassifier getOrCreateClassifier(TableauDataSourceTable table);
	
	/**
	 * Generate stored procedure for the current data source.
	 * 
	 * @param pkg - parent package
	 */
	abstract void processInitialSql(MIRPackage pkg);
	
	/**
	 * Return or create a connection for the given datasource and table. Also creates internal or external tables
	 * for extract data sources.
	 * 
	 * @param model - the model
	 * @param dataSource - the source
	 * @param converter - the data type converter
	 * @param workbookId - the id if source is embedded in a workbook
	 * @return the connection processor
	 */
	static ConnectionProcessor getConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource,
			MIRDataTypeConverter converter, String workbookId)
	{
		ConnectionProcessor processor;
		TableauDataStoreTypes dsType = TableauDataStoreTypes.getValueFromTableauId(dataSource.getConnection().getConnectionClass());
		
		if (dsType == TableauDataStoreTypes.TableauServer || dsType == TableauDataStoreTypes.SapBw) {
			processor = new ProxyConnectionProcessor(model, dataSource, converter);
		}
		else if (dsType == TableauDataStoreTypes.Federated) {
			processor = new FederatedConnectionProcessor(model, dataSource, converter, workbookId);
		}
		else if (isFile(dsType)) {
			processor = new FileConnectionProcessor(model, dataSource, converter);
		}
		else if (dsType == TableauDataStoreTypes.Hyper) {
			processor = new ExtractConnectionProcessor(model, dataSource, converter, workbookId);
		}
		else {
			processor = new RelationalConnectionProcessor(model, dataSource, converter);
		}
		// Connection setup runs inside the factory, so every returned processor already has
		// sConnection set. A federated source therefore creates its sub-connections here, through
		// the loop in its constructor.
		processor.getOrCreateConnectionInternal();
		return processor;
	}

	/**
	 * Sets the collation lineage option on the give object.
	 * 
	 * @param object - the model object
	 * @param value - true if lineage should be enabled
	 */
	void setCollationLineageOption(MIRObject object, boolean value)
	{
	}
	
	/**
	 * Return true if the given data store is file-based
	 * @param dsType - the data store type
	 * @return true if file based
	 */
	private static boolean isFile(TableauDataStoreTypes dsType) {
		return dsType == TableauDataStoreTypes.MicrosoftExcel || dsType == TableauDataStoreTypes.MicrosoftExcelDirect ||
				dsType == TableauDataStoreTypes.OneDrivetExcelDirect || dsType == TableauDataStoreTypes.OneDriveTextFile || 
				dsType == TableauDataStoreTypes.CsvFile || dsType == TableauDataStoreTypes.TextFile || dsType == TableauDataStoreTypes.JSONFile ||
				dsType == TableauDataStoreTypes.TableauDataExtract;
	}

	/**
	 * Return the data store type for the current source.
	 * @return the data store type
	 */
	TableauDataStoreTypes getDataStoreType() {
		return TableauDataStoreTypes.getValueFromTableauId(dataSource.getConnection().getConnectionClass());
	}
	
	/**
	 * Connection processor for federated data sources. Aggregates several sub-connection processors (one for each named connection)
	 * 
	 */
	static class FederatedConnectionProcessor extends ConnectionProcessor {

		//Map of sub-connection processors (one per named connection)
		Map<String, ConnectionProcessor> processors = new LinkedHashMap<>();

		FederatedConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource,
				MIRDataTypeConverter converter, String workbookId) 
		{
			super(model, dataSource, converter);
			
			// LinkedHashMap keeps the named connections in source order. Initial SQL is then
			// emitted in that order, and getDefaultPackage picks a predictable entry when there is
			// only one.
			for (Map.Entry<String, TableauDataSourceConnection> connection : dataSource.getConnection().getNamedConnections().entrySet()) {			
				TableauDataSource copy = new TableauDataSource(dataSource.getName(), dataSource.getCaption());
				copy.setConnection(connection.getValue());
				copy.setId(dataSource.getId());   //Copy id attribute to sub connection as well
				// Each named connection is run through the factory again, so a sub-connection gets
				// the processor for its own type. The copy shares the parent's name, caption and
				// id, so an extract sub-source resolves to the same package name as its parent.
				ConnectionProcessor p = ConnectionProcessor.getConnectionProcessor(model, copy, converter, workbookId);
				processors.put(connection.getKey(), p);
			}		
		}

		/**
		 * Only process connections for all sub-processors.
		 */
		@Override
		void getOrCreateConnectionInternal() {
			// The sub-processors already ran this step when the factory built them. Calling it
			// again looks up the existing store connections by name instead of adding duplicates.
			for (ConnectionProcessor p : processors.values())
				p.getOrCreateConnectionInternal();
		}
		
		/**
		 * Find proper sub-classifier and return the classifier
		 */
		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {
			// Tables are routed by the name of the named connection they belong to. A table whose
			// connection has no sub-processor yields null, so callers must handle a missing
			// classifier.
			ConnectionProcessor p = processors.get(table.getConnection());
			if (p != null)
				return p.getOrCreateClassifier(table);
			return null;
		}

		/**
		 * Find proper sub-default package and return that package
		 */
		@Override
		MIRConnectionDataPackage getDefaultPackage(String converterInfoId) {
			
			// With a single sub-connection, that one is used whatever the key, so converterInfoId
			// only selects a sub-processor when there are two or more. An unmatched key gives
			// null.
			ConnectionProcessor p = processors.size() == 1 ? processors.values().iterator().next() : processors.get(converterInfoId);
			if (p != null)
				return p.getDefaultPackage(converterInfoId);
			return null;
		}

		/**
		 * Process the initial SQL for all sub-processors
		 */
		@Override
		void processInitialSql(MIRPackage pkg) {
			for (ConnectionProcessor p : processors.values())
				p.processInitialSql(pkg);
		}	
	}

	/**
	 * A relational connection processor extended for handling extract data sources. The current processor works the same as the
	 * relational connection processor
	 * 
	 */
	static class ExtractConnectionProcessor extends RelationalConnectionProcessor {

		//Current workbook id, if embedded data source 
		private String workbookId;

		ExtractConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource, MIRDataTypeConverter converter,
				String workbookId) {
			super(model, dataSource, converter);
			this.workbookId = workbookId;
		}
		
		/**
		 * Handles internal extract connection if the data source has an id or workbook id is provided,
		 * otherwise call superclass to get/create connection
		 */
		@Override
		void getOrCreateConnectionInternal() {
			
			// An extract embedded in a workbook has no id of its own, so the workbook id serves as
			// the fallback to decide whether the extract is internal.
			String name = dataSource.getId();
			if (name == null || name.isEmpty())
				name = workbookId;
			
			if (name != null && !name.isEmpty()) {
				// Every internal extract shares one store connection named "EXTRACT". Only the
				// package name, chosen in getOrCreateClassifier, keeps the extracts apart.
				getOrCreateConnectionInternal("EXTRACT");
			}
			else
				super.getOrCreateConnectionInternal();
		}
		
		/**
		 * Returns the internal table in the package named after the data source id, workbook id or caption,
		 * otherwise call superclass to get a table classifier.
		 */
		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {
			
			String name = dataSource.getId();
			if (name == null || name.isEmpty()) {
				// Embedded extracts are qualified by workbook, so two workbooks with a source of
				// the same caption do not merge. For example, workbook id W1 and caption Sales
				// give the package "[W1].[Sales]".
				if (workbookId != null && workbookId.isEmpty() == false)
					name = "[" + workbookId + "].[" + dataSource.getCaption() + "]";
				else
					name = dataSource.getCaption();
			}
			// When there is no id, workbook id or caption, this falls back to the regular
			// relational package naming.
			if (name != null && !name.isEmpty())
				return super.getOrCreateClassifier(table, name);
			else
				return super.getOrCreateClassifier(table);
		}
	}

	/**
	 * Processor for relational data sources.
	 * 
	 */
	static class RelationalConnectionProcessor extends ConnectionProcessor {

		private static final String DEFAULT_PACKAGE_NAME = "";
		private CollationMode cMode;

		RelationalConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource, MIRDataTypeConverter converter) {
			super(model, dataSource, converter);
		}
		
		/**
		 * Get or create connection for the current data source.
		 */
		@Override
		void getOrCreateConnectionInternal() {
				
			String name = dataSource.getConnection().getStoreName();
			// Store names are upper-cased, so connections that differ only in case become one
			// store connection. Without a store name, the physical name of the source is used as
			// is.
			if (name != null && name.length() > 0) 
				name = name.toUpperCase();
			else
				name = dataSource.getPhysicalName();
			
			getOrCreateConnectionInternal(name);
		}
		
		/**
		 * Get or create connection for the current data source for the given sub-name.
		 */
		void getOrCreateConnectionInternal(String name) {
			
			TableauDataSourceConnection connection = dataSource.getConnection();
			TableauDataStoreTypes dsType = TableauDataStoreTypes.getValueFromTableauId(connection.getConnectionClass());	
			
			// The collation mode is computed once per processor, from the parser language of the
			// first connection seen. It must be set before any classifier is created, because
			// setCollationLineageOption reads it.
			if (cMode == null) {
				cMode = new MIRParserOptions(16, 
						MIRExpressionAnalyzer.getExpressionDatabaseType(dsType.getParserLangId())).getCollationMode();
			}
			
			// Connections are shared across data sources by name. When one already exists, its
			// type, comment and system type from its first creation are kept, and this
			// connection's settings are ignored.
			sConnection = model.getStoreConnection(name);
			if (sConnection == null)
			{
				sConnection = new MIRStoreConnection();
				sConnection.setName(name);
				// The upper-cased store name is used when present. Otherwise the connection name,
				// taken from the physical name or "EXTRACT", is used instead.
				String storeName = connection.getStoreName();
				sConnection.setConnection(storeName != null ? storeName.toUpperCase() : name);
				sConnection.setComment(connection.toString());
				sConnection.setNativeType("Database");
				
				String parserId = dsType.getParserLangId();
				// ODBC connections to BigQuery are given the BigQuery parser instead of the
				// generic ODBC one, based only on the driver name. Any other ODBC driver keeps
				// "ODBC".
				if ("ODBC".equals(parserId) && connection.getOdbcDriver() != null) {
					if (connection.getOdbcDriver().contains("Google BigQuery"))
						parserId = "GOOGLE BIGQUERY";
				}
				
				sConnection.setSystemType(parserId);
				sConnection.setStoreType((byte) 0);
				sConnection.setDesignLevel((byte) 0);
				model.addStoreConnection(sConnection);
			}
		}
		
		/**
		 * Returns or creates a classifier for the given table in the package of the data source.
		 */
		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {
			return getOrCreateClassifier(table, MIRTableauImport.getPackageName(dataSource, table));
		}

		MIRClassifier getOrCreateClassifier(TableauDataSourceTable table, String pkgName) {
			
			MIRClassifier classifier = null;
			// A table is identified by the package name plus its physical name. A repeated lookup
			// returns the same classifier instead of adding a duplicate.
			MIRConnectionPackage pkg = sConnection.getConnectionPackage(pkgName);
			
			if (pkg != null) {
				MIRNamespaceElement element = pkg.getNamespaceElement(table.getPhysicalName());
				if (element != null)
					classifier = (MIRClassifier) element;
			}
			
			if (classifier == null) {

				if (pkg == null) {
					pkg = new MIRConnectionPackage();
					pkg.setName(pkgName);
					pkg.setPhysicalName(pkgName);
					pkg.setDesignLevel((byte) 2);
					sConnection.addConnectionPackage(pkg);
				}
				
				MIRClass mirc = new MIRClass();
				mirc.setName(table.getPhysicalName());
				mirc.setPhysicalName(table.getPhysicalName());
				mirc.setCppClassType((byte) 0);
				mirc.setCppPersistent(true);
				// This is called after cMode was set during connection setup. The base class
				// version does nothing, so only relational processors record collation lineage.
				setCollationLineageOption(mirc, true);
				pkg.addNamespaceElement(mirc);
				classifier = mirc;
			}
			
			return classifier;
		}

		/**
		 * Return a single default package for the relational connection.
		 */
		@Override
		MIRConnectionDataPackage getDefaultPackage(String converterInfoId) {	
			
			if (defaultPackage != null)
				return defaultPackage;
			
			defaultPackage = createDefaultPackage();
			return defaultPackage;
		}
		
		/**
		 * Create a default package for the relational connection
		 * 
		 * @return the connection package
		 */
		private MIRConnectionDataPackage createDefaultPackage()
		{
			String pkgName = "";		
			// Teradata tables are placed in a package named after the user, while other databases
			// use the schema. When neither is present, the package name is the empty string.
			if (dataSource.getConnection() != null && TableauDataStoreTypes.Teradata == 
					TableauDataStoreTypes.getValueFromTableauId(dataSource.getConnection().getConnectionClass()))
			{
				if (dataSource.getConnection().getUserName() != null)
					pkgName = dataSource.getConnection().getUserName();
			}
			else if (dataSource.getConnection() != null && dataSource.getConnection().getSchema() != null)
				pkgName = dataSource.getConnection().getSchema();
			
			MIRConnectionPackage pkg = sConnection.getConnectionPackage(pkgName);
			if (pkg == null) {
				pkg = new MIRConnectionPackage();
				pkg.setName(pkgName);
				sConnection.addConnectionPackage(pkg);
			}	
			
			return pkg;
		}
		
		/**
		 * Generate SQL statements from the Initial SQL connection field
		 */
		@Override
		void processInitialSql(MIRPackage pkg) {
		
			//Import initial SQL as a stored procedure
			TableauDataSourceConnection connection = dataSource.getConnection();
			if (connection.getInitialSql() != null && connection.getInitialSql().isEmpty() == false)
			{
				MIRStoredProcedure proc = new MIRStoredProcedure();
				proc.setSemantics(connection.getInitialSql());
				// The procedure is named after the connection, for example "Initial SQL (SALES)".
				// The unique-name add keeps several sources on one connection from colliding.
				proc.setName(String.format("%s (%s)", "Initial SQL", sConnection.getName())); 
				pkg.addNamespaceElementUniqueName(proc);
				// The procedure is also imported into the default package, which creates that
				// package if it does not exist yet. A null converterInfoId is acceptable because
				// relational processors ignore it.
				getDefaultPackage(null).addImportedNamespaceElementUniqueName(proc);
			}
		}
		
		/**
		 * Sets the collation lineage on the give object
		 */
		@Override
		void setCollationLineageOption(MIRObject object, boolean enforceLineage) {
			MIRExpressionAnalyzerHelper.setCollationLineageOption(object, enforceLineage, cMode);
		}
	}

	/**
	 * Proxy connection processor for data sources connecting to a Tableau Server or SAP BW. Each individual import from these sources
	 * is mapped to a connection classifier in the given connection.
	 * 
	 */
	static class ProxyConnectionProcessor extends ConnectionProcessor {

		private static final String DEFAULT_PACKAGE_NAME = "";

		ProxyConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource,	MIRDataTypeConverter converter) {
			super(model, dataSource, converter);
		}

		/**
		 * Get or create connection for the current data source.
		 */
		@Override
		void getOrCreateConnectionInternal() {
			
			TableauDataSourceConnection connection = dataSource.getConnection();
			// Proxy connections are keyed by database name rather than store name, and the name is
			// not upper-cased, unlike relational ones. Without a database name, the physical name
			// of the source is used.
			String name = connection.getDbName();
			if (name == null || name.length() == 0) 
				name = dataSource.getPhysicalName();
			
			sConnection = model.getStoreConnection(name);
			if (sConnection == null)
			{
				sConnection = new MIRStoreConnection();
				sConnection.setName(name);
				sConnection.setStoreType((byte) 1);

				sConnection.setConnection(dataSource.getName());
				sConnection.setPhysicalName(connection.getDbName());

				sConnection.setComment(connection.toString());
				sConnection.setNativeType("Database");
				
				TableauDataStoreTypes dsType = TableauDataStoreTypes.getValueFromTableauId(connection.getConnectionClass());	
				sConnection.setSystemType(dsType.getParserLangId());
				sConnection.setDesignLevel((byte) 0);		
				model.addStoreConnection(sConnection);
			}
		}

		/**
		 * Returns a connection classifier for the given table.
		 */
		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {
			
			String name = table.getPhysicalName();
			String pkg = "";
			// SAP BW names are normalised. For InfoCubes, a leading "$" is removed and the
			// classifier is tagged "$INFOCUBE". For queries, the "<connection>/" prefix is removed
			// and the classifier is tagged "QUERY". Other proxy types keep the full name with an
			// empty native type.
			if (name != null && name.isEmpty() == false && getDataStoreType() == TableauDataStoreTypes.SapBw)
			{
				if ("$INFOCUBE".equals(dataSource.getConnection().getDbName())) {
					if (name.startsWith("$"))
						name = name.substring(1);
					pkg = dataSource.getConnection().getDbName();
				}
				else {
					if (name.startsWith(sConnection.getName() + "/"))
						name = name.substring(sConnection.getName().length() + 1);
					pkg = "QUERY";
				}
			}
						
			MIRConnectionClassifier cc = sConnection.getConnectionClassifier(name);
			if (cc == null) {
				cc = new MIRConnectionClassifier();
				cc.setName(name);
				cc.setNativeType(pkg);
				sConnection.addConnectionClassifier(cc);
			}
			// The double cast is needed because the compiler does not accept a direct cast from
			// MIRConnectionClassifier to MIRClassifier.
			return (MIRClassifier) (Object) cc;
		}

		/**
		 * Return a single default package for the proxy connection.
		 */
		@Override
		MIRConnectionDataPackage getDefaultPackage(String converterInfoId) {

			if (defaultPackage != null)
				return defaultPackage;
			
			defaultPackage = createDefaultPackage();
			return defaultPackage;
		}
		
		/**
		 * Create a default package for the proxy connection.
		 * 
		 * @return the connection package
		 */
		private MIRConnectionPackage createDefaultPackage()
		{	
			MIRConnectionPackage pkg = sConnection.getConnectionPackage(DEFAULT_PACKAGE_NAME);
			if (pkg == null) {
				pkg = new MIRConnectionPackage();
				pkg.setName(DEFAULT_PACKAGE_NAME);
				sConnection.addConnectionPackage(pkg);
			}
			return pkg;
		}

		/**
		 * Initial SQL is not processed for proxy connections.
		 */
		@Override
		void processInitialSql(MIRPackage pkg) {}
		
	}

	/**
	 * Processor for file and directory connections. Creates a connection package for each folder and a classifiers for
	 * each file.
	 * 
	 */
	static class FileConnectionProcessor extends ConnectionProcessor {
		
		private static final String CONNECTION_NATIVE_TYPE = "Database";
		
		/**
		 * This field initialiser runs after the super constructor has set dataSource, so the type
		 * is valid in every method. It is not valid inside ConnectionProcessor's own constructor.
		 */
		TableauDataStoreTypes dsType = getDataStoreType();

		FileConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource,
				MIRDataTypeConverter converter) {
			super(model, dataSource, converter);
		}

		/**
		 * Get or create the store connection for the given type.
		 */
		@Override
		void getOrCreateConnectionInternal() {
			String name = dsType.getMirDataStoreVersion().getDisplayName();
			
			// A workbook-embedded extract file, one that is not published and not in a data source
			// model, is grouped with flat files under "TDE FILES" instead of the extract's store
			// name.
			if (dsType == TableauDataStoreTypes.TableauDataExtract && !isDatasource()) 
				name = "TDE FILES";
			
			sConnection = model.getStoreConnection(name);
			if (sConnection == null)
			{
				sConnection = new MIRStoreConnection();
				sConnection.setName(name);
				sConnection.setConnection(sConnection.getName());
				sConnection.setComment(dataSource.getConnection().toString());
				sConnection.setNativeType(CONNECTION_NATIVE_TYPE);
				
				// A published extract keeps the default store type, while every other file source
				// is marked as store type 2.
				if (dsType != TableauDataStoreTypes.TableauDataExtract || !isDatasource())
					sConnection.setStoreType((byte) 2);
				sConnection.setSystemType(name);
				sConnection.setDesignLevel((byte) 0);
				model.addStoreConnection(sConnection);
			}
		}
		
		/**
		 * Returns a classifier for the given table
		 */
		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {
			
			if (isExcel()) {
				String path = dataSource.getConnection().getStoreName();
				// An Excel workbook is treated as a folder-like namespace, with each sheet as a
				// delimited flat file inside it. The lookup is by table name, not physical name.
				MIRConnectionNamespace ns = MIRBridgeLib.getConnectionNamespace(model, path + File.separator, null);
				if (ns != null)
				{
					MIRNamespaceElement element = ns.getNamespaceElement(table.getName());
					if (element != null)
						return (MIRClassifier) element;
				}
				MIRFlatTextFile file = new MIRFlatTextFile();
				MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
				file.addFlatFileDescriptor(descriptor);
				file.setName(table.getName());
				// ns is not null-checked here, so this relies on getConnectionNamespace returning
				// a namespace for a non-empty path.
				ns.addNamespaceElement(file);
				return file;
			}
			else if (dsType == TableauDataStoreTypes.TableauDataExtract && isDatasource())
				return getOrCreateExtractClassifier(table);
			else
				return getOrCreateFlatFile(table);
		}
		
		/**
		 * Returns an extract classifier for the given table
		 */
		MIRClassifier getOrCreateExtractClassifier(TableauDataSourceTable table) {
			MIRClassifier classifier = null;
			String packageName = null;
			String className = null;
			
			// This expects at least two entries: index 0 is the package and index 1 is the class.
			// An empty entry falls back to "Extract".
			String[] folders = dataSource.getConnection().getRepositoryDirectory();
			packageName = !folders[0].isEmpty() ? folders[0] : "Extract";
			className = !folders[1].isEmpty() ? folders[1] : "Extract";
			
			MIRConnectionPackage pkg = sConnection.getConnectionPackage(packageName);
			
			if (pkg == null) {
				pkg = new MIRConnectionPackage();
				pkg.setName(packageName);
				pkg.setDesignLevel((byte) 2);
				sConnection.addConnectionPackage(pkg);
			}
			else {
				MIRNamespaceElement element = pkg.getNamespaceElement(className);
				if (element != null)
					return (MIRClassifier) element;
			}
				
			MIRClass mirc = new MIRClass();
			mirc.setCppClassType((byte) 0);
			mirc.setCppPersistent(true);
			mirc.setName(className);
			pkg.addNamespaceElement(mirc);
			classifier = mirc;
				
			return classifier;
		}
		
		/**
		 * Returns a flat file classifier for the given table. The file descriptor depends on the data store type.
		 */
		MIRClassifier getOrCreateFlatFile(TableauDataSourceTable table) {
			String path = dataSource.getConnection().getDirectory();
			String name = dataSource.getConnection().getFileName();
			
			// When there is no directory or file name, an extract's path is split at the last
			// backslash. For example, "C:\\data\\a.tde" gives the path "C:\\data" and the name
			// "a.tde". A backslash at index 0 is not treated as a split point, so the whole string
			// becomes the name.
			if (path == null && name == null && dsType == TableauDataStoreTypes.TableauDataExtract) {
				String data = dataSource.getConnection().getDbName();
				int slash = data.lastIndexOf('\\');
				if (slash > 0 && path == null) {
					path = data.substring(0, slash);
					name = data.substring(slash + 1);
				}
				else
					name = data;
			}
			
			String pathname = path != null ? path : "";
			// When there is no file name, the data source name is used, so distinct sources
			// without file names still get separate classifiers.
			String fileName = name != null && !name.isEmpty() ? name : dataSource.getName();
			
			MIRConnectionNamespace ns = MIRBridgeLib.getConnectionNamespace(model, pathname + File.separator, null);
			
			MIRFlatTextFile file;
			
			if (ns != null)
			{
				MIRNamespaceElement element = ns.getNamespaceElement(fileName);
				if (element != null)
					return (MIRClassifier) element;
			}
			file = new MIRFlatTextFile();
			
			// Only CSV gets a comma delimiter. Every other file type, including text and JSON, is
			// modelled as fixed width.
			if (dsType == TableauDataStoreTypes.CsvFile) {
				MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
				descriptor.setDelimiter(",");
				file.addFlatFileDescriptor(descriptor);
			}
			else {
				MIRFixedWidthFileDescriptor descriptor = new MIRFixedWidthFileDescriptor();
				file.addFlatFileDescriptor(descriptor);
			}
			file.setName(fileName);
			ns.addNamespaceElement(file);
			return file;
		}
		
		/**
		 * Returns the connection file namespace as the default package
		 */
		@Override
		MIRConnectionDataPackage getDefaultPackage(String converterInfoId) {
			
			if (defaultPackage != null)
				return defaultPackage;
			
			defaultPackage = createDefaultPackage(converterInfoId);
			return defaultPackage;
		}
		
		/**
		 * Creates or returns a default file namespace
		 * 
		 * @return the namespace
		 */
		private MIRConnectionDataPackage createDefaultPackage(String converterInfoId) {
			return MIRBridgeLib.getConnectionNamespace(model, "", converterInfoId, CONNECTION_NATIVE_TYPE, null);
		}
		
		/**
		 * Returns true if data store type is excel file
		 */
		private boolean isExcel() {
			return dsType == TableauDataStoreTypes.MicrosoftExcel || 
					dsType == TableauDataStoreTypes.MicrosoftExcelDirect ||
					dsType == TableauDataStoreTypes.OneDrivetExcelDirect;
		}
		
		/**
		 * Returns true if data store is published or a datasource model
		 * 
		 * @return true if published or a datasource model
		 */
		private boolean isDatasource() {
			// Store type 1 marks a model imported as a data source, not a workbook. A published
			// source counts as a data source either way.
			return model.getStoreType() == 1 || dataSource.isPublished();
		}
		
		/**
		 * No SQL to process for file models
		 */
		@Override
		void processInitialSql(MIRPackage pkg) {}
		
	}
}
