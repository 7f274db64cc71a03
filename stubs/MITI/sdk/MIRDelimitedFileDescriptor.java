// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDelimitedFileDescriptor, kept by MIRObject.
package MITI.sdk;

public class MIRDelimitedFileDescriptor extends MIRFlatFileDescriptor {
  public void setDelimiter(String v) { put("Delimiter", v); }
  public void setEscapeCharacter(String v) { put("EscapeCharacter", v); }
  public void setPreserveDelimiters(boolean v) { put("PreserveDelimiters", v); }
}
