/*
 * Describes the Snowflake import bridge to the surrounding bridge framework: which implementation
 * class to run, which jar files it needs, which parameters it accepts, its specification, and
 * where a user-supplied JDBC driver is found. The class name from getBridgeClass depends on two
 * flags, giving four combinations of single or multi model and import or restore. The driver
 * location is read back from the options under the same parameter id that getParameters declares.
 */
package MITI.bridges.jdbc4.Import.database.snowflake;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.snowflake.backup.SnowflakeRestoreManager;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK;

public class JdbcSnowflakeImportBridgeInterface extends AbstractJdbcBridgeInterface {


  @Override
  protected String getBridgeClass(boolean isMultiModel, boolean isRestore) {
    if (isMultiModel) {
      if (isRestore)
        return SnowflakeRestoreManager.SnowflakeRestoreManagerMultiModel.class.getTypeName();
      else
        return SnowflakeImportBridge.SnowflakeImportBridgeMultiModel.class.getTypeName();
    }

    if (isRestore)
      return SnowflakeRestoreManager.SnowflakeRestoreManagerSingleModel.class.getTypeName();
    else
      return SnowflakeImportBridge.SnowflakeImportBridgeSingleModel.class.getTypeName();
  }

  @Override
  protected String[] getDependencies() {
    String[] dependencies = { "JdbcSnowflake.jar", "JdbcGeneric.jar" };
    return dependencies;
  }


  public JdbcSnowflakeImportBridgeInterface(){
    // The string "snowflake" is handed to the base class constructor.
    super("snowflake");
  }

  @Override
  public Parameters getParameters() {
    // Parameters are added one per call in this order. Host, warehouse and database are the only
    // ones registered with the second flag set to true. The password, tables, index and
    // stored-procedure entries use the generic JDBC message keys, while the others use the
    // Snowflake keys.
    Parameters params = new Parameters();

    params.addParameter(MBI_SNWFLK.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_SNWFLK.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_SNWFLK.BP_WAREHOUSE, true, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_SNWFLK.BP_DATABASE, true, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_SNWFLK.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_SNWFLK.BP_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
    params.addParameter(MBI_SNWFLK.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

    return params;
  }

  @Override
  public BridgeSpecification getSpecification(String bridgeVersion) throws MIRException {
    return MIRModelBridges.buildSpecification(bridgeVersion, false, MBLST.BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT, MBI_SNWFLK.prefix(), getClass());
  }

  @Override
  protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
    // Looks up the id of the same BP_DRIVER_LOCATION parameter declared in getParameters, so
    // renaming one without the other would stop the path being found.
    return options.getOptionValue(MBI_SNWFLK.BP_DRIVER_LOCATION.getParameterId(), false);

  }

}
