// Stand-in for the host's model SDK (MITI.sdk): the names of the join type values.
package MITI.sdk;

public class MIRJoinType {
  private static final String[] NAMES = { "Inner", "Full Outer", "Left Outer", "Right Outer", "Cross" };

  public static String toString(byte v) { return v >= 0 && v < NAMES.length ? NAMES[v] : String.valueOf(v); }
}
