/*
 * Fills the parameters of a Talend tMysqlInput node from a transformation. The query, user and
 * table come from inherited helpers. Everything else is a fixed default for MySQL 5: an empty host
 * and database, port 3306, a built-in property and query store, a disabled datasource alias, the
 * connection property noDatetimeStringSync=true, and ISO-8859-15 encoding. getTypeConverter
 * supplies a MySQL 3.2.2 to Talend converter, or null if it cannot be obtained.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tMysqlInput extends AbstractConnectedComponent {

    public tMysqlInput() {
        super("tMysqlInput");
    }

    // ****************************************************************
    // * Inherited from AbstractConnectedComponent
    // ****************************************************************

    @Override
    protected void setupProperties(MIRTransformation transformation) {
        String query = getQuery(transformation);
        String userName = getUserName(transformation);
        String tableName = getTableName(transformation);

        // When the model has no user name, a fixed fallback string is written exactly as shown.
        if (BridgeUtils.isNullOrEmpty(userName)) {
            userName = "ODBC@localhost&";
        }

        // As an input node it starts the flow, so START is true and END_OF_FLOW is false.
        nodeType.setParameter("CHECK", "START", "true");
        nodeType.setParameter("CHECK", "END_OF_FLOW", "false");
        nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
        nodeType.setParameter("CLOSED_LIST", "DB_VERSION", "MYSQL_5");
        nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
        nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
        nodeType.setParameter("TEXT", "HOST", "\"\"");
        // Port and host are quoted literals; TYPE and DB_VERSION are written bare.
        nodeType.setParameter("TEXT", "PORT", "\"3306\"");
        nodeType.setParameter("TEXT", "DBNAME", "\"\"");
        nodeType.setParameter("TEXT", "TYPE", "MYSQL");
        nodeType.setParameter("TEXT", "USER", userName);
        nodeType.setParameter("TEXT", "PASS", "\"\"");
        nodeType.setParameter("DBTABLE", "TABLE", tableName);
        nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\"");
        nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", "");
        nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN");
        nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "\"\"");
        nodeType.setParameter("MEMO_SQL", "QUERY", query);
        // This label goes with the datasource alias settings that follow, which are disabled, with
        // an empty quoted alias.
        nodeType.setParameter("LABEL", "NOTE", "This option only applies when deploying and running in the Talend Runtime");
        nodeType.setParameter("CHECK", "SPECIFY_DATASOURCE_ALIAS", "false");
        nodeType.setParameter("TEXT", "DATASOURCE_ALIAS", "\"\"");
        nodeType.setParameter("MAPPING_TYPE", "MAPPING", "mysql_id");
        // PROPERTIES holds one quoted JDBC property string, noDatetimeStringSync=true.
        nodeType.setParameter("TEXT", "PROPERTIES", "\"noDatetimeStringSync=true\"");
        // Unlike the MSSQL components, ENCODING is quoted here, while the technical ENCODING_TYPE
        // stays bare.
        nodeType.setParameter("ENCODING_TYPE", "ENCODING", "\"ISO-8859-15\"");
        nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15");
        nodeType.setParameter("CHECK", "ENABLE_STREAM", "false");
        nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false");
        nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
        nodeType.setParameter("CHECK", "INFORMATION", "false");
        nodeType.setParameter("MEMO", "COMMENT", "");
        nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");

    }

    @Override
    protected MIRDataTypeConverter getTypeConverter() {
        try {
            // The version numbers 3, 2 and 2 select the MySQL type mapping, which is shared with
            // tMysqlOutput.
            return BridgeUtils.getTypeConverter("MYSQL", 3, 2, 2, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            // Failure is logged at debug level and returned as null.
            return null;
        }
    }
}
