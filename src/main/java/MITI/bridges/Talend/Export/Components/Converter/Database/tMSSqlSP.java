/*
 * Binds the Talend component name tMSSqlSP to GenericStoredProcedureExporter, adding no logic of
 * its own.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.bridges.Talend.Export.Components.Converter.GenericStoredProcedureExporter;

public class tMSSqlSP extends GenericStoredProcedureExporter {

    public tMSSqlSP() {
        super("tMSSqlSP");
    }
}
