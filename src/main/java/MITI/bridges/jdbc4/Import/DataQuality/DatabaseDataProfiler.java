/*
 * Builds one sampling SQL query per schema classifier that has no "DataQuality" property yet, runs
 * those queries on a thread pool, and feeds every fetched row, as strings, into a per-table
 * MIRDataProfiler. setDataProfilingStatistic collects ProfilingTaskData through buildDataQuery,
 * deals them round-robin to SqlSyncTask workers and waits for the pool to close. A shared
 * ProfilingTaskLimitController adds up loaded characters. When the volume limit or a Timer-driven
 * time limit is reached, it cancels every unfinished task. An SQL error with a connection-class
 * state sets a shared critical flag, which stops the remaining tables and, unless errors are
 * ignored, makes the run fail.
 */
package MITI.bridges.jdbc4.Import.DataQuality;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.dataquality.DataQualityOptions;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.dataquality.DataAnalyzerType;
import MITI.dataquality.DataQualityException;
import MITI.dataquality.MIRDataProfiler;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRStoreModel;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Parallel version of Data Profiling
 *
 */
public class DatabaseDataProfiler {
    private MIRStoreModel model;
    /**
     * Thread count requested by the caller; adjustMaxThreads overwrites it with the value actually
     * used.
     */
    private int maxThreadsDefault;
    private DatabaseEnvironmentImporter database;
    private IQuerySyntaxAdapter syntaxAdapter;
    private DataQualityBridgeOptions profileOptions;
    /**
     * Row cap per table taken from getProfilingRowCount; 0 means no cap, which selects a plain
     * full SELECT and an unbounded fetch loop.
     */
    private long requestedRecordsCount = 0;
    private boolean isIgnoreSamplesLoadingErrors;

    /**
     * Set through processCriticalException by any worker; once true, workers skip their remaining
     * tables and the run ends with MIRException unless sample errors are ignored.
     */
    private boolean isCriticalErrorOccured;

    public DatabaseDataProfiler(DatabaseEnvironmentImporter database, MIRStoreModel model, int maxThreadsDefault, IQuerySyntaxAdapter syntaxAdapter, DataQualityBridgeOptions profileOptions, boolean isIgnoreSamplesLoadingErrors) {
        super();
        this.model = model;
        this.database = database;
        this.maxThreadsDefault = maxThreadsDefault;
        this.syntaxAdapter = syntaxAdapter;
        this.profileOptions = profileOptions;
        this.requestedRecordsCount = profileOptions.getProfilingRowCount();
        this.isIgnoreSamplesLoadingErrors = isIgnoreSamplesLoadingErrors;
    }

    /**
     * Keeps, in schema order, the namespace elements that are MIRClassifier and whose native type
     * is not "TYPE" (compared ignoring case); the LinkedHashSet drops duplicates.
     */
    protected Set<MIRClassifier> getProfilingClassifiers(MIRDatabaseSchema schema) {
        Set<MIRClassifier> res = new LinkedHashSet<>();
        for (MIRNamespaceElement ns : schema.getNamespaceElements()) {
            if (!ns.getNativeType().equalsIgnoreCase("TYPE")) {
                if (ns instanceof MIRClassifier) {
                    res.add((MIRClassifier) ns);
                }
            }
        }

        return res;
    }

    public void setDataProfilingStatistic() throws MIRException {
        List<ProfilingTaskData> queries = new ArrayList<>();
        for (MIRDataPackage pack : model.getDataPackages()) {
            if (pack instanceof MIRDatabaseSchema) {
                for (MIRClassifier classifier : getProfilingClassifiers((MIRDatabaseSchema) pack)) {
                    // Tables that already carry a DataQuality property are logged and left
                    // untouched, so running twice does not profile them again.
                    if (classifier.getPropertyValue("DataQuality") == null) {
                        ProfilingTaskData taskData = buildDataQuery(classifier);
                        // buildDataQuery returns null when the schema filter removed every column,
                        // so such tables get no task.
                        if (taskData != null)
                            queries.add(taskData);
                    } else {
                        BLIB.DBG_DEBUG.log(String.format("Table '%s' already has profile data.", classifier.getName()));
                    }
                }
            }
        }

        int classifiersSize = queries.size();
        if (classifiersSize == 0) {
            BLIB.DBG_DEBUG.log("Can not setup data profiling tasks. Please verify data profiling options");
            return;
        }

        // Never more threads than tasks, so every worker receives at least one table.
        int maxThreads = adjustMaxThreads(classifiersSize);
        SimpleThreadPool threadPool = new SimpleThreadPool("dataquality", maxThreads);
        // The controller holds the full task list, so a limit hit by one worker can cancel the
        // tables of all the others.
        ProfilingTaskLimitController limitController = new ProfilingTaskLimitController(queries, profileOptions.getProfilingVolumeLimit());
        int profilingTimeLimit = profileOptions.getProfilingTimeLimit();
        Timer elapsedTimeLimit = null;
        if (profilingTimeLimit > 0) {
            BLIB.DBG_DEBUG.log("Configured thread time limit to " + profilingTimeLimit + " seconds");
            elapsedTimeLimit = new Timer();
            // The limit is in seconds; for example 30 schedules run() once after 30000 ms on the
            // Timer's own thread.
            elapsedTimeLimit.schedule(limitController, profilingTimeLimit * 1000);
        }
        BLIB.DBG_DEBUG.log("Initialized " + maxThreads + " working threads for " + classifiersSize + " tasks");
        // adjustMaxThreads can only return less than 1 when the configured value is negative.
        if (maxThreads < 1) {
            throw new IllegalStateException("Can't get max threads number");
        }
        List<SqlSyncTask> tasks = new ArrayList<>();
        for (int i = 0; i < maxThreads; i++) {
            tasks.add(new SqlSyncTask(limitController));
        }
        // Round-robin distribution: with 5 tables and 2 workers, the first gets tables 1, 3 and 5
        // and the second gets 2 and 4.
        Iterator<SqlSyncTask> iter = tasks.iterator();
        for (ProfilingTaskData taskData : queries) {
            if (!iter.hasNext())
                iter = tasks.iterator();
            iter.next().addTaskData(taskData);
        }

        for (SqlSyncTask task : tasks) {
            BLIB.DBG_DEBUG.log(String.format("Submitted parallel task for %d queries", task.getTaskCount()));
            threadPool.submit(task);
        }

        BLIB.DBG_DEBUG.log("Waiting for " + tasks.size() + " threads");
        // Used as the join point: the timer is cancelled and completion is counted only after
        // close returns.
        threadPool.close();
        BLIB.DBG_DEBUG.log("All threads were finished");
        // Cancelling the Timer keeps the time limit from firing after all the work is done; purge
        // drops the cancelled entry.
        if (elapsedTimeLimit != null) {
            elapsedTimeLimit.cancel();
            elapsedTimeLimit.purge();
        }
        BLIB.DBG_DEBUG.log("All limit controllers were closed");
        // A task stays incomplete when it was cancelled or when its worker stopped before reaching
        // it.
        long notCompletedCount = queries.stream().filter(taskData -> !taskData.isCompleted()).count();
        String notCompleteMessage = "";
        if (notCompletedCount > 0)
            notCompleteMessage = String.format("%d tables was not processed", notCompletedCount);
        // The count logged is every task built, including the ones reported as not processed.
        BLIB.DBG_DEBUG.log(String.format("Loaded profile data for %d database tables. %s", classifiersSize, notCompleteMessage));
        // The exception is raised only when the critical-error flag is set and the flag passed as
        // isIgnoreSamplesLoadingErrors is false.
        if(isCriticalErrorOccured && !isIgnoreSamplesLoadingErrors) 
            throw new MIRException("Data samples loading failed");
    }

    /**
     * Overridable hooks that supply the names and column order used to build queries.
     */
    protected String getSchemaName(MIRClassifier classifier) {
        return classifier.getParent().getName();
    }

    protected String getClassifierName(MIRClassifier classifier) {
        return classifier.getName();
    }

    protected List<MIRFeature> getClassifierFeatures(MIRClassifier classifier) {
        return classifier.getFeatureByPosition();
    }

    /**
     * Builds the sampling query for one table from its filtered attribute columns, using the
     * syntax adapter for quoting and for random sampling; returns null when no column remains.
     */
    private ProfilingTaskData buildDataQuery(MIRClassifier classifier) throws MIRException {

        StringBuilder colBuilder = new StringBuilder();

        String schemaName = getSchemaName(classifier);
        String tableName = getClassifierName(classifier);
        //
        // Get column names from meta data
        //
        for (MIRFeature column : getClassifierFeatures(classifier)) {
            String colName = column.getName();
            // Only plain attributes and SQL view attributes are queried; other feature kinds are
            // skipped.
            if (column instanceof MIRAttribute || column instanceof MIRSQLViewAttribute) {
                if (!profileOptions.schemaFilter.isFiltered(schemaName, tableName, colName)) {
                    // Each name is followed by ", "; the trailing separator is removed once the
                    // list is complete.
                    colBuilder.append(buildQueryColumnName(schemaName, tableName, colName));
                    colBuilder.append(", ");
                }
            }
        }
        //
        // Create SQL Query for the Table
        //
        if (colBuilder.length() == 0)
            return null;
        // Even with "*" the table needs at least one unfiltered column, or the check above skips
        // it; otherwise, for example, "A, B, " becomes "A, B".
        String columns = profileOptions.isProfileAllObjects() ? "*" : colBuilder.toString().replaceFirst(", $", "");
        String from = buildQueryTableName(schemaName, tableName);
        //
        // Build SQL query for profile statistics sampling
        //
        String queryText = null;
        // First asks the adapter for a random-sample query; if it has none, falls back to the
        // adapter's template with @columns, @from and @recordsLimit substituted.
        if (requestedRecordsCount > 0) {
            queryText = syntaxAdapter.buildQueryRandom(database.getDbConnection(), from, columns, requestedRecordsCount);
            if (queryText == null) {
                String recordsLimit = requestedRecordsCount > 0 ? String.valueOf(requestedRecordsCount) : String.valueOf("100000");
                String template = syntaxAdapter.getDataQueryTemplate();
                if (template != null)
                    queryText = template
                            .replace("@columns", columns)
                            .replace("@from", from)
                            .replace("@recordsLimit", recordsLimit);
            }
        } else {
            // With no row cap the whole table is read.
            String template = "SELECT @columns FROM @from";
            queryText = template
                    .replace("@columns", columns)
                    .replace("@from", from);
        }
        ProfilingTaskData taskData = new ProfilingTaskData(classifier, queryText, profileOptions);
        // The quoted table name is kept only for log messages.
        taskData.setTableName(from);
        return taskData;
    }

    private String buildQueryTableName(String schemaName, String className) {
        return syntaxAdapter.buildQueryTableName(schemaName, className);
    }

    private String buildQueryColumnName(String schemaName, String className, String colName) {
        return syntaxAdapter.buildQueryColumnName(schemaName, className, colName);
    }

    /**
     * 0 becomes 1 and anything above the task count is lowered to it; for example 8 threads with 3
     * tables gives 3.
     */
    private int adjustMaxThreads(int classifiersSize) {
        if (maxThreadsDefault == 0)
            maxThreadsDefault = 1;
        else if (maxThreadsDefault > classifiersSize)
            maxThreadsDefault = classifiersSize;
        return maxThreadsDefault;
    }

    /**
     * State for one table, shared between the worker that loads it and the limit controller, which
     * may cancel it from another thread.
     */
    class ProfilingTaskData {
        private MIRDataProfiler profiler;
        private String tableName;
        private String queryText;
        private int processedRecords;
        private boolean isCanceled = false;
        private boolean isCompleted;
        private MIRClassifier classifier;

        public ProfilingTaskData(MIRClassifier classifier, String queryText, DataQualityOptions profileOptions) {
            // The sampler keeps getSamplingRowCount rows, and no extra analyzer types are passed.
            profiler = new MIRDataProfiler(profileOptions, new TabularDataSampler(profileOptions.getSamplingRowCount()), new DataAnalyzerType[0]);
            profiler.setClassifier(classifier);
            // Types are initialised for all features; setProfilerFeatures later narrows the
            // profiled features to the columns the query actually returned.
            profiler.initPropertyTypes(classifier.getFeatureByPosition());
            this.queryText = queryText;
            this.classifier = classifier;
        }

        String getQueryText() {
            return queryText;
        }

        public MIRDataProfiler getProfiler() {
            return profiler;
        }

        public void setProcessedRecords(int rowCount) {
            this.processedRecords = rowCount;
        }

        public int getProcessedRecords() {
            return processedRecords;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getTableName() {
            return tableName;
        }

        public void cancel() {
            this.isCanceled = true;
        }

        public boolean isCanceled() {
            return isCanceled;
        }

        /**
         * Dropping the profiler releases it once the table is done; getProfiler returns null after
         * this.
         */
        public void setCompleted() {
            this.isCompleted = true;
            profiler = null;
        }

        public boolean isCompleted() {
            return isCompleted;
        }

        public MIRClassifier getClassifier() {
            return classifier;
        }
    }

    /**
     * Enforces the shared time and volume limits: run() is the Timer callback, and
     * updateVolumeSize is called by workers for each value read.
     */
    public class ProfilingTaskLimitController extends TimerTask {
        private long totalBytesCount;
        private List<ProfilingTaskData> tasks;
        private long bytesCountLimit = 0;

        public ProfilingTaskLimitController(List<ProfilingTaskData> tasks, long bytesCountLimit) {
            this.tasks = tasks;
            this.bytesCountLimit = bytesCountLimit;
        }

        @Override
        public void run() {
            shutdown("elapsed time");
        }

        /**
         * Synchronized so concurrent workers add to the total atomically. A limit of 0 disables
         * the check. For example, with a limit of 1000 and a total of 990, adding 15 gives 1005,
         * which cancels everything and returns false.
         */
        public synchronized boolean updateVolumeSize(long bytesCount) {
            totalBytesCount += bytesCount;
            if (bytesCountLimit != 0) {
                if (totalBytesCount >= bytesCountLimit) {
                    shutdown("data volume");
                    return false;
                }
            }
            return true;
        }

        /**
         * Cancels only tasks not yet completed; workers notice this at their next row or before
         * their next table.
         */
        private void shutdown(String reason) {
            BLIB.DBG_DEBUG.log(String.format("Initiaded Profiling Data shutdown process due to %s limitation", reason));
            for (ProfilingTaskData task : tasks) {
                if (!task.isCompleted())
                    task.cancel();
            }
        }

        /**
         * The total is the sum of String lengths, so it counts characters rather than encoded
         * bytes.
         */
        public long getBytesCount() {
            return totalBytesCount;
        }
    }

    /**
     * Worker that loads its share of tables one after another over a single connection of its own.
     */
    public class SqlSyncTask extends SimpleTask {

        /**
         * Fetch size is 10000, or the row cap if that is smaller; a cap of 500 gives 500.
         */
        private int MaxFetchRecords = 10000;
        private List<ProfilingTaskData> queries = new ArrayList<>();
        private ProfilingTaskLimitController limitController;

        public SqlSyncTask(ProfilingTaskLimitController limitController) {
            this.limitController = limitController;
            if (requestedRecordsCount > 0 && requestedRecordsCount < MaxFetchRecords)
                MaxFetchRecords = (int) requestedRecordsCount;
        }

        public int getTaskCount() {
            return queries.size();
        }

        public void addTaskData(ProfilingTaskData queryData) {
            queries.add(queryData);
        }

        /**
         * Stops at the first table for which loadTableRecords returns false, which happens on
         * cancel or on a critical error, and leaves the rest unprocessed.
         */
        public Boolean internalCall() throws Exception {
            if (requestedRecordsCount > 0)
                BLIB.DBG_DEBUG.log("Configured thread records limit to " + requestedRecordsCount + " records");

            String threadName = getThreadName();
            BLIB.DBG_DEBUG.log("Started '" + threadName + "' for " + queries.size() + " tables");

            Connection connection = database.createConnection();
            Iterator<ProfilingTaskData> iter = queries.iterator();
            while (iter.hasNext()) {
                if(!loadTableRecords(threadName, connection, iter.next()))
                    break;
            }

            queries.clear();
            connection.close();
            BLIB.DBG_DEBUG.log("Finished '" + threadName + "'");
            return true;
        }

        /**
         * Streams one table's rows into its profiler; returns false when this worker should stop
         * taking further tables.
         */
        private boolean loadTableRecords(String threadName, Connection connection, ProfilingTaskData taskData) {
            if(taskData.isCanceled()) {
                BLIB.DBG_DEBUG.log(String.format("Canceled %s.", taskData.getTableName()));
                return false;
            }
            if(isCriticalErrorOccured) {
                BLIB.DBG_DEBUG.log(String.format("Canceled task '%s' due to critical exception.", taskData.getTableName()));
                return false;
            }
            String queryText = taskData.getQueryText();
            MIRDataProfiler profiler = taskData.getProfiler();
            Statement statement = null;
            ResultSet sqlResultSet = null;
            int rowCount = 0;

            try {
                // Forward-only, read-only cursor, so rows can be streamed in fetch-size batches.
                statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                statement.setFetchSize(MaxFetchRecords);
                sqlResultSet = statement.executeQuery(queryText);
                //
                // Get meta info about records
                //
                ResultSetMetaData metaData = sqlResultSet.getMetaData();
                int colCount = metaData.getColumnCount();
                String[] rowStrings = new String[colCount];
                // Can throw IllegalArgumentException when a result column has no matching feature;
                // the Throwable catch below logs it.
                setProfilerFeatures(taskData.getClassifier(), profiler, metaData);
                //
                // Process all records of the table by iterator
                //
                while (sqlResultSet.next() && (requestedRecordsCount==0 || rowCount < requestedRecordsCount) && !taskData.isCanceled()) {
                    //
                    // Get Strings from each Column in the Row (without conversions)
                    // Type of MIRFeature is not used here, we process all the columns as 'strings'
                    //
                    int i, colType;
                    for (i = 0; i < colCount; i++) {
                        String value;
                        colType = metaData.getColumnType(i + 1);
                        // Large-object, binary, XML and driver-specific columns are not read; they
                        // are analyzed as empty strings.
                        if (colType == java.sql.Types.BLOB || colType == java.sql.Types.CLOB
                                || colType == java.sql.Types.JAVA_OBJECT || colType == java.sql.Types.NCLOB
                                || colType == java.sql.Types.OTHER || colType == java.sql.Types.SQLXML
                                || colType == java.sql.Types.VARBINARY) {
                            value = "";
                        } else
                            value = sqlResultSet.getString(i + 1);
                        rowStrings[i] = value;
                        if (value != null) {
                            // When the volume limit is reached, every unfinished task is
                            // cancelled; break ends only the column loop, and the while condition
                            // then sees the cancellation.
                            if (!limitController.updateVolumeSize(value.length()))
                                break;
                        }
                    }

                    profiler.analyze(rowStrings);
                    ++rowCount;
                }
            } //
            // Catch SQL Errors
            //
            catch (SQLException ex) {
                // SQLState class "08" is the standard connection-exception class, which is treated
                // as fatal for all workers.
                MBI_JDBC4.ERR_PROFILER_SAMPLES_FAILED.log(taskData.getTableName());
                processError(ex, queryText);
                if(ex.getSQLState() != null && ex.getSQLState().startsWith("08"))
                    processCriticalException();
            } //
            // Ignore all other exceptions
            //
            catch (Throwable t) {
                // Other failures are only logged; unless the task was cancelled, the table still
                // goes on to profiler close and is marked completed.
                processError(t, queryText);
            } //
            // Always perform Close Operations
            //
            finally {
                if (sqlResultSet != null) {
                    try {
                        sqlResultSet.close();
                    } catch (SQLException se) {
                        processError(se, queryText);
                    }
                }
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException se) {
                        processError(se, queryText);
                    }
                }
            }
            taskData.setProcessedRecords(rowCount);
            // A cancelled table is not closed or marked completed, so it is counted as not
            // processed.
            if (taskData.isCanceled()) {
                BLIB.DBG_DEBUG.log(String.format("Interrupted %s - processed %d rows (Total loaded - %d bytes).", threadName, rowCount, limitController.getBytesCount()));
                return false;
            } else {
                BLIB.DBG_DEBUG.log(String.format("Finished %s - processed %d rows (Total loaded - %d bytes).", threadName, rowCount, limitController.getBytesCount()));
            }
            //
            // Close Profiler and return result
            //
            try {
                // close completes the profile; if it fails, the table is still marked completed.
                profiler.close();
            } catch (DataQualityException e) {
                MBI_JDBC4.ERR_PROFILER_FAILED.log(taskData.tableName);
                StringBuilder sb = new StringBuilder();
                sb.append("'" + e.getMessage() + "'\n Stack Trace:");
                for (StackTraceElement stackTraceElement : e.getStackTrace())
                    sb.append(stackTraceElement.toString() + "\n");
                BLIB.DBG_DEBUG.log("Data Profilier failed with Errror: " + sb.toString());
            }

            taskData.setCompleted();
            return true;
        }

        private void setProfilerFeatures(MIRClassifier classifier, MIRDataProfiler profiler, ResultSetMetaData metaData) throws SQLException {
            int colCount = metaData.getColumnCount();
            MIRFeature[] columnArr = new MIRFeature[colCount];
            for (int i = 0; i < colCount; i++) {
                String columnName = metaData.getColumnName(i + 1);
                // Strips a leading "table." qualifier from the result column name; for example
                // "CUSTOMER.ID" becomes "ID" for table CUSTOMER.
                columnName = columnName.replaceFirst("^" + classifier.getName() + "\\.", "");
                MIRFeature column = classifier.getFeature(columnName);
                if (column == null)
                    throw new IllegalArgumentException("Profiling column '" + columnName + "' is not found in classifier " + classifier.getPath());
                columnArr[i] = column;
            }
            profiler.setFeatures(columnArr);
        }

        private void processError(Throwable throwable, String queryText) {
            BLIB.DBG_DEBUG.log("Failed profiling data query " + queryText);
            BLIB.DBG_DEBUG.log(throwable.getMessage());
            BLIB.DBG_DEBUG.log(throwable, "SQL error");
        }

        private String getThreadName() {
            // Greedy match up to the last "thread"; for example "pool-thread-2" becomes
            // "thread-2".
            return Thread.currentThread().getName().replaceFirst("^.*thread", "thread");
        }
    }

    /**
     * Synchronized setter for the shared critical-error flag, called by workers on
     * connection-class SQL errors.
     */
    public synchronized void processCriticalException() {
        this.isCriticalErrorOccured = true;
    }
}
