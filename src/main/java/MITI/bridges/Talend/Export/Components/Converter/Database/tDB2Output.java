/*
 * Sets up a DB2 output component with the same connection defaults as the input side. It adds
 * table and data actions, error handling, and commit and batch sizes of 10000 rows. The password
 * parameter is written as a fixed quoted string, and the DB2/UDB converter handles data types.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tDB2Output extends AbstractConnectedComponent {

	/**
	 * C'tor
	 */
	public tDB2Output() {
		super("tDB2Output");

	}

	@Override
	protected void setupProperties(MIRTransformation transformation) {

		// No query is read here, unlike the input component; only user and table come from the
		// transformation.
		String userName = getUserName(transformation);
		String tableName = getTableName(transformation);
		// An empty or missing user falls back to db2admin.
		if (BridgeUtils.isNullOrEmpty(userName)) {
			userName = "db2admin";
		}
		nodeType.setParameter("CHECK", "END_OF_FLOW", "true");
		nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
		nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
		nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
		nodeType.setParameter("TECHNICAL", "PROPERTY:REPOSITORY_PROPERTY_TYPE", "");
		nodeType.setParameter("TEXT", "HOST", "\"\"");
		nodeType.setParameter("TEXT", "TYPE", "IBM_DB2");
		nodeType.setParameter("TEXT", "PORT", "\"" + "50000" + "\"");
		nodeType.setParameter("TEXT", "DBNAME", "\"\"");
		nodeType.setParameter("TEXT", "TABLESCHEMA", "\"\"");
		nodeType.setParameter("TEXT", "USER", userName);
		nodeType.setParameter("TEXT", "PASS", "\"PASSWORD_PLACEHOLDER\"");
		nodeType.setParameter("DBTABLE", "TABLE", tableName);
		nodeType.setParameter("CLOSED_LIST", "TABLE_ACTION", "NONE");
		// For writer transformations this INSERT is replaced afterwards by setWriterAction, which
		// reads the ActionOnData property.
		nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "INSERT");
		nodeType.setParameter("CHECK", "DIE_ON_ERROR", "false");

		// Technical
		nodeType.setParameter("MAPPING_TYPE", "MAPPING", "ibmdb2_id");
		nodeType.setParameter("TEXT", "ENCODING", "\"ISO-8859-15\"");
		// Commit interval and batch size are both 10000 rows; batching is only used because
		// USE_BATCH_SIZE is true.
		nodeType.setParameter("TEXT", "COMMIT_EVERY", "10000");
		nodeType.setParameter("TABLE", "ADD_COLS", "");
		nodeType.setParameter("CHECK", "USE_FIELD_OPTIONS", "false");
		nodeType.setParameter("CHECK", "CONVERT_COLUMN_TABLE_TO_UPPERCASE", "false");
		nodeType.setParameter("CHECK", "ENABLE_DEBUG_MODE", "false");
		nodeType.setParameter("CHECK", "SUPPORT_NULL_WHERE", "false");
		nodeType.setParameter("CHECK", "USE_BATCH_SIZE", "true");
		nodeType.setParameter("TEXT", "BATCH_SIZE", "10000");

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
		 * ======= Advanced Talend =======
		 */
		nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");
	}

	@Override
	protected MIRDataTypeConverter getTypeConverter() {
		try {
			// Returns null after a debug log if the converter cannot be built.
			return BridgeUtils.getTypeConverter("DB2/UDB", 5, 0, 0, "TALEND");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return null;
	}

}
