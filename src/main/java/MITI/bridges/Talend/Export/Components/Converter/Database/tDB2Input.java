/*
 * Sets up a DB2 input component. setupProperties reads the query, user and table through the
 * inherited helpers and writes a fixed set of parameters. Fields the model does not supply are
 * filled with empty quoted strings, and the port is set to 50000. Data types are converted with
 * the DB2/UDB converter.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tDB2Input extends AbstractConnectedComponent {

	// TODO : convert MIR node and property values to talend node properties

	/**
	 * C'tor
	 */
	public tDB2Input() {
		super("tDB2Input");

	}

	@Override
	protected void setupProperties(MIRTransformation transformation) {

		// getQuery may return an operation from a classifier map or a SELECT built from the
		// reader's connection data set columns.
		String query = getQuery(transformation);     
		String userName = getUserName(transformation);
		String tableName = getTableName(transformation);
		// An empty or missing user falls back to db2admin.
		if (BridgeUtils.isNullOrEmpty(userName)) {
			userName = "db2admin";
		}
		nodeType.setParameter("CHECK", "START", "true");
		nodeType.setParameter("CHECK", "END_OF_FLOW", "false");
		nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
		nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
		// BUILT_IN is only the starting value; internalConvert later switches it to REPOSITORY
		// when a repository connection id exists.
		nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
		nodeType.setParameter("TECHNICAL", "PROPERTY:REPOSITORY_PROPERTY_TYPE", "");
		// Text parameters hold quoted string literals, so an unset field is written as a pair of
		// double quotes rather than an empty value.
		nodeType.setParameter("TEXT", "HOST", "\"\"");
		nodeType.setParameter("TEXT", "TYPE", "IBM_DB2");
		nodeType.setParameter("TEXT", "PORT", "\"" + "50000" + "\"");
		nodeType.setParameter("TEXT", "DBNAME", "\"\"");
		nodeType.setParameter("TEXT", "SCHEMA_DB", "\"\"");
		nodeType.setParameter("TEXT", "USER", userName);
		nodeType.setParameter("TEXT", "PASS", "\"\"");
		nodeType.setParameter("DBTABLE", "TABLE", tableName);
		nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\"");
		nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", "");
		nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN");
		nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "\"\"");
		nodeType.setParameter("MEMO_SQL", "QUERY", query);

		nodeType.setParameter("MAPPING_TYPE", "MAPPING", "ibmdb2_id");
		nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false");

		nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");

		/*
		 * ======= Advanced settings ==========
		 */
		nodeType.setParameter("CHECK", "INFORMATION", "false");

		/*
		 * ======= Documentation ========
		 */
		nodeType.setParameter("MEMO", "COMMENT", "");

		/*
		 * ======= Advanced Talend ========
		 */
		nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");
	}

	@Override
	protected MIRDataTypeConverter getTypeConverter() {
		try {
			// On failure the error is logged at debug level and null is returned, so callers must
			// accept a missing converter.
			return BridgeUtils.getTypeConverter("DB2/UDB", 5, 0, 0, "TALEND");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return null;
	}

}
