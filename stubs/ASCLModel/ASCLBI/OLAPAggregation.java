// Stand-in for IBM's common model class OLAPAggregation (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface OLAPAggregation extends OLAPObject {

    default void setAggregationRule(String v) {
        set("aggregationRule", v);
    }

    default void setOf_OLAPMember(OLAPMember v) {
        set("of_OLAPMember", v);
    }
}
