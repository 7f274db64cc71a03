// Stand-in for the host's model SDK (MITI.sdk): the model class MIRSystemPackage, kept by MIRObject.
package MITI.sdk;

public class MIRSystemPackage extends MIRPackage {
  public int getSystemMajorVersion() { return attr("SystemMajorVersion", 0); }
  public int getSystemMinorVersion() { return attr("SystemMinorVersion", 0); }
  public int getSystemReleaseVersion() { return attr("SystemReleaseVersion", 0); }
  public String getSystemType() { return attr("SystemType", ""); }
  public String getSystemTypeOld() { return attr("SystemTypeOld", ""); }
  public void setSystemMajorVersion(int v) { put("SystemMajorVersion", v); }
  public void setSystemMinorVersion(int v) { put("SystemMinorVersion", v); }
  public void setSystemReleaseVersion(int v) { put("SystemReleaseVersion", v); }
  public void setSystemType(String v) { put("SystemType", v); }
  public void setSystemTypeOld(String v) { put("SystemTypeOld", v); }
}
