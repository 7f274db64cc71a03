/*
 * Declares the SAS script import bridge interface by listing the parameters it accepts, naming the
 * bridge class to load and returning its specification literal.
 */
package MITI.bridges.sas.Import;

import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.sqlscript.Import.MIRSqlScriptImportInterfaceBase;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.util.text.BridgeSpecificationLiteral;

/**
 * The Bridge Interface for the bridge class MIRSqlScriptSasImport.
 */
public class MIRSqlScriptSasImportInterface extends MIRSqlScriptImportInterfaceBase
{
    /**
     * Constructor.
     */
    public MIRSqlScriptSasImportInterface()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Parameters getParameters()
    {
        Parameters parameters = new Parameters();
        // The SAS code directory path is the one parameter added with OpenMode.READ and true as
        // its second argument; the directory filter, the file filter and the miscellaneous options
        // use DEFAULT and false.
        parameters.addParameter(
            MBI_SQLSCRPT.BP_SAS_CODE_DIR_PATH,
            true, null, Parameter.OpenMode.READ, true);
        parameters.addParameter(
            MBI_SQLSCRPT.BP_SCRIPT_DIRECTORY_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(
            MBI_SQLSCRPT.BP_SCRIPT_FILE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(
            MBI_SQLSCRPT.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);

        return parameters;
    }

    @Override
    public String getClassName()
    {
        // The class is named by a string literal, so renaming or moving the bridge class does not
        // update it.
        return "MITI.bridges.sas.Import.MIRSqlScriptSasImport";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BridgeSpecificationLiteral getSpecificationLiteral()
    {
        return MBLST.BRIDGE_SPEC_SQLSCRIPTSAS_IMPORT;
    }
}
