/*
 * Formatter that leaves names as they are: format returns the name unchanged and the quote mark is
 * empty, so formatQuery deletes each @. init is overridden empty, which leaves metadataTables
 * plain, the same result identity formatting gives.
 */
package MITI.bridges.hive.Import.metastore.formatter;

public class GenericTableFormatter extends TableNameFormatter {

    /* (non-Javadoc)
     * @see MITI.bridges.hive.Import.metastore.formatter.TableNameFormatter#init()
     */
    @Override
    protected void init() {}

    /* (non-Javadoc)
     * @see MITI.bridges.hive.Import.metastore.formatter.TableNameFormatter#format(java.lang.String)
     */
    @Override
    protected String format(String tableName) {
        return tableName;
    }

    /* (non-Javadoc)
     * @see MITI.bridges.hive.Import.metastore.formatter.TableNameFormatter#getQuoteMark()
     */
    @Override
    protected String getQuoteMark() {
        return "";
    }

}
