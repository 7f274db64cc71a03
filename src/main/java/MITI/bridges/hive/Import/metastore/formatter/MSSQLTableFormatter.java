/*
 * Wraps names in double quotes, so TBLS becomes "TBLS". The base init applies this to the metadata
 * table list at construction, and formatQuery turns each @ into a double quote.
 */
package MITI.bridges.hive.Import.metastore.formatter;

public class MSSQLTableFormatter extends TableNameFormatter {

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
