/*
 * Builds the settings of a Netezza input component from a mapping transformation, and supplies the
 * data type converter for its columns. setupProperties reads the query, user name and table name
 * through inherited helpers. It replaces a null or empty user name with a fixed default, then
 * writes each setting into the inherited nodeType as a field type, a name and a string value.
 * Everything except the query, user and table is a fixed value, with host, database name and
 * password written as empty quoted strings.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tNetezzaInput extends AbstractConnectedComponent
{
   public tNetezzaInput()
   {
      // The component name handed to the base class is the class name itself.
      super("tNetezzaInput");
   }

   protected void setupProperties(MIRTransformation transformation)
   {      
      String sql = getQuery(transformation);      
      String userName = getUserName(transformation);
      String tableName = getTableName(transformation);
      
      // Only the user name gets a fallback; a null or empty query or table name is written exactly
      // as the helpers return it.
      if (BridgeUtils.isNullOrEmpty(userName))
      {
         userName = "admin";
      }
      
      // These flags are the reverse of tNetezzaOutput, which sets END_OF_FLOW to true and writes
      // no START flag.
      nodeType.setParameter("CHECK", "START", "true");
      nodeType.setParameter("CHECK", "END_OF_FLOW", "false");
      nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
      nodeType.setParameter("LABEL", "NOTE", "(To use this component, you need first to add nzjdbc.jar in the Modules view)");
      nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
      nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
      // HOST, PORT, DBNAME and PASS carry their own double quotes inside the string, while tokens
      // such as Netezza or BUILT_IN are bare, so keep each value's form when editing.
      nodeType.setParameter("TEXT", "HOST", "\"\"");
      nodeType.setParameter("TEXT", "TYPE", "Netezza");
      nodeType.setParameter("TEXT", "PORT", "\"5480\"");
      nodeType.setParameter("TEXT", "DBNAME", "\"\"");
      nodeType.setParameter("TEXT", "USER", userName);
      nodeType.setParameter("TEXT", "PASS", "\"\"");
      nodeType.setParameter("TECHNICAL", "SCHEMA:SCHEMA_TYPE", "REPOSITORY");
      nodeType.setParameter("DBTABLE", "TABLE", tableName);
      nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\"");
      nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", "");
      nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN");
      nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "\"\"");
      nodeType.setParameter("MEMO_SQL", "QUERY", sql);
      nodeType.setParameter("MAPPING_TYPE", "MAPPING", "netezza_id");
      nodeType.setParameter("ENCODING_TYPE", "ENCODING", "\"ISO-8859-15\"");
      nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15");
      nodeType.setParameter("CHECK", "USE_CURSOR", "false");
      nodeType.setParameter("TEXT", "CURSOR_SIZE", "1000");
      nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false");
      nodeType.setParameter("TABLE", "TRIM_COLUMN", "");
      nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
      nodeType.setParameter("CHECK", "INFORMATION", "false");
      nodeType.setParameter("MEMO", "COMMENT", "");
      nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");
   } 

   /**
    * Asks BridgeUtils for the Netezza-to-Talend converter, with the numeric arguments passed as
    * given. On MIRException it logs the message at debug level and returns null, so callers
    * receive null instead of an exception.
    */
   protected MIRDataTypeConverter getTypeConverter()
   {
      try
      {
         return BridgeUtils.getTypeConverter("NETEZZA", 5, 0, 0, "TALEND");
      }
      catch (MIRException e)
      {
         BLIB.DBG_DEBUG.log(e, new Object[]{e.getMessage()});
         return null;
      }
   }   
}
