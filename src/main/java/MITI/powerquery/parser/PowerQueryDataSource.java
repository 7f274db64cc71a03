/*
 * Builds a step data set in the model for one data-access step and links it, through classifier
 * and feature maps, to the store objects it reads: connections, packages, tables, files or cube
 * dimensions. Callers first set connection details (server, database, url, query, encoding,
 * delimiter, columns, an optional extra handler) and add navigation selections, then call
 * resolveDataSet. resolveDataSet picks a branch by the class of the initial handler, reads that
 * handler's row selections by position or by column, and wires the result with connectSourceTable
 * or connectSourceDimension. File-like sources are passed to resolveFileDatasource, which branches
 * again on the extra handler's class. The two analysis-server branches queue the instance in a
 * static set, and their columns are mapped to dimensions only when
 * postProcessIncompleteDataSources runs later.
 */
package MITI.powerquery.parser;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.powerquery.PowerQueryPartitionSources;
import MITI.powerquery.functions.Access_Database;
import MITI.powerquery.functions.AnalysisServices_Database;
import MITI.powerquery.functions.AnalysisServices_Databases;
import MITI.powerquery.functions.AzureSpark_Tables;
import MITI.powerquery.functions.AzureStorage_BlobContents;
import MITI.powerquery.functions.AzureStorage_Blobs;
import MITI.powerquery.functions.Csv_Document;
import MITI.powerquery.functions.DataLake_Contents;
import MITI.powerquery.functions.DataWorld_Dataset;
import MITI.powerquery.functions.Excel_Workbook;
import MITI.powerquery.functions.File_Contents;
import MITI.powerquery.functions.Folder_Files;
import MITI.powerquery.functions.GoogleAnalytics_Accounts;
import MITI.powerquery.functions.GoogleBigQuery_Database;
import MITI.powerquery.functions.Html_Table;
import MITI.powerquery.functions.Json_Document;
import MITI.powerquery.functions.Lines_FromBinary;
import MITI.powerquery.functions.MailChimp_TablesV2;
import MITI.powerquery.functions.MySQL_Database;
import MITI.powerquery.functions.OData_Feed;
import MITI.powerquery.functions.Odbc_DataSource;
import MITI.powerquery.functions.Oracle_Database;
import MITI.powerquery.functions.Pdf_Tables;
import MITI.powerquery.functions.PostgreSQL_Database;
import MITI.powerquery.functions.PowerBI_Dataflows;
import MITI.powerquery.functions.Salesforce_Reports;
import MITI.powerquery.functions.SapHana_Database;
import MITI.powerquery.functions.SharePoint_Contents;
import MITI.powerquery.functions.SharePoint_Files;
import MITI.powerquery.functions.SharePoint_Tables;
import MITI.powerquery.functions.Snowflake_Databases;
import MITI.powerquery.functions.Sql_Database;
import MITI.powerquery.functions.Sql_Databases;
import MITI.powerquery.functions.VSTS_AnalyticsViews;
import MITI.powerquery.functions.Web_BrowserContents;
import MITI.powerquery.functions.Web_Contents;
import MITI.powerquery.functions.Web_Page;
import MITI.powerquery.functions.Xml_Tables;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the inputs of one data-access step and turns them into model objects. Setters and
 * addNavigationParameter must run before resolveDataSet, because each branch reads these fields
 * only once, during that call.
 */
public class PowerQueryDataSource extends MIRObject {
	private MIRStoreModel model;
	/**
	 * initialHandler chooses the branch in resolveDataSet. extraHandler chooses the file format in
	 * resolveFileDatasource, and once it is set it also receives every new navigation selection.
	 */
	private PowerQueryHandlerBase initialHandler, extraHandler; // Main handler
	/**
	 * Names the step classifier and is also recorded as a NamedSelection in the current handler's
	 * list.
	 */
	private String variableStepName;
	private MIRNamespace stepsNamespace;
	private String server, database;
	/**
	 * Holds the query after escaped characters are removed by setSqlQuery. Some branches parse it
	 * when no table can be found from the selections.
	 */
	private String query;
	private String azureAccount, azureContainer;
	private String url;
	private String encoding;
	private String delimiter;
	/**
	 * Filled by addColumn. The Csv_Document and Html_Table branches turn each entry into a
	 * previous-step column of the data set.
	 */
	private List<String> columns = new ArrayList<String>();
	private MIRLogger logger = MIRLogger.getLogger();

	/**
	 * Set only by the two analysis-server branches of resolveDataSet. postProcessFeature reads it
	 * later to create dimensions, so it must be set before postProcess runs.
	 */
	private MIRConnectionPackage cubeSchema = null;
	/**
	 * The result of resolveDataSet, kept so that postProcess can walk its features after the call
	 * returns.
	 */
	private MIRDataSet dataset = null;
	/**
	 * One ordered selection list per handler, created lazily. Positional branches depend on the
	 * order in which selections were added.
	 */
	private Map<PowerQueryHandlerBase, List<Selection>> navigationParameters = new HashMap<>();
	/**
	 * Non-null only when the second constructor was used, or after the Odbc_DataSource or
	 * Sql_Database branch assigns it. Most branches declare a local variable with the same name
	 * that hides this field.
	 */
	private MIRStoreConnection storeConnection;

	/**
	 * The model must be a MIRStoreModel, or the cast throws ClassCastException. The steps
	 * namespace is taken from the handler.
	 */
	public PowerQueryDataSource(PowerQueryHandlerBase handler, MIRModel model) {
		this.initialHandler = handler;
		this.stepsNamespace = handler.stepsNamespace;
		this.model = (MIRStoreModel) model;
	}

	/**
	 * Used when the step belongs to a known table: the step folder comes from the table's
	 * namespace and the model from the connection. Because storeConnection is set, resolveDataSet
	 * creates the data set through TabularModelUtil using variableStepName.
	 */
	public PowerQueryDataSource(MIRStoreConnection storeConnection, MIRClassifier table, PowerQueryHandlerBase handler) {
		this.initialHandler = handler;
		this.storeConnection = storeConnection;
		this.stepsNamespace = TabularModelUtil.getStepFolder(table.getNamespace());
		this.model = (MIRStoreModel) storeConnection.getModel();
	}

	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getDatabase() {
		return database;
	}
	public void setDatabase(String database) {
		this.database = database;
	}
	public String getQuery() {
		return query;
	}
	/**
	 * getQuery returns this processed text, not the raw argument.
	 */
	public void setSqlQuery(String query) {
		this.query = Util.removeEscapedCharacters(query);
	}

	public String getAzureAccount() {
		return azureAccount;
	}
	public void setAzureAccount(String azureAccount) {
		this.azureAccount = azureAccount;
	}
	public String getAzureContainer() {
		return azureContainer;
	}
	public void setAzureContainer(String azureContainer) {
		this.azureContainer = azureContainer;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Selections added before setExtraHandler go to initialHandler, and selections added after it
	 * go to extraHandler. When both handlers are null the selection is dropped.
	 */
	public void addNavigationParameter(Selection navigationParameter) {
		if (extraHandler != null) {
			addNavigationParameter(extraHandler, navigationParameter);
		} else if (initialHandler != null) {
			addNavigationParameter(initialHandler, navigationParameter);
		}
	}

	/**
	 * Never returns null. A missing list is created and stored so that callers can append to it. A
	 * null handler is a valid HashMap key, so with no extra handler resolveFileDatasource gets an
	 * empty list.
	 */
	private List<Selection> getNavigationParameters(PowerQueryHandlerBase handler) {
		List<Selection> parameters = navigationParameters.get(handler);
		if (parameters == null) {
			parameters = new ArrayList<>();
			navigationParameters.put(handler, parameters);
		}

		return parameters;
	}

	private List<RowSelection> getRowSelectionParameters(PowerQueryHandlerBase handler) {
		return getRowSelectionParameters(getNavigationParameters(handler));
	}

	/**
	 * Keeps only RowSelection entries, in their original order. Named and column selections are
	 * skipped, so positional indexes in resolveDataSet count row selections only.
	 */
	private List<RowSelection> getRowSelectionParameters(List<Selection> parameters) {
		List<RowSelection> rows = new ArrayList<>();
		for (Selection selection : parameters) {
			if (selection instanceof RowSelection) {
				rows.add((RowSelection) selection);
			}
		}

		return rows;
	}

	private void addNavigationParameter(PowerQueryHandlerBase handler, Selection navigationParameter) {
		getNavigationParameters(handler).add(navigationParameter);
	}

	/**
	 * The added NamedSelection goes to whichever handler is current at this moment. It does not
	 * shift positional indexes, because getRowSelectionParameters filters it out.
	 */
	public void setVariableStepName(String variableStepName) {
		this.variableStepName = variableStepName;
		addNavigationParameter(new NamedSelection(variableStepName));
	}

	// if path ends or value starts with '/', then concatenate
	// else if neither ends nor starts with '/', then concatenate with '/' in
	// between
	private String concatenateFolderFilePath(String folderPath, String value) {
		// Example: "dir" and "a.csv" give "dir/a.csv", while "dir/" and "a.csv" give "dir/a.csv"
		// through the plain concatenation branch. Both arguments must be non-null, since endsWith
		// and startsWith are called on them.
		String fullFilePath;
		if (!folderPath.endsWith("/") && !value.startsWith("/")) {
			fullFilePath = folderPath + "/" + value;
		} else {
			fullFilePath = folderPath + value;
		}
		return fullFilePath;
	}

	/**
	 * Creates the step data set, then fills in its lineage according to the initial handler's
	 * class. Returns the data set, which a file branch may have replaced. If storeConnection and
	 * initialHandler are both null, the current field value is returned unchanged.
	 */
	public MIRDataSet resolveDataSet() throws MIRException {

		// The data set is named from variableStepName here; in the handler path below it is named
		// from the handler and then renamed.
		if (storeConnection != null) {
			dataset = TabularModelUtil.createStepClassifier(variableStepName, stepsNamespace);
		} else if (initialHandler != null) {
			dataset = Util.createStepClassifier(initialHandler, initialHandler.stepsNamespace);
			// Renames the handler-named classifier to the variable step name. The second argument
			// is passed to setUniqueName as '_'.
			if (variableStepName != null) {
				dataset.setUniqueName(variableStepName, '_');
			}
		}

		if (initialHandler != null) {
			// Only the initial handler's row selections are read here. Selections routed to
			// extraHandler are read by resolveFileDatasource.
			List<RowSelection> parameters = getRowSelectionParameters(initialHandler);
			if (initialHandler instanceof AnalysisServices_Database) {
				// The connection name is built from the server and database fields. The store type
				// code and system type string are stored on the connection as given.
				String source = Util.getConnectionName(getServer(), getDatabase());
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 1);
				storeConnection.setSystemType("MICROSOFT SSAS API");

				if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser sqlExpressionParser = null;
					// The two integer pairs passed to Parser differ only by whether the query
					// contains this exact text. What they select is decided inside Parser.
					if (query.contains("EVALUATE SUMMARIZECOLUMNS")) {
						sqlExpressionParser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger,
								22, 9, model, storeConnection, null);
					} else {
						sqlExpressionParser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger,
								0, 6, model, storeConnection, null);
					}
					resolveSQLQueryDataSource(dataset, sqlExpressionParser);

				} else {

					// Without a query, the Id of the first row selection names the catalog package
					// that becomes cubeSchema. Selections after the second are ignored.
					String catalogName = null;
					String cubeName = null;
					for (int i = 0; i < parameters.size(); i++) {
						RowSelection selection = parameters.get(i);
						if (i == 0) {
							catalogName = selection.getColumnCriteria("Id");
						} else if (i == 1) {
							cubeName = selection.getColumnCriteria("Id");
						}
					}
					cubeSchema = Util.createConnectionPackage(storeConnection, catalogName, false,
							CollationMode.CaseSensitive);

					// Look up  table for selceted partition source
					Util.getStepColumn(dataset, "*", true);
					MIRClassifier classifier = initialHandler.table;
					DataModelSchema.PartitionSource partitionSource = PowerQueryPartitionSources.get(classifier);

					// The cube dimension is linked only when the table's partition source is an
					// entity source. Other partition sources leave the data set with just its star
					// column until post-processing.
					if (partitionSource instanceof DataModelSchema.EntityPartitionSource) {
						String dimension = ((DataModelSchema.EntityPartitionSource) partitionSource).getEntityName();
						MIRDimension dimension_class = TabularModelUtil.createConnectionDimension(cubeSchema, dimension);
						PowerQueryPartitionSources.registerSource(classifier, dataset);
						connectSourceDimension(dimension_class, dataset);
					}

					// Queued whatever the partition source was. postProcess later maps bracketed
					// column names onto dimensions of cubeSchema.
					incompleteDataSources.add(this);
				}

			} else if (initialHandler instanceof AnalysisServices_Databases) {
				// need to get name at position 0 and id at position 1
				String name = null;
				String item = null;
				String kind = null;
				for (int i = 0; i < parameters.size(); i++) {
					RowSelection selection = parameters.get(i);
					if (i == 0) {
						name = selection.getColumnCriteria("Name");
					} else if (i == 1) {
						item = selection.getColumnCriteria("Id");
					} else if (i == 2) {
						kind = selection.getColumnCriteria("Id");
					}
				}
				String source = Util.getConnectionName(getServer(), name);
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 1);
				storeConnection.setSystemType("MICROSOFT SSAS API");
				cubeSchema = Util.createConnectionPackage(storeConnection, item, false, CollationMode.CaseSensitive);
				// Queued for the same column post-processing as the single-database branch.
				incompleteDataSources.add(this);
			} else if (initialHandler instanceof AzureSpark_Tables) {
				// The connection is named by the server alone. Each row selection overwrites both
				// names, so the last selection wins even when it lacks those columns.
				MIRStoreConnection storeConnection = Util.getConnection(model, server);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("HIVE");

				String schemaName = null;
				String tableName = null;
				for (RowSelection selection : parameters) {
					schemaName = selection.getColumnCriteria("Schema");
					tableName = selection.getColumnCriteria("Item");
				}
				if ((schemaName != null) && (tableName != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, schemaName, false,
							CollationMode.CaseSensitive);
					MIRClassifier table = Util.createDatabaseTable(cubeSchema, tableName, false,
							CollationMode.CaseSensitive);
					connectSourceTable(table, dataset);
				}
			} else if (initialHandler instanceof AzureStorage_BlobContents) {
				// The url is handed on unchanged; the extra handler decides which file format is
				// built.
				dataset = resolveFileDatasource(url, dataset);
			} else if (initialHandler instanceof AzureStorage_Blobs) {
				// need to get name at position 1
				String name = null;
				String folderPath = null;
				// The Name at position 1 overwrites the Name at position 0. Example: selections
				// [Name=box] and [Folder Path=/box/in, Name=a.csv] give the path "/box/in/a.csv".
				for (int i = 0; i < parameters.size(); i++) {
					RowSelection selection = parameters.get(i);
					if (i == 0) {
						name = selection.getColumnCriteria("Name");
					} else if (i == 1) {
						folderPath = selection.getColumnCriteria("Folder Path");
						name = selection.getColumnCriteria("Name");
					}
				}

				// concatenate "Folder Path" and "Name"
				if ((folderPath != null) && (name != null)) {
					String fullFilePath = concatenateFolderFilePath(folderPath, name);
					dataset = resolveFileDatasource(fullFilePath, dataset);
				} else {
					// issue warning
					MBC_SSASDX.WRN_CANNOT_RETRIEVE_FILE_PATH.log(new Object[]{"AzureStorage.Blobs"});
				}
			} else if (initialHandler instanceof DataLake_Contents) {
				dataset = resolveFileDatasource(url, dataset);
			} else if (initialHandler instanceof DataWorld_Dataset) {
				// The package name is empty. The last tableId becomes the table; with no tableId,
				// the handler's fixed output columns are created instead.
				String source = Util.getConnectionName(getServer(), getDatabase());
				// need to get the table id
				String link = null;
				for (RowSelection selection : parameters) {
					link = selection.getColumnCriteria("tableId");
				}
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 0);

				MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, "", false,
						CollationMode.CaseSensitive);
				if (link != null) {
					MIRClassifier classifier = Util.createDatabaseTable(cubeSchema, link, false,
							CollationMode.CaseSensitive);
					connectSourceTable(classifier, dataset);
				} else {
					String[] outputColumns = DataWorld_Dataset.getOutputColumns();
					createColumns(dataset, outputColumns);
				}
			} else if (initialHandler instanceof Folder_Files) {
				// Creates the handler's fixed output columns but links no source table. A url only
				// registers a file store connection, with a nested namespace when the lookup
				// leaves a remaining path.
				String[] outputColumns = Folder_Files.getOutputColumns();
				createColumns(dataset, outputColumns);
				if (url != null) {
					StringBuilder path = new StringBuilder();
					MIRConnectionNamespace cns = MIRBridgeLib.getConnectionNamespace(model, url, path);
					String path1 = path.toString();
					if (!path1.isEmpty()) {
						cns = Util.getConnectionNamespace(cns, path1);
					}
					MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(cns);
					storeConnection.setStoreType((byte) 2);
				}

			} else if (initialHandler instanceof File_Contents) {
				dataset = resolveFileDatasource(url, dataset);
			} else if (initialHandler instanceof GoogleAnalytics_Accounts) {
				// need to get id or name at positions 0, 1 and 2
				if (parameters.size() == 3) {
					String serie = "", schema = "", path = "";
					for (int i = 0; i < parameters.size(); i++) {
						RowSelection selection = parameters.get(i);
						String id = selection.getColumnCriteria("Id");
						String name = selection.getColumnCriteria("Name");
						if (i == 0) {
							serie = (id != null ? id : name);
						} else if (i == 1) {
							schema = (id != null ? id : name);
						} else {
							path = (id != null ? id : name);
						}
					}

					MIRStoreConnection storeConnection = Util.getConnection(model, serie);
					storeConnection.setStoreType((byte) 0);
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, schema, false,
							CollationMode.CaseSensitive);
					MIRClassifier table = Util.createDatabaseTable(cubeSchema, path, false, CollationMode.CaseSensitive);
					connectSourceTable(table, dataset);
				}
			} else if (initialHandler instanceof GoogleBigQuery_Database) {
				// Reads the Name at positions 0, 1 and 2. Fewer selections leave the remaining
				// names as empty strings, which are still passed on.
				String source = "", schema = "", path = "";
				for (int i = 0; i < parameters.size(); i++) {
					RowSelection selection = parameters.get(i);
					String name = selection.getColumnCriteria("Name");
					if (i == 0) {
						source = name;
					} else if (i == 1) {
						schema = name;
					} else if (i == 2) {
						path = name;
					}
				}
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("GOOGLE BIGQUERY");
				MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, schema, false,
						CollationMode.CaseSensitive);
				MIRClassifier table = Util.createDatabaseTable(cubeSchema, path, false, CollationMode.CaseSensitive);
				connectSourceTable(table, dataset);
			} else if (initialHandler instanceof MailChimp_TablesV2) {
				// The connection name is fixed, and the Key column at positions 0 and 1 gives the
				// package and the table.
				String db = "", key = "";
				for (int i = 0; i < parameters.size(); i++) {
					RowSelection selection = parameters.get(i);
					String name = selection.getColumnCriteria("Key");
					if (i == 0) {
						db = name;
					} else if (i == 1) {
						key = name;
					}
				}
				MIRStoreConnection storeConnection = Util.getConnection(model, "MailChimp");
				storeConnection.setStoreType((byte) 0);
				MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, db, false,
						CollationMode.CaseSensitive);
				MIRClassifier table = Util.createDatabaseTable(cubeSchema, key, false, CollationMode.CaseSensitive);
				connectSourceTable(table, dataset);

			} else if (initialHandler instanceof MySQL_Database) {
				// A table is linked only when the last selection has both Schema and Item.
				// Otherwise a query, if one is set, is parsed against the same connection.
				String source = Util.getConnectionName(getServer(), getDatabase());
				// need to get schema and item
				String name = null;
				String link = null;
				for (RowSelection selection : parameters) {
					name = selection.getColumnCriteria("Schema");
					link = selection.getColumnCriteria("Item");
				}
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("MYSQL");

				if ((name != null) && (link != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, name, false,
							CollationMode.CaseSensitive);
					MIRClassifier classifier = Util.createDatabaseTable(cubeSchema, link, false,
							CollationMode.CaseSensitive);
					connectSourceTable(classifier, dataset);
				} else if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser sqlExpressionParser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(
							logger, 0, 10, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, sqlExpressionParser);
				}

			} else if (initialHandler instanceof OData_Feed) {
				// The url names the connection. Both Name and Signature must be present in the
				// last selection, but only Name becomes the table.
				MIRStoreConnection storeConnection = Util.getConnection(model, url);
				storeConnection.setStoreType((byte) 0);

				String name = null;
				String signature = null;
				for (RowSelection selection : parameters) {
					name = selection.getColumnCriteria("Name");
					signature = selection.getColumnCriteria("Signature");
				}
				if ((signature != null) && (name != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, "", false,
							CollationMode.CaseSensitive);
					MIRClassifier table = Util.createDatabaseTable(cubeSchema, name, false, CollationMode.CaseSensitive);
					connectSourceTable(table, dataset);
				}
			} else if (initialHandler instanceof Odbc_DataSource) {
				// need to get name and kind
				String db = database, schema = "", path = "";
				for (RowSelection selection : parameters) {
					String name = selection.getColumnCriteria("Name");
					String kind = selection.getColumnCriteria("Kind");
					if ("Database".equals(kind)) {
						db = name;
					} else if ("Schema".equals(kind)) {
						schema = name;
					} else if ("Table".equals(kind) || "View".equals(kind)) {
						path = name;
					}
				}
				// The connection from the second constructor is reused. Otherwise the new
				// connection is stored in the field rather than in a local, so it stays on this
				// object.
				if (storeConnection == null) {
					String source = Util.getConnectionName(getServer(), db);
					storeConnection = Util.getConnection(model, source);
					storeConnection.setStoreType((byte) 0);
					storeConnection.setSystemType("ODBC");
				}
				if ((schema != null) && (path != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, schema, false,
							CollationMode.CaseSensitive);
					MIRClassifier table = Util.createDatabaseTable(cubeSchema, path, false, CollationMode.CaseSensitive);
					connectSourceTable(table, dataset);
				}

			} else if (initialHandler instanceof Oracle_Database) {
				String source = getServer();
				// need to get schema and name
				String schema = null;
				String path = null;
				// Unlike the branches that overwrite on every pass, only non-null values replace
				// earlier ones. Example: [Schema=HR] then [Name=EMP] gives schema HR and table
				// EMP.
				for (int i = 0; i < parameters.size(); i++) {
					RowSelection selection = parameters.get(i);
					String name = selection.getColumnCriteria("Schema");
					if (name != null) {
						schema = name;
					}
					name = selection.getColumnCriteria("Name");
					if (name != null) {
						path = name;
					}
				}
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("ORACLE");

				if ((schema != null) && (path != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, schema, false,
							CollationMode.CaseSensitive);
					MIRClassifier classifier = Util.createDatabaseTable(cubeSchema, path, false,
							CollationMode.CaseSensitive);
					connectSourceTable(classifier, dataset);
				}
			} else if (initialHandler instanceof PostgreSQL_Database) {
				// Same structure as the MySQL_Database branch: a table from the last Schema and
				// Item, otherwise a parsed query with its own parser arguments.
				String source = Util.getConnectionName(getServer(), getDatabase());
				// need to get schema and item
				String schemaName = null;
				String tableName = null;
				for (RowSelection selection : parameters) {
					schemaName = selection.getColumnCriteria("Schema");
					tableName = selection.getColumnCriteria("Item");
				}
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("POSTGRESQL");

				if ((schemaName != null) && (tableName != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, schemaName, false,
							CollationMode.CaseSensitive);
					MIRClassifier classifier = Util.createDatabaseTable(cubeSchema, tableName, false,
							CollationMode.CaseSensitive);
					connectSourceTable(classifier, dataset);
				} else if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser sqlExpressionParser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(
							logger, 0, 5, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, sqlExpressionParser);
				}

			} else if (initialHandler instanceof PowerBI_Dataflows) {
				// need to get workspace id at position 0, dataflow id at 1 and entity at 2
				String workspaceId = null;
				String dataflowId = null;
				String entity = null;
				// Positions 0, 1 and 2 give the connection, package and table names. With fewer
				// selections, the missing ones are passed on as null.
				for (int i = 0; i < parameters.size(); i++) {
					RowSelection selection = parameters.get(i);
					if (i == 0) {
						workspaceId = selection.getColumnCriteria("workspaceId");
					} else if (i == 1) {
						dataflowId = selection.getColumnCriteria("dataflowId");
					} else if (i == 2) {
						entity = selection.getColumnCriteria("entity");
					}
				}

				MIRStoreConnection storeConnection = Util.getConnection(model, workspaceId);
				storeConnection.setStoreType((byte) 0);

				MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, dataflowId, false,
						CollationMode.CaseSensitive);
				MIRClassifier table = Util.createDatabaseTable(cubeSchema, entity, false, CollationMode.CaseSensitive);
				connectSourceTable(table, dataset);

			} else if (initialHandler instanceof Salesforce_Reports) {
				// The url names the connection. The last Name becomes the table inside a package
				// with an empty name.
				MIRStoreConnection storeConnection = Util.getConnection(model, this.url);
				storeConnection.setStoreType((byte) 4);
				storeConnection.setSystemType("SALESFORCE");

				String name = "";
				for (RowSelection selection : parameters) {
					name = selection.getColumnCriteria("Name");
				}

				MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, "", false,
						CollationMode.CaseSensitive);
				MIRClassifier table = Util.createDatabaseTable(cubeSchema, name, false, CollationMode.CaseSensitive);
				connectSourceTable(table, dataset);

			} else if (initialHandler instanceof SapHana_Database) {
				String source = getServer();
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("SAP HANA");

				String schemaName = null;
				MIRConnectionPackage cubeSchema = null;
				// Selections named "Contents" are skipped. The first other name creates the schema
				// package, and each later one adds and links another table. Example: [Contents],
				// [S1], [T1], [T2] links T1 and T2 under S1.
				for (RowSelection selection : parameters) {
					String name = selection.getColumnCriteria("Name");
					if (name.equals("Contents")) {
						continue;
					} else {
						if (schemaName == null) {
							schemaName = name;

							cubeSchema = Util.createConnectionPackage(storeConnection, schemaName, false,
									CollationMode.CaseSensitive);
						} else {
							String tableName = name;
							MIRClassifier table = Util.createDatabaseTable(cubeSchema, tableName, false,
									CollationMode.CaseSensitive);
							connectSourceTable(table, dataset);
						}
					}
				}
			} else if (initialHandler instanceof SharePoint_Contents) {
				String fullFilePath = null;
				String source = null;;
				// The last Name is appended to the url as a file path.
				for (RowSelection selection : parameters) {
					source = selection.getColumnCriteria("Name");
				}
				if (source != null) {
					fullFilePath = concatenateFolderFilePath(url, source);

					dataset = resolveFileDatasource(fullFilePath, dataset);
				}
			} else if (initialHandler instanceof SharePoint_Files) {
				String db = null;
				String layer = null;;
				// Folder Path and Name come from the last selection. Without both, the handler's
				// fixed output columns are created instead of a file link.
				for (RowSelection selection : parameters) {
					db = selection.getColumnCriteria("Folder Path");
					layer = selection.getColumnCriteria("Name");
				}
				if ((db != null) && (layer != null)) {
					String fullFilePath = concatenateFolderFilePath(db, layer);
					dataset = resolveFileDatasource(fullFilePath, dataset);
				} else {
					String[] outputColumns = SharePoint_Files.getOutputColumns();
					createColumns(dataset, outputColumns);
				}
			} else if (initialHandler instanceof SharePoint_Tables) {
				MIRStoreConnection storeConnection = Util.getConnection(model, server);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("MICROSOFT SQL SERVER");

				// need to get id, or else name
				String id = null;
				String name = null;
				for (RowSelection selection : parameters) {
					id = selection.getColumnCriteria("Id");
					name = selection.getColumnCriteria("Name");
				}

				// An Id is preferred over a Name as the table name. Both come from the last
				// selection, inside a package with an empty name.
				if (id != null) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, "", false,
							CollationMode.CaseSensitive);
					MIRClassifier classifier = Util.createDatabaseTable(cubeSchema, id, false,
							CollationMode.CaseSensitive);
					connectSourceTable(classifier, dataset);
				} else if (name != null) {

					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, "", false,
							CollationMode.CaseSensitive);
					MIRClassifier classifier = Util.createDatabaseTable(cubeSchema, name, false,
							CollationMode.CaseSensitive);
					connectSourceTable(classifier, dataset);
				}

			} else if (initialHandler instanceof Snowflake_Databases) {
				// need to get database, schema, and table or view by their kind
				String db = null;
				String schemaName = null;
				String path = null;
				// Selections are sorted by Kind as in the Odbc_DataSource branch. Kind is compared
				// by calling equals on it, so every selection here carries a Kind.
				for (RowSelection selection : parameters) {
					String name = selection.getColumnCriteria("Name");
					String kind = selection.getColumnCriteria("Kind");
					if (kind.equals("Database")) {
						db = name;
					} else if (kind.equals("Schema")) {
						schemaName = name;
					} else if (kind.equals("Table") || kind.equals("View")) {
						path = name;
					}
				}

				String source = Util.getConnectionName(getServer(), getDatabase());
				// A Database selection extends the connection name with ';' and that database
				// name, so each database gets its own connection name.
				if (db != null) {
					String fullTableName = source + ";" + db;
					source = fullTableName;
				}
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("SNOWFLAKE");

				if ((schemaName != null) && (path != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, schemaName, false,
							CollationMode.CaseSensitive);
					MIRClassifier table = Util.createDatabaseTable(cubeSchema, path, false, CollationMode.CaseSensitive);
					connectSourceTable(table, dataset);
				}

			} else if (initialHandler instanceof Sql_Database) {
				// need to get schema and item or name
				String schemaName = null;
				String path = null;
				// Here the first non-null value is kept, and Item is preferred over Name. Example:
				// [Schema=dbo, Item=Orders] then [Name=Lines] keeps dbo.Orders.
				for (RowSelection selection : parameters) {
					if (schemaName == null) {
						schemaName = selection.getColumnCriteria("Schema");
					}
					if (path == null) {
						path = selection.getColumnCriteria("Item");
					}
					if (path == null) {
						path = selection.getColumnCriteria("Name");
					}
				}

				// Reuses or stores the field connection, as in the Odbc_DataSource branch.
				if (storeConnection == null) {
					String source = Util.getConnectionName(getServer(), getDatabase());

					storeConnection = Util.getConnection(model, source);
					storeConnection.setStoreType((byte) 0);
					storeConnection.setSystemType("MICROSOFT SQL SERVER");
				}

				if ((schemaName != null) && (path != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, schemaName, false,
							CollationMode.CaseSensitive);
					MIRClassifier table = Util.createDatabaseTable(cubeSchema, path, false, CollationMode.CaseSensitive);
					connectSourceTable(table, dataset);
				} else if (query != null) {

					MITI.bridges.MicrosoftSqlServerAs.Import.Parser sqlExpressionParser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger,
							0, 2, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, sqlExpressionParser);
				}

			} else if (initialHandler instanceof Sql_Databases) {
				// need to get db at position 0 and item at position 1
				String db = null;
				String schemaName = null;
				String path = null;
				// The Name at position 0 replaces the database field in the connection name, and
				// position 1 supplies both the schema and the table.
				for (int i = 0; i < parameters.size(); i++) {
					RowSelection selection = parameters.get(i);
					if (i == 0) {
						db = selection.getColumnCriteria("Name");
					} else if (i == 1) {
						schemaName = selection.getColumnCriteria("Schema");
						path = selection.getColumnCriteria("Item");
					}
				}
				String source = Util.getConnectionName(getServer(), db);
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("MICROSOFT SQL SERVER");

				if ((schemaName != null) && (path != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, schemaName, false,
							CollationMode.CaseSensitive);
					MIRClassifier classifier = Util.createDatabaseTable(cubeSchema, path, false,
							CollationMode.CaseSensitive);
					connectSourceTable(classifier, dataset);
				}

			} else if (initialHandler instanceof VSTS_AnalyticsViews) {
				// The connection name is built from the url and database. The Id at position 0
				// names the package and the Id at position 1 names the table.
				String source = Util.getConnectionName(url, database);
				MIRStoreConnection storeConnection = Util.getConnection(model, source);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("MICROSOFT SQL SERVER");

				// need to get id at position 0 and 1
				String id = null;
				String name = null;
				for (int i = 0; i < parameters.size(); i++) {
					RowSelection selection = parameters.get(i);
					if (i == 0) {
						id = selection.getColumnCriteria("Id");
					} else if (i == 1) {
						name = selection.getColumnCriteria("Id");
						String kind = selection.getColumnCriteria("Kind");
					}
				}
				if ((id != null) && (name != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, id, false,
							CollationMode.CaseSensitive);
					MIRClassifier classifier = Util.createDatabaseTable(cubeSchema, name, false,
							CollationMode.CaseSensitive);
					connectSourceTable(classifier, dataset);
				}

			} else if (initialHandler instanceof Web_Contents) {
				dataset = resolveFileDatasource(url, dataset);
			} else if (initialHandler instanceof Web_BrowserContents) {
				dataset = resolveFileDatasource(url, dataset);
			}
		}

		// For file branches this may be a different data set than the one created above, because
		// the Json_Document path can replace it.
		return dataset;
	}

	/**
	 * Each name goes through Util.getStepColumn with its flag set to true, once per entry in the
	 * array.
	 */
	private void createColumns(MIRDataSet dataSet, String[] columns) {
		for (String column : columns) {
			Util.getStepColumn(dataSet, column, true);
		}
	}

	/**
	 * Callers pass only a non-null query. The query is stored as the map's operation and parsed
	 * only when it is non-empty and no expression exists yet, so an existing expression is not
	 * parsed again.
	 */
	private void resolveSQLQueryDataSource(MIRDataSet dataSet, MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser)
			throws MIRException {
		MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(dataSet, true);
		map.setOperation(query);

		// call parser in order to determine dependencies
		if (!map.getOperation().isEmpty() && (map.getExpression() == null)) {
			parser.parse(map);
		}
	}

	/**
	 * Links a file-like source at the given path or url, choosing the format by the extra
	 * handler's class. With a null value, or an extra handler that matches no branch, the data set
	 * is returned unchanged.
	 */
	private MIRDataSet resolveFileDatasource(String value, MIRDataSet dataSet) {
		List<RowSelection> parameters = getRowSelectionParameters(extraHandler);
		if (value != null) {
			if (extraHandler instanceof Access_Database) {
				// The file path itself names the connection. Schema and Item come from the last
				// row selection of the extra handler.
				MIRStoreConnection storeConnection = Util.getConnection(model, value);
				storeConnection.setSystemType("ACCESS");
				storeConnection.setStoreType((byte) 0);

				String schemaName = null;
				String path = null;
				for (RowSelection selection : parameters) {
					schemaName = selection.getColumnCriteria("Schema");
					path = selection.getColumnCriteria("Item");
				}
				if ((schemaName != null) && (path != null)) {
					MIRConnectionPackage cubeSchema = Util.createConnectionPackage(storeConnection, schemaName, false,
							CollationMode.CaseSensitive);
					MIRClassifier table = Util.createDatabaseTable(cubeSchema, path, false, CollationMode.CaseSensitive);
					connectSourceTable(table, dataSet);
				}
			} else if (extraHandler instanceof Csv_Document) {
				StringBuilder path = new StringBuilder();
				// The namespace lookup fills path with the remaining file part, and getFileName
				// turns it into the file name.
				MIRConnectionNamespace cns = MIRBridgeLib.getConnectionNamespace(model, value, path);
				MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(cns);
				storeConnection.setStoreType((byte) 2);

				MIRFlatTextFile flatFile = Util.createFile(cns, getFileName(path));

				MIRFlatFileDescriptor fd = flatFile.getFlatFileDescriptor();
				// The encoding and delimiter, when set, are written to the file descriptor. The
				// delimiter is applied only when the descriptor is a delimited one.
				if (encoding != null) {
					fd.setCodePage(encoding);
				}
				if ((delimiter != null) && (fd instanceof MIRDelimitedFileDescriptor)) {
					((MIRDelimitedFileDescriptor) fd).setDelimiter(delimiter);
				}

				connectSourceTable(flatFile, dataSet);
				// Runs after linking and creates a previous-step column for each name recorded by
				// addColumn.
				for (String column : columns) {
					Util.getPreviousStepColumn(dataSet, column, true);
				}
			} else if (extraHandler instanceof Excel_Workbook) {
				String sheet = null;
				String item = null;
				String kind = null;
				for (RowSelection selection : parameters) {
					item = selection.getColumnCriteria("Item");
					sheet = selection.getColumnCriteria("Name");
					kind = selection.getColumnCriteria("Kind");
				}
				// An Item is preferred over a sheet Name. Only a non-empty name is recorded as the
				// Excel sheet name on the data set; the file is created the same way in both
				// cases.
				String tbl = item != null ? item : sheet;

				StringBuilder path = new StringBuilder();
				MIRConnectionNamespace cns = MIRBridgeLib.getConnectionNamespace(model, value, path);
				MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(cns);
				storeConnection.setStoreType((byte) 2);

				MIRFlatTextFile flatFile = null;
				String fileName = getFileName(path);
				if ((tbl == null) || (tbl.isEmpty())) {
					flatFile = Util.createFile(cns, fileName);
				} else {
					flatFile = Util.createFile(cns, fileName);
					Util.setExcelSheetName(model, dataSet, tbl);
				}

				connectSourceTable(flatFile, dataSet);
			} else if (extraHandler instanceof Html_Table) {
				StringBuilder path = new StringBuilder();
				MIRConnectionNamespace cns = MIRBridgeLib.getConnectionNamespace(model, value, path);
				MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(cns);
				storeConnection.setStoreType((byte) 2);

				MIRFlatTextFile flatFile = Util.createFile(cns, getFileName(path));

				connectSourceTable(flatFile, dataSet);
				for (String column : columns) {
					Util.getPreviousStepColumn(dataSet, column, true);
				}
			} else if (extraHandler instanceof Json_Document) {
				StringBuilder path = new StringBuilder();
				MIRConnectionNamespace cns = MIRBridgeLib.getConnectionNamespace(model, value, path);
				MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(cns);
				storeConnection.setStoreType((byte) 2);

				MIRFlatTextFile flatFile = Util.createFile(cns, getFileName(path));

				connectSourceTable(flatFile, dataSet);
				if ((encoding != null) && (!encoding.isEmpty())) {
					flatFile.getFlatFileDescriptor().setCodePage(encoding);
				}

				// Walks all of the extra handler's selections in order. A NamedSelection renames
				// the current data set. A ColumnSelection creates a previous-step column and
				// replaces the data set with a new step classifier built from it, so any later
				// selection acts on that new one.
				List<Selection> params = getNavigationParameters(extraHandler);
				if (params.size() > 0) {
					for (Selection item1 : params) {
						if (item1 instanceof NamedSelection) {

							dataSet.setUniqueName(((NamedSelection) item1).getName(), '_');
						} else if (item1 instanceof ColumnSelection) {
							MIRDataAttribute col = (MIRDataAttribute) Util.getPreviousStepColumn(dataSet,
									((ColumnSelection) item1).getName(), true);
							dataSet = Util.createStepClassifier(col, extraHandler.stepsNamespace);
						}
					}
				}
			} else if (extraHandler instanceof Lines_FromBinary) {
				StringBuilder path = new StringBuilder();
				MIRConnectionNamespace cns = MIRBridgeLib.getConnectionNamespace(model, value, path);
				MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(cns);
				storeConnection.setStoreType((byte) 2);

				MIRFlatTextFile flatFile = Util.createFile(cns, getFileName(path));

				connectSourceTable(flatFile, dataSet);
			} else if (extraHandler instanceof Pdf_Tables) {
				String id = null;
				// The last Id names the table. It is created as a file inside a namespace named
				// after the file, one level below the usual file location.
				for (RowSelection selection : parameters) {
					id = selection.getColumnCriteria("Id");
				}
				StringBuilder path = new StringBuilder();
				MIRConnectionNamespace cns = MIRBridgeLib.getConnectionNamespace(model, value, path);
				MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(cns);
				storeConnection.setStoreType((byte) 2);

				cns = Util.getConnectionNamespace(cns, getFileName(path));
				MIRFlatTextFile flatFile = Util.createFile(cns, id);

				connectSourceTable(flatFile, dataSet);
			} else if (extraHandler instanceof Web_Page) {
				StringBuilder path = new StringBuilder();
				MIRConnectionNamespace cns = MIRBridgeLib.getConnectionNamespace(model, value, path);
				MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(cns);
				storeConnection.setStoreType((byte) 2);
				MIRFlatTextFile flatFile = Util.createFile(cns, getFileName(path));

				connectSourceTable(flatFile, dataSet);
			} else if (extraHandler instanceof Xml_Tables) {
				StringBuilder path = new StringBuilder();
				MIRConnectionNamespace cns = MIRBridgeLib.getConnectionNamespace(model, value, path);
				MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(cns);
				storeConnection.setStoreType((byte) 2);
				// Same as the other file formats, except that a system type is also set on the
				// connection.
				storeConnection.setSystemType("XML ODBC");
				MIRFlatTextFile flatFile = Util.createFile(cns, getFileName(path));

				connectSourceTable(flatFile, dataSet);
			}
		}

		return dataSet;
	}

	/**
	 * When the namespace lookup leaves nothing in the path builder, "index.html" is used as the
	 * file name.
	 */
	private String getFileName(StringBuilder path) {
		String fileName = path.toString();
		if (fileName.isEmpty()) {
			fileName = "index.html";
		}
		return fileName;
	}

	/**
	 * Shared by all instances. The LinkedHashSet keeps queued sources in the order they were
	 * queued and holds each one only once, and it grows until postProcessIncompleteDataSources
	 * drains it.
	 */
	private static Set<PowerQueryDataSource> incompleteDataSources = new LinkedHashSet<PowerQueryDataSource>();

	/**
	 * Must run after every resolveDataSet call whose sources need column mapping. The set is
	 * cleared only after the loop, so postProcess must not queue sources while the loop runs, or
	 * iteration would fail.
	 */
	public static void postProcessIncompleteDataSources() {
		for (PowerQueryDataSource dataSource : incompleteDataSources) {
			dataSource.postProcess();
		}
		incompleteDataSources.clear();
	}

	/**
	 * Both analysis-server cases do the same work: walk the data set's features in position order
	 * and map each data attribute. Any other handler does nothing.
	 */
	private void postProcess() {
		if (initialHandler instanceof AnalysisServices_Database) {
			// The raw-type double cast views the returned list as a list of MIRFeature.
			List<MIRFeature> features = (List<MIRFeature>) (List) dataset.getFeatureByPosition();
			for (MIRFeature feature : features) {
				if (feature instanceof MIRDataAttribute) {
					postProcessFeature((MIRDataAttribute) feature);
				}
			}
		} else if (initialHandler instanceof AnalysisServices_Databases) {
			List<MIRFeature> features = (List<MIRFeature>) (List) dataset.getFeatureByPosition();
			for (MIRFeature feature : features) {
				if (feature instanceof MIRDataAttribute) {
					postProcessFeature((MIRDataAttribute) feature);
				}
			}
		}
	}

	/**
	 * SIMPLE_NAME is a run without brackets. GENERAL_NAME is either a run without brackets or
	 * dots, or a bracketed name. A bracketed part may therefore contain dots, as in "[a.b]".
	 */
	private static final String SIMPLE_NAME = "[^\\[\\]]+";
	private static final String BRACKETED_NAME = "\\[" + SIMPLE_NAME + "\\]";
	private static final String GENERAL_NAME = "[^\\[\\]\\.]+|" + BRACKETED_NAME;
	private static final String LIST_OF_NAMES = "(" + GENERAL_NAME + ")";

	/**
	 * Collects each match in order, and the dots between parts are skipped. Example:
	 * "[Sales].[Date].[Year]" gives "[Sales]", "[Date]" and "[Year]", with the brackets kept. The
	 * pattern is compiled on every call.
	 */
	private List<String> getNameParts(String name) {
		List<String> identifiers = new ArrayList<String>();
		Matcher matcher = Pattern.compile(LIST_OF_NAMES).matcher(name);
		while (matcher.find()) {
			identifiers.add(matcher.group(1));
		}
		return identifiers;
	}

	private static String removeSquareBrackets(String name) {
		return MIRBridgeLib.removeQuotes(name);
	}

	/**
	 * The star column and names not wrapped in brackets are left alone. A three-part name maps to
	 * a dimension, hierarchy and attribute, a two-part name to a dimension and attribute, and any
	 * other count is ignored.
	 */
	private void postProcessFeature(MIRDataAttribute feature) {
		String physicalName = MIRBridgeLib.getPhysicalName(feature);
		if (!Util.isStar(feature)) {
			if (physicalName.startsWith("[") && physicalName.endsWith("]")) {
				List<String> nameParts = getNameParts(physicalName);
				if (nameParts.size() == 3) {
					// Physical name in apparently of the following form:
					// [Dimension name].[Hierarchy name].[Attribute name]
					String dName = removeSquareBrackets(nameParts.get(0));
					String hName = removeSquareBrackets(nameParts.get(1));
					String aName = removeSquareBrackets(nameParts.get(2));
					MIRDimension classifier = TabularModelUtil.createConnectionDimension(cubeSchema, dName);
					MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
					MIRBridgeLib.addSourceClassifier(map, classifier);
					MIRFeature feature1;
					// Example: "[Date].[Year].[Year]" becomes a plain dimension attribute Year.
					// "[Date].[Calendar].[Year]" becomes a level Year in hierarchy Calendar, whose
					// level attribute is linked to the dimension attribute Year only if it has
					// none yet.
					if (hName.equals(aName)) {
						// Capture the attributes of a dimension
						feature1 = TabularModelUtil.createDimensionAttribute(classifier, aName, false);
					} else {
						// Capture the level attribute of a specific level in a specific
						// hierarchy
						MIRLevelAttribute levelAttribute = TabularModelUtil.createDimensionHierarchyLevelAttribute(
								TabularModelUtil.createDimensionHierarchyLevel(classifier,
										TabularModelUtil.createDimensionHierarchy(classifier, hName), aName),
								aName);

						// Now connect this level attribute to a specialization of a dimension
						// attribute
						MIRFeature dimensionAttribute = TabularModelUtil.createDimensionAttribute(classifier,
								aName, false);
						if ((levelAttribute.getDimensionAttribute() == null)
								&& (dimensionAttribute instanceof MIRDimensionAttribute)) {
							levelAttribute.addDimensionAttribute((MIRDimensionAttribute) dimensionAttribute);
						}
						feature1 = dimensionAttribute;
					}
					// The feature map may already exist, connected to an explicit feature
					MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(feature, true), feature1);
				} else if (nameParts.size() == 2) {
					// Physical name in apparently of the following form:
					// [Dimension name].[Attribute name]
					String dName = removeSquareBrackets(nameParts.get(0));
					String aName = removeSquareBrackets(nameParts.get(1));
					MIRDimension classifier = TabularModelUtil.createConnectionDimension(cubeSchema, dName);
					MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
					MIRBridgeLib.addSourceClassifier(map, classifier);
					MIRFeature feature1 = TabularModelUtil.createDimensionAttribute(classifier, aName, false);
					// The feature map may already exist, connected to an explicit feature
					MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(feature, true), feature1);

				}
			}
		}
	}

	/**
	 * A null data set is ignored. Otherwise the table becomes a source of the data set's
	 * classifier map, and the data set's star column is fed from a star column on the table with
	 * lineage option 256.
	 */
	private void connectSourceTable(MIRClassifier table, MIRDataSet dataset) {
		if (dataset != null) {
			/** Connect to a table */
			MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);

			MIRBridgeLib.addSourceClassifier(map, table);

			/** Connect to all the source feature */

			MIRFeature wfeature = Util.createDatabaseColumn(table, "*", false, CollationMode.CaseSensitive, true);
			wfeature.setLineageOption(256);

			/** The feature map may already exist, connected to an explicit feature */
			MIRBridgeLib.addSourceFeature(
					MIRBridgeLib.getDestinationOfFeatureMap(Util.getStepColumn(dataset, "*", true), true), wfeature);
		}
	}

	/**
	 * Same wiring as connectSourceTable, but the source is a cube dimension and the star feature
	 * is a dimension attribute.
	 */
	private void connectSourceDimension(MIRDimension dimension, MIRDataSet dataset) {
		if (dataset != null) {
			/** Connect to a table */
			MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);

			MIRBridgeLib.addSourceClassifier(map, dimension);

			/** Connect to all the source feature */

			MIRFeature wfeature = TabularModelUtil.createDimensionAttribute(dimension, "*", false);
			wfeature.setLineageOption(256);

			/** The feature map may already exist, connected to an explicit feature */
			MIRBridgeLib.addSourceFeature(
					MIRBridgeLib.getDestinationOfFeatureMap(Util.getStepColumn(dataset, "*", true), true), wfeature);
		}
	}

	public PowerQueryHandlerBase getExtraHandler() {
		return extraHandler;
	}

	/**
	 * Must be called before the selections meant for the extra handler are added, since
	 * addNavigationParameter routes by whichever handler is set at that moment.
	 */
	public void setExtraHandler(PowerQueryHandlerBase extraHandler) {
		this.extraHandler = extraHandler;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * Only the Csv_Document and Html_Table branches use these names, creating them as
	 * previous-step columns after the file is linked.
	 */
	public void addColumn(String column) {
		columns.add(column);
	}

	/**
	 * Null unless an analysis-server branch of resolveDataSet has run on this instance.
	 */
	public MIRConnectionPackage getCubeSchema() {
		return cubeSchema;
	}

}
