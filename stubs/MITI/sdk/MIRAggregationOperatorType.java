// Stand-in for the host's model SDK (MITI.sdk): the names of the aggregation operator values.
package MITI.sdk;

public class MIRAggregationOperatorType {
  private static final String[] NAMES = { "Sum", "Average", "Count", "Minimum", "Maximum", "Distinct Count", "Other", "None" };

  public static String toString(byte v) { return v >= 0 && v < NAMES.length ? NAMES[v] : String.valueOf(v); }
}
