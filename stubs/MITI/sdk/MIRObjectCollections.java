// Stand-in for the host's model SDK (MITI.sdk): whether the model compares names with case.
package MITI.sdk;

public class MIRObjectCollections {
  private static boolean caseSensitive;

  public static void __setSdkCaseSensitive(boolean b) { caseSensitive = b; }
  static boolean same(String a, String b) { return caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b); }
}
