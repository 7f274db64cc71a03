/*
 * Connects to an SAP system through JCo and dumps the rows of many BW metadata queries into a
 * folder named on the command line, each page serialized as a List<String[]>. main fills static
 * connection fields through parseParameters, then calls connect to build the shared JcoManager,
 * then runs one import step per BW object kind in a fixed order. Each step takes prepared SQLQuery
 * objects from a BWContainers object and passes each one to getDataFromSapSystemTable. That method
 * pages through the rows and writes one file per page. Because all state is static, connect must
 * run before any fetch.
 */
package MITI.tools.sap.bw.metadata.collector;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregationLevels;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWBexWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCrystalReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSourceApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWEnterpriseReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoAreas;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoCubes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjectCatalogs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSets;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSpokes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWMultiProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenHubs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueryViews;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWRoles;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWSourceSystems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransferRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransformations;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWUpdateRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWorkbooks;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MetadataCollector {

	/**
	 * Set by connect and used by every fetch and function-module call; it is null until then, so a
	 * fetch made earlier would throw a NullPointerException.
	 */
	private static JcoManager _manager;
	/**
	 * connect reads these connection settings, and parseParameters fills them from the command
	 * line. bo_language is also given to every container through setLanguage.
	 */
	private static String bo_server;
	private static String bo_router;
	private static String bo_systemNumber;
	private static String bo_client;
	private static String bo_username;
	private static String bo_language;
	private static String bo_password;
	/**
	 * Joined directly to file names, so it always ends in "/" once parseParameters has run. The
	 * last command-line argument replaces this default.
	 */
	private static String pathToDump = "c:/SAPOutput/";
	/**
	 * connect replaces this fixed prefix with the generated temp-file name minus its suffix, and
	 * that result becomes the JCo destination name.
	 */
	private static String ABAP_AS_CONNECTION;

	/**
	 * Assigns fixed values to the connection fields. parseParameters overwrites each field whose
	 * option is given, and it resets the router to empty in every case.
	 */
	public static void initDefaultParammeters() {

		bo_server = "SAP";
		bo_router = "";
		bo_systemNumber = "04";
		bo_client = "800";
		bo_username = "DEMOUSER";
		bo_password = "";
		bo_language = "En";

	}
	
	/**
	 * Runs the whole dump: argument parsing, connection, then one logged import step per object
	 * kind. A MIRException from any step ends the run, and files already written stay in the
	 * folder.
	 */
	public static void main(String[] args) throws MIRException {

		// With no arguments or a missing dump folder, the method returns before connecting, and no
		// file is written.
		if (!parseParameters(args))
			return;

		// Must come before the imports, because it sets _manager, which every fetch uses.
		connect();

		MBI_SAPBW.STS_IMPORTING_SOURCESYSTEMS.log();
		importSourceSystems();
      	
		MBI_SAPBW.STS_IMPORTING_APPLICATIONS.log();
		importApplications();

		MBI_SAPBW.STS_INIT_DSAPPLICATIONS.log();
		importdsApplications();

		MBI_SAPBW.STS_IMPORTING_INFOAREAS.log();
		importInfoAreas();

		MBI_SAPBW.STS_IMPORTING_ROLES.log();
		importRoles();

		MBI_SAPBW.STS_IMPORTING_INFOOBJECTCATALOGS.log();
		importIObjectCatalogs();

		MBI_SAPBW.STS_IMPORTING_INFOOBJECTS.log();
		importInfoObjects();

		MBI_SAPBW.STS_IMPORTING_INFOCUBES.log();
		importInfoCubes();

		MBI_SAPBW.STS_IMPORTING_AGGREGATIONLEVELS.log();
		importAggregationLevels();

		MBI_SAPBW.STS_IMPORTING_AGGREGATES.log();
		importAggregates();

		MBI_SAPBW.STS_IMPORTING_ODSOS.log();
		importOdsos();

		MBI_SAPBW.STS_IMPORTING_INFOSETS.log();
		importInfoSets();

		MBI_SAPBW.STS_IMPORTING_MULTIPROVIDERS.log();
		importMultiProviders();
		
		MBI_SAPBW.STS_IMPORTING_INFOSPOKES.log();
		importInfoSpokes();
		
		MBI_SAPBW.STS_IMPORTING_OPENHUBS.log();
		importOpenHubs();
		
		MBI_SAPBW.STS_IMPORTING_DATASOURCES.log();
		importDataSources();
      
		MBI_SAPBW.STS_IMPORTING_DATASOURCES3x.log();
		importDataSources3x();

		MBI_SAPBW.STS_IMPORTING_INFOSOURCES.log();
		importInfoSources();

		MBI_SAPBW.STS_IMPORTING_INFOSOURCES3X.log();
		importInfoSources3x();

		MBI_SAPBW.STS_IMPORTING_QUERIES.log();
		importqQueries();

		MBI_SAPBW.STS_IMPORTING_QUERYVIEWS.log();
		importQueryViews();

		MBI_SAPBW.STS_IMPORTING_WORKBOOKS.log();
		importWorkbooks();

		MBI_SAPBW.STS_IMPORTING_CRYSTALREPORTS.log();
		importCrystalReports();

		MBI_SAPBW.STS_IMPORTING_ENTERPRISEREPORTS.log();
		importEnterpriseReports();

		MBI_SAPBW.STS_IMPORTING_BEXWEBTEMPLATES.log();
		importBexWebTemplates();

		 MBI_SAPBW.STS_IMPORTING_WEBTEMPLATES.log();
		 importWebTemplates();

		MBI_SAPBW.STS_IMPORTING_TRANSFORMATIONS.log();
		importTransformations();

		MBI_SAPBW.STS_IMPORTING_TRANSFERRULES.log();
		importTransferRules();

		MBI_SAPBW.STS_IMPORTING_UPDATERULES.log();
		importUpdateRules();

		disconnect();
	}

	/**
	 * Reads option/value pairs plus the dump folder, and returns false after printing the reason
	 * when main should stop. Options are matched by prefix, so "-user" counts as "-u", and unknown
	 * options are skipped. Example: "-s host -u me out" sets the server to host, the user to me
	 * and the folder to "out/".
	 */
	public static boolean parseParameters(String[] args) {

		if (args.length == 0) {
			displayHelp();
			return false;
		}

		// The router is optional, so it is cleared first; only an explicit -r sets it.
		bo_router = "";
		// The loop steps by two over every index, including the last one, which holds the folder.
		// A folder name that starts with none of these prefixes matches nothing here.
		for (int loop = 0; loop < args.length; loop = loop + 2) {
			String option = args[loop];

			if (option.startsWith("-s")) {
				bo_server = args[loop + 1];
			}
			if (option.startsWith("-r")) {
				bo_router = args[loop + 1];
			}
			if (option.startsWith("-n")) {
				bo_systemNumber = args[loop + 1];
			}
			if (option.startsWith("-c")) {
				bo_client = args[loop + 1];
			}
			if (option.startsWith("-u")) {
				bo_username = args[loop + 1];
			}
			if (option.startsWith("-p")) {
				bo_password = args[loop + 1];
			}
			if (option.startsWith("-l")) {
				bo_language = args[loop + 1];
			}
		}

		// The dump folder is always the last argument, whatever options come before it.
		pathToDump = args[args.length - 1];
		// File names are built by plain concatenation, so the prefix needs a trailing separator:
		// "out" becomes "out/".
		if (!pathToDump.endsWith("/")) {
			pathToDump += "/";
		}
		File dumpFolder = new File(pathToDump);
		// Only existence is checked here. A later write error surfaces as an IOException wrapped
		// in a MIRException.
		if (!dumpFolder.exists()) {
			System.out.println(String.format("Folder by the address '%s' is not accessable", pathToDump));
			return false;
		}
		return true;
	}

	/**
	 * Printed only when no arguments are given.
	 */
	private static void displayHelp() {
		System.out.println(
				"Please use the following format:  MirSapMetadataCollector.java -s server -n systemNumber -c client -u user -p password -l language [-r router] [-t techNamePattern] [-i incremental import (1 if true)] folderToStoreTheDump");
	}

	/**
	 * Source-system step: nine queries from one BWSourceSystems object, each dumped in turn with
	 * no per-row work.
	 */
	private static void importSourceSystems() throws MIRException {
		// The container is only asked for prepared queries here, so its constructor argument is
		// null.
		BWSourceSystems ss = new BWSourceSystems(null);
		// This is the same bo_language that connect sends as jco.client.lang.
		ss.setLanguage(bo_language);
		SQLQuery q = ss.getQuery_getQuerySourceSystemMyself();
		getDataFromSapSystemTable(q);

		q = ss.getQuery_initAltConnData();
		getDataFromSapSystemTable(q);

		q = ss.getQuery_initAltDestData();
		getDataFromSapSystemTable(q);

		q = ss.getQuery_initDBConnData();
		getDataFromSapSystemTable(q);

		q = ss.getQuery_initDBConnData2();
		getDataFromSapSystemTable(q);

		q = ss.getQuery_initSourceSystemAttributes();
		getDataFromSapSystemTable(q);

		q = ss.getQuery_initSourceSystemNames();
		getDataFromSapSystemTable(q);

		q= ss.getQuery_initSourceSystems();
		getDataFromSapSystemTable(q);

        q = ss.getQuery_initSourceSystemSettings();
        getDataFromSapSystemTable(q);
	}

	private static void importApplications() throws MIRException {

		BWApplications app = new BWApplications(null);
		app.setLanguage(bo_language);
		SQLQuery qa = app.getQuery_initApplications();
		getDataFromSapSystemTable(qa);
		
		qa = app.getQuery_initApplicationTexts();
		getDataFromSapSystemTable(qa);
	}

	private static void importdsApplications() throws MIRException {
		// Unlike the other containers, this one takes the language through its constructor instead
		// of setLanguage.
		BWDataSourceApplications app = new BWDataSourceApplications(null,bo_language,null,null);
		SQLQuery qa = app.getQuery_queryBIApplicationsInternal(null);
			getDataFromSapSystemTable(qa);

		qa = app.getQuery_queryBIApplicationNames();
		getDataFromSapSystemTable(qa);
	}

	private static void importInfoAreas() throws MIRException {

		BWInfoAreas ia = new BWInfoAreas(null);
		ia.setLanguage(bo_language);
		SQLQuery qia = ia.getQuery_initInfoAreas();
		getDataFromSapSystemTable(qia);

		qia = ia.getQuery_initInfoAreaTexts();
		getDataFromSapSystemTable(qia);
	}

	private static void importRoles() throws MIRException {

		BWRoles role = new BWRoles(null);
		role.setLanguage(bo_language);
		SQLQuery qr = role.getQuery_initRoles();
		getDataFromSapSystemTable(qr);

		qr = role.getQuery_initRoleTexts();
		getDataFromSapSystemTable(qr);

		qr = role.getQuery_initConnectionIndex();
		getDataFromSapSystemTable(qr);

	}

	private static void importIObjectCatalogs() throws MIRException {

		BWInfoObjectCatalogs ioc = new BWInfoObjectCatalogs(null);
		ioc.setLanguage(bo_language);
		SQLQuery qioc = ioc.getQuery_initInfoObjectCatalogs();
		getDataFromSapSystemTable(qioc);

		qioc = ioc.getQuery_initInfoObjectCatalogTexts();
		getDataFromSapSystemTable(qioc);

		qioc = ioc.getQuery_setConnections();
		getDataFromSapSystemTable(qioc);
	}

	/**
	 * Thirteen InfoObject queries run in sequence. Each is a separate paged dump, and no step
	 * reads the files of another, so this order only sets the order of files and log lines.
	 */
	private static void importInfoObjects() throws MIRException {

		BWInfoObjects io = new BWInfoObjects(null);
		io.setLanguage(bo_language);

		SQLQuery qioc = io.getQuery_initCharacteristicsDetails();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initCompoundAttributes();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initDataPackageCharacteristicsDetails();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initInfoObjects();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initInfoObjectsAttributes();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initInfoObjectTexts();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initKeyFiguresDetails();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initNavigationAttributes();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initNavigationAttributeTexts();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initRefFromCharacteristics();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initRefFromDataPackageCharacteristics();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initRefFromTimeCharacteristics();
		getDataFromSapSystemTable(qioc);

		qioc = io.getQuery_initRefFromUnits();
		getDataFromSapSystemTable(qioc);
	}

	/**
	 * Cube step: six queries covering cubes, their texts, dimensions and the InfoObjects placed in
	 * cubes and dimensions.
	 */
	private static void importInfoCubes() throws MIRException {

		BWInfoCubes ic = new BWInfoCubes(null);
		ic.setLanguage(bo_language);

		SQLQuery qic = ic.getQuery_initInfoCubes();
		getDataFromSapSystemTable(qic);

		qic = ic.getQuery_initInfoCubeTexts();
		getDataFromSapSystemTable(qic);

		qic = ic.getQuery_initDimensionsInInfoCubes();
		getDataFromSapSystemTable(qic);

		qic = ic.getQuery_initDimensionText();
		getDataFromSapSystemTable(qic);

		qic = ic.getQuery_initInfoObjectsInInfoCubes();
		getDataFromSapSystemTable(qic);

		qic = ic.getQuery_initInfoObjectsInDimensions();
		getDataFromSapSystemTable(qic);

	}

	private static void importAggregationLevels() throws MIRException {

		BWAggregationLevels al = new BWAggregationLevels(null);
		al.setLanguage(bo_language);

		SQLQuery qal = al.getQuery_initAggregationLevels();
		getDataFromSapSystemTable(qal);

		qal = al.getQuery_initAggregationLevelTexts();
		getDataFromSapSystemTable(qal);

		qal = al.getQuery_initAggregationLevelAttributes();
		getDataFromSapSystemTable(qal);
	}

	/**
	 * Aggregates issue dimension queries through their own container. If one of them produces a
	 * first-page file name already recorded, getDataFromSapSystemTable logs a double fetch and the
	 * new dump overwrites the earlier file.
	 */
	private static void importAggregates() throws MIRException {

		BWAggregates agg = new BWAggregates(null);
		agg.setLanguage(bo_language);

		SQLQuery qagg = agg.getQuery_initAggregates();
		getDataFromSapSystemTable(qagg);
		qagg = agg.getQuery_initAggregateTexts();
		getDataFromSapSystemTable(qagg);
		qagg = agg.getQuery_initAggregateCubes();
		getDataFromSapSystemTable(qagg);
		qagg = agg.getQuery_initAggregateAttributes();
		getDataFromSapSystemTable(qagg);
		qagg = agg.getQuery_initDimensionsInInfoCubes();
		getDataFromSapSystemTable(qagg);
		qagg = agg.getQuery_initDimensionText();
		getDataFromSapSystemTable(qagg);
		qagg = agg.getQuery_initInfoObjectsInDimensions();
		getDataFromSapSystemTable(qagg);
	}

	/**
	 * DataStore-object step: four queries for objects, texts, fields and navigation attributes.
	 */
	private static void importOdsos() throws MIRException {

		BWDataStoreObjects ds = new BWDataStoreObjects(null);
		ds.setLanguage(bo_language);

		SQLQuery qds = ds.getQuery_initDSOjects();
		getDataFromSapSystemTable(qds);

		qds = ds.getQuery_initDSObjectTexts();
		getDataFromSapSystemTable(qds);

		qds = ds.getQuery_initFields();
		getDataFromSapSystemTable(qds);

		qds = ds.getQuery_initNavigationAttriburtes();
		getDataFromSapSystemTable(qds);
	}

	/**
	 * The only step that adds per-row work. Each row of the main info-set query triggers a
	 * function-module call, and its ONCONDITION table is dumped as its own file.
	 */
	private static void importInfoSets() throws MIRException   {

		// getDataFromSapSystemTable calls this once per row, after that page's file is written.
		// The detail calls therefore follow the paged order of the info-set list.
		ResponseProcessor rp = new ResponseProcessor(){

			@Override 
			public void launch(String[] row) throws MIRException {
				// Empty rows are skipped; otherwise column 0 is taken as the info-set name.
				if(row.length>0){
				// call BAPI
					Map<String,String> parameterList = new HashMap<String,String>();
					// Trimmed before use, since the value goes into both the call parameters and
					// the dump file name.
					parameterList.put("INFOSET", row[0].trim());
					parameterList.put("OBJVERS", "A");
					getDataFromSapViaBapi("BAPI_ISET_GETDETAIL", parameterList, "ONCONDITION");
				}
			}

		};
		
		BWInfoSets is = new BWInfoSets(null,null,null,null);
		is.setLanguage(bo_language);
		SQLQuery qis = is.getQuery_initInfoSets();
		// Only this query gets the processor; the text, item and table queries that follow are
		// dumped without calls.
		getDataFromSapSystemTable(qis, rp);

		qis = is.getQuery_initInfoSetTexts();
		getDataFromSapSystemTable(qis);

		qis = is.getQuery_initSourceObjectItems();
		getDataFromSapSystemTable(qis);

		qis = is.getQuery_initTableObjects();
		getDataFromSapSystemTable(qis);
		
	}

	/**
	 * MultiProvider step: providers, their texts and the InfoProviders they combine.
	 */
	private static void importMultiProviders() throws MIRException {

		BWMultiProviders mp = new BWMultiProviders(null);
		mp.setLanguage(bo_language);

		SQLQuery qmp = mp.getQuery_initMultiProviders();
		getDataFromSapSystemTable(qmp);

		qmp = mp.getQuery_initMultiProviderTexts();
		getDataFromSapSystemTable(qmp);

		qmp = mp.getQuery_initInfoProviders();
		getDataFromSapSystemTable(qmp);
	}

	private static void importInfoSpokes() throws MIRException {

		BWInfoSpokes is = new BWInfoSpokes(null);
		is.setLanguage(bo_language);

		SQLQuery qis = is.getQuery_initInfoSpokes();
		getDataFromSapSystemTable(qis);

		qis = is.getQuery_initInfoSpokeTexts();
		getDataFromSapSystemTable(qis);

		qis = is.getQuery_iniSelections();
		getDataFromSapSystemTable(qis);

		qis = is.getQuery_iniInfoObjects();
		getDataFromSapSystemTable(qis);
	}


	/**
	 * Open-hub step: eight queries for hubs, texts, spoke references, fields, field texts and the
	 * three destination kinds.
	 */
	private static void importOpenHubs() throws MIRException {

		BWOpenHubs oh = new BWOpenHubs(null);
		oh.setLanguage(bo_language);
		
		SQLQuery qoh = oh.getQuery_initOpenbubs();
		getDataFromSapSystemTable(qoh);

		qoh = oh.getQuery_initOpenbubTexts();
		getDataFromSapSystemTable(qoh);

		qoh = oh.getQuery_initInfoSpokeReferences();
		getDataFromSapSystemTable(qoh);

		qoh = oh.getQuery_initOpenHubFields();
		getDataFromSapSystemTable(qoh);

		qoh = oh.getQuery_initOpenHubFieldTexts();
		getDataFromSapSystemTable(qoh);

		qoh = oh.getQuery_initOpenHubDestinationApplications();
		getDataFromSapSystemTable(qoh);

		qoh = oh.getQuery_initOpenHubDestinationDatabases();
		getDataFromSapSystemTable(qoh);

		qoh = oh.getQuery_initOpenHubDestinationFiles();
		getDataFromSapSystemTable(qoh);
	}

	
	/**
	 * DataSources and their 3.x counterparts come from separate containers. Each takes the same
	 * three query kinds: objects, texts and fields.
	 */
	private static void importDataSources() throws MIRException {

		BWDataSources dso = new BWDataSources(null, null);
		dso.setLanguage(bo_language);

		SQLQuery qds = dso.getQuery_initDataSources();
		getDataFromSapSystemTable(qds);
		qds = dso.getQuery_initDataSourceTexts();
		getDataFromSapSystemTable(qds);
		qds = dso.getQuery_queryDataSourceFields();
		getDataFromSapSystemTable(qds);
	}
	
	private static void importDataSources3x() throws MIRException {

		BWDataSources3x dt = new BWDataSources3x(null, null);
		dt.setLanguage(bo_language);
		
		SQLQuery qds = dt.getQuery_initDataSources();
		getDataFromSapSystemTable(qds);

		qds = dt.getQuery_initDataSourceTexts();
		getDataFromSapSystemTable(qds);

		qds = dt.getQuery_queryDataSourceFields();
		getDataFromSapSystemTable(qds);
	}

	private static void importInfoSources() throws MIRException {

		BWInfoSources ui = new BWInfoSources(null);
		ui.setLanguage(bo_language);
		
		SQLQuery qui = ui.getQuery_initInfoSources();
		getDataFromSapSystemTable(qui);

		qui = ui.getQuery_initInfoSourceTexts();
		getDataFromSapSystemTable(qui);

		qui = ui.getQuery_queryInfoSourceCommunicationFields();
		getDataFromSapSystemTable(qui);
		
	}

	private static void importInfoSources3x() throws MIRException {

		BWInfoSources3x ui = new BWInfoSources3x(null);
		ui.setLanguage(bo_language);
		
		SQLQuery qui = ui.getQuery_initInfoSources();
		getDataFromSapSystemTable(qui);

		qui = ui.getQuery_initInfoTexts();
		getDataFromSapSystemTable(qui);

		qui = ui.getQuery_initDetails();
		getDataFromSapSystemTable(qui);
		
		qui = ui.getQuery_initInfoSourceCommunicationFields();
		getDataFromSapSystemTable(qui);

	}
	

	/**
	 * Ten query-definition queries, from the query list through item names and flags, variables,
	 * filters, formulas and cells.
	 */
	private static void importqQueries() throws MIRException {

		BWQueries q = new BWQueries(null, null, null);
		q.setLanguage(bo_language);

		SQLQuery qq = q.getQuery_initQueries();
		getDataFromSapSystemTable(qq);
		qq = q.getQuery_initQueryTexts();
		getDataFromSapSystemTable(qq);
		qq = q.getQuery_fetchQueryRefs();
		getDataFromSapSystemTable(qq);
		qq = q.getQuery_setItemsNames();
		getDataFromSapSystemTable(qq);
		qq = q.getQuery_setItemsFlags();
		getDataFromSapSystemTable(qq);
		qq = q.getQuery_initQueryVariablesNames();
		getDataFromSapSystemTable(qq);
		qq = q.getQuery_setFiltersAndFreeCharacteristicScemaNames();
		getDataFromSapSystemTable(qq);
		qq = q.getQuery_setFilterAndColumsSubItemDetails();
		getDataFromSapSystemTable(qq);
		qq = q.getQuery_setFormulaDefinitions();
		getDataFromSapSystemTable(qq);
		qq = q.getQuery_initCells();
		getDataFromSapSystemTable(qq);
	}

	private static void importQueryViews() throws MIRException {

		BWQueryViews qv = new BWQueryViews(null);
		qv.setLanguage(bo_language);

		SQLQuery qqv = qv.getQuery_importQueryViews();
		getDataFromSapSystemTable(qqv);

		qqv = qv.getQuery_importQueryViewTexts();
		getDataFromSapSystemTable(qqv);
	}

	/**
	 * Workbooks and Crystal reports take the same five query kinds, including references to
	 * queries and query views.
	 */
	private static void importWorkbooks() throws MIRException {

		BWWorkbooks wb = new BWWorkbooks(null);
		wb.setLanguage(bo_language);

		SQLQuery wbq = wb.getQuery_initWorkbooks();
		getDataFromSapSystemTable(wbq);

		wbq = wb.getQuery_initWorkbookTexts();
		getDataFromSapSystemTable(wbq);

		wbq = wb.getQuery_initDetails();
		getDataFromSapSystemTable(wbq);

		wbq = wb.getQuery_initRefsOnQueries();
		getDataFromSapSystemTable(wbq);

		wbq = wb.getQuery_initRefsOnQueryViews();
		getDataFromSapSystemTable(wbq);
	}

	private static void importCrystalReports() throws MIRException {

		BWCrystalReports cr = new BWCrystalReports(null);
		cr.setLanguage(bo_language);

		SQLQuery crq = cr.getQuery_initCrystalReports();
		getDataFromSapSystemTable(crq);

		crq = cr.getQuery_initCrystalReportTexts();
		getDataFromSapSystemTable(crq);

		crq = cr.getQuery_initDetails();
		getDataFromSapSystemTable(crq);

		crq = cr.getQuery_initRefsOnQueries();
		getDataFromSapSystemTable(crq);

		crq = cr.getQuery_initRefsOnQueryViews();
		getDataFromSapSystemTable(crq);
	}

	private static void importEnterpriseReports() throws MIRException {

		BWEnterpriseReports er = new BWEnterpriseReports(null);
		er.setLanguage(bo_language);

		SQLQuery erq = er.getQuery_initEnterpriseReports();
		getDataFromSapSystemTable(erq);

		erq = er.getQuery_initEnterpriseReportTexts();
		getDataFromSapSystemTable(erq);

		erq = er.getQuery_initEnterpriseReportRefs();
		getDataFromSapSystemTable(erq);
	}

	private static void importBexWebTemplates() throws MIRException {

		BWBexWebTemplates wt = new BWBexWebTemplates(null, null);
		wt.setLanguage(bo_language);

		SQLQuery wtq = wt.getQUery_initTemplates();
		getDataFromSapSystemTable(wtq);

		wtq = wt.getQuery_initTemplateTexts();
		getDataFromSapSystemTable(wtq);

		wtq = wt.getQuery_initTemplateRefs();
		getDataFromSapSystemTable(wtq);
	}

	private static void importWebTemplates() throws MIRException {

		BWWebTemplates wt = new BWWebTemplates(null, null);
		wt.setLanguage(bo_language);

		SQLQuery wtq = wt.getQuery_initTemplates();
		getDataFromSapSystemTable(wtq);

		wtq = wt.getQuery_initTemplateTexts();
		getDataFromSapSystemTable(wtq);

		wtq = wt.getQuery_initTemplateRefs();
		getDataFromSapSystemTable(wtq);
	}

	/**
	 * Transformation step: eleven queries for rules, routines, ABAP code, constants, fields and
	 * group names.
	 */
	private static void importTransformations() throws MIRException {

		BWTransformations tt = new BWTransformations(null, null, null);
		tt.setLanguage(bo_language);

		SQLQuery wtq = tt.getQuery_initTransformations();
		getDataFromSapSystemTable(wtq);

		wtq = tt.getQUery_initTransformationTexts();
		getDataFromSapSystemTable(wtq);

		wtq = tt.getQuery_initTransformationRules();
		getDataFromSapSystemTable(wtq);

		wtq = tt.getQuery_initTransformationRoutines();
		getDataFromSapSystemTable(wtq);

		wtq = tt.getQuery_initTransformationGlobalABAPIds();
		getDataFromSapSystemTable(wtq);

		wtq = tt.getQuery_initTransformationABAPs();
		getDataFromSapSystemTable(wtq);

		wtq = tt.getQuery_initTransformationInversRoutines();
		getDataFromSapSystemTable(wtq);

		wtq = tt.getQuery_initTransformationConstants();
		getDataFromSapSystemTable(wtq);

		wtq = tt.getQuery_initransformationRuleTexts();
		getDataFromSapSystemTable(wtq);

		wtq = tt.getQuery_initTransformationFields();
		getDataFromSapSystemTable(wtq);

		wtq = tt.getQuery_initTransformationGroupNames();
		getDataFromSapSystemTable(wtq);
	}

	/**
	 * Transfer-rule step: eight queries for rules, start routines, structures, routine code and
	 * field mappings.
	 */
	private static void importTransferRules() throws MIRException {

		BWTransferRules tr = new BWTransferRules(null, null, null);
		tr.setLanguage(bo_language);

		SQLQuery q = tr.getQuery_initTransferRules();
		getDataFromSapSystemTable(q);

		q = tr.getQuery_initTransferRuleStartRoutineIds();
		getDataFromSapSystemTable(q);

		q = tr.getQuery_initTransferRuleStructures();
		getDataFromSapSystemTable(q);

		q = tr.getQuery_initTransformationABAPs();
		getDataFromSapSystemTable(q);

		q = tr.getQuery_initTransformationRoutineFields();
		getDataFromSapSystemTable(q);

		q = tr.getQuery_initTransformationRoutineSettings();
		getDataFromSapSystemTable(q);

		q = tr.getQuery_queryDataSourceFieldInfoObjects();
		getDataFromSapSystemTable(q);

		q = tr.getQuery_queryTransferFields();
		getDataFromSapSystemTable(q);

	}

	/**
	 * Update-rule step: six queries, the last of the run, for rules, routines, their ABAP code and
	 * characteristic and key-figure mappings.
	 */
	private static void importUpdateRules() throws MIRException {

		BWUpdateRules ur = new BWUpdateRules(null, null, null, null, null);
		ur.setLanguage(bo_language);

		SQLQuery qu = ur.getQuery_initUpdateRules();
		getDataFromSapSystemTable(qu);

		qu = ur.getQuery_queryUpdateRuleRoutines();
		getDataFromSapSystemTable(qu);

		qu = ur.getQuery_initABAPsInRuleRoutines();
		getDataFromSapSystemTable(qu);

		qu = ur.getQuery_queryUpdateRuleCharacteristicMappings();
		getDataFromSapSystemTable(qu);

		qu = ur.getQuery_queryUpdateRuleKeyFigureMapping();
		getDataFromSapSystemTable(qu);

		qu = ur.getQuery_queryUpdateRuleKeyFigureMappingDetails();
		getDataFromSapSystemTable(qu);
	}

	/**
	 * Writes the connection settings as a properties file in the working directory, then creates
	 * the JcoManager for the derived destination name. It then checks the link with a ping and two
	 * manager checks. Every failure becomes a MIRException carrying an ERR_ message.
	 */
	private static void connect() throws MIRException   {

		Properties p = new Properties();
		p.setProperty("jco.client.ashost", bo_server);
		p.setProperty("jco.client.saprouter", bo_router);
		p.setProperty("jco.client.sysnr", bo_systemNumber);
		p.setProperty("jco.client.client", bo_client);
		p.setProperty("jco.client.user", bo_username);
		p.setProperty("jco.client.passwd", bo_password);
		p.setProperty("jco.client.lang", bo_language);
		// In JCo terms, these two values bound how many connections the destination keeps open and
		// how many it uses at once.
		p.setProperty("jco.destination.pool_capacity", "50");
        p.setProperty("jco.destination.peak_limit", "50");
		
        ABAP_AS_CONNECTION = "ABAP_AS_CONNECTION";
        File workDir = new File(".");
        File f = null; 
        String suf = ".jcoDestination";
		try {
			// createTempFile puts a unique part between prefix and suffix, so separate runs in the
			// same directory get distinct destination files.
			f = File.createTempFile(ABAP_AS_CONNECTION, suf, workDir);
		} catch (IOException e) {
			throw new MIRException(MBI_SAPBW.ERR_CANNOT_CREATE_CONNECTION_FILE.getMessage(ABAP_AS_CONNECTION), e);
		}
        // the destination name is the temp file name without the suffix
        String fullName = f.getName();
        // Example: "ABAP_AS_CONNECTION123.jcoDestination" minus its 15-character suffix gives
        // "ABAP_AS_CONNECTION123".
        ABAP_AS_CONNECTION = fullName.substring(0, fullName.length()-suf.length());
        // The file exists only for this JVM run; deleteOnExit removes it at normal exit.
        f.deleteOnExit();
        try {
			FileOutputStream os = new FileOutputStream(f,false);
			// The properties are fully written and the stream closed before the destination is
			// retrieved below by the name derived from this file.
			p.store(os, "");
			os.close();
        } catch (Exception e1) {
        	throw new MIRException(MBI_SAPBW.ERR_CANNOT_CREATE_CONNECTION_FILE.getMessage(f.getAbsolutePath()), e1);
		}

		_manager = new JcoManager(ABAP_AS_CONNECTION);
		MBI_SAPBW.STS_CONNECTING.log();
		JCoDestination d = _manager.retrieveDestination();
		
		try {
			// ping forces a real round trip, so a wrong host or wrong credentials fail here with
			// ERR_CONNECTION_ERROR, before any import step runs.
			d.ping();
		} catch (JCoException e) {
			throw new MIRException(MBI_SAPBW.ERR_CONNECTION_ERROR.getMessage(e.getMessage()), e);
		}
		// The manager's own checks run only after a successful ping.
		_manager.checkConnection();
		_manager.checkSystemInfo();
	}

	/**
	 * Only logs the disconnecting status at the end of main.
	 */
	private static void disconnect() {
		MBI_SAPBW.STS_DISCONNECTING.log();
	}

	/**
	 * Plain dump of a query, with no per-row callback.
	 */
	protected static void getDataFromSapSystemTable(SQLQuery q) throws MIRException {
		getDataFromSapSystemTable(q,null);
	}

	/**
	 * Holds the first-page file name of every query dumped during the run, shared by all steps. A
	 * name seen twice means the same table, columns and where clause were fetched again.
	 */
	private static Set<String> SapTablesIndex = new HashSet<>();

	/**
	 * The query object is changed in place: max rows is set to 50000, and skip rows grows by each
	 * page size. Passing the same SQLQuery again therefore starts after the rows already read.
	 */
	protected static void getDataFromSapSystemTable(SQLQuery q, ResponseProcessor responseProcessor) throws MIRException {
		// The page size here and the 50000 in the loop condition must stay equal.
		int currentCount = 50000;
		int totalCount = 0;
		q.setMaxRows(currentCount);
		
		MBI_SAPBW.STS_READING_TABLE.log(q.get_tableName());
		// fetch page by page until a page comes back smaller than the page size
		do{
			List<String[]> response = _manager.getDataFromSapSystemTable(q);
			// Example: table T with columns A and B and no where-clause parts gives
			// <folder>T_A_B__0 for the first page. Where-clause parts are appended with no
			// separator between them.
			StringBuilder sb = new StringBuilder(pathToDump + q.get_tableName());
			for (String s : q.get_columns())
				sb.append("_" + s);
			sb.append("_");
			for (String s : q.get_whereClause())
				sb.append(s);
			sb.append("_" +  totalCount); 
			String filename = sb.toString();
			// Only the first page is checked, since later pages differ from it by their offset
			// suffix. A repeat only logs a debug message, and the new dump overwrites the old
			// file.
			if (totalCount == 0 && !SapTablesIndex.add(filename))
				MBI_SAPBW.DBG_TABLE_DOUBLEFETCH.log(q.get_tableName(), filename);
			// A write failure ends the run with a MIRException, before the processor sees the
			// rows of that page.
			try (ObjectOutputStream tableOutputStream = new ObjectOutputStream(new FileOutputStream(filename));){
				tableOutputStream.writeObject(response);
            } catch (IOException e) {
                throw new MIRException(e.getMessage(), e);
            }
            
            // Rows reach the processor only after their page is on disk. An exception from launch
            // stops paging, and later pages stay unread.
            if (responseProcessor != null)
            	for (String[] r : response) responseProcessor.launch(r);
			
            currentCount = response.size();
			totalCount += currentCount;
			// Skip rows starts from whatever value the query already holds and advances by the
			// rows just read, so the next page begins where this one ended.
			int skipRows = q.getSkipRows();
			skipRows += currentCount;
			q.setSkipRows(skipRows);
		}while (currentCount > 0 && currentCount % 50000 == 0);
		// The logged total is the sum of all page sizes.
		MBI_SAPBW.DBG_READ_RECORDS_COUNTER.log(String.valueOf(totalCount), q.get_tableName());
	}

	/**
	 * Calls a function module with the given parameters, keeps one named result table, and
	 * serializes it next to the table dumps. The file name is the call name followed by each
	 * parameter value prefixed by "_", in the map's iteration order. With a HashMap that order is
	 * whatever the map yields, not the order the values were put in. As with table dumps, a write
	 * error ends the run with a MIRException.
	 */
	private static Collection<Map<String, String>> getDataFromSapViaBapi(String BapiCall,Map<String,String> parameters, String returnTable) throws MIRException {
		// The call result is reduced to the one table named by returnTable; no other output is
		// dumped or returned.
		Collection<Map<String, String>> res = _manager.getDataFromSapViaBapi(BapiCall,parameters).getTableResult(returnTable);
		StringBuilder sb = new StringBuilder(pathToDump + BapiCall);
		for(String param: parameters.values()){
			sb.append("_" + param);
		}
		String filename = sb.toString();
		try (ObjectOutputStream tableOutputStream = new ObjectOutputStream(new FileOutputStream(filename));){
			tableOutputStream.writeObject(res);
        } catch (IOException e) {
            throw new MIRException(e.getMessage(), e);
        }
		// The returned collection is the one just serialized; the info-set processor ignores it.
		return res;
	}

	/**
	 * Per-row callback for getDataFromSapSystemTable. launch receives each row as an array of
	 * column values and may throw MIRException, which ends the run.
	 */
	public interface ResponseProcessor {
		void launch(String[] response) throws MIRException;
	}

}
