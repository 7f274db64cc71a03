/*
 * Registers a DB2 stored-procedure component by passing its Talend name to the generic
 * stored-procedure exporter.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.bridges.Talend.Export.Components.Converter.GenericStoredProcedureExporter;

public class tDB2SP extends GenericStoredProcedureExporter {

	public tDB2SP() {
		super("tDB2SP");
	}
}
