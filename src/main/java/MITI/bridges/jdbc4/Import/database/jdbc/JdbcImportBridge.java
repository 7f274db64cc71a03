package MITI.bridges.jdbc4.Import.database.jdbc;

import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;

/**
 * Base of the bridges whose importer reads the server through DatabaseMetaData
 * (JdbcDatabaseImporter). A subclass creates its importer once and keeps it here.
 */
public abstract class JdbcImportBridge extends ImportBridge {
	/**
	 * Null until a subclass creates its importer.
	 */
	protected DatabaseImporter dbImporter = null;

	/**
	 * The generic JDBC schema parameter lists the schemas when browsed.
	 */
	@Override
	protected boolean isSchemaParameter(String parameterId) {
		// Only the generic schema parameter counts. Any other id returns false, and a null id
		// throws.
		return parameterId.equals(MBI_JDBC4.BP_SCHEMA_GENERIC.getParameterId());
	}
}
