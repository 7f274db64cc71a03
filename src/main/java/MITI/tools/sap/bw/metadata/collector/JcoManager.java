package MITI.tools.sap.bw.metadata.collector;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BAPIQueryResult;
import MITI.bridges.sap.bw.Import.jco.BWContainers.IBAPIQueryResult;
import MITI.bridges.sap.bw.Import.jco.MIRThreadPoolManager;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import com.sap.conn.jco.JCoAttributes;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoFunctionTemplate;
import com.sap.conn.jco.JCoMetaData;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecordField;
import com.sap.conn.jco.JCoRecordFieldIterator;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class JcoManager
{
	private String   ABAP_AS_CONNECTION;

	private String   systemID;

	/** The number of threads in the SQL thread pool. */
	public static final int THREAD_COUNT = 5;

	/** Thread pool manager for querying DD tables. */
	private static MIRThreadPoolManager sqlThreadPoolManager;

	/**
	 * class containing the offset info of each field in a fixed-width table row.
	 * used only when parsing the results of the RFC_READ_TABLE call.
	 */
	private static class FieldInfo
	{
		public int offset;
		public int endindex;
		/**
		 * Stores the end index rather than the length, ready for String.substring. Offset 4 and
		 * length 30 give endindex 34.
		 */
		public FieldInfo(int offset, int length)
		{
			endindex = offset + length;
			this.offset = offset;
		}
	}
	
	/** ThreadPool {@link Callable} that allows executing SQL queries in parallel */
	private class SQLQueryTask implements Callable<JCoParameterList>
	{
		private SQLQuery sqlQuery = null;
		private JCoParameterList queryResults = null;

		public SQLQueryTask(SQLQuery query)
		{
			this.sqlQuery = query;
		}

		@Override
		public JCoParameterList call()
		{
			// Failures are logged here and turned into a null result, so one bad query does not
			// abort the other parallel queries.
			try
			{
				this.queryResults = querySapSystemTable(sqlQuery);
			}
			catch (MIRException e)
			{
				MBI_SAPBW.ERR_QUERY_FAILED.log(e, sqlQuery.toString(), e.getMessage());
			}
			return this.queryResults;
		}

		public JCoParameterList getResults()
		{
			return this.queryResults;
		}
	}

	private HashMap<String, HashSet<String>> dictionaryColumns = new HashMap<String, HashSet<String>>();

	private HashSet<String> unknownColumns = new HashSet<String>();

	public JcoManager(String connectionString)
	{
		this.ABAP_AS_CONNECTION   = connectionString;

		// The pool is static, so each new JcoManager replaces the pool that all instances share.
		sqlThreadPoolManager = new MIRThreadPoolManager(THREAD_COUNT);
	}

	/**
	 * Retrieves the JCo Destination (connection) that is associated with this object
	 *
	 * @return
	 * @throws MIRException
	 */
	public JCoDestination retrieveDestination() throws MIRException
	{
		try
		{
			return JCoDestinationManager.getDestination(ABAP_AS_CONNECTION);
		}
		catch (JCoException e)
		{
			throw new MIRException(MBI_SAPBW.ERR_CONNECTION_ERROR.getMessage(e.getMessage()), e);
		}
	}

	/**
	 * Verifies connection to the ABAP AS
	 */
	public void checkConnection() throws MIRException
	{
		// first retrieve the JCoDestination. this will always succeed (or throw an exception)
		// because JCoDestinationManager.getDestination() always returns an JCoDestination,
		// even though it might be invalid (e.g., wrong hostname)
		JCoDestination destination = retrieveDestination();

		// execute the STFC_CONNECTION function that returns a simple String in "RESPTEXT".
		// this MUST succeed if we connected successfully.
		JCoFunction function = retrieveFunction(destination, "STFC_CONNECTION");

		// STFC_CONNECTION sends back text built from REQUTEXT, which shows that a full round trip
		// worked.
		function.getImportParameterList().setValue("REQUTEXT", "Hello SAP");
		executeFunction(function, destination);
		JCoParameterList exportParameterList = function.getExportParameterList();

		MBI_SAPBW.DBG_HELLO_MESSAGE.log(exportParameterList.getString("RESPTEXT"));
	}

	/**
	 * Display the system information as reported by the SAP server.
	 */
	protected void checkSystemInfo() throws MIRException
	{
		// execute the RFC_SYSTEM_INFO function that returns a RFCSI structure in "RFCSI_EXPORT".
		// this function has no required IMPORT parameters. this MUST succeed if we connected
		// successfully.
		JCoDestination destination = retrieveDestination();
		JCoFunction function = retrieveFunction(destination, "RFC_SYSTEM_INFO");

		executeFunction(function, destination);
		JCoStructure systemInfoStructure = function.getExportParameterList().getStructure("RFCSI_EXPORT");

		JCoAttributes attributes = null;

		try
		{
			attributes = destination.getAttributes();
		}
		catch (JCoException e)
		{
			throw new MIRException(MBI_SAPBW.ERR_EXECUTE_FUNCTION_ERROR.getMessage("RFC_SYSTEM_INFO", e.getMessage()), e);
		}
		// This is the only place where systemID is set. It stays null until checkSystemInfo has
		// run.
		systemID = attributes.getSystemID();
		MBI_SAPBW.STS_CONNECTION_SUCCESSFUL.log(systemID);

		// print all the elements in the structure
		JCoMetaData structureMetadata = systemInfoStructure.getMetaData();
		// Logs every field of RFCSI_EXPORT by position, as name and string value.
		for (int i = 0; i < structureMetadata.getFieldCount(); i++)
		{
			MBI_SAPBW.DBG_SYSTEM_DETAIL.log(structureMetadata.getName(i), systemInfoStructure.getString(i));
		}
	}

	public JCoFunction retrieveFunction(JCoDestination destination, String functionName) throws MIRException
	{
		JCoFunction bapi = null;

		JCoRepository repository = retrieveRepository(destination);

		// retrieve the function template from the repository
		MBI_SAPBW.DBG_RETRIEVING_FUNCTIONTEMPLATE.log(functionName);

		JCoFunctionTemplate ft = null;
		try
		{
			ft = repository.getFunctionTemplate(functionName);
		}
		catch (JCoException e)
		{
			throw new MIRException(MBI_SAPBW.ERR_FUNCTIONTEMPLATE_NOT_FOUND.getMessage(functionName, e.getMessage()), e);
		}
		// A missing template or function is reported the same way as a lookup exception. The empty
		// string takes the place of the JCo message.
		if (ft == null)
		{
			throw new MIRException(MBI_SAPBW.ERR_FUNCTIONTEMPLATE_NOT_FOUND.getMessage(functionName, ""));
		}
		bapi = ft.getFunction();
		if (bapi == null)
		{
			throw new MIRException(MBI_SAPBW.ERR_FUNCTIONTEMPLATE_NOT_FOUND.getMessage(functionName, ""));
		}

		return bapi;
	}

	public void executeFunction(JCoFunction bapi, JCoDestination destination) throws MIRException
	{
		try
		{
			bapi.execute(destination);
		}
		catch (JCoException e)
		{
			throw new MIRException(MBI_SAPBW.ERR_EXECUTE_FUNCTION_ERROR.getMessage(bapi.getName(), e.getMessage()), e);
		}
	}

	protected JCoRepository retrieveRepository(JCoDestination destination) throws MIRException
	{
		JCoRepository repos = null;
		MBI_SAPBW.DBG_RETRIEVING_REPOSITORY.log();
		try
		{
			repos = destination.getRepository();
		}
		catch (JCoException e)
		{
			throw new MIRException(MBI_SAPBW.ERR_ERROR_RETRIEVING_REPOSITORY.getMessage(e.getMessage()), e);
		}
		// A null repository is turned into the same error as a failed lookup, so callers never get
		// null.
		if (repos == null)
		{
			throw new MIRException(MBI_SAPBW.ERR_ERROR_RETRIEVING_REPOSITORY.getMessage(""));
		}

		return repos;
	}

	/**
	 * Returns the combined result of all the queries in the specified {@link SQLQuery}.
	 *
	 * @param query
	 * @return
	 * @throws MIRException
	 */
	public List<String[]> getDataFromSapSystemTable(SQLQuery query) throws MIRException
	{
		List<String[]> dataArray = Collections.synchronizedList(new ArrayList<String[]>());

		List<JCoParameterList> returnParamList = querySapSystemTableInParallel(query);
		for (JCoParameterList p : returnParamList)
		{
			displayParameterList(p);
			JCoTable fieldTable = p.getTable("FIELDS");
			displayTableMetadata(fieldTable);
			HashMap<String, FieldInfo> fields = getFieldInfo(fieldTable);

			JCoTable dataTable = p.getTable("DATA");
			displayTableMetadata(dataTable);
			// A missing or empty DATA table adds no rows. The do/while below then only runs when
			// there is a current row.
			if (dataTable == null || dataTable.getNumRows() == 0)
			{
				// no more data!
				continue;
			}

			do
			{
				JCoRecordFieldIterator it = dataTable.getRecordFieldIterator();
				while (it.hasNextField())
				{
					JCoRecordField recordfield = it.nextRecordField();
					// Every returned row gets one entry per requested column, in the requested
					// order. A column that was not returned yields an empty string in its slot.
					String originalColumns[] = query.get_columns();

					// Only the WA field carries the row text. Other record fields are ignored.
					if (recordfield.getName().equals("WA"))
					{
						String rowdata = recordfield.getString();
						String selectedRow[] = new String[originalColumns.length];
						for (int index = 0; index < originalColumns.length; index++)
						{
							String name = originalColumns[index];
							selectedRow[index] = extractValue(rowdata, fields.get(name));
						}
						dataArray.add(selectedRow);
					}
				}
			}
			while (dataTable.nextRow());
		}

		return dataArray;
	}

	/**
	 * Returns one parameter list per normalized query. A query that is already normalized runs on
	 * the calling thread, and its MIRException reaches the caller. When there are several queries,
	 * a failed one is logged inside its task and left out. The returned list can therefore be
	 * shorter than the number of queries, or empty.
	 */
	private List<JCoParameterList> querySapSystemTableInParallel(SQLQuery query) throws MIRException
	{
		List<JCoParameterList> returnParamList = Collections.synchronizedList(new ArrayList<JCoParameterList>());

		List<SQLQuery> normalizedQuery = query.getNormalizedQueries();

		long queryStartTime = System.currentTimeMillis();
		
		MBI_SAPBW.DBG_QUERYING_N_OBJECTS.log(normalizedQuery.size());

		if (normalizedQuery.size() == 1)
		{
			returnParamList.add(querySapSystemTable(query));
		}
		else
		{
			Collection<SQLQueryTask> tasks = new ArrayList<SQLQueryTask>();
			for (SQLQuery q : normalizedQuery)
			{
				tasks.add(new SQLQueryTask(q));
			}
			try
			{
				// executes ALL the SQL queries in parallel
				sqlThreadPoolManager.invokeAll(tasks);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// Each task keeps its own result. The tasks are walked in creation order, so the
			// results keep the order of getNormalizedQueries.
			for (SQLQueryTask queryTask : tasks)
			{
				JCoParameterList nextResult = queryTask.getResults();
				if (nextResult != null)
				{
					returnParamList.add(nextResult);
				}
			}
		}

		long queryEndTime = System.currentTimeMillis();

		MBI_SAPBW.DBG_QUERY_TIME.log(formatTime(queryEndTime - queryStartTime));

		return returnParamList;
	}

	/**
	 * Generic method to query a SAP system table by using the "RFC_READ_TABLE" BAPI.
	 *
	 * @param query
	 * @return
	 * @throws MIRException
	 */
	protected JCoParameterList querySapSystemTable(SQLQuery query) throws MIRException
	{
		String tableName = query.get_tableName();

		MBI_SAPBW.DBG_READING_TABLE.log(tableName);

		JCoDestination destination = retrieveDestination();
		JCoFunction function = retrieveFunction(destination, "RFC_READ_TABLE");

		JCoParameterList importParamList = function.getImportParameterList();

		displayParameterList(importParamList);
		importParamList.setValue("QUERY_TABLE", tableName);
		importParamList.setValue("DELIMITER", "|");

		// A value of zero or less leaves ROWCOUNT and ROWSKIPS unset, and the function's defaults
		// apply.
		if (query.getMaxRows() > 0)
		{
			importParamList.setValue("ROWCOUNT", query.getMaxRows());
		}
		if (query.getSkipRows() > 0)
		{
			importParamList.setValue("ROWSKIPS", query.getSkipRows());
		}

		JCoParameterList tableParameterList = function.getTableParameterList();

		displayParameterList(tableParameterList);

		JCoTable optionsTable = tableParameterList.getTable("OPTIONS");

		String whereClause[] = query.get_whereClause();
		if (whereClause != null)
		{
			// Every element becomes one OPTIONS row, and the rows are sent in array order.
			for (String s : whereClause)
			{
				optionsTable.appendRow();
				optionsTable.setValue("TEXT", s);
			}
		}

		String columns[] = query.get_columns();
		if (columns != null)
		{
			JCoTable fieldsTable = tableParameterList.getTable("FIELDS");

			HashSet<String> columnNames = null;

			// Dictionary lookups themselves read DD03L, which starts with "DD". This check is what
			// keeps queryRawDictionaryColumns from calling back into itself.
			if (!tableName.startsWith("DD"))
			{
				// DD tables are not checked against the dictionary.
				synchronized (dictionaryColumns)
				{
					columnNames = dictionaryColumns.get(tableName);
					// Each table's column set is fetched at most once per JcoManager and then served
					// from dictionaryColumns.
					if (columnNames == null)
					{
						columnNames = queryRawDictionaryColumns(tableName);
						dictionaryColumns.put(tableName, columnNames);
					}
				}
			}

			// Columns not listed in DD03L are left out of FIELDS, so the call does not fail on
			// them. Their values later come back as empty strings.
			for (String column : columns)
			{
				if (columnNames == null || columnNames.contains(column))
				{
					// this is a known column!
					fieldsTable.appendRow();
					fieldsTable.setValue("FIELDNAME", column);
				}
				else
				{
					// unknown column, reported only once per table
					String fullName = tableName + "." + column;
					// The table-qualified name is the key, so each missing column is logged once
					// per JcoManager, even across repeated queries.
					synchronized (unknownColumns)
					{
						if (!unknownColumns.contains(fullName))
						{
							unknownColumns.add(fullName);
							MBI_SAPBW.ERR_TABLE_MISSING_COLUMN.log(tableName, column);
						}
					}
				}
			}
		}
		try
		{
			executeFunction(function, destination);
		}
		catch (MIRException e)
		{
			// we already dumped the JCoParameterList above
			MBI_SAPBW.ERR_EXECUTE_FUNCTION_ERROR.log(e.getMessage(), query.toString());
			throw e;
		}

		JCoParameterList exportParamList = function.getExportParameterList();

		displayParameterList(exportParamList);

		// The table parameter list holds FIELDS and DATA. The caller parses DATA through the
		// offsets given in FIELDS.
		JCoParameterList returnParamList = function.getTableParameterList();

		displayParameterList(returnParamList);

		return returnParamList;
	}

	/**
	 * Generic method to query a SAP system table
	 * uses the RFC_READ_TABLE BAPI.
	 *
	 * @param tableName
	 * @param selectedFields
	 * @param whereClause
	 * @return JCoParameterList containing the DATA and OPTION tables
	 * @throws MIRException
	 */
	protected JCoParameterList querySapSystemTable(String tableName, String selectedFields[], String whereClause[]) throws MIRException
	{
		SQLQuery query = new SQLQuery(tableName, selectedFields);

		if (whereClause == null)
		{
			return querySapSystemTable(query);
		}

		// Each element becomes its own WhereClauseItem on the query.
		for (int idx = 0; idx < whereClause.length; idx++)
		{
			WhereClauseItem whereTerm = new WhereClauseItem(whereClause[idx]);
			query.addWhereClauseItem(whereTerm);
		}

		return querySapSystemTable(query);
	}

	public IBAPIQueryResult getDataFromSapViaBapi(String functionName, Map<String, String> parameters)
			throws MIRException
	{
		JCoDestination destination = retrieveDestination();
		JCoFunction function = retrieveFunction(destination, functionName);

		JCoParameterList importParamList = function.getImportParameterList();

		// Every map entry is set as a String import parameter. A key that the function does not
		// define is handled by JCo.
		for (Map.Entry<String, String> e : parameters.entrySet())
		{
			importParamList.setValue(e.getKey(), e.getValue());
		}

		executeFunction(function, destination);

		return new BAPIQueryResult(function);
	}

	/**
	 * returns a set containing all the columns of the specified table
	 *
	 * @param tableName
	 * @return
	 * @throws MIRException
	 */
	protected HashSet<String> queryRawDictionaryColumns(String tableName) throws MIRException
	{
		final String DDIC_TABLE_TO_EXTRACT_COLUMNS = "DD03L";
		final String FIELDNAME = "FIELDNAME";
		final String TABNAME   = "TABNAME";

		final String[] selectedFields = new String[] { TABNAME, FIELDNAME };
		// quotes in the table name are doubled so it stays a single literal
		final String[] whereClause = new String[] { TABNAME + " EQ '" + tableName.replace("'", "''") + "'" };

		final JCoParameterList returnParamList = querySapSystemTable(DDIC_TABLE_TO_EXTRACT_COLUMNS, selectedFields, whereClause);
		if (returnParamList == null)
		{
			return null;
		}

		displayParameterList(returnParamList);

		final JCoTable fieldTable = returnParamList.getTable("FIELDS");
		displayTableMetadata(fieldTable);
		final HashMap<String, FieldInfo> fields = getFieldInfo(fieldTable);

		final JCoTable dataTable = returnParamList.getTable("DATA");
		displayTableMetadata(dataTable);

		final HashSet<String> returnColumns = new HashSet<String>();
		if (dataTable != null && dataTable.getNumRows() > 0)
		{
			do
			{
				final JCoRecordFieldIterator it = dataTable.getRecordFieldIterator();
				while (it.hasNextField())
				{
					final JCoRecordField recordfield = it.nextRecordField();
					if (recordfield.getName().equals("WA"))
					{
						final String rowData = recordfield.getString();
						@SuppressWarnings("unused")
						final String firstFieldName = extractValue(rowData, fields.get(selectedFields[0]));
						final String secondFieldName = extractValue(rowData, fields.get(selectedFields[1]));
						// ".INCLUDE" rows mark included structures, not real columns, so they are
						// not counted as columns.
						if (!secondFieldName.equals(".INCLUDE"))
						{
							returnColumns.add(secondFieldName);
						}
					}
				}
			}
			while (dataTable.nextRow());
		}

		return returnColumns;
	}

	//
	// Utility functions!
	//

	/**
	 * returns a map containing a listing of all the fields in the specified JCoTable
	 *
	 * @param fieldTable
	 * @return
	 */
	private HashMap<String, FieldInfo> getFieldInfo(JCoTable fieldTable)
	{
		// Rewinds the cursor first, because the table may have been walked before, and do/while
		// reads the current row before it advances.
		fieldTable.firstRow();
		HashMap<String, FieldInfo> returnValue = new HashMap<String, FieldInfo>();
		do
		{
			String name = "";
			int offset = 0, length = 0;
			final JCoRecordFieldIterator it = fieldTable.getRecordFieldIterator();
			while (it.hasNextField())
			{
				final JCoRecordField recordfield = it.nextRecordField();
				if (recordfield.getName().equals("OFFSET"))
				{
					offset = recordfield.getInt();
				}
				else if (recordfield.getName().equals("LENGTH"))
				{
					length = recordfield.getInt();
				}
				else if (recordfield.getName().equals("FIELDNAME"))
				{
					name = recordfield.getString();
				}
			}
			final FieldInfo fi = new FieldInfo(offset, length);
			returnValue.put(name.toUpperCase(), fi);
		}
		while (fieldTable.nextRow());

		return returnValue;
	}

	/**
	 * Formats the specified number of milliseconds as H:M:S.ms.
	 *
	 * @param milliseconds number of milliseconds
	 * @return a formatted string
	 */
	private String formatTime(long milliseconds)
	{
		int ms = (int) milliseconds % 1000;
		int seconds = (int) (milliseconds / 1000) % 60 ;
		int minutes = (int) (milliseconds / (1000*60)) % 60;
		int hours   = (int) (milliseconds / (1000*60*60));
		return hours + ":" + minutes + ":" + seconds + "." + ms;
	}
	
	/**
	 * Cuts one field out of a fixed-width WA row. A null FieldInfo means the column was not
	 * returned in FIELDS, for example because it was dropped as unknown, and yields an empty
	 * string instead of failing.
	 */
	private String extractValue(String srcdata, FieldInfo fi)
	{
		if (fi != null)
		{
			int endIndex = fi.endindex;
			// The returned row string can be shorter than the declared layout, so the end index is
			// clamped to the row length. With offset 10, length 30 and a 25-character row, the
			// result is substring(10, 25).
			if (endIndex > srcdata.length())
			{
				endIndex = srcdata.length();
			}
			return endIndex > fi.offset ? srcdata.substring(fi.offset, endIndex) : "";
		}
		return "";
	}

	/** Debug hook for JCo table contents; does nothing by default. */
	protected void displayTableMetadata(JCoTable table)
	{
	}

	/** Debug hook for JCo parameter lists; does nothing by default. */
	protected void displayParameterList(JCoParameterList list)
	{
	}
}
