/*
 * Supplies database-specific SQL pieces: quoted table and column names, an optional random-sample
 * query, and a fallback row-limited query template.
 */
package MITI.bridges.jdbc4.Import.DataQuality;

import MITI.MIRException;

import java.sql.Connection;

public interface IQuerySyntaxAdapter {
    String buildQueryTableName(String schemaName, String className);

    String buildQueryColumnName(String schemaName, String className, String colName);

    String buildQueryRandom(Connection connection, String from, String columns, long recordsLimit) throws MIRException;

    String getDataQueryTemplate();
}
