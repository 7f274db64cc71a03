/*
 * Describes the SQL Server import bridge to the hosting framework: which implementation class to
 * load, the driver jar it needs, its parameter list, its specification, and where a user-supplied
 * driver lives. getBridgeClass picks one of four nested classes from the multi-model and restore
 * flags, so the restore manager and the plain import bridge share this description.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.sqlserver.backup.SqlServerRestoreManager;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;

public class SqlServerImportBridgeInterface extends AbstractJdbcBridgeInterface {

  @Override
  protected String getBridgeClass(boolean multiModel, boolean restore) {
    // Multi-model with restore gives the restore manager's multi-model class, and single-model
    // without restore gives SqlServerImportBridgeSingleModel.
    if (multiModel) {
      if (restore)
        return SqlServerRestoreManager.SqlServerRestoreManagerMultiModel.class.getTypeName();
      else
        return SqlServerImportBridge.SqlServerImportBridgeMultiModel.class.getTypeName();
    } else {
      if (restore)
        return SqlServerRestoreManager.SqlServerRestoreManagerSingleModel.class.getTypeName();
      else
        return SqlServerImportBridge.SqlServerImportBridgeSingleModel.class.getTypeName();
    }
  }

  @Override
  protected String[] getDependencies() {
    // The jar the framework must provide alongside this bridge.
    return new String[] { "JdbcSqlServer.jar" };
  }

  public SqlServerImportBridgeInterface() {
    // Passes the short identifier "mssql" to the shared JDBC bridge base.
    super("mssql");
  }

  @Override
  public Parameters getParameters() {
    Parameters params = new Parameters();
    // Parameters are registered in this order; host is the only one registered with the second
    // argument true.
    params.addParameter(MBI_JDBCMSQL.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBCMSQL.BP_MSSQL_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBCMSQL.BP_MSSQL_PORT, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBCMSQL.BP_MSSQL_SERVICE, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBCMSQL.BP_MSSQL_USER, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBCMSQL.BP_MSSQL_DATABASE, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBCMSQL.BP_MSSQL_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBCMSQL.BP_MSSQL_PROCEDURES, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBCMSQL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
    return params;
  }

  @Override
  public BridgeSpecification getSpecification(String name) throws MIRException {
    return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_JDBCMICROSOFTSQLSERVER_IMPORT,
        MBI_JDBCMSQL.prefix(), getClass());
  }

  /**
   * Reads the driver location option unmodified; its value comes from the same parameter
   * registered first in getParameters.
   */
  protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
    return options.getOptionValue(MBI_JDBCMSQL.BP_DRIVER_LOCATION.getParameterId(), false);
  }
}
