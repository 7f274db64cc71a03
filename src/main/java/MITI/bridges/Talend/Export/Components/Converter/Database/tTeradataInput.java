/*
 * Configures a database input component for export. It reads the query, user and table through
 * inherited helpers, substitutes a fixed user name when the lookup gives null or empty, and writes
 * these values with fixed connection, encoding and mapping defaults as parameters on the inherited
 * nodeType. getTypeConverter supplies the data type converter and returns null if it cannot be
 * built.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tTeradataInput extends AbstractConnectedComponent {
	
	public tTeradataInput() {
		super("tTeradataInput");
	}
	
	@Override
	protected void setupProperties(MIRTransformation transformation) {
		
		// The lookups must come before the parameter block, because USER, TABLE and QUERY are
		// written from them.
		String sql = getQuery(transformation);
		String username = getUserName(transformation);
		String table = getTableName(transformation);
		
		// fall back to a default user when none is known
		if (BridgeUtils.isNullOrEmpty(username)) {
			username = "DBC";
		}
		
		//@formatter:off	
		nodeType.setParameter("CHECK", "START", "true"); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "END_OF_FLOW", "false"); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN"); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "PROPERTY:REPOSITORY_PROPERTY_TYPE", ""); //$NON-NLS-1$
		nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false"); 
		nodeType.setParameter("COMPONENT_LIST", "CONNECTION", ""); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "TYPE", "TERADATA"); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "HOST", "\"\"");
		nodeType.setParameter("TEXT", "DBNAME", "\"\"");
		nodeType.setParameter("TEXT", "USER", username); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "PASS", "\"dbc\""); //$NON-NLS-1$
		nodeType.setParameter("DBTABLE", "TABLE", table);//$NON-NLS-1$
		nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\"");
		nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", ""); 
		nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN"); 
		nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "\"\""); 
		nodeType.setParameter("MEMO_SQL", "QUERY", sql); 
		nodeType.setParameter("MAPPING_TYPE", "MAPPING", "teradata_id"); 
		// ENCODING and the technical ENCODING:ENCODING_TYPE are given the same charset, so keep
		// the two in step when changing either.
		nodeType.setParameter("ENCODING_TYPE", "ENCODING", "ISO-8859-15"); 
		nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15"); 
		nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false"); 
		nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row"); 
		nodeType.setParameter("CHECK", "INFORMATION", "false"); 
		nodeType.setParameter("MEMO", "COMMENT", ""); 
		nodeType.setParameter("CHECK", "VALIDATION_RULES", "false"); 
		
		//@formatter:on	     
	}
	
	@Override
	protected MIRDataTypeConverter getTypeConverter() {
		// A MIRException here is logged at debug level and swallowed. The method then returns
		// null, and callers must handle that.
		MIRDataTypeConverter converter = null;
		try {
			converter = BridgeUtils.getTypeConverter("TERADATA", 1, 0, 0, "TALEND");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return converter;
	}
}
