// Stand-in for the host's model SDK (MITI.sdk.mix.checksum): computes the checksum of a model:
// SHA-256 of the element types and names in containment order.
package MITI.sdk.mix.checksum;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

public abstract class ModelChecksum extends MixChecksum {
  private File debugOutputFile;

  /** The file that receives the model's dump. */
  public void setDebugOutputFile(File file) { debugOutputFile = file; }

  public void compute(MIRModel model) throws MIRException {
    StringBuilder names = new StringBuilder(), dump = new StringBuilder();
    model.depthTraversal(new MIR_Object.MIRTraversalOperation() {
      public boolean traverse(MIRObject o) { return true; }
      public void pre_process(MIRObject o, boolean push) { names.append(o.getElementType()).append(' ').append(o.getName()).append('\n'); }
      public void post_process(MIRObject o) {}
    });
    try {
      model.dump(dump);
      if (debugOutputFile != null) Files.writeString(debugOutputFile.toPath(), dump);
      structure = digest(names);
    } catch (IOException | NoSuchAlgorithmException e) {
      throw new MIRException("cannot compute the checksum of " + model.getName(), e);
    }
  }
  private static String digest(CharSequence s) throws NoSuchAlgorithmException {
    return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.toString().getBytes(StandardCharsets.UTF_8)));
  }
}
