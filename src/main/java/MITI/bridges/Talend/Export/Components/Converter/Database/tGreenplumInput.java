/*
 * Fills every tGreenplumInput parameter for a transformation node. The query, user name and table
 * name come from base-class helpers, and everything else is fixed. Host, database and schema are
 * written as empty quoted strings, with a PostgreSQL type, port 5432 and a postgres_id mapping, so
 * the exported component carries no host or database name from the source model. getTypeConverter
 * provides the Greenplum-to-Talend converter.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tGreenplumInput
        extends AbstractConnectedComponent {
    public tGreenplumInput() {
        super("tGreenplumInput");
    }

    protected void setupProperties(MIRTransformation node) {
        String query = getQuery(node);
        String username = getUserName(node);
        String tablename = getTableName(node);

        // A null or empty user name falls back to "gpadmin"; a non-empty one is written exactly as
        // getUserName returned it, without added quotes.
        if (BridgeUtils.isNullOrEmpty(username)) {
            username = "gpadmin";
        }
        // START true with END_OF_FLOW false marks this as a flow-starting input component, the
        // reverse of tGreenplumOutput.
        this.nodeType.setParameter("CHECK", "START", "true");
        this.nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
        this.nodeType.setParameter("CHECK", "END_OF_FLOW", "false");
        this.nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
        this.nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
        // Free-text values are wrapped in literal double quotes, so an empty host is written as
        // the two characters "" rather than an empty string. Enumerated values such as TYPE are
        // left unquoted.
        this.nodeType.setParameter("TEXT", "HOST", "\"\"");
        this.nodeType.setParameter("TEXT", "TYPE", "PostgreSQL");
        this.nodeType.setParameter("TEXT", "PORT", "\"5432\"");
        this.nodeType.setParameter("TEXT", "DBNAME", "\"\"");
        this.nodeType.setParameter("TEXT", "SCHEMA_DB", "\"\"");
        this.nodeType.setParameter("TEXT", "USER", username);
        this.nodeType.setParameter("TEXT", "PASS", "\"gpadmin\"");
        // The schema is typed REPOSITORY here, while tGreenplumOutput uses a BUILT_IN flow schema.
        this.nodeType.setParameter("TECHNICAL", "SCHEMA:SCHEMA_TYPE", "REPOSITORY");
        this.nodeType.setParameter("DBTABLE", "TABLE", tablename);
        this.nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\"");
        this.nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", "");
        this.nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN");
        this.nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "\"\"");
        this.nodeType.setParameter("MEMO_SQL", "QUERY", query);
        this.nodeType.setParameter("MAPPING_TYPE", "MAPPING", "postgres_id");
        // The encoding is set twice, once as a quoted ENCODING value and once as an unquoted
        // technical ENCODING_TYPE; both carry ISO-8859-15.
        this.nodeType.setParameter("ENCODING_TYPE", "ENCODING", "\"ISO-8859-15\"");
        this.nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15");
        this.nodeType.setParameter("CHECK", "USE_CURSOR", "false");
        this.nodeType.setParameter("TEXT", "CURSOR_SIZE", "1000");
        this.nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false");
        this.nodeType.setParameter("TABLE", "TRIM_COLUMN", "");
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
