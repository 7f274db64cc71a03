package MITI.bridges.hive.Import.metastore.formatter;

public abstract class TableNameFormatter {

    /**
     * The names are in upper case, and init replaces them in place with the quoted form.
     */
    final String[] metadataTables = {"DBS", "TBLS", "COLUMNS_V2", "TABLE_PARAMS", "SERDES", "SDS", "PARTITION_KEYS", "DATABASE_PARAMS"};

    public TableNameFormatter() {
        // This calls an overridable method from the constructor, so a subclass's format must not
        // depend on its own fields, which are not yet set when it runs.
        init();
    }

    protected void init(){
        for (int i = 0; i < metadataTables.length; i++) {
            metadataTables[i]=format(metadataTables[i]);
        }
    }

    /**
     * Put quotation marks around table name
     * @param tableName
     * @return correct query for table name
     */
    protected abstract String format(String tableName);

    /**
     * Check if table name is metadata table
     * @param tableName any table name
     * @return true if is metadata table
     */
    public boolean isMetadataTable(String tableName) {
        // The input is upper-cased before quoting, so "tbls" matches "TBLS". Quoting both sides
        // keeps the comparison consistent.
        tableName=format(tableName.toUpperCase());
        for (String table : metadataTables) {
            if (table.equals(tableName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get metadata hive table names formatted for the given database
     * @return formatted metadata table names
     */
    public String[] getTableNames() {
        // This returns the internal array itself, so a caller that writes to it changes later
        // isMetadataTable results.
        return metadataTables;
    }

    /**
     * Format query - replace @ symbols with specific query quotation
     * @param query
     * @return query with the database specific quotation marks
     */
    public String formatQuery(String query) {
        // Every "@" is replaced, including any that appear inside literals.
        return query.replace("@", getQuoteMark());
    }

    protected abstract String getQuoteMark();
    
    /**
     * Returns Data Query template which will be used as a basis for query building
     * 
     * @return Query or template which can be used as a basis for query building
     */
    public String getDataQueryTemplate() {
        // This template is not passed through formatQuery. Calling formatQuery on it would also
        // replace the "@" placeholders.
        return "SELECT @columns FROM @from LIMIT @recordsLimit";
    }

}
