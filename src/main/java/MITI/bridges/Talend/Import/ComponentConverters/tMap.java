/*
 * Converts a Talend mapper node into an SQL query model. internalConvert runs fixed steps in
 * order: output query tables from the FLOW metadata, then input tables named after their incoming
 * connections, then variable datasets, filters, chained joins, and finally per-column feature maps
 * on the outputs. Each step re-reads the mapper settings from the node's nodeData element through
 * getMapperData and skips its work when none is found. The fields hold state for one conversion:
 * createMirTransformation clears them, internalConvert sets _transformation, and getSelectTable
 * builds the shared "Select" output table lazily from that query.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.ElementParameterTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.InputTableWrapper;
import MITI.bridges.Talend.Common.Wrappers.MapperDataWrapper;
import MITI.bridges.Talend.Common.Wrappers.MapperTableEntryWrapper;
import MITI.bridges.Talend.Common.Wrappers.OutputTableWrapper;
import MITI.bridges.Talend.Common.Wrappers.VarTableImplWrapper;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.util.Iterator;
import java.util.List;

public class tMap extends AbstractComponentConverter
{
	/**
	 * Shared output table that receives join expressions and, when the query has two or more
	 * outputs, the input-table filters; it stays null until getSelectTable first needs it.
	 */
	private MIRQueryTable _selectTable;
	/**
	 * Query of the current conversion; getSelectTable adds the Select table to it, so this must be
	 * set before that method is first called.
	 */
	private MIRSqlQuery _transformation;

	/**
	 * Builds the Select table on first call and returns the same instance afterwards. Its
	 * classifier map takes as sources only the input datasets already in the query at that moment;
	 * processExpressions and processJoins call it after processInputDataset, so all inputs are
	 * linked.
	 */
	private MIRQueryTable getSelectTable()
	{
		if (_selectTable==null)
		{
			_selectTable = new MIRQueryTable();
			_selectTable.setName("Select");
			_transformation.addOutputTransformationDataSet(_selectTable);
			MIRClassifierMap map = new MIRClassifierMap();
			map.setName(_selectTable.getName());
			map.addDestinationClassifier(_selectTable);
			_transformation.addClassifierMap(map);
			Iterator<MIRTransformationDataSet> it = _transformation.getInputTransformationDataSetIterator();
			while (it.hasNext())
			{
				map.addSourceClassifier(it.next());
			}
		}
		return _selectTable;
	}

	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		// Drops tables from an earlier conversion so a fresh Select table is built for the new
		// query.
		_selectTable = null;
		_transformation = null;
		return new MIRSqlQuery();
	}


	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirDiModel)
	{
		MIRSqlQuery query = (MIRSqlQuery) mirTransformation;
		// Must be assigned before the steps below, because getSelectTable reads this field.
		_transformation = query;

		// Order matters: outputs come first so each has a classifier map when processInputDataset
		// adds every input as a source to all existing maps, and variables follow both so they can
		// link to them. connectEverything runs last to fill output column mappings.
		processOutputDataset(talendNode, query, mirDiModel);
		processInputDataset(talendNode, query, mirDiModel);
		processVariables(talendNode, query, mirDiModel);
		processExpressions(talendNode, query, mirDiModel);
		processJoins(talendNode, query, mirDiModel);

		connectEverything(talendNode, query);
	}


	protected List<IMetadata> getOutputMetadataList(INodeType talendNode)
	{
		return talendNode.getOutputMetadataList("FLOW");
	}


	/**
	 * Process output dataset
	 */
	private void processOutputDataset(INodeType talendNode, MIRSqlQuery mirSqlQuery, MIRDiModel mirDiModel)
	{
		List<IMetadata> outputMetaList = getOutputMetadataList(talendNode);

		for (int i = 0; i < outputMetaList.size(); i++)
		{
			IMetadata outputMeta = outputMetaList.get(i);
			// Each FLOW output becomes its own query table with a classifier map naming it as
			// destination; the map is added even when conversion returned null, and then it has no
			// name or destination.
			MIRQueryTable mirQueryTable = convertToDataSet(mirDiModel, false, new MIRQueryTable(), outputMeta, talendNode);
			mirSqlQuery.addOutputTransformationDataSetUniqueName(mirQueryTable);
			MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
			if (mirQueryTable != null)
			{
				mirClassifierMap.setName(mirQueryTable.getName());
				mirClassifierMap.addDestinationClassifier(mirQueryTable);
			}
			mirSqlQuery.addClassifierMap(mirClassifierMap);
		}
	}


	/**
	 * Process inputs
	 */
	private void processInputDataset(INodeType talendNode, MIRSqlQuery tMap, MIRDiModel mirDiModel)
	{
		List<IMetadata> inputMetaList = talendNode.getInputMetadataList();
		for (int i = 0; i < inputMetaList.size(); i++)
		{
			IMetadata inputMeta = inputMetaList.get(i);
			MIRQueryTable inTable = convertToDataSet(mirDiModel, false, new MIRQueryTable(), inputMeta, talendNode);
			// When a connection from the metadata's owner node into this node exists, its label
			// renames the input table; getMainInputTable and processJoins later look tables up by
			// those labels.
			ConnectionTypeWrapper connection = talendNode.getProcess().getConnection(null, inputMeta.getOwnerNode().getId(), talendNode.getId(), -1);
			if (inTable != null)
			{
				if (connection != null)
				{
					inTable.setName(connection.getLabel());
					inTable.setPhysicalName(connection.getLabel());
				}
				tMap.addInputTransformationDataSetUniqueName(inTable);
				// Update classifier mappings
				Iterator<MIRClassifierMap> classifierMaps = tMap.getClassifierMaps().iterator();
				while (classifierMaps.hasNext())
				{
					classifierMaps.next().addSourceClassifier(inTable);
				}
			}
		}
	}


	/**
	 * For each variable table with entries, creates a variable dataset whose classifier map lists
	 * itself and every input dataset as sources, adds it as a source of each output's classifier
	 * map, and turns each variable entry into an attribute plus a feature map carrying its
	 * expression.
	 */
	private void processVariables(INodeType talendNode, MIRSqlQuery mirSqlQuery, MIRDiModel mirDiModel)
	{
		MapperDataWrapper mapperData = getMapperData(talendNode);
		if (mapperData != null)
		{
			Iterator<VarTableImplWrapper> itvar = mapperData.getVarTables().iterator();
			while (itvar.hasNext())
			{
				VarTableImplWrapper varTable = itvar.next();
				List<MapperTableEntryWrapper> varEntries = varTable.getColumn();
				// Variable tables without entries produce no dataset and no links.
				if (varEntries.size() > 0)
				{
					MIRTransformationDataSet transformationDataSet = new MIRTransformationDataSet();
					transformationDataSet.setName(varTable.getName());
					mirSqlQuery.addVariableTransformationDataSet(transformationDataSet);
					MIRClassifierMap inout = new MIRClassifierMap();
					inout.setName(transformationDataSet.getName());
					inout.addDestinationClassifier(transformationDataSet);
					inout.addSourceClassifier(transformationDataSet);
					mirSqlQuery.addClassifierMap(inout);

					// link output tables to variablestable
					Iterator<MIRTransformationDataSet> outputTableSets = mirSqlQuery.getOutputTransformationDataSetIterator();
					while (outputTableSets.hasNext())
					{
						MIRTransformationDataSet outputSet = outputTableSets.next();
						// Uses the classifier map whose destination is this output, built in
						// processOutputDataset or getSelectTable.
						MIRClassifierMap outputSetMap = outputSet.getDestinationOfClassifierMap();
						outputSetMap.addSourceClassifier(transformationDataSet);
					}

					// link input tables to variables table
					Iterator<MIRTransformationDataSet> inTableSets = mirSqlQuery.getInputTransformationDataSetIterator();
					while (inTableSets.hasNext())
					{
						MIRTransformationDataSet inputSet = inTableSets.next();
						inout.addSourceClassifier(inputSet);
					}

					// add columns in var table
					Iterator<MapperTableEntryWrapper> itvare = varEntries.iterator();
					while (itvare.hasNext())
					{
						MapperTableEntryWrapper varEntry = itvare.next();
						MIRType mirType = TypeImporter.importType(MIRTalendImport.mirTypeConverter, mirDiModel, varEntry.getType(), 0L, 0L, "");
						MIRTransformationDataAttribute taVal = new MIRTransformationDataAttribute();
						taVal.setName(varEntry.getName());
						taVal.addType(mirType);
						transformationDataSet.addFeatureUniqueName(taVal);

						// fill map entries
						MIRFeatureMap fm = new MIRFeatureMap();
						fm.setName(varEntry.getName());
						// The variable expression is stored unchanged, unlike output column
						// expressions, which go through removeTypeCasting in connectEverything.
						fm.setOperation(varEntry.getExpression());
						fm.addDestinationFeature(taVal);
						inout.addFeatureMap(fm);
					}

				}
			}
		}
	}


	/**
	 * Process expressions
	 */
	private void processExpressions(INodeType talendNode, MIRSqlQuery mirSqlQuery, MIRDiModel mirDiModel)
	{
		MapperDataWrapper mapperData = getMapperData(talendNode);
		if (mapperData != null)
		{
			// Filters
			List<InputTableWrapper> inputTables = mapperData.getInputTables();
			MIRQueryTable outputTable = null;
			for (InputTableWrapper inputTable : inputTables)
			{
				String exprFilter = ContextProcessor.removeTypeCasting(inputTable.getExpressionFilter());
				if (exprFilter != null && !exprFilter.isEmpty())
				{
					if (outputTable == null)
					{
						// Example: with outputs out1 and out2, a filter on input row1 is attached
						// to the Select table as "row1 Filter"; with only out1, it is attached to
						// out1.
						if (mirSqlQuery.getOutputTransformationDataSetCount() >= 2)
						{
							outputTable = getSelectTable();
						}
						else
						{
							outputTable = (MIRQueryTable) mirSqlQuery.getOutputTransformationDataSets().first();
						}
					}
					createFilter(outputTable, exprFilter, inputTable.getName() + " Filter");
				}
			}

			List<OutputTableWrapper> outputTables = mapperData.getOutputTables();
			for (OutputTableWrapper outputTableWrapper : outputTables)
			{
				String exprFilter = ContextProcessor.removeTypeCasting(outputTableWrapper.getExpressionFilter());
				// Returns null when no output dataset has this name; createFilter then logs and
				// adds nothing, and it also ignores empty filters.
				MIRQueryTable out = (MIRQueryTable) mirSqlQuery.getOutputTransformationDataSet(outputTableWrapper.getName());
				createFilter(out, exprFilter, outputTableWrapper.getName() + " Filter");
			}
		}
	}


	/**
	 * Returns the first mapper input table, in mapper order, whose name matches the label of an
	 * incoming connection with line style 0, ignoring case; returns null when there is no mapper
	 * data or no such match.
	 */
	private InputTableWrapper getMainInputTable(INodeType talendNode)
	{
		InputTableWrapper mainTable = null;
		MapperDataWrapper mapperData = getMapperData(talendNode);
		if (mapperData != null)
		{
			List<InputTableWrapper> inputTables = mapperData.getInputTables();
			List<ConnectionTypeWrapper> flowConnections = talendNode.getProcess().getConnections(null, null, talendNode.getId());
			for (InputTableWrapper inputTable : inputTables)
			{
				String fltName = inputTable.getName();
				for (ConnectionTypeWrapper conn : flowConnections)
				{
					if (conn.getLabel().equalsIgnoreCase(fltName))
					{
						// line style 0: main flow connection
						if (conn.getLineStyle() == 0)
							return inputTable;
					}
				}
			}
		}
		return mainTable;
	}


	/**
	 * Builds a left-deep chain of joins. The main input table is the left side of the first join,
	 * each later join takes the previous join as its left side, and the lookup table is the right
	 * side. Each join becomes a feature of the Select table with a feature map holding its
	 * condition. Nothing is built when the main table or its dataset cannot be found.
	 */
	private void processJoins(INodeType talendNode, MIRSqlQuery mirSqlQuery, MIRDiModel mirDiModel)
	{
		MIRQueryTable rt = null;
		InputTableWrapper mainTableEntry = getMainInputTable(talendNode);
		if (mainTableEntry == null)
			return;

		rt = (MIRQueryTable) mirSqlQuery.getInputTransformationDataSet(mainTableEntry.getName());
		if (rt == null)
			return;

		MapperDataWrapper mapperData = getMapperData(talendNode);
		if (mapperData != null)
		{
			List<ConnectionTypeWrapper> flowConnections = talendNode.getProcess().getConnections(null, null, talendNode.getId());
			List<InputTableWrapper> inputTables = mapperData.getInputTables();
			MIRQueryJoin lt = null;
			int i = 1;
			for (InputTableWrapper inputTable : inputTables)
			{
				String fltName = inputTable.getName();
				boolean lookupExists = false;
				for (ConnectionTypeWrapper conn : flowConnections)
				{
					if (conn.getLabel().equalsIgnoreCase(fltName))
					{
						// line style 8: lookup connection
						lookupExists = conn.getLineStyle() == 8;
					}
				}

				if (lookupExists)
				{
					// build conditions
					String joinCondition = "";
					for (MapperTableEntryWrapper outputEntry : inputTable.getColumn())
					{
						String ovar = outputEntry.getName();
						String oexp = outputEntry.getExpression();

						if (oexp != null && !oexp.trim().isEmpty())
						{
							// each non-empty expression becomes '<expression>==<table>.<column>'
							String cexp = oexp.trim();
							// if ends with ';', remove it
							if (cexp.endsWith(";"))
								cexp = cexp.substring(0, cexp.length() - 1);
							// Example: for lookup row2 with column id, expression "row1.id;", and
							// column name, expression " row1.name ", the condition becomes
							// "row1.id==row2.id && row1.name==row2.name".
							cexp += "==" + fltName + "." + ovar;
							if (joinCondition.isEmpty())
							{
								joinCondition = cexp;
							}
							else
							{
								joinCondition += " && " + cexp;
							}
						}
					}

					if (!joinCondition.isEmpty())
					{
						MIRQueryJoin newLt = new MIRQueryJoin();
						// The counter only advances when a join is created, so names run "Join 1",
						// "Join 2" with no gaps for skipped lookups.
						newLt.setName("Join " + i++);
						if (inputTable.isInnerJoin())
						{
							newLt.setJoinType((byte) 0);
						}
						else
							newLt.setJoinType((byte) 2);
						newLt.addRightQueryTable((MIRQueryTable) mirSqlQuery.getInputTransformationDataSet(fltName));
						// Example: main row1 with lookups row2 and row3 gives Join 1 = row1 with
						// row2, then Join 2 = Join 1 with row3.
						if (lt == null)
						{
							newLt.addLeftQueryTable(rt);
						}
						else
						{
							newLt.addLeftQueryJoin(lt);
						}
						lt = newLt;

						// Get new output table
						MIRQueryTable out = getSelectTable();
						MIRClassifierMap outMap = out.getDestinationOfClassifierMap();
						out.addFeatureUniqueName(newLt);
						// create join expression
						MIRFeatureMap fm = new MIRFeatureMap();
						outMap.addFeatureMap(fm);
						fm.addDestinationFeature(newLt);
						fm.setOperation(joinCondition);
					}
				}
			}
		}
	}


	/**
	 * Does nothing for a null or empty expression and only logs when the table is null. When the
	 * table has no classifier map, the filter is still added as a feature, but its feature map is
	 * attached to nothing.
	 */
	private void createFilter(MIRQueryTable outputTable, String expression, String filterName)
	{
		if (expression != null && !expression.isEmpty())
		{
			if (outputTable != null)
			{
				MIRQueryFilter f = new MIRQueryFilter();
				f.setName(filterName);
				MIRFeatureMap fm = new MIRFeatureMap();
				fm.addDestinationFeature(f);
				fm.setOperation(expression);
				outputTable.addFeature(f);
				MIRClassifierMap classMap = outputTable.getDestinationOfClassifierMap();
				if (classMap != null)
				{
					classMap.addFeatureMap(fm);
				}
				else
				{
					MBI_TALEND.DBG.log("createOutputFilter: Classifier map for output table '" + outputTable.getName() + "' is not set");
				}
			}
			else
				MBI_TALEND.DBG.log("createOutputFilter: Classifier map for output table is not set");
		}
	}


	/**
	 * Returns the first nodeData element whose xsi:type contains "MapperData", wrapped in a new
	 * wrapper on each call, or null when there is none. The cast requires that element to be an
	 * ElementParameterTypeWrapper.
	 */
	public MapperDataWrapper getMapperData(INodeType talendNode)
	{
		List<INodeParameter> wrappers = talendNode.getElementsByTag("nodeData");
		for (INodeParameter wrapper : wrappers)
		{
			String attr = wrapper.getAttribute("xsi:type");
			if (attr != null && attr.contains("MapperData"))
			{
				return new MapperDataWrapper((ElementParameterTypeWrapper) wrapper);
			}
		}
		return null;
	}


	/**
	 * For each mapper output column that matches a feature of the output dataset with the same
	 * name, adds a feature map carrying the column expression with type casts removed. Tables or
	 * columns without a match are skipped.
	 */
	@SuppressWarnings("unchecked")
	private void connectEverything(INodeType talendNode, MIRSqlQuery query)
	{
		MapperDataWrapper mapperData = getMapperData(talendNode);
		if (mapperData != null)
		{
			for (OutputTableWrapper outputTable : mapperData.getOutputTables())
			{
				MIRTransformationDataSet dataset = query.getOutputTransformationDataSet(outputTable.getName());
				if (dataset != null)
				{
					for (MapperTableEntryWrapper outputEntry : outputTable.getColumn())
					{
						MIRTransformationDataAttribute field = (MIRTransformationDataAttribute) dataset.getFeature(outputEntry.getName());
						if (field != null)
						{
							MIRFeatureMap fm = new MIRFeatureMap();
							fm.setName(field.getName());
							fm.setOperation(ContextProcessor.removeTypeCasting(outputEntry.getExpression()));
							fm.addDestinationFeature(field);
							dataset.getDestinationOfClassifierMap().addFeatureMap(fm);

						}
					}
				}
			}
		}
	}

}
