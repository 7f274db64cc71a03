// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDataPackage, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRDataPackage extends MIRPackage {
  public SortedSet<MIRClassifier> getClassifiers() { return all("Classifier"); }

  public MIRStoreModel getStoreModel() { return one("StoreModel"); }
}
