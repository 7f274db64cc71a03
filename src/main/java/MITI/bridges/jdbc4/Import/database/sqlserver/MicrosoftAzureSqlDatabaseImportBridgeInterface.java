/*
 * Bridge specification for the Azure SQL Database import. It names which bridge class to load and
 * builds the specification from the Azure SQL Database constant and the SQL Server message prefix.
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

public class MicrosoftAzureSqlDatabaseImportBridgeInterface extends SqlServerImportBridgeInterface {

	@Override
	protected String getBridgeClass(
			final boolean multiModel,
			final boolean license) {

		// With license true, a SqlServerRestoreManager class is returned regardless of flavor;
		// otherwise the nested Azure SQL Database class matching multiModel is returned. For
		// example, true/false gives the MultiModel class name.
		if (multiModel) {
			return license ? SqlServerRestoreManager.SqlServerRestoreManagerMultiModel.class.getTypeName()
					: MicrosoftAzureSqlDatabaseImportBridge.MicrosoftAzureSqlDatabaseImportBridgeMultiModel.class.getTypeName();
		} else {
			return license ? SqlServerRestoreManager.SqlServerRestoreManagerSingleModel.class.getTypeName()
					: MicrosoftAzureSqlDatabaseImportBridge.MicrosoftAzureSqlDatabaseImportBridgeSingleModel.class.getTypeName();
		}
	}

	@Override
	public BridgeSpecification getSpecification(final String locale)
			throws MIRException {

		return MIRModelBridges.buildSpecification(
				locale,
				false,
				MBLST.BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATABASE_IMPORT,
				MBI_JDBCMSQL.prefix(),
				this.getClass());
	}

}
