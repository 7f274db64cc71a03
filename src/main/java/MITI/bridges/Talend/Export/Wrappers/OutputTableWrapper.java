package MITI.bridges.Talend.Export.Wrappers;

import MITI.bridges.Talend.Export.MIRTalendExport;
import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.sdk.MIRObject;

import org.talend.designer.mapper.model.emf.mapper.MapperFactory;
import org.talend.designer.mapper.model.emf.mapper.OutputTable;
import org.talend.designer.mapper.model.emf.mapper.SizeState;

/**
 * Wrapper class for Talend OutputTable object.
 *
 */
public class OutputTableWrapper extends AbstractDataMapTableWrapper {

   public OutputTableWrapper(String name) {
      super(MapperFactory.eINSTANCE.createOutputTable());
      _table.setName(name);
      // New tables start in the INTERMEDIATE size state.
      getOutputTable().setSizeState(SizeState.INTERMEDIATE);
   }

   public OutputTableWrapper(OutputTable table) {
      super(table);
   }

   /**
    * Get OutputTable object that has been wrapped
    * @return The output table
    */
   public OutputTable getOutputTable() { return (OutputTable)_table; }
   /**
    * Set the Expression fillter as acativated.
    * @param filter Filter expression
    * @param obj The object of warn contayns mapper object
    */
   public void setExpressionFilter(String filter, MIRObject obj) {
      if (filter == null || filter.isEmpty()) {
         getOutputTable().setActivateExpressionFilter(false);
      }
      else {
         String upperCaseFilter = filter.toUpperCase();
         // For DataStage imports, a ".NOTFOUND" constraint becomes the inner-join reject flag and
         // is not set as a filter expression.
         if (MIRTalendExport.smvImportTool == MIRTalendExport.ImportTools.itIbmDataStage && upperCaseFilter.contains(".NOTFOUND")) {
            // The flag is true unless FALSE appears without TRUE. For example, "lnk.NOTFOUND"
            // gives true and "lnk.NOTFOUND = FALSE" gives false.
            boolean innerJoinReject = upperCaseFilter.contains("TRUE") || !upperCaseFilter.contains("FALSE");   //default to TRUE

            getOutputTable().setRejectInnerJoin(innerJoinReject);
            UserNotes.noteWarn("Discovered costraint expression: '" + filter + "'. Mapped into tMap property: Catch lookup inner join reject. Make sure it is correct.", obj );
         }
         else {
            getOutputTable().setExpressionFilter(filter);
            getOutputTable().setActivateExpressionFilter(true);
         }
      }
   }

   /**
    * Set the table as reject
    * @param val boolean value specifying  the table is reject in the tmap.
    */
   public void setReject(boolean val){
      getOutputTable().setReject(val);
   }

}
