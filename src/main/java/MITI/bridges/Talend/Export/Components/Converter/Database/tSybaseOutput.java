/*
 * Configures an output database component for export. setupProperties first reads the query, user
 * name and table name through inherited helpers, then writes them, along with a fixed set of
 * connection, write, commit and batching defaults, as parameters on the inherited nodeType.
 * getTypeConverter supplies the data type converter used for this component and returns null when
 * it cannot be built.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tSybaseOutput extends AbstractConnectedComponent {

	public tSybaseOutput() {
		super("tSybaseOutput");
	}

	@Override
	protected void setupProperties(MIRTransformation transformation) {

		// These three lookups run before any parameter is written, because USER, TABLE and QUERY
		// take their results unchanged. Unlike both database input and output components in this
		// package, no default user is substituted here, so an empty user name is written as it
		// comes.
		String sql = getQuery(transformation);
		String username = getUserName(transformation);
		String table = getTableName(transformation);

		//@formatter:off	
		nodeType.setParameter("CHECK", "END_OF_FLOW", "true"); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false"); //$NON-NLS-1$
		nodeType.setParameter("COMPONENT_LIST", "CONNECTION", ""); //$NON-NLS-1$
		// Text values are stored with escaped quote characters included, so SERVER, DB_SCHEMA and
		// DBNAME hold a pair of quotes with nothing between them. Flags and list choices such as
		// INSERT are stored bare.
		nodeType.setParameter("TEXT", "SERVER", "\"\""); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "TYPE", "SybaseASE"); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "PORT", "\"24648\""); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "DB_SCHEMA", "\"\""); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "DBNAME", "\"\""); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "USER", username); //$NON-NLS-1$
		nodeType.setParameter("PASSWORD", "PASS", "\"changeme\""); //$NON-NLS-1$
		nodeType.setParameter("DBTABLE", "TABLE", table); //$NON-NLS-1$
		nodeType.setParameter("CLOSED_LIST", "TABLE_ACTION", "NONE"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "IDENTITY_INSERT", "false"); //$NON-NLS-1$
		nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "INSERT"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "DIE_ON_ERROR", "false"); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "COMMIT_EVERY", "10000"); //$NON-NLS-1$
		nodeType.setParameter("TABLE", "ADD_COLS", ""); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "USE_FIELD_OPTIONS", "false"); //$NON-NLS-1$
		nodeType.setParameter("TABLE", "FIELD_OPTIONS", ""); //$NON-NLS-1$
		nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\""); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", ""); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN"); //$NON-NLS-1$
		nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "\"\""); //$NON-NLS-1$
		// The query from the earlier lookup is written here, after the query store is set to
		// BUILT_IN with an empty repository type.
		nodeType.setParameter("MEMO_SQL", "QUERY", sql); //$NON-NLS-1$
		nodeType.setParameter("MAPPING_TYPE", "MAPPING", "sybase_id"); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "PROPERTIES", ""); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "ENABLE_DEBUG_MODE", "false"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "SUPPORT_NULL_WHERE", "false"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "USE_BATCH_SIZE", "true"); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "BATCH_SIZE", "1000"); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row"); //$NON-NLS-1$
		//@formatter:on			

	}

	@Override
	protected MIRDataTypeConverter getTypeConverter() {
		// The converter starts as null and stays null if the lookup throws. The MIRException is
		// only logged at debug level, so callers receive null rather than an exception and must
		// handle that case.
		MIRDataTypeConverter converter = null;
		try {
			converter = BridgeUtils.getTypeConverter("SYBASE AS ENTERPRISE", 15, 0, 0, "TALEND");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return converter;
	}
}
