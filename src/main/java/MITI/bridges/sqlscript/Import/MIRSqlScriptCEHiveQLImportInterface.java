/*
 * A HiveQL import variant that reuses the shared HiveQL parameters and class path.
 */
package MITI.bridges.sqlscript.Import;

import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.util.text.BridgeSpecificationLiteral;

public class MIRSqlScriptCEHiveQLImportInterface extends MIRSqlScriptHiveQLImportInterface
{
	@Override
	public String getClassName()
	{
		// It names the same import class as the other variants; only the literal below differs.
		return "MITI.bridges.sqlscript.Import.MIRSqlScriptHiveQLImport";
	}

	@Override
	public BridgeSpecificationLiteral getSpecificationLiteral()
	{
		return MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAENTERPRISE;
	}
}
