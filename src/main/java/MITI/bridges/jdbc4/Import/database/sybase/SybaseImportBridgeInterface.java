package MITI.bridges.jdbc4.Import.database.sybase;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.sybase.backup.SybaseRestoreManager;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSybase.MBI_JDBCSYBS;

/**
 * The Sybase Import Bridge Interface describes the parameters, specification and bridge classes
 * of the Sybase import.
 * 
 */
public class SybaseImportBridgeInterface extends AbstractJdbcBridgeInterface
{
	// *****
	// * Common implementation
	// *****

	@Override
	protected String[] getDependencies()
	{
		// Both JARs are listed, since this bridge builds on the generic JDBC classes as well as
		// its own.
		return new String[] { "JdbcSybase.jar", "JdbcGeneric.jar" };
	}

	/** Constructs the Model Bridge Interface. */
	public SybaseImportBridgeInterface()
	{
		// The key "sybase" ties this interface to its bridge-specific settings.
		super("sybase");
	}

	/**
	 * Returns all parameters for the import bridge.
	 * @return the bridge parameters
	 */
	public Parameters getParameters()
	{
		// Parameters are added in the order they are meant to be shown, so reordering these calls
		// changes how they are presented.
		Parameters parameters = new Parameters();

		// driver_location = visible optional default null
		parameters.addParameter(MBI_JDBCSYBS.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);

		// host = visible mandatory default localhost
		parameters.addParameter(MBI_JDBCSYBS.BP_HOST_SYBASE, true, null, Parameter.OpenMode.DEFAULT, false);

		// port = visible mandatory default 5000
		parameters.addParameter(MBI_JDBCSYBS.BP_PORT_SYBASE, true, null, Parameter.OpenMode.DEFAULT, false);

		// user = visible optional default null
		parameters.addParameter(MBI_JDBCSYBS.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);

		// password = visible optional default null
		parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);

		// catalog = visible mandatory default null
		parameters.addParameter(MBI_JDBCSYBS.BP_SYBASE_DATABASE, true, null, Parameter.OpenMode.DEFAULT, false);

		// schema = visible optional default null
		parameters.addParameter(MBI_JDBCSYBS.BP_SYBASE_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);

		// tables = visible optional default null
		parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);

		// details = visible optional default null
		parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE, false, null, Parameter.OpenMode.DEFAULT, false);

		// import indexes = visible optional
		parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);

		// miscellaneous: variable length text
		parameters.addParameter(MBI_JDBCSYBS.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

		// The database is mandatory here, but createOptions reads it as optional, so an empty
		// value is passed through unchanged.
		return parameters;
	}

	public BridgeSpecification getSpecification(String locale) throws MIRException
	{

		// The spec is built from the Sybase message prefix, so the parameter texts come from the
		// Sybase literal collection.
		return MIRModelBridges.buildSpecification(locale, false,
			MBLST.BRIDGE_SPEC_JDBCSYBASE_IMPORT,
			MBI_JDBCSYBS.prefix(),
			this.getClass());
	}

	/**
	 * The location is optional. When it is empty, no user folder is added and the driver must be
	 * found by other means.
	 */
	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException
	{
		// the driver location is optional
		return options.getOptionValue(MBI_JDBCSYBS.BP_DRIVER_LOCATION.getParameterId(), false);
	}

	/**
	 * Chooses one of four bridge classes: a restore request picks the restore manager and
	 * otherwise the live import bridge, each in a single-model or multi-model form.
	 */
	protected String getBridgeClass(boolean multiModel, boolean restore)
	{
		if (multiModel)
		{
			if (restore)
			{
				// Returns the type name, not the class itself, so the bridge can be loaded by name
				// once its dependencies are on the classpath.
				return SybaseRestoreManager.SybaseRestoreManagerMultiModel.class.getTypeName();
			}
			else
			{
				return SybaseImportBridge.SybaseImportBridgeMultiModel.class.getTypeName();
			}
		}
		else
		{
			if (restore)
			{
				return SybaseRestoreManager.SybaseRestoreManagerSingleModel.class.getTypeName();
			}
			else
			{
				return SybaseImportBridge.SybaseImportBridgeSingleModel.class.getTypeName();
			}
		}
	}
	
	
}
