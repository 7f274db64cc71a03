/*
 * Fills the parameters of a Talend tMysqlOutput node. The user and table come from the
 * transformation through inherited helpers, and no query is written. All other values are fixed:
 * the table is left as is, rows are inserted using extended inserts of 100 rows, the batch size is
 * 10000 with a commit every 10000 rows, errors do not stop the job, and the node uses MySQL 5 on
 * port 3306 with ISO-8859-15 encoding. getTypeConverter uses the same MySQL 3.2.2 to Talend
 * converter as tMysqlInput.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tMysqlOutput extends AbstractConnectedComponent {

    public tMysqlOutput() {
        super("tMysqlOutput");
    }

    // ****************************************************************
    // * Inherited from AbstractConnectedComponent
    // ****************************************************************

    @Override
    protected void setupProperties(MIRTransformation transformation) {
        String userName = getUserName(transformation);
        String tableName = getTableName(transformation);

        // When the model has no user name, the fixed user "ODBC@localhost" is written; this
        // fallback is not identical to tMysqlInput's.
        if (BridgeUtils.isNullOrEmpty(userName)) {
            userName = "ODBC@localhost";
        }

        // As an output node only END_OF_FLOW is set, and it is true; START is not written.
        nodeType.setParameter("CHECK", "END_OF_FLOW", "true");
        nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
        nodeType.setParameter("CLOSED_LIST", "DB_VERSION", "MYSQL_5");
        nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
        nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
        nodeType.setParameter("TEXT", "TYPE", "MYSQL");

        nodeType.setParameter("TEXT", "HOST", "\"\"");
        nodeType.setParameter("TEXT", "PORT", "\"3306\"");
        nodeType.setParameter("TEXT", "DBNAME", "\"\"");
        nodeType.setParameter("TEXT", "USER", userName);
        nodeType.setParameter("TEXT", "PASS", "\"\"");
        nodeType.setParameter("DBTABLE", "TABLE", tableName);
        // Table action NONE leaves the table as is, and DATA_ACTION INSERT adds each row.
        nodeType.setParameter("CLOSED_LIST", "TABLE_ACTION", "NONE");
        nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "INSERT");
        nodeType.setParameter("TECHNICAL", "SCHEMA_FLOW:SCHEMA_TYPE", "BUILT_IN");
        // LABEL NOTE is written again further down with different text; which text remains depends
        // on how setParameter handles a repeated name.
        nodeType.setParameter("LABEL", "NOTE", "This option only applies when deploying and running in the Talend Runtime");
        nodeType.setParameter("CHECK", "SPECIFY_DATASOURCE_ALIAS", "false");
        nodeType.setParameter("TEXT", "DATASOURCE_ALIAS", "\"\"");
        nodeType.setParameter("CHECK", "DIE_ON_ERROR", "false");
        nodeType.setParameter("MAPPING_TYPE", "MAPPING", "mysql_id");
        nodeType.setParameter("TEXT", "PROPERTIES", "\"noDatetimeStringSync=true\"");
        // Extended insert is on, grouping rows into multi-row INSERT statements of
        // NB_ROWS_PER_INSERT (100) rows each.
        nodeType.setParameter("CHECK", "EXTENDINSERT", "true");
        nodeType.setParameter("LABEL", "NOTE", "(Not compatible with reject links)");
        nodeType.setParameter("TEXT", "NB_ROWS_PER_INSERT", "100");
        // Batching is on with a batch size of 10000, equal to COMMIT_EVERY below.
        nodeType.setParameter("CHECK", "USE_BATCH_SIZE", "true");
        nodeType.setParameter("TEXT", "BATCH_SIZE", "10000");
        nodeType.setParameter("ENCODING_TYPE", "ENCODING", "\"ISO-8859-15\"");
        nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15");
        nodeType.setParameter("TEXT", "COMMIT_EVERY", "10000");
        nodeType.setParameter("TABLE", "ADD_COLS", "");
        nodeType.setParameter("CHECK", "USE_FIELD_OPTIONS", "false");
        nodeType.setParameter("CHECK", "USE_HINT_OPTIONS", "false");
        nodeType.setParameter("TABLE", "HINT_OPTIONS", "");
        nodeType.setParameter("CHECK", "ENABLE_DEBUG_MODE", "false");
        // Updating on a duplicate key is off, and its key table is empty.
        nodeType.setParameter("CHECK", "ON_DUPLICATE_KEY_UPDATE", "false");
        nodeType.setParameter("TABLE", "DUPLICATED_KEYS", "");
        nodeType.setParameter("CHECK", "SUPPORT_NULL_WHERE", "false");
        nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
        nodeType.setParameter("CHECK", "INFORMATION", "false");
        nodeType.setParameter("MEMO", "COMMENT", "");
        nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");
    }

    @Override
    protected MIRDataTypeConverter getTypeConverter() {
        try {
            // Same database name and version as tMysqlInput, so the input and output components
            // map types alike.
            return BridgeUtils.getTypeConverter("MYSQL", 3, 2, 2, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            // Debug-level logging is the only trace of a failed lookup; the caller receives null.
            return null;
        }
    }
}
