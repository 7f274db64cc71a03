// Stand-in for the host's model SDK (MITI.sdk): the names of the dimensional role values.
package MITI.sdk;

public class MIRDimensionalRoleType {
  private static final String[] NAMES = { "Undefined", "Fact", "Dimension", "Outrigger" };

  public static String toString(byte v) { return v >= 0 && v < NAMES.length ? NAMES[v] : String.valueOf(v); }
  /** The constant name, for example MIR_FACT. */
  public static String toCppString(byte v) { return "MIR_" + toString(v).toUpperCase().replace(' ', '_'); }
}
