// Stand-in for the host's model SDK (MITI.sdk): the model class MIRCallTransformation, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRCallTransformation extends MIRTransformation {
  public boolean addInputConnectionDataSet(MIRConnectionDataSet o) { return own("InputConnectionDataSet", o, "InputOfCallTransformation"); }
  public boolean addInputConnectionDataSetUniqueName(MIRConnectionDataSet o) { return unique("InputConnectionDataSet", o, "InputOfCallTransformation", '_', true); }
  public boolean addOutputConnectionDataSet(MIRConnectionDataSet o) { return own("OutputConnectionDataSet", o, "OutputOfCallTransformation"); }
  public boolean addOutputConnectionDataSetUniqueName(MIRConnectionDataSet o) { return unique("OutputConnectionDataSet", o, "OutputOfCallTransformation", '_', true); }
  public boolean containsInputConnectionDataSet(MIRConnectionDataSet o) { return has("InputConnectionDataSet", o); }
  public boolean containsOutputConnectionDataSet(MIRConnectionDataSet o) { return has("OutputConnectionDataSet", o); }
  public MIRConnectionDataSet getInputConnectionDataSet(String name) { return named("InputConnectionDataSet", name); }
  public int getInputConnectionDataSetCount() { return count("InputConnectionDataSet"); }
  public SortedSet<MIRConnectionDataSet> getInputConnectionDataSets() { return all("InputConnectionDataSet"); }
  public MIRConnectionDataSet getOutputConnectionDataSet(String name) { return named("OutputConnectionDataSet", name); }
  public SortedSet<MIRConnectionDataSet> getOutputConnectionDataSets() { return all("OutputConnectionDataSet"); }
}
