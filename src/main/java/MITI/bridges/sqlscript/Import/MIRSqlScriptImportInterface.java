/*
 * Describes the generic SQL script import bridge to the bridge framework. getParameters declares
 * what a user must or may supply, getClassName names the class that the inherited run() launches
 * through JavaBridgeExec, and getSpecificationLiteral feeds the inherited getSpecification.
 */
package MITI.bridges.sqlscript.Import;

import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.util.text.BridgeSpecificationLiteral;

/**
 * Descriptor for SqlScript bridge
 */
public class MIRSqlScriptImportInterface extends MIRSqlScriptImportInterfaceBase
{

    /**
     * Parameters of the generic SQL script import, including the script language.
     */
    @Override
    public Parameters getParameters()
    {
        final Parameters parameters = new Parameters();
        parameters.addParameter( MBI_SQLSCRPT.BP_SCRIPT_DIRECTORY_PATH, true, null, Parameter.OpenMode.READ, true );
        // Adds a required language parameter to the base list, placed after the directory path so
        // that index 0 stays the location that the inherited test() checks.
        parameters.addParameter( MBI_SQLSCRPT.BP_LANGUAGE, true, null, Parameter.OpenMode.DEFAULT, true );
        parameters.addParameter( MBI_SQLSCRPT.BP_INCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true );
        parameters.addParameter( MBI_SQLSCRPT.BP_EXCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true );
        parameters.addParameter( MBI_SQLSCRPT.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true );
        return parameters;
    }

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportInterfaceBase#getClassName()
     */
    @Override
    public String getClassName()
    {
        // Must be a fully qualified class name, since run() hands it to JavaBridgeExec to start
        // the import.
        return "MITI.bridges.sqlscript.Import.MIRSqlScriptImport";
    }

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportInterfaceBase#getSpecificationLiteral()
     */
    @Override
    public BridgeSpecificationLiteral getSpecificationLiteral()
    {
        return MBLST.BRIDGE_SPEC_SQLSCRIPT_IMPORT;
    }
}
