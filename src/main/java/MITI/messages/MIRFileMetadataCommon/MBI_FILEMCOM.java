/*
 * Declares the option descriptors and numbered log messages of the file metadata import as static
 * constants built once at class load. Three options cover the file path, a BOOLEAN simple model
 * name flag with no default, and a Miscellaneous string. Each message joins a code, a text and a
 * level, numbered in one sequence across levels. Unlike most other classes here, it has no PREFIX
 * or prefix() method.
 */
package MITI.messages.MIRFileMetadataCommon;

import MITI.literals.FileMetadataCommonImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Option and message literals of the file system import bridges; every text comes from
 * FileMetadataCommonImportLiterals.
 */
public class MBI_FILEMCOM {

	/**
	 * Only the label and FILE kind are fixed here; name, description and default all come from
	 * FileMetadataCommonImportLiterals.
	 */
	public static final BridgeOptionLiteral BP_FILE_PATH = new BridgeOptionLiteral(
			"File", BridgeOptionLiteral.BridgeOptionType.FILE,
			FileMetadataCommonImportLiterals.BP_FILE_PATH_NAME, FileMetadataCommonImportLiterals.BP_FILE_PATH_DESC,
			FileMetadataCommonImportLiterals.BP_FILE_PATH_DEFAULT);

	/**
	 * The only BOOLEAN option in this class; it passes null, so no default text is given.
	 */
	public static final BridgeOptionLiteral BP_SIMPLE_MODEL_NAME = new BridgeOptionLiteral(
			"Simple model name", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
			FileMetadataCommonImportLiterals.BP_SIMPLE_MODEL_NAME_NAME, FileMetadataCommonImportLiterals.BP_SIMPLE_MODEL_NAME_DESC,
			null);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			FileMetadataCommonImportLiterals.BP_MISCELLANEOUS_NAME, FileMetadataCommonImportLiterals.BP_MISCELLANEOUS_DESC,
			FileMetadataCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	public static final MessageLiteral ERR_FILE_NOT_FOUND = new MessageLiteral(
			"MBI_FILEMCOM_E0001", FileMetadataCommonImportLiterals.ERR_FILE_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_FILE_IS_DIRECTORY = new MessageLiteral(
			"MBI_FILEMCOM_E0002", FileMetadataCommonImportLiterals.ERR_FILE_IS_DIRECTORY, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_INVALID_FORMAT = new MessageLiteral(
			"MBI_FILEMCOM_E0003", FileMetadataCommonImportLiterals.ERR_INVALID_FORMAT, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_EXCEPTION = new MessageLiteral(
			"MBI_FILEMCOM_E0004", FileMetadataCommonImportLiterals.ERR_EXCEPTION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERR_PROFILER_FAILED = new MessageLiteral(
			"MBI_FILEMCOM_E0005", FileMetadataCommonImportLiterals.ERR_PROFILER_FAILED, MessageLiteral.MessageLevel.ERROR);

	/**
	 * MSG_TEST_EXECUTED and MSG_CONNECTION_TEST_SUCCESSED are INFO, while
	 * MSG_CONNECTION_TEST_FAILED between them is ERROR, so the MSG_ prefix does not fix the level.
	 */
	public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral(
			"MBI_FILEMCOM_I0006", FileMetadataCommonImportLiterals.MSG_TEST_EXECUTED, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral(
			"MBI_FILEMCOM_E0007", FileMetadataCommonImportLiterals.MSG_CONNECTION_TEST_FAILED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_CONNECTION_TEST_SUCCESSED = new MessageLiteral(
			"MBI_FILEMCOM_I0008", FileMetadataCommonImportLiterals.MSG_CONNECTION_TEST_SUCCESSED, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral ERR_INVALID_PARAMETER_FORMAT = new MessageLiteral(
			"MBI_FILEMCOM_E0009", FileMetadataCommonImportLiterals.ERR_INVALID_PARAMETER_FORMAT, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Messages 0010 to 0019 are all INFO in a row, so each of their codes carries I.
	 */
	public static final MessageLiteral MSG_STARTING_IMPORT = new MessageLiteral(
			"MBI_FILEMCOM_I0010", FileMetadataCommonImportLiterals.MSG_STARTING_IMPORT, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LISTING_FILES = new MessageLiteral(
			"MBI_FILEMCOM_I0011", FileMetadataCommonImportLiterals.MSG_LISTING_FILES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LISTED_DIRS = new MessageLiteral(
			"MBI_FILEMCOM_I0012", FileMetadataCommonImportLiterals.MSG_LISTED_DIRS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_TOTALLY_LISTED_DIRS = new MessageLiteral(
			"MBI_FILEMCOM_I0013", FileMetadataCommonImportLiterals.MSG_TOTALLY_LISTED_DIRS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_STARTED_PARTITION_DETECTION_ANALYSIS = new MessageLiteral(
			"MBI_FILEMCOM_I0014", FileMetadataCommonImportLiterals.MSG_STARTED_PARTITION_DETECTION_ANALYSIS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_FOUND_PARTITONED_DIRECTORY = new MessageLiteral(
			"MBI_FILEMCOM_I0015", FileMetadataCommonImportLiterals.MSG_FOUND_PARTITONED_DIRECTORY, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_STARTED_FILES_PROCESSING = new MessageLiteral(
			"MBI_FILEMCOM_I0016", FileMetadataCommonImportLiterals.MSG_STARTED_FILES_PROCESSING, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_PROCESSED_FILES = new MessageLiteral(
			"MBI_FILEMCOM_I0017", FileMetadataCommonImportLiterals.MSG_PROCESSED_FILES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_TOTALLY_PROCESSED_FILES = new MessageLiteral(
			"MBI_FILEMCOM_I0018", FileMetadataCommonImportLiterals.MSG_TOTALLY_PROCESSED_FILES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_PROVIDING_SAMPLING = new MessageLiteral(
			"MBI_FILEMCOM_I0019", FileMetadataCommonImportLiterals.MSG_PROVIDING_SAMPLING, MessageLiteral.MessageLevel.INFO);

	/**
	 * Has no ERR_, MSG_ or WRN_ prefix, yet is WARNING with code letter W; W0020 is the first
	 * warning in this class.
	 */
	public static final MessageLiteral PART_DIR_NOT_FOUND = new MessageLiteral(
			"MBI_FILEMCOM_W0020", FileMetadataCommonImportLiterals.PART_DIR_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_LOADING_DRIVERS = new MessageLiteral(
			"MBI_FILEMCOM_I0021", FileMetadataCommonImportLiterals.MSG_LOADING_DRIVERS, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_ILLEGAL_MISC_FORMAT = new MessageLiteral(
			"MBI_FILEMCOM_W0022", FileMetadataCommonImportLiterals.MSG_ILLEGAL_MISC_FORMAT, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_PROCESS_INTERRUPTED = new MessageLiteral(
			"MBI_FILEMCOM_W0023", FileMetadataCommonImportLiterals.MSG_PROCESS_INTERRUPTED, MessageLiteral.MessageLevel.WARNING);

	/**
	 * ERROR despite the CNN_ prefix; the code letter E matches the level.
	 */
	public static final MessageLiteral CNN_TIMEOUT_EXCEPTION = new MessageLiteral(
			"MBI_FILEMCOM_E0024", FileMetadataCommonImportLiterals.CNN_TIMEOUT_EXCEPTION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRONG_FILE_FORMAT = new MessageLiteral(
			"MBI_FILEMCOM_W0025", FileMetadataCommonImportLiterals.WRONG_FILE_FORMAT, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MSG_LOADING_HADOPDLL = new MessageLiteral(
			"MBI_FILEMCOM_I0026", FileMetadataCommonImportLiterals.MSG_LOADING_HADOPDLL, MessageLiteral.MessageLevel.INFO);

	/**
	 * Highest number, 0027, at ERROR; the next message would take 0028.
	 */
	public static final MessageLiteral MSG_ERROR_LOADING_HADOPDLL = new MessageLiteral(
			"MBI_FILEMCOM_E0027", FileMetadataCommonImportLiterals.MSG_ERROR_LOADING_HADOPDLL, MessageLiteral.MessageLevel.ERROR);
}
