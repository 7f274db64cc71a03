// Stand-in for the host's model SDK (MITI.sdk): the names of the dimension type values.
package MITI.sdk;

public class MIRDimensionType {
  private static final String[] NAMES = { "Regular", "Time", "Fact", "View", "Bridge" };

  public static String toString(byte v) { return v >= 0 && v < NAMES.length ? NAMES[v] : String.valueOf(v); }
}
