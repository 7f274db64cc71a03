/*
 * Exposes the generic stored-procedure exporter under the Talend component name tInformixSP.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.bridges.Talend.Export.Components.Converter.GenericStoredProcedureExporter;

public class tInformixSP
        extends GenericStoredProcedureExporter {
    public tInformixSP() {
        super("tInformixSP");
    }


}
