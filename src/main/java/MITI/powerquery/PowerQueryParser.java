/*
 * Turns a Power Query M script into a syntax tree, then runs an execution-tree analysis over it
 * for one destination classifier. The constructor sets up the analyzer at once. The register
 * methods then seed it with named variables: ExecutionAtoms carrying a store connection, a
 * dimension or a parameter answer. parseStatements builds the tree and logs parse errors instead
 * of throwing them. analyzeStatements attaches an interpreter and the function handlers, then
 * executes the tree inside a temporary directory. Failures there are logged against the
 * destination and not rethrown.
 */
package MITI.powerquery;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.MInterpreter;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.FunctionParameters;
import MITI.code.analyzer.BootstrapModuleLoaderCache;
import MITI.code.analyzer.CompilationEntry;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.astree.Node;
import MITI.code.parser.bison.ParserError;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.functions.Access_Database;
import MITI.powerquery.functions.AnalysisServices_Database;
import MITI.powerquery.functions.AnalysisServices_Databases;
import MITI.powerquery.functions.AzureSpark_Tables;
import MITI.powerquery.functions.AzureStorage_BlobContents;
import MITI.powerquery.functions.AzureStorage_Blobs;
import MITI.powerquery.functions.Csv_Document;
import MITI.powerquery.functions.Cube_Transform;
import MITI.powerquery.functions.DataLake_Contents;
import MITI.powerquery.functions.DataWorld_Dataset;
import MITI.powerquery.functions.Excel_Workbook;
import MITI.powerquery.functions.File_Contents;
import MITI.powerquery.functions.Folder_Files;
import MITI.powerquery.functions.GoogleAnalytics_Accounts;
import MITI.powerquery.functions.GoogleBigQuery_Database;
import MITI.powerquery.functions.Html_Table;
import MITI.powerquery.functions.Json_Document;
import MITI.powerquery.functions.Json_FromValue;
import MITI.powerquery.functions.LetHandler;
import MITI.powerquery.functions.LetOutputHandler;
import MITI.powerquery.functions.LetVariableHandler;
import MITI.powerquery.functions.Lines_FromBinary;
import MITI.powerquery.functions.List_Dates;
import MITI.powerquery.functions.List_Distinct;
import MITI.powerquery.functions.List_Max;
import MITI.powerquery.functions.List_Min;
import MITI.powerquery.functions.MailChimp_TablesV2;
import MITI.powerquery.functions.MySQL_Database;
import MITI.powerquery.functions.OData_Feed;
import MITI.powerquery.functions.Odbc_DataSource;
import MITI.powerquery.functions.Oracle_Database;
import MITI.powerquery.functions.Pdf_Tables;
import MITI.powerquery.functions.PostgreSQL_Database;
import MITI.powerquery.functions.PowerBI_Dataflows;
import MITI.powerquery.functions.R_Execute;
import MITI.powerquery.functions.Record_ToTable;
import MITI.powerquery.functions.Salesforce_Reports;
import MITI.powerquery.functions.SapHana_Database;
import MITI.powerquery.functions.SharePoint_Contents;
import MITI.powerquery.functions.SharePoint_Files;
import MITI.powerquery.functions.SharePoint_Tables;
import MITI.powerquery.functions.Shared_Sharp;
import MITI.powerquery.functions.Snowflake_Databases;
import MITI.powerquery.functions.Sql_Database;
import MITI.powerquery.functions.Sql_Databases;
import MITI.powerquery.functions.Table_AddColumn;
import MITI.powerquery.functions.Table_AddIndexColumn;
import MITI.powerquery.functions.Table_ColumnNames;
import MITI.powerquery.functions.Table_ColumnsOfType;
import MITI.powerquery.functions.Table_Combine;
import MITI.powerquery.functions.Table_CombineColumns;
import MITI.powerquery.functions.Table_Distinct;
import MITI.powerquery.functions.Table_DuplicateColumn;
import MITI.powerquery.functions.Table_ExpandListColumn;
import MITI.powerquery.functions.Table_ExpandRecordColumn;
import MITI.powerquery.functions.Table_ExpandTableColumn;
import MITI.powerquery.functions.Table_FillDown;
import MITI.powerquery.functions.Table_FillUp;
import MITI.powerquery.functions.Table_FirstN;
import MITI.powerquery.functions.Table_FromColumns;
import MITI.powerquery.functions.Table_FromList;
import MITI.powerquery.functions.Table_FromRows;
import MITI.powerquery.functions.Table_FromValue;
import MITI.powerquery.functions.Table_Group;
import MITI.powerquery.functions.Table_NestedJoin;
import MITI.powerquery.functions.Table_Pivot;
import MITI.powerquery.functions.Table_PromoteHeaders;
import MITI.powerquery.functions.Table_RemoveColumns;
import MITI.powerquery.functions.Table_RemoveRowsWithErrors;
import MITI.powerquery.functions.Table_RenameColumns;
import MITI.powerquery.functions.Table_ReorderColumns;
import MITI.powerquery.functions.Table_ReplaceErrorValues;
import MITI.powerquery.functions.Table_ReplaceValue;
import MITI.powerquery.functions.Table_SelectColumns;
import MITI.powerquery.functions.Table_SelectRows;
import MITI.powerquery.functions.Table_Sharp;
import MITI.powerquery.functions.Table_Skip;
import MITI.powerquery.functions.Table_Sort;
import MITI.powerquery.functions.Table_SplitColumn;
import MITI.powerquery.functions.Table_TransformColumnNames;
import MITI.powerquery.functions.Table_TransformColumnTypes;
import MITI.powerquery.functions.Table_TransformColumns;
import MITI.powerquery.functions.Table_Transpose;
import MITI.powerquery.functions.Table_Unpivot;
import MITI.powerquery.functions.Table_UnpivotOtherColumns;
import MITI.powerquery.functions.VSTS_AnalyticsViews;
import MITI.powerquery.functions.Value_NativeQuery;
import MITI.powerquery.functions.Web_BrowserContents;
import MITI.powerquery.functions.Web_Contents;
import MITI.powerquery.functions.Web_Page;
import MITI.powerquery.functions.Xml_Tables;
import MITI.powerquery.parser.MExecutionTreeAnalyzer;
import MITI.powerquery.parser.ParserM;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Set;
import java.util.Stack;

public class PowerQueryParser {

	/**
	 * Cap in characters on a statement echoed in the detailed parse-error log. A 10000-character
	 * statement is logged as its first 8192 characters followed by " ...", while one of exactly
	 * 8192 is logged whole.
	 */
	private static final int STMT_MAX_LENGTH = 8192;
	
	private String script;
	private MIRModel model;
	/**
	 * One analyzer serves the whole lifetime of this parser, so variables registered before
	 * analyzeStatements and handlers added by it all land in the same instance.
	 */
	private MExecutionTreeAnalyzer analyzer;
	/**
	 * Created once and handed to every CompilationEntry this parser builds.
	 */
	private BootstrapModuleLoaderCache bmCache;
	/**
	 * Set to null by the constructor and never assigned afterwards, so execute always receives
	 * null here.
	 */
	private Set<FunctionParameters> parameters;

	private TabularModelImport tabularImport;

	/**
	 * The analyzer is built and initialized here rather than lazily, so registerDataSource,
	 * registerTable and registerParameter may be called right after construction.
	 */
	public PowerQueryParser(String script, MIRModel model, TabularModelImport tabularImport) {
		super();

		this.script = script;
		this.model = model;
		this.tabularImport = tabularImport;
		this.analyzer = new MExecutionTreeAnalyzer(model);
		this.analyzer.initialize();
		this.bmCache = new BootstrapModuleLoaderCache();
		this.parameters = null;
	}

	/**
	 * Returns the tree ParserM produced even when the script had errors. Each error yields a
	 * warning with its type and name, plus a debug entry with message, context, location and a
	 * possibly shortened statement. Only an IOException from the reader becomes a MIRException.
	 */
	public Node parseStatements() throws MIRException {
		
		BLIB.DBG_DEBUG.log(new Object[] { "Parsing PowerQuery M script: \n" + script });
		
		Node node = null;
		
		ParserM parser = new ParserM();
		
		// try-with-resources closes the reader whether parsing succeeds or throws.
		try (Reader reader = new StringReader(script)) {
			parser.parse(reader, null);

			node = parser.getNode();
			
			for (ParserError error : parser.getErrors()) {
				
				String stmt = "";
				// A null statement or one within the cap takes the else branch and is logged
				// unchanged.
				if (error.getStatement() != null && error.getStatement().length() > STMT_MAX_LENGTH) {
					stmt = error.getStatement().substring(0, STMT_MAX_LENGTH) + " ...";
				} else {
					stmt = error.getStatement();
				}
				
				MBC_SSASDX.WRN_EXPRESSION_PARSING_ERROR.log(new Object[] {error.getType().toString(), error.getName()});
				MBC_SSASDX.DBG_EXPRESSION_PARSING_ERROR_DETAILED.log(new Object[] {error.getMessage(), error.getContext(), error.getLocation(), stmt});
				
			}
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		
		return node;
	}

	/**
	 * Wires the analyzer for one destination and runs the tree through it. The order matters: the
	 * interpreter and handlers must be in place before execute walks the node. Each call adds
	 * another interpreter and a fresh handler set to the shared analyzer.
	 */
	public void analyzeStatements(Node node, MIRClassifier destinationEntity) throws MIRException {
		
		// The interpreter is bound to the same destination entity that the handler context
		// receives.
		analyzer.addInterpreter(new MInterpreter(destinationEntity));
		
		registerOperationHandlers(analyzer, destinationEntity);
		
		// The source text is passed as an empty string; the entry is given the parsed node
		// directly.
		String code = "";
		
		// Scratch directory for the compilation entry, created per call and removed in the finally
		// block.
		File tempDir = MIRBridgeLib.makeTempDir("powerquery");
		
		try {
			CompilationEntry file = new CompilationEntry(code, node, tempDir, bmCache);
			
			file.execute(analyzer, parameters);

		} catch (MIRException e) {
			MBC_SSASDX.ERROR_PROCESSING_POWERQUERY_STATEMENT.log(e, new Object[] {destinationEntity.getName(), e.toString()});
		} catch (Throwable e) {
			MBC_SSASDX.ERROR_PROCESSING_POWERQUERY_STATEMENT.log(e, new Object[] {destinationEntity.getName(), e.toString()});
		} finally {

			// File.delete removes a directory only when it is empty, so anything left inside keeps
			// the directory on disk.
			tempDir.delete();
		}		
	}
	
	/**
	 * Wraps the connection in an ExecutionAtom named after the given name, attaches the connection
	 * to it, and registers it in the analyzer under that same name.
	 */
	public void registerDataSource(String name, MIRStoreConnection sourceDataStore) {
		ExecutionAtom storeConn = new ExecutionAtom(name);
		storeConn.addAttachment(sourceDataStore);
		
		analyzer.registerVariable(name, storeConn);
	}
	
	/**
	 * Same pattern as registerDataSource, except the dimension's own name serves as both the atom
	 * name and the variable name.
	 */
	public void registerTable(MIRDimension dimension) {
		ExecutionAtom table = new ExecutionAtom(dimension.getName());
		table.addAttachment(dimension);
		
		analyzer.registerVariable(dimension.getName(), table);
	}
	
	public void registerParameter(MIRPrompt parameter) {
		// Precondition: the prompt must have at least one feature, and the first must be a
		// MIRPromptAnswer. An empty iterator makes next throw NoSuchElementException, and another
		// type fails the cast with ClassCastException. Any features after the first are not used.
		MIRPromptAnswer answer = (MIRPromptAnswer) parameter.getFeatureIterator().next();
		
		ExecutionAtom param = new ExecutionAtom(parameter.getName());
		param.addAttachment(answer);
		
		analyzer.registerVariable(parameter.getName(), param);
	}

	/**
	 * Builds one PowerQueryParseContext and hands that same instance to every handler, so all
	 * handlers for a destination share its entity, loader stack and tabular import. Each key is
	 * the name the analyzer dispatches on, and is mapped to a handler instance.
	 */
	private void registerOperationHandlers(MExecutionTreeAnalyzer analyzer, MIRClassifier destinationEntity) {
		
		// A new empty stack per call, so nothing pushed while analyzing one destination is visible
		// when the next destination is analyzed.
		Stack loaderStack = new Stack<>();
		PowerQueryParseContext context = new PowerQueryParseContext(destinationEntity, loaderStack, tabularImport);
		
		// Generic handlers
		
		analyzer.addOperationHandler("let", new LetHandler(context));
		// The let construct is dispatched through three fixed keys ("let", "STEP" and
		// "FINAL_STEP"), unlike the dotted library names registered below.
		analyzer.addOperationHandler("STEP", new LetVariableHandler(context));
		analyzer.addOperationHandler("FINAL_STEP", new LetOutputHandler(context));
		
		// Data source functions
		
		analyzer.addOperationHandler("Access.Database", new Access_Database(context));
		analyzer.addOperationHandler("AnalysisServices.Database", new AnalysisServices_Database(context));
		analyzer.addOperationHandler("AnalysisServices.Databases", new AnalysisServices_Databases(context));
		analyzer.addOperationHandler("AzureSpark.Tables", new AzureSpark_Tables(context));
		analyzer.addOperationHandler("AzureStorage.BlobContents", new AzureStorage_BlobContents(context));
		analyzer.addOperationHandler("AzureStorage.Blobs", new AzureStorage_Blobs(context));
		analyzer.addOperationHandler("Csv.Document", new Csv_Document(context));
		analyzer.addOperationHandler("Cube.Transform", new Cube_Transform(context));
		analyzer.addOperationHandler("DataLake.Contents", new DataLake_Contents(context));
		analyzer.addOperationHandler("DataWorld.Dataset", new DataWorld_Dataset(context));
		analyzer.addOperationHandler("Excel.Workbook", new Excel_Workbook(context));
		analyzer.addOperationHandler("File.Contents", new File_Contents(context));
		analyzer.addOperationHandler("Folder.Files", new Folder_Files(context));
		analyzer.addOperationHandler("GoogleAnalytics.Accounts", new GoogleAnalytics_Accounts(context));
		analyzer.addOperationHandler("GoogleBigQuery.Database", new GoogleBigQuery_Database(context));
		analyzer.addOperationHandler("Html.Table", new Html_Table(context));
		analyzer.addOperationHandler("Json.Document", new Json_Document(context));
		analyzer.addOperationHandler("Json.FromValue", new Json_FromValue(context));
		analyzer.addOperationHandler("MailChimp.TablesV2", new MailChimp_TablesV2(context));
		analyzer.addOperationHandler("MySQL.Database", new MySQL_Database(context));
		analyzer.addOperationHandler("OData.Feed", new OData_Feed(context));
		analyzer.addOperationHandler("Odbc.DataSource", new Odbc_DataSource(context));
		analyzer.addOperationHandler("Oracle.Database", new Oracle_Database(context));
		analyzer.addOperationHandler("Pdf.Tables", new Pdf_Tables(context));
		analyzer.addOperationHandler("PostgreSQL.Database", new PostgreSQL_Database(context));
		analyzer.addOperationHandler("PowerBI.Dataflows", new PowerBI_Dataflows(context));
		analyzer.addOperationHandler("R.Execute", new R_Execute(context));
		analyzer.addOperationHandler("Salesforce.Reports", new Salesforce_Reports(context));
		analyzer.addOperationHandler("SapHana.Database", new SapHana_Database(context));
		analyzer.addOperationHandler("SharePoint.Contents", new SharePoint_Contents(context));
		analyzer.addOperationHandler("SharePoint.Files", new SharePoint_Files(context));
		analyzer.addOperationHandler("SharePoint.Tables", new SharePoint_Tables(context));
		analyzer.addOperationHandler("Snowflake.Databases", new Snowflake_Databases(context));
		analyzer.addOperationHandler("Sql.Database", new Sql_Database(context));
		analyzer.addOperationHandler("Sql.Databases", new Sql_Databases(context));
		analyzer.addOperationHandler("VSTS.AnalyticsViews", new VSTS_AnalyticsViews(context));
		analyzer.addOperationHandler("Web.BrowserContents", new Web_BrowserContents(context));
		analyzer.addOperationHandler("Web.Contents", new Web_Contents(context));
		analyzer.addOperationHandler("Web.Page", new Web_Page(context));
		analyzer.addOperationHandler("Xml.Tables", new Xml_Tables(context));

		// Table functions
		
		analyzer.addOperationHandler("Lines.FromBinary", new Lines_FromBinary(context));		
		analyzer.addOperationHandler("List.Dates", new List_Dates(context));
		analyzer.addOperationHandler("List.Distinct", new List_Distinct(context));
		analyzer.addOperationHandler("List.Max", new List_Max(context));
		analyzer.addOperationHandler("List.Min", new List_Min(context));
		
		analyzer.addOperationHandler("Record.ToTable", new Record_ToTable(context));
		
		analyzer.addOperationHandler("Table.AddColumn", new Table_AddColumn(context));
		analyzer.addOperationHandler("Table.AddIndexColumn", new Table_AddIndexColumn(context));
		analyzer.addOperationHandler("Table.ColumnsOfType", new Table_ColumnsOfType(context));
		analyzer.addOperationHandler("Table.ColumnNames", new Table_ColumnNames(context));
		analyzer.addOperationHandler("Table.Combine", new Table_Combine(context));
		analyzer.addOperationHandler("Table.CombineColumns", new Table_CombineColumns(context));
		analyzer.addOperationHandler("Table.Distinct", new Table_Distinct(context));
		analyzer.addOperationHandler("Table.DuplicateColumn", new Table_DuplicateColumn(context));
		analyzer.addOperationHandler("Table.ExpandListColumn", new Table_ExpandListColumn(context));
		analyzer.addOperationHandler("Table.ExpandRecordColumn", new Table_ExpandRecordColumn(context));
		analyzer.addOperationHandler("Table.ExpandTableColumn", new Table_ExpandTableColumn(context));
		analyzer.addOperationHandler("Table.FillDown", new Table_FillDown(context));
		analyzer.addOperationHandler("Table.FillUp", new Table_FillUp(context));
		analyzer.addOperationHandler("Table.FirstN", new Table_FirstN(context));
		analyzer.addOperationHandler("Table.FromColumns", new Table_FromColumns(context));
		analyzer.addOperationHandler("Table.FromList", new Table_FromList(context));
		analyzer.addOperationHandler("Table.FromRows", new Table_FromRows(context));
		analyzer.addOperationHandler("Table.FromValue", new Table_FromValue(context));
		analyzer.addOperationHandler("Table.Group", new Table_Group(context));
		analyzer.addOperationHandler("Table.NestedJoin", new Table_NestedJoin(context));
		analyzer.addOperationHandler("Table.Pivot", new Table_Pivot(context));
		analyzer.addOperationHandler("Table.PromoteHeaders", new Table_PromoteHeaders(context));
		analyzer.addOperationHandler("Table.RemoveColumns", new Table_RemoveColumns(context));
		analyzer.addOperationHandler("Table.RemoveRowsWithErrors", new Table_RemoveRowsWithErrors(context));
		analyzer.addOperationHandler("Table.RenameColumns", new Table_RenameColumns(context));
		analyzer.addOperationHandler("Table.ReorderColumns", new Table_ReorderColumns(context));
		analyzer.addOperationHandler("Table.ReplaceErrorValues", new Table_ReplaceErrorValues(context));
		analyzer.addOperationHandler("Table.ReplaceValue", new Table_ReplaceValue(context));
		analyzer.addOperationHandler("Table.SelectColumns", new Table_SelectColumns(context));
		analyzer.addOperationHandler("Table.SelectRows", new Table_SelectRows(context));
		analyzer.addOperationHandler("Table.Skip", new Table_Skip(context));
		analyzer.addOperationHandler("Table.Sort", new Table_Sort(context));
		analyzer.addOperationHandler("Table.SplitColumn", new Table_SplitColumn(context));
		analyzer.addOperationHandler("Table.TransformColumns", new Table_TransformColumns(context));
		analyzer.addOperationHandler("Table.TransformColumnNames", new Table_TransformColumnNames(context));
		analyzer.addOperationHandler("Table.TransformColumnTypes", new Table_TransformColumnTypes(context));
		analyzer.addOperationHandler("Table.Transpose", new Table_Transpose(context));
		analyzer.addOperationHandler("Table.Unpivot", new Table_Unpivot(context));
		analyzer.addOperationHandler("Table.UnpivotOtherColumns", new Table_UnpivotOtherColumns(context));

		analyzer.addOperationHandler("Value.NativeQuery", new Value_NativeQuery(context));
		
		// Special functions
		analyzer.addOperationHandler("#shared", new Shared_Sharp(context));
		analyzer.addOperationHandler("#table", new Table_Sharp(context));

		// Conditional functions
		analyzer.addConditionalFunction("Table.SelectRows", 1);
	}
}
