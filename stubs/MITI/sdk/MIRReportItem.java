// Stand-in for the host's model SDK (MITI.sdk): the model class MIRReportItem, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRReportItem extends MIRModelObject {
  public boolean addChildReportItem(MIRReportItem o) { return own("ChildReportItem", o, "ParentReportItem"); }
  public boolean addCondition(MIRCondition o) { return link("Condition", o, "ReportItem"); }
  public boolean addReferencedReportItem(MIRReportItem o) { return link("ReferencedReportItem", o, "ReferencedByReportItem"); }
  public MIRReportItem getChildReportItem(String name) { return named("ChildReportItem", name); }
  public List<MIRReportItem> getChildReportItemByPosition() { return byPosition("ChildReportItem"); }
  public int getChildReportItemCount() { return count("ChildReportItem"); }
  public short getPosition() { return attr("Position", (short) 0); }
  public SortedSet<MIRReportItem> getReferencedByReportItems() { return all("ReferencedByReportItem"); }
  public void setPosition(short v) { put("Position", v); }
}
