// Stand-in for the host's model SDK (MITI.sdk): the model class MIRModelObject, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRModelObject extends MIRModelElement {
  public boolean hasLineageOption(int option) { return (attr("LineageOptions", 0) & option) != 0; }
  public void setLineageOption(int option) { put("LineageOptions", attr("LineageOptions", 0) | option); }

  public boolean addAssociatedBusinessRule(MIRBusinessRule o) { return link("AssociatedBusinessRule", o, "ModelObject"); }
  public boolean addSynonym(MIRSynonym o) { return link("Synonym", o, "ModelObject"); }
  public Iterator<MIRBusinessRule> getAssociatedBusinessRuleIterator() { return iter("AssociatedBusinessRule"); }
  public String getComment() { return attr("Comment", ""); }
  public byte getDesignLevel() { return attr("DesignLevel", (byte) 0); }
  public boolean getGenerate() { return attr("Generate", false); }
  public int getLineageOptions() { return attr("LineageOptions", 0); }
  public String getPhysicalName() { return attr("PhysicalName", ""); }
  public String getStereotype() { return attr("Stereotype", ""); }
  public SortedSet<MIRSynonym> getSynonyms() { return all("Synonym"); }
  public void setComment(String v) { put("Comment", v); }
  public void setDesignLevel(byte v) { put("DesignLevel", v); }
  public void setGenerate(boolean v) { put("Generate", v); }
  public void setHide(boolean v) { put("Hide", v); }
  public void setLineageOptions(int v) { put("LineageOptions", v); }
  public void setPhysicalName(String v) { put("PhysicalName", v); }
  public void setStereotype(String v) { put("Stereotype", v); }
  public void setUserDefined(boolean v) { put("UserDefined", v); }
}
