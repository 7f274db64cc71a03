/*
 * Declares the four log messages of the Hive metastore import as static constants, each joining a
 * code, a text and a level; unlike MBI_APCHHIVE it declares no options and no prefix method.
 */
package MITI.messages.MIRApacheHive;

import MITI.literals.ApacheHiveMetastoreImportLiterals;
import MITI.util.text.MessageLiteral;

/**
 * Message literals of the Hive metastore import; every text comes from
 * ApacheHiveMetastoreImportLiterals.
 */
public class MBI_HIVEMSTOR {

	public static final MessageLiteral MSG_LOADING_FEATURES = new MessageLiteral(
			"MBI_HIVEMSTOR_I0001", ApacheHiveMetastoreImportLiterals.MSG_LOADING_FEATURES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_LOADING_INDEXES = new MessageLiteral(
			"MBI_HIVEMSTOR_I0002", ApacheHiveMetastoreImportLiterals.MSG_LOADING_INDEXES, MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MSG_HIVE_DATABASE_VERSION_STATISTICS = new MessageLiteral(
			"MBI_HIVEMSTOR_I0003", ApacheHiveMetastoreImportLiterals.MSG_HIVE_DATABASE_VERSION_STATISTICS, MessageLiteral.MessageLevel.INFO);

	/**
	 * The only WARNING here, so its code letter is W, while 0001 to 0003 are INFO with I.
	 */
	public static final MessageLiteral WRN_COLUMN_NONAME = new MessageLiteral(
			"MBI_HIVEMSTOR_W0004", ApacheHiveMetastoreImportLiterals.WRN_COLUMN_NONAME, MessageLiteral.MessageLevel.WARNING);
}
