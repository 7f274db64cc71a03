// Stand-in for the host's model SDK (MITI.sdk): the model class MIRMeasure, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRMeasure extends MIRStructuralFeature {
  public int getAggregationRuleCount() { return count("AggregationRule"); }
  public Iterator<MIRAggregationRule> getAggregationRuleIterator() { return iter("AggregationRule"); }
  public byte getDefaultAggregation() { return attr("DefaultAggregation", (byte) 0); }
  public void setDefaultAggregation(byte v) { put("DefaultAggregation", v); }
}
