/*
 * Fills every tGreenplumOutput parameter for an output node. Only the user name and table name
 * come from the transformation, via base-class helpers; the rest are constants. The component
 * inserts rows into an existing table, with no table action and an INSERT data action. It commits
 * every 10000 rows and does not stop on errors. It connects as PostgreSQL on port 5432, with host,
 * database and schema left as empty quoted strings.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tGreenplumOutput
        extends AbstractConnectedComponent {
    public tGreenplumOutput() {
        super("tGreenplumOutput");
    }

    protected void setupProperties(MIRTransformation node) {
        String username = getUserName(node);
        String tablename = getTableName(node);
        // A null or empty user name falls back to "gpadmin", while the password is written as an
        // empty quoted string.
        if (BridgeUtils.isNullOrEmpty(username)) {
            username = "gpadmin";
        }

        // END_OF_FLOW true with no START flag marks this component as a flow end, the counterpart
        // of tGreenplumInput.
        this.nodeType.setParameter("CHECK", "END_OF_FLOW", "true");
        this.nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
        this.nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
        this.nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
        this.nodeType.setParameter("TEXT", "HOST", "\"\"");
        this.nodeType.setParameter("TEXT", "PORT", "\"5432\"");
        this.nodeType.setParameter("TEXT", "DBNAME", "\"\"");
        this.nodeType.setParameter("TEXT", "TYPE", "PostgreSQL");
        this.nodeType.setParameter("TEXT", "SCHEMA_DB", "\"\"");
        this.nodeType.setParameter("TEXT", "USER", username);
        this.nodeType.setParameter("TEXT", "PASS", "\"\"");
        this.nodeType.setParameter("DBTABLE", "TABLE", tablename);
        this.nodeType.setParameter("CLOSED_LIST", "TABLE_ACTION", "NONE");
        this.nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "INSERT");
        // Unlike tGreenplumInput, no query is read or set, and the flow schema is BUILT_IN rather
        // than REPOSITORY.
        this.nodeType.setParameter("TECHNICAL", "SCHEMA_FLOW:SCHEMA_TYPE", "BUILT_IN");
        this.nodeType.setParameter("CHECK", "DIE_ON_ERROR", "false");
        this.nodeType.setParameter("MAPPING_TYPE", "MAPPING", "postgres_id");
        this.nodeType.setParameter("ENCODING_TYPE", "ENCODING", "\"ISO-8859-15\"");
        this.nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15");
        // COMMIT_EVERY is written as an unquoted number, while PORT above is a quoted string.
        this.nodeType.setParameter("TEXT", "COMMIT_EVERY", "10000");
        this.nodeType.setParameter("TABLE", "ADD_COLS", "");
        this.nodeType.setParameter("CHECK", "USE_FIELD_OPTIONS", "false");
        this.nodeType.setParameter("TABLE", "FIELD_OPTIONS", "");
        this.nodeType.setParameter("CHECK", "SUPPORT_NULL_WHERE", "false");
        this.nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
        this.nodeType.setParameter("CHECK", "INFORMATION", "false");
        this.nodeType.setParameter("MEMO", "COMMENT", "");
        this.nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");
    }

    protected MIRDataTypeConverter getTypeConverter() {
        try {
            // On MIRException the error is logged at debug level and null is returned.
            return BridgeUtils.getTypeConverter("TALEND.GREENPLUM", 1, 0, 0, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, new Object[]{ex.getMessage()});
        }
        return null;
    }
}
