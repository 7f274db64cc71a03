// Stand-in for the host's model SDK (MITI.sdk): the model class MIRStoreConnection, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRStoreConnection extends MIRModel {
  public boolean addConnectionClassifier(MIRConnectionClassifier o) { return own("ConnectionClassifier", o, "StoreConnection"); }
  public boolean addConnectionNamespace(MIRConnectionNamespace o) { return own("ConnectionNamespace", o, "StoreConnection"); }
  public boolean addConnectionPackage(MIRConnectionPackage o) { return own("ConnectionPackage", o, "StoreConnection"); }
  public boolean addSourceOfMappingModel(MIRDiModel o) { return link("SourceOfMappingModel", o, "SourceStoreConnection"); }
  public String getConnection() { return attr("Connection", ""); }
  public MIRConnectionClassifier getConnectionClassifier(String name) { return named("ConnectionClassifier", name); }
  public int getConnectionClassifierCount() { return count("ConnectionClassifier"); }
  public SortedSet<MIRConnectionClassifier> getConnectionClassifiers() { return all("ConnectionClassifier"); }
  public int getConnectionElementCount() { return count("ConnectionElement"); }
  public MIRConnectionNamespace getConnectionNamespace(String name) { return named("ConnectionNamespace", name); }
  public int getConnectionNamespaceCount() { return count("ConnectionNamespace"); }
  public SortedSet<MIRConnectionNamespace> getConnectionNamespaces() { return all("ConnectionNamespace"); }
  public MIRConnectionPackage getConnectionPackage(String name) { return named("ConnectionPackage", name); }
  public int getConnectionPackageCount() { return count("ConnectionPackage"); }
  public Iterator<MIRConnectionPackage> getConnectionPackageIterator() { return iter("ConnectionPackage"); }
  public SortedSet<MIRConnectionPackage> getConnectionPackages() { return all("ConnectionPackage"); }
  public MIRDiModel getDestinationOfMappingModel() { return one("DestinationOfMappingModel"); }
  public short getMatchingRule() { return attr("MatchingRule", (short) 0); }
  public MIRModel getModel() { return one("Model"); }
  public MIRDiModel getSourceOfMappingModel() { return one("SourceOfMappingModel"); }
  public boolean removeConnectionPackage(MIRConnectionPackage o) { return unlink("ConnectionPackage", o, "StoreConnection"); }
  public boolean removeModel() { return unlinkAll("Model", "StoreConnection"); }
  public void setConnection(String v) { put("Connection", v); }
  public void setMatchingRule(short v) { put("MatchingRule", v); }
}
