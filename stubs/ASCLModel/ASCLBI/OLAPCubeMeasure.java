// Stand-in for IBM's common model class OLAPCubeMeasure (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface OLAPCubeMeasure extends OLAPObject {

    default void setIsa_OLAPMember(OLAPMember v) {
        set("isa_OLAPMember", v);
    }
}
