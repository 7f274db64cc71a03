/*
 * Describes the IBM DB2 script import to the bridge framework: the class name to load and its
 * specification literal.
 */
package MITI.bridges.sqlscript.Import;

import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.util.text.BridgeSpecificationLiteral;

public class MIRSqlScriptIbmDb2ImportInterface extends MIRSqlScriptImportInterfaceBase
{
	@Override
	public String getClassName()
	{
		// This string must match MIRSqlScriptIbmDb2Import's fully qualified name.
		return "MITI.bridges.sqlscript.Import.MIRSqlScriptIbmDb2Import";
	}

	@Override
	public BridgeSpecificationLiteral getSpecificationLiteral()
	{
		return MBLST.BRIDGE_SPEC_SQLSCRIPTIBMDB2_IMPORT;
	}
}
