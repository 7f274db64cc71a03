/*
 * Passes the component name tOracleSP to the generic stored procedure exporter and adds nothing
 * else.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.bridges.Talend.Export.Components.Converter.GenericStoredProcedureExporter;

public class tOracleSP extends GenericStoredProcedureExporter
{
   public tOracleSP()
   {
      super("tOracleSP");
   }
}
