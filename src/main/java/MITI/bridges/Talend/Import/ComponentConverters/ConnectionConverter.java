/*
 * Handles connection components, which produce no transformation: Convert always returns null and
 * records connection details in the model instead. It first registers a generic activity step for
 * the component. It then picks a connection-properties helper by exact component name and has it
 * contribute connection information. Names it does not list fall back to a property override
 * instead.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AS400Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AccessConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AmazonS3Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AuroraConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.CassandraConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.DB2Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.DeltaLakeConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.GreenplumConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HBaseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.ImpalaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.InformixConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.JDBCConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MSSQLConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MySqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.NetezzaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.OracleConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.PostgresqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.RedShiftConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPHanaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SQLiteConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SnowflakeConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SybaseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.TeradataConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.VectorWiseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.VerticaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tHiveConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tSalesforceConnection;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.ETLProcessor2;
import MITI.bridges.Talend.Import.Processor.FlowProcessor.JobComponent;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.bridges.Talend.Import.files.azure.AzureStorageConnection;
import MITI.bridges.Talend.Import.files.azure.sqldw.SQLDWHConnection;
import MITI.bridges.Talend.Import.files.azure.synapse.AzureSynapseConnection;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRTransformation;

public class ConnectionConverter implements IComponentConverter {

	@Override
	public MIRTransformation Convert(ProjectStructure.ProjectItem item, JobComponent jbcomponent, MIRDiModel model,
									 ContextProcessor contextProcessor, ProjectStructure projectStructure) {

		// Runs before the switch, so every connection component gets an activity step, including
		// unlisted ones and tMDMConnection, whatever happens below.
		model.addActivityStepUniqueName(ETLProcessor2.createGenericStep(jbcomponent));

		// Stays null for any component name not listed in the switch, which sends the component to
		// the override branch below.
		AbstractConnectionProperties connProps = null;
		// Cleared only for tMDMConnection, so that name gets neither a helper nor the override.
		boolean checkOverride = true;

		// A String switch compares names exactly and case-sensitively, so a differently spelled
		// name falls through to the override branch. A null component name would throw here.
		switch (jbcomponent.getNode().getComponentName()) {
			case "tAS400Connection":
				// Most helpers are built from the same node passed twice, together with the
				// project structure and context processor.
				connProps = new AS400Connection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tDB2Connection":
				connProps = new DB2Connection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tAmazonAuroraConnection":
				connProps = new AuroraConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tCassandraConnection":
				connProps = new CassandraConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tImpalaConnection":
				connProps = new ImpalaConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tGreenplumConnection":
				connProps = new GreenplumConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tHBaseConnection":
				connProps = new HBaseConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tInformixConnection":
				connProps = new InformixConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tJDBCConnection":
				connProps = new JDBCConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tMDMConnection":
				// No helper and no override: the activity step added above is all this component
				// contributes.
				checkOverride = false;
				break;
			case "tMysqlConnection":
				connProps = new MySqlConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tMSSqlConnection":
				connProps = new MSSQLConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tOracleConnection":
				connProps = new OracleConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tSAPHanaConnection":
				connProps = new SAPHanaConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tSybaseConnection":
				connProps = new SybaseConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tSnowflakeConnection":
				connProps = new SnowflakeConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tPostgresqlConnection":
				connProps = new PostgresqlConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tRedshiftConnection":
				connProps = new RedShiftConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tNetezzaConnection":
				connProps = new NetezzaConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tTeradataConnection":
				connProps = new TeradataConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tSQLiteConnection":
				connProps = new SQLiteConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tAccessConnection":
				connProps = new AccessConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tSAPConnection":
				connProps = new SAPConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tHiveConnection":
				connProps = new tHiveConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tSalesforceConnection":
				connProps = new tSalesforceConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tHDFSConnection":
				// This helper, like the S3, SQL DWH and Azure Storage ones, takes the node only
				// once.
				connProps = new HDFSConnectionEx(jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tVerticaConnection":
				connProps = new VerticaConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tVectorWiseConnection":
				connProps = new VectorWiseConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tS3Connection":
				connProps = new AmazonS3Connection(jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tSQLDWHConnection":
				connProps = new SQLDWHConnection(jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tAzureStorageConnection":
				connProps = new AzureStorageConnection(jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tAzureSynapseConnection":
				// Unlike the other helpers from the Azure packages, this one takes the node twice.
				connProps = new AzureSynapseConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			case "tDeltaLakeConnection":
				connProps = new DeltaLakeConnection(jbcomponent.getNode(), jbcomponent.getNode(), projectStructure, contextProcessor);
				break;
			}

		String nativeId = jbcomponent.getNativeId();
		String repId = model.getName();

		// Key for the override lookup, joining the native id to the model name. Native id n1 in
		// model job gives n1@job.
		final String obj = nativeId + "@" + repId;

		if (connProps != null) {
			// File-based helpers contribute path information; every other helper contributes the
			// connection name and then the schema properties. Any value these calls return is
			// ignored here, so their whole effect happens inside the calls.
			if (connProps instanceof FileConnection) {
				((FileConnection)connProps).getPathInfo(model);
			} else {
				connProps.getConnectionNameString(model);
				connProps.getSchemaUDP(model);
			}
		} else if (checkOverride){
			// Unlisted connection types still get a connection name, through a property override
			// keyed by obj.
			ComponentPropertyOverride.overrideWithProperty(nativeId, model, obj, ComponentPropertyOverride.IntProperty.CONNECTION_NAME);
		}

		// Connection components never yield a transformation, so callers must accept null from
		// this converter.
		return  null;
	}

}
