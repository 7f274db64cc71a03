/*
 * Fills the parameters of a Talend tMSSqlOutput node. Only the user name and table name come from
 * the transformation, through inherited helpers; unlike tMSSqlInput, no query is read or written.
 * All other values are fixed: rows are inserted into the table with no table action, errors do not
 * stop the job, commits happen every 10000 rows, and the connection uses port 1433 with
 * ISO-8859-15 encoding. getTypeConverter uses the same Microsoft SQL Server 7.0.0 to Talend
 * converter as the input component.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tMSSqlOutput extends AbstractConnectedComponent {

    public tMSSqlOutput() {
        super("tMSSqlOutput");
    }

    // ****************************************************************
    // * Inherited from AbstractConnectedComponent
    // ****************************************************************
    @Override
    protected void setupProperties(MIRTransformation transformation) {
        String userName = getUserName(transformation);
        String tableName = getTableName(transformation);

        // Same fallback as tMSSqlInput: an empty or null user from the model becomes "sa".
        if (BridgeUtils.isNullOrEmpty(userName)) {
            userName = "sa";
        }
        
        // Only END_OF_FLOW is set, and it is true; START is not written for this output node.
        nodeType.setParameter("CHECK", "END_OF_FLOW", "true");
        nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
        nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
        nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
        nodeType.setParameter("TEXT", "HOST", "\"\"");
        nodeType.setParameter("TEXT", "PORT", "\"1433\"");
        nodeType.setParameter("TEXT", "DB_SCHEMA", "\"\"");
        nodeType.setParameter("TEXT", "DBNAME", "\"\"");
        nodeType.setParameter("TEXT", "TYPE", "MSSQL");
        nodeType.setParameter("TEXT", "USER", userName);
        // The password is a quoted empty literal here, unlike the placeholder text written by
        // tMSSqlInput.
        nodeType.setParameter("TEXT", "PASS", "\"\"");
        nodeType.setParameter("DBTABLE", "TABLE", tableName);
        // The table is left as is (NONE), and each row is written with INSERT.
        nodeType.setParameter("CLOSED_LIST", "TABLE_ACTION", "NONE");
        nodeType.setParameter("CHECK", "IDENTITY_INSERT", "false");
        nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "INSERT");
        nodeType.setParameter("LABEL", "NOTE", "NOTE: batch size must be less than or equal to total number of parameter markers divided by number of columns");
        // Identity handling is switched off, while START_VALUE and STEP are still given fixed
        // values of 1.
        nodeType.setParameter("CHECK", "SPECIFY_IDENTITY_FIELD", "false");
        nodeType.setParameter("COLUMN_LIST", "IDENTITY_FIELD", "pers_full_nm1");
        nodeType.setParameter("TEXT", "START_VALUE", "1");
        nodeType.setParameter("TEXT", "STEP", "1");
        nodeType.setParameter("TECHNICAL", "SCHEMA_FLOW:SCHEMA_TYPE", "BUILT_IN");
        nodeType.setParameter("TECHNICAL", "SCHEMA_REJECT:SCHEMA_TYPE", "BUILT_IN");
        // DIE_ON_ERROR is false, and the flow and reject schemas are both built in.
        nodeType.setParameter("CHECK", "DIE_ON_ERROR", "false");
        nodeType.setParameter("MAPPING_TYPE", "MAPPING", "id_MSSQL");
        nodeType.setParameter("TEXT", "PROPERTIES", "");
        nodeType.setParameter("ENCODING_TYPE", "ENCODING", "ISO-8859-15");
        nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15");
        // Commits are made every 10000 rows, a fixed value that does not depend on the model.
        nodeType.setParameter("TEXT", "COMMIT_EVERY", "10000");
        nodeType.setParameter("TABLE", "ADD_COLS", "");
        nodeType.setParameter("CHECK", "USE_FIELD_OPTIONS", "false");
        nodeType.setParameter("CHECK", "IGNORE_DATE_OUTOF_RANGE", "false");
        nodeType.setParameter("CHECK", "ENABLE_DEBUG_MODE", "false");
        nodeType.setParameter("CHECK", "SUPPORT_NULL_WHERE", "");
        nodeType.setParameter("CHECK", "USE_BATCH_SIZE", "10000");
        nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
        nodeType.setParameter("CHECK", "INFORMATION", "false");
        nodeType.setParameter("MEMO", "COMMENT", "");
        nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");

    }

    @Override
    protected MIRDataTypeConverter getTypeConverter() {
        try {
            // This uses the same database name and version as tMSSqlInput, so both components map
            // data types the same way.
            return BridgeUtils.getTypeConverter("MICROSOFT SQL SERVER", 7, 0, 0, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            // Debug-level logging is the only trace of a failed lookup; the caller receives null.
            return null;
        }

    }
}
