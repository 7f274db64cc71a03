// Stand-in for the host's expression analyzer: helpers on names and on parsed statements.
package MITI.expression.analyzer;

import MITI.expression.analyzer.engine.CollationMode;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStatementNode;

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

	// The kind of statement an element node stands in: the type of the statement node that holds it
	// (DiParser: 5 CREATE TABLE, 6 CREATE VIEW, 7 DROP TABLE, 8 CREATE TEMPORARY TABLE).

	public static int getStatementType(MIRExpressionNode node) {
		for (MIRObject o = node; o != null; o = o.getParent())
			if (o instanceof MIRStatementNode)
				return ((MIRStatementNode) o).getStatementType();
		return 0;
	}

	public static boolean isCreateTable(MIRElementNode node) {
		int type = getStatementType(node);
		return type == 5 || type == 6 || type == 8;
	}

	public static boolean isCreateTmpTable(MIRElementNode node, int databaseType) {
		return getStatementType(node) == 8;
	}

	public static boolean isDropTable(MIRElementNode node) {
		return getStatementType(node) == 7;
	}

	/** The parser reads no rename or file statement, so none. */
	public static boolean isRenameTable(MIRElementNode node) {
		return false;
	}

	public static boolean isRemoveFile(MIRElementNode node) {
		return false;
	}
}
