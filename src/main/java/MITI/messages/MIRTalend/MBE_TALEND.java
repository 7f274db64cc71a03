/*
 * Defines the export bridge's options and messages as static constants that are built when the
 * class is first loaded. Each option literal pairs a display label and option type with the name,
 * description and default taken from TalendExportLiterals. The date format option is built in
 * three steps: single patterns, then the array grouping them, then the option that takes that
 * group and its default. These steps must stay in this order, because Java rejects a static
 * initializer that names a field declared later. In every message literal, the letter after the
 * second underscore of the identifier (D, W, E or F) matches its MessageLevel.
 */
package MITI.messages.MIRTalend;

import MITI.literals.TalendExportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Every member is static, so callers read options and messages from the class itself. The only
 * constructor is the implicit public one, and no instance state exists.
 */
public class MBE_TALEND 

{
  /**
   * Fixed stem that identifies this bridge's literals; prefix() is its only reader in this class.
   * It is not derived from the message identifiers, which use a different stem, so changing one
   * does not change the other.
   */
  private static final String PREFIX = "TalendExport";
  
  /**
   * Takes no input and touches no mutable state, so it is safe to call during static
   * initialization of other classes that need the stem.
   */
  public static String prefix()       
  {
	  // PREFIX is a compile-time constant, so every call returns the same interned String
	  // instance, and identity comparison against the literal holds.
	  return PREFIX;
  }
  
  
  /**
  * Bridge property literals
  *
  */
  /** Talend install directory */
  public static final BridgeOptionLiteral BP_INSTALL_DIR = new BridgeOptionLiteral(
    "Talend Studio directory", 
    BridgeOptionLiteral.BridgeOptionType.DIRECTORY, 
    TalendExportLiterals.BP_INSTALL_DIR_NAME,
    TalendExportLiterals.BP_INSTALL_DIR_DESC,
    TalendExportLiterals.BP_INSTALL_DIR_DEFAULT);
 
  
  /** Talend project folder */
  public static final BridgeOptionLiteral BP_PROJECT_FOLDER = new BridgeOptionLiteral(
    "Project directory", 
    BridgeOptionLiteral.BridgeOptionType.DIRECTORY, 
    TalendExportLiterals.BP_PROJECT_FOLDER_NAME, 
    TalendExportLiterals.BP_PROJECT_FOLDER_DESC, 
    TalendExportLiterals.BP_PROJECT_FOLDER_DEFAULT);


  /** Date format Enumeration literals */
  public static final BridgeEnumerationLiteral BP_DATE_FORMAT_DEFAULT =      new BridgeEnumerationLiteral("dd-MM-yyyy",                       TalendExportLiterals.BP_DATE_FORMAT_ENUM_DMY);

  /**
   * Second of three entries in BP_DATE_FORMAT_ENUM, placed after the default and before the
   * year-first pattern. The pattern string is the first constructor argument and the user-facing
   * label is the second, so the shown text and the stored pattern can be changed independently.
   * Upper-case MM keeps the same month letters as the other two patterns.
   */
  public static final BridgeEnumerationLiteral BP_DATE_FORMAT_MDY =            new BridgeEnumerationLiteral("MM-dd-yyyy",           TalendExportLiterals.BP_DATE_FORMAT_ENUM_MDY);

  /**
   * Third and last entry in the enumeration array. With zero-padded two-digit month and day and a
   * four-digit year, strings in this pattern sort in chronological order when compared as plain
   * text, which the two day-first and month-first patterns do not.
   */
  public static final BridgeEnumerationLiteral BP_DATE_FORMAT_YMD =             new BridgeEnumerationLiteral("yyyy-MM-dd",         TalendExportLiterals.BP_DATE_FORMAT_ENUM_YMD);

  /** Date format option type */
  public static final BridgeOptionEnumerationLiteral BP_DATE_FORMAT_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral [] {
    BP_DATE_FORMAT_DEFAULT,
    BP_DATE_FORMAT_MDY,
    BP_DATE_FORMAT_YMD});

  /** Date format option */
  public static final BridgeOptionLiteral BP_DATE_FORMAT = new BridgeOptionLiteral(
    "The Date format",
    BridgeOptionLiteral.BridgeOptionType.ENUMERATED, 
    TalendExportLiterals.BP_DATE_FORMAT_NAME, 
    TalendExportLiterals.BP_DATE_FORMAT_DESC, 
    BP_DATE_FORMAT_ENUM, 
    BP_DATE_FORMAT_DEFAULT);
  

  /** Datafiles Folder */
  public static final BridgeOptionLiteral BP_DATA_FILES_FOLDER = new BridgeOptionLiteral(
    "Data files directory", 
    BridgeOptionLiteral.BridgeOptionType.DIRECTORY, 
    TalendExportLiterals.BP_DATA_FILES_FOLDER_NAME, 
    TalendExportLiterals.BP_DATA_FILES_FOLDER_DESC, 
    TalendExportLiterals.BP_DATA_FILES_FOLDER_DEFAULT);

  /** Reportfiles Folder */
  public static final BridgeOptionLiteral BP_REPORT_FILES_FOLDER = new BridgeOptionLiteral(
    "Report files directory", 
    BridgeOptionLiteral.BridgeOptionType.DIRECTORY, 
    TalendExportLiterals.BP_REPORT_FILES_FOLDER_NAME, 
    TalendExportLiterals.BP_REPORT_FILES_FOLDER_DESC, 
    TalendExportLiterals.BP_REPORT_FILES_FOLDER_DEFAULT);
  
  /**  Miscellaneous option */
  public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
    "Miscellaneous", 
    BridgeOptionLiteral.BridgeOptionType.STRING, 
    TalendExportLiterals.BP_MISCELLANEOUS_NAME, 
    TalendExportLiterals.BP_MISCELLANEOUS_DESC, 
    TalendExportLiterals.BP_MISCELLANEOUS_DEFAULT);
  
  
  /**
  * Messages
  *
  **/

  /** General debug message */
  public static final MessageLiteral DBG = new MessageLiteral(
    "MBE_TALEND_D0001",
    TalendExportLiterals.DBG,
    MessageLiteral.MessageLevel.DEBUG);

    /** Warning: unknown datastore type. */
  public static final MessageLiteral WARN_UNKNOWN_DATASTORE_TYPE = new MessageLiteral(
    "MBE_TALEND_W0004",
    TalendExportLiterals.WARN_UNKNOWN_DATASTORE_TYPE,
    MessageLiteral.MessageLevel.WARNING);

      /** Warning: unsupported system type */
  public static final MessageLiteral WARN_UNSUPPORTED_SYSTEM_TYPE = new MessageLiteral(
    "MBE_TALEND_W0005",
    TalendExportLiterals.WARN_UNSUPPORTED_SYSTEM_TYPE,
    MessageLiteral.MessageLevel.WARNING);

      /** Warning: target folder changed */
  public static final MessageLiteral WARN_TARGET_FOLDER_CHANGED = new MessageLiteral(
    "MBE_TALEND_W0006",
    TalendExportLiterals.WARN_TARGET_FOLDER_CHANGED,
    MessageLiteral.MessageLevel.WARNING);

      /** Debug: wrong data type code */
  public static final MessageLiteral DBG_WRONG_DATATYPE_CODE = new MessageLiteral(
    "MBE_TALEND_D0007",
    TalendExportLiterals.DBG_WRONG_DATATYPE_CODE,
    MessageLiteral.MessageLevel.DEBUG);

      /** Warning: datafile link was created */
  public static final MessageLiteral WARN_CREATED_DATAFILE_LINK = new MessageLiteral(
    "MBE_TALEND_W0008",
    TalendExportLiterals.WARN_CREATED_DATAFILE_LINK,
    MessageLiteral.MessageLevel.WARNING);

      /** Warning: text constant changed */
  public static final MessageLiteral WARN_TEXT_CONSTANT_CHANGED = new MessageLiteral(
    "MBE_TALEND_W0009",
    TalendExportLiterals.WARN_TEXT_CONSTANT_CHANGED,
    MessageLiteral.MessageLevel.WARNING);

        /** Error message */
  public static final MessageLiteral ERR = new MessageLiteral(
    "MBE_TALEND_E0010",
    TalendExportLiterals.ERR,
    MessageLiteral.MessageLevel.ERROR);

      /** Warning: cannot find the connection */
  public static final MessageLiteral WARN_CANNOT_FIND_CONNECTION = new MessageLiteral(
    "MBE_TALEND_W0012",
    TalendExportLiterals.WARN_CANNOT_FIND_CONNECTION,
    MessageLiteral.MessageLevel.WARNING);

      /** Fatal: no models to export */
  public static final MessageLiteral FATAL_NO_MODELS_TO_EXPORT = new MessageLiteral(
    "MBE_TALEND_F0013",
    TalendExportLiterals.FATAL_NO_MODELS_TO_EXPORT,
    MessageLiteral.MessageLevel.FATAL);

      /** Warning: unsupported import bridge */
  public static final MessageLiteral WARN_UNSUPPORTED_IMPORT_BRIDGE = new MessageLiteral(
    "MBE_TALEND_W0018",
    TalendExportLiterals.WARN_UNSUPPORTED_IMPORT_BRIDGE,
    MessageLiteral.MessageLevel.WARNING);

      /**  Error: failed to preprocess model before export */
  public static final MessageLiteral ERR_FAILED_TO_PREPROCESS_MODEL = new MessageLiteral(
    "MBE_TALEND_E0019",
    TalendExportLiterals.ERR_FAILED_TO_PREPROCESS_MODEL,
    MessageLiteral.MessageLevel.ERROR);

      /**  Warning: could not find used parameter */
  public static final MessageLiteral WARN_COULD_NOT_FIND_USED_PARAMETER = new MessageLiteral(
    "MBE_TALEND_W0020",
    TalendExportLiterals.WARN_COULD_NOT_FIND_USED_PARAMETER,
    MessageLiteral.MessageLevel.WARNING);

      /**  Warning: join type is not supported */
  public static final MessageLiteral WARN_JOIN_TYPE_IS_UNSUPPORTED = new MessageLiteral(
    "MBE_TALEND_W0021",
    TalendExportLiterals.WARN_JOIN_TYPE_IS_UNSUPPORTED,
    MessageLiteral.MessageLevel.WARNING);
}
