/*
 * Builds the settings of an Oracle output component from a connected transformation, and supplies
 * the Oracle-to-Talend type converter. setupProperties derives a service name from the connection
 * name through the inherited context and reads the user and table names through inherited helpers.
 * It gives the service and user a default when null or empty, then writes a long fixed list of
 * parameters into the inherited nodeType. The one user name fills both TABLESCHEMA and USER.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRTransformation;

public class tOracleOutput extends AbstractConnectedComponent
{
   public tOracleOutput()
   {
      super("tOracleOutput");
   }

   protected void setupProperties(MIRTransformation transformation)
   {      
      // A transformation that is not a MIRConnectedTransformation makes this cast throw
      // ClassCastException.
      MIRConnectedTransformation connectedTransformation = (MIRConnectedTransformation)transformation;
      String serviceName = context.mapToContextParameters(connectedTransformation.getConnectionName());
      String userName = getUserName(transformation);
      String tableName = getTableName(transformation);

      // Only service and user get defaults; unlike tOracleInput, an empty table name is not
      // replaced from the output data sets.
      if (BridgeUtils.isNullOrEmpty(serviceName))
      {
         serviceName = "orcl";
      }

      if (BridgeUtils.isNullOrEmpty(userName))
      {
         userName = "HR";
      }      

      // END_OF_FLOW is true and no START flag is written, the opposite of tOracleInput.
      nodeType.setParameter("CHECK", "END_OF_FLOW", "true");
      nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
      nodeType.setParameter("TECHNICAL", "PROPERTY:REPOSITORY_PROPERTY_TYPE", "");
      nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
      nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
      nodeType.setParameter("CLOSED_LIST", "CONNECTION_TYPE", "ORACLE_OCI");
      nodeType.setParameter("CLOSED_LIST", "DB_VERSION", "ORACLE_11");
      nodeType.setParameter("TEXT", "RAC_URL", "\"\"");
      nodeType.setParameter("TEXT", "HOST", "\"\"");
      nodeType.setParameter("TEXT", "PORT", "\"1521\"");
      nodeType.setParameter("TEXT", "TYPE", "ORACLE_OCI");
      nodeType.setParameter("TEXT", "DBNAME", "\"\"");
      nodeType.setParameter("TEXT", "LOCAL_SERVICE_NAME", serviceName);
      // The table schema follows the user name, so the default user also becomes the default
      // schema.
      nodeType.setParameter("TEXT", "TABLESCHEMA", userName);
      nodeType.setParameter("TEXT", "USER", userName);
      nodeType.setParameter("TEXT", "PASS", "\"\"");
      nodeType.setParameter("DBTABLE", "TABLE", tableName);
      // Rows are written with the INSERT data action, and the table action is NONE.
      nodeType.setParameter("CLOSED_LIST", "TABLE_ACTION", "NONE");
      nodeType.setParameter("LABEL", "NOTE", "Warning : this component configuration will automatically generate a commit before data insert/update/delete");
      nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "INSERT");
      nodeType.setParameter("TECHNICAL", "SCHEMA_FLOW:SCHEMA_TYPE", "BUILT_IN");
      nodeType.setParameter("TECHNICAL", "SCHEMA_REJECT:SCHEMA_TYPE", "BUILT_IN");
      nodeType.setParameter("LABEL", "NOTE", "This option only applies when deploying and running in the Talend Runtime");
      nodeType.setParameter("CHECK", "SPECIFY_DATASOURCE_ALIAS", "false");
      nodeType.setParameter("TEXT", "DATASOURCE_ALIAS", "\"\"");
      nodeType.setParameter("CHECK", "DIE_ON_ERROR", "false");
      nodeType.setParameter("MAPPING_TYPE", "MAPPING", "oracle_id");
      nodeType.setParameter("TEXT", "JDBC_URL", "jdbc:oracle:oci:/@talend");
      nodeType.setParameter("TEXT", "PROPERTIES", "");
      nodeType.setParameter("LABEL", "NOTE", "*Note: Example for Additional JDBC Parameters: \"parameterName1=value1\" \"parameterName2=value2\"");
      // ENCODING is written bare here, while tOracleInput writes the same encoding as a quoted
      // literal.
      nodeType.setParameter("ENCODING_TYPE", "ENCODING", "ISO-8859-15");
      nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15");
      // The commit interval and the batch size below both use 10000, so each batch lines up with
      // one commit.
      nodeType.setParameter("TEXT", "COMMIT_EVERY", "10000");
      nodeType.setParameter("TABLE", "ADD_COLS", "");
      nodeType.setParameter("CHECK", "USE_FIELD_OPTIONS", "false");
      nodeType.setParameter("CHECK", "USE_HINT_OPTIONS", "false");
      nodeType.setParameter("TABLE", "HINT_OPTIONS", "10000");
      nodeType.setParameter("CHECK", "CONVERT_COLUMN_TABLE_TO_UPPERCASE", "false");
      nodeType.setParameter("CHECK", "ENABLE_DEBUG_MODE", "false");
      nodeType.setParameter("CHECK", "USE_BATCH_SIZE", "true");
      nodeType.setParameter("TEXT", "BATCH_SIZE", "10000");
      nodeType.setParameter("CHECK", "SUPPORT_NULL_WHERE", "");
      // Dates are written as timestamps, and CHAR values are trimmed.
      nodeType.setParameter("CHECK", "USE_TIMESTAMP_FOR_DATE_TYPE", "true");
      nodeType.setParameter("CHECK", "TRIM_CHAR", "true");
      nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
      nodeType.setParameter("CHECK", "INFORMATION", "false");
      nodeType.setParameter("MEMO", "COMMENT", "");
      nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");
   } 

   protected MIRDataTypeConverter getTypeConverter()
   {
      try
      {
         // Same lookup as tOracleInput. A failed lookup is logged at debug level and yields null.
         return BridgeUtils.getTypeConverter("ORACLE", 2, 0, 0, "TALEND");
      }
      catch (MIRException e)
      {
         BLIB.DBG_DEBUG.log(e, new Object[]{e.getMessage()});
         return null;
      }
   }   
}
