// Stand-in for the host's model SDK (MITI.sdk.mix): reads the models of a multi-model on demand
// and keeps them until they are removed; names objects across the loaded models.
package MITI.sdk.mix;

import java.util.ArrayList;
import java.util.List;

import MITI.MIRException;
import MITI.sdk.*;
import MITI.sdk.util.ObjectCollector;
import MITI.server.services.common.mir.ObjectIdentifier;

public class MIRMixCache {
  private final MIRMixManager manager;
  private final List<MIRModel> models = new ArrayList<>();
  private MIRDirectoryStructureModel directoryStructure;

  public MIRMixCache(MIRMixManager manager) { this.manager = manager; }

  public MIRDirectoryStructureModel loadDirectoryStructure() throws MIRException {
    if (directoryStructure == null) directoryStructure = manager.loadDirectoryStructure();
    return directoryStructure;
  }
  public MIRModel loadModel(MIRContent content) throws MIRException {
    MIRModel m = manager.loadModel(content);
    if (!models.contains(m)) models.add(m);
    return m;
  }
  /** Unloads a model from its content. */
  public void removeModel(MIRModel model) {
    models.remove(model);
    model.removeContent();
  }
  public ObjectIdentifier getObjectIdentifier(MIRObject o) { return new ObjectIdentifier(String.valueOf(o.getModelId()), o.getObjectId()); }
  /** The object of a loaded model that the identifier names, or null. */
  public MIRObject getMirObject(ObjectIdentifier id) {
    for (MIRModel m : models)
      if (String.valueOf(m.getObjectId()).equals(id.getModelId()))
        for (MIRObject o : new ObjectCollector(new short[] { 0 }).<MIRObject>collect(m))
          if (o.getObjectId() == id.getObjectId()) return o;
    return null;
  }
}
