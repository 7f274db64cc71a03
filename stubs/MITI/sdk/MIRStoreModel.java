// Stand-in for the host's model SDK (MITI.sdk): the model class MIRStoreModel, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRStoreModel extends MIRModel {
  public boolean addBusinessRule(MIRBusinessRule o) { return own("BusinessRule", o, "StoreModel"); }
  public boolean addDataPackage(MIRDataPackage o) { return own("DataPackage", o, "StoreModel"); }
  public boolean addDataPackageUniqueName(MIRDataPackage o) { return unique("DataPackage", o, "StoreModel", '_', true); }
  public boolean addDesignPackage(MIRDesignPackage o) { return own("DesignPackage", o, "StoreModel"); }
  public boolean addDesignPackageUniqueName(MIRDesignPackage o) { return unique("DesignPackage", o, "StoreModel", '_', true); }
  public MIRDataPackage getDataPackage(String name) { return named("DataPackage", name); }
  public int getDataPackageCount() { return count("DataPackage"); }
  public Iterator<MIRDataPackage> getDataPackageIterator() { return iter("DataPackage"); }
  public SortedSet<MIRDataPackage> getDataPackages() { return all("DataPackage"); }
  public MIRDesignPackage getDesignPackage(String name) { return named("DesignPackage", name); }
  public Iterator<MIRDesignPackage> getDesignPackageIterator() { return iter("DesignPackage"); }
  public SortedSet<MIRDesignPackage> getDesignPackages() { return all("DesignPackage"); }
}
