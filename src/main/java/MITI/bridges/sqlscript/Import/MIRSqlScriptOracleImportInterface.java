/*
 * Binds this descriptor to its import class and its specification literal. The inherited run()
 * launches the named class through JavaBridgeExec, and the inherited getSpecification builds the
 * specification from the literal.
 */
package MITI.bridges.sqlscript.Import;

import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.util.text.BridgeSpecificationLiteral;

public class MIRSqlScriptOracleImportInterface extends MIRSqlScriptImportInterfaceBase
{

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportInterface#getClassName()
     */
    @Override
    public String getClassName()
    {
        return "MITI.bridges.sqlscript.Import.MIRSqlScriptOracleImport";
    }

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportInterfaceBase#getSpecificationLiteral()
     */
    @Override
    public BridgeSpecificationLiteral getSpecificationLiteral()
    {
        return MBLST.BRIDGE_SPEC_SQLSCRIPTORACLEPLSQL_IMPORT;
    }
}
