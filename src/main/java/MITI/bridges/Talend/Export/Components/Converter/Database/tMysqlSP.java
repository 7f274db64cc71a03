/*
 * Binds the Talend component name tMysqlSP to GenericStoredProcedureExporter, adding no logic of
 * its own.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.bridges.Talend.Export.Components.Converter.GenericStoredProcedureExporter;

public class tMysqlSP extends GenericStoredProcedureExporter {

    public tMysqlSP() {
        super("tMysqlSP");
    }
}
