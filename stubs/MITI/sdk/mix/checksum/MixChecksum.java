// Stand-in for the host's model SDK (MITI.sdk.mix.checksum): the checksum of a model, which tells
// whether a model changed: a digest of its structure (element types and names) and one of its
// whole content (its dump).
package MITI.sdk.mix.checksum;

import java.io.Serializable;

public class MixChecksum implements Serializable {
  private static final long serialVersionUID = 1L;
  protected String structure = "";
  protected String content = "";

  public String getStructure() { return structure; }
  public boolean equals(Object o) { return o instanceof MixChecksum && ((MixChecksum) o).structure.equals(structure) && ((MixChecksum) o).content.equals(content); }
  public int hashCode() { return content.hashCode(); }
  public String toString() { return structure + "/" + content; }
}
