/*
 * Maps the component names found in job nodes to the converter objects that translate them, using
 * a static name-to-converter table filled once when the class loads. getConverter picks a
 * converter for a node in a fixed order. A disabled node gets a fresh GenericComponent. Big-data
 * batch and streaming jobs ask BigDataComponentFactory first. After that the table is searched by
 * exact name, names ending in "Connection" get a ConnectionConverter, joblet nodes get the tJoblet
 * entry, and anything left gets a GenericComponent. getTransformationType builds on getConverter,
 * and getReaderConverter searches the same table after swapping Output for Input in a name. Each
 * table entry is one shared instance handed to every caller, while fallback converters are created
 * anew on each call.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.BigDataSqlRowConfiguration;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AS400Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AccessConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AuroraConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.DB2Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.GreenplumConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.ImpalaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.InformixConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.JDBCConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MSSQLConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MySqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.NetezzaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.OracleConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.PostgresqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.RedShiftConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPHanaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SQLiteConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SnowflakeConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SybaseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.TeradataConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.VectorWiseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.VerticaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tHiveConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.GenericBulkExec;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.hana.tSAPHanaInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.hana.tSAPHanaOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPBapi;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPDSOInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPDSOOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPDataSourceOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPDataSourceReceiver;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPIDocOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPIDocReceiver;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPInfoCubeInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPInfoObjectInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPInfoObjectOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap.tSAPTableInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tAS400Input;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tAS400Output;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tAccessInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tAccessOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tAmazonAuroraInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tAmazonAuroraOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tBigQueryInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tBigQueryOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tCassandraInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tCassandraOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tDB2Input;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tDB2Output;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tDB2SCD;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tDBInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tDBOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tDeltaLakeInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tDeltaLakeOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tGenericRow;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tGenericRowReader;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tGreenplumInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tGreenplumOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tGreenplumRow;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tGreenplumSCD;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tHBaseInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tHBaseOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tImpalaInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tImpalaOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tInformixInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tInformixOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tInformixSCD;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tJDBCInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tJDBCOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tMSSqlInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tMSSqlOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tMSSqlSCD;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tMySqlInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tMySqlOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tMysqlSCD;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tNetezzaInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tNetezzaOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tNetezzaSCD;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tOracleInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tOracleOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tOracleSCD;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tPostgresqlInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tPostgresqlOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tPostgresqlSCD;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tPubSubInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tPubSubOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tRedShiftInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tRedShiftOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tRedshiftBulkExec;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tRedshiftUnload;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSQLiteInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSQLiteOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSalesforceInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSalesforceOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSnowflakeBulkExec;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSnowflakeInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSnowflakeOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSnowflakeOutputBulk;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSqlRow;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSybaseInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSybaseOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tSybaseSCD;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tTeradataInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tTeradataOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tVectorWiseInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tVectorWiseOutput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tVerticaInput;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.tVerticaOutput;
import MITI.bridges.Talend.Import.ComponentConverters.StoredProcedure.tDB2SP;
import MITI.bridges.Talend.Import.ComponentConverters.StoredProcedure.tInformixSP;
import MITI.bridges.Talend.Import.ComponentConverters.StoredProcedure.tJDBCSP;
import MITI.bridges.Talend.Import.ComponentConverters.StoredProcedure.tMSSqlSP;
import MITI.bridges.Talend.Import.ComponentConverters.StoredProcedure.tMysqlSP;
import MITI.bridges.Talend.Import.ComponentConverters.StoredProcedure.tOracleSP;
import MITI.bridges.Talend.Import.ComponentConverters.StoredProcedure.tSybaseSP;
import MITI.bridges.Talend.Import.ComponentConverters.buffer.tBufferInput;
import MITI.bridges.Talend.Import.ComponentConverters.buffer.tBufferOutput;
import MITI.bridges.Talend.Import.bigdata.BigDataComponentFactory;
import MITI.bridges.Talend.Import.files.azure.AzureStorageGet;
import MITI.bridges.Talend.Import.files.azure.AzureStoragePut;
import MITI.bridges.Talend.Import.files.azure.adls.AzureAdlsGen2Input;
import MITI.bridges.Talend.Import.files.azure.adls.AzureAdlsGen2Output;
import MITI.bridges.Talend.Import.files.azure.sqldw.SQLDWHBulkExec;
import MITI.bridges.Talend.Import.files.azure.sqldw.SQLDWHInput;
import MITI.bridges.Talend.Import.files.azure.sqldw.SQLDWHOutput;
import MITI.bridges.Talend.Import.files.azure.sqldw.SQLDWHRow;
import MITI.bridges.Talend.Import.files.azure.synapse.AzureSynapseConnection;
import MITI.bridges.Talend.Import.files.azure.synapse.tAzureSynapseBulkExec;
import MITI.bridges.Talend.Import.files.azure.synapse.tAzureSynapseInput;
import MITI.bridges.Talend.Import.files.azure.synapse.tAzureSynapseOutput;
import MITI.bridges.Talend.Import.files.hdfs.tHDFSGet;
import MITI.bridges.Talend.Import.files.hdfs.tHDFSInput;
import MITI.bridges.Talend.Import.files.hdfs.tHDFSOutput;
import MITI.bridges.Talend.Import.files.hdfs.tHDFSPut;
import MITI.bridges.Talend.Import.files.kafka.tKafkaInput;
import MITI.bridges.Talend.Import.files.kafka.tKafkaOutput;
import MITI.bridges.Talend.Import.files.mongodb.tMongoDBInput;
import MITI.bridges.Talend.Import.files.mongodb.tMongoDBOutput;
import MITI.bridges.Talend.Import.files.rest.tRest;
import MITI.bridges.Talend.Import.files.s3.tS3Copy;
import MITI.bridges.Talend.Import.files.s3.tS3Get;
import MITI.bridges.Talend.Import.files.s3.tS3Input;
import MITI.bridges.Talend.Import.files.s3.tS3Output;
import MITI.bridges.Talend.Import.files.s3.tS3Put;
import MITI.bridges.Talend.Import.files.sqoop.SqoopExport;
import MITI.bridges.Talend.Import.files.sqoop.SqoopImport;
import MITI.bridges.Talend.Import.files.tFileArchive;
import MITI.bridges.Talend.Import.files.tFileCopy;
import MITI.bridges.Talend.Import.files.tFileInputDelimited;
import MITI.bridges.Talend.Import.files.tFileInputExcel;
import MITI.bridges.Talend.Import.files.tFileInputFullRow;
import MITI.bridges.Talend.Import.files.tFileInputJSON;
import MITI.bridges.Talend.Import.files.tFileInputParquet;
import MITI.bridges.Talend.Import.files.tFileInputPositional;
import MITI.bridges.Talend.Import.files.tFileInputRaw;
import MITI.bridges.Talend.Import.files.tFileInputRegex;
import MITI.bridges.Talend.Import.files.tFileInputXML;
import MITI.bridges.Talend.Import.files.tFileOutputDelimited;
import MITI.bridges.Talend.Import.files.tFileOutputExcel;
import MITI.bridges.Talend.Import.files.tFileOutputJSON;
import MITI.bridges.Talend.Import.files.tFileOutputParquet;
import MITI.bridges.Talend.Import.files.tFileOutputPositional;
import MITI.bridges.Talend.Import.files.tFileOutputRaw;
import MITI.bridges.Talend.Import.files.tFileOutputXML;
import MITI.bridges.Talend.Import.files.tFileUnarchive;
import MITI.bridges.Talend.Import.files.tJasperOutput;
import MITI.bridges.Talend.Import.files.tJasperOutputExec;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every member except the inner ComponentGroup is static, so callers use the lookups without
 * creating an instance. ComponentGroup is the one part that needs an enclosing ConverterFactory
 * object.
 */
public class ConverterFactory {

    /**
     * Keys are exact, case-sensitive component names, and each value is a single converter object
     * created in the static block and returned to every caller asking for that key. No method here
     * writes to the map after class initialization, so every later access only reads it. Some keys
     * differ from the class they hold, such as "tMysqlInput" for tMySqlInput or "tREST" for tRest.
     * Only the key takes part in matching, never the class name.
     */
    private static Map<String, AbstractComponentConverter> _converterList = new HashMap<String, AbstractComponentConverter>();

    /**
     * This is a non-static inner class, so creating one needs an instance of the factory, for
     * example factory.new ComponentGroup(name, names). That holds even though the factory itself
     * has only static members.
     */
    public class ComponentGroup {
        String groupName;
        /**
         * The constructor stores the caller's set by reference. Later additions to or removals
         * from that set therefore change what isSupported reports for this group.
         */
        Set<String> componentNames;

        public ComponentGroup(String name, Set<String> componentNames) {
            this.groupName = name;
            this.componentNames = componentNames;
        }

        /**
         * Returns true when any stored name, once lowercased, equals the argument exactly. The
         * argument itself is not lowercased, so it only matches when given in lowercase. With the
         * names {"tMap"}, "tmap" matches but "tMap" does not. A null argument never matches.
         */
        public boolean isSupported(String componentName) {
            // The filter/findAny/orElse(null) != null chain gives the same answer as anyMatch. An
            // empty set yields false, and a null element in the set throws NullPointerException
            // when toLowerCase is called on it.
            return this.componentNames.stream().filter(x -> x.toLowerCase().equals(componentName)).findAny().orElse(null) != null;
        }
    }

    static {
        // The static block runs once during class initialization, before any static method here
        // can run, so every lookup sees the complete table. HashMap.put replaces an existing
        // value, so reusing a key further down would silently discard the converter registered
        // earlier.
        _converterList.put("tHiveInput", new tHiveInput());
        // Keys with a "1" suffix hold a second instance of the same class, built with the base
        // component name as a constructor argument, while the plain key uses the no-argument
        // constructor. Lookups are exact, so a suffixed key is reached only by a component whose
        // name literally ends in "1". It is also reached through getReaderConverter, which turns
        // "tHiveOutput1" into "tHiveInput1". The Redshift entries below follow the same pattern.
        _converterList.put("tHiveInput1", new tHiveInput("tHiveInput"));
        _converterList.put("tHiveOutput", new tHiveOutput());
        _converterList.put("tHiveOutput1", new tHiveOutput("tHiveOutput"));
        _converterList.put("tHiveCreateTable", new tHiveCreateTable());

        // DB2
        _converterList.put("tDB2Input", new tDB2Input());
        _converterList.put("tDB2Output", new tDB2Output());
        // A BulkExec component gets a GenericBulkExec wrapping a new output converter for the same
        // database. Some entries also pass a parameter name string, such as "DATA" here, while
        // tAccessBulkExec, tMysqlBulkExec and others use the one-argument constructor without one.
        _converterList.put("tDB2BulkExec", new GenericBulkExec(new tDB2Output(), "DATA"));
        _converterList.put("tDB2SCD", new tDB2SCD());

        // SQL Server
        _converterList.put("tMSSqlInput", new tMSSqlInput());
        _converterList.put("tMSSqlOutput", new tMSSqlOutput());
        // The combined OutputBulkExec component is converted with the plain output converter, and
        // the OutputBulk component with the delimited-file writer. The same pairing repeats for
        // Informix, Oracle, Access, MySQL, PostgreSQL, Sybase, Greenplum and Salesforce.
        _converterList.put("tMSSqlOutputBulkExec", new tMSSqlOutput());
        _converterList.put("tMSSqlOutputBulk", new tFileOutputDelimited());
        // The wrapper gets its own new tMSSqlOutput rather than the instance stored under
        // "tMSSqlOutput". The bulk entry and the plain output entry therefore never share a
        // converter object.
        _converterList.put("tMSSqlBulkExec", new GenericBulkExec(new tMSSqlOutput(), "REMOTE_FILENAME"));
        _converterList.put("tMSSqlSCD", new tMSSqlSCD());

        // Informix
        _converterList.put("tInformixInput", new tInformixInput());
        _converterList.put("tInformixOutput", new tInformixOutput());
        _converterList.put("tInformixOutputBulkExec", new tInformixOutput());
        _converterList.put("tInformixOutputBulk", new tFileOutputDelimited());
        _converterList.put("tInformixBulkExec", new GenericBulkExec(new tInformixOutput(), "DATA"));
        _converterList.put("tInformixSCD", new tInformixSCD());

        // Oracle
        _converterList.put("tOracleInput", new tOracleInput());
        _converterList.put("tOracleOutput", new tOracleOutput());
        _converterList.put("tOracleOutputBulkExec", new tOracleOutput());
        _converterList.put("tOracleOutputBulk", new tFileOutputDelimited());
        _converterList.put("tOracleBulkExec", new GenericBulkExec(new tOracleOutput(), "DATA"));
        _converterList.put("tOracleSCD", new tOracleSCD());

        // MS Access
        _converterList.put("tAccessInput", new tAccessInput());
        _converterList.put("tAccessOutput", new tAccessOutput());
        _converterList.put("tAccessOutputBulkExec", new tAccessOutput());
        _converterList.put("tAccessOutputBulk", new tFileOutputDelimited());
        _converterList.put("tAccessBulkExec", new GenericBulkExec(new tAccessOutput()));

        //AS400
        _converterList.put("tAS400Input", new tAS400Input());
        _converterList.put("tAS400Output", new tAS400Output());

        //MySQL
        _converterList.put("tMysqlInput", new tMySqlInput());
        // The key keeps "Mysql" with a lowercase s while the class is tMySqlOutput. Matching uses
        // the key alone, so changing its spelling changes which component name is recognised.
        _converterList.put("tMysqlOutput", new tMySqlOutput());
        _converterList.put("tMysqlOutputBulkExec", new tMySqlOutput());
        _converterList.put("tMysqlOutputBulk", new tFileOutputDelimited());
        _converterList.put("tMysqlBulkExec", new GenericBulkExec(new tMySqlOutput()));
        _converterList.put("tMysqlSCD", new tMysqlSCD());

        //PostgreSQL
        _converterList.put("tPostgresqlInput", new tPostgresqlInput());
        _converterList.put("tPostgresqlOutput", new tPostgresqlOutput());
        _converterList.put("tPostgresqlOutputBulkExec", new tPostgresqlOutput());
        _converterList.put("tPostgresqlOutputBulk", new tFileOutputDelimited());
        _converterList.put("tPostgresqlBulkExec", new GenericBulkExec(new tPostgresqlOutput()));
        _converterList.put("tPostgresqlSCD", new tPostgresqlSCD());

        //Sybase
        _converterList.put("tSybaseInput", new tSybaseInput());
        _converterList.put("tSybaseOutput", new tSybaseOutput());
        _converterList.put("tSybaseOutputBulkExec", new tSybaseOutput());
        _converterList.put("tSybaseOutputBulk", new tFileOutputDelimited());
        _converterList.put("tSybaseBulkExec", new GenericBulkExec(new tSybaseOutput()));
        _converterList.put("tSybaseSCD", new tSybaseSCD());

        //SQLite
        _converterList.put("tSQLiteInput", new tSQLiteInput());
        _converterList.put("tSQLiteOutput", new tSQLiteOutput());

        //Standards
        _converterList.put("tDBInput", new tDBInput());
        _converterList.put("tDBOutput", new tDBOutput());

        //VectorWise
        _converterList.put("tVectorWiseInput", new tVectorWiseInput());
        _converterList.put("tVectorWiseOutput", new tVectorWiseOutput());

        //Greenplum
        _converterList.put("tGreenplumInput", new tGreenplumInput());
        _converterList.put("tGreenplumOutput", new tGreenplumOutput());
        _converterList.put("tGreenplumOutputBulkExec", new tGreenplumOutput());
        _converterList.put("tGreenplumOutputBulk", new tFileOutputDelimited());
        // Both GPLoad keys build tGreenplumOutput with "tGreenplumOutput" passed in. The plain
        // tGreenplumOutput entry above uses the no-argument constructor instead.
        _converterList.put("tGEGreenplumGPLoad", new tGreenplumOutput("tGreenplumOutput"));
        // This entry wraps the named output converter in GenericBulkExec with "DATA_FILE". The
        // tGreenplumBulkExec entry right after wraps a no-argument tGreenplumOutput and passes no
        // string.
        _converterList.put("tGreenplumGPLoad", new GenericBulkExec(new tGreenplumOutput("tGreenplumOutput"), "DATA_FILE"));
        _converterList.put("tGreenplumBulkExec", new GenericBulkExec(new tGreenplumOutput()));
        _converterList.put("tGreenplumSCD", new tGreenplumSCD());

        //Netezza
        _converterList.put("tNetezzaInput", new tNetezzaInput());
        _converterList.put("tNetezzaOutput", new tNetezzaOutput());
        _converterList.put("tNetezzaBulkExec", new GenericBulkExec(new tNetezzaOutput()));
        _converterList.put("tNetezzaSCD", new tNetezzaSCD());

        //Redshift
        _converterList.put("tRedshiftInput", new tRedShiftInput());
        _converterList.put("tRedshiftInput1", new tRedShiftInput("tRedshiftInput"));
        _converterList.put("tRedshiftOutput", new tRedShiftOutput());
        _converterList.put("tRedshiftOutput1", new tRedShiftOutput("tRedshiftOutput"));

        _converterList.put("tAmazonAuroraOutput", new tAmazonAuroraOutput());
        _converterList.put("tAmazonAuroraInput", new tAmazonAuroraInput());

        //tAggregateRow
        _converterList.put("tAggregateRow", new tAggregateRow());
        _converterList.put("tFilterRow", new tFilterRow());
        _converterList.put("tJoin", new tJoin());
        _converterList.put("tUnite", new tUnite());
        _converterList.put("tMap", new tMap());
        _converterList.put("tSortRow", new tSortRow());
        _converterList.put("tRunJob", new tRunJob());
        _converterList.put("tJoblet", new tJoblet());
        _converterList.put("tFixedFlowInput", new tFixedFlowInput());

        // The file readers and writers map one-to-one onto classes of the same name. The instance
        // under "tFileOutputDelimited" is separate from the ones created earlier for the database
        // OutputBulk keys.
        _converterList.put("tFileInputDelimited", new tFileInputDelimited());
        _converterList.put("tFileOutputDelimited", new tFileOutputDelimited());
        _converterList.put("tFileInputPositional", new tFileInputPositional());
        _converterList.put("tFileOutputPositional", new tFileOutputPositional());

        _converterList.put("tTeradataInput", new tTeradataInput());
        _converterList.put("tTeradataOutput", new tTeradataOutput());
        // tTeradataFastLoad is converted by the same class as tTeradataOutput, using a separate
        // instance of it.
        _converterList.put("tTeradataFastLoad", new tTeradataOutput());


        _converterList.put("tJava", new tJava());
        // tJavaRow reuses the tJava converter class but gets its own instance. A lookup of "tJava"
        // and one of "tJavaRow" therefore never return the same object.
        _converterList.put("tJavaRow", new tJava());

        //Row components
        _converterList.put("tTeradataRow", new tGenericRow(TeradataConnection.class));
        // The database row components share the tGenericRow class, told which connection type to
        // use through the Class argument. The three-argument form used later for Snowflake and
        // JDBC also passes a property path and a parameter name.
        _converterList.put("tDB2Row", new tGenericRow(DB2Connection.class));
        _converterList.put("tMSSqlRow", new tGenericRow(MSSQLConnection.class));
        _converterList.put("tOracleRow", new tGenericRow(OracleConnection.class));
        _converterList.put("tAccessRow", new tGenericRow(AccessConnection.class));
        _converterList.put("tAS400Row", new tGenericRow(AS400Connection.class));
        _converterList.put("tMysqlRow", new tGenericRow(MySqlConnection.class));
        _converterList.put("tPostgresqlRow", new tGenericRow(PostgresqlConnection.class));
        _converterList.put("tSybaseRow", new tGenericRow(SybaseConnection.class));
        _converterList.put("tSQLiteRow", new tGenericRow(SQLiteConnection.class));
        // tDBSQLRow is given DB2Connection.class, the same connection class as the tDB2Row entry.
        _converterList.put("tDBSQLRow", new tGenericRow(DB2Connection.class));
        _converterList.put("tNetezzaRow", new tGenericRow(NetezzaConnection.class));
        _converterList.put("tVectorWiseRow", new tGenericRow(VectorWiseConnection.class));
        _converterList.put("tInformixRow", new tGenericRow(InformixConnection.class));
        _converterList.put("tRedshiftRow", new tGenericRow(RedShiftConnection.class));
        // tGreenplumRow uses its own converter class rather than tGenericRow. The
        // tGreenplumRowReader entry below does use tGenericRowReader with
        // GreenplumConnection.class.
        _converterList.put("tGreenplumRow", new tGreenplumRow());
        _converterList.put("tHiveRow", new tGenericRow(tHiveConnection.class));
        // tSqlRow is given a configuration class instead of a connection class. It passes an empty
        // string where the Snowflake and JDBC row entries pass a property path.
        _converterList.put("tSqlRow", new tSqlRow(BigDataSqlRowConfiguration.class, "", "SQL_QUERY"));
        _converterList.put("tSAPHanaRow", new tGenericRow(SAPHanaConnection.class));
        _converterList.put("tVerticaRow", new tGenericRow(VerticaConnection.class));
        // The property path uses the same PROPERTIES/<name>/storedValue form as the Salesforce
        // bulk entries. The path and "SQL_QUERY" are handed to the constructor unchanged.
        _converterList.put("tSnowflakeRow", new tGenericRow(SnowflakeConnection.class, "PROPERTIES/query/storedValue", "SQL_QUERY"));
        _converterList.put("tJDBCRow", new tGenericRow(JDBCConnection.class, "PROPERTIES/sql/storedValue", "QUERY"));

        //Row Readers
        _converterList.put("tTeradataRowReader", new tGenericRowReader(TeradataConnection.class));
        // The row readers cover fewer databases than the row list above; Hive, Redshift, SAP HANA,
        // Vertica, Snowflake, JDBC, Impala and Synapse have row entries but no reader entry. A
        // component named, say, "tHiveRowReader" would therefore get the getConverter fallbacks.
        _converterList.put("tDB2RowReader", new tGenericRowReader(DB2Connection.class));
        _converterList.put("tMSSqlRowReader", new tGenericRowReader(MSSQLConnection.class));
        _converterList.put("tOracleRowReader", new tGenericRowReader(OracleConnection.class));
        _converterList.put("tAccessRowReader", new tGenericRowReader(AccessConnection.class));
        _converterList.put("tAS400RowReader", new tGenericRowReader(AS400Connection.class));
        _converterList.put("tMysqlRowReader", new tGenericRowReader(MySqlConnection.class));
        _converterList.put("tPostgresqlRowReader", new tGenericRowReader(PostgresqlConnection.class));
        _converterList.put("tSybaseRowReader", new tGenericRowReader(SybaseConnection.class));
        _converterList.put("tSQLiteRowReader", new tGenericRowReader(SQLiteConnection.class));
        _converterList.put("tNetezzaRowReader", new tGenericRowReader(NetezzaConnection.class));
        _converterList.put("tVectorWiseRowReader", new tGenericRowReader(VectorWiseConnection.class));
        _converterList.put("tInformixRowReader", new tGenericRowReader(InformixConnection.class));
        _converterList.put("tGreenplumRowReader", new tGenericRowReader(GreenplumConnection.class));

        _converterList.put("tHDFSInput", new tHDFSInput());
        _converterList.put("tHDFSOutput", new tHDFSOutput());
        _converterList.put("tFileInputFullRow", new tFileInputFullRow());

        _converterList.put("tFileInputJSON", new tFileInputJSON());
        _converterList.put("tFileOutputJSON", new tFileOutputJSON());
        _converterList.put("tFileInputParquet", new tFileInputParquet());
        _converterList.put("tFileOutputParquet", new tFileOutputParquet());

        _converterList.put("tFileInputRegex", new tFileInputRegex());

        _converterList.put("tFileInputXML", new tFileInputXML());
        _converterList.put("tFileOutputXML", new tFileOutputXML());

        _converterList.put("tJDBCInput", new tJDBCInput());
        _converterList.put("tJDBCOutput", new tJDBCOutput());

        _converterList.put("tS3Input", new tS3Input());
        _converterList.put("tS3Output", new tS3Output());

        _converterList.put("tFileInputExcel", new tFileInputExcel());
        _converterList.put("tFileOutputExcel", new tFileOutputExcel());

        //Store procedures
        _converterList.put("tMSSqlSP", new tMSSqlSP());
        _converterList.put("tOracleSP", new tOracleSP());
        _converterList.put("tMysqlSP", new tMysqlSP());
        _converterList.put("tJDBCSP", new tJDBCSP());
        _converterList.put("tDB2SP", new tDB2SP());
        _converterList.put("tInformixSP", new tInformixSP());
        _converterList.put("tSybaseSP", new tSybaseSP());

        //big data
        _converterList.put("tParseRecordSet", new tParseRecordSet());
        // These entries apply to every job type. In big-data jobs they are used only when
        // BigDataComponentFactory returns no converter for the node.
        _converterList.put("tHiveLoad", new tHiveLoad());

        //MongoDB
        _converterList.put("tMongoDBInput", new tMongoDBInput());
        _converterList.put("tMongoDBOutput", new tMongoDBOutput());

        //Json
        _converterList.put("tExtractJSONFields", new tExtractJSONFields());

        // The key writes JSON in capitals while the class is tWriteJsonField. Only the key is
        // compared with component names.
        _converterList.put("tWriteJSONField", new tWriteJsonField());
        _converterList.put("tFileOutputRaw", new tFileOutputRaw());

        _converterList.put("tExtractXMLField", new tExtractXMLField());
        _converterList.put("tWriteXMLField", new tWriteXMLField());
        _converterList.put("tXMLMap", new tXMLMap());

        _converterList.put("tMDMInput", new tMDMInput());
        _converterList.put("tMDMOutput", new tMDMOutput());

        _converterList.put("tCassandraOutput", new tCassandraOutput());
        _converterList.put("tCassandraInput", new tCassandraInput());

        _converterList.put("tMDMViewSearch", new tMDMViewSearch());
        _converterList.put("tMDMRestInput", new tMDMRestInput());

        _converterList.put("tBigQueryInput", new tBigQueryInput());
        _converterList.put("tBigQueryOutput", new tBigQueryOutput());

        _converterList.put("tSalesforceInput", new tSalesforceInput());
        _converterList.put("tSalesforceOutput", new tSalesforceOutput());
        _converterList.put("tSalesforceOutputBulkExec", new tSalesforceOutput());
        // The Salesforce bulk file writer and the tSalesforceBulkExec wrapper on the next line
        // receive the same "PROPERTIES/bulkFilePath/storedValue" string. The Wave bulk entry
        // passes "LOAD_DATA_PATH" instead.
        _converterList.put("tSalesforceOutputBulk", new tFileOutputDelimited("PROPERTIES/bulkFilePath/storedValue"));
        _converterList.put("tSalesforceBulkExec", new GenericBulkExec(new tSalesforceOutput(), "PROPERTIES/bulkFilePath/storedValue"));
        _converterList.put("tSalesforceWaveBulkExec", new GenericBulkExec(new tSalesforceOutput(), "LOAD_DATA_PATH"));
        _converterList.put("tSalesforceWaveOutputBulkExec", new tSalesforceOutput());

        _converterList.put("tS3Put", new tS3Put());
        _converterList.put("tS3Get", new tS3Get());
        _converterList.put("tFileCopy", new tFileCopy());

        _converterList.put("tSAPTableInput", new tSAPTableInput());
        _converterList.put("tSAPInfoCubeInput", new tSAPInfoCubeInput());
        _converterList.put("tSAPDSOInput", new tSAPDSOInput());
        _converterList.put("tSAPDSOOutput", new tSAPDSOOutput());
        _converterList.put("tSAPInfoObjectInput", new tSAPInfoObjectInput());
        _converterList.put("tSAPInfoObjectOutput", new tSAPInfoObjectOutput());
        _converterList.put("tSAPDataSourceOutput", new tSAPDataSourceOutput());
        _converterList.put("tSAPDataSourceReceiver", new tSAPDataSourceReceiver());
        _converterList.put("tSAPIDocReceiver", new tSAPIDocReceiver());
        _converterList.put("tSAPIDocOutput", new tSAPIDocOutput());
        _converterList.put("tSAPBapi", new tSAPBapi());

        _converterList.put("tHBaseOutput", new tHBaseOutput());
        _converterList.put("tHBaseInput", new tHBaseInput());
        _converterList.put("tSAPHanaInput", new tSAPHanaInput());
        _converterList.put("tSAPHanaOutput", new tSAPHanaOutput());
        _converterList.put("tSurviveFields", new tSurviveFields());

        _converterList.put("tPubSubInput", new tPubSubInput());
        _converterList.put("tPubSubOutput", new tPubSubOutput());
        _converterList.put("tFileInputRaw", new tFileInputRaw());
        _converterList.put("tSnowflakeInput", new tSnowflakeInput());
        _converterList.put("tSnowflakeOutput", new tSnowflakeOutput());

        _converterList.put("tKafkaInput", new tKafkaInput());
        _converterList.put("tKafkaOutput", new tKafkaOutput());

        _converterList.put("tExtractDelimitedFields", new tExtractDelimitedFields());
        _converterList.put("tUnpivotRow", new tUnpivotRow());
        _converterList.put("tExtractRegexFields", new tExtractRegexFields());
        _converterList.put("tHDFSPut", new tHDFSPut());

        _converterList.put("tVerticaInput", new tVerticaInput());
        _converterList.put("tVerticaOutput", new tVerticaOutput());

        _converterList.put("tFlowToIterate", new tFlowToIterate());

        // "tREST" is spelled in capitals and maps to tRest, while "tRESTClient" maps to a
        // different class, tRESTClient.
        _converterList.put("tREST", new tRest());
        _converterList.put("tRESTClient", new tRESTClient());
        _converterList.put("tDataprepRun", new tDataprepRun());

        _converterList.put("tAzureStorageGet", new AzureStorageGet());
        _converterList.put("tAzureStoragePut", new AzureStoragePut());
        _converterList.put("tHDFSGet", new tHDFSGet());

        //SQL DWH
        _converterList.put("tSQLDWHBulkExec", new SQLDWHBulkExec());
        // All four SQL DWH components have dedicated classes, including the row component. Most
        // other database row components go through tGenericRow.
        _converterList.put("tSQLDWHInput", new SQLDWHInput());
        _converterList.put("tSQLDWHOutput", new SQLDWHOutput());
        _converterList.put("tSQLDWHRow", new SQLDWHRow());

        //RowGenerator
        _converterList.put("tRowGenerator", new tRowGenerator());

        //Sqoop
        _converterList.put("tSqoopImport", new SqoopImport());
        _converterList.put("tSqoopExport", new SqoopExport());

        //Impala
        _converterList.put("tImpalaInput", new tImpalaInput());
        _converterList.put("tImpalaOutput", new tImpalaOutput());
        // Impala's row component follows the shared tGenericRow pattern with
        // ImpalaConnection.class, while its input and output have their own classes.
        _converterList.put("tImpalaRow", new tGenericRow(ImpalaConnection.class));

        //Azure Data Lake
        _converterList.put("AzureAdlsGen2Output", new AzureAdlsGen2Output());
        // The two Azure Data Lake keys lack the leading "t" that every other key in the table has.
        // Matching is exact, so only a component name spelled exactly this way reaches them.
        _converterList.put("AzureAdlsGen2Input", new AzureAdlsGen2Input());
        _converterList.put("tRedshiftBulkExec", new tRedshiftBulkExec());
        _converterList.put("tS3Copy", new tS3Copy());
        _converterList.put("tRedshiftUnload", new tRedshiftUnload());

        //Amazon MySQL
        _converterList.put("tAmazonMysqlRow", new tGenericRow(AuroraConnection.class));

        _converterList.put("tFileUnarchive", new tFileUnarchive());
        _converterList.put("tFileArchive", new tFileArchive());

        _converterList.put("tBufferOutput", new tBufferOutput());
        _converterList.put("tBufferInput", new tBufferInput());

        //Snowflake,
        _converterList.put("tSnowflakeOutputBulkExec", new tSnowflakeOutput());

        //SplitRow
        _converterList.put("tSplitRow", new tSplitRow());

        //Synapse
        _converterList.put("tAzureSynapseInput", new tAzureSynapseInput());
        _converterList.put("tAzureSynapseOutput", new tAzureSynapseOutput());
        // The Synapse row component uses tGenericRow with AzureSynapseConnection.class. Its input,
        // output and bulk components have dedicated classes.
        _converterList.put("tAzureSynapseRow", new tGenericRow(AzureSynapseConnection.class));
        _converterList.put("tAzureSynapseBulkExec", new tAzureSynapseBulkExec());

        //Databricks
        _converterList.put("tDeltaLakeInput", new tDeltaLakeInput());
        _converterList.put("tDeltaLakeOutput", new tDeltaLakeOutput());

        //Talend Jaspersoft
        _converterList.put("tJasperOutput", new tJasperOutput());
        _converterList.put("tJasperOutputExec", new tJasperOutputExec());

        // tSnowflakeBulkExec uses a dedicated class rather than a GenericBulkExec wrapper around
        // an output converter, unlike the DB2, Oracle and MySQL bulk entries.
        _converterList.put("tSnowflakeBulkExec", new tSnowflakeBulkExec());
        // tSnowflakeOutputBulk also has its own class, not tFileOutputDelimited like the other
        // OutputBulk keys. tSnowflakeOutputBulkExec above follows the usual OutputBulkExec pairing
        // with a plain tSnowflakeOutput.
        _converterList.put("tSnowflakeOutputBulk", new tSnowflakeOutputBulk());
    }

    /**
     * Resolves the converter with exactly the rules of getConverter, so a disabled or unknown node
     * gets GenericComponent's answer. GenericComponent extends AbstractComponentConverter, as
     * shown by getReaderConverter assigning it to that type.
     */
    public static AbstractComponentConverter.eTransformationType getTransformationType(INodeType type, ProcessTypeWrapper.JobType jobType) {
        IComponentConverter converter = getConverter(type, jobType);
        if (converter instanceof AbstractComponentConverter) {
            // The node is passed back in because map entries are one shared instance per name. The
            // answer can therefore depend on the particular node rather than on the converter
            // object alone.
            return ((AbstractComponentConverter) converter).getTransformationType(type);
        }
        // Any IComponentConverter that is not an AbstractComponentConverter cannot be asked, so
        // Generic is returned for it without inspecting the node.
        return AbstractComponentConverter.eTransformationType.Generic;
    }

    /**
     * Finds the converter of the input counterpart of a component by rewriting its name and
     * looking the result up directly in the table. It skips the enabled flag, the job type, the
     * big-data factory, the Connection rule and the joblet rule. For example, "tOracleOutput"
     * becomes "tOracleInput" and returns the shared tOracleInput entry. "tOracleOutputBulkExec"
     * becomes "tOracleInputBulkExec", which has no entry. A null name throws NullPointerException.
     */
    public static AbstractComponentConverter getReaderConverter(String componentName) {
        // String.replace swaps every literal occurrence, not only a suffix, and is case-sensitive.
        // "tFileOutputDelimited" becomes "tFileInputDelimited", "tRedshiftOutput1" becomes
        // "tRedshiftInput1", and a name without "Output" is looked up unchanged.
        String readerName = componentName.replace("Output", "Input");
        AbstractComponentConverter converter = _converterList.get(readerName);
        // A miss yields a new GenericComponent on each call, so this method never returns null.
        // Callers cannot compare results by identity across calls.
        if (converter == null) {
            converter = new GenericComponent();
        }
        return converter;
    }

    /**
     * Never returns null. Table entries come back as the single shared instance for that name,
     * while GenericComponent and ConnectionConverter results are new objects each time. A null
     * component name would pass the table lookup and then throw at endsWith.
     */
    public static IComponentConverter getConverter(INodeType type, ProcessTypeWrapper.JobType jobType) {
        // The enabled check comes first, so a disabled node gets a GenericComponent even when its
        // name has a table entry or the job is big data.
        if (!type.isEnabled()) {
            return new GenericComponent();
        }
        IComponentConverter converter = null;
        // Only the two big-data job types consult the big-data factory, and a non-null result from
        // it takes precedence over the table. A null result falls through, so a big-data job's
        // tMap node uses the table's tMap converter when the factory returns null for it.
        if (jobType == ProcessTypeWrapper.JobType.Big_Data_Batch || jobType == ProcessTypeWrapper.JobType.Big_Data_Streaming) {
            converter = BigDataComponentFactory.getInstance().getConverter(type);
        }

        if (converter == null) {
            // This is an exact, case-sensitive lookup: "tOracleInput" hits while "toracleinput"
            // misses and moves on to the fallbacks below.
            converter = _converterList.get(type.getComponentName());
        }

        // This is reached only on a table miss, so a name such as "tOracleConnection", which has
        // no entry, gets a new ConnectionConverter. A name that has a table entry keeps that entry
        // even if it ends in "Connection".
        if (converter == null && type.getComponentName().endsWith("Connection")) {
            converter = new ConnectionConverter();
        }

        if (converter == null) {
            // The joblet check runs only after both the table and the Connection rule miss. A
            // joblet node whose name ends in "Connection" therefore gets a ConnectionConverter
            // instead of the tJoblet entry.
            if (isJoblet(type)) {
                converter = _converterList.get("tJoblet");
            }
            // Covers both a non-joblet node and a null result from the "tJoblet" lookup, so every
            // path reaching the return has a converter.
            if (converter == null) {
                converter = new GenericComponent();
            }
        }

        return converter;
    }

    /**
     * True only when the node has a FAMILY parameter whose value equals "Joblets" ignoring case.
     * "joblets" and "JOBLETS" match, while "Joblets/Custom" and a null value do not. A node
     * without the parameter returns false without getParameter being called.
     */
    public static boolean isJoblet(INodeType type) {
        if (type.isParameterExists("FAMILY")) {
            String value = type.getParameter("FAMILY").getValue();
            // compareToIgnoreCase returning 0 gives the same result as equalsIgnoreCase. The null
            // test must come first because calling compareToIgnoreCase on a null value would
            // throw.
            if (value != null && value.compareToIgnoreCase("Joblets") == 0)
                return true;
        }
        return false;
    }

}
