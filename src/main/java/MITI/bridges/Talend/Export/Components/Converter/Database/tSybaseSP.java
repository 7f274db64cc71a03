/*
 * Stored procedure component registered as tSybaseSP, with all of its behaviour inherited.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.bridges.Talend.Export.Components.Converter.GenericStoredProcedureExporter;

public class tSybaseSP extends GenericStoredProcedureExporter {

	public tSybaseSP() {
		super("tSybaseSP");
	}

}
