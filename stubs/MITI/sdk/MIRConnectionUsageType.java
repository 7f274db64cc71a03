// Stand-in for the host's model SDK (MITI.sdk): the names of the connection usage values.
package MITI.sdk;

public class MIRConnectionUsageType {
  private static final String[] NAMES = { "Read", "Write", "Read Write" };

  public static String toString(byte v) { return v >= 0 && v < NAMES.length ? NAMES[v] : String.valueOf(v); }
  /** The constant name, for example MIR_FACT. */
  public static String toCppString(byte v) { return "MIR_" + toString(v).toUpperCase().replace(' ', '_'); }
  public static byte parseString(String s) { for (byte i = 0; i < NAMES.length; i++) if (NAMES[i].equalsIgnoreCase(s)) return i; return -1; }
  public static byte parseCppString(String s) { for (byte i = 0; i < NAMES.length; i++) if (toCppString(i).equals(s)) return i; return -1; }
}
