// Stand-in for the host's model SDK (MITI.sdk): the model class MIRMetadataOrigin, kept by MIRObject.
package MITI.sdk;

public class MIRMetadataOrigin extends MIRElement {
  public String getBridgeName() { return attr("BridgeName", ""); }
  public String getEncoding() { return attr("Encoding", ""); }
  public int getProfileId() { return attr("ProfileId", 0); }
  public String getToolName() { return attr("ToolName", ""); }
  public void setBridgeName(String v) { put("BridgeName", v); }
  public void setBridgeVersion(String v) { put("BridgeVersion", v); }
  public void setEncoding(String v) { put("Encoding", v); }
  public void setFormatName(String v) { put("FormatName", v); }
  public void setFormatVersion(String v) { put("FormatVersion", v); }
  public void setProfileId(int v) { put("ProfileId", v); }
  public void setSource(String v) { put("Source", v); }
  public void setToolVersion(String v) { put("ToolVersion", v); }
}
