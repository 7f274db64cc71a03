/*
 * Describes the PostgreSQL import bridge to the bridge framework: which implementation class to
 * load, which jars it needs, which parameters it accepts and which specification it builds. The
 * implementation class is chosen from the multi-model flag and the restore flag.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.postgresql.backup.PostgreSqlRestoreManager;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST;

/**
 * 
 * PostgreSql bridge interface.
 * 
 */
public class PostgreSqlImportBridgeInterface extends AbstractJdbcBridgeInterface {

	@Override
	protected String getBridgeClass(boolean isMultModel, boolean restoreMode) {
		// Four combinations: multi-model or single-model, each as either the restore manager or
		// the import bridge variant. getTypeName gives nested classes with '$', e.g.
		// PostgreSqlImportBridge$PostgreSqlImportBridgeMultiModel.
		if (isMultModel) {
			return restoreMode ?
					PostgreSqlRestoreManager.PostgreSqlRestoreManagerMultiModel.class.getTypeName() :
						PostgreSqlImportBridge.PostgreSqlImportBridgeMultiModel.class.getTypeName();
		} else {
			return restoreMode ?
					PostgreSqlRestoreManager.PostgreSqlRestoreManagerSingleModel.class.getTypeName() :
						PostgreSqlImportBridge.PostgreSqlImportBridgeSingleModel.class.getTypeName();
		}
	}

	@Override
	protected String[] getDependencies() {
		// Jars listed as dependencies: the PostgreSQL-specific one and the generic JDBC one.
		return new String[] {"JdbcPostgreSql.jar", "JdbcGeneric.jar"};
	}

	public PostgreSqlImportBridgeInterface() {
		// Passes "postgresql" to the shared JDBC bridge interface base.
		super("postgresql");
	}

	@Override
	public Parameters getParameters() {
		// Parameters are added in the order shown. The second argument is true only for host, port
		// and database; every other argument is the same for all eleven.
		Parameters parameters = new Parameters();

		parameters.addParameter(MBI_JDBCPOST.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_PORT, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_DATABASE, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	@Override
	public BridgeSpecification getSpecification(String specificationName) throws MIRException {
		// Builds the specification from the requested name, the PostgreSQL import spec constant,
		// the PostgreSQL message prefix and this class.
		return MIRModelBridges.buildSpecification(specificationName, 
				false,
				MBLST.BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT, 
				MBI_JDBCPOST.prefix(),
				this.getClass());
	}

	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
		// The driver location is looked up by the same parameter id that getParameters registers
		// first.
		return options.getOptionValue(MBI_JDBCPOST.BP_DRIVER_LOCATION.getParameterId(), false);	
	}

}
