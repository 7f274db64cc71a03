/*
 * Bridge specification for the Azure SQL Data Warehouse import. It differs from the Azure SQL
 * Database interface only in the bridge class names it returns and the specification constant it
 * builds from.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.jdbc4.Import.database.sqlserver.backup.SqlServerRestoreManager;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;

/**
 * bridge specification for bridge interface
 */

public class MicrosoftAzureSqlDataWarehouseImportBridgeInterface extends MicrosoftAzureSqlDatabaseImportBridgeInterface {

	@Override
	protected String getBridgeClass(
			final boolean multiModel,
			final boolean license) {

		// With license true, a SqlServerRestoreManager class is returned for either multiModel
		// value; otherwise the Data Warehouse nested class is returned. For example,
		// multiModel=false and license=false give the SingleModel class name.
		if (multiModel) {
			return license ? SqlServerRestoreManager.SqlServerRestoreManagerMultiModel.class.getTypeName()
					: MicrosoftAzureSqlDataWarehouseImportBridge.MicrosoftAzureSqlDataWarehouseImportBridgeMultiModel.class.getTypeName();
		} else {
			return license ? SqlServerRestoreManager.SqlServerRestoreManagerSingleModel.class.getTypeName()
					: MicrosoftAzureSqlDataWarehouseImportBridge.MicrosoftAzureSqlDataWarehouseImportBridgeSingleModel.class.getTypeName();
		}
	}

	@Override
	public BridgeSpecification getSpecification(final String locale)
			throws MIRException {

		return MIRModelBridges.buildSpecification(
				locale,
				false,
				MBLST.BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATAWAREHOUSE_IMPORT,
				MBI_JDBCMSQL.prefix(),
				this.getClass());
	}

}
