/*
 * Connects to an SAP system through JCo and reads tabular data by calling a remote function page
 * by page. connect writes the settings to a temporary destination file, pings it, runs two
 * standard checks that fill systemID, kernelRealese and realese, and then compares the installed
 * function-module version with the expected one. Later reads go through getDataFromSapTable, which
 * calls querySapSystemTable repeatedly with a growing skip count and splits each returned WA field
 * into a row. The destination name and language stored by connect are used by every later call, so
 * connect must run first.
 */
package MITI.bridges.SapJCo;

import MITI.MIRException;
import MITI.messages.MIRSapJCo.MBI_SAPBW;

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
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class JCoClient {

	/**
	 * Destination name taken from the temporary file name in connect; retrieveDestination looks it
	 * up, so it is null until connect has run.
	 */
	private String ABAP_AS_CONNECTION;
	/**
	 * Logon language, also sent as P_LANGUAGE with every table query.
	 */
	private String language;
	
	// when the size of the query is bigger than this number the iteration will stop
	public int rowCount = 50000;
	// we will set a defined value in case we are not able to retreive it
	public int realese = 730;
	/**
	 * Filled by checkSystemInfo from the destination attributes, together with kernelRealese and
	 * realese.
	 */
	public  String systemID;
	public String kernelRealese;
	
	public void connect(ConnectionParameters connectionParameters) throws MIRException {

		language = connectionParameters.parameterLanguage;

		Properties connectProperties = new Properties();
		connectProperties.setProperty(DestinationDataProvider.JCO_ASHOST, connectionParameters.parameterServer); // sap Application Server
		connectProperties.setProperty(DestinationDataProvider.JCO_SAPROUTER, connectionParameters.parameterRouter); // sap Router
		connectProperties.setProperty(DestinationDataProvider.JCO_SYSNR, connectionParameters.parameterSystemNumber); // SAP System Number
		connectProperties.setProperty(DestinationDataProvider.JCO_CLIENT, connectionParameters.parameterClient); // SAP Client
		connectProperties.setProperty(DestinationDataProvider.JCO_USER, connectionParameters.parameterUsername); // user
		connectProperties.setProperty(DestinationDataProvider.JCO_PASSWD, connectionParameters.parameterPassword); // password
		connectProperties.setProperty(DestinationDataProvider.JCO_LANG, language);
		connectProperties.setProperty(DestinationDataProvider.JCO_POOL_CAPACITY, "50");
		connectProperties.setProperty(DestinationDataProvider.JCO_PEAK_LIMIT, "50");

		// Create ABAP_AS destination
		File destCfg = null;
		String suffix = ".jcoDestination";
		ABAP_AS_CONNECTION = "ABAP_AS_CONNECTION";
		File dir = new File(".");
		try {
			// The file is created in the working directory with a generated part between prefix
			// and suffix, e.g. ABAP_AS_CONNECTION123.jcoDestination, so each connect gets its own
			// destination.
			destCfg = File.createTempFile(ABAP_AS_CONNECTION, suffix, dir);
		} catch (IOException e) {
			throw new MIRException(
					MBI_SAPBW.ERR_CANNOT_CREATE_CONNECTION_FILE.getMessage(ABAP_AS_CONNECTION),
					e);
		}
		ABAP_AS_CONNECTION = destCfg.getName();
		// Stripping the suffix leaves the base name, e.g. ABAP_AS_CONNECTION123, which becomes the
		// name passed to JCoDestinationManager.getDestination.
		ABAP_AS_CONNECTION = ABAP_AS_CONNECTION.substring(0, ABAP_AS_CONNECTION.length() - suffix.length());
		// The file is removed only when the JVM exits, not when this method or disconnect
		// finishes.
		destCfg.deleteOnExit();
		try {
			FileOutputStream fos = new FileOutputStream(destCfg, false);
			connectProperties.store(fos, "");
			fos.close();
		} catch (Exception e) {
			throw new MIRException(
					MBI_SAPBW.ERR_CANNOT_CREATE_CONNECTION_FILE.getMessage(destCfg.getAbsolutePath()), e);
		}
		
		// With a non-empty path, that file's bytes are appended after the generated properties in
		// the same destination file.
		if (!"".equals(connectionParameters.parameterConnectionFile)) {
			try {
				byte[] data = Files.readAllBytes(new File(connectionParameters.parameterConnectionFile).toPath());
				OutputStream fos = new FileOutputStream(destCfg, true);
				fos.write(data);
				fos.close();
			} catch (Exception e) {
				throw new MIRException(
						MBI_SAPBW.ERR_CANNOT_CREATE_CONNECTION_FILE.getMessage(destCfg.getAbsolutePath()),
						e);
			}
		}

		MBI_SAPBW.STS_CONNECTING.log();
		// Pinging first reports an unreachable or refused destination as ERR_CONNECTION_ERROR
		// before any function is looked up.
		JCoDestination destination = retrieveDestination();
		try {
			destination.ping();
		} catch (JCoException e) {
			throw new MIRException(MBI_SAPBW.ERR_CONNECTION_ERROR.getMessage(e.getMessage()), e);
		}

		checkConnection();
		checkSystemInfo();
		// The version check runs last, after the connection is proven, because its SYSTEMINFO read
		// may query the server through this client.
		checkMITIFunctionModuleVersion(this, connectionParameters.parameterScriptVersion);

	}
	
	/**
	 * Reads the SYSTEMINFO rows, from a file or the server as ObjectIteratorFactory decides, and
	 * requires the trimmed fourth column of every row to equal scriptVersion; the first mismatch
	 * throws, with its own message in offline mode. No rows means nothing fails.
	 */
	public static void checkMITIFunctionModuleVersion(JCoClient client, String scriptVersion) throws MIRException {
		ObjectIterator objectIterator = ObjectIteratorFactory.getIterator("SYSTEMINFO", client);

		objectIterator.open(true);
		while (objectIterator.hasNext()) {
			String[] record = objectIterator.next();
			String functionModuleVersion = record[3].trim();
			if (!functionModuleVersion.equals(scriptVersion)) {
				if (ObjectIteratorFactory.offlineMode)
					throw new MIRException(
							MBI_SAPBW.ERR_DIFFERENT_FUNCTION_VERSION_OFFLINE.getMessage(functionModuleVersion,
									scriptVersion, ObjectIteratorFactory.functionName));
				else
					throw new MIRException(MBI_SAPBW.ERR_DIFFERENT_FUNCTION_VERSION.getMessage(functionModuleVersion,
							scriptVersion, ObjectIteratorFactory.functionName));
			}
		}
	}
	
	
	/**
	 * With a client, returns the release stored by checkSystemInfo; otherwise parses the trimmed
	 * third SYSTEMINFO column of each row, keeping the last value that parses and falling back to
	 * 730 when none does.
	 */
	public static int getSAPVersion (JCoClient client) throws MIRException {
		
		// without a client the release is read from the system information
		if (client != null) {
			return client.realese;
		}
		int sapRealese= 730;
		ObjectIterator oi = ObjectIteratorFactory.getIterator("SYSTEMINFO", client);
		oi.open(true);
		while (oi.hasNext()) {
			// get values for object
			String[] strA = oi.next();
			try {
				sapRealese = Integer.parseInt(strA[2].trim());
			} catch (Exception e) {
			}
		}
		return sapRealese;
	}

	/**
	 * Each call asks JCoDestinationManager for the destination named in connect and reports a JCo
	 * failure as ERR_CONNECTION_ERROR.
	 */
	public JCoDestination retrieveDestination() throws MIRException {
		JCoDestination destination = null;
		try {
			destination = JCoDestinationManager.getDestination(ABAP_AS_CONNECTION);
		} catch (JCoException e) {
			throw new MIRException(MBI_SAPBW.ERR_CONNECTION_ERROR.getMessage(e.getMessage()), e);
		}
		return destination;
	}

	/**
	 * A JCoException is reported as an MIRException, so callers never read the parameters of a
	 * call that failed.
	 */
	public void executeFunction(JCoFunction function, JCoDestination destination) throws MIRException {

		try {
			function.execute(destination);

		} catch (JCoException e) {
			throw new MIRException(MBI_SAPBW.ERR_EXECUTE_FUNCTION_ERROR.getMessage(function.getName(), e.getMessage()), e);
		}
	}

	/**
	 * Calls the standard echo function with a fixed request text and logs the reply, proving that
	 * a full remote call works.
	 */
	private void checkConnection() throws MIRException {
		final String FUNCNAME = "STFC_CONNECTION";
		JCoDestination destination = retrieveDestination();
		JCoFunction function = retrieveFunction(destination, FUNCNAME);

		JCoParameterList importParameterList = function.getImportParameterList();
		importParameterList.setValue("REQUTEXT", "Hello SAP");

		executeFunction(function, destination);

		JCoParameterList exportParameterList = function.getExportParameterList();
		MBI_SAPBW.DBG_HELLO_MESSAGE.log(exportParameterList.getString("RESPTEXT"));
	}

	/**
	 * Stores the system ID, kernel release and partner release from the destination attributes,
	 * then logs each RFCSI_EXPORT field by name.
	 */
	private void checkSystemInfo() throws MIRException {
		final String FUNCNAME = "RFC_SYSTEM_INFO";

		JCoDestination destination = retrieveDestination();
		JCoFunction function = retrieveFunction(destination, FUNCNAME);
		executeFunction(function, destination);

		JCoParameterList exportParameterList = function.getExportParameterList();
		JCoStructure exportStructure = exportParameterList.getStructure("RFCSI_EXPORT");

		JCoAttributes connectAttributes = null;
		try {
			connectAttributes = destination.getAttributes();
		} catch (JCoException e) {
			throw new MIRException(MBI_SAPBW.ERR_EXECUTE_FUNCTION_ERROR.getMessage(FUNCNAME, e.getMessage()), e);
		}

		systemID = connectAttributes.getSystemID();
		kernelRealese = connectAttributes.getKernelRelease();
		realese = connectAttributes.getPartnerReleaseNumber();

		MBI_SAPBW.STS_CONNECTION_SUCCESSFUL.log(systemID);

		JCoMetaData metaData = exportStructure.getMetaData();
		for (int i = 0; i < metaData.getFieldCount(); i++) {
			MBI_SAPBW.DBG_SYSTEM_DETAIL.log(metaData.getName(i), exportStructure.getString(i));

		}
	}

	/**
	 * Gets the repository, then the named template, then a new function instance; a JCo error, a
	 * missing template and a null function all end in ERR_FUNCTIONTEMPLATE_NOT_FOUND.
	 */
	public static JCoFunction retrieveFunction(JCoDestination destination, String functionTemplateName)
			throws MIRException {

		JCoFunction function = null;

		JCoRepository repository = retrieveRepository(destination);
		
		MBI_SAPBW.DBG_RETRIEVING_FUNCTIONTEMPLATE.log(functionTemplateName);
		
		JCoFunctionTemplate functionTemplate = null;
		try {
			functionTemplate = repository.getFunctionTemplate(functionTemplateName);
		} catch (JCoException jcoEx) {
			throw new MIRException(
					MBI_SAPBW.ERR_FUNCTIONTEMPLATE_NOT_FOUND.getMessage(functionTemplateName, jcoEx.getMessage()), jcoEx);
		}

		if (functionTemplate == null) {
			throw new MIRException(MBI_SAPBW.ERR_FUNCTIONTEMPLATE_NOT_FOUND.getMessage(functionTemplateName, ""));
		}

		if ((function = functionTemplate.getFunction()) == null)
			throw new MIRException(MBI_SAPBW.ERR_FUNCTIONTEMPLATE_NOT_FOUND.getMessage(functionTemplateName, ""));

		return function;
	}

	private static JCoRepository retrieveRepository(JCoDestination destination) throws MIRException {
		JCoRepository repository = null;

		MBI_SAPBW.DBG_RETRIEVING_REPOSITORY.log();
		
		try {
			repository = destination.getRepository();
		} catch (JCoException jcoEx) {
			throw new MIRException(
					MBI_SAPBW.ERR_ERROR_RETRIEVING_REPOSITORY.getMessage(jcoEx.getMessage()), jcoEx);
		}

		if (repository == null) {
			throw new MIRException(MBI_SAPBW.ERR_ERROR_RETRIEVING_REPOSITORY.getMessage(""));
		}

		return repository;
	}

	/**
	 * Only logs; no destination or temporary file is released here.
	 */
	public void disconnect() {
		MBI_SAPBW.STS_DISCONNECTING.log();
	}

	/**
	 * Walks each export table row by row with nextRow and turns every field named WA into one row;
	 * split with limit -1 keeps empty columns, so "a\t\tb\t" gives four values. Missing or empty
	 * tables add nothing.
	 */
	private List<String[]> getDataFromSapSystemTable(final JCoParameters jcoParameters) throws MIRException {

		final List<String[]> resultRows = Collections.synchronizedList(new ArrayList<String[]>());
		for (JCoParameterList jcoParameterList : querySapSystemTableInParallel(jcoParameters)) {
			JCoTable outputTable = jcoParameterList.getTable(jcoParameters.getExportTable());
			if (outputTable != null) {
				if (outputTable.getNumRows() != 0) {

					do {
						JCoRecordFieldIterator fields = outputTable.getRecordFieldIterator();

						while (fields.hasNextField()) {
							JCoRecordField field = fields.nextRecordField();
							if (field.getName().equals("WA")) {
								resultRows.add(field.getString().split("\t", -1));
							}
						}
					} while (outputTable.nextRow());
				}
			}
		}
		return resultRows;
	}

	/**
	 * Makes one query on the calling thread and logs its duration through formatTime, returning a
	 * one-element list.
	 */
	private List<JCoParameterList> querySapSystemTableInParallel(final JCoParameters jcoParameters)
			throws MIRException {

		final List<JCoParameterList> resultTables =
				Collections.synchronizedList(new ArrayList<JCoParameterList>());

		long startTime = System.currentTimeMillis();
		resultTables.add(querySapSystemTable(jcoParameters));

		long endTime = System.currentTimeMillis();
		long time = (endTime-startTime);
		
		MBI_SAPBW.DBG_QUERY_TIME.log(formatTime(time));

		return resultTables;
	}

	/**
	 * Calls the function named in jcoParameters for one page of one area; ROWCOUNT and ROWSKIPS
	 * are sent only when positive, so zero leaves them unset. On failure the error is logged with
	 * function, area and paging values, then rethrown.
	 */
	public JCoParameterList querySapSystemTable(final JCoParameters jcoParameters) throws MIRException {
		
		MBI_SAPBW.DBG_READING_TABLE.log(jcoParameters.getArea());

		JCoDestination jCoDestination = retrieveDestination();
		JCoFunction jCoFunction = retrieveFunction(jCoDestination, jcoParameters.getFunctionName());

		JCoParameterList jcoParameterList = jCoFunction.getImportParameterList();
		jcoParameterList.setValue("P_AREA", jcoParameters.getArea());
		jcoParameterList.setValue("P_LOCAL_PATH", "");
		jcoParameterList.setValue("P_LANGUAGE", language);
		
		if (jcoParameters.getRowCount() >0) {
			jcoParameterList.setValue("ROWCOUNT", jcoParameters.getRowCount());
		}
	
		if (jcoParameters.getRowSkips() >0) {
			jcoParameterList.setValue("ROWSKIPS", jcoParameters.getRowSkips());
		}
		
		try {
			executeFunction(jCoFunction, jCoDestination);
		} catch (MIRException jcoExpcetion) {
			MBI_SAPBW.ERR_EXECUTE_FUNCTION_ERROR.log(jcoExpcetion.getMessage(),
					jcoParameters.getFunctionName() + ", " + jcoParameters.getArea() 
					+ ", rowCount =" + jcoParameters.getRowCount() + ", RowSkips="+jcoParameters.getRowSkips());
			throw jcoExpcetion;
		}

		jCoFunction.getTableParameterList();
		return jCoFunction.getTableParameterList();
	}
	
	/**
	 * rowCount sets the page size and rowSkips grows by each page's size. The loop goes on only
	 * when a page holds exactly rowCount rows: with 50000, a first page of 50000 requests another,
	 * and a page of 1200 ends it with 51200 rows in total; an empty page also ends it.
	 */
	public List<String[]> getDataFromSapTable(JCoParameters jcoParameters) throws MIRException {
		int recordsCounter=0;
		
		jcoParameters.setRowCount(rowCount);
		List<String[]> queryResult = new ArrayList<String[]>();
		int currentRecordsCount;
		do {
			List<String[]> currentQueryResult = getDataFromSapSystemTable(jcoParameters);
			queryResult.addAll(currentQueryResult);
			currentRecordsCount= currentQueryResult.size();
			recordsCounter += currentRecordsCount;
			jcoParameters.setRowSkips(jcoParameters.getRowSkips() + currentRecordsCount);
		} while ((  currentRecordsCount >0 ) && (currentRecordsCount % rowCount == 0) && (currentRecordsCount <= rowCount));
		
		MBI_SAPBW.DBG_READ_RECORDS_COUNTER.log(String.valueOf(recordsCounter), jcoParameters.getArea());
		
		return queryResult;
	}
	
	/**
	 * Same paging, but each row goes to processor as soon as its page arrives; here any nonzero
	 * multiple of rowCount keeps the loop going.
	 */
	public void getDataFromSapTable(JCoParameters jcoParameters, ResponseProcessor processor) throws MIRException {
		int recordsCounter=0;
		jcoParameters.setRowCount(rowCount);
		
		int currentRecordsCount;
		do {
			List<String[]> currentQueryResult = getDataFromSapSystemTable(jcoParameters);
			for (String[] values: currentQueryResult) {
				processor.launch(values);
			}
			
			currentRecordsCount= currentQueryResult.size();
			recordsCounter += currentRecordsCount;
			jcoParameters.setRowSkips(jcoParameters.getRowSkips() + currentRecordsCount);
		} while ( ( currentRecordsCount > 0 ) && (currentRecordsCount % rowCount == 0) );
		
		MBI_SAPBW.DBG_READ_RECORDS_COUNTER.log(String.valueOf(recordsCounter), jcoParameters.getArea());
	}
	
	/**
	 * Splits milliseconds into h:m:s.ms without zero padding, e.g. 3723456 gives "1:2:3.456" and 5
	 * gives "0:0:0.5".
	 */
	private String formatTime(long time) {
		int ms = (int)time%1000;
		int seconds =(int)(time/1000)%60;
		int mins =(int)(time/(1000*60))%60;
		int hrs =(int)(time/(1000*60*60));

		return ""+ hrs + ":"+ mins + ":" + seconds + "." + ms;
	}
	
	/**
	 * Receives rows one at a time in page order from the callback form of getDataFromSapTable; a
	 * thrown MIRException stops the read.
	 */
	public interface ResponseProcessor {
		void launch(String[] values) throws MIRException;
	}
}
