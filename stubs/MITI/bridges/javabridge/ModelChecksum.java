// Stand-in for the host's checksum interface: the checksum of an imported model, which the host
// compares to skip unchanged models.
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.checksum.MixChecksum;

public interface ModelChecksum {
	MixChecksum compute(MIRModel model) throws MIRException;
}
