/*
 * Points the descriptor at the HiveQL import class and supplies its own specification literal;
 * everything else is inherited from the HiveQL descriptor it extends.
 */
package MITI.bridges.sqlscript.Import;

import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.util.text.BridgeSpecificationLiteral;

public class MIRSqlScriptMapRHiveQLImportInterface extends MIRSqlScriptHiveQLImportInterface
{

    /**
     * Method to be defined uniquely by sub-components
     */
    @Override
    public String getClassName()
    {
        return "MITI.bridges.sqlscript.Import.MIRSqlScriptHiveQLImport";
    }

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptHiveQLImportInterface#getSpecificationLiteral()
     */
    @Override
    public BridgeSpecificationLiteral getSpecificationLiteral()
    {
        return MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_MAPR;
    }

}
