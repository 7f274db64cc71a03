// Stand-in for the host's model SDK (MITI.sdk): the model class MIRModel, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRModel extends MIRSystemPackage {
  transient MIRContent content;

  public MIRContent getContent() { return content; }
  /** The content of a model is its parent (the exporters walk up from a model to its folders). */
  public MIRObject getParent() { return content != null ? content : super.getParent(); }
  public boolean addContent(MIRContent c) { return c.addModel(this); }
  public boolean removeContent() { return content != null && content.removeModel(); }
  public boolean delete() { removeContent(); return super.delete(); }

  public boolean addMetadataOrigin(MIRMetadataOrigin o) { return own("MetadataOrigin", o, "Model"); }
  public boolean addPropertyType(MIRPropertyType o) { return own("PropertyType", o, "Model"); }
  public boolean addStoreConnection(MIRStoreConnection o) { return own("StoreConnection", o, "Model"); }
  public boolean addStoreConnectionUniqueName(MIRStoreConnection o) { return unique("StoreConnection", o, "Model", '_', true); }
  public boolean addStoreConnectionUniqueName(MIRStoreConnection o, char sep) { return unique("StoreConnection", o, "Model", sep, true); }
  public boolean addType(MIRType o) { return own("Type", o, "Model"); }
  public boolean containsType(MIRType o) { return has("Type", o); }
  /** A model of a multi-model that has no origin of its own has the origin of the multi-model. */
  public MIRMetadataOrigin getMetadataOrigin() {
    MIRMetadataOrigin o = one("MetadataOrigin");
    return o != null || content == null || content.getRootModel() == null ? o : content.getRootModel().getMetadataOrigin();
  }
  public MIRDate getModificationTime() { return attr("ModificationTime", MIRDate.NONE); }
  public SortedSet<MIRPropertyType> getPropertyTypes() { return all("PropertyType"); }
  public MIRStoreConnection getStoreConnection(String name) { return named("StoreConnection", name); }
  public int getStoreConnectionCount() { return count("StoreConnection"); }
  public Iterator<MIRStoreConnection> getStoreConnectionIterator() { return iter("StoreConnection"); }
  public SortedSet<MIRStoreConnection> getStoreConnections() { return all("StoreConnection"); }
  public byte getStoreType() { return attr("StoreType", (byte) 0); }
  public byte getSystemCase() { return attr("SystemCase", (byte) 0); }
  public MIRType getType(String name) { return named("Type", name); }
  public Iterator<MIRType> getTypeIterator() { return iter("Type"); }
  public SortedSet<MIRType> getTypes() { return all("Type"); }
  public boolean removeStoreConnection(MIRStoreConnection o) { return unlink("StoreConnection", o, "Model"); }
  public boolean removeType(MIRType o) { return unlink("Type", o, "Model"); }
  public void setAuthor(String v) { put("Author", v); }
  public void setCreationTime(MIRDate v) { put("CreationTime", v); }
  public void setImportDate(MIRDate v) { put("ImportDate", v); }
  public void setModificationTime(MIRDate v) { put("ModificationTime", v); }
  public void setModifier(String v) { put("Modifier", v); }
  public void setStoreType(byte v) { put("StoreType", v); }
  public void setSystemCase(byte v) { put("SystemCase", v); }
}
