/*
 * Converts an ELT map node into an SQL query transformation. Each TABLE and TABLE_REF output
 * metadata becomes an output query table with its own classifier map, and each mapper input table
 * that matches an incoming connection becomes an input query table that feeds every one of those
 * maps. After that come chained joins on a lazily built "Select" output table, combined filter,
 * sort and group-by features per output table, and per-column expression feature maps.
 * internalConvert fixes the call order and sets the shared _transformation field that
 * getSelectTable reads; at the end, dotted input data set names are rewritten with underscores.
 */
package MITI.bridges.Talend.Import.Processor.elt;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.Db.DBMapperTableEntryWrapper;
import MITI.bridges.Talend.Common.Wrappers.Db.DbInputTableWrapper;
import MITI.bridges.Talend.Common.Wrappers.Db.DbMapDataWrapper;
import MITI.bridges.Talend.Common.Wrappers.Db.DbOutputTableWrapper;
import MITI.bridges.Talend.Common.Wrappers.Db.FilterEntryWrapper;
import MITI.bridges.Talend.Common.Wrappers.IColumn;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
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
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ELTMap extends AbstractComponentConverter {
    /**
     * Created on first use by getSelectTable; stays null when no join is built, so the query then
     * has no "Select" output.
     */
    private MIRQueryTable _selectTable;
    /**
     * The query being filled by internalConvert; getSelectTable adds to it, so it must be assigned
     * before processJoins runs.
     */
    private MIRSqlQuery _transformation;

    /**
     * Lazily builds the "Select" output table and its classifier map, named the same. Every input
     * data set already on the query becomes a source of that map. Because the only caller,
     * processJoins, runs after processInputDataset, the map sees all input tables.
     */
    private MIRQueryTable getSelectTable() {
        if (_selectTable == null) {
            _selectTable = new MIRQueryTable();
            _selectTable.setName("Select");
            _transformation.addOutputTransformationDataSet(_selectTable);

            MIRClassifierMap map = new MIRClassifierMap();
            map.setName(_selectTable.getName());
            map.addDestinationClassifier(_selectTable);
            _transformation.addClassifierMap(map);

            Iterator<?> it = _transformation.getInputTransformationDataSetIterator();
            while (it.hasNext()) {
                map.addSourceClassifier((MIRTransformationDataSet) it.next());
            }
        }
        return _selectTable;
    }

    @Override
    protected MIRTransformation createMirTransformation(INodeType i_iNode) {
        return new MIRSqlQuery();
    }

    @Override
    protected void internalConvert(MIRTransformation i_mirObject, INodeType i_iNode_o_eltMap, MIRDiModel i_diModel) {
        // The MAPPING parameter value is translated through ELTasETL.mappingType2SystemType, and
        // the result is stored as the query description.
        MIRSqlQuery l_m = (MIRSqlQuery) i_mirObject;
        String mapping = i_iNode_o_eltMap.getParameter("MAPPING").getValue();
        l_m.setDescription(ELTasETL.mappingType2SystemType.get(mapping));

        _transformation = l_m;

        // Outputs are created first so that processInputDataset can attach each input as a source
        // of their classifier maps. Joins and expressions then look data sets up by alias or name,
        // so they must run after both.
        processOutputDataset(i_iNode_o_eltMap, l_m, i_diModel);
        processInputDataset(i_iNode_o_eltMap, l_m, i_diModel);
        processJoins(i_iNode_o_eltMap, l_m, i_diModel);
        processExpressions(i_iNode_o_eltMap, l_m, i_diModel);
        connectEverything(i_iNode_o_eltMap, l_m);

        // Iterates over a copy, so renaming data sets does not act on the collection while it is
        // being walked.
        for (Object mirClassifier : new HashSet<>(l_m.getInputTransformationDataSets())) {
            fixDataSetName((MIRClassifier) mirClassifier);
        }
    }

    protected List<IMetadata> getOutputMetadataList(INodeType i_iNode) {
        // The list returned for TABLE is extended in place with the TABLE_REF entries, so outputs
        // keep that order: TABLE first, then TABLE_REF.
        List<IMetadata> res = i_iNode.getOutputMetadataList("TABLE");
        res.addAll(i_iNode.getOutputMetadataList("TABLE_REF"));

        return res;
    }

    /**
     * Converts each output metadata into a query table and gives it a classifier map named after
     * it, with the table as destination. If conversion yields null, an unnamed map with no
     * destination is still added.
     */
    private void processOutputDataset(INodeType i_iNode, MIRSqlQuery i_query, MIRDiModel i_diModel) {
        List<IMetadata> outputDatasetList = getOutputMetadataList(i_iNode);
        for (int i = 0; i < outputDatasetList.size(); i++) {
            MIRQueryTable l_t =
                    convertToDataSet(i_diModel, false, new MIRQueryTable(), outputDatasetList.get(i), i_iNode);
            i_query.addOutputTransformationDataSetUniqueName(l_t);

            MIRClassifierMap l_m = new MIRClassifierMap();
            if (l_t != null) {
                l_m.setName(l_t.getName());
                l_m.addDestinationClassifier(l_t);
            }

            i_query.addClassifierMap(l_m);
        }
    }

    /**
     * Pairs each mapper input table with the first incoming connection whose label equals its
     * table name; unmatched tables are skipped. The source node's first output metadata is
     * converted through a wrapper that hides columns marked unused. The result is renamed to the
     * table alias and added as a source to every existing classifier map.
     */
    private void processInputDataset(INodeType i_iNode, MIRSqlQuery i_transformation, MIRDiModel i_diModel) {
        MIRQueryTable l_t;
        List<DbInputTableWrapper> inputTables = i_iNode.getDbMapperData().getInputTables();
        List<ConnectionTypeWrapper> incomingConnections = i_iNode.getInputDataConnections();

        for (final DbInputTableWrapper inputTable : inputTables) {
            ConnectionTypeWrapper incomingConnection = incomingConnections.stream()
                        .filter(connection -> connection.getLabel().equals(inputTable.getTableName())).findFirst().orElse(null);
            if (incomingConnection == null)
                continue;

            // Only the first output metadata of the source node is used, even when that node
            // exposes several.
            IMetadata curInputDataset = incomingConnection.getSourceNode().getOutputMetadataList().get(0);

            if (curInputDataset == null)
            	continue;

            // Exposes only the columns not flagged as unused
            IMetadata m = new IMetadata() {
				
				@Override
				public INodeType getOwnerNode() {
					return curInputDataset.getOwnerNode();
				}
				
				@Override
				public String getName() {
					return curInputDataset.getName();
				}
				
				@Override
				public String getLabel() {
					return curInputDataset.getLabel();
				}
				
				@Override
				public String getConnector() {
					return curInputDataset.getConnector();
				}
				
				@Override
				public List<IColumn> getColumns() {
					return curInputDataset
							.getColumns()
							.stream()
							.filter(col -> {
								String m = col.getAttribute("usefulColumn");
								// A missing or empty usefulColumn keeps the column. Otherwise
								// Boolean.valueOf decides: "TRUE" or "true" keeps it, while
								// "false", "0" or "yes" all drop it.
								return m == null || m.isEmpty() ? true : Boolean.valueOf(m);
							})
							.collect(Collectors.toList());
				}
				
				@Override
				public String getAttribute(String attribute) {
					return curInputDataset.getAttribute(attribute);
				}
			};

            l_t = convertToDataSet(i_diModel, false, new MIRQueryTable(), m, i_iNode);

            // The alias, not the table name, becomes the data set name; processJoins relies on
            // this when it looks tables up by getAlias.
            l_t.setName(inputTable.getAlias());
            i_transformation.addInputTransformationDataSetUniqueName(l_t);

            // At this point the only maps are the output ones built in processOutputDataset, since
            // the "Select" map does not exist yet.
            for (MIRClassifierMap l_m : (SortedSet<MIRClassifierMap>) (SortedSet) i_transformation.getClassifierMaps()) {
                l_m.addSourceClassifier(l_t);
            }
        }
    }

    /**
     * For each mapper output table, combines the input-side filters with that table's own
     * where-filters into one expression on a single feature named "Filter". Sort and group-by
     * entries are attached to the table as a side effect of processOutputFilterSortGroupBy.
     */
    private void processExpressions(INodeType i_iNode, MIRSqlQuery i_transformation, MIRDiModel i_diModel) {
        DbMapDataWrapper mapData = i_iNode.getDbMapperData();
        if (mapData == null) return;
        List<DbOutputTableWrapper> outputTables = mapData.getOutputTables();
        List<DbInputTableWrapper> inputTables = mapData.getInputTables();

        for (DbOutputTableWrapper oTable : outputTables) {
            MIRQueryTable l_t = (MIRQueryTable) i_transformation.getOutputTransformationDataSet(oTable.getName());
            MIRClassifierMap l_m = l_t.getDestinationOfClassifierMap();

            // Input filters come from all input tables, so every output table receives the same
            // input conditions.
            String l_filterExp1 = proccessInputFilters(inputTables);
            String l_filterExp2 = processOutputFilterSortGroupBy(l_t, oTable);
            String l_filterExp = "";
            // Wraps both parts when both exist. For example, "(t1.id == 5)" and "(x > 2)" give
            // "((t1.id == 5)) AND ((x > 2))".
            if (l_filterExp1.isEmpty())
                l_filterExp = l_filterExp2;
            else
                if (l_filterExp2.isEmpty())
                    l_filterExp = l_filterExp1;
                else
                    l_filterExp = "(" + l_filterExp1 + ") AND (" + l_filterExp2 + ")";

            if (!l_filterExp.isEmpty()) {
                MIRQueryFilter l_f = new MIRQueryFilter();
                l_f.setName("Filter");
                l_t.addFeature(l_f);
                MIRFeatureMap l_fm = new MIRFeatureMap();
                l_fm.addDestinationFeature(l_f);
                l_fm.setOperation(l_filterExp);
                l_m.addFeatureMap(l_fm);
            }
        }
    }

    /**
     * Builds one AND-joined condition from every non-join entry that has an operator. For example,
     * table t1, column id, operator "=" and expression "5" yield "(t1.id == 5)", with the operator
     * mapped by convertOperator.
     */
    private String proccessInputFilters(Collection<DbInputTableWrapper> i_inputTables) {
        String l_filterExp = "", l_columnName, l_expression;      
        
        for (DbInputTableWrapper iTable : i_inputTables) {
            for (DBMapperTableEntryWrapper entry : iTable.getColumn()) {
                if (!entry.isJoin() && entry.getOperator() != null && !entry.getOperator().isEmpty()) {
                    // "col operator value" is a filter
                    l_columnName = entry.getName();
                    l_expression = entry.getExpression();

                    String l_fExp = iTable.getName() + "." + l_columnName + " " + convertOperator(entry.getOperator()) + " " + l_expression;

                    if (!l_filterExp.isEmpty())
                        l_filterExp += " AND ";
                    l_filterExp += "(" + l_fExp + ")";
                }
            }
        }

        return l_filterExp;
    }

    /**
     * Entries with an empty filter kind are where-conditions, AND-joined with parentheses. Entries
     * with a kind are parsed as ORDER BY or GROUP BY, and any other text is ignored. Entries with
     * an empty expression are skipped entirely.
     */
    private String processOutputFilterSortGroupBy(MIRQueryTable i_outputTable, DbOutputTableWrapper iTable) {
        String l_filterExp = "";
        List<FilterEntryWrapper> filters = iTable.getFilterEntries();

        for (FilterEntryWrapper entry : filters) {
            String expression = entry.getExpression();

            if (expression.isEmpty()) continue;
            else if (entry.getFilterKind().isEmpty()) {
                BLIB.DBG_DEBUG.log("filter -" + expression);
                if (!l_filterExp.isEmpty())
                    l_filterExp += " AND ";
                l_filterExp += "(" + expression + ")";
            } else {
                // String.matches needs the whole expression to match, case-insensitively, so
                // leading spaces or a line break after "by" keep it from matching.
                String regexOrder = "(?i)order\\s+by.+";
                String regexGroup = "(?i)group\\s+by.+";

                if (expression.matches(regexOrder)) {
                    BLIB.DBG_DEBUG.log("order by -" + expression);
                    createSortItems(expression, i_outputTable);
                } else if (expression.matches(regexGroup)) {
                    BLIB.DBG_DEBUG.log("group by -" + expression);
                    createQueryGroupBy(expression, i_outputTable);
                }
            }
        }

        return l_filterExp;
    }

    // Example: order by t1.id asc, t2.name desc
    private void createSortItems(String i_orderExpression, MIRQueryTable i_outputTable) {
        List<String> list = getSortItems(i_orderExpression);
        if (list.size() > 0) {
            int counter = 0;
            MIRQuerySort sort = new MIRQuerySort();
            sort.setName("SORT");
            i_outputTable.addQuerySort(sort);
            for (String s : list) {
                // The optional qualifier is dropped and the direction is read from the end.
                // "t2.name desc" gives column name and DESC; plain "id" gives id and ASC.
                Matcher matcher = Pattern.compile("(?i)(?:(\\w*)\\.)?(\\w+)\\s*(asc|desc)?\\s*\\z").matcher(s);
                String columnName, direction;
                if (matcher.find()) {
                    columnName = matcher.group(2).trim();
                    direction = matcher.group(3) != null ? matcher.group(3).trim().toUpperCase() : "ASC";
                } else {
                    // Reached when the item does not end in a word, e.g. "f(x)"; the whole trimmed
                    // text is then used as the column name.
                    columnName = s.trim();
                    direction = "ASC";
                }
                if (!columnName.isEmpty()) {
                    MIRQuerySortItem sortItem = new MIRQuerySortItem();
                    sortItem.setName("ORDER BY");
                    sortItem.setAscending(direction.equals("ASC"));
                    MIRFeature column = i_outputTable.getFeature(columnName);
                    if (column != null) {
                        ((MIRQueryColumn) column).addQuerySortItem(sortItem);
                    } else {
                        BLIB.DBG_DEBUG.log("Can not find 'order by' column '" + columnName + "'");
                        MIRQueryColumn c = new MIRQueryColumn();
                        c.setName("sort");
                        i_outputTable.addFeatureUniqueName(c);
                        sortItem.setPosition(counter++);
                        c.addQuerySortItem(sortItem);

                        MIRClassifierMap classifierMap = i_outputTable.getDestinationOfClassifierMap();
                        if (classifierMap != null) {
                            MIRFeatureMap featureMap = new MIRFeatureMap();
                            featureMap.addDestinationFeature(c);
                            featureMap.setOperation(columnName);
                            classifierMap.addFeatureMap(featureMap);
                        }
                    }
                    sort.addQuerySortItem(sortItem);
                }
            }
        } else {
            BLIB.DBG_DEBUG.log("Failed to parse 'order by' expression '" + i_orderExpression + "'");
        }
    }

    /**
     * Takes everything after "order by" and splits it on every comma, including commas inside
     * parentheses, dropping blank pieces. "order by a, ,b desc" gives ["a", "b desc"].
     */
    private static List<String> getSortItems(String i_orderExpression) {
        List<String> columnNames = new ArrayList<>();
        Matcher matcher = Pattern.compile("(?i)order\\s+by\\s+(.+)").matcher(i_orderExpression);

        if (matcher.find()) {
            // Split comma separated columns and remove spaces
            String[] split = matcher.group(1).split(",");
            for (String s : split) {
                String ss = s.trim();
                if (!ss.isEmpty()) {
                    columnNames.add(ss);
                }
            }
        }

        return columnNames;
    }

    // Example: group by t1.id, t2.name
    private void createQueryGroupBy(String i_groupExpression, MIRQueryTable i_outputTable) {
        List<String> list = getGroupByColumnNames(i_groupExpression);
        if (list.size() > 0) {
            MIRQueryGroupBy groupBy = new MIRQueryGroupBy();
            groupBy.setName("GROUP BY");
            for (String columnName : list) {
                String s = columnName;
                // Strips a table qualifier: "t1.id" becomes "id". Text that ends in a non-word
                // character is looked up as written.
                Matcher matcher = Pattern.compile("(?i)(?:(\\w*)\\.)?(\\w+)\\s*\\z").matcher(columnName);
                if (matcher.find()) {
                    s = matcher.group(2).trim();
                }
                MIRFeature column = i_outputTable.getFeature(s);
                if (column != null) {
                    groupBy.addQueryColumn((MIRQueryColumn) column);
                } else {
                    BLIB.DBG_DEBUG.log("Can not find group by column '" + s + "'");
                    MIRQueryColumn c = new MIRQueryColumn();
                    c.setName("groupby");
                    i_outputTable.addFeatureUniqueName(c);
                    groupBy.addQueryColumn(c);
                    MIRClassifierMap classifierMap = i_outputTable.getDestinationOfClassifierMap();
                    if (classifierMap != null) {
                        MIRFeatureMap featureMap = new MIRFeatureMap();
                        featureMap.addDestinationFeature(c);
                        featureMap.setOperation(s);
                        classifierMap.addFeatureMap(featureMap);
                    }
                }
            }
            if (groupBy.getQueryColumnCount() > 0) {
                i_outputTable.addQueryGroupBy(groupBy);
            }
        } else {
            BLIB.DBG_DEBUG.log("Failed to parse group by expression '" + i_groupExpression + "'");
        }
    }

    /**
     * Same parsing as getSortItems, but after "group by". "group by t1.id, t2.name" gives
     * ["t1.id", "t2.name"].
     */
    private static List<String> getGroupByColumnNames(String i_groupExpression) {
        List<String> columnNames = new ArrayList<>();
        Matcher matcher = Pattern.compile("(?i)group\\s+by\\s+(.+)").matcher(i_groupExpression);

        if (matcher.find()) {
            // Split comma separated columns and remove spaces
            String[] split = matcher.group(1).split(",");
            for (String s : split) {
                String ss = s.trim();
                if (!ss.isEmpty()) {
                    columnNames.add(ss);
                }
            }
        }

        return columnNames;
    }

    /**
     * Rewrites SQL comparison operators into the expression form used in filter operations. "="
     * becomes "==", "<>" becomes "!=", and the IS NULL forms become "==null" and "!=null". Others
     * such as ">" or "LIKE" pass through unchanged.
     */
    private static String convertOperator(String operator) {
        String string;
        switch (operator) {
            case "=":
                string = "==";
                break;
            case "<>":
                string = "!=";
                break;
            case "IS NULL":
                string = "==null";
                break;
            case "IS NOT NULL":
                string = "!=null";
                break;
            case "":
                string = "";
                break;
            default:
                string = operator;
                break;
        }
        return string;
    }

    /**
     * Builds a left-deep join chain from neighbouring input tables (i, i+1), with the condition
     * taken from the right table's join entries. For tables A, B and C: join B(A, B), then
     * C_join(B, C). When B has no join entries, the first pair is skipped and the chain starts at
     * (B, C). Each join becomes a feature of the "Select" table, carrying its condition in a
     * feature map.
     */
    private void processJoins(INodeType eltMap, MIRSqlQuery l_transformation, MIRDiModel i_diModel) {
        DbMapDataWrapper mapData = eltMap.getDbMapperData();
        if (mapData == null) return;
        List<DbInputTableWrapper> inputTables = mapData.getInputTables();

        MIRQueryJoin topJoin = null;
        MIRQueryJoin prevJoin = null;
        // With zero or one input table the loop body never runs, so no join and no "Select" table
        // are created.
        for (int i = 0; i < inputTables.size() - 1; i++) {
            DbInputTableWrapper leftTable = inputTables.get(i);
            DbInputTableWrapper rightTable = inputTables.get(i + 1);
            String joinOperation = buildJoinOperation(rightTable);
            if (joinOperation.isEmpty())
                continue;
            // Lookups use the alias because processInputDataset renamed each input data set to it;
            // a pair is skipped if either table was not converted.
            MIRQueryTable l_leftTable = (MIRQueryTable) l_transformation.getInputTransformationDataSet(leftTable.getAlias());
            MIRQueryTable l_rightTable = (MIRQueryTable) l_transformation.getInputTransformationDataSet(rightTable.getAlias());
            if (l_leftTable != null && l_rightTable != null) {
                if (prevJoin == null) {
                    topJoin = new MIRQueryJoin();
                    topJoin.setName(rightTable.getName());
                    // The join type is read from the right (joined) table of each pair.
                    topJoin.setJoinType(getJoinType(rightTable.getJoinType()));
                    if (l_rightTable != null) topJoin.addRightQueryTable(l_rightTable);
                    if (l_leftTable != null) topJoin.addLeftQueryTable(l_leftTable);
                    prevJoin = topJoin;
                } else {
                    MIRQueryJoin l_queryJoin = new MIRQueryJoin();
                    l_queryJoin.setName(rightTable.getName() + "_join");
                    l_queryJoin.setJoinType(getJoinType(rightTable.getJoinType()));
                    // Later joins take the previous join as their left side, so only the new right
                    // table is attached directly.
                    l_queryJoin.addLeftQueryJoin(prevJoin);
                    if (l_rightTable != null) l_queryJoin.addRightQueryTable(l_rightTable);
                    prevJoin = l_queryJoin;
                }

                // This first call creates the "Select" table; its classifier map's sources are all
                // the input data sets.
                getSelectTable().addFeatureUniqueName(prevJoin);

                MIRFeatureMap l_fm = new MIRFeatureMap();
                l_fm.addDestinationFeature(prevJoin);
                l_fm.setOperation(joinOperation);
                getSelectTable().getDestinationOfClassifierMap().addFeatureMap(l_fm);
            }
        }

        if (topJoin != null) {
            // prevJoin is the outermost join in the chain, so only it is registered as the top
            // join. topJoin and prevJoin are set together, so the null check covers both.
            l_transformation.addTopQueryJoin(prevJoin);
        }
    }

    /**
     * For each mapper output column whose name matches a feature of the output data set, adds a
     * feature map carrying the column expression with type casts removed by ContextProcessor.
     * Entries with no matching feature are skipped.
     */
    private void connectEverything(INodeType i_iNode, MIRSqlQuery i_query) {

        DbMapDataWrapper m = i_iNode.getDbMapperData();
        if (m == null) return;

        for (DbOutputTableWrapper oTable : m.getOutputTables()) {
            MIRTransformationDataSet tds = i_query.getOutputTransformationDataSet(oTable.getName());
            if (tds != null) {
                for (DBMapperTableEntryWrapper entry : oTable.getColumn()) {
                    MIRTransformationDataAttribute column = (MIRTransformationDataAttribute) tds.getFeature(entry.getName());
                    if (column != null) {
                        String operation = ContextProcessor.removeTypeCasting(entry.getExpression());

                        MIRFeatureMap l_fm = new MIRFeatureMap();
                        l_fm.setName(column.getName());
                        l_fm.setOperation(operation);
                        l_fm.addDestinationFeature(column);

                        tds.getDestinationOfClassifierMap().addFeatureMap(l_fm);
                    }
                }
            }
        }
    }

    /**
     * Replaces every dot in a data set name with an underscore, e.g. "db.cust" becomes "db_cust".
     * In every classifier map this data set feeds, the literal old name in each non-empty
     * operation is replaced too, so "(db.cust.id == 1)" becomes "(db_cust.id == 1)".
     */
    private void fixDataSetName(MIRClassifier ds) {
        String oldDsName = ds.getName();
        String newDsName = ds.getName();

        if (oldDsName.contains(".")) {
            newDsName = oldDsName.replaceAll("\\.", "_");
            ds.setName(newDsName);

            for (Object sourceMap : ds.getSourceOfClassifierMaps()) {
                MIRClassifierMap classifierMap = (MIRClassifierMap) sourceMap;
                for (MIRFeatureMap featureMap : (SortedSet<MIRFeatureMap>) (SortedSet) classifierMap.getFeatureMaps()) {
                    String operation = featureMap.getOperation();

                    if (!operation.isEmpty())
                        featureMap.setOperation(operation.replaceAll(Pattern.quote(oldDsName), newDsName));
                }
            }
        }
    }

    /**
     * Maps mapper join type names to the byte join type codes set on MIRQueryJoin; any name not
     * listed keeps the default 4.
     */
    private static byte getJoinType(String type) {
        byte joinType = 4;
        switch(type) {
            case "JOIN":
            case "INNER_JOIN":
                joinType = 0;
                break;
            case "FULL_OUTER_JOIN":
                joinType = 1;
                break;
            case "LEFT_SEMI_JOIN":
            case "LEFT_OUTER_JOIN":
                joinType = 2;
                break;
            case "RIGHT_OUTER_JOIN":
                joinType = 3;
                break;
        }

        return joinType;
    }

    /**
     * Joins each join entry that has a non-blank expression into one condition, separated by " &&
     * ". The trailing semicolon is trimmed, and the parts are concatenated without spaces.
     * Expression "t1.id;", operator "==", table t2 and column id give "t1.id==t2.id". The operator
     * is used as stored, not converted.
     */
    private String buildJoinOperation(DbInputTableWrapper inputTable) {
        List<DBMapperTableEntryWrapper> columns = inputTable.getColumn();
        String joinOperator = "";
        String tableName = inputTable.getName();

        for (DBMapperTableEntryWrapper entry : columns) {
            if (entry.isJoin()) {
                String name = entry.getName();
                String expression = entry.getExpression();
                String operator = entry.getOperator();

                if (expression != null && !expression.trim().isEmpty()) {
                    expression = expression.trim();
                    if (expression.endsWith(";")) {
                        expression = expression.substring(0, expression.length() - 1);
                    }

                    String operation = expression + operator + tableName + "." + name;

                    if (joinOperator.isEmpty())
                        joinOperator = operation;
                    else
                        joinOperator = joinOperator + " && " + operation;
                }
            }
        }

        return joinOperator;
    }

}
