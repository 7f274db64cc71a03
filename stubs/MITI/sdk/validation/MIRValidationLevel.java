// Stand-in for the host's model SDK (MITI.sdk.validation): how strictly a model is validated.
package MITI.sdk.validation;

public class MIRValidationLevel {
  private static final MIRValidationLevel DEFAULT = new MIRValidationLevel();

  public static MIRValidationLevel getDefaultLevel() { return DEFAULT; }
}
