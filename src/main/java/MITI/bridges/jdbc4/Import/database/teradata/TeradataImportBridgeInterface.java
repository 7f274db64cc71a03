/*
 * Describes the Teradata JDBC import bridge to the host framework. It maps the run mode to the
 * class name to load: multi-model or single-model, live database or backup restore. It also lists
 * the driver jar dependency, the parameters and their order, and where to read the driver location
 * and miscellaneous options. Only Teradata-specific literals are returned where the shared JDBC
 * ones would otherwise be used.
 */
package MITI.bridges.jdbc4.Import.database.teradata;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.teradata.backup.TeradataRestoreManager;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcTeradata.MBI_JDBCTERA;
import MITI.util.text.BridgeOptionLiteral;

//
// Bridge Interface for the Teradata JDBC import
//
public class TeradataImportBridgeInterface extends AbstractJdbcBridgeInterface
{
	// -------------------------------------
	@Override
	protected String getBridgeClass(boolean multipleModels, boolean isBackup)
	{
		// The two flags pick one of four nested classes; backup selects the restore manager,
		// otherwise the live import bridge, each in the matching model mode.
		if (multipleModels)
		{
			if (isBackup)
				return TeradataRestoreManager.TeradataRestoreManagerMultiModel.class.getTypeName();
			return TeradataImportBridge.TeradataImportBridgeMultiModel.class.getTypeName();
		}
		else
		{
			if (isBackup)
				return TeradataRestoreManager.TeradataRestoreManagerSingleModel.class.getTypeName();
			return TeradataImportBridge.TeradataImportBridgeSingleModel.class.getTypeName();
		}
	}
	
	
	@Override
    protected String [] getDependencies()
    {
        // The Teradata JDBC classes are expected in this jar, which the bridge needs to load the
        // driver.
        return new String [] { "JdbcTeradata.jar" };
    }

	//-------------------------------------------------------------------------
	public TeradataImportBridgeInterface()
	{
		// The "teradata" id is passed to the shared JDBC bridge interface base.
		super("teradata");
	}
	
	// -------------------------------------
	@Override
	public Parameters getParameters()
	{
		// Parameters are added in this order, mixing Teradata-specific literals with shared JDBC
		// ones; only the host is passed true as the second argument.
		Parameters parameters = new Parameters();
		parameters.addParameter(MBI_JDBCTERA.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCTERA.BP_DBMS_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCTERA.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCTERA.BP_TERADATA_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCTERA.BP_MISCELLANEOUS_TERADATA, false, null, Parameter.OpenMode.DEFAULT, false);

		return parameters;
	}

	// -------------------------------------
	@Override
	public BridgeSpecification getSpecification(String workingDirectory) throws MIRException
	{
		// The specification is built from the Teradata import constant and the Teradata message
		// prefix, with this class as the owner.
		return MIRModelBridges.buildSpecification(workingDirectory, false, MBLST.BRIDGE_SPEC_JDBCTERADATA_IMPORT, MBI_JDBCTERA.prefix(), this.getClass());
	}
	
	// -------------------------------------
	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException
	{
		// The driver location comes from the Teradata-specific option id rather than a shared JDBC
		// one; absent values are not required here.
		return options.getOptionValue(MBI_JDBCTERA.BP_DRIVER_LOCATION.getParameterId(), false);
	}

	// -------------------------------------
	@Override
	protected BridgeOptionLiteral getMiscellaneousParameter()
	{
		// Teradata declares its own Miscellaneous parameter, which the Teradata bridges read.
		return MBI_JDBCTERA.BP_MISCELLANEOUS_TERADATA;
	}
	
}
