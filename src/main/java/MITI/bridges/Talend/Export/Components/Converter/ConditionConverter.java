/*
 * Lets subclasses rename operator nodes of element type 115 before the inherited printOperatorNode
 * prints them. The renaming goes through foundOperator, which receives the two operand names and
 * the current operator name.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.expression.converter.MIRExpressionConverter;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIROperatorNode;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;

public abstract class ConditionConverter extends MIRExpressionConverter {
  protected EList<ElementValueType> imvElementValueTypes;

  public ConditionConverter(EList<ElementValueType> _metas) {
    super(12, 12);
    this.imvElementValueTypes = _metas;
  }

  protected String getElementName(MIRElement _element) {
    return _element.getName();
  }

  @Override
  protected void printOperatorNode(MIROperatorNode operator) {
    if (operator.getElementType() == 115) {
      MIRExpressionNode leftExp = operator.getLeftExpressionNode();
      MIRExpressionNode rightExp = operator.getRightExpressionNode();
      String leftOperand = ""; //$NON-NLS-1$
      String operatorName = ""; //$NON-NLS-1$
      String rightOperand = ""; //$NON-NLS-1$
      // Both operands must exist, and one must be type 111 while the other is 111 or 104. The 111
      // operand is passed first, so left 104 named x with right 111 named col calls
      // foundOperator(col, op, x).
      if (leftExp != null && rightExp != null) {
        if (leftExp.getElementType() == 111 && (rightExp.getElementType() == 111 || rightExp.getElementType() == 104)) {
          leftOperand = leftExp.getName();
          operatorName = operator.getName();
          rightOperand = rightExp.getName();
        }
        else if (rightExp.getElementType() == 111 && (leftExp.getElementType() == 111 || leftExp.getElementType() == 104)) {
          leftOperand = rightExp.getName();
          operatorName = operator.getName();
          rightOperand = leftExp.getName();
        }
        // An empty name means no operand pattern matched, or the operator already had an empty
        // name, so the node is printed unchanged.
        if (!operatorName.isEmpty()) {
          operator.setName(foundOperator(leftOperand, operatorName, rightOperand));
        }
      }
    }
    super.printOperatorNode(operator);
  }

  protected abstract String foundOperator(String leftOperand, String operatorName, String rightOperand);

}
