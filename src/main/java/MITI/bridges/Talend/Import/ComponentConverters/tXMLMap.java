/*
 * Converts an XML map component into a SQL-query transformation with column lineage.
 * internalConvert runs in a fixed order: output data sets from FLOW metadata, input data sets
 * named after their connection labels, a variable data set per non-empty variable table, lookup
 * joins chained on a Select table, an optional MDM connection package, and finally a walk over
 * every output and variable tree node that maps its first incoming connection to a source feature.
 * Each later step attaches to data sets and classifier maps made by earlier ones. The connPackage,
 * connectionProperties and _selectTable fields carry state between steps and are reset when a new
 * query or conversion starts.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.ElementParameterTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.XmlMapData;
import MITI.bridges.Talend.Common.Wrappers.XmlMapData.AbstractTrees;
import MITI.bridges.Talend.Common.Wrappers.XmlMapData.Children;
import MITI.bridges.Talend.Common.Wrappers.XmlMapData.InputTrees;
import MITI.bridges.Talend.Common.Wrappers.XmlMapData.Nodes;
import MITI.bridges.Talend.Common.Wrappers.XmlMapData.VarTables;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MDMConnection;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.MDMTriggerProcessor;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class tXMLMap extends AbstractComponentConverter {
    @Override
    protected MIRTransformation createMirTransformation(INodeType node) {
        // Clears the cached Select table so joins of a previous node are not attached to this new
        // query.
        _selectTable = null;
        return new MIRSqlQuery();
    }

    /**
     * Shared MDM connection package, created either from the known model name or, lacking one,
     * from the first MDM item table met while mapping.
     */
    MIRConnectionPackage connPackage = null;
    MDMConnection connectionProperties = null;

    @Override
    protected void internalConvert(MIRTransformation transformation, INodeType node, MIRDiModel diModel) {
        // Created fresh per conversion so nothing from a previously converted node carries over.
        connectionProperties = new MDMConnection(this);
        connPackage = null;
        MIRSqlQuery sqlQuery = (MIRSqlQuery) transformation;

        // Outputs come before inputs because processInputDataset adds each input as source of
        // every classifier map that exists at that point, which here are the per-output maps.
        processOutputDataset(node, sqlQuery, diModel);
        processInputDataset(node, sqlQuery, diModel);

        // Both steps need the data sets above: variables are attached to each output's classifier
        // map, and joins look up input tables by tree name.
        processVariables(node, sqlQuery, diModel);
        processJoins(node, sqlQuery, diModel);

        /* mdm Model name */
        String projectName = MDMTriggerProcessor.getInstance().getMDMModelName(diModel.getName());
        // With a known model name the package is created up front; otherwise processOutputNode may
        // create it later from an item name and log a warning.
        if (projectName != null) {
            connPackage = tMDMTriggerInput.createPackage(connectionProperties, projectName, diModel, this);
            connectionProperties.setTransformationSystemData(diModel, sqlQuery);
        }
               
        // Runs last so the output, input, variable and Select data sets and any package already
        // exist when mapping.
        processOutputTrees(node, sqlQuery, diModel);
    }

    /**
     * Output trees and variable tables are gathered into one set, and every node of each is
     * visited; HashSet iteration order is unspecified, so trees are not necessarily visited in
     * document order.
     */
    private void processOutputTrees(INodeType node, MIRSqlQuery sqlQuery, MIRDiModel diModel) {
        XmlMapData xmlMapData = getXmlMapData(node);
        Set<AbstractTrees> trees = new HashSet<AbstractTrees>();
        trees.addAll(xmlMapData.getOutputTrees());
        trees.addAll(xmlMapData.getVarTables());
        Iterator<AbstractTrees> iterator = trees.iterator();
        while (iterator.hasNext()) {
            AbstractTrees outputTree = iterator.next();
            List<Nodes> children = outputTree.getNodes();
            Iterator<Nodes> iterator2 = children.iterator();
            while (iterator2.hasNext()) {
                Nodes child = iterator2.next();
                traverseOutputNode(child, xmlMapData, sqlQuery, diModel);
            }
        }

    }

    /**
     * Pre-order traversal: a node is processed before any of its children.
     */
    private void traverseOutputNode(Nodes child, XmlMapData xmlMapData, MIRSqlQuery sqlQuery, MIRDiModel diModel) {
        processOutputNode(child, xmlMapData, sqlQuery, diModel);
        Iterator<Nodes> iterator = child.getChildren().iterator();
        while (iterator.hasNext()) {
            Nodes subChild = iterator.next();
            traverseOutputNode(subChild, xmlMapData, sqlQuery, diModel);
        }
    }

    /**
     * Resolves a node's incoming connection to the input or variable node emitting it and records
     * a feature map between them. Three cases are handled: a source under an MDM_Message root, an
     * output root node fed by any input node, and a non-root output node fed by an input root
     * node.
     */
    private void processOutputNode(Nodes child, XmlMapData xmlMapData, MIRSqlQuery sqlQuery, MIRDiModel diModel) {
        Iterator<String> iterator = child.getIncomingConnections().iterator();
        // only the first incoming connection is mapped
        if (iterator.hasNext()) {
            String connectionName = iterator.next();
            Nodes inputNodes = findInputNodes(xmlMapData, connectionName);
            if (inputNodes != null) {
                // For MDM sources the ancestor just below the item element names the input table;
                // for example MDM_Message, item, Customer, Name gives table Customer.
                if (inputNodes.getRootNode().getName().equals("MDM_Message")) {
                    // TODO: handle Item case.
                    Nodes current = inputNodes;
                    Nodes itemNode = null;
                    while (current != null && !current.getName().equals("item")) {
                        itemNode = current;
                        current = current.getParentNode();
                    }
                    // Both must be set: with no item ancestor current is null, and a source that
                    // is the item element itself leaves itemNode null.
                    if (current != null && itemNode != null) {
                        String queryName = itemNode.getName();
                        MIRTransformationDataSet table = getInputTable(queryName, sqlQuery, diModel);
                        // Each MDM table is linked to the shared package only once.
                        if (table.getConnectionDataPackage() == null) {
                            if (connPackage == null) {
                                MBI_TALEND.WARNING_NO_MDM_MODEL_NAME.log(diModel.getName(), queryName);
                                connPackage = tMDMTriggerInput.createPackage(connectionProperties, queryName, diModel, this);
                            }
                            table.addConnectionDataPackage(connPackage);
                        }

                        // TODO: continue here.
                        String xPath = inputNodes.getName();
                        Nodes node = inputNodes;
                        // This loop ends when it reaches itemNode, which is either the connected
                        // node itself or an ancestor here.
                        while (node != itemNode && (node = node.getParentNode()) != itemNode)
                            xPath = node.getName() + "." + xPath;
                    }
                } else {
                    // NOTE: that's done at the root node processing only.
                    if (child.isRootNode()) {
                        // The source side is the root of the input tree, taken as a feature of the
                        // input table named after that tree and created there if missing.
                        Nodes inNode = inputNodes.getRootNode();
                        MIRTransformationDataSet inTable = getInputTable(inNode.getTreeName(), sqlQuery, diModel);
                        MIRFeature inFeature = getFeature(inNode.getName(), inTable);
                        if (inputNodes instanceof Children) {
                            // Builds a slash path upward while ancestors are Children nodes; for
                            // example attribute id under Children node order under a non-Children
                            // root gives order/@id.
                            String xPath = ((Children) inputNodes).isAttribute() ? "@" : "";
                            xPath += inputNodes.getName();
                            Nodes node = inputNodes.getParentNode();
                            while (node != null && node instanceof Children) {
                                xPath = node.getName() + "/" + xPath;
                                node = node.getParentNode();
                            }

                            MIRTransformationDataSet outTable = getOutputTable(child.getTreeName(), sqlQuery);
                            // Unlike the input side, the output feature is only looked up here,
                            // not created.
                            MIRFeature outFeature = outTable.getFeature(child.getName());
                            // Reusing the existing feature map lets several sources accumulate on
                            // one destination; a new map is attached to the output table's
                            // classifier map.
                            MIRFeatureMap featureMap = outFeature.getDestinationOfFeatureMap();
                            if (featureMap == null) {
                                featureMap = new MIRFeatureMap();
                                outTable.getDestinationOfClassifierMap().addFeatureMap(featureMap);
                                featureMap.addDestinationFeature(outFeature);
                            }
                            if (!featureMap.containsSourceFeature(inFeature))
                                featureMap.addSourceFeature(inFeature);
                            // Passes the input feature first and the output feature second, the
                            // reverse of the call in the branch below.
                            TalendHierarchicalProcessor.setHierarchicalUDP(inFeature, outFeature, xPath, diModel);
                        }
                    } else if (inputNodes.isRootNode()) {
                        Nodes inNode = inputNodes;
                        MIRTransformationDataSet inTable = getInputTable(inNode.getTreeName(), sqlQuery, diModel);
                        MIRFeature inFeature = getFeature(inNode.getName(), inTable);
                        String xPath = ((Children) child).isAttribute() ? "@" : "";
                        xPath += child.getName();
                        Nodes node = child.getParentNode();
                        while (node != null && node instanceof Children) {
                            xPath = node.getName() + "/" + xPath;
                            node = node.getParentNode();
                        }

                        MIRTransformationDataSet outTable = getOutputTable(child.getTreeName(), sqlQuery);
                        // The destination is the root of the output tree, added to the output
                        // table if missing.
                        MIRFeature outFeature = getFeature(child.getRootNode().getName(), outTable);
                        MIRFeatureMap featureMap = outFeature.getDestinationOfFeatureMap();
                        if (featureMap == null) {
                            featureMap = new MIRFeatureMap();
                            outTable.getDestinationOfClassifierMap().addFeatureMap(featureMap);
                            featureMap.addDestinationFeature(outFeature);
                        }
                        if (!featureMap.containsSourceFeature(inFeature))
                            featureMap.addSourceFeature(inFeature);
                        TalendHierarchicalProcessor.setHierarchicalUDP(outFeature, inFeature, xPath, diModel);
                    }
                }
            }
        }
    }

    /**
     * Returns the named feature of the table, or on a miss renames the supplied feature, sets
     * lineage option 8192 and adds it; the supplied object is used only on a miss.
     */
    private static MIRFeature getFeature(String name, MIRTransformationDataSet outTable, MIRFeature feature) {
        MIRFeature result = outTable.getFeature(name);
        if (result == null) {
            result = feature;
            result.setName(name);
            result.setLineageOption(8192);
            outTable.addFeature(result);
        }
        return result;
    }

    private static MIRFeature getFeature(String name, MIRTransformationDataSet inTable) {
        // A new query column is the candidate, so a miss adds a fresh column to the table.
        return getFeature(name, inTable, new MIRQueryColumn());

    }

    /**
     * Var resolves to the variable data set when one exists; otherwise the named output is
     * returned, or created with its own classifier map sourced from all current inputs and the
     * variable set. A Var name without a variable set falls through to a regular output called
     * Var.
     */
    private static MIRTransformationDataSet getOutputTable(String tableName, MIRSqlQuery sqlQuery) {
        MIRTransformationDataSet table = null;
        if (tableName.equals("Var"))
            table = sqlQuery.getVariableTransformationDataSet();
        if (table == null) {
            table = sqlQuery.getOutputTransformationDataSet(tableName);
            if (table == null) {
                table = new MIRQueryTable();
                table.setName(tableName);
                sqlQuery.addOutputTransformationDataSet(table);
                MIRClassifierMap classifierMap = new MIRClassifierMap();
                sqlQuery.addClassifierMap(classifierMap);
                classifierMap.addDestinationClassifier(table);
                Iterator<MIRTransformationDataSet> iterator = ((SortedSet<MIRTransformationDataSet>) (SortedSet) sqlQuery.getInputTransformationDataSets()).iterator();
                while (iterator.hasNext()) {
                    MIRTransformationDataSet inputDataset = iterator.next();
                    classifierMap.addSourceClassifier(inputDataset);
                }
                MIRTransformationDataSet variableTransformationDataSet = sqlQuery.getVariableTransformationDataSet();
                if (variableTransformationDataSet != null)
                    classifierMap.addSourceClassifier(variableTransformationDataSet);

            }
        }
        return table;
    }

    /**
     * Same resolution for inputs; a newly created input is added as source of every existing
     * classifier map so later mappings reach it.
     */
    private static MIRTransformationDataSet getInputTable(String tableName, MIRSqlQuery sqlQuery, MIRDiModel diModel) {
        MIRTransformationDataSet table = null;
        if (tableName.equals("Var"))
            table = sqlQuery.getVariableTransformationDataSet();
        if (table == null) {
            table = sqlQuery.getInputTransformationDataSet(tableName);
            if (table == null) {
                table = new MIRQueryTable();
                table.setName(tableName);
                sqlQuery.addInputTransformationDataSet(table);
                Iterator<MIRClassifierMap> iterator = ((SortedSet<MIRClassifierMap>) (SortedSet) sqlQuery.getClassifierMaps()).iterator();
                while (iterator.hasNext()) {
                    MIRClassifierMap classifierMap = iterator.next();
                    classifierMap.addSourceClassifier(table);
                }
            }
        }
        return table;
    }

    /**
     * Searches each input tree depth first and takes the first node whose outgoing connections
     * include the name; only when none matches are the top-level variable nodes checked.
     */
    private Nodes findInputNodes(XmlMapData xmlMapData, String connectionName) {
        Nodes result = null;
        Iterator<InputTrees> iterator = xmlMapData.getInputTrees().iterator();
        while (iterator.hasNext()) {
            InputTrees inputTree = iterator.next();
            List<Nodes> children = inputTree.getNodes();
            Iterator<Nodes> iterator2 = children.iterator();
            while (iterator2.hasNext()) {
                Nodes child = iterator2.next();
                result = searchChildrenConnections(connectionName, child);
                if (result != null)
                    break;
            }
            if (result != null)
                break;
        }
        if (result == null) {
            Iterator<VarTables> iterator2 = xmlMapData.getVarTables().iterator();
            while (iterator2.hasNext()) {
                VarTables variableTable = iterator2.next();

                Iterator<Nodes> iterator3 = variableTable.getNodes().iterator();
                while (iterator3.hasNext()) {
                    Nodes nodes = iterator3.next();

                    // Variable nodes are matched at top level only, without descending into
                    // children.
                    if (nodes.getOutgoingConnections().contains(connectionName)) {
                        result = nodes;
                        break;
                    }

                }
                if (result == null)
                    return result;
            }
        }

        return result;
    }

    /**
     * Pre-order search: a node emitting the connection wins over its descendants and earlier
     * children win over later ones; returns null when nothing matches.
     */
    private static Nodes searchChildrenConnections(String connectionName, Nodes parent) {
        Nodes result = null;
        if (parent.getOutgoingConnections().contains(connectionName))
            return parent;
        Iterator<Nodes> iterator = parent.getChildren().iterator();
        while (iterator.hasNext()) {
            Nodes child = iterator.next();
            result = searchChildrenConnections(connectionName, child);
            if (result != null)
                break;

        }
        return result;
    }

    /**
     * Each FLOW output becomes an output query table with its own classifier map named after it;
     * sources are added later by processInputDataset and processVariables.
     */
    private void processOutputDataset(INodeType node, MIRSqlQuery sqlQuery, MIRDiModel diModel) {
        List<IMetadata> flow = node.getOutputMetadataList("FLOW");
        for (int i = 0; i < flow.size(); i++) {
            MIRQueryTable table = convertToDataSet(diModel, false, new MIRQueryTable(), flow.get(i), node);

            sqlQuery.addOutputTransformationDataSetUniqueName(table);
            MIRClassifierMap classifierMap = new MIRClassifierMap();
            if (table != null){
                classifierMap.setName(table.getName());
                classifierMap.addDestinationClassifier(table);
            }
            sqlQuery.addClassifierMap(classifierMap);
        }
    }

    private void processInputDataset(INodeType node, MIRSqlQuery sqlQuery, MIRDiModel diModel) {
        List<IMetadata> flow = node.getInputMetadataList();
        for (int i = 0; i < flow.size(); i++) {
            IMetadata metadata = flow.get(i);
            MIRQueryTable table = convertToDataSet(diModel, false, new MIRQueryTable(), metadata, node);
            // The connection from the metadata's owner node to this node supplies the table name;
            // if none is found the converted name is kept.
            ConnectionTypeWrapper connection = node.getProcess().getConnection(null, metadata.getOwnerNode().getId(), node.getId(), -1);
            if (table != null) {
                if (connection != null){
                    table.setName(connection.getLabel());
                    table.setPhysicalName(connection.getLabel());
                }
                sqlQuery.addInputTransformationDataSetUniqueName(table);
                // Every classifier map existing now, that is, each per-output map, gets this input
                // as a source.
                Iterator<MIRClassifierMap> iterator = ((SortedSet<MIRClassifierMap>) (SortedSet) sqlQuery.getClassifierMaps()).iterator();
                while (iterator.hasNext()) {
                    MIRClassifierMap transformation = iterator.next();
                    transformation.addSourceClassifier(table);
                }
            }
        }
    }

    /**
     * Returns the first nodeData element typed TalendXMLMap:XmlMapData wrapped in XmlMapData, or
     * null when none exists; each step calls it anew and gets its own wrapper.
     */
    private XmlMapData getXmlMapData(INodeType node) {
        Iterator<INodeParameter> iterator = node.getElementsByTag("nodeData").iterator();
        while (iterator.hasNext()) {
            INodeParameter parameter = iterator.next();
            if ("TalendXMLMap:XmlMapData".equals(parameter.getAttribute("xsi:type"))) {
                return new XmlMapData((ElementParameterTypeWrapper) parameter);
            }
        }
        return null;
    }

    /**
     * For each variable table with nodes, builds a data set with one attribute per variable typed
     * from its Talend type, makes it a source of every output's classifier map, and registers it
     * with a classifier map sourced from all inputs.
     */
    private void processVariables(INodeType node, MIRSqlQuery sqlQuery, MIRDiModel diModel) {

        XmlMapData xmlMapData = getXmlMapData(node);
        if (xmlMapData != null) {
            Iterator<VarTables> iterator = xmlMapData.getVarTables().iterator();
            while (iterator.hasNext()) {
                VarTables table = iterator.next();
                if (table.getNodes().size() > 0) {

                    MIRTransformationDataSet variableDataSet = new MIRTransformationDataSet();
                    variableDataSet.setName(table.getName());

                    MIRClassifierMap classifierMap = new MIRClassifierMap();

                    Iterator<Nodes> iterator2 = table.getNodes().iterator();
                    while (iterator2.hasNext()) {
                        Nodes variable = iterator2.next();
                        String ctx = "";
                        // Types are imported with zero length and scale and an empty context
                        // string.
                        MIRType type = TypeImporter.importType(MIRTalendImport.mirTypeConverter, diModel, variable.getType(), 0L, 0L, ctx);
                        MIRTransformationDataAttribute variableAttribute = new MIRTransformationDataAttribute();
                        variableAttribute.setName(variable.getName());

                        variableAttribute.addType(type);
                        variableDataSet.addFeatureUniqueName(variableAttribute);
                    }
                    Iterator<MIRTransformationDataSet> iterator2_1 = ((SortedSet<MIRTransformationDataSet>) (SortedSet) sqlQuery.getOutputTransformationDataSets()).iterator();
                    while (iterator2_1.hasNext()) {
                        MIRTransformationDataSet outputDataSet = iterator2_1.next();
                        MIRClassifierMap transformation = outputDataSet.getDestinationOfClassifierMap();
                        transformation.addSourceClassifier(variableDataSet);
                    }
                    Iterator<MIRTransformationDataSet> iterator3 = ((SortedSet<MIRTransformationDataSet>) (SortedSet) sqlQuery.getInputTransformationDataSets()).iterator();
                    while (iterator3.hasNext()) {

                        MIRTransformationDataSet inputDataset = iterator3.next();
                        classifierMap.addSourceClassifier(inputDataset);
                    }
                    // The data set and its classifier map are registered only if at least one
                    // attribute was added.
                    if (variableDataSet.getFeatureCount() > 0) {
                        sqlQuery.addVariableTransformationDataSet(variableDataSet);
                        classifierMap.setName(variableDataSet.getName());
                        classifierMap.addDestinationClassifier(variableDataSet);
                        classifierMap.addSourceClassifier(variableDataSet);
                        sqlQuery.addClassifierMap(classifierMap);
                    }
                }
            }
        }
    }

    /**
     * Chains joins over lookup trees in list order: the first joins the main input table to a
     * lookup, and each later one joins the previous join to the next lookup. It returns early when
     * there is no map data, no main tree or no main input table.
     */
    private void processJoins(INodeType node, MIRSqlQuery sqlQuery, MIRDiModel diModel) {

        XmlMapData xmlMapData = getXmlMapData(node);
        if (xmlMapData == null)
            return;
        InputTrees mainInputTree = xmlMapData.getMainInputTree();
        if (mainInputTree == null)
            return;
        MIRQueryTable mainTable = (MIRQueryTable) sqlQuery.getInputTransformationDataSet(mainInputTree.getName());
        if (mainTable == null)
            return;

        MIRQueryJoin lastJoin = null;
        int joinIndex = 1;

        List<InputTrees> inputTreesList = xmlMapData.getInputTrees();
        Iterator<InputTrees> iterator1 = inputTreesList.iterator();
        while (iterator1.hasNext()) {
            InputTrees tree = iterator1.next();
            if (!tree.isLookup())
                continue;

            String condition = "";
            String treeName = tree.getName();
            List<Nodes> nodes = tree.getNodes();
            Iterator<Nodes> iterator2 = nodes.iterator();
            while (iterator2.hasNext()) {
                Nodes child = iterator2.next();
                String name = child.getName();
                String expression = child.getExpression();

                // Only nodes with lookup incoming connections act as keys; with expressions
                // row1.id and row1.code in lookup L the condition becomes row1.id==L.id &&
                // row1.code==L.code.
                if (!child.getLookupIncomingConnections().isEmpty()) {
                    String joinCondition = expression + "==" + treeName + "." + name;
                    if (condition.isEmpty())
                        condition = joinCondition;
                    else
                        condition += " && " + joinCondition; // AND condition between different join conditions.
                }
            }

            // A lookup without key nodes creates no join and leaves the chain unchanged.
            if (!condition.isEmpty()) {
                MIRQueryJoin newJoin = new MIRQueryJoin();
                // joinIndex counts only created joins, giving the names Join 1, Join 2 and so on.
                newJoin.setName("Join " + joinIndex++);
                // Inner joins get type 0 and every other lookup gets type 2.
                if (tree.isInnerJoin())
                    newJoin.setJoinType((byte) 0);
                else
                    newJoin.setJoinType((byte) 2);
                // The right side is the input table found under the lookup tree's name.
                newJoin.addRightQueryTable((MIRQueryTable) sqlQuery.getInputTransformationDataSet(treeName));

                if (lastJoin == null)
                    newJoin.addLeftQueryTable(mainTable);
                else
                    newJoin.addLeftQueryJoin(lastJoin);
                lastJoin = newJoin;
                {
                    // Each join becomes a feature of the shared Select table, with a feature map
                    // whose operation holds the condition text.
                    MIRQueryTable selectTable = getSelectTable(sqlQuery);
                    MIRClassifierMap classifierMap = selectTable.getDestinationOfClassifierMap();
                    selectTable.addFeatureUniqueName(newJoin);
                    MIRFeatureMap featureMap = new MIRFeatureMap();
                    classifierMap.addFeatureMap(featureMap);
                    featureMap.addDestinationFeature(newJoin);
                    featureMap.setOperation(condition);
                }

            }
        }
    }

    /**
     * Lazily created Select output, reset in createMirTransformation so each query gets its own.
     */
    private MIRQueryTable _selectTable;

    /**
     * Created on the first join; its classifier map takes every input present at that moment as
     * source.
     */
    private MIRQueryTable getSelectTable(MIRSqlQuery sqlQuery) {
        if (_selectTable == null) {
            _selectTable = new MIRQueryTable();
            _selectTable.setName("Select");
            sqlQuery.addOutputTransformationDataSet(_selectTable);
            MIRClassifierMap map = new MIRClassifierMap();
            map.setName(_selectTable.getName());
            map.addDestinationClassifier(_selectTable);
            sqlQuery.addClassifierMap(map);
            for (MIRTransformationDataSet table : (SortedSet<MIRTransformationDataSet>) (SortedSet) sqlQuery.getInputTransformationDataSets()) {
                map.addSourceClassifier(table);
            }
        }
        return _selectTable;
    }

}
