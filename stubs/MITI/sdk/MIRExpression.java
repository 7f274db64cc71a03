// Stand-in for the host's model SDK (MITI.sdk): the model class MIRExpression, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRExpression extends MIRModelObject {
  public MIRClassifierMap getClassifierMap() { return one("ClassifierMap"); }
  public List<MIRStatementNode> getStatementNodeByPosition() { return byPosition("StatementNode"); }
  public SortedSet<MIRStatementNode> getStatementNodes() { return all("StatementNode"); }
}
