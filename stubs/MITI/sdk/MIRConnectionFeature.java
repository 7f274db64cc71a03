// Stand-in for the host's model SDK (MITI.sdk): the model class MIRConnectionFeature, kept by MIRObject.
package MITI.sdk;

public class MIRConnectionFeature extends MIRFeature {
  public void setExternalId(String v) { put("ExternalId", v); }
}
