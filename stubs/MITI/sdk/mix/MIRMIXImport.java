// Stand-in for the host's model SDK (MITI.sdk.mix): reads a model file that MIRMIXExport wrote.
package MITI.sdk.mix;

import java.io.*;

import MITI.MIRException;
import MITI.sdk.MIRObject;

public class MIRMIXImport {
  public static MIRObject load(File file) throws MIRException {
    try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
      return (MIRObject) in.readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw new MIRException("cannot read model file " + file, e);
    }
  }
  /** Loads the model of the file; the whole model is read, whatever element types are asked for. */
  public static MIRObject sparseLoad(File file, short[] elementTypes) throws MIRException { return load(file); }
}
