/*
 * Describes the data mapping script import to the bridge framework: its parameters, the import
 * class to load, and its specification literal.
 */
package MITI.bridges.sqlscript.Import;

import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.util.text.BridgeSpecificationLiteral;

public class MIRDataMappingScriptImportInterface extends MIRSqlScriptImportInterfaceBase
{
	@Override
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();
		// Of these parameters, the second argument is true only for the script directory; the
		// filters and the miscellaneous options pass false.
		parameters.addParameter(MBI_SQLSCRPT.BP_SCRIPT_DIRECTORY_PATH, true, null, Parameter.OpenMode.READ, true);
		parameters.addParameter(MBI_SQLSCRPT.BP_INCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_SQLSCRPT.BP_EXCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_SQLSCRPT.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return parameters;
	}
	@Override
	public String getClassName()
	{
		// This string must match the fully qualified name of MIRDataMappingScriptImport, so moving
		// or renaming that class means changing it here.
		return "MITI.bridges.sqlscript.Import.MIRDataMappingScriptImport";
	}

	@Override
	public BridgeSpecificationLiteral getSpecificationLiteral()
	{
		return MBLST.BRIDGE_SPEC_DATAMAPPINGSCRIPT_IMPORT;
	}
}
