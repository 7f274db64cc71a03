/*
 * Builds the settings of a Sybase ASE input component from a transformation, and supplies the
 * matching type converter. setupProperties reads the query, user and table through inherited
 * helpers. It writes them into the inherited nodeType with no defaults, along with fixed
 * connection values.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tSybaseInput extends AbstractConnectedComponent
{
   public tSybaseInput()
   {
      super("tSybaseInput");
   }
   
   protected void setupProperties(MIRTransformation transformation)
   {
      String sql = getQuery(transformation);      
      // No fallback is applied, so a null or empty user name is written as returned, unlike the
      // Netezza and Oracle components.
      String userName = getUserName(transformation);
      String tableName = getTableName(transformation);
      
      nodeType.setParameter("CHECK", "START", "true");
      nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
      nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
      nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
      // The host goes under SERVER rather than HOST, and PORT keeps its embedded double quotes.
      nodeType.setParameter("TEXT", "SERVER", "\"\"");
      nodeType.setParameter("TEXT", "TYPE", "SybaseASE");
      nodeType.setParameter("TEXT", "PORT", "\"24648\"");
      nodeType.setParameter("TEXT", "DB_SCHEMA", "\"\"");
      nodeType.setParameter("TEXT", "DBNAME", "\"\"");
      nodeType.setParameter("TEXT", "USER", userName);
      // The password is written with field type PASSWORD, whereas the Netezza and Oracle
      // components use TEXT.
      nodeType.setParameter("PASSWORD", "PASS", "\"changeme\"");
      nodeType.setParameter("DBTABLE", "TABLE", tableName);
      nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\"");
      nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", "");
      nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN");
      nodeType.setParameter("GUESS_SCHEMA", "GUESS_SCHEMA", "\"\"");
      nodeType.setParameter("MEMO_SQL", "QUERY", sql);
      nodeType.setParameter("MAPPING_TYPE", "MAPPING", "sybase_id");
      nodeType.setParameter("TEXT", "PROPERTIES", "");
      nodeType.setParameter("CHECK", "TRIM_ALL_COLUMN", "false");
      nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
   }    

   /**
    * The database name string and numeric arguments are passed as given. A MIRException is logged
    * at debug level and null is returned.
    */
   protected MIRDataTypeConverter getTypeConverter()
   {
      try
      {
         return BridgeUtils.getTypeConverter("SYBASE AS ENTERPRISE", 15, 0, 0, "TALEND");
      }
      catch (MIRException e)
      {
         BLIB.DBG_DEBUG.log(e, new Object[]{e.getMessage()});
         return null;
      }
   }   
}
