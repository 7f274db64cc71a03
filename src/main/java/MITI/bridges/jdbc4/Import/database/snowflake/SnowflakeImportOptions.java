/*
 * Connection options for the Snowflake import: extend the driver class and URL held by
 * JdbcImportOptions with a warehouse name, and store the database name as the catalog list.
 */
package MITI.bridges.jdbc4.Import.database.snowflake;

import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;

public class SnowflakeImportOptions extends JdbcImportOptions {

    private static final long serialVersionUID = 1658089066201380459L;

    private String warehouse;

    public SnowflakeImportOptions(String driverClass, String url, String warehouse, String database) {

        super(driverClass, url);
        this.warehouse = warehouse;
        setCatalogs(database);
    }

    public String getWarehouse() {

        return this.warehouse;
    }
}
