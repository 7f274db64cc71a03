/*
 * Wraps names in backticks. For example, isMetadataTable("tbls") upper-cases the name to TBLS,
 * formats it as `TBLS`, and finds it among the formatted metadata tables.
 */
package MITI.bridges.hive.Import.metastore.formatter;

public class MySQLTableFormatter extends TableNameFormatter {

    /* (non-Javadoc)
     * @see MITI.bridges.hive.Import.metastore.formatter.TableNameFormatter#format(java.lang.String)
     */
    @Override
    protected String format(String tableName) {
        return String.format("`%s`", tableName);
    }

    /* (non-Javadoc)
     * @see MITI.bridges.hive.Import.metastore.formatter.TableNameFormatter#getQuoteMark()
     */
    @Override
    protected String getQuoteMark() {
        return "`";
    }

}
