/*
 * Checks, once per validator, that the connection can query each listed metadata table by running
 * a query against each one that returns no rows. Later calls return true without querying. The
 * connection's current catalog and schema only shape the "default securable" text used in debug
 * logs. Result sets and statements are released through the holder passed in.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class PermissionValidator {

    /**
     * Set before the first check runs, so a check that fails is not repeated on later calls
     * either.
     */
    private boolean            isPassedPermissionsTest = false;
    private Connection         dbConnection;
    private String[]           metadataTables;
    private IJDBCSessionClosable dbConnectionHolder;

    public PermissionValidator(Connection dbConnection, String[] metadataTables, IJDBCSessionClosable dbConnectionHolder) {
        this.dbConnection = dbConnection;
        this.metadataTables = metadataTables;
        this.dbConnectionHolder = dbConnectionHolder;
    }

    public boolean validate() throws MIRException {
        String schemaName = "";
        String catalogName = "";
        try {
            schemaName = this.dbConnection.getSchema();
            catalogName = this.dbConnection.getCatalog();
        } catch (Throwable ex) {
            // quietly ignored: the driver may not support these methods
        }
        // avoiding nulls
        if (catalogName == null) catalogName = "";
        if (schemaName == null) schemaName = "";

        // Examples: catalog "C" and schema "S" give "C.S", only schema "S" gives "S", only catalog
        // "C" gives "C", and neither gives an empty string.
        String defaultSecurable = "";
        if (schemaName.isEmpty()) {
           if (!catalogName.isEmpty()) defaultSecurable = catalogName;
        } else {
           if (catalogName.isEmpty()) {
              defaultSecurable = schemaName;
           } else {
              defaultSecurable = String.format("%s.%s", catalogName, schemaName);
           }
        }

        // A null table list counts as passed.
        if (isPassedPermissionsTest || metadataTables == null) return true;
        isPassedPermissionsTest = true;

        // check only on the first processed schema
        boolean checkPassed = true;
        String tablesToRead = "";
        for (String table: metadataTables) {
           tablesToRead += table + ",";
           Statement stmt = null;
           ResultSet rs = null;
           try {
              // WHERE 1=0 means no rows come back, so the query tests read access without fetching
              // any table data.
              String sql = "SELECT 1 FROM " + table + " WHERE 1=0";
              stmt = dbConnection.createStatement();
              rs = stmt.executeQuery(sql);
              while (rs.next());
           } catch (Throwable ex) {
              // A failure on one table is logged and the loop goes on, so every unreadable table
              // is reported before false is returned.
              BLIB.DBG_DEBUG.log("Failed permissions check on " + defaultSecurable + ".");
              MBI_JDBC4.ERR_INSUFFICIENT_TABLE_PRIVILEGIES.log(table);
              checkPassed &= false;
           } finally {
              // Closing in finally runs whether the query succeeded or threw.
              this.dbConnectionHolder.close(rs);
              this.dbConnectionHolder.close(stmt);
           }
        }
        if (checkPassed) {
           // replaceFirst removes the trailing comma, so "A,B," is logged as "A,B".
           BLIB.DBG_DEBUG.log("Verified permissions on [" + tablesToRead.replaceFirst(",$","") + "]. " +
                              "Default securable is " + defaultSecurable);
        }
  	    return checkPassed;
    }

}
