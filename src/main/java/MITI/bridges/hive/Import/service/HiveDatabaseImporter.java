/*
 * Imports Hive database metadata over JDBC: it lists databases, registers each database's tables,
 * views and materialized views (optionally narrowed by a name filter), then describes every
 * registered table either sequentially or through a pool of worker threads with their own
 * connections. Each description becomes a classifier with features, keys, indexes and partition
 * locations. The `tables` set is shared state: it is cleared per database, filled during
 * registration, shrunk when a table turns out to be inaccessible, and read to size the thread
 * pool. When a backup path is configured, the SHOW CREATE TABLE text is appended to per-database
 * DDL files, which are zipped together with a run script after all databases are done.
 */
package MITI.bridges.hive.Import.service;

import static MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG;

import MITI.MIRException;
import MITI.bridges.bridgelib.session.SessionPool;
import MITI.bridges.file.common.partitions.filter.PartitionsFilter;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveEnvironmentImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.HiveSqlFilterPrinter;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Classifier.ClassifierType;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.service.parser.HiveTableDescriptionLoader;
import MITI.bridges.jdbc4.Import.database.ModelItemImporter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HiveDatabaseImporter extends DatabaseImporter {
    /**
     * Set from the options each time registerSchemaEntities or loadChecksumData runs, and read by
     * addTableToImport to decide whether client-side filtering applies.
     */
    protected boolean useTableFilter = false;
    /**
     * One exporter is shared by all describe tasks, including worker threads, so describeFormatted
     * calls it only while synchronized on it.
     */
    HiveQLUnloader ddlExporter = new HiveQLUnloader();

    public HiveDatabaseImporter(HiveImportOptions options) throws MIRException {
        super(options);
    }

    @Override
    protected boolean isCaseSensitive() {
        // Reports Hive identifiers to the base importer as case-insensitive.
        return false;
    }

    @Override
    protected boolean testConnection(Connection connection) {
        // A null connection fails the test without running any query.
        if (Objects.isNull(connection))
            return false;

        DBG_DEBUG.log("Test HIVE bridge environment");

        String configurationVariable = "";

        try {
            Statement statement = createStatement(connection);
            DBG_DEBUG.log("configuration variables:");

            // Each row of "set -v" is only logged; the variable keeps just the last row's value
            // and nothing reads it afterwards.
            String variableQuery = "set -v";
            DBG_DEBUG.log(variableQuery);
            ResultSet rs = statement.executeQuery(variableQuery);
            
            while (rs.next()) {
                configurationVariable = rs.getString(1);
                DBG_DEBUG.log("variable - " + configurationVariable);
            }

        } catch (SQLException e) {
            MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log("getMetaData", e.getMessage());
            return false;
        }
        try {
            // After the variable listing succeeds, the test passes only when the driver also
            // returns a metadata object.
            return Objects.nonNull(connection.getMetaData());
        } catch (SQLException e) {
            MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log("getMetaData", e.getMessage());
        }
        return false;

    }

    @Override
    protected void loadSchemas(Connection connection) throws MIRException {
        Statement statement = null;
        ResultSet rs = null;
        String query = "SHOW DATABASES";
        try {
            statement = createStatement(connection);
            rs = statement.executeQuery(query);

            while (rs.next()) {
                // Column 1 of each SHOW DATABASES row is a database name and becomes one Schema.
                Schema sc = new Schema(rs.getString(1));
                addSchema(sc);
            }
        } catch (SQLException e) {
            MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(query, e.getMessage());
            processCriticalException(e);
        } finally {
            close(rs);
            close(statement);
        }
    }

    @Override
    protected void initSchema(Connection connection, Schema schema) throws MIRException {
        Statement statement = null;
        ResultSet rs = null;
        String query = "DESC DATABASE EXTENDED " + schema.getName();

        try {
            statement = createStatement(connection);
            rs = statement.executeQuery(query);

            // Result columns are read by position: 2 is the comment, 3 the location, 4 the owner
            // and 6 the parameters, while column 5 is not read. If several rows come back, the
            // last row's values are the ones that remain set.
            while (rs.next()) {
                schema.setComment(rs.getString(2));
                schema.addUDP("location", rs.getString(3));
                schema.addUDP("owner_name", rs.getString(4));
                schema.addUDP("parameters", rs.getString(6));
            }

        } catch (SQLException e) {
            MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(query, e.getMessage());
            processCriticalException(e);
        } finally {
            close(rs);
            close(statement);
        }
    }

    /**
     * Registers each SerDe jar with ADD JAR on the given statement so that tables using those
     * SerDes can be listed and described. Empty entries are skipped. Error code 1 is reported as a
     * remote jar not found, and any other error is only debug-logged; both are then passed to
     * processCriticalException.
     */
    private void addJarsSerDe(Statement statement, List<String> jars) throws MIRException {
        for (String jar : jars) {
            if (jar.isEmpty())
                continue;
            String query = "ADD JAR " + jar;

            try {
                DBG_DEBUG.log("Execute " + query);
                statement.execute(query);
            } catch (SQLException e) {
                if (e.getErrorCode() == 1)
                    MBI_APCHHIVE.ERR_REMOTE_JAR_NOT_FOUND.log(query);
                else
                    DBG_DEBUG.log(e, "SQL Exception");
                processCriticalException(e);
            }
        }
    }

    /**
     * Names registered for the database currently being processed. Because it is a set, a name
     * that appears in more than one listing is recorded only once.
     */
    private Set<String> tables = new HashSet<>();

    @Override
    protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
        for (Schema schema : schemas) {
            // Clearing first means the describe step and the thread count only see this database's
            // names.
            tables.clear();

            String schemaName = schema.getName();
            // The current database is switched because later queries such as DESCRIBE FORMATTED
            // and SHOW TABLE EXTENDED use bare table names.
            setConnectionSchema(connection, schemaName);

            // Types are passed as plural keywords; registerSchemaEntities derives the singular log
            // label from them.
            registerSchemaEntities(connection, schemaName, "TABLES");
            registerSchemaEntities(connection, schemaName, "VIEWS");
            registerSchemaEntities(connection, schemaName, "MATERIALIZED VIEWS");

            // A database with nothing registered gets no describe step and no thread pool.
            if (tables.size() == 0)
                continue;

            loadSchemaMetadata(connection, schemaName);

        }

        try {
            // For a single database named "sales" the archive is "sales.zip"; otherwise it is
            // "hive_ddl.zip". finish runs once, after every database, and does nothing without a
            // backup path.
            String name = "hive_ddl.zip";
            if (schemas.size() == 1)
                name = schemas.stream().findAny().get().getName() + ".zip";
            ddlExporter.finish(name);
        } catch (FileNotFoundException e) {
            throw new MIRException(e);
        } catch (IOException e) {
            throw new MIRException(e);
        }

    }

    private void loadSchemaMetadata(Connection connection, String schemaName) throws MIRException {

        try {
            // With 0 or 1 computed threads the tables are described one after another on the
            // caller's connection. Only this sequential branch calls showIndexes.
            int threadCount = calculateMaxThreads();
            if (threadCount > 1)
                runHiveCommandParallel(schemaName, threadCount);
            else {
                DBG_DEBUG.log("Selected single thread environment");
                // The loop iterates over a copy because describeFormatted can remove a name
                // through tableNotFoundError, and removing from a HashSet during its own for-each
                // would throw ConcurrentModificationException.
                for (String table : new ArrayList<>(tables)) {
                    DescribeTableTask task = new DescribeTableTask(schemaName, table);
                    task.describeFormatted(connection);

                    // Tables that DESCRIBE reported as not found are skipped here, so no index
                    // query is sent for them.
                    if (!task.isRemoved() && options.isImportIndexes()) {
                        showIndexes(connection, schemaName, table);
                    }
                }
            }

        } catch (SQLException e) {
            MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log("DESCRIBE TABLE FORMATTED", e.getMessage());
            processCriticalException(e);
        }
    }

    private void registerSchemaEntities(Connection connection, String schemaName, String type) throws MIRException {
        String query = "";
        Statement statement = null;
        ResultSet rs = null;
        type = type.toLowerCase();
        // The type is lowercased and its last character dropped, so "MATERIALIZED VIEWS" becomes
        // "materialized view".
        String typeSingle = type.substring(0, type.length() - 1);
        JdbcSqlFilterPrinter tablePrinter;

        try {
            statement = createStatement(connection);
            // Jars are added again before each of the three listings per database, on the
            // statement that runs the listing.
            addJarsSerDe(statement, options.getSerDeJars());

            tablePrinter = options.getTablePrinter();
            useTableFilter = tablePrinter != null;

            query = "SHOW " + type.toUpperCase() + " IN " + schemaName;
            // Only a HiveSqlFilterPrinter with a non-empty inclusive pattern narrows the listing
            // on the server with LIKE, for example "SHOW TABLES IN sales LIKE 'ord*'". Any
            // non-null printer is still applied to each returned name in addTableToImport.
            if (useTableFilter && tablePrinter instanceof HiveSqlFilterPrinter) {
                if (!((HiveSqlFilterPrinter) tablePrinter).getInclusivePattern().isEmpty()) {
                    query += " LIKE '" + ((HiveSqlFilterPrinter) tablePrinter).getInclusivePattern() + "'";
                    DBG_DEBUG.log(query);
                }
            }
            rs = statement.executeQuery(query);

            int count = 0;
            while (rs.next()) {
                addTableToImport(schemaName, tablePrinter, rs, typeSingle);
                count++;
            }

            // The plural "s" is added only for counts above one, so zero results log as "0 table".
            DBG_DEBUG.log("Loaded " + count + " " + typeSingle + (count > 1 ? "s" : "") + " from '" + schemaName + "' database");

        } catch (SQLException e) {
            MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(query, e.getMessage());
            processCriticalException(e);
        }

        finally {
            close(rs);
            close(statement);
        }
    }

    /**
     * A name is added to `tables` only when there is no filter or the printer accepts it. A false
     * return from the set's add marks a duplicate, which is logged as skipped instead of being
     * registered twice.
     */
    protected void addTableToImport(String schemaName, JdbcSqlFilterPrinter tablePrinter, ResultSet rs, String type) throws SQLException {
        String table = loadHiveTableName(rs);
        boolean add = true;
        if (useTableFilter) {
            add = tablePrinter.isPrinted(table);
            if (!add)
                DBG_DEBUG.log("Filtered " + type + " '" + table + "'");
        }
        if (add && !tables.add(table))
            DBG_DEBUG.log("Skipped already registered " + type + " '" + schemaName + "." + table + "'");
        else
            DBG_DEBUG.log("Found " + type + " '" + table + "'");
    }

    /**
     * Hook that subclasses can override when the table name is in a different column of the
     * listing.
     */
    protected String loadHiveTableName(ResultSet rs) throws SQLException {
        return rs.getString(1);
    }

    /**
     * Uses one thread per ten tables, capped at the configured maximum and never below one when
     * any table exists. With a maximum of 8: 200 tables exceeds 80, giving 8 threads; 35 tables
     * gives 35/10 = 3; 7 tables gives 0, which is raised to 1; no tables returns 0.
     */
    private int calculateMaxThreads() {
        int threads = options.getMaxWorkerThreads();
        int tablesCount = tables.size();

        if (tablesCount == 0)
            return 0;

        if (tablesCount > threads * 10)
            return threads;

        threads = tablesCount / 10;
        if (threads == 0)
            threads = 1;

        return threads;
    }

    /**
     * Collects the DDL text of imported objects under the backup path and remembers which
     * databases were written, so that finish can emit CREATE DATABASE statements and pack
     * everything into a zip.
     */
    class HiveQLUnloader {
        final String fileNameExtension = "ddl"; 
        final String eL = System.getProperty("line.separator");

        /**
         * Filled by both save methods and read by finish; accessed from worker threads only inside
         * the callers' synchronized blocks.
         */
        private Set<String> usedSchemas = new HashSet<>();

        /**
         * Writes one file per object, named "<schema>.<object>.ddl", with a header line naming the
         * query followed by column 1 of each result row. Without a backup path, the query still
         * runs and the database is still recorded, but nothing is written.
         */
        public void saveHiveQLTextByTable(Statement statement, String query, String schemaName,
                String objectName) throws SQLException {
            ResultSet rs = statement.executeQuery(query);

            usedSchemas.add(schemaName);

            StringBuilder queryText = new StringBuilder(
                    eL + "----------- " + query + eL);

            while (rs.next()) {
                queryText.append(rs.getString(1) + eL);
            }

            String backupPath = options.getBackupPath();

            if (backupPath != null) {
                File file = new File(backupPath, schemaName + "." + objectName + "." + fileNameExtension);

                if (!file.exists()) {
                }

                // The file is opened in append mode, so repeated calls for the same object
                // accumulate. An I/O error is only logged and does not stop the import.
                try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, true))) {
                    bw.write(queryText.toString());
                } catch (IOException e) {
                    DBG_DEBUG.log(e, "IO Exception");
                }
            }
        }

        public void finish(String name) throws FileNotFoundException, IOException {
            String backupPath = options.getBackupPath();
            if(backupPath != null) {
                StringBuilder text = new StringBuilder();

                // Produces one "CREATE DATABASE x;" line per database that received DDL, in
                // hash-set order.
                usedSchemas.forEach(s -> text.append("CREATE DATABASE " + s + ";" + eL));

                try {
                    Files.write(Paths.get(backupPath + "/all_schemes." + HiveQLUnloader.this.fileNameExtension), text.toString().getBytes(), StandardOpenOption.CREATE);
                } catch (IOException e) {
                    DBG_DEBUG.log(e, "IO Exception");
                }
                File folder = new File(options.getBackupPath());
                // Existing .zip files are left out of the listing, so archives from earlier runs
                // are neither repacked nor deleted.
                File[] files = folder.listFiles(new FilenameFilter() {
                    
                    @Override
                    public boolean accept(File dir, String name) {
                        return !name.endsWith(".zip");
                    }
                });

                if (files.length > 0) {
                    File readme = new File(folder, "imp.sh");
                    File zipfile = new File(folder, name);
                    try (ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(zipfile))) {
                        
                        // The script's writer is closed by the end of this inner block, before the
                        // script itself is copied into the zip, so the archived copy is complete.
                        try (BufferedWriter bw = new BufferedWriter(new FileWriter(readme, false))) {
                            for (File f : files) {
                                if(!f.isFile())
                                    continue;
                                bw.write("hive -f " + f.getName() + "\n");
                                // Entries use bare file names, so the archive is flat.
                                zo.putNextEntry(new ZipEntry(f.getName()));
                                Files.copy(f.toPath(), zo);
                            }
                        }

                        zo.putNextEntry(new ZipEntry(readme.getName()));
                        Files.copy(readme.toPath(), zo);

                        // After archiving, the listed files and the script are deleted, leaving
                        // the zip in place of the loose DDL files.
                        for (File f : files) {
                            f.delete();
                        }
                        readme.delete();
                    }
                }
            }
            
        }

        /**
         * Matches a line containing any of these storage or layout clauses. DOTALL is needed
         * because each tested line still ends with the line separator, which `.` would not
         * otherwise match, and matches() must cover the whole string.
         */
        Pattern ignorePattern = Pattern.compile(
                ".*(PARTITIONED BY|CLUSTERED BY|SORTED BY|SKEWED BY|STORED AS DIRECTORIES|ROW FORMAT).*",
                Pattern.DOTALL);

        /**
         * Runs SHOW CREATE TABLE and keeps the lines before the first storage clause as executable
         * DDL. That line and every following one are prefixed with "-- ", and a ";" is appended at
         * the end. For example, given the lines "CREATE TABLE t (", "a int)", "PARTITIONED BY (b
         * int)" and "LOCATION ...", the first two stay as they are and the last two become
         * comments. Views go to "views_<schema>.ddl" and everything else to "<schema>.ddl".
         */
        public void saveHiveQLTextBySchema(Statement statement, String query, String schemaName,
                String objectName, ClassifierType type) throws SQLException {
            ResultSet rs = statement.executeQuery(query);

            usedSchemas.add(schemaName);

            String eL = System.getProperty("line.separator");
            StringBuilder queryText = new StringBuilder(
                    eL + "----------- " + schemaName + "." + objectName + " -----------"
                            + eL);

            String line = "";
            boolean notComment = false;

            // From the first line matching ignorePattern on, all lines are written commented out
            while (rs.next()) {
                line = rs.getString(1) + eL;
                if (notComment) {
                    queryText.append("-- " + line);
                } else {
                    if (testLine(line)) {
                        notComment = true;
                        queryText.append("-- " + line);
                    } else
                        queryText.append(line);
                }
            }
            queryText.append(";" + eL);
            String backupPath = options.getBackupPath();

            if (backupPath != null) {
                String pref = "";
                if (type == ClassifierType.VIEW)
                    pref = "views_";
                File file = new File(backupPath, pref + schemaName + "." + fileNameExtension);
                try {
                    // CREATE together with APPEND accumulates every object of a database in the
                    // same file across calls and threads.
                    Files.write(Paths.get(file.getPath()), queryText.toString().getBytes(),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                } catch (IOException e) {
                    DBG_DEBUG.log(e, "IO Exception");
                }
            }
        }

        private boolean testLine(String line) {
            return ignorePattern.matcher(line).matches();
        }
    }

    /**
     * Progress counter shared by all describe tasks; it is only incremented, so its count runs on
     * across databases.
     */
    static int cnt = 0;

    /**
     * Describes one table. The sequential path calls describeFormatted directly with the caller's
     * connection, while the parallel path runs internalCall, which takes a connection from the
     * session pool.
     */
    public class DescribeTableTask extends SimpleTask {
        private String schema = null;
        private String table = null;
        private SessionPool<HiveEnvironmentImporter> connectionsPool;

        public DescribeTableTask(SessionPool<HiveEnvironmentImporter> connectionsPool, String schema, String table)
                throws MIRException {
            this(schema, table);
            this.connectionsPool = connectionsPool;
        }

        /**
         * This constructor leaves the pool null, so tasks built with it must be driven through
         * describeFormatted, not internalCall.
         */
        public DescribeTableTask(String schema, String table) {
            this.schema = schema;
            this.table = table;
        }

        @Override
        protected Boolean internalCall() {
            // If the pool returns no session, nothing is described and the task returns its
            // current success value.
            HiveEnvironmentImporter session = connectionsPool.getSession();

            if (Objects.nonNull(session)) {
                if (Objects.nonNull(session.getDbConnection())) {
                    Connection con = session.getDbConnection();

                    try {
                        describeFormatted(con);
                    } catch (MIRException e) {
                        this.exception = e;
                        // On a MIRException, the exception is stored on the task and success is
                        // set from the importer's critical-error flag.
                        success = isCriticalExceptionOccurred;

                    }
                    // Worker threads update the counter under the class lock, so each increment
                    // and its logged value stay consistent.
                    if (isSuccessful())
                        synchronized (HiveDatabaseImporter.class) {
                            cnt++;
                            DBG_DEBUG.log("Processed " + cnt + " tables.");
                        }

                } else {
                    success = false;
                    DBG_DEBUG.log("Can't get Hive connection");
                }
            }

            return success;
        }
        /**
         * Matches one key=value segment of a partition spec, with an optional trailing slash. For
         * "region=eu/code=7", the rewrite at the SHOW PARTITIONS loop gives
         * "`region`='eu',`code`='7',", and the final replaceFirst removes the trailing comma.
         */
        private final Pattern partitionPattern = Pattern.compile("(([^=]+)=([^=\\/]+))(\\/)?");

        /**
         * Set when DESCRIBE reports the table as not found; the sequential loop reads it to skip
         * index loading.
         */
        private boolean isRemoved = false;

        private void describeFormatted(Connection connection) throws MIRException {
            // Once any critical error has been recorded, queued tasks return at once without
            // querying.
            if (isCriticalExceptionOccurred)
                return;
            // The default text quotes only the table name, which relies on the connection's
            // current database having been set.
            String query = HiveDatabaseImporter.this.buildFormattedText(schema, table);
            Statement statement = null;
            ResultSet rs = null;

            try {
                
                statement = HiveDatabaseImporter.this.createStatement(connection);
                rs = statement.executeQuery(query);

                HiveTableDescriptionLoader hiveExtractor = getTableDescriptionLoader(query, schema, table);
                hiveExtractor.loadResultSet(rs);

                Classifier classifier = hiveExtractor.getClassifier();

                // The DDL is saved before the UNKNOWN check, so it is captured even for objects
                // that are then ignored. Per JDBC, running a new query on this statement closes
                // the DESCRIBE result set, so it has to happen after loadResultSet.
                if (options.getBackupPath() != null) {
                    query = "SHOW CREATE TABLE " + schema + "." + table;
                    // Tasks for the same database append to the same file and share the exporter's
                    // schema set, hence the lock.
                    synchronized (ddlExporter) {
                        ddlExporter.saveHiveQLTextBySchema(statement, query,
                                schema, table, classifier.getType());
                    }
                }

                // Unknown objects add no classifier or features; the finally block still closes
                // the statement.
                if (classifier.getType() == ClassifierType.UNKNOWN) {
                    DBG_DEBUG.log("Ignore unknown table " + table);
                    return;
                }

                List<Feature> partitionColumns = hiveExtractor.getPartitionedColumns();

                if (options.isImportPartitions() && classifier.isPartitioned()) {
                    long start = System.currentTimeMillis();
                    DBG_DEBUG.log("Detected partitioned table " + table);
                    // A LinkedHashMap keeps the SHOW PARTITIONS order. It maps each raw spec such
                    // as "a=1/b=2" to its PARTITION(...) clause form.
                    Map<String, String> partitions = new LinkedHashMap<>();
                    query = String.format("SHOW PARTITIONS %s.`%s`", schema, table);

                    rs.close();
                    rs = statement.executeQuery(query);

                    while (rs.next()) {
                        String partition = rs.getString(1);
                        partitions.put(partition, partitionPattern.matcher(partition).replaceAll("`$2`='$3',")
                                .replaceFirst(",$", ""));
                    }

                    // At most three location samples are kept per table unless importing all
                    // samples is enabled. A merged location is still recorded for every location
                    // row.
                    int maxPartitionsSize = 3;
                    int partitionsSize = 0;

                    String filter = options.getPartitionFilter();
                    boolean debug = options.isPrintPartitionDebugMessages();

                    for (Entry<String, String> entry : partitions.entrySet()) {

                        rs.close();

                        String partition = entry.getKey();
                        String mergedPartitionPath = "";
                        String patterName = "";
                        String statementPartitions = entry.getValue();
                        // The table name is unqualified here too, relying on the current database.
                        // The rows of interest begin with "location:", a 9-character prefix that
                        // is stripped.
                        query = String.format("SHOW TABLE EXTENDED LIKE `%s` PARTITION(%s)", table, statementPartitions);
                        rs = statement.executeQuery(query);

                        String location = "";
                        while (rs.next()) {
                            location = rs.getString(1);
                            if (location.startsWith("location:")) {
                                location = location.substring(9);
                                String identifier = String.format("/%s/", classifier.getName());
                                // Reduces each partition location to the table-level path. With a
                                // partition filter, PartitionsFilter computes it. Otherwise, if
                                // "/<table>/" occurs in the location, everything after the last
                                // "/<table>" is cut: ".../wh/sales/region=eu/code=7" becomes
                                // ".../wh/sales". Failing both, one trailing segment is dropped
                                // per partition column: with two columns,
                                // "/data/x/region=eu/code=7" becomes "/data/x".
                                if (filter != null && !filter.isEmpty()) {
                                    PartitionsFilter pf = new PartitionsFilter(location, options.getPartitionFilter());
                                    String datasetPath = pf.getDatasetPath();
                                    mergedPartitionPath = datasetPath;
                                    if(debug)
                                        DBG_DEBUG.log(String.format("Resolved partition pattern for '%s' to '%s' ",
                                                location, datasetPath));
                                } else if (location.contains(identifier)) {
                                    patterName = "(.*)(\\/" + classifier.getName() + ")(\\/.*)";
                                    mergedPartitionPath = Pattern.compile(patterName).matcher(location)
                                            .replaceFirst("$1$2");
                                    if (debug)
                                        DBG_DEBUG.log(String.format("Detected partition in '%s'. New location - '%s' ", location,
                                                mergedPartitionPath ));
                                } else {
                                    int count = partitionColumns.size();
                                    patterName = "((\\/[^\\/]+){" + count + "})$";
                                    mergedPartitionPath = Pattern.compile(patterName).matcher(location)
                                            .replaceFirst("");
                                    if (debug)
                                        DBG_DEBUG.log(
                                                String.format("Detected partition in '%s' (%d columns). New location - '%s' ",
                                                        location, partitionColumns.size(),
                                                        mergedPartitionPath));
                                }
                                classifier.addPartitionMergedLocation(mergedPartitionPath);

                                // The continue only skips adding a sample; the remaining result
                                // rows are still read.
                                if (!options.isImportAllPartitionSamples() && partitionsSize >= maxPartitionsSize)
                                    continue;

                                classifier.addPartitionLocationSample(
                                        String.format("PARTITION(%s) location: '%s'", partition, location));
                                partitionsSize++;
                            }
                        }
                    }

                    long finish = System.currentTimeMillis();
                    long delta = (finish - start);
                    DBG_DEBUG.log(String.format("Loaded %d merged locations and %s samples for %f seconds",
                            classifier.getPartitionMergedLocations().size(), classifier.getPartitionLocationSamples().size(),
                            delta / (float) 1000));
                }

                addClassifier(classifier);

                if (classifier.getType() == ClassifierType.VIEW) {
                    addSqlText(hiveExtractor.getViewText());
                }

                // Positions are 1-based, with regular columns first and partition columns after
                // them; three columns and two partition keys get positions 1 to 5.
                int pos = 1;
                for (Feature feature : Stream
                        .concat(hiveExtractor.getColumns().stream(), partitionColumns.stream())
                        .collect(Collectors.toList())) {
                    feature.setPosition(pos++);
                    addFeature(feature);
                }

                // Index members parsed from the description are added only when indexes are
                // imported, whereas primary and foreign key columns are always added.
                if (options.isImportIndexes()) {
                    hiveExtractor.getIndexes().forEach(index -> addIndexMember(index));
                }
                hiveExtractor.getPrimaryKeyColumns().forEach(pk -> addCandidateKeyColumn(pk));
                hiveExtractor.getForeignKeysColumns().forEach(fk -> addForeignKeyColumn(fk));
            } catch (SQLException e) {
                // Error code 10001 is treated as a missing table: the table is dropped from
                // `tables` and marked removed, and the import continues without a critical error.
                if (e.getErrorCode() == 10001) {
                    tableNotFoundError("DESCRIBE", table, e);
                    isRemoved = true;
                    return;
                }

                MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(query, e.getMessage());
                processCriticalException(e);
            } finally {
                close(rs);
                close(statement);
            }
            
        }

        public boolean isRemoved() {
            return isRemoved;
        }

    }

    /**
     * Factory hook so subclasses can supply a different description parser.
     */
    protected HiveTableDescriptionLoader getTableDescriptionLoader(String query, String schema, String table) {
        return new HiveTableDescriptionLoader(query, schema, table, options);
    }

    /**
     * The schema argument is ignored; the backtick-quoted bare table name resolves against the
     * current database.
     */
    public String buildFormattedText(String schema, String table) {
        return String.format("DESCRIBE FORMATTED `%s`", table);
    }

    /**
     * Created by runHiveCommandParallel for each database. postProcessCriticalException shuts it
     * down so that tasks still pending stop after a critical error.
     */
    private SimpleThreadPool tasksPool = null;

    @Override
    protected void postProcessCriticalException() {
        if (Objects.nonNull(tasksPool)) {
            tasksPool.shutdown();
            tasksPool.shutdownNow();
        }

    }

    /**
     * Opens maxThreads separate environments, each switched to the database, and submits one
     * describe task per table. It then waits for the tasks, closes the pooled connections, and
     * turns any recorded critical error into a failure.
     */
    private void runHiveCommandParallel(String schema, int maxThreads) throws SQLException, MIRException {

        if (maxThreads > 1)
            MBI_APCHHIVE.MSG_START_PARALLEL_TASK.log(tables.size(), "tables", maxThreads);
        else
            DBG_DEBUG.log("Start to load " + tables.size() + " hive  tables");

        SessionPool<HiveEnvironmentImporter> connectionsPool = new SessionPool<>();

        HiveEnvironmentImporter dbEnv;

        for (int i = 0; i < maxThreads; i++) {

            dbEnv = createDatabaseEnvironment(options);

            if (Objects.isNull(dbEnv)) {
                // An environment that cannot be created aborts the parallel load before any task
                // is submitted.
                throw new IllegalStateException();
            }

            connectionsPool.addSession(dbEnv);
            // Every pooled connection needs the current database set, because the task queries use
            // bare table names.
            setConnectionSchema(dbEnv.getDbConnection(), schema);
        }

        DBG_DEBUG.log(String.format("Created connections pool for %d threads", maxThreads));

        tasksPool = new SimpleThreadPool("hive tables", maxThreads);

        for (String table : tables) {
            tasksPool.submit(new DescribeTableTask(connectionsPool, schema, table));
        }

        DBG_DEBUG.log(String.format("Submitted %d parallel tasks ...", tables.size()));

        try {
            tasksPool.shutdown();
            // After shutdown stops new submissions, the method waits up to 24 hours for the
            // submitted tasks and forces a shutdown if they have not finished.
            if (!tasksPool.awaitTermination(24, TimeUnit.HOURS)) {
                tasksPool.shutdownNow();
            }

        } catch (InterruptedException e) {
            tasksPool.shutdownNow();
            DBG_DEBUG.log(e.getMessage());
            DBG_DEBUG.log(e, "Interrupted Exception");
        }

        DBG_DEBUG.log("Loaded " + getClassifiers().size() + " hive tables");

        connectionsPool.CloseAll();

        // Errors raised inside worker threads are not thrown from there; this check turns them
        // into a failure for the caller, after the connections have been closed.
        if (isCriticalExceptionOccurred)
            throw new MIRException("Some critical error was ocurred. Import failed.");

    }

    protected void setConnectionSchema(Connection connection, String schemaName) {
        HiveEnvironmentImporter.setConnectionSchema(connection, schemaName);
    }

    /**
     * Each SHOW INDEXES row supplies the index name in column 1, a comma-separated column list in
     * column 3 and a qualifier in column 4. One non-unique, non-clustered member is created per
     * column, with 0-based positions: "a, b" gives a at 0 and b at 1. Unlike DESCRIBE, a not-found
     * table here shows up as error code 1.
     */
    private void showIndexes(Connection connection, String schema, String table) throws SQLException, MIRException {
        String query = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            statement = createStatement(connection);
            query = "SHOW INDEXES ON " + table + " FROM " + schema;
            rs = statement.executeQuery(query);

            while (rs.next()) {
                String indexName = rs.getString(1).trim();
                String colNames = rs.getString(3);
                String indexQualifier = rs.getString(4);
                short pos = 0;

                for (String colName : colNames.split(",")) {
                    IndexMember member = new IndexMember(schema, table, indexName, colName.trim());
                    member.setPosition(pos++);
                    member.setIndexQualifier(indexQualifier);
                    member.setUnique(false);
                    member.setClustered(false);
                    addIndexMember(member);
                }

            }
        } catch (SQLException e) {
            if (e.getErrorCode() == 1) {
                tableNotFoundError("SHOW INDEXES", table, e);
                return;
            }

            MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(query, e.getMessage());
            processCriticalException(e);
        } finally {
            close(rs);
            close(statement);
        }
    }

    /**
     * Drops the table from `tables` so it is not processed further; the error is logged but not
     * treated as critical.
     */
    private void tableNotFoundError(String query, String table, SQLException e) {
        MBI_APCHHIVE.SQL_EXCEPTION.log(e.getMessage() + " (" + query + "::" + table + ")");
        DBG_DEBUG.log("The table '" + table + "' isn't accessible and was removed from import.");
        tables.remove(table);
    }

    @Override
    protected void loadTimeProperties(Connection connection) throws MIRException {
        // The importer's creation and modification dates are both set to the default date.
        this.creationDate = getDefaultDate();
        this.modificationDate = getDefaultDate();

    }

    /**
     * Features are added while each table is described, so this step has nothing to load.
     */
    @Override
    protected void loadFeatures(Connection connection) throws MIRException {
    }

    /**
     * Indexes come from the describe step and showIndexes, so this step is empty.
     */
    @Override
    protected void loadIndexes(Connection connection) {

    }

    /**
     * Template with named placeholders for the column list, the source and the row limit.
     */
    public String getDataQueryTemplate() {
        return "SELECT @columns FROM @from LIMIT @recordsLimit";
    }

    /**
     * DISTRIBUTE BY RAND() SORT BY RAND() shuffles rows so that the limit picks a random sample. A
     * limit of 0 or less adds no LIMIT clause; for example "a,b" from "s.t" with 100 yields
     * "SELECT a,b FROM s.t DISTRIBUTE BY RAND() SORT BY RAND()  LIMIT 100".
     */
    public String buildQueryRandom(Connection connection, String from, String selectColumns, long selectLimit)
            throws MIRException {

        String Query = "SELECT " + selectColumns + " FROM " + from +
                " DISTRIBUTE BY RAND() SORT BY RAND() " +
                (selectLimit > 0 ? " LIMIT " + selectLimit : "");
        return Query;
    }

    /**
     * Builds a change checksum from the sorted table names: for example, the tables ["b", "a"]
     * become "ab", and that string's hashCode is stored through setObjectsCount. Sorting makes the
     * value independent of server order. Any exception is swallowed, and the data object is
     * returned as first constructed.
     */
    @Override
    public SchemaChecksumData loadChecksumData() {
        SchemaChecksumData scd = new HiveDatabaseChecksumData(ModelItemImporter.EMPTY_DATE, 0L);
        Connection connection = dbEnv.getDbConnection();
        Statement statement;
        ResultSet rs;
        String query;
        String schemas;
        int checksum;
        JdbcSqlFilterPrinter tablePrinter;
        // The cast gives access to setTables on the same object that is returned.
        HiveDatabaseChecksumData res = (HiveDatabaseChecksumData) scd;
        try {
            statement = createStatement(connection);

            tablePrinter = options.getTablePrinter();
            useTableFilter = tablePrinter != null;
            schemas = options.getSchemasText();

            query = "SHOW TABLES IN " + schemas;
            if (useTableFilter && tablePrinter instanceof HiveSqlFilterPrinter) {
                String filterPattern = ((HiveSqlFilterPrinter) tablePrinter).getInclusivePattern();
                if (!filterPattern.isEmpty()) {
                    query += " LIKE '" + filterPattern + "'";
                    DBG_DEBUG.log(query);
                }
            }
            rs = statement.executeQuery(query);
            List<String> dbTables = new ArrayList<>();

            while (rs.next()) {
                dbTables.add(rs.getString(1));
            }
            Collections.sort(dbTables);

            StringBuilder sb = new StringBuilder();
            dbTables.forEach(t -> sb.append(t));
            DBG_DEBUG.log(dbTables.toString());
            checksum = sb.toString().hashCode();
            scd.setObjectsCount(checksum);
            res.setTables(dbTables);
        } catch (Exception e) {
        }

        return scd;
    }
}
