// Stand-in for the host's model SDK (MITI.sdk): the model class MIRContent, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRContent extends MIRFolderContent {
  private transient MIRModel model;

  /** The model of this content while it is loaded (models are saved apart from the directory structure). */
  public MIRModel getModel() { return model; }
  public boolean addModel(MIRModel m) {
    if (m == null || model != null) return false;
    model = m;
    m.content = this;
    return true;
  }
  public boolean removeModel() {
    if (model == null) return false;
    model.content = null;
    model = null;
    return true;
  }
  MIRObject attached() { return model; }

  public boolean addClientOfConnection(MIRConnection o) { return own("ClientOfConnection", o, "ClientContent"); }
  public MIRConnection getClientOfConnection(String name) { return named("ClientOfConnection", name); }
  public SortedSet<MIRConnection> getClientOfConnections() { return all("ClientOfConnection"); }
  public String getModelKey() { return attr("ModelKey", ""); }
  public void setModelKey(String v) { put("ModelKey", v); }
}
