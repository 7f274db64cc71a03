// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReport, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRReport extends MIRPackage {
  public boolean addClassifier(MIRClassifier o) { return own("Classifier", o, "Report"); }
  public boolean addReportItem(MIRReportItem o) { return own("ReportItem", o, "Report"); }
  public MIRClassifier getClassifier(String name) { return named("Classifier", name); }
  public SortedSet<MIRClassifier> getClassifiers() { return all("Classifier"); }
  public SortedSet<MIRReportItem> getReportItems() { return all("ReportItem"); }
}
