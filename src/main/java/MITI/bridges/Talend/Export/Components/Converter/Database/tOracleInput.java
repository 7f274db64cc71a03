/*
 * Builds the settings of an Oracle input component from a transformation that must be a
 * MIRConnectedTransformation, and supplies the Oracle-to-Talend type converter. setupProperties
 * collects four values: the query, the user name, the table name, and a service name mapped from
 * the connection name through the inherited context. It fills each null or empty one among
 * service, user and table with a default before writing the fixed list of parameters into the
 * inherited nodeType. The transformation's description becomes the component's note.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class tOracleInput extends AbstractConnectedComponent
{
   public tOracleInput()
   {
      super("tOracleInput");
   }

   protected void setupProperties(MIRTransformation transformation)
   {
      // The cast throws ClassCastException for any transformation that is not a
      // MIRConnectedTransformation, so this component requires connected transformations.
      MIRConnectedTransformation connectedTransformation = (MIRConnectedTransformation)transformation;

      String sql = getQuery(transformation);      
      String userName = getUserName(transformation);
      String tableName = getTableName(transformation);
      // The connection name goes through context.mapToContextParameters, and the result, not the
      // raw name, becomes the local service name.
      String serviceName = context.mapToContextParameters(connectedTransformation.getConnectionName());
      
      // Defaults are applied in a fixed order: service, then user, then table. Each one only
      // replaces a null or empty value.
      if (BridgeUtils.isNullOrEmpty(serviceName))
      {
         serviceName = "orcl";
      }

      if (BridgeUtils.isNullOrEmpty(userName))
      {
         userName = "HR";
      }

      if (BridgeUtils.isNullOrEmpty(tableName))
      {
         // With an empty table name, the first output data set names the table; for example, if
         // getTableName returns "" and the first output data set is CUSTOMERS, TABLE becomes
         // CUSTOMERS. Iterator.next throws NoSuchElementException when there is no output data
         // set.
         tableName = ((MIRTransformationDataSet)transformation.getOutputTransformationDataSetIterator().next()).getName();
      }  

      nodeType.setParameter("CHECK", "START", "true");
      nodeType.setParameter("CHECK", "END_OF_FLOW", "false");
      nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
      nodeType.setParameter("TECHNICAL", "PROPERTY:REPOSITORY_PROPERTY_TYPE", "");
      nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
      nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
      nodeType.setParameter("CLOSED_LIST", "CONNECTION_TYPE", "ORACLE_OCI");
      nodeType.setParameter("CLOSED_LIST", "DB_VERSION", "ORACLE_11");
      nodeType.setParameter("TEXT", "RAC_URL", "\"\"");
      nodeType.setParameter("TEXT", "HOST", "\"\"");
      nodeType.setParameter("TEXT", "TYPE", "ORACLE_OCI");
      nodeType.setParameter("TEXT", "PORT", "\"1521\"");
      nodeType.setParameter("TEXT", "DBNAME", "\"\"");
      nodeType.setParameter("TEXT", "LOCAL_SERVICE_NAME", serviceName);
      // SCHEMA_DB is a fixed quoted value and does not follow userName, so a user other than the
      // default still gets this schema.
      nodeType.setParameter("TEXT", "SCHEMA_DB", "\"HR\"");
      nodeType.setParameter("TEXT", "USER", userName);
      nodeType.setParameter("TEXT", "PASS", "\"changeme\"");
      // JDBC_URL is written bare, without the embedded quotes used for HOST and PORT.
      nodeType.setParameter("TEXT", "JDBC_URL", "jdbc:oracle:oci:/@talend");
      nodeType.setParameter("DBTABLE", "TABLE", tableName);
      nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", "");
      nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN");
      nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "");
      nodeType.setParameter("MEMO_SQL", "QUERY", sql);
      // The note is taken from the transformation's description rather than from fixed text.
      nodeType.setParameter("LABEL", "NOTE", transformation.getDescription());
      nodeType.setParameter("CHECK", "SPECIFY_DATASOURCE_ALIAS", "false");
      nodeType.setParameter("TEXT", "DATASOURCE_ALIAS", "");
      nodeType.setParameter("MAPPING_TYPE", "MAPPING", "oracle_id");
      nodeType.setParameter("TEXT", "PROPERTIES", "");
      nodeType.setParameter("CHECK", "IS_CONVERT_XMLTYPE", "false");
      // As in the Netezza components, the ENCODING value here is written as a quoted literal.
      nodeType.setParameter("ENCODING_TYPE", "ENCODING", "\"ISO-8859-15\"");
      nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15");
      nodeType.setParameter("CHECK", "USE_CURSOR", "false");
      nodeType.setParameter("TEXT", "CURSOR_SIZE", "1000");
      nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false");
      nodeType.setParameter("CHECK", "NO_NULL_VALUES", "false");
      nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
      nodeType.setParameter("CHECK", "INFORMATION", "false");
      nodeType.setParameter("MEMO", "COMMENT", "");
      nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");         
   }   

   protected MIRDataTypeConverter getTypeConverter()
   {
      try
      {
         // On MIRException the message is logged at debug level and null is returned in place of a
         // converter.
         return BridgeUtils.getTypeConverter("ORACLE", 2, 0, 0, "TALEND");
      }
      catch (MIRException e)
      {
         BLIB.DBG_DEBUG.log(e, new Object[]{e.getMessage()});
         return null;
      }
   }   
}
