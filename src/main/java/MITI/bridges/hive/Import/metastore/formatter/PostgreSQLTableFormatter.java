/*
 * Quotes names with double quotes, so DBS becomes "DBS". The base init formats the metadata table
 * list, and formatQuery turns each @ into a double quote.
 */
package MITI.bridges.hive.Import.metastore.formatter;

public class PostgreSQLTableFormatter extends TableNameFormatter {

    /* (non-Javadoc)
     * @see MITI.bridges.hive.Import.metastore.formatter.TableNameFormatter#format(java.lang.String)
     */
    @Override
    protected String format(String tableName) {
        return String.format("\"%s\"", tableName);
    }

    /* (non-Javadoc)
     * @see MITI.bridges.hive.Import.metastore.formatter.TableNameFormatter#getQuoteMark()
     */
    @Override
    protected String getQuoteMark() {
        return "\"";
    }

}
