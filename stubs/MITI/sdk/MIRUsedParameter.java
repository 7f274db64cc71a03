// Stand-in for the host's model SDK (MITI.sdk): the model class MIRUsedParameter, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRUsedParameter extends MIRModelObject {
  public boolean addUsedByElement(MIRElement o) { return link("UsedByElement", o, "UsesUsedParameter"); }
  public boolean containsUsedByElement(MIRElement o) { return has("UsedByElement", o); }
  public String getDefaultValue() { return attr("DefaultValue", ""); }
  public String getDefinitionSource() { return attr("DefinitionSource", ""); }
  public MIRFeatureMap getFeatureMap() { return one("FeatureMap"); }
  public SortedSet<MIRElement> getUsedByElements() { return all("UsedByElement"); }
  public String getValue() { return attr("Value", ""); }
  public boolean removeDiModel() { return unlinkAll("DiModel", "UsedParameter"); }
  public boolean removeUsedByElements() { return unlinkAll("UsedByElement", "UsesUsedParameter"); }
}
