/*
 * Fills the parameters of a Talend tMSSqlInput node from a transformation. The query, user name
 * and table name come from helpers inherited from AbstractConnectedComponent. All other settings
 * are fixed defaults: an empty host, schema and database, port 1433, built-in property and query
 * store, and ISO-8859-15 encoding. getTypeConverter supplies a Microsoft SQL Server 7.0.0 to
 * Talend type converter, or null if it cannot be obtained.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tMSSqlInput extends AbstractConnectedComponent {

    public tMSSqlInput() {
        super("tMSSqlInput");
    }

    @Override
    protected void setupProperties(MIRTransformation transformation) {
        String query = getQuery(transformation);
        String userName = getUserName(transformation);
        String tableName = getTableName(transformation);

        // When BridgeUtils.isNullOrEmpty is true for the model's user, the fixed user "sa" is
        // written instead.
        if (BridgeUtils.isNullOrEmpty(userName)) {
            userName = "sa";
        }

        // START is true and END_OF_FLOW is false for this input node, the reverse of tMSSqlOutput,
        // which sets only END_OF_FLOW to true.
        nodeType.setParameter("CHECK", "START", "true");
        nodeType.setParameter("CHECK", "END_OF_FLOW", "false");
        nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
        nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
        nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
        // Text values carry their own double quotes: HOST gets a quoted empty literal and PORT
        // gets "1433" with its quotes, while TYPE is written bare as MSSQL.
        nodeType.setParameter("TEXT", "HOST", "\"\"");
        nodeType.setParameter("TEXT", "TYPE", "MSSQL");
        nodeType.setParameter("TEXT", "PORT", "\"1433\"");
        nodeType.setParameter("TEXT", "DB_SCHEMA", "\"\"");
        nodeType.setParameter("TEXT", "DBNAME", "\"\"");
        nodeType.setParameter("TEXT", "USER", userName);
        // A fixed quoted placeholder is written as the password; no password is read from the
        // model.
        nodeType.setParameter("TEXT", "PASS", "\"<password>\"");
        nodeType.setParameter("DBTABLE", "TABLE", tableName);
        nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\"");
        nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", "");
        nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN");
        nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "\"\"");
        nodeType.setParameter("MEMO_SQL", "QUERY", query);
        nodeType.setParameter("MAPPING_TYPE", "MAPPING", "id_MSSQL");
        nodeType.setParameter("TEXT", "PROPERTIES", "");
        // The encoding is written twice: once as the ENCODING value and once as the technical
        // ENCODING_TYPE, both bare.
        nodeType.setParameter("ENCODING_TYPE", "ENCODING", "ISO-8859-15");
        nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15");
        nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false");
        nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
        nodeType.setParameter("CHECK", "INFORMATION", "false");
        nodeType.setParameter("MEMO", "COMMENT", "");
        nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");

    }

    @Override
    protected MIRDataTypeConverter getTypeConverter() {
        try {
            return BridgeUtils.getTypeConverter("MICROSOFT SQL SERVER", 7, 0, 0, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            // Failure is logged at debug level and reported to the caller only as null.
            return null;
        }

    }
}
