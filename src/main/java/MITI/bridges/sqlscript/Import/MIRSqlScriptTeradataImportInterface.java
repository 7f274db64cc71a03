/*
 * Describes the Teradata script import bridge. It matches the base descriptor except that its
 * parameter list adds a required Teradata utility parameter, whose value the import class reads in
 * processOptions to choose its tool code.
 */
package MITI.bridges.sqlscript.Import;

import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.util.text.BridgeSpecificationLiteral;

public class MIRSqlScriptTeradataImportInterface extends MIRSqlScriptImportInterfaceBase
{

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportInterface#getParameters()
     */
    @Override
    public Parameters getParameters()
    {
        final Parameters parameters = new Parameters();
        parameters.addParameter( MBI_SQLSCRPT.BP_SCRIPT_DIRECTORY_PATH, true, null, Parameter.OpenMode.READ, true );
        // Placed after the directory path so that index 0 remains the location the inherited
        // test() checks for existence.
        parameters.addParameter( MBI_SQLSCRPT.BP_TERADATA_UTILITY, true, null, Parameter.OpenMode.DEFAULT, true );
        parameters.addParameter( MBI_SQLSCRPT.BP_INCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true );
        parameters.addParameter( MBI_SQLSCRPT.BP_EXCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true );
        parameters.addParameter( MBI_SQLSCRPT.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true );
        return parameters;
    }

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportInterface#getClassName()
     */
    @Override
    public String getClassName()
    {
        // The inherited run() passes this name to JavaBridgeExec, so it must name the class that
        // reads BP_TERADATA_UTILITY.
        return "MITI.bridges.sqlscript.Import.MIRSqlScriptTeradataImport";
    }

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportInterfaceBase#getSpecificationLiteral()
     */
    @Override
    public BridgeSpecificationLiteral getSpecificationLiteral()
    {
        return MBLST.BRIDGE_SPEC_SQLSCRIPTTERADATA_IMPORT;
    }
}
