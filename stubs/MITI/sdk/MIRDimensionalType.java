// Stand-in for the host's model SDK (MITI.sdk): the names of the dimensional type values.
package MITI.sdk;

public class MIRDimensionalType {
  private static final String[] NAMES = { "Undefined", "Fixed", "Slowly Changing", "Rapidly Changing" };

  public static String toString(byte v) { return v >= 0 && v < NAMES.length ? NAMES[v] : String.valueOf(v); }
  /** The constant name, for example MIR_FACT. */
  public static String toCppString(byte v) { return "MIR_" + toString(v).toUpperCase().replace(' ', '_'); }
}
