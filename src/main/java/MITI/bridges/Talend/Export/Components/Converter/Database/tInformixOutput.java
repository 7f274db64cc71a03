/*
 * Sets tInformixOutput parameters for a transformation node from its query, user name and table
 * name. It uses the same constant Informix connection values as tInformixInput: port 1533,
 * informix_id mapping, and empty quoted host, server, schema and database. The only flag that
 * differs from the input component is END_OF_FLOW in place of START. Unlike tGreenplumOutput, it
 * keeps the query-store and query settings and sets no table or data action.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tInformixOutput
        extends AbstractConnectedComponent {
    public tInformixOutput() {
        super("tInformixOutput");
    }

    protected void setupProperties(MIRTransformation node) {
        // The query is read and written to QUERY even though this is an output component.
        String query = getQuery(node);
        // No fallback is applied, so a null or empty user name is written unchanged.
        String username = getUserName(node);
        String tablename = getTableName(node);

        // END_OF_FLOW true marks a flow end; START is not set.
        this.nodeType.setParameter("CHECK", "END_OF_FLOW", "true");
        this.nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
        this.nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
        this.nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
        this.nodeType.setParameter("TEXT", "HOST", "\"\"");
        this.nodeType.setParameter("TEXT", "DBSERVER", "\"\"");
        this.nodeType.setParameter("TEXT", "TYPE", "Informix");
        this.nodeType.setParameter("TEXT", "PORT", "\"1533\"");
        this.nodeType.setParameter("TEXT", "SCHEMA_DB", "\"\"");
        this.nodeType.setParameter("TEXT", "DBNAME", "\"\"");
        this.nodeType.setParameter("TEXT", "USER", username);
        this.nodeType.setParameter("PASSWORD", "PASS", "\"<password>\"");
        this.nodeType.setParameter("DBTABLE", "TABLE", tablename);
        this.nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\"");
        this.nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", "");
        this.nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN");
        this.nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "\"\"");
        this.nodeType.setParameter("MEMO_SQL", "QUERY", query);
        this.nodeType.setParameter("MAPPING_TYPE", "MAPPING", "informix_id");
        this.nodeType.setParameter("TEXT", "PROPERTIES", "");
        this.nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false");
        this.nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
    }

    protected MIRDataTypeConverter getTypeConverter() {
        // On MIRException the error is logged at debug level and null is returned.
        try {
            return BridgeUtils.getTypeConverter("INFORMIX", 5, 0, 0, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, new Object[]{ex.getMessage()});
        }
        return null;
    }


}
