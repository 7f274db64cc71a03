/*
 * Builds a tree of ELT SQL query objects by walking backwards from an output node through its
 * input connections. traceSqlQuery is the entry point. It creates the root query, the output query
 * table and an optional WHERE filter, then hands the first upstream node to importNodeType. Nodes
 * that carry DB mapper data go to importMap, which maps the output columns, recurses into the
 * source node of each mapper input table, chains the joins and folds the filters, ORDER BY and
 * GROUP BY into the output table; any other node goes to importInput, which makes a leaf
 * source/destination pair. The processed-node set, the input and output classifier maps and
 * connectionNode are filled during tracing and are never cleared, so the getters should be read
 * after traceSqlQuery, and reusing one instance adds to earlier results.
 */
package MITI.bridges.Talend.Import.Processor.elt;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.Db.DBMapperTableEntryWrapper;
import MITI.bridges.Talend.Common.Wrappers.Db.DbInputTableWrapper;
import MITI.bridges.Talend.Common.Wrappers.Db.DbMapDataWrapper;
import MITI.bridges.Talend.Common.Wrappers.Db.DbOutputTableWrapper;
import MITI.bridges.Talend.Common.Wrappers.Db.FilterEntryWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryGroupBy;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRQuerySort;
import MITI.sdk.MIRQuerySortItem;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EltTracer
{
    /**
     * Name given to each filter feature this class adds, both the WHERE clause in traceSqlQuery
     * and the combined mapper filter in importMap.
     */
    private static final String FILTER_CLAUSE = "Filter";

    private MIRDiModel                          model;
    private ContextProcessor                    context;

    /**
     * Every node that traceSqlQuery or importNodeType has visited, mapper and leaf nodes alike.
     */
    private Set<INodeType>                      processedNodes = new HashSet<>();
    /**
     * Leaf source tables created by importInput, keyed to the node they were built from.
     */
    private Map<MIRClassifier, INodeType>       inputs         = new HashMap<>();
    /**
     * Output query table created by traceSqlQuery, keyed to the traced node.
     */
    private Map<MIRClassifier, INodeType>       outputs        = new HashMap<>();

    /**
     * Set only by checkIsConnectionNode while importing a mapper; if several mappers qualify, the
     * last one visited is kept, and it stays null when none qualifies.
     */
    INodeType                                   connectionNode = null;
    
    public EltTracer(MIRDiModel model, ContextProcessor context)
    {
        this.model = model;
        this.context = context;
    }

    /**
     * Chooses how to import one upstream node: mapper nodes go through importMap, which uses the
     * given metadata, and other nodes go through importInput, which reads the node's own first
     * output metadata. A null node yields a null query.
     */
    private MIRSqlQuery importNodeType(INodeType inputNodeType, IMetadata metadata)
    {
        MIRSqlQuery rootQuery = null;
        if (inputNodeType != null)
        {
            if (inputNodeType.getDbMapperData() != null)
            {
                // node with DB mapper data
                rootQuery = importMap(inputNodeType, metadata);
            }
            else
            {
                rootQuery = importInput(inputNodeType);
            }
        }
        // Recorded after the import, so nodes reached recursively inside importMap are added
        // before their parent mapper.
        processedNodes.add(inputNodeType);
        return rootQuery;
    }
    
    public INodeType getConnectionNode()
    {
        return connectionNode;
    }

    public Map<MIRClassifier, INodeType> getInputClassifierMap()
    {
        return inputs;
    }

    public Map<MIRClassifier, INodeType> getOutputClassifierMap()
    {
        return outputs;
    }

    public Set<INodeType> getProcessedNodes()
    {
        return processedNodes;
    }

    /**
     * Entry point: returns the root query for the given node, with the upstream query tree
     * attached as sub-queries.
     */
    public MIRSqlQuery traceSqlQuery(INodeType node)
    {
        processedNodes.add(node);
        
        MIRSqlQuery rootQuery = createSqlQuery(node.getLabel());
        
        // Without DATA_ACTION the query type is left unchanged.
        if(node.isParameterExists("DATA_ACTION")) {
            String inputQueryType =  node.getParameter("DATA_ACTION").getValue();
            setOutputQueryType(rootQuery, inputQueryType);
        }
        
        
        IMetadata inputMetadata = node.getInputMetadata();
        // The output table's columns come from the node's input metadata, not its output metadata.
        MIRQueryTable queryTable = (MIRQueryTable) AbstractComponentConverter.convertToDataSetStatic(model, true, new MIRQueryTable(), inputMetadata, node);
        
// Get table name
        String physicalName = null;
        // The table name comes from DIFFERENT_TABLE_NAME, with context entries resolved, only when
        // USE_DIFFERENT_TABLE exists and is true and the name parameter exists.
        if(node.isParameterExists("USE_DIFFERENT_TABLE") && node.getParameter("USE_DIFFERENT_TABLE").asBool() && node.isParameterExists("DIFFERENT_TABLE_NAME")) {
            INodeParameter differentTableName = node.getParameter("DIFFERENT_TABLE_NAME");
            String value = differentTableName.getValue();
            physicalName = context.parseContextEntries(node, value);
        }
        
        // Fallback: the label of the incoming connection, used only when there is exactly one;
        // with zero or several connections physicalName stays null and null is set as both names.
        if(physicalName == null) {//if did not get real name before
            List<ConnectionTypeWrapper> inputDataConnections = node.getInputDataConnections();
            if(inputDataConnections.size() == 1) {
                physicalName = inputDataConnections.get(0).getLabel();
            }
        }
        
        queryTable.setPhysicalName(physicalName);
        queryTable.setName(physicalName);
        
        rootQuery.addOutputTransformationDataSet(queryTable);
        outputs.put(queryTable, node);
        
        MIRClassifierMap cmap = new MIRClassifierMap();
        cmap.addDestinationClassifier(queryTable);
        rootQuery.addClassifierMap(cmap);
        // no WHERE clause for insert queries
        if(!(rootQuery.getType() == 2)) {
            INodeParameter where = node.getParameter("WHERE_CLAUSE");
            String whereClause = where.getValue();
            if (!whereClause.isEmpty())
            {
                MIRQueryFilter filter = new MIRQueryFilter();
                filter.setName(FILTER_CLAUSE);
                queryTable.addFeature(filter);

                MIRFeatureMap featureMap = new MIRFeatureMap();
                featureMap.setOperation(context.parseContextEntries(node, whereClause));
                featureMap.addDestinationFeature(filter);
                cmap.addFeatureMap(featureMap);
            }
        }
        // Only the first incoming data connection is traced; any further ones are ignored.
        List<ConnectionTypeWrapper> connections = node.getInputDataConnections();

        if (connections.size() > 0)
        {
            ConnectionTypeWrapper connection = connections.get(0);
            INodeType inputNodeType = connection.getSourceNode();
            // The upstream metadata is chosen by the connector name and metaname of this
            // connection.
            MIRSqlQuery inputQuery = importNodeType(inputNodeType, inputNodeType.getOutputMetadataType(connection.getConnectorName(), connection.getMetaname()));
            if (inputQuery != null)
            {
                rootQuery.addSubSqlQuery(inputQuery);

                // The raw Collection cast makes the untyped dataset set streamable. importMap and
                // importInput each add exactly one output dataset, so findAny returns that table.
                MIRClassifier clasifier = ((Collection<MIRClassifier>) (Collection) inputQuery.getOutputTransformationDataSets()).stream().findAny().orElse(null);
                if (clasifier != null)
                {
                    cmap.addSourceClassifier(clasifier);

                    TalendHelper.connectDataset(clasifier, queryTable, cmap);
                    // Must follow addSourceClassifier and connectDataset, because fixDataSetName
                    // rewrites the operations of maps in which the classifier is already a source.
                    fixDataSetName(clasifier);
                }
            }
        }
        return rootQuery;
    }

    /**
     * Maps DATA_ACTION text, case-insensitively, to a query type byte. OVERWRITE is treated as
     * update (3), and any unrecognised value leaves the type as it was.
     */
    private void setOutputQueryType(MIRSqlQuery rootQuery, String inputQueryType)
    {
        // 0 - select, 2 - insert, 3 - update, 4 - delete
        switch (inputQueryType.toUpperCase()) {
            case "INSERT" :
                rootQuery.setType((byte) 2);
                break;
            case "OVERWRITE":
            case "UPDATE" :
                rootQuery.setType((byte) 3);
                break;
            case "DELETE" :
                rootQuery.setType((byte) 4);
                break;
            case "SELECT" :
                rootQuery.setType((byte) 0);
                break;
        }
        
    }

    /**
     * Marks the node as the connection node when its USE_EXISTING_CONNECTION parameter has a show
     * attribute of "true" or an empty one; a missing parameter leaves connectionNode untouched.
     */
    private void checkIsConnectionNode(INodeType node)
    {
        INodeParameter p = node.getParameter("USE_EXISTING_CONNECTION");
        if(p != null) {
            String shown = p.getAttribute("show");
            if("true".equals(shown) || shown.isEmpty()) {
                connectionNode = node;
            }
        }
    }
    
    /**
     * Builds the query for a mapper node. The output table is made from the given metadata, each
     * mapped output column gets a feature map, and every resolvable input table is imported
     * recursively as a sub-query and source classifier. Joins, filters and name fixes are then
     * applied in that order.
     */
    private MIRSqlQuery importMap(INodeType node, IMetadata omd)
    {

        MIRSqlQuery rootQuery = createSqlQuery(node.getLabel());
        DbMapDataWrapper mapperData = node.getDbMapperData();

        MIRQueryTable queryTable = (MIRQueryTable) AbstractComponentConverter.convertToDataSetStatic(model, false, new MIRQueryTable(), omd, node);
        rootQuery.addOutputTransformationDataSet(queryTable);

        MIRClassifierMap cmap = new MIRClassifierMap();
        cmap.addDestinationClassifier(queryTable);
        rootQuery.addClassifierMap(cmap);

        // The mapper output table is the one whose name equals the metadata name, tying this query
        // to the connection being traced.
        DbOutputTableWrapper outTable = mapperData.getOutputTables().stream()
                .filter(t -> t.getName().equals(omd.getName())).findAny().orElse(null);
        List<DBMapperTableEntryWrapper> columns = outTable.getColumn();

        for (DBMapperTableEntryWrapper oc : columns)
        {
            String outName = oc.getName();
            String expr = oc.getExpression();

            MIRFeature attr = queryTable.getFeature(outName);

            if (attr != null)
            {
                // The operation is the text "select "+ followed by the column expression; for
                // example expr row1.id gives "select "+row1.id. Output columns with no matching
                // feature in the table get no map.
                String textExpr = "\"select \"+" + expr;
                MIRFeatureMap fcm = TalendHelper.createFeatureMap(attr, textExpr);

                fcm.setDescription("ELT");
                cmap.addFeatureMap(fcm);
            }
        }

        // Holds only the inputs whose connection, source node and sub-query all resolved; being a
        // HashMap, its iteration order is not the mapper's table order.
        Map<DbInputTableWrapper, MIRQueryTable> source_tables = new HashMap<>();
        for (DbInputTableWrapper input : mapperData.getInputTables())
        {
            // The connection is found by the input table's name and this node's id as the target.
            ConnectionTypeWrapper connection = node.getProcess().getConnection(input.getTableName(), null, node.getId());
            if (connection != null)
            {
                INodeType inputNodeType = connection.getSourceNode();
                if (inputNodeType != null)
                {

                    IMetadata imd = inputNodeType.getOutputMetadataType(connection.getConnectorName(), connection.getMetaname());
                    
                    // When the connector-specific schema is missing, the TABLE connector's schema
                    // for the same metaname is tried.
                    if(imd == null) {// fall back to the TABLE connector schema
                        imd = inputNodeType.getOutputMetadataType("TABLE", connection.getMetaname());
                    }

                    MIRSqlQuery inputQuery = importNodeType(inputNodeType, imd);
                    if (inputQuery != null)
                    {
                        rootQuery.addSubSqlQuery(inputQuery);

                        MIRClassifier clasifier = ((Collection<MIRClassifier>) (Collection) inputQuery.getOutputTransformationDataSets()).stream().findAny().orElse(null);
                        if (clasifier != null)
                        {
                            // The source classifier is renamed to the mapper's input table name,
                            // so expressions written against that name refer to it; fixDataSetName
                            // later replaces any dots.
                            clasifier.setName(input.getName());
                            cmap.addSourceClassifier(clasifier);
                            source_tables.put(input, (MIRQueryTable) clasifier);
                        }
                    }
                }
            }
        }

        // The list keeps every mapper input in order, including ones missing from source_tables;
        // processJoins reads it for ordering and null-checks the lookups.
        List<DbInputTableWrapper> inTables = mapperData.getInputTables();

        // Joins are built only when at least two inputs resolved to source tables.
        if (source_tables.size() > 1)
        {
            processJoins(inTables, source_tables, rootQuery, node);
        }

        String fInput = proccessInputFilters(source_tables, rootQuery);
        String fOutput = processOutputFilterSortGroupBy(queryTable, outTable);
        // Each side is already a parenthesised term list, so both sides are wrapped again and
        // ANDed. For example fInput "(row1.x == 1)" and fOutput "(y > 0)" give "((row1.x == 1))
        // AND ((y > 0))"; if both are empty, no filter is added.
        String fAll = fInput.isEmpty() ? fOutput : (fOutput.isEmpty() ? fInput : "(" + fInput + ") AND (" + fOutput + ")");
        if (!fAll.isEmpty())
        {
            MIRQueryFilter filter = new MIRQueryFilter();
            filter.setName(FILTER_CLAUSE);
            queryTable.addFeature(filter);

            MIRFeatureMap fmap = new MIRFeatureMap();
            fmap.addDestinationFeature(filter);
            fmap.setOperation(fAll);
            cmap.addFeatureMap(fmap);
        }

        
        // Runs after all feature maps exist (columns, joins, filter, sort, group by) so that
        // dotted names are rewritten in every operation.
        for (MIRClassifier clasifier : source_tables.values())
        {
            fixDataSetName(clasifier);
        }
        
        checkIsConnectionNode(node);
        
        return rootQuery;
    }

    /**
     * Builds a left-deep join chain over the mapper inputs in list order. For tables A, B, C: the
     * first join pairs A with B, and the next pairs that join with C. Each join is named after,
     * and typed by, its right table. Each join is added as a feature of the output table, with a
     * feature map whose operation comes from the right table's join columns.
     */
    private void processJoins(List<DbInputTableWrapper> inTables, Map<DbInputTableWrapper, MIRQueryTable> source_tables, MIRSqlQuery rootQuery,
            INodeType node)
    {
        MIRQueryJoin rootJoin = null;
        MIRQueryJoin prevJoin = null;
        // importMap added exactly one output dataset before calling this, so first() is that
        // table.
        MIRQueryTable queryTable = (MIRQueryTable) rootQuery.getOutputTransformationDataSets().first();
        // This is the classifier map created in importMap with this table as its destination.
        MIRClassifierMap outputClassifierMap = queryTable.getDestinationOfClassifierMap();

        for (int i = 0; i < inTables.size() - 1; ++i)
        {
            DbInputTableWrapper left = inTables.get(i);
            DbInputTableWrapper right = inTables.get(i + 1);

            MIRQueryTable qtl = source_tables.get(left);
            MIRQueryTable qtr = source_tables.get(right);

            if (rootJoin == null)
            {
                rootJoin = new MIRQueryJoin();
                rootJoin.setName(right.getName());
                // The join type comes from the right table of each pair, not the left one.
                rootJoin.setJoinType(getJoinType(right.getJoinType()));
                if (qtr != null)
                {
                    rootJoin.addRightQueryTable(qtr);
                }
                if (qtl != null)
                {
                    rootJoin.addLeftQueryTable(qtl);
                }

                prevJoin = rootJoin;
            }
            else
            {
                MIRQueryJoin innerJoin = new MIRQueryJoin();
                innerJoin.setName(right.getName());
                innerJoin.setJoinType(getJoinType(right.getJoinType()));
                innerJoin.addLeftQueryJoin(prevJoin);
                if (qtr != null)
                {
                    innerJoin.addRightQueryTable(qtr);
                }
                prevJoin = innerJoin;
            }

            queryTable.addFeatureUniqueName(prevJoin);

            MIRFeatureMap f = new MIRFeatureMap();
            f.addDestinationFeature(prevJoin);
            f.setOperation(buildJoinOperation(right));
            outputClassifierMap.addFeatureMap(f);
        }

        // rootJoin stays null only when inTables has fewer than two entries. The last join is the
        // outermost one of the chain, so it is registered as the top join.
        if (rootJoin != null)
        {
            rootQuery.addTopQueryJoin(prevJoin);
        }
    }

    /**
     * Builds a join condition from the table's join columns. For example a join column id with
     * expression "row1.id;" on table row2 gives "row1.id==row2.id", and several conditions are
     * joined with " && ". Non-join columns and blank expressions are skipped, so the result may be
     * empty.
     */
    private String buildJoinOperation(DbInputTableWrapper dbTable)
    {
        List<DBMapperTableEntryWrapper> columns = dbTable.getColumn();

        String ret = "";
        String tableName = dbTable.getName();

        for (DBMapperTableEntryWrapper column : columns)
        {
            if (!column.isJoin())
                continue;

            String name = column.getName();
            String expr = column.getExpression();
            if (expr == null || expr.trim().isEmpty())
            {
                continue;
            }
            
            expr = expr.trim();
            if(expr.endsWith(";")) {
                // drop trailing statement terminator
                expr = expr.substring(0, expr.length()-1);
            }
            
            expr = expr + "==" + tableName + "." + name;

            if (ret.isEmpty())
            {
                ret = expr;
            }
            else
            {
                ret += " && " + expr;
            }
        }

        return ret;
    }

    /**
     * Turns every non-join input column that has an operator into "(table.column op expression)",
     * ANDed together. For example column age of row1 with "=" and 5 gives "(row1.age == 5)". The
     * term order follows HashMap iteration.
     */
    private String proccessInputFilters(Map<DbInputTableWrapper, MIRQueryTable> source_tables, MIRSqlQuery query)
    {
        String ret = "";
        for (DbInputTableWrapper input : source_tables.keySet())
        {
            List<DBMapperTableEntryWrapper> columns = input.getColumn();

            for (DBMapperTableEntryWrapper column : columns)
            {
                if (column.isJoin())
                {
                    continue;
                }

                String op = column.getOperator();
                if (op != null && !op.isEmpty())
                {
                    if (!ret.isEmpty())
                    {
                        ret += " AND ";
                    }
                    op = convertOperator(op);

                    ret += "(" + input.getName() + "." + column.getName() + " " + op + " " + column.getExpression() + ")";
                }
            }
        }
        return ret;
    }

    /**
     * Filter entries with an empty kind become ANDed WHERE terms and are returned. Entries of any
     * other kind are parsed as ORDER BY or GROUP BY and attached to the table; if they match
     * neither, they are dropped, as are entries with empty expressions.
     */
    private String processOutputFilterSortGroupBy(MIRQueryTable table, DbOutputTableWrapper tabledata)
    {
        List<FilterEntryWrapper> entries = tabledata.getFilterEntries();
        String ret = "";
        for (FilterEntryWrapper entry : entries)
        {
            String expr = entry.getExpression();
            if (expr.isEmpty())
            {
                continue;
            }

            String kind = entry.getFilterKind();
            if (kind.isEmpty())
            {
                BLIB.DBG_DEBUG.log(new Object[]{"filter -" + expr});
                if (!ret.isEmpty())
                {
                    ret += " AND ";
                }
                ret += "(" + expr + ")";

                continue;
            }

            // String.matches needs the whole expression to match, so the text must start with
            // "order by" or "group by" (any case) and have something after it.
            String order_patter = "(?i)order\\s+by.+";
            String group_pattern = "(?i)group\\s+by.+";

            if (expr.matches(order_patter))
            {
                BLIB.DBG_DEBUG.log(new Object[]{"order by -" + expr});
                createSortItems(expr, table);
            }
            else if (expr.matches(group_pattern))
            {
                BLIB.DBG_DEBUG.log(new Object[]{"group by -" + expr});
                createQueryGroupBy(expr, table);
            }
        }
        return ret;
    }

    /**
     * Adds one SORT object to the table, with one ORDER BY item per parsed entry; the default
     * direction is ascending.
     */
    private void createSortItems(String expr, MIRQueryTable table)
    {
        List<String> sort_entries = getSortItems(expr);
        if (sort_entries.size() > 0)
        {
            int position = 0;
            MIRQuerySort sort = new MIRQuerySort();
            sort.setName("SORT");
            table.addQuerySort(sort);

            for (String str : sort_entries)
            {
                String sort_name = str;
                String by = "ASC";

                // Captures an optional qualifier, the column and an optional direction at the end.
                // For example "t.name desc" gives name and DESC, while "UPPER(name)" does not
                // match and is used whole.
                Pattern p = Pattern.compile("(?i)(?:(\\w*)\\.)?(\\w+)\\s*(asc|desc)?\\s*\\z");

                Matcher m = p.matcher(str);
                if (m.find())
                {
                    sort_name = m.group(2).trim();
                    if (m.group(3) != null)
                    {
                        by = m.group(3).trim().toUpperCase();
                    }
                }
                else
                {
                    sort_name = str.trim();
                }

                if (!sort_name.isEmpty())
                {
                    MIRQuerySortItem item = new MIRQuerySortItem();
                    item.setName("ORDER BY");
                    item.setAscending(by.equals("ASC"));
                    
                    MIRFeature feature = (MIRFeature)table.getFeature(sort_name);
                    if (feature != null)
                    {
                        MIRQueryColumn column = (MIRQueryColumn)feature;
                        column.addQuerySortItem(item);
                    }
                    else // no such column, so create one, link it and add it to the sort object
                    {
                        BLIB.DBG_DEBUG.log(new Object[]{"Can not find 'order by' column " + "'" + sort_name + "'"});

                        MIRQueryColumn column = new MIRQueryColumn();
                        column.setName("sort");
                        table.addFeatureUniqueName(column);

                        // Positions count only the columns created here, starting at 0; items on
                        // existing columns get no position.
                        item.setPosition(position++);
                        column.addQuerySortItem(item);

                        // The created column is mapped to the raw sort text through the table's
                        // output classifier map, when there is one.
                        MIRClassifierMap outputClassifierMap = table.getDestinationOfClassifierMap();
                        if(outputClassifierMap != null) {
                            MIRFeatureMap f = new MIRFeatureMap();
                            f.addDestinationFeature(column);
                            f.setOperation(sort_name);
                            outputClassifierMap.addFeatureMap(f);
                        }
                    }
                    
                    // Every item is added to the sort, whether its column was found or created.
                    sort.addQuerySortItem(item);
                }
            }
        }
        else
        {
           BLIB.DBG_DEBUG.log(new Object[]{"Failed to parse 'order by' expression " + "'" + expr + "'"});
        }
    }

    /**
     * Splits the text after "order by" on commas, trims each piece and drops blanks. For example
     * "ORDER BY a, b DESC" gives ["a", "b DESC"]; commas inside function calls also split.
     */
    private static List<String> getSortItems(String expr)
    {
        List<String> sort_entries = new ArrayList<>();

        Pattern p = Pattern.compile("(?i)order\\s+by\\s+(.+)");
        Matcher m = p.matcher(expr);
        if (m.find())
        {
            String[] names = m.group(1).split(",");
            for (String each : names)
            {
                each = each.trim();
                if (!each.isEmpty())
                {
                    sort_entries.add(each);
                }
            }
        }

        return sort_entries;
    }

    /**
     * Adds a GROUP BY to the table with one query column per parsed entry. Entries that name an
     * existing feature reuse it; otherwise a new "groupby" column is created and mapped to the
     * entry text.
     */
    private void createQueryGroupBy(String group_expr, MIRQueryTable table)
    {
        List<String> sort_entries = getGroupByColumnNames(group_expr);
        if (sort_entries.size() > 0)
        {
            MIRQueryGroupBy qgb = new MIRQueryGroupBy();
            qgb.setName("GROUP BY");

            for (String str : sort_entries)
            {
                String sort_name = str;
                // Same as the sort pattern but with no direction, so "t.region" gives region, and
                // text such as "YEAR(d)" is used whole.
                Pattern p = Pattern.compile("(?i)(?:(\\w*)\\.)?(\\w+)\\s*\\z");
                Matcher m = p.matcher(str);

                if (m.find())
                {
                    sort_name = m.group(2).trim();
                }
                
                MIRFeature feature = table.getFeature(sort_name);
                if (feature != null)
                {
                    MIRQueryColumn column = (MIRQueryColumn)feature; 
                    qgb.addQueryColumn(column);
                }
                else // no such column, so create one, link it and add it to the GroupBy object
                {
                    BLIB.DBG_DEBUG.log(new Object[]{"Can not find group by column " + "'" + sort_name + "'"});

                    MIRQueryColumn column = new MIRQueryColumn();
                    column.setName("groupby");
                    table.addFeatureUniqueName(column);

                    qgb.addQueryColumn(column);
                    
                    MIRClassifierMap outputClassifierMap = table.getDestinationOfClassifierMap();
                    if(outputClassifierMap != null) {
                        MIRFeatureMap f = new MIRFeatureMap();
                        f.addDestinationFeature(column);
                        f.setOperation(sort_name);
                        outputClassifierMap.addFeatureMap(f);
                    }
                }
            }
            
            if(qgb.getQueryColumnCount() > 0) {
                table.addQueryGroupBy(qgb);
            }
        }
        else
        {
            BLIB.DBG_DEBUG.log(new Object[]{"Failed to parse group by expression " + "'" + group_expr + "'"});
        }
    }

    /**
     * Splits the text after "group by" on commas, trims each piece and drops blanks, as
     * getSortItems does.
     */
    private static List<String> getGroupByColumnNames(String expr)
    {
        List<String> sort_entries = new ArrayList<>();

        Pattern p = Pattern.compile("(?i)group\\s+by\\s+(.+)");
        Matcher m = p.matcher(expr);
        if (m.find())
        {
            String[] names = m.group(1).split(",");
            for (String each : names)
            {
                each = each.trim();
                if (!each.isEmpty())
                {
                    sort_entries.add(each);
                }
            }
        }

        return sort_entries;
    }

    /**
     * LEFT_SEMI_JOIN is treated as left outer and plain JOIN as inner; any other text gives 4
     * (unknown).
     */
    private static byte getJoinType(String type)
    {
        // 0 - inner
        // 1 - full outer
        // 2 - left outer
        // 3 - right outer
        // 4 - unknown

        byte ret = 4;
        switch (type)
        {
        case "INNER_JOIN":
            ret = 0;
            break;
        case "LEFT_SEMI_JOIN":
        case "LEFT_OUTER_JOIN":
            ret = 2;
            break;
        case "RIGHT_OUTER_JOIN":
            ret = 3;
            break;
        case "FULL_OUTER_JOIN":
            ret = 1;
            break;
        case "JOIN":
            ret = 0;
            break;
        }
        return ret;
    }

    /**
     * Rewrites SQL comparison operators into ==/!= form; any other operator, such as "<" or
     * "LIKE", is returned unchanged.
     */
    private static String convertOperator(String op)
    {
        String ret = op;
        switch (op)
        {
        case "":
            ret = "";
            break;
        case "=":
            ret = "==";
            break;
        case "<>":
            ret = "!=";
            break;
        case "IS NULL":
            ret = "==null";
            break;
        case "IS NOT NULL":
            ret = "!=null";
            break;
        }
        return ret;
    }

    /**
     * Builds a leaf query for a non-mapper node from its first output metadata. The source and
     * destination tables are built from the same metadata, with the same label, and linked, so the
     * leaf passes its columns straight through; only the source is recorded in inputs.
     */
    private MIRSqlQuery importInput(INodeType node)
    {
        MIRSqlQuery rootQuery = createSqlQuery(node.getLabel());

        IMetadata omd = node.getOutputMetadataList().iterator().next();
        MIRQueryTable destTable = (MIRQueryTable) AbstractComponentConverter.convertToDataSetStatic(model, false, new MIRQueryTable(), omd, node);
        destTable.setName(omd.getLabel());

        MIRQueryTable sourceTable = (MIRQueryTable) AbstractComponentConverter.convertToDataSetStatic(model, false, new MIRQueryTable(), omd, node);
        sourceTable.setName(omd.getLabel());

        rootQuery.addInputTransformationDataSet(sourceTable);
        rootQuery.addOutputTransformationDataSet(destTable);

        rootQuery.addClassifierMap(TalendHelper.connectInputOutputDatasets(sourceTable, destTable));

        inputs.put(sourceTable, node);

        return rootQuery;
    }

    /**
     * Every query built here is marked with native type ELT and named after the node label.
     */
    private MIRSqlQuery createSqlQuery(String label)
    {
        MIRSqlQuery rootQuery = new MIRSqlQuery();
        rootQuery.setNativeType("ELT");
        rootQuery.setName(label);
        return rootQuery;
    }

    /**
     * Replaces dots in the classifier name with underscores and applies the same textual
     * replacement to the non-empty operations of every feature map in which it is a source. For
     * example a classifier named db.orders becomes db_orders, and "db.orders.id > 0" becomes
     * "db_orders.id > 0".
     */
    private void fixDataSetName(MIRClassifier classifier)
    {
        String name = classifier.getName();
        String orig = classifier.getName();
        if (name.contains("."))
        {
            name = name.replaceAll("\\.", "_");
            classifier.setName(name);

            for (MIRClassifierMap cmap : (Collection<MIRClassifierMap>) classifier.getSourceOfClassifierMaps())
            {
                for (MIRFeatureMap map : (Collection<MIRFeatureMap>) cmap.getFeatureMaps())
                {
                    String textExpr = map.getOperation();
                    if (!textExpr.isEmpty())
                    {
                        // Pattern.quote makes the dots in the old name match literally; every
                        // occurrence of the old name in the operation is replaced.
                        textExpr = textExpr.replaceAll(Pattern.quote(orig), name);
                        map.setOperation(textExpr);
                    }
                }
            }
        }
    }
}
