/*
 * Exports a SQL query transformation as a Talend tMap node. Each output data set except the one
 * named Select becomes output metadata and an output table. The query tables feeding those outputs
 * become input tables, and an optional variable data set becomes the var table. The join tree then
 * sets join conditions or filters and inner-join flags, and fixes the order of the input tables.
 * The steps must run in this order: join handling reads the inputs map and the mapper input tables
 * filled by addNodeDataInputTables, and writes the mainTableName field that addNodeDataJoins then
 * reads.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.bridges.Talend.Export.Wrappers.InputTableWrapper;
import MITI.bridges.Talend.Export.Wrappers.MapperDataWrapper;
import MITI.bridges.Talend.Export.Wrappers.NodeTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.OutputTableWrapper;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRJoinType;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.Stack;

import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

public class SqlQueryExporter extends AbstractComponentExporter {

	private MIRSqlQuery queryTransformation = null;

	public SqlQueryExporter() {
		super("tMap");
	}

	@Override
	protected void internalConvert(MIRTransformation transformationToExport) {
		queryTransformation = (MIRSqlQuery)transformationToExport;
		MBE_TALEND.DBG.log(new Object[]{"Converting '"+queryTransformation.getName() + "' of '" + queryTransformation.getParent().getName() + "' job"});
		addMetadata(getNodeType(), queryTransformation);
		addNodeData(getNodeType(), queryTransformation);
	}

	private void addMetadata(NodeTypeWrapper nodeType, MIRSqlQuery queryTransformation2) 
	{
		for(MIRTransformationDataSet ds : queryTransformation2.getOutputTransformationDataSets())
		{
			if(ds.getName().equals("Select"))
				continue;
			
			createMetadataFromDataSet(ds,ds.getName());
		}
	}

	private void addNodeData(NodeTypeWrapper nodeType, MIRSqlQuery queryTransformation2) {
		
		
		MapperDataWrapper mapperData = nodeType.getMapperData();
		
		addNodeDataOutputTables(mapperData,queryTransformation2);
		addNodeDataInputTables(mapperData,queryTransformation2);
		addNodeDataVarTables(mapperData,queryTransformation2);
		addNodeDataJoins(mapperData,queryTransformation2);
	}

	/**
	 * Name of the leftmost table of the join tree. The deepest processQueryJoin call writes it,
	 * and addNodeDataJoins reads it as the main input table.
	 */
	String mainTableName = null;

	
	/**
	 * Walks a left-deep join tree recursively. Each level pushes its right table's name and
	 * applies the join to that table's input wrapper, then descends into the left join; the bottom
	 * level pushes the left table as the main table. For ((A join B) join C) the stack ends as C,
	 * B, A, so popping yields A, B, C.
	 */
	private void processQueryJoin(
			MapperDataWrapper mapperData, 
			MIRQueryJoin queryJoin, Stack<String> stack) 
	{

		String tableName = "";
		String columnName = "";
		String columnExpression = "";

		MIRQueryTable RightQT = queryJoin.getRightQueryTable();

		if( RightQT != null )
		{
			tableName  = RightQT.getName();
			
			stack.push(tableName);
		}
		
		MIRFeatureMap fm = queryJoin.getDestinationOfFeatureMap();
		
		if( fm != null )
		{
			boolean handled = false;
			// An empty name (no right table), or a name not collected by addNodeDataInputTables,
			// finds no wrapper, so the condition, filter and join flag are all skipped.
			InputTableWrapper joinInputTable = inputs.get(tableName);
			if(joinInputTable!=null)
			{
				MIRExpression expression = fm.getExpression();
				if( expression != null && expression.getStatementNodeByPosition().size() > 0 )
				{
					MIRExpressionNode firstNode = (MIRExpressionNode) ((MIRStatementNode) expression
							.getStatementNodeByPosition().get(0)).getExpressionNodes().first();
					
					// only an operator node at the top can be turned into a join condition
					if( firstNode.getElementType() == 115 )
						handled= JoinAsMapExporter.processJoinCondition(
										(MIROperatorNode) (Object) firstNode,
										null,
										joinInputTable);
				}
				
				// When the condition is not an operator node, or processJoinCondition cannot map
				// it, the whole converted expression becomes an active filter on the joined input
				// table instead.
				if(!handled)
				{
					// MAKE FILTER EXPRESSION 
					joinInputTable
					.setExpressionFilter(
							this.convertExpression(fm));
					joinInputTable
					.getInputTable()
					.setActivateExpressionFilter(true);

				}

				// Only join type 0 marks the table as an inner join. Only types 0 and 2 pass
				// without the unsupported-join warning, which goes both to the message log and to
				// logWarn.
				joinInputTable.getInputTable().setInnerJoin(queryJoin.getJoinType() == 0);
				
				if( queryJoin.getJoinType() != 0 && queryJoin.getJoinType() != 2 ) {
					MBE_TALEND.WARN_JOIN_TYPE_IS_UNSUPPORTED.log(new Object[]{
							MIRJoinType.toString(queryJoin.getJoinType()),
							this.transformationToExport.getName()});
					
					logWarn(MBE_TALEND.WARN_JOIN_TYPE_IS_UNSUPPORTED.getMessage(new Object[]{
							MIRJoinType.toString(queryJoin.getJoinType()),
							this.transformationToExport.getName()}));

				}
			}
			
			
		}
		
		InputTableWrapper inputTable = mapperData.getInputTable(tableName);
		
		MapperTableEntry col = null;
		if( inputTable != null )
		{
			col = inputTable.getColumn(columnName);
			
			if( col != null )
			{
				col.setExpression(columnExpression);
				col.setOperator("=");
			}
		}		
		
		MIRQueryJoin leftQueryJoin = queryJoin.getLeftQueryJoin();
		if( leftQueryJoin != null )
		{
			this.processQueryJoin(mapperData, leftQueryJoin, stack);
		}
		else
		{
			mainTableName = queryJoin.getLeftQueryTable().getName();

			stack.push(mainTableName);
		}
	}
		
	private void addNodeDataJoins(MapperDataWrapper mapperData, MIRSqlQuery sqlQuery) {
		
		MIRQueryJoin j = sqlQuery.getTopQueryJoin();

		// Without a top join, the input tables keep the order addNodeDataInputTables gave them and
		// no mainInputTable parameter is set.
		if( j == null )
			return;
		
		Stack<String> stack = new Stack<String>();
		
		processQueryJoin(mapperData, j, stack);
		
		nodeType.setParameter("TEXT", "mainInputTable", mainTableName);

		List<InputTableWrapper> sortedTables = new ArrayList<InputTableWrapper>();

		// Popping puts the main table first, then the joined tables in join order; names with no
		// input table are dropped.
		while(stack.size()>0)
		{
			InputTableWrapper in = mapperData.getInputTable(stack.pop());
			
			if( in != null )
				sortedTables.add(in);
		}
		
		List<InputTableWrapper> allTables = mapperData.getInputTables();
		// Tables not reached by the join tree are appended after the joined ones, keeping their
		// original relative order.
		for(InputTableWrapper tb : allTables )
		{
			if( !sortedTables.contains(tb) )
				sortedTables.add(tb);
		}

		mapperData.setInputTables(sortedTables);
	}

	/**
	 * Input table wrappers keyed by query table name; a later table with the same name replaces
	 * the earlier entry.
	 */
	Map<String,InputTableWrapper> inputs = new HashMap<String,InputTableWrapper>();
	
	private void addNodeDataInputTables(MapperDataWrapper mapperData, MIRSqlQuery queryTransformation2) {

		for( MIRTransformationDataSet ds : queryTransformation2.getOutputTransformationDataSets() )
		{
			// Input tables come from the source classifiers of each output data set's classifier
			// map; only query tables are added, and each is used as a data set.
			MIRClassifierMap cm = ds.getDestinationOfClassifierMap();
			if( cm != null )
			{
				SortedSet<MIRClassifier> classifiers = cm.getSourceClassifiers();
				
				for( MIRClassifier classifier : classifiers )
				{
					if(	classifier instanceof MIRQueryTable )
					{
						InputTableWrapper input = addInputTable((MIRTransformationDataSet)classifier);
						
						inputs.put(classifier.getName(), input);
					}
				}
			}
		}
	}

	
	private void addNodeDataOutputTables(MapperDataWrapper mapperData, MIRSqlQuery queryTransformation2) {
		
		boolean rejectFeature = false;
		// The first pass warns when a data set has a RowLimit property, and notes whether any
		// output has a feature of element type 333, which decides reject handling in the second
		// pass.
		for( MIRTransformationDataSet ds : queryTransformation2.getOutputTransformationDataSets() )
		{
			if( ds.getPropertyValue("RowLimit") != null )
				logWarn("Original stage had Abort constraint which is not exported");

			for(MIRFeature feature : ds.getFeatures())
			{
				if(feature.getElementType()==333)
				{
					rejectFeature= true;
				}	
			}
		}

		for( MIRTransformationDataSet ds : queryTransformation2.getOutputTransformationDataSets() )
		{
			if(((MIRQueryTable) ds).getName().equals("Select")){
				continue;
			}
			OutputTableWrapper output= addOutputTable(ds);
			
			
			boolean hasReject= false;
			for(MIRFeature feature : ds.getFeatures())
			{
				if(feature.getElementType()==333)
				{
					hasReject= true;
					output.setExpressionFilter(
							this.convertExpression(
									feature.getDestinationOfFeatureMap()),queryTransformation2);
					
				}				
				
			}
			
			// tables without their own reject feature catch the rejected rows
			if(rejectFeature==true&& hasReject==false)
			{
				// For outputs A with a type 333 feature and B without one, A gets that feature's
				// mapped expression as its filter and B is marked as the reject output.
				output.setReject(true);
				
			}

		}
	}
	
	private void addNodeDataVarTables(MapperDataWrapper mapperData, MIRSqlQuery queryTransformation2) {
		
		MIRTransformationDataSet var = queryTransformation2.getVariableTransformationDataSet();
		
		if( var != null )
			addVarTable(var);
	}
}
