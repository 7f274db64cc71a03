// Stand-in for the host's model SDK (MITI.sdk.mix): writes a model file, the Java serialization of
// the model, with its readable dump beside it in <file>.txt.
package MITI.sdk.mix;

import java.io.*;

import MITI.MIRException;
import MITI.sdk.MIRObject;

public class MIRMIXExport {
  public void run(File file, MIRObject model) throws MIRException { write(file, model); }

  static void write(File file, MIRObject model) throws MIRException {
    try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
         Writer dump = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.getPath() + ".txt"), "UTF-8"))) {
      out.writeObject(model);
      model.dump(dump);
    } catch (IOException e) {
      throw new MIRException("cannot write model file " + file, e);
    }
  }
}
