// Stand-in for the host's model SDK (MITI.sdk.mix): a multi-model is a folder that holds the
// directory structure model in MultiModel.mir and the model of each content in its own file
// (<content name>-<object id>.mir), each written by MIRMIXExport with its dump in <file>.txt.
// A single model is Model.mir in the folder that the host hands to the bridge.
package MITI.sdk.mix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

public class MIRMixManager {
  static final String MULTI_MODEL = "MultiModel.mir";
  private final File folder;

  /** The manager of the multi-model in the folder (or of the folder of a MultiModel.mir file). */
  public MIRMixManager(File folder) {
    this.folder = folder.getName().equals(MULTI_MODEL) ? folder.getAbsoluteFile().getParentFile() : folder;
    this.folder.mkdirs();
  }
  public MIRMixManager(File folder, byte format) { this(folder); }

  public static File getModelFile(File folder) { return new File(folder, "Model.mir"); }
  public static File getMultiModelFile(File folder) { return new File(folder, MULTI_MODEL); }
  public File getMultiModelFile() { return getMultiModelFile(folder); }

  /** Saves the directory structure and the models its contents still hold. */
  public File saveDirectoryStructure(MIRDirectoryStructureModel model) throws MIRException {
    model.depthTraversal(new MIR_Object.MIRTraversalOperation() {
      public boolean traverse(MIRObject o) throws MIRException {
        if (o instanceof MIRContent && ((MIRContent) o).getModel() != null) saveModel((MIRContent) o);
        return false;
      }
      public void pre_process(MIRObject o, boolean pushP) {}
      public void post_process(MIRObject o) {}
    });
    MIRMIXExport.write(getMultiModelFile(), model);
    return getMultiModelFile();
  }
  public MIRDirectoryStructureModel loadDirectoryStructure() throws MIRException {
    return (MIRDirectoryStructureModel) MIRMIXImport.load(getMultiModelFile());
  }

  /** The file of the model of a content. */
  public File getFile(MIRContent content) {
    return new File(folder, content.getName().replaceAll("[^\\w.-]", "_") + "-" + content.getObjectId() + ".mir");
  }
  public File saveModel(MIRContent content) throws MIRException { return saveModel(content, getFile(content)); }
  public File saveModel(MIRContent content, File file) throws MIRException {
    MIRMIXExport.write(file, content.getModel());
    return file;
  }
  /** Saves the model of a content; a content that has none (null) is left alone. */
  public File savePartialModel(MIRContent content) throws MIRException { return content == null ? null : saveModel(content); }
  /** The model of a content, read from its file when it is not loaded. */
  public MIRModel loadModel(MIRContent content) throws MIRException {
    if (content.getModel() == null) content.addModel((MIRModel) MIRMIXImport.load(getFile(content)));
    return content.getModel();
  }
  /** Makes a saved model file (and its dump, when there is one) the model file of a content. */
  public void copyModel(MIRContent content, File file) throws MIRException {
    try {
      Files.copy(file.toPath(), getFile(content).toPath(), StandardCopyOption.REPLACE_EXISTING);
      File dump = new File(file.getPath() + ".txt");
      if (dump.isFile()) Files.copy(dump.toPath(), new File(getFile(content).getPath() + ".txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      throw new MIRException("cannot copy model file " + file, e);
    }
  }
}
