// Stand-in for the host's model SDK (MITI.sdk): the model class MIRStatementNode, kept by MIRObject.
package MITI.sdk;

public class MIRStatementNode extends MIRExpressionNode {
  public MIRExpression getExpression() { return one("Expression"); }
  public short getStatementType() { return attr("StatementType", (short) 0); }
  public void setStatementType(short v) { put("StatementType", v); }
}
