// Stand-in for the host's expression analyzer: helpers on names and on parsed statements.
package MITI.expression.analyzer;

import MITI.expression.analyzer.engine.CollationMode;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRObject;

import java.util.Collection;

public class MIRExpressionAnalyzerHelper {

	/** An unquoted name as the database stores it: upper case for ORACLE, DB2 and SNOWFLAKE,
	 * lower case for POSTGRESQL and HIVE. */
	public static String getCanonicalName(String name, boolean quoted, int databaseType) {
		if (name == null || quoted)
			return name;
		switch (databaseType) {
		case 1: case 3: case 20:
			return name.toUpperCase();
		case 5: case 11:
			return name.toLowerCase();
		default:
			return name;
		}
	}

	/** The first object of the collection with the given name under the collation (none: exact). */
	public static MIRObject getItem(String name, boolean quoted, Collection<? extends MIRObject> items, CollationMode mode) {
		for (MIRObject item : items)
			if ((mode == null ? CollationMode.CaseSensitive : mode).matches(item.getName(), name, quoted))
				return item;
		return null;
	}

	/** Marks how the object's name is compared in lineage. Plain: no mark. */
	public static void setCollationLineageOption(MIRObject object, boolean quoted, CollationMode mode) {
	}

	// The kind of statement an element node stands in. Plain: no statement is parsed, so none.

	public static boolean isCreateTable(MIRElementNode node) {
		return false;
	}

	public static boolean isCreateTmpTable(MIRElementNode node, int databaseType) {
		return false;
	}

	public static boolean isDropTable(MIRElementNode node) {
		return false;
	}

	public static boolean isRenameTable(MIRElementNode node) {
		return false;
	}

	public static boolean isRemoveFile(MIRElementNode node) {
		return false;
	}
}
