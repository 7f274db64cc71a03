// Stand-in for the host's model SDK (MITI.sdk): the model class MIRElement, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRElement extends MIRObject {
  /** The value that this element holds for the property type of that name. */
  public MIRPropertyValue getPropertyValue(String name) {
    for (MIRObject o : list("PropertyValue")) {
      MIRPropertyType t = ((MIRPropertyValue) o).getPropertyType();
      if (t != null && MIRObjectCollections.same(t.getName(), name)) return (MIRPropertyValue) o;
    }
    return null;
  }

  public boolean addNote(MIRNote o) { return own("Note", o, "Element"); }
  public boolean addPropertyValue(MIRPropertyValue o) { return own("PropertyValue", o, "Element"); }
  public String getDescription() { return attr("Description", ""); }
  public String getNativeId() { return attr("NativeId", ""); }
  public String getNativeType() { return attr("NativeType", ""); }
  public int getNoteCount() { return count("Note"); }
  public Iterator<MIRNote> getNoteIterator() { return iter("Note"); }
  public SortedSet<MIRNote> getNotes() { return all("Note"); }
  public Iterator<MIRPropertyValue> getPropertyValueIterator() { return iter("PropertyValue"); }
  public SortedSet<MIRPropertyValue> getPropertyValues() { return all("PropertyValue"); }
  public MIRUsedParameter getUsesUsedParameter(String name) { return named("UsesUsedParameter", name); }
  public int getUsesUsedParameterCount() { return count("UsesUsedParameter"); }
  public SortedSet<MIRUsedParameter> getUsesUsedParameters() { return all("UsesUsedParameter"); }
  public void setDescription(String v) { put("Description", v); }
  public void setNativeId(String v) { put("NativeId", v); }
  public void setNativeType(String v) { put("NativeType", v); }
}
