// Stand-in for the host's model SDK (MITI.sdk): the model class MIRFlatFileDescriptor, kept by MIRObject.
package MITI.sdk;

public class MIRFlatFileDescriptor extends MIRModelObject {
  public void setCodePage(String v) { put("CodePage", v); }
  public void setDateFormat(String v) { put("DateFormat", v); }
  public void setDecimalSeparator(String v) { put("DecimalSeparator", v); }
  public void setFirstRowsToSkip(int v) { put("FirstRowsToSkip", v); }
  public void setNullCharacterString(String v) { put("NullCharacterString", v); }
  public void setThousandsSeparator(String v) { put("ThousandsSeparator", v); }
  public void setTrimSpaces(boolean v) { put("TrimSpaces", v); }
}
