/*
 * Builds the settings of a Netezza output component from a mapping transformation, and supplies
 * the converter that maps its column types. setupProperties takes the user and table names from
 * inherited helpers and substitutes a fixed default for a null or empty user name. It then writes
 * a fixed list of field type, name and value triples into the inherited nodeType, ending the flow
 * and inserting rows in batches. No query is read here, unlike the input component.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

public class tNetezzaOutput extends AbstractConnectedComponent
{
   public tNetezzaOutput()
   {
      super("tNetezzaOutput");
   }

   protected void setupProperties(MIRTransformation transformation)
   {
      String userName = getUserName(transformation);
      String tableName = getTableName(transformation);
      
      // The table name gets no fallback and is written as returned, even when null or empty.
      if (BridgeUtils.isNullOrEmpty(userName))
      {
         userName = "admin";
      }
      
      // END_OF_FLOW is true and, unlike tNetezzaInput, no START flag is written.
      nodeType.setParameter("CHECK", "END_OF_FLOW", "true");
      nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "BUILT_IN");
      nodeType.setParameter("LABEL", "NOTE", "(To use this component, you need first to add nzjdbc.jar in the Modules view)");
      nodeType.setParameter("CHECK", "USE_EXISTING_CONNECTION", "false");
      nodeType.setParameter("COMPONENT_LIST", "CONNECTION", "");
      nodeType.setParameter("TEXT", "TYPE", "Netezza");
      nodeType.setParameter("TEXT", "HOST", "\"\"");
      // The port and other connection strings keep their embedded double quotes; bare values such
      // as NONE and INSERT are written without them.
      nodeType.setParameter("TEXT", "PORT", "\"5480\"");
      nodeType.setParameter("TEXT", "DBNAME", "\"\"");
      nodeType.setParameter("TEXT", "USER", userName);
      nodeType.setParameter("TEXT", "PASS", "\"\"");
      nodeType.setParameter("DBTABLE", "TABLE", tableName);
      nodeType.setParameter("CLOSED_LIST", "TABLE_ACTION", "NONE");
      nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "INSERT");
      nodeType.setParameter("TECHNICAL", "SCHEMA_FLOW:SCHEMA_TYPE", "BUILT_IN");
      nodeType.setParameter("CHECK", "DIE_ON_ERROR", "false");
      nodeType.setParameter("MAPPING_TYPE", "MAPPING", "netezza_id");
      nodeType.setParameter("TEXT", "PROPERTIES", "\"noDatetimeStringSync=true\"");
      // The batch size and the commit interval both use 10000, so one batch and one commit cover
      // the same number of rows.
      nodeType.setParameter("CHECK", "USE_BATCH_SIZE", "true");
      nodeType.setParameter("TEXT", "BATCH_SIZE", "10000");
      nodeType.setParameter("ENCODING_TYPE", "ENCODING", "\"ISO-8859-15\"");
      nodeType.setParameter("TECHNICAL", "ENCODING:ENCODING_TYPE", "ISO-8859-15");
      nodeType.setParameter("TEXT", "COMMIT_EVERY", "10000");
      nodeType.setParameter("TABLE", "ADD_COLS", "");
      nodeType.setParameter("CHECK", "USE_FIELD_OPTIONS", "false");
      nodeType.setParameter("TABLE", "FIELD_OPTIONS", "");
      nodeType.setParameter("CHECK", "SUPPORT_NULL_WHERE", "false");
      nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row");
      nodeType.setParameter("CHECK", "INFORMATION", "false");
      nodeType.setParameter("MEMO", "COMMENT", "");
      nodeType.setParameter("CHECK", "VALIDATION_RULES", "false");
   }

   /**
    * Same lookup as tNetezzaInput. A MIRException is logged at debug level and turned into a null
    * return.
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
