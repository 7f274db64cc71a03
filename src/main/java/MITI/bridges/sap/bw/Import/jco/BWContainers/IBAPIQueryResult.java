package MITI.bridges.sap.bw.Import.jco.BWContainers;

import java.util.Collection;
import java.util.Map;

/**
 * The result of a BAPI call: each row of a named result table as a map of field name to value.
 */
public interface IBAPIQueryResult {
	/**
	 * The interface sets no rule for an unknown table name; that is up to each implementation.
	 */
	Collection<Map<String, String>> getTableResult(String tableName);
}
