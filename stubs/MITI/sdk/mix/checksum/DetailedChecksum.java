// Stand-in for the host's model SDK (MITI.sdk.mix.checksum): the checksum of a single model.
package MITI.sdk.mix.checksum;

public class DetailedChecksum extends ModelChecksum {
}
