// Stand-in for the host's model SDK (MITI.sdk.mix.checksum): the checksum of a directory
// structure model (its folders and contents with their attributes, such as modification times).
package MITI.sdk.mix.checksum;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;

public class DirectoryChecksum extends ModelChecksum {
  public static MixChecksum compute(MIRDirectoryStructureModel model) throws MIRException {
    DirectoryChecksum c = new DirectoryChecksum();
    c.compute((MITI.sdk.MIRModel) model);
    return c;
  }
}
