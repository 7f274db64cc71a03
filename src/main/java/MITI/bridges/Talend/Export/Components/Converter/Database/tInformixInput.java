/*
 * Sets the tInformixInput parameters for a transformation node. The SQL query, user name and table
 * name come from base-class helpers. The remaining values are constants for an Informix connection
 * on port 1533 with an informix_id type mapping, and host, server, schema and database are left as
 * empty quoted strings. getTypeConverter supplies the Informix-to-Talend converter.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tInformixInput
        extends AbstractConnectedComponent {
    public tInformixInput() {
        super("tInformixInput");
    }

    protected void setupProperties(MIRTransformation node) {
        String query = getQuery(node);
        // Unlike the Greenplum components, there is no default user name; whatever getUserName
        // returns, null or empty included, goes into USER.
        String username = getUserName(node);
        String tableName = getTableName(node);

        // START true marks an input component; no END_OF_FLOW is set here.
        this.nodeType.setParameter("CHECK", "START", "true");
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
        // PASS uses the PASSWORD field type rather than TEXT, and its value is a fixed quoted
        // string, not anything read from the node.
        this.nodeType.setParameter("PASSWORD", "PASS", "\"<password>\"");
        this.nodeType.setParameter("DBTABLE", "TABLE", tableName);
        this.nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\"");
        this.nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", "");
        this.nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN");
        this.nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "\"\"");
        this.nodeType.setParameter("MEMO_SQL", "QUERY", query);
        this.nodeType.setParameter("MAPPING_TYPE", "MAPPING", "informix_id");
        // PROPERTIES is an empty unquoted value, unlike the quoted empty strings used for host and
        // database.
        this.nodeType.setParameter("TEXT", "PROPERTIES", "");
        this.nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false");
        this.nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
    }

    @Override
    protected MIRDataTypeConverter getTypeConverter() {
        try {
            // On MIRException the error is logged at debug level and null is returned.
            return BridgeUtils.getTypeConverter("INFORMIX", 5, 0, 0, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, new Object[]{ex.getMessage()});
        }
        return null;
    }
}
