/*
 * Describes the DB2 import bridge to the bridge framework. It names the concrete class that runs
 * an import, the extra jar the bridge needs, where a user-supplied driver folder comes from, the
 * specification text and the user parameter list. getBridgeClass picks the class by name from two
 * flags, multi versus single model and restore-from-cache versus live JDBC import. Most parameters
 * declared in getParameters are the ones Db2ImportBridge.createOptions reads back, so adding or
 * renaming one means matching changes there.
 */
package MITI.bridges.jdbc4.Import.database.db2;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.db2.backup.Db2RestoreManager;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcDb2.MBI_JDBC4_DB2;

/**
 * BridgeInterface class for importing from IBM DB2 UDB DB server and import its metadata into MIR.
 */
public class Db2ImportBridgeInterface extends AbstractJdbcBridgeInterface
{
	//************************************************************************************************
	// Describe bridge spec logic
	//************************************************************************************************

	@Override
	protected String getBridgeClass (boolean isMulti, boolean isRestoreManager)
	{
		// The two flags pick one of four nested classes. For example, isMulti true and
		// isRestoreManager false gives Db2ImportBridge$Db2ImportBridgeMultiModel, because
		// getTypeName on a non-array class returns its binary name, with $ before nested names.
		if (isMulti)
		{
			if (isRestoreManager)
				return Db2RestoreManager.Db2RestoreManagerMultiModel.class.getTypeName();
			else
				return Db2ImportBridge.Db2ImportBridgeMultiModel.class.getTypeName();
		}
		else
		{
			if (isRestoreManager)
				return Db2RestoreManager.Db2RestoreManagerSingleModel.class.getTypeName();
			else
				return Db2ImportBridge.Db2ImportBridgeSingleModel.class.getTypeName();
		}
	}

	@Override
	protected String[] getDependencies()
	{
	    // The only extra jar this bridge declares.
	    return new String[]{ "JdbcDb2.jar" };
	}

	@Override
    protected String getUserDriverLocationPath(MimbOptions options) throws MIRException 
    {
		// Reads the user's Driver location parameter by its id; it is the same parameter
		// registered first in getParameters.
		return options.getOptionValue(MBI_JDBC4_DB2.BP_DRIVER_LOCATION.getParameterId(),false);
    }

	//************************************************************************************************
	// Specific Implementation
	//************************************************************************************************

	/**
	 * Create a new instance
	 */
	public Db2ImportBridgeInterface()
	{
		super("db2");
	}

	/** 
	 *  Bridge Interface specification for IBM DB2 UDB JDBC import descriptions of the bridge. 
	 */
	@Override
	public BridgeSpecification getSpecification (String PGM)  throws MIRException
	{
		// The specification is built from the BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT text and the DB2
		// message prefix, and is tied to this class.
		return MIRModelBridges.buildSpecification( PGM, false, MBLST.BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT, MBI_JDBC4_DB2.prefix(), this.getClass() );	                //literal collection prefix "MBI_JDBC4_DB2"
	}

	/** 
	 *  User parameter getter. 
	 */
	@Override
	public Parameters getParameters()
	{
		// Parameters are added in the order shown, and the second argument is true only for host
		// and database name. Password, tables, stored procedure details and index import come from
		// the shared MBI_JDBC4 set; the rest come from MBI_JDBC4_DB2.
		Parameters parameters = new Parameters();        
	    parameters.addParameter (MBI_JDBC4_DB2.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
	    parameters.addParameter (MBI_JDBC4_DB2.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
	    parameters.addParameter (MBI_JDBC4_DB2.BP_PORT, false, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
	    parameters.addParameter (MBI_JDBC4_DB2.BP_DATABASE_NAME, true, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
	    parameters.addParameter (MBI_JDBC4_DB2.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
	    parameters.addParameter (MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
	    parameters.addParameter (MBI_JDBC4_DB2.BP_DB2_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
	    parameters.addParameter (MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
	    parameters.addParameter (MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE, false, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
	    parameters.addParameter (MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
	    parameters.addParameter (MBI_JDBC4_DB2.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false /* isMetadynamic */);
        return parameters;
	}
}
