// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConnectionDataPackage, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRConnectionDataPackage extends MIRDataPackage {
  public boolean addClassifier(MIRClassifier o) { return own("Classifier", o, "ConnectionDataPackage"); }
  public MIRClassifier getClassifier(String name) { return named("Classifier", name); }
  public int getClassifierCount() { return count("Classifier"); }
  public SortedSet<MIRClassifier> getClassifiers() { return all("Classifier"); }
  public boolean removeClassifier(MIRClassifier o) { return unlink("Classifier", o, "ConnectionDataPackage"); }
}
