/*
 * Imports a SAS program into a data-integration model. It decodes the script bytes, stores the
 * text as a model property, parses the statements and turns each one into store connections,
 * packages, data sets and feature maps that record lineage. processScript creates one shared "SAS"
 * store connection with a WORK package, and processStatements then dispatches on the statement
 * kind; a macro call recurses with its parameters merged into the variables. SQL text is first
 * rewritten by preprocessScript, which inlines variables and quotes dotted words, and is then
 * handed to parseSql. A nested parser sends names under a connection alias to that connection's
 * package. A data-set name takes its schema from its second-to-last part, defaulting to WORK, and
 * a data set with no column list gets a "*" bulk map.
 */
package MITI.bridges.sas.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.sqlscript.Import.MIRSqlScriptImportBase;
import MITI.bridges.sqlscript.parsers.SasParser;
import MITI.ddl.util.LiteralMatcher;
import MITI.ddl.util.LiteralTokenizerBase;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.log.MIRLogger;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Relies on fields inherited from the base class: directoryPath is filled from the options and
 * misc_charset decodes the script bytes.
 */
public class MIRSqlScriptSasImport extends MIRSqlScriptImportBase {
    @Override
    public int getLangType() {
        // Passed through getLangType() to every ScriptSasParser built in processStatementSql.
        return 4;
    }

    @Override
    protected void processOptions(BridgeOptions options) throws MIRException {
        // Only the SAS code directory option is read here.
        directoryPath = options.getValue(MBI_SQLSCRPT.BP_SAS_CODE_DIR_PATH);
    }

    /**
     * Return the unique identifier.
     *
     * @return the identifier.
     */
    @Override
    public int getToolType() {
        // The same literal 23 is passed to the per-substatement parsers in processStatementSql, so
        // the two must change together.
        return 23;
    }

    /**
     * Parser that, while it resolves a connection package for a node, switches its default data
     * package to the one registered under the alias of an enclosing element, then switches back.
     */
    class ScriptSasParser extends ScriptParser {
        /**
         * The constructor overwrites this initializer with the caller's map, which may be null;
         * getPackage checks for that.
         */
        Map<String, MIRDataPackage> packages = new LinkedHashMap<>();

        public ScriptSasParser(MIRLogger logger, int toolType, int langType, Map<String, MIRDataPackage> packages) {
            super(logger, toolType, langType);
            // The map is shared with processStatementSql, which fills it completely before
            // constructing the parser.
            this.packages = packages;
        }


        @Override
        protected MIRConnectionPackage getConnectionPackage(MIRElementNode elementNode, boolean writeAccess) {
            MIRDataPackage mirdp = getPackage(elementNode);
            // The current default is saved first because, after a switch to mirdp, init is called
            // again with this saved value to restore it.
            MIRDataPackage defaultSchema = this.defaultSchema;
            if (mirdp != null) {
                init(model, mirdp);
            }
            MIRConnectionPackage connectionPackage = super.getConnectionPackage(elementNode, writeAccess);
            // The restore runs only when a switch was made, so a lookup with no matching alias
            // leaves the default untouched.
            if (mirdp != null)
                init(model, defaultSchema);
            return connectionPackage;
        }

        private MIRDataPackage getPackage(MIRElementNode elementNode) {
            if (packages != null && !packages.isEmpty()) {
                // Walks from the parent upward, and the nearest ancestor of element type 339 whose
                // upper-cased name is a key wins. Keys were upper-cased when stored, so alias
                // "ora" is stored as "ORA" and matches any casing; ancestors of other types or
                // with unknown names are skipped.
                for (MIRObject p = elementNode.getParent(); p != null; p = p.getParent()) {
                    if (p.getElementType() == 339) {
                        MIRDataPackage pkg = packages.get(p.getName().toUpperCase());
                        if (pkg != null)
                            return pkg;
                    }
                }
            }
            // Returned when there are no packages or no ancestor matches, and the caller then
            // keeps the default package.
            return null;
        }
    }

    @Override
    protected boolean processScript(MIRDiModel model, byte[] content) throws UnsupportedEncodingException, MIRException {
        // Stays true when the script is empty, since nothing is parsed then.
        boolean res = true;


        String script = new String(content, misc_charset);
        // The script is stored as the model's "Script" property before the empty check, so even an
        // empty script is recorded.
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, model.getElementType(), "Script", (byte) 0, "", "", "SQL_VARCHAR", true), script, model);
        if (script == null || script.isEmpty())
            return res;

        // Shell parameters are substituted using the native id of the model content before any
        // parsing.
        script = processShellParameters(model.getContent().getNativeId(), script);

        // A single "SAS" connection serves as both source and destination for every statement that
        // does not name its own connection.
        MIRStoreConnection sc = new MIRStoreConnection();
        sc.setName("SAS");
        sc.setStoreType((byte) 0);
        sc.setSystemType("SAS");

        model.addStoreConnection(sc);
        model.addSourceStoreConnection(sc);
        model.addDestinationStoreConnection(sc);

        // WORK is the package passed down as connP; its store connection is the SAS connection on
        // which createDataSet builds data sets.
        MIRConnectionPackage p = new MIRConnectionPackage();
        p.setName("WORK");
        sc.addConnectionPackage(p);

        SasParser parser = new SasParser();
        SasParserObserver observer = new SasParserObserver();
        // The parse result becomes the return value, but the collected statements are processed
        // even when it is false.
        res = parser.parse(new StringReader(script), observer);

        processStatements(observer.statements, model, p, observer.variables);


        return res;
    }


    /**
     * Process statements.
     *
     * @param statements list of statements
     * @param model      target model
     * @param connP      connection package
     * @param variables  variables map
     */
    void processStatements(List<Statement> statements, MIRDiModel model, MIRConnectionPackage connP, Variables variables) throws UnsupportedEncodingException, MIRException {
        // A null list, for example a macro call with no substatements, adds nothing.
        if (statements == null)
            return;

        // Statement kinds not listed below are ignored.
        for (Statement statement : statements) {
            if (statement instanceof StatementSql) {
                processStatementSql((StatementSql) statement, model, connP, variables);
            } else if (statement instanceof StatementImport) {
                processStatementImport((StatementImport) statement, model, connP);
            } else if (statement instanceof StatementExport) {
                processStatementExport((StatementExport) statement, model, connP);
            } else if (statement instanceof StatementAppend) {
                processStatementAppend((StatementAppend) statement, model, connP);
            } else if (statement instanceof StatementData) {
                processStatementData((StatementData) statement, model, connP);
            } else if (statement instanceof StatementMacroCall) {
                // The substatements of a macro call are processed recursively with its parameters
                // merged into the current variables, so nested calls build on their caller's
                // environment.
                StatementMacroCall pc = (StatementMacroCall) statement;
                Variables env = Variables.merge(variables, pc.getParameters());
                processStatements(pc.getSubstatements(), model, connP, env);
            }
        }
    }


    /**
     * Process append statement.
     *
     * @param statement  append statement
     * @param model      target model
     * @param connectionPackage connection package
     */
    void processStatementAppend(StatementAppend statement, MIRDiModel model, MIRConnectionPackage connectionPackage) {
        // The destination gets a DATA query via createDataSet, while the source is only looked up
        // or created by name in the same SAS connection.
        MIRStoreConnection connection = connectionPackage.getStoreConnection();
        MIRClassifier destDataSet = createDataSet(statement.dstDataSet, connection, model, true);

        // Name parts [lib, tbl] resolve to package LIB and data set TBL, and [tbl] alone resolves
        // to WORK.TBL. An empty name list makes get(size - 1) throw.
        String schemaName = statement.srcDataSet.name.size() > 1 ? statement.srcDataSet.name.get(statement.srcDataSet.name.size() - 2).toUpperCase() : "WORK";
        String dataSetName = statement.srcDataSet.name.get(statement.srcDataSet.name.size() - 1).toUpperCase();

        MIRConnectionPackage cp = connection.getConnectionPackage(schemaName);
        if (cp == null) {
            cp = new MIRConnectionPackage();
            cp.setName(schemaName);
            connection.addConnectionPackage(cp);
        }

        MIRClassifier dataSet = (MIRClassifier) cp.getNamespaceElement(dataSetName);
        if (dataSet == null) {
            dataSet = new MIRConnectionDataSet();
            dataSet.setName(dataSetName);
            cp.addNamespaceElement((MIRNamespaceElement) dataSet);
        }

        // Lineage is drawn only when the destination lists no columns, as a single "*"-to-"*" map
        // marked bulk.
        if (statement.dstDataSet.getColumns().isEmpty()) {
            MIRFeature sourceFeature = new MIRConnectionDataAttribute();
            sourceFeature.setName("*");
            // Every "*" feature built in this class gets lineage option 256, the same value
            // createDataSet sets on a column named "*".
            sourceFeature.setLineageOption(256);
            sourceFeature.setPosition((short) 1);
            sourceFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
            dataSet.addFeature(sourceFeature);

            MIRFeature targetFeature = new MIRQueryColumn();
            targetFeature.setName("*");
            targetFeature.setLineageOption(256);
            targetFeature.setPosition((short) 1);
            targetFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
            destDataSet.addFeature(targetFeature);

            // The map whose destination is the target "*" column receives the source "*" and is
            // flagged bulk, so it stands for all columns.
            MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(targetFeature, true);
            MIRBridgeLib.addSourceFeature(map, sourceFeature);
            map.setBulk(true);
        }
    }

    /**
     * Is Quoted.
     *
     * @param value value to check.
     * @return true if the value is quoted (i.e. starts AND ends with ' or ") or false.
     */
    private boolean isQuoted(String value) {
        // Both ends must carry the same kind of quote. A one-character "'" counts as quoted, and
        // the callers' substring(1, 0) would then throw.
        return (value.startsWith("'") && value.endsWith("'")) || (value.startsWith("\"") && value.endsWith("\""));
    }


    /**
     * Process import statement.
     *
     * @param statement  import statement
     * @param model      target model
     * @param connectionPackage connection package
     */
    void processStatementImport(StatementImport statement, MIRDiModel model, MIRConnectionPackage connectionPackage) {
        // fileName must not be null, because isQuoted dereferences it.
        String fileName = statement.fileName;
        if (isQuoted(fileName))
            fileName = fileName.substring(1, fileName.length() - 1);

        StringBuilder folderName = new StringBuilder();
        // The call returns the namespace for the path and fills the builder, and the builder's
        // content, not the full path, becomes the file name inside that namespace.
        MIRConnectionNamespace connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, fileName, folderName);
        fileName = folderName.toString();
        MIRStoreConnection connection = MIRBridgeLib.getStoreConnection(connectionNamespace);
        // The system type is reset on every import, even when the connection already exists.
        connection.setSystemType("Flat file");

        // The connection is added as a source only if it is not already one, so importing several
        // files from one folder registers it once.
        if (connection.getSourceOfMappingModel() == null)
            model.addSourceStoreConnection(connection);

        // An existing file of the same name is reused, so repeated imports share one file element
        // and its "*" attribute.
        MIRFlatTextFile file = (MIRFlatTextFile) connectionNamespace.getNamespaceElement(fileName);
        if (file == null) {
            file = new MIRFlatTextFile();
            file.setName(fileName);
            file.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
            connectionNamespace.addNamespaceElement(file);
        }

        Table table = statement.dataSet;
        MIRClassifier dataSet = createDataSet(table, connectionPackage.getStoreConnection(), model, true);
        // With no declared columns, the file's "*" attribute is reused or created and mapped in
        // bulk to a new "*" column on the data set.
        if (table.getColumns().isEmpty()) {
            MIRAttribute sourceAttribute = (MIRAttribute) file.getFeature("*");
            if (sourceAttribute == null) {
                sourceAttribute = new MIRAttribute();
                sourceAttribute.setName("*");
                sourceAttribute.setLineageOption(256);
                sourceAttribute.setPosition((short) 1);
                sourceAttribute.addType(MIRTypeLib.getUndefinedBaseType(model));
                file.addFeature(sourceAttribute);
            }

            MIRFeature targetFeature = new MIRQueryColumn();
            targetFeature.setName("*");
            targetFeature.setLineageOption(256);
            targetFeature.setPosition((short) 1);
            targetFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
            dataSet.addFeature(targetFeature);

            MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(targetFeature, true);
            MIRBridgeLib.addSourceFeature(map, sourceAttribute);
            map.setBulk(true);
        }
    }


    /**
     * Process export statement.
     *
     * @param statement  export statement
     * @param model      target model
     * @param connectionPackage connection package
     */
    void processStatementExport(StatementExport statement, MIRDiModel model, MIRConnectionPackage connectionPackage) {
        // Mirrors processStatementImport with the roles reversed: the file is the destination and
        // its connection is registered as a destination.
        String fileName = statement.fileName;
        if (isQuoted(fileName))
            fileName = fileName.substring(1, fileName.length() - 1);

        StringBuilder folderName = new StringBuilder();
        MIRConnectionNamespace connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, fileName, folderName);
        fileName = folderName.toString();
        MIRStoreConnection connection = MIRBridgeLib.getStoreConnection(connectionNamespace);
        connection.setSystemType("Flat file");
        if (connection.getDestinationOfMappingModel() == null)
            model.addDestinationStoreConnection(connection);

        MIRFlatTextFile file = (MIRFlatTextFile) connectionNamespace.getNamespaceElement(fileName);
        if (file == null) {
            file = new MIRFlatTextFile();
            file.setName(fileName);
            file.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
            connectionNamespace.addNamespaceElement(file);
        }

        // The file's "*" attribute is reused, so exports of the same file all target the same
        // feature.
        MIRAttribute targetFeature = (MIRAttribute) file.getFeature("*");
        if (targetFeature == null) {
            targetFeature = new MIRAttribute();
            targetFeature.setName("*");
            targetFeature.setLineageOption(256);
            targetFeature.setPosition((short) 1);
            targetFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
            file.addFeature(targetFeature);
        }

        Table dataSet = statement.dataSet;

        // The source data set is resolved by name with the same WORK default, without a DATA query
        // from createDataSet.
        String schemaName = dataSet.name.size() > 1 ? dataSet.name.get(dataSet.name.size() - 2).toUpperCase() : "WORK";

        String dataSetName = dataSet.name.get(dataSet.name.size() - 1).toUpperCase();
        MIRStoreConnection connection1 = connectionPackage.getStoreConnection();
        MIRConnectionPackage cp = connection1.getConnectionPackage(schemaName);
        if (cp == null) {
            cp = new MIRConnectionPackage();
            cp.setName(schemaName);
            connection1.addConnectionPackage(cp);
        }
        MIRClassifier ds = (MIRClassifier) cp.getNamespaceElement(dataSetName);
        if (ds == null) {
            ds = new MIRConnectionDataSet();
            ds.setName(dataSetName);
            cp.addNamespaceElement((MIRNamespaceElement) ds);
        }
        // The source "*" attribute is reused if present, so exporting one data set several times
        // adds no duplicate attributes.
        MIRFeature sourceFeature = ds.getFeature("*");
        if (sourceFeature == null) {
            sourceFeature = new MIRConnectionDataAttribute();
            sourceFeature.setName("*");
            sourceFeature.setLineageOption(256);
            sourceFeature.setPosition((short) 1);
            sourceFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
            ds.addFeature(sourceFeature);
        }

        // The exported data set's "*" is linked to the file's "*" as a bulk map.
        MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(targetFeature, true);
        MIRBridgeLib.addSourceFeature(map, sourceFeature);
        map.setBulk(true);
    }

    /**
     * Process data statement.
     *
     * @param statement  data statement
     * @param model      target model
     * @param connectionPackage connection package
     */
    void processStatementData(StatementData statement, MIRDiModel model, MIRConnectionPackage connectionPackage) {
        // Each output data set gets its own DATA query. An output whose last name part is _NULL_,
        // in any case, is skipped, so DATA _NULL_ creates no data set.
        for (Table table : statement.dataSets) {
            if (!"_NULL_".equalsIgnoreCase(table.name.get(table.name.size() - 1)))
                createDataSet(table, connectionPackage.getStoreConnection(), model, true);
        }
    }

    /**
     * Process SQL statement.
     *
     * @param statement statement
     * @param model     target model
     * @param connP     connection package
     * @param variables macro call parameters.
     */
    void processStatementSql(StatementSql statement, MIRDiModel model, MIRConnectionPackage connP, Variables variables) throws UnsupportedEncodingException, MIRException {

        // Maps each connection's upper-cased alias, or its type when it has no alias, to that
        // connection's unnamed package for ScriptSasParser. A repeated key keeps the last
        // connection.
        Map<String, MIRDataPackage> packages = new LinkedHashMap<>();
        for (Connection conn : statement.getConnections()) {
            // Connections are found by name and created only once; a new one is added as both
            // source and destination.
            MIRStoreConnection connection = model.getStoreConnection(conn.getName());
            if (connection == null) {
                connection = new MIRStoreConnection();
                connection.setName(conn.getName());
                connection.setStoreType((byte) 0);
                connection.setSystemType(conn.getSystemType());
                model.addStoreConnection(connection);
                model.addSourceStoreConnection(connection);
                model.addDestinationStoreConnection(connection);
            }
            // The package with the empty name is fetched or created, so every alias resolves to a
            // package.
            MIRConnectionPackage package1 = connection.getConnectionPackage("");
            if (package1 == null) {
                package1 = new MIRConnectionPackage();
                connection.addConnectionPackage(package1);
            }
            packages.put((conn.getAlias() != null ? conn.getAlias() : conn.getType()).toUpperCase(), package1);
        }

        ScriptParser parser = new ScriptSasParser(MIRLogger.getLogger(), getToolType(), getLangType(), packages);
        // The main SQL is parsed against the WORK package, with aliases redirected through
        // packages.
        String script = preprocessScript(statement.getSql(), variables);
        parseSql(script, model, parser, connP);


        // Each substatement is parsed with a plain ScriptParser against its own connection's
        // unnamed package. A substatement without a connection is logged and skipped.
        for (StatementSql substatement : statement.substatements) {

            Connection conn = substatement.getConnection();

            if (conn != null) {
                MIRStoreConnection connection = model.getStoreConnection(conn.getName());
                if (connection == null) {
                    connection = new MIRStoreConnection();
                    connection.setName(conn.getName());
                    connection.setStoreType((byte) 0);
                    connection.setSystemType(conn.getSystemType());
                    model.addStoreConnection(connection);
                    model.addSourceStoreConnection(connection);
                    model.addDestinationStoreConnection(connection);
                    // A new connection gets its unnamed package here so the lookup just below
                    // finds it.
                    connection.addConnectionPackage(new MIRConnectionPackage());
                }
                MIRConnectionPackage package1 = connection.getConnectionPackage("");

                // The expression database type is taken from the connection's system type, so each
                // substatement is parsed in its own dialect.
                parser = new ScriptParser(MIRLogger.getLogger(), 23, MIRExpressionAnalyzer.getExpressionDatabaseType(connection.getSystemType()));
                script = preprocessScript(substatement.getSql(), variables);
                parseSql(script, model, parser, package1);
            } else {
                MBI_SQLSCRPT.WRN_CANNOT_RESOLVE_CONNECTION.log();
            }
        }
    }

    /**
     * Process SQL script.
     *
     * @param sql        Sql script
     * @param model      target model
     * @param parser     script parser
     * @param dataPackage data package
     * @throws UnsupportedEncodingException
     * @throws MIRException
     */
    private void parseSql(String sql, MIRDiModel model, ScriptParser parser, MIRDataPackage dataPackage) throws UnsupportedEncodingException, MIRException {
        // Each parse gets its own classifier map, added to the model and carrying the SQL as its
        // operation, which the parser then fills.
        MIRClassifierMap map = new MIRClassifierMap();
        model.addClassifierMap(map);

        map.setOperation(sql);
        // init must run before parse so the parser knows the model and its default data package.
        parser.init(model, dataPackage);
        parser.parse(map);
    }

    /**
     * Create MIR data set.
     *
     * @param dataSet         statement data set
     * @param connection      connection.
     * @param model           target model
     * @param readAccess      read access.
     * @return target MIR data set.
     */
    private MIRClassifier createDataSet(Table dataSet, MIRStoreConnection connection, MIRDiModel model, boolean readAccess) {
        // Name parts [MYLIB, sales] give schema MYLIB and data set SALES, and [sales] gives
        // WORK.SALES.
        String schemaName = dataSet.name.size() > 1 ? dataSet.name.get(dataSet.name.size() - 2).toUpperCase() : "WORK";
        String dataSetName = dataSet.name.get(dataSet.name.size() - 1).toUpperCase();

        // Every call makes a new DATA query with a model-unique name and a query table as its
        // output, so two calls for the same data set create two queries.
        MIRSqlQuery query = new MIRSqlQuery();
        query.setName("DATA");
        model.addTransformationUniqueName(query);

        MIRTransformationDataSet outputDataSet = new MIRQueryTable();
        outputDataSet.setName(dataSetName);
        query.addOutputTransformationDataSet(outputDataSet);

        MIRClassifierMap map = new MIRClassifierMap();
        query.addClassifierMap(map);
        map.addDestinationClassifier(outputDataSet);

        // The output table is registered under the package for its schema, which is created if
        // absent.
        MIRConnectionPackage connectionPackage = connection.getConnectionPackage(schemaName);
        if (connectionPackage == null) {
            connectionPackage = new MIRConnectionPackage();
            connectionPackage.setName(schemaName);
            connection.addConnectionPackage(connectionPackage);
        }
        connectionPackage.addClassifier(outputDataSet);

        // Adds one query column per declared column, and a column literally named "*" gets the
        // bulk lineage option.
        for (Column column : dataSet.getColumns()) {
            MIRFeature feature = new MIRQueryColumn();
            feature.setName(column.name);
            if ("*".equals(column.name)) {
                feature.setLineageOption(256);
            }
            outputDataSet.addFeature(feature);
        }

        // Each referenced input is found or created as a connection data set in the same
        // connection, using the same schema rule.
        for (Table inputDataSet : dataSet.refs) {
            String schemaName1 = inputDataSet.name.size() > 1 ? inputDataSet.name.get(inputDataSet.name.size() - 2).toUpperCase() : "WORK";
            String dataSetName1 = inputDataSet.name.get(inputDataSet.name.size() - 1).toUpperCase();

            MIRConnectionPackage cp = connection.getConnectionPackage(schemaName1);
            if (cp == null) {
                cp = new MIRConnectionPackage();
                cp.setName(schemaName1);
                connection.addConnectionPackage(cp);
            }

            MIRClassifier dataSet1 = (MIRClassifier) cp.getNamespaceElement(dataSetName1);
            if (dataSet1 == null) {
                dataSet1 = new MIRConnectionDataSet();
                dataSet1.setName(dataSetName1);
                cp.addNamespaceElement((MIRNamespaceElement) dataSet1);
            }

            // Input columns are created on demand, so a column referenced by several tables or
            // outputs maps from one attribute.
            for (Column column : inputDataSet.getColumns()) {
                MIRFeature inputFeature = dataSet1.getFeature(column.name);
                if (inputFeature == null) {
                    inputFeature = new MIRConnectionDataAttribute();
                    inputFeature.setName(column.name);
                    if ("*".equals(column.name)) {
                        inputFeature.setLineageOption(256);
                    }
                    dataSet1.addFeature(inputFeature);
                }

                // Each output column that references this input column is linked by name, and
                // referencing columns not found on the output are skipped.
                for (Column outputColumn : column.getReferencedBy()) {
                    MIRFeature outputFeature = outputDataSet.getFeature(outputColumn.name);
                    if (outputFeature != null) {
                        MIRFeatureMap map1 = MIRBridgeLib.getDestinationOfFeatureMap(outputFeature, true);
                        MIRBridgeLib.addSourceFeature(map1, inputFeature);
                        if ("*".equals(column.name)) {
                            map1.setBulk(true);
                        }
                        String operation = outputColumn.getOperation();
                        // The operation is kept only when it differs from the input name. For
                        // example, output TOTAL computed as "A+B" from column A stores "A+B",
                        // while a plain copy "A" from A stores none; an empty expression is added
                        // once.
                        if (operation != null && operation.length() > 0 && !operation.equals(column.name)) {
                            map1.setOperation(operation);
                            if (map1.getExpression() == null)
                                map1.addExpression(new MIRExpression());
                        }
                    }
                }
            }

            // With no declared output columns, every input gets a bulk "*"-to-"*" map, and the
            // output's "*" column is created once and shared.
            if (dataSet.getColumns().isEmpty()) {
                MIRFeature sourceFeature = dataSet1.getFeature("*");
                if (sourceFeature == null) {
                    sourceFeature = new MIRConnectionDataAttribute();
                    sourceFeature.setName("*");
                    sourceFeature.setLineageOption(256);
                    dataSet1.addFeature(sourceFeature);
                }

                MIRFeature targetFeature = outputDataSet.getFeature("*");
                if (targetFeature == null) {
                    targetFeature = new MIRQueryColumn();
                    targetFeature.setName("*");
                    targetFeature.setLineageOption(256);
                    outputDataSet.addFeature(targetFeature);
                }

                MIRFeatureMap map1 = MIRBridgeLib.getDestinationOfFeatureMap(targetFeature, true);
                MIRBridgeLib.addSourceFeature(map1, sourceFeature);
                map1.setBulk(true);
            }
        }

        return outputDataSet;
    }

    /**
     * Pre-format script. Inline the variables, then quote each word that ends with a '.' followed by a word
     * delimiter; the first such word after a '&' is left unquoted.
     *
     * @param input     script.
     * @param variables macro call parameters.
     * @return formatted script.
     */
    private String preprocessScript(String input, Variables variables) throws UnsupportedEncodingException {
        // A null or empty script yields "" without touching the variables.
        if (input == null || input.isEmpty())
            return "";

        // Variables are inlined before the scan, so dotted words produced by substitution are
        // quoted too.
        input = inlineVariables(input, variables);

        List<int[]> patterns = new LinkedList<>();

        // posFrom marks the start of the current word, just past the last delimiter. A '.'
        // followed by a delimiter records the span from posFrom through the dot, unless a '&' set
        // var, in which case that dot only clears var.
        int posFrom = 0;
        boolean var = false;
        for (int pos = 0; pos < input.length(); pos++) {
            char code = input.charAt(pos);
            char codeNext = input.length() > pos + 1 ? input.charAt(pos + 1) : 0;
            // For a word W. between two delimiters, the pattern covers "W." and the output later
            // reads 'W.'.
            if (code == '.' && LiteralTokenizerBase.getWordDelimiters().contains(codeNext)) {
                if (var)
                    var = false;
                else
                    patterns.add(new int[]{posFrom, pos});
            }
            if (LiteralTokenizerBase.getWordDelimiters().contains(code))
                posFrom = pos + 1;

            if (code == '&')
                var = true;
        }

        if (patterns.isEmpty())
            return input.toString();

        // Reserves room for two added quote characters per pattern.
        StringBuilder output = new StringBuilder(input.length() + patterns.size() * 2);

        int pos = 0;
        for (int[] pattern : patterns) {
            // Copies the untouched text since the previous pattern, then the pattern's span, dot
            // included, wrapped in single quotes.
            String str = pattern[0] > pos ? input.substring(pos, pattern[0]) : "";
            output.append(str + "'" + input.substring(pattern[0], pattern[1] + 1) + "'");
            pos = pattern[1] + 1;
        }

        // Appends whatever follows the last pattern.
        output.append(input.substring(pos));
        return output.toString();
    }

    /**
     * Inline SQL variables.
     *
     * @param input     script.
     * @param variables macro call variables.
     * @return formatted input.
     */
    private String inlineVariables(String input, Variables variables) {
        // Matches spans opened by "&" and closed by "."; getNext yields the enclosed name and
        // getCurrentMatchingPosition gives the span start and its exclusive end.
        LiteralMatcher matcher = new LiteralMatcher(input);
        matcher.addPatternPair("&", ".");

        StringBuilder output = new StringBuilder();
        String name;
        int posFrom = 0;
        Map<String, String> substitutions = new LinkedHashMap<>();
        while ((name = matcher.getNext()) != null) {
            int[] pos = matcher.getCurrentMatchingPosition();
            // Copies the text before the match, and posFrom then jumps past the matched span.
            output.append(input.substring(posFrom, pos[0]));
            posFrom = pos[1];

            // An undefined name is kept as its own value. If lib maps to SALES, the matched span
            // becomes SALES_, and an undefined x becomes x_.
            String value = variables.getValue(name);
            if (value == null)
                value = name;

            output.append(value + "_");

            // Records each matched text with its value for the debug log; a repeated reference
            // keeps its latest value.
            substitutions.put(input.substring(pos[0], pos[1]), value);
        }

        // Appends the text after the last match, or the whole input when nothing matched.
        if (posFrom < input.length())
            output.append(input.substring(posFrom, input.length()));

        // Logs the substitutions as key=value pairs joined by ";", using the inherited print
        // helper.
        MBI_SQLSCRPT.DBG_SUBSTITUTIONS.log(print(substitutions, "=", ";"));
        return output.toString();
    }

}
