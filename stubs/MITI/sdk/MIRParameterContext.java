// Stand-in for the host's model SDK (MITI.sdk): the model class MIRParameterContext, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRParameterContext extends MIRModelObject {
  public boolean addChildParameterContext(MIRParameterContext o) { return own("ChildParameterContext", o, "ParentParameterContext"); }
  public boolean addParameterDefinition(MIRParameterDefinition o) { return own("ParameterDefinition", o, "ParameterContext"); }
  public MIRParameterContext getChildParameterContext(String name) { return named("ChildParameterContext", name); }
  public Iterator<MIRParameterContext> getChildParameterContextIterator() { return iter("ChildParameterContext"); }
  public MIRParameterDefinition getParameterDefinition(String name) { return named("ParameterDefinition", name); }
  public SortedSet<MIRParameterDefinition> getParameterDefinitions() { return all("ParameterDefinition"); }
}
