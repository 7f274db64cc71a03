/*
 * Configures a database output component for export. setupProperties reads only the user and table
 * through inherited helpers, falling back to a fixed user when none is found. It writes these with
 * fixed connection, table action, data action, commit and batching defaults as parameters on the
 * inherited nodeType. getTypeConverter returns the same kind of converter as the matching input
 * component, or null on failure.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tTeradataOutput extends AbstractConnectedComponent {

	public tTeradataOutput() {
		super("tTeradataOutput");
	}

	@Override
	protected void setupProperties(MIRTransformation transformation) {

		// No query is looked up here, unlike the input component, so no QUERY parameter is written
		// for this node.
		String username = getUserName(transformation);
		String table = getTableName(transformation);

		// fall back to a default user when none is known
		if (BridgeUtils.isNullOrEmpty(username)) {
			// The fallback user here differs from the one the matching input component
			// substitutes.
			username = "sa";
		}

		// @formatter:off
		nodeType.setParameter("CHECK", "END_OF_FLOW", "true"); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN"); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "PROPERTY:REPOSITORY_PROPERTY_TYPE", ""); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false"); //$NON-NLS-1$
		nodeType.setParameter("COMPONENT_LIST", "CONNECTION", ""); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "HOST", "\"\""); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "TYPE", "TERADATA"); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "DBNAME", "\"\""); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "USER", username); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "PASS", "\"dbc\""); //$NON-NLS-1$
		nodeType.setParameter("DBTABLE", "TABLE", table); //$NON-NLS-1$
		// TABLE_ACTION NONE and DATA_ACTION INSERT are written as bare list choices, while HOST,
		// DBNAME and PASS carry escaped quotes in their values.
		nodeType.setParameter("CLOSED_LIST", "TABLE_ACTION", "NONE"); //$NON-NLS-1$
		nodeType.setParameter("CLOSED_LIST", "CREATE_TABLE_TYPE", "SET"); //$NON-NLS-1$
		nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "INSERT"); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "SCHEMA_FLOW:SCHEMA_TYPE", "BUILT_IN"); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "SCHEMA_FLOW:REPOSITORY_SCHEMA_TYPE", ""); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "DIE_ON_ERROR", "false"); //$NON-NLS-1$
		nodeType.setParameter("MAPPING_TYPE", "MAPPING", "teradata_id"); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "COMMIT_EVERY", "10000"); //$NON-NLS-1$
		nodeType.setParameter("LABEL", "NOTE", "Note : this value must < 16383"); //$NON-NLS-1$
		nodeType.setParameter("TABLE", "ADD_COLS", ""); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "USE_FIELD_OPTIONS", "false"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "ENABLE_DEBUG_MODE", "false"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "USE_BATCH_SIZE", "true");
		// BATCH_SIZE and COMMIT_EVERY are both 10000, which is below the 16383 limit quoted in the
		// NOTE label. Any new value should stay under that limit.
		nodeType.setParameter("TEXT", "BATCH_SIZE", "10000"); //$NON-NLS-1$
		// This writes the same NOTE name and text as the earlier call placed after COMMIT_EVERY.
		nodeType.setParameter("LABEL", "NOTE", "Note : this value must < 16383"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "SUPPORT_NULL_WHERE", ""); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "INFORMATION", "false"); //$NON-NLS-1$
		nodeType.setParameter("MEMO", "COMMENT", ""); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "VALIDATION_RULES", "false"); //$NON-NLS-1$

		// @formatter:on
	}

	@Override
	protected MIRDataTypeConverter getTypeConverter() {
		// Logs any MIRException at debug level and returns null in that case, so callers must
		// check the result.
		MIRDataTypeConverter converter = null;
		try {
			converter = BridgeUtils.getTypeConverter("TERADATA", 1, 0, 0, "TALEND");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return converter;
	}

}
