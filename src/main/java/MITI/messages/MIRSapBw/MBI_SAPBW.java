/*
 * Builds, once at class initialization, the options, enumerated choices and 108 numbered messages
 * of a SAP BW import as static final constants, with prefix() returning the private PREFIX string.
 * The two ENUMERATED options are assembled in three steps. First each choice is created as a
 * BridgeEnumerationLiteral, then the choices are gathered into a BridgeOptionEnumerationLiteral
 * array, and finally that array plus one chosen entry go into the BridgeOptionLiteral, so the
 * three must be declared in that order. Each message pairs an MBI_SAPBW_ id with one text constant
 * from SapBwImportLiterals and a MessageLevel.
 */
package MITI.messages.MIRSapBw;

import MITI.literals.SapBwImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the SAP BW import bridge; every text comes from
 * SapBwImportLiterals.
 */
public class MBI_SAPBW {

	/**
	 * Private, so code outside the class reads it only through prefix(), which returns it
	 * unchanged.
	 */
	private static final String PREFIX = "SapBwImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * The six connection options from here to BP_PASSWORD pass null in the fifth slot, where the
	 * options of the other bridge classes pass a *_DEFAULT constant; SapBwImportLiterals supplies
	 * only a NAME and a DESC constant for each. Of all the five-argument options in this class,
	 * only BP_CUSTOMIZATION passes a constant there.
	 */
	public static final BridgeOptionLiteral BP_ASHOST = new BridgeOptionLiteral(
			"Application server", BridgeOptionLiteral.BridgeOptionType.STRING,
			SapBwImportLiterals.BP_ASHOST_NAME, SapBwImportLiterals.BP_ASHOST_DESC,
			null);

	public static final BridgeOptionLiteral BP_ROUTER = new BridgeOptionLiteral(
			"Router string", BridgeOptionLiteral.BridgeOptionType.STRING,
			SapBwImportLiterals.BP_ROUTER_NAME, SapBwImportLiterals.BP_ROUTER_DESC,
			null);

	/**
	 * The system number and client are typed STRING like the host and router, so they are carried
	 * as text.
	 */
	public static final BridgeOptionLiteral BP_SYSTEM_NUMBER = new BridgeOptionLiteral(
			"System number", BridgeOptionLiteral.BridgeOptionType.STRING,
			SapBwImportLiterals.BP_SYSTEM_NUMBER_NAME, SapBwImportLiterals.BP_SYSTEM_NUMBER_DESC,
			null);

	public static final BridgeOptionLiteral BP_CLIENT = new BridgeOptionLiteral(
			"Client", BridgeOptionLiteral.BridgeOptionType.STRING,
			SapBwImportLiterals.BP_CLIENT_NAME, SapBwImportLiterals.BP_CLIENT_DESC,
			null);

	public static final BridgeOptionLiteral BP_USERNAME = new BridgeOptionLiteral(
			"User name", BridgeOptionLiteral.BridgeOptionType.STRING,
			SapBwImportLiterals.BP_USERNAME_NAME, SapBwImportLiterals.BP_USERNAME_DESC,
			null);

	public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral(
			"Password", BridgeOptionLiteral.BridgeOptionType.STRING,
			SapBwImportLiterals.BP_PASSWORD_NAME, SapBwImportLiterals.BP_PASSWORD_DESC,
			null);

	/**
	 * Each language choice pairs a two-letter code string with a text constant from
	 * SapBwImportLiterals, and its field name ends in the same two letters, e.g.
	 * BP_LANGUAGE_ENUM_EN holds EN. A new choice needs three things: a field here, an entry in the
	 * BP_LANGUAGE_ENUM array below and a matching constant in SapBwImportLiterals. The field alone
	 * adds nothing to the option.
	 */
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_ZH = new BridgeEnumerationLiteral(
			"ZH", SapBwImportLiterals.BP_LANGUAGE_ENUM_ZH);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_ZF = new BridgeEnumerationLiteral(
			"ZF", SapBwImportLiterals.BP_LANGUAGE_ENUM_ZF);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_CS = new BridgeEnumerationLiteral(
			"CS", SapBwImportLiterals.BP_LANGUAGE_ENUM_CS);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_DA = new BridgeEnumerationLiteral(
			"DA", SapBwImportLiterals.BP_LANGUAGE_ENUM_DA);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_NL = new BridgeEnumerationLiteral(
			"NL", SapBwImportLiterals.BP_LANGUAGE_ENUM_NL);

	/**
	 * Sixth of the twenty-one choices, and the entry BP_LANGUAGE passes in its sixth slot.
	 */
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_EN = new BridgeEnumerationLiteral(
			"EN", SapBwImportLiterals.BP_LANGUAGE_ENUM_EN);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_FI = new BridgeEnumerationLiteral(
			"FI", SapBwImportLiterals.BP_LANGUAGE_ENUM_FI);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_FR = new BridgeEnumerationLiteral(
			"FR", SapBwImportLiterals.BP_LANGUAGE_ENUM_FR);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_DE = new BridgeEnumerationLiteral(
			"DE", SapBwImportLiterals.BP_LANGUAGE_ENUM_DE);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_HU = new BridgeEnumerationLiteral(
			"HU", SapBwImportLiterals.BP_LANGUAGE_ENUM_HU);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_IT = new BridgeEnumerationLiteral(
			"IT", SapBwImportLiterals.BP_LANGUAGE_ENUM_IT);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_JA = new BridgeEnumerationLiteral(
			"JA", SapBwImportLiterals.BP_LANGUAGE_ENUM_JA);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_KO = new BridgeEnumerationLiteral(
			"KO", SapBwImportLiterals.BP_LANGUAGE_ENUM_KO);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_NO = new BridgeEnumerationLiteral(
			"NO", SapBwImportLiterals.BP_LANGUAGE_ENUM_NO);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_PL = new BridgeEnumerationLiteral(
			"PL", SapBwImportLiterals.BP_LANGUAGE_ENUM_PL);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_PT = new BridgeEnumerationLiteral(
			"PT", SapBwImportLiterals.BP_LANGUAGE_ENUM_PT);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_RU = new BridgeEnumerationLiteral(
			"RU", SapBwImportLiterals.BP_LANGUAGE_ENUM_RU);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_ES = new BridgeEnumerationLiteral(
			"ES", SapBwImportLiterals.BP_LANGUAGE_ENUM_ES);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_SK = new BridgeEnumerationLiteral(
			"SK", SapBwImportLiterals.BP_LANGUAGE_ENUM_SK);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_SV = new BridgeEnumerationLiteral(
			"SV", SapBwImportLiterals.BP_LANGUAGE_ENUM_SV);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_TR = new BridgeEnumerationLiteral(
			"TR", SapBwImportLiterals.BP_LANGUAGE_ENUM_TR);

	/**
	 * Java rejects a simple-name forward reference in a static field initializer, so every choice
	 * listed here must be declared above; the twenty-one entries follow their declaration order
	 * from ZH to TR. The array is what makes a choice part of the enumeration, so a choice dropped
	 * from it is no longer part of what BP_LANGUAGE receives even though its field remains.
	 */
	public static final BridgeOptionEnumerationLiteral BP_LANGUAGE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_LANGUAGE_ENUM_ZH, BP_LANGUAGE_ENUM_ZF, BP_LANGUAGE_ENUM_CS, BP_LANGUAGE_ENUM_DA, BP_LANGUAGE_ENUM_NL, BP_LANGUAGE_ENUM_EN, BP_LANGUAGE_ENUM_FI, BP_LANGUAGE_ENUM_FR, BP_LANGUAGE_ENUM_DE, BP_LANGUAGE_ENUM_HU, BP_LANGUAGE_ENUM_IT, BP_LANGUAGE_ENUM_JA, BP_LANGUAGE_ENUM_KO, BP_LANGUAGE_ENUM_NO, BP_LANGUAGE_ENUM_PL, BP_LANGUAGE_ENUM_PT, BP_LANGUAGE_ENUM_RU, BP_LANGUAGE_ENUM_ES, BP_LANGUAGE_ENUM_SK, BP_LANGUAGE_ENUM_SV, BP_LANGUAGE_ENUM_TR});

	/**
	 * Declared after BP_LANGUAGE_ENUM for the same reason. This six-argument form takes the
	 * enumeration in the fifth slot and a chosen entry, BP_LANGUAGE_ENUM_EN, in the sixth, the
	 * place the other options fill with a DEFAULT constant or null; that entry is itself one of
	 * the array's twenty-one members.
	 */
	public static final BridgeOptionLiteral BP_LANGUAGE = new BridgeOptionLiteral(
			"Default language", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			SapBwImportLiterals.BP_LANGUAGE_NAME, SapBwImportLiterals.BP_LANGUAGE_DESC,
			BP_LANGUAGE_ENUM, BP_LANGUAGE_ENUM_EN);

	/**
	 * A DIRECTORY option with null in the fifth slot, built the same way as the connection options
	 * above.
	 */
	public static final BridgeOptionLiteral BP_JCO_API_PATH = new BridgeOptionLiteral(
			"JCo library path", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			SapBwImportLiterals.BP_JCO_API_PATH_NAME, SapBwImportLiterals.BP_JCO_API_PATH_DESC,
			null);

	/**
	 * The only FILE option in this class; like the connection options it passes null in the fifth
	 * slot.
	 */
	public static final BridgeOptionLiteral BP_MAPPING_CONFIGURATION = new BridgeOptionLiteral(
			"Mapping configuration file", BridgeOptionLiteral.BridgeOptionType.FILE,
			SapBwImportLiterals.BP_MAPPING_CONFIGURATION_NAME, SapBwImportLiterals.BP_MAPPING_CONFIGURATION_DESC,
			null);

	/**
	 * The naming choices are strings built from the words TechnicalName and Description. They are:
	 * TechnicalName in brackets then Description; Description then TechnicalName in brackets;
	 * Description and TechnicalName joined by an underscore; or TechnicalName in brackets alone.
	 * The field suffixes KEY_TEXT, TEXT_KEY, TEXT_UND_KEY and KEY list their parts in the same
	 * order, with KEY lining up with the TechnicalName part and TEXT with the Description part.
	 */
	public static final BridgeEnumerationLiteral BP_TECH_NAME_ENUM_KEY_TEXT = new BridgeEnumerationLiteral(
			"[TechnicalName] Description", SapBwImportLiterals.BP_TECH_NAME_ENUM_KEY_TEXT);

	public static final BridgeEnumerationLiteral BP_TECH_NAME_ENUM_TEXT_KEY = new BridgeEnumerationLiteral(
			"Description [TechnicalName]", SapBwImportLiterals.BP_TECH_NAME_ENUM_TEXT_KEY);

	public static final BridgeEnumerationLiteral BP_TECH_NAME_ENUM_TEXT_UND_KEY = new BridgeEnumerationLiteral(
			"Description_TechnicalName", SapBwImportLiterals.BP_TECH_NAME_ENUM_TEXT_UND_KEY);

	public static final BridgeEnumerationLiteral BP_TECH_NAME_ENUM_KEY = new BridgeEnumerationLiteral(
			"[TechnicalName]", SapBwImportLiterals.BP_TECH_NAME_ENUM_KEY);

	/**
	 * Four entries, declared above and listed in their declaration order; as with the language
	 * array, moving an entry's declaration below this line would not compile.
	 */
	public static final BridgeOptionEnumerationLiteral BP_TECH_NAME_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
			BP_TECH_NAME_ENUM_KEY_TEXT, BP_TECH_NAME_ENUM_TEXT_KEY, BP_TECH_NAME_ENUM_TEXT_UND_KEY, BP_TECH_NAME_ENUM_KEY});

	/**
	 * The chosen entry in the sixth slot is BP_TECH_NAME_ENUM_KEY_TEXT, the first of the four,
	 * whose string is [TechnicalName] Description.
	 */
	public static final BridgeOptionLiteral BP_TECH_NAME = new BridgeOptionLiteral(
			"Naming convention", BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
			SapBwImportLiterals.BP_TECH_NAME_NAME, SapBwImportLiterals.BP_TECH_NAME_DESC,
			BP_TECH_NAME_ENUM, BP_TECH_NAME_ENUM_KEY_TEXT);

	/**
	 * The second DIRECTORY option of the class; neither it nor BP_JCO_API_PATH takes a default
	 * constant.
	 */
	public static final BridgeOptionLiteral BP_DUMP_PATH = new BridgeOptionLiteral(
			"Offline metadata directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			SapBwImportLiterals.BP_DUMP_PATH_NAME, SapBwImportLiterals.BP_DUMP_PATH_DESC,
			null);

	/**
	 * The one five-argument option here that passes a constant, BP_CUSTOMIZATION_DEFAULT, in the
	 * fifth slot. MBI_QS and MBI_QSS build their Miscellaneous option from the same
	 * BP_CUSTOMIZATION stem in their own literals classes.
	 */
	public static final BridgeOptionLiteral BP_CUSTOMIZATION = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			SapBwImportLiterals.BP_CUSTOMIZATION_NAME, SapBwImportLiterals.BP_CUSTOMIZATION_DESC,
			SapBwImportLiterals.BP_CUSTOMIZATION_DEFAULT);

	public static final MessageLiteral MSG_PARSING_FILE = new MessageLiteral(
			"MBI_SAPBW_I0001", SapBwImportLiterals.MSG_PARSING_FILE, MessageLiteral.MessageLevel.INFO);

	/**
	 * The field prefixes track the levels: each DBG_ constant is DEBUG, each ERR_ ERROR, each STS_
	 * STATUS and each WRN_ WARNING. The three INFO messages carry MSG_ or no prefix at all (I0001,
	 * I0015, I0016). Keeping that pairing lets a reader tell a message's level from its field
	 * name.
	 */
	public static final MessageLiteral ERR_PARSING_ERROR = new MessageLiteral(
			"MBI_SAPBW_E0002", SapBwImportLiterals.ERR_PARSING_ERROR, MessageLiteral.MessageLevel.ERROR);

	/**
	 * STATUS, as is its success counterpart STS_CONNECTION_SUCCESSFUL (S0012), while the failure
	 * text ERR_CONNECTION_ERROR just below is ERROR; connecting and its two outcomes are three
	 * separate constants.
	 */
	public static final MessageLiteral STS_CONNECTING = new MessageLiteral(
			"MBI_SAPBW_S0003", SapBwImportLiterals.STS_CONNECTING, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral ERR_CONNECTION_ERROR = new MessageLiteral(
			"MBI_SAPBW_E0004", SapBwImportLiterals.ERR_CONNECTION_ERROR, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Retrieving a repository, a function template and a structure each has a DEBUG message and a
	 * matching ERROR message with the next number: D0005 with E0006, D0007 with E0008, and D0010
	 * with E0011.
	 */
	public static final MessageLiteral DBG_RETRIEVING_REPOSITORY = new MessageLiteral(
			"MBI_SAPBW_D0005", SapBwImportLiterals.DBG_RETRIEVING_REPOSITORY, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERR_ERROR_RETRIEVING_REPOSITORY = new MessageLiteral(
			"MBI_SAPBW_E0006", SapBwImportLiterals.ERR_ERROR_RETRIEVING_REPOSITORY, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral DBG_RETRIEVING_FUNCTIONTEMPLATE = new MessageLiteral(
			"MBI_SAPBW_D0007", SapBwImportLiterals.DBG_RETRIEVING_FUNCTIONTEMPLATE, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * Two ERROR messages follow the function-template debug message, E0008 and E0009, each with
	 * its own text constant.
	 */
	public static final MessageLiteral ERR_FUNCTIONTEMPLATE_NOT_FOUND = new MessageLiteral(
			"MBI_SAPBW_E0008", SapBwImportLiterals.ERR_FUNCTIONTEMPLATE_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_EXECUTE_FUNCTION_ERROR = new MessageLiteral(
			"MBI_SAPBW_E0009", SapBwImportLiterals.ERR_EXECUTE_FUNCTION_ERROR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral DBG_RETRIEVING_STRUCTURE = new MessageLiteral(
			"MBI_SAPBW_D0010", SapBwImportLiterals.DBG_RETRIEVING_STRUCTURE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERR_ERROR_RETRIEVING_STRUCTURE = new MessageLiteral(
			"MBI_SAPBW_E0011", SapBwImportLiterals.ERR_ERROR_RETRIEVING_STRUCTURE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral STS_CONNECTION_SUCCESSFUL = new MessageLiteral(
			"MBI_SAPBW_S0012", SapBwImportLiterals.STS_CONNECTION_SUCCESSFUL, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral DBG_SYSTEM_DETAIL = new MessageLiteral(
			"MBI_SAPBW_D0013", SapBwImportLiterals.DBG_SYSTEM_DETAIL, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_HELLO_MESSAGE = new MessageLiteral(
			"MBI_SAPBW_D0014", SapBwImportLiterals.DBG_HELLO_MESSAGE, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * The two timing messages are INFO, whereas the query timing message DBG_QUERY_TIME (D0019) is
	 * DEBUG, so only the latter is reported at DEBUG level.
	 */
	public static final MessageLiteral TOTAL_EXECUTION_TIME = new MessageLiteral(
			"MBI_SAPBW_I0015", SapBwImportLiterals.TOTAL_EXECUTION_TIME, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral RFC_EXECUTION_TIME = new MessageLiteral(
			"MBI_SAPBW_I0016", SapBwImportLiterals.RFC_EXECUTION_TIME, MessageLiteral.MessageLevel.INFO);

	/**
	 * ERROR for a failed query, E0017, placed between the timing messages and the query debug
	 * messages D0018 and D0019.
	 */
	public static final MessageLiteral ERR_QUERY_FAILED = new MessageLiteral(
			"MBI_SAPBW_E0017", SapBwImportLiterals.ERR_QUERY_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral DBG_QUERYING_N_OBJECTS = new MessageLiteral(
			"MBI_SAPBW_D0018", SapBwImportLiterals.DBG_QUERYING_N_OBJECTS, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_QUERY_TIME = new MessageLiteral(
			"MBI_SAPBW_D0019", SapBwImportLiterals.DBG_QUERY_TIME, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * ERROR level, E0020; the last message before the run of importing status messages that begins
	 * at S0021.
	 */
	public static final MessageLiteral ERR_TABLE_MISSING_COLUMN = new MessageLiteral(
			"MBI_SAPBW_E0020", SapBwImportLiterals.ERR_TABLE_MISSING_COLUMN, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Status messages for whole object kinds start here. Their _DETAILS messages come later,
	 * mostly between 0061 and 0081, so the two halves of a pair are far apart in the numbering.
	 * For example, STS_IMPORTING_INFOCUBES is S0050 and STS_IMPORTING_INFOCUBES_DETAILS is S0062,
	 * so pairs must be matched by name, not by number.
	 */
	public static final MessageLiteral STS_IMPORTING_INFOAREAS = new MessageLiteral(
			"MBI_SAPBW_S0021", SapBwImportLiterals.STS_IMPORTING_INFOAREAS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_APPLICATIONS = new MessageLiteral(
			"MBI_SAPBW_S0022", SapBwImportLiterals.STS_IMPORTING_APPLICATIONS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_SOURCESYSTEMS = new MessageLiteral(
			"MBI_SAPBW_S0023", SapBwImportLiterals.STS_IMPORTING_SOURCESYSTEMS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOOBJECTS = new MessageLiteral(
			"MBI_SAPBW_S0024", SapBwImportLiterals.STS_IMPORTING_INFOOBJECTS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOSOURCES = new MessageLiteral(
			"MBI_SAPBW_S0025", SapBwImportLiterals.STS_IMPORTING_INFOSOURCES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_TRANSFERRULES = new MessageLiteral(
			"MBI_SAPBW_S0026", SapBwImportLiterals.STS_IMPORTING_TRANSFERRULES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_UPDATERULES = new MessageLiteral(
			"MBI_SAPBW_S0027", SapBwImportLiterals.STS_IMPORTING_UPDATERULES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_QUERIES = new MessageLiteral(
			"MBI_SAPBW_S0028", SapBwImportLiterals.STS_IMPORTING_QUERIES, MessageLiteral.MessageLevel.STATUS);

	/**
	 * ERROR level, numbered 0029 between the query and query-view status messages; the numbering
	 * follows declaration order, not grouping by level.
	 */
	public static final MessageLiteral ERR_WHERECLAUSE_TOO_LONG = new MessageLiteral(
			"MBI_SAPBW_E0029", SapBwImportLiterals.ERR_WHERECLAUSE_TOO_LONG, MessageLiteral.MessageLevel.ERROR);

	/**
	 * ERROR at 0030, right after the where-clause error; both sit inside a run of status messages.
	 */
	public static final MessageLiteral ERR_CANNOT_CREATE_CONNECTION_FILE = new MessageLiteral(
			"MBI_SAPBW_E0030", SapBwImportLiterals.ERR_CANNOT_CREATE_CONNECTION_FILE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral DBG_UNEXPECTED_QUERY_ITEM = new MessageLiteral(
			"MBI_SAPBW_D0031", SapBwImportLiterals.DBG_UNEXPECTED_QUERY_ITEM, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral STS_IMPORTING_QUERYVIEWS = new MessageLiteral(
			"MBI_SAPBW_S0032", SapBwImportLiterals.STS_IMPORTING_QUERYVIEWS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_TRANSFORMATIONS = new MessageLiteral(
			"MBI_SAPBW_S0033", SapBwImportLiterals.STS_IMPORTING_TRANSFORMATIONS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_WORKBOOKS = new MessageLiteral(
			"MBI_SAPBW_S0034", SapBwImportLiterals.STS_IMPORTING_WORKBOOKS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_ENTERPRISEREPORTS = new MessageLiteral(
			"MBI_SAPBW_S0035", SapBwImportLiterals.STS_IMPORTING_ENTERPRISEREPORTS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * The first WARNING in the class, at 0036; warnings are spread among the status messages
	 * rather than kept in a block.
	 */
	public static final MessageLiteral WRN_DATASOURCE_NO_FIELDS = new MessageLiteral(
			"MBI_SAPBW_W0036", SapBwImportLiterals.WRN_DATASOURCE_NO_FIELDS, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral STS_IMPORTING_CRYSTALREPORTS = new MessageLiteral(
			"MBI_SAPBW_S0037", SapBwImportLiterals.STS_IMPORTING_CRYSTALREPORTS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_BEXWEBTEMPLATES = new MessageLiteral(
			"MBI_SAPBW_S0038", SapBwImportLiterals.STS_IMPORTING_BEXWEBTEMPLATES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_WEBTEMPLATES = new MessageLiteral(
			"MBI_SAPBW_S0039", SapBwImportLiterals.STS_IMPORTING_WEBTEMPLATES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_DATASOURCES = new MessageLiteral(
			"MBI_SAPBW_S0040", SapBwImportLiterals.STS_IMPORTING_DATASOURCES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_ROLES = new MessageLiteral(
			"MBI_SAPBW_S0041", SapBwImportLiterals.STS_IMPORTING_ROLES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOSETS = new MessageLiteral(
			"MBI_SAPBW_S0042", SapBwImportLiterals.STS_IMPORTING_INFOSETS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOSETS_CLASSIC = new MessageLiteral(
			"MBI_SAPBW_S0043", SapBwImportLiterals.STS_IMPORTING_INFOSETS_CLASSIC, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOSET_QUERIES = new MessageLiteral(
			"MBI_SAPBW_S0044", SapBwImportLiterals.STS_IMPORTING_INFOSET_QUERIES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_OPENHUBS = new MessageLiteral(
			"MBI_SAPBW_S0045", SapBwImportLiterals.STS_IMPORTING_OPENHUBS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * A STATUS message (S0046) followed by two WARNING messages (W0047, W0048), each with its own
	 * text constant.
	 */
	public static final MessageLiteral STS_INIT_DSAPPLICATIONS = new MessageLiteral(
			"MBI_SAPBW_S0046", SapBwImportLiterals.STS_INIT_DSAPPLICATIONS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral WRN_DATASOURCE_DATASOURCEAPPLICATION_WASNOT_FOUND = new MessageLiteral(
			"MBI_SAPBW_W0047", SapBwImportLiterals.WRN_DATASOURCE_DATASOURCEAPPLICATION_WASNOT_FOUND, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_DATASOURCE_APPLICATION_WASNOT_FOUND = new MessageLiteral(
			"MBI_SAPBW_W0048", SapBwImportLiterals.WRN_DATASOURCE_APPLICATION_WASNOT_FOUND, MessageLiteral.MessageLevel.WARNING);

	/**
	 * ERR_UNKNOWN_SOURCE_SYSTEM_TYPE (E0049) and WRN_SOURCESYSTEM_UNKNOWN_TYPE (W0086) are worded
	 * alike but are separate constants at ERROR and WARNING level. Each has its own text constant,
	 * so the one a caller uses decides the severity.
	 */
	public static final MessageLiteral ERR_UNKNOWN_SOURCE_SYSTEM_TYPE = new MessageLiteral(
			"MBI_SAPBW_E0049", SapBwImportLiterals.ERR_UNKNOWN_SOURCE_SYSTEM_TYPE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral STS_IMPORTING_INFOCUBES = new MessageLiteral(
			"MBI_SAPBW_S0050", SapBwImportLiterals.STS_IMPORTING_INFOCUBES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_ODSOS = new MessageLiteral(
			"MBI_SAPBW_S0051", SapBwImportLiterals.STS_IMPORTING_ODSOS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_MULTIPROVIDERS = new MessageLiteral(
			"MBI_SAPBW_S0052", SapBwImportLiterals.STS_IMPORTING_MULTIPROVIDERS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOSOURCES3X = new MessageLiteral(
			"MBI_SAPBW_S0053", SapBwImportLiterals.STS_IMPORTING_INFOSOURCES3X, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_DATASOURCES3x = new MessageLiteral(
			"MBI_SAPBW_S0054", SapBwImportLiterals.STS_IMPORTING_DATASOURCES3X, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOOBJECTCATALOGS = new MessageLiteral(
			"MBI_SAPBW_S0055", SapBwImportLiterals.STS_IMPORTING_INFOOBJECTCATALOGS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * A WARNING pair, W0056 and W0057, differing in their last word and their text constants.
	 */
	public static final MessageLiteral WRN_CONNECTION_NO_SOURCE = new MessageLiteral(
			"MBI_SAPBW_W0056", SapBwImportLiterals.WRN_CONNECTION_NO_SOURCE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_CONNECTION_NO_DESTINATION = new MessageLiteral(
			"MBI_SAPBW_W0057", SapBwImportLiterals.WRN_CONNECTION_NO_DESTINATION, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE = new MessageLiteral(
			"MBI_SAPBW_E0058", SapBwImportLiterals.ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE, MessageLiteral.MessageLevel.ERROR);

	/**
	 * WARNING at 0059, just before STS_IMPORTING_INFOSPOKES (S0060), the last plain importing
	 * message before the details block.
	 */
	public static final MessageLiteral WRN_SELFREFERENCED_ENTITY = new MessageLiteral(
			"MBI_SAPBW_W0059", SapBwImportLiterals.WRN_SELFREFERENCED_ENTITY, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral STS_IMPORTING_INFOSPOKES = new MessageLiteral(
			"MBI_SAPBW_S0060", SapBwImportLiterals.STS_IMPORTING_INFOSPOKES, MessageLiteral.MessageLevel.STATUS);

	/**
	 * The block from here to S0081 holds only _DETAILS status messages, in an order of its own
	 * that does not follow the order of the plain messages above.
	 */
	public static final MessageLiteral STS_IMPORTING_INFOOBJECTS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0061", SapBwImportLiterals.STS_IMPORTING_INFOOBJECTS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOCUBES_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0062", SapBwImportLiterals.STS_IMPORTING_INFOCUBES_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_ODSOS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0063", SapBwImportLiterals.STS_IMPORTING_ODSOS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOSETS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0064", SapBwImportLiterals.STS_IMPORTING_INFOSETS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_MULTIPROVIDERS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0065", SapBwImportLiterals.STS_IMPORTING_MULTIPROVIDERS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOSPOKES_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0066", SapBwImportLiterals.STS_IMPORTING_INFOSPOKES_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_OPENHUBS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0067", SapBwImportLiterals.STS_IMPORTING_OPENHUBS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOSOURCES3X_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0068", SapBwImportLiterals.STS_IMPORTING_INFOSOURCES3X_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_INFOSOURCES_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0069", SapBwImportLiterals.STS_IMPORTING_INFOSOURCES_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_DATASOURCES_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0070", SapBwImportLiterals.STS_IMPORTING_DATASOURCES_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_DATASOURCES3X_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0071", SapBwImportLiterals.STS_IMPORTING_DATASOURCES3X_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_TRANSFORMATIONS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0072", SapBwImportLiterals.STS_IMPORTING_TRANSFORMATIONS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_UPDATERULES_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0073", SapBwImportLiterals.STS_IMPORTING_UPDATERULES_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_TRANSFERRULES_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0074", SapBwImportLiterals.STS_IMPORTING_TRANSFERRULES_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_QUERIES_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0075", SapBwImportLiterals.STS_IMPORTING_QUERIES_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_QUERYVIEWS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0076", SapBwImportLiterals.STS_IMPORTING_QUERYVIEWS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_WORKBOOKS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0077", SapBwImportLiterals.STS_IMPORTING_WORKBOOKS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_CRYSTALREPORTS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0078", SapBwImportLiterals.STS_IMPORTING_CRYSTALREPORTS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_ENTERPRISEREPORTS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0079", SapBwImportLiterals.STS_IMPORTING_ENTERPRISEREPORTS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_BEXWEBTEMPLATES_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0080", SapBwImportLiterals.STS_IMPORTING_BEXWEBTEMPLATES_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_WEBTEMPLATES_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0081", SapBwImportLiterals.STS_IMPORTING_WEBTEMPLATES_DETAILS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * A plain status message after the details block. The aggregates pair that follows is numbered
	 * 0083 and 0084, next to each other, unlike the earlier pairs.
	 */
	public static final MessageLiteral STS_DISCONNECTING = new MessageLiteral(
			"MBI_SAPBW_S0082", SapBwImportLiterals.STS_DISCONNECTING, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_AGGREGATES = new MessageLiteral(
			"MBI_SAPBW_S0083", SapBwImportLiterals.STS_IMPORTING_AGGREGATES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_AGGREGATES_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0084", SapBwImportLiterals.STS_IMPORTING_AGGREGATES_DETAILS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Three WARNING messages in a row, W0085 to W0087.
	 */
	public static final MessageLiteral WRN_FIELD_IS_DUPLICATED = new MessageLiteral(
			"MBI_SAPBW_W0085", SapBwImportLiterals.WRN_FIELD_IS_DUPLICATED, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_SOURCESYSTEM_UNKNOWN_TYPE = new MessageLiteral(
			"MBI_SAPBW_W0086", SapBwImportLiterals.WRN_SOURCESYSTEM_UNKNOWN_TYPE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_TRANSFORMATION_WITHOUT_RULE_GROUP = new MessageLiteral(
			"MBI_SAPBW_W0087", SapBwImportLiterals.WRN_TRANSFORMATION_WITHOUT_RULE_GROUP, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Six DEBUG messages in a row, D0088 to D0093, each with the D letter in its id.
	 */
	public static final MessageLiteral DBG_PERFORMANCE_COUNTER = new MessageLiteral(
			"MBI_SAPBW_D0088", SapBwImportLiterals.DBG_PERFORMANCE_COUNTER, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_READ_RECORDS_COUNTER = new MessageLiteral(
			"MBI_SAPBW_D0089", SapBwImportLiterals.DBG_READ_RECORDS_COUNTER, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_IMPORT_ITEMS_COUNTER = new MessageLiteral(
			"MBI_SAPBW_D0090", SapBwImportLiterals.DBG_IMPORT_ITEMS_COUNTER, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_READING_TABLE = new MessageLiteral(
			"MBI_SAPBW_D0091", SapBwImportLiterals.DBG_READING_TABLE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_QUERYITEM_NO_AREASELECTIONS = new MessageLiteral(
			"MBI_SAPBW_D0092", SapBwImportLiterals.DBG_QUERYITEM_NO_AREASELECTIONS, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_QUERYITEM_INCORRECT_REFERENCE = new MessageLiteral(
			"MBI_SAPBW_D0093", SapBwImportLiterals.DBG_QUERYITEM_INCORRECT_REFERENCE, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * The aggregation-level pair is again adjacent, S0094 and S0095.
	 */
	public static final MessageLiteral STS_IMPORTING_AGGREGATIONLEVELS = new MessageLiteral(
			"MBI_SAPBW_S0094", SapBwImportLiterals.STS_IMPORTING_AGGREGATIONLEVELS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_AGGREGATIONLEVELS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0095", SapBwImportLiterals.STS_IMPORTING_AGGREGATIONLEVELS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * DBG_TABLE_DOUBLEFETCH (D0096) joins DBG_READING_TABLE (D0091), and STS_READING_TABLE (S0097)
	 * covers reading a table at STATUS level. The same subject thus exists as separate DEBUG and
	 * STATUS constants, so the one used decides the level reported.
	 */
	public static final MessageLiteral DBG_TABLE_DOUBLEFETCH = new MessageLiteral(
			"MBI_SAPBW_D0096", SapBwImportLiterals.DBG_TABLE_DOUBLEFETCH, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral STS_READING_TABLE = new MessageLiteral(
			"MBI_SAPBW_S0097", SapBwImportLiterals.STS_READING_TABLE, MessageLiteral.MessageLevel.STATUS);

	/**
	 * The last WARNING in the class, W0098.
	 */
	public static final MessageLiteral WRN_DATASOURCE3X_EMPTY_TABLENAME = new MessageLiteral(
			"MBI_SAPBW_W0098", SapBwImportLiterals.WRN_DATASOURCE3X_EMPTY_TABLENAME, MessageLiteral.MessageLevel.WARNING);

	/**
	 * ERR_DIFFERENT_FUNCTION_VERSION (E0099) and ERR_DIFFERENT_FUNCTION_VERSION_OFFLINE (E0104)
	 * are separate ERROR constants, each with its own text constant in SapBwImportLiterals.
	 */
	public static final MessageLiteral ERR_DIFFERENT_FUNCTION_VERSION = new MessageLiteral(
			"MBI_SAPBW_E0099", SapBwImportLiterals.ERR_DIFFERENT_FUNCTION_VERSION, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Here the _DETAILS message (S0100) comes before its plain partner (S0101), the reverse of
	 * every other pair in the class.
	 */
	public static final MessageLiteral STS_IMPORTING_OPENODS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0100", SapBwImportLiterals.STS_IMPORTING_OPENODS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_OPENODS = new MessageLiteral(
			"MBI_SAPBW_S0101", SapBwImportLiterals.STS_IMPORTING_OPENODS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * An adjacent pair again, S0102 and S0103, as are the pairs that follow.
	 */
	public static final MessageLiteral STS_IMPORTING_HYBRIDPROVIDERS = new MessageLiteral(
			"MBI_SAPBW_S0102", SapBwImportLiterals.STS_IMPORTING_HYBRIDPROVIDERS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_HYBRIDPROVIDERS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0103", SapBwImportLiterals.STS_IMPORTING_HYBRIDPROVIDERS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * The offline counterpart of E0099, numbered five places later.
	 */
	public static final MessageLiteral ERR_DIFFERENT_FUNCTION_VERSION_OFFLINE = new MessageLiteral(
			"MBI_SAPBW_E0104", SapBwImportLiterals.ERR_DIFFERENT_FUNCTION_VERSION_OFFLINE, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral STS_IMPORTING_AODSOS = new MessageLiteral(
			"MBI_SAPBW_S0105", SapBwImportLiterals.STS_IMPORTING_AODSOS, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_AODSOS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0106", SapBwImportLiterals.STS_IMPORTING_AODSOS_DETAILS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * The last two ids, S0107 and S0108.
	 */
	public static final MessageLiteral STS_IMPORTING_COMPOSITE_PROVIDERS = new MessageLiteral(
			"MBI_SAPBW_S0107", SapBwImportLiterals.STS_IMPORTING_COMPOSITE_PROVIDER, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral STS_IMPORTING_COMPOSITE_PROVIDERS_DETAILS = new MessageLiteral(
			"MBI_SAPBW_S0108", SapBwImportLiterals.STS_IMPORTING_COMPOSITE_PROVIDER_DETAILS, MessageLiteral.MessageLevel.STATUS);
}
