/*
 * Builds a tMap node from a join transformation. The output dataset supplies the node's metadata
 * and output table, and the two input datasets become input tables. The join type decides which
 * input is the lookup side and which is recorded as the main input. processJoinCondition walks the
 * "JOIN CONDITION" expression and writes equality matches into the lookup table's column
 * expressions. When it cannot cover the whole condition, the full converted condition becomes the
 * lookup table's filter instead. getFeatureName extracts the bare column name that
 * processJoinCondition uses to find those columns.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.bridges.Talend.Export.Wrappers.InputTableWrapper;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRJoinType;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

/**
 * Converts a MIR Join Transformation to a Talend tMap.
 *
 */
public class JoinAsMapExporter extends AbstractComponentExporter
{
  public JoinAsMapExporter()
  {
    super("tMap");
  }

  protected void internalConvert(MIRTransformation source)
  {
    MIRJoinTransformation joinNode = (MIRJoinTransformation)source;
    MIRTransformationDataSet dataNode = joinNode.getOutputTransformationDataSet();
    // The join condition is read from a feature named "JOIN CONDITION" on the output dataset; if
    // it is absent, or has no incoming feature map or expression, only the metadata and output
    // table are built.
    MIRFeature joinConditionFeature = dataNode.getFeature("JOIN CONDITION");

    createMetadataFromDataSet(dataNode, dataNode.getName());
    addOutputTable(dataNode);

    MIRTransformationDataSet leftInputNode = joinNode.getLeftTransformationDataSet();
    MIRTransformationDataSet rightInputNode = joinNode.getRightTransformationDataSet();

    MIRFeatureMap featureMap = (joinConditionFeature != null) ? joinConditionFeature.getDestinationOfFeatureMap() : null;
    if (featureMap != null)
    {
      MIRExpression expression = featureMap.getExpression();
      if (expression != null)
      {
        // The untyped list from the SDK is cast through the raw List type so it can be iterated as
        // statement nodes.
        List<MIRStatementNode> statements = (List<MIRStatementNode>)(List)expression.getStatementNodeByPosition();

        for (MIRStatementNode statementNode : statements)
        {
          MIRExpressionNode firstNode = (MIRExpressionNode)statementNode.getExpressionNodes().first();

          // Only statements whose first expression node has element type 115 are handled, and
          // those nodes are cast to operator nodes; any other statement adds nothing to the tMap.
          if (firstNode.getElementType() == 115)
          {
            MIROperatorNode joinConditionOperator = (MIROperatorNode)(Object)firstNode;

            // For join type 3 the left dataset is the lookup side, passed as lookingTableWrapper
            // so each equality's left operand names the lookup column; the right dataset becomes
            // the main input.
            if (joinNode.getType() == 3)
            {
              InputTableWrapper leftTableWrapper = addInputTable(leftInputNode);

              boolean all = processJoinCondition(joinConditionOperator, leftTableWrapper, null);
              // This lookup table is always marked as not an inner join.
              leftTableWrapper.getInputTable().setInnerJoin(false);
              // A false result means part of the condition could not be expressed as column
              // matches, so the whole condition is converted and set as the lookup filter.
              if (!all)
                leftTableWrapper.setExpressionFilter(convertExpression(joinConditionFeature.getDestinationOfFeatureMap()));

              addInputTable(rightInputNode);
              nodeType.setParameter("TEXT",
                                    "mainInputTable",
                                    rightInputNode.getName());
            }
            else
            {
              InputTableWrapper rightTableWrapper = addInputTable(rightInputNode);

              boolean all = processJoinCondition(joinConditionOperator, null, rightTableWrapper);
              // For every other join type the right dataset is the lookup side, and it is an inner
              // join only when the type is 0.
              rightTableWrapper.getInputTable().setInnerJoin(joinNode.getType() == 0);
              if (!all)
                rightTableWrapper.setExpressionFilter(convertExpression(joinConditionFeature.getDestinationOfFeatureMap()));

              addInputTable(leftInputNode);
              nodeType.setParameter("TEXT",
                                    "mainInputTable",
                                    leftInputNode.getName());
            }

            // Types 0, 2 and 3 pass without a warning; any other type is still converted as a
            // right-side lookup, but a warning is written both to the message log and to the
            // exporter's own log.
            if ( (joinNode.getType() != 0) &&
                 (joinNode.getType() != 2) &&
                 (joinNode.getType() != 3) )
            {
              MBE_TALEND.WARN_JOIN_TYPE_IS_UNSUPPORTED.log(new Object[] { MIRJoinType.toString(joinNode.getType()), this.transformationToExport.getName() });
              logWarn(MBE_TALEND.WARN_JOIN_TYPE_IS_UNSUPPORTED.getMessage(new Object[] { MIRJoinType.toString(joinNode.getType()), this.transformationToExport.getName() }));
            }
          }
        }
      }
    }
  }

  /**
   * Returns true only when every leaf of the condition is an "=" between two element nodes
   * (element type 111) whose lookup-side name matches a column of the given wrapper, and each such
   * column's expression is set to the converted opposite operand. For example, with
   * lookingTableWrapper for table A, "A.id = B.id AND A.x = B.y" sets column id to B.id and column
   * x to B.y and returns true. Any other operator, such as OR, mismatched node types, an unknown
   * column or two null wrappers all yield false.
   */
  public static boolean processJoinCondition(MIROperatorNode operator, InputTableWrapper lookingTableWrapper, InputTableWrapper notLookingTableWrapper)
  {
    if (operator.getName().equals("="))
    {
      MIRExpressionNode left = operator.getLeftExpressionNode();
      MIRExpressionNode right = operator.getRightExpressionNode();
      String primaryFeatureName;

      if ( (left.getElementType() == 111) && (right.getElementType() == 111))
      {
        MIRElementNode leftFeature = (MIRElementNode)left;
        MIRElementNode rightFeature = (MIRElementNode)right;

        // lookingTableWrapper takes its column name from the left operand; notLookingTableWrapper
        // takes it from the right operand and receives the left operand as its expression.
        if (lookingTableWrapper != null)
        {
          primaryFeatureName = getFeatureName(leftFeature);
          MapperTableEntry lookupCol = lookingTableWrapper.getColumn(primaryFeatureName);
          if (lookupCol != null)
          {
            lookupCol.setExpression(convertExpressionNode(rightFeature));
            return true;
          }
        }
        else if (notLookingTableWrapper != null)
        {
          primaryFeatureName = getFeatureName(rightFeature);
          MapperTableEntry lookupCol = notLookingTableWrapper.getColumn(primaryFeatureName);
          if (lookupCol != null)
          {
            lookupCol.setExpression(convertExpressionNode(leftFeature));
            return true;
          }
        }
      }
    }
    else if (operator.getName().equals("AND"))
    {
      MIRExpressionNode left = operator.getLeftExpressionNode();
      MIRExpressionNode right = operator.getRightExpressionNode();

      if ((left.getElementType() == 115) && (right.getElementType() == 115))
      {
        MIROperatorNode op1 = (MIROperatorNode)(Object)left;
        MIROperatorNode op2 = (MIROperatorNode)(Object)right;
        // The && short-circuits, so once the left branch fails the right branch is not applied,
        // while columns already set by earlier branches keep their expressions.
        return processJoinCondition(op1, lookingTableWrapper, notLookingTableWrapper) && processJoinCondition(op2, lookingTableWrapper, notLookingTableWrapper);
      }
    }

    return false;
  }

  /**
   * With one name part that part is returned; with two parts the second is returned, so parts
   * [ORDERS, ID] give "ID"; any other count gives an empty string.
   */
  public static String getFeatureName(MIRElementNode elementNode)
  {
    List<MIRElementNamePart> nameParts = elementNode.getElementNamePartByPosition();

    if (nameParts.size() == 1)
    {
      return nameParts.get(0).getName();
    }
    if (nameParts.size() == 2)
    {
      return nameParts.get(1).getName();
    }

    return "";
  }
}
