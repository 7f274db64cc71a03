// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConnectedTransformation, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRConnectedTransformation extends MIRTransformation {
  public boolean addConnectionDataSet(MIRConnectionDataSet o) { return own("ConnectionDataSet", o, "ConnectedTransformation"); }
  public boolean addFlatFileDescriptor(MIRFlatFileDescriptor o) { return own("FlatFileDescriptor", o, "ConnectedTransformation"); }
  public MIRConnectionDataSet getConnectionDataSet(String name) { return named("ConnectionDataSet", name); }
  public int getConnectionDataSetCount() { return count("ConnectionDataSet"); }
  public Iterator<MIRConnectionDataSet> getConnectionDataSetIterator() { return iter("ConnectionDataSet"); }
  public SortedSet<MIRConnectionDataSet> getConnectionDataSets() { return all("ConnectionDataSet"); }
  public String getConnectionName() { return attr("ConnectionName", ""); }
  public MIRFlatFileDescriptor getFlatFileDescriptor() { return one("FlatFileDescriptor"); }
  public boolean getUserDefinedQuery() { return attr("UserDefinedQuery", false); }
  public boolean removeConnectionDataSet(MIRConnectionDataSet o) { return unlink("ConnectionDataSet", o, "ConnectedTransformation"); }
  public boolean removeFlatFileDescriptor() { return unlinkAll("FlatFileDescriptor", "ConnectedTransformation"); }
  public void setConnectionName(String v) { put("ConnectionName", v); }
  public void setPositionBasedQuery(boolean v) { put("PositionBasedQuery", v); }
  public void setUserDefinedQuery(boolean v) { put("UserDefinedQuery", v); }
}
