// Stand-in for the host's model SDK (MITI.sdk.mix.checksum): the checksum of a model, which tells
// whether a model changed: a digest of its structure (element types and names).
package MITI.sdk.mix.checksum;

import java.io.Serializable;

public class MixChecksum implements Serializable {
  private static final long serialVersionUID = 1L;
  protected String structure = "";

  public String getStructure() { return structure; }
}
