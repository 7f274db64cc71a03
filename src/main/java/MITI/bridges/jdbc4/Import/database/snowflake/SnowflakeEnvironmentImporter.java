/*
 * Prepares a Snowflake connection by activating the configured warehouse and, when a database
 * option is set, making that database the connection's catalog. A missing warehouse stops with an
 * IllegalArgumentException before any command runs.
 */
package MITI.bridges.jdbc4.Import.database.snowflake;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.options.IJDBConnectionOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.SQLException;

public class SnowflakeEnvironmentImporter extends DatabaseEnvironmentImporter {
  public SnowflakeEnvironmentImporter(IJDBConnectionOptions options, boolean isRequireDatabaseConnection) throws MIRException, SQLException {
    super(options, isRequireDatabaseConnection);
  }

  @Override
  protected void applyInitialSettings(Connection connection) throws MIRException {
    MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportOptions snowFlakeOptions =
        (MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportOptions) options;
    String warehouse = snowFlakeOptions.getWarehouse();

    if (warehouse == null)
      throw new IllegalArgumentException();
    runCommandDirect(connection, String.format("use warehouse %s", warehouse));
    // The value read here is the database option, and it is passed to setCatalog.
    String schema = snowFlakeOptions.getCatalog();

    if (schema != null) {
      try {
        BLIB.DBG_DEBUG.log("Select database '" + schema +"'");
        connection.setCatalog(schema);
      } catch (SQLException e) {
        // Error code 2043 gets an extra error log that names the database. Every SQLException is
        // still rethrown wrapped in MIRException.
        if (e.getErrorCode() == 2043) {
          BLIB.ERR_OPERATION_FAILED.log("The Snowflake database "+ schema +" doesn't exists... ");
        }
        throw new MIRException(e);
      }
    }
  }
}
